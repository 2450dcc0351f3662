/*
 * Tests push messages: the notification each one shows, the refresh broadcast each one sends, and
 * where a tap on the notification leads. Before each test the user logs in and a receiver is
 * registered for "newInvoice" local broadcasts; it is unregistered after the test. push starts the
 * listener service with the message data as String extras and idles the main looper. tap fires the
 * notification's PendingIntent, checks that the login screen is started and follows it on to the
 * dashboard, from which each test follows the next screen.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.DeliveryDetailsActivity;
import com.seltatix.gaspol.activities.InvoiceDetailsActivity;
import com.seltatix.gaspol.activities.LoginScreenActivity;
import com.seltatix.gaspol.services.CustomGcmListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J24: push messages, their notifications and where tapping one leads. */
public class PushTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test, so this list holds only that test's broadcasts, in
     * the order they arrived.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private NotificationManager notifications;
    /**
     * The receiver only gets actions that match the filter registered in loginAndListen.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction());
        }
    };

    /** Logs in (the session is remembered) and listens for the refresh broadcasts from then on. */
    @Before
    public void loginAndListen() {
        loginToDashboard();
        Context app = RuntimeEnvironment.getApplication();
        // The shadow of this manager records every notification that is posted, for the
        // assertions.
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("newInvoice"));
    }

    /** The broadcast manager is a singleton that outlives the test. */
    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
    }

    /** Delivers a push message the way the push service does: its data as String extras. */
    private static void push(String message, String documentNo, String statementType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomGcmListenerService.class)
                .putExtra("message", message).putExtra("documentNo", documentNo).putExtra("statementType", statementType);
        // startCommand calls onStartCommand with flags 0 and start id 1; the looper is then idled
        // so the broadcasts and notifications posted from it have happened before the asserts.
        Robolectric.buildService(CustomGcmListenerService.class, intent).create().startCommand(0, 1);
        idleMainLooper();
    }

    /** Taps the notification: its PendingIntent starts the login screen, which forwards on. */
    private static DashboardActivity tap(Notification notification) throws Exception {
        // Robolectric records the started activity on the application's shadow instead of
        // launching it.
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), started.getComponent().getClassName());
        return follow(open(LoginScreenActivity.class, started), DashboardActivity.class);
    }

    @Test
    public void invoiceMessageNotifiesAndTheTapOpensTheInvoice() throws Exception {
        push("Nowa faktura FV/2026/11/02871", "FV/2026/11/02871", "0");
        // A single message sends a single broadcast.
        assertEquals(1, broadcasts.size());
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Nowa faktura FV/2026/11/02871", String.valueOf(shadowOf(shown.get(0)).getContentText()));
        // The invoice notification is posted on channel "10001".
        assertEquals("10001", shown.get(0).getChannelId());

        // The dashboard forwards on to the invoice named in the message.
        InvoiceDetailsActivity details = follow(tap(shown.get(0)), InvoiceDetailsActivity.class);
        waitUntil("the invoice", () -> text(details, R.id.invoiceNumberTextView).equals("FV/2026/11/02871"));
        // The gross amount's whole part is shown with its comma, "5479,".
        assertEquals("5479,", text(details, R.id.invoiceAmountGrossTextView));
        // The invoice has two line rows.
        assertEquals(2, details.invoiceLineLinearLayout.getChildCount());
    }

    @Test
    public void deliveryMessageAfterAnUntappedInvoiceMessageTapOpensTheDelivery() throws Exception {
        push("Nowa faktura FV/2026/11/02871", "FV/2026/11/02871", "0");
        push("Zamówienie ZAM/2026/01402 przyjęte", "ZAM/2026/01402", "2");
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Only one notification is left, and a tap on it opens the later message's delivery rather
        // than the first message's invoice.
        assertEquals(1, shown.size());
        DeliveryDetailsActivity delivery = follow(tap(shown.get(0)), DeliveryDetailsActivity.class);
        waitUntil("the delivery", () -> text(delivery, R.id.statusIdTextView).equals("Do potwierdzenia"));
        assertEquals("Wstrzymanie dostaw - brak dojazdu do zbiornika", text(delivery, R.id.blockIdTextView));
    }

    @Test
    public void noNotificationWhenSwitchedOffOrForAnInterestNote() {
        // Invoice notifications are switched off here; the interest note (statement type "1")
        // shows none even without this setting.
        PrefsAdapter.getInstance().setInvoiceNotificationEnabled(false);
        push("Nowa faktura", "FV/2026/11/02871", "0");
        push("Nowa nota odsetkowa", "NO/2026/00045", "1");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Every message still asks the open screens to refresh.
        assertEquals(2, broadcasts.size());
    }
}
