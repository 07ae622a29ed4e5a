/*
 * Order extends Delivery, and Gson fills the inherited fields and the ones declared here from a
 * single JSON object. The camelCase accessors hold no state of their own: each forwards to the
 * matching inherited getter or setter, so an alias and its snake_case counterpart always read and
 * write the same stored value. Only the order-only keys are stored in this class.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.ui.models.ChatMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The order record as the screens use it. It is the same record as Delivery, whose fields it
 * inherits, and it adds the camelCase accessors plus the keys only orders carry (rates, driver
 * position, counterpart details, messages). Push payloads are parsed straight into it, so the
 * field names are the keys the server sends. All values are Strings.
 */
public class Order extends Delivery {

    /**
     * Fields from here down exist only on Order; Delivery has no copy of them.
     */
    private String currency;

    @SerializedName("base_rate")
    private String baseRate;

    private String discount;

    @SerializedName("promo_code_id")
    private String promoCodeId;

    @SerializedName("cash_received")
    private String cashReceived;

    @SerializedName("return_amount")
    private String returnAmount;

    /**
     * The driver position has setters, unlike the other order-only fields, so it can be replaced
     * on an existing Order without parsing it again.
     */
    @SerializedName("driver_latitude")
    private String driverLatitude;

    @SerializedName("driver_longitude")
    private String driverLongitude;

    @SerializedName("driver_registered_since")
    private String driverRegisteredSince;

    @SerializedName("driver_total_deliveries")
    private String driverTotalDeliveries;

    /**
     * The one field that is not a String: the JSON object under this key is parsed into a
     * DriverVerification.
     */
    @SerializedName("driver_car_details")
    private DriverVerification driverCarDetails;

    @SerializedName("customer_type")
    private String customerType;

    @SerializedName("customer_orders")
    private String customerOrders;

    @SerializedName("customer_total_orders")
    private String customerTotalOrders;

    @SerializedName("customer_registered_since")
    private String customerRegisteredSince;

    @SerializedName("shop_mobile_number")
    private String shopMobileNumber;

    /**
     * Chat messages already exchanged on the order, null when the key is absent.
     */
    private List<ChatMessage> messages;

    /**
     * Each alias from here down to setOrderBills forwards to the inherited snake_case accessor, so
     * there is no second copy to keep in sync; getOrderId and getOrder_id always return the same
     * value.
     */
    public String getOrderId() {
        return getOrder_id();
    }

    public void setOrderId(String orderId) {
        setOrder_id(orderId);
    }

    public String getCustomerId() {
        return getCustomer_id();
    }

    public void setCustomerId(String customerId) {
        setCustomer_id(customerId);
    }

    public String getDriverId() {
        return getDriver_id();
    }

    public void setDriverId(String driverId) {
        setDriver_id(driverId);
    }

    public String getCustomerMobile() {
        return getCustomer_mobile();
    }

    public void setCustomerMobile(String customerMobile) {
        setCustomer_mobile(customerMobile);
    }

    public String getDriverMobile() {
        return getDriver_mobile();
    }

    public void setDriverMobile(String driverMobile) {
        setDriver_mobile(driverMobile);
    }

    /**
     * The two profile-image aliases forward to getCustomerImage and getDriverImage, the only
     * targets whose names are already camelCase.
     */
    public String getCustomerProfileImage() {
        return getCustomerImage();
    }

    public void setCustomerProfileImage(String customerProfileImage) {
        setCustomerImage(customerProfileImage);
    }

    public String getDriverProfileImage() {
        return getDriverImage();
    }

    public void setDriverProfileImage(String driverProfileImage) {
        setDriverImage(driverProfileImage);
    }

    public String getPlaceName() {
        return getPlace_name();
    }

    public void setPlaceName(String placeName) {
        setPlace_name(placeName);
    }

    public String getPlaceAddress() {
        return getPlace_address();
    }

    public void setPlaceAddress(String placeAddress) {
        setPlace_address(placeAddress);
    }

    public String getPlaceLatitude() {
        return getPlace_latitude();
    }

    public void setPlaceLatitude(String placeLatitude) {
        setPlace_latitude(placeLatitude);
    }

    public String getPlaceLongitude() {
        return getPlace_longitude();
    }

    public void setPlaceLongitude(String placeLongitude) {
        setPlace_longitude(placeLongitude);
    }

    public String getDeliveryAddress() {
        return getDelivery_address();
    }

    public void setDeliveryAddress(String deliveryAddress) {
        setDelivery_address(deliveryAddress);
    }

    public String getDeliveryLatitude() {
        return getDelivery_latitude();
    }

    public void setDeliveryLatitude(String deliveryLatitude) {
        setDelivery_latitude(deliveryLatitude);
    }

    public String getDeliveryLongitude() {
        return getDelivery_longitude();
    }

    public void setDeliveryLongitude(String deliveryLongitude) {
        setDelivery_longitude(deliveryLongitude);
    }

    public String getDeliveryTime() {
        return getDelivery_time();
    }

    public void setDeliveryTime(String deliveryTime) {
        setDelivery_time(deliveryTime);
    }

    public String getDeliveryDate() {
        return getDelivery_date();
    }

    public void setDeliveryDate(String deliveryDate) {
        setDelivery_date(deliveryDate);
    }

    public String getDeliveryCost() {
        return getDelivery_cost();
    }

    public void setDeliveryCost(String deliveryCost) {
        setDelivery_cost(deliveryCost);
    }

    /**
     * The list is returned exactly as getOrder_bills hands it over; nothing is copied or wrapped
     * here.
     */
    public List<OrderBills> getOrderBills() {
        return getOrder_bills();
    }

    public void setOrderBills(List<OrderBills> orderBills) {
        setOrder_bills(orderBills);
    }

    /**
     * From here on the getters read fields of this class. Money values such as baseRate, discount,
     * cashReceived and returnAmount stay Strings and are not parsed here.
     */
    public String getCurrency() {
        return currency;
    }

    public String getBaseRate() {
        return baseRate;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPromoCodeId() {
        return promoCodeId;
    }

    public String getCashReceived() {
        return cashReceived;
    }

    public String getReturnAmount() {
        return returnAmount;
    }

    public String getDriverLatitude() {
        return driverLatitude;
    }

    public void setDriverLatitude(String driverLatitude) {
        this.driverLatitude = driverLatitude;
    }

    public String getDriverLongitude() {
        return driverLongitude;
    }

    public void setDriverLongitude(String driverLongitude) {
        this.driverLongitude = driverLongitude;
    }

    public String getDriverRegisteredSince() {
        return driverRegisteredSince;
    }

    public String getDriverTotalDeliveries() {
        return driverTotalDeliveries;
    }

    /**
     * Null when the reply has no driver_car_details key, as Gson leaves absent objects unset.
     */
    public DriverVerification getDriverCarDetails() {
        return driverCarDetails;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getCustomerOrders() {
        return customerOrders;
    }

    public String getCustomerTotalOrders() {
        return customerTotalOrders;
    }

    public String getCustomerRegisteredSince() {
        return customerRegisteredSince;
    }

    public String getShopMobileNumber() {
        return shopMobileNumber;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }
}
