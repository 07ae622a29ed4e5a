/*
 * Stand-in for Google Play services' maps model class Polyline: a line drawn on the in-memory
 * map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> mMapPolylines;
    private final List<LatLng> mPoints;

    /**
     * Made by GoogleMap.addPolyline; mapPolylines is the map's own list. The points are copied,
     * so later changes to the options do not move the line.
     */
    public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
        mMapPolylines = mapPolylines;
        mPoints = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    /**
     * Takes the line off its map; calling it again does nothing.
     */
    public void remove() {
        mMapPolylines.remove(this);
    }
}
