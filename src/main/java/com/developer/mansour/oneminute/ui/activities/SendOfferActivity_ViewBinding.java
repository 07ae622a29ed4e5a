/*
 * Connects SendOfferActivity's annotated fields to the views in its layout and sends taps on the
 * sendOffer button to its onClick. unbind undoes both, dropping the view references and the click
 * listener.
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
import com.google.android.gms.maps.MapView;

public class SendOfferActivity_ViewBinding implements Unbinder {
  private SendOfferActivity target;

  /**
   * Keeps the sendOffer view so that unbind can remove its click listener.
   */
  private View view2131296921;

  @UiThread
  public SendOfferActivity_ViewBinding(SendOfferActivity target) {
    // Searches the window's decor view, which contains the activity's entire layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendOfferActivity_ViewBinding(final SendOfferActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup finds a view by id and casts it to the field's type. The string names the field
    // in the error raised when the view is missing or has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.offerDetailsTv = Utils.findRequiredViewAsType(source, R.id.offerDetailsTv, "field 'offerDetailsTv'", FontTextView.class);
    target.locationMapView = Utils.findRequiredViewAsType(source, R.id.locationMapView, "field 'locationMapView'", MapView.class);
    target.placeDistanceTv = Utils.findRequiredViewAsType(source, R.id.placeDistanceTv, "field 'placeDistanceTv'", FontTextView.class);
    target.customerDistanceTv = Utils.findRequiredViewAsType(source, R.id.customerDistanceTv, "field 'customerDistanceTv'", FontTextView.class);
    target.offerEt = Utils.findRequiredViewAsType(source, R.id.offerEt, "field 'offerEt'", FontEditText.class);
    // A single lookup serves both the field and the click handler, so its description names both.
    view = Utils.findRequiredView(source, R.id.sendOffer, "field 'sendOffer' and method 'onClick'");
    target.sendOffer = Utils.castView(view, R.id.sendOffer, "field 'sendOffer'", FontButton.class);
    view2131296921 = view;
    // The debouncing listener ignores a second tap that arrives right after the first, so a quick
    // double tap reaches onClick only once.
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
    SendOfferActivity target = this.target;
    // The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field so the activity no longer holds any of these views.
    target.toolbar = null;
    target.offerDetailsTv = null;
    target.locationMapView = null;
    target.placeDistanceTv = null;
    target.customerDistanceTv = null;
    target.offerEt = null;
    target.sendOffer = null;

    view2131296921.setOnClickListener(null);
    view2131296921 = null;
  }
}
