/*
 * Binds AnnouncementDialog's four view fields to the views with matching ids in a given root view.
 * unbind clears them again. Each lookup is required, so a missing view or one of the wrong type
 * fails at binding time rather than on later use.
 */
package com.developer.mansour.oneminute.widget.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;

public class AnnouncementDialog_ViewBinding implements Unbinder {
  private AnnouncementDialog target;

  @UiThread
  public AnnouncementDialog_ViewBinding(AnnouncementDialog target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field description in its message, if the id is absent
    // from source or the view is not of the given class.
    target.announcementTv = Utils.findRequiredViewAsType(source, R.id.announcementTv, "field 'announcementTv'", FontTextView.class);
    target.announcementMsgTv = Utils.findRequiredViewAsType(source, R.id.announcementMsgTv, "field 'announcementMsgTv'", FontTextView.class);
    target.announcementIv = Utils.findRequiredViewAsType(source, R.id.announcementIv, "field 'announcementIv'", ImageView.class);
    target.okayBtn = Utils.findRequiredViewAsType(source, R.id.okayBtn, "field 'okayBtn'", FontButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnouncementDialog target = this.target;
    // Unbinding is allowed only once. Because target is nulled right after this check, a second
    // call throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.announcementTv = null;
    target.announcementMsgTv = null;
    target.announcementIv = null;
    target.okayBtn = null;
  }
}
