/*
 * Shows a new delivery order to a driver and lets them send a price offer for it. onViewCreated
 * reads the order id, customer id, shop and delivery coordinates and details from the fragment
 * arguments, fills the distance labels and starts the map. When the map is ready and loaded, two
 * route requests go out, driver to shop and shop to customer, and their results come back through
 * the RoutingListener callbacks, which redraw the lines and markers. The send button posts the
 * offer through RestClient and, on status 1, asks the host activity to switch to the nearby
 * screen.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.ui.helper.AbstractRouting;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.ui.helper.Route;
import com.developer.mansour.oneminute.ui.helper.RouteException;
import com.developer.mansour.oneminute.ui.helper.Routing;
import com.developer.mansour.oneminute.ui.helper.RoutingListener;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement FragmentCommunicator, because onActivityCreated casts
 * getActivity() to it and any other host throws ClassCastException there.
 */
public class OrderNotificationFragment extends Fragment implements RoutingListener {


    /**
     * These view fields are set by OrderNotificationFragment_ViewBinding when ButterKnife.bind
     * runs in onCreateView, so they are null before that call.
     */
    @BindView(R.id.offerDetailsTv)
    FontTextView offerDetailsTv;
    @BindView(R.id.placeDistanceTv)
    FontTextView placeDistanceTv;
    @BindView(R.id.customerDistanceTv)
    FontTextView customerDistanceTv;
    @BindView(R.id.offerEt)
    FontEditText offerEt;
    @BindView(R.id.sendOffer)
    FontButton sendOffer;
    /**
     * Host activity, set in onActivityCreated and used for the screen title and to leave this
     * screen after an accepted offer.
     */
    FragmentCommunicator communicator;
    private String orderId;
    private String customerId;
    /**
     * Coordinates are kept as the argument strings and parsed with Double.parseDouble at each use,
     * so a missing or non-numeric argument throws the first time it is read in onViewCreated.
     */
    private String placeLat;
    private String placeLng;
    private MapView mapView;
    private GoogleMap mGoogleMap;
    private String deliveryLat;
    private String deliveryLng;
    private String orderDetails;
    private Marker driverMarker;
    private MarkerOptions driverMarkerOptions;
    /**
     * Lines currently on the map; onRoutingSuccess empties it and refills it on each result.
     */
    private List<Polyline> mpolylineList;
    /**
     * Main line, route index 0, of the most recent routing result.
     */
    private Polyline mapPolylines;
    /**
     * Options of the last line added by the most recent routing success; the next success draws it
     * again after clearing the map.
     */
    private PolylineOptions mPolylineOptions;
    private Marker pickUpMarker;
    private Marker dropOffMarker;

