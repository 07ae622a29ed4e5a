package com.developer.mansour.oneminute.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Checks of the active network, asked before every server request.
 */
public class Connectivity {

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, as in airplane mode, hence
        // the null checks below.
        return cm.getActiveNetworkInfo();
    }

    /**
     * True when a network is connected and able to pass data.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Same check; with showMessage the user is told when there is no connection.
     */
    public static boolean isConnected(Context context, boolean showMessage) {
        boolean connected = isConnected(context);
        if (!connected && showMessage) {
            // A fixed English text, not a string resource, so it does not follow the app language.
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    /**
     * True also while a connection is still being set up.
     */
    public static boolean isConnectedOrConnecting(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }
}
