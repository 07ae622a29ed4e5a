/*
 * Binds eWalletActivity's seven view fields from a source view and attaches a click listener to
 * each of five option views. Each listener calls the activity's onClick with the clicked view, so
 * the activity can switch on its id. Those five views are also kept in fields of their own. unbind
 * first clears the activity's fields, then removes the listeners through the kept views; a second
 * unbind throws.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;

public class eWalletActivity_ViewBinding implements Unbinder {
  /**
   * target stays non-null from construction until unbind, which sets it to null to mark the
   * bindings as cleared.
   */
  private eWalletActivity target;

  /**
   * view2131296372 keeps the add-card view, so its listener can be removed in unbind.
   */
  private View view2131296372;

  /**
   * view2131297023 keeps the voucher top-up view for the same purpose.
   */
  private View view2131297023;

  /**
   * view2131297022 keeps the credit-card top-up view.
   */
  private View view2131297022;

  /**
   * view2131297021 keeps the bank-transfer top-up view.
   */
  private View view2131297021;

  /**
   * view2131297109 keeps the withdraw view.
   */
  private View view2131297109;

  @UiThread
  public eWalletActivity_ViewBinding(eWalletActivity target) {
    // Views are searched from the activity window's decor view, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public eWalletActivity_ViewBinding(final eWalletActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A single lookup serves both the field and the listener; castView throws if the view is not a
    // LinearLayout, and the quoted text names the field in that error.
    view = Utils.findRequiredView(source, R.id.addCreditCard, "field 'addCreditCard' and method 'onClick'");
    target.addCreditCard = Utils.castView(view, R.id.addCreditCard, "field 'addCreditCard'", LinearLayout.class);
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view; eWalletActivity.onClick tells the five options apart by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topup_redeemVoucher, "field 'topup_redeemVoucher' and method 'onClick'");
    target.topup_redeemVoucher = Utils.castView(view, R.id.topup_redeemVoucher, "field 'topup_redeemVoucher'", LinearLayout.class);
    view2131297023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topup_creditCard, "field 'topup_creditCard' and method 'onClick'");
    target.topup_creditCard = Utils.castView(view, R.id.topup_creditCard, "field 'topup_creditCard'", LinearLayout.class);
    view2131297022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topup_bankTransfer, "field 'topup_bankTransfer' and method 'onClick'");
    target.topup_bankTransfer = Utils.castView(view, R.id.topup_bankTransfer, "field 'topup_bankTransfer'", LinearLayout.class);
    view2131297021 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_balance has no click handler, so it needs only a typed lookup and no kept view.
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.withdraw_request, "field 'withdraw_request' and method 'onClick'");
    target.withdraw_request = Utils.castView(view, R.id.withdraw_request, "field 'withdraw_request'", LinearLayout.class);
    view2131297109 = view;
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
    eWalletActivity target = this.target;
    // target is null after a first unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.addCreditCard = null;
    target.topup_redeemVoucher = null;
    target.topup_creditCard = null;
    target.topup_bankTransfer = null;
    target.tv_balance = null;
    target.withdraw_request = null;

    // The listeners are removed through the kept views, because the activity fields were already
    // cleared above.
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131297023.setOnClickListener(null);
    view2131297023 = null;
    view2131297022.setOnClickListener(null);
    view2131297022 = null;
    view2131297021.setOnClickListener(null);
    view2131297021 = null;
    view2131297109.setOnClickListener(null);
    view2131297109 = null;
  }
}
