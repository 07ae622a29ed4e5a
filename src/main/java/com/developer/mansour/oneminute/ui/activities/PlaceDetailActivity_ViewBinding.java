/*
 * Connects a PlaceDetailActivity's view fields to the views with matching ids under a source view,
 * and sends clicks on makeOrderBtn to the activity's onClick through a debouncing listener. The
 * one-argument constructor uses the window's decor view as the source. unbind sets the fields back
 * to null and removes the click listener. A second call to unbind throws.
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
import com.developer.mansour.oneminute.widget.FontTextView;

public class PlaceDetailActivity_ViewBinding implements Unbinder {
  private PlaceDetailActivity target;

  /**
   * Keeps the order button so unbind can remove the click listener it set.
   */
  private View view2131296707;

  @UiThread
  public PlaceDetailActivity_ViewBinding(PlaceDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaceDetailActivity_ViewBinding(final PlaceDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing or the
    // view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.placeNameTv = Utils.findRequiredViewAsType(source, R.id.placeNameTv, "field 'placeNameTv'", FontTextView.class);
    target.placeAddressTv = Utils.findRequiredViewAsType(source, R.id.placeAddressTv, "field 'placeAddressTv'", FontTextView.class);
    target.placeDistanceTv = Utils.findRequiredViewAsType(source, R.id.placeDistanceTv, "field 'placeDistanceTv'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.makeOrderBtn, "field 'makeOrderBtn' and method 'onClick'");
    target.makeOrderBtn = Utils.castView(view, R.id.makeOrderBtn, "field 'makeOrderBtn'", FontButton.class);
    view2131296707 = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one burst of taps reaches onClick
    // once.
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
    PlaceDetailActivity target = this.target;
    // target being null means unbind already ran, so a second call fails with
    // IllegalStateException instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.placeNameTv = null;
    target.placeAddressTv = null;
    target.placeDistanceTv = null;
    target.makeOrderBtn = null;

    view2131296707.setOnClickListener(null);
    view2131296707 = null;
  }
}
