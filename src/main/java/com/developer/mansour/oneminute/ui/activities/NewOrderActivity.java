/*
 * Shows a delivery order offered to a driver and lets the driver accept or dismiss it. onCreate
 * reads the Order from the launching intent and fills the customer, place and cost views. It then
 * loads the map asynchronously. mapReadyCallback places three markers and starts three routing
 * requests, and their results come back through onRoutingSuccess, which draws the combined route,
 * fills the two distance labels and fits the camera. Accepting posts to the REST acceptOrder
 * endpoint; on status 1 it writes a record to Firestore before opening OrderTrackingActivity, and
 * other statuses show dialogs. The order, map and polyline fields are shared across these
 * callbacks, and the map code needs order to be set first.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.OrderResponse;
import com.developer.mansour.oneminute.communication.responses.Order;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity passes itself as the listener to every Routing builder, so all three route requests
 * report back to the same callbacks and are told apart by their routeType argument.
 */
public class NewOrderActivity extends AppCompatActivity implements RoutingListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarLogoIv)
    ImageView toolbarLogoIv;
    @BindView(R.id.acceptOrderBtn)
    FontButton acceptOrderBtn;
    @BindView(R.id.cancelOrderBtn)
    FontButton cancelOrderBtn;
    /**
     * These customer fields are bound to ids named driverNameTv, driverRating and driverProfileIv;
     * onCreate fills them with the customer's name, rating and picture, as the field names say.
     */
    @BindView(R.id.driverNameTv)
    FontTextView customerNameTv;
    @BindView(R.id.userOrdersTv)
    FontTextView customerOrdersTv;
    @BindView(R.id.deliveryAddressTv)
    FontTextView deliveryAddressTv;
    @BindView(R.id.deliveryCostTv)
    FontTextView deliveryCostTv;
    @BindView(R.id.orderDetailsTv)
    FontTextView orderDetailsTv;
    @BindView(R.id.placeAddressTv)
    FontTextView placeAddressTv;
    @BindView(R.id.placeNameTv)
    FontTextView placeNameTv;
    @BindView(R.id.placeDistanceTv)
    FontTextView placeDistanceTv;
    @BindView(R.id.customerDistanceTv)
    FontTextView customerDistanceTv;
    @BindView(R.id.driverRating)
    RatingBar customerRating;
    @BindView(R.id.driverProfileIv)
    CircleImageView customerProfileIv;
    @BindView(R.id.promoCostTv)
    FontTextView promoCostTv;


    /**
     * Kept so onStop can cancel an accept request that is still running.
     */
    private Call<OrderResponse> acceptCall;
    /**
     * Set to this in onCreate and used as the Context in the anonymous callbacks, which check it
     * before touching the UI.
     */
    private NewOrderActivity mCurrentActivity;

    /**
     * Filled from the "data" intent extra in onCreate; the map callback returns early while it is
     * null.
     */
    private Order order;
    private boolean isMapZoomed = false;
    private MapView mapView;
    /**
     * Starts with an empty provider name and zero coordinates; onCreate copies the stored position
     * into it. onRoutingSuccess fits the camera only when both coordinates are non-zero.
     */
    private Location currentLocation = new Location("");
    private MarkerOptions driverMarkerOptions;
    private GoogleMap mGoogleMap;
    /**
     * Markers for the driver, the pickup place and the delivery address, added once when the map
     * is ready.
     */
    private Marker currentMarker, placeMarker, customerMarker;
    private boolean isMapReady = false;
    /**
     * The options and polyline of the combined route now on the map; a later type 2 result removes
     * mapPolylines before drawing its own.
     */
    private PolylineOptions mPolylineOptions;
    private Polyline mapPolylines;
    private List<Polyline> mpolylineList;
    /**
     * Used only after the server accepts the order, to write the driver/order record.
     */
    FirebaseFirestore db;

    /**
     * Runs once getMapAsync delivers the map. It needs order to be set already, which holds
     * because initMap is called after the intent extra is read.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            if (mCurrentActivity == null || order == null) {
                return;
            }
            mGoogleMap = googleMap;
            // Styling is applied first. The clear that follows removes anything already on the map
            // before the three markers are added.
            Utils.formatMap(mGoogleMap);
            /**
             * Add markers to the map
             */
            mGoogleMap.clear();
            // Order holds its coordinates as strings, and they are parsed here, so each must be a
            // decimal number or parseDouble throws inside this callback.
            customerMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude())))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));
            placeMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude())))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));
            // The driver's position comes from the stored preferences, the same values that were
            // copied into currentLocation in onCreate.
            currentMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity)))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.black_cars)));

            // Route types: 3 = driver to place, 1 = place to customer, 2 = driver via place to customer
            drawRoute(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity)), new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude())), 3, 0);
            // Place to customer. This two-point request asks for alternative routes, and its
            // shorter distance goes into customerDistanceTv.
            drawRoute(new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude())), new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude())), 1, 0);
            // Driver via place to customer, sent as one three-waypoint request. Its result is the
            // only route drawn as a polyline.
            drawRoute(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity)), new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude())), new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude())), 2, 0);
            isMapReady = true;

        }
    };
    private LatLngBounds bounds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order);
        mCurrentActivity = this;
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // setFirestoreSettings throws if the Firestore instance has already been used elsewhere in
        // the process. The exception is caught and logged, and the instance keeps its existing
        // settings.
        db = FirebaseFirestore.getInstance();
        try {
            FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                    .setTimestampsInSnapshotsEnabled(true)
                    .build();
            db.setFirestoreSettings(settings);
        } catch (Exception e) {
            Utils.infoLog("firestore", e.getMessage());
        }
        // Created before any routing callback can run, because onRoutingSuccess clears and appends
        // to it.
        mpolylineList = new ArrayList<>();
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.new_order));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mapView = findViewById(R.id.mapView);
        // A MapView only works if the activity forwards its lifecycle calls. onResume is called
        // at once so the map renders without waiting for the activity's own onResume; the later
        // calls are forwarded below.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        // The launching intent must carry a serialized Order under "data". It can also carry
        // "customerImage" and "notificationId".
        Intent intent = getIntent();
        if (intent != null) {
            order = new Order();
            currentLocation.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
            currentLocation.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
            order = (Order) intent.getSerializableExtra("data");
            // The status is changed only on this local copy; nothing here sends it to the server.
            order.setStatus("to shop");
            // A promo code id of "0" means no promo. Any other id shows the full price, cost plus
            // discount, and a second line splitting it into cash and account credit. Example: cost
            // "15" and discount "5" give "20.0" plus the currency, because the sum is a double,
            // and a promo line starting "15" and naming "5". When the id is null, the promo line
            // is hidden and the cost label keeps its layout text.
            if (order.getPromoCodeId() != null) {
                if (order.getPromoCodeId().equals("0")) {
                    promoCostTv.setVisibility(View.GONE);
                    deliveryCostTv.setText(order.getDeliveryCost() + " " + Utils.getCurrency(mCurrentActivity));
                } else {
                    deliveryCostTv.setText((Double.parseDouble(order.getDeliveryCost()) + Double.parseDouble(order.getDiscount())) + " " + Utils.getCurrency(mCurrentActivity));
                    promoCostTv.setText(order.getDeliveryCost() + " " + Utils.getCurrency(mCurrentActivity) + " " + getString(R.string.cash) + " " + getString(R.string.and) + " " + order.getDiscount() + " " + Utils.getCurrency(mCurrentActivity) + " " + getString(R.string.will_be_added_to_your_account));
                }
            } else {
                promoCostTv.setVisibility(View.GONE);
            }
            // Called only after order is assigned, because the map callback reads order's
            // coordinates.
            initMap();
            customerNameTv.setText(order.getCustomerName());
            // A missing or empty order count is shown as 0.
            if (order.getCustomerOrders() != null && !order.getCustomerOrders().isEmpty()) {
                customerOrdersTv.setText(getString(R.string.total_orders) + " " + order.getCustomerOrders());
            } else {
                customerOrdersTv.setText(getString(R.string.total_orders) + " 0");
            }
            deliveryAddressTv.setText(order.getDeliveryAddress());
            placeAddressTv.setText(order.getPlaceAddress());
            placeNameTv.setText(order.getPlaceName());
            orderDetailsTv.setText(order.getDetail());
            // Blank values and the literal text "null" are skipped, since Float.parseFloat would
            // reject them. The rating bar then keeps its default.
            if (StringUtils.isNotBlank(order.getCustomerRating()) && !order.getCustomerRating().equalsIgnoreCase("null")) {
                customerRating.setRating(Float.parseFloat(order.getCustomerRating()));
            }
            // The picture comes from a separate intent extra, not from the Order. The same default
            // account icon is used while loading and on error.
            if (StringUtils.isNotBlank(getIntent().getStringExtra("customerImage"))) {
                Picasso.with(mCurrentActivity).load(Utils.getImagePath(getIntent().getStringExtra("customerImage")))
                        .placeholder(ContextCompat.getDrawable(mCurrentActivity, R.drawable.ic_account_circle_primary))
                        .error(ContextCompat.getDrawable(mCurrentActivity, R.drawable.ic_account_circle_primary))
                        .into(customerProfileIv);
            }
            // Placeholders until the type 3 and type 1 routing results overwrite them. If a
            // request fails they stay at zero.
            placeDistanceTv.setText("0 " + getString(R.string.kilometer));
            customerDistanceTv.setText("0 " + getString(R.string.kilometer));
        }

    }

    /**
     * The maps library is initialized before the map is requested. An initialization exception is
     * only printed, and the map is still requested.
     */
    private void initMap() {
        if (order == null) {
            return;
        }
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        mapView.getMapAsync(mapReadyCallback);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced with the one LocaleHelper.onAttach returns, so getString
        // and the layouts resolve through that context's locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        // These forwards follow the MapView lifecycle contract. Pause is sent before super.onPause
        // and destroy after super.onDestroy.
        mapView.onResume();
    }

    @Override
    public void onPause() {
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
     * Both buttons first remove the stored notification named by the "notificationId" extra. Any
     * exception from that is swallowed so the button's action still runs. Accept then calls the
     * server; dismiss only closes the screen.
     */
    @OnClick({R.id.acceptOrderBtn, R.id.cancelOrderBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acceptOrderBtn:
                try {
                    AppPreferences.removeNotification(mCurrentActivity, getIntent().getStringExtra("notificationId"));
                } catch (Exception ignored) {
                }
                acceptOrder();
                break;
            case R.id.cancelOrderBtn:
                try {
                    AppPreferences.removeNotification(mCurrentActivity, getIntent().getStringExtra("notificationId"));
                } catch (Exception ignored) {
                }
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops an accept request that is still running when the screen leaves view.
        if (acceptCall != null) {
            acceptCall.cancel();
        }
    }

    /**
     * With no connection it returns at once, with no message and no loader. Otherwise it logs an
     * analytics event, shows the loader and sends the order id, API key, stored position as
     * strings and user id. The loader is dismissed in the branches of the callback.
     */
    private void acceptOrder() {
        if (!Connectivity.isConnected(mCurrentActivity)) {
            return;
        }

        Answers.getInstance().logCustom(
                new CustomEvent("Accept Order")
                        .putCustomAttribute("Mobile Number", AppPreferences.getMobileNumber(mCurrentActivity))
                        .putCustomAttribute("OrderId", order.getOrderId())
                        .putCustomAttribute("DriverId", order.getDriverId())
                        .putCustomAttribute("Country", AppPreferences.getCountryCode(mCurrentActivity))
                        .putCustomAttribute("Lanuage", AppPreferences.getLanguage(mCurrentActivity))
                        .putCustomAttribute("Time", new Date().toString())
        );

        MyDialogs.INSTANCE.showLoader(mCurrentActivity, getString(R.string.saving_accepted_offer));
        acceptCall = RestClient.getClientV2().acceptOrder(order.getOrderId(), AppPreferences.getApiKey(mCurrentActivity), String.valueOf(AppPreferences.getLatitude(mCurrentActivity)), String.valueOf(AppPreferences.getLongitude(mCurrentActivity)), (AppPreferences.getAppData(mCurrentActivity).getUserId()));
        acceptCall.enqueue(new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, final Response<OrderResponse> response) {
                // Stops callback work when the activity reference is missing or no response was
                // delivered.
                if (mCurrentActivity == null || response == null) {
                    return;
                }
                // Retrofit leaves the body null for non-2xx replies or an empty body. Both end
                // with the loader dismissed and a generic error toast.
                if (response.body() == null) {
                    MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                    Utils.showToast(mCurrentActivity, getString(R.string.error_occured));
                    return;
                }

                // Once the server has answered with a body, the notification is removed again,
                // whatever the status.
                try {
                    AppPreferences.removeNotification(mCurrentActivity, getIntent().getStringExtra("notificationId"));
                } catch (Exception ignored) {
                }
                // The body's status decides the outcome. 1 with a successful HTTP code means
                // accepted. 3 shows the verification dialog, and both of its buttons close the
                // screen. 2 shows the balance dialog, where one button closes the screen and the
                // other opens BankDetailsActivity without closing it. 0 means another driver took
                // the order.
                if (response.isSuccessful() && response.body().getStatus() == 1) {
                    // The record is built from the server's returned data, not the local order,
                    // and order_status is fixed to "progress".
                    Map<String, Object> mPostValues = new HashMap<>();
                    mPostValues.put("driver_latitude", response.body().getData().getDriverLatitude());
                    mPostValues.put("driver_longitude", response.body().getData().getDriverLongitude());
                    mPostValues.put("driver_id", response.body().getData().getDriverId());
                    mPostValues.put("order_id", response.body().getData().getOrderId());
                    mPostValues.put("order_status", "progress");
                    // The document id is the local order id. set replaces any existing document
                    // with that id in the drivers collection.
                    db.collection("drivers")
                            .document(order.getOrderId())
                            .set(mPostValues)
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                                }
                            })
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                                    Toast.makeText(mCurrentActivity, response.body().getMessage(), Toast.LENGTH_SHORT)
                                            .show();
                                    Intent intent = new Intent(mCurrentActivity, OrderTrackingActivity.class);
                                    intent.putExtra("order", response.body().getData());
                                    startActivity(intent);
                                    finish();
                                }
                            });
                } else if (response.body().getStatus() == 3) {
                    MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                    MyDialogs.INSTANCE.verificationDialog(mCurrentActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else if (response.body().getStatus() == 2) {
                    MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                    MyDialogs.INSTANCE.balanceDialog(mCurrentActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mCurrentActivity, BankDetailsActivity.class));
                        }
                    });
                } else if (response.body().getStatus() == 0) {
                    MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                    MyDialogs.INSTANCE.orderTakenDialog(mCurrentActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                if (mCurrentActivity == null) {
                    return;
                }

                String message = "";
                if (t != null && t.getCause() != null) {
                    message = t.getCause().toString();
                } else if (t != null && StringUtils.isNotBlank(t.getMessage())) {
                    message = t.getMessage();
                }

                // Logs the same attributes as the accept event, plus Status and Reason.
                Answers.getInstance().logCustom(
                        new CustomEvent("Accept Order Failure")
                                .putCustomAttribute("Mobile Number", AppPreferences.getMobileNumber(mCurrentActivity))
                                .putCustomAttribute("Status", "Failure")
                                .putCustomAttribute("OrderId", order.getOrderId())
                                .putCustomAttribute("DriverId", order.getDriverId())
                                .putCustomAttribute("Reason", message)
                                .putCustomAttribute("Country", AppPreferences.getCountryCode(mCurrentActivity))
                                .putCustomAttribute("Lanuage", AppPreferences.getLanguage(mCurrentActivity))
                                .putCustomAttribute("Time", new Date().toString())
                );

                MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                Utils.showToast(mCurrentActivity, getString(R.string.error_occured));
            }
        });
    }

    /**
     * Sends source, via and destination as one ordered waypoint list without asking for
     * alternatives. It is used for the combined type 2 route.
     */
    private void drawRoute(LatLng source, LatLng sourceVia, LatLng destination, int routeType, int routeColor) {
        List<LatLng> mLatLngArrayList = new ArrayList<>();
        mLatLngArrayList.add(source);
        mLatLngArrayList.add(sourceVia);
        mLatLngArrayList.add(destination);
        new Routing.Builder()
                .context(mCurrentActivity)
                .key(getString(R.string.google_api_serverkey))
                .waypoints(mLatLngArrayList)
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(this)
                .routeType(routeType)
                .routeColor(routeColor)
                .build()
                .execute();
    }

    /**
     * Two-point request with alternatives enabled, so the result list may hold more than one
     * route. That is why onRoutingSuccess compares the first two.
     */
    private void drawRoute(LatLng sourceLatLng, LatLng destinationLatLng, int routeType, int routeColor) {
        new Routing.Builder()
                .context(mCurrentActivity)
                .key(getString(R.string.google_api_serverkey))
                .waypoints(sourceLatLng, destinationLatLng)
                .alternativeRoutes(true)
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(this)
                .routeType(routeType)
                .routeColor(routeColor)
                .build()
                .execute();
    }

    @Override
    public void onRoutingFailure(int routeType, RouteException e) {
        return;
    }

    @Override
    public void onRoutingStart() {
        return;
    }

    /**
     * Called once for each successful routing request. The routeType passed to the builder tells
     * which of the three requests this result belongs to. Previous polyline state is reset before
     * a new one is drawn; only a new combined route (type 2) removes the route drawn on the map.
     */
    @Override
    public void onRoutingSuccess(int routeType, List<Route> list, int shortestRouteIndex) {
        if (mpolylineList != null || mpolylineList.size() > 0) {
            mpolylineList.clear();
        }
        if (mPolylineOptions != null) {
            mPolylineOptions = null;
        }
        if (routeType == 2 && mapPolylines != null) {
            mapPolylines.remove();
        }
        // Of the first two routes, the one with the smaller distance value is drawn; a tie keeps
        // the first. Example: values 5200 and 4800 select list.get(1). A single-route list uses
        // that route.
        if (routeType == 2) {
            Route shortestRoute;
            if (list.size() == 1) {
                shortestRoute = list.get(0);
            } else {
                if (list.get(0).getDistanceValue() > list.get(1).getDistanceValue()) {
                    shortestRoute = list.get(1);
                } else {
                    shortestRoute = list.get(0);
                }
            }
            mPolylineOptions = shortestRoute.getPolyOptions();
            // The new polyline is kept both in mapPolylines, so the next type 2 result can remove
            // it, and in mpolylineList.
            mapPolylines = mGoogleMap.addPolyline(mPolylineOptions);
            mpolylineList.add(mapPolylines);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng polyline : shortestRoute.getPoints()) {
                builder.include(polyline);
            }
        }
        if (routeType != 2) {
            if (routeType == 3) {
                // The driver-to-place label uses only the first route in the list.
                placeDistanceTv.setText(list.get(0).getDistanceText());
                Utils.infoLog("Place Route Distance and Time ", list.get(0).getDistanceText() + " : " + list.get(0).getDurationText());
            } else if (routeType == 1) {
                // Same shorter-of-the-first-two choice as the drawn route, applied to the
                // place-to-customer label. Example: 7.1 km and 6.4 km alternatives show the 6.4 km
                // text.
                if (list.size() == 1) {
                    customerDistanceTv.setText(list.get(0).getDistanceText());
                } else {
                    if (list.get(0).getDistanceValue() > list.get(1).getDistanceValue()) {
                        customerDistanceTv.setText(list.get(1).getDistanceText());
                    } else {
                        customerDistanceTv.setText(list.get(0).getDistanceText());
                    }
                }
                Utils.infoLog("Customer Route Distance and Time ", list.get(0).getDistanceText() + " : " + list.get(0).getDurationText());
                if (list.size() > 1) {
                    Utils.infoLog("Customer Route Distance and Time ", list.get(1).getDistanceText() + " : " + list.get(1).getDurationText());
                }
            }
        }
        // Each routing result may refit the camera to the driver, place and customer, with 100 px
        // padding. It does so only while the zoom is below 16 and the stored position is not zero.
        // Example: if a fit lands at zoom 13, the next result fits again; once zoom reaches 16 or
        // more, later results leave the camera alone.
        if (mGoogleMap != null && mGoogleMap.getCameraPosition().zoom < 16 && currentLocation != null && currentLocation.getLatitude() != 0 && currentLocation.getLongitude() != 0) {
            isMapZoomed = true;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // The bounds use the stored position and the order's parsed coordinates, so they cover
            // the same three points as the markers.
            builder.include(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity)));
            builder.include(new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude())));
            builder.include(new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude())));
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        }
    }

    @Override
    public void onRoutingCancelled() {
        // A cancelled routing request is reported with a fixed English toast instead of a string
        // resource.
        Toast.makeText(mCurrentActivity, "Route Cancelled..", Toast.LENGTH_SHORT).show();
    }

}
