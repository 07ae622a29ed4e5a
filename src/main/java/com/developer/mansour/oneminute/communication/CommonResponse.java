package com.developer.mansour.oneminute.communication;

/**
 * Envelope shared by every reply of the app's own server: an int status (1 means success) and a
 * message to show. Subclasses add their payload under "data".
 */
public class CommonResponse {

    /**
     * Fields are read by name, so renaming status or message changes the JSON key every reply type
     * maps to.
     */
    private int status;

    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
