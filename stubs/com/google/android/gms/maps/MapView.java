/*
 * Stand-in for Google Play services' maps MapView: a FrameLayout (usable from layouts) that hands
 * out its in-memory GoogleMap. Nothing is rendered, so the forwarded lifecycle calls have nothing
 * to create, resume, pause or free.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /**
     * Hands the map to the callback from the main looper, never from inside this call; the map's
     * loaded callback follows in a later message.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMap == null) {
                    mMap = new GoogleMap(MapView.this);
                }
                final GoogleMap map = mMap;
                callback.onMapReady(map);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        map.notifyLoaded();
                    }
                });
            }
        });
    }
}
