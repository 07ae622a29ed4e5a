/*
 * Lists the current user's shop orders and, when one is tapped, opens a detail screen, opens a
 * tracking screen or shows a short toast, depending on its status. onCreateView binds the views,
 * attaches an OrdersAdapter to the orders list and makes the round image open the new-order
 * screen. Each onResume calls getOrders, which fetches orders through Retrofit for a user who is
 * logged in and online. The response clears and refills the shared orders list in place and then
 * notifies the adapter. A failure is logged as an Answers custom event and shown as a toast.
 */
package com.developer.mansour.oneminute.ui.fragments.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.communication.responses.OrdersResponse;
import com.developer.mansour.oneminute.ui.activities.MakeOrderActivity;
import com.developer.mansour.oneminute.ui.activities.OrderDetailActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.adapters.OrdersAdapter;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopOwnerFragment extends Fragment {

    @BindView(R.id.ordersRv)
    RecyclerView ordersListRv;

    @BindView(R.id.noOrdersRv)
    RelativeLayout noOrderRv;

    @BindView(R.id.orderCv)
    CircleImageView ordersCv;

    @BindView(R.id.orderLoader)
    ProgressBar progressBar;

    private OrdersAdapter ordersAdapter;
    /**
     * The adapter reads this same list instance. It is only cleared and refilled, never replaced,
     * so notifyDataSetChanged picks up the new rows.
     */
    private ArrayList<Order> orders;
    /**
     * Holds the most recent request; each getOrders call overwrites it.
     */
    Call<OrdersResponse> ordersResponseCall;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_owner, container, false);
        ButterKnife.bind(this, view);
        orders = new ArrayList<>();


        ordersAdapter = new OrdersAdapter(orders, new OrdersAdapter.OrderClickListener() {
            @Override
            public void onOrderClick(Order order) {

                // The checks run in order. Completed in any letter case opens details. Any status
                // containing cancel, in any case, only shows a toast. Pending also shows a toast.
                // Every other status opens tracking.
                if (order.getStatus().equalsIgnoreCase("Completed")) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    // The order travels as an intent extra, which requires Order to be Parcelable
                    // or Serializable for this call to compile.
                    intent.putExtra("order", order);
                    getActivity().startActivity(intent);
                } else if (order.getStatus().toLowerCase().contains("cancel")) {
                    Toast.makeText(getActivity(), "This order has been cancelled.", Toast.LENGTH_SHORT).show();
                } else if (order.getStatus().equalsIgnoreCase("pending")) {
                    Toast.makeText(getActivity(), "Finding driver for your order.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), OrderTrackingActivity.class);
                    intent.putExtra("order", order);
                    getActivity().startActivity(intent);
                }
            }
        }, getActivity());

        ordersListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        ordersListRv.setAdapter(ordersAdapter);

        ordersCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MakeOrderActivity.class));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a detail, tracking or new-order screen reloads
        // the list.
        getOrders();
    }

    private void getOrders() {
        // A logged-out user gets no request, and the list keeps whatever rows it already shows.
        if (!AppPreferences.isLogin(getActivity())) return;

        // When offline nothing is fetched and no message is shown.
        if (Connectivity.isConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);

            ordersResponseCall = RestClient
                    .getClientV2()
                    .getOrders(AppPreferences
                            .getAppData(getActivity())
                            .getUserId(), "shop", AppPreferences.getApiKey(getActivity()));

            ordersResponseCall.enqueue(new Callback<OrdersResponse>() {
                @Override
                public void onResponse(Call<OrdersResponse> call,
                                       Response<OrdersResponse> response) {
                    progressBar.setVisibility(View.GONE);
                    // Success requires an HTTP success, a non-empty data list and a status of 1.
                    // Any other result, including an empty list, clears the rows and shows the
                    // empty view.
                    if (response.isSuccessful() && response.body().getData().size() > 0
                            && response.body().getStatus() == 1) {
                        noOrderRv.setVisibility(View.GONE);
                        orders.clear();
                        for (Order o : response.body().getData()) {
                            // Drops orders whose status contains lowercase cancel. If every order
                            // is dropped, the list ends up empty while noOrderRv stays hidden.
                            if (!o.getStatus().contains("cancel")) {
                                orders.add(o);
                            }
                        }
                        ordersAdapter.notifyDataSetChanged();
                    } else {
                        orders.clear();
                        ordersAdapter.notifyDataSetChanged();
                        noOrderRv.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<OrdersResponse> call, Throwable t) {
                    // Stops if the fragment is no longer attached, because the steps below need
                    // the activity as a Context.
                    if (getActivity() == null) return;

                    // The reason uses the cause's toString if there is a cause, otherwise a
                    // non-blank message, and otherwise stays empty.
                    String reason = "";
                    if (t != null && t.getCause() != null) {
                        reason = t.getCause().toString();
                    } else if (t != null && StringUtils.isNotBlank(t.getMessage())) {
                        reason = t.getMessage();
                    }

                    Answers.getInstance().logCustom(new CustomEvent("Get Orders Failure")
                            .putCustomAttribute("Mobile Number",
                                    AppPreferences.getMobileNumber(getActivity()))
                            .putCustomAttribute("Status", "Failure")
                            .putCustomAttribute("Reason", reason)
                            .putCustomAttribute("Country", AppPreferences
                                    .getCountryCode(getActivity()))
                            .putCustomAttribute("Lanuage", AppPreferences.getLanguage(getActivity()))
                            .putCustomAttribute("Time", new Date().toString()));

                    progressBar.setVisibility(View.GONE);
                    Utils.showToast(getActivity(), getString(R.string.error_occured));
                }
            });
        }

    }
}
