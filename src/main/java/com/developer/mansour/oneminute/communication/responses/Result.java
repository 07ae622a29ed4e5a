/*
 * Gson fills one entry of the nearby-search "results" array. The field names match the JSON keys
 * directly, so no @SerializedName is needed, and the position sits inside geometry rather than on
 * the result itself.
 */
package com.developer.mansour.oneminute.communication.responses;

import java.util.List;

/**
 * One place of a Google Places nearby search.
 */
public class Result {

    private Geometry geometry;

    private String icon;

    private String name;

    private List<String> types;

    private String vicinity;

    public Geometry getGeometry() {
        return geometry;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }

    public String getVicinity() {
        return vicinity;
    }
}
