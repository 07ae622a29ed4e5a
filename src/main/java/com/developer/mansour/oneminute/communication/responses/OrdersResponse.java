package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

import java.util.ArrayList;

/**
 * Response wrapper holding a list of orders under "data". The list stays null when the server
 * omits it.
 */
public class OrdersResponse extends CommonResponse {

    private ArrayList<Order> data;

    /**
     * Returns the stored list itself, so changes to it show in this response.
     */
    public ArrayList<Order> getData() {
        return data;
    }

    public void setData(ArrayList<Order> data) {
        this.data = data;
    }
}
