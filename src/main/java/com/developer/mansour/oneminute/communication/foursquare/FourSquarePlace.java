package com.developer.mansour.oneminute.communication.foursquare;

import java.util.List;

/**
 * Reply of the Foursquare v2 venues/search call. Only the parts the app reads are mapped: the
 * meta code and, per venue, its name, location and category icons. Coordinates and distance are
 * kept as Strings and parsed by the callers.
 */
public class FourSquarePlace {

    /**
     * Gson leaves meta and response null when their keys are absent, so check both before reading
     * code or venues.
     */
    private Meta meta;

    private Response response;

    public Meta getMeta() {
        return meta;
    }

    public Response getResponse() {
        return response;
    }

    public static class Meta {

        /**
         * "200" on success; the JSON number is read as a String.
         */
        private String code;

        public String getCode() {
            return code;
        }
    }

    public static class Response {

        /**
         * Null, not empty, when the reply has no venues key.
         */
        private List<Venue> venues;

        public List<Venue> getVenues() {
            return venues;
        }
    }

    public static class Venue {

        private String name;

        private Location location;

        /**
         * Null when the key is absent; a venue may list no category, so check size before reading
         * the first icon.
         */
        private List<Category> categories;

        public String getName() {
            return name;
        }

        public Location getLocation() {
            return location;
        }

        public List<Category> getCategories() {
            return categories;
        }
    }

    public static class Location {

        /**
         * Kept as text; a missing value stays null, so check it before Double.parseDouble, which
         * throws on null.
         */
        private String lat;

        private String lng;

        private String address;

        private String city;

        /**
         * Distance from the searched point, in metres.
         */
        private String distance;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getDistance() {
            return distance;
        }
    }

    public static class Category {

        private Icon icon;

        public Icon getIcon() {
            return icon;
        }
    }

    /**
     * The icon URL is prefix + size + suffix, for example prefix + "bg_64" + suffix.
     */
    public static class Icon {

        private String prefix;

        private String suffix;

        public String getPrefix() {
            return prefix;
        }

        public String getSuffix() {
            return suffix;
        }
    }
}
