/*
 * Connects RatingDailog to its layout: it looks up each annotated view in the source view, assigns
 * it to the matching field and routes clicks on the send button to the dialog's onClick. unbind
 * reverses this by clearing the fields and the button's listener, and it can run only once for
 * each instance.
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
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class RatingDailog_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the dialog's fields; it becomes null after the first unbind.
   */
  private RatingDailog target;

  /**
   * Holds the send button so that unbind can remove its click listener.
   */
  private View view2131296922;

  @UiThread
  public RatingDailog_ViewBinding(final RatingDailog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view has a different type; the
    // quoted text names the field in that error.
    target.driverNameTv = Utils.findRequiredViewAsType(source, R.id.NameTv, "field 'driverNameTv'", FontTextView.class);
    target.ratingMsgTv = Utils.findRequiredViewAsType(source, R.id.ratingMsgTv, "field 'ratingMsgTv'", FontTextView.class);
    target.driverRating = Utils.findRequiredViewAsType(source, R.id.driverRating, "field 'driverRating'", RatingBar.class);
    target.ratingCommentEt = Utils.findRequiredViewAsType(source, R.id.ratingCommentEt, "field 'ratingCommentEt'", FontEditText.class);
    // The button is looked up as a plain view first, because it serves both as a field and as the
    // click source.
    view = Utils.findRequiredView(source, R.id.sendRating, "field 'sendRating' and method 'onClick'");
    target.sendRating = Utils.castView(view, R.id.sendRating, "field 'sendRating'", FontButton.class);
    view2131296922 = view;
    // The debouncing listener ignores further clicks until it is re-enabled on the main thread, so
    // a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.profileIv = Utils.findRequiredViewAsType(source, R.id.profileIv, "field 'profileIv'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingDailog target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.driverNameTv = null;
    target.ratingMsgTv = null;
    target.driverRating = null;
    target.ratingCommentEt = null;
    target.sendRating = null;
    target.profileIv = null;

    // Removing the listener stops later clicks from calling into a dialog whose fields are already
    // null.
    view2131296922.setOnClickListener(null);
    view2131296922 = null;
  }
}
