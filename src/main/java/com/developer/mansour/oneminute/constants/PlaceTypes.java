/*
 * Names the place-category strings used to group nearby places, one constant per category with a
 * lowercase value.
 */
package com.developer.mansour.oneminute.constants;

public class PlaceTypes {

    public static  String FAST = "fast";
    public static  String BBQ = "bbq";
    public static  String CAFE = "cafe";
    public static  String RESTAURANT = "restaurant";
    public static  String COFFEE = "coffee";
    public static  String BAKERY = "baker";
    public static  String STORE = "store";
    public static  String PHARMACY = "pharmacy";
    public static  String KFC = "kfc";
    public static  String FOOD = "food";
    /**
     * Its value contains a space, so it must be percent-encoded if placed in a URL path or query.
     */
    public static  String ICE_CREAM = "ice cream";
    public static  String HOTEL = "hotel";

}
