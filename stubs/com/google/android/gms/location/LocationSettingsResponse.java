/*
 * Stand-in for Google Play services' location LocationSettingsResponse: the success value of
 * SettingsClient.checkLocationSettings (the device settings allow the requested updates).
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
