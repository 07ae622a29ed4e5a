/*
 * Connects NoDriverActivity's toolbar, logo, profile image and two buttons to views found under a
 * root view. It forwards clicks on cancel and try again to the activity's onClick. The two button
 * views are also kept here so that unbind can detach their listeners. unbind clears the activity's
 * fields and listeners and throws if it is called a second time.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;

public class NoDriverActivity_ViewBinding implements Unbinder {
    private NoDriverActivity target;

    /**
     * Cancel button view, kept so unbind can remove its listener after the activity's field is
     * nulled.
     */
    private View view7f0900b3;
    private View view7f090315;

    @UiThread
    public NoDriverActivity_ViewBinding(NoDriverActivity target) {
        // Uses the decor view as the search root, so this constructor works only after
        // setContentView has inflated the layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoDriverActivity_ViewBinding(final NoDriverActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong type throws IllegalStateException naming the field,
        // instead of leaving it null.
        target.toolbarLogoIv = Utils.findRequiredViewAsType(source, R.id.toolbarLogoIv, "field 'toolbarLogoIv'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.driverProfileIv = Utils.findRequiredViewAsType(source, R.id.driverProfileIv, "field 'driverProfileIv'", ImageView.class);
        // The raw view is fetched once so it can be both cast into the field and given the click
        // listener.
        view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", FontButton.class);
        view7f0900b3 = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap on try again cannot
        // start WaitingActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tryAgainBtn, "field 'tryAgainBtn' and method 'onClick'");
        target.tryAgainBtn = Utils.castView(view, R.id.tryAgainBtn, "field 'tryAgainBtn'", FontButton.class);
        view7f090315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NoDriverActivity target = this.target;
        // Clearing target first makes any later unbind call fail with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarLogoIv = null;
        target.toolbar = null;
        target.driverProfileIv = null;
        target.cancelBtn = null;
        target.tryAgainBtn = null;

        // Removing the listeners drops their captured reference to the activity.
        view7f0900b3.setOnClickListener(null);
        view7f0900b3 = null;
        view7f090315.setOnClickListener(null);
        view7f090315 = null;
    }
}
