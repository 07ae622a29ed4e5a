/*
 * Shows one driver's offer on an order and lets the user accept it or move on to the next one.
 * onViewCreated copies the order, offer, driver and notification values from the fragment
 * arguments into fields and fills the message, driver name and rating views, and the click handler
 * later reads those fields. Accepting posts driverId, orderId and offer through RestClient, and on
 * a status of 1 it asks the host activity for the nearby screen and drops the stored notification.
 * "Next offer" does the same two steps without any request. The host activity must implement
 * FragmentCommunicator.
 */
package com.developer.mansour.oneminute.ui.fragments.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcceptOfferFragment extends Fragment {
    @BindView(R.id.orderDetailTv)
    FontTextView orderDetailTv;
    @BindView(R.id.offerMsgTv)
    FontTextView offerMsgTv;
    @BindView(R.id.driverNameTv)
    FontTextView driverNameTv;
    @BindView(R.id.driverRating)
    RatingBar driverRatingBar;
    @BindView(R.id.acceptOfferBtn)
    FontButton acceptOfferBtn;
    @BindView(R.id.nextOfferBtn)
    FontButton nextOfferBtn;
    /**
     * orderId and notificationId are copied as given, while offerId, driverId and offer are set
     * only from non-blank arguments, so these stay null when that argument is blank or absent.
     */
    private String orderId, offerId;
    private String offer, driverId, notificationId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; binding here fills every @BindView field before onViewCreated reads
        // them.
        View view = inflater.inflate(R.layout.fragment_accept_offer, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    FragmentCommunicator communicator;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentCommunicator; the field is read later by the click handler and the response
        // callback.
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.offers));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments every string field stays null and the views keep their layout
        // defaults.
        if (getArguments() != null) {
            offerMsgTv.setText("I will deliver your order in " + getArguments().getString("offer") + Utils.getCurrency(getActivity()));

            orderId = getArguments().getString("orderId");

            if (StringUtils.isNotBlank(getArguments().getString("offerId"))) {
                offerId = getArguments().getString("offerId");
            }
            if (StringUtils.isNotBlank(getArguments().getString("driverId"))) {
                driverId = getArguments().getString("driverId");
            }
            if (StringUtils.isNotBlank(getArguments().getString("offer"))) {
                offer = getArguments().getString("offer");
            }
            notificationId = getArguments().getString("notificationId");

            if (StringUtils.isNotBlank(getArguments().getString("driverName"))) {
                driverNameTv.setText(getArguments().getString("driverName"));
            }
            // A rating of the literal text "null", in any case, is skipped like a blank one and
            // leaves the bar at its default; otherwise the text is parsed as a float, so "4.5"
            // gives four and a half stars.
            if (StringUtils.isNotBlank(getArguments().getString("rating")) && !getArguments().getString("rating").equalsIgnoreCase("null")) {
                driverRatingBar.setRating(Float.parseFloat(getArguments().getString("rating")));
            }

        }
    }

    /**
     * Both buttons share this handler, and the switch tells them apart by view id.
     */
    @OnClick({R.id.acceptOfferBtn, R.id.nextOfferBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acceptOfferBtn:
                acceptOffer();
                break;

            case R.id.nextOfferBtn:
                // Moving on asks the host to switch to the nearby screen with no extra data, then
                // removes the stored notification whose id came in the arguments.
                communicator.performAction("NEAR_BY_FRAGMENT", null);
                AppPreferences.removeNotification(getActivity(), notificationId);
                break;
        }
    }

    private void acceptOffer() {
        // With no connection nothing happens: no request, loader or message.
        if (Connectivity.isConnected(getActivity())) {
            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.saving_accepted_offer));
            // The three values are the ones read from the arguments in onViewCreated, and the
            // offer text is the same amount shown in the message.
            Call<CommonResponse> req = RestClient.getClient().acceptOffer(driverId, orderId, offer);
            req.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // The loader shown before the request is dismissed first on every answer.
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    // The user may have left the screen before the answer.
                    if (getActivity() == null) return;
                    // error responses carry no body
                    if (response.body() != null) {
                        // The server's message is shown for any answer that has a body, whether or
                        // not the offer was accepted.
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Only a successful HTTP answer whose status is 1 leaves the screen; any other
                    // answer keeps the offer shown, so the user can try again or move on.
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                        communicator.performAction("NEAR_BY_FRAGMENT", null);
                        AppPreferences.removeNotification(getActivity(), notificationId);
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    if (getActivity() == null) return;
                    // A transport failure, where no answer arrived, shows a generic error and
                    // keeps the screen.
                    Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
