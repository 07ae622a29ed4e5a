/*
 * Connects a DeliveryFragment to its two tab labels, the two indicator views under them and the
 * empty-list label found under a root view. Taps on either tab are sent to the fragment's single
 * onClick(View). The constructor fills the fragment's fields and keeps each clickable view so
 * unbind can detach its listener. unbind may run only once, and afterwards all five fields are
 * null.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;

public class DeliveryFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private DeliveryFragment target;

  /**
   * Kept only so unbind can clear this tab's listener; the next field does the same for the other
   * tab.
   */
  private View view2131296812;

  private View view2131296266;

  @UiThread
  public DeliveryFragment_ViewBinding(final DeliveryFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, and the description string names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.pendingDeliveryTv, "field 'pendingDeliveryTv' and method 'onClick'");
    target.pendingDeliveryTv = Utils.castView(view, R.id.pendingDeliveryTv, "field 'pendingDeliveryTv'", FontTextView.class);
    view2131296812 = view;
    // The debouncing listener ignores taps that arrive before it re-enables itself, so a fast
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.CompletedDeliveryTv, "field 'CompletedDeliveryTv' and method 'onClick'");
    target.CompletedDeliveryTv = Utils.castView(view, R.id.CompletedDeliveryTv, "field 'CompletedDeliveryTv'", FontTextView.class);
    view2131296266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The indicators are bound as plain View with no cast. noDeliveryTv is looked up with a type
    // check but gets no listener, so unbind only nulls these fields.
    target.leftIndicator = Utils.findRequiredView(source, R.id.leftIndicator, "field 'leftIndicator'");
    target.rightIndicator = Utils.findRequiredView(source, R.id.rightIndicator, "field 'rightIndicator'");
    target.noDeliveryTv = Utils.findRequiredViewAsType(source, R.id.noDeliveryTv, "field 'noDeliveryTv'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryFragment target = this.target;
    // A second unbind call fails here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pendingDeliveryTv = null;
    target.CompletedDeliveryTv = null;
    target.leftIndicator = null;
    target.rightIndicator = null;
    target.noDeliveryTv = null;

    // Removing the listeners drops the views' references to the anonymous listeners, each of which
    // captures the fragment.
    view2131296812.setOnClickListener(null);
    view2131296812 = null;
    view2131296266.setOnClickListener(null);
    view2131296266 = null;
  }
}
