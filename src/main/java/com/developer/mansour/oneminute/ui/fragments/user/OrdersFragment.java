/*
 * Implements the orders screen. onViewCreated creates three lists and the adapter; the adapter
 * always shows the orders list, which showTab refills from either pendingOrders or
 * completedOrders. getOrders fetches from the server, splits the answer into those two lists, then
 * redraws the current tab. It runs on every onResume, after a cancel through CancelOrderDialog,
 * and when the broadcast registered between onStart and onStop arrives. Switching tabs only
 * re-filters the cached lists and never touches the network.
 */
package com.developer.mansour.oneminute.ui.fragments.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.communication.responses.OrdersResponse;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.adapters.OrdersAdapter;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.dialogs.CancelOrderDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's orders split into a pending tab and a completed tab (completed and cancelled
 * orders); a pending order can be cancelled from here, an order on its way opens tracking.
 */
public class OrdersFragment extends Fragment {

    /**
     * True while the list is on screen; HomeActivity then sends ORDER_NOTIFICATION_BROADCAST when an
     * order is completed, and the list reloads.
     */
    public static boolean isOrdersVisible = false;

    /**
     * Called by CancelOrderDialog after it has cancelled an order opened from this list.
     */
    public interface CancelCallback {
        /**
         * Takes no arguments. Here it is used only to reload the list after a cancel.
         */
        void onCalled();
    }

    /**
     * The host activity, cast in onActivityCreated. A host that does not implement
     * FragmentCommunicator fails there with a ClassCastException.
     */
    FragmentCommunicator communicator;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private FontTextView noOrdersTv;
    private View pendingIndicator;
    private View completedIndicator;
    /**
     * The adapter holds this instance, so showTab refills it in place and must never replace it
     * with a new list.
     */
    private ArrayList<Order> orders;
    /**
     * Filled only in getOrders and cleared at the start of each answer. showTab copies from these
     * two lists and never changes them.
     */
    private ArrayList<Order> pendingOrders;
    private ArrayList<Order> completedOrders;
    private OrdersAdapter ordersAdapter;
    /**
     * True while the completed tab is selected; the pending tab is shown first.
     */
    private boolean isCompletedVisible = false;

