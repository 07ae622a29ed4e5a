package com.developer.mansour.oneminute;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder for tests and the start: every Geocoder the app makes answers with the
 * address given here (Robolectric's own shadow keeps its answer per instance).
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {

    /**
     * Static, so one answer serves every Geocoder and outlives a single test. Before answer is
     * called, getFromLocation returns an empty list.
     */
    private static List<Address> answer = new ArrayList<>();

    /** The device's geocoder answers every coordinate with this place. */
    public static void answer(String country, String code, String city) {
        Address address = new Address(Locale.ENGLISH);
        address.setCountryName(country);
        address.setCountryCode(code);
        address.setLocality(city);
        address.setAddressLine(0, city + ", " + country);
        // singletonList is immutable, so a caller changing the list would throw.
        answer = Collections.singletonList(address);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return answer;
    }
}