    /**
     * The map object exists at this point, but all drawing waits for the map-loaded callback
     * below.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mGoogleMap = googleMap;
            mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // Collects the shop, customer and driver positions so the first camera move
                    // fits all three.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Route type 2 runs from the driver's saved location to the shop;
                    // onRoutingSuccess logs it under the place-route label.
                    drawRoute(
                            new LatLng(AppPreferences.getLatitude(OrderNotificationFragment.this.getActivity()),
                                    AppPreferences.getLongitude(OrderNotificationFragment.this.getActivity())),
                            new LatLng(Double.parseDouble(placeLat), Double.parseDouble(placeLng)), 2
                    );
                    Marker shop = mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng
                                    (Double.parseDouble(placeLat),
                                            Double.parseDouble(placeLng)))
                            .icon(BitmapDescriptorFactory.fromResource((R.drawable.ic_shop_marker))));
                    Marker customer = mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng
                                    (Double.parseDouble(deliveryLat),
                                            Double.parseDouble(deliveryLng)))
                            .icon(BitmapDescriptorFactory.fromResource((R.drawable.ic_customer_marker))));
                    // Route type 1 is the shop-to-customer leg. Both requests run concurrently;
                    // each success clears the map and draws the other leg's line again, so both
                    // legs stay drawn.
                    drawRoute(
                            new LatLng(Double.parseDouble(placeLat), Double.parseDouble(placeLng)),
                            new LatLng(
                                    Double.parseDouble(deliveryLat),
                                    Double.parseDouble(deliveryLng)),
                            1
                    );
                    Marker driver = mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng
                                    (AppPreferences.getLatitude(OrderNotificationFragment.this.getActivity()),
                                            AppPreferences.getLongitude(OrderNotificationFragment.this.getActivity())))
                            .icon(BitmapDescriptorFactory.fromResource((R.drawable.ic_taxi_marker))));

                    // The camera fits the three markers with 64 pixels of padding; a later routing
                    // success moves it again to that route's own bounds.
                    builder.include(shop.getPosition());
                    builder.include(customer.getPosition());
                    builder.include(driver.getPosition());
                    LatLngBounds bounds = builder.build();
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 64);
                    mGoogleMap.animateCamera(cu);

                }
            });


        }
    };

    /**
     * Inflates the layout and binds the annotated view fields; none of those fields can be used
     * before this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_notification, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.new_offer));

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is created here, before getMapAsync at the end of this method, so it already
        // exists when any routing callback arrives.
        mpolylineList = new ArrayList<Polyline>();

        // The caller must supply arguments; if getArguments() returns null, this line throws.
        customerId = getArguments().getString("customerId");
        orderId = getArguments().getString("orderId");
        placeLat = getArguments().getString("placeLat");
        placeLng = getArguments().getString("placeLng");
        deliveryLat = getArguments().getString("deliveryLat");
        deliveryLng = getArguments().getString("deliveryLng");
        orderDetails = getArguments().getString("orderDetails");
        // Distance from the driver's saved position to the shop, followed by the kilometer label.
        placeDistanceTv.setText(Utils.calculateDistance(
                AppPreferences.getLatitude(getActivity()),
                AppPreferences.getLongitude(getActivity()),
                Double.parseDouble(placeLat),
                Double.parseDouble(placeLng)) + " " + getString(R.string.kilometer));
        // Distance from the delivery point to the shop, which the driver covers after pickup.
        customerDistanceTv.setText(Utils.calculateDistance(
                Double.parseDouble(deliveryLat),
                Double.parseDouble(deliveryLng),
                Double.parseDouble(placeLat),
                Double.parseDouble(placeLng)) + " " + getString(R.string.kilometer));
        offerDetailsTv.setText(orderDetails);


        mapView = view.findViewById(R.id.locationMapView);
        // MapView needs its lifecycle calls forwarded by hand: onCreate and onResume here, then
        // onResume, onDestroy and onLowMemory in the overrides below.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        // A failure to initialize the maps library is only printed, and getMapAsync still runs
        // afterwards.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView.getMapAsync(mapReadyCallback);
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


    /**
     * Checks the price first, then the connection. For example, input of two spaces is blank under
     * StringUtils.isBlank and only shows the enter-price toast. When the device is offline,
     * nothing happens and no message is shown.
     */
    @OnClick(R.id.sendOffer)
    public void onClick() {
        if (StringUtils.isBlank(offerEt.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.please_enter_price), Toast.LENGTH_SHORT).show();
        } else {
            if (Connectivity.isConnected(getActivity())) {
                // The loader stays up until one of the two callbacks dismisses it.
                MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.submitting_your_offer));
                // Sends the logged-in user's id, this order id and the typed price text exactly as
                // entered, with no numeric check.
                RestClient.getClient().createOffer(AppPreferences.getAppData(getActivity()).getUserId(),
                        orderId,
                        offerEt.getText().toString()).enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        MyDialogs.INSTANCE.dismissLoader(getActivity());
                        // The driver may have left the screen before the answer.
                        if (getActivity() == null) return;
                        CommonResponse body = response.body();
                        if (body == null) {
                            // Error responses carry no body
                            Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The server's message is shown for any response that has a body,
                        // including offers the server rejects.
                        Toast.makeText(getActivity(), body.getMessage(), Toast.LENGTH_SHORT).show();
                        // Only an HTTP success with status 1 leaves this screen; any other status
                        // keeps the driver here to try again.
                        if (response.isSuccessful() && body.getStatus() == 1) {
                            communicator.performAction("NEAR_BY_FRAGMENT", null);

                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        MyDialogs.INSTANCE.dismissLoader(getActivity());
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    /**
     * Builds one driving-route request between two points using the server key string. routeType
     * comes back as mode in onRoutingSuccess, which is how the two legs are told apart.
     */
    private void drawRoute(LatLng waypoint1, LatLng waypoint2, int routeType) {
        Routing routing = new Routing.Builder()
                .context(getActivity())
                .key(getString(R.string.google_api_serverkey))
                .waypoints(waypoint1, waypoint2)
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(OrderNotificationFragment.this)
                .routeType(routeType)
                .build();
        routing.execute();

    }

    @Override
    public void onRoutingFailure(int mode, RouteException e) {
        // A route can come back after the driver has left the screen.
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Route requests show no progress indicator.
     */
    @Override
    public void onRoutingStart() {

    }

    /**
     * Redraws the map in a fixed order: clear, restore the saved line of the previous result, add
     * this result's lines, add the three markers, then move the camera. With routes answering in
     * either order, the second result both restores the first leg's line and moves the camera to
     * its own route.
     */
    @Override
    public void onRoutingSuccess(int mode, List<Route> route, int shortestRouteIndex) {
        if (getActivity() == null) return;
        // Clearing the whole map removes markers and the other leg's polylines, so markers are
        // re-added below and the other leg's line, kept in mPolylineOptions, is drawn again.
        mGoogleMap.clear();
        if (mpolylineList != null || mpolylineList.size() > 0) {
            mpolylineList.clear();
        }
        if (mPolylineOptions != null)
            mpolylineList.add(mGoogleMap.addPolyline(mPolylineOptions));
        if (mapPolylines != null)
            mapPolylines.remove();

        LatLngBounds bounds = null;
        // Index 0 is the main route and alone sets the camera bounds, while any other routes are
        // drawn without affecting the camera. After the loop, mPolylineOptions holds the options
        // of the last route.
        for (int i = 0; i < route.size(); i++) {
            mPolylineOptions = route.get(i).getPolyOptions();
            if (i == 0) {
                mapPolylines = mGoogleMap.addPolyline(mPolylineOptions);
                mpolylineList.add(mapPolylines);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng point : route.get(i).getPoints()) {
                    builder.include(point);
                }
                bounds = builder.build();
            } else {
                Polyline polyline = mGoogleMap.addPolyline(mPolylineOptions);
                mpolylineList.add(polyline);
            }
            // Mode only picks the log label; the two legs are drawn the same way.
            if (mode == 2) {
                Utils.infoLog("Place Route Distance and Time ", route.get(i).getDistanceText() + " : " + route.get(i).getDurationText());
                Utils.infoLog("Place Route Distance and Time ", route.get(i).getDistanceValue() + " : " + route.get(i).getDurationValue());
            } else if (mode == 1) {
                Utils.infoLog("Customer Route Distance and Time ", route.get(i).getDistanceText() + " : " + route.get(i).getDurationText());
                Utils.infoLog("Customer Route Distance and Time ", route.get(i).getDistanceValue() + " : " + route.get(i).getDurationValue());
            }
        }
        // Markers are added again because clear() removed them. For any mode other than 1 or 2,
        // lines are drawn but no markers are added and the camera does not move.
        if (mode == 2 || mode == 1) {
            if (mGoogleMap != null) {
                Marker shop = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng
                                (Double.parseDouble(placeLat),
                                        Double.parseDouble(placeLng)))
                        .icon(BitmapDescriptorFactory.fromResource((R.drawable.ic_shop_marker))));
                Marker customer = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng
                                (Double.parseDouble(deliveryLat),
                                        Double.parseDouble(deliveryLng)))
                        .icon(BitmapDescriptorFactory.fromResource((R.drawable.ic_customer_marker))));
                Marker driver = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng
                                (AppPreferences.getLatitude(OrderNotificationFragment.this.getActivity()),
                                        AppPreferences.getLongitude(OrderNotificationFragment.this.getActivity())))
                        .icon(BitmapDescriptorFactory.fromResource((R.drawable.ic_taxi_marker))));

                // Uses 40 pixels of padding around the first route only, so the view narrows from
                // the three-marker box to the leg that just returned.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 40);
                mGoogleMap.animateCamera(cu);
            }

        }
    }


    /**
     * A cancelled request leaves the map unchanged.
     */
    @Override
    public void onRoutingCancelled() {

    }
}
