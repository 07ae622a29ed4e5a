/*
 * Nests an instance of itself in data, with a switch value and a user id, both as text.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;
import com.google.gson.annotations.SerializedName;

public class SwitchAccount extends CommonResponse {

    SwitchAccount data;

    /**
     * switch is a Java keyword and cannot be a field name, so the annotation maps that key onto
     * switchValue.
     */
    @SerializedName("switch")
    String switchValue;

    public String getSwitchValue() {
        return switchValue;
    }

    public void setSwitchValue(String switchValue) {
        this.switchValue = switchValue;
    }

    /**
     * Maps the key user_id onto userId; a rename of the Java field does not change the key.
     */
    @SerializedName("user_id")
    String userId;


    public SwitchAccount getData() {
        return data;
    }

    public void setData(SwitchAccount data) {
        this.data = data;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
