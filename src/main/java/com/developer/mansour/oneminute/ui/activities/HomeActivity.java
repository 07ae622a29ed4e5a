/*
 * Hosts the app's main screen: a drawer, a toolbar with place search, a bottom tab bar and one
 * fragment container. What the container shows depends on the stored user type and on what the
 * user or an incoming push notification asks for. Launch intents and live "NOTIFICATION_BROADCAST"
 * messages are both routed on their "type" extra to other activities, to fragments via
 * performAction, or to the rating and no-driver dialogs. The fields actionMenu and selectedTab are
 * shared state: each navigation path sets them before addFragment, and its invalidateOptionsMenu
 * call makes onCreateOptionsMenu rebuild the toolbar menu from actionMenu. onResume registers the
 * broadcast receiver and refreshes session, version, notification and profile data through the
 * REST client, and onPause unregisters the receiver.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppStatusResponse;
import com.developer.mansour.oneminute.communication.responses.DeviceLogout;
import com.developer.mansour.oneminute.communication.responses.DriverVerification;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.communication.responses.Notifications;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.communication.responses.PlaceLocation;
import com.developer.mansour.oneminute.communication.responses.ProfileDetails;
import com.developer.mansour.oneminute.communication.responses.VersionResponse;
import com.developer.mansour.oneminute.services.LocationService;
import com.developer.mansour.oneminute.ui.fragments.EditProfileFragment;
import com.developer.mansour.oneminute.ui.fragments.NearByFragment;
import com.developer.mansour.oneminute.ui.fragments.PlaceDetailFragment;
import com.developer.mansour.oneminute.ui.fragments.ProfileFragment;
import com.developer.mansour.oneminute.ui.fragments.driver.DeliveryFragment;
import com.developer.mansour.oneminute.ui.fragments.driver.DriverHomeFragment;
import com.developer.mansour.oneminute.ui.fragments.driver.DriverProfileFragment;
import com.developer.mansour.oneminute.ui.fragments.driver.NotificationFragment;
import com.developer.mansour.oneminute.ui.fragments.driver.OrderNotificationFragment;
import com.developer.mansour.oneminute.ui.fragments.driver.TrackingFragment;
import com.developer.mansour.oneminute.ui.fragments.shop.ShopOwnerFragment;
import com.developer.mansour.oneminute.ui.fragments.user.AcceptOfferFragment;
import com.developer.mansour.oneminute.ui.fragments.user.FavoriteDriversFragment;
import com.developer.mansour.oneminute.ui.fragments.user.OrdersFragment;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.ui.helper.PlaceAutocompleteAdapter;
import com.developer.mansour.oneminute.ui.models.NotificationData;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.developer.mansour.oneminute.widget.dialogs.AcceptOrderDialog;
import com.developer.mansour.oneminute.widget.dialogs.LanguageDialog;
import com.developer.mansour.oneminute.widget.dialogs.RatingDailog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements FragmentCommunicator so hosted fragments can call performAction, setTitle and
 * setToolbarLogo. The drawer item listener and the Google API connection-failure listener are this
 * same instance.
 */
