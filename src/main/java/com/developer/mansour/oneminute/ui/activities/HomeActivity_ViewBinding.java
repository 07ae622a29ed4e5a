/*
 * Binds HomeActivity's navigation views: it finds eight views by id, stores them in the activity's
 * fields and wires five of them to the activity's single onClick handler. The five clickable views
 * are also kept here so unbind can detach their listeners later. unbind clears the activity's
 * fields, removes each listener, forgets the views, and throws if called twice.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * view2131296644 holds homeOption; the next four fields hold termsTv, ordersOption,
   * notificationOption and profileOption, in that order.
   */
  private View view2131296644;

  private View view2131296967;

  private View view2131296790;

  private View view2131296753;

  private View view2131296835;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Binds against the decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // The id must exist in the layout; the message names both the field and onClick for the error
    // raised if it is missing.
    view = Utils.findRequiredView(source, R.id.homeOption, "field 'homeOption' and method 'onClick'");
    target.homeOption = Utils.castView(view, R.id.homeOption, "field 'homeOption'", FontTextView.class);
    view2131296644 = view;
    // Each listener passes the clicked view to the same target.onClick, so one method serves every
    // option.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // versionTv gets no listener and is only stored.
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.versionTv, "field 'versionTv'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.termsTv, "field 'termsTv' and method 'onClick'");
    target.termsTv = Utils.castView(view, R.id.termsTv, "field 'termsTv'", FontTextView.class);
    view2131296967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ordersOption, "field 'ordersOption' and method 'onClick'");
    target.ordersOption = Utils.castView(view, R.id.ordersOption, "field 'ordersOption'", FontTextView.class);
    view2131296790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notificationOption, "field 'notificationOption' and method 'onClick'");
    target.notificationOption = Utils.castView(view, R.id.notificationOption, "field 'notificationOption'", FontTextView.class);
    view2131296753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // notificationBadge is bound for display only, without a click handler.
    target.notificationBadge = Utils.findRequiredViewAsType(source, R.id.notificationBadge, "field 'notificationBadge'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.profileOption, "field 'profileOption' and method 'onClick'");
    target.profileOption = Utils.castView(view, R.id.profileOption, "field 'profileOption'", FontTextView.class);
    view2131296835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout container is stored as a field with no listener.
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottomBarLayout, "field 'bottomBarLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // target is cleared first, so a repeated unbind throws instead of nulling twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeOption = null;
    target.versionTv = null;
    target.termsTv = null;
    target.ordersOption = null;
    target.notificationOption = null;
    target.notificationBadge = null;
    target.profileOption = null;
    target.bottomBarLayout = null;

    // The views are removed from their listeners through the copies kept here, since the
    // activity's fields are already null.
    view2131296644.setOnClickListener(null);
    view2131296644 = null;
    view2131296967.setOnClickListener(null);
    view2131296967 = null;
    view2131296790.setOnClickListener(null);
    view2131296790 = null;
    view2131296753.setOnClickListener(null);
    view2131296753 = null;
    view2131296835.setOnClickListener(null);
    view2131296835 = null;
  }
}
