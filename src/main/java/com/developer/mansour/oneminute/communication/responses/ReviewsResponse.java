/*
 * Adds a list of Ratings entries to the common response fields. The list is null until set, unlike
 * the empty default in NearByDriverResponse.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

import java.util.ArrayList;

public class ReviewsResponse extends CommonResponse {


    private  ArrayList<Ratings> data ;

    public ArrayList<Ratings> getData() {
        return data;
    }

    public void setData(ArrayList<Ratings> data) {
        this.data = data;
    }
}
