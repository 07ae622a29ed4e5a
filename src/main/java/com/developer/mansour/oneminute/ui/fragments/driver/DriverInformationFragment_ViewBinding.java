/*
 * Wires DriverInformationFragment to its layout. The constructor looks up each required view by
 * id, casts it and stores it in the fragment's fields, and gives the three vehicle cards and the
 * save button click listeners that forward to onViewClicked. It keeps its own references to those
 * four clickable views, so unbind can clear their listeners as well as every view field it set.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;

public class DriverInformationFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null here marks the bindings as already released.
   */
  private DriverInformationFragment target;

  /**
   * These four fields hold the car, scooter, tuk-tuk and save views, in that order, only so unbind
   * can detach their listeners.
   */
  private View view2131296445;

  private View view2131296884;

  private View view2131297048;

  private View view2131296418;

  @UiThread
  public DriverInformationFragment_ViewBinding(final DriverInformationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the field and method when the id is
    // missing from the layout, so a removed or renamed view fails at bind time instead of later.
    view = Utils.findRequiredView(source, R.id.car, "field 'car_Layout' and method 'onViewClicked'");
    target.car_Layout = Utils.castView(view, R.id.car, "field 'car_Layout'", CardView.class);
    view2131296445 = view;
    // The debouncing listener ignores a further click that arrives before the main thread
    // re-enables it, which filters out taps delivered in one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scooter, "field 'scooter_Layout' and method 'onViewClicked'");
    target.scooter_Layout = Utils.castView(view, R.id.scooter, "field 'scooter_Layout'", CardView.class);
    view2131296884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tuk_tuk, "field 'tuktuk_Layout' and method 'onViewClicked'");
    target.tuktuk_Layout = Utils.castView(view, R.id.tuk_tuk, "field 'tuktuk_Layout'", CardView.class);
    view2131297048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Image and text views get no listeners, so they are looked up with the typed helper and no
    // extra reference is kept.
    target.img_car = Utils.findRequiredViewAsType(source, R.id.img_car, "field 'img_car'", ImageView.class);
    target.img_scooter = Utils.findRequiredViewAsType(source, R.id.img_scooter, "field 'img_scooter'", ImageView.class);
    target.img_tuktuk = Utils.findRequiredViewAsType(source, R.id.img_tuktuk, "field 'img_tuktuk'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onViewClicked'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", FontButton.class);
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ed_companyName = Utils.findRequiredViewAsType(source, R.id.ed_companyName, "field 'ed_companyName'", FontEditText.class);
    target.ed_model = Utils.findRequiredViewAsType(source, R.id.ed_model, "field 'ed_model'", FontEditText.class);
    target.ed_year = Utils.findRequiredViewAsType(source, R.id.ed_year, "field 'ed_year'", FontEditText.class);
    target.ed_color = Utils.findRequiredViewAsType(source, R.id.ed_color, "field 'ed_color'", FontEditText.class);
    target.ed_registeredCity = Utils.findRequiredViewAsType(source, R.id.ed_registerCity, "field 'ed_registeredCity'", FontEditText.class);
    target.ed_numberPlate = Utils.findRequiredViewAsType(source, R.id.ed_numberPlate, "field 'ed_numberPlate'", FontEditText.class);
    target.tv_scdisable = Utils.findRequiredViewAsType(source, R.id.tv_scdisable, "field 'tv_scdisable'", TextView.class);
    target.tv_tkdisable = Utils.findRequiredViewAsType(source, R.id.tv_tkdisable, "field 'tv_tkdisable'", TextView.class);
    target.tv_scooter = Utils.findRequiredViewAsType(source, R.id.tv_scooter, "field 'tv_scooter'", TextView.class);
    target.tv_tuktuk = Utils.findRequiredViewAsType(source, R.id.tv_tuktuk, "field 'tv_tuktuk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverInformationFragment target = this.target;
    // A second call throws, so unbind may be called only once for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to the released view hierarchy;
    // fragment code that touches them afterwards gets a NullPointerException.
    target.car_Layout = null;
    target.scooter_Layout = null;
    target.tuktuk_Layout = null;
    target.img_car = null;
    target.img_scooter = null;
    target.img_tuktuk = null;
    target.btn_save = null;
    target.ed_companyName = null;
    target.ed_model = null;
    target.ed_year = null;
    target.ed_color = null;
    target.ed_registeredCity = null;
    target.ed_numberPlate = null;
    target.tv_scdisable = null;
    target.tv_tkdisable = null;
    target.tv_scooter = null;
    target.tv_tuktuk = null;

    // Detaching the listeners stops the anonymous click handlers, which hold the target, from
    // calling into a fragment whose views are gone.
    view2131296445.setOnClickListener(null);
    view2131296445 = null;
    view2131296884.setOnClickListener(null);
    view2131296884 = null;
    view2131297048.setOnClickListener(null);
    view2131297048 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
  }
}
