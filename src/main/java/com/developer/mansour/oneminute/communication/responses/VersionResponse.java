package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Version check: a status other than 1 means an update is available. The payload nests under a
 * public "data" of the same type; its optional_android value is "0" when the update is required.
 */
public class VersionResponse extends CommonResponse {

    /**
     * Read data.getOptionalAndroid(), not the outer getter; data is null when absent.
     */
    public VersionResponse data;

    @SerializedName("optional_android")
    private String optionalAndroid;

    public String getOptionalAndroid() {
        return optionalAndroid;
    }
}
