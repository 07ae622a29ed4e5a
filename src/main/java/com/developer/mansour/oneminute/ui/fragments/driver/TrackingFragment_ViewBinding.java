/*
 * Fills and clears the seven view fields of TrackingFragment. The constructor looks up each id in
 * the inflated view and casts it to the field's type. unbind nulls those fields and drops the
 * fragment reference, so a binding can be unbound only once.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class TrackingFragment_ViewBinding implements Unbinder {
  private TrackingFragment target;

  @UiThread
  public TrackingFragment_ViewBinding(TrackingFragment target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing from the layout or the view has a
    // different type.
    target.driverIv = Utils.findRequiredViewAsType(source, R.id.driverIv, "field 'driverIv'", CircleImageView.class);
    target.userTypeTv = Utils.findRequiredViewAsType(source, R.id.userTypeTv, "field 'userTypeTv'", FontTextView.class);
    target.driverNameTv = Utils.findRequiredViewAsType(source, R.id.driverNameTv, "field 'driverNameTv'", FontTextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv, "field 'distanceTv'", FontTextView.class);
    target.orderStatusTv = Utils.findRequiredViewAsType(source, R.id.orderStatusTv, "field 'orderStatusTv'", FontTextView.class);
    target.orderIdTv = Utils.findRequiredViewAsType(source, R.id.orderIdTv, "field 'orderIdTv'", FontTextView.class);
    target.orderCostTv = Utils.findRequiredViewAsType(source, R.id.orderCostTv, "field 'orderCostTv'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackingFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.driverIv = null;
    target.userTypeTv = null;
    target.driverNameTv = null;
    target.distanceTv = null;
    target.orderStatusTv = null;
    target.orderIdTv = null;
    target.orderCostTv = null;
  }
}
