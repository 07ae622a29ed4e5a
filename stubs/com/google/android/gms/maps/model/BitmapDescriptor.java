/*
 * Stand-in for Google Play services' maps model class BitmapDescriptor: the image of a marker.
 * The in-memory map draws nothing, so it only keeps the drawable resource id it was made from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
