/*
 * Connects OrderNotificationFragment's annotated fields to views in its inflated layout and sends
 * taps on the offer button to its onClick. The constructor looks up each view by id; a missing
 * view or one of the wrong type makes the lookup throw, and the message names the field. unbind
 * reverses this by clearing the fields and the click listener, and it can run only once per
 * instance.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;

public class OrderNotificationFragment_ViewBinding implements Unbinder {
  private OrderNotificationFragment target;

  /**
   * Kept so that unbind can remove the listener from the same view.
   */
  private View sendOfferView;

  @UiThread
  public OrderNotificationFragment_ViewBinding(final OrderNotificationFragment target, View source) {
    this.target = target;

    View view;
    target.offerDetailsTv = Utils.findRequiredViewAsType(source, R.id.offerDetailsTv, "field 'offerDetailsTv'", FontTextView.class);
    target.placeDistanceTv = Utils.findRequiredViewAsType(source, R.id.placeDistanceTv, "field 'placeDistanceTv'", FontTextView.class);
    target.customerDistanceTv = Utils.findRequiredViewAsType(source, R.id.customerDistanceTv, "field 'customerDistanceTv'", FontTextView.class);
    target.offerEt = Utils.findRequiredViewAsType(source, R.id.offerEt, "field 'offerEt'", FontEditText.class);
    view = Utils.findRequiredView(source, R.id.sendOffer, "field 'sendOffer' and method 'onClick'");
    target.sendOffer = Utils.castView(view, R.id.sendOffer, "field 'sendOffer'", FontButton.class);
    sendOfferView = view;
    // ButterKnife's debouncing listener ignores a tap that comes right after another, so a fast
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderNotificationFragment target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offerDetailsTv = null;
    target.placeDistanceTv = null;
    target.customerDistanceTv = null;
    target.offerEt = null;
    target.sendOffer = null;

    sendOfferView.setOnClickListener(null);
    sendOfferView = null;
  }
}
