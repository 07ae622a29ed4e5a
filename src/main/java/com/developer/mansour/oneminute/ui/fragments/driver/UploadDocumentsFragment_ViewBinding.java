/*
 * Binds UploadDocumentsFragment to its inflated layout. The constructor finds each view by id,
 * stores it in the fragment's field, and attaches a debounced click listener to the four slots and
 * the Save button so that each forwards to onViewClicked. unbind reverses this, and it can run
 * only once per binding.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;

public class UploadDocumentsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private UploadDocumentsFragment target;

  /**
   * The five clickable views are kept here so unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View view2131296664;

  private View view2131296660;

  private View view2131296662;

  private View view2131296656;

  private View view2131296418;

  @UiThread
  public UploadDocumentsFragment_ViewBinding(final UploadDocumentsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time when the id is missing from the layout, and castView
    // fails when the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.img_profile, "field 'img_profile' and method 'onViewClicked'");
    target.img_profile = Utils.castView(view, R.id.img_profile, "field 'img_profile'", ImageView.class);
    view2131296664 = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until the main thread
    // re-enables clicks after this one, so a double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_driving, "field 'img_driving' and method 'onViewClicked'");
    target.img_driving = Utils.castView(view, R.id.img_driving, "field 'img_driving'", ImageView.class);
    view2131296660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_idcard, "field 'img_idcard' and method 'onViewClicked'");
    target.img_idcard = Utils.castView(view, R.id.img_idcard, "field 'img_idcard'", ImageView.class);
    view2131296662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_carPicture, "field 'img_carpicture' and method 'onViewClicked'");
    target.img_carpicture = Utils.castView(view, R.id.img_carPicture, "field 'img_carpicture'", ImageView.class);
    view2131296656 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The plus icons get fields only, with no listener.
    target.img_profileplus = Utils.findRequiredViewAsType(source, R.id.img_profileplus, "field 'img_profileplus'", ImageView.class);
    target.img_driving_plus = Utils.findRequiredViewAsType(source, R.id.img_driving_plus, "field 'img_driving_plus'", ImageView.class);
    target.img_idcard_plus = Utils.findRequiredViewAsType(source, R.id.img_idcard_plus, "field 'img_idcard_plus'", ImageView.class);
    target.img_carPicture_plus = Utils.findRequiredViewAsType(source, R.id.img_carPicture_plus, "field 'img_carPicture_plus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onViewClicked'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadDocumentsFragment target = this.target;
    // A second unbind throws; the fragment calls it once in each onDestroyView, matching one bind
    // per onCreateView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding views of a destroyed layout.
    target.img_profile = null;
    target.img_driving = null;
    target.img_idcard = null;
    target.img_carpicture = null;
    target.img_profileplus = null;
    target.img_driving_plus = null;
    target.img_idcard_plus = null;
    target.img_carPicture_plus = null;
    target.btn_save = null;

    // Each listener is removed before its reference is dropped, since afterwards the view can no
    // longer be reached from here.
    view2131296664.setOnClickListener(null);
    view2131296664 = null;
    view2131296660.setOnClickListener(null);
    view2131296660 = null;
    view2131296662.setOnClickListener(null);
    view2131296662 = null;
    view2131296656.setOnClickListener(null);
    view2131296656 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
  }
}
