/*
 * Stand-in for Google Play services' old Places API AutocompletePredictionBuffer: the
 * suggestions returned by GeoDataApi.getAutocompletePredictions, with the status of the call.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBuffer implements Result, Releasable, Iterable<AutocompletePrediction> {

    private final Status mStatus;
    private final List<AutocompletePrediction> mPredictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        mStatus = status;
        mPredictions = predictions;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public AutocompletePrediction get(int position) {
        return mPredictions.get(position);
    }

    public int getCount() {
        return mPredictions.size();
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return mPredictions.iterator();
    }

    /**
     * Empties the buffer; its predictions are not to be used afterwards.
     */
    @Override
    public void release() {
        mPredictions.clear();
    }
}
