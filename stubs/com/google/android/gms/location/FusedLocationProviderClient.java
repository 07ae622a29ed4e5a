/*
 * Stand-in for Google Play services' location FusedLocationProviderClient. The real one fuses
 * fixes inside Play services; this one listens to the platform LocationManager's GPS (for
 * high-accuracy requests) and network providers, whichever the device has, and hands each fix to
 * the LocationCallback as a LocationResult.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager mLocationManager;
    private final Map<LocationCallback, LocationListener> mListeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Delivers on the looper given, or on the calling thread's looper when it is null. Fixes
     * coming sooner than the request's fastest interval after the last delivered one are
     * dropped. Needs a location permission, like the real client (SecurityException otherwise).
     */
    public Task<Void> requestLocationUpdates(final LocationRequest request, final LocationCallback callback,
                                             Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            private long mLastDelivery = Long.MIN_VALUE;

            @Override
            public void onLocationChanged(Location location) {
                long now = SystemClock.elapsedRealtime();
                if (mLastDelivery != Long.MIN_VALUE && now - mLastDelivery < request.mFastestInterval) {
                    return;
                }
                mLastDelivery = now;
                // Each fix is delivered alone and onLocationAvailability is never called. The real
                // client can batch fixes up to the request's max wait time and does report
                // availability.
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        List<String> providers = mLocationManager.getAllProviders();
        if (request.mPriority == LocationRequest.PRIORITY_HIGH_ACCURACY
                && providers.contains(LocationManager.GPS_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.mInterval, 0f,
                    listener, looper);
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.mInterval, 0f,
                    listener, looper);
        }
        mListeners.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = mListeners.remove(callback);
        if (listener != null) {
            mLocationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
