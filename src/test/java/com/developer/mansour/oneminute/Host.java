package com.developer.mansour.oneminute;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.services.FirebaseMessageService;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/**
 * What the phone and the world around the app do, for the tests and the start: the replacement
 * server, the permission prompt, the device's location and geocoder, and launching the activities
 * that the app starts.
 */
public final class Host {

    /**
     * Static, so every test in the run shares one server.
     */
    private static ReplacementServer server;

    private Host() {
    }

    /**
     * Starts the replacement server on 127.0.0.1 once per run and points the app at it. Retrofit
     * is told it runs on Android, so that its callbacks come on the main looper as on a phone.
     */
    public static synchronized ReplacementServer server() {
        if (server == null) {
            // Retrofit picks its platform once, so this must be set before any client is built.
            System.setProperty("java.vm.name", "Dalvik");
            // Port 0 lets the system choose a free port, which root() then carries.
            server = ReplacementServer.start(0);
            System.setProperty("oneminute.server", server.root());
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user grants every permission the app asks for at the prompt. */
    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    /** The device's GPS is on; the geocoder names the place (country, code, city). */
    public static void deviceAt(String country, String code, String city) {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ShadowDeviceGeocoder.answer(country, code, city);
    }

    /** The device gets a fix at this place. */
    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    /**
     * A user of this type ("USER_CUSTOMER", "USER_DRIVER", "USER_SHOP_OWNER") with this mobile
     * number, registered and signed in through the app's own calls, as a new install in Riyadh
     * leaves the app after Splash and PasswordFragment, with English picked in the language
     * dialog. The device token is "token-" + mobile.
     */
    public static AppData signIn(String userType, String mobile) {
        server();
        Context context = app();
        // "0" for customers and "2" for shop owners; any other type, drivers included, sends "1".
        String driver = "USER_CUSTOMER".equals(userType) ? "0" : "USER_SHOP_OWNER".equals(userType) ? "2" : "1";
        AppPreferences.setLanguage(context, "en");
        AppPreferences.setCountry(context, "Saudi Arabia");
        AppPreferences.setCountryCode(context, "SA");
        AppPreferences.setCurrentCity(context, "Riyadh");
        AppPreferences.saveLocation(context, new LatLng(24.7136, 46.6753), "0.0");
        AppPreferences.setUserType(context, userType);
        AppPreferences.setMobileNumber(context, mobile);
        AppPreferences.setToken("token-" + mobile, context);
        try {
            // The registration answer is not read, so a mobile that is already registered goes
            // straight on to login.
            RestClient.getClientV2().registerUser(part(mobile), part(mobile + "@example.com"),
                    part("token-" + mobile), part("Male"), part("User " + mobile), part("secret12"),
                    part("android"), part(driver), part("Riyadh"), part("24.7136"), part("46.6753"),
                    part("SA")).execute();
            // body() is null on a non-2xx answer, so a failed login ends in a NullPointerException
            // here.
            AppData data = RestClient.getClientV2().loginUser(mobile, "token-" + mobile, "secret12",
                    "android", driver, "Riyadh", "24.7136", "46.6753", "Saudi Arabia").execute().body().getData();
            AppPreferences.setAppData(context, data);
            AppPreferences.setApiKey(context, data.getApiKey());
            AppPreferences.setLoginStatus(context, true);
            AppPreferences.setAgreeOnTerms(context, true);
            // Needs the API key and user id from the login, so it must come after it.
            AppPreferences.setCountryDetails(context, RestClient.getClientV2()
                    .getFareDetails(data.getApiKey(), data.getUserId(), "SA").execute().body().getData());
            return data;
        } catch (IOException e) {
            // Made unchecked so that tests need not declare IOException.
            throw new RuntimeException(e);
        }
    }

    private static RequestBody part(String value) {
        return Utils.convertStringToRequestBody(value);
    }

    /** The pushes the server queued for this device token reach the app, as FCM delivers them. */
    public static void deliverPushes(String token) {
        for (Map<String, String> push : server().takeOutbox(token)) {
            // Each push goes to a newly created service.
            Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(new RemoteMessage(push));
        }
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background work (HTTP, tasks) finishes. */
    public static void until(Callable<Boolean> condition) {
        // Wall-clock limit of 15 seconds. The 20 ms sleep gives background threads time to finish
        // between checks.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A tap, then what it posts (ButterKnife lets the next tap through on the next message). */
    public static void click(View view) {
        // performClick returns false when the view has no click listener.
        if (!view.performClick()) {
            throw new AssertionError("nothing handles the tap on " + view);
        }
        Host.idle();
    }

    /** The app's next start of this screen, skipping any other screen it started before. */
    public static Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            // Started intents for other screens are taken off the queue and dropped. Those after
            // the match stay queued.
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Launches an activity as the system does for this intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            // The class comes from the intent's explicit component.
            Class<T> type = (Class<T>) Class.forName(component.getClassName());
            // setup() takes the activity through resume, as the system does before showing it.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the app to start another activity, and launches it. */
    public static Activity follow() {
        final Intent[] next = new Intent[1];
        // Takes the very next started activity whatever its type, unlike started().
        until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return launch(next[0]);
    }

    /** The texts the screen shows, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE views are both skipped, with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are left out; the rest are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        // Parents come before children, depth first, so the order follows the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
