/*
 * Static helpers that hide or show the soft keyboard through the activity's InputMethodManager.
 */
package com.developer.mansour.oneminute.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardToggle {
    public static void closeKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus() is null when no view has focus, and the resulting
            // NullPointerException is caught and logged without hiding anything.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            Log.e("keyboard Exception", e.getMessage());
        }
    }

    public static void openKeyboard(Activity activity) {
        // show keyboard
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown,
            // so calling this while the keyboard is open closes it.
            keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }
}
