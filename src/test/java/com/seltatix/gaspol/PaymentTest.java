/*
 * Tests paying an invoice from its details screen, driving each screen the details screen starts
 * for a result by hand. tapPay opens the invoice and clears earlier started intents before it taps
 * Pay, so that nextForResult finds only screens started by that tap. nextForResult polls for the
 * next started screen and checks its class and request code: 101 for the transfer, 102 for the
 * thank-you screen and 103 for the failure screen. runForResult opens that screen, optionally taps
 * one of its buttons, and passes its result back to the details screen. The third test changes the
 * static addresses P24Helper.PROVIDER_ADDRESS and ApkConfig.SERVER_ADDRESS, which every later
 * network call reads.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.seltatix.gaspol.activities.InvoiceDetailsActivity;
import com.seltatix.gaspol.activities.PaymentFailureActivity;
import com.seltatix.gaspol.activities.PaymentOkActivity;
import com.seltatix.gaspol.network.P24Helper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import pl.przelewy24.p24lib.transfer.TransferActivity;
import pl.przelewy24.p24lib.transfer.express.ExpressParams;

/** J8: paying an invoice through the payment provider stand-in. */
public class PaymentTest extends AppTestBase {

    /** Opens the invoice from the list (its Pay button shown at once) and taps Pay. */
    private static InvoiceDetailsActivity tapPay(String invoiceId) {
        // The Pay button must be visible before the click, so a hidden button fails here rather
        // than as a timeout later.
        InvoiceDetailsActivity details = tapDocumentRow(openInvoiceList(), invoiceId, InvoiceDetailsActivity.class);
        assertShown(details.findViewById(R.id.payButton));
        // Without this drain, a screen started while the details screen loaded would satisfy the
        // next nextForResult.
        forget(details);
        details.findViewById(R.id.payButton).performClick();
        return details;
    }

    /** Drops the activities started so far, so that the next one found is a new one. */
    private static void forget(Activity from) {
        // Each call removes one recorded start and returns null once none are left, so the loop
        // needs no body.
        while (shadowOf(from).getNextStartedActivityForResult() != null) {
            // drained
        }
    }

