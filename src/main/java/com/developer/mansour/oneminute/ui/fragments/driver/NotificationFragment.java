/*
 * Shows the signed-in user's notifications, read from AppPreferences into one list that the
 * RecyclerView adapter is built with. The list is refilled and filtered by role in onResume and
 * again whenever a NOTIFICATION_UPDATE_BROADCAST arrives. The receiver is registered in onStart
 * and unregistered in onStop. When preferences hold no entries and the user type is USER_DRIVER,
 * orders are fetched from the server and turned into "order" entries. A tap routes each entry by
 * type to an activity or to the host through FragmentCommunicator, and usually removes that entry
 * from preferences.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.Notifications;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.ui.activities.AnnouncementActivity;
import com.developer.mansour.oneminute.ui.activities.NewOrderActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.adapters.NotificationAdapter;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.ui.models.NotificationData;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment implements FragmentCommunicator {
    /**
     * Static, so it is shared by every instance and readable from other classes. It is true from
     * onViewCreated or onResume until onPause or onDestroyView, and getNotifications saves fetched
     * orders to preferences only while it is true.
     */
    public static boolean isNotificationVisible = false;
    /**
     * Holds the entry built last by AddNotifications and is overwritten on each call.
     */
    NotificationData notificationData;
    /**
     * The list shown on screen; it is the same object handed to the adapter in onViewCreated.
     */
    ArrayList<NotificationData> notificationList;
    NotificationAdapter notificationAdapter;
    FontTextView noNotifications;
    ProgressBar progressBar;
    /**
     * Set in onActivityCreated and used by the click listener to hand offer and rating screens to
     * the host.
     */
    FragmentCommunicator communicator;
    private RecyclerView recyclerView;

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement FragmentCommunicator, or this cast throws
        // ClassCastException.
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.notifications));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isNotificationVisible = true;
        noNotifications = view.findViewById(R.id.noNotifications);
        recyclerView = view.findViewById(R.id.notificationRv);
        progressBar = view.findViewById(R.id.saloonLoader);
        // Loaded here without the role filter; onResume, which runs later in the lifecycle,
        // applies it.
        notificationList = AppPreferences.getNotifications(getActivity());
        notificationAdapter = new NotificationAdapter(notificationList, notificationClickListener,getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(notificationAdapter);
        // Can start a server fetch at once if nothing is stored yet.
        showNoNotifications();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Onresume Notification", "Called ====================");
        // The list is cleared and refilled in place rather than replaced, so the object the
        // adapter was given is the one that changes.
        notificationList.clear();
        notificationList.addAll(AppPreferences.getNotifications(getActivity()));
        // Each removal is followed by i-- because later items shift left. For example, with
        // [offer, order, null] for a driver: offer at 0 is removed and i becomes -1. The loop then
        // rechecks index 0, where order is kept, and at index 1 null is removed, leaving [order].
        for (int i=0;i<notificationList.size();i++){
            if(notificationList.get(i)!=null && notificationList.get(i).getType()!=null){
                // A driver (driver flag "1") hides offer and order_completed entries; any other user
                // hides order and accept_offer entries. Entries that are null or have no type are
                // always removed.
                if(AppPreferences.getAppData(getActivity()).getDriver().equalsIgnoreCase("1")){
                    if(notificationList.get(i).getType().equalsIgnoreCase("offer") || notificationList.get(i).getType().equalsIgnoreCase("order_completed")){
                        notificationList.remove(i);
                        i--;
                    }
                }else{
                    if(notificationList.get(i).getType().equalsIgnoreCase("order") || notificationList.get(i).getType().equalsIgnoreCase("accept_offer")){
                        notificationList.remove(i);
                        i--;
                    }
                }
            }else{
                notificationList.remove(i);
                i--;
            }
        }
        notificationAdapter.notifyDataSetChanged();
        isNotificationVisible = true;
        // showNoNotifications cleans the stored list apart from the shown one, so the role-filtered
        // set built above stays shown.
        showNoNotifications();
    }

    @Override
    public void onPause() {
        super.onPause();
        isNotificationVisible = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isNotificationVisible = false;
    }

    /**
     * Drops null or typeless entries from the stored list, writes the rest back to preferences,
     * and toggles the empty-state text; the shown list is left as its caller filtered it. When
     * nothing is stored and the user type is USER_DRIVER, it also fetches orders from the server.
     */
    private void showNoNotifications() {
        // This is a fresh read from preferences, separate from notificationList, so cleaning it
        // does not touch the role-filtered list on screen.
        ArrayList<NotificationData> storedList = AppPreferences.getNotifications(getActivity());
        for (int i=0;i<storedList.size();i++){
            if(storedList.get(i)==null || storedList.get(i).getType()==null){
                storedList.remove(i);
                i--;
            }
        }
        AppPreferences.saveNotifications(getActivity(),storedList);
        notificationAdapter.notifyDataSetChanged();
        // The empty-state text follows the stored count, not the role-filtered count shown in the
        // list.
        if (AppPreferences.getNotifications(getActivity()).size() > 0) {
            noNotifications.setVisibility(View.GONE);
        } else {
            noNotifications.setVisibility(View.VISIBLE);
            // A fetch happens only when the store is empty and the user type matches USER_DRIVER,
            // ignoring case.
            if(AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER")){
                getNotifications();
            }
        }
    }

    public void getNotifications() {
        // Without a connection no request is made, the spinner stays hidden, and the list is left
        // as it is.
        if (Connectivity.isConnected(getActivity())) {
            Call<Notifications> notificationsCall = RestClient.getClientV2().getNotifications(AppPreferences.getAppData(getActivity()).getUserId(), AppPreferences.getApiKey(getActivity()));
            progressBar.setVisibility(View.VISIBLE);
            notificationsCall.enqueue(new Callback<Notifications>() {
                @Override
                public void onResponse(Call<Notifications> call, Response<Notifications> response) {
                    // The user may have left the screen before the answer; preferences then have
                    // no context.
                    if (getActivity() == null) return;
                    progressBar.setVisibility(View.GONE);
                    // The list is cleared before the status check, so a response that is not
                    // handled still empties the shown list.
                    notificationList.clear();
                    // Only status 1 is handled; any other status, or an error status without a
                    // body, leaves the empty-state text as it was.
                    if (response.body() != null && response.body().getStatus() == 1) {
                        List<Order> list = response.body().getData();
                        // Empty data returns with the list already cleared and nothing saved.
                        if (list.isEmpty())
                            return;
                        for (int i = 0; i < list.size(); i++) {
                            notificationList.add(AddNotifications(list.get(i)));
                        }
                        // If the screen was left before the answer arrived, the fetched entries
                        // are kept only in memory and not saved.
                        if (isNotificationVisible) {
                            AppPreferences.saveNotifications(getActivity(), notificationList);
                        }
                        notificationAdapter.notifyDataSetChanged();
                        Utils.infoLog("order Added", "");
                        // Read back from preferences, so when the save above was skipped this
                        // reflects whatever was stored before.
                        if(AppPreferences.getNotifications(getActivity()).size() > 0){
                            noNotifications.setVisibility(View.GONE);
                        }else{
                            noNotifications.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Notifications> call, Throwable t) {
                    // A failed request only hides the spinner; the list and the empty-state text
                    // keep their state.
                    progressBar.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Builds a notification entry for a newly received order
     */

    NotificationData AddNotifications(Order data) {
        notificationData = new NotificationData();
        // A new random id is made on each call, so fetching the same order twice yields two
        // entries with different ids.
        notificationData.setId(UUID.randomUUID().toString());
        notificationData.setTime(new Date());
        notificationData.setType("order");
        notificationData.setOrderId(data.getOrderId());
        // The text comes from the order's place name; the full Order is also attached so the tap
        // handler can pass it on.
        notificationData.setMessage("You have new order from " + data.getPlaceName());
        notificationData.setOrder(data);
        return notificationData;
    }

    /**
     * Notification adapter listener class
     */

    NotificationAdapter.NotificationClickListener notificationClickListener = new NotificationAdapter.NotificationClickListener() {

        @Override
        public void onNotificationClick(NotificationData data, int position) {
            // Types are compared ignoring case. This listener removes entries from preferences
            // only; notificationList itself changes on the next onResume or broadcast.
            if (data.getType().equalsIgnoreCase("announcement")) {
                // Removed before the activity starts, with no null check on the id, unlike the
                // accept branches below.
                AppPreferences.removeNotification(getActivity(), data.getId());
                Intent intent = new Intent(getActivity(), AnnouncementActivity.class);
                intent.putExtra("data", data.getAnnouncement());
                intent.putExtra("type", data.getType());
                startActivity(intent);
            }else if (data.getType().equalsIgnoreCase("accept_offer")) {
                Intent intent = new Intent(getActivity(), OrderTrackingActivity.class);
                intent.putExtra("data", data.getOrder());
                intent.putExtra("type", data.getType());
                startActivity(intent);
                // The entry is removed only when it has an id.
                if (data.getId() != null)
                    AppPreferences.removeNotification(getActivity(), data.getId());
            } else if (data.getType().equalsIgnoreCase("order_accept")) {
                Intent intent = new Intent(getActivity(), OrderTrackingActivity.class);
                intent.putExtra("notificationId", data.getId());
                intent.putExtra("type", data.getType());
                intent.putExtra("data", data.getOrder());
                startActivity(intent);

                if (data.getId() != null)
                    AppPreferences.removeNotification(getActivity(), data.getId());

            } else if (data.getType().equalsIgnoreCase("offer")) {
                // Nothing is removed here; the entry's id is passed to the host in the bundle as
                // notificationId.
                Bundle bundle = new Bundle();
                bundle.putString("driverId", data.getDriverId());
                bundle.putString("orderId", data.getOrderId());
                bundle.putString("offer", data.getOffer());
                bundle.putString("offerId", data.getOfferId());
                bundle.putString("type", data.getType());
                bundle.putString("driverName", data.getDriverName());
                bundle.putString("rating", data.getRating());
                bundle.putString("notificationId", data.getId());
                communicator.performAction("OFFER_NOTIFICATION_FRAGMENT", bundle);
            } else if (data.getType().equalsIgnoreCase("order")) {
                Utils.infoLog("notififi","order came");
                Intent intent = new Intent(getActivity(), NewOrderActivity.class);
                intent.putExtra("type", data.getType());
                intent.putExtra("data", data.getOrder());
                startActivity(intent);
                AppPreferences.removeNotification(getActivity(), data.getId());
            } else if (data.getType().equalsIgnoreCase("order_completed")) {
                Bundle bundle = new Bundle();
                // The side that does not apply is set to "0". For a USER_DRIVER the bundle carries
                // customerId from the order and driverId "0"; for anyone else it carries the
                // order's driverId and customerId "0".
                if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER")) {
                    bundle.putString("driverName", data.getOrder().getDriverName());
                    bundle.putString("customerId", data.getOrder().getCustomerId());
                    bundle.putString("driverId", "0");
                } else {
                    bundle.putString("driverId", data.getOrder().getDriverId());
                    bundle.putString("driverName", data.getOrder().getDriverName());
                    bundle.putString("customerId", "0");
                }
                bundle.putString("orderId", data.getOrder().getOrderId());
                bundle.putString("message", data.getMessage());
                bundle.putString("notificationId", data.getId());
                // The host first gets NEAR_BY_FRAGMENT with no bundle, then "Rating Fragment" with
                // the bundle built above.
                communicator.performAction("NEAR_BY_FRAGMENT", null);
                communicator.performAction("Rating Fragment", bundle);

                if (data.getId() != null)
                    AppPreferences.removeNotification(getActivity(), data.getId());

            } else {
                // Any other type is dropped from preferences without opening a screen.
                AppPreferences.removeNotification(getActivity(), data.getId());
            }
        }
    };

    @Override
    public void performAction(String key, Bundle value) {
        // Both key and value are ignored; any call only redraws the list.
        notificationAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setToolbarLogo(boolean isIconVisible) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lives only between onStart and onStop, so updates sent while the fragment is stopped are
     * picked up by the refill in onResume.
     */
    private BroadcastReceiver notificationUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                // Handles updates sent while the fragment is started, with the same role check
                // as onResume.
                if(intent.getAction().equalsIgnoreCase("NOTIFICATION_UPDATE_BROADCAST")){
                    notificationList.clear();
                    notificationList.addAll(AppPreferences.getNotifications(getActivity()));
                    for(int i=0;i<notificationList.size();i++){
                        if(notificationList.get(i)!=null && notificationList.get(i).getType()!=null){
                            if(AppPreferences.getAppData(getActivity()).getDriver().equalsIgnoreCase("1")){
                                if(notificationList.get(i).getType().equalsIgnoreCase("offer") ||
                                        notificationList.get(i).getType().equalsIgnoreCase("order_completed")){
                                    notificationList.remove(i);
                                    i--;
                                }
                            }else{
                                if(notificationList.get(i).getType().equalsIgnoreCase("order") ||
                                        notificationList.get(i).getType().equalsIgnoreCase("accept_offer")){
                                    notificationList.remove(i);
                                    i--;
                                }
                            }
                        }else{
                            notificationList.remove(i);
                            i--;
                        }
                    }
                    notificationAdapter.notifyDataSetChanged();
                    // As in onResume, this cleans the stored list and may start a server fetch
                    // when it is empty.
                    showNoNotifications();
                }

            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The action string must match exactly the one the sender uses and the one checked in
        // onReceive.
        getActivity().registerReceiver(notificationUpdateReceiver,new IntentFilter("NOTIFICATION_UPDATE_BROADCAST"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must stay paired with the registration in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(notificationUpdateReceiver);
    }
}
