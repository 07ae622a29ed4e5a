/*
 * Gson uses this bean to map one country's JSON settings: currency, fare rates, language and
 * country name. Fields without an annotation map to JSON keys of the same name.
 */
package com.developer.mansour.oneminute.models;

import com.google.gson.annotations.SerializedName;

public class CountryDetails {

    private String currency;

    /**
     * The annotations map snake_case JSON keys to camelCase fields. Fares stay as strings, so
     * callers must parse them before computing a price, and a null or non-numeric value fails at
     * that point.
     */
    @SerializedName("basic_fare")
    private String basicFare;

    @SerializedName("per_km")
    private String perKmPrice;

    private String language;

    private String country;


    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBasicFare() {
        return basicFare;
    }

    public void setBasicFare(String basicFare) {
        this.basicFare = basicFare;
    }

    public String getPerKmPrice() {
        return perKmPrice;
    }

    public void setPerKmPrice(String perKmPrice) {
        this.perKmPrice = perKmPrice;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
