/*
 * Looks up NearByFragment's nine view fields by id in the given layout and writes each one into
 * the fragment right away. unbind sets every field back to null and forgets the fragment. A second
 * unbind finds no target and throws IllegalStateException, so the owner must call it exactly once
 * per binding.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;

public class NearByFragment_ViewBinding implements Unbinder {
  private NearByFragment target;

  @UiThread
  public NearByFragment_ViewBinding(NearByFragment target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in the message, if the id is not in the
    // layout. Typed lookups also throw if the view has a different class.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.driverStatusLayout = Utils.findRequiredViewAsType(source, R.id.driverStatusLayout, "field 'driverStatusLayout'", LinearLayout.class);
    target.driverStatusTv = Utils.findRequiredViewAsType(source, R.id.driverStatusTv, "field 'driverStatusTv'", FontTextView.class);
    target.nearByNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.nearByNotificationSwitch, "field 'nearByNotificationSwitch'", SwitchCompat.class);
    target.driver_layout = Utils.findRequiredViewAsType(source, R.id.driver_layout, "field 'driver_layout'", LinearLayout.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'statusTv'", FontButton.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", FontTextView.class);
    // findRequiredView performs no class cast, so any view carrying this id is accepted here as a
    // plain View.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NearByFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target first is what makes the check above reject any later call.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.driverStatusLayout = null;
    target.driverStatusTv = null;
    target.nearByNotificationSwitch = null;
    target.driver_layout = null;
    target.statusTv = null;
    target.statusText = null;
    // After unbind, the fragment's view fields are all null, so code touching them must check or
    // run only while bound.
    target.progress = null;
  }
}
