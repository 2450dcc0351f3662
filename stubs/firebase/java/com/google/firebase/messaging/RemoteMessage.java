/*
 * Stand-in for the Firebase Cloud Messaging class com.google.firebase.messaging.RemoteMessage
 * (old API, firebase-messaging 17.x and earlier), which no registry here serves. Written from the
 * app's callers (services.CustomGcmListenerService): one push message, its sender and its data map.
 * The push service is a host that is not here, so whoever delivers a message builds it from a Bundle.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    /** Bundle key of the sender; every other String value in the Bundle is a data entry. */
    public static final String KEY_FROM = "from";

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        String sender = null;
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (KEY_FROM.equals(key)) {
                    sender = value == null ? null : value.toString();
                } else if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
        }
        this.from = sender;
        this.data = Collections.unmodifiableMap(map);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
