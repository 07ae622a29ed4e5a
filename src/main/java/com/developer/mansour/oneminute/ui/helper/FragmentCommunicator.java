package com.developer.mansour.oneminute.ui.helper;

import android.os.Bundle;

/**
 * Lets a fragment or dialog reach its host: ask it to switch screens by tag (with an optional
 * Bundle of arguments) and set the toolbar title or logo.
 */
public interface FragmentCommunicator {

    /**
     * data may be null when the screen needs no arguments.
     */
    void performAction(String action, Bundle data);

    void setTitle(String title);

    /**
     * True shows the logo in the toolbar, false hides it.
     */
    void setToolbarLogo(boolean visible);
}
