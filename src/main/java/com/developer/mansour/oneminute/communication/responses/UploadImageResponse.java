/*
 * Adds one UploadImage payload to the common response fields; it is null until setData is called.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

public class UploadImageResponse extends CommonResponse {

    private UploadImage data;

    public UploadImage getData() {
        return data;
    }

    public void setData(UploadImage data) {
        this.data = data;
    }
}
