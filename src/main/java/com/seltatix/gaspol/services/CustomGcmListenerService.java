/*
 * Handles incoming Firebase push messages. It reads the message text, document number and
 * statement type from the data payload. It shows a system notification only when the user's
 * preferences enable that kind of statement, and stores the document number first. After that it
 * always sends an in-app local broadcast so open screens can refresh. The notification opens the
 * login screen with the statement type and document number as extras.
 */
package com.seltatix.gaspol.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.seltatix.gaspol.GaspolApp;
import com.seltatix.gaspol.PrefsAdapter;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.activities.LoginScreenActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class CustomGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Channel id used both to create the Android O+ channel and to bind the builder to it.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    private PrefsAdapter prefsAdapter;


    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        String appMessage = data.get("message");
        String documentNo = data.get("documentNo");
        // Integer.parseInt throws NumberFormatException when "statementType" is absent (null) or
        // not numeric, so such a message never reaches the notification or broadcast steps.
        int statementType = Integer.parseInt(data.get("statementType"));

        if (statementType < 0) {
            statementType = Integer.parseInt(data.get("statementType"));
        }

        Log.i(TAG, "From: " + from);
        Log.i(TAG, "Message: " + appMessage);

        // The preferences adapter is fetched lazily from the application on the first message and
        // reused by later messages on this service instance.
        if (prefsAdapter == null) {
            prefsAdapter = ((GaspolApp) getApplication()).getPrefsAdapter();
        }

        // Only type 0 with invoice notifications on, or type 2 with delivery notifications on,
        // qualifies; for example type 1, or type 0 with invoices switched off, gives false and
        // shows nothing.
        boolean enabledForNotification =
                (prefsAdapter.getInvoiceNotificationEnabled() && statementType == 0) ||
                        (prefsAdapter.getDeliveryNotificationEnabled() && statementType == 2);

        if (enabledForNotification) {
            prefsAdapter.setLastNofiticationNumber(documentNo);
            sendNotification(appMessage, statementType, documentNo);
        }

        // Sent whether or not a notification was shown, so receivers of NEW_INVOICE hear about
        // every parsed message.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(GcmPreferences.NEW_INVOICE));
    }

    private void sendNotification(String appMessage, int statementType, String documentNo) {
        Intent intent = new Intent(this, LoginScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("statementType", statementType);
        intent.putExtra("documentNo", documentNo);

        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite the extras
        // of the previous pending intent, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.gaspol_icon)
                .setContentTitle("Gaspol Portal Klienta")
                .setContentText(appMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26 (O); on older versions the builder is used
        // without a channel id.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Fixed id 0 means a newer notification replaces the one still shown instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
