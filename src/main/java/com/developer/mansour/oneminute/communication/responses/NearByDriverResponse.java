/*
 * Adds a list of NearByDriver entries to the common response fields.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

import java.util.ArrayList;

public class NearByDriverResponse extends CommonResponse {

    /**
     * The list starts empty, so getData returns an empty list rather than null unless something
     * replaces it with null.
     */
    private ArrayList<NearByDriver> data = new ArrayList<>();


    public ArrayList<NearByDriver> getData() {
        return data;
    }

    public void setData(ArrayList<NearByDriver> data) {
        this.data = data;
    }
}
