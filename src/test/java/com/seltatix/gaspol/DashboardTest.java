/*
 * Drives the main dashboard and the three product dashboards under Robolectric after logging in,
 * then reads back what the screens show. The helpers flatten the shown tiles into titles, adding
 * "#" and the count where a badge shows, and the document list into its numbers, so each test
 * compares plain string lists. Several tests change data on the server by posting a payment, or
 * point the app at an unreachable address. They then send a local broadcast, resume the activity
 * or deliver a push message. Because the screens reload in the background, the tests poll with
 * waitUntil instead of asserting at once.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.ProductDashboardActvity;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.services.CustomGcmListenerService;
import com.seltatix.gaspol.view.ProductType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J4 main dashboard and J5 product dashboards, against the backend stand-in's seed data. */
public class DashboardTest extends AppTestBase {

    /** The titles of the shown tiles, with the badge count after a '#' where one is shown. */
    static List<String> tiles(Activity screen) {
        List<String> list = new ArrayList<>();
        // Walks the tiles in their shown order, so the expected lists below also fix the tile
        // order.
        for (View tile : shownTiles(screen)) {
            String title = tileTitle(tile);
            View badge = tile.findViewById(R.id.counterView);
            // A hidden counter gives the bare title, so "Faktury i płatności" with no badge and
            // "Faktury i płatności#4" are different entries; with a count of 4 the entry reads
            // "Faktury i płatności#4".
            list.add(badge.isShown() ? title + "#" + text(tile, R.id.counterTextView) : title);
        }
        return list;
    }

    /** The document numbers listed on a product dashboard. */
    static List<String> documents(Activity screen) {
        List<String> list = new ArrayList<>();
        ViewGroup rows = screen.findViewById(R.id.documentsLinearLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row with no invoiceIdTextView is read as a TextView itself. That is how a customer
            // with no documents yields the single empty-list message as its only entry.
            View id = rows.getChildAt(i).findViewById(R.id.invoiceIdTextView);
            list.add(id != null ? ((TextView) id).getText().toString() : ((TextView) rows.getChildAt(i)).getText().toString());
        }
        return list;
    }

    /**
     * Reads the invoice number inside one per-product section of the main dashboard. An empty
     * string means the section has not been filled yet, which the waits poll on.
     */
    static String invoiceShown(Activity screen, int sectionView) {
        return text(screen.findViewById(sectionView), R.id.invoiceIdTextView);
    }

    @Test
    public void mainDashboardShowsBalanceLatestUnpaidDocumentPerProductTilesAndBadge() {
        DashboardActivity dashboard = loginToDashboard();
        // Documents load in the background after the dashboard opens, so the test waits for the
        // natural gas section before asserting on any section.
        waitUntil("the dashboard documents", () -> invoiceShown(dashboard, R.id.gzInvoiceView).length() > 0);

        assertEquals("Pulpit", text(dashboard, R.id.toolbar_title));
        // The unsettled invoices' balances of all three accounts.
        assertEquals("6437,", text(dashboard, R.id.balanceTextView));
        // The balance is split over two views: the whole part with its trailing comma, and the
        // two-digit rest. So 6437,37 reads as "6437," and "37".
        assertEquals("37", text(dashboard, R.id.balanceRestTextView));
        assertEquals("FE/2026/12/06120", invoiceShown(dashboard, R.id.eeInvoiceView));
        assertEquals("FV/2026/11/02871", invoiceShown(dashboard, R.id.lpgInvoiceView));
        assertEquals("FG/2026/12/08034", invoiceShown(dashboard, R.id.gzInvoiceView));
        assertFalse(dashboard.findViewById(R.id.otherLinearView).isShown());
        // Three unpaid invoices and one unpaid interest note, from MicroData.
        assertEquals(Arrays.asList("Faktury i płatności#4", "Zamów gaz", "Poziom gazu", "Odczyt gazomierza",
                "Historia zużycia", "Zmiana danych", "Poleć sąsiadowi", "Kontakt", "Ustawienia"), tiles(dashboard));
    }

    @Test
    public void mainDashboardRefreshesOnNewInvoiceBroadcastAndOnResume() throws Exception {
        ActivityController<DashboardActivity> controller =
                openController(DashboardActivity.class, nextStarted(typeLogin(LOGIN, PASSWORD)));
        DashboardActivity dashboard = controller.get();
        waitUntil("the unpaid badge", () -> tiles(dashboard).get(0).equals("Faktury i płatności#4"));

        // The LPG invoice is paid on the server (the payment provider's confirmation).
        assertEquals(0, NetworkControl.getInstance().postInvoicePayment("FV/2026/11/02871", "tx-8", Arrays.asList("t-8")));

        // After the LPG invoice is paid, the newInvoice broadcast refreshes the badge from 4 to 3.
        // The LPG section still shows the paid invoice until the documents are reloaded.
        LocalBroadcastManager.getInstance(dashboard).sendBroadcast(new Intent("newInvoice"));
        waitUntil("the badge after newInvoice", () -> tiles(dashboard).get(0).equals("Faktury i płatności#3"));
        assertEquals("FV/2026/11/02871", invoiceShown(dashboard, R.id.lpgInvoiceView));

        // Coming back to the dashboard reloads the documents: the LPG account's newest unpaid one
        // is now its interest note.
        controller.pause().resume();
        // On resume the documents reload, and the LPG section moves on to that account's next
        // unpaid document.
        waitUntil("the LPG document after resume", () -> invoiceShown(dashboard, R.id.lpgInvoiceView).equals("NO/2026/00045"));
        // An unpaid document takes its product's colour.
        Drawable background = dashboard.findViewById(R.id.lpgInvoiceView).findViewById(R.id.invoicePosition).getBackground();
        // The shadow of the drawable reports the resource it was created from, which is how the
        // test tells which coloured background was applied.
        assertEquals(R.drawable.rectangle_lpg, shadowOf(background).getCreatedFromResId());
    }

