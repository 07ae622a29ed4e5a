/*
 * Nests an instance of itself in data. The bill id, total and image can sit on either level; the
 * nested values are reached as getData().getTotal_bill() and similar calls.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

public class DriverBillResponse extends CommonResponse {

    DriverBillResponse data;

    String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public DriverBillResponse getData() {
        return data;
    }

    public void setData(DriverBillResponse data) {
        this.data = data;
    }

    /**
     * Both fields are package-private and declared in one statement. Under name-based mapping
     * their exact snake_case names are the keys they read, so renaming them changes what is
     * filled.
     */
    String order_bill_id,total_bill;

    public String getOrder_bill_id() {
        return order_bill_id;
    }

    public void setOrder_bill_id(String order_bill_id) {
        this.order_bill_id = order_bill_id;
    }

    public String getTotal_bill() {
        return total_bill;
    }

    public void setTotal_bill(String total_bill) {
        this.total_bill = total_bill;
    }
}
