package com.developer.mansour.oneminute.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.developer.mansour.oneminute.OneMinute;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.constants.ApiContants;
import com.developer.mansour.oneminute.models.CountryDetails;
import com.developer.mansour.oneminute.ui.activities.SplashActivity;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Small helpers shared by the screens: logging, toasts, number and distance formatting, request
 * bodies for multipart uploads, map setup and local notifications.
 */
public class Utils {

    /**
     * Changing this id creates a new channel, and the user's settings for the old one are not
     * carried over.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "one_minute_notifications";

    public static void infoLog(String tag, String message) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.i(tag, String.valueOf(message));
    }

    public static void errorLog(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Rounds to at most two decimals and drops trailing zeros, e.g. "12.5" or "3". Digits are
     * always Latin, whatever the app language.
     */
    public static String formatDecimalPlaces(String value) {
        // Rounding is half-even, so "0.125" gives "0.12" and "3.0" gives "3". Null or non-numeric
        // input throws.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                .format(Double.parseDouble(value));
    }

    /**
     * Rounds to exactly two decimals, e.g. "12.50", in a form Double.parseDouble accepts.
     */
    public static String formatDecimalPlacesTwo(String value) {
        // For example, "7" gives "7.00".
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                .format(Double.parseDouble(value));
    }

    /**
     * Straight-line distance between two points in kilometres, formatted by formatDecimalPlaces.
     */
    public static String calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        // results[0] is in metres, so 1534.6 m becomes "1.53".
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return formatDecimalPlaces(String.valueOf(results[0] / 1000));
    }

    /**
     * Full URL of an image stored on the image server under the given relative path.
     */
    public static String getImagePath(String relativePath) {
        // A path with or without a leading slash gives the same URL. A null path throws.
        if (relativePath.startsWith("/")) {
            return RestClient.server(ApiContants.BASE_SERVER_IMAGE_URL + relativePath);
        }
        return RestClient.server(ApiContants.BASE_SERVER_IMAGE_URL + "/" + relativePath);
    }

    /**
     * How long ago the date was, e.g. "5 minutes ago", in the current language.
     */
    public static String getTimeDifference(Date date) {
        // The minute is the smallest unit, so anything under a minute shows as zero minutes.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static RequestBody convertStringToRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public static RequestBody convertFileToRequestBody(File file) {
        return RequestBody.create(MediaType.parse("image/*"), file);
    }

    /**
     * Currency of the user's country, empty until the fare details have been received.
     */
    public static String getCurrency(Context context) {
        CountryDetails countryDetails = AppPreferences.getCountryDetails(context);
        if (countryDetails == null) {
            // The empty string lets callers join it into text without a null check.
            return "";
        }
        return countryDetails.getCurrency();
    }

    /**
     * Language of the user's country as sent with the fare details ("ar", "en", "fr"); the app
     * language until those details have been received.
     */
    public static String getCurrentCountryLanguage(Context context) {
        CountryDetails countryDetails = AppPreferences.getCountryDetails(context);
        // A blank language from the server counts the same as missing details.
        if (countryDetails == null || StringUtils.isBlank(countryDetails.getLanguage())) {
            return AppPreferences.getLanguage(context);
        }
        return countryDetails.getLanguage();
    }

    /**
     * ISO country code of the SIM card, or of the mobile network, e.g. "sa". Without either the
     * code stored earlier is kept.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is the lowercase two-letter code, or empty when there is no SIM.
        if (StringUtils.isNotBlank(telephonyManager.getSimCountryIso())) {
            return telephonyManager.getSimCountryIso();
        }
        if (StringUtils.isNotBlank(telephonyManager.getNetworkCountryIso())) {
            return telephonyManager.getNetworkCountryIso();
        }
        // Reached when the device reports neither code, as on a tablet without a SIM.
        return AppPreferences.getCountryCode(context);
    }

    public static boolean isValidPhone(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * A vehicle model year: from 1900 up to next year's models.
     */
    public static boolean isValidYear(int year) {
        // The upper bound follows the device clock: in year Y, years up to Y+1 pass.
        return year >= 1900 && year <= Calendar.getInstance().get(Calendar.YEAR) + 1;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 8 on, only the caller's own services are listed, so only this app's
        // services can be found. The match is by full class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same look for every map that shows an order: no zoom buttons, compass, location button or
     * rotation; zooming by gesture stays on.
     */
    public static void formatMap(GoogleMap googleMap) {
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    public static void playNotificationSound() {
        // getRingtone returns null when no ringtone can be loaded for the URI, hence the check.
        Ringtone ringtone = RingtoneManager.getRingtone(OneMinute.context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * Shows a notification for a push the open screens could not take. The text is the intent's
     * "message"; a tap opens SplashActivity with the push's JSON as "data", as FCM's own tray
     * does, and Splash routes it by "type". Notifications with the same id replace each other.
     */
    public static void createNotification(Context context, Intent intent, String data, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8 on. Creating one again with the same id only updates its
        // name; its importance stays as first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }

        Intent splashIntent = new Intent(context, SplashActivity.class);
        splashIntent.putExtra("data", data);
        // NEW_TASK is needed to start an activity from a non-Activity context. CLEAR_TOP reuses an
        // open SplashActivity and closes the screens above it.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23, and Android 12 requires every PendingIntent to
            // state whether it is mutable.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Using notificationId as the request code keeps the PendingIntents apart. Intents that
        // differ only in extras would otherwise share one, and FLAG_UPDATE_CURRENT would overwrite
        // an earlier notification's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, splashIntent, flags);

        // Below Android 8 the channel id is ignored and the priority and sound set here apply.
        // From Android 8 on, the channel's importance governs.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("message"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getStringExtra("message")))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Clears the app's notifications from the tray.
     */
    public static void removeNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only this app's notifications are removed.
        notificationManager.cancelAll();
    }
}
