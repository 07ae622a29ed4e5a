// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics SDK): no crash reports are sent; log lines go to logcat only.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void log(int priority, String tag, String msg) {
        // The real Crashlytics also keeps the line for crash reports.
        Log.println(priority, tag, msg);
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }
}
