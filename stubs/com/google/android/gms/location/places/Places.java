/*
 * Stand-in for Google Play services' old Places API entry point Places: the API token to build a
 * GoogleApiClient with, and the GeoDataApi that looks places up.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
