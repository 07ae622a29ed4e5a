/*
 * Wires the edit-profile fragment's views to its fields when it is built with the fragment and its
 * inflated root view, and undoes that wiring in unbind. The constructor looks up each view by id
 * and stores it in the fragment, failing if one is absent. Clicks on the profile image and on the
 * update button both go to the fragment's single onClick. Those two clickable views are also kept
 * here so that unbind can detach their listeners; unbind must run only once, after the
 * constructor.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditProfileFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind call finds null and throws.
     */
    private EditProfileFragment target;

    private View view2131296834;
    private View view2131297082;

    @UiThread
    public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no view with this id, and uses the quoted text
        // to name the field and method in the message.
        view = Utils.findRequiredView(source, R.id.profileIv, "field 'profileIv' and method 'onClick'");
        target.profileIv = Utils.castView(view, R.id.profileIv, "field 'profileIv'", CircleImageView.class);
        view2131296834 = view;
        // Both listeners call the same onClick, so the fragment tells the image and the button
        // apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", FontEditText.class);
        target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", FontEditText.class);
        target.mobileNumberEt = Utils.findRequiredViewAsType(source, R.id.mobileNumberEt, "field 'mobileNumberEt'", FontEditText.class);
        view = Utils.findRequiredView(source, R.id.updateProfileBtn, "field 'updateProfileBtn' and method 'onClick'");
        target.updateProfileBtn = Utils.castView(view, R.id.updateProfileBtn, "field 'updateProfileBtn'", FontButton.class);
        view2131297082 = view;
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
        EditProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileIv = null;
        target.nameEt = null;
        target.emailEt = null;
        target.mobileNumberEt = null;
        target.updateProfileBtn = null;

        // Removing the listeners drops the anonymous classes' reference to the fragment, which
        // they captured through target.
        view2131296834.setOnClickListener(null);
        view2131296834 = null;
        view2131297082.setOnClickListener(null);
        view2131297082 = null;
    }
}
