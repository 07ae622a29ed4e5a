/*
 * Static helpers that keep app state in the default SharedPreferences of the given Context, with
 * each value under its own fixed string key. Objects are stored as Gson JSON strings and parsed
 * again on every read. These include the notification list, app data, country details, the OTP
 * registration and the resend token. A getter therefore returns null when its key was never
 * written, except for notifications, which come back as an empty list. Notifications are kept
 * newest first: addNotification reads the whole list, inserts the new entry, trims the list and
 * writes it all back. Some setters use commit() and others apply(), and readers in the same
 * process see either change at once.
 */
package com.developer.mansour.oneminute.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.communication.responses.MobileRegistration;
import com.developer.mansour.oneminute.models.CountryDetails;
import com.developer.mansour.oneminute.ui.models.NotificationData;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class AppPreferences {
    // ================= Add Notification
    public static void addNotification(Context context, NotificationData notificationData) {

        ArrayList<NotificationData> notificationDataList = getNotifications(context);
        if (notificationDataList == null) {
            notificationDataList = new ArrayList<>();
        }
        // The new entry goes to index 0, so older entries shift toward the end, where the trim
        // below drops them.
        notificationDataList.add(0, notificationData);

        // Remove Old Notifications
        if (notificationDataList.size() > 15) {
            // With 15 stored entries the add makes 16, and the loop removes index 15, the oldest
            // one, which leaves the newest 15 to be saved.
            for (int i = 15; i < notificationDataList.size(); i++) {
                notificationDataList.remove(i);
            }
        }

        // save Notification
        saveNotifications(context, notificationDataList);
    }

    public static void clearNotifications(Context context) {
        // Stores an empty JSON array, so later reads parse it to an empty list.
        saveNotifications(context, new ArrayList<>());
    }

    public static void removeNotification(Context context, NotificationData notificationData) {
        ArrayList<NotificationData> notificationDataList = getNotifications(context);
        for (int i = 0; i < notificationDataList.size(); i++) {
            // Matches on id ignoring case, so the id of each stored entry must be non-null because
            // equalsIgnoreCase is called on it.
            if (notificationDataList.get(i).getId().equalsIgnoreCase(notificationData.getId())) {
                notificationDataList.remove(i);
            }
        }
        saveNotifications(context, notificationDataList);
    }

    /**
     * Works like the overload above but takes the id string directly.
     */
    public static void removeNotification(Context context, String notificationId) {
        ArrayList<NotificationData> notificationDataList = getNotifications(context);
        for (int i = 0; i < notificationDataList.size(); i++) {
            if (notificationDataList.get(i).getId().equalsIgnoreCase(notificationId)) {
                notificationDataList.remove(i);
            }
        }
        saveNotifications(context, notificationDataList);
    }

    // ================= Save And Get Notifications
    public static void saveNotifications(Context context, ArrayList<NotificationData> notifications) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Utils.infoLog("Notifications Data Saved: ", new Gson().toJson(notifications));
        // The whole list is written as one JSON array under one key, so each save replaces the
        // previous list.
        editor.putString("AppNotifications", new Gson().toJson(notifications));
        // apply() updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static ArrayList<NotificationData> getNotifications(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The anonymous TypeToken subclass keeps the generic type ArrayList<NotificationData>, so
        // Gson builds NotificationData elements instead of generic maps.
        TypeToken<ArrayList<NotificationData>> token = new TypeToken<ArrayList<NotificationData>>() {
        };
        Utils.infoLog("Notifications Data: ", new Gson().toJson(pref.getString("AppNotifications", "")));
        // When the key is absent, the empty default string is parsed, and Gson returns null for
        // it; the check below turns that case into a new empty list.
        ArrayList<NotificationData> notifications = new Gson().fromJson(pref.getString("AppNotifications", ""), token.getType());
        if (notifications == null) {
            return new ArrayList<>();
        } else return notifications;

    }

    // App Data
    public static void setAppData(Context context, AppData appData) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Utils.infoLog("Save AppData", new Gson().toJson(appData));
        editor.putString("AppData", new Gson().toJson(appData));
        editor.apply();
    }

    public static AppData getAppData(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        getToken(context);
        // Returns null when AppData was never saved, because Gson parses the empty default to
        // null, so callers must check for null.
        return new Gson().fromJson(pref.getString("AppData", ""), AppData.class);

    }

    public static CountryDetails getCountryDetails(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A blank stored string returns null without any parsing.
        if (StringUtils.isBlank(pref.getString("CountryDetails", ""))) return null;
        else
            return new Gson().fromJson(pref.getString("CountryDetails", ""), CountryDetails.class);

    }

    public static void setCountryDetails(Context context, CountryDetails countryDetails) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Utils.infoLog("Saving Country Details", new Gson().toJson(countryDetails));
        editor.putString("CountryDetails", new Gson().toJson(countryDetails));
        editor.apply();
    }

    // Notify Value
    public static void setNotifyValue(Context context, int notifyValue) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("notify_value", notifyValue);
        // commit() writes to disk synchronously on the calling thread, and its success result is
        // ignored here.
        editor.commit();
    }

    public static int getNotifyValue(Context context) {
        // Returns 0 until a value has been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("notify_value", 0);
    }

    // login Status
    public static void setLoginStatus(Context context, boolean loginStatus) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("loginStatus", loginStatus);
        editor.commit();
    }

    public static boolean isLogin(Context context) {
        // Returns false until setLoginStatus stores a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("loginStatus", false);
    }

    // User Type
    public static void setUserType(Context context, String userType) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("UserType", userType);
        editor.commit();

    }

    public static String getUserType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("UserType", "");
    }

    // Mobile Number
    public static void setMobileNumber(Context context, String MobileNumber) {
        // With a null context nothing is written, and the matching getter below returns an empty
        // string.
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("MobileNumber", MobileNumber);
        editor.commit();

    }

    public static String getMobileNumber(Context context) {
        if (context == null) return "";
        return PreferenceManager.getDefaultSharedPreferences(context).getString("MobileNumber", "");
    }


    // Token
    public static void setToken(String deviceToken, Context context) {

        Utils.infoLog("Token Changed ", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Utils.infoLog("New Token : ", deviceToken);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("device_token", deviceToken);
        editor.commit();
    }

    public static String getToken(Context context) {
        // Returns an empty string until setToken is called.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("device_token", "");
    }

    // Current Language
    public static void setLanguage(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("Language", language);
        editor.commit();
    }

    // first time
    public static void setFirstTime(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Only ever stores true, so firstTime returns false until this is called and true from
        // then on.
        editor.putBoolean("first_time", true);
        editor.commit();
    }

    public static boolean firstTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first_time", false);
    }

    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "");
    }

    // Country Code
    public static void setCountryCode(Context context, String country_code) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The code is stored uppercased, so "sa" becomes "SA"; a null code throws
        // NullPointerException before anything is written.
        editor.putString("country_code", country_code.toUpperCase());
        editor.commit();
    }

    public static String getCurrentCity(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // When the key was never written, the default "N/A" is returned. The locale's country code
        // is used only when a blank string is stored, so "" gives "EG" on a device with an
        // Egyptian locale.
        if (StringUtils.isNotBlank(pref.getString("CURRENT_CITY", "N/A"))) {
            Utils.infoLog("CURRENT_CITY Saved: ", pref.getString("CURRENT_CITY", "N/A"));
            return pref.getString("CURRENT_CITY", "N/A");
        } else {
            Utils.infoLog("CURRENT_CITY Locale: ", Locale.getDefault().getCountry());
            return Locale.getDefault().getCountry();
        }
    }

    public static void setCurrentCity(Context context, String currentCity) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("CURRENT_CITY", currentCity);
        editor.commit();
    }

    public static String getCountry(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses the same fallback rule as getCurrentCity, applied to the stored country name.
        if (StringUtils.isNotBlank(pref.getString("CURRENT_COUNTRY", "N/A"))) {
            Utils.infoLog("CURRENT_CITY Saved: ", pref.getString("CURRENT_COUNTRY", "N/A"));
            return pref.getString("CURRENT_COUNTRY", "N/A");
        } else {
            Utils.infoLog("CURRENT_COUNTRY Locale: ", Locale.getDefault().getCountry());
            return Locale.getDefault().getCountry();
        }
    }

    public static void setCountry(Context context, String currentCountry) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("CURRENT_COUNTRY", currentCountry);
        editor.commit();
    }

    public static String getCountryCode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses the same fallback rule again, so a never-written code yields "N/A" and not the
        // locale's code.
        if (StringUtils.isNotBlank(pref.getString("country_code", "N/A"))) {
            Utils.infoLog("CountryCode Saved: ", pref.getString("country_code", "N/A"));
            return pref.getString("country_code", "N/A");
        } else {
            Utils.infoLog("CountryCode Locale: ", Locale.getDefault().getCountry());
            return Locale.getDefault().getCountry();
        }
    }

    // OTP Code
    public static void setVerifyCode(MobileRegistration verifyCode, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The registration object is stored as JSON, and getVerifyCode returns null until this has
        // run.
        editor.putString("otpCode", new Gson().toJson(verifyCode));
        editor.commit();
    }

    public static MobileRegistration getVerifyCode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        return gson.fromJson(pref.getString("otpCode", ""), MobileRegistration.class);
    }

    // Verification Id
    public static void setFirebaseVerificationId(String id, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("firebaseVerificationId", id);
        editor.commit();
    }

    public static String getFirebaseVerificationId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("firebaseVerificationId", "");
    }

    // FirebaseResendToken
    public static void setFirebaseResendToken(PhoneAuthProvider.ForceResendingToken token, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A null token is stored as an empty string, which the getter below turns back into null.
        if (token == null) editor.putString("FirebaseResendToken", "");
        else editor.putString("FirebaseResendToken", new Gson().toJson(token));
        editor.commit();
    }

    public static PhoneAuthProvider.ForceResendingToken getFirebaseResendToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // A blank value returns null, and any exception while Gson rebuilds the token object
            // also returns null.
            if (StringUtils.isNotBlank(pref.getString("FirebaseResendToken", ""))) {
                return new Gson().fromJson(pref.getString("FirebaseResendToken", null), PhoneAuthProvider.ForceResendingToken.class);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static void saveLocation(Context context, LatLng latLng, String bearing) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Nothing is stored when either coordinate is exactly 0, so (0.0, 45.0) leaves the
        // previous location in place; commit() still runs, with no changes.
        if (latLng.latitude != 0 && latLng.longitude != 0) {
            editor.putString("Latitude_location", "" + latLng.latitude);
            editor.putString("Longitude_location", "" + latLng.longitude);
            // Values are stored through string concatenation, so a null bearing is saved as the
            // text "null".
            editor.putString("Bearing_location", "" + bearing);
        }
        editor.commit();
    }

    public static double getLatitude(Context context) {
        // Coordinates are kept as decimal strings, and with nothing saved the default "0.0" parses
        // to 0.0.
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("Latitude_location", "0.0"));
    }

    public static double getLongitude(Context context) {
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("Longitude_location", "0.0"));
    }

    public static void setAvailableStatus(Context context, String availableStatus) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("AvailableStatus", availableStatus);
        editor.apply();
    }

    public static String getAvailableStatus(Context context) {
        // Defaults to "1" when no status has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("AvailableStatus", "1");
    }

    // Api Key
    public static void setApiKey(Context context, String apiKey) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ApiKey", apiKey);
        editor.apply();
    }

    public static String getApiKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("ApiKey", "");
    }
    // Agree on Terms
    public static void setAgreeOnTerms(Context context, boolean status) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isAgreeOnTerms", status);
        editor.apply();
    }

    public static boolean isAgreeOnTerms(Context context) {
        // Returns false until setAgreeOnTerms stores a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isAgreeOnTerms", false);
    }
}
