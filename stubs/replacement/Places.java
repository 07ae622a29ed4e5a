/*
 * Stands in for Google's Places web service (nearby search, autocomplete, details), Google's
 * Directions API and Foursquare's v2 venue search. They answer from the places of the data file,
 * filtered by distance from the given location, radius, type or category and query, nearest
 * first, in those APIs' public JSON shapes. Routes are straight legs between the given points.
 */
package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Places {

    private static final double EARTH_RADIUS_METERS = 6371009.0;

    private final List<JsonObject> places = new ArrayList<>();
    private final double speedKmh;

    Places(JsonObject data) {
        for (JsonElement place : data.getAsJsonArray("places")) {
            places.add(place.getAsJsonObject());
        }
        speedKmh = data.getAsJsonObject("settings").get("driving_speed_kmh").getAsDouble();
    }

    /**
     * api/place/nearbysearch/json: location and radius are required; type may list several types
     * separated by "|", any of which matches.
     */
    Map<String, Object> nearbySearch(Map<String, String> q, String root) {
        double[] at = point(q.get("location"));
        if (blank(q.get("key"))) {
            return googleError("REQUEST_DENIED", "You must use an API key to authenticate each request.");
        }
        if (at == null || number(q.get("radius")) == null) {
            return googleError("INVALID_REQUEST", "location and radius are required.");
        }
        // Any page token is refused here, where Google hands back the next page of results for a
        // token it issued.
        if (!blank(q.get("pagetoken"))) {
            return googleError("INVALID_REQUEST", "Unknown page token.");
        }
        // Every |-separated type counts here; Google's nearby search uses only the first type it
        // is given and ignores the rest.
        List<String> types = blank(q.get("type")) ? null : Arrays.asList(q.get("type").split("\\|"));
        List<Map<String, Object>> results = new ArrayList<>();
        // Results are always nearest first; Google ranks by prominence unless rankby=distance is
        // given, a parameter ignored here.
        for (JsonObject place : near(at, number(q.get("radius")))) {
            if (types != null && Collections.disjoint(types, strings(place, "types"))) {
                continue;
            }
            if (!blank(q.get("keyword")) && !matches(place, q.get("keyword"))) {
                continue;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("geometry", geometry(place));
            result.put("icon", root + "/icons/" + place.get("icon").getAsString() + "_71.png");
            result.put("name", text(place, "name"));
            result.put("place_id", text(place, "id"));
            result.put("types", strings(place, "types"));
            result.put("vicinity", text(place, "address") + ", " + text(place, "city"));
            results.add(result);
            // Stops at 20 results as one Google page does, but adds no next_page_token, so places
            // past the 20 nearest are never returned; Google adds a token for the next page when
            // more match.
            if (results.size() == 20) {
                break;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("html_attributions", new ArrayList<>());
        answer.put("results", results);
        answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    /**
     * api/place/autocomplete/json: input is matched in the name and address; location with radius
     * keeps the places inside that circle, components=country:xx those of the country. Its caller
     * is the app's Places SDK, which sends no key parameter, so none is asked for (nor in details).
     */
    Map<String, Object> autocomplete(Map<String, String> q) {
        if (blank(q.get("input"))) {
            return googleError("INVALID_REQUEST", "input is required.");
        }
        String input = q.get("input").trim().toLowerCase(Locale.ROOT);
        double[] at = point(q.get("location"));
        Double radius = number(q.get("radius"));
        String country = null;
        if (!blank(q.get("components")) && q.get("components").startsWith("country:")) {
            country = q.get("components").substring("country:".length());
        }
        // location with radius drops every place outside the circle here, whereas Google treats
        // them only as a bias unless strictbounds is set.
        List<JsonObject> candidates = at == null ? places : near(at, radius == null ? Double.MAX_VALUE : radius);
        // No cap on how many predictions come back, while Google's autocomplete returns at most
        // five.
        List<Map<String, Object>> predictions = new ArrayList<>();
        for (JsonObject place : candidates) {
            if (country != null && !country.equalsIgnoreCase(text(place, "country"))) {
                continue;
            }
            String name = text(place, "name");
            String secondary = text(place, "address") + ", " + text(place, "city");
            String description = name + ", " + secondary;
            int inName = name.toLowerCase(Locale.ROOT).indexOf(input);
            int inDescription = description.toLowerCase(Locale.ROOT).indexOf(input);
            if (inDescription < 0) {
                continue;
            }
            Map<String, Object> formatting = new LinkedHashMap<>();
            formatting.put("main_text", name);
            formatting.put("main_text_matched_substrings", inName < 0 ? new ArrayList<>() : Collections.singletonList(range(inName, input.length())));
            formatting.put("secondary_text", secondary);
            Map<String, Object> prediction = new LinkedHashMap<>();
            prediction.put("description", description);
            prediction.put("matched_substrings", Collections.singletonList(range(inDescription, input.length())));
            prediction.put("place_id", text(place, "id"));
            prediction.put("structured_formatting", formatting);
            prediction.put("types", strings(place, "types"));
            predictions.add(prediction);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("predictions", predictions);
        answer.put("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    /**
     * api/place/details/json?placeid=...
     */
    Map<String, Object> details(Map<String, String> q) {
        String id = blank(q.get("placeid")) ? q.get("place_id") : q.get("placeid");
        if (blank(id)) {
            return googleError("INVALID_REQUEST", "placeid is required.");
        }
        JsonObject place = byId(id);
        if (place == null) {
            return googleError("NOT_FOUND", "The place id was not found.");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("formatted_address", text(place, "address") + ", " + text(place, "city"));
        result.put("geometry", geometry(place));
        result.put("name", text(place, "name"));
        result.put("place_id", id);
        result.put("types", strings(place, "types"));
        result.put("vicinity", text(place, "address") + ", " + text(place, "city"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("html_attributions", new ArrayList<>());
        answer.put("result", result);
        answer.put("status", "OK");
        return answer;
    }

    /**
     * api/directions/json: one route through origin, waypoints and destination ("lat,lng" or
     * "place_id:..."), one straight leg between each pair, timed at the data file's driving speed.
     */
    Map<String, Object> directions(Map<String, String> q) {
        if (blank(q.get("key"))) {
            return googleError("REQUEST_DENIED", "You must use an API key to authenticate each request.");
        }
        if (blank(q.get("origin")) || blank(q.get("destination"))) {
            return googleError("INVALID_REQUEST", "origin and destination are required.");
        }
        List<String> stops = new ArrayList<>();
        stops.add(q.get("origin"));
        if (!blank(q.get("waypoints"))) {
            for (String waypoint : q.get("waypoints").split("\\|")) {
                // An optimize: entry is dropped and the waypoints keep their order, with no
                // waypoint_order in the route, where Google would reorder them for the shortest
                // trip.
                if (!waypoint.startsWith("optimize:")) {
                    stops.add(waypoint.startsWith("via:") ? waypoint.substring(4) : waypoint);
                }
            }
        }
        stops.add(q.get("destination"));
        List<double[]> points = new ArrayList<>();
        for (String stop : stops) {
            double[] point = stop.startsWith("place_id:") ? location(byId(stop.substring("place_id:".length()))) : point(stop);
            // Only lat,lng pairs and place ids from the data file resolve; an address or place
            // name gives NOT_FOUND for the whole route, where Google would geocode it.
            if (point == null) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("routes", new ArrayList<>());
                answer.put("status", "NOT_FOUND");
                return answer;
            }
            points.add(point);
        }
        List<Map<String, Object>> legs = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            int metres = (int) Math.round(meters(points.get(i - 1), points.get(i)));
            int seconds = (int) Math.round(metres / (speedKmh / 3.6));
            Map<String, Object> leg = new LinkedHashMap<>();
            leg.put("distance", valueText(metres, String.format(Locale.US, "%.1f km", metres / 1000.0)));
            leg.put("duration", valueText(seconds, durationText(seconds)));
            leg.put("end_location", latLng(points.get(i)));
            leg.put("start_location", latLng(points.get(i - 1)));
            // Steps are always empty here; Google's legs list turn-by-turn steps along the roads.
            leg.put("steps", new ArrayList<>());
            legs.add(leg);
        }
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("legs", legs);
        route.put("overview_polyline", Collections.singletonMap("points", encode(points)));
        route.put("summary", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("routes", Collections.singletonList(route));
        answer.put("status", "OK");
        return answer;
    }

    /**
     * Foursquare v2 venues/search: ll is required; radius (metres, default 100 km), limit (default
     * 30, at most 50), categoryId (comma-separated, any matches) and query (in the name or category
     * name) narrow it.
     */
    Map<String, Object> venues(Map<String, String> q, String root) {
        Map<String, Object> meta = new LinkedHashMap<>();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("meta", meta);
        // Only client_id with client_secret is accepted; Foursquare's v2 also took an oauth_token
        // in their place.
        if (blank(q.get("client_id")) || blank(q.get("client_secret"))) {
            meta.put("code", 400);
            meta.put("errorType", "invalid_auth");
            meta.put("errorDetail", "Missing access credentials.");
            return answer;
        }
        double[] at = point(q.get("ll"));
        if (at == null) {
            meta.put("code", 400);
            meta.put("errorType", "param_error");
            meta.put("errorDetail", "Must provide parameter ll");
            return answer;
        }
        Double radius = number(q.get("radius"));
        Double limit = number(q.get("limit"));
        List<String> categories = blank(q.get("categoryId")) ? null : Arrays.asList(q.get("categoryId").split(","));
        List<Map<String, Object>> venues = new ArrayList<>();
        for (JsonObject place : near(at, radius == null ? 100000 : radius)) {
            // A category id matches only when it is listed on the place itself; Foursquare also
            // matches venues in the sub-categories of a given top-level category.
            if (categories != null && Collections.disjoint(categories, strings(place, "foursquare"))) {
                continue;
            }
            if (!blank(q.get("query")) && !matches(place, q.get("query"))) {
                continue;
            }
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("address", text(place, "address"));
            location.put("lat", place.get("lat").getAsDouble());
            location.put("lng", place.get("lng").getAsDouble());
            location.put("distance", (int) Math.round(meters(at, location(place))));
            location.put("city", text(place, "city"));
            location.put("cc", text(place, "country"));
            List<Map<String, Object>> categoryList = new ArrayList<>();
            for (String id : strings(place, "foursquare")) {
                Map<String, Object> icon = new LinkedHashMap<>();
                icon.put("prefix", root + "/icons/" + place.get("icon").getAsString() + "_");
                icon.put("suffix", ".png");
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("id", id);
                // Each category of a place gets the same name, the place's one category field,
                // whereas Foursquare names each category on its own.
                category.put("name", text(place, "category"));
                category.put("icon", icon);
                category.put("primary", categoryList.isEmpty());
                categoryList.add(category);
            }
            Map<String, Object> venue = new LinkedHashMap<>();
            venue.put("id", text(place, "id"));
            venue.put("name", text(place, "name"));
            venue.put("location", location);
            venue.put("categories", categoryList);
            venues.add(venue);
            if (venues.size() >= Math.min(50, limit == null ? 30 : limit.intValue())) {
                break;
            }
        }
        meta.put("code", 200);
        answer.put("response", Collections.singletonMap("venues", venues));
        return answer;
    }

    /**
     * The shops of one of the backend's shop categories (e.g. "1", shipping) within the radius,
     * nearest first, as ShippingNearByPlace reads them; the distance is in kilometres.
     */
    List<Map<String, Object>> shops(String category, double lat, double lng, double radiusKm) {
        List<Map<String, Object>> shops = new ArrayList<>();
        double[] at = {lat, lng};
        for (JsonObject place : near(at, radiusKm * 1000)) {
            if (!strings(place, "shop_categories").contains(category)) {
                continue;
            }
            Map<String, Object> shop = new LinkedHashMap<>();
            shop.put("shop_name", text(place, "name"));
            shop.put("address", text(place, "address") + ", " + text(place, "city"));
            shop.put("distance", String.format(Locale.US, "%.2f", meters(at, location(place)) / 1000));
            shop.put("latitude", place.get("lat").getAsString());
            shop.put("longitude", place.get("lng").getAsString());
            shops.add(shop);
        }
        return shops;
    }

    /**
     * Great-circle distance (haversine) in metres.
     */
    static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(h));
    }

    /**
     * "lat,lng" as two numbers, or null.
     */
    static double[] point(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2 || number(parts[0]) == null || number(parts[1]) == null) {
            return null;
        }
        return new double[]{number(parts[0]), number(parts[1])};
    }

    static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private List<JsonObject> near(final double[] at, double radiusMeters) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            if (meters(at, location(place)) <= radiusMeters) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(place -> meters(at, location(place))));
        return found;
    }

    private JsonObject byId(String id) {
        for (JsonObject place : places) {
            if (text(place, "id").equals(id)) {
                return place;
            }
        }
        return null;
    }

    private static boolean matches(JsonObject place, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        return text(place, "name").toLowerCase(Locale.ROOT).contains(q)
                || text(place, "category").toLowerCase(Locale.ROOT).contains(q);
    }

    private static double[] location(JsonObject place) {
        return place == null ? null : new double[]{place.get("lat").getAsDouble(), place.get("lng").getAsDouble()};
    }

    private static Map<String, Object> geometry(JsonObject place) {
        return Collections.singletonMap("location", latLng(location(place)));
    }

    private static Map<String, Object> latLng(double[] point) {
        Map<String, Object> latLng = new LinkedHashMap<>();
        latLng.put("lat", point[0]);
        latLng.put("lng", point[1]);
        return latLng;
    }

    private static Map<String, Object> valueText(int value, String text) {
        Map<String, Object> valueText = new LinkedHashMap<>();
        valueText.put("text", text);
        valueText.put("value", value);
        return valueText;
    }

    private static Map<String, Object> range(int offset, int length) {
        Map<String, Object> range = new LinkedHashMap<>();
        range.put("length", length);
        range.put("offset", offset);
        return range;
    }

    private static String durationText(int seconds) {
        int minutes = Math.max(1, Math.round(seconds / 60f));
        String text = (minutes % 60) + (minutes % 60 == 1 ? " min" : " mins");
        if (minutes < 60) {
            return text;
        }
        return (minutes / 60) + (minutes / 60 == 1 ? " hour " : " hours ") + text;
    }

    /**
     * The standard encoded polyline: each coordinate as the signed delta from the previous one in
     * units of 1e-5 degrees, zig-zag encoded and written in 5-bit chunks (low first) plus 63, with
     * 0x20 marking that another chunk follows.
     */
    private static String encode(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, encoded);
            encodeValue(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long delta, StringBuilder out) {
        long value = delta < 0 ? ~(delta << 1) : delta << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    private static Map<String, Object> googleError(String status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error_message", message);
        answer.put("status", status);
        return answer;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static List<String> strings(JsonObject object, String key) {
        List<String> strings = new ArrayList<>();
        if (object.has(key)) {
            for (JsonElement element : object.getAsJsonArray(key)) {
                strings.add(element.getAsString());
            }
        }
        return strings;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