    @Test
    public void productDashboardsShowTheirDocumentsSpendingChartAndTiles() throws Exception {
        DashboardActivity dashboard = loginToDashboard();
        // YearMonth prints as year-month, for example 2024-05. The chart's last label is therefore
        // computed at run time rather than fixed.
        String month = YearMonth.now().toString();

        // Each openProductDashboard call opens a separate product screen from the same logged-in
        // dashboard; argument 1 gives the LPG screen here.
        ProductDashboardActvity lpg = openProductDashboard(dashboard, 1);
        assertEquals("Gaz LPG", text(lpg, R.id.toolbar_title));
        assertEquals("Ostatnie dokumenty - gaz lpg", text(lpg, R.id.currentDocuments));
        assertEquals("6437,", text(lpg, R.id.balanceTextView));
        // The documents of "ALL" narrowed to the LPG accounts, newest first.
        assertEquals(Arrays.asList("FV/2026/11/02871", "NO/2026/00045", "FV/2026/09/01234", "FV/2026/03/00488"),
                documents(lpg));
        // The tiles differ per product. Only the invoices tile carries the shared unpaid count of
        // 4; planned deliveries has its own count of 2.
        assertEquals(Arrays.asList("Faktury i płatności#4", "Zamów gaz", "Cennik", "Zaplanowane dostawy#2",
                "Historia zużycia", "Poziom gazu", "Poleć sąsiadowi", "Informacje awaryjne"), tiles(lpg));
        LineData lpgChart = ((LineChart) lpg.findViewById(R.id.chartView)).getData();
        // The chart holds twelve monthly labels, the last being the current month, with one y
        // value per label in the first data set.
        assertEquals(12, lpgChart.getXVals().size());
        assertEquals(month, lpgChart.getXVals().get(11));
        assertEquals(12, lpgChart.getDataSets().get(0).getYVals().size());

        ProductDashboardActvity ee = openProductDashboard(dashboard, 10);
        assertEquals("Energia elektryczna", text(ee, R.id.toolbar_title));
        assertEquals(Arrays.asList("FE/2026/12/06120", "FE/2026/10/05521"), documents(ee));
        // The electricity screen has the fewest tiles, but its invoices tile still shows the count
        // across all accounts.
        assertEquals(Arrays.asList("Faktury i płatności#4", "Ceny energii", "Historia zużycia", "Kontakt"), tiles(ee));
        LineData eeChart = ((LineChart) ee.findViewById(R.id.chartView)).getData();
        // Each product's chart holds its own spending.
        assertTrue(eeChart.getDataSets().get(0).getYVals().get(0).getVal()
                != lpgChart.getDataSets().get(0).getYVals().get(0).getVal());

        ProductDashboardActvity gz = openProductDashboard(dashboard, 14);
        assertEquals("Gaz ziemny", text(gz, R.id.toolbar_title));
        assertEquals(Arrays.asList("FG/2026/12/08034", "FG/2026/10/07710"), documents(gz));
        assertEquals(Arrays.asList("Faktury i płatności#4", "Odczyt gazomierza", "Historia zużycia",
                "Informacje awaryjne", "Kontakt"), tiles(gz));

        // A payment posted on the server shows on the next broadcast.
        assertEquals(0, NetworkControl.getInstance().postInvoicePayment("FG/2026/12/08034", "tx-9", Arrays.asList("t-9")));
        // On the natural gas screen a newGasOrder broadcast is what triggers the reload. Paying
        // one of the four unpaid documents brings the badge to 3.
        LocalBroadcastManager.getInstance(gz).sendBroadcast(new Intent("newGasOrder"));
        waitUntil("the badge after newGasOrder", () -> tiles(gz).get(0).equals("Faktury i płatności#3"));
    }

