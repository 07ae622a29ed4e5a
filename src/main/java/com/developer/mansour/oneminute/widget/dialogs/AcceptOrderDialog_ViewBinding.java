/*
 * Wires AcceptOrderDialog to its inflated layout. The constructor looks up each annotated view by
 * id, stores it in the fragment's fields, and sets click listeners on both buttons that forward to
 * target.onClick. unbind reverses this by nulling the fields and removing the listeners, and it
 * may be called only once.
 */
package com.developer.mansour.oneminute.widget.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class AcceptOrderDialog_ViewBinding implements Unbinder {
  private AcceptOrderDialog target;

  /**
   * These button references are kept only so that unbind can detach their listeners.
   */
  private View view2131296439;

  private View view2131296328;

  @UiThread
  public AcceptOrderDialog_ViewBinding(AcceptOrderDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type, and the message names the field.
    target.customerProfileIv = Utils.findRequiredViewAsType(source, R.id.driverProfileIv, "field 'customerProfileIv'", CircleImageView.class);
    target.driverNameTv = Utils.findRequiredViewAsType(source, R.id.driverNameTv, "field 'driverNameTv'", FontTextView.class);
    target.customerRating = Utils.findRequiredViewAsType(source, R.id.driverRating, "field 'customerRating'", RatingBar.class);
    view = Utils.findRequiredView(source, R.id.cancelOrderBtn, "field 'cancelOrderBtn' and method 'onClick'");
    target.cancelOrderBtn = Utils.castView(view, R.id.cancelOrderBtn, "field 'cancelOrderBtn'", FontButton.class);
    view2131296439 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on accept does not send
    // two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.acceptOrderBtn, "field 'acceptOrderBtn' and method 'onClick'");
    target.acceptOrderBtn = Utils.castView(view, R.id.acceptOrderBtn, "field 'acceptOrderBtn'", FontButton.class);
    view2131296328 = view;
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
    AcceptOrderDialog target = this.target;
    // A second unbind throws IllegalStateException, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customerProfileIv = null;
    target.driverNameTv = null;
    target.customerRating = null;
    target.cancelOrderBtn = null;
    target.acceptOrderBtn = null;

    view2131296439.setOnClickListener(null);
    view2131296439 = null;
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
  }
}
