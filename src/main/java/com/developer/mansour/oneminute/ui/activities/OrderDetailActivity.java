/*
 * Shows one order's details. The activity takes an Order from its launching intent, then starts an
 * asynchronous map load and a server fetch for the same order id in parallel. The fare, payment
 * and person views are filled only when the fetched order's status is "completed". When the map is
 * ready it places markers for the delivery point, the place and the device's stored position, then
 * requests a driving route through them; the RoutingListener callbacks draw the shorter route and
 * fit the camera. Both callbacks read the shared order field, so they use whichever copy it holds
 * at that moment.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.communication.responses.OrderResponse;
import com.developer.mansour.oneminute.ui.helper.AbstractRouting;
import com.developer.mansour.oneminute.ui.helper.Route;
import com.developer.mansour.oneminute.ui.helper.RouteException;
import com.developer.mansour.oneminute.ui.helper.Routing;
import com.developer.mansour.oneminute.ui.helper.RoutingListener;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Passed to the routing builder in drawRoute, so this activity receives each route request's
 * outcome through the RoutingListener methods.
 */
public class OrderDetailActivity extends AppCompatActivity implements RoutingListener {

    private MapView mapView;
    /**
     * Assigned in onMapReady, which is also the only place a route is requested, so the route
     * callbacks see it set.
     */
    private GoogleMap mGoogleMap;
    /**
     * The last polyline added to the map; it is removed before the next route is drawn, so a new
     * result replaces the old line instead of stacking on it.
     */
    private Polyline mapPolylines;
    private PolylineOptions mPolylineOptions;
    /**
     * Cleared on each routing success, then given the one new line for route type 2.
     */
    private List<Polyline> mpolylineList;
    /**
     * Assigned this in onCreate and used as the Context for preferences, maps and routing.
     */
    private OrderDetailActivity mCurrentActivity;
    /**
     * Starts as the copy from the intent and is replaced by the server's copy when the fetch
     * returns data.
     */
    private Order order;

    @BindView(R.id.toolbar_detail)
    Toolbar toolbar;

