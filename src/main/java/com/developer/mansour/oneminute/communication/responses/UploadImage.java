package com.developer.mansour.oneminute.communication.responses;

/**
 * The stored path of an uploaded profile picture.
 */
public class UploadImage {

    /**
     * Named after the JSON key; renaming it needs a SerializedName.
     */
    private String profile_image;

    public String getProfile_image() {
        return profile_image;
    }
}
