/*
 * Looks up each view that UpdateProfileActivity declares with @BindView inside a root view and
 * stores it in the matching field; unbind clears them all again. The one-argument constructor uses
 * the window's decor view as the root, so setContentView must already have run.
 * findRequiredViewAsType throws an exception naming the field when an id is missing from the
 * layout or points to a view of another type.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.hbb20.CountryCodePicker;

public class UpdateProfileActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null on unbind, which makes a second unbind throw.
     */
    private UpdateProfileActivity target;

    @UiThread
    public UpdateProfileActivity_ViewBinding(UpdateProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateProfileActivity_ViewBinding(UpdateProfileActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.edit_email = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'edit_email'", LinearLayout.class);
        target.edit_phonenumber = Utils.findRequiredViewAsType(source, R.id.edit_phonenumber, "field 'edit_phonenumber'", LinearLayout.class);
        target.edit_username = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'edit_username'", LinearLayout.class);
        target.edt_username = Utils.findRequiredViewAsType(source, R.id.edt_username, "field 'edt_username'", EditText.class);
        target.edt_phonenumber = Utils.findRequiredViewAsType(source, R.id.edt_phonenumber, "field 'edt_phonenumber'", EditText.class);
        target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
        target.updateProfileBtn = Utils.findRequiredViewAsType(source, R.id.updateProfileBtn, "field 'updateProfileBtn'", Button.class);
        target.numberCode = Utils.findRequiredViewAsType(source, R.id.numberCode, "field 'numberCode'", EditText.class);
        target.code_picker = Utils.findRequiredViewAsType(source, R.id.code_picker, "field 'code_picker'", CountryCodePicker.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and clearing target first makes unbind work only once; nulling the fields drops
        // the activity's references to the views.
        UpdateProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.edit_email = null;
        target.edit_phonenumber = null;
        target.edit_username = null;
        target.edt_username = null;
        target.edt_phonenumber = null;
        target.edt_email = null;
        target.updateProfileBtn = null;
        target.numberCode = null;
        target.code_picker = null;
    }
}
