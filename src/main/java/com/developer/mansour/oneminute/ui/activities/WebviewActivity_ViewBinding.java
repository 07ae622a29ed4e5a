/*
 * Binds WebviewActivity's logo image and toolbar from a root view, by default the window's decor
 * view, and clears both on unbind. Each lookup throws if its id is absent or names another view
 * type, and a second unbind throws IllegalStateException.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;

public class WebviewActivity_ViewBinding implements Unbinder {
    private WebviewActivity target;

    @UiThread
    public WebviewActivity_ViewBinding(WebviewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
        this.target = target;

        target.toolbarLogoIv = Utils.findRequiredViewAsType(source, R.id.toolbarLogoIv, "field 'toolbarLogoIv'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeated unbind fail fast.
        this.target = null;

        target.toolbarLogoIv = null;
        target.toolbar = null;
    }
}
