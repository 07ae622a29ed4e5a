/*
 * Shows one delivery order to the signed-in user, who is either its driver or its customer or shop
 * owner, across three panes: order details with a live map, chat, and bill invoices. The order id
 * comes from the launching intent, and getOrderDetails loads the order from the REST client; its
 * response fills order and the chat and bill lists, then starts the map and fills the views.
 * Driver position moves two ways. On the driver's device, locationReceiver writes each fix into a
 * Firestore document keyed by order id. On the customer's side, startUpdates either listens to
 * that document or polls the REST API through countDownTimer. Every new position moves the car
 * marker and requests a route, whose polylines arrive in onRoutingSuccess. orderTrackingActivity
 * doubles as an alive flag: callbacks return early once onBackPressed or onDestroy have set it to
 * null.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Property;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.DriverLocationResponse;
import com.developer.mansour.oneminute.communication.responses.ImageMessageResponse;
import com.developer.mansour.oneminute.communication.responses.MessagesResponse;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.communication.responses.OrderBills;
import com.developer.mansour.oneminute.communication.responses.OrderResponse;
import com.developer.mansour.oneminute.services.LatLngInterpolator;
import com.developer.mansour.oneminute.ui.adapters.ChatAdapter;
import com.developer.mansour.oneminute.ui.adapters.InvoiceAdapter;
import com.developer.mansour.oneminute.ui.helper.AbstractRouting;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.ui.helper.Route;
import com.developer.mansour.oneminute.ui.helper.RouteException;
import com.developer.mansour.oneminute.ui.helper.Routing;
import com.developer.mansour.oneminute.ui.helper.RoutingListener;
import com.developer.mansour.oneminute.ui.models.ChatMessage;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.ImageCompress;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.OrderStatuses;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.developer.mansour.oneminute.widget.dialogs.AddBillDialog;
import com.developer.mansour.oneminute.widget.dialogs.RatingDailog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements RoutingListener so drawRoute can pass itself as the route callback, and
 * FragmentCommunicator so dialogs such as AddBillDialog can report back through performAction.
 */
public class OrderTrackingActivity extends AppCompatActivity implements RoutingListener, FragmentCommunicator {

    @BindView(R.id.orderDetailTab)
    FontTextView orderDetailTab;
    @BindView(R.id.leftIndicator)
    View leftIndicator;
    @BindView(R.id.chatTab)
    FontTextView chatTab;
    @BindView(R.id.orderDetailsTv)
    FontTextView orderDetailsTv;
    @BindView(R.id.orderDetailsLayout)
    RelativeLayout orderDetailsLayout;
    @BindView(R.id.orderStatusTv)
    FontTextView orderStatusTv;
    @BindView(R.id.deliveryCostTv)
    FontTextView deliveryCostTv;
    @BindView(R.id.totalAmountTv)
    FontTextView totalAmountTv;
    @BindView(R.id.totalBillsTv)
    FontTextView totalBillsTv;
    @BindView(R.id.orderAddressTv)
    FontTextView orderAddressTv;
    @BindView(R.id.callBtn)
    FontButton callBtn;
    @BindView(R.id.addBillBtn)
    FontTextView addBillBtn;
    @BindView(R.id.cancelBtn)
    FontTextView cancelBtn;
    @BindView(R.id.completeBtn)
    FontTextView completeBtn;
    @BindView(R.id.billInvoiceLayout)
    RelativeLayout billInvoiceLayout;
    /**
     * Lists orderBills through the InvoiceAdapter set up in initInvoice.
     */
    @BindView(R.id.InvoiceContainer)
    RecyclerView InvoiceContainer;
    @BindView(R.id.chatLayout)
    RelativeLayout chatLayout;
    @BindView(R.id.messageContainer)
    RecyclerView messageContainer;
    @BindView(R.id.chatTextbox)
    FontEditText chatTextbox;
    @BindView(R.id.chatActionBtn)
    ImageView chatActionBtn;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Shows the hh:mm:ss countdown that setViews starts against the order's delivery time.
     */
    @BindView(R.id.tv_TimerVal)
    FontTextView tv_timer;
    @BindView(R.id.rightIndicator)
    View rightIndicator;
    @BindView(R.id.directionToShopBtn)
    FontButton directionToShopBtn;
    @BindView(R.id.directionToCustomerBtn)
    FontButton directionToCustomerBtn;
    @BindView(R.id.directionLayout)
    LinearLayout directionLayout;
    @BindView(R.id.middleIndicator)
    View middleIndicator;
    @BindView(R.id.markAsCompleteBtn)
    FontButton markAsCompleteBtn;
    @BindView(R.id.driverIv)
    CircleImageView driverIv;
    @BindView(R.id.callShopView)
    LinearLayout callShopView;
    @BindView(R.id.driverNameTv)
    FontTextView driverNameTv;
    /**
     * Tapping this row opens driverDetailWindow, which initUserDetails fills with the other
     * party's profile.
     */
    @BindView(R.id.driverDetailOpen)
    LinearLayout driverDetails;
    @BindView(R.id.userTypeTv)
    FontTextView userTypeTv;
    @BindView(R.id.driverRating)
    RatingBar driverRating;
    @BindView(R.id.cancel_order_bt)
    FontButton cancelOrder;
    @BindView(R.id.reason_sp)
    Spinner spinnerCancel;
    @BindView(R.id.cancel_details)
    FontEditText cancelDetails;
    /**
     * Cancel-order overlay. cancelBtn shows it, and close_cancel, cancel_order_bg and
     * cancel_order_bt hide it.
     */
    @BindView(R.id.cancel_order_bg)
    RelativeLayout BackgroundPopup;
    @BindView(R.id.ProfileDetailIv)
    CircleImageView profileIv;
    @BindView(R.id.nameDetailTv)
    FontTextView nameDetail;
    @BindView(R.id.driverCarTv)
    FontTextView driverCar;
    @BindView(R.id.detailRating)
    FontTextView ratingDetail;
    @BindView(R.id.deliveriesTotalTv)
    FontTextView deliveriesTotal;
    /**
     * Total shown on the complete-order view; completeBtn copies it from totalAmountTv.
     */
    @BindView(R.id.totalBillCom)
    FontTextView totalBill;
    @BindView(R.id.cashPaidTv)
    FontTextView cashPaidTv;
    /**
     * Change due to the customer. completeBtn resets it to "0 " plus the currency and openDialog
     * replaces it, so completeBt compares it with that exact string to tell whether cash was
     * entered.
     */
    @BindView(R.id.returnCashTv)
    FontTextView returnCashTv;
    /**
     * Hidden in initUserDetails when the order's customer type is "shop".
     */
    @BindView(R.id.addBalanceCheck)
    CheckBox addBalanceCheck;
    @BindView(R.id.detailTv)
    FontTextView userType;
    /**
     * Profile popup filled by initUserDetails, with driver data for customers and shop owners and
     * customer data for drivers.
     */
    @BindView(R.id.driver_details_window)
    RelativeLayout driverDetailWindow;
    @BindView(R.id.totalTimeDetail)
    FontTextView totalTime;
    /**
     * Completion panel; completeOrder hides it after the server accepts the completion.
     */
    @BindView(R.id.complete_order_view)
    RelativeLayout completeOrderView;

    /**
     * Most recent compressed chat image. compressMethod sets it and sendImageMessage uploads it,
     * so the two must run in that order for a given message.
     */
    private File pictureFile = null;
    /**
     * The same list instance is handed to InvoiceAdapter and to AddBillDialog. It is cleared and
     * refilled in place and never reassigned, so both keep seeing the current bills.
     */
    private List<OrderBills> orderBills = new ArrayList<>();
    /**
     * Cancel reason chosen in spinnerCancel; cancelOrder refuses to send while it is empty.
     */
    String reason = "";
    /**
     * Static, so it can be read without an instance. It is true from onCreate, onStart or onResume
     * until onStop or onDestroy.
     */
    public static boolean isOrderTrackingOpen;
    FirebaseFirestore db;
    /**
     * Key for the Firestore document and for every REST call about the order. It is set from the
     * intent and then replaced by the server's value in getOrderDetails and setViews.
     */
    private String orderId;
    /**
     * Delivery-point marker; the route helpers re-add it when it is null.
     */
    private Marker customerMarker;
    /**
     * Shop (place) marker; the route helpers re-add it when it is null.
     */
    private Marker placeMarker;

    /**
     * InvoiceAdapter over orderBills; it must be notified after every change to that list.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Points to drivers/<orderId>. It is built in initViews only when an order id is known, and
     * startUpdates and locationReceiver dereference it without a null check.
     */
    DocumentReference documentReference;
    private NotificationManager mNotificationManager;
    /**
     * Handle of the live Firestore listener. It is removed before a new one is added and again in
     * onPause, so at most one listener is active.
     */
    private ListenerRegistration mRegistration;
    /**
     * Null until the intent or the order-details response supplies it; the map callback and the
     * receivers return early while it is null.
     */
    private Order order = null;
    private MapView mapView;
    /**
     * Set only in mapReadyCallback; every map operation needs it.
     */
    private GoogleMap mGoogleMap;
    /**
     * Self-reference used as an alive flag. It is assigned in onCreate and onResume and cleared in
     * onBackPressed and onDestroy, so async callbacks test it before touching the UI.
     */
    private OrderTrackingActivity orderTrackingActivity;
    /**
     * Polylines added by the latest routing result.
     */
    private List<Polyline> mpolylineList;
    /**
     * Field map written to the Firestore document on the driver's device, and replaced by the
     * snapshot's data on the customer's side.
     */
    Map<String, Object> user = new HashMap<>();
    private PolylineOptions mPolylineOptions;
    /**
     * First polyline of the latest route; it is removed before the next route is drawn.
     */
    private Polyline mapPolylines;
    /**
     * Set true only at the end of onMapReady, after the markers exist; location updates skip
     * marker and route work until then.
     */
    private boolean isMapReady = false;
    private boolean isDocumentExists = true;
    /**
     * Car marker for the driver's position; it is moved by the animation helpers.
     */
    private Marker currentMarker;
    private int count = 0;
    /**
     * Sum of the order's bills in order currency. It drives the totals, hides cancelBtn once above
     * zero, and gates completion, which needs a value above zero.
     */
    public float orderBill = 0;
    private MarkerOptions driverMarkerOptions;

