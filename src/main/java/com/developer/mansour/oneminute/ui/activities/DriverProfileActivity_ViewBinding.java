/*
 * Connects DriverProfileActivity's annotated fields to the views of its layout and routes clicks
 * on its two buttons to the activity's onClick. The constructor looks each view up by id, checks
 * its type, stores it in the activity and keeps the two clickable views in its own fields. unbind
 * reverses this once: it clears the activity's fields, detaches both listeners and throws if
 * called a second time.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DriverProfileActivity_ViewBinding implements Unbinder {
  private DriverProfileActivity target;

  /**
   * Keeps the orderNowBtn view so unbind can still reach it to remove its listener after the
   * activity's field is cleared.
   */
  private View view2131296784;

  /**
   * Keeps the favBtn view for the same reason.
   */
  private View view2131296617;

  @UiThread
  public DriverProfileActivity_ViewBinding(DriverProfileActivity target) {
    // The search root is the window's decor view, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverProfileActivity_ViewBinding(final DriverProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.driverProfileIv = Utils.findRequiredViewAsType(source, R.id.driverProfileIv, "field 'driverProfileIv'", CircleImageView.class);
    target.driverNameTv = Utils.findRequiredViewAsType(source, R.id.driverNameTv, "field 'driverNameTv'", FontTextView.class);
    target.verifiedIv = Utils.findRequiredViewAsType(source, R.id.verifiedIv, "field 'verifiedIv'", ImageView.class);
    target.driverCityTv = Utils.findRequiredViewAsType(source, R.id.driverCityTv, "field 'driverCityTv'", FontTextView.class);
    target.driverAgeTv = Utils.findRequiredViewAsType(source, R.id.driverAgeTv, "field 'driverAgeTv'", FontTextView.class);
    target.driverRating = Utils.findRequiredViewAsType(source, R.id.driverRating, "field 'driverRating'", RatingBar.class);
    // Clickable views are found and cast in two steps so the same view object can also be stored
    // for unbind.
    view = Utils.findRequiredView(source, R.id.orderNowBtn, "field 'orderNowBtn' and method 'onClick'");
    target.orderNowBtn = Utils.castView(view, R.id.orderNowBtn, "field 'orderNowBtn'", FontButton.class);
    view2131296784 = view;
    // DebouncingOnClickListener drops further clicks until the main thread runs a re-enable step
    // it posts, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.favBtn, "field 'favBtn' and method 'onClick'");
    target.favBtn = Utils.castView(view, R.id.favBtn, "field 'favBtn'", FontButton.class);
    view2131296617 = view;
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
    DriverProfileActivity target = this.target;
    // target is nulled first so a second unbind fails at once instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.driverProfileIv = null;
    target.driverNameTv = null;
    target.verifiedIv = null;
    target.driverCityTv = null;
    target.driverAgeTv = null;
    target.driverRating = null;
    target.orderNowBtn = null;
    target.favBtn = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener objects.
    view2131296784.setOnClickListener(null);
    view2131296784 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
  }
}
