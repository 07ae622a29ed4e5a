/*
 * Connects MobileNumberFragment's five view fields to the views with the matching ids in the
 * inflated layout, and clears them again. The constructor does every lookup at once. unbind nulls
 * the fields and the stored target, so a second unbind throws IllegalStateException.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.hbb20.CountryCodePicker;

public class MobileNumberFragment_ViewBinding implements Unbinder {
  private MobileNumberFragment target;

  @UiThread
  public MobileNumberFragment_ViewBinding(MobileNumberFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different class. The
    // quoted field name goes into that exception's message.
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", FloatingActionButton.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.numberEt, "field 'number'", EditText.class);
    target.numberCode = Utils.findRequiredViewAsType(source, R.id.numberCode, "field 'numberCode'", EditText.class);
    target.codePicker = Utils.findRequiredViewAsType(source, R.id.code_picker, "field 'codePicker'", CountryCodePicker.class);
    target.tv_register = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tv_register'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileNumberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any repeated call stops at the check above.
    this.target = null;

    target.nextBtn = null;
    target.number = null;
    target.numberCode = null;
    target.codePicker = null;
    target.tv_register = null;
  }
}