    /**
     * Reloads on any intent matching the filter registered in onStart. The intent's extras are not
     * read.
     */
    private BroadcastReceiver orderNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getOrders();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated. Only the title is set here, and the field is not read again in
        // this class.
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.my_orders));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.ordersRecycler);
        progressBar = view.findViewById(R.id.ordersLoader);
        noOrdersTv = view.findViewById(R.id.noOrdersTv);
        pendingIndicator = view.findViewById(R.id.pendingIndicator);
        completedIndicator = view.findViewById(R.id.completedIndicator);
        // Created before the adapter, since the adapter receives orders. The other two start
        // empty, so the first showTab before any answer shows the empty message.
        orders = new ArrayList<>();
        pendingOrders = new ArrayList<>();
        completedOrders = new ArrayList<>();
        // Statuses are tested in order: exact "completed", then anything containing "review", then
        // anything containing "cancel", then exact "pending", and any other value opens tracking.
        // For example "Cancelled" shows the cancelled toast, and "on the way" opens
        // OrderTrackingActivity. A status containing both "review" and "cancel" gets the review
        // message because that test comes first.
        ordersAdapter = new OrdersAdapter(orders, new OrdersAdapter.OrderClickListener() {
            @Override
            public void onOrderClick(Order order) {
                if (order.getStatus().equalsIgnoreCase("completed"))
                    Toast.makeText(getActivity(), getString(R.string.order_is_completed), Toast.LENGTH_SHORT).show();
                else if (order.getStatus().toLowerCase().contains("review"))
                    Toast.makeText(getActivity(), getString(R.string.order_is_in_review), Toast.LENGTH_SHORT).show();
                else if (order.getStatus().toLowerCase().contains("cancel"))
                    Toast.makeText(getActivity(), getString(R.string.order_is_cancelled), Toast.LENGTH_SHORT).show();
                else if (order.getStatus().equalsIgnoreCase("pending")) {
                    // No driver has taken a pending order yet, so there is nothing to track: it can
                    // only be cancelled, and the list reloads afterwards.
                    CancelOrderDialog cancelOrderDialog = new CancelOrderDialog();
                    cancelOrderDialog.setOrderId(order.getOrderId());
                    cancelOrderDialog.setCloseAfterCancelling(false);
                    cancelOrderDialog.setCancelCallback(new CancelCallback() {
                        @Override
                        public void onCalled() {
                            getOrders();
                        }
                    });
                    // A child fragment manager ties the dialog to this fragment, not to the
                    // activity.
                    cancelOrderDialog.show(getChildFragmentManager(), "cancel_order");
                } else {
                    Intent trackingIntent = new Intent(getActivity(), OrderTrackingActivity.class);
                    // The whole order is handed to the tracking screen as an extra, so no extra
                    // fetch is needed to open it.
                    trackingIntent.putExtra("order", order);
                    startActivity(trackingIntent);
                }
            }
        }, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(ordersAdapter);
        // Both tabs reuse the cached lists, so switching is instant and still works offline.
        view.findViewById(R.id.pendingOrdersTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        view.findViewById(R.id.completedOrdersTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop so each register has one matching
        // unregister. A broadcast sent while the fragment is stopped is missed, but onResume
        // reloads anyway.
        getActivity().registerReceiver(orderNotificationReceiver, new IntentFilter("ORDER_NOTIFICATION_BROADCAST"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static, so it is shared by every instance and reflects whichever one resumed
        // or paused last.
        isOrdersVisible = true;
        // Reloads each time the screen returns, for example after the tracking screen is closed.
        getOrders();
    }

    @Override
    public void onPause() {
        super.onPause();
        isOrdersVisible = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(orderNotificationReceiver);
    }

    private void getOrders() {
        // Without a login there is no user id or api key to ask with.
        if (!AppPreferences.isLogin(getActivity()))
            return;
        // When offline no request is made and no message is shown. The list keeps whatever it
        // showed before.
        if (Connectivity.isConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // A stored type of exactly "USER_DRIVER" asks for driver orders. Any other type asks
            // for customer orders.
            String user = AppPreferences.getUserType(getActivity()).equals("USER_DRIVER") ? "driver" : "customer";
            RestClient.getClientV2().getOrders(AppPreferences.getAppData(getActivity()).getUserId(),
                    user, AppPreferences.getApiKey(getActivity())).enqueue(new Callback<OrdersResponse>() {
                @Override
                public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                    // The answer can arrive after the fragment has left its activity. Returning
                    // then avoids touching views or calling getString without a context.
                    if (getActivity() == null) return;
                    progressBar.setVisibility(View.GONE);
                    // Both lists are cleared before the success check, so an HTTP error or empty
                    // body shows the empty message instead of stale orders.
                    pendingOrders.clear();
                    completedOrders.clear();
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                        // Completed and cancelled orders share the completed tab.
                        for (Order order : response.body().getData()) {
                            // Example: statuses "pending", "Completed", "cancelled by user" and
                            // "on way" give two completed-tab orders and two pending-tab orders.
                            // "on way" counts as pending because only completed and cancel
                            // statuses move an order.
                            if (order.getStatus().equalsIgnoreCase("completed") || order.getStatus().toLowerCase().contains("cancel"))
                                completedOrders.add(order);
                            else
                                pendingOrders.add(order);
                        }
                    }
                    // Redraws the tab the user was on, so a reload never switches tabs.
                    showTab(isCompletedVisible);
                }

                @Override
                public void onFailure(Call<OrdersResponse> call, Throwable t) {
                    // Same detachment guard as in onResponse.
                    if (getActivity() == null) return;
                    progressBar.setVisibility(View.GONE);
                    // A failed call leaves both cached lists and the visible list as they were.
                    Utils.showToast(getActivity(), getString(R.string.error_occured));
                }
            });
        }
    }

    /**
     * Shows the completed tab's orders when completed is true, else the pending tab's.
     */
    private void showTab(boolean completed) {
        // Stored before redrawing so a later reload in getOrders redraws the same tab.
        isCompletedVisible = completed;
        // INVISIBLE rather than GONE keeps both indicators' space, so the tab row does not shift.
        pendingIndicator.setVisibility(completed ? View.INVISIBLE : View.VISIBLE);
        completedIndicator.setVisibility(completed ? View.VISIBLE : View.INVISIBLE);
        orders.clear();
        // Copies the chosen tab's orders into the list the adapter holds.
        orders.addAll(completed ? completedOrders : pendingOrders);
        // The whole list may have changed, so the adapter is told to redraw everything.
        ordersAdapter.notifyDataSetChanged();
        // The empty message depends only on the visible tab. It shows even when the other tab has
        // orders.
        noOrdersTv.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