    @Test
    public void aNotifiedInvoiceCountsInTheBadgesWhenTheServerCannotBeReached() {
        ActivityController<DashboardActivity> controller =
                openController(DashboardActivity.class, nextStarted(typeLogin(LOGIN, PASSWORD)));
        DashboardActivity dashboard = controller.get();
        waitUntil("the unpaid badge", () -> tiles(dashboard).get(0).equals("Faktury i płatności#4"));
        // Background work from login finishes first, so only the requests made after the address
        // change fail.
        awaitBackgroundTasks();
        // Points the app at a local port where nothing is listening, so every later request fails
        // to connect. The address is a static field, so the change lasts for the rest of this
        // test.
        ApkConfig.SERVER_ADDRESS = "127.0.0.1:1";

        // The refresh a message asks for fails: the badges add the message's new invoice.
        pushInvoice("FV/2026/12/09001");
        // The refresh fails, so the count becomes the 4 cached unpaid documents plus the pushed
        // invoice: 5.
        waitUntil("the main badge", () -> tiles(dashboard).get(0).equals("Faktury i płatności#5"));

        tapDrawerRow(dashboard, 1);
        // The main dashboard is paused and stopped so the LPG screen is in front when the next
        // push arrives.
        controller.pause().stop();
        ProductDashboardActvity lpg = follow(dashboard, ProductDashboardActvity.class);
        awaitBackgroundTasks();
        // The LPG screen opens with the count of 5 that already includes the notified invoice, so
        // the added invoice is not kept only inside the main dashboard.
        assertEquals("Faktury i płatności#5", tiles(lpg).get(0));
        pushInvoice("FV/2026/12/09002");
        // A second pushed invoice adds one more, giving 6.
        waitUntil("the LPG badge", () -> tiles(lpg).get(0).equals("Faktury i płatności#6"));
    }

    /** Delivers a new invoice's push message the way the push service does. */
    private static void pushInvoice(String number) {
        // Here statementType is a string extra, whereas a tapped notification intent carries it as
        // an int.
        Intent message = new Intent(RuntimeEnvironment.getApplication(), CustomGcmListenerService.class)
                .putExtra("message", "Nowa faktura " + number).putExtra("documentNo", number)
                .putExtra("statementType", "0");
        // startCommand hands the intent to the built service, which runs its message handling the
        // way a delivered push would.
        Robolectric.buildService(CustomGcmListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void dashboardOpenedFromANotificationOpensTheDocumentsDetails() {
        loginToDashboard();
        // Each case's index is also its statementType: 0 for an invoice, 1 for an interest note, 2
        // for a delivery order. The second column is the details screen each should open.
        String[][] cases = {{"FV/2026/11/02871", "InvoiceDetailsActivity"},
                {"NO/2026/00045", "InterestDetailsActivity"}, {"ZAM/2026/01402", "DeliveryDetailsActivity"}};
        for (int type = 0; type < cases.length; type++) {
            Intent tap = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                    .putExtra("documentNo", cases[type][0]).putExtra("statementType", type);
            DashboardActivity dashboard = open(DashboardActivity.class, tap);
            // nextStarted returns the intent the dashboard launched in response to the document
            // extras.
            Intent details = nextStarted(dashboard);
            assertEquals(".activities." + cases[type][1], details.getComponent().getShortClassName());
            assertEquals(cases[type][0], details.getStringExtra("documentNo"));
            assertEquals(ProductType.DFLT, details.getSerializableExtra("PRODUCT"));
            // Consumed, so that a re-created dashboard does not open the details again.
            assertFalse(dashboard.getIntent().hasExtra("documentNo"));
        }
    }

    @Test
    public void customerWithoutDocumentsGetsEmptySectionsAndNoBadges() {
        // This customer has no documents, so the product sections hide. Waiting for the LPG
        // section to disappear marks the load as done.
        DashboardActivity dashboard = loginToDashboard(LPG_ONLY, LPG_ONLY_PASSWORD);
        waitUntil("the empty sections hidden", () -> !dashboard.findViewById(R.id.lpgLinearView).isShown());
        // A zero balance keeps the trailing comma, like any whole part.
        assertEquals("0,", text(dashboard, R.id.balanceTextView));
        assertFalse(dashboard.findViewById(R.id.eeLinearView).isShown());
        assertFalse(dashboard.findViewById(R.id.gzLinearView).isShown());
        // With no unpaid documents the badge stays hidden, so the title comes back without a "#".
        assertEquals("Faktury i płatności", tiles(dashboard).get(0));

        ProductDashboardActvity lpg = openProductDashboard(dashboard, 1);
        assertEquals(Arrays.asList("Brak faktur do wyświetlenia"), documents(lpg));
        assertEquals("Faktury i płatności", tiles(lpg).get(0));
    }

    @Test
    public void dashboardsKeepRunningWhenTheServerCannotBeReached() {
        DashboardActivity dashboard = loginToDashboard();
        waitUntil("the unpaid badge", () -> tiles(dashboard).get(0).equals("Faktury i płatności#4"));
        ApkConfig.SERVER_ADDRESS = "127.0.0.1:1";

        // Drawer row 1 opens the LPG product dashboard.
        tapDrawerRow(dashboard, 1);
        ProductDashboardActvity lpg = follow(dashboard, ProductDashboardActvity.class);
        // With the server unreachable, the product screen hides its documents container but keeps
        // running.
        waitUntil("the documents hidden", () -> !lpg.findViewById(R.id.documentsContainerLinearView).isShown());
        // The badges fall back to the micro data cached at login.
        assertEquals("Faktury i płatności#4", tiles(lpg).get(0));
    }
}
