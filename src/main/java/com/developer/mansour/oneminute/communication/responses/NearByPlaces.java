package com.developer.mansour.oneminute.communication.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the Google Places nearby search. Unlike the app's own replies, status is a String
 * ("OK", "ZERO_RESULTS", ...). The next page token is absent on the last page.
 */
public class NearByPlaces {

    private String status;

    /**
     * Check status first: only "OK" carries places.
     */
    private List<Result> results;

    /**
     * Null on the last page; requesting with it fetches the next page of the same search.
     */
    @SerializedName("next_page_token")
    private String nextPageToken;

    public String getStatus() {
        return status;
    }

    public List<Result> getResults() {
        return results;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
