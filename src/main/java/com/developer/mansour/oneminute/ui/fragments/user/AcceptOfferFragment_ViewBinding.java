/*
 * Connects AcceptOfferFragment's annotated view fields and its click handler to the views of its
 * inflated layout. The constructor looks up each view by id in the source view and stores it in
 * the fragment's field, throwing if the view is missing or of another type. It routes clicks on
 * the accept and next buttons to the fragment's onClick through debouncing listeners. unbind
 * reverses this once by clearing the fragment's fields and the button listeners, and a second call
 * throws.
 */
package com.developer.mansour.oneminute.ui.fragments.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;

public class AcceptOfferFragment_ViewBinding implements Unbinder {
  private AcceptOfferFragment target;

  /**
   * These views are kept so unbind can remove their click listeners after the fragment's own
   * fields have been cleared.
   */
  private View acceptOfferBtnView;
  private View nextOfferBtnView;

  @UiThread
  public AcceptOfferFragment_ViewBinding(final AcceptOfferFragment target, View source) {
    this.target = target;

    View view;
    target.orderDetailTv = Utils.findRequiredViewAsType(source, R.id.orderDetailTv, "field 'orderDetailTv'", FontTextView.class);
    target.offerMsgTv = Utils.findRequiredViewAsType(source, R.id.offerMsgTv, "field 'offerMsgTv'", FontTextView.class);
    target.driverNameTv = Utils.findRequiredViewAsType(source, R.id.driverNameTv, "field 'driverNameTv'", FontTextView.class);
    target.driverRatingBar = Utils.findRequiredViewAsType(source, R.id.driverRating, "field 'driverRatingBar'", RatingBar.class);
    view = Utils.findRequiredView(source, R.id.acceptOfferBtn, "field 'acceptOfferBtn' and method 'onClick'");
    target.acceptOfferBtn = Utils.castView(view, R.id.acceptOfferBtn, "field 'acceptOfferBtn'", FontButton.class);
    acceptOfferBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // the main thread moves on, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextOfferBtn, "field 'nextOfferBtn' and method 'onClick'");
    target.nextOfferBtn = Utils.castView(view, R.id.nextOfferBtn, "field 'nextOfferBtn'", FontButton.class);
    nextOfferBtnView = view;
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
    AcceptOfferFragment target = this.target;
    // target is read and cleared first, so a second unbind fails with IllegalStateException
    // instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderDetailTv = null;
    target.offerMsgTv = null;
    target.driverNameTv = null;
    target.driverRatingBar = null;
    target.acceptOfferBtn = null;
    target.nextOfferBtn = null;

    acceptOfferBtnView.setOnClickListener(null);
    acceptOfferBtnView = null;
    nextOfferBtnView.setOnClickListener(null);
    nextOfferBtnView = null;
  }
}
