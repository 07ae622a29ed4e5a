/*
 * Fills YourDriverActivity's seven view fields from a source view, each found by id and checked
 * against its declared type, and routes clicks on the view-order button to the activity's
 * no-argument onClick. The button view is also kept in a field of its own. unbind clears the
 * fields, then detaches the listener through that kept view, and fails if called a second time.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class YourDriverActivity_ViewBinding implements Unbinder {
  /**
   * target stays non-null from construction until unbind, which uses null to mark the bindings as
   * cleared.
   */
  private YourDriverActivity target;

  private View view2131297099;

  @UiThread
  public YourDriverActivity_ViewBinding(YourDriverActivity target) {
    // The window's decor view is used as the search root; it covers the whole layout once
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YourDriverActivity_ViewBinding(final YourDriverActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and the quoted text names the field in that error.
    target.toolbarLogoIv = Utils.findRequiredViewAsType(source, R.id.toolbarLogoIv, "field 'toolbarLogoIv'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.driverProfileIv = Utils.findRequiredViewAsType(source, R.id.driverProfileIv, "field 'driverProfileIv'", CircleImageView.class);
    target.driverNameTv = Utils.findRequiredViewAsType(source, R.id.driverNameTv, "field 'driverNameTv'", FontTextView.class);
    target.driverRating = Utils.findRequiredViewAsType(source, R.id.driverRating, "field 'driverRating'", RatingBar.class);
    // One lookup serves both the field and the listener; castView then checks that the view is a
    // FontButton.
    view = Utils.findRequiredView(source, R.id.viewOrderBtn, "field 'viewOrderBtn' and method 'onClick'");
    target.viewOrderBtn = Utils.castView(view, R.id.viewOrderBtn, "field 'viewOrderBtn'", FontButton.class);
    view2131297099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the activity's handler takes no argument.
        target.onClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressRl, "field 'progressBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YourDriverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLogoIv = null;
    target.toolbar = null;
    target.driverProfileIv = null;
    target.driverNameTv = null;
    target.driverRating = null;
    target.viewOrderBtn = null;
    target.progressBar = null;

    // The listener is detached through the kept view, because target.viewOrderBtn was already
    // cleared above.
    view2131297099.setOnClickListener(null);
    view2131297099 = null;
  }
}
