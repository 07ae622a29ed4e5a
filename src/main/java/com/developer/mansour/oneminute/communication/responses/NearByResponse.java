/*
 * Adds a list of ShippingNearByPlace entries to the common response fields.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

import java.util.ArrayList;

public class NearByResponse extends CommonResponse {

    /**
     * The field is public and null until set, and it can be assigned directly as well as through
     * setData.
     */
    public ArrayList<ShippingNearByPlace> data;

    public ArrayList<ShippingNearByPlace> getData() {
        return data;
    }

    public void setData(ArrayList<ShippingNearByPlace> data) {
        this.data = data;
    }
}
