/*
 * Connects NewOrderActivity's view fields to views found under a root view, and sends clicks on
 * its cancel and accept buttons to the activity's onClick. The constructor looks up each required
 * view by id, casts it to the field's type and stores it on the activity. It also keeps the two
 * clickable views in this object so that unbind can detach their listeners after the activity's
 * fields are cleared. unbind nulls the fields and listeners and may run only once per binding.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewOrderActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private NewOrderActivity target;

    /**
     * Cancel button view, kept only so unbind can remove its click listener once the activity's
     * field is already null.
     */
    private View view7f0900b7;
    private View view7f090048;

    @UiThread
    public NewOrderActivity_ViewBinding(NewOrderActivity target) {
        // Searches from the window's decor view, so the activity's layout must already be inflated
        // or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewOrderActivity_ViewBinding(final NewOrderActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // missing or the view has another type, so a layout mismatch fails here instead of leaving
        // a null field.
        target.toolbarLogoIv = Utils.findRequiredViewAsType(source, R.id.toolbarLogoIv, "field 'toolbarLogoIv'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The customer profile, name and rating fields are filled from views with the driver ids,
        // so the layout must contain driverProfileIv, driverNameTv and driverRating.
        target.customerProfileIv = Utils.findRequiredViewAsType(source, R.id.driverProfileIv, "field 'customerProfileIv'", CircleImageView.class);
        target.customerNameTv = Utils.findRequiredViewAsType(source, R.id.driverNameTv, "field 'customerNameTv'", FontTextView.class);
        target.customerRating = Utils.findRequiredViewAsType(source, R.id.driverRating, "field 'customerRating'", RatingBar.class);
        // Fetches the raw view first so the same instance can be cast into the field and also
        // given a listener; the description string names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.cancelOrderBtn, "field 'cancelOrderBtn' and method 'onClick'");
        target.cancelOrderBtn = Utils.castView(view, R.id.cancelOrderBtn, "field 'cancelOrderBtn'", FontButton.class);
        view7f0900b7 = view;
        // The debouncing listener ignores a rapid second click, so a double tap does not call
        // onClick twice; both buttons call the same onClick, which has to branch on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.acceptOrderBtn, "field 'acceptOrderBtn' and method 'onClick'");
        target.acceptOrderBtn = Utils.castView(view, R.id.acceptOrderBtn, "field 'acceptOrderBtn'", FontButton.class);
        view7f090048 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.orderDetailsTv = Utils.findRequiredViewAsType(source, R.id.orderDetailsTv, "field 'orderDetailsTv'", FontTextView.class);
        target.placeAddressTv = Utils.findRequiredViewAsType(source, R.id.placeAddressTv, "field 'placeAddressTv'", FontTextView.class);
        target.placeNameTv = Utils.findRequiredViewAsType(source, R.id.placeNameTv, "field 'placeNameTv'", FontTextView.class);
        target.deliveryAddressTv = Utils.findRequiredViewAsType(source, R.id.deliveryAddressTv, "field 'deliveryAddressTv'", FontTextView.class);
        target.deliveryCostTv = Utils.findRequiredViewAsType(source, R.id.deliveryCostTv, "field 'deliveryCostTv'", FontTextView.class);
        target.placeDistanceTv = Utils.findRequiredViewAsType(source, R.id.placeDistanceTv, "field 'placeDistanceTv'", FontTextView.class);
        target.customerDistanceTv = Utils.findRequiredViewAsType(source, R.id.customerDistanceTv, "field 'customerDistanceTv'", FontTextView.class);
        // customerOrdersTv is filled from the view with id userOrdersTv.
        target.customerOrdersTv = Utils.findRequiredViewAsType(source, R.id.userOrdersTv, "field 'customerOrdersTv'", FontTextView.class);
        target.promoCostTv = Utils.findRequiredViewAsType(source, R.id.promoCostTv, "field 'promoCostTv'", FontTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewOrderActivity target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarLogoIv = null;
        target.toolbar = null;
        target.customerProfileIv = null;
        target.customerNameTv = null;
        target.customerRating = null;
        target.cancelOrderBtn = null;
        target.acceptOrderBtn = null;
        target.orderDetailsTv = null;
        target.placeAddressTv = null;
        target.placeNameTv = null;
        target.deliveryAddressTv = null;
        target.deliveryCostTv = null;
        target.placeDistanceTv = null;
        target.customerDistanceTv = null;
        target.customerOrdersTv = null;
        target.promoCostTv = null;

        // Removing the listeners drops their captured reference to the activity, so the buttons no
        // longer reach it through them.
        view7f0900b7.setOnClickListener(null);
        view7f0900b7 = null;
        view7f090048.setOnClickListener(null);
        view7f090048 = null;
    }
}
