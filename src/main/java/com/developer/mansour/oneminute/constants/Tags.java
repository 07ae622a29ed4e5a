/*
 * Collects the shared string and integer keys that different parts of the app must agree on. The
 * keys identify fragments, name broadcast actions, give account-type and user-role codes and
 * number the menus. A sender and its receiver match only when they use the same constant, so
 * changing a value here changes it for both sides at once. All fields are static final, so they
 * are compile-time constants.
 */
package com.developer.mansour.oneminute.constants;

public class Tags {

    public static final String FOURSQUARE_CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
    public static final String FOURSQUARE_CLIENT_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";

    /**
     * Each fragment tag equals its own constant name and serves as a key for finding a fragment
     * again.
     */
    public static final String PROFILE_FRAGMENT = "PROFILE_FRAGMENT";
    public static final String LOGIN_FRAGMENT = "LOGIN_FRAGMENT";
    public static final String CODE_VERIFICATION_FRAGMENT = "CODE_VERIFICATION_FRAGMENT";
    public static final String NUMBER_REGISTRATION_FRAGMENT = "NUMBER_REGISTRATION_FRAGMENT";
    public static final String SELECT_USER_FRAGMENT = "SELECT_USER_FRAGMENT";
    public static final String REGISTRATION_FRAGMENT = "REGISTRATION_FRAGMENT";
    public static final String LOGIN_MOBILE_FRAGMENT = "LOGIN_MOBILE_FRAGMENT";
    public static final String MAKE_ORDER_FRAGMENT = "MAKE_ORDER_FRAGMENT";
    public static final String ORDER_FRAGMENT = "ORDER_FRAGMENT";
    public static final String PROFILE_SETTING_FRAGMENT = "PROFILE_SETTING_FRAGMENT";
    public static final String DRIVER_PROFILE_FRAGMENT = "DRIVER_PROFILE_FRAGMENT ";
    public static final String DRIVER_HOME_FRAGMENT = "DRIVER_HOME_FRAGMENT";
    public static final String NEAR_BY_FRAGMENT = "NEAR_BY_FRAGMENT";
    public static final String TRACKING_FRAGMENT = "TRACKING_FRAGMENT";
    /**
     * A broadcast is delivered only to receivers registered for exactly the same action text, so
     * these values must stay unique and unchanged on both ends.
     */
    public static final String NOTIFICATION_BROADCAST = "NOTIFICATION_BROADCAST";
    public static final String NOTIFICATION_BROADCAST_CANCEL = "NOTIFICATION_BROADCAST_CANCEL";
    public static final String ORDER_ACCEPT_NOTIFICATION_BROADCAST = "ORDER_ACCEPT_NOTIFICATION_BROADCAST";
    public static final String NOTIFICATION_FRAGMENT = "NOTIFICATION_FRAGMENT";
    public static final String LOCATION_UPDATE_BROADCAST = "LOCATION_UPDATE_BROADCAST";
    public static final String CHAT_BROADCAST = "CHAT_BROADCAST";
    public static final String OFFER_NOTIFICATION_BROADCAST = "OFFER_NOTIFICATION_BROADCAST";
    public static final String ORDER_NOTIFICATION_BROADCAST = "ORDER_NOTIFICATION_BROADCAST";
    public static final String OFFER_NOTIFICATION_FRAGMENT = "OFFER_NOTIFICATION_FRAGMENT";
    public static final String ORDER_NOTIFICATION_FRAGMENT = "ORDER_NOTIFICATION_FRAGMENT";
    public static final String EDIT_PROFILE_FRAGMENT = "EDIT_PROFILE_FRAGMENT";
    public static final String DELIVERY_FRAGMENT = "DELIVERY_FRAGMENT";
    public static final String NOTIFICATION_UPDATE_BROADCAST = "NOTIFICATION_UPDATE_BROADCAST";
    public static final String PASSWORD_FRAGMENT = "PASSWORD_FRAGMENT";
    public static final String PLACE_DETAIL_FRAGMENT = "PLACE_DETAIL_FRAGMENT";
    public static final String FAVORITE_DRIVER_FRAGMENT = "FAVORITE_DRIVER_FRAGMENT";
    public static final String FORGOT_PASSWORD_FRAGMENT = "FORGOT_PASSWORD_FRAGMENT";
    public static final String ADD_BILL_BROADCAST = "ADD_BILL_BROADCAST";

    /**
     * Account types are the strings "1" and "0", not ints, so compare them with equals rather than
     * == and parse them before any arithmetic.
     */
    public static final String DRIVER_ACCOUNT = "1";
    public static final String CUSTOMER_ACCOUNT = "0";

    /**
     * Role names are separate from the numeric-string account codes above and cannot stand in for
     * them.
     */
    public static final String USER_CUSTOMER = "USER_CUSTOMER";
    public static final String USER_DRIVER = "USER_DRIVER";
    public static final String USER_SHOP_OWNER = "USER_SHOP_OWNER";

    /**
     * Menu ids run from 1 to 9 with no repeats, and a new menu needs an unused number so lookups
     * by id stay unambiguous.
     */
    public static final int PROFILE_MENU = 1;
    public static final int EDIT_PROFILE_MENU = 2;
    public static final int NEW_ORDER_MENU = 3;
    public static final int PLACE_DETAIL_MENU = 4;
    public static final int NAVIGATION_MENU = 5;
    public static final int BOTTOM_NAVIGATION_MENU = 6;
    public static final int SUBMIT_OFFER_MENU = 7;
    public static final int ACCEPT_OFFER_MENU = 8;
    public static final int TRACKING_ORDER_MENU = 9;

}
