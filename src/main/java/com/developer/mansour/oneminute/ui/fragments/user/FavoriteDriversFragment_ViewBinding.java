/*
 * Connects FavoriteDriversFragment's three annotated view fields to the views of its inflated
 * layout, throwing if an id is missing or of another type. unbind clears those fields once, and a
 * second call throws IllegalStateException. No click listeners are bound.
 */
package com.developer.mansour.oneminute.ui.fragments.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;

public class FavoriteDriversFragment_ViewBinding implements Unbinder {
  private FavoriteDriversFragment target;

  @UiThread
  public FavoriteDriversFragment_ViewBinding(FavoriteDriversFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.driverRecycler, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loader, "field 'progressBar'", ProgressBar.class);
    target.noDriverTv = Utils.findRequiredViewAsType(source, R.id.noOrderTv, "field 'noDriverTv'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteDriversFragment target = this.target;
    // target is cleared before the fields, which is how a repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.noDriverTv = null;
  }
}