    boolean changeMarker = true;
    /**
     * Runs once the MapView's map is available after initMap. It places the delivery, shop and car
     * markers and requests the first route.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {

            // The map may become ready after the screen has closed, or before an order is known;
            // marker positions come from the order, so it stops here.
            if (orderTrackingActivity == null || order == null) {
                return;
            }
            mGoogleMap = googleMap;
            Utils.formatMap(mGoogleMap);

            // Clears anything added by an earlier ready call, so markers are not duplicated when
            // the map is requested again.
            mGoogleMap.clear();
            // When the viewer is not the driver, the driver's position comes from the order's
            // driver fields. On the driver's own device it comes from the last location stored in
            // AppPreferences.
            if (!AppPreferences.getAppData(orderTrackingActivity).getUserId().equalsIgnoreCase(order.getDriverId())) {
                // Coordinates arrive as strings; Double.parseDouble throws on a null or
                // non-numeric value, so the order must carry all coordinate fields.
                customerMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));
                placeMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));

                // A status containing "to customer" routes from the driver to the delivery point
                // with color 3; any other status routes to the shop with color 0. Type 2 is the
                // only route type that onRoutingSuccess draws.
                if (order.getStatus().toLowerCase().contains("to customer")) {
                    drawRoute(new LatLng(Double.parseDouble(order.getDriverLatitude()), Double.parseDouble(order.getDriverLongitude())), new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude())), 2, 3);
                    directionToShopBtn.setVisibility(View.VISIBLE);
                    directionToCustomerBtn.setVisibility(View.VISIBLE);
                } else {
                    drawRoute(new LatLng(Double.parseDouble(order.getDriverLatitude()), Double.parseDouble(order.getDriverLongitude())), new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude())), 2, 0);
                    directionToShopBtn.setVisibility(View.VISIBLE);
                    directionToCustomerBtn.setVisibility(View.VISIBLE);
                }
                Utils.infoLog("vcaca", "ci=ustomer");
                // Centers on the driver at zoom 16, which is at the threshold onRoutingSuccess
                // uses, so that method does not zoom in further.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(order.getDriverLatitude()), Double.parseDouble(order.getDriverLongitude())), 16));
                //Driver marker
                currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getDriverLatitude()), Double.parseDouble(order.getDriverLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.black_cars)));

            } else {
                // Driver's own device: the same markers, but routes start from the device's stored
                // position.
                customerMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));
                placeMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));

                if (order.getStatus().toLowerCase().contains("to customer")) {
                    drawRoute(new LatLng(AppPreferences.getLatitude(orderTrackingActivity), AppPreferences.getLongitude(orderTrackingActivity)), new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude())), 2, 3);
                } else {
                    drawRoute(new LatLng(AppPreferences.getLatitude(orderTrackingActivity), AppPreferences.getLongitude(orderTrackingActivity)), new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude())), 2, 0);
                }
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppPreferences.getLatitude(orderTrackingActivity), AppPreferences.getLongitude(orderTrackingActivity)), 16));
                //Driver marker
                currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(AppPreferences.getLatitude(orderTrackingActivity), AppPreferences.getLongitude(orderTrackingActivity))).icon(BitmapDescriptorFactory.fromResource(R.drawable.black_cars)));
            }
            // Set last, so receivers and listeners cannot update markers or routes before
            // currentMarker exists.
            isMapReady = true;
        }
    };

    /**
     * Names the file after the current time in milliseconds inside the app's external Pictures
     * folder, so successive picks get distinct files unless two fall in the same millisecond.
     */
    private File createTempFile() {
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_image.jpeg");
    }

    /**
     * Polls the driver's position over REST when no Firestore document exists. With a 12000 ms
     * span and a 5000 ms interval, onTick fires about three times per cycle, and onFinish restarts
     * the cycle.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(12000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Polls only while the screen is alive and the device is online; offline ticks are
            // skipped rather than queued.
            if (orderTrackingActivity != null && Connectivity.isConnected(orderTrackingActivity) && orderTrackingActivity != null) {
                getDriverLocation();
            }

        }

        @Override
        public void onFinish() {
            // Restarting from onFinish makes the polling endless until orderTrackingActivity is
            // cleared.
            if (orderTrackingActivity != null) {
                countDownTimer.start();
            }
        }
    };
    /**
     * Driver-side receiver for LOCATION_UPDATE_BROADCAST, registered in onResume. It publishes
     * each fix to Firestore and redraws the route locally.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing can be published without an order, because the document fields come from it.
            if (orderTrackingActivity == null || order == null) {
                return;
            }
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equalsIgnoreCase("LOCATION_UPDATE_BROADCAST")) {

                    // prevLocation takes the old Location object and currentLocation is replaced
                    // by the intent's parcel, so the two never share an object here.
                    prevLocation = currentLocation;
                    currentLocation = intent.getParcelableExtra("location");
                    Utils.infoLog("LOCATION BROADCAST", "RECEIVED ==========================================================");
                    //send x,y to firebase

                    if (AppPreferences.getUserType(orderTrackingActivity).equals("USER_DRIVER")) {
                        // Keeps the order's driver fields current, because updateTaxiMarkerNew and
                        // other readers take the driver position from the order.
                        order.setDriverLatitude("" + currentLocation.getLatitude());
                        order.setDriverLongitude("" + currentLocation.getLongitude());

                        // String "lat" and "lng" extras win when "lat" is present and non-empty;
                        // otherwise the coordinates just copied from the Location are sent.
                        if (intent.getStringExtra("lat") != null && !intent.getStringExtra("lat").isEmpty()) {
                            user.put("driver_latitude", intent.getStringExtra("lat"));
                            user.put("driver_longitude", intent.getStringExtra("lng"));
                        } else {
                            user.put("driver_latitude", "" + order.getDriverLatitude());
                            user.put("driver_longitude", "" + order.getDriverLongitude());
                        }
                        // The document carries driver id, order id and a fixed "progress" status
                        // alongside the coordinates.
                        user.put("driver_id", "" + order.getDriverId());
                        user.put("order_id", "" + orderId);
                        user.put("status", "progress");

                        // set replaces the whole document with the map's contents. Exceptions
                        // thrown synchronously are logged; asynchronous failures only skip the
                        // success log.
                        try {
                            documentReference.set(user).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Utils.infoLog("updated Location", "ye hiiiiiiiiii");

                                }
                            });
                        } catch (Exception ex) {
                            Log.d("exception setting", ex.getMessage());
                        }

                        // Marker and route updates wait for the map, but the Firestore write above
                        // happens regardless.
                        if (isMapReady) {
                            updateTaxiMarker();
                            setRouteForDriver(currentLocation.getLatitude(), currentLocation.getLongitude());
                        }
                    }
                }
            }
        }
    };

    private boolean isMapZoomed = false;
    /**
     * Both start as Locations at 0,0. Code elsewhere treats a 0.0 latitude or longitude as no fix
     * yet.
     */
    private Location currentLocation = new Location("");
    private Location prevLocation = new Location("");

