package com.developer.mansour.oneminute.communication.responses;

/**
 * One shop of the app's own nearby-shops list. Coordinates and distance are Strings.
 */
public class ShippingNearByPlace {

    /**
     * Named as the JSON key since there is no SerializedName; renaming loses the value.
     */
    private String shop_name;

    private String address;

    private String distance;

    /**
     * Parse both to doubles before building a PlaceLocation.
     */
    private String latitude;

    private String longitude;

    public String getShop_name() {
        return shop_name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
