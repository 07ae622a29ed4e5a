package com.developer.mansour.oneminute.communication.responses;

/**
 * Orders whose state the app checks at start (unrated, driver or customer order status), in the
 * OrdersResponse shape.
 */
public class AppStatusResponse extends OrdersResponse {

}
