/*
 * Binds PasswordFragment's four annotated view fields to views in the inflated layout, and clears
 * them again. The constructor looks up each id in the source view, and unbind sets the fields to
 * null. A second unbind throws, because target is cleared on the first call.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;

public class PasswordFragment_ViewBinding implements Unbinder {
  private PasswordFragment target;

  @UiThread
  public PasswordFragment_ViewBinding(PasswordFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view is not of the given class, and the quoted
    // field name appears in that error.
    target.nextbtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextbtn'", FloatingActionButton.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", FontEditText.class);
    target.tv_register = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tv_register'", FontTextView.class);
    target.tv_forgotPass = Utils.findRequiredViewAsType(source, R.id.tv_forgotpass, "field 'tv_forgotPass'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordFragment target = this.target;
    // target doubles as the bound flag: null means the bindings are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextbtn = null;
    target.passwordEt = null;
    target.tv_register = null;
    target.tv_forgotPass = null;
  }
}
