/*
 * Stand-in for Google Play services' maps MapsInitializer. The real one loads the maps renderer
 * from the Play services APK; the in-memory renderer of these stand-ins needs no loading.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        // Always SUCCESS; the real one can return an error code.
        return ConnectionResult.SUCCESS;
    }
}
