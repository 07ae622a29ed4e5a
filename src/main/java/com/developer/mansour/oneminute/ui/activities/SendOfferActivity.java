/*
 * Shows an order's details, maps the way from the user's stored position to the order's place and
 * on to its delivery point, and sends a price offer for that order. onCreate binds the views,
 * forwards lifecycle calls to the MapView and asks for the map. initViews then reads the order's
 * coordinates and text from the launching Intent and fills in straight-line distances. Once the
 * map has loaded, drawRoute starts two route requests, and each result returns to onRoutingSuccess
 * tagged with routeType 2 (stored position to place) or 1 (place to delivery point), where it is
 * drawn and its distance text replaces the matching label. The send button posts the offer, and
 * the server's status code decides which dialog appears or whether the screen closes.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.ui.helper.AbstractRouting;
import com.developer.mansour.oneminute.ui.helper.Route;
import com.developer.mansour.oneminute.ui.helper.RouteException;
import com.developer.mansour.oneminute.ui.helper.Routing;
import com.developer.mansour.oneminute.ui.helper.RoutingListener;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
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
import retrofit2.Response;

public class SendOfferActivity extends AppCompatActivity implements RoutingListener {


    /**
     * Holds this activity itself. It is used as the Context for toasts, dialogs, preferences and
     * routing inside the anonymous callbacks, where "this" would mean the callback.
     */
    private SendOfferActivity mCurrentActivity;

    /**
     * The fields below stay null until ButterKnife.bind runs in onCreate. That same call also
     * wires sendOffer clicks to onClick.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.offerDetailsTv)
    FontTextView offerDetailsTv;
    @BindView(R.id.locationMapView)
    MapView locationMapView;
    @BindView(R.id.placeDistanceTv)
    FontTextView placeDistanceTv;
    @BindView(R.id.customerDistanceTv)
    FontTextView customerDistanceTv;
    @BindView(R.id.offerEt)
    FontEditText offerEt;
    @BindView(R.id.sendOffer)
    FontButton sendOffer;


    /**
     * Refers to the same layout view as locationMapView, looked up again with findViewById. All
     * MapView lifecycle forwarding in this class goes through this reference.
     */
    private MapView mapView;
    /**
     * Stays null until onMapReady runs. onRoutingSuccess draws on it, which works because routes
     * are only requested from inside the map-loaded callback.
     */
    private GoogleMap mGoogleMap;
    private PolylineOptions mPolylineOptions;
    /**
     * Holds the polyline of the first alternative from the latest route result. Every drawn
     * polyline, including this one, is also added to mpolylineList.
     */
    private Polyline mapPolylines;
    /**
     * All of these are String extras from the launching Intent, set in initViews. The four
     * coordinates go through Double.parseDouble wherever they are used, so each must be decimal
     * text such as "24.71"; a missing extra gives null, which parseDouble rejects with an
     * exception.
     */
    private String customerId, orderId, placeLat, placeLng, deliveryLat, deliveryLng, orderDetails, notificationId;
    /**
     * Collects every polyline drawn by onRoutingSuccess, across both route legs and all their
     * alternatives.
     */
    private List<Polyline> mpolylineList;

    /**
     * Keeps the map and defers drawing until the map has loaded.
     * CameraUpdateFactory.newLatLngBounds with padding needs a map that has been laid out, so the
     * camera move only happens after loading. This callback reads the coordinate fields, which
     * initViews fills during onCreate.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mGoogleMap = googleMap;
            mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {

                    //Routes Draw Here...
                    final LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    // Takes the current position from AppPreferences. This point is drawn with the
                    // taxi marker.
                    final LatLng latLngTaxi = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
                    final LatLng latLngPlace = new LatLng(Double.parseDouble(placeLat), Double.parseDouble(placeLng));

                    // routeType 2 tags the stored-position-to-place leg, so its result updates
                    // placeDistanceTv. The last argument is passed on unchanged to the routing
                    // builder's routeColor.
                    drawRoute(latLngTaxi, latLngPlace, 2, 0);

                    // The markers are added right away and do not wait for the asynchronous route
                    // results.
                    Marker markerPlace = mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(placeLat), Double.parseDouble(placeLng)))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));

                    Marker markerCustomer = mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(deliveryLat), Double.parseDouble(deliveryLng)))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));

                    final LatLng latLngCustomer = new LatLng(Double.parseDouble(deliveryLat), Double.parseDouble(deliveryLng));
                    final LatLng latLngPlace2 = new LatLng(Double.parseDouble(placeLat), Double.parseDouble(placeLng));

                    // routeType 1 tags the place-to-delivery leg, so its result updates
                    // customerDistanceTv. Both requests can be in flight at once, and either may
                    // finish first.
                    drawRoute(latLngPlace2, latLngCustomer, 1, 3);

                    Marker markerTaxi = mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity)))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_taxi_marker)));

                    // The bounds span all three markers, so the place, the delivery point and the
                    // stored position are all in view.
                    builder.include(markerPlace.getPosition());
                    builder.include(markerCustomer.getPosition());
                    builder.include(markerTaxi.getPosition());

                    LatLngBounds latLngBounds = builder.build();
                    // The 64 is the padding in pixels kept between the bounds and the map's edges.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds, 64);
                    mGoogleMap.animateCamera(cu);
                }
            });
        }
    };
    /**
     * Stays null until a route succeeds. Each successful result then overwrites it with the bounds
     * of that result's first alternative, which is used to frame the camera.
     */
    private LatLngBounds bounds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_offer);

        mCurrentActivity = SendOfferActivity.this;
        // Must run before the toolbar is touched, because the bound fields are null until this
        // call.
        ButterKnife.bind(mCurrentActivity);

        //Toolbar Here...
        toolbar.setTitle(getString(R.string.submit_offer));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The MapView lifecycle calls below must reach this view, or the map will not render or
        // release its resources.
        mapView = findViewById(R.id.locationMapView);
        // A MapView has no lifecycle of its own. The activity must forward onCreate, and onResume
        // is forwarded here at creation time; the later calls are forwarded below.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // Sets up the Maps library so that marker icons and camera updates can be built. If
            // this fails, the exception is only printed and onCreate carries on.
            MapsInitializer.initialize(mCurrentActivity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The callback arrives later and reads the Intent fields that initViews fills in on the
        // next line.
        mapView.getMapAsync(mapReadyCallback);

        initViews();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before any resources load, so strings resolve
        // in the locale it picks.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the activity's own onPause.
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
     * Reads the Intent extras and fills the labels with straight-line distances, which the routed
     * distances later replace.
     */
    private void initViews() {

        // Must exist before any route result arrives, because onRoutingSuccess adds to it.
        mpolylineList = new ArrayList<>();

        //Get Extras Here.
        customerId = getIntent().getStringExtra("customerId");
        orderId = getIntent().getStringExtra("orderId");
        placeLat = getIntent().getStringExtra("placeLat");
        placeLng = getIntent().getStringExtra("placeLng");
        deliveryLat = getIntent().getStringExtra("deliveryLat");
        deliveryLng = getIntent().getStringExtra("deliveryLng");
        orderDetails = getIntent().getStringExtra("orderDetails");
        notificationId = getIntent().getStringExtra("notificationId");

        //Remove notification id from local.
        AppPreferences.removeNotification(mCurrentActivity, notificationId);

        // Shows the Utils.calculateDistance result from the stored position to the place, followed
        // by the kilometer word. The type-2 route result later overwrites this label.
        placeDistanceTv.setText(Utils.calculateDistance(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity),
                Double.parseDouble(placeLat), Double.parseDouble(placeLng)) + " " + getString(R.string.kilometer));

        // Measures from the delivery point to the place. The type-1 route result later overwrites
        // this label.
        customerDistanceTv.setText(Utils.calculateDistance(Double.parseDouble(deliveryLat), Double.parseDouble(deliveryLng),
                Double.parseDouble(placeLat), Double.parseDouble(placeLng)) + " " + getString(R.string.kilometer));

        offerDetailsTv.setText(orderDetails);


    }

    /**
     * Builds and starts an asynchronous driving-route request between the two points, signed with
     * the server key string resource. Results come back to this activity's RoutingListener methods
     * together with routeType, which is how the two legs are told apart.
     */
    private void drawRoute(LatLng source, LatLng destination, int routeType, int color) {


        Routing routing = new Routing.Builder()
                .context(mCurrentActivity)
                .key(this.getString(R.string.google_api_serverkey))
                .waypoints(source, destination)
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(this)
                .routeType(routeType)
                .routeColor(color)
                .build();
        routing.execute();

    }


    /**
     * Rejects a blank price, meaning empty or whitespace only, with a toast. Otherwise it sends
     * the user id, the order id and the price text exactly as typed. If Connectivity reports no
     * connection, the click does nothing more.
     */
    @OnClick(R.id.sendOffer)
    public void onClick() {

        if (StringUtils.isBlank(offerEt.getText().toString())) {
            Toast.makeText(mCurrentActivity, getString(R.string.please_enter_price), Toast.LENGTH_SHORT).show();
        } else {

            if (Connectivity.isConnected(mCurrentActivity)) {
                // The loader is shown before the request starts. Both callbacks dismiss it first,
                // before anything else.
                MyDialogs.INSTANCE.showLoader(mCurrentActivity, getString(R.string.submitting_your_offer));
                RestClient.getClient().createOffer(AppPreferences.getAppData(mCurrentActivity).getUserId(), orderId,
                        offerEt.getText().toString()).enqueue(new retrofit2.Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);

                        // Retrofit gives a null body for a non-2xx response or an empty body. In
                        // that case a generic error toast appears and the screen stays open.
                        if (response.body() != null) {

                            // Status 1 means success: the server's message is shown as a toast and
                            // the screen closes.
                            if (response.body().getStatus() == 1) {
                                Toast.makeText(mCurrentActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (response.body().getStatus() == 2) {
                                // Status 2 opens the verification dialog, and both of its buttons
                                // close this screen.
                                MyDialogs.INSTANCE.verificationDialog(mCurrentActivity, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });
                            } else if (response.body().getStatus() == 3) {
                                // Status 3 opens the balance dialog. Its first button closes this
                                // screen; its second opens PaymentMethodActivity.
                                MyDialogs.INSTANCE.balanceDialog(mCurrentActivity, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The dialog is dismissed before the next screen starts
                                        // and this one finishes.
                                        MyDialogs.INSTANCE.dismiss();
                                        startActivity(new Intent(mCurrentActivity, PaymentMethodActivity.class));
                                        finish();
                                    }
                                });
                            } else if (response.body().getStatus() == 0) {

                                // Status 0 shows the server's message in an alert, and its Ok
                                // button closes the screen. Any other status only dismisses the
                                // loader.
                                MyDialogs.INSTANCE.showAlertDialog(mCurrentActivity, "Offer Submit", response.body()
                                        .getMessage(), "Ok", "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }, null);


                            }
                        } else {
                            Toast.makeText(mCurrentActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // A network or parsing failure shows the generic error and keeps the
                        // screen open, so the user can tap send again.
                        MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                        Toast.makeText(mCurrentActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }


    }

    /**
     * A failed route request is ignored, and the straight-line distances stay on the labels.
     */
    @Override
    public void onRoutingFailure(int routeType, RouteException e) {
    }

    @Override
    public void onRoutingStart() {
    }

    @Override
    public void onRoutingSuccess(int routeType, List<Route> routeList, int shortestRouteIndex) {

        for (int j = 0; j < routeList.size(); j++) {
            mPolylineOptions = routeList.get(j).getPolyOptions();

            // Only the first alternative sets mapPolylines and the bounds. The later alternatives
            // are just drawn and collected in mpolylineList.
            if (j == 0) {
                mapPolylines = mGoogleMap.addPolyline(mPolylineOptions);
                mpolylineList.add(mapPolylines);

                final LatLngBounds.Builder builder = new LatLngBounds.Builder();

                //the include method will calculate the min and max bound.
                for (LatLng latLng : routeList.get(j).getPoints()) {
                    builder.include(latLng);
                }

                bounds = builder.build();
            } else {
                Polyline polylineOld = mGoogleMap.addPolyline(mPolylineOptions);
                mpolylineList.add(polylineOld);
            }

            if (routeType == 2) {
                placeDistanceTv.setText(routeList.get(j).getDistanceText());
                Utils.infoLog("Place Route Distance and Time ", routeList.get(j).getDistanceText() + " : " + routeList.get(j).getDurationText());
                Utils.infoLog("Place Route Distance and Time ", routeList.get(j).getDistanceValue() + " : " + routeList.get(j).getDurationValue());
            } else if (routeType == 1) {
                customerDistanceTv.setText(routeList.get(j).getDistanceText());
                Utils.infoLog("Customer Route Distance and Time ", routeList.get(j).getDistanceText() + " : " + routeList.get(j).getDurationText());
                Utils.infoLog("Customer Route Distance and Time ", routeList.get(j).getDistanceValue() + " : " + routeList.get(j).getDurationValue());
            }

        }

        // The type-2 leg adds the place and taxi markers, and the type-1 leg adds the delivery
        // marker. Both then frame the current leg's first alternative with 40 pixels of padding.
        if (routeType == 2) {

            if (mGoogleMap != null) {
                mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(placeLat), Double.parseDouble(placeLng)))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));

                mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity)))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_taxi_marker)));


                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 40);
                mGoogleMap.animateCamera(cu);
            }


        } else if (routeType == 1) {

            mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(deliveryLat), Double.parseDouble(deliveryLng)))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 40);
            mGoogleMap.animateCamera(cu);

        }


    }

    @Override
    public void onRoutingCancelled() {
        // A cancelled route request only shows a toast. Whatever is already on the map stays
        // there.
        Toast.makeText(mCurrentActivity, "Route Cancelled..", Toast.LENGTH_SHORT).show();
    }
}
