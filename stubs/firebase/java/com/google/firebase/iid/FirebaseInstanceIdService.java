/*
 * Stand-in for the Firebase class com.google.firebase.iid.FirebaseInstanceIdService (old API,
 * removed from newer Firebase SDKs), which no registry here serves. Written from the app's caller
 * (services.CustomInstaneIdListenerService, declared with the filter
 * com.google.firebase.INSTANCE_ID_EVENT, whose onTokenRefresh the login also calls by hand).
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token of this install is new or has changed; subclasses send it on. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
