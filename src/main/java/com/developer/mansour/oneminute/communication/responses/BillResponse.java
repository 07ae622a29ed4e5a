/*
 * Adds one BillMessage payload to the common response fields, read and replaced through getData
 * and setData.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.ui.models.BillMessage;

public class BillResponse extends CommonResponse {

    /**
     * The field is package-private and named billMessage, although its accessors are getData and
     * setData like the other wrappers.
     */
    BillMessage billMessage;

    public BillMessage getData() {
        return billMessage;
    }

    public void setData(BillMessage billMessage) {
        this.billMessage = billMessage;
    }
}
