/*
 * Holds one route ready for drawing and display: its points, the polyline options built from them,
 * and the numeric distance and duration with their texts. Every field is final and set in the
 * constructor, so a Route does not change once made.
 */
package com.developer.mansour.oneminute.ui.helper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * One route of a directions answer: its points and the distance (metres) and duration (seconds)
 * over all of its legs, with their texts.
 */
public class Route {

    private final List<LatLng> points;
    private final PolylineOptions polyOptions;
    private final int distanceValue;
    private final String distanceText;
    private final int durationValue;
    private final String durationText;

    /**
     * Package-private, so only code in this package creates routes.
     */
    Route(List<LatLng> points, int color, int width, int distanceValue, String distanceText,
          int durationValue, String durationText) {
        this.points = points;
        // The polyline is built once here from points, colour and width, so getPolyOptions returns
        // the same options object on every call.
        this.polyOptions = new PolylineOptions().addAll(points).color(color).width(width);
        this.distanceValue = distanceValue;
        this.distanceText = distanceText;
        this.durationValue = durationValue;
        this.durationText = durationText;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions getPolyOptions() {
        return polyOptions;
    }

    public int getDistanceValue() {
        return distanceValue;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public int getDurationValue() {
        return durationValue;
    }

    public String getDurationText() {
        return durationText;
    }
}
