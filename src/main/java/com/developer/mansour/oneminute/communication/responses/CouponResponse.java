/*
 * Carries a coupon balance as text. The class also nests an instance of itself in data, so a
 * balance may sit on the outer object or be reached as getData().getBalance().
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

/**
 * Data model that will hold the Coupon Balance
 */

public class CouponResponse extends CommonResponse {

    public String balance;

    /**
     * Both fields are public, so code can assign them directly without the setters.
     */
    public CouponResponse data;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public CouponResponse getData() {
        return data;
    }

    public void setData(CouponResponse data) {
        this.data = data;
    }
}
