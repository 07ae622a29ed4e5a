/*
 * Adds a list of Delivery records to the common response fields.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

import java.util.ArrayList;

public class DeliveriesResponse extends CommonResponse {

    /**
     * This stays null until it is set, so callers must handle a missing list as well as an empty
     * one.
     */
    private ArrayList<Delivery> data;

    public ArrayList<Delivery> getData() {
        return data;
    }

    public void setData(ArrayList<Delivery> data) {
        this.data = data;
    }
}
