/*
 * Stand-in for Google Play services' GoogleApiClient (play-services-base, not on the
 * classpath). The real client connects to the Play services APK; here there is nothing to connect
 * to, so a connection always succeeds and only its state is kept. With enableAutoManage the client
 * is connected while the activity is started, as the real one is.
 */
package com.google.android.gms.common.api;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final List<Api> mApis;
    private boolean mConnected;

    GoogleApiClient(List<Api> apis) {
        mApis = apis;
    }

    public boolean hasApi(Api api) {
        return mApis.contains(api);
    }

    /**
     * Connected at once here; the real connect is asynchronous and reports through connection
     * callbacks.
     */
    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    public static final class Builder {
        private final List<Api> mApis = new ArrayList<>();
        private FragmentActivity mAutoManageActivity;

        /**
         * The real client binds to Play services through the context; there is nothing to bind
         * to here.
         */
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        /**
         * The built client connects when the activity starts and disconnects when it stops. The
         * failure listener is kept by the real client for connection errors, which cannot happen
         * here.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId,
                                        OnConnectionFailedListener unresolvedConnectionFailedListener) {
            mAutoManageActivity = activity;
            return this;
        }

        public GoogleApiClient build() {
            final GoogleApiClient client = new GoogleApiClient(new ArrayList<>(mApis));
            if (mAutoManageActivity != null) {
                mAutoManageActivity.getLifecycle().addObserver(new GenericLifecycleObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_START) {
                            client.connect();
                        } else if (event == Lifecycle.Event.ON_STOP) {
                            client.disconnect();
                        } else if (event == Lifecycle.Event.ON_DESTROY) {
                            source.getLifecycle().removeObserver(this);
                        }
                    }
                });
            }
            return client;
        }
    }
}
