package com.developer.mansour.oneminute.communication.responses;

import java.io.Serializable;

/**
 * A latitude/longitude pair: Google's geometry "location" object and the position of a
 * NearByPlace, which is why it is Serializable.
 */
public class PlaceLocation implements Serializable {

    private double lat;

    private double lng;

    /**
     * Doubles here, unlike the String coordinates elsewhere; callers must parse those before
     * building one.
     */
    public PlaceLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
