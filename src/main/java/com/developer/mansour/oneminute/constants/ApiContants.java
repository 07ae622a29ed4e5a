/*
 * Holds the server root addresses and the relative endpoint paths that the app's network calls are
 * built from. Nothing here issues a request: each path is a suffix to be joined to a root.
 * Segments in braces, such as {user_id}, are placeholders to be filled per call. Other paths carry
 * no placeholders, so those requests must carry their data some other way.
 */
package com.developer.mansour.oneminute.constants;

public class ApiContants {

    /**
     * These four roots end without a slash, so the relative paths below begin with one and join to
     * them without doubling or dropping the separator.
     */
    public static final String BASE_SERVER_URL = "https://debug-api.delivery-service.example";
    public static final String BASE_SERVER_URL_V2 = "https://api2.delivery-service.example";
    public static final String BASE_SERVER_IMAGE_URL = "http://cloud.delivery-service.example";
    public static final String BASE_FRESH_URL = "https://helpdesk.delivery-service.example";
    /**
     * Unlike the roots above, this one ends with a slash, so a path appended to it should not
     * start with one.
     */
    public static final String GOOGLE_API_BASE_URL = "https://maps.googleapis.com/maps/";

    /**
     * REGISTER_MOBILE_NUMBER_API and LOGIN_API hold the same path, so editing one leaves the other
     * pointing at the old route.
     */
    public static final String REGISTER_MOBILE_NUMBER_API = "/auth.php/login";
    public static final String VERIFY_MOBILE_NUMBER_API = "/auth.php/verify";
    public static final String MOBILE_CHECK_API = "/user.php/check_number_exists";
    public static final String REGISTER_LOGIN_API = "/auth.php/loginV2";
    public static final String REGISTER_API = "/auth.php/register";
    public static final String LOGIN_API = "/auth.php/login";
    /**
     * The V2 path and CREATE_ORDER_API are separate routes, and each caller picks one explicitly.
     */
    public static final String CREATE_ORDRE_API_V2 = "/order.php/newV2";
    public static final String CREATE_ORDER_API = "/order.php/new_order";
    public static final String CANCEL_ORDRE_API = "/order.php/cancel";
    /**
     * Placeholders are filled by position in the path, so for user 7, type 1 and key k the path
     * becomes /order.php/7/1/k.
     */
    public static final String GET_ORDERS_API = "/order.php/{user_id}/{user_type}/{api_key}";
    public static final String CREATE_OFFER_API = "/offer.php/submit";
    public static final String ACCEPT_OFFER_API = "/offer.php/accept";
    public static final String ACCEPT_ORDER_API = "/order.php/accept";
    public static final String COMPLETE_ORDER_API = "/order.php/complete";
    public static final String GET_PROFILE_DETAILS_API = "/user.php/profile/{user_id}/{api_key}";
    public static final String UPDATE_PROFILE_API = "/user.php/update";
    public static final String SWITCH_ACCOUNT_API = "/user.php/switch";
    /**
     * The API key travels as a path segment here rather than in a header or body.
     */
    public static final String GET_DRIVER_HOME_API = "/driver.php/{user_id}/{api_key}";
    public static final String SWITCH_NOTIFICATION_API = "/driver.php/notify";
    public static final String UPDATE_DRIVER_LOCATION_API = "/driver.php/update_location";
    public static final String TOKEN_UPDATE_API = "/user.php/update_token";
    public static final String GET_ORDER_DETAILS_API = "/order.php/order_details";
    /**
     * Latitude comes before longitude, so swapping the two values would query a different point.
     */
    public static final String GET_NearByDrivers_API = "/driver.php/nearby/{latitude}/{longitude}/{user_id}/{api_key}";
    public static final String SEND_MESSAGE_API = "/message.php/post";
    public static final String GET_MESSAGES_API = "/message.php/order/{order_id}";
    /**
     * Needs three values: the requesting user, that user's key and the driver being located.
     */
    public static final String GET_DRIVER_LOCATION = "/driver.php/deriver_location/{user_id}/{api_key}/{driver_id}";
    public static final String RATING_API = "/rating.php/add";
    public static final String COMPLAINT_SUGGESTIONS_API = "/complain.php/new";
    /**
     * Both the platform and the version string go into the path, so the server checks whatever
     * text the caller supplies.
     */
    public static final String APP_VERSION_API = "/version.php/verify/{platform}/{version}";
    public static final String GET_PROFILE_REVIEWS_API = "/rating.php/user_rating/{user_id}/{api_key}/{user_type}";
    public static final String GET_CUSTOMER_PROFILE_REVIEWS_API = "/rating.php/customer_rating/{customer_id}";
    public static final String GET_DRIVER_NOTIFICATIONS = "/user.php/list_notifications/{user_id}/{api_key}";
    public static final String UPLOAD_DRIVER_IMAGE = "/driver.php/verification";
    /**
     * Shares the verification prefix with UPLOAD_DRIVER_IMAGE and adds /status/{user_id} after it.
     */
    public static final String DRIVER_VERIFICATION = "/driver.php/verification/status/{user_id}";
    /**
     * DRIVER_VEHICLE_VERIFICATION and VEHICLE_REGISTRATION hold the same path.
     */
    public static final String DRIVER_VEHICLE_VERIFICATION = "/driver.php/vehicle_registration";
    public static final String GET_FAVORITE_DRIVERS_API = "/favourite.php/id/{user_id}";
    public static final String ADD_FAVORITE_DRIVER_API = "/favourite.php/add";
    public static final String REMOVE_FAVORITE_DRIVER_API = "/favourite.php/remove";
    public static final String UPLOAD_PROFILE_IMAGE = "/user.php/update_profile_image";
    public static final String UNRATED_ORDERS = "/order.php/get_unrated_orders";
    public static final String VEHICLE_REGISTRATION = "/driver.php/vehicle_registration";
    /**
     * The country code is the last segment and follows the user id and key.
     */
    public static final String GET_BANK_DETAILS_API = "/bank.php/bank_details/{user_id}/{api_key}/{country_code}";
    public static final String UPLOAD_PAYMENT_RECEIPT_API = "/bank.php/payment_receipt";
    public static final String VALIDATE_PROMO_API = "/promo.php/validate";
    public static final String VALIDATE_COUPON_API = "/coupon.php/validate";
    /**
     * The api_key placeholder comes first here, before user_id, unlike most keyed paths above, so
     * filling these in the usual order gives a wrong URL.
     */
    public static final String GET_NEARBY_PLACES = "/shop.php/get_nearby_shops/{api_key}/{user_id}/{category_id}/{latitude}/{longitude}";
    public static final String WITHDRAW_REQUEST = "/withdraw.php/request";
    public static final String APPLICATION_STATUS = "order.php/customer_orders_status/{order_id}";
    public static final String LOGOUT = "/user.php/logout";
    /**
     * A device token in the path signs out only that device.
     */
    public static final String LOGOUT_DEVICE = "/user.php/logout_device/{user_id}/{token}";
    public static final String SEND_OTP_CODE_API ="/auth.php/send_otp";
    public static final String UPDATE_BILL_ORDER_API ="/order.php/update_bill";
    public static final String DELETE_BILL_ORDER_API ="/order.php/delete_order_bill";
    public static final String CUSTOMER_ORDER_STATUS ="order.php/customer_orders_status/{customer_id}";
    /**
     * ADD_BILL_ORDER_API and ADD_BILL_ORDRE_API hold the same path.
     */
    public static final String ADD_BILL_ORDER_API ="/order.php/add_bill";
    public static final String GET_ORDER_STATUS_API = "/order.php/get_status/{order_id}";
    /**
     * This is the only path here under /api/v2, and it does not end in .php.
     */
    public static final String FRESH_URL ="/api/v2/tickets";
    /**
     * These three upload routes extend the /driver.php/verification prefix, one for each kind of
     * document image.
     */
    public static final String UPLOAD_LICENSE_IMAGE ="/driver.php/verification/update_license";
    public static final String UPLOAD_IQAMA_IMAGE ="/driver.php/verification/update_iqama";
    public static final String UPLOAD_CAR_IMAGE ="/driver.php/verification/update_car";
    public static final String DRIVER_ONLINE_STATUS = "/driver.php/change_online_status";
    public static final String DRIVER_ORDER_STATUS ="/order.php/driver_orders_status/{driver_id}";
    public static final String FARE_DETAILS = "/order.php/fare_details";
    public static final String SET_PASSWORD = "/user.php/first_update_password";
    public static final String UPDATE_PASSWORD = "/user.php/update_password";
    public static final String RETRY_ORDRE_API ="/order.php/order_retry";
    public static final String ADD_BILL_ORDRE_API ="/order.php/add_bill";


}
