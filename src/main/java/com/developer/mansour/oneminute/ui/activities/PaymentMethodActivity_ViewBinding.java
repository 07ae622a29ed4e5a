/*
 * Implements the view binding for PaymentMethodActivity. The constructor fills the activity's
 * toolbar and three option fields from the layout, and gives each option a debouncing click
 * listener that calls the activity's onClick. unbind clears those fields, detaches the listeners
 * and forgets the activity; it throws IllegalStateException if called a second time.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;

public class PaymentMethodActivity_ViewBinding implements Unbinder {
  private PaymentMethodActivity target;

  private View visaBtnView;

  private View bankTransferBtnView;

  private View addCouponBtnView;

  @UiThread
  public PaymentMethodActivity_ViewBinding(PaymentMethodActivity target) {
    // Uses the decor view, so it must run after setContentView; a lookup before then throws for
    // R.id.toolbar, the first required view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentMethodActivity_ViewBinding(final PaymentMethodActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each option view is kept in a field of this class as well as in the activity's field, so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.visaBtn, "field 'visaBtn' and method 'onClick'");
    target.visaBtn = Utils.castView(view, R.id.visaBtn, "field 'visaBtn'", FontTextView.class);
    visaBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bankTransferBtn, "field 'bankTransferBtn' and method 'onClick'");
    target.bankTransferBtn = Utils.castView(view, R.id.bankTransferBtn, "field 'bankTransferBtn'", FontTextView.class);
    bankTransferBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.addCouponBtn, "field 'addCouponBtn' and method 'onClick'");
    target.addCouponBtn = Utils.castView(view, R.id.addCouponBtn, "field 'addCouponBtn'", FontTextView.class);
    addCouponBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears the activity's fields first and then each listener, so the views no longer hold the
    // anonymous listeners that capture the activity.
    PaymentMethodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.visaBtn = null;
    target.bankTransferBtn = null;
    target.addCouponBtn = null;

    visaBtnView.setOnClickListener(null);
    visaBtnView = null;
    bankTransferBtnView.setOnClickListener(null);
    bankTransferBtnView = null;
    addCouponBtnView.setOnClickListener(null);
    addCouponBtnView = null;
  }
}
