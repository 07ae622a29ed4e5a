/*
 * Stand-in for Google Play services' old Places API interface Place: one place as the Places
 * service describes it.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
