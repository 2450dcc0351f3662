/*
 * Stand-in for the Firebase Cloud Messaging class com.google.firebase.messaging.FirebaseMessagingService
 * (old API), which no registry here serves. Written from the app's caller
 * (services.CustomGcmListenerService, declared in the manifest with the filter
 * com.google.firebase.MESSAGING_EVENT). The push service is a host that is not here: whoever
 * delivers a message starts this service with an Intent whose extras are the message (String extras
 * are the data map, the extra RemoteMessage.KEY_FROM is the sender), and onMessageReceived gets it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
