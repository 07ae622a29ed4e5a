/*
 * Holds one bill attached to an order, all as strings: ids, bill and added amounts, total,
 * description, image and creation time. Gson reads each field from the snake_case key named in its
 * @SerializedName. The class implements Serializable, so it can be written as part of a Delivery's
 * bill list.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderBills implements Serializable {


    /**
     * Amounts here and below are text, so any sum or comparison of bill, addedBill or totalBill
     * needs parsing first. No relation between these amounts is enforced.
     */
    @SerializedName("added_bill")
    private String addedBill;

    public String getAddedBill() {
        return addedBill;
    }

    public void setAddedBill(String addedBill) {
        this.addedBill = addedBill;
    }

    @SerializedName("total_bill")
    private String totalBill;

    public String getTotalBill() {
        return totalBill;
    }

    public void setTotalBill(String totalBill) {
        this.totalBill = totalBill;
    }



    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The annotated keys differ from the camelCase field names, so renaming a field is safe but
     * changing a key string breaks reading.
     */
    @SerializedName("order_bill_id")
    private String orderBillId;

    public String getOrderBillId() {
        return orderBillId;
    }

    public void setOrderBillId(String orderBillId) {
        this.orderBillId = orderBillId;
    }

    @SerializedName("order_id")
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @SerializedName("bill")
    private String bill;

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }


    /**
     * The creation time is kept as the raw string received, and no date parsing happens here.
     */
    @SerializedName("created_time")
    private String createdTime;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

}
