/*
 * Builds the Directions API request for a list of waypoints and supplies the drawing details for
 * its routes. Builder gathers the context, key, waypoints, travel mode, alternatives flag,
 * listener, route type and colour index, and build() copies them into a Routing. The listener and
 * route type go to AbstractRouting; this class fills in constructURL, polylineColor and
 * polylineWidth.
 */
package com.developer.mansour.oneminute.ui.helper;

import android.content.Context;

import com.developer.mansour.oneminute.communication.RestClient;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Directions request from the first waypoint to the last, through the ones between, built with
 * Builder and started with execute().
 */
public class Routing extends AbstractRouting {

    /**
     * Polyline colours picked by Builder.routeColor (0 unless set).
     */
    private static final int[] ROUTE_COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFFE53935};

    /**
     * Used only to read the screen density when the polyline width is turned into pixels.
     */
    private final Context context;
    private final String key;
    private final List<LatLng> waypoints;
    private final boolean alternativeRoutes;
    private final TravelMode travelMode;
    private final int routeColor;

    private Routing(Builder builder) {
        super(builder.listener, builder.routeType);
        this.context = builder.context;
        this.key = builder.key;
        this.waypoints = builder.waypoints;
        this.alternativeRoutes = builder.alternativeRoutes;
        this.travelMode = builder.travelMode;
        this.routeColor = builder.routeColor;
    }

    @Override
    protected String constructURL() {
        // Waypoints must hold at least one point: a one-point list asks for a route from a point
        // to itself, and an empty list throws. For A, B, C, D the query gets origin A, destination
        // D and waypoints B|C; HttpUrl encodes each parameter value.
        HttpUrl.Builder url = HttpUrl.get(RestClient.server("https://maps.googleapis.com/maps/")).newBuilder()
                .addPathSegments("api/directions/json")
                .addQueryParameter("origin", point(waypoints.get(0)))
                .addQueryParameter("destination", point(waypoints.get(waypoints.size() - 1)));
        // With exactly two points no waypoints parameter is sent.
        if (waypoints.size() > 2) {
            StringBuilder via = new StringBuilder();
            for (LatLng latLng : waypoints.subList(1, waypoints.size() - 1)) {
                via.append(via.length() > 0 ? "|" : "").append(point(latLng));
            }
            url.addQueryParameter("waypoints", via.toString());
        }
        return url.addQueryParameter("mode", travelMode.getValue())
                .addQueryParameter("alternatives", String.valueOf(alternativeRoutes))
                .addQueryParameter("key", key)
                .build().toString();
    }

    @Override
    protected int polylineColor() {
        // routeColor indexes the four colours directly; any value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException when the colour is asked for.
        return ROUTE_COLORS[routeColor];
    }

    @Override
    protected int polylineWidth() {
        // 5 dp in pixels.
        return Math.round(5 * context.getResources().getDisplayMetrics().density);
    }

    private static String point(LatLng latLng) {
        // Double concatenation uses Double.toString, which writes a dot decimal point whatever the
        // device locale, e.g. "24.7,46.6".
        return latLng.latitude + "," + latLng.longitude;
    }

    public static class Builder {
        private Context context;
        private String key;
        private List<LatLng> waypoints;
        private boolean alternativeRoutes;
        /**
         * Unset options keep Java defaults: no alternatives, route type 0 and colour index 0
         * (blue).
         */
        private TravelMode travelMode = TravelMode.DRIVING;
        private RoutingListener listener;
        private int routeType;
        private int routeColor;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder waypoints(LatLng... points) {
            this.waypoints = Arrays.asList(points);
            return this;
        }

        public Builder waypoints(List<LatLng> points) {
            this.waypoints = points;
            return this;
        }

        public Builder alternativeRoutes(boolean alternativeRoutes) {
            this.alternativeRoutes = alternativeRoutes;
            return this;
        }

        public Builder travelMode(TravelMode travelMode) {
            this.travelMode = travelMode;
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Any number; it comes back unchanged as the routeType of the listener callbacks.
         */
        public Builder routeType(int routeType) {
            this.routeType = routeType;
            return this;
        }

        /**
         * Index of the polyline colour: 0 blue, 1 green, 2 orange, 3 red.
         */
        public Builder routeColor(int routeColor) {
            this.routeColor = routeColor;
            return this;
        }

        /**
         * Nothing is checked here; a missing context or waypoints list only fails later, when the
         * width or the URL is computed.
         */
        public Routing build() {
            return new Routing(this);
        }
    }
}
