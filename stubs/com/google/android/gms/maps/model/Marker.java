/*
 * Stand-in for Google Play services' maps model class Marker: a marker on the in-memory map. The
 * public getPosition/setPosition pair is what android.util.Property.of(Marker.class, LatLng.class,
 * "position") finds by reflection.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mMapMarkers;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1.0f;
    private float mRotation;

    /**
     * Made by GoogleMap.addMarker; mapMarkers is the map's own list, which already holds or will
     * hold this marker.
     */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        mMapMarkers = mapMarkers;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        // A null position is stored; the real Marker throws IllegalArgumentException for it.
        mPosition = position;
    }

    public void setAnchor(float anchorU, float anchorV) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    /**
     * Takes the marker off its map; calling it again does nothing.
     */
    public void remove() {
        mMapMarkers.remove(this);
    }
}
