/*
 * Adds one Order payload to the common response fields; data is null until set.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

public class OrderResponse extends CommonResponse {

    Order data;

    public Order getData() {
        return data;
    }

    public void setData(Order data) {
        this.data = data;
    }
}
