/*
 * Serves as the launch screen and decides where the user goes next. It first checks for a
 * logged-in session that has no API key; if found, it clears that session and restarts. Otherwise
 * it asks for location permissions if they are missing. If a notification payload arrived in the
 * "data" extra, it routes straight to the login or home screen. In every other case it checks the
 * device's location settings, waits for a first location fix, and then opens the home or login
 * screen. The settings check stores its Task in a field, and getLocation relies on the
 * LocationRequest built by createLocationRequest. onDestroy removes the location updates that
 * getLocation registers.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.Announcement;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.communication.responses.OrderBills;
import com.developer.mansour.oneminute.services.LocationService;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.GetLocationAddress;
import com.developer.mansour.oneminute.utils.Utils;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Warnings are suppressed for the whole class, so unchecked and deprecation notices in this
 * activity are not shown by the IDE.
 */
@SuppressWarnings("ALL")
public class SplashActivity extends AppCompatActivity {
    /**
     * Points to this same instance. Anonymous listeners use it where a Context or Activity is
     * needed, instead of qualifying this.
     */
    private SplashActivity mCurrentActivity;
    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Tracks whether location updates have been requested, so they can be removed on destroy.
     */
    protected Boolean mRequestingLocationUpdates;
    /**
     * Time when the location was updated represented as a String.
     */
    protected String mLastUpdateTime;
    /**
     * Represents a geographical location.
     */
    protected Location mCurrentLocation;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;
    /**
     * Result of checking the device's location settings against the location request.
     */
    protected Task<LocationSettingsResponse> task;
    /**
     * Set only inside getLocation. It stays null until the location settings check succeeds or the
     * user approves the settings dialog, and onDestroy checks for that null.
     */
    protected LocationCallback locationCallback;
    /**
     * Created once in onCreate before any branching, so getLocation and onDestroy can use it
     * whichever path onCreate takes.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Shared log tag for the settings-check and activity-result messages.
     */
    protected static final String TAG = "location-updates-sample";
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Crash reporting is started before any other setup, so crashes in the branches below are
        // reported.
        Fabric.with(this,new Crashlytics());
        setContentView(R.layout.activity_splash);
        mCurrentActivity = this;
        mRequestingLocationUpdates = false;
        mLastUpdateTime = "";

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // A session marked as logged in but with a null or empty API key is treated as broken. It
        // is reset before anything else runs.
        if((AppPreferences.getApiKey(mCurrentActivity)==null
                || AppPreferences.getApiKey(mCurrentActivity).isEmpty()) && AppPreferences.isLogin(mCurrentActivity)) {
            AppPreferences.setLoginStatus(mCurrentActivity, false);
            AppPreferences.setAvailableStatus(mCurrentActivity,"");
            FirebaseAuth.getInstance().signOut();
            AppPreferences.setFirebaseVerificationId("",mCurrentActivity);
            AppPreferences.setFirebaseResendToken(null,mCurrentActivity);
            // Finishing and then starting the same intent relaunches the splash screen. Login
            // status is now false, so the relaunch skips this branch and continues with the
            // permission checks.
            finish();
            startActivity(getIntent());
            Log.d("api key","not found");
        }else {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
            // are granted. For example, fine granted (0) plus coarse denied (-1) gives -1, and the
            // request is made.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    + ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Login status is cleared before asking. The relaunch from
                // onRequestPermissionsResult therefore ends on the login screen unless it is set
                // again elsewhere.
                AppPreferences.setLoginStatus(mCurrentActivity, false);
                // Request the permissions the app needs
                ActivityCompat.requestPermissions(mCurrentActivity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.CALL_PHONE,
                                Manifest.permission.SEND_SMS,
                                Manifest.permission.READ_SMS,
                                Manifest.permission.RECEIVE_SMS},
                        1);

            } else if(getIntent().getExtras()!=null && getIntent().getStringExtra("data")!=null) {
                // The "data" extra holds the notification payload as a JSON string. Any key read
                // with getString that is absent throws JSONException, which skips navigation
                // entirely.
                try {
                    final Gson gson = new Gson();
                    JSONObject dataObject = new JSONObject(getIntent().getStringExtra("data"));
                    Utils.infoLog("Notification SPLASH: ",dataObject.toString());
                    // A logout notification clears the local session and Firebase state, the same
                    // way the missing-API-key branch does, but then goes to the login screen.
                    if (dataObject.getString("type").equalsIgnoreCase("logout")) {
                        AppPreferences.setLoginStatus(mCurrentActivity, false);
                        FirebaseAuth.getInstance().signOut();
                        AppPreferences.setFirebaseVerificationId("",mCurrentActivity);
                        AppPreferences.setFirebaseResendToken(null,mCurrentActivity);
                        Intent intent = new Intent(mCurrentActivity, LoginActivity.class);
                        intent.putExtra("logout", true);
                        // CLEAR_TASK together with NEW_TASK makes the login screen the only
                        // activity in its task, so Back cannot return to earlier screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Every non-logout type opens the home screen. A type that matches none of
                        // the branches below still opens it, just with no extras.
                        final Intent intent = new Intent(mCurrentActivity, HomeActivity.class);
                        if (dataObject.getString("type").equalsIgnoreCase("verification_status")) {
                            intent.putExtra("type", dataObject.getString("type"));
                            intent.putExtra("verified", dataObject.getString("verified"));
                            // The cached AppData is updated only if one is stored, so the verified
                            // flag is never written onto a null object.
                            if(AppPreferences.getAppData(getApplicationContext())!=null){
                                AppData appData = AppPreferences.getAppData(getApplicationContext());
                                appData.setVerified(dataObject.getString("verified"));
                                AppPreferences.setAppData(getApplicationContext(), appData);
                            }
                        } else if (dataObject.getString("type").equalsIgnoreCase("announcement")) {
                            // Gson maps the whole notification JSON onto the model class, not just
                            // a nested field. The same pattern is used for Order and OrderBills
                            // below.
                            intent.putExtra("data", gson.fromJson(dataObject.toString(), Announcement.class));
                            intent.putExtra("type", (dataObject.getString("type")));
                        } else if (dataObject.getString("type").equalsIgnoreCase("order")) {
                            intent.putExtra("type", (dataObject.getString("type")));
                            intent.putExtra("data", gson.fromJson(dataObject.toString(), Order.class));
                        } else if (dataObject.getString("type").equalsIgnoreCase("offer")) {
                            intent.putExtra("driverId", dataObject.getString("driver_id"));
                            intent.putExtra("message", dataObject.getString("message"));
                            intent.putExtra("orderId", dataObject.getString("order_id"));
                            intent.putExtra("offer", dataObject.getString("offer"));
                            intent.putExtra("offerId", dataObject.getString("offer_id"));
                            intent.putExtra("driverName", dataObject.getString("driver_name"));
                            intent.putExtra("rating", dataObject.getString("rating"));
                            intent.putExtra("type", (dataObject.getString("type")));
                        } else if (dataObject.getString("type").equalsIgnoreCase("accept_offer")) {
                            intent.putExtra("type", (dataObject.getString("type")));
                            intent.putExtra("data", gson.fromJson(dataObject.toString(), Order.class));
                            intent.putExtra("message", (dataObject.getString("message")));
                            intent.putExtra("title", (dataObject.getString("title")));
                        } else if (dataObject.getString("type").equalsIgnoreCase("order_accept")) {
                            intent.putExtra("message", dataObject.getString("message"));
                            intent.putExtra("type", (dataObject.getString("type")));
                            intent.putExtra("data", gson.fromJson(dataObject.toString(), Order.class));
                        } else if (dataObject.getString("type").equalsIgnoreCase("order_completed")) {
                            intent.putExtra("type", (dataObject.getString("type")));
                            intent.putExtra("data", gson.fromJson(dataObject.toString(), Order.class));
                            intent.putExtra("message", (dataObject.getString("message")));
                        } else if (dataObject.getString("type").equalsIgnoreCase("driver_not_found")) {
                            intent.putExtra("orderId", dataObject.getString("order_id"));
                            intent.putExtra("type", dataObject.getString("type"));
                            intent.putExtra("message", dataObject.getString("message"));
                        }else if (dataObject.getString("type").equalsIgnoreCase("chat")) {
                            intent.putExtra("messageId", dataObject.getString("message_id"));
                            intent.putExtra("userType", dataObject.getString("user_type"));
                            intent.putExtra("orderId", dataObject.getString("order_id"));
                            intent.putExtra("type", (dataObject.getString("type")));
                            intent.putExtra("contentType", (dataObject.getString("content_type")));
                            // message and image are optional for chat notifications. A missing key
                            // becomes an empty string instead of aborting the navigation.
                            try{
                                intent.putExtra("message", (dataObject.getString("message")));
                            }catch (Exception e){
                                intent.putExtra("message", "");
                            }
                            try{
                                intent.putExtra("image", (dataObject.getString("image")));
                            }catch (Exception e){
                                intent.putExtra("image", "");
                            }
                        } else if (dataObject.getString("type").equalsIgnoreCase("bill_add")) {
                            intent.putExtra("type", (dataObject.getString("type")));
                            // The "message" extra is filled from the payload's "title" key for
                            // bill notifications.
                            intent.putExtra("message", dataObject.getString("title"));
                            intent.putExtra("data", gson.fromJson(dataObject.toString(), OrderBills.class));
                        }
                        // This is reached for every type except logout. The splash screen
                        // finishes, so it is not left on the back stack.
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // On a malformed payload the error is only printed. No activity is started and
                    // the splash screen stays open.
                    e.printStackTrace();
                }
            }else {
                // Same sum test as above, now requiring both permissions (0 + 0 == 0) before the
                // location flow starts.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        + ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    mRequestingLocationUpdates = true;
                    // Must run before the listeners are attached, because it is what assigns task.
                    // Calling addOnFailureListener first would dereference null.
                    buildGoogleApiClient();

                    task.addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Updates have not been requested yet, so the flag is cleared.
                            // onDestroy then has nothing to remove unless getLocation runs later.
                            mRequestingLocationUpdates = false;
                            if (e instanceof ResolvableApiException) {
                                // Location settings are not satisfied, but this can be fixed
                                // by showing the user a dialog.

                                try {
                                    // Show the dialog; the result arrives in onActivityResult()
                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                    // The request code 1200 must match the case in
                                    // onActivityResult, where the user's answer to the settings
                                    // dialog arrives.
                                    resolvable.startResolutionForResult(SplashActivity.this,
                                            1200);

                                } catch (IntentSender.SendIntentException sendEx) {
                                    // Ignore the error.

                                }
                            }
                        }
                    });
                    task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationResponse) {
                            // Settings already satisfy the request, so location updates start
                            // right away without any dialog.
                            getLocation();
                        }
                    });
                }
            }
        }
    }


    /**
     * Registers for repeated location updates. The first usable fix triggers the address lookup
     * and the navigation away from the splash screen. Used both after a successful settings check
     * and after the user approves the settings dialog.
     */
    void getLocation(){
        mRequestingLocationUpdates = true;
        // Returns only when both permissions are denied. Either one being granted is enough to
        // continue.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Takes the most recent location in the batch. A null result is ignored, and the
                // next update is awaited.
                Location location = locationResult.getLastLocation();
                if(location !=null) {
                    mCurrentLocation = location;
                    mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                    Utils.infoLog("LocationChanged: ", String.valueOf(location.getLatitude()) + "," +
                            String.valueOf(location.getLongitude()));
                    // The address lookup runs on the shared thread-pool executor. Its callback
                    // decides the next screen and finishes this activity.
                    new GetLocationAddress(location.getLatitude(), location.getLongitude(), new GetLocationAddress.OnLocationDataReceived() {
                        @Override
                        public void locationReceived() {
                            if (AppPreferences.isLogin(mCurrentActivity)) {
                                // Only the USER_DRIVER user type also starts LocationService
                                // before the home screen opens.
                                if (AppPreferences.getUserType(mCurrentActivity).equalsIgnoreCase("USER_DRIVER")) {
                                    startService(new Intent(mCurrentActivity, LocationService.class));
                                }
                                startActivity(new Intent(mCurrentActivity, HomeActivity.class));
                            } else {
                                startActivity(new Intent(mCurrentActivity, LoginActivity.class));

                            }
                            finish();
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // The fix is stored in preferences each time a non-null location arrives,
                    // independent of the address lookup's outcome.
                    AppPreferences.saveLocation(mCurrentActivity, new LatLng(location.getLatitude(), location.getLongitude()), "0.0");
                }

            }
        };
        // With a null Looper, callbacks are delivered on the calling thread's looper, here the
        // main thread. Updates continue at about 10 seconds until onDestroy removes them.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                locationCallback,
                null);

}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs every result, including codes this activity does not handle, before dispatching.
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            // 1200 is the code passed to startResolutionForResult in onCreate's failure listener.
            case 1200:
                // This log runs for any answer to the settings dialog, accepted or declined.
                Utils.infoLog("request", "Approved");
                switch (resultCode) {
                    // The user enabled the required settings, so the same update flow as the
                    // success path starts.
                    case Activity.RESULT_OK:

                        getLocation();
                        // All required changes were successfully made
                        break;
                    // Any other result, including RESULT_CANCELED, opens the manual settings
                    // prompt. Its Cancel button finishes this activity.
                    default:
                        // The user was asked to change settings, but chose not to
                        showLocationSettings(this);
                        break;
                }
                break;
            default:
                // Results for other request codes go to the superclass unchanged.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    /**
     * Creates the location request and checks the device's location settings against it.
     */
    protected synchronized void buildGoogleApiClient() {
        // Builds mLocationRequest first, because both the settings check here and getLocation
        // later read it.
        Log.i(TAG, "Building GoogleApiClient");
        createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        // The check runs asynchronously. Task listeners attached after it completes are still
        // called, so onCreate can attach them after this returns.
        task = client.checkLocationSettings(builder.build());
    }

    /**
     * Sets up a high accuracy location request with a 10 second interval and a
     * 5 second fastest interval.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        // High accuracy combined with the 10000 ms interval and 5000 ms fastest interval defined
        // in the constants above.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    /**
     * Handles the answer to the permission request made in onCreate with request code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // grantResults[0] is fine location, the first entry in the requested array. The
            // remaining entries (coarse, phone and SMS) are not checked here.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Restarting the splash screen runs onCreate again, now with permissions granted,
                // so the location or notification branch is taken.
                finish();
                startActivity(getIntent());
            }else {
                // Finishes only when both location permissions are denied. If coarse alone is
                // granted, neither branch acts and the splash screen stays open.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // A short toast explains the exit before the activity closes.
                    Toast.makeText(mCurrentActivity, "Location permission is required for this app to work properly", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates are removed only if getLocation registered a callback. The flag alone can be
        // true while locationCallback is still null.
        if (mFusedLocationClient != null && mRequestingLocationUpdates && locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Shows a non-dismissable prompt that sends the user to the system location settings. The
     * context must be an Activity, because the Cancel handler casts it to finish it.
     */
    public static void showLocationSettings(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.gps_setting));
        builder.setMessage(context.getString(R.string.location_setting));
        // Not cancelable, so Back or an outside tap cannot close it. The user must pick one of the
        // two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.settings), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the system location source settings screen. The calling activity stays
                // open underneath, and this path does not re-check location afterwards.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling the dialog also finishes the calling activity. On the splash screen,
                // that ends the launch.
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        // show() builds and displays the dialog in one call, and no reference to it is kept.
        builder.show();
    }


}
