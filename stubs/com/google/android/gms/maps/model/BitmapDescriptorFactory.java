/*
 * Stand-in for Google Play services' maps model class BitmapDescriptorFactory: makes marker
 * images, here from drawable resource ids.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // Works at any time here; the real factory throws unless the maps library was initialised
        // first.
        return new BitmapDescriptor(resourceId);
    }
}
