package com.developer.mansour.oneminute.ui.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chat message of an order. The type is the sender side, "customer" or "driver"; a message
 * carries either text or an image path. The time is "yyyy-MM-dd HH:mm:ss". It is Serializable
 * because an Order carries its messages between screens.
 */
public class ChatMessage implements Serializable {

    /**
     * Gson fills fields directly, so a field with only a setter, like this one, is still read from
     * JSON.
     */
    @SerializedName("message_id")
    private String messageId;

    @SerializedName("order_id")
    private String orderId;

    private String message;

    private String image;

    private String type;

    @SerializedName("content_type")
    private String contentType;

    /**
     * The JSON key is "datetime", which differs from the field name, so the annotation has to
     * stay.
     */
    @SerializedName("datetime")
    private String time;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
