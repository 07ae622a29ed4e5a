/*
 * Binds the six annotated form views of a RegistrationFragment to its fields, and clears them
 * again later. The constructor looks up each id in the given root view and casts it, failing if a
 * view is missing or has another type. unbind nulls the same fields and can run only once, because
 * a second call finds target null and throws IllegalStateException.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;

public class RegistrationFragment_ViewBinding implements Unbinder {
  private RegistrationFragment target;

  @UiThread
  public RegistrationFragment_ViewBinding(RegistrationFragment target, View source) {
    this.target = target;

    // profileIv is not bound here; the fragment looks it up itself with findViewById.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.NameTv, "field 'nameTv'", FontTextView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", FontEditText.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", FontEditText.class);
    target.genderEt = Utils.findRequiredViewAsType(source, R.id.genderEt, "field 'genderEt'", FontEditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", FontEditText.class);
    target.loginBt = Utils.findRequiredViewAsType(source, R.id.login, "field 'loginBt'", FontButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.nameEt = null;
    target.emailEt = null;
    target.genderEt = null;
    target.passwordEt = null;
    target.loginBt = null;
  }
}
