package com.developer.mansour.oneminute.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.communication.responses.ProfileDetails;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.fragments.ProfileFragment;
import com.mlsdev.rximagepicker.RxImagePicker;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The steps the profile, verification and wallet jobs share: a user signed in on a phone in
 * Riyadh, on the home screen, going to the screens it opens and back.
 */
final class ProfileSteps {

    /**
     * A saturated colour, so a picture of it is easy to tell apart from a blank or placeholder
     * image.
     */
    static final int RED = Color.rgb(200, 30, 40);

    AppData user;
    private ActivityController<HomeActivity> home;

    /** The phone: permissions granted, GPS on in Riyadh; pictures are copied and compressed in place. */
    static void phoneInRiyadh() {
        Host.server();
        Host.grantPermissions();
        Host.deviceAt("Saudi Arabia", "SA", "Riyadh");
        // Work that RxJava puts on the io scheduler runs on the calling thread instead, so an
        // upload or picture copy finishes inside the step that starts it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // ButterKnife turns its clicks off after each tap until the main thread runs again; a test
        // that ended right after a tap dropped that runnable with its looper.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** A tap, and what the main thread does after it. */
    static void tap(View view) {
        view.performClick();
        Host.idle();
    }

    /** The user signed in, on the home screen. */
    HomeActivity home(String userType, String mobile) {
        user = Host.signIn(userType, mobile);
        return home();
    }

    /** The signed-in user opens the app's home screen. */
    HomeActivity home() {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(Host.app(), HomeActivity.class)).setup();
        Host.idle();
        return home.get();
    }

    /** The screen that the last tap opened over the home screen, which goes to the background. */
    Activity over() {
        // The home screen is paused and stopped, as the system does when another screen covers it;
        // backHome can only restart it after this.
        home.pause().stop();
        return Host.follow();
    }

    /** The user is back on the home screen. */
    void backHome() {
        home.restart().resume();
        Host.idle();
    }

    /** The user goes away from the home screen (another app in front, such as the gallery) and back. */
    void awayAndBack() {
        // The stop and restart make the home screen run onRestart and onResume again, as returning
        // from the gallery would.
        home.pause().stop();
        backHome();
    }

    /** The server's profile of the user. */
    ProfileDetails server() throws IOException {
        return RestClient.getClientV2().getProfileDetails(user.getUserId(), user.getApiKey()).execute().body().getData();
    }

    static void select(HomeActivity home, int item) {
        // Goes through the activity's own listener with the menu item, without opening the drawer.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        Host.idle();
    }

    static View header(HomeActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /** The balance next to the drawer's wallet item, once the home screen has the profile. */
    static String drawerBalance(HomeActivity home) {
        View wallet = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.wallet).getActionView();
        // The action view is empty until the profile arrives, so a blank balance means the screen
        // is not ready yet.
        Host.until(() -> text(wallet, R.id.tv_balance).length() > 0);
        return text(wallet, R.id.tv_balance);
    }

    /** The profile screen once the server's details are shown. */
    static View profile(HomeActivity home) {
        Host.idle();
        ProfileFragment fragment = (ProfileFragment) home.getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
        // A balance on the fragment is the sign that the server's details are bound; the other
        // fields are read only after it appears.
        Host.until(() -> text(fragment.getView(), R.id.tv_balance).length() > 0);
        return fragment.getView();
    }

    /** The list's row at this position, as the screen lays it out. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView creates no children until it is measured and laid out. At 1080 by 1920
        // only the rows that fit exist, and child index equals position only while the list is
        // unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /** A photo of one colour in the device's storage. */
    static Uri picture(int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // The nanoTime suffix gives each call its own file and URI, even for the same colour
        // twice.
        File file = new File(Host.app().getFilesDir(), "photo-" + System.nanoTime() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the view and, in the dialog it opens, picks the photo from the gallery. */
    static void pickFromGallery(View view, Uri photo) {
        // Set before the tap, so the pick that the dialog starts receives this photo.
        RxImagePicker.setNextImage(photo);
        tap(view);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** Waits, as time passes for the image loader, until the view shows a picture of about this colour. */
    static void untilShown(ImageView view, int colour) {
        Host.until(() -> {
            // Each check moves the main looper's clock on 100 ms, so the loader's delayed work
            // gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Drawable drawable = view.getDrawable();
            if (!(drawable instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Only the centre pixel is tested, with each channel allowed to differ by up to 19.
            // For RED (200, 30, 40), a pixel of (215, 25, 40) matches, but (220, 30, 40) does not.
            int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            return Math.abs(Color.red(pixel) - Color.red(colour)) < 20 && Math.abs(Color.green(pixel) - Color.green(colour)) < 20
                    && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 20;
        });
    }

    static void assertStarted(Class<? extends Activity> screen) {
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        // If nothing was started, started is null and this throws. A started intent is taken off
        // the queue, so a second call sees the next one.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    static void type(Activity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    static String error(Activity screen, int field) {
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
