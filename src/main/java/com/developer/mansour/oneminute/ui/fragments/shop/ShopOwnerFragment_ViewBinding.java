/*
 * Links ShopOwnerFragment's four annotated view fields to views in an inflated layout, and sets
 * them back to null on unbind. The constructor resolves each id and fails at once if a view is
 * missing or has the wrong type, so the layout must contain all four.
 */
package com.developer.mansour.oneminute.ui.fragments.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShopOwnerFragment_ViewBinding implements Unbinder {
  private ShopOwnerFragment target;

  @UiThread
  public ShopOwnerFragment_ViewBinding(ShopOwnerFragment target, View source) {
    this.target = target;

    target.noOrderRv = Utils.findRequiredViewAsType(source, R.id.noOrdersRv, "field 'noOrderRv'", RelativeLayout.class);
    target.ordersListRv = Utils.findRequiredViewAsType(source, R.id.ordersRv, "field 'ordersListRv'", RecyclerView.class);
    target.ordersCv = Utils.findRequiredViewAsType(source, R.id.orderCv, "field 'ordersCv'", CircleImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.orderLoader, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopOwnerFragment target = this.target;
    // A second unbind throws here instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any use of these fields sees null.
    target.noOrderRv = null;
    target.ordersListRv = null;
    target.ordersCv = null;
    target.progressBar = null;
  }
}
