/*
 * Stand-in for Google Play services' old Places API PlaceAutocomplete (the autocomplete widget):
 * reads the result Intent the widget's activity sends back. The place comes in the extras
 * "place_id", "place_name", "place_address" (strings), "place_latitude" and "place_longitude"
 * (doubles); with RESULT_ERROR the error Status comes as the Parcelable extra "status".
 */
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {

    /** Result code of the widget's activity when the lookup failed. */
    public static final int RESULT_ERROR = 2;

    private static final String EXTRA_PLACE_ID = "place_id";
    private static final String EXTRA_PLACE_NAME = "place_name";
    private static final String EXTRA_PLACE_ADDRESS = "place_address";
    private static final String EXTRA_PLACE_LATITUDE = "place_latitude";
    private static final String EXTRA_PLACE_LONGITUDE = "place_longitude";
    private static final String EXTRA_STATUS = "status";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent intent) {
        final String id = intent.getStringExtra(EXTRA_PLACE_ID);
        final String name = intent.getStringExtra(EXTRA_PLACE_NAME);
        final String address = intent.getStringExtra(EXTRA_PLACE_ADDRESS);
        // Missing extras give null strings and 0, 0 here, never a null Place; Play services gives
        // null when the intent holds no place.
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LATITUDE, 0),
                intent.getDoubleExtra(EXTRA_PLACE_LONGITUDE, 0));
        return new Place() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }
}
