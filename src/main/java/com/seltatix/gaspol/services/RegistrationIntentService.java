/*
 * An IntentService whose helper uploads a push registration token to the backend through the
 * application's NetworkControl as an "android" registration. Every failure is caught and logged at
 * info level, so the helper never throws.
 */
package com.seltatix.gaspol.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.seltatix.gaspol.GaspolApp;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.network.NetworkStatus;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        // The tag also names the IntentService worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private void sendRegistrationToServer(String token) {
        // Uses the NetworkControl held by the application object, not the static NetworkControl
        // instance.
        NetworkControl networkControl = ((GaspolApp) getApplication()).getNetworkControl();
        try {
            networkControl.sendPushNotification(token, "android");
        } catch (RequestException e) {
            Log.i("GaspolMobile", String.format("GCMRegister pushNotification request error: %s", e.getStatus()), e);
        } catch (ResponseException e) {
            Log.i("GaspolMobile", String.format("GCMRegister pushNotification response error: %s", e.getStatus()));
            // Only a server error code response carries a response object, so only then is it
            // logged.
            if (e.getStatus() == NetworkStatus.RESPONSE_WITH_ERROR_CODE) {
                Log.i("GaspolMobile", String.format("Response object: %s", e.getResponse().toString()));
            }
        } catch (CacheException e) {
            Log.i("GaspolMobile", String.format("GCMRegister pushNotification cache error: %s", e.getMessage()), e);
        } catch (Exception e) {
            Log.i("GaspolMobile", String.format("GCMRegister pushNotification unknown error: %s", e.getMessage()), e);
        }
    }

}
