/*
 * Stand-in for Google Play services' Api (play-services-base, not on the classpath): the token
 * naming one API that a GoogleApiClient is built with, e.g. Places.GEO_DATA_API.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
