package com.developer.mansour.oneminute.utils;

import android.content.Context;

import com.developer.mansour.oneminute.R;

import java.util.Locale;

/**
 * Display texts of the order statuses the server sends ("pending", "To Shop", "To Customer",
 * "completed", "cancelled").
 */
public class OrderStatuses {

    /**
     * The translated label of the status, matched ignoring case; an unknown status is returned
     * as it is.
     */
    public static String getStatusText(Context context, String status) {
        // Locale.ENGLISH keeps the lowercasing stable; under a Turkish default "I" would not
        // become "i". A null status throws NullPointerException.
        switch (status.toLowerCase(Locale.ENGLISH)) {
            case "pending":
                return context.getString(R.string.pending);
            case "to shop":
                return context.getString(R.string.status_to_shop);
            case "to customer":
                return context.getString(R.string.status_to_customer);
            case "completed":
                return context.getString(R.string.completed);
            case "cancelled":
                return context.getString(R.string.cancelled);
            default:
                // The server's text is shown untranslated, in its original case.
                return status;
        }
    }
}
