package com.developer.mansour.oneminute.communication.responses;

/**
 * A driver's notification list: the orders behind the notifications, in the OrdersResponse shape.
 */
public class Notifications extends OrdersResponse {

}
