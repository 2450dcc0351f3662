/*
 * Walks the four-step LPG order screen (contact, amount and payment, delivery hours, confirmation)
 * by tapping "Dalej" and "Wstecz" and filling each step's widgets. One test places a full order
 * and finds it among the planned deliveries, and another trips each step's checks in order. A
 * third holds back the price request to see the confirmation wait for the quote of a changed
 * amount. The last points the app at a closed port. The static helpers are the shared steps: open
 * the screen, set the tank level in its picker dialog, pick an SMS phone and tick cells of the
 * hours grid.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.OrdersActivity;
import com.seltatix.gaspol.activities.PlaceOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J10: the four-step LPG order, from dashboard tile 2, against the backend stand-in. */
public class OrderTest extends AppTestBase {

    @Test
    public void orderedDeliveryShowsAmongThePlannedOnes() {
        DashboardActivity dashboard = loginToDashboard();
        PlaceOrderActivity order = openOrder(dashboard);
        View root = order.getWindow().getDecorView();
        assertEquals("100124 Dom - zbiornik", picked(order, R.id.addressButton));
        notifyBySmsOn(order, "601234567");
        ((EditText) order.findViewById(R.id.deliveryNotesEditText)).setText("Brama od podwórza");
        // clickText returns false when no view shows the text, so each assertTrue also proves the
        // button was there.
        assertTrue(clickText(root, "Dalej"));

        setTankLevel(order, 2, 3);
        // Levels 2 and 3 give this amount text, trailing space included, so the comparison is
        // exact.
        assertEquals("3348 ", text(order, R.id.orderAmountTextView));
        // The step-2 amount is kept in its whole and rest parts so the confirmation's netto fields
        // can be compared with it.
        String amount = text(order, R.id.gasCashAmountTextView) + text(order, R.id.gasCashAmountRestTextView);
        order.findViewById(R.id.paymTermIdSpinnerButton).performClick();
        pick("Gotówka u kierowcy");
        assertTrue(clickText(root, "Dalej"));

        tickWorkdayMornings(order);
        assertTrue(clickText(root, "Dalej"));

        // The price quote arrives in the background, so the confirmation fields are read only once
        // it has filled in.
        waitUntil("the price quote", () -> text(order, R.id.priceAfterDiscTextView).length() > 0);
        assertEquals("Propan", text(order, R.id.itemIdTextView));
        assertEquals("601234567", text(order, R.id.contactPhoneTextView));
        assertEquals("SMS", text(order, R.id.dlvNotifyByTextView));
        assertEquals("Brama od podwórza", text(order, R.id.deliveryNotesTextView));
        assertEquals("Gotówka u kierowcy", text(order, R.id.paymentTextView));
        assertEquals(amount, text(order, R.id.nettoTextView) + text(order, R.id.nettoRestTextView));
        assertEquals("8:00 -11:00", text(order, R.id.firstPerionTextView1));
        assertEquals("8151,", text(order, R.id.priceAfterDiscTextView));
        assertEquals("53", text(order, R.id.priceAfterDiscRestTextView));
        assertTrue(clickText(root, "Zamawiam"));
        // The first dialog asks for confirmation; the success dialog follows once isOrderCompleted
        // turns true.
        expectDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the order is sent", order::isOrderCompleted);
        assertEquals(resourceString(R.string.sendDeliverySuccessMsg), message(expectDialog()));
        expectDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the screen's finish takes effect before isFinishing is checked.
        idleMainLooper();
        assertTrue(order.isFinishing());

        tapDrawerRow(dashboard, "Zaplanowane dostawy");
        OrdersActivity orders = follow(dashboard, OrdersActivity.class);
        ListView list = waitForList(orders, R.id.plannedDeliveriesListView);
        // After the order the planned list holds 6 rows, and the new one is the row whose date
        // column reads "Wprowadzone".
        assertEquals(6, list.getAdapter().getCount());
        View row = null;
        // The row == null condition stops the loop at the first match.
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View r = list.getAdapter().getView(i, null, list);
            row = "Wprowadzone".equals(text(r, R.id.documentDateTextView)) ? r : null;
        }
        assertNotNull("the new delivery", row);
        assertTrue(text(row, R.id.invoiceIdTextView).startsWith("ZAM/"));
        assertEquals("85,", text(row, R.id.costTextView));
    }

    @Test
    public void eachStepStopsOnItsOwnChecks() {
        PlaceOrderActivity order = openOrder(loginToDashboard());
        View root = order.getWindow().getDecorView();
        // Step 1 shows no back button, so clickText finds nothing to tap.
        assertFalse("step 1 has no way back", clickText(root, resourceString(R.string.lbl_back)));
        // Step 1 first demands a notice channel, then a phone; the e-mail box clears the first
        // check only.
        assertEquals(resourceString(R.string.checkatLeastOneMessage), tapForMessage(root, "Dalej"));
        order.findViewById(R.id.dlvNotifyByEmailCheckBox).performClick();
        assertEquals(resourceString(R.string.isPhoneNotSelectedMessage), tapForMessage(root, "Dalej"));
        order.findViewById(R.id.phoneButton).performClick();
        pick("227561234");
        assertTrue(clickText(root, "Dalej"));

        AlertDialog picker = waitForLevelPicker(order);
        // The neutral button closes the picker without a level, after which a tip dialog opens and
        // is cancelled.
        picker.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        expectDialog().cancel(); // the reading tip
        assertEquals(resourceString(R.string.isTankAmountNotSelectedMessage), tapForMessage(root, "Dalej"));
        // Levels 8 and 4 draw the liters message; levels 5 and 0 pass it and reach the missing
        // payment term check.
        setTankLevel(order, 8, 4);
        assertEquals(resourceString(R.string.isGoodLitersAmountMessage), tapForMessage(root, "Dalej"));
        setTankLevel(order, 5, 0);
        assertEquals(resourceString(R.string.isGoodPaymTermMessage), tapForMessage(root, "Dalej"));
        order.findViewById(R.id.paymTermIdSpinnerButton).performClick();
        pick("Przelew 14 dni");
        assertTrue(clickText(root, "Dalej"));

        // With no cell ticked, the days check comes before the periods check.
        assertEquals(resourceString(R.string.checkRequiredNumberOfDaysMessage), tapForMessage(root, "Dalej"));
        GridLayout grid = order.findViewById(R.id.otgl);
        // Rows 1, 3 and 5 on the first day plus row 1 on days 1 to 3 still draw the periods
        // message.
        for (int hours : new int[] {1, 3, 5}) {
            tick(grid, hours, 0);
        }
        for (int day = 1; day < 4; day++) {
            tick(grid, 1, day);
        }
        assertEquals(resourceString(R.string.checkRequiredNumberOfPeriodsMessage), tapForMessage(root, "Dalej"));
        // One more click on row 5 of day 0 is enough to pass the periods check and reach the date
        // checks.
        tick(grid, 5, 0);
        // Both dates are set from tomorrow; the end date is picked first, so the date-order
        // message can be hit next.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 1);
        order.findViewById(R.id.dateToButton).performClick();
        setDate(from, 3);
        assertEquals(resourceString(R.string.wrongDateMessage), tapForMessage(root, "Dalej"));
        order.findViewById(R.id.dateFromButton).performClick();
        setDate(from, 5);
        assertEquals(resourceString(R.string.dateFromAfterDateTo), tapForMessage(root, "Dalej"));
        // None of the refused taps completed an order.
        assertFalse(order.isOrderCompleted());
    }

    @Test
    public void changedAmountWaitsForItsOwnPrice() {
        PlaceOrderActivity order = openOrder(loginToDashboard());
        View root = order.getWindow().getDecorView();
        notifyBySmsOn(order, "601234567");
        assertTrue(clickText(root, "Dalej"));
        setTankLevel(order, 2, 3);
        order.findViewById(R.id.paymTermIdSpinnerButton).performClick();
        pick("Gotówka u kierowcy");
        assertTrue(clickText(root, "Dalej"));
        tickWorkdayMornings(order);
        assertTrue(clickText(root, "Dalej"));
        waitUntil("the first quote", () -> text(order, R.id.priceAfterDiscTextView).equals("8151,"));

        // Back to the amount for a fuller tank, and on to the confirmation while the new quote is on its way.
        assertTrue(clickText(root, "Wstecz"));
        // Two taps on "Wstecz" lead from the confirmation back to the amount step.
        assertTrue(clickText(root, "Wstecz"));
        setTankLevel(order, 5, 0);
        List<Runnable> onTheirWay = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the new quote stays pending while the
        // confirmation is shown.
        ShadowPausedAsyncTask.overrideExecutor(onTheirWay::add);
        try {
            assertTrue(clickText(root, "Dalej"));
            assertTrue(clickText(root, "Dalej"));
            // While the quote is held, the currency field shows the wait label in place of the
            // currency.
            assertEquals(resourceString(R.string.priceDownloadWaitLabel), text(order, R.id.priceAfterDiscCurrencyTextView));
        } finally {
            // The reset and the release run in finally, so the held tasks still run and later
            // tests get the normal executor even if an assertion fails.
            ShadowPausedAsyncTask.reset();
            onTheirWay.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        }
        // The currency text turns back to " zł" once the quote for levels 5 and 0 arrives, and its
        // price must differ from the first one.
        waitUntil("the new quote", () -> text(order, R.id.priceAfterDiscCurrencyTextView).equals(" zł"));
        assertNotEquals("8151,", text(order, R.id.priceAfterDiscTextView));
    }

    @Test
    public void contactStepReportsAnUnreachableServer() {
        PlaceOrderActivity order = openOrder(loginToDashboard());
        View root = order.getWindow().getDecorView();
        notifyBySmsOn(order, "601234567");
        // Nothing listens on port 1 of the local host, so the contact step's network call fails.
        ApkConfig.SERVER_ADDRESS = "127.0.0.1:1";
        assertTrue(clickText(root, "Dalej"));
        waitForDialog(resourceString(R.string.basicErrorDialogDefaultMsg));
        awaitBackgroundTasks();
        // The phone button is still shown, so the screen stayed on the contact step after the
        // error.
        assertShown(order.findViewById(R.id.phoneButton));
    }

    static PlaceOrderActivity openOrder(DashboardActivity dashboard) {
        tapTile(dashboard, "Zamów gaz");
        return follow(dashboard, PlaceOrderActivity.class);
    }

    /** Sets the current tank level in the picker the amount step opens, and confirms it. */
    static void setTankLevel(Activity order, int tens, int ones) {
        // Waits for the amount step and makes sure its level picker dialog is open.
        AlertDialog picker = waitForLevelPicker(order);
        ((NumberPicker) picker.findViewById(R.id.tensPicker)).setValue(tens);
        ((NumberPicker) picker.findViewById(R.id.onesPicker)).setValue(ones);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the confirmed level reaches the screen before the caller reads
        // it.
        idleMainLooper();
    }

    static AlertDialog waitForLevelPicker(Activity order) {
        // changeButton exists only on the amount step, so this waits until that step is shown.
        waitUntil("the amount step", () -> order.findViewById(R.id.changeButton) != null);
        idleMainLooper();
        // The picker may open by itself when the step appears; changeButton is tapped only if it
        // did not.
        if (!latestDialog().isShowing()) {
            order.findViewById(R.id.changeButton).performClick();
        }
        waitUntil("the level picker", () -> expectDialog().findViewById(R.id.tensPicker) != null);
        return expectDialog();
    }

    /** Asks for an SMS notice, to the phone number picked on the contact step. */
    static void notifyBySmsOn(Activity order, String phone) {
        // Ticks the SMS box, then picks the phone number from the phone button's list.
        order.findViewById(R.id.dlvNotifyBySMSCheckBox).performClick();
        order.findViewById(R.id.phoneButton).performClick();
        pick(phone);
    }

    /** Ticks 8–11 on the first five days shown on the hours step. */
    static void tickWorkdayMornings(Activity order) {
        GridLayout grid = order.findViewById(R.id.otgl);
        for (int day = 0; day < 5; day++) {
            // With tick's 8 * hours + 1 + day layout, row 2 on days 0 to 4 is grid children 17 to
            // 21.
            tick(grid, 2, day);
        }
    }

    /** Ticks the hours row (1 = 5–8 ... 6 = 20–22) in the day column (0 = the first day shown). */
    static void tick(GridLayout grid, int hours, int day) {
        ((ViewGroup) grid.getChildAt(8 * hours + 1 + day)).getChildAt(0).performClick();
    }
}
