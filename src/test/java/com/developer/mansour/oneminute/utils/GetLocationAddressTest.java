package com.developer.mansour.oneminute.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.developer.mansour.oneminute.ShadowDeviceGeocoder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetLocationAddressTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The device geocoder answers with this place; the task runs as the app runs it. */
    private void geocodeTo(String country, String code, String city) throws InterruptedException {
        ShadowDeviceGeocoder.answer(country, code, city);

        CountDownLatch received = new CountDownLatch(1);
        new GetLocationAddress(24.7136, 46.6753, received::countDown).execute();
        assertTrue(received.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storesCountryCodeCityAndTheCountrysLanguage() throws Exception {
        geocodeTo("Saudi Arabia", "sa", "Riyadh");

        assertEquals("Saudi Arabia", AppPreferences.getCountry(context));
        assertEquals("SA", AppPreferences.getCountryCode(context));
        assertEquals("Riyadh", AppPreferences.getCurrentCity(context));
        assertEquals("ar", AppPreferences.getLanguage(context));
    }

    @Test
    public void languageIsPickedPerCountryAndAStoredOneWins() throws Exception {
        geocodeTo("Morocco", "MA", "Casablanca");
        assertEquals("fr", AppPreferences.getLanguage(context));

        geocodeTo("Pakistan", "PK", "Lahore");
        assertEquals("PK", AppPreferences.getCountryCode(context));
        assertEquals("fr", AppPreferences.getLanguage(context));
    }
}
