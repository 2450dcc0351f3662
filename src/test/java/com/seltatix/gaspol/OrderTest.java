package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.OrdersActivity;
import com.seltatix.gaspol.activities.PlaceOrderActivity;
import com.seltatix.gaspol.navDrawer.HamburgerItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** J10: the four-step LPG order, from dashboard tile 2, against the backend stand-in. */
public class OrderTest extends AppTestBase {

    @Test
    public void orderedDeliveryShowsAmongThePlannedOnes() {
        DashboardActivity dashboard = loginToDashboard();
        PlaceOrderActivity order = openOrder(dashboard);
        View root = order.getWindow().getDecorView();
        assertEquals("K000124 Dom - zbiornik", shown(order.findViewById(R.id.addressButton), R.id.selectedItemTextView));
        order.findViewById(R.id.dlvNotifyBySMSCheckBox).performClick();
        order.findViewById(R.id.phoneButton).performClick();
        pick(dialog(), "601234567");
        ((EditText) order.findViewById(R.id.deliveryNotesEditText)).setText("Brama od podwórza");
        assertTrue(clickText(root, "Dalej"));

        setTankLevel(order, 3, 0);
        assertEquals("2970 ", text(order, R.id.orderAmountTextView));
        order.findViewById(R.id.paymTermIdSpinnerButton).performClick();
        pick(dialog(), "Gotówka u kierowcy");
        assertTrue(clickText(root, "Dalej"));

        GridLayout grid = order.findViewById(R.id.otgl);
        for (int day = 0; day < 5; day++) {
            tick(grid, 2, day);
        }
        assertTrue(clickText(root, "Dalej"));

        waitUntil("the price quote", () -> text(order, R.id.priceAfterDiscTextView).length() > 0);
        assertEquals("Propan", text(order, R.id.itemIdTextView));
        assertEquals("601234567", text(order, R.id.contactPhoneTextView));
        assertEquals("SMS", text(order, R.id.dlvNotifyByTextView));
        assertEquals("Brama od podwórza", text(order, R.id.deliveryNotesTextView));
        assertEquals("Gotówka u kierowcy", text(order, R.id.paymentTextView));
        assertEquals("8:00 -11:00", text(order, R.id.firstPerionTextView1));
        assertEquals("7194,", text(order, R.id.priceAfterDiscTextView));
        assertEquals("43", text(order, R.id.priceAfterDiscRestTextView));
        assertTrue(clickText(root, "Zamawiam"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the order is sent", order::isOrderCompleted);
        assertEquals(str(R.string.sendDeliverySuccessMsg), message(dialog()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(order.isFinishing());

        tapDrawer(dashboard, "Zaplanowane dostawy");
        OrdersActivity orders = follow(dashboard, OrdersActivity.class);
        ListView list = waitForList(orders, R.id.plannedDeliveriesListView);
        assertEquals(6, list.getAdapter().getCount());
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View r = list.getAdapter().getView(i, null, list);
            row = "Wprowadzone".equals(shown(r, R.id.documentDateTextView)) ? r : null;
        }
        assertNotNull("the new delivery", row);
        assertTrue(shown(row, R.id.invoiceIdTextView).startsWith("ZAM/"));
        assertEquals("85,", shown(row, R.id.costTextView));
    }

    @Test
    public void eachStepStopsOnItsOwnChecks() {
        PlaceOrderActivity order = openOrder(loginToDashboard());
        View root = order.getWindow().getDecorView();
        assertFalse("step 1 has no way back", clickText(root, str(R.string.lbl_back)));
        assertEquals(str(R.string.checkatLeastOneMessage), tapForMessage(root, "Dalej"));
        order.findViewById(R.id.dlvNotifyByEmailCheckBox).performClick();
        assertEquals(str(R.string.isPhoneNotSelectedMessage), tapForMessage(root, "Dalej"));
        order.findViewById(R.id.phoneButton).performClick();
        pick(dialog(), "227561234");
        assertTrue(clickText(root, "Dalej"));

        AlertDialog picker = waitForLevelPicker(order);
        picker.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        dialog().cancel(); // the reading tip
        assertEquals(str(R.string.isTankAmountNotSelectedMessage), tapForMessage(root, "Dalej"));
        setTankLevel(order, 8, 4);
        assertEquals(str(R.string.isGoodLitersAmountMessage), tapForMessage(root, "Dalej"));
        setTankLevel(order, 5, 0);
        assertEquals(str(R.string.isGoodPaymTermMessage), tapForMessage(root, "Dalej"));
        order.findViewById(R.id.paymTermIdSpinnerButton).performClick();
        pick(dialog(), "Przelew 14 dni");
        assertTrue(clickText(root, "Dalej"));

        assertEquals(str(R.string.checkRequiredNumberOfDaysMessage), tapForMessage(root, "Dalej"));
        GridLayout grid = order.findViewById(R.id.otgl);
        for (int hours : new int[] {1, 3, 5}) {
            tick(grid, hours, 0);
        }
        for (int day = 1; day < 4; day++) {
            tick(grid, 1, day);
        }
        assertEquals(str(R.string.checkRequiredNumberOfPeriodsMessage), tapForMessage(root, "Dalej"));
        tick(grid, 5, 0);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 1);
        order.findViewById(R.id.dateToButton).performClick();
        setDate(from, 3);
        assertEquals(str(R.string.wrongDateMessage), tapForMessage(root, "Dalej"));
        order.findViewById(R.id.dateFromButton).performClick();
        setDate(from, 5);
        assertEquals(str(R.string.dateFromAfterDateTo), tapForMessage(root, "Dalej"));
        assertFalse(order.isOrderCompleted());
    }

    static PlaceOrderActivity openOrder(DashboardActivity dashboard) {
        tapTile(dashboard, "Zamów gaz");
        return follow(dashboard, PlaceOrderActivity.class);
    }

    /** Sets the current tank level in the picker the amount step opens, and confirms it. */
    static void setTankLevel(Activity order, int tens, int ones) {
        AlertDialog picker = waitForLevelPicker(order);
        ((NumberPicker) picker.findViewById(R.id.tensPicker)).setValue(tens);
        ((NumberPicker) picker.findViewById(R.id.onesPicker)).setValue(ones);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static AlertDialog waitForLevelPicker(Activity order) {
        waitUntil("the amount step", () -> order.findViewById(R.id.changeButton) != null);
        idle();
        if (!ShadowDialog.getLatestDialog().isShowing()) {
            order.findViewById(R.id.changeButton).performClick();
        }
        waitUntil("the level picker", () -> dialog().findViewById(R.id.tensPicker) != null);
        return dialog();
    }

    /** Ticks the hours row (1 = 5–8 ... 6 = 20–22) in the day column (0 = the first day shown). */
    static void tick(GridLayout grid, int hours, int day) {
        ((ViewGroup) grid.getChildAt(8 * hours + 1 + day)).getChildAt(0).performClick();
    }

    /** Sets the open date picker to the given day plus days, and confirms it. */
    static void setDate(Calendar day, int plusDays) {
        idle();
        Calendar c = (Calendar) day.clone();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String shown(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void tapTile(Activity screen, String title) {
        TableLayout table = screen.findViewById(R.id.tilesTableView);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View tile = row.getChildAt(c);
                if (tile.isShown() && title.equals(shown(tile, R.id.tileTitleTextView))) {
                    tile.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    static void tapDrawer(Activity screen, String title) {
        ListView list = screen.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((HamburgerItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    static ListView waitForList(Activity screen, int id) {
        waitUntil("the list", () -> screen.findViewById(id) != null
                && ((ListView) screen.findViewById(id)).getAdapter() != null);
        return screen.findViewById(id);
    }

    static AlertDialog dialog() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        return (AlertDialog) d;
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the text and returns the message of the dialog that tap opened, closing it. */
    static String tapForMessage(View root, String text) {
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(clickText(root, text));
        AlertDialog shown = dialog();
        assertNotSame("a new dialog after " + text, before, shown);
        shown.dismiss();
        return message(shown);
    }

    /** Picks the item with the given text in a list dialog. */
    static void pick(AlertDialog d, String item) {
        ListView list = findList(d.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the first shown view that shows exactly this text; false when there is none. */
    static boolean clickText(View v, String text) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            boolean clicked = v.performClick();
            idle();
            return clicked;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
