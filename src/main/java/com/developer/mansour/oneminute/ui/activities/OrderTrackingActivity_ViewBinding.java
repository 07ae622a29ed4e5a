/*
 * Connects an OrderTrackingActivity to the views of its layout. The constructor looks up each view
 * by resource id, casts it to the type of the matching activity field and stores it there. On many
 * of these views it also installs a click listener that forwards to the activity's single onClick
 * method. Views that carry listeners are also kept in this object's own fields, so unbind can
 * later detach those listeners and, by also clearing the activity's fields, drop the references
 * between the activity and its views. Construct it once after the layout is set, and call unbind
 * at most once.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrderTrackingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity stays set from construction until unbind, and unbind treats a null value
   * here as proof of an earlier call.
   */
  private OrderTrackingActivity target;

  /**
   * This View field and the others below hold each view that received a click listener, whether or
   * not the activity also keeps it in a field. unbind needs them to remove the listeners, because
   * views bound only for clicks have no activity field to reach them through.
   */
  private View callBtnView;

  private View driverDetailsView;

  private View cashPaidView;

  private View cancelOrderBgView;

  private View cancelOrderBtView;

  private View orderDetailTabView;

  private View chatTabView;

  private View markAsCompleteBtnView;

  private View chatActionBtnView;

  private View addBillBtnView;

  private View completeBtnView;

  private View cancelBtnView;

  private View directionToShopBtnView;

  private View directionToCustomerBtnView;

  private View billInvoiceTabView;

  private View callBtnShopView;

  private View closeCancelView;

  private View closeUserDetailView;

  private View closeCompleteView;

  private View completeBtView;

  @UiThread
  public OrderTrackingActivity_ViewBinding(OrderTrackingActivity target) {
    // This form searches the window's decor view, so it only works after the activity has called
    // setContentView. Before that, the lookups find nothing and the first required view makes the
    // other constructor throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderTrackingActivity_ViewBinding(final OrderTrackingActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, or only a listener.
    View view;
    // Finds and casts in one call. For example, if R.id.toolbar pointed at a view that is not a
    // Toolbar, the cast fails here and the error names field 'toolbar'.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.driverIv = Utils.findRequiredViewAsType(source, R.id.driverIv, "field 'driverIv'", CircleImageView.class);
    target.userTypeTv = Utils.findRequiredViewAsType(source, R.id.userTypeTv, "field 'userTypeTv'", FontTextView.class);
    target.driverNameTv = Utils.findRequiredViewAsType(source, R.id.driverNameTv, "field 'driverNameTv'", FontTextView.class);
    target.orderStatusTv = Utils.findRequiredViewAsType(source, R.id.orderStatusTv, "field 'orderStatusTv'", FontTextView.class);
    // Clickable views are found and cast in two steps because the same found view is also stored
    // in callBtnView and given the listener. The description mentions both the field and the
    // method, so a failure points at either use.
    view = Utils.findRequiredView(source, R.id.callBtn, "field 'callBtn' and method 'onClick'");
    target.callBtn = Utils.castView(view, R.id.callBtn, "field 'callBtn'", FontButton.class);
    callBtnView = view;
    // The debouncing listener drops a click that arrives while it is disabled after an earlier
    // click, and ButterKnife re-enables it by posting to the main thread. A fast double tap
    // therefore yields one onClick call. The enabled flag is shared by all such listeners, so a
    // tap on another view in the same moment is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor forwards to this same method with the clicked view,
        // so the view passed in is the only sign of which control was used.
        target.onClick(v);
      }
    });
    // The layout id and the field name differ here (driverDetailOpen versus driverDetails). The
    // description uses the field name, so an error message will not match a search for the id.
    view = Utils.findRequiredView(source, R.id.driverDetailOpen, "field 'driverDetails' and method 'onClick'");
    target.driverDetails = Utils.castView(view, R.id.driverDetailOpen, "field 'driverDetails'", LinearLayout.class);
    driverDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // completeOrderView and totalBill are only stored; just the views whose description says "and
    // method" receive a listener.
    target.completeOrderView = Utils.findRequiredViewAsType(source, R.id.complete_order_view, "field 'completeOrderView'", RelativeLayout.class);
    target.totalBill = Utils.findRequiredViewAsType(source, R.id.totalBillCom, "field 'totalBill'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.cashPaidTv, "field 'cashPaidTv' and method 'onClick'");
    target.cashPaidTv = Utils.castView(view, R.id.cashPaidTv, "field 'cashPaidTv'", FontTextView.class);
    cashPaidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.returnCashTv = Utils.findRequiredViewAsType(source, R.id.returnCashTv, "field 'returnCashTv'", FontTextView.class);
    // addBalanceCheck is a CheckBox bound without a click listener here, so any reaction to
    // checking it has to be wired up in the activity.
    target.addBalanceCheck = Utils.findRequiredViewAsType(source, R.id.addBalanceCheck, "field 'addBalanceCheck'", CheckBox.class);
    // The view under id cancel_order_bg is itself clickable and is stored as BackgroundPopup, so
    // taps on it reach onClick just as button taps do.
    view = Utils.findRequiredView(source, R.id.cancel_order_bg, "field 'BackgroundPopup' and method 'onClick'");
    target.BackgroundPopup = Utils.castView(view, R.id.cancel_order_bg, "field 'BackgroundPopup'", RelativeLayout.class);
    cancelOrderBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_order_bt, "field 'cancelOrder' and method 'onClick'");
    target.cancelOrder = Utils.castView(view, R.id.cancel_order_bt, "field 'cancelOrder'", FontButton.class);
    cancelOrderBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.cancelDetails = Utils.findRequiredViewAsType(source, R.id.cancel_details, "field 'cancelDetails'", FontEditText.class);
    target.spinnerCancel = Utils.findRequiredViewAsType(source, R.id.reason_sp, "field 'spinnerCancel'", Spinner.class);
    target.driverDetailWindow = Utils.findRequiredViewAsType(source, R.id.driver_details_window, "field 'driverDetailWindow'", RelativeLayout.class);
    target.profileIv = Utils.findRequiredViewAsType(source, R.id.ProfileDetailIv, "field 'profileIv'", CircleImageView.class);
    target.nameDetail = Utils.findRequiredViewAsType(source, R.id.nameDetailTv, "field 'nameDetail'", FontTextView.class);
    target.driverCar = Utils.findRequiredViewAsType(source, R.id.driverCarTv, "field 'driverCar'", FontTextView.class);
    target.deliveriesTotal = Utils.findRequiredViewAsType(source, R.id.deliveriesTotalTv, "field 'deliveriesTotal'", FontTextView.class);
    target.ratingDetail = Utils.findRequiredViewAsType(source, R.id.detailRating, "field 'ratingDetail'", FontTextView.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.totalTimeDetail, "field 'totalTime'", FontTextView.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.detailTv, "field 'userType'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.orderDetailTab, "field 'orderDetailTab' and method 'onClick'");
    target.orderDetailTab = Utils.castView(view, R.id.orderDetailTab, "field 'orderDetailTab'", FontTextView.class);
    orderDetailTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chatTab, "field 'chatTab' and method 'onClick'");
    target.chatTab = Utils.castView(view, R.id.chatTab, "field 'chatTab'", FontTextView.class);
    chatTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three indicators are looked up without a type, so any view class is accepted for them.
    target.leftIndicator = Utils.findRequiredView(source, R.id.leftIndicator, "field 'leftIndicator'");
    target.middleIndicator = Utils.findRequiredView(source, R.id.middleIndicator, "field 'middleIndicator'");
    target.rightIndicator = Utils.findRequiredView(source, R.id.rightIndicator, "field 'rightIndicator'");
    target.orderDetailsLayout = Utils.findRequiredViewAsType(source, R.id.orderDetailsLayout, "field 'orderDetailsLayout'", RelativeLayout.class);
    target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chatLayout, "field 'chatLayout'", RelativeLayout.class);
    target.billInvoiceLayout = Utils.findRequiredViewAsType(source, R.id.billInvoiceLayout, "field 'billInvoiceLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.markAsCompleteBtn, "field 'markAsCompleteBtn' and method 'onClick'");
    target.markAsCompleteBtn = Utils.castView(view, R.id.markAsCompleteBtn, "field 'markAsCompleteBtn'", FontButton.class);
    markAsCompleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.driverRating = Utils.findRequiredViewAsType(source, R.id.driverRating, "field 'driverRating'", RatingBar.class);
    target.deliveryCostTv = Utils.findRequiredViewAsType(source, R.id.deliveryCostTv, "field 'deliveryCostTv'", FontTextView.class);
    target.totalBillsTv = Utils.findRequiredViewAsType(source, R.id.totalBillsTv, "field 'totalBillsTv'", FontTextView.class);
    target.totalAmountTv = Utils.findRequiredViewAsType(source, R.id.totalAmountTv, "field 'totalAmountTv'", FontTextView.class);
    target.orderAddressTv = Utils.findRequiredViewAsType(source, R.id.orderAddressTv, "field 'orderAddressTv'", FontTextView.class);
    target.orderDetailsTv = Utils.findRequiredViewAsType(source, R.id.orderDetailsTv, "field 'orderDetailsTv'", FontTextView.class);
    // messageContainer and InvoiceContainer are RecyclerViews that this binding only stores;
    // nothing here sets an adapter or layout manager on them.
    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.messageContainer, "field 'messageContainer'", RecyclerView.class);
    target.chatTextbox = Utils.findRequiredViewAsType(source, R.id.chatTextbox, "field 'chatTextbox'", FontEditText.class);
    view = Utils.findRequiredView(source, R.id.chatActionBtn, "field 'chatActionBtn' and method 'onClick'");
    target.chatActionBtn = Utils.castView(view, R.id.chatActionBtn, "field 'chatActionBtn'", ImageView.class);
    chatActionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.addBillBtn, "field 'addBillBtn' and method 'onClick'");
    target.addBillBtn = Utils.castView(view, R.id.addBillBtn, "field 'addBillBtn'", FontTextView.class);
    addBillBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.completeBtn, "field 'completeBtn' and method 'onClick'");
    target.completeBtn = Utils.castView(view, R.id.completeBtn, "field 'completeBtn'", FontTextView.class);
    completeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", FontTextView.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id tv_TimerVal differs from the field name tv_timer, including in letter case.
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_TimerVal, "field 'tv_timer'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.directionToShopBtn, "field 'directionToShopBtn' and method 'onClick'");
    target.directionToShopBtn = Utils.castView(view, R.id.directionToShopBtn, "field 'directionToShopBtn'", FontButton.class);
    directionToShopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.directionToCustomerBtn, "field 'directionToCustomerBtn' and method 'onClick'");
    target.directionToCustomerBtn = Utils.castView(view, R.id.directionToCustomerBtn, "field 'directionToCustomerBtn'", FontButton.class);
    directionToCustomerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.directionLayout = Utils.findRequiredViewAsType(source, R.id.directionLayout, "field 'directionLayout'", LinearLayout.class);
    target.InvoiceContainer = Utils.findRequiredViewAsType(source, R.id.InvoiceContainer, "field 'InvoiceContainer'", RecyclerView.class);
    target.callShopView = Utils.findRequiredViewAsType(source, R.id.callShopView, "field 'callShopView'", LinearLayout.class);
    // From here on, views are bound only for their clicks. There is no activity field, so the
    // description names just the method, and each view is reachable only through
    // billInvoiceTabView and the similar fields below.
    view = Utils.findRequiredView(source, R.id.billInvoiceTab, "method 'onClick'");
    billInvoiceTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.callBtnShop, "method 'onClick'");
    callBtnShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_cancel, "method 'onClick'");
    closeCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_user_detail, "method 'onClick'");
    closeUserDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_complete, "method 'onClick'");
    closeCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // completeBt is a separate id from completeBtn above. Both are clickable and both forward to
    // onClick, so only the view's id tells them apart there.
    view = Utils.findRequiredView(source, R.id.completeBt, "method 'onClick'");
    completeBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Marked CallSuper, so a subclass that overrides unbind is expected to call this version to
   * clear the bindings.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before clearing the field, so the rest of the method can still
    // write the activity's fields.
    OrderTrackingActivity target = this.target;
    // A second call finds target null and throws, so unbind must run exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field that the constructor assigned, so the activity no longer holds the
    // views. Activity code that touches these fields after unbind will see null.
    target.toolbar = null;
    target.driverIv = null;
    target.userTypeTv = null;
    target.driverNameTv = null;
    target.orderStatusTv = null;
    target.callBtn = null;
    target.driverDetails = null;
    target.completeOrderView = null;
    target.totalBill = null;
    target.cashPaidTv = null;
    target.returnCashTv = null;
    target.addBalanceCheck = null;
    target.BackgroundPopup = null;
    target.cancelOrder = null;
    target.cancelDetails = null;
    target.spinnerCancel = null;
    target.driverDetailWindow = null;
    target.profileIv = null;
    target.nameDetail = null;
    target.driverCar = null;
    target.deliveriesTotal = null;
    target.ratingDetail = null;
    target.totalTime = null;
    target.userType = null;
    target.orderDetailTab = null;
    target.chatTab = null;
    target.leftIndicator = null;
    target.middleIndicator = null;
    target.rightIndicator = null;
    target.orderDetailsLayout = null;
    target.chatLayout = null;
    target.billInvoiceLayout = null;
    target.markAsCompleteBtn = null;
    target.driverRating = null;
    target.deliveryCostTv = null;
    target.totalBillsTv = null;
    target.totalAmountTv = null;
    target.orderAddressTv = null;
    target.orderDetailsTv = null;
    target.messageContainer = null;
    target.chatTextbox = null;
    target.chatActionBtn = null;
    target.addBillBtn = null;
    target.completeBtn = null;
    target.cancelBtn = null;
    target.tv_timer = null;
    target.directionToShopBtn = null;
    target.directionToCustomerBtn = null;
    target.directionLayout = null;
    target.InvoiceContainer = null;
    target.callShopView = null;

    // Each listener captures the activity, so removing it from its view breaks the reference from
    // view to activity; the stored view fields are then cleared too. These fields are all non-null
    // here, because the constructor either sets every one or throws before this object can be
    // used.
    callBtnView.setOnClickListener(null);
    callBtnView = null;
    driverDetailsView.setOnClickListener(null);
    driverDetailsView = null;
    cashPaidView.setOnClickListener(null);
    cashPaidView = null;
    cancelOrderBgView.setOnClickListener(null);
    cancelOrderBgView = null;
    cancelOrderBtView.setOnClickListener(null);
    cancelOrderBtView = null;
    orderDetailTabView.setOnClickListener(null);
    orderDetailTabView = null;
    chatTabView.setOnClickListener(null);
    chatTabView = null;
    markAsCompleteBtnView.setOnClickListener(null);
    markAsCompleteBtnView = null;
    chatActionBtnView.setOnClickListener(null);
    chatActionBtnView = null;
    addBillBtnView.setOnClickListener(null);
    addBillBtnView = null;
    completeBtnView.setOnClickListener(null);
    completeBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    directionToShopBtnView.setOnClickListener(null);
    directionToShopBtnView = null;
    directionToCustomerBtnView.setOnClickListener(null);
    directionToCustomerBtnView = null;
    billInvoiceTabView.setOnClickListener(null);
    billInvoiceTabView = null;
    callBtnShopView.setOnClickListener(null);
    callBtnShopView = null;
    closeCancelView.setOnClickListener(null);
    closeCancelView = null;
    closeUserDetailView.setOnClickListener(null);
    closeUserDetailView = null;
    closeCompleteView.setOnClickListener(null);
    closeCompleteView = null;
    completeBtView.setOnClickListener(null);
    completeBtView = null;
  }
}
