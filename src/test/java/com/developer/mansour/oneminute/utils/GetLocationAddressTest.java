/*
 * Runs GetLocationAddress against a geocoder whose answer each test fixes through
 * ShadowDeviceGeocoder. It then reads what the task stored in AppPreferences: country, upper-cased
 * code, city and language. For a registered user it also checks the country's fare details fetched
 * from the test server. A missing answer, or an answer missing country and city, leaves the stored
 * values as they were.
 */
package com.developer.mansour.oneminute.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.ShadowDeviceGeocoder;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.LoginResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GetLocationAddressTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The device geocoder answers with this place; the task runs as the app runs it. */
    private void geocodeTo(String country, String code, String city) throws InterruptedException {
        ShadowDeviceGeocoder.answer(country, code, city);

        // The task's callback counts the latch down, and the 10 second wait fails the test if the
        // callback never comes. The main looper is then idled so that work the task posted there
        // also runs.
        CountDownLatch received = new CountDownLatch(1);
        new GetLocationAddress(24.7136, 46.6753, received::countDown).execute();
        assertTrue(received.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storesCountryCodeCityAndTheCountrysLanguage() throws Exception {
        geocodeTo("Saudi Arabia", "sa", "Riyadh");

        assertEquals("Saudi Arabia", AppPreferences.getCountry(context));
        // The geocoder's lower-case "sa" is stored upper-cased.
        assertEquals("SA", AppPreferences.getCountryCode(context));
        assertEquals("Riyadh", AppPreferences.getCurrentCity(context));
        assertEquals("ar", AppPreferences.getLanguage(context));
    }

    @Test
    public void aRegisteredUserGetsTheFareDetailsOfTheGeocodedCountry() throws Exception {
        // Called for its effect only; the returned server is not used.
        Host.server();
        LoginResponse registered = RestClient.getClientV2().registerUser(part("0612345678"),
                part("amal@example.com"), part("token-1"), part("Female"), part("Amal"),
                part("secret12"), part("android"), part("0"), part("Casablanca"), part("33.57"),
                part("-7.59"), part("MA")).execute().body();
        // Storing the registered user's data and API key lets the task request the country's
        // details from the server.
        AppPreferences.setAppData(context, registered.getData());
        AppPreferences.setApiKey(context, registered.getData().getApiKey());

        geocodeTo("Morocco", "MA", "Casablanca");
        // Country details are fetched after the task's callback has run, so the test waits for
        // them to be stored.
        Host.until(() -> AppPreferences.getCountryDetails(context) != null);

        assertEquals("MAD", AppPreferences.getCountryDetails(context).getCurrency());
        assertEquals("15", AppPreferences.getCountryDetails(context).getBasicFare());
    }

    @Test
    public void aGeocoderWithNoAnswerOrAnAddressWithoutCountryOrCityKeepsWhatIsStored() throws Exception {
        ReflectionHelpers.setStaticField(ShadowDeviceGeocoder.class, "answer", null);
        // With no geocoder answer, the task's result is null.
        assertNull(new GetLocationAddress(24.7136, 46.6753, () -> { }).execute().get(10, TimeUnit.SECONDS));

        geocodeTo("Saudi Arabia", "sa", "Riyadh");
        // A later answer lacking country and city must keep Saudi Arabia and Riyadh stored.
        geocodeTo(null, "sa", null);
        assertEquals("Saudi Arabia", AppPreferences.getCountry(context));
        assertEquals("Riyadh", AppPreferences.getCurrentCity(context));
    }

    private static RequestBody part(String value) {
        return Utils.convertStringToRequestBody(value);
    }

    @Test
    public void languageIsPickedPerCountryAndAStoredOneWins() throws Exception {
        geocodeTo("Morocco", "MA", "Casablanca");
        assertEquals("fr", AppPreferences.getLanguage(context));

        geocodeTo("Pakistan", "PK", "Lahore");
        assertEquals("PK", AppPreferences.getCountryCode(context));
        // The code follows the new country, but the language set for Morocco stays, because a
        // stored language is not replaced.
        assertEquals("fr", AppPreferences.getLanguage(context));
    }
}
