/*
 * Plain holder for one inbox entry: each field is private, reached through its getter or setter,
 * and the class has no logic of its own. Nothing here ties the fields to the type, so a field that
 * a given type does not fill stays null, and readers must check for null before using it.
 */
package com.developer.mansour.oneminute.ui.models;

import com.developer.mansour.oneminute.communication.responses.Announcement;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.communication.responses.OrderBills;

import java.util.Date;

/**
 * One entry of the locally stored notification inbox, saved as JSON by AppPreferences. The id is
 * generated on the device; the type is the push type ("order", "offer", "announcement", ...) and
 * decides which of the other fields are filled.
 */
public class NotificationData {

    private String id;

    private String type;

    private String title;

    private String message;

    /**
     * The setter stores the caller's Date object and the getter returns that same object, so
     * changing it afterwards changes the entry's time too.
     */
    private Date time;

    private String orderId;

    /**
     * The full order can sit next to orderId, but the two are set separately and nothing keeps
     * them in step, so they can disagree.
     */
    private Order order;

    private Announcement announcement;

    private OrderBills bills;

    private String offer;

    private String offerId;

    private String driverId;

    private String driverName;

    /**
     * Stored as text, like offer; it must be parsed before any arithmetic, since no numeric value
     * is kept.
     */
    private String rating;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(Announcement announcement) {
        this.announcement = announcement;
    }

    public void setBills(OrderBills bills) {
        this.bills = bills;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
