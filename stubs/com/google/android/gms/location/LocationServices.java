/*
 * Stand-in for Google Play services' location LocationServices: the entry point to the fused
 * location provider and to the location settings check. Both run here on the platform
 * LocationManager instead of on Play services.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
