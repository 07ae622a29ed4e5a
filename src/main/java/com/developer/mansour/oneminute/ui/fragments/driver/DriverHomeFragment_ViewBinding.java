/*
 * Connects each view field of DriverHomeFragment to its view in an inflated layout and later
 * releases them. The constructor looks up every field by id in the source view and checks its
 * type, so a missing or mismatched view fails at bind time rather than on first use. unbind drops
 * the fragment reference and nulls each field, and it may be called only once.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.google.android.gms.maps.MapView;

public class DriverHomeFragment_ViewBinding implements Unbinder {
  private DriverHomeFragment target;

  @UiThread
  public DriverHomeFragment_ViewBinding(DriverHomeFragment target, View source) {
    // The stored target is what unbind later clears; a null target marks the bindings as released.
    this.target = target;

    target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", FontTextView.class);
    target.deliveryDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'deliveryDate'", FontTextView.class);
    target.deliveryPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'deliveryPrice'", FontTextView.class);
    target.deliveryPlace = Utils.findRequiredViewAsType(source, R.id.placeNameTv, "field 'deliveryPlace'", FontTextView.class);
    target.deliveryAddress = Utils.findRequiredViewAsType(source, R.id.orderAddressTv, "field 'deliveryAddress'", FontTextView.class);
    target.todayDeliveries = Utils.findRequiredViewAsType(source, R.id.deliveriesTv, "field 'todayDeliveries'", FontTextView.class);
    target.todayEarning = Utils.findRequiredViewAsType(source, R.id.totalPriceTv, "field 'todayEarning'", FontTextView.class);
    target.onlineTv = Utils.findRequiredViewAsType(source, R.id.onlineTv, "field 'onlineTv'", FontTextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'statusTv'", FontButton.class);
    target.todayMain = Utils.findRequiredViewAsType(source, R.id.today_total, "field 'todayMain'", CardView.class);
    target.deliveryMain = Utils.findRequiredViewAsType(source, R.id.total_delivery, "field 'deliveryMain'", RelativeLayout.class);
    target.noDeliveries = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDeliveries'", FontTextView.class);
    target.mainDriver = Utils.findRequiredViewAsType(source, R.id.mainDriver, "field 'mainDriver'", LinearLayout.class);
    // progress is looked up as a plain View, with no type check, which matches its declared type.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverHomeFragment target = this.target;
    // A second call to unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind call sees null.
    this.target = null;

    target.statusText = null;
    target.deliveryDate = null;
    target.deliveryPrice = null;
    target.deliveryPlace = null;
    target.deliveryAddress = null;
    target.todayDeliveries = null;
    target.todayEarning = null;
    target.onlineTv = null;
    target.mapView = null;
    target.statusTv = null;
    target.todayMain = null;
    target.deliveryMain = null;
    target.noDeliveries = null;
    target.mainDriver = null;
    target.progress = null;
  }
}
