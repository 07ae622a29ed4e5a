/*
 * Checks that OneMinute.attachBaseContext applies a language saved in AppPreferences to the
 * application's configuration, and keeps the device locale when none is saved.
 */
package com.developer.mansour.oneminute;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.developer.mansour.oneminute.utils.AppPreferences;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneMinuteTest {

    /**
     * The first locale of the configuration is the one the resources resolve against.
     */
    private static String languageOf(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void savedLanguageIsAppliedToTheBaseContext() {
        Context device = RuntimeEnvironment.getApplication();
        AppPreferences.setLanguage(device, "ar");

        // A bare instance attached to the Robolectric application reads the preference just stored
        // there.
        OneMinute app = new OneMinute();
        app.attachBaseContext(device);

        assertEquals("ar", languageOf(app));
    }

    @Test
    public void withoutSavedLanguageTheDeviceLocaleStays() {
        Context device = RuntimeEnvironment.getApplication();
        String deviceLanguage = languageOf(device);

        OneMinute app = new OneMinute();
        app.attachBaseContext(device);

        assertEquals(deviceLanguage, languageOf(app));
        // Also pins the result to Locale.getDefault, so an unsaved language must not move away
        // from the JVM default.
        assertEquals(Locale.getDefault().getLanguage(), languageOf(app));
    }
}
