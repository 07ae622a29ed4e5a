/*
 * Shows an incoming order's customer name, rating and photo from the fragment arguments, and lets
 * the driver decline or accept it. Declining, and several server outcomes, send the host activity
 * through FragmentCommunicator to "NEAR_BY_FRAGMENT" and remove the stored notification for
 * notificationId. Accepting posts the order id, API key, stored coordinates and user id through
 * RestClient, with a loader shown until the callback arrives. The callback then branches on the
 * response status code to a toast or to one of the MyDialogs prompts. The pending call is kept in
 * acceptCall so that onStop can cancel it.
 */
package com.developer.mansour.oneminute.widget.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.OrderResponse;
import com.developer.mansour.oneminute.ui.activities.BankDetailsActivity;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcceptOrderDialog extends Fragment {
    @BindView(R.id.driverProfileIv)
    CircleImageView customerProfileIv;
    @BindView(R.id.driverNameTv)
    FontTextView driverNameTv;
    @BindView(R.id.driverRating)
    RatingBar customerRating;
    @BindView(R.id.cancelOrderBtn)
    FontButton cancelOrderBtn;
    @BindView(R.id.acceptOrderBtn)
    FontButton acceptOrderBtn;

    String customerProfileImage;
    FragmentCommunicator communicator;
    /**
     * orderId and notificationId are copied from the arguments; driverId is the logged-in user id
     * taken from AppPreferences.
     */
    String orderId, notificationId, driverId;
    /**
     * Held so that onStop can cancel the request if the fragment stops before a response arrives.
     */
    Call<OrderResponse> acceptCall;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_accept_order, null);
        ButterKnife.bind(this, view);

        // The cast throws ClassCastException if the host activity does not implement
        // FragmentCommunicator, and every later navigation goes through this reference.
        communicator = (FragmentCommunicator) getActivity();

        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle that carries these keys.
        orderId = getArguments().getString("orderId");
        notificationId = getArguments().getString("notificationId");
        driverId = AppPreferences.getAppData(getActivity()).getUserId();

        driverNameTv.setText(getArguments().getString("customerName"));
        // The rating is applied only when the string is non-blank and is not the literal text null
        // in any letter case. For example, "4.5" shows 4.5 stars, while "" or "NULL" keeps the
        // bar's default. A non-numeric value such as "abc" makes parseFloat throw
        // NumberFormatException.
        if (StringUtils.isNotBlank(getArguments().getString("customerRating"))&&
                !getArguments().getString("customerRating").equalsIgnoreCase("null")) {
            customerRating.setRating(Float.parseFloat(getArguments().getString("customerRating")));
        }

        // Without an image name the view keeps its layout image. Otherwise Picasso loads the path
        // from Utils.getImagePath and shows the account icon both while loading and on failure.
        if (StringUtils.isNotBlank(getArguments().getString("customerImage")))
            Picasso.with(getActivity()).load(Utils.getImagePath(getArguments().getString("customerImage")))
                    .placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.ic_account_circle_primary))
                    .error(ContextCompat.getDrawable(getActivity(), R.drawable.ic_account_circle_primary))
                    .into(customerProfileIv);

        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick({R.id.cancelOrderBtn, R.id.acceptOrderBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            // Declining makes no server call; it only navigates away and removes the stored
            // notification.
            case R.id.cancelOrderBtn:
                communicator.performAction("NEAR_BY_FRAGMENT", null);
                AppPreferences.removeNotification(getActivity(), notificationId);
                break;
            case R.id.acceptOrderBtn:
                acceptOrder();
                break;

        }
    }

    private void acceptOrder() {
        // With no connection the method returns without a loader, a request or any message.
        if (Connectivity.isConnected(getActivity())) {
            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.saving_accepted_offer));

            // Coordinates are the last values kept in AppPreferences, sent as strings through
            // String.valueOf. The user id is read again here rather than taken from driverId.
            acceptCall = RestClient.getClientV2().acceptOrder(orderId, AppPreferences.getApiKey(getActivity()),
                    String.valueOf(AppPreferences.getLatitude(getActivity())), String.valueOf(AppPreferences.getLongitude(getActivity())),
                            AppPreferences.getAppData(getActivity()).getUserId());
            acceptCall.enqueue(new Callback<OrderResponse>() {
                @Override
                public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                    // The loader is dismissed before any check, so it closes whatever the status
                    // turns out to be.
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    // Unsuccessful responses carry no body
                    if (response.body() == null)
                        return;
                    // Status 1 together with an HTTP success shows the server's message and
                    // leaves. Any status other than 0 to 3 falls through every branch, so only the
                    // loader closes.
                    if (response.isSuccessful() && response.body().getStatus() == 1) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        communicator.performAction("NEAR_BY_FRAGMENT", null);
                        AppPreferences.removeNotification(getActivity(), notificationId);

                    } else if (response.body().getStatus() == 3) {
                        // Status 3 opens verificationDialog. Both listeners navigate away and
                        // remove the notification, but only the first also dismisses MyDialogs.
                        MyDialogs.INSTANCE.verificationDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                communicator.performAction("NEAR_BY_FRAGMENT", null);
                                AppPreferences.removeNotification(getActivity(), notificationId);
                                MyDialogs.INSTANCE.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                communicator.performAction("NEAR_BY_FRAGMENT", null);
                                AppPreferences.removeNotification(getActivity(), notificationId);
                            }
                        });
                    } else if (response.body().getStatus() == 2) {
                        // Status 2 opens balanceDialog. The first listener leaves as a decline
                        // does; the second dismisses the dialog and opens BankDetailsActivity
                        // without navigating away or removing the notification.
                        MyDialogs.INSTANCE.balanceDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                communicator.performAction("NEAR_BY_FRAGMENT", null);
                                AppPreferences.removeNotification(getActivity(), notificationId);
                                MyDialogs.INSTANCE.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyDialogs.INSTANCE.dismiss();
                                startActivity(new Intent(getActivity(), BankDetailsActivity.class));

                            }
                        });
                    } else if (response.body().getStatus() == 0) {
                        // Status 0 opens orderTakenDialog, whose single listener closes it and
                        // then leaves as a decline does.
                        MyDialogs.INSTANCE.orderTakenDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                communicator.performAction("NEAR_BY_FRAGMENT", null);
                                AppPreferences.removeNotification(getActivity(), notificationId);
                                MyDialogs.INSTANCE.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<OrderResponse> call, Throwable t) {
                    // Network or conversion failures, including a call cancelled from onStop,
                    // close the loader and show a generic error toast.
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // acceptCall is null when no accept was attempted; cancelling a call that has already
        // finished has no effect.
        if (acceptCall!=null)
            acceptCall.cancel();
    }
}
