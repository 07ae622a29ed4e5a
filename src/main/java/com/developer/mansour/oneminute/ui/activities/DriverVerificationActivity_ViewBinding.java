/*
 * Looks up the three annotated views of DriverVerificationActivity by id and type and stores them
 * in the activity; unbind nulls them again. No click listeners are attached, so unbind only clears
 * fields and refuses a second call.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;

public class DriverVerificationActivity_ViewBinding implements Unbinder {
  private DriverVerificationActivity target;

  @UiThread
  public DriverVerificationActivity_ViewBinding(DriverVerificationActivity target) {
    // The decor view is the search root, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverVerificationActivity_ViewBinding(DriverVerificationActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is of another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.verificationContainer = Utils.findRequiredViewAsType(source, R.id.verificationContainer, "field 'verificationContainer'", FrameLayout.class);
    target.stepNoTv = Utils.findRequiredViewAsType(source, R.id.stepNoTv, "field 'stepNoTv'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverVerificationActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.verificationContainer = null;
    target.stepNoTv = null;
  }
}