    @BindView(R.id.driverProfileIv)
    CircleImageView driverProfileIv;
    @BindView(R.id.driverNameTv)
    FontTextView driverNameTv;
    @BindView(R.id.driverRating)
    RatingBar driverRating;
    @BindView(R.id.basicFareTv)
    FontTextView basicFareTv;
    @BindView(R.id.distanceFareTv)
    FontTextView distanceFareTv;
    @BindView(R.id.yourDriverTv)
    FontTextView yourDriverTv;
    @BindView(R.id.deliveryCostTv)
    FontTextView deliveryCostTv;
    @BindView(R.id.billTv)
    FontTextView billTv;
    @BindView(R.id.amountPaidTv)
    FontTextView cashReceivedTv;
    @BindView(R.id.paymentMethodTv)
    FontTextView paymentMethodTv;
    @BindView(R.id.cashReturnedTv)
    FontTextView cashReturnedTv;
    @BindView(R.id.userOrdersTv)
     FontTextView customerOrdersTv;
    @BindView(R.id.reportProblem)
    FontTextView report;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oder_detail);
        // Must follow setContentView so the annotated fields resolve against this layout; the
        // toolbar is used just below.
        ButterKnife.bind(this);

        mCurrentActivity = this;

         setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().show();

        mpolylineList = new ArrayList<>();

        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The MapView is driven by hand here: onCreate gets the saved state, and onResume is
        // called at once so the map renders. The activity's later lifecycle calls are forwarded
        // below.
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        customerOrdersTv.setVisibility(View.GONE);

        // The extra "order" must hold a serialized Order; without it order stays null, neither the
        // map nor the fetch starts, and the screen keeps its layout defaults.
        if (getIntent().getSerializableExtra("order") != null) {
            order = (Order) getIntent().getSerializableExtra("order");
            Utils.infoLog("order details", order.getCustomerName());
        }
        if (order != null){
            // Map loading and the network fetch run side by side; neither waits for the other.
            initMap();
            getOrderDetails(order.getOrderId());
        }
    }

    /**
     * Called only for completed orders. The user type stored in AppPreferences, compared
     * case-insensitively with "USER_DRIVER", decides whose name, rating and photo appear: a driver
     * sees the customer, anyone else sees the driver.
     */
    private void setViews(Order order) {
        toolbar.setTitle(getString(R.string.order) + " # " + order.getOrderId());
        getSupportActionBar().setTitle(getString(R.string.order) + " # " + order.getOrderId());
        if (!AppPreferences.getUserType(mCurrentActivity).equalsIgnoreCase("USER_DRIVER")) {
            driverNameTv.setText(order.getDriverName());
            yourDriverTv.setText(getString(R.string.your_driver));
        } else {
            driverNameTv.setText(order.getCustomerName());
            yourDriverTv.setText("Your Customer");
        }

        // Each amount is shown as its raw value, a space and the order's currency.
        cashReceivedTv.setText(order.getCashReceived() + " " + order.getCurrency());
        paymentMethodTv.setText(R.string.cash);
        cashReturnedTv.setText(order.getReturnAmount() + " " + order.getCurrency());

        // Delivery cost minus base rate, for example "15" and "5" give 10.0 plus the currency;
        // both strings must parse as decimals or parseDouble throws NumberFormatException.
        distanceFareTv.setText(Double.parseDouble(order.getDeliveryCost()) - Double.parseDouble(order.getBaseRate())
                + " " + order.getCurrency());
        billTv.setText(order.getBill() + " " + order.getCurrency());
        basicFareTv.setText(order.getBaseRate() + " " + order.getCurrency());
        // Numeric sum of delivery cost and bill, for example "15" and "40" show as 55.0 with the
        // currency.
        deliveryCostTv.setText(Double.parseDouble(order.getDeliveryCost()) + Double.parseDouble(order.getBill())
                + " " + order.getCurrency());

        if (AppPreferences.getUserType(mCurrentActivity).equalsIgnoreCase("USER_DRIVER")) {
            // Applied only when the string is non-blank and not the literal text "null"; otherwise
            // the bar keeps its current value.
            if (StringUtils.isNotBlank(order.getCustomerRating()) && !order.getCustomerRating().equalsIgnoreCase("null")) {
                driverRating.setRating(Float.parseFloat(order.getCustomerRating()));
            }
            if (StringUtils.isNotBlank(order.getCustomerProfileImage())) {
                // Loads asynchronously into the round image, showing the account drawable while
                // loading and on error; requireNonNull throws at once if that drawable cannot be
                // resolved.
                Picasso.with(OrderDetailActivity.this)
                        .load(Utils.getImagePath(order.getCustomerProfileImage()))
                        .placeholder(ContextCompat.getDrawable(OrderDetailActivity.this, R.drawable.ic_account_circle_primary))
                        .error(Objects.requireNonNull(ContextCompat.getDrawable(OrderDetailActivity.this,
                                R.drawable.ic_account_circle_primary)))
                        .into(driverProfileIv);
            }
        } else {
            if (StringUtils.isNotBlank(order.getDriverRating()) &&
                    !order.getDriverRating().equalsIgnoreCase("null")) {
                driverRating.setRating(Float.parseFloat(order.getDriverRating()));
            }
            // Same loading as above, using the driver's image.
            if (StringUtils.isNotBlank(order.getDriverProfileImage())) {
                Picasso.with(OrderDetailActivity.this)
                        .load(Utils.getImagePath(order.getDriverProfileImage()))
                        .placeholder(ContextCompat.getDrawable(OrderDetailActivity.this, R.drawable.ic_account_circle_primary))
                        .error(Objects.requireNonNull(ContextCompat.getDrawable(OrderDetailActivity.this,
                                R.drawable.ic_account_circle_primary)))
                        .into(driverProfileIv);
            }
        }
        // Attached only inside setViews, so the report view gets this listener only for completed
        // orders.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderDetailActivity.this, SuggestionsActivity.class));
            }
        });

    }

    /**
     * MapsInitializer is called before the map is requested so the callback can use
     * BitmapDescriptorFactory; a failure is printed and getMapAsync still runs.
     */
    private void initMap() {
        if (order != null) {
            //init google map
            try {
                MapsInitializer.initialize(mCurrentActivity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mapView.getMapAsync(mapReadyCallback);
        }
    }

    /**
     * Returns early if the activity or order is missing. Coordinates come from order strings
     * parsed with parseDouble and from the device position stored in AppPreferences.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap gMap) {
            if (mCurrentActivity == null || order == null) {
                return;
            }
            mGoogleMap = gMap;
            Utils.formatMap(mGoogleMap);

            // Clearing first removes anything left from an earlier callback before the three
            // markers are added.
            mGoogleMap.clear();
            mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));
            mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));

            // drawing route from driver to Shop to customer
            mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity))).icon(BitmapDescriptorFactory.fromResource(R.drawable.black_cars)));
            // Route type 2 marks this three-stop request, which onRoutingSuccess answers by
            // drawing a polyline; 0 is passed as the route color.
            drawRoute(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity)), new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude())), new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude())), 2, 0);
        }
    };

    /**
     * The base context is swapped for the one LocaleHelper returns before any resources load, so
     * this screen's strings resolve through it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded in addition to the call in onCreate, keeping the map in step with the
        // activity.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map pauses before the activity's own pause work.
        mapView.onPause();
        super.onPause();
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
     * Failures are ignored: no polyline is drawn and the camera stays put.
     */
    @Override
    public void onRoutingFailure(int routeType, RouteException e) {
    }

    @Override
    public void onRoutingStart() {
    }

    /**
     * Waypoints keep the order start, place, destination, so the route passes the place first. The
     * request uses driving mode and the server key resource.
     */
    private void drawRoute(LatLng startLatLng, LatLng placeLatLng, LatLng destinationLatLng, int routeType, int polyLineColor) {
        List<LatLng> listPoints = new ArrayList<>();
        listPoints.add(startLatLng);
        listPoints.add(placeLatLng);
        listPoints.add(destinationLatLng);
        Routing routing = new Routing.Builder()
                .context(mCurrentActivity)
                .key(getString(R.string.google_api_serverkey))
                .waypoints(listPoints)
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(this)
                .routeType(routeType)
                .routeColor(polyLineColor)
                .build();
        routing.execute();
    }

    @Override
    public void onRoutingSuccess(int routeType, List<Route> route, int shortestRouteIndex) {
        // Earlier route state is reset and the previous line taken off the map before anything new
        // is drawn.
        if ((mpolylineList != null) || (mpolylineList.size() > 0)) {
            mpolylineList.clear();
        }
        if (mPolylineOptions != null) {
            mPolylineOptions = null;
        }
        if (mapPolylines != null) {
            mapPolylines.remove();
        }
        // route type 2: driver to shop to customer
        if (routeType == 2) {
            // Takes the smaller distance value of the first two routes; a tie or a single route
            // gives index 0. For example distances 5200 and 4800 choose route 1.
            Route shortestRoute = null;
            if (route.size() == 1) {
                shortestRoute = route.get(0);
            } else {
                if (route.get(0).getDistanceValue() > route.get(1).getDistanceValue()) {
                    shortestRoute = route.get(1);
                } else {
                    shortestRoute = route.get(0);
                }
            }

            // The returned polyline is kept so the next result can remove it.
            mPolylineOptions = shortestRoute.getPolyOptions();
            mapPolylines = mGoogleMap.addPolyline(mPolylineOptions);
            mpolylineList.add(mapPolylines);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            //the include method will calculate the min and max bound.
            for (LatLng point : shortestRoute.getPoints()) {
                builder.include(point);
            }
        }

         // Other route types draw nothing and only log distance and duration text for the first
         // route and, if present, the second.
         if (routeType != 2){
                if (routeType == 3) {
                    Utils.infoLog("Place Route Distance and Time ", route.get(0).getDistanceText() + " : " + route.get(0).getDurationText());
                }
                Utils.infoLog("Customer Route Distance and Time ", route.get(0).getDistanceText() + " : " + route.get(0).getDurationText());
            if (route.size() > 1) {
                    Utils.infoLog("Customer Route Distance and Time ", route.get(1).getDistanceText() + " : " + route.get(1).getDurationText());
                }
         }
         // The camera moves only when the zoom is below 16, so a closer view the map already has
         // is left alone. The bounds cover the device position, the place and the delivery point
         // with 100 pixels of padding.
         if (mGoogleMap != null && mGoogleMap.getCameraPosition().zoom < 16.0F) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            //the include method will calculate the min and max bound.
            builder.include(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity)));
            builder.include(new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude())));
            builder.include(new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude())));
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        }
    }

        @Override
        public void onRoutingCancelled() {
            // The map keeps whatever it already drew.
            Toast.makeText(mCurrentActivity, "Route Cancelled..", Toast.LENGTH_SHORT).show();

        }

        /**
         * Fetches the order by id with the stored user id and API key. With no connection it
         * returns at once: no loader, and the views stay unfilled. Both callbacks dismiss the
         * loader.
         */
        private void getOrderDetails(final String orderId) {
            if (!Connectivity.isConnected(this)) {
                return;
            }
            MyDialogs.INSTANCE.showLoader(this, getString(R.string.loading));

            Call<OrderResponse> orderResponseCall = RestClient.getClientV2().getOrderDetails(AppPreferences.getAppData(this).getUserId(),
                    AppPreferences.getApiKey(this), orderId);
            orderResponseCall.enqueue(new retrofit2.Callback<OrderResponse>() {
                @Override
                public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                    MyDialogs.INSTANCE.dismissLoader(OrderDetailActivity.this);
                    // The server copy replaces the field, but views are filled only when the
                    // status equals "completed" exactly; other statuses leave the screen at layout
                    // defaults.
                    if (response.isSuccessful() && response.body().getData() != null) {
                        order = response.body().getData();
                        if (order.getStatus().equals("completed"))
                            setViews(order);
                    }
                }

                @Override
                public void onFailure(Call<OrderResponse> call, Throwable t) {
                    // On a network failure the screen shows an error toast and closes.
                    MyDialogs.INSTANCE.dismissLoader(OrderDetailActivity.this);
                    Toast.makeText(OrderDetailActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    OrderDetailActivity.this.finish();
                }
            });

        }
    }
