package com.developer.mansour.oneminute.communication.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One driver in the nearby or favourite drivers list. It is Serializable so it can be passed to
 * the driver profile and order screens. Distance is in kilometres and, like the rating, a String.
 */
public class NearByDriver implements Serializable {

    @SerializedName("driver_id")
    private String driverId;

    private String name;

    private String age;

    private String city;

    /**
     * Parse before sorting or comparing: as text "10" sorts before "9".
     */
    private String distance;

    /**
     * Also text; parse before averaging or drawing stars.
     */
    private String rating;

    private String verified;

    /**
     * True when the driver is one of the user's favourites.
     */
    private boolean fav;

    public String getDriverId() {
        return driverId;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getRating() {
        return rating;
    }

    public String getVerified() {
        return verified;
    }

    /**
     * A primitive, so a missing key reads as false.
     */
    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
