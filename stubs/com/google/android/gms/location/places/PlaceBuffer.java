/*
 * Stand-in for Google Play services' old Places API PlaceBuffer: the places returned by
 * GeoDataApi.getPlaceById, with the status of the call.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer implements Result, Releasable {

    private final Status mStatus;
    private final List<Place> mPlaces;

    PlaceBuffer(Status status, List<Place> places) {
        mStatus = status;
        mPlaces = places;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public Place get(int position) {
        return mPlaces.get(position);
    }

    public int getCount() {
        return mPlaces.size();
    }

    /**
     * Empties the buffer; its places are not to be used afterwards.
     */
    @Override
    public void release() {
        mPlaces.clear();
    }
}
