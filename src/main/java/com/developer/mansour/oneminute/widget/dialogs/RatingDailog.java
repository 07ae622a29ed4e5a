/*
 * Asks the user to rate the other side of a finished order and sends the rating with an optional
 * comment. The views are bound through RatingDailog_ViewBinding, and the driver, customer, order
 * and notification data come from the fragment arguments in onViewCreated. The rating text is kept
 * up to date by the bar's listener and read when send is pressed. A response with status 1 closes
 * the dialog, and also the tracking screen when it is open. Any other outcome leaves the dialog
 * open, so the user can send again.
 */
package com.developer.mansour.oneminute.widget.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class RatingDailog extends DialogFragment {

    @BindView(R.id.NameTv)
    FontTextView driverNameTv;

    @BindView(R.id.ratingMsgTv)
    FontTextView ratingMsgTv;

    @BindView(R.id.driverRating)
    RatingBar driverRating;

    @BindView(R.id.ratingCommentEt)
    FontEditText ratingCommentEt;

    @BindView(R.id.sendRating)
    FontButton sendRating;

    @BindView(R.id.profileIv)
    CircleImageView profileIv;

    String driverName;

    /**
     * Set only by the rating bar listener, and it holds the value as text; it stays null until the
     * bar changes.
     */
    String rating;

    /**
     * These defaults are sent to the server when the arguments do not contain the matching key.
     */
    String driverId = "0";
    String customerId = "0";
    String orderId = "";
    String notificationId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rating_dialog, null);
        // Fills the @BindView fields and wires the send button to onClick.
        ButterKnife.bind(this, view);

        // The user cannot dismiss the dialog by going back or tapping outside it; only a
        // successful send closes it.
        setCancelable(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bundle.getString(key, default) returns the default when the key is absent or its value
        // is null.
        driverId = getArguments().getString("driverId", "0");
        customerId = getArguments().getString("customerId", "0");
        driverName = getArguments().getString("driverName");
        notificationId = getArguments().getString("notificationId");

        if (getArguments() != null && getArguments().containsKey("image")) {
            // The image argument is a path appended to a fixed base before it goes through
            // RestClient.server. If the load fails, the placeholder icon is used, just as when no
            // image is given.
            Picasso.with(getActivity()).load(RestClient.server("http://cloud.app.example" + getArguments().getString("image"))).into(profileIv, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    profileIv.setImageResource(R.drawable.ic_person);
                }
            });
        } else {
            profileIv.setImageResource(R.drawable.ic_person);
        }

        if (getArguments() != null && getArguments().containsKey("orderId"))
            orderId = getArguments().getString("orderId");

        driverNameTv.setText(driverName);

        // The comparison is case-sensitive: only "USER_CUSTOMER" gets the prompt to rate the
        // driver, and every other user type gets the prompt to rate the customer.
        if (AppPreferences.getUserType(getActivity()).equals("USER_CUSTOMER"))
            ratingMsgTv.setText(getString(R.string.please_give_rating_to_driver));
        else
            ratingMsgTv.setText(getString(R.string.please_give_rating_to_customer));

        driverRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                // A bar value of 4.0f becomes the text "4.0".
                rating = v + "";

            }
        });

        // Removes the stored notification that opened this dialog; any exception is ignored, so
        // the dialog still shows.
        try {
            AppPreferences.removeNotification(getActivity(), notificationId);
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.sendRating)
    public void onClick() {
        rateDriver();
    }

    private void rateDriver() {

        // When there is no connection, nothing is sent and no message is shown.
        if (Connectivity.isConnected(getActivity())) {
            MyDialogs.INSTANCE.showLoader(getActivity(), "send rating...");
            // The arguments go in this order: API key, user id, rating, driver id, customer id,
            // order id and comment.
            RestClient.getClientV2().rateDriver(AppPreferences.getApiKey(getActivity()),
                    AppPreferences.getAppData(getActivity()).getUserId(), rating, driverId, customerId, orderId
                    , ratingCommentEt.getText().toString()).enqueue(new retrofit2.Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // As in onFailure, a detached fragment drops the response.
                    if (getActivity() == null) return;

                    MyDialogs.INSTANCE.dismissLoader(getActivity());

                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // Also dismissed when the screen has been left meanwhile.
                            dismissAllowingStateLoss();
                            // The static flag marks whether the tracking screen is open; only then
                            // is the host activity finished after a successful rating.
                            if (OrderTrackingActivity.isOrderTrackingOpen) {
                                getActivity().finish();
                            }
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The server rejected the rating, so its message is shown, the failure
                            // is logged and the dialog stays open for another try.
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                            Answers.getInstance().logCustom(new CustomEvent("Rating Failure")
                                    .putCustomAttribute("Mobile Number", AppPreferences.getMobileNumber(getActivity()))
                                    .putCustomAttribute("Status", "Failure")
                                    .putCustomAttribute("Reason", response.body().getMessage())
                                    .putCustomAttribute("Country", AppPreferences.getCountryCode(getActivity()))
                                    .putCustomAttribute("Lanuage", AppPreferences.getLanguage(getActivity()))
                                    .putCustomAttribute("Time", new Date().toString()));
                        }
                    } else {
                        // This covers an HTTP error or an empty body; the dialog stays open.
                        Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) return;

                    // The error text comes from the cause's toString if there is one, otherwise
                    // from a non-blank message, otherwise it stays empty.
                    String error = "";
                    if (t != null && t.getCause() != null)
                        error = t.getCause().toString();
                    else if (t != null && StringUtils.isNotBlank(t.getMessage()))
                        error = t.getMessage();

                    // A network failure does not close the dialog, so the user can press send
                    // again.
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    Answers.getInstance().logCustom(new CustomEvent("Rating Failure")
                            .putCustomAttribute("Mobile Number", AppPreferences.getMobileNumber(getActivity()))
                            .putCustomAttribute("Status", "Failure")
                            .putCustomAttribute("Reason", error)
                            .putCustomAttribute("Country", AppPreferences.getCountryCode(getActivity()))
                            .putCustomAttribute("Lanuage", AppPreferences.getLanguage(getActivity()))
                            .putCustomAttribute("Time", new Date().toString()));
                    Utils.showToast(getActivity(), getString(R.string.error_occured));
                }
            });
        }
    }
}
