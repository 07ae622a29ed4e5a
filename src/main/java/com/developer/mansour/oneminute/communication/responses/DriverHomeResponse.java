/*
 * Gson maps the driver dashboard reply onto two levels: the status and message inherited from
 * CommonResponse, and a DriverHomeData object read from the "data" key. Nothing is computed or
 * converted here, so every value reaches the caller as the String the server sent.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The driver's dashboard under "data".
 */
public class DriverHomeResponse extends CommonResponse {

    /**
     * Null when the reply carries no "data" key, since Gson leaves fields without a matching key
     * at their default.
     */
    private DriverHomeData data;

    public DriverHomeData getData() {
        return data;
    }

    public void setData(DriverHomeData data) {
        this.data = data;
    }

    /**
     * Online flag ("1" = online), today's totals and the last delivery. The delivery fields are
     * null when the driver has no delivery yet, which callers detect through a null order status.
     */
    public static class DriverHomeData {

        @SerializedName("is_online")
        private String isOnline;

        /**
         * Counts and money stay text here, so any number formatting or arithmetic is left to
         * whoever reads them.
         */
        @SerializedName("total_deliveries")
        private String totalDeliveries;

        @SerializedName("total_earning")
        private String totalEarning;

        private String currency;

        /**
         * Tested for null rather than for a value, because the delivery fields below it arrive
         * together or not at all.
         */
        @SerializedName("order_status")
        private String orderStatus;

        @SerializedName("created_time")
        private String createdTime;

        @SerializedName("place_name")
        private String placeName;

        @SerializedName("delivery_address")
        private String deliveryAddress;

        @SerializedName("delivery_cost")
        private String deliveryCost;

        public String getIsOnline() {
            return isOnline;
        }

        public String getTotalDeliveries() {
            return totalDeliveries;
        }

        public String getTotalEarning() {
            return totalEarning;
        }

        public String getCurrency() {
            return currency;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getDeliveryAddress() {
            return deliveryAddress;
        }

        public String getDeliveryCost() {
            return deliveryCost;
        }
    }
}
