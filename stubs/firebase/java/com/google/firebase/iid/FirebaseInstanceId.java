/*
 * Stand-in for the Firebase class com.google.firebase.iid.FirebaseInstanceId (old API), which no
 * registry here serves. Written from the app's caller (services.CustomInstaneIdListenerService:
 * FirebaseInstanceId.getInstance().getToken(), called without any Context). The push service that
 * issues real tokens is a host that is not here, so the token of this install is a random id made
 * once and kept in memory for the life of the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId() {
        token = UUID.randomUUID().toString();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
