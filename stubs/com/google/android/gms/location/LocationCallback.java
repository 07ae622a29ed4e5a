/*
 * Stand-in for Google Play services' location LocationCallback: receives the fixes requested
 * from FusedLocationProviderClient.requestLocationUpdates.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
