package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The payload nests under "data" in the same type; the profile values are read from getData().
 * Flags ("driver", "verified", "notify") are the Strings "1" and "0", the rating and the balance
 * are Strings too.
 */
public class ProfileDetails extends CommonResponse {

    /**
     * Only the copy under data is filled; its outer fields stay null, and data itself is null when
     * absent.
     */
    private ProfileDetails data;

    private String name;

    private String email;

    private String mobile;

    private String gender;

    private String driver;

    private String verified;

    private String notify;

    private String rating;

    @SerializedName("profile_image")
    private String profileImage;

    /**
     * Parse before arithmetic; show it with currency, which gives its unit.
     */
    @SerializedName("account_balance")
    private String accountBalance;

    private String currency;

    /**
     * The driver's vehicle and document details; only drivers have them.
     */
    private DriverVerification driver_car_details;

    public ProfileDetails getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public String getDriver() {
        return driver;
    }

    public String getVerified() {
        return verified;
    }

    public String getNotify() {
        return notify;
    }

    public String getRating() {
        return rating;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The field keeps the JSON key as its name, so the getter keeps the underscore; renaming the
     * field breaks parsing.
     */
    public DriverVerification getDriver_car_details() {
        return driver_car_details;
    }
}
