package com.developer.mansour.oneminute.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * One review of a user: the rating as a String, the review text and who wrote it.
 */
public class Ratings {

    private String rating;

    private String review;

    /**
     * Named after its JSON key since it has no SerializedName; renaming it leaves it null.
     */
    private String created_time;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("user_image")
    private String userImage;

    private String gender;

    /**
     * A String; parse before averaging.
     */
    public String getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getGender() {
        return gender;
    }
}
