/*
 * Shows the signed-in user's orders in a list with a pending tab and a completed tab, and reloads
 * them from the server every time the fragment resumes. onViewCreated builds the shared deliveries
 * list and its adapter. onResume empties that list and calls getDeliveries, whose callback splits
 * the response into pendingDeliveries and completedDeliveries and copies the tab chosen by
 * isCompletedVisible into deliveries. Tab taps in onClick swap deliveries between the two cached
 * lists without a new request. The host activity must implement FragmentCommunicator, because
 * onActivityCreated casts to it to set the title.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.communication.responses.OrdersResponse;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.adapters.DeliveriesAdapter;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's orders split into a pending tab and a completed tab; the user type read from
 * shared preferences decides whether driver or customer orders are fetched.
 */
public class DeliveryFragment extends Fragment {


    @BindView(R.id.CompletedDeliveryTv)
    FontTextView CompletedDeliveryTv;
    /**
     * The host activity, cast in onActivityCreated; a host that does not implement
     * FragmentCommunicator fails there with ClassCastException.
     */
    FragmentCommunicator communicator;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * The single list the adapter renders. Every refresh changes this same instance and then
     * notifies the adapter, because the adapter was built around it.
     */
    private ArrayList<Order> deliveries ;
    private DeliveriesAdapter deliveriesAdapter;
    @BindView(R.id.leftIndicator)
    View leftIndicator;
    @BindView(R.id.rightIndicator)
    View rightIndicator;
    @BindView(R.id.noDeliveryTv)
    FontTextView noDeliveryTv;
    @BindView(R.id.pendingDeliveryTv)
    FontTextView pendingDeliveryTv;
    /**
     * Chooses which cached list fills deliveries. false, the starting value, means the pending
     * tab.
     */
    private boolean isCompletedVisible = false;
    /**
     * Rebuilt on each successful response and kept, so that switching tabs needs no new request.
     */
    private ArrayList<Order> pendingDeliveries;
    private ArrayList<Order> completedDeliveries;
    /**
     * Holds the most recent orders request started by getDeliveries.
     */
    Call<OrdersResponse> deliveriesResponseCall;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery, container, false);
        // Fills the @BindView fields and wires onClick to the two tab views before the view is
        // returned.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        communicator = (FragmentCommunicator)getActivity();
        communicator.setTitle(getString(R.string.my_orders));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so deliveries and the adapter already exist here.
        // Clearing first shows an empty list while the request runs, and lets onResponse add to an
        // empty list instead of duplicating rows each time the user comes back to the fragment.
        deliveries.clear();
        deliveriesAdapter.notifyDataSetChanged();
        getDeliveries();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.deliveryRecycler);
        progressBar = view.findViewById(R.id.deliveryLoader);
        deliveries = new ArrayList<>();
        pendingDeliveries = new ArrayList<>();
        completedDeliveries = new ArrayList<>();
        // The adapter keeps the deliveries list itself, so later clear and addAll calls on that
        // list appear once notifyDataSetChanged is called.
        deliveriesAdapter = new DeliveriesAdapter(deliveries, new DeliveriesAdapter.DeliveryClickListener() {
            // Only a status that matches none of the checks below opens tracking. For example,
            // Completed, In Review, Cancelled and Pending each show a toast, while On the way
            // opens OrderTrackingActivity.
            @Override
            public void onDeliveryClick(Order order) {
                // Every status is matched ignoring case, so "Cancelled" with a capital C is
                // caught by the cancel check too.
                if (order.getStatus().equalsIgnoreCase("Completed"))
                    Toast.makeText(getActivity(),"Order is completed.",Toast.LENGTH_SHORT).show();
                else if(order.getStatus().toLowerCase().contains("review"))
                    Toast.makeText(getActivity(),"Your Order is in review state.",Toast.LENGTH_SHORT).show();
                else if(order.getStatus().toLowerCase().contains("cancel"))
                    Toast.makeText(getActivity(),"Your Order has been cancelled.",Toast.LENGTH_SHORT).show();
                else if(order.getStatus().equalsIgnoreCase("pending"))
                    Toast.makeText(getActivity(),"Your Order is in pending state.",Toast.LENGTH_SHORT).show();
                else {
                    // The tracking screen receives the tapped order under the extra key "order",
                    // so OrderTrackingActivity must read that key.
                    Intent trackingIntent = new Intent(getActivity(), OrderTrackingActivity.class);
                    Order newOrder = new Order();
                    newOrder.setBill(order.getBill());
                    newOrder.setCustomerId(order.getCustomerId());
                    newOrder.setCustomerMobile(order.getCustomerMobile());
                    newOrder.setDriverMobile(order.getDriverMobile());
                    newOrder.setCustomerName(order.getCustomerName());
                    newOrder.setCustomerProfileImage(order.getCustomerProfileImage());
                    newOrder.setCustomerRating(order.getCustomerRating());
                    newOrder.setDeliveryAddress(order.getDeliveryAddress());
                    newOrder.setDeliveryCost(order.getDeliveryCost());
                    newOrder.setDeliveryDate(order.getDeliveryDate());
                    newOrder.setDeliveryLatitude(order.getDeliveryLatitude());
                    newOrder.setDeliveryLongitude(order.getDeliveryLongitude());
                    newOrder.setDeliveryTime(order.getDeliveryTime());
                    newOrder.setDetail(order.getDetail());
                    newOrder.setDriverId(order.getDriverId());
                    newOrder.setDriverName(order.getDriverName());
                    newOrder.setDriverProfileImage(order.getDriverProfileImage());
                    newOrder.setDriverRating(order.getDriverRating());
                    newOrder.setStatus(order.getStatus());
                    newOrder.setPlaceLongitude(order.getPlaceLongitude());
                    newOrder.setPlaceLatitude(order.getPlaceLatitude());
                    newOrder.setOrderId(order.getOrderId());
                    newOrder.setPlaceAddress(order.getPlaceAddress());
                    newOrder.setPlaceName(order.getPlaceName());
                    newOrder.setOrderBills(order.getOrderBills());
                    trackingIntent.putExtra("order", order);
                    getActivity().startActivity(trackingIntent);
                }
            }
        },getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(deliveriesAdapter);
    }

    private void getDeliveries() {
        // A signed-out user gets no request, and the list stays empty as onResume left it.
        if(!AppPreferences.isLogin(getActivity()))
            return;
        // When offline, nothing is requested and no message appears; the empty label keeps
        // whatever visibility it had.
        if(Connectivity.isConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // Only the exact stored type USER_DRIVER asks for driver orders; any other stored
            // value is sent as customer.
            String user = AppPreferences.getUserType(getActivity()).equals("USER_DRIVER") ? "driver" : "customer";
            deliveriesResponseCall = RestClient.getClientV2()
                    .getOrders(AppPreferences.getAppData(getActivity()).getUserId(),
                            user,AppPreferences.getApiKey(getActivity()));
            deliveriesResponseCall.enqueue(new Callback<OrdersResponse>() {
                @Override
                public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                    progressBar.setVisibility(View.GONE);
                    // An unsuccessful status and an absent or empty data list are handled alike:
                    // the else branch shows the empty label.
                    if (response.isSuccessful() && response.body().getData() != null && response.body().getData().size() > 0) {
                        noDeliveryTv.setVisibility(View.GONE);
                        // Both cached lists are rebuilt from scratch, so a later tab switch sees
                        // only this response.
                        pendingDeliveries.clear();
                        completedDeliveries.clear();
                        for (Order order : response.body().getData()) {
                            // A status of completed in any case, or any status containing cancel,
                            // counts as completed. All others, for example Pending or In Review,
                            // go to the pending tab.
                            if(order.getStatus().equalsIgnoreCase("completed")|| order.getStatus().toLowerCase().contains("cancel"))
                                completedDeliveries.add(order);
                            else
                                pendingDeliveries.add(order);
                        }
                        // getDeliveries is called only from onResume, which emptied deliveries, so
                        // only the active tab's orders end up here. For example, 3 pending and 0
                        // completed orders while the completed tab is showing gives no rows and a
                        // visible empty label.
                        if(isCompletedVisible){
                            if(completedDeliveries.size()>0)
                                deliveries.addAll(completedDeliveries);
                            else
                                noDeliveryTv.setVisibility(View.VISIBLE);
                        }else{
                            if(pendingDeliveries.size()>0)
                                deliveries.addAll(pendingDeliveries);
                            else
                                noDeliveryTv.setVisibility(View.VISIBLE);
                        }
                        deliveriesAdapter.notifyDataSetChanged();
                    } else {
                           noDeliveryTv.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<OrdersResponse> call, Throwable t) {
                    // Stops once the fragment is detached, since the logging and toast below need
                    // the activity.
                    if (getActivity() == null) return;
                    // The reason prefers the cause's toString, then a non-blank message; if
                    // neither exists it stays empty.
                    String reason = "";
                    if(t!=null && t.getCause()!=null)
                        reason = t.getCause().toString();
                    else if(t!=null && StringUtils.isNotBlank(t.getMessage()))
                        reason = t.getMessage();
                    // Records the failure with the stored mobile number, country and language, and
                    // the device's current time, as attributes.
                    Answers.getInstance().logCustom(new CustomEvent("Get Deliveries Failure")
                            .putCustomAttribute("Status", "Failure")
                            .putCustomAttribute("Reason", reason)
                            .putCustomAttribute("Mobile Number", AppPreferences.getMobileNumber(getActivity()))
                            .putCustomAttribute("Country", AppPreferences.getCountryCode(getActivity()))
                            .putCustomAttribute("Language", AppPreferences.getLanguage(getActivity()))
                            .putCustomAttribute("Time", new Date().toString()));
                    // pendingDeliveries and completedDeliveries keep whatever the last successful
                    // response put in them.
                    progressBar.setVisibility(View.GONE);
                    Utils.showToast(getActivity(), getString(R.string.error_occured));
                }
            });
        }
    }

    @OnClick({R.id.pendingDeliveryTv, R.id.CompletedDeliveryTv})
    public void onClick(View view) {
        // The chosen tab's indicator is shown and the other is hidden. deliveries is then refilled
        // from the matching cached list, and the empty label follows that list's size.
        switch (view.getId()) {
            case R.id.CompletedDeliveryTv:
                // Remembered so that the next onResume refresh loads into the completed tab.
                isCompletedVisible = true;
                leftIndicator.setVisibility(View.INVISIBLE);
                rightIndicator.setVisibility(View.VISIBLE);
                deliveries.clear();
                deliveries.addAll(completedDeliveries);
                deliveriesAdapter.notifyDataSetChanged();
                showNoDeliveries(completedDeliveries.size());
                break;
            case R.id.pendingDeliveryTv:
                isCompletedVisible = false;
                leftIndicator.setVisibility(View.VISIBLE);
                rightIndicator.setVisibility(View.INVISIBLE);
                deliveries.clear();
                deliveries.addAll(pendingDeliveries);
                deliveriesAdapter.notifyDataSetChanged();
                showNoDeliveries(pendingDeliveries.size());
                break;
        }
    }

    /**
     * Only a positive size hides the empty label; zero shows it.
     */
    public void showNoDeliveries(int size) {
        if(size>0)
            noDeliveryTv.setVisibility(View.GONE);
        else
            noDeliveryTv.setVisibility(View.VISIBLE);
    }
}
