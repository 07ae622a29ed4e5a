/*
 * Shows one delivery order's details and a map with customer, shop and taxi markers, and keeps the
 * taxi position current. Order data comes either from a serialized Order argument or from
 * individual string arguments and is stored in String coordinate and id fields, which the map,
 * broadcast and polling code later parse as doubles or compare. onViewCreated fills the text views
 * and starts the MapView. The map's ready callback places the markers and requests a
 * shop-to-delivery route of type 2. Position updates arrive two ways: a broadcast receiver
 * registered between onStart and onStop for driver-flagged users, and a repeating CountDownTimer
 * that polls the server while the current user is the order's customer; each update replaces the
 * taxi marker and requests a type 1 route, whose result only rewrites the distance text.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.DriverLocationResponse;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.ui.helper.AbstractRouting;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.ui.helper.Route;
import com.developer.mansour.oneminute.ui.helper.RouteException;
import com.developer.mansour.oneminute.ui.helper.Routing;
import com.developer.mansour.oneminute.ui.helper.RoutingListener;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackingFragment extends Fragment implements RoutingListener {
    @BindView(R.id.driverIv)
    CircleImageView driverIv;
    @BindView(R.id.userTypeTv)
    FontTextView userTypeTv;
    @BindView(R.id.driverNameTv)
    FontTextView driverNameTv;
    @BindView(R.id.distanceTv)
    FontTextView distanceTv;
    @BindView(R.id.orderStatusTv)
    FontTextView orderStatusTv;
    @BindView(R.id.orderIdTv)
    FontTextView orderIdTv;
    @BindView(R.id.orderCostTv)
    FontTextView orderCostTv;

    /**
     * Host activity cast in onActivityCreated; used here only to set the toolbar title.
     */
    FragmentCommunicator communicator;
    /**
     * Coordinates are kept as strings and parsed with Double.parseDouble wherever a LatLng is
     * built, so each must hold a numeric value once the map or a location update needs it.
     */
    private String deliveryLat;
    private String deliveryLng;
    private String placeLat;
    private String placeLng;
    private String driverId;
    private String customerId;

    private MapView mapView;
    private GoogleMap mGoogleMap;

    private MarkerOptions driverMarkerOptions;
    /**
     * Route drawing state for type 2 results: the options of the last route drawn, the polyline of
     * the first route, and every polyline added in the latest draw.
     */
    private PolylineOptions mPolylineOptions;
    private Polyline mapPolylines;
    private List<Polyline> mpolylineList;

    /**
     * Taxi marker; the location paths remove it before adding a new one, so one taxi marker stands
     * for the latest known position.
     */
    private Marker currentMarker;
    private Marker customerMarker;
    private Marker placeMarker;

    public TrackingFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_tracking, container, false);
        // Fills the @BindView fields through TrackingFragment_ViewBinding; it must run before
        // onViewCreated writes to any of the text views.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement FragmentCommunicator, otherwise this cast throws
        // ClassCastException.
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.order_detail));
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the map is requested, because onRoutingSuccess adds polylines to it.
        mpolylineList = new ArrayList<>();

        // The fragment expects arguments: without them the coordinate and id fields stay null, and
        // the map callback and onResume dereference them.
        if (getArguments() != null) {
            Order order = null;
            // A serialized Order takes precedence; the flat string extras are read only when no
            // "order" entry is present.
            if (getArguments().getSerializable("order") != null) {
                order = (Order) getArguments().getSerializable("order");
            }

            if (order != null) {
                orderStatusTv.setText("Status: " + order.getStatus());
                orderCostTv.setText("Delivery Cost: " + order.getDeliveryCost());
                orderIdTv.setText("Ordre Ref: " + order.getOrderId());
                deliveryLat = order.getDeliveryLatitude();
                deliveryLng = order.getDeliveryLongitude();
                placeLat = order.getPlaceLatitude();
                placeLng = order.getPlaceLongitude();
                driverId = order.getDriverId();
                customerId = order.getCustomerId();

                // Case-insensitive match of the logged-in user id against the order's driver id.
                // Anyone who is not the driver sees the driver's name. The driver sees the
                // customer's name plus the distance from the delivery point to the last stored
                // device location, with the kilometer and "away" strings appended.
                if (!AppPreferences.getAppData(getActivity()).getUserId().equalsIgnoreCase(driverId)) {
                    userTypeTv.setText("Driver");
                    driverNameTv.setText(order.getDriverName());
                } else {
                    userTypeTv.setText("Customer");
                    driverNameTv.setText(order.getCustomerName());
                    distanceTv.setText(
                            Utils.calculateDistance(
                                    Double.parseDouble(deliveryLat),
                                    Double.parseDouble(deliveryLng),
                                    AppPreferences.getLatitude(getActivity()),
                                    AppPreferences.getLongitude(getActivity()))
                                    + getString(R.string.kilometer) + " " + getString(R.string.away));
                }
            } else {
                // Same fields as the Order branch, read from string extras keyed "status",
                // "deliveryCost", "orderId", "deliveryLat" and so on.
                orderStatusTv.setText("Status: " + getArguments().getString("status"));
                orderCostTv.setText("Delivery Cost: " + getArguments().getString("deliveryCost"));
                orderIdTv.setText("Ordre Ref: " + getArguments().getString("orderId"));
                deliveryLat = getArguments().getString("deliveryLat");
                deliveryLng = getArguments().getString("deliveryLng");
                placeLat = getArguments().getString("placeLat");
                placeLng = getArguments().getString("placeLng");
                driverId = getArguments().getString("driverId");
                customerId = getArguments().getString("customerId");

                if (!AppPreferences.getAppData(getActivity()).getUserId().equalsIgnoreCase(driverId)) {
                    userTypeTv.setText("Driver");
                    driverNameTv.setText(getArguments().getString("driverName"));
                } else {
                    userTypeTv.setText("Customer");
                    driverNameTv.setText(getArguments().getString("customerName"));
                    distanceTv.setText(
                            Utils.calculateDistance(
                                    Double.parseDouble(deliveryLat),
                                    Double.parseDouble(deliveryLng),
                                    AppPreferences.getLatitude(getActivity()),
                                    AppPreferences.getLongitude(getActivity()))
                                    + getString(R.string.kilometer) + " " + getString(R.string.away));
                }
            }
        }

        // MapView needs its lifecycle forwarded by hand. onCreate gets the saved state, and
        // onResume is called at once so the map renders without waiting for the fragment's own
        // onResume.
        mapView = view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        try {
            // Initializes the Maps SDK so BitmapDescriptorFactory can be used for marker icons; a
            // failure is only printed and setup continues.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback runs later on the main thread; until then mGoogleMap is null, which the
        // broadcast receiver checks for.
        mapView.getMapAsync(mapReadyCallback);
    }

    /**
     * Builds the initial map. If the stored driver value equals this order's driver id, a taxi
     * marker at the stored device location is added as well. Both branches add customer and shop
     * markers, request a type 2 shop-to-delivery route and zoom to the device location at level
     * 16.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(final GoogleMap googleMap) {
            mGoogleMap = googleMap;
            Utils.formatMap(mGoogleMap);
            // Clears any earlier markers and polylines so a repeated ready callback starts from an
            // empty map.
            mGoogleMap.clear();

            if (AppPreferences.getAppData(getActivity()).getDriver().equalsIgnoreCase(driverId)) {
                customerMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(deliveryLat), Double.parseDouble(deliveryLng)))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));
                placeMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(placeLat), Double.parseDouble(placeLng)))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));

                currentMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(AppPreferences.getLatitude(getActivity()), AppPreferences.getLongitude(getActivity())))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_taxi_marker)));

                // Type 2 means onRoutingSuccess draws this route and then moves the camera to its
                // bounds, replacing the zoom-16 animation below once the route returns.
                drawRoute(
                        new LatLng(Double.parseDouble(placeLat), Double.parseDouble(placeLng)),
                        new LatLng(Double.parseDouble(deliveryLat), Double.parseDouble(deliveryLng)),
                        2);

                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(AppPreferences.getLatitude(getActivity()), AppPreferences.getLongitude(getActivity())), 16));

            } else {
                customerMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(deliveryLat), Double.parseDouble(deliveryLng)))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));
                placeMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(placeLat), Double.parseDouble(placeLng)))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));

                drawRoute(
                        new LatLng(Double.parseDouble(placeLat), Double.parseDouble(placeLng)),
                        new LatLng(Double.parseDouble(deliveryLat), Double.parseDouble(deliveryLng)),
                        2);

                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(AppPreferences.getLatitude(getActivity()), AppPreferences.getLongitude(getActivity())), 16));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Polling runs only for the order's customer; customerId must be non-null here, or this
        // call throws.
        if (customerId.equalsIgnoreCase(AppPreferences.getAppData(getActivity()).getUserId())) {
            countDownTimer.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop so the two calls stay paired;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        getActivity().registerReceiver(locationReceiver, new IntentFilter("LOCATION_UPDATE_BROADCAST"));
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(locationReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the MapView, whose onCreate was called in onViewCreated.
        mapView.onDestroy();
    }

    /**
     * Receives "LOCATION_UPDATE_BROADCAST" intents carrying "lat" and "lng" double extras, and
     * runs on the main thread.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction().equalsIgnoreCase("LOCATION_UPDATE_BROADCAST")) {
                Utils.infoLog("LOCATION BROADCAST", "RECEIVED ==========================================================");
                // Only a user whose driver flag is "1" moves the taxi marker from broadcasts. A
                // missing lat or lng extra falls back to 0.0. mGoogleMap stays null until
                // onMapReady runs, so a broadcast that arrives earlier is skipped.
                if (mGoogleMap != null && AppPreferences.getAppData(getActivity()).getDriver().equalsIgnoreCase("1")) {
                    if (currentMarker != null) {
                        currentMarker.remove();
                    }
                    // Replaces the taxi marker with one at the broadcast position, then centers
                    // the camera there at zoom 16.
                    currentMarker = mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lng", 0.0)))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_taxi_marker)));

                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lng", 0.0)), 16));
                    // Shows the straight-line distance at once; the type 1 route requested next
                    // overwrites this text with the road distance if routing succeeds.
                    distanceTv.setText(
                            Utils.calculateDistance(
                                    Double.parseDouble(deliveryLat),
                                    Double.parseDouble(deliveryLng),
                                    intent.getDoubleExtra("lat", 0.0),
                                    intent.getDoubleExtra("lng", 0.0)
                            )
                                    + getString(R.string.kilometer) + " " + getString(R.string.away));
                    // Route from the broadcast position to the delivery point; type 1 results only
                    // update distanceTv.
                    drawRoute(new LatLng(
                            intent.getDoubleExtra("lat", 0.0),
                            intent.getDoubleExtra("lng", 0.0)),
                            new LatLng(Double.parseDouble(deliveryLat), Double.parseDouble(deliveryLng)),
                            1);
                }
            }
        }
    };

    // routeType 2 draws the route on the map, any other type only updates the distance text
    private void drawRoute(LatLng startLatLng, LatLng endLatLng, int routeType) {
        // Requests a driving route between the two points with the server key from resources.
        // Results come back through this fragment's RoutingListener methods, carrying the
        // routeType given here.
        Routing routing = new Routing.Builder()
                .context(getActivity())
                .key(getString(R.string.google_api_serverkey))
                .waypoints(startLatLng, endLatLng)
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(this)
                .routeType(routeType)
                .build();
        routing.execute();
    }

    /**
     * Runs 10 s with a 3 s tick, so onTick fires at about 0, 3, 6 and 9 seconds, giving roughly
     * four location requests per run before onFinish restarts it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10000, 3000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Stops requesting once the fragment's view is gone or the logged-in user is not this
            // order's customer.
            if (getView() != null) {
                if (getView() != null
                        && customerId.equalsIgnoreCase(AppPreferences.getAppData(getActivity()).getUserId())) {
                    getDriverLocation();
                }
            }
        }

        @Override
        public void onFinish() {
            // Restarting from onFinish makes polling repeat for as long as the view exists and the
            // user is the customer; once either check fails, the cycle ends.
            if (getView() != null && customerId.equalsIgnoreCase(AppPreferences.getAppData(getActivity()).getUserId())) {
                countDownTimer.start();
            }
        }
    };

    /**
     * Asks the server for the driver's last position, sending the current user id, the stored API
     * key and the order's driver id. Retrofit delivers the callback on the main thread, so the map
     * and views can be updated directly.
     */
    private void getDriverLocation() {
        RestClient.getClient()
                .getDriverLocation(
                        AppPreferences.getAppData(getActivity()).getUserId(),
                        AppPreferences.getApiKey(getActivity()),
                        driverId)
                .enqueue(new Callback<DriverLocationResponse>() {
                    // isAttachedToWindow needs API 19, which this annotation records.
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<DriverLocationResponse> call, Response<DriverLocationResponse> response) {

                        // Polling runs for the order's customer, and an error status (no body) or
                        // an unknown location (status 0) is skipped.
                        // Latitude and longitude must parse as doubles.
                        if (getView() != null && getView().isAttachedToWindow()
                                && customerId.equalsIgnoreCase(AppPreferences.getAppData(getActivity()).getUserId())
                                && response.body() != null && response.body().getStatus() == 1) {

                            // Same marker swap as the broadcast path, but at the position from the
                            // server, followed by a zoom-16 camera move there.
                            if (currentMarker != null) {
                                currentMarker.remove();
                            }

                            currentMarker = mGoogleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(response.body().getData().getLatitude()), Double.parseDouble(response.body().getData().getLongitude())))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_taxi_marker)));
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(Double.parseDouble(response.body().getData().getLatitude()),
                                            Double.parseDouble(response.body().getData().getLongitude())),
                                    16));

                            // Type 1 route from the reported driver position to the delivery
                            // point, which updates only the distance text.
                            drawRoute(
                                    new LatLng(Double.parseDouble(response.body().getData().getLatitude()),
                                            Double.parseDouble(response.body().getData().getLongitude())),
                                    new LatLng(Double.parseDouble(deliveryLat), Double.parseDouble(deliveryLng)),
                                    1);
                        }
                    }

                    // A failed request is ignored; the next timer tick sends a new one.
                    @Override
                    public void onFailure(Call<DriverLocationResponse> call, Throwable t) {
                    }
                });
    }

    @Override
    public void onRoutingFailure(int routeType, RouteException e) {
        // Applies to both route types, so each failed type 1 update also shows a toast, with the
        // exception's message if it is not blank and a fixed text otherwise.
        if (StringUtils.isNotBlank(e.getMessage())) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "no route available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing is shown while a route request is in progress.
     */
    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingSuccess(int routeType, List<Route> route, int shortestRouteIndex) {
        // Ends up covering the points of the first route only, and is used only for type 2.
        LatLngBounds bounds = null;
        // A new type 2 result empties the polyline list and removes the previously drawn first
        // polyline before drawing again.
        if (routeType == 2) {
            if (mpolylineList != null && mpolylineList.size() > 0) {
                mpolylineList.clear();
            }
            if (mPolylineOptions != null) {
                mPolylineOptions = null;
            }
            if (mapPolylines != null) {
                mapPolylines.remove();
            }
        }

        // Type 2 draws every returned route and builds the camera bounds from the first. Type 1
        // overwrites distanceTv once per route, so the last route wins: with routes of "5 km" and
        // "6 km" the text ends as "6 km Away".
        for (int i = 0; i < route.size(); i++) {
            if (routeType == 2) {
                mPolylineOptions = route.get(i).getPolyOptions();
                if (i == 0) {
                    mapPolylines = mGoogleMap.addPolyline(mPolylineOptions);
                    mpolylineList.add(mapPolylines);

                    LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
                    List<LatLng> latLngList = route.get(i).getPoints();
                    for (LatLng latLngPoint : latLngList) {
                        latLngBuilder.include(latLngPoint);
                    }
                    bounds = latLngBuilder.build();
                } else {
                    Polyline polyline = mGoogleMap.addPolyline(mPolylineOptions);
                    mpolylineList.add(polyline);
                }

            } else {
                distanceTv.setText(route.get(i).getDistanceText() + " Away");
            }
            // Logs each route's distance and duration, both as text and as raw values.
            Utils.infoLog("Route Distance and Time ",route.get(i).getDistanceText() + " : " + route.get(i).getDurationText());
            Utils.infoLog("Route Distance and Time ",route.get(i).getDistanceValue() + " : " + route.get(i).getDurationValue());
        }

        // Runs after the loop so the camera frames the first route, replacing the zoom-16 view set
        // in onMapReady.
        if (routeType == 2 && mGoogleMap != null) {
            // Padding of 40 px around the route bounds. If route is empty, bounds stays null
            // here.
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 40);
            mGoogleMap.animateCamera(cu);
        }
    }

    /**
     * A cancelled route request leaves the map and distance text as they were.
     */
    @Override
    public void onRoutingCancelled() {

    }
}
