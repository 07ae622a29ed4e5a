/*
 * Stand-in for Google Play services' maps GoogleMap. The real map is drawn by the Play services
 * APK; this one is an in-memory map: it keeps its markers, polylines, camera position and UI
 * settings, and calls its listeners as a real map would, but draws nothing.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final View mMapView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    // A new map looks at 0,0 from the minimum zoom.
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2.0f, 0, 0);
    private boolean mMyLocationEnabled;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private boolean mLoaded;

    GoogleMap(View mapView) {
        mMapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        // Works from any thread here; the real map throws IllegalStateException when called off
        // the main thread.
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylines);
        mPolylines.add(polyline);
        return polyline;
    }

    /**
     * Removes every marker and polyline.
     */
    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.apply(mCameraPosition, mMapView);
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    /**
     * Nothing is drawn, so the animation reaches its end at once, as moveCamera does.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag; the real map throws SecurityException when no location permission
        // has been granted.
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    /**
     * The callback runs once, on the main looper, when the map has been handed out (at once if
     * that has already happened).
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mLoaded) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyLoaded();
                }
            });
        }
    }

    /**
     * Called by MapView after the map was handed to an OnMapReadyCallback.
     */
    void notifyLoaded() {
        mLoaded = true;
        OnMapLoadedCallback callback = mOnMapLoadedCallback;
        mOnMapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
