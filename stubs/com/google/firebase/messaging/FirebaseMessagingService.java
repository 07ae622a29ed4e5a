// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging): there is no FCM connection here; a host
// delivers a push by creating the app's subclass and calling onMessageReceived, and a new token by calling onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
