/*
 * Fills SearchPlaceActivity's annotated view fields by finding each view by id under a root view,
 * and routes searchBtn clicks to the activity's onClick. The one-argument constructor uses the
 * window's decor view as that root. The description strings name the field, and the method where
 * one applies, for the error raised when an id is not found. unbind clears every field and the
 * click listener, and can run only once per binding.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontEditText;

public class SearchPlaceActivity_ViewBinding implements Unbinder {
  private SearchPlaceActivity target;

  /**
   * The button view is kept so unbind can remove its click listener.
   */
  private View searchBtnView;

  @UiThread
  public SearchPlaceActivity_ViewBinding(SearchPlaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchPlaceActivity_ViewBinding(final SearchPlaceActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", FontEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.nearByList, "field 'recyclerView'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressBar.class);
    target.activityNearByPlace = Utils.findRequiredViewAsType(source, R.id.activity_near_by_place, "field 'activityNearByPlace'", LinearLayout.class);
    // The button is found once as a plain View and then cast, because the same view also gets the
    // click listener below.
    view = Utils.findRequiredView(source, R.id.searchBtn, "field 'searchBtn' and method 'onClick'");
    target.searchBtn = Utils.castView(view, R.id.searchBtn, "field 'searchBtn'", ImageView.class);
    searchBtnView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so one tap triggers one
    // search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPlaceActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchEt = null;
    target.recyclerView = null;
    target.loader = null;
    target.activityNearByPlace = null;
    target.searchBtn = null;

    // Removing the listener drops the button's reference to the activity through the click
    // handler.
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
  }
}
