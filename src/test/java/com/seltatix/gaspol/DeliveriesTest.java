/*
 * Exercises the delivery order screens: the planned and done lists in OrdersActivity, and
 * DeliveryDetailsActivity opened from a list row or from a notification tap. Lists are read column
 * by column through their adapter, so each test compares plain string lists. openPlannedRow logs
 * in, opens the planned list from the drawer and taps one row. The last test breaks the server
 * address after login and checks that each screen shows its error dialog instead of data.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.DeliveryDetailsActivity;
import com.seltatix.gaspol.activities.OrdersActivity;
import com.seltatix.gaspol.activities.ProductDashboardActvity;
import com.seltatix.gaspol.view.ProductType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** J11 and J12: the planned and done delivery lists and a delivery's details. */
public class DeliveriesTest extends AppTestBase {

    @Test
    public void plannedListFromTheProductDashboardTile() {
        DashboardActivity dashboard = loginToDashboard();
        // The drawer row is picked by its label here, not by its index.
        tapDrawerRow(dashboard, "Gaz LPG");
        ProductDashboardActvity lpg = follow(dashboard, ProductDashboardActvity.class);
        tapTile(lpg, "Zaplanowane dostawy");
        // The planned list holds all five orders, including the three the done list shows as
        // settled.
        ListView list = waitForList(follow(lpg, OrdersActivity.class), R.id.plannedDeliveriesListView);
        assertEquals(Arrays.asList("ZAM/2026/01402", "ZAM/2026/01377", "ZAM/2026/01190", "ZAM/2026/00812",
                "ZAM/2026/00321"), column(list, R.id.invoiceIdTextView));
        View first = list.getAdapter().getView(0, null, list);
        // An order still awaiting confirmation shows its status where a date would go.
        assertEquals("Do potwierdzenia", text(first, R.id.documentDateTextView));
        assertEquals("1500,", text(first, R.id.costTextView));
        // The warning marker is visible on this order, whose details report a blocked delivery.
        assertEquals(View.VISIBLE, first.findViewById(R.id.deliveryRowWarning).getVisibility());
    }

    @Test
    public void doneListTakesTheDoneExtraAndOpensTheTappedRow() {
        DashboardActivity dashboard = loginToDashboard();
        // ORDER_FRAG chooses which list OrdersActivity opens on. With done, the done list view is
        // the one populated.
        Intent intent = new Intent(dashboard, OrdersActivity.class)
                .putExtra("PRODUCT", ProductType.LPG)
                .putExtra(OrdersActivity.ORDER_FRAG, OrdersActivity.currentFrag.done);
        OrdersActivity done = open(OrdersActivity.class, intent);
        ListView list = waitForList(done, R.id.doneDeliveriesListView);
        assertEquals(Arrays.asList("ZAM/2026/01190", "ZAM/2026/00812", "ZAM/2026/00321"),
                column(list, R.id.invoiceIdTextView));
        assertEquals(Arrays.asList("Rozliczone", "Rozliczone", "Rozliczone"), column(list, R.id.documentDateTextView));
        assertEquals(Arrays.asList("2100,", "1850,", "1600,"), column(list, R.id.costTextView));
        // costRestTextView holds the two digits after the comma, so the third order's total is
        // 1600,29.
        assertEquals(Arrays.asList("00", "00", "29"), column(list, R.id.costRestTextView));
        // performItemClick needs a row view, so one is built through the adapter for position 1,
        // the second order. Its details show the gross amount as 1850.00, with a dot rather than a
        // comma.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        DeliveryDetailsActivity details = follow(done, DeliveryDetailsActivity.class);
        assertEquals("1850.00", text(details, R.id.bruttoTextView));
    }

    @Test
    public void deliveryDetailsFromAListRow() {
        DeliveryDetailsActivity details = openPlannedRow(0);
        assertEquals("Propan", text(details, R.id.productTextView));
        assertEquals("Do potwierdzenia", text(details, R.id.statusIdTextView));
        assertEquals("Wstrzymanie dostaw - brak dojazdu do zbiornika", text(details, R.id.blockIdTextView));
        assertEquals("1500.00", text(details, R.id.bruttoTextView));
        assertEquals("Przelew 14 dni", text(details, R.id.paymentTextView));
        assertEquals("ul. Lipowa 12 Zalesie Górne 05-540 Zalesie Górne", text(details, R.id.addressTextView));
        assertEquals("601234567", text(details, R.id.phoneNumberTextView));
        assertEquals("SMS, E-Mail", text(details, R.id.notifyTextView));
        assertEquals("Pn", text(details, R.id.weekdayTextView1));
        assertEquals("8:00 -17:00", text(details, R.id.firstPerionTextView1));
        // The sixth weekday row shows "-" where its first time window would be.
        assertEquals("-", text(details, R.id.firstPerionTextView6));
        assertEquals("40%", text(details, R.id.orderedPercentTextView));
    }

    @Test
    public void scheduledDeliveryShowsItsDayAndTimeWindow() {
        TimeZone zone = TimeZone.getDefault();
        // The delivery window is checked as text, so the default zone is fixed to keep it from
        // depending on the machine. The finally block restores the zone even if an assertion
        // fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
        try {
            DeliveryDetailsActivity details = openPlannedRow(1);
            assertEquals("Zaplanowane", text(details, R.id.statusIdTextView));
            assertTrue(text(details, R.id.deliveryDateTextView).endsWith("\n10:00 - 12:00"));
            // A scheduled delivery shows its date and time window, and the weekday grid is made
            // INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, details.findViewById(R.id.daysLinearLayout).getVisibility());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void unreachableServerIsReportedOnTheDeliveryScreens() {
        DashboardActivity dashboard = loginToDashboard();
        // Lets the login-time loads finish, so only the delivery screens hit the broken address.
        awaitBackgroundTasks();
        ApkConfig.SERVER_ADDRESS = "127.0.0.1:1";

        // A delivery notification's details: the error shows instead of the form.
        Intent tap = new Intent(dashboard, DashboardActivity.class)
                .putExtra("documentNo", "ZAM/2026/01402").putExtra("statementType", 2);
        // statementType 2 with an order number makes the dashboard start the delivery details
        // screen.
        DeliveryDetailsActivity details = follow(open(DashboardActivity.class, tap), DeliveryDetailsActivity.class);
        // The expected message is formatted with the order number, the same way the screen builds
        // it.
        waitForDialog(details.getString(R.string.noDocumentFound, "ZAM/2026/01402"));
        // Finishes the failed load before opening the next screen, so its work does not run into
        // the planned list's load.
        awaitBackgroundTasks();

        // The planned deliveries: the error shows over an empty list.
        tapDrawerRow(dashboard, "Zaplanowane dostawy");
        OrdersActivity orders = follow(dashboard, OrdersActivity.class);
        waitForDialog(resourceString(R.string.basicErrorDialogDefaultMsg));
        awaitBackgroundTasks();
        // After the error the planned list adapter holds no rows.
        assertEquals(0, waitForList(orders, R.id.plannedDeliveriesListView).getAdapter().getCount());
    }

    private static DeliveryDetailsActivity openPlannedRow(int position) {
        DashboardActivity dashboard = loginToDashboard();
        tapDrawerRow(dashboard, "Zaplanowane dostawy");
        OrdersActivity orders = follow(dashboard, OrdersActivity.class);
        ListView list = waitForList(orders, R.id.plannedDeliveriesListView);
        // The position is passed both as the row's position and as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return follow(orders, DeliveryDetailsActivity.class);
    }

    /**
     * Builds each row through the adapter rather than reading laid-out children, so rows that are
     * not on screen are read too.
     */
    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }
}
