/*
 * Sends the device's Firebase registration token to the backend whenever the token is refreshed.
 * The token is read from FirebaseInstanceId and passed to NetworkControl as an "android"
 * registration. Every failure is caught and logged, so a failed upload is not retried here and
 * does not crash the service.
 */
package com.seltatix.gaspol.services;

import android.util.Log;

import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.network.NetworkStatus;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class CustomInstaneIdListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        // Reads the current token right after the refresh callback; it is forwarded unchanged,
        // even if null.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationTokenToServer(refreshedToken);
    }

    private void sendRegistrationTokenToServer(String token) {
        NetworkControl networkControl = NetworkControl.getInstance();
        try {
            networkControl.sendPushNotification(token, "android");
        } catch (RequestException e) {
            Log.e("GaspolMobile", String.format("FCM pushNotification request error: %s", e.getStatus()), e);
        } catch (ResponseException e) {
            Log.e("GaspolMobile", String.format("FCM pushNotification response error: %s", e.getStatus()));
            // Only responses carrying a server error code have a response object worth logging;
            // other statuses log just the status.
            if (e.getStatus() == NetworkStatus.RESPONSE_WITH_ERROR_CODE) {
                Log.i("GaspolMobile", String.format("Response object: %s", e.getResponse().toString()));
            }
        } catch (CacheException e) {
            Log.e("GaspolMobile", String.format("FCM pushNotification cache error: %s", e.getMessage()), e);
        } catch (Exception e) {
            Log.e("GaspolMobile", String.format("FCM pushNotification unknown error: %s", e.getMessage()), e);
        }
    }

}