    /**
     * The start can come after background work, so it is polled with waitUntil rather than read
     * once. The one-slot array carries the value the lambda assigns, because a lambda may not
     * assign a local variable.
     */
    private static IntentForResult nextForResult(Activity from, Class<?> expected, int requestCode) {
        IntentForResult[] next = new IntentForResult[1];
        waitUntil(expected.getSimpleName() + " started", () -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        assertEquals(expected.getName(), next[0].intent.getComponent().getClassName());
        assertEquals(requestCode, next[0].requestCode);
        return next[0];
    }

    /** Runs the started screen and hands its result back, as the system does when it finishes. */
    private static void runForResult(InvoiceDetailsActivity details, IntentForResult started, Class<? extends Activity> type, int button) {
        // A button of 0 means no click: the screen must then finish by itself, as the transfer
        // screen does in the first test.
        Activity screen = open(type, started.intent);
        if (button != 0) {
            screen.findViewById(button).performClick();
        }
        // Only a finishing screen has its final result code and result intent, which are handed
        // back next.
        assertTrue(screen.isFinishing());
        // receiveResult calls the details screen's onActivityResult with the request taken from
        // the started intent.
        shadowOf(details).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void unpaidTransferShowsTheFailureScreenAndRetryAsksTheServerAgain() {
        InvoiceDetailsActivity details = tapPay("FV/2026/11/02871");
        IntentForResult transfer = nextForResult(details, TransferActivity.class, 101);
        ExpressParams params = (ExpressParams) transfer.intent.getSerializableExtra(TransferActivity.EXTRA_EXPRESS_PARAMS);
        assertTrue(params.getUrl(), params.getUrl().startsWith("https://127.0.0.1:" + server.getPort() + "/p24/pay/TR"));

        // The transfer screen runs without a tap and does not report success, so the details
        // screen opens the failure screen next.
        runForResult(details, transfer, TransferActivity.class, 0);
        IntentForResult failure = nextForResult(details, PaymentFailureActivity.class, 103);
        runForResult(details, failure, PaymentFailureActivity.class, R.id.tryAgainButton);
        // The retry starts again from the availability check; the transfer was reported when it was
        // requested, so the server no longer offers the invoice for payment.
        nextForResult(details, PaymentFailureActivity.class, 103);
        // After the second failure the Pay button is still visible.
        assertShown(details.findViewById(R.id.payButton));
    }

    @Test
    public void paidTransferPostsThePaymentAndShowsTheThanks() {
        InvoiceDetailsActivity details = tapPay("FE/2026/12/06120");
        IntentForResult transfer = nextForResult(details, TransferActivity.class, 101);
        // Only a test sets the provider stand-in's answer to paid.
        Intent paid = new Intent().putExtra(TransferActivity.EXTRA_RESULT_SUCCESS, true);
        // The paid answer is delivered directly, without running the transfer screen.
        shadowOf(details).receiveResult(transfer.intent, Activity.RESULT_OK, paid);

        IntentForResult ok = nextForResult(details, PaymentOkActivity.class, 102);
        assertEquals("FE/2026/12/06120", ok.intent.getStringExtra("invoiceId"));
        // After a paid transfer the Pay button is hidden (INVISIBLE, so it still takes its space).
        assertEquals(View.INVISIBLE, details.findViewById(R.id.payButton).getVisibility());
        PaymentOkActivity thanks = open(PaymentOkActivity.class, ok.intent);
        // The thank-you text appears only once the OK button is visible, so the test waits for the
        // button first.
        waitUntil("the thank-you text", () -> thanks.okButton.getVisibility() == View.VISIBLE);
        assertEquals("Dziękujemy za dokonanie płatności.", text(thanks, R.id.errorTitle));
        thanks.okButton.performClick();
        assertTrue(thanks.isFinishing());
        // Handing the thank-you screen's result back makes the details screen finish with
        // RESULT_CANCELED.
        shadowOf(details).receiveResult(ok.intent, shadowOf(thanks).getResultCode(), shadowOf(thanks).getResultIntent());
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
    }

    @Test
    public void unreachableProviderShowsTheFailureScreenAndALostReportStillOpensTheTransfer() {
        // The Pay button is opened by hand rather than with tapPay, so the provider address can be
        // broken between the drain and the click.
        InvoiceDetailsActivity details = tapDocumentRow(openInvoiceList(), "FV/2026/11/02871", InvoiceDetailsActivity.class);
        forget(details);
        // Port 1 on the local host is used so that the call to the provider fails and the failure
        // screen (103) follows.
        P24Helper.PROVIDER_ADDRESS = "127.0.0.1:1";
        details.findViewById(R.id.payButton).performClick();
        IntentForResult failure = nextForResult(details, PaymentFailureActivity.class, 103);
        // The failed task must end before the addresses are changed, or it could read the new
        // ones.
        awaitBackgroundTasks();

        // Trying again with the provider back, the company server drops once it has offered the invoice.
        P24Helper.PROVIDER_ADDRESS = "127.0.0.1:" + server.getPort();
        List<Runnable> onTheirWay = new ArrayList<>();
        // From here AsyncTasks are added to the list instead of run, so the test decides when each
        // one runs.
        ShadowPausedAsyncTask.overrideExecutor(onTheirWay::add);
        try {
            // Tapping Try again queues the availability check without running it.
            runForResult(details, failure, PaymentFailureActivity.class, R.id.tryAgainButton);
            // Runs only the first queued task, the availability check, on the real pool.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(onTheirWay.remove(0));
            // The transfer request is queued only after the check has answered; the server is
            // broken only after that.
            waitUntil("the transfer request", () -> !onTheirWay.isEmpty());
            ApkConfig.SERVER_ADDRESS = "127.0.0.1:1";
        } finally {
            ShadowPausedAsyncTask.reset();
            // Restores the normal executor and then runs every task still held, even when a step
            // above failed, so that no task is left unrun.
            onTheirWay.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        }
        // Even though the report to the company server is lost, the transfer screen still opens.
        nextForResult(details, TransferActivity.class, 101);
        awaitBackgroundTasks();
    }

    @Test
    public void settledInvoiceOffersNoPayment() {
        InvoiceDetailsActivity details = tapDocumentRow(openInvoiceList(), "FV/2026/09/01234", InvoiceDetailsActivity.class);
        // The server's availability answer (INVOICE_NOT_PAYABLE) keeps the Pay button hidden.
        long end = System.currentTimeMillis() + 2000;
        // No view changes when the answer arrives, so the test simply waits two seconds before it
        // checks.
        waitUntil("the availability check", () -> System.currentTimeMillis() > end);
        assertEquals(View.INVISIBLE, details.findViewById(R.id.payButton).getVisibility());
        // A balance of "-" is shown for the settled invoice.
        assertEquals("-", text(details, R.id.balanceTextView));
    }
}
