package com.developer.mansour.oneminute;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.developer.mansour.oneminute.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app as a phone does, with Robolectric as the host. It starts the
 * replacement server, grants the permissions a user grants at the prompt, gives the device a
 * location in Riyadh and the geocoder's answer for it, launches SplashActivity from the launcher
 * and follows the activities it starts, then prints the screen it reaches and its texts.
 * Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The permissions and the device's place are set before the launch, so SplashActivity finds
     * them on its first start.
     */
    @Test
    public void start() {
        System.out.println("Replacement server at " + Host.server().root());
        Host.grantPermissions();
        Host.deviceAt("Saudi Arabia", "SA", "Riyadh");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(Host.app(), SplashActivity.class);
        Activity screen = Host.launch(launcher);
        // The location fix is given only once the splash screen is running, and Host.follow() then
        // returns the last activity the chain started.
        Host.fix(24.7136, 46.6753);
        screen = Host.follow();

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        if (screen instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                System.out.println("Fragment: " + fragment.getClass().getSimpleName());
                // getDialog() is null for a dialog fragment whose dialog was never made, so those
                // are skipped rather than dereferenced.
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    for (String text : Host.texts(((DialogFragment) fragment).getDialog().getWindow().getDecorView())) {
                        System.out.println("    " + text);
                    }
                }
            }
        }
        for (String text : Host.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
