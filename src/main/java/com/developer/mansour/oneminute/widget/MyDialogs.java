/*
 * Shows the app's dialogs, loaders and an inline progress card from a single enum instance. Each
 * show method builds a new dialog from the given context, wires the caller's listeners to its
 * buttons and shows it. The references are kept in shared fields, so dismissLoader, dismiss and
 * hideProgress act only on the latest loader, custom dialog or progress card. Apart from the
 * top-up rows, nothing here closes a custom dialog on click, so callers close it through
 * dismiss().
 */
package com.developer.mansour.oneminute.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public enum MyDialogs {
    /**
     * The single instance holds the shared references below, so every caller reads and replaces
     * the same ones.
     */
    INSTANCE;

    private AlertDialog.Builder alertDialog;
    /**
     * The current loader. showLoader overwrites it without closing the previous one, which then
     * can no longer be reached through dismissLoader.
     */
    private ProgressDialog mDialog;
    /**
     * The current custom dialog. Every builder method reassigns it, so dismiss() only sees the
     * latest one.
     */
    private Dialog dialog;

    public void showLoader(Context context, String message) {
        showLoader(context, message, false);
    }

    /**
     * A new ProgressDialog is built on each call. With iscancellable false the back key cannot
     * close it, so dismissLoader has to be called.
     */
    public void showLoader(Context context, String message, boolean iscancellable) {
        mDialog = new ProgressDialog(context);
        mDialog.setCancelable(iscancellable);
        mDialog.setMessage(message);
        mDialog.show();
    }

    /**
     * The context is cast to AppCompatActivity, so it must be one or null. Nothing is dismissed
     * while that activity is finishing, when no loader exists or when it is not showing. An
     * IllegalArgumentException from these calls is printed and swallowed.
     */
    public void dismissLoader(Context context) {
        try {
            if (context != null) {
                if (!((AppCompatActivity) context).isFinishing()) {
                    if (mDialog != null) {
                        if (mDialog.getContext() != null) {
                            if (mDialog.isShowing())
                                mDialog.dismiss();
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * The title is set only when it is not blank. The dialog cannot be cancelled, so one of its
     * two buttons has to close it.
     */
    public void showAlertDialog(Context context, String title, String message, String positivebtntxt, String negativebtntxt, DialogInterface.OnClickListener yesclick, DialogInterface.OnClickListener noclick) {

        alertDialog = new AlertDialog.Builder(context);
        if (StringUtils.isNotBlank(title)) {
            alertDialog.setTitle(title);
        }
        alertDialog
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positivebtntxt, yesclick)
                .setNegativeButton(negativebtntxt, noclick);

        alertDialog.show();
    }

    /**
     * Unlike the first overload, the title is always set and the caller decides whether the dialog
     * may be cancelled.
     */
    public void showAlertDialog(Context context, boolean cancelable, String title, String message, String confirmButtonText, String cancelButtonText, DialogInterface.OnClickListener yesClick, DialogInterface.OnClickListener noClick) {

        alertDialog = new AlertDialog.Builder(context);
        alertDialog
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirmButtonText, yesClick)
                .setNegativeButton(cancelButtonText, noClick);

        alertDialog.show();
    }


    /**
     * Single-button variant that cannot be cancelled, which leaves the positive button as the only
     * way out.
     */
    public void showAlertDialog(Context context, String title, String message, String positivebtntxt, DialogInterface.OnClickListener yesClick) {
        alertDialog = new AlertDialog.Builder(context);
        alertDialog
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positivebtntxt, yesClick);

        alertDialog.show();
    }


    public void thankYouDialog(Context context, String title, String message, String btnTxt, final View.OnClickListener listener) {

        // The dialog is not cancellable and the done button runs only the caller's listener, so it
        // stays open until dismiss() is called.
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_thankyou);
        FontTextView tv_title = dialog.findViewById(R.id.titleTv);
        FontTextView tv_message = dialog.findViewById(R.id.messageTv);
        FontButton btn_done = dialog.findViewById(R.id.doneBtn);
        btn_done.setOnClickListener(listener);

        //set text...
        tv_title.setText(title);
        tv_message.setText(message);

        //show dialog...
        dialog.show();
    }

    /**
     * Closes only the dialog held in the shared field, which is the one most recently built here.
     * A null or hidden dialog is ignored.
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    public void orderDialog(Context context, final View.OnClickListener listener, String title, String message) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_order_placed);

        FontTextView tv_title = dialog.findViewById(R.id.titleTv);
        FontTextView tv_message = dialog.findViewById(R.id.messageTv);
        FontButton btn_done = dialog.findViewById(R.id.doneBtn);
        btn_done.setOnClickListener(listener);
        //set text...
        tv_title.setText(title);
        tv_message.setText(message);
        //show dialog...
        dialog.show();
    }

    public void topUpDialog(final Context context, String message, final ArrayList<Integer> topUpAmounts,
                            final FontTextView tv_amount, final FontTextView rechargeAmountTv,
                            final float tax_amount, final float[] totalAmount, final FontTextView transferAmount) {
        // Builds one tappable row per entry of topUpAmounts inside payment_ranges. An empty list
        // shows a dialog with no rows.
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_topup);
        // Touching outside closes the dialog without a choice, which leaves the output views and
        // totalAmount unchanged.
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout layout = dialog.findViewById(R.id.payment_ranges);

        // The array is filled during the loop and read by every row's listener, so each click can
        // reset all rows. Clicks only arrive after show, so the array is complete by then.
        final TextView myTextViews[] = new TextView[topUpAmounts.size()];

        for (int i = 0; i < topUpAmounts.size(); i++) {
            final TextView rowTextView = new TextView(context);

            // Padding and margins are raw pixel values and are not scaled for screen density.
            rowTextView.setPadding(10, 50, 10, 50);
            rowTextView.setBackground(context.getResources().getDrawable(R.drawable.light_grey_round_corner_bg));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);
            rowTextView.setLayoutParams(layoutParams);

            rowTextView.setText(Utils.getCurrency(context) + " " + topUpAmounts.get(i).toString());

            // add the textview to the linearlayout
            layout.addView(rowTextView);
            // The tag keeps the bare amount, without the currency prefix shown in the text, so the
            // click handler can parse it as a number.
            rowTextView.setTag(topUpAmounts.get(i).toString());

            // save a reference to the textview for later
            myTextViews[i] = rowTextView;

            rowTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row is reset to grey before the tapped one is highlighted, so only one
                    // row is shown as selected.
                    for (TextView rV : myTextViews) {
                        rV.setTextColor(context.getResources().getColor(R.color.dark_gray));
                        rV.setBackground(context.getResources().getDrawable(R.drawable.light_grey_round_corner_bg));

                        String transferAmountStr = transferAmount.getText().toString();
                        transferAmountStr = transferAmountStr.replace(rV.getTag().toString(), "0");
                    }
                    v.setBackground(context.getResources().getDrawable(R.drawable.blue_round_bg));
                    rowTextView.setTextColor(context.getResources().getColor(R.color.white));
                    tv_amount.setText(v.getTag().toString());
                    float amount = Float.valueOf(v.getTag().toString());
                    // Tax is a percentage added on top, so amount 100 with tax_amount 5 gives 100
                    // + 500/100 = 105.0. The result goes into the one-element totalAmount array so
                    // the caller can read it after the dialog closes.
                    totalAmount[0] = amount + ((tax_amount * amount) / 100);
                    rechargeAmountTv.setText(String.valueOf(totalAmount[0]) + " " + Utils.getCurrency(context));
                    // The #AMOUNT placeholder in the string resource is replaced with the same
                    // total, for example 105.0.
                    transferAmount.setText(context.getResources().getString(R.string.ewallet_transfer_amount).replace("#AMOUNT", String.valueOf(totalAmount[0])));
                    // Picking an amount fills every output view first and then closes the dialog.
                    dialog.dismiss();

                }
            });
        }
        // The window animation is set before show so that it applies when the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

    }

    public void couponDialog(Context context, final View.OnClickListener listener, String title, String message) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        // Uses the same layout as orderDialog and differs only in the title, message and listener
        // passed in.
        dialog.setContentView(R.layout.dialog_order_placed);

        FontTextView tv_title = dialog.findViewById(R.id.titleTv);
        FontTextView tv_message = dialog.findViewById(R.id.messageTv);
        FontButton btn_done = dialog.findViewById(R.id.doneBtn);
        btn_done.setOnClickListener(listener);
        //set text...
        tv_title.setText(title);
        tv_message.setText(message);
        //show dialog...
        dialog.show();
    }

    public void verificationDialog(Context context, final View.OnClickListener laterListener, final View.OnClickListener verifyNowListener) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_verification_required);
        FontButton btn_verificationLater = dialog.findViewById(R.id.verifyLaterBtn);
        FontButton btn_verifyNow = dialog.findViewById(R.id.verifyNowBtn);
        btn_verificationLater.setOnClickListener(laterListener);
        btn_verifyNow.setOnClickListener(verifyNowListener);
        //show dialog...
        dialog.show();
    }

    public void balanceDialog(Context context, final View.OnClickListener laterListener, final View.OnClickListener addCreditListener) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_insufficient_balance);
        FontButton btn_laterBtn = dialog.findViewById(R.id.laterBtn);
        FontButton btn_addCredit = dialog.findViewById(R.id.addCreditBtn);
        btn_laterBtn.setOnClickListener(laterListener);
        btn_addCredit.setOnClickListener(addCreditListener);
        //show dialog...
        dialog.show();
    }

    public void noDriversDialog(Context context, final View.OnClickListener cancelListener, final View.OnClickListener tryAgainListener) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_no_drivers);
        FontButton btn_cancel = dialog.findViewById(R.id.cancelBtn);
        FontButton btn_tryAgain = dialog.findViewById(R.id.tryAgainBtn);
        btn_cancel.setOnClickListener(cancelListener);
        btn_tryAgain.setOnClickListener(tryAgainListener);
        //show dialog...
        dialog.show();
    }

    public void orderTakenDialog(Context context, final View.OnClickListener listener) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_order_taken);
        FontButton btn_okey = dialog.findViewById(R.id.okeyBtn);
        btn_okey.setOnClickListener(listener);
        //show dialog...
        dialog.show();
    }

    /**
     * Left cancellable, unlike the other custom dialogs. The text watcher sees each edit of the
     * promo field, and the apply listener handles the button.
     */
    public void promoCodeDialog(Context context, final View.OnClickListener listener, final TextWatcher listener2) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_promo);
        FontButton btn_apply = dialog.findViewById(R.id.applyPromoBtn);
        FontEditText et_promo = dialog.findViewById(R.id.promoEt);
        btn_apply.setOnClickListener(listener);
        et_promo.addTextChangedListener(listener2);
        //show dialog...
        dialog.show();
    }

    /**
     * Reads driverImage, driverName and driverRating from the bundle. driverRating must hold a
     * number as text: a missing value makes Float.parseFloat throw NullPointerException, and
     * non-numeric text throws NumberFormatException, both before the dialog is shown.
     */
    public void yourDriverDialog(Context context, final View.OnClickListener listener, Bundle bundle) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_your_driver);
        final CircleImageView iv = dialog.findViewById(R.id.driverProfileIv);
        FontTextView driverName = dialog.findViewById(R.id.driverNameTv);
        RatingBar driverRating = dialog.findViewById(R.id.driverRating);

        // A blank image URL skips Picasso and keeps the layout's own image. Otherwise the account
        // icon shows while the image loads and stays if loading fails.
        if (StringUtils.isNotBlank(bundle.getString("driverImage"))) {
            Picasso.with(context)
                    .load(bundle.getString("driverImage"))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_primary))
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_primary))
                    .into(iv);
        }

        driverName.setText(bundle.getString("driverName"));
        driverRating.setRating(Float.parseFloat(bundle.getString("driverRating")));

        FontButton btn_view_order = dialog.findViewById(R.id.viewOrderBtn);
        btn_view_order.setOnClickListener(listener);
        //show dialog...
        dialog.show();
    }

    public void couponInvalid(Context context, String title, String msg, final View.OnClickListener listener, final View.OnClickListener listener1) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.invalid_coupon);

        FontTextView tv_title = dialog.findViewById(R.id.titleTv);
        FontTextView tv_message = dialog.findViewById(R.id.messageTv);
        FontButton btn_cancel = dialog.findViewById(R.id.cancelBtn);
        FontButton btn_tryAgain = dialog.findViewById(R.id.tryAgainBtn);
        btn_cancel.setOnClickListener(listener);
        btn_tryAgain.setOnClickListener(listener1);

        //set text...
        tv_title.setText(title);
        tv_message.setText(msg);

        //show dialog...
        dialog.show();
    }

    /**
     * @param context
     * @param listener onClickListener
     * @param title    String
     * @param msg      String
     */
    public void comingSoon(Context context, String title, String msg, final View.OnClickListener listener) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_coming_soon);
        FontButton btn_ok = dialog.findViewById(R.id.okBtn);
        btn_ok.setOnClickListener(listener);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        //show dialog...
        dialog.show();
    }

    /**
     * Loads url into a WebView with JavaScript on. Only the agree button receives the caller's
     * listener.
     */
    public void TermsAndConditions(Context context, String url, String title, final View.OnClickListener listener) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.activity_terms_and_services);

        final WebView webView = dialog.findViewById(R.id.webview);
        final TextView txtview = dialog.findViewById(R.id.tV1);
        final ProgressBar pbar = dialog.findViewById(R.id.pB1);
        final Button agree = dialog.findViewById(R.id.btn_iagree);
        final Button cancel = dialog.findViewById(R.id.btn_cancel);
        agree.setOnClickListener(listener);

        /******* WebView implementation *************/
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // The bar and its label reappear whenever a load is under way while they are
                // hidden, so a later navigation shows progress again. At 100 both are hidden.
                if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                    pbar.setVisibility(ProgressBar.VISIBLE);
                    txtview.setVisibility(View.VISIBLE);
                }

                pbar.setProgress(progress);
                if (progress == 100) {

                    pbar.setVisibility(ProgressBar.GONE);
                    txtview.setVisibility(View.GONE);
                }
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

    }

    FontTextView messageTv;
    View progressCard;

    /**
     * Must run before showProgress or hideProgress, which use the fields set here. v is the card
     * itself and must contain a view with id message. The card starts hidden.
     */
    public void setupProgress(View v) {
        messageTv = v.findViewById(R.id.message);
        progressCard = v;
        progressCard.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressCard.setVisibility(View.GONE);
    }

    /**
     * The message is set before the card is made visible.
     */
    public void showProgress(String message) {
        messageTv.setText(message);
        progressCard.setVisibility(View.VISIBLE);
    }
}
