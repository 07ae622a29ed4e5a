package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

/**
 * The payload nests under "data" in the same type; the driver's last latitude and longitude are
 * read from getData() as Strings.
 */
public class DriverLocationResponse extends CommonResponse {

    private DriverLocationResponse data;

    private String latitude;

    private String longitude;

    /**
     * The outer latitude and longitude are not filled; read them from getData(), which is null
     * when data is absent.
     */
    public DriverLocationResponse getData() {
        return data;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
