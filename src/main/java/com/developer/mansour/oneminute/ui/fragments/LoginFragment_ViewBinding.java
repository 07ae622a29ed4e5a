/*
 * Connects LoginFragment's fields to the views of its inflated layout and later disconnects them.
 * The constructor looks up eight views by id and fails with a descriptive exception if any is
 * missing or of the wrong type. It gives the login button, the register button and the
 * forgot-password text a click listener that forwards to the fragment's single onClick. Those
 * three views are also kept in fields so that unbind can remove their listeners; unbind may run
 * only once.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.hbb20.CountryCodePicker;

public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; its null value makes a second unbind throw.
     */
    private LoginFragment target;

    private View view2131296700;
    private View view2131296861;
    private View view2131296630;

    @UiThread
    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both finds and casts, so a view whose class differs from the
        // field's type fails here when binding.
        target.codePicker = Utils.findRequiredViewAsType(source, R.id.code_picker, "field 'codePicker'", CountryCodePicker.class);
        target.numberEt = Utils.findRequiredViewAsType(source, R.id.numberEt, "field 'numberEt'", FontEditText.class);
        target.numberCode = Utils.findRequiredViewAsType(source, R.id.numberCode, "field 'numberCode'", FontEditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'password'", FontEditText.class);
        view = Utils.findRequiredView(source, R.id.loginMobileTv, "field 'loginMobileTv' and method 'onClick'");
        target.loginMobileTv = Utils.castView(view, R.id.loginMobileTv, "field 'loginMobileTv'", FontButton.class);
        view2131296700 = view;
        // DebouncingOnClickListener ignores a repeat click that arrives before the previous one
        // has been handled, which helps keep a quick double tap from calling onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.registerTv, "field 'registerTv' and method 'onClick'");
        target.registerTv = Utils.castView(view, R.id.registerTv, "field 'registerTv'", FontButton.class);
        view2131296861 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.orLayout = Utils.findRequiredViewAsType(source, R.id.orLayout, "field 'orLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.forgotPasswordTv, "field 'forgotPasswordTv' and method 'onClick'");
        target.forgotPasswordTv = Utils.castView(view, R.id.forgotPasswordTv, "field 'forgotPasswordTv'", FontTextView.class);
        view2131296630 = view;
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
        LoginFragment target = this.target;
        // Setting target to null before clearing anything means the check above catches every
        // later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every view field the constructor set, so the fragment no longer holds these
        // views.
        target.codePicker = null;
        target.numberEt = null;
        target.numberCode = null;
        target.password = null;
        target.loginMobileTv = null;
        target.registerTv = null;
        target.orLayout = null;
        target.forgotPasswordTv = null;

        // Removing the listeners breaks each view's link back to the fragment through the
        // anonymous listener classes.
        view2131296700.setOnClickListener(null);
        view2131296700 = null;
        view2131296861.setOnClickListener(null);
        view2131296861 = null;
        view2131296630.setOnClickListener(null);
        view2131296630 = null;
    }
}
