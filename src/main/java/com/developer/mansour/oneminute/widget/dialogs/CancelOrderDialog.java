/*
 * Shows a non-cancelable confirmation dialog for cancelling an order, with a required free-text
 * reason. The setters must be called before the view is created, because onCreateView reads the
 * texts, fineCost and closeAfterCancelling once; orderId and the reason are read when yes is
 * pressed. Pressing yes with a reason runs cancelOrder, which sends the request in the background
 * under a loader and handles the answer in the callbacks. After a cancel the server accepts, the
 * dialog either finishes the host activity or reports back through cancelCallback, depending on
 * closeAfterCancelling.
 */
package com.developer.mansour.oneminute.widget.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.ui.fragments.user.OrdersFragment;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelOrderDialog extends DialogFragment {
    /**
     * Used only when closeAfterCancelling is false and the server accepts the cancel, so it must
     * be set in that mode.
     */
    private OrdersFragment.CancelCallback cancelCallback;
    /**
     * True finishes the host activity after a successful cancel; false keeps it open, hides the
     * alert icon and calls cancelCallback.
     */
    private boolean closeAfterCancelling = true;
    /**
     * Shown only to driver users, as a prefix to the default confirmation text.
     */
    private double fineCost;
    private String title;
    private String message;
    private String cancelBtnText;
    private String yesBtnText;
    FontButton yesBtn;
    FontButton noBtn;
    FontEditText reasonToCancel;

    String orderId;

    public void setCancelCallback(OrdersFragment.CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void setCloseAfterCancelling(boolean closeAfterCancelling) {
        this.closeAfterCancelling = closeAfterCancelling;
    }

    public void setFineCost(double fineCost) {
        this.fineCost = fineCost;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelBtnText(String cancelBtnText) {
        this.cancelBtnText = cancelBtnText;
    }

    public void setYesBtnText(String yesBtnText) {
        this.yesBtnText = yesBtnText;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_cancel_order, null);
        // Back presses and outside taps do nothing, so the dialog closes only through the no
        // button or a finished request.
        setCancelable(false);
        yesBtn = view.findViewById(R.id.yesBtn);
        noBtn = view.findViewById(R.id.noBtn);
        ImageView alertIv = view.findViewById(R.id.alertIv);
        FontTextView titleTv = view.findViewById(R.id.titleTv);
        FontTextView messageTv = view.findViewById(R.id.messageTv);
        reasonToCancel = view.findViewById(R.id.reasonToCancelEt);

        // A fineCost of 5.0 is passed to formatDecimalPlaces as the text "5.0", and the message
        // becomes "( ", that result, a space, the currency, " ) " and the confirmation string.
        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER")) {
            messageTv.setText("( " + Utils.formatDecimalPlaces(fineCost + "") + " " + Utils.getCurrency(getActivity()) + " ) " + getString(R.string.are_you_sure_you_want_to_cancel_order));
        } else {
            messageTv.setText(getString(R.string.are_you_sure_you_want_to_cancel));
        }

        if (!closeAfterCancelling)
            alertIv.setVisibility(View.GONE);

        // Non-blank custom texts replace the defaults; a custom message also replaces the driver's
        // fine message set above.
        if (StringUtils.isNotBlank(title)) {
            titleTv.setText(title);
        }
        if (StringUtils.isNotBlank(message)) {
            messageTv.setText(message);
        }
        if (StringUtils.isNotBlank(yesBtnText)) {
            yesBtn.setText(yesBtnText);
        }
        if (StringUtils.isNotBlank(cancelBtnText)) {
            noBtn.setText(cancelBtnText);
        }

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reason made only of spaces counts as blank, so no request is sent until real
                // text is entered.
                if (StringUtils.isBlank(reasonToCancel.getText().toString())) {
                    reasonToCancel.setError("required");
                    reasonToCancel.requestFocus();
                    return;
                }

                cancelOrder(orderId);
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * When there is no connection this returns without any feedback, and the dialog stays open.
     */
    private void cancelOrder(final String orderId) {

        if (Connectivity.isConnected(getActivity())) {

            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.loading));

            // Sent to the server and also used in the analytics event name, such as "Cancel Order
            // By driver".
            final String type;

            if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER")) {
                type = "driver";
            } else {
                type = "customer";
            }

            Call<CommonResponse> call;

            // With no reason field, an empty reason is sent; the fourth argument is empty in both
            // branches.
            if (reasonToCancel == null)
                call = RestClient.getClientV2().cancelOrder(orderId, type, "", "",
                        AppPreferences.getAppData(getActivity()).getUserId(),
                        AppPreferences.getApiKey(getActivity()));
            else
                call = RestClient.getClientV2().cancelOrder(orderId, type, reasonToCancel.getText().toString(), "",
                        AppPreferences.getAppData(getActivity()).getUserId(),
                        AppPreferences.getApiKey(getActivity()));

            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // As in onFailure, nothing is done once the fragment is detached.
                    if (getActivity() == null) return;
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    // The success event is logged for every response that arrives, including error
                    // statuses and bodies with a status other than 1.
                    Answers.getInstance().logCustom(new CustomEvent("Cancel Order By " + type)
                            .putCustomAttribute("Mobile Number", AppPreferences.getMobileNumber(getActivity()))
                            .putCustomAttribute("Type", type)
                            .putCustomAttribute("OrderId", orderId)
                            .putCustomAttribute("Status", "Success")
                            .putCustomAttribute("Country", AppPreferences.getCountryCode(getActivity()))
                            .putCustomAttribute("Lanuage", AppPreferences.getLanguage(getActivity()))
                            .putCustomAttribute("Time", new Date().toString()));
                    // The dialog is dismissed before the outcome is handled, also when the screen
                    // has been left meanwhile. Only the server status 1 counts as a successful
                    // cancel.
                    dismissAllowingStateLoss();
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (closeAfterCancelling) {
                            getActivity().finish();
                        } else {
                            cancelCallback.onCalled();
                        }
                    } else if (response.body() != null) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) return;

                    // The error text comes from the cause's toString if there is a cause,
                    // otherwise from a non-blank message, otherwise it stays empty.
                    String error = "";
                    if (t != null && t.getCause() != null)
                        error = t.getCause().toString();
                    else if (t != null && StringUtils.isNotBlank(t.getMessage()))
                        error = t.getMessage();

                    Answers.getInstance().logCustom(new CustomEvent("Cancel Order Failure")
                            .putCustomAttribute("Mobile Number", AppPreferences.getMobileNumber(getActivity()))
                            .putCustomAttribute("Type", type)
                            .putCustomAttribute("OrderId", orderId)
                            .putCustomAttribute("Status", "Failure")
                            .putCustomAttribute("Reason", error)
                            .putCustomAttribute("Country", AppPreferences.getCountryCode(getActivity()))
                            .putCustomAttribute("Lanuage", AppPreferences.getLanguage(getActivity()))
                            .putCustomAttribute("Time", new Date().toString()));
                    // The loader is closed before the dialog, and a failed request also closes the
                    // dialog, so the user has to reopen it to try again.
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    dismissAllowingStateLoss();
                    Utils.showToast(getActivity(), getString(R.string.error_occured));
                }
            });
        }
    }

}
