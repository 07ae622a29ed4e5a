/*
 * Stand-in for Google Play services' old Places API GeoDataApi. The real library asks Google's
 * Places service through Play services; this one asks the Places web service directly:
 * GET <root>/maps/api/place/autocomplete/json and GET <root>/maps/api/place/details/json, the
 * root being RestClient.server("https://maps.googleapis.com/maps/"), and reads Google's JSON
 * answers. A call gives a result whose status is not a success when the request fails (network
 * error), the answer cannot be read, or the service answers with an error status.
 */
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.developer.mansour.oneminute.communication.RestClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class GeoDataApi {

    private static final double EARTH_RADIUS_METERS = 6371009.0;

    private final OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    GeoDataApi() {
    }

    /**
     * Looks up each place id (one details request each); the buffer holds the places in the
     * order of the ids.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        // The HTTP request starts as soon as this returns, whether or not the client is connected.
        // Play services instead holds calls made on an unconnected GoogleApiClient until it
        // connects.
        checkClient(client);
        return new HttpPendingResult<>(new HttpPendingResult.Call<PlaceBuffer>() {
            @Override
            public PlaceBuffer run() throws IOException, JSONException {
                List<Place> places = new ArrayList<>();
                for (String placeId : placeIds) {
                    HttpUrl url = root().newBuilder()
                            .addPathSegments("api/place/details/json")
                            .addQueryParameter("placeid", placeId)
                            .build();
                    JSONObject json = get(url);
                    if (!"OK".equals(json.getString("status"))) {
                        return failed(serviceError(json));
                    }
                    places.add(placeOf(json.getJSONObject("result")));
                }
                return new PlaceBuffer(new Status(CommonStatusCodes.SUCCESS), places);
            }

            @Override
            public PlaceBuffer failed(Status status) {
                return new PlaceBuffer(status, new ArrayList<Place>());
            }
        });
    }

    /**
     * Suggestions for a partly typed query. Bounds, when given, bias the answer to the circle
     * around their centre that reaches their corners; the filter's country, when set, limits it to
     * that country. No suggestion is a success with an empty buffer.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            final String query, final LatLngBounds bounds, final AutocompleteFilter filter) {
        checkClient(client);
        return new HttpPendingResult<>(new HttpPendingResult.Call<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer run() throws IOException, JSONException {
                HttpUrl.Builder url = root().newBuilder()
                        .addPathSegments("api/place/autocomplete/json")
                        .addQueryParameter("input", query);
                if (bounds != null) {
                    LatLng center = bounds.getCenter();
                    url.addQueryParameter("location", center.latitude + "," + center.longitude);
                    url.addQueryParameter("radius", String.valueOf(Math.round(distanceMeters(center, bounds.northeast))));
                }
                if (filter != null && filter.mCountry != null) {
                    url.addQueryParameter("components", "country:" + filter.mCountry.toLowerCase(Locale.US));
                }
                JSONObject json = get(url.build());
                String status = json.getString("status");
                if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
                    return failed(serviceError(json));
                }
                List<AutocompletePrediction> predictions = new ArrayList<>();
                JSONArray array = json.optJSONArray("predictions");
                for (int i = 0; array != null && i < array.length(); i++) {
                    predictions.add(predictionOf(array.getJSONObject(i)));
                }
                return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.SUCCESS), predictions);
            }

            @Override
            public AutocompletePredictionBuffer failed(Status status) {
                return new AutocompletePredictionBuffer(status, new ArrayList<AutocompletePrediction>());
            }
        });
    }

    private static void checkClient(GoogleApiClient client) {
        if (!client.hasApi(Places.GEO_DATA_API)) {
            throw new IllegalArgumentException("GoogleApiClient is not configured to use Places.GEO_DATA_API");
        }
    }

    private static HttpUrl root() {
        return HttpUrl.get(RestClient.server("https://maps.googleapis.com/maps/"));
    }

    private JSONObject get(HttpUrl url) throws IOException, JSONException {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = mHttpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url.encodedPath());
            }
            return new JSONObject(response.body().string());
        }
    }

    /** An answer whose status is not OK, e.g. REQUEST_DENIED, with Google's error message. */
    private static Status serviceError(JSONObject json) throws JSONException {
        String message = json.getString("status");
        if (json.has("error_message")) {
            message += ": " + json.getString("error_message");
        }
        return new Status(CommonStatusCodes.ERROR, message);
    }

    private static Place placeOf(JSONObject result) throws JSONException {
        JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
        return new PlaceEntity(result.getString("place_id"), result.optString("name"),
                result.optString("formatted_address"),
                new LatLng(location.getDouble("lat"), location.getDouble("lng")));
    }

    private static AutocompletePrediction predictionOf(JSONObject prediction) throws JSONException {
        JSONObject formatting = prediction.getJSONObject("structured_formatting");
        return new PredictionEntity(prediction.getString("place_id"),
                formatting.getString("main_text"), ranges(formatting.optJSONArray("main_text_matched_substrings")),
                formatting.optString("secondary_text"),
                prediction.getString("description"), ranges(prediction.optJSONArray("matched_substrings")));
    }

    /** {offset, length} pairs of Google's matched_substrings arrays. */
    private static List<int[]> ranges(JSONArray substrings) throws JSONException {
        List<int[]> ranges = new ArrayList<>();
        for (int i = 0; substrings != null && i < substrings.length(); i++) {
            JSONObject substring = substrings.getJSONObject(i);
            ranges.add(new int[]{substring.getInt("offset"), substring.getInt("length")});
        }
        return ranges;
    }

    /** Great-circle distance (haversine). */
    private static double distanceMeters(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(h));
    }

    private static final class PlaceEntity implements Place {
        private final String mId;
        private final String mName;
        private final String mAddress;
        private final LatLng mLatLng;

        PlaceEntity(String id, String name, String address, LatLng latLng) {
            mId = id;
            mName = name;
            mAddress = address;
            mLatLng = latLng;
        }

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public CharSequence getName() {
            return mName;
        }

        @Override
        public CharSequence getAddress() {
            return mAddress;
        }

        @Override
        public LatLng getLatLng() {
            return mLatLng;
        }
    }

    private static final class PredictionEntity implements AutocompletePrediction {
        private final String mPlaceId;
        private final String mPrimaryText;
        private final List<int[]> mPrimaryMatches;
        private final String mSecondaryText;
        private final String mFullText;
        private final List<int[]> mFullMatches;

        PredictionEntity(String placeId, String primaryText, List<int[]> primaryMatches, String secondaryText,
                         String fullText, List<int[]> fullMatches) {
            mPlaceId = placeId;
            mPrimaryText = primaryText;
            mPrimaryMatches = primaryMatches;
            mSecondaryText = secondaryText;
            mFullText = fullText;
            mFullMatches = fullMatches;
        }

        @Override
        public String getPlaceId() {
            return mPlaceId;
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return styled(mPrimaryText, mPrimaryMatches, matchStyle);
        }

        /** Google marks no matches in the secondary text, so the style changes nothing here. */
        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            return mSecondaryText;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return styled(mFullText, mFullMatches, matchStyle);
        }

        private static CharSequence styled(String text, List<int[]> matches, CharacterStyle matchStyle) {
            if (matchStyle == null || matches.isEmpty()) {
                return text;
            }
            SpannableString spannable = new SpannableString(text);
            for (int[] match : matches) {
                spannable.setSpan(CharacterStyle.wrap(matchStyle), match[0], match[0] + match[1],
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }
    }
}
