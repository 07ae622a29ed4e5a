/*
 * Binds four views from the fragment's layout into fields of a CategoryFragment and later clears
 * them. The constructor looks each view up by id through ButterKnife's Utils helper, which demands
 * that the view exists with the given type. unbind then nulls those fields and the stored target.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    target.categoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.categoryRecyclerView, "field 'categoryRecyclerView'", RecyclerView.class);
    target.swipeToRefreshCategory = Utils.findRequiredViewAsType(source, R.id.swipeToRefreshCategory, "field 'swipeToRefreshCategory'", SwipeRefreshLayout.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressBar.class);
    target.comingSoonTv = Utils.findRequiredViewAsType(source, R.id.comingSoonTv, "field 'comingSoonTv'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // A null target means unbind already ran, so a second call throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryRecyclerView = null;
    target.swipeToRefreshCategory = null;
    target.loader = null;
    target.comingSoonTv = null;
  }
}
