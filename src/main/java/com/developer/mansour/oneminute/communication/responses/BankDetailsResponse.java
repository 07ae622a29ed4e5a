/*
 * Adds one BankDetails payload to the common response fields, read through getData and replaced
 * through setData; it is null until set.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.ui.models.BankDetails;

public class BankDetailsResponse extends CommonResponse {

    private BankDetails data;

    public BankDetails getData() {
        return data;
    }

    public void setData(BankDetails data) {
        this.data = data;
    }
}
