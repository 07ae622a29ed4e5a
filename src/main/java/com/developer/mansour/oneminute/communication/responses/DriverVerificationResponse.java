/*
 * Adds a list of DriverVerification records to the common response fields. The list is null until
 * set, so an absent payload and an empty list are different cases.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

import java.util.List;

public class DriverVerificationResponse extends CommonResponse {

    private List<DriverVerification> data;

    public List<DriverVerification> getData() {
        return data;
    }

    public void setData(List<DriverVerification> data) {
        this.data = data;
    }
}
