package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

/**
 * Reply of login, registration and password setting: the signed-in user under "data".
 */
public class LoginResponse extends CommonResponse {

    /**
     * Null when the reply carries no user; check status before caching it.
     */
    private AppData data;

    public AppData getData() {
        return data;
    }

    public void setData(AppData data) {
        this.data = data;
    }
}
