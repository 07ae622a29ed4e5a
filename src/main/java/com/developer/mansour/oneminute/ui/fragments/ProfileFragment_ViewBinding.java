/*
 * Connects the fragment's views in one pass. The constructor looks up each view by id in source
 * and stores it in the matching field of target. For each clickable view it attaches a listener
 * that forwards to target.onClick and keeps that view in a private field. unbind undoes this work
 * and may run only once per binding; afterwards the fragment's view fields are null again. The
 * constructor needs the inflated layout, because any missing required view throws.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds ProfileFragment's header, rows and notification switch; every clickable row sends its
 * clicks to target.onClick.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses null here to detect a second call.
   */
  private ProfileFragment target;

  /**
   * Each of the eleven view fields keeps one clicked view so unbind can remove its listener even
   * after the fragment's own fields are cleared.
   */
  private View view2131296800;

  private View view2131296807;

  private View view2131296814;

  private View view2131296821;

  private View view2131296828;

  private View view2131296835;

  private View view2131296842;

  private View view2131296849;

  private View view2131296856;

  private View view2131296863;

  private View view2131296870;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the fragment field,
    // remembered, then given its listener.
    View view;
    // findRequiredView throws if source has no view with this id, and the message names the field
    // and the onClick method. An optional view would need a different lookup.
    view = Utils.findRequiredView(source, R.id.profileIv, "field 'profileIv' and method 'onClick'");
    target.profileIv = Utils.castView(view, R.id.profileIv, "field 'profileIv'", CircleImageView.class);
    // Kept as a plain View because unbind only needs setOnClickListener, which every View has.
    view2131296800 = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick, so one double
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eleven clickable views call the same onClick with the tapped view. The fragment must
        // tell them apart by id.
        target.onClick(p0);
      }
    });
    // These four views have no click handling, so a lookup and cast in one step is enough and no
    // view field is kept.
    target.tv_userType = Utils.findRequiredViewAsType(source, R.id.tv_userType, "field 'tv_userType'", FontTextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    // The id is profile_rating while the field is profileRating. The string only names the field
    // in a failure message.
    target.profileRating = Utils.findRequiredViewAsType(source, R.id.profile_rating, "field 'profileRating'", RatingBar.class);
    // The button is cast to FontButton. A layout that puts a plain Button under this id fails here
    // with a clear message.
    view = Utils.findRequiredView(source, R.id.btn_verifyAccount, "field 'btn_verifyAccount' and method 'onClick'");
    target.btn_verifyAccount = Utils.castView(view, R.id.btn_verifyAccount, "field 'btn_verifyAccount'", FontButton.class);
    view2131296807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.username, "field 'username' and method 'onClick'");
    target.username = Utils.castView(view, R.id.username, "field 'username'", LinearLayout.class);
    view2131296814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'onClick'");
    target.email = Utils.castView(view, R.id.email, "field 'email'", LinearLayout.class);
    view2131296821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phonenumber, "field 'phonenumber' and method 'onClick'");
    target.phonenumber = Utils.castView(view, R.id.phonenumber, "field 'phonenumber'", LinearLayout.class);
    view2131296828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.language, "field 'language' and method 'onClick'");
    target.language = Utils.castView(view, R.id.language, "field 'language'", LinearLayout.class);
    view2131296835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rateApp, "field 'rateApp' and method 'onClick'");
    target.rateApp = Utils.castView(view, R.id.rateApp, "field 'rateApp'", LinearLayout.class);
    view2131296842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id is signout, in lower case, while the field is signOut. Renaming either side means
    // changing this lookup.
    view = Utils.findRequiredView(source, R.id.signout, "field 'signOut' and method 'onClick'");
    target.signOut = Utils.castView(view, R.id.signout, "field 'signOut'", LinearLayout.class);
    view2131296849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three value labels are looked up separately from their clickable rows, so they carry no
    // listener.
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
    target.tv_phonenumber = Utils.findRequiredViewAsType(source, R.id.tv_phonenumber, "field 'tv_phonenumber'", TextView.class);
    // Wallet, reviews and complaint rows follow the same pattern: find, cast, remember, listen.
    view = Utils.findRequiredView(source, R.id.wallet, "field 'wallet' and method 'onClick'");
    target.wallet = Utils.castView(view, R.id.wallet, "field 'wallet'", LinearLayout.class);
    view2131296856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reviewsCompliment, "field 'reviewsCompliment' and method 'onClick'");
    target.reviewsCompliment = Utils.castView(view, R.id.reviewsCompliment, "field 'reviewsCompliment'", LinearLayout.class);
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.complaint_suggestion, "field 'complaintSuggestion' and method 'onClick'");
    target.complaintSuggestion = Utils.castView(view, R.id.complaint_suggestion, "field 'complaintSuggestion'", LinearLayout.class);
    view2131296870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id is spelled NotificationSwitch with a capital N. The switch gets no listener here, so
    // any change handling must be set up elsewhere.
    target.notificationSwitch = Utils.findRequiredViewAsType(source, R.id.NotificationSwitch, "field 'notificationSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind throws instead of silently doing nothing, which exposes double-unbind paths
    // in the caller.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so even a partial run marks the binding as used.
    this.target = null;

    // Nulls all nineteen bound fields so the fragment drops its references to the old view tree.
    target.profileIv = null;
    target.tv_userType = null;
    target.tv_name = null;
    target.tv_balance = null;
    target.profileRating = null;
    target.btn_verifyAccount = null;
    target.username = null;
    target.email = null;
    target.phonenumber = null;
    target.language = null;
    target.rateApp = null;
    target.signOut = null;
    target.tv_username = null;
    target.tv_email = null;
    target.tv_phonenumber = null;
    target.wallet = null;
    target.reviewsCompliment = null;
    target.complaintSuggestion = null;
    target.notificationSwitch = null;

    // Detaching the listeners drops the anonymous classes that capture target, then the saved
    // views are released.
    view2131296800.setOnClickListener(null);
    view2131296800 = null;
    view2131296807.setOnClickListener(null);
    view2131296807 = null;
    view2131296814.setOnClickListener(null);
    view2131296814 = null;
    view2131296821.setOnClickListener(null);
    view2131296821 = null;
    view2131296828.setOnClickListener(null);
    view2131296828 = null;
    view2131296835.setOnClickListener(null);
    view2131296835 = null;
    view2131296842.setOnClickListener(null);
    view2131296842 = null;
    view2131296849.setOnClickListener(null);
    view2131296849 = null;
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
  }
}
