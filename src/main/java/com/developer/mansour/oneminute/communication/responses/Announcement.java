package com.developer.mansour.oneminute.communication.responses;

import java.io.Serializable;

/**
 * An "announcement" push payload. It is Serializable so it can travel in an Intent. The
 * notification id is not part of the payload; the app sets it to link the announcement to its
 * stored notification.
 */
public class Announcement implements Serializable {

    private String title;

    private String message;

    /**
     * Full URL of the announcement picture, absent when there is none.
     */
    private String image;

    private String notificationId;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    /**
     * Set this before putting the announcement into an Intent, since the id travels only inside
     * the serialized object.
     */
    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }
}