    /**
     * Order matters here. Binding must come first. orderTrackingActivity and db must be set before
     * initViews, because it reads the user type and builds documentReference. The adapters from
     * initChat and initInvoice exist before the async order response that fills them arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tracking);
        ButterKnife.bind(this);
        orderTrackingActivity = OrderTrackingActivity.this;
        isOrderTrackingOpen = true;
        // Utils.keepScreenOn is given the activity before any view work.
        Utils.keepScreenOn(orderTrackingActivity);
        toolbar.setTitle(getString(R.string.order_detail));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The MapView lifecycle is forwarded by hand: onCreate and onResume here, and onDestroy in
        // onDestroy.
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        db = FirebaseFirestore.getInstance();
        // Firestore refuses new settings once the instance is in use, for example on a second
        // launch, so the call is guarded and the failure only logged.
        try {
            FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                    .setTimestampsInSnapshotsEnabled(true)
                    .build();
            db.setFirestoreSettings(settings);
        } catch (Exception ex) {
            Utils.infoLog("firestore", ex.getMessage());
        }
        initViews();
        initChat();
        initInvoice();
        // Local broadcast from inside the app with the bill total. It is unregistered in
        // onDestroy, so it stays active while paused, unlike the global receivers.
        LocalBroadcastManager.getInstance(OrderTrackingActivity.this).registerReceiver(mMessageReceiver, new IntentFilter("bill_updated"));
    }

    /**
     * Called from the order-details response. Without an order the map callback would have no
     * coordinates, so it returns early.
     */
    private void initMap() {

        if (order == null) {
            return;
        }

        try {
            MapsInitializer.initialize(orderTrackingActivity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Map loading is async; mapReadyCallback finishes the setup.
        mapView.getMapAsync(mapReadyCallback);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach, so resources resolve against
        // the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Builds the cancel-reason spinner for the user's role, then decides from the launching intent
     * which order to load and which pane to show first.
     */
    private void initViews() {
        mpolylineList = new ArrayList<>();
        String[] reasons;
        // Customers get four driver-related reasons; every other user type gets five shop,
        // customer and price reasons. In both lists "others" comes last.
        if (AppPreferences.getUserType(orderTrackingActivity).equals("USER_CUSTOMER")) {
            reasons = new String[]{getString(R.string.driver_not_responding), getString(R.string.driver_delayed), getString(R.string.driver_not_moving), getString(R.string.others)};
        } else {
            reasons = new String[]{getString(R.string.shop_closed), getString(R.string.customer_not_responding), getString(R.string.traffic_jam), getString(R.string.item_price_is_too_high), getString(R.string.others)};
        }
        spinnerCancel.setAdapter(new ArrayAdapter<>(orderTrackingActivity, android.R.layout.simple_list_item_1, reasons));
        spinnerCancel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same array given to the adapter, so the stored reason
                // is the displayed text.
                reason = reasons[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                reason = "";
            }
        });
        // Dispatches on the intent's "type" extra. "order_cancel" only shows a dialog and closes;
        // every other branch sets orderId and calls getOrderDetails. An intent matching no branch
        // leaves orderId null, so no document or order is loaded.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("order_cancel")) {
                MyDialogs.INSTANCE.showAlertDialog(orderTrackingActivity, getIntent().getStringExtra("title"), getIntent().getStringExtra("message"), getString(R.string.ok), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The screen closes once the cancellation notice is acknowledged.
                        finish();
                    }
                }, null);
            } else if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("chat")) {
                // Chat notification: loads the order and opens directly on the chat pane with the
                // right indicator.
                orderId = getIntent().getStringExtra("orderId");
                getOrderDetails(orderId);

                leftIndicator.setVisibility(View.INVISIBLE);
                middleIndicator.setVisibility(View.INVISIBLE);
                rightIndicator.setVisibility(View.VISIBLE);
                orderDetailsLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
            } else if (getIntent().getStringExtra("type") != null && (getIntent().getStringExtra("type").equalsIgnoreCase("bill_add") || getIntent().getStringExtra("type").equalsIgnoreCase("bill_updated") || getIntent().getStringExtra("type").equalsIgnoreCase("bill_deleted"))) {

                // Bill notifications carry an OrderBills object whose order id selects the order;
                // the local variable shadows the orderBills field.
                OrderBills orderBills = (OrderBills) getIntent().getSerializableExtra("data");
                orderId = orderBills.getOrderId();
                getOrderDetails(orderId);

                leftIndicator.setVisibility(View.INVISIBLE);
                rightIndicator.setVisibility(View.INVISIBLE);
                middleIndicator.setVisibility(View.VISIBLE);
                orderDetailsLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                billInvoiceLayout.setVisibility(View.VISIBLE);
            } else if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("order_accept")) {
                // Accept notifications carry a full Order. Storing it now lets the order-null
                // guards pass before the server response replaces it.
                notificationId = getIntent().getStringExtra("notificationId");
                order = (Order) getIntent().getSerializableExtra("data");
                orderId = order.getOrderId();
                getOrderDetails(orderId);
            } else if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("accept_offer")) {
                notificationId = getIntent().getStringExtra("notificationId");
                order = (Order) getIntent().getSerializableExtra("data");
                orderId = order.getOrderId();
                getOrderDetails(orderId);
            } else if (getIntent().getSerializableExtra("order") != null) {
                order = (Order) getIntent().getSerializableExtra("order");
                Utils.infoLog("order details", order.getCustomerName());
                orderId = order.getOrderId();
                getOrderDetails(orderId);
            }

            // Firestore is addressed as drivers/<orderId>, the same path the driver side writes
            // and the completion and cancel paths delete.
            if (orderId != null && !orderId.isEmpty()) {
                documentReference = db.collection("drivers").document(orderId);
            }
        }
    }

    /**
     * Customer-side live tracking. It replaces any previous listener with one on the driver's
     * document and moves the car and route on every confirmed change.
     */
    private void startGettingUpdates() {
        if (mRegistration != null) {
            mRegistration.remove();
        }
        // MetadataChanges.INCLUDE also delivers snapshots whose only change is metadata, such as
        // pending-write state, which the check below filters.
        mRegistration = documentReference.addSnapshotListener(MetadataChanges.INCLUDE, new EventListener<DocumentSnapshot>() {
            public void onEvent(@Nullable DocumentSnapshot snapshot,
                                @Nullable FirebaseFirestoreException e) {
                // Errors are only logged; the snapshot is null in that case, so nothing else runs.
                if (e != null) {
                    Log.w("error", "onEvent:error", e);
                }

                // Snapshots with pending writes reflect local, unconfirmed data, so only
                // server-confirmed states move the marker.
                if (snapshot != null && !snapshot.getMetadata().hasPendingWrites()) {
                    user = snapshot.getData();
                    isDocumentExists = true;
                    // getData is null when the document has been deleted, for example after
                    // completion or cancel, so tracking simply stops updating.
                    if (isMapReady && user != null && user.get("driver_latitude") != null) {

                        // Copies coordinates rather than the object, so prevLocation keeps the old
                        // values when currentLocation is changed next.
                        prevLocation.setLatitude(currentLocation.getLatitude());
                        prevLocation.setLongitude(currentLocation.getLongitude());

                        // Values are stored as strings by the driver side, hence toString and
                        // parse.
                        currentLocation.setLatitude(Double.parseDouble(user.get("driver_latitude").toString()));
                        currentLocation.setLongitude(Double.parseDouble(user.get("driver_longitude").toString()));
                        updateTaxiMarker();
                        setRouteForCustomer(Double.parseDouble(user.get("driver_latitude").toString()), Double.parseDouble(user.get("driver_longitude").toString()));
                    }
                }
            }
        });
    }

    private void initInvoice() {
        //recycler view
        InvoiceContainer.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        InvoiceContainer.setLayoutManager(mLayoutManager);
        // The adapter gets the same orderBills list, so refreshing means changing that list and
        // notifying mAdapter.
        mAdapter = new InvoiceAdapter(orderBills, this, getFragmentManager(), R.id.chat_image_container);
        InvoiceContainer.setAdapter(mAdapter);
    }

    ChatAdapter chatAdapter;
    ArrayList<ChatMessage> chatMessages;

    /**
     * Chat list backed by chatMessages. The send button's icon switches between send and
     * pick-image while the user types.
     */
    private void initChat() {
        chatMessages = new ArrayList<>();
        chatAdapter = new ChatAdapter(chatMessages, orderTrackingActivity, getFragmentManager(), R.id.chat_image_container);
        messageContainer.setLayoutManager(new LinearLayoutManager(orderTrackingActivity));
        messageContainer.setAdapter(chatAdapter);

        //listeners
        chatTextbox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the input jumps to the newest message so it stays visible above the
                // keyboard.
                messageContainer.scrollToPosition(chatMessages.size() - 1);
            }
        });
        chatTextbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this edit, so a deletion shows the
                // image icon even with text left. The click handler decides by the actual text
                // length, not by the icon.
                if (count > 0) {
                    chatActionBtn.setImageResource(R.drawable.ic_chat_send);
                } else {
                    chatActionBtn.setImageResource(R.drawable.ic_select_image);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Re-arms the screen when it returns to the foreground. Receivers registered here are removed
     * in onPause, so chat, bill and location broadcasts are handled only while visible.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Utils.infoLog("ooooo", "open resume");
        orderTrackingActivity = OrderTrackingActivity.this;
        isOrderTrackingOpen = true;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // getActiveNotifications needs API 23; the result is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final StatusBarNotification[] list = mNotificationManager.getActiveNotifications();
            if (list != null && list.length > 0) {
                Utils.infoLog("nottttttttti", list[0].getPackageName());
            }
        }

        // Context-wide receivers, separate from the local bill receiver registered in onCreate.
        registerReceiver(chatMessageReceiver, new IntentFilter("CHAT_BROADCAST"));
        registerReceiver(locationReceiver, new IntentFilter("LOCATION_UPDATE_BROADCAST"));
        // When the order is already known, customers restart tracking here because onPause removed
        // the listener; otherwise the order-details response starts it.
        if (order != null) {
            if (AppPreferences.getUserType(orderTrackingActivity).equals("USER_CUSTOMER")) {
                startUpdates();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Utils.infoLog("ooooo", "open");

        isOrderTrackingOpen = true;
    }

    /**
     * Stops live work while hidden by removing the Firestore listener and both receivers.
     */
    @Override
    protected void onPause() {
        super.onPause();

        count = 0;

        if (mRegistration != null) {
            mRegistration.remove();
            mRegistration = null;
        }

        // unregisterReceiver throws if a receiver is not registered, for example when onPause runs
        // without a matching onResume, so failures are swallowed.
        try {
            unregisterReceiver(locationReceiver);
            unregisterReceiver(chatMessageReceiver);
        } catch (Exception e) {

        }
        Utils.infoLog("ooooo", "open pause");
    }

    @Override
    public void onStop() {
        super.onStop();

        isOrderTrackingOpen = false;

        Utils.infoLog("ooooo", "open");
    }

    /**
     * The reference is cleared first, so Retrofit, Firestore and routing callbacks still in flight
     * see the screen as gone and return early.
     */
    @Override
    public void onDestroy() {
        orderTrackingActivity = null;
        isOrderTrackingOpen = false;
        Utils.infoLog("ooooo", "open Destroy");
        LocalBroadcastManager.getInstance(OrderTrackingActivity.this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
        // The map view is destroyed after the activity's own teardown.
        mapView.onDestroy();
    }

    /**
     * Driver-side route refresh from a new position. It re-adds missing markers, routes to the
     * delivery point or the shop by status, and shows both navigation buttons.
     */
    private void setRouteForDriver(double latitude, double longitude) {
        if (mGoogleMap == null) {
            return;
        }
        if (currentLocation == null) {
            customerMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));
        }
        if (placeMarker == null) {
            placeMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));
        }
        // Same status rule as the map callback: "to customer" targets the delivery point with
        // color 3, otherwise the shop with color 0.
        if (order.getStatus().toLowerCase().contains("to customer")) {
            drawRoute(new LatLng(latitude, longitude), new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude())), 2, 3);
            directionToCustomerBtn.setVisibility(View.VISIBLE);
            directionToShopBtn.setVisibility(View.VISIBLE);
        } else {
            drawRoute(new LatLng(latitude, longitude), new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude())), 2, 0);
            directionToCustomerBtn.setVisibility(View.VISIBLE);
            directionToShopBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Customer-side route refresh from the driver's reported position. It uses the same targets as
     * setRouteForDriver but leaves the buttons alone.
     */
    private void setRouteForCustomer(double latitude, double longitude) {
        if (mGoogleMap == null) {
            return;
        }
        if (customerMarker == null) {
            customerMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));
        }
        if (placeMarker == null) {
            placeMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));
        }

        if (order.getStatus().toLowerCase().contains("to customer")) {
            drawRoute(new LatLng(latitude, longitude), new LatLng(Double.parseDouble(order.getDeliveryLatitude()), Double.parseDouble(order.getDeliveryLongitude())), 2, 3);
        } else {
            drawRoute(new LatLng(latitude, longitude), new LatLng(Double.parseDouble(order.getPlaceLatitude()), Double.parseDouble(order.getPlaceLongitude())), 2, 0);
        }

    }

    /**
     * Back first closes an attached fragment in chat_image_container, the container given to both
     * adapters. Only when none is attached does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().findFragmentById(R.id.chat_image_container) != null && !getFragmentManager().findFragmentById(R.id.chat_image_container).isDetached()) {
            getFragmentManager().beginTransaction().detach(getFragmentManager().findFragmentById(R.id.chat_image_container)).commit();
        } else {
            Utils.hideSoftKeyboard(orderTrackingActivity, chatTextbox);

            // Clears the alive flag before the activity finishes, so callbacks arriving during the
            // exit do nothing.
            orderTrackingActivity = null;
            super.onBackPressed();
        }

    }

    /**
     * When no route can be computed, the car marker still moves, animated to the driver
     * coordinates stored on the order.
     */
    @Override
    public void onRoutingFailure(int routeType, RouteException e) {
        if (orderTrackingActivity == null) {
            return;
        }

        if (mGoogleMap != null) {
            isMapZoomed = true;
            Utils.infoLog("zoomed", "yes" + e.getMessage());
            updateTaxiMarkerNew();
        }
    }

    @Override
    public void onRoutingStart() {

    }

    /**
     * Replaces the drawn route. Only routeType 2 results are drawn: the first route becomes
     * mapPolylines and later ones are added as extra polylines. The camera then follows
     * currentLocation.
     */
    @Override
    public void onRoutingSuccess(int routeType, List<Route> list, int shortestRouteIndex) {
        if (orderTrackingActivity == null) {
            return;
        }
        // Clearing the list drops references only; removing from the map happens through
        // mapPolylines below.
        if (mpolylineList != null && mpolylineList.size() > 0) {
            mpolylineList.clear();
        }
        if (mPolylineOptions != null) {
            mPolylineOptions = null;
        }
        // Removes the previous main route so successive updates don't stack lines.
        if (mapPolylines != null) {
            mapPolylines.remove();
        }
        for (int j = 0; j < list.size(); j++) {
            if (routeType == 2) {
                mPolylineOptions = list.get(j).getPolyOptions();
                if (j == 0)  //draw route
                {
                    mapPolylines = mGoogleMap.addPolyline(mPolylineOptions);
                    mpolylineList.add(mapPolylines);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng latLng : list.get(j).getPoints()
                            ) {
                        builder.include(latLng);
                    }
                } else {
                    Polyline secondroute = mGoogleMap.addPolyline(mPolylineOptions);
                    mpolylineList.add(secondroute);
                }
            }
        }

        // Zooms to 17 around the driver when the camera is zoomed out below 16. A 0.0 coordinate
        // means no fix yet and leaves the camera alone.
        if (mGoogleMap != null && mGoogleMap.getCameraPosition().zoom < 16 && currentLocation != null) {
            if (currentLocation.getLatitude() != 0.0 && currentLocation.getLongitude() != 0.0) {
                isMapZoomed = true;
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 17));
            }
        }
        // Re-centers on the driver at the current zoom after each route.
        if (mGoogleMap != null && currentLocation != null && currentLocation.getLatitude() != 0.0 && currentLocation != null && currentLocation.getLongitude() != 0.0) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())));
        }
    }


    /**
     * Starts customer-side tracking after a 7000 ms delay. If the driver's Firestore document
     * exists, it attaches the live listener; otherwise it falls back to REST polling with
     * countDownTimer.
     */
    private void startUpdates() {
        if (orderTrackingActivity == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay may outlast the screen, so the alive flag is checked again inside the
                // runnable.
                if (orderTrackingActivity == null) {
                    return;
                }

                documentReference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // A failed read and a missing document both fall back to polling; once
                        // polling starts it keeps running until the screen is gone.
                        if (task.isSuccessful() && task.getResult().exists()) {
                            startGettingUpdates();
                            isDocumentExists = true;
                        } else {
                            Log.d("not", "created task");
                            countDownTimer.start();
                        }
                    }
                });
            }
        }, 7000);
    }

    /**
     * Single click handler for every listed view id. It covers tab switching, cancel and
     * completion flows, calls, chat send, and navigation.
     */
    @OnClick({R.id.addBillBtn, R.id.completeBtn, R.id.cancelBtn, R.id.directionToCustomerBtn, R.id.directionToShopBtn, R.id.orderDetailTab, R.id.chatTab, R.id.billInvoiceTab, R.id.callBtn, R.id.markAsCompleteBtn, R.id.chatActionBtn, R.id.cashPaidTv, R.id.callBtnShop, R.id.cancel_order_bt, R.id.cancel_order_bg, R.id.close_cancel, R.id.driverDetailOpen, R.id.close_user_detail, R.id.close_complete, R.id.completeBt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_user_detail:
                driverDetailWindow.setVisibility(View.GONE);
                break;
            case R.id.completeBt:
                // completeBt: if returnCashTv still shows "0 " plus the currency, no cash amount
                // has been entered, so the user is asked for it before completion.
                if (returnCashTv.getText().toString().equals("0" + " " + order.getCurrency())) {
                    Toast.makeText(orderTrackingActivity, R.string.please_enter_received_cash, Toast.LENGTH_SHORT).show();
                    openDialog();
                } else {
                    completeOrder();
                }
                driverDetailWindow.setVisibility(View.GONE);
                break;
            case R.id.addBillBtn:
                // The dialog receives the shared orderBills list; notifyDataSetChanged runs as
                // soon as the dialog is shown, not when it closes.
                FragmentManager fm = getSupportFragmentManager();
                AddBillDialog addBillFragment = new AddBillDialog();
                addBillFragment.setOrderId(orderId);
                addBillFragment.setOrderBills(orderBills);
                addBillFragment.show(fm, "addBillDialog");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.cashPaidTv:
                openDialog();
                break;
            case R.id.close_complete:
                completeOrderView.setVisibility(View.GONE);
                break;
            case R.id.cancelBtn:
                BackgroundPopup.setVisibility(View.VISIBLE);
                break;
            case R.id.cancel_order_bg:
                driverDetailWindow.setVisibility(View.GONE);
                BackgroundPopup.setVisibility(View.GONE);
                break;
            // The overlay closes at once; cancelOrder reports the result with toasts.
            case R.id.cancel_order_bt:
                cancelOrder();
                BackgroundPopup.setVisibility(View.GONE);
                break;
            // Tabs and indicators pair up: left is details, middle is bills, right is chat. Each
            // tab shows its own pane and hides the other two.
            case R.id.orderDetailTab:
                leftIndicator.setVisibility(View.VISIBLE);
                rightIndicator.setVisibility(View.INVISIBLE);
                middleIndicator.setVisibility(View.INVISIBLE);
                chatLayout.setVisibility(View.GONE);
                orderDetailsLayout.setVisibility(View.VISIBLE);
                Utils.hideSoftKeyboard(orderTrackingActivity, chatTextbox);
                billInvoiceLayout.setVisibility(View.GONE);
                break;
            case R.id.chatTab:
                leftIndicator.setVisibility(View.INVISIBLE);
                rightIndicator.setVisibility(View.VISIBLE);
                middleIndicator.setVisibility(View.INVISIBLE);
                orderDetailsLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                billInvoiceLayout.setVisibility(View.GONE);

                break;
            case R.id.billInvoiceTab:
                leftIndicator.setVisibility(View.INVISIBLE);
                rightIndicator.setVisibility(View.INVISIBLE);
                middleIndicator.setVisibility(View.VISIBLE);
                orderDetailsLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                billInvoiceLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.driverDetailOpen:
                driverDetailWindow.setVisibility(View.VISIBLE);
                break;
            // ACTION_CALL dials directly and needs CALL_PHONE. Without the grant it requests the
            // permission and returns, so the user has to tap again after granting. phoneNumber is
            // set in setViews to the other party's number.
            case R.id.callBtn:
                //call driver or customer
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                if (ActivityCompat.checkSelfPermission(OrderTrackingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OrderTrackingActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                startActivity(callIntent);

                break;
            // Same permission flow for the shop number. setViews sets it only for shop customers,
            // and the null check stops dialing without one.
            case R.id.callBtnShop:
                //call shop
                Intent callIntentShop = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumberShop));
                if (ActivityCompat.checkSelfPermission(OrderTrackingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OrderTrackingActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                if (phoneNumberShop != null) {
                    startActivity(callIntentShop);
                }
                break;
            // With text typed, the message is added to the list before the server answers and then
            // sent. With no text, the user picks a photo from the gallery or the camera instead.
            case R.id.chatActionBtn:

                ChatMessage message = new ChatMessage();
                if (chatTextbox.getText().toString().length() > 0) {
                    message.setMessage(chatTextbox.getText().toString());
                    message.setContentType("text");
                    message.setOrderId(orderId);
                    Date date = new Date();
                    // Locale.US keeps the timestamp in ASCII digits whatever the device language.
                    message.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date));

                    // The message's sender type is decided by comparing the signed-in user id with
                    // the order's driver id.
                    if (AppPreferences.getAppData(orderTrackingActivity).getUserId().equalsIgnoreCase(order.getDriverId())) {
                        message.setType("driver");
                    } else {
                        message.setType("customer");
                    }
                    chatMessages.add(message);
                    chatAdapter.notifyDataSetChanged();
                    if (chatMessages.size() > 0) {
                        messageContainer.scrollToPosition(chatMessages.size() - 1);
                    }
                    sendMessage(message);
                } else {

                    // The first button picks from the gallery and the second from the camera. Both
                    // copy the image into a temp file and hand it to compressMethod.
                    MyDialogs.INSTANCE.showAlertDialog(orderTrackingActivity, true, getString(R.string.upload_photos), getString(R.string.upload_photo_using), getString(R.string.studio), getString(R.string.camera_photography), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RxImagePicker.with(orderTrackingActivity).requestImage(Sources.GALLERY).flatMap(new Function<Uri, ObservableSource<File>>() {

                                        @Override
                                        public ObservableSource<File> apply(@io.reactivex.annotations.NonNull Uri uri) throws Exception {
                                            // Copies the picked content Uri into a real file,
                                            // because the compressor works on files.
                                            return RxImageConverters.uriToFile(orderTrackingActivity, uri, createTempFile());
                                        }
                                    }).subscribe(new Consumer<File>() {

                                        @Override
                                        public void accept(@io.reactivex.annotations.NonNull File file) throws Exception {
                                            compressMethod(file);
                                        }
                                    });
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RxImagePicker.with(orderTrackingActivity).requestImage(Sources.CAMERA).flatMap(new Function<Uri, ObservableSource<File>>() {

                                        @Override
                                        public ObservableSource<File> apply(@io.reactivex.annotations.NonNull Uri uri) throws Exception {
                                            return RxImageConverters.uriToFile(orderTrackingActivity, uri, createTempFile());
                                        }
                                    }).subscribe(new Consumer<File>() {
                                        @Override
                                        public void accept(@io.reactivex.annotations.NonNull File file) throws Exception {
                                            compressMethod(file);
                                        }
                                    });
                                }
                            });

                }
                // Runs after both branches; in the image branch the field is already empty.
                chatTextbox.setText("");
                break;


            case R.id.close_cancel:
                BackgroundPopup.setVisibility(View.GONE);
                break;

            // Completion is allowed only once bills total above zero, and the user confirms before
            // completeOrder runs if online. Offline, the confirmation closes without sending.
            case R.id.markAsCompleteBtn:

                if (orderBill > 0) {
                    MyDialogs.INSTANCE.showAlertDialog(orderTrackingActivity, getString(R.string.complete_order), getString(R.string.are_you_sure_you_want_to_complete_order), getString(R.string.yes), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (Connectivity.isConnected(orderTrackingActivity)) {
                                completeOrder();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    MyDialogs.INSTANCE.showAlertDialog(orderTrackingActivity, "Bill Not Added", "Add bill first to complete this order.", getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }

                break;
            // With bills present, it copies the total onto the completion view, resets the change
            // text to "0 " plus the currency, and asks for confirmation before completing.
            case R.id.completeBtn:
                if (orderBill > 0) {
                    totalBill.setText(totalAmountTv.getText().toString());
                    returnCashTv.setText("0 " + order.getCurrency());
                    String completeTitle;
                    String completeMessage;
                    String completePositive;
                    String completeNegative;
                    // When the app language code is "ar", the hard-coded literals below are used
                    // in place of the string resources.
                    if (Utils.getCurrentCountryLanguage(orderTrackingActivity).equalsIgnoreCase("ar")) {
                        completeTitle = "\u0627\u0643\u0645\u0644 \u0627\u0644\u0637\u0644\u0628";
                        completeMessage = "\u0647\u0644 \u062a\u0631\u064a\u062f \u0628\u0627\u0644\u062a\u0623\u0643\u064a\u062f \u0625\u0643\u0645\u0627\u0644 \u0647\u0630\u0627 \u0627\u0644\u0637\u0644\u0628\u061f";
                        completePositive = "\u0646\u0639\u0645 \u0641\u0639\u0644\u0627";
                        completeNegative = "\u0625\u0644\u063a\u0627\u0621";
                    } else {
                        completeTitle = getString(R.string.complete_order);
                        completeMessage = getString(R.string.are_you_sure_you_want_to_complete_order);
                        completePositive = getString(R.string.yes);
                        completeNegative = getString(R.string.cancel);
                    }
                    MyDialogs.INSTANCE.showAlertDialog(orderTrackingActivity, completeTitle, completeMessage, completePositive, completeNegative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (Connectivity.isConnected(orderTrackingActivity)) {
                                completeOrder();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    String billTitle;
                    String billMessage;
                    String billPositive;
                    // Same language rule for the bill-missing notice.
                    if (Utils.getCurrentCountryLanguage(orderTrackingActivity).equalsIgnoreCase("ar")) {
                        billTitle = "\u0633\u0639\u0631 \u0627\u0644\u0637\u0644\u0628";
                        billMessage = "\u0627\u0636\u0627\u0641\u0629 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0647 \u0627\u0644\u0649 \u0627\u0644\u0642\u0627\u0626\u0645\u0647";
                        billPositive = "\u062d\u0633\u0646\u0627";
                    } else {
                        billTitle = getString(R.string.add_bill);
                        billMessage = getString(R.string.add_bill_amount_of_goods);
                        billPositive = getString(R.string.ok);
                    }
                    MyDialogs.INSTANCE.showAlertDialog(orderTrackingActivity, billTitle, billMessage, billPositive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            // Offers a chooser seeded with a navigation intent restricted to the Google Maps
            // package, plus a second navigation-app URI added through EXTRA_INITIAL_INTENTS, all
            // aimed at the shop's coordinates.
            case R.id.directionToShopBtn:
                //navigate to place
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + order.getPlaceLatitude() + "," + order.getPlaceLongitude() + "&avoid=tf");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");

                String url = "waze://?ll=" + order.getPlaceLatitude() + ", " + order.getPlaceLongitude() + "&navigate=yes";

                Intent wazeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                String title = getString(R.string.select_navigation_app);
                Intent chooser = Intent.createChooser(mapIntent, title);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{wazeIntent});
                startActivity(chooser);
                break;
            // Same chooser, aimed at the delivery coordinates.
            case R.id.directionToCustomerBtn:
                //navigate to customer
                Uri gmmIntentUri1 = Uri.parse("google.navigation:q=" + order.getDeliveryLatitude() + "," + order.getDeliveryLongitude() + "&avoid=tf");
                Intent mapIntent1 = new Intent(Intent.ACTION_VIEW, gmmIntentUri1);
                mapIntent1.setPackage("com.google.android.apps.maps");

                String url1 = "waze://?ll=" + order.getDeliveryLatitude() + ", " + order.getDeliveryLongitude() + "&navigate=yes";

                Intent wazeIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
                String title1 = getString(R.string.select_navigation_app);
                Intent chooser1 = Intent.createChooser(mapIntent1, title1);
                chooser1.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{wazeIntent1});
                startActivity(chooser1);
                break;
        }
    }

    Dialog dialog = null;

    /**
     * Asks how much cash the driver received. Total due is delivery cost plus orderBill: with cost
     * 10 and bills 45.5, 55.5 is due. Entering 60 sets change 4.5, entering 50 shows an error, and
     * an empty field shows the empty-data error.
     */
    void openDialog() {
        dialog = new Dialog(orderTrackingActivity);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.input_received_amount);
        final FontEditText cashPaidEt = dialog.findViewById(R.id.cashPaidEt);
        FontTextView cashTv = dialog.findViewById(R.id.cashTv);
        // Appends the total due to the label's existing text.
        cashTv.append(" " + Utils.formatDecimalPlaces(String.valueOf(Float.parseFloat(order.getDeliveryCost()) + orderBill)) + " " + order.getCurrency());
        dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cashPaidEt.getText().toString().isEmpty()) {
                    cashPaidEt.setError(getString(R.string.empty_data));
                } else if (Float.parseFloat(order.getDeliveryCost()) + orderBill > Float.parseFloat(cashPaidEt.getText().toString())) {
                    cashPaidEt.setError(getString(R.string.cash_received) + " must be " + "greater then total amount");
                } else {
                    // Change equals cash received minus (delivery cost plus orderBill), formatted
                    // by Utils.formatDecimalPlaces with the order currency.
                    returnCashTv.setText(Utils.formatDecimalPlaces(String.valueOf(Float.parseFloat(cashPaidEt.getText().toString()) - (Float.parseFloat(order.getDeliveryCost()) + orderBill))) + " " + order.getCurrency());
                    cashPaidTv.setText(cashPaidEt.getText().toString() + " " + order.getCurrency());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Compresses a picked image off the main thread, resizes it again, and sends it as an image
     * chat message. Both intermediate files are deleted along the way.
     */
    private void compressMethod(File actualImage) {
        new Compressor(this).compressToFileAsFlowable(actualImage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) {
                // The picked copy is deleted once the compressed file exists.
                actualImage.delete();


                String filePath = ImageCompress.resizeAndCompressImageBeforeSend(orderTrackingActivity, file.getAbsolutePath(), "newpath.png");

                // The resize may finish after the screen closed; nothing is sent then.
                if (orderTrackingActivity == null) {
                    return;
                }
                pictureFile = new File(filePath);
                // Only the resized file kept in pictureFile is needed for the upload.
                file.delete();

                if (pictureFile != null) {
                    ChatMessage message = new ChatMessage();
                    message.setImage(pictureFile.getAbsolutePath());
                    Utils.infoLog("photo_path", pictureFile.getAbsolutePath());
                    message.setContentType("image");
                    Date date = new Date();
                    // Unlike text messages, the time here is formatted with the device's default
                    // locale.
                    message.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date));
                    message.setOrderId(orderId);
                    // Sender type follows the same driver-id comparison as text messages.
                    if (AppPreferences.getAppData(orderTrackingActivity).getUserId().equalsIgnoreCase(order.getDriverId())) {
                        message.setType("driver");
                    } else {
                        message.setType("customer");
                    }
                    sendImageMessage(message);
                } else {
                    Toast.makeText(orderTrackingActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    /**
     * Reports completion to the server with the amount delivery cost plus orderBill, for example
     * "55.5" for 10 plus 45.5. The other two amount arguments are sent as "0". On status 1 it
     * removes the tracking document and opens the rating dialog for the customer.
     */
    private void completeOrder() {
        MyDialogs.INSTANCE.showLoader(orderTrackingActivity, getString(R.string.completing_order));
        RestClient.getClientV2().completeOrder(orderId, "0", String.valueOf(Float.parseFloat(order.getDeliveryCost()) + orderBill), "0", AppPreferences.getApiKey(orderTrackingActivity), AppPreferences.getAppData(orderTrackingActivity).getUserId()).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (orderTrackingActivity == null) {
                    return;
                }
                // Reached only while the screen is alive; the loader shown above is dismissed
                // before any result handling.
                MyDialogs.INSTANCE.dismissLoader(orderTrackingActivity);
                if (orderTrackingActivity != null && response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        completeOrderView.setVisibility(View.GONE);
                        try {
                            // Deleting drivers/<orderId> ends live tracking for the customer,
                            // whose listener sees null data.
                            db.collection("drivers").document(orderId).delete();
                        } catch (Exception ex) {
                            Log.d("exception deleting", ex.getMessage());
                        }
                        Toast.makeText(orderTrackingActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        // The rating dialog's driver-name slot carries the customer, and driverId
                        // is "0", so the driver rates the customer.
                        bundle.putString("driverName", order.getCustomerName());
                        bundle.putString("customerId", order.getCustomerId());
                        bundle.putString("image", order.getCustomerProfileImage());
                        bundle.putString("driverId", "0");
                        bundle.putString("orderId", order.getOrderId());

                        FragmentManager fm = getSupportFragmentManager();
                        RatingDailog fragment = new RatingDailog();
                        fragment.setArguments(bundle);
                        fragment.show(fm, "rating");
                    } else {
                        MyDialogs.INSTANCE.showAlertDialog(orderTrackingActivity, getString(R.string.complete_order), response.body().getMessage(), getString(R.string.ok), "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if (orderTrackingActivity == null) {
                    return;
                }
                MyDialogs.INSTANCE.dismissLoader(orderTrackingActivity);
                Toast.makeText(orderTrackingActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Notification id carried by accept notifications, stored when the screen opens from one.
     */
    private String notificationId;

    /**
     * Loads the full order and refreshes everything that depends on it. Offline it does nothing,
     * so the screen stays unfilled.
     */
    private void getOrderDetails(String requestedOrderId) {
        if (Connectivity.isConnected(orderTrackingActivity)) {
            MyDialogs.INSTANCE.showLoader(orderTrackingActivity, getString(R.string.loading));
            RestClient.getClientV2().getOrderDetails(AppPreferences.getAppData(orderTrackingActivity).getUserId(), AppPreferences.getApiKey(orderTrackingActivity), requestedOrderId).enqueue(new Callback<OrderResponse>() {
                @Override
                public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                    if (orderTrackingActivity == null) {
                        return;
                    }
                    MyDialogs.INSTANCE.dismissLoader(orderTrackingActivity);

                    if (response.isSuccessful() && response.body().getData() != null) {
                        order = response.body().getData();

                        // A driver id of "0" or a "change_driver" status means no driver is
                        // assigned, so the screen closes. Completed or cancelled orders show a
                        // notice and finish.
                        if (!order.getDriverId().equals("0") && !order.getStatus().equalsIgnoreCase("change_driver")) {
                            if (order.getStatus().equalsIgnoreCase("completed") || order.getStatus().equalsIgnoreCase("cancel") || order.getStatus().equalsIgnoreCase("cancelled")) {
                                Toast.makeText(orderTrackingActivity, getString(R.string.your_order_is_completed), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(orderTrackingActivity, getString(R.string.finding_your_driver), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        // The lists are refilled in place so the adapters holding them need only a
                        // notify.
                        orderId = order.getOrderId();
                        chatMessages.clear();
                        chatMessages.addAll(order.getMessages());
                        chatAdapter.notifyDataSetChanged();
                        //orderBills
                        orderBills.clear();
                        orderBills.addAll(order.getOrderBills());
                        mAdapter.notifyDataSetChanged();
                        // Opens the invoice list at its newest bill.
                        if (orderBills.size() > 0) {
                            InvoiceContainer.scrollToPosition(orderBills.size() - 1);
                        }


                        //init map
                        initMap();
                        //set views
                        setViews(order);

                        // Menu items may depend on the loaded order, so the options menu is
                        // rebuilt.
                        invalidateOptionsMenu();

                        //location update from firebase
                        if (AppPreferences.getUserType(orderTrackingActivity).equals("USER_CUSTOMER") || AppPreferences.getUserType(orderTrackingActivity).equals("USER_SHOP_OWNER")) {
                            //start getting updates
                            startUpdates();
                        }
                    } else {
                        // An empty or failed response closes the screen and shows the server's
                        // message or a generic error.
                        finish();
                        Toast.makeText(orderTrackingActivity, response.body() != null ? response.body().getMessage() : getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<OrderResponse> call, Throwable t) {
                    if (orderTrackingActivity == null) {
                        return;
                    }
                    MyDialogs.INSTANCE.dismissLoader(orderTrackingActivity);
                    Toast.makeText(orderTrackingActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    // A network failure also closes the screen, since nothing can be shown without
                    // the order.
                    finish();
                }
            });
        }
    }

    Call<OrderResponse> OrderBillsCall;

    /**
     * Other party's mobile number, set in setViews and dialed by callBtn.
     */
    private String phoneNumber;
    /**
     * Shop's number, set in setViews only for orders whose customer type is "shop".
     */
    private String phoneNumberShop;

    /**
     * Fills the details popup with the other party's profile: driver data for customers and shop
     * owners, customer data for everyone else.
     */
    private void initUserDetails() {
        if (order.getCustomerType() != null && order.getCustomerType().equals("shop")) {
            addBalanceCheck.setVisibility(View.GONE);
        }
        if (AppPreferences.getUserType(orderTrackingActivity).equals("USER_CUSTOMER") || AppPreferences.getUserType(orderTrackingActivity).equals("USER_SHOP_OWNER")) {
            userType.setText(R.string.driver_details);
            if (order.getDriverProfileImage() != null && !order.getDriverProfileImage().isEmpty()) {
                // The stored image path is appended to a fixed media prefix and passed through
                // RestClient.server before loading.
                Picasso.with(orderTrackingActivity).load(RestClient.server("http://media.example" + order.getDriverProfileImage())).into(profileIv);
            }
            nameDetail.setText(order.getDriverName());
            if (order.getDriverCarDetails() != null && order.getDriverCarDetails().getVehicle_model() != null) {
                driverCar.setText(order.getDriverCarDetails().getVehicle_model());
            } else {
                driverCar.setVisibility(View.GONE);
            }
            deliveriesTotal.setText(order.getDriverTotalDeliveries());
            if (order.getDriverRating() != null) {
                // Ratings longer than four characters are cut rather than rounded: "4.66666" shows
                // as "4.66".
                if (order.getDriverRating().length() <= 4) {
                    ratingDetail.setText(order.getDriverRating());
                } else {
                    ratingDetail.setText(order.getDriverRating().substring(0, 4));
                }
            }
            totalTime.setText(order.getDriverRegisteredSince());
        } else {
            userType.setText(getString(R.string.customer) + " " + getString(R.string.details));
            if(order.getCustomerProfileImage()!=null && !order.getCustomerProfileImage().isEmpty()){
                Picasso.with(orderTrackingActivity).load(RestClient.server("http://media.example" + order.getCustomerProfileImage())).into(profileIv);
            }
            nameDetail.setText(order.getCustomerName());
            driverCar.setVisibility(View.GONE);
            // For drivers, the count field shows the customer's total orders instead of
            // deliveries.
            deliveriesTotal.setText(order.getCustomerTotalOrders());

            if (order.getCustomerRating() != null) {
                if (order.getCustomerRating().length() <= 4) {
                    ratingDetail.setText(order.getCustomerRating());
                } else {
                    ratingDetail.setText(order.getCustomerRating().substring(0, 4));
                }
            }
            totalTime.setText(order.getCustomerRegisteredSince());

        }
    }

    Call<MessagesResponse> MessagesResponseCall;

    private void getMessages() {
        if (Connectivity.isConnected(orderTrackingActivity)) {
            MessagesResponseCall = RestClient.getClientV2().getMessages(orderId);
            MessagesResponseCall.enqueue(new Callback<MessagesResponse>() {
                @Override
                public void onResponse(Call<MessagesResponse> call, Response<MessagesResponse> response) {
                    if (orderTrackingActivity == null) {
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null && response.body().getData().size() > 0) {
                        chatMessages.clear();
                        chatMessages.addAll(response.body().getData());
                        chatAdapter.notifyDataSetChanged();
                        if (chatMessages.size() > 0) {
                            messageContainer.scrollToPosition(chatMessages.size() - 1);
                        }
                    } else {
                        Toast.makeText(orderTrackingActivity, response.body() != null ? response.body().getMessage() : getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<MessagesResponse> call, Throwable t) {
                    if (orderTrackingActivity == null) {
                        return;
                    }
                    Toast.makeText(orderTrackingActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Global "CHAT_BROADCAST" receiver registered in onResume. It dispatches on the "type" extra
     * to append chat messages, apply bill changes, or react to cancellation and completion.
     */
    private BroadcastReceiver chatMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getStringExtra("type").equalsIgnoreCase("chat")) {
                leftIndicator.setVisibility(View.INVISIBLE);
                rightIndicator.setVisibility(View.VISIBLE);
                orderDetailsLayout.setVisibility(View.GONE);
                billInvoiceLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                middleIndicator.setVisibility(View.INVISIBLE);

                // Rebuilds a ChatMessage from the push extras and appends it, so a new message
                // shows without reloading the chat.
                ChatMessage message = new ChatMessage();
                message.setImage(intent.getStringExtra("image"));
                message.setMessageId(intent.getStringExtra("messageId"));
                message.setMessage(intent.getStringExtra("message"));
                message.setContentType(intent.getStringExtra("contentType"));
                message.setOrderId(intent.getStringExtra("orderId"));
                message.setType(intent.getStringExtra("userType"));
                message.setTime(intent.getStringExtra("datetime"));

                chatMessages.add(message);
                chatAdapter.notifyDataSetChanged();
                if (chatMessages.size() > 0) {
                    messageContainer.scrollToPosition(chatMessages.size() - 1);
                }
            } else if (intent != null && (intent.getStringExtra("type").equalsIgnoreCase("bill_add") || intent.getStringExtra("type").equalsIgnoreCase("bill_updated") || intent.getStringExtra("type").equalsIgnoreCase("bill_deleted"))) {
                // A bill now exists, so cancelling is hidden and the bills pane is brought
                // forward.
                cancelBtn.setVisibility(View.INVISIBLE);
                String title = "";
                String positiveText = "";


                leftIndicator.setVisibility(View.INVISIBLE);
                rightIndicator.setVisibility(View.INVISIBLE);
                middleIndicator.setVisibility(View.VISIBLE);
                orderDetailsLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                billInvoiceLayout.setVisibility(View.VISIBLE);

                // In Arabic one hard-coded literal title covers add, update and delete; other
                // languages get a per-type resource.
                if (Utils.getCurrentCountryLanguage(orderTrackingActivity).equalsIgnoreCase("ar")) {
                    title = "يتم إضافة الفاتورة.";
                    positiveText = "حسنا";
                } else {
                    if (intent.getStringExtra("type").equalsIgnoreCase("bill_add")) {
                        title = getString(R.string.your_bill_is_added);
                        positiveText = getString(R.string.ok);
                    } else if (intent.getStringExtra("type").equalsIgnoreCase("bill_updated")) {
                        title = getString(R.string.your_bill_is_updated);
                        positiveText = getString(R.string.ok);
                    } else if (intent.getStringExtra("type").equalsIgnoreCase("bill_deleted")) {
                        title = getString(R.string.your_bill_is_deleted);
                        positiveText = getString(R.string.ok);
                    }
                }
                MyDialogs.INSTANCE.showAlertDialog(orderTrackingActivity, "", title, positiveText, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
                // Prefers the order's total bill and falls back to the single bill. If both fail,
                // orderBill becomes 0 and the list changes below use whatever bill fields were
                // last stored.
                try {
                    OrderBills orderBills = (OrderBills) intent.getSerializableExtra("data");
                    try {
                        orderBill = Float.parseFloat(orderBills.getTotalBill());
                    } catch (Exception ex) {
                        orderBill = Float.parseFloat(orderBills.getBill());

                    }
                    // Stored in public fields so the list updates below can read them.
                    added_bill = orderBills.getAddedBill();
                    order_bill_id = orderBills.getOrderBillId();
                    description = orderBills.getDescription();
                    order_id = orderBills.getOrderId();
                    image = orderBills.getImage();
                } catch (Exception ex) {
                    Utils.infoLog("bill", ex.getMessage());
                    orderBill = 0;
                }

                // An added bill becomes a new entry tagged with this screen's order id.
                if (intent.getStringExtra("type").equalsIgnoreCase("bill_add")) {
                    OrderBills bills = new OrderBills();
                    bills.setBill(added_bill);
                    bills.setOrderBillId(order_bill_id);
                    bills.setDescription(description);
                    bills.setOrderId(orderId);
                    bills.setImage(image);

                    orderBills.add(bills);
                } else if (intent.getStringExtra("type").equalsIgnoreCase("bill_updated")) {
                    for (OrderBills bills : orderBills) {
                        if (bills.getOrderBillId().equalsIgnoreCase(order_bill_id)) {
                            bills.setBill(String.valueOf(added_bill));
                            bills.setDescription(description);
                            bills.setImage(image);
                        }
                    }
                } else if (intent.getStringExtra("type").equalsIgnoreCase("bill_deleted")) {
                    for (OrderBills bills : orderBills) {
                        if (bills.getOrderBillId().equalsIgnoreCase(order_bill_id)) {
                            orderBills.remove(bills);
                            break;
                        }
                    }
                }

                // Totals are recomputed from orderBill: with delivery cost 10 and orderBill 45.5,
                // totalBillsTv shows 45.5 and totalAmountTv 55.5, each formatted with the
                // currency.
                mAdapter.notifyDataSetChanged();
                totalBillsTv.setText(Utils.formatDecimalPlaces(String.valueOf(orderBill)) + " " + order.getCurrency());
                totalAmountTv.setText(Utils.formatDecimalPlaces(String.valueOf((Float.parseFloat(order.getDeliveryCost()) + orderBill))) + " " + order.getCurrency());
                orderStatusTv.setText(getString(R.string.status_to_customer));
                // A bill means the goods are bought, so the status flips to "to customer" and the
                // route is redrawn to the delivery point.
                order.setStatus("to customer");
                setRouteForCustomer(currentLocation.getLatitude(), currentLocation.getLongitude());
            } else if (intent != null && intent.getStringExtra("type").equalsIgnoreCase("order_cancel")) {
                String message = "";
                String positiveText = "";
                if (AppPreferences.getUserType(orderTrackingActivity).equalsIgnoreCase("USER_CUSTOMER")) {
                    if (Utils.getCurrentCountryLanguage(orderTrackingActivity).equalsIgnoreCase("ar")) {
                        message = "تم إلغاء الطلب من قبل المندوب";
                        positiveText = "حسنا";
                    } else {
                        message = getString(R.string.driver_cancelled_order);
                        positiveText = getString(R.string.ok);
                    }
                } else {
                    if (Utils.getCurrentCountryLanguage(orderTrackingActivity).equalsIgnoreCase("ar")) {
                        message = "تم إلغاء الطلب من قبل الزبون";
                        positiveText = "حسنا";
                    } else {
                        message = getString(R.string.customer_cancelled_order);
                        positiveText = getString(R.string.ok);
                    }
                }

                orderStatusTv.setText(getString(R.string.cancelled));
                MyDialogs.INSTANCE.showAlertDialog(orderTrackingActivity, "", message, positiveText, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            db.collection("drivers").document(orderId).delete();
                        } catch (Exception ex) {
                            Log.d("exception deleting", ex.getMessage());
                        }
                        finish();
                    }
                }, null);
            } else if (intent != null && intent.getStringExtra("type").equalsIgnoreCase("order_completed")) {
                String message = "";
                String positiveText = "";
                if (Utils.getCurrentCountryLanguage(orderTrackingActivity).equalsIgnoreCase("ar")) {
                    message = "اكتمل طلبك";
                    positiveText = "حسنا";
                } else {
                    message = getString(R.string.your_order_is_completed);
                    positiveText = getString(R.string.ok);
                }
                orderStatusTv.setText(getString(R.string.completed));
                MyDialogs.INSTANCE.showAlertDialog(orderTrackingActivity, false, "", message, positiveText, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            db.collection("drivers").document(orderId).delete();
                        } catch (Exception ex) {
                            Log.d("exception deleting", ex.getMessage());
                        }
                        Bundle bundle = new Bundle();
                        // Drivers rate the customer, with driverId "0"; customers and shop owners
                        // rate the driver, with customerId "0". The order id, message and
                        // notification id come from the push.
                        if (AppPreferences.getUserType(orderTrackingActivity).equalsIgnoreCase("USER_DRIVER")) {
                            bundle.putString("driverName", order.getCustomerName());
                            bundle.putString("customerId", order.getCustomerId());
                            bundle.putString("image", order.getCustomerProfileImage());
                            bundle.putString("driverId","0");
                        } else {
                            bundle.putString("driverId", order.getDriverId());
                            bundle.putString("image", order.getDriverProfileImage());
                            bundle.putString("driverName", order.getDriverName());
                            bundle.putString("customerId","0");
                        }
                        bundle.putString("orderId", intent.getStringExtra("orderId"));
                        bundle.putString("message", intent.getStringExtra("message"));
                        bundle.putString("notificationId", intent.getStringExtra("notificationId"));
                        FragmentManager fm = getSupportFragmentManager();
                        RatingDailog fragment = new RatingDailog();
                        fragment.setArguments(bundle);
                        fragment.show(fm, "rating");
                    }
                }, null);
            }
        }
    };


    /**
     * REST fallback behind countDownTimer. Only customers apply the result: the previous point is
     * kept, then the marker and route move to the new one. Failures are ignored and the next tick
     * tries again.
     */
    private void getDriverLocation() {
        RestClient.getClientV2().getDriverLocation(order.getCustomerId(), AppPreferences.getApiKey(orderTrackingActivity), order.getDriverId()).enqueue(new Callback<DriverLocationResponse>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onResponse(Call<DriverLocationResponse> call, Response<DriverLocationResponse> response) {
                if (response.isSuccessful() && response.body().getStatus() == 1 && orderTrackingActivity != null && AppPreferences.getUserType(orderTrackingActivity).equalsIgnoreCase("USER_CUSTOMER")) {

                    prevLocation.setLatitude(currentLocation.getLatitude());
                    prevLocation.setLongitude(currentLocation.getLongitude());

                    currentLocation.setLatitude( Double.parseDouble(response.body().getData().getLatitude()));
                    currentLocation.setLongitude(Double.parseDouble(response.body().getData().getLongitude()));
                    updateTaxiMarker();
                    setRouteForCustomer(currentLocation.getLatitude(), currentLocation.getLongitude());
                }
            }

            @Override
            public void onFailure(Call<DriverLocationResponse> call, Throwable t) {

            }
        });

    }


    /**
     * Asks the routing helper for a driving route between two points using the server API key
     * string resource. Results come back asynchronously to this activity's RoutingListener methods
     * with the given type and color.
     */
    private void drawRoute(LatLng origin, LatLng destination, int type, int color) {
        if (orderTrackingActivity == null) {
            return;
        }
        Routing routing = new Routing.Builder()
                .context(orderTrackingActivity)
                .key(getString(R.string.google_api_serverkey))
                .waypoints(origin, destination)
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(this)
                .routeType(type)
                .routeColor(color)
                .build();
        routing.execute();
    }

    public class driverLocation {
        String driver_id;
    }

    private boolean isAnimating = false;

    /**
     * Follows a new driver fix. Below zoom 14 it jumps to zoom 17 on the fix, creates the car
     * marker if it is missing and the fix is not 0,0, and otherwise animates the existing marker.
     */
    private void updateTaxiMarker() {
        if (isMapReady) {
            if (mGoogleMap != null && mGoogleMap.getCameraPosition().zoom < 14 && currentLocation != null) {
                if (currentLocation.getLatitude() != 0.0 && currentLocation.getLongitude() != 0.0) {
                    isMapZoomed = true;
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 17));
                }
            }

            // With no marker and only a 0,0 fix, the else branch runs, but animateMarker returns
            // early because the marker is null.
            if (currentMarker == null && currentLocation != null && currentLocation.getLatitude() != 0.0 && currentLocation.getLongitude() != 0.0) {
                currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.black_cars)));
            } else {
                if (isMapReady) {
                    Utils.infoLog("location changed", "loc");
                    animateMarker();
                }
            }

        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(2000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    if (currentLocation == null || prevLocation == null || currentMarker == null) {
                        return;
                    }
                    float frac = animation.getAnimatedFraction();
                    double lng = frac * currentLocation.getLongitude() + (1 - frac) * currentMarker.getPosition().latitude;
                    double lat = frac * currentLocation.getLatitude() + (1 - frac) * currentMarker.getPosition().longitude;
                    LatLng newPos = new LatLng(lat, lng);

                    Utils.infoLog("loc", newPos.latitude + " , " + newPos.longitude);
                    currentMarker.setPosition(newPos);
                    currentMarker.setAnchor(0.5f, 0.5f);
                    if (getBearing(new LatLng(currentMarker.getPosition().latitude, currentMarker.getPosition().longitude), newPos) > 10) {
                        currentMarker.setRotation(getBearing(new LatLng(currentMarker.getPosition().latitude, currentMarker.getPosition().longitude), newPos));
                    }

                    mGoogleMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition
                                    (new CameraPosition.Builder()
                                            .target(newPos)
                                            .zoom(17f)
                                            .build()));

                }
            });
            valueAnimator.start();
        }
    };

    Handler handler = new Handler();

    /**
     * Glides the car marker to currentLocation while the camera jumps straight to the destination
     * at zoom 17.
     */
    private synchronized void animateMarker() {
        if (currentLocation == null || prevLocation == null || currentMarker == null) {
            return;
        }
        animateMarkerTo(currentMarker, currentLocation.getLatitude(), currentLocation.getLongitude());

        mGoogleMap.moveCamera(CameraUpdateFactory
                .newCameraPosition
                        (new CameraPosition.Builder()
                                .target(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
                                .zoom(17f)
                                .build()));
    }

    /**
     * Frame-by-frame glide on a main-looper Handler: every 16 ms the position is interpolated over
     * 3000 ms with ease-in-out. At 1500 ms, t and v are both 0.5, so a move from latitude 10.000
     * to 10.006 sits at 10.003.
     */
    private synchronized void animateMarkerTo(final Marker marker, final double lat, final double lng) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final LatLng startPosition = marker.getPosition();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float elapsed = SystemClock.uptimeMillis() - start;
                float t = elapsed / 3000;
                float v = interpolator.getInterpolation(t);
                double currentLat = (lat - startPosition.latitude) * v + startPosition.latitude;
                double currentLng = (lng - startPosition.longitude) * v + startPosition.longitude;
                marker.setPosition(new LatLng(currentLat, currentLng));
                marker.setAnchor(0.5f, 0.5f);
                // Rotation is the fixed start-to-target bearing from getBearing, so the car faces
                // its destination for the whole glide.
                marker.setRotation(getBearing(startPosition, new LatLng(lat, lng)));

                // Frames stop once t reaches 1.
                if (t < 1) {
                    // post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Used after a routing failure. It animates the car toward the driver coordinates stored on
     * the order, creating the marker there first if none exists.
     */
    private void updateTaxiMarkerNew() {

        if (currentMarker == null) {
            currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getDriverLatitude()), Double.parseDouble(order.getDriverLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.black_cars)));
        }
        animateMarkerToICS(currentMarker, new LatLng(Double.parseDouble(order.getDriverLatitude()), Double.parseDouble(order.getDriverLongitude())), new LatLngInterpolator.Spherical());
    }

    private void updateCameraBearing(GoogleMap googleMap, float bearing) {
        if (googleMap == null) return;
        CameraPosition camPos = CameraPosition
                .builder(
                        googleMap.getCameraPosition() // current Camera
                )
                .bearing(bearing)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
    }

    /**
     * Static, so it is shared by every instance; a still-running animation is paused before a new
     * one replaces it.
     */
    private static Animator animator;

    /**
     * Animates a marker's "position" property from where it is to finalPosition over 2000 ms,
     * interpolating through the given LatLngInterpolator.
     */
    public static void animateMarkerToICS(Marker marker, LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
            @Override
            public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {

                return latLngInterpolator.interpolate(fraction, startValue, endValue);
            }
        };

        // Property.of binds reflectively to Marker's getPosition and setPosition, so
        // ObjectAnimator can drive the marker directly.
        Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");

        if (animator != null && animator.isRunning())
            animator.pause();

        animator = ObjectAnimator.ofObject(marker, property, typeEvaluator, finalPosition);


        animator.setDuration(2000);
        animator.start();
    }

    /**
     * Compass-style bearing in degrees, clockwise from increasing latitude, computed per quadrant
     * from the angle atan(lngDelta / latDelta). Examples: (0,0) to (1,1) gives 45, (1,0) to (0,1)
     * gives 135, (1,1) to (0,0) gives 225, and (0,1) to (1,0) gives 315.
     */
    private float getBearing(LatLng begin, LatLng end) {
        double x = Math.abs(begin.latitude - end.latitude);
        double y = Math.abs(begin.longitude - end.longitude);
        if (begin.latitude < end.latitude && begin.longitude < end.longitude) {
            return (float) (Math.toDegrees(Math.atan(y / x)));
        } else if (begin.latitude >= end.latitude && begin.longitude < end.longitude) {
            return (float) ((90 - Math.toDegrees(Math.atan(y / x))) + 90);
        } else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude) {
            return (float) (Math.toDegrees(Math.atan(y / x)) + 180);
        } else if (begin.latitude < end.latitude && begin.longitude >= end.longitude) {
            return (float) ((90 - Math.toDegrees(Math.atan(y / x))) + 270);
        }
        return -1;
    }

    @Override
    public void onRoutingCancelled() {
        if (orderTrackingActivity == null) {
            return;
        }
    }

    /**
     * Local "bill_updated" broadcast: the "bill" extra replaces orderBill rather than adding to
     * it. totalBillsTv gets the raw float, and totalAmountTv gets delivery cost plus bill,
     * formatted.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            orderBill = Float.parseFloat(intent.getStringExtra("bill"));
            totalBillsTv.setText(orderBill + " " + order.getCurrency());
            totalAmountTv.setText(Utils.formatDecimalPlaces(String.valueOf((Float.parseFloat(order.getDeliveryCost()) + orderBill))) + " " + order.getCurrency());
        }
    };

    /**
     * Last bill fields from a bill push, shared between the parsing and list-update steps of
     * chatMessageReceiver.
     */
    public String image;
    public String added_bill;
    public String order_bill_id;
    public String description;
    public String order_id;

    /**
     * Callback from dialogs through FragmentCommunicator. "ADD_BILL_BROADCAST" adds the bill to
     * orderBill, for example 45.5 plus 20 gives 65.5, with a missing "bill" counting as "0". It
     * then refreshes totals, switches to "to customer", and reroutes the driver.
     */
    @Override
    public void performAction(String key, Bundle data) {
        if (key.equalsIgnoreCase("ADD_BILL_BROADCAST")) {
            orderBill = orderBill + Float.parseFloat(data.getString("bill", "0"));
            totalAmountTv.setText(Utils.formatDecimalPlaces(String.valueOf((Float.parseFloat(order.getDeliveryCost()) + orderBill))) + " " + order.getCurrency());
            totalBillsTv.setText(Utils.formatDecimalPlaces(String.valueOf(orderBill)) + " " + order.getCurrency());
            orderStatusTv.setText(getString(R.string.status_to_customer));
            cancelBtn.setVisibility(View.GONE);
            order.setStatus("to customer");
            directionToShopBtn.setVisibility(View.VISIBLE);
            directionToCustomerBtn.setVisibility(View.VISIBLE);
            setRouteForDriver(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setToolbarLogo(boolean visible) {

    }

    /**
     * Sends the cancel request with the user's role, the spinner reason and the typed details. On
     * status 1 it deletes the tracking document and closes; every outcome is logged as an
     * analytics event.
     */
    private void cancelOrder() {
        if (Connectivity.isConnected(orderTrackingActivity)) {
            MyDialogs.INSTANCE.showLoader(orderTrackingActivity, getString(R.string.loading));

            final String type;
            // Drivers cancel as "driver" and every other user type as "customer".
            if (AppPreferences.getUserType(orderTrackingActivity).equalsIgnoreCase("USER_DRIVER")) {
                type = "driver";
            } else {
                type = "customer";
            }

            // A reason is required before anything is sent.
            if (reason.isEmpty()) {
                Toast.makeText(orderTrackingActivity, "Please select a reason", Toast.LENGTH_SHORT).show();
            } else {
                RestClient.getClientV2().cancelOrder(orderId, type, reason, cancelDetails.getText().toString(), AppPreferences.getAppData(orderTrackingActivity).getUserId(), AppPreferences.getApiKey(orderTrackingActivity)).enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        if (orderTrackingActivity == null) {
                            return;
                        }
                        MyDialogs.INSTANCE.dismissLoader(orderTrackingActivity);

                        // The success-path event is logged as soon as any response arrives, before
                        // its status is checked.
                        Answers.getInstance().logCustom(new CustomEvent("Cancel Order By " + type).putCustomAttribute("Mobile Number", AppPreferences.getMobileNumber(orderTrackingActivity)).putCustomAttribute("Type", type).putCustomAttribute("OrderId", orderId).putCustomAttribute("Status", "Success").putCustomAttribute("Country", AppPreferences.getCountryCode(orderTrackingActivity)).putCustomAttribute("Lanuage", AppPreferences.getLanguage(orderTrackingActivity)).putCustomAttribute("Time", new Date().toString()));

                        if (response.isSuccessful() && response.body().getStatus() == 1) {
                            try {
                                db.collection("drivers").document(orderId).delete();
                            } catch (Exception ex) {
                                Log.d("exception deleting", ex.getMessage());
                            }
                            Toast.makeText(orderTrackingActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(orderTrackingActivity, response.body() != null ? response.body().getMessage() : getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        if (orderTrackingActivity == null) {
                            return;
                        }
                        // Prefers the cause's description for the failure event and falls back to
                        // the throwable's own message.
                        String errorMessage = "";
                        if (t != null && t.getCause() != null) {
                            errorMessage = t.getCause().toString();
                        } else if (t != null && StringUtils.isNotBlank(t.getMessage())) {
                            errorMessage = t.getMessage();
                        }


                        Answers.getInstance().logCustom(new CustomEvent("Cancel Order Failure").putCustomAttribute("Mobile Number", AppPreferences.getMobileNumber(orderTrackingActivity)).putCustomAttribute("Type", type).putCustomAttribute("OrderId", orderId).putCustomAttribute("Status", "Failure").putCustomAttribute("Reason", errorMessage).putCustomAttribute("Country", AppPreferences.getCountryCode(orderTrackingActivity)).putCustomAttribute("Lanuage", AppPreferences.getLanguage(orderTrackingActivity)).putCustomAttribute("Time", new Date().toString()));

                        MyDialogs.INSTANCE.dismissLoader(orderTrackingActivity);
                        Utils.showToast(orderTrackingActivity, getString(R.string.error_occured));
                    }
                });
            }
        }
    }

    /**
     * Posts a text message that is already shown locally. Only failures are reported. Status 2
     * means the other party cancelled the order, so a matching notice is shown and the screen
     * closes.
     */
    private void sendMessage(ChatMessage message) {
        if (Connectivity.isConnected(orderTrackingActivity)) {
            RestClient.getClientV2().sendMessage(orderId, message.getMessage(), message.getType(), AppPreferences.getAppData(orderTrackingActivity).getUserId(), AppPreferences.getApiKey(orderTrackingActivity), message.getTime()).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, final Response<CommonResponse> response) {
                    if (orderTrackingActivity == null || response == null || response.body() == null) {
                        return;
                    }

                    // Status 1 is success and needs no action, because the message was added
                    // before sending.
                    if (!response.isSuccessful() || response.body().getStatus() != 1) {
                        if (response.isSuccessful() && response.body().getStatus() == 2) {
                            if (AppPreferences.getUserType(orderTrackingActivity).equals("USER_DRIVER")) {
                                Utils.showToast(orderTrackingActivity, getString(R.string.customer_cancelled_order));
                            } else {
                                Utils.showToast(orderTrackingActivity, getString(R.string.driver_cancelled_order));
                            }

                            finish();
                        } else {
                            Utils.showToast(orderTrackingActivity, response.body().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (orderTrackingActivity == null) {
                        return;
                    }

                    Utils.showToast(orderTrackingActivity, getString(R.string.message_sending_failed));
                }
            });
        }
    }

    /**
     * Uploads pictureFile as multipart with order id, sender type, user id, API key and time; the
     * message text part is empty. The bubble is added only after status 1, using the image path
     * the server returns.
     */
    private void sendImageMessage(final ChatMessage chatMessage) {
        if (Connectivity.isConnected(orderTrackingActivity)) {
            MyDialogs.INSTANCE.showLoader(orderTrackingActivity, getString(R.string.sending_message));
            RestClient.getClientV2().sendImage(Utils.convertFileToRequestBody(pictureFile), Utils.convertStringToRequestBody(chatMessage.getOrderId()), Utils.convertStringToRequestBody(chatMessage.getType()), Utils.convertStringToRequestBody(""), Utils.convertStringToRequestBody(AppPreferences.getAppData(orderTrackingActivity).getUserId()), Utils.convertStringToRequestBody(AppPreferences.getApiKey(orderTrackingActivity)), Utils.convertStringToRequestBody(chatMessage.getTime())).enqueue(new Callback<ImageMessageResponse>() {
                @Override
                public void onResponse(Call<ImageMessageResponse> call, final Response<ImageMessageResponse> response) {
                    if (orderTrackingActivity == null) {
                        return;
                    }

                    MyDialogs.INSTANCE.dismissLoader(orderTrackingActivity);
                    if (response.isSuccessful() && response.body().getStatus() == 1) {
                        chatMessage.setImage(response.body().getData().getImage());
                        chatMessages.add(chatMessage);
                        chatAdapter.notifyItemInserted(chatMessages.size() - 1);

                        if (chatMessages.size() > 0) {
                            messageContainer.scrollToPosition(chatMessages.size() - 1);
                        }
                    } else if (response.isSuccessful() && response.body().getStatus() == 2) {
                        if (AppPreferences.getUserType(orderTrackingActivity).equals("USER_DRIVER")) {
                            Utils.showToast(orderTrackingActivity, getString(R.string.customer_cancelled_order));
                        } else {
                            Utils.showToast(orderTrackingActivity, getString(R.string.driver_cancelled_order));
                        }

                        finish();
                    } else {
                        Utils.showToast(orderTrackingActivity, response.body() != null ? response.body().getMessage() : getString(R.string.message_sending_failed));
                    }
                }

                @Override
                public void onFailure(Call<ImageMessageResponse> call, Throwable t) {
                    if (orderTrackingActivity == null) {
                        return;
                    }

                    MyDialogs.INSTANCE.dismissLoader(orderTrackingActivity);
                    Log.e("Image Error", String.valueOf(t.getCause()));
                    Toast.makeText(orderTrackingActivity, getString(R.string.message_sending_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Fills the details pane from the order. It sets orderBill, shows the role-specific buttons,
     * writes the cost and total texts, starts the delivery countdown, fills the other party's
     * card, and then fills the profile popup.
     */
    private void setViews(Order order) {

        try {
            // A missing or non-numeric bill counts as 0, which keeps completion blocked and cancel
            // visible.
            orderBill = Float.parseFloat(order.getBill());
        } catch (Exception ex) {
            orderBill = 0;
        }
        try {
            // Only shop orders keep the call-shop row, and shop owners don't see it since the shop
            // is themselves. A null customer type throws and lands in the catch, which hides the
            // row.
            if (!order.getCustomerType().equals("shop")) {
                callShopView.setVisibility(View.GONE);
            } else {
                phoneNumberShop = order.getShopMobileNumber();
                if (AppPreferences.getUserType(orderTrackingActivity).equals("USER_SHOP_OWNER")) {
                    callShopView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            callShopView.setVisibility(View.GONE);
            phoneNumberShop = order.getShopMobileNumber();
        }

        // The viewer is not the order's driver: no bill, complete or navigation controls, only
        // cancel while no bill exists. The driver gets all of them.
        if (order != null && !AppPreferences.getAppData(orderTrackingActivity).getUserId().equalsIgnoreCase(order.getDriverId())) {
            if (orderBill > 0) {
                cancelBtn.setVisibility(View.GONE);
            } else {
                cancelBtn.setVisibility(View.VISIBLE);
            }
            cancelBtn.setGravity(Gravity.CENTER);
            addBillBtn.setVisibility(View.GONE);
            completeBtn.setVisibility(View.GONE);
            directionLayout.setVisibility(View.GONE);
        } else {
            if (orderBill > 0) {
                cancelBtn.setVisibility(View.GONE);
            } else {
                cancelBtn.setVisibility(View.VISIBLE);
            }
            addBillBtn.setVisibility(View.VISIBLE);
            completeBtn.setVisibility(View.VISIBLE);
            directionLayout.setVisibility(View.VISIBLE);
        }
        orderId = order.getOrderId();


        toolbar.setTitle(getString(R.string.order) + " # " + orderId);
        orderStatusTv.setText(OrderStatuses.getStatusText(orderTrackingActivity, order.getStatus()));
        // The delivery cost takes its currency suffix from Utils.getCurrency, while the totals use
        // the order's own currency.
        deliveryCostTv.setText(order.getDeliveryCost() + Utils.getCurrency(orderTrackingActivity));
        totalAmountTv.setText(Utils.formatDecimalPlaces(String.valueOf((Float.parseFloat(order.getDeliveryCost()) + orderBill))) + " " + order.getCurrency());
        totalBillsTv.setText(Utils.formatDecimalPlaces(String.valueOf(orderBill)) + " " + order.getCurrency());
        orderAddressTv.setText(order.getDeliveryAddress());
        orderDetailsTv.setText(order.getDetail());

        // Timer;
        String endTime = order.getDeliveryTime().toString();
        try {

            // Both times are parsed as time of day only. With delivery at 14:30:00 and now
            // 14:00:00, diff is 1,800,000 ms and the timer first shows 00:30:00. A time already
            // passed gives a non-positive diff, so the timer finishes at once with the soon
            // message.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Date d1 = format.parse(endTime);
            Date d2 = format.parse(format.format(new Date()));

//in milliseconds
            long diff = d1.getTime() - d2.getTime();

            CountDownTimer timer = new CountDownTimer(diff, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Splits the remaining milliseconds into hours, minutes and seconds: 5,025,000
                    // ms is 01:23:45.
                    int sec = (int) (millisUntilFinished / 1000) % 60;

                    int min = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    int hr = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);

                    tv_timer.setText(String.format("%02d", hr) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec));
                }

                public void onFinish() {
                    tv_timer.setText(getString(R.string.you_will_get_your_order_soon));
                }
            };

            // A parse failure in the block skips the countdown entirely, leaving the timer text
            // unchanged.
            timer.start();
        } catch (Exception ex) {
        }

        // Card for the other party: customers and shop owners see the driver and call the driver's
        // mobile; the driver sees and calls the customer.
        if (!AppPreferences.getAppData(orderTrackingActivity).getUserId().equalsIgnoreCase(order.getDriverId())) {
            userTypeTv.setText(getString(R.string.driver));
            driverNameTv.setText(order.getDriverName());
            if (StringUtils.isNotBlank(order.getDriverProfileImage())) {
                Picasso.with(orderTrackingActivity).load(Utils.getImagePath(order.getDriverProfileImage())).placeholder(ContextCompat.getDrawable(orderTrackingActivity, R.drawable.ic_account_circle_primary)).error(ContextCompat.getDrawable(orderTrackingActivity, R.drawable.ic_account_circle_primary)).into(driverIv);
            }
            callBtn.setText(getString(R.string.call_driver));
            phoneNumber = order.getDriverMobile();
            // An unparseable rating shows as 0 stars.
            float rating = 0;
            try {
                rating = Float.parseFloat(order.getDriverRating());
            } catch (Exception ex) {
            }
            driverRating.setRating(rating);
        } else {
            if (StringUtils.isNotBlank(order.getCustomerProfileImage())) {
                Picasso.with(orderTrackingActivity).load(Utils.getImagePath(order.getCustomerProfileImage())).placeholder(ContextCompat.getDrawable(orderTrackingActivity, R.drawable.ic_account_circle_primary)).error(ContextCompat.getDrawable(orderTrackingActivity, R.drawable.ic_account_circle_primary)).into(driverIv);
            }
            callBtn.setText(getString(R.string.call_customer));
            phoneNumber = order.getCustomerMobile();
            userTypeTv.setText(getString(R.string.customer));
            driverNameTv.setText(order.getCustomerName());
            float rating = 0;
            try {
                rating = Float.parseFloat(order.getCustomerRating());
            } catch (Exception ex) {
            }
            driverRating.setRating(rating);
        }

        // Runs last, because it reads the same order that this method has just applied.
        initUserDetails();
    }


}
