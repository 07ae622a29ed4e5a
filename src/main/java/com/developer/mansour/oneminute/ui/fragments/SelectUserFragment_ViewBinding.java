/*
 * Connects a SelectUserFragment to its customer, driver and shop-owner text views found under a
 * root view, and sends taps on all three to the fragment's single onClick(View), which must tell
 * them apart by id. The constructor fills the fragment's fields and keeps each view so unbind can
 * later detach its listener. unbind may run only once, and afterwards the fragment's three fields
 * are null.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;

public class SelectUserFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private SelectUserFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the next two view fields serve the
   * same purpose for the other views.
   */
  private View view2131296523;

  private View view2131296576;

  private View view2131296924;

  @UiThread
  public SelectUserFragment_ViewBinding(final SelectUserFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, and the description string names the field and method in
    // that error. The same local view variable is reused for all three lookups.
    view = Utils.findRequiredView(source, R.id.customerTv, "field 'customerTv' and method 'onClick'");
    target.customerTv = Utils.castView(view, R.id.customerTv, "field 'customerTv'", FontTextView.class);
    view2131296523 = view;
    // The debouncing listener ignores taps that arrive before it re-enables itself, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.driverTv, "field 'driverTv' and method 'onClick'");
    target.driverTv = Utils.castView(view, R.id.driverTv, "field 'driverTv'", FontTextView.class);
    view2131296576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shopOwnerTv, "field 'shopOwnerTv' and method 'onClick'");
    target.shopOwnerTv = Utils.castView(view, R.id.shopOwnerTv, "field 'shopOwnerTv'", FontTextView.class);
    view2131296924 = view;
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
    SelectUserFragment target = this.target;
    // A second unbind call fails here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customerTv = null;
    target.driverTv = null;
    target.shopOwnerTv = null;

    // Clearing the listeners means the views no longer hold the anonymous listeners, each of which
    // captures the fragment.
    view2131296523.setOnClickListener(null);
    view2131296523 = null;
    view2131296576.setOnClickListener(null);
    view2131296576 = null;
    view2131296924.setOnClickListener(null);
    view2131296924 = null;
  }
}
