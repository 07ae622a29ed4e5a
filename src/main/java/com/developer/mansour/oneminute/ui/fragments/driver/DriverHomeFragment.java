/*
 * Shows a driver's home screen. On creation it hides the content behind a progress view, fetches
 * the driver's latest delivery and daily totals from the server, and centres a map on the location
 * stored in preferences. The status button toggles the driver's online state through a second
 * request, and the shared isAvailable flag decides both which value is sent and which look the
 * button takes when the server confirms. Server callbacks return early once the fragment has no
 * activity. Map lifecycle events are forwarded to the MapView from the fragment's own callbacks.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.DriverHomeResponse;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverHomeFragment extends Fragment {
    /**
     * Availability as last confirmed by the server. It starts true, is overwritten by
     * getDriverDetails, and is flipped by changeStatus only after a reply with status 1.
     */
    boolean isAvailable = true;
    @BindView(R.id.tv_date)
    FontTextView deliveryDate;
    @BindView(R.id.tv_price)
    FontTextView deliveryPrice;
    @BindView(R.id.placeNameTv)
    FontTextView deliveryPlace;
    @BindView(R.id.orderAddressTv)
    FontTextView deliveryAddress;
    @BindView(R.id.deliveriesTv)
    FontTextView todayDeliveries;
    @BindView(R.id.totalPriceTv)
    FontTextView todayEarning;
    @BindView(R.id.onlineTv)
    FontTextView onlineTv;
    @BindView(R.id.statusText)
    FontTextView statusText;
    /**
     * Shown in onCreateView and during a status change, hidden again by the request callbacks.
     */
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.statusTv)
    FontButton statusTv;
    @BindView(R.id.today_total)
    CardView todayMain;
    @BindView(R.id.total_delivery)
    RelativeLayout deliveryMain;
    @BindView(R.id.no_data)
    FontTextView noDeliveries;
    @BindView(R.id.mainDriver)
    LinearLayout mainDriver;

    /**
     * Draws one marker at the stored position and zooms to it. It runs once the map is ready,
     * which may be after the fragment has lost its activity, hence the early return.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {

            if (getActivity() == null) {
                return;
            }

            Utils.formatMap(googleMap);


            // Clearing first leaves the car marker as the only one on the map.
            googleMap.clear();

            googleMap
                    .addMarker(
                            new MarkerOptions().position(
                                    new LatLng(AppPreferences.getLatitude(getActivity()),
                                            AppPreferences.getLongitude(getActivity())))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.black_cars)));
            // Centres on the same stored point as the marker, at the close zoom level 17.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppPreferences.getLatitude(getActivity()),
                    AppPreferences.getLongitude(getActivity())), 17));

        }
    };

    public DriverHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_home, container, false);
        ButterKnife.bind(this, view);
        // The content stays hidden behind the progress view until getDriverDetails gets a
        // successful reply.
        progress.setVisibility(View.VISIBLE);
        mainDriver.setVisibility(View.GONE);
        // The request runs asynchronously, and its callback fills the views bound just above.
        getDriverDetails();
        // MapView needs its lifecycle calls forwarded by hand. onResume is called here once, and
        // again from the fragment's own onResume.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // An initialisation error is only logged, and getMapAsync still runs afterwards.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView.getMapAsync(mapReadyCallback);
        // Each tap sends one status request based on the current flag.
        statusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus();
            }
        });
        return view;
    }

    /**
     * Does nothing without a connection. The request sends the stored key, the user id and the
     * current coordinates as strings. The local flag and the button change only in the success
     * branch of the callback.
     */
    private void changeStatus() {
        if (Connectivity.isConnected(getActivity())) {
            progress.setVisibility(View.VISIBLE);
            // Request the opposite of the current availability
            Call<CommonResponse> call;
            // When available (true) it sends "0" to go offline; when unavailable it sends "1".
            if (isAvailable) {
                call = RestClient.getClientV2().changeDriverStatus(AppPreferences.getApiKey(getActivity()),
                        AppPreferences.getAppData(getActivity()).getUserId(),
                        String.valueOf(AppPreferences.getLatitude(getActivity())), String.valueOf(AppPreferences.getLongitude(getActivity())), "0");
            } else {
                call = RestClient.getClientV2().changeDriverStatus(AppPreferences.getApiKey(getActivity()),
                        AppPreferences.getAppData(getActivity()).getUserId(),
                        String.valueOf(AppPreferences.getLatitude(getActivity())), String.valueOf(AppPreferences.getLongitude(getActivity())), "1");
            }
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // The driver may have left the screen before the answer; the fragment then has
                    // no activity for its resources and toasts.
                    if (getActivity() == null) return;
                    // The progress view is hidden on every reply that gets past the activity
                    // check, before the body is inspected.
                    progress.setVisibility(View.GONE);
                    // A null body is reported with the same message as a network failure.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), "Server Error, please try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Status 1 means the server accepted the change, and only then are the flag
                    // and the button flipped. Example: with isAvailable true, a reply with status
                    // 1 sets the flag to false, gives the button a red background and shows the
                    // offline texts.
                    if (response.body().getStatus() == 1) {
                        if (isAvailable) {
                            isAvailable = false;
                            statusTv.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_red_round_corner_bg));
                            statusTv.setText(R.string.you_are_offline);
                            statusText.setText(R.string.you_no_longer_receive_any_delivery_request);
                        } else {
                            isAvailable = true;
                            statusTv.setBackground(getActivity().getResources().getDrawable(R.drawable.green_round_corner_bg));
                            statusTv.setText(R.string.go_online);
                            statusText.setText(R.string.you_are_online_now_receive_any_delivery_request);
                        }
                    } else {
                        // Any other status leaves the flag and the button unchanged and shows the
                        // server's own message.
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    // Network or parsing failures leave the flag and the button unchanged.
                    if (getActivity() == null) return;
                    progress.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Server Error, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Fetches the screen's data using the stored user id and key. Without a connection, no request
     * is made.
     */
    private void getDriverDetails() {
        if (Connectivity.isConnected(getActivity())) {
            RestClient.getClientV2().getDriverHome(AppPreferences.getAppData(getActivity()).getUserId(),
                    AppPreferences.getApiKey(getActivity()))
                    .enqueue(new Callback<DriverHomeResponse>() {
                        @Override
                        public void onResponse(Call<DriverHomeResponse> call, Response<DriverHomeResponse> response) {
                            if (getActivity() == null) return;
                            // Both conditions must hold: a 2xx reply whose body reports status 1.
                            if (response.isSuccessful() && response.body().getStatus() == 1) {
                                DriverHomeResponse.DriverHomeData data = response.body().getData();

                                progress.setVisibility(View.GONE);
                                mainDriver.setVisibility(View.VISIBLE);
                                // A null order status is read as no current delivery, so the
                                // delivery card is hidden and the empty message shown.
                                if (data.getOrderStatus() == null) {
                                    deliveryMain.setVisibility(View.GONE);
                                    noDeliveries.setVisibility(View.VISIBLE);
                                } else {
                                    deliveryDate.setText(data.getCreatedTime());
                                    // Amounts are joined to the currency with a space: a cost of
                                    // 12.5 with currency EUR gives "12.5 EUR". The count is built
                                    // the same way, so 3 gives "3 Deliveries". Today's totals are
                                    // set only in this branch.
                                    deliveryPrice.setText(data.getDeliveryCost() + " " + data.getCurrency());
                                    deliveryPlace.setText(data.getPlaceName());
                                    deliveryAddress.setText(data.getDeliveryAddress());
                                    todayDeliveries.setText(data.getTotalDeliveries() + " Deliveries");
                                    todayEarning.setText(data.getTotalEarning() + " " + data.getCurrency());

                                }

                                // The online flag arrives as a string, and only exactly "1" counts
                                // as online.
                                if (data.getIsOnline().equals("1")) {
                                    statusTv.setBackgroundResource(R.drawable.green_round_corner_bg);
                                    statusTv.setText(R.string.go_online);
                                    statusText.setText(R.string.you_are_online_now_receive_any_delivery_request);
                                    isAvailable = true;
                                } else {
                                    // This branch only records the flag; the button keeps the look
                                    // it has from the layout.
                                    isAvailable = false;
                                }
                            } else {
                                // Reached on a non-2xx reply or on a status other than 1, and the
                                // content stays hidden.
                                Toast.makeText(getActivity(), "Error occurred", Toast.LENGTH_SHORT).show();
                                progress.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<DriverHomeResponse> call, Throwable t) {
                            if (getActivity() == null) return;
                            progress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Server error, please try again", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Forwards the resume to the map before the fragment's own resume.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is torn down after the fragment's own teardown.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the low-memory signal on so the map can release what it holds.
        mapView.onLowMemory();
    }

}
