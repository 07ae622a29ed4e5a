package com.developer.mansour.oneminute.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as returned by login and registration, and cached as JSON by AppPreferences.
 * Flags such as driver and verified are the Strings "1" and "0".
 */
public class AppData {

    /**
     * These keys must match both the server reply and the JSON cached by AppPreferences; renaming
     * one leaves the cached value null.
     */
    @SerializedName("user_id")
    private String userId;

    @SerializedName("api_key")
    private String apiKey;

    private String name;

    private String email;

    private String mobile;

    private String gender;

    private String city;

    private String country;

    /**
     * Compare with the String "1"; a driver is never a boolean here.
     */
    private String driver;

    /**
     * Besides "1" and "0", VerificationStatusChanged carries "2" while awaiting admin review.
     */
    private String verified;

    @SerializedName("profile_image")
    private String profileImage;

    /**
     * Terms and conditions URL shown to the user until they agree.
     */
    private String terms;

    public String getUserId() {
        return userId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getName() {
        return name;
    }

    /**
     * Only name, email, verified and the picture have setters; the other fields change only by
     * parsing a new reply.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDriver() {
        return driver;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getTerms() {
        return terms;
    }
}
