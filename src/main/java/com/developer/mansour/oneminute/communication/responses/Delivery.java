/*
 * Holds one delivery order as strings. It covers the pickup place and drop-off address with their
 * coordinates, plus the status, date, time, cost, both parties' ids, names, mobiles, ratings and
 * profile images, and the order's list of bills. When Gson reads it, fields with @SerializedName
 * take the key named there and the rest are matched by their own snake_case names. The class
 * implements Serializable, and so does OrderBills, so an instance can be written with its bill
 * list through Java serialization. toString prints only some of the fields.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Delivery implements Serializable {


    /**
     * The value starts as "0". Gson builds the object through the no-argument constructor, so this
     * default remains when the payload has no bill key. The value is text, so any arithmetic needs
     * parsing first.
     */
    private String bill = "0";

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }


    private String driver_mobile;
    private String customer_mobile;

    /**
     * The annotation lets the Java name differ from the key customer_rating. Ratings are kept as
     * text, not numbers.
     */
    @SerializedName("customer_rating")
    private String customerRating;
    @SerializedName("driver_rating")
    private String driverRating;

    /**
     * The image value is stored as received, and nothing here loads or checks it.
     */
    @SerializedName("driver_profile_image")
    private String driverImage;


    @SerializedName("customer_profile_image")
    private String customerImage;


    public String getCustomerRating() {
        return customerRating;
    }

    public void setCustomerRating(String customerRating) {
        this.customerRating = customerRating;
    }

    public String getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(String driverRating) {
        this.driverRating = driverRating;
    }

    public String getDriverImage() {
        return driverImage;
    }

    public void setDriverImage(String driverImage) {
        this.driverImage = driverImage;
    }

    public String getCustomerImage() {
        return customerImage;
    }

    public void setCustomerImage(String customerImage) {
        this.customerImage = customerImage;
    }



    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }


    /**
     * This maps the key driver_name onto a camelCase field, so renaming the field is safe but
     * changing the key string breaks reading.
     */
    @SerializedName("driver_name")
    private String driverName;

    @SerializedName("customer_name")
    private String customerName;


    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }


    /**
     * Every field from here to order_bills has no annotation, so each field name is also the
     * payload key it reads.
     */
    private String delivery_time;

    private String detail;

    private String place_address;

    /**
     * Coordinates are strings, so parse them with Double.parseDouble before use; that call throws
     * on null or non-numeric text.
     */
    private String place_latitude;

    /**
     * Status is kept as raw text, and no set of allowed values is enforced here.
     */
    private String status;

    private String place_name;

    private String delivery_address;

    private String delivery_latitude;

    private String order_id;

    private String place_longitude;

    private String delivery_longitude;

    private String delivery_date;

    private String driver_id;

    /**
     * Cost is text, so sums or comparisons need parsing first.
     */
    private String delivery_cost;

    private String customer_id;

    /**
     * The annotation repeats the field name, so it changes nothing. The list stays null when the
     * payload omits order_bills.
     */
    @SerializedName("order_bills")
    private List<OrderBills> order_bills;

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPlace_address() {
        return place_address;
    }

    public void setPlace_address(String place_address) {
        this.place_address = place_address;
    }

    public String getPlace_latitude() {
        return place_latitude;
    }

    public void setPlace_latitude(String place_latitude) {
        this.place_latitude = place_latitude;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public void setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
    }

    public String getDelivery_latitude() {
        return delivery_latitude;
    }

    public void setDelivery_latitude(String delivery_latitude) {
        this.delivery_latitude = delivery_latitude;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPlace_longitude() {
        return place_longitude;
    }

    public void setPlace_longitude(String place_longitude) {
        this.place_longitude = place_longitude;
    }

    public String getDelivery_longitude() {
        return delivery_longitude;
    }

    public void setDelivery_longitude(String delivery_longitude) {
        this.delivery_longitude = delivery_longitude;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getDelivery_cost() {
        return delivery_cost;
    }

    public void setDelivery_cost(String delivery_cost) {
        this.delivery_cost = delivery_cost;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    /**
     * This returns the stored list itself, so changes made through it show up in this object.
     */
    public List<OrderBills> getOrder_bills() {
        return order_bills;
    }

    public void setOrder_bills(List<OrderBills> order_bills) {
        this.order_bills = order_bills;
    }

    /**
     * The output starts with ClassPojo and covers delivery_time through order_bills only; bill,
     * names, mobiles, ratings and images are left out. Each OrderBills entry prints through
     * Object.toString as a class name and hash, because OrderBills does not override it.
     */
    @Override
    public String toString() {
        return "ClassPojo [delivery_time = " + delivery_time + ", detail = " + detail + ", place_address = " + place_address + ", place_latitude = " + place_latitude + ", status = " + status + ", place_name = " + place_name + ", delivery_address = " + delivery_address + ", delivery_latitude = " + delivery_latitude + ", order_id = " + order_id + ", place_longitude = " + place_longitude + ", delivery_longitude = " + delivery_longitude + ", delivery_date = " + delivery_date + ", driver_id = " + driver_id + ", delivery_cost = " + delivery_cost + ", customer_id = " + customer_id + ", order_bills = " + order_bills + "]";
    }
}
