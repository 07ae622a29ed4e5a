/*
 * onCreate subscribes to fused location updates at high accuracy, requested every 10 s, and stops
 * the service if no location permission is granted. Each fix passes through locationCallback,
 * which broadcasts it within this app and then posts it to the server with the cached user id and
 * key. onBind hands out a LocalBinder, and onDestroy removes the subscription.
 */
package com.developer.mansour.oneminute.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs while a driver is signed in (started at splash, login and registration, bound by
 * HomeActivity): each location fix is broadcast as LOCATION_UPDATE_BROADCAST and sent to the
 * server as the driver's position.
 */
public class LocationService extends Service {

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * 10000 / 2 = 5000 ms, so fixes may arrive as often as every 5 s even though 10 s is
     * requested.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    private final IBinder mBinder = new LocalBinder();
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Receivers read the fix as the Parcelable "location" and as the doubles "lat" and "lng".
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location = locationResult.getLastLocation();
            // getLastLocation can return null; returning here skips both the broadcast and the
            // upload for that round.
            if (location == null) return;
            Intent intent = new Intent("LOCATION_UPDATE_BROADCAST");
            intent.putExtra("location", location);
            intent.putExtra("lat", location.getLatitude());
            intent.putExtra("lng", location.getLongitude());
            // setPackage limits delivery to components of this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            // The user id is read from AppPreferences on every fix, and getUserId is called on it
            // without a check, so a signed-in user must be cached. Both the response and a failure
            // are ignored, and a lost upload is simply followed by the next fix.
            RestClient.getClientV2().updateDriverLocation(AppPreferences.getAppData(LocationService.this).getUserId(),
                    AppPreferences.getApiKey(LocationService.this), String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude())).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                }
            });
        }
    };

    /**
     * Handed to HomeActivity when it binds.
     */
    public class LocalBinder extends Binder {
        /**
         * Hands the binding client the running service instance itself, which works only for
         * clients in the same process.
         */
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // requestLocationUpdates needs one of these permissions. Without either, the service stops
        // itself and mFusedLocationClient stays null.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Callbacks run on the main looper, so the broadcast and the enqueue happen on the UI
        // thread; enqueue keeps the network call itself off that thread.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate returned early for lack of permission and
        // never subscribed.
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(locationCallback);
    }
}
