/*
 * Links PackageSelectFragment's annotated fields to views in an inflated layout, sends register
 * button clicks to its onClick, and removes those links on unbind. The constructor looks up each
 * view by id and fails at once if a view is missing or has the wrong type. unbind sets the fields
 * to null, removes the click listener, and may be called only once.
 */
package com.developer.mansour.oneminute.ui.fragments.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;

public class PackageSelectFragment_ViewBinding implements Unbinder {
  private PackageSelectFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same button.
   */
  private View registerView;

  @UiThread
  public PackageSelectFragment_ViewBinding(final PackageSelectFragment target, View source) {
    this.target = target;

    View view;
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", FontEditText.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", FontEditText.class);
    view = Utils.findRequiredView(source, R.id.registerBtn, "field 'registerBtn' and method 'onClick'");
    target.registerBtn = Utils.castView(view, R.id.registerBtn, "field 'registerBtn'", FontButton.class);
    registerView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap calls onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.mobileNumberEt = Utils.findRequiredViewAsType(source, R.id.mobileNumberEt, "field 'mobileNumberEt'", FontEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PackageSelectFragment target = this.target;
    // A second call throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.emailEt = null;
    target.registerBtn = null;
    target.mobileNumberEt = null;

    registerView.setOnClickListener(null);
    registerView = null;
  }
}
