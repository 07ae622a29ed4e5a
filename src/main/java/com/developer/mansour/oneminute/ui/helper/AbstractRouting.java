package com.developer.mansour.oneminute.ui.helper;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the directions web API for routes off the main thread and reports the answer to its
 * listener: onRoutingStart before the request, then onRoutingSuccess with every returned route
 * or onRoutingFailure, or onRoutingCancelled when the task is cancelled.
 */
public abstract class AbstractRouting extends AsyncTask<Void, Void, List<Route>> {

    public enum TravelMode {
        DRIVING("driving");

        private final String value;

        TravelMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * One client is shared by all routing tasks, so they reuse its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    protected final RoutingListener listener;
    protected final int routeType;
    /**
     * Set on the background thread and read in onPostExecute; it only matters when the result is
     * null.
     */
    private RouteException exception;

    protected AbstractRouting(RoutingListener listener, int routeType) {
        this.listener = listener;
        this.routeType = routeType;
    }

    /**
     * The full request URL, key included.
     */
    protected abstract String constructURL();

    /**
     * Colour and width of the polylines built for the routes.
     */
    protected abstract int polylineColor();

    protected abstract int polylineWidth();

    @Override
    protected void onPreExecute() {
        listener.onRoutingStart();
    }

    @Override
    protected List<Route> doInBackground(Void... voids) {
        // try-with-resources closes the response even when parsing throws.
        try (Response response = client.newCall(new Request.Builder().url(constructURL()).build()).execute()) {
            return parse(new JSONObject(response.body().string()));
        } catch (IOException | JSONException e) {
            // Network and JSON errors both end in onRoutingFailure with the cause wrapped.
            exception = new RouteException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Route> routes) {
        if (routes == null) {
            listener.onRoutingFailure(routeType, exception);
            return;
        }
        // The shortest route is chosen by metres, and a tie keeps the earlier route. An OK answer
        // with no routes still reports index 0.
        int shortestRouteIndex = 0;
        for (int i = 1; i < routes.size(); i++) {
            if (routes.get(i).getDistanceValue() < routes.get(shortestRouteIndex).getDistanceValue()) {
                shortestRouteIndex = i;
            }
        }
        listener.onRoutingSuccess(routeType, routes, shortestRouteIndex);
    }

    @Override
    protected void onCancelled() {
        // After a cancel, AsyncTask calls this instead of onPostExecute, so no success or failure
        // is reported.
        listener.onRoutingCancelled();
    }

    /**
     * Reads the routes of an answer with status OK; any other status leaves a RouteException with
     * the server's error message (or the status when there is none) and gives null.
     */
    private List<Route> parse(JSONObject json) throws JSONException {
        // A missing status throws JSONException, which is reported as a failure.
        String status = json.getString("status");
        if (!status.equals("OK")) {
            exception = new RouteException(json.optString("error_message", status));
            return null;
        }
        List<Route> routes = new ArrayList<>();
        JSONArray jsonRoutes = json.getJSONArray("routes");
        for (int i = 0; i < jsonRoutes.length(); i++) {
            JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
            JSONArray legs = jsonRoute.getJSONArray("legs");
            // Totals over all legs are kept in metres and seconds.
            int distance = 0;
            int duration = 0;
            for (int j = 0; j < legs.length(); j++) {
                distance += legs.getJSONObject(j).getJSONObject("distance").getInt("value");
                duration += legs.getJSONObject(j).getJSONObject("duration").getInt("value");
            }
            // A single leg keeps the server's texts; the sums over several legs are written here.
            String distanceText = legs.length() == 1
                    ? legs.getJSONObject(0).getJSONObject("distance").getString("text") : distanceText(distance);
            String durationText = legs.length() == 1
                    ? legs.getJSONObject(0).getJSONObject("duration").getString("text") : durationText(duration);
            List<LatLng> points = decodePolyline(jsonRoute.getJSONObject("overview_polyline").getString("points"));
            routes.add(new Route(points, polylineColor(), polylineWidth(), distance, distanceText, duration, durationText));
        }
        return routes;
    }

    private static String distanceText(int metres) {
        // Locale.US keeps a dot separator on every device. For example, 850 gives "850 m" and
        // 12345 gives "12.3 km".
        return metres < 1000 ? metres + " m" : String.format(Locale.US, "%.1f km", metres / 1000f);
    }

    private static String durationText(int seconds) {
        // For example, 3725 s is 62.08 min, which rounds to 62 and gives "1 hour 2 mins". 3600 s
        // gives "1 hour 0 mins", and 29 s gives "0 mins".
        int minutes = Math.round(seconds / 60f);
        String text = (minutes % 60) + (minutes % 60 == 1 ? " min" : " mins");
        return minutes < 60 ? text : (minutes / 60) + (minutes / 60 == 1 ? " hour " : " hours ") + text;
    }

    /**
     * Decodes an encoded polyline: each coordinate is a zig-zag signed delta from the previous one,
     * in units of 1e-5 degrees, written as 5-bit chunks (low first) plus 63, 0x20 marking "more".
     */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            // Each point is a latitude delta followed by a longitude delta.
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int result = 0;
                int shift = 0;
                int b;
                do {
                    // Lowering by 63 recovers the chunk; values of 0x20 or more mean another chunk
                    // follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // An odd result means a negative value: 1 gives -1, 3 gives -2, and 4 gives 2.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            lat += delta[0];
            lng += delta[1];
            // The deltas accumulate, so the first point is absolute; for example, 3850000 becomes
            // 38.5 degrees.
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}
