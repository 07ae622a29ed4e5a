/*
 * Stand-in for Google Play services' maps CameraUpdateFactory: builds the camera moves the app
 * uses.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    /** Width in dp of the whole world at zoom 0 (one map tile). */
    private static final double WORLD_DP = 256.0;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition from(CameraPosition current, View mapView) {
                return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition from(CameraPosition current, View mapView) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition from(CameraPosition current, View mapView) {
                return cameraPosition;
            }
        });
    }

    /**
     * Centres the camera on the bounds, north up and untilted, at the greatest zoom that shows
     * the whole box inside the map view less the padding (pixels) on each side. Before the view
     * has a size the zoom is left as it is.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition from(CameraPosition current, View mapView) {
                return new CameraPosition(bounds.getCenter(), fitZoom(bounds, padding, mapView, current.zoom), 0, 0);
            }
        });
    }

    private static float fitZoom(LatLngBounds bounds, int padding, View mapView, float currentZoom) {
        float density = mapView.getResources().getDisplayMetrics().density;
        double widthDp = (mapView.getWidth() - 2 * padding) / density;
        double heightDp = (mapView.getHeight() - 2 * padding) / density;
        // Play services throws IllegalStateException when the map view has no size yet; this stub
        // keeps the zoom instead.
        if (widthDp <= 0 || heightDp <= 0) {
            return currentZoom;
        }
        // Spans as fractions of the Web Mercator world square.
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double xSpan = lngSpan / 360;
        double ySpan = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double zoom = Math.min(log2(widthDp / (WORLD_DP * xSpan)), log2(heightDp / (WORLD_DP * ySpan)));
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Web Mercator y of a latitude: 0 at the top of the world square, 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