public class HomeActivity extends AppCompatActivity
        implements FragmentCommunicator,
        NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.OnConnectionFailedListener {
    private static long backPress;
    /**
     * Checked in onResume; when true the activity recreates itself once, and the flag is cleared
     * so the new instance does not recreate again.
     */
    public static boolean recreateHomeActivity = false;
    /**
     * Set true in onCreate, onStart and onResume, and false in onPause and onDestroy. It is
     * therefore true from start or resume until the next pause or destroy.
     */
    public static boolean isHomeActivityOpen = false;
    /**
     * Static badge count shared across instances, so it survives recreate(). It is incremented by
     * the broadcast receiver and by getNotifications, and reset to 0 only when
     * updateNotificationBadge hides the badge.
     */
    public static int notificationCounter = 0;
    /**
     * Same object as this, assigned at the start of onCreate so anonymous listeners and callbacks
     * can pass the activity as a Context; it is null before onCreate runs.
     */
    private HomeActivity homeActivity;
    /**
     * Created in onCreate before any intent branch that posts delayed work, because both the offer
     * branch and performAction's rating path post through it.
     */
    Handler handler;
    /**
     * The four tab labels are bound by ButterKnife and resized by updateBottomBarView to mark the
     * active tab.
     */
    @BindView(R.id.homeOption)
    FontTextView homeOption;
    @BindView(R.id.ordersOption)
    FontTextView ordersOption;
    @BindView(R.id.notificationOption)
    FontTextView notificationOption;
    /**
     * Shows notificationCounter; hidden and reset through updateNotificationBadge(0, false).
     */
    @BindView(R.id.notificationBadge)
    FontTextView notificationBadge;
    @BindView(R.id.profileOption)
    FontTextView profileOption;
    /**
     * Hidden for shop owners in onCreate and by screens that call
     * updateBottomBarVisibility(false); performAction shows it again at the start of every call.
     */
    @BindView(R.id.bottomBarLayout)
    LinearLayout bottomBarLayout;
    @BindView(R.id.versionTv)
    FontTextView versionTv;
    @BindView(R.id.termsTv)
    FontTextView termsTv;
    /**
     * Last order read from a notification broadcast or from the launch intent, and used to fill
     * the rating bundle.
     */
    Order order;
    /**
     * Display string "<balance> <currency>" from the last profile response. It is null until that
     * response arrives and is passed as-is to the wallet screen.
     */
    String balance;
    /**
     * Auto-managed by this activity from onCreate, so connecting and disconnecting follow the
     * activity lifecycle. It is used by the autocomplete adapter and by getPlaceById.
     */
    protected GoogleApiClient mGoogleApiClient;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private ImageView toolbarLogoIv;
    private AutoCompleteTextView searchTv;
    private ProgressBar searchPlaceLoader;
    private PlaceAutocompleteAdapter adapter;
    /**
     * Last place resolved by the autocomplete details callback.
     */
    private Place place = null;
    /**
     * Selects the toolbar menu that onCreateOptionsMenu builds: 1 and 2 hide search; 3, 4, 7, 8
     * and 9 inflate specific menus; 10 shows none; any other value returns false. It starts at 9.
     */
    private int actionMenu = 9;
    private int SEARCH_PLACE_REQUEST_CODE = 431;
    /**
     * Gate for getNotifications. It is cleared once a non-empty list has been counted, so later
     * resumes do not add the same items again, and set back to true when the server answers
     * without status 1.
     */
    private boolean getNotifications = true;
    /**
     * Current bottom tab: 0 home, 1 orders, 3 notifications, 4 profile. Tab handlers return early
     * when the tapped tab already matches, and getNotifications skips fetching while it is 3.
     */
    private int selectedTab = 0;
    /**
     * Driver car details from the profile response. It is null until showProfileData succeeds and
     * is handed to DriverVerificationActivity as-is.
     */
    DriverVerification driverVerification = null;
    /**
     * True for 2000 ms after the first back press outside the drawer; a second press in that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Handles taps on autocomplete suggestions by resolving the tapped prediction's place ID into
     * full place details.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Hides the keyboard before resolving the tapped suggestion; the details arrive
            // asynchronously in mUpdatePlaceDetailsCallback.
            Utils.hideSoftKeyboard(homeActivity, searchTv);
        /*
         Retrieve the place ID of the selected item from the Adapter.
         The adapter stores each Place suggestion in a AutocompletePrediction from which we
         read the place ID and title.
          */
            final AutocompletePrediction item = adapter.getItem(position);
            final String placeId = item.getPlaceId();

            Utils.infoLog("PLACES", "Autocomplete item selected: " + item.getPrimaryText(null));

            // The lookup is asynchronous, and its result, success or failure, is delivered to
            // mUpdatePlaceDetailsCallback, which opens the place screen.
            Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId)
                    .setResultCallback(mUpdatePlaceDetailsCallback);
            Utils.infoLog("PLACES", "Called getPlaceById to get NearByPlace details for "
                    + placeId);

        }
    };

    /**
     * Receives the PlaceBuffer for the chosen suggestion and releases it on both the failure path
     * and the success path.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                Utils.infoLog("PLACES", "NearByPlace query did not complete. Error: " +
                        places.getStatus().toString());
                places.release();
                return;
            }
            // A lookup by a single place ID is read from index 0.
            HomeActivity.this.place = places.get(0);
            // Clears the search field after a successful pick.
            searchTv.setText("");
            PlaceDetailFragment placeDetailFragment = new PlaceDetailFragment();
            Bundle bundle = new Bundle();
            // Copies name, address and coordinates into a NearByPlace, which the place detail
            // screen receives as its "nearByPlace" extra.
            NearByPlace nearByPlace = new NearByPlace();
            nearByPlace.setName(place.getName().toString());
            nearByPlace.setVicinity(place.getAddress().toString());
            nearByPlace.setPlaceLocation(new PlaceLocation(place.getLatLng().latitude, place.getLatLng().longitude));
            launchPlaceDetailActivity(nearByPlace);
            Utils.infoLog("PLACES", "NearByPlace details received: " + place.getName());
            // Released only after every read from place is done, because that Place came out of
            // this buffer.
            places.release();
        }
    };

    /**
     * Registered in onResume for "NOTIFICATION_BROADCAST" and unregistered in onPause, so it acts
     * only while this screen is resumed. It plays a sound, then handles the type in two passes:
     * first order_completed, driver_not_found and announcement, then a second block that refreshes
     * a visible notification list, opens a new order, or bumps the badge.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Repeats the filter's action check before acting on the extras.
                if (intent.getAction().equalsIgnoreCase("NOTIFICATION_BROADCAST")) {
                    Utils.playNotificationSound();
                    Utils.infoLog("ORDER BROADCAST", "RECEIVED ==========================================================");
                    Bundle bundle = new Bundle();
                    // Rating bundle roles: a driver rates the customer, so the customer's name, id
                    // and image go into "driverName", "customerId" and "image", with "driverId"
                    // set to "0". Any other user type fills the driver's fields and sets
                    // "customerId" to "0".
                    if (intent != null && intent.getStringExtra("type") != null && intent.getStringExtra("type").equalsIgnoreCase("order_completed")) {
                        order = (Order) intent.getSerializableExtra("data");
                        if (AppPreferences.getUserType(homeActivity).equalsIgnoreCase("USER_DRIVER")) {
                            bundle.putString("driverName", order.getCustomerName());
                            bundle.putString("customerId", order.getCustomerId());
                            bundle.putString("image", order.getCustomerProfileImage());
                            bundle.putString("driverId", "0");
                        } else {
                            bundle.putString("driverId", order.getDriverId());
                            bundle.putString("image", order.getDriverProfileImage());
                            bundle.putString("driverName", order.getDriverName());
                            bundle.putString("customerId", "0");
                        }
                        bundle.putString("orderId", order.getOrderId());
                        bundle.putString("notificationId", intent.getStringExtra("notificationId"));
                        // performAction shows the rating dialog after a 1000 ms delay on handler
                        // instead of replacing the current fragment.
                        performAction("Rating Fragment", bundle);
                        // When the orders list is visible, the completed order's id is forwarded
                        // on ORDER_NOTIFICATION_BROADCAST so that list can update.
                        if (OrdersFragment.isOrdersVisible) {
                            Intent intent1 = new Intent("ORDER_NOTIFICATION_BROADCAST");
                            intent1.putExtra("orderId", order.getOrderId());
                            sendBroadcast(intent1);
                        }
                    } else if (intent != null && intent.getStringExtra("type") != null && intent.getStringExtra("type").equalsIgnoreCase("driver_not_found")) {
                        final String orderId = intent.getStringExtra("orderId");
                        // Two-button dialog: the first listener only dismisses, and the second
                        // dismisses and asks the server to retry this order id through retryOrder.
                        MyDialogs.INSTANCE.noDriversDialog(HomeActivity.this,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MyDialogs.INSTANCE.dismiss();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MyDialogs.INSTANCE.dismiss();
                                        retryOrder(orderId);
                                    }
                                });
                    }

                    // This is a separate if, not part of the chain above, so an announcement
                    // broadcast also continues into the block below.
                    if (intent != null && intent.getStringExtra("type") != null && intent.getStringExtra("type").equalsIgnoreCase("announcement")) {
                        Intent i = new Intent(HomeActivity.this, AnnouncementActivity.class);
                        i.putExtra("data", intent.getSerializableExtra("data"));
                        startActivity(i);
                    }
                    // While the notification list is visible it is told to reload through
                    // NOTIFICATION_UPDATE_BROADCAST, and neither the badge nor a new order screen
                    // is handled here.
                    if (NotificationFragment.isNotificationVisible) {
                        Intent intent1 = new Intent("NOTIFICATION_UPDATE_BROADCAST");
                        sendBroadcast(intent1);
                    } else if (intent.getStringExtra("type") != null && intent.getStringExtra("type").equalsIgnoreCase("order")) {
                        // A new order opens NewOrderActivity directly, and the stored notification
                        // with the given id, if an id was sent, is removed.
                        order = (Order) intent.getSerializableExtra("data");
                        Intent i = new Intent(homeActivity, NewOrderActivity.class);
                        i.putExtra("type", "order");
                        i.putExtra("data", order);
                        startActivity(i);
                        if (intent.getStringExtra("notificationId") != null)
                            AppPreferences.removeNotification(homeActivity, intent.getStringExtra("notificationId"));
                    } else if (intent.hasExtra("type") && (!intent.getStringExtra("type").equalsIgnoreCase("order_completed") || intent.getStringExtra("type").equalsIgnoreCase("driver_not_found"))) {
                        HomeActivity.notificationCounter = HomeActivity.notificationCounter + 1;
                        updateNotificationBadge(HomeActivity.notificationCounter, true);
                    }
                }

            }
        }
    };

    /**
     * Bound LocationService instance; null until onServiceConnected and again after a disconnect.
     * mBound tells onDestroy whether unbindService is needed.
     */
    private LocationService mService = null;
    private boolean mBound = false;

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocationService, cast the IBinder and get the LocationService instance
            LocationService.LocalBinder binder = (LocationService.LocalBinder) service;
            // The cast works only because LocationService returns its LocalBinder from onBind,
            // which gives direct access to the service object.
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clears the reference so a disconnected service object is not used.
            mService = null;
            mBound = false;
        }
    };

    /**
     * Builds the UI and the Google API client, shows the starting fragment for the user type, then
     * dispatches the launch intent on its "type" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homeActivity = this;
        // Binding must come before initViews, which reads versionTv and the tab labels.
        ButterKnife.bind(homeActivity);
        isHomeActivityOpen = true;

        // Built before setupSearchView, because the autocomplete adapter receives this client.
        // enableAutoManage with client id 0 ties the connection to this activity and reports
        // failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(homeActivity)
                .enableAutoManage(homeActivity, 0, homeActivity)
                .addApi(Places.GEO_DATA_API)
                .build();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        toolbarLogoIv = toolbar.findViewById(R.id.toolbarLogoIv);
        // Installing the toolbar as the action bar comes before the getSupportActionBar() calls
        // below and before initViews, which hands toolbar to the drawer toggle.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(
                ContextCompat.getDrawable(this, R.drawable.ic_menu_new));
        // Passing 0 highlights the home tab.
        initViews(0);
        setupSearchView();
        actionMenu = 9;
        // Shop owners get ShopOwnerFragment, no bottom bar and actionMenu 8 (the accept-offer
        // menu); every other user type starts on NearByFragment with actionMenu 9.
        if (AppPreferences.getUserType(this).equals("USER_SHOP_OWNER")) {
            bottomBarLayout.setVisibility(View.GONE);
            addFragment(new ShopOwnerFragment(), "USER_SHOP_OWNER");
            actionMenu = 8;
        } else
            addFragment(new NearByFragment(), "NEAR_BY_FRAGMENT");
        final Bundle bundle = new Bundle();
        handler = new Handler();
        // One NotificationData is prepared with a fresh random id and the current time. The order,
        // offer, accept_offer and order_accept branches store it with
        // AppPreferences.addNotification, and most of them pass its id on as "notificationId".
        final NotificationData notificationData = new NotificationData();
        notificationData.setId(UUID.randomUUID().toString());
        notificationData.setTime(new Date());
        // Branches on the launch intent's type, and each check repeats the null guards.
        // verification_status and announcement open AnnouncementActivity, while chat and bill_add
        // open OrderTrackingActivity; each reuses the launch intent with only its target class
        // changed, so every extra passes through.
        if (getIntent() != null && getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("verification_status")) {
            Intent intent = getIntent();
            intent.setClass(homeActivity, AnnouncementActivity.class);
            startActivity(intent);
        } else if (getIntent() != null && getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("announcement")) {
            Intent intent = getIntent();
            intent.setClass(homeActivity, AnnouncementActivity.class);
            startActivity(intent);
        } else if (getIntent() != null && getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("chat")) {
            Intent intent = getIntent();
            intent.setClass(homeActivity, OrderTrackingActivity.class);
            startActivity(intent);
        } else if (getIntent() != null && getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("bill_add")) {
            Intent intent = getIntent();
            intent.setClass(homeActivity, OrderTrackingActivity.class);
            startActivity(intent);
        } else if (getIntent() != null && getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("order")) {
            // The order is stored as a notification first, then NewOrderActivity receives the
            // original extras plus the stored id.
            notificationData.setType("order");
            notificationData.setOrder((Order) getIntent().getSerializableExtra("data"));
            notificationData.setMessage(getIntent().getStringExtra("message"));
            AppPreferences.addNotification(homeActivity, notificationData);
            Intent intent = getIntent();
            intent.setClass(homeActivity, NewOrderActivity.class);
            intent.putExtra("notificationId", notificationData.getId());
            startActivity(intent);
        } else if (getIntent() != null && getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("offer")) {
            notificationData.setType("offer");
            notificationData.setOffer(getIntent().getStringExtra("offer"));
            notificationData.setDriverId(getIntent().getStringExtra("driverId"));
            notificationData.setOfferId(getIntent().getStringExtra("offerId"));
            notificationData.setOrderId(getIntent().getStringExtra("orderId"));
            notificationData.setDriverName(getIntent().getStringExtra("driverName"));
            notificationData.setRating(getIntent().getStringExtra("rating"));
            notificationData.setMessage(getIntent().getStringExtra("message"));
            AppPreferences.addNotification(homeActivity, notificationData);
            // The offer screen opens 1000 ms later through handler. The bundle is filled inside
            // the runnable from the launch intent and carries the stored notification id.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bundle.putString("driverId", getIntent().getStringExtra("driverId"));
                    bundle.putString("orderId", getIntent().getStringExtra("orderId"));
                    bundle.putString("offer", getIntent().getStringExtra("offer"));
                    bundle.putString("offerId", getIntent().getStringExtra("offerId"));
                    bundle.putString("type", getIntent().getStringExtra("type"));
                    bundle.putString("driverName", getIntent().getStringExtra("driverName"));
                    bundle.putString("rating", getIntent().getStringExtra("rating"));
                    bundle.putString("notificationId", notificationData.getId());

                    performAction("OFFER_NOTIFICATION_FRAGMENT", bundle);
                }

            }, 1000);

        } else if (getIntent() != null && getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("accept_offer")) {
            // accept_offer and order_accept forward to OrderTrackingActivity with the stored
            // notification id, then call finish, so this home screen is not left beneath it.
            Intent intent = getIntent();
            intent.putExtra("notificationId", notificationData.getId());
            intent.setClass(homeActivity, OrderTrackingActivity.class);
            notificationData.setType("accept_offer");
            notificationData.setMessage(getIntent().getStringExtra("message"));
            AppPreferences.addNotification(homeActivity, notificationData);
            startActivity(intent);
            finish();
        } else if (getIntent() != null && getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("order_accept")) {
            Intent intent = getIntent();
            intent.putExtra("notificationId", notificationData.getId());
            intent.setClass(homeActivity, OrderTrackingActivity.class);
            notificationData.setType(getIntent().getStringExtra("type"));
            notificationData.setMessage(getIntent().getStringExtra("message"));
            AppPreferences.addNotification(homeActivity, notificationData);
            startActivity(intent);
            finish();
        } else if (getIntent() != null && getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("order_completed")) {
            // order_completed builds the rating bundle with the same role mapping as the broadcast
            // receiver and shows it through performAction.
            order = (Order) getIntent().getSerializableExtra("data");
            notificationData.setType("order_completed");
            notificationData.setOrder(order);
            if (AppPreferences.getUserType(homeActivity).equalsIgnoreCase("USER_DRIVER")) {
                bundle.putString("driverName", order.getCustomerName());
                bundle.putString("customerId", order.getCustomerId());
                bundle.putString("image", order.getCustomerProfileImage());
                bundle.putString("driverId", "0");
            } else {
                bundle.putString("driverId", order.getDriverId());
                bundle.putString("driverName", order.getDriverName());
                bundle.putString("image", order.getDriverProfileImage());
                bundle.putString("customerId", "0");
            }
            bundle.putString("orderId", order.getOrderId());
            bundle.putString("notificationId", notificationData.getId());

            performAction("Rating Fragment", bundle);
        } else if (getIntent() != null && getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("driver_not_found")) {
            // driver_not_found shows the same dismiss-or-retry dialog that the receiver uses.
            final String orderId = getIntent().getStringExtra("orderId");
            MyDialogs.INSTANCE.noDriversDialog(this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyDialogs.INSTANCE.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyDialogs.INSTANCE.dismiss();
                            retryOrder(orderId);
                        }
                    });
        } else if (AppPreferences.isLogin(homeActivity)) {
            // Only when the launch intent carries none of these types and the user is logged in
            // does the app check for a completed order that is still unrated.
            checkApplicationStatus();
        }

    }

    /**
     * Wraps the base context with LocaleHelper before any resources load, so this activity's
     * strings follow the locale LocaleHelper supplies.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Hides the offers and wallet drawer entries; called for shop owners only.
     */
    void hideDrawerItems(Menu menu) {
        menu.findItem(R.id.new_offers).setVisible(false);
        menu.findItem(R.id.wallet).setVisible(false);
    }

    /**
     * Binds the views ButterKnife does not handle, fills the drawer header from the stored
     * AppData, and wires the drawer toggle and the header click. A tab of 0 highlights home, and
     * any other value leaves the tab sizes as they are.
     */
    public void initViews(int tab) {
        searchTv = findViewById(R.id.searchTv);
        searchPlaceLoader = findViewById(R.id.loadingPlaces);
        versionTv.setText("Version 2.1.2 ");

        if ("http://api.example".contains("debug"))
            versionTv.append(" Server: Debug");

        if (tab == 0)
            updateBottomBarView(R.id.homeOption);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        View navigationHead = navigationView.getHeaderView(0);
        final CircleImageView profileImage = navigationHead.findViewById(R.id.profileIv);
        // "Male", in any letter case, selects the man avatar; null or any other value falls back
        // to girl. A non-blank stored profile image then replaces it via Picasso, with the account
        // icon shown while loading and on error.
        if (AppPreferences.getAppData(this).getGender() != null && AppPreferences.getAppData(this).getGender().equalsIgnoreCase("Male"))
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.man));
        else
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.girl));
        if (StringUtils.isNotBlank(AppPreferences.getAppData(this).getProfileImage()))
            Picasso.with(this).load(Utils.getImagePath(AppPreferences.getAppData(this).getProfileImage()))
                    .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_account_circle_primary))
                    .error(ContextCompat.getDrawable(this, R.drawable.ic_account_circle_primary))
                    .into(profileImage);
        FontTextView usernameTv = navigationHead.findViewById(R.id.usernameTv);
        usernameTv.setText(AppPreferences.getAppData(this).getName());
        ImageView verifiedIv = navigationHead.findViewById(R.id.verifiedIv);
        FontTextView verifyAccountBtn = navigationHead.findViewById(R.id.verifyAccountBtn);
        FontTextView userType_tv = navigationHead.findViewById(R.id.tv_userType);

        // Opens driver verification with whatever car details the last profile load returned,
        // which is null if that load has not finished. Nothing happens when Connectivity reports
        // no connection.
        verifyAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Connectivity.isConnected(HomeActivity.this, true)) {
                    Intent intent = new Intent(HomeActivity.this, DriverVerificationActivity.class);
                    intent.putExtra("driver_car_details", driverVerification);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_in_from_right);
                }

            }

        });

        // For drivers, a verified value of "1" hides the verify button and any other value hides
        // the verified icon. Non-drivers never see the verify button, and shop owners then get the
        // shop label on the user type line.
        if (AppPreferences.getUserType(this).equalsIgnoreCase("USER_DRIVER")) {
            if (AppPreferences.getAppData(this).getVerified().equalsIgnoreCase("1"))
                verifyAccountBtn.setVisibility(View.GONE);
            else
                verifiedIv.setVisibility(View.GONE);
            userType_tv.setText(getString(R.string.driver));
        } else
            verifyAccountBtn.setVisibility(View.GONE);

        if (AppPreferences.getUserType(this).equals("USER_SHOP_OWNER")) {
            userType_tv.setText(getString(R.string.shop));
        }
        // A header tap acts like the profile tab: it selects tab 4, shows ProfileFragment when
        // logged in or LoginActivity otherwise, then closes the drawer. Shop owners return before
        // anything changes.
        navigationHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppPreferences.getUserType(homeActivity).equals("USER_SHOP_OWNER"))
                    return;

                selectedTab = 4;
                updateBottomBarView(R.id.profileOption);
                if (AppPreferences.isLogin(homeActivity)) {
                    actionMenu = 1;
                    addFragment(new ProfileFragment(), "PROFILE_FRAGMENT");
                    invalidateOptionsMenu();
                } else {
                    Intent intent = new Intent(homeActivity, LoginActivity.class);
                    intent.putExtra("isFromLogin", false);
                    startActivity(intent);
                }
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        navigationView.setNavigationItemSelectedListener(this);
        // The toggle receives the toolbar so its menu icon opens the drawer. Its state is synced
        // in onPostCreate and on configuration changes.
        drawerToggle = new ActionBarDrawerToggle(homeActivity, drawerLayout, toolbar,
                R.string.navigation_drawer_open,  /* "open drawer" description */
                R.string.navigation_drawer_close  /* "close drawer" description */
        );
        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);

        ordersOption.setText(getString(R.string.my_orders));

        if (AppPreferences.getUserType(this).equals("USER_SHOP_OWNER")) {
            hideDrawerItems(navigationView.getMenu());
        }
    }

    /**
     * Sets up autocomplete search: taps go to mAutocompleteClickListener, and suggestions come
     * from PlaceAutocompleteAdapter using mGoogleApiClient, so onCreate must build the client
     * before this runs.
     */
    private void setupSearchView() {
        searchTv.setOnItemClickListener(mAutocompleteClickListener);
        // Restricts predictions to the country code "SA".
        final AutocompleteFilter filter = new AutocompleteFilter.Builder()
                .setCountry("SA")
                .build();
        adapter = new PlaceAutocompleteAdapter(this, mGoogleApiClient, null, filter, new PlaceAutocompleteAdapter.LoadingPlace() {
            @Override
            public void onLoadingCompleted(final boolean flag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag)
                            searchPlaceLoader.setVisibility(View.GONE);
                        else searchPlaceLoader.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        searchTv.setAdapter(adapter);
    }

    /**
     * Opens PlaceDetailActivity with the place under the "nearByPlace" extra; the autocomplete
     * callback reaches this method.
     */
    public void launchPlaceDetailActivity(NearByPlace nearByPlace) {
        Intent i = new Intent(this, PlaceDetailActivity.class);
        i.putExtra("nearByPlace", nearByPlace);
        startActivity(i);
    }

    /**
     * Toggles the drawer item at position 8 by login state. The index is positional, so reordering
     * the drawer menu changes which item is affected.
     */
    private void updateLoginViews() {
        if (AppPreferences.isLogin(homeActivity))
            navigationView.getMenu().getItem(8).setVisible(true);
        else
            navigationView.getMenu().getItem(8).setVisible(false);
    }

    /**
     * Syncs the drawer icon with the drawer's open state after state restore.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * Forwards configuration changes so the toggle can refresh its icon.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Back first closes an open drawer; otherwise two presses within 2000 ms are needed to exit.
     * For example, a press at 0 s sets the flag and shows the toast, a press at 1.5 s exits, and a
     * press at 2.5 s only starts a new window.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {

            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();

            // A new Handler on the main thread clears the flag after 2000 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);


        }
    }

    /**
     * Refreshes everything that can change while the screen is away. The receiver is registered
     * here and unregistered in onPause, so broadcasts sent while paused are not handled by this
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.removeNotifications(homeActivity);
        // The terms dialog appears on every resume until the user agrees, which stores the
        // agreement flag.
        if (!AppPreferences.isAgreeOnTerms(homeActivity)) {
            MyDialogs.INSTANCE.TermsAndConditions(this, AppPreferences.getAppData(homeActivity).getTerms(), "terms", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences.setAgreeOnTerms(HomeActivity.this, true);
                    MyDialogs.INSTANCE.dismiss();
                }
            });
        }
        // A logged-in session is checked with the server on each resume; see logoutDevice.
        if (AppPreferences.isLogin(homeActivity))
            logoutDevice();
        registerReceiver(orderReceiver, new IntentFilter("NOTIFICATION_BROADCAST"));
        isHomeActivityOpen = true;
        // recreate() restarts the activity later, and clearing the flag in the same call keeps the
        // new instance's onResume from recreating again.
        if (recreateHomeActivity) {
            recreate();
            recreateHomeActivity = false;
        }

        // Checks only the GPS provider, and the settings dialog appears on every resume while it
        // is off.
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLocationSettings(homeActivity);
        }
        updateLoginViews();
        if (AppPreferences.getUserType(homeActivity).equals("USER_DRIVER"))
            getNotifications();
        checkApplicationVersion();
        // Binds only on API 26 and above and only when LocationService is already running, so
        // BIND_AUTO_CREATE does not start it from here. onDestroy unbinds when mBound is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                Utils.isServiceRunning(this, LocationService.class)) {
            Intent intent = new Intent(this, LocationService.class);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
        showProfileData();

    }

    /**
     * Loads profile details to show the wallet balance on the drawer item's action view and to
     * cache balance and driverVerification. A loader is shown while connected.
     */
    private void showProfileData() {
        if (Connectivity.isConnected(this)) {
            MyDialogs.INSTANCE.showLoader(this, getString(R.string.loading), true);

            RestClient.getClientV2().getProfileDetails(AppPreferences.getAppData(this).getUserId(),
                    AppPreferences.getApiKey(this)).
                    enqueue(new Callback<ProfileDetails>() {
                        @Override
                        public void onResponse(Call<ProfileDetails> call, Response<ProfileDetails> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                MenuItem menuItem = navigationView.getMenu().findItem(R.id.wallet);
                                // The balance label is looked up inside the wallet item's action
                                // view by the tv_balance id.
                                TextView balance_tv = MenuItemCompat.getActionView(menuItem).findViewById(R.id.tv_balance);
                                // For example, a balance of 150 and currency "ABC" give "150 ABC"
                                // both in the field and in the label.
                                balance = response.body().getData().getAccountBalance() + " " + response.body().getData().getCurrency();
                                balance_tv.setText(response.body().getData().getAccountBalance() + " " + response.body().getData().getCurrency());
                                driverVerification = response.body().getData().getDriver_car_details();
                                MyDialogs.INSTANCE.dismissLoader(HomeActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfileDetails> call, Throwable t) {
                            MyDialogs.INSTANCE.dismissLoader(HomeActivity.this);
                            Toast.makeText(HomeActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();

                        }
                    });
        }
        MyDialogs.INSTANCE.dismissLoader(this);
    }

    /**
     * Marks the screen open again when it becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isHomeActivityOpen = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Removes the receiver registered in onResume. The two calls must stay paired, because
     * unregistering a receiver that is not registered throws.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isHomeActivityOpen = false;
        unregisterReceiver(orderReceiver);
    }


    /**
     * Every branch ends by closing the drawer and returning true, so the tapped item is shown as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            // Complaints open SuggestionsActivity only for logged-in users, while the support
            // entry opens it without a login check.
            case R.id.complaint:
                if (AppPreferences.isLogin(homeActivity))
                    startActivity(new Intent(homeActivity, SuggestionsActivity.class));
                break;
            // Each fragment branch sets actionMenu before addFragment, so the menu rebuilt after
            // the replace matches the new screen.
            case R.id.deliveries:
                actionMenu = 9;
                searchTv.setVisibility(View.GONE);
                addFragment(new DeliveryFragment(), "DELIVERY_FRAGMENT");
                break;
            case R.id.favorites:
                performAction("FAVORITE_DRIVER_FRAGMENT", null);
                break;
            case R.id.home:
                actionMenu = 9;
                addFragment(new NearByFragment(), "NEAR_BY_FRAGMENT");
                searchTv.setVisibility(View.VISIBLE);
                break;
            case R.id.language:
                // The language is picked in a dialog fragment, and this activity's strings follow
                // LocaleHelper through attachBaseContext.
                FragmentManager fm = getSupportFragmentManager();
                LanguageDialog languageDialog = new LanguageDialog();
                languageDialog.show(fm, "language");
                break;
            case R.id.logout:

                // Logout asks for confirmation first, and logout() runs only on OK; nothing is
                // shown when the user is not logged in.
                if (AppPreferences.isLogin(homeActivity)) {
                    MyDialogs.INSTANCE.showAlertDialog(
                            homeActivity,
                            getString(R.string.logout),
                            getString(R.string.are_you_sure_to_logout),
                            getString(R.string.ok),
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logout();
                                    dialog.dismiss();
                                }
                            },
                            null
                    );
                }
                break;
            case R.id.new_offers:
                // Mirrors the notifications bottom tab: it skips if tab 3 is already selected,
                // otherwise it highlights that tab, clears the badge and counter, and shows
                // NotificationFragment with no toolbar menu.
                if (selectedTab == 3) break;
                updateBottomBarView(R.id.notificationOption);
                selectedTab = 3;
                updateNotificationBadge(0, false);
                actionMenu = 10;
                searchTv.setVisibility(View.GONE);
                addFragment(new NotificationFragment(), "NOTIFICATION_FRAGMENT");
                break;
            case R.id.notifications:
                // This drawer entry shows NotificationFragment with actionMenu 9 and leaves
                // selectedTab and the badge unchanged.
                actionMenu = 9;
                searchTv.setVisibility(View.GONE);
                addFragment(new NotificationFragment(), "NOTIFICATION_FRAGMENT");
                break;
            case R.id.orders:
                actionMenu = 9;
                searchTv.setVisibility(View.GONE);
                addFragment(new OrdersFragment(), "ORDER_FRAGMENT");
                break;
            case R.id.profile:
                if (AppPreferences.isLogin(homeActivity)) {
                    actionMenu = 1;
                    addFragment(new ProfileFragment(), "PROFILE_FRAGMENT");
                    invalidateOptionsMenu();
                } else {
                    Intent intent = new Intent(homeActivity, LoginActivity.class);
                    intent.putExtra("isFromLogin", false);
                    startActivity(intent);
                }
                break;
            case R.id.share:

                // Shares a plain-text message with a fixed link through the system chooser.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = getString(R.string.share_text) + " \n https://link.example/share";
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share " + getString(R.string.app_name) + " via"));
                break;
            case R.id.support:
                startActivity(new Intent(this, SuggestionsActivity.class));
                break;
            case R.id.wallet:
                Intent intent = new Intent(this, eWalletActivity.class);
                // Passes the cached balance string, which is null if showProfileData has not
                // succeeded yet.
                intent.putExtra("wallet_amount", balance);
                startActivity(intent);
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Central fragment swap. It invalidates the options menu so onCreateOptionsMenu rebuilds from
     * the current actionMenu, hides the keyboard, and replaces the container without a back-stack
     * entry, so back from these screens reaches the double-back exit check.
     */
    private void addFragment(Fragment fragment, String fragmentTag) {
        invalidateOptionsMenu();
        Utils.hideSoftKeyboard(homeActivity, bottomBarLayout);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment, fragmentTag);
        // commit() schedules the replace to run asynchronously on the main thread rather than
        // immediately.
        ft.commit();

    }

    /**
     * Router for fragments, keyed by case-insensitive action names. Every call first hides the
     * keyboard and shows the bottom bar, and branches that want the bar hidden call
     * updateBottomBarVisibility(false) afterwards. Unknown actions and MAKE_ORDER_FRAGMENT change
     * nothing else.
     */
    @Override
    public void performAction(String action, final Bundle bundle) {
        Utils.hideSoftKeyboard(homeActivity, bottomBarLayout);
        updateBottomBarVisibility(true);
        if (action.equalsIgnoreCase("PROFILE_FRAGMENT"))
            addFragment(new ProfileFragment(), "PROFILE_FRAGMENT");
        else if (action.equalsIgnoreCase("Accept Order Fragment")) {
            AcceptOrderDialog acceptOrderFragment = new AcceptOrderDialog();
            acceptOrderFragment.setArguments(bundle);
            addFragment(acceptOrderFragment, "Accept Order Fragment");
        } else if (action.equalsIgnoreCase("Rating Fragment")) {
            // The rating dialog is shown 1000 ms later through handler with the bundle as its
            // arguments, and no fragment replaces the current screen.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = getSupportFragmentManager();
                    RatingDailog ratingDialog = new RatingDailog();
                    ratingDialog.setArguments(bundle);
                    ratingDialog.show(fm, "rating");
                }
            }, 1000);
        } else if (action.equalsIgnoreCase("FAVORITE_DRIVER_FRAGMENT")) {
            // A value of -1 falls to the default case of onCreateOptionsMenu, which returns false
            // and shows no menu.
            actionMenu = -1;
            addFragment(new FavoriteDriversFragment(), "FAVORITE_DRIVER_FRAGMENT");
        } else if (action.equalsIgnoreCase("DRIVER_HOME_FRAGMENT")) {
            getSupportActionBar().setTitle(getString(R.string.app_name) + " " + getString(R.string.driver));
            addFragment(new DriverHomeFragment(), "DRIVER_HOME_FRAGMENT");
        } else if (action.equalsIgnoreCase("DRIVER_PROFILE_FRAGMENT ")) {
            // The action key matched here ends with a space, so callers must pass
            // "DRIVER_PROFILE_FRAGMENT " with that trailing space.
            addFragment(new DriverProfileFragment(), "DRIVER_PROFILE_FRAGMENT ");
        } else if (action.equalsIgnoreCase("ORDER_FRAGMENT")) {
            actionMenu = 9;
            searchTv.setVisibility(View.GONE);
            addFragment(new OrdersFragment(), "ORDER_FRAGMENT");
        } else if (action.equalsIgnoreCase("DELIVERY_FRAGMENT")) {
            actionMenu = 9;
            searchTv.setVisibility(View.GONE);
            addFragment(new DeliveryFragment(), "DELIVERY_FRAGMENT");
        } else if (action.equalsIgnoreCase("NEAR_BY_FRAGMENT")) {
            actionMenu = 9;
            searchTv.setVisibility(View.VISIBLE);
            addFragment(new NearByFragment(), "NEAR_BY_FRAGMENT");
        } else if (action.equalsIgnoreCase("EDIT_PROFILE_FRAGMENT")) {
            actionMenu = 1;
            updateBottomBarVisibility(false);
            addFragment(new EditProfileFragment(), "EDIT_PROFILE_FRAGMENT");
        } else if (action.equalsIgnoreCase("MAKE_ORDER_FRAGMENT")) {
            // no fragment is shown for this action
        } else if (action.equalsIgnoreCase("PLACE_DETAIL_FRAGMENT")) {
            searchTv.setVisibility(View.GONE);
            // Place details use actionMenu 4, whose close item returns to NearByFragment.
            actionMenu = 4;
            updateBottomBarVisibility(false);
            PlaceDetailFragment placeDetailFragment = new PlaceDetailFragment();
            placeDetailFragment.setArguments(bundle);
            addFragment(placeDetailFragment, "PLACE_DETAIL_FRAGMENT");
        } else if (action.equalsIgnoreCase("ORDER_NOTIFICATION_FRAGMENT")) {
            // Unlike the other fragment branches, the order and offer notification screens are
            // committed here with addToBackStack rather than through addFragment.
            actionMenu = 7;
            searchTv.setVisibility(View.GONE);
            updateBottomBarVisibility(false);
            OrderNotificationFragment orderNotificationFragment = new OrderNotificationFragment();
            orderNotificationFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, orderNotificationFragment, action);
            ft.addToBackStack("ORDER_NOTIFICATION_FRAGMENT");
            ft.commit();
        } else if (action.equalsIgnoreCase("OFFER_NOTIFICATION_FRAGMENT")) {
            // actionMenu 8 gives the accept-offer toolbar menu; invalidateOptionsMenu is called
            // here because this branch commits its own transaction instead of going through
            // addFragment.
            actionMenu = 8;
            searchTv.setVisibility(View.GONE);
            updateBottomBarVisibility(false);
            invalidateOptionsMenu();
            AcceptOfferFragment offerNotificationFragment = new AcceptOfferFragment();
            offerNotificationFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, offerNotificationFragment, action);
            ft.addToBackStack("OFFER_NOTIFICATION_FRAGMENT");
            ft.commit();
        } else if (action.equalsIgnoreCase("TRACKING_FRAGMENT")) {
            actionMenu = 9;
            searchTv.setVisibility(View.GONE);
            updateBottomBarVisibility(false);
            TrackingFragment trackingFragment = new TrackingFragment();
            trackingFragment.setArguments(bundle);
            addFragment(trackingFragment, "TRACKING_FRAGMENT");
        }
    }

    @Override
    public void setTitle(String title) {
        // Hides the logo when a text title is shown, and setToolbarLogo does the reverse, so only
        // one of the two is visible.
        toolbarLogoIv.setVisibility(View.GONE);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void setToolbarLogo(boolean show) {
        getSupportActionBar().setTitle(null);
        toolbarLogoIv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the toolbar menu from actionMenu by inflating directly into the toolbar and
        // installing one click listener per case. Returning true shows the menu, and the default
        // case, such as -1, returns false.
        switch (actionMenu) {
            case 1:
                searchTv.setVisibility(View.GONE);
                return true;
            case 2:
                searchTv.setVisibility(View.GONE);
                return true;
            case 3:
                // The cancel-order item resets to the home list with the search field shown, then
                // rebuilds the menu.
                toolbar.inflateMenu(R.menu.new_order_menu);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.cancelOrder:
                                actionMenu = 9;
                                searchTv.setVisibility(View.VISIBLE);
                                performAction("NEAR_BY_FRAGMENT", null);
                                invalidateOptionsMenu();
                                return true;
                        }
                        return false;
                    }
                });
                return true;
            case 4:
                toolbar.inflateMenu(R.menu.place_detail_menu);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.close:
                                actionMenu = 9;
                                searchTv.setVisibility(View.VISIBLE);
                                performAction("NEAR_BY_FRAGMENT", null);
                                invalidateOptionsMenu();
                                return true;

                        }
                        return false;
                    }
                });
                return true;
            case 7:
                // Case 7 is set for ORDER_NOTIFICATION_FRAGMENT; its cancel item sets actionMenu
                // back to 9, shows search and routes through this activity's onBackPressed.
                toolbar.inflateMenu(R.menu.make_offer_menu);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.cancelOffer:
                                actionMenu = 9;
                                searchTv.setVisibility(View.VISIBLE);
                                onBackPressed();
                                invalidateOptionsMenu();
                                return true;
                        }
                        return false;
                    }
                });
                return true;
            case 8:
                // Case 8 is used for shop owners and for the offer screen, and its order-now item
                // opens MakeOrderActivity.
                toolbar.inflateMenu(R.menu.accept_offer_menu);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.orderNow:
                                startActivity(new Intent(homeActivity, MakeOrderActivity.class));
                                return true;
                        }
                        return false;
                    }
                });
                return true;
            case 9:
                // Only USER_CUSTOMER gets the search-place menu; other user types get no items,
                // but the case still returns true.
                if (AppPreferences.getUserType(homeActivity).equals("USER_CUSTOMER")) {
                    toolbar.inflateMenu(R.menu.near_by_fragment_menu);
                    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.searchPlace:
                                    startActivity(new Intent(homeActivity, SearchPlaceActivity.class));
                                    return true;
                            }
                            return false;
                        }
                    });
                }
                return true;
            case 10:
                return true;
            default:
                return false;
        }


    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and the result is only logged: a picked place's name, an
        // error status, or a cancel.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                final Place place = PlaceAutocomplete.getPlace(this, data);
                Utils.infoLog("NearByPlace: ", place.getName().toString());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                final Status status = PlaceAutocomplete.getStatus(this, data);
                Utils.errorLog("NearByPlace Error: ", status.getStatusMessage());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Utils.errorLog("NearByPlace: ", "User cancelled the operation.");
            }
        }
    }

    /**
     * Called by the auto-managed client when connecting fails; only a toast with the error code is
     * shown.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(this, "Could not connect to Google API Client: Error " + connectionResult.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Static, so it can be shown with any Context. It is not cancelable and has only a settings
     * button, so the user leaves it only by opening the location settings.
     */
    public static void showLocationSettings(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.gps_setting));
        builder.setMessage(context.getString(R.string.location_setting));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.settings), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);

                    }
                });
        builder.show();
    }

    /**
     * True shows the bottom bar, and false sets it to GONE so it takes no layout space.
     */
    private void updateBottomBarVisibility(boolean bottomBarVisibility) {
        if (bottomBarVisibility)
            bottomBarLayout.setVisibility(View.VISIBLE);
        else
            bottomBarLayout.setVisibility(View.GONE);
    }

    /**
     * Fire-and-forget retry for an order that found no driver. Both callbacks are empty, so
     * neither success nor failure gives the user feedback.
     */
    private void retryOrder(String orderId) {
        RestClient.getClientV2().retryOrder(orderId,
                AppPreferences.getAppData(this).getUserId(),
                AppPreferences.getApiKey(this)).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

            }
        });
    }

    /**
     * Clears the stored notifications, stops LocationService, and unbinds on API 26 and above only
     * when mBound is set, since unbinding a service that was never bound throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppPreferences.clearNotifications(homeActivity);
        stopService(new Intent(this, LocationService.class));
        isHomeActivityOpen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }

    }

    /**
     * Public hook for showing the bottom bar again.
     */
    public void showBottomBar() {
        updateBottomBarVisibility(true);
    }

    /**
     * For example, (3, true) shows "3", while (0, false) sets the text to "0", hides the badge and
     * resets notificationCounter to 0, so the next count starts fresh.
     */
    private void updateNotificationBadge(int count, boolean badgeVisibility) {
        notificationBadge.setText("" + count);
        if (badgeVisibility)
            notificationBadge.setVisibility(View.VISIBLE);
        else {
            notificationCounter = 0;
            notificationBadge.setVisibility(View.GONE);
        }

    }

    /**
     * The tapped tab's label gets text size 12 and the other three get 10; ids not listed, such as
     * termsTv, change nothing.
     */
    private void updateBottomBarView(int id) {
        switch (id) {
            case R.id.homeOption:
                homeOption.setTextSize(12);
                ordersOption.setTextSize(10);
                notificationOption.setTextSize(10);
                profileOption.setTextSize(10);
                break;
            case R.id.ordersOption:
                homeOption.setTextSize(10);
                ordersOption.setTextSize(12);
                notificationOption.setTextSize(10);
                profileOption.setTextSize(10);
                break;
            case R.id.notificationOption:
                homeOption.setTextSize(10);
                ordersOption.setTextSize(10);
                notificationOption.setTextSize(12);
                profileOption.setTextSize(10);
                break;
            case R.id.profileOption:
                homeOption.setTextSize(10);
                ordersOption.setTextSize(10);
                notificationOption.setTextSize(10);
                profileOption.setTextSize(12);
                break;
        }
    }

    @OnClick({R.id.homeOption, R.id.profileOption, R.id.notificationOption, R.id.ordersOption, R.id.termsTv})
    public void onClick(View view) {
        // Sizes are updated before the early returns below, so tapping the current tab only
        // re-applies its highlight.
        updateBottomBarView(view.getId());
        switch (view.getId()) {
            case R.id.homeOption:
                if (selectedTab == 0) return;

                toolbar.setTitle(getString(R.string.app_name));
                selectedTab = 0;
                actionMenu = 9;
                searchTv.setVisibility(View.VISIBLE);
                addFragment(new NearByFragment(), "NEAR_BY_FRAGMENT");

                break;
            case R.id.ordersOption:
                if (selectedTab == 1) return;
                selectedTab = 1;
                // The orders tab uses actionMenu 10, so no toolbar menu is shown there.
                actionMenu = 10;
                searchTv.setVisibility(View.GONE);
                addFragment(new OrdersFragment(), "ORDER_FRAGMENT");

                break;
            case R.id.notificationOption:
                if (selectedTab == 3) return;
                selectedTab = 3;
                updateNotificationBadge(0, false);
                actionMenu = 10;
                searchTv.setVisibility(View.GONE);
                addFragment(new NotificationFragment(), "NOTIFICATION_FRAGMENT");
                break;
            case R.id.profileOption:
                if (selectedTab == 4) return;
                // Profile is highlighted and selectedTab becomes 4 even when the user is sent to
                // LoginActivity instead.
                selectedTab = 4;
                if (AppPreferences.isLogin(homeActivity)) {
                    actionMenu = 1;
                    searchTv.setVisibility(View.GONE);
                    addFragment(new ProfileFragment(), "PROFILE_FRAGMENT");
                } else {
                    Intent intent = new Intent(homeActivity, LoginActivity.class);
                    intent.putExtra("isFromLogin", false);
                    startActivity(intent);
                }
                break;
            case R.id.termsTv:
                // Terms can be reopened here at any time, and agreeing again only re-sets the
                // stored flag.
                MyDialogs.INSTANCE.TermsAndConditions(this, AppPreferences.getAppData(homeActivity).getTerms(), "terms", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPreferences.setAgreeOnTerms(HomeActivity.this, true);
                        MyDialogs.INSTANCE.dismiss();
                    }
                });
        }
    }


    /**
     * Logs the current user out on the server while a loader shows, and does nothing offline. On
     * status 1 it turns the login flag off, empties the available status, signs out of Firebase,
     * clears the verification id and resend token, stops LocationService, and starts LoginActivity
     * before finishing. Any other status shows the server's message, and HTTP errors or failures
     * show a generic error.
     */
    private void logout() {
        if (Connectivity.isConnected(homeActivity)) {
            MyDialogs.INSTANCE.showLoader(homeActivity, getString(R.string.logging_out));
            RestClient.getClientV2().logout(AppPreferences.getAppData(homeActivity).getUserId())
                    .enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(final Call<CommonResponse> call,
                                               final Response<CommonResponse> response) {
                            MyDialogs.INSTANCE.dismissLoader(homeActivity);
                            if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getStatus() == 1) {
                                    AppPreferences.setLoginStatus(homeActivity, false);
                                    AppPreferences.setAvailableStatus(homeActivity, "");
                                    FirebaseAuth.getInstance().signOut();
                                    AppPreferences.setFirebaseVerificationId("", homeActivity);
                                    AppPreferences.setFirebaseResendToken(null, homeActivity);
                                    stopService(new Intent(HomeActivity.this, LocationService.class));
                                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                                    finish();

                                    Toast.makeText(homeActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(homeActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(homeActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            Toast.makeText(homeActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                            MyDialogs.INSTANCE.dismissLoader(homeActivity);
                        }
                    });
        }
    }

    /**
     * Checks the stored device token for this user with the server on each logged-in resume. Only
     * a status of 0 acts: the local session is cleared as in logout, and LoginActivity starts with
     * "logout" set to true. Errors and other statuses are ignored.
     */
    private void logoutDevice() {
        if (Connectivity.isConnected(homeActivity)) {
            RestClient.getClientV2().logoutDevice(AppPreferences.getAppData(homeActivity).getUserId(), AppPreferences.getToken(homeActivity))
                    .enqueue(new Callback<DeviceLogout>() {
                        @Override
                        public void onResponse(Call<DeviceLogout> call, Response<DeviceLogout> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getStatus() == 0) {
                                    AppPreferences.setLoginStatus(homeActivity, false);
                                    FirebaseAuth.getInstance().signOut();
                                    AppPreferences.setFirebaseVerificationId("", homeActivity);
                                    AppPreferences.setFirebaseResendToken(null, homeActivity);
                                    Intent intent = new Intent(homeActivity, LoginActivity.class);
                                    // NEW_TASK together with CLEAR_TASK removes every existing
                                    // activity in the task, so back cannot return to this screen
                                    // after the forced sign-out.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("logout", true);
                                    startActivity(intent);
                                    finish();

                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<DeviceLogout> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Sends the platform name and the app's version string, and any status other than 1 shows the
     * update dialog. OK opens the store listing, while Close dismisses and also finishes this
     * activity when the optional-android value contains "0". For example, status 0 with "0" closes
     * the screen on Close, and status 0 with "1" only dismisses.
     */
    private void checkApplicationVersion() {
        if (Connectivity.isConnected(homeActivity)) {
            RestClient.getClientV2().getApplicationVersion("android", "2.1.2").
                    enqueue(new Callback<VersionResponse>() {
                        @Override
                        public void onResponse(Call<VersionResponse> call, final Response<VersionResponse> response) {
                            if (homeActivity != null && response != null && response.body() != null) {
                                if (response.body().getStatus() != 1)
                                    MyDialogs.INSTANCE.showAlertDialog(homeActivity, false, getString(R.string.new_update_available),
                                            getString(R.string.new_update_available_text), getString(R.string.ok), getString(R.string.close),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.developer.mansour.oneminute"));
                                                    startActivity(intent);
                                                }
                                            },
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    if (response.body().data != null && response.body().data.getOptionalAndroid().contains("0"))
                                                        finish();
                                                }
                                            }
                                    );
                            }
                        }

                        @Override
                        public void onFailure(Call<VersionResponse> call, Throwable t) {
                        }
                    });
        }

    }

    /**
     * Asks the server for unrated orders, as "driver" or as "customer" depending on the stored
     * user type; onCreate calls it only when the launch intent has no handled notification type.
     */
    private void checkApplicationStatus() {
        if (Connectivity.isConnected(homeActivity)) {
            Call<AppStatusResponse> call;
            if (AppPreferences.getUserType(homeActivity).equalsIgnoreCase("USER_DRIVER"))
                call = RestClient.getClientV2().getUnratedOrders(AppPreferences.getApiKey(homeActivity), AppPreferences.getAppData(homeActivity).getUserId(), "driver");
            else
                call = RestClient.getClientV2().getUnratedOrders(AppPreferences.getApiKey(homeActivity), AppPreferences.getAppData(homeActivity).getUserId(), "customer");
            call.enqueue(new Callback<AppStatusResponse>() {
                @Override
                public void onResponse(Call<AppStatusResponse> call, Response<AppStatusResponse> response) {
                    if (response != null && response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                        ArrayList<Order> orders = new ArrayList<Order>();
                        // Cancelled and pending orders are dropped, and only the first remaining
                        // order is examined; it prompts a rating only if its status is completed.
                        // For example, [pending, completed, delivered] leaves [completed,
                        // delivered], so a rating is shown, while [delivered, completed] leaves
                        // delivered first and shows nothing.
                        for (Order order : response.body().getData())
                            if (!order.getStatus().equalsIgnoreCase("cancelled") && !order.getStatus().equalsIgnoreCase("pending"))
                                orders.add(order);

                        if (orders.size() == 0) return;
                        Order currentOrder = orders.get(0);
                        if (currentOrder.getStatus().equalsIgnoreCase("completed")) {
                            final Bundle bundle1 = new Bundle();
                            bundle1.putString("orderId", currentOrder.getOrderId());
                            // Uses the same role mapping as the broadcast path: drivers rate the
                            // customer with driverId "0", and others rate the driver with
                            // customerId "0".
                            if (AppPreferences.getUserType(homeActivity).equalsIgnoreCase("USER_DRIVER")) {
                                bundle1.putString("driverName", currentOrder.getCustomerName());
                                bundle1.putString("customerId", currentOrder.getCustomerId());
                                bundle1.putString("image", currentOrder.getCustomerProfileImage());
                                bundle1.putString("driverId", "0");
                            } else {
                                bundle1.putString("driverId", currentOrder.getDriverId());
                                bundle1.putString("image", currentOrder.getDriverProfileImage());
                                bundle1.putString("driverName", currentOrder.getDriverName());
                                bundle1.putString("customerId", "0");
                            }
                            // Shown immediately, unlike the delayed rating in performAction, and
                            // any exception from show is swallowed, so a failed show only skips
                            // the prompt.
                            try {
                                FragmentManager fm = getSupportFragmentManager();
                                RatingDailog ratingDialog = new RatingDailog();
                                ratingDialog.setArguments(bundle1);
                                ratingDialog.show(fm, "rating");
                            } catch (Exception e) {
                                //avoid exception crash

                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<AppStatusResponse> call, Throwable t) {

                }
            });
        }

    }

    /**
     * Driver-only fetch from onResume that adds the server's notification count to the badge. It
     * is skipped while the notifications tab is selected, after a non-empty result has been
     * counted, or when offline. For example, a counter of 2 and 3 returned items give a badge of
     * 5, and further fetches stop until a response without status 1 resets the flag.
     */
    public void getNotifications() {
        if (selectedTab != 3)
            if (getNotifications)

                if (Connectivity.isConnected(homeActivity)) {

                    RestClient.getClientV2().getNotifications(
                            AppPreferences.getAppData(homeActivity).getUserId(), AppPreferences.getApiKey(homeActivity))
                            .enqueue(new Callback<Notifications>() {
                                @Override
                                public void onResponse(Call<Notifications> call,
                                                       Response<Notifications> response) {
                                    if (response.body() != null && response.body().getStatus() == 1) {
                                        // An empty list leaves both the counter and the flag
                                        // unchanged, so the next resume fetches again.
                                        if (response.body().getData().isEmpty())
                                            return;
                                        else {
                                            HomeActivity.notificationCounter += response.body().getData().size();
                                            updateNotificationBadge(HomeActivity.notificationCounter, true);
                                            getNotifications = false;
                                        }
                                    } else
                                        getNotifications = true;


                                }

                                // A failed call leaves the flag as it is, so a driver whose flag
                                // is still true retries on the next resume.
                                @Override
                                public void onFailure(Call<Notifications> call, Throwable t) {
                                }
                            });
                }
    }

}
