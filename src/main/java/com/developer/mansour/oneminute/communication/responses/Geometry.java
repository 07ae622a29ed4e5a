/*
 * Wraps the PlaceLocation object that arrives under the key location.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds the location (latitude, longitude) of a place
 */

public class Geometry {
    @SerializedName("location")
    @Expose
    private PlaceLocation placeLocation;

    public PlaceLocation getPlaceLocation() {
        return placeLocation;
    }

    public void setPlaceLocation(PlaceLocation placeLocation) {
        this.placeLocation = placeLocation;
    }
}
