/*
 * Holds a driver's vehicle and document details, all as strings: type, make, model, year, colour,
 * registration city, plate number, and the profile, iqama, licence and car photo values. Each
 * @SerializedName repeats its field's own name, so Gson reads the same snake_case keys it would
 * without them, but the keys stay fixed if a field is renamed. The class implements Serializable
 * and every field is a String, so an instance can be written whole through Java serialization.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DriverVerification implements Serializable {

    /**
     * Every annotation in this class names the same key as its field. Keep the annotation when
     * renaming a Java field so the payload key does not change.
     */
    @SerializedName("vehicle_type")
    private String vehicle_type;

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    @SerializedName("vehicle_company")
    private String vehicle_company;

    public String getVehicle_company() {
        return vehicle_company;
    }

    public void setVehicle_company(String vehicle_company) {
        this.vehicle_company = vehicle_company;
    }

    @SerializedName("vehicle_model")
    private String vehicle_model;

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    /**
     * Year is text, so ordering or range checks need parsing, and a non-numeric value is stored as
     * is.
     */
    @SerializedName("vehicle_year")
    private String vehicle_year;

    public String getVehicle_year() {
        return vehicle_year;
    }

    public void setVehicle_year(String vehicle_year) {
        this.vehicle_year = vehicle_year;
    }

    @SerializedName("vehicle_color")
    private String vehicle_color;

    public String getVehicle_color() {
        return vehicle_color;
    }

    public void setVehicle_color(String vehicle_color) {
        this.vehicle_color = vehicle_color;
    }

    @SerializedName("registration_city")
    private String registration_city;

    public String getRegistration_city() {
        return registration_city;
    }

    public void setRegistration_city(String registration_city) {
        this.registration_city = registration_city;
    }

    /**
     * The plate number is kept verbatim, and no format is checked.
     */
    @SerializedName("vehicle_plate_no")
    private String vehicle_plate_no;

    public String getVehicle_plate_no() {
        return vehicle_plate_no;
    }

    public void setVehicle_plate_no(String vehicle_plate_no) {
        this.vehicle_plate_no = vehicle_plate_no;
    }

    /**
     * This field and the three after it hold whatever string the payload sends for each image;
     * nothing here fetches or validates them.
     */
    @SerializedName("profile_photo")
    private String profile_photo;

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    @SerializedName("iqama_photo")
    private String iqama_photo;

    public String getIqama_photo() {
        return iqama_photo;
    }

    public void setIqama_photo(String iqama_photo) {
        this.iqama_photo = iqama_photo;
    }

    @SerializedName("license_photo")
    private String license_photo;

    public String getLicense_photo() {
        return license_photo;
    }

    public void setLicense_photo(String license_photo) {
        this.license_photo = license_photo;
    }

    @SerializedName("car_photo")
    private String car_photo;

    public String getCar_photo() {
        return car_photo;
    }

    public void setCar_photo(String car_photo) {
        this.car_photo = car_photo;
    }
}
