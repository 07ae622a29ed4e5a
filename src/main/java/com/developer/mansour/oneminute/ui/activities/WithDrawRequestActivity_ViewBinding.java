/*
 * Connects WithDrawRequestActivity to its layout. The constructor finds each view in a source
 * view, casts it to the field's type and stores it in the activity, then routes clicks on the
 * withdraw button to the activity's onClick. unbind undoes all of this and may run only once.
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
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;

public class WithDrawRequestActivity_ViewBinding implements Unbinder {
  private WithDrawRequestActivity target;

  /**
   * view2131296421 keeps the button view itself, so unbind can remove its listener after the
   * activity's field has been cleared.
   */
  private View view2131296421;

  @UiThread
  public WithDrawRequestActivity_ViewBinding(WithDrawRequestActivity target) {
    // With only the activity given, views are searched from its window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithDrawRequestActivity_ViewBinding(final WithDrawRequestActivity target, View source) {
    this.target = target;

    View view;
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", FontTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_withdraw_request, "field 'btn_withdraw_request' and method 'onClick'");
    target.btn_withdraw_request = Utils.castView(view, R.id.btn_withdraw_request, "field 'btn_withdraw_request'", FontButton.class);
    view2131296421 = view;
    // DebouncingOnClickListener hands the click to doClick, and several quick taps in a row reach
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edt_balance = Utils.findRequiredViewAsType(source, R.id.balanceEt, "field 'edt_balance'", FontEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithDrawRequestActivity target = this.target;
    // target becomes null on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_balance = null;
    target.toolbar = null;
    target.btn_withdraw_request = null;
    target.edt_balance = null;

    view2131296421.setOnClickListener(null);
    view2131296421 = null;
  }
}
