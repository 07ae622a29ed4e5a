/*
 * Connects each annotated view field of OrderDetailActivity to its view by id and clears them
 * again. The constructor looks up every view in a root view and casts it to the field's type;
 * unbind nulls the same fields and may run only once.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
    private OrderDetailActivity target;

    /**
     * Uses the window's decor view as the root, so the content view must already be set, as
     * onCreate does before binding.
     */
    @UiThread
    public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is required: a missing id or a view of another type fails with an error naming
     * the field. Two ids differ from their fields: amountPaidTv fills cashReceivedTv and
     * userOrdersTv fills customerOrdersTv.
     */
    @UiThread
    public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_detail, "field 'toolbar'", Toolbar.class);
        target.driverProfileIv = Utils.findRequiredViewAsType(source, R.id.driverProfileIv, "field 'driverProfileIv'", CircleImageView.class);
        target.driverNameTv = Utils.findRequiredViewAsType(source, R.id.driverNameTv, "field 'driverNameTv'", FontTextView.class);
        target.yourDriverTv = Utils.findRequiredViewAsType(source, R.id.yourDriverTv, "field 'yourDriverTv'", FontTextView.class);
        target.driverRating = Utils.findRequiredViewAsType(source, R.id.driverRating, "field 'driverRating'", RatingBar.class);
        target.basicFareTv = Utils.findRequiredViewAsType(source, R.id.basicFareTv, "field 'basicFareTv'", FontTextView.class);
        target.distanceFareTv = Utils.findRequiredViewAsType(source, R.id.distanceFareTv, "field 'distanceFareTv'", FontTextView.class);
        target.billTv = Utils.findRequiredViewAsType(source, R.id.billTv, "field 'billTv'", FontTextView.class);
        target.cashReceivedTv = Utils.findRequiredViewAsType(source, R.id.amountPaidTv, "field 'cashReceivedTv'", FontTextView.class);
        target.deliveryCostTv = Utils.findRequiredViewAsType(source, R.id.deliveryCostTv, "field 'deliveryCostTv'", FontTextView.class);
        target.paymentMethodTv = Utils.findRequiredViewAsType(source, R.id.paymentMethodTv, "field 'paymentMethodTv'", FontTextView.class);
        target.cashReturnedTv = Utils.findRequiredViewAsType(source, R.id.cashReturnedTv, "field 'cashReturnedTv'", FontTextView.class);
        target.customerOrdersTv = Utils.findRequiredViewAsType(source, R.id.userOrdersTv, "field 'customerOrdersTv'", FontTextView.class);
        target.report = Utils.findRequiredViewAsType(source, R.id.reportProblem, "field 'report'", FontTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderDetailActivity target = this.target;
        // The target reference is cleared before the fields, so a second unbind throws
        // IllegalStateException rather than running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on, reading these fields on the activity gives null.
        target.toolbar = null;
        target.driverProfileIv = null;
        target.driverNameTv = null;
        target.yourDriverTv = null;
        target.driverRating = null;
        target.basicFareTv = null;
        target.distanceFareTv = null;
        target.billTv = null;
        target.cashReceivedTv = null;
        target.deliveryCostTv = null;
        target.paymentMethodTv = null;
        target.cashReturnedTv = null;
        target.customerOrdersTv = null;
        target.report = null;
    }
}
