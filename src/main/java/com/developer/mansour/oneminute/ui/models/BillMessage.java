/*
 * Plain data holder for one bill message, with four string fields, each read and written through
 * its own getter and setter with no checks or conversion.
 */
package com.developer.mansour.oneminute.ui.models;

public class BillMessage {

    /**
     * These fields have package access, so classes in this package can set them directly without
     * going through the setters.
     */
    String orderID;
    String Bill;
    String Description;
    String image;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getBill() {
        return Bill;
    }

    public void setBill(String bill) {
        Bill = bill;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
