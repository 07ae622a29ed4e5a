/*
 * Connects MakeOrderFragment's views in one pass. The constructor fills seven fields of target
 * from source and adds listeners to three of them. It keeps those three views privately so unbind
 * can detach the listeners after the fields are nulled. A binding serves one fragment view and may
 * be unbound once.
 */
package com.developer.mansour.oneminute.ui.fragments.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;

/**
 * Binds MakeOrderFragment's place labels, delivery fields and confirm button; the delivery
 * location, delivery time and confirm views send their clicks to target.onClick.
 */
public class MakeOrderFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value means the binding was already
   * released.
   */
  private MakeOrderFragment target;

  /**
   * Each of these three fields holds a view that has a listener, so unbind can reach it after the
   * fragment's own fields are nulled.
   */
  private View view2131296530;

  private View view2131296532;

  private View view2131296451;

  /**
   * Needs the inflated layout in source. Any missing id throws, with the field name in the
   * message.
   */
  @UiThread
  public MakeOrderFragment_ViewBinding(final MakeOrderFragment target, View source) {
    this.target = target;

    View view;
    // The three place labels are display-only, so each is looked up and cast in one step with no
    // listener.
    target.placeNameTv = Utils.findRequiredViewAsType(source, R.id.placeNameTv, "field 'placeNameTv'", FontTextView.class);
    target.placeAddressTv = Utils.findRequiredViewAsType(source, R.id.placeAddressTv, "field 'placeAddressTv'", FontTextView.class);
    target.placeDistanceTv = Utils.findRequiredViewAsType(source, R.id.placeDistanceTv, "field 'placeDistanceTv'", FontTextView.class);
    // Delivery location and delivery time are text views that act as buttons. Taps are debounced
    // and forwarded to the fragment's single onClick, which must switch on the view's id.
    view = Utils.findRequiredView(source, R.id.deliveryLocationTv, "field 'deliveryLocationTv' and method 'onClick'");
    target.deliveryLocationTv = Utils.castView(view, R.id.deliveryLocationTv, "field 'deliveryLocationTv'", FontTextView.class);
    view2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deliveryTimeTv, "field 'deliveryTimeTv' and method 'onClick'");
    target.deliveryTimeTv = Utils.castView(view, R.id.deliveryTimeTv, "field 'deliveryTimeTv'", FontTextView.class);
    view2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The details field is read by the fragment itself and gets no listener here.
    target.orderDetailsEt = Utils.findRequiredViewAsType(source, R.id.orderDetailsEt, "field 'orderDetailsEt'", FontEditText.class);
    // The confirm button goes through the same onClick as the two delivery views.
    view = Utils.findRequiredView(source, R.id.confirmOrderBtn, "field 'confirmOrderBtn' and method 'onClick'");
    target.confirmOrderBtn = Utils.castView(view, R.id.confirmOrderBtn, "field 'confirmOrderBtn'", FontButton.class);
    view2131296451 = view;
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
    MakeOrderFragment target = this.target;
    // Calling unbind twice throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seven fields are nulled so the fragment does not hold its old views.
    target.placeNameTv = null;
    target.placeAddressTv = null;
    target.placeDistanceTv = null;
    target.deliveryLocationTv = null;
    target.deliveryTimeTv = null;
    target.orderDetailsEt = null;
    target.confirmOrderBtn = null;

    // Removing the listeners releases the closures that capture target.
    view2131296530.setOnClickListener(null);
    view2131296530 = null;
    view2131296532.setOnClickListener(null);
    view2131296532 = null;
    view2131296451.setOnClickListener(null);
    view2131296451 = null;
  }
}
