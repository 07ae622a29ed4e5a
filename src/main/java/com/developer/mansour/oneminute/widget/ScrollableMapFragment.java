/*
 * Map fragment that lays a transparent full-size overlay over the map view and tells a registered
 * listener when a touch starts and ends, then passes the touch on. setListener has to be called
 * before the map can be touched, because the overlay calls the listener without a null check.
 */
package com.developer.mansour.oneminute.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class ScrollableMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);

        // Transparent overlay that reports touches on the map
        TouchableWrapper frameLayout =
                new TouchableWrapper(getActivity());
        // The overlay is added after the map's own views, so it sits on top and sees touches
        // before them.
        frameLayout.setBackgroundColor(
                getResources().getColor(android.R.color.transparent));

        ((ViewGroup) layout).addView(frameLayout,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        public void onTouch();
    }

    /**
     * An inner, non-static class, so that it can reach the fragment's mListener.
     */
    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only ACTION_DOWN and ACTION_UP are reported; moves and cancels are not. Every event
            // then goes through the normal dispatch instead of being marked as handled here.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
