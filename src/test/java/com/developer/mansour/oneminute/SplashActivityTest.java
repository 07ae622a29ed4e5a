/*
 * Drives SplashActivity through Host. On a first start with permissions granted and a location
 * fix, the app must store the geocoded country and a language, then open LoginActivity on
 * SelectUserFragment. When the location permission is denied, it must show a toast and finish.
 */
package com.developer.mansour.oneminute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.activities.SplashActivity;
import com.developer.mansour.oneminute.ui.fragments.SelectUserFragment;
import com.developer.mansour.oneminute.utils.AppPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void newInstallReachesTheUserTypeScreenWithCountryAndLanguageStored() {
        // The replacement server must be running before launch, so the app's calls reach it.
        Host.server();
        Host.grantPermissions();
        Host.deviceAt("Morocco", "MA", "Casablanca");

        Host.launch(new Intent(Host.app(), SplashActivity.class));
        // The fix is sent after the launch so it reaches the location request the splash makes;
        // follow then waits for the next started activity and launches it.
        Host.fix(33.5731, -7.5898);
        Activity screen = Host.follow();

        assertTrue(screen instanceof LoginActivity);
        assertTrue(((LoginActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof SelectUserFragment);
        assertEquals("Morocco", AppPreferences.getCountry(screen));
        assertEquals("MA", AppPreferences.getCountryCode(screen));
        // For a device geocoded to Morocco, the stored language is expected to be French.
        assertEquals("fr", AppPreferences.getLanguage(screen));
    }

    @Test
    public void deniedLocationPermissionShowsTheMessageAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The reply denies exactly the permissions the activity asked for, with request code 1, so
        // the test does not depend on which permissions those are.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;

        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(1, asked, denied);

        assertEquals("Location permission is required for this app to work properly", ShadowToast.getTextOfLatestToast());
        // Finishing is checked as well as the toast, so a denied start does not go on to any later
        // screen.
        assertTrue(splash.isFinishing());
    }
}
