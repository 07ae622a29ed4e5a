/*
 * Stand-in for Google Play services' maps CameraUpdate: a camera move made by
 * CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        /**
         * The camera after the move, from the camera before it and the view showing the map.
         */
        CameraPosition from(CameraPosition current, View mapView);
    }

    private final Move mMove;

    CameraUpdate(Move move) {
        mMove = move;
    }

    CameraPosition apply(CameraPosition current, View mapView) {
        return mMove.from(current, mapView);
    }
}
