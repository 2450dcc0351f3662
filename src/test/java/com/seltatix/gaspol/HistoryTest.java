/*
 * Exercises the tank-level screen and the consumption-history screen through their views and the
 * cache. The tank test reads the per-tank rows and the totals for two customers. The chart tests
 * choose product, delivery place and item through openUseHistory, then tap a button and read the
 * new LineData through chart, which waits for a fresh data object so that successive charts on one
 * screen are not confused. The date test walks the validation messages in order, and the last test
 * downloads product types for two accounts and compares what the cache returns for each.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.seltatix.gaspol.JSONEntities.GasItem;
import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.HistoryActivity;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** J14 and J15: the tank level from FillLevels, and the consumption chart with its year comparison. */
public class HistoryTest extends AppTestBase {

    @Test
    public void tankLevelOfEachTank() {
        DashboardActivity dashboard = loginToDashboard();
        tapTile(dashboard, "Poziom gazu");
        HistoryActivity level = follow(dashboard, HistoryActivity.class);
        ViewGroup tanks = level.findViewById(R.id.tankInfosLinearLayout);
        // The tank rows are added after the download, so the wait is on two child views and not on
        // the screen opening.
        waitUntil("the fill levels", () -> tanks.getChildCount() == 2);
        assertEquals("1975", text(level, R.id.allTanksLevelTextView));
        assertEquals("5400", text(level, R.id.maxAllTanksCapacityTextView));
        // The totals agree: 1975 of 5400 is about 36.6%, shown rounded as 37%.
        assertEquals("37%", text(level, R.id.orderedPercentTextView));
        View second = tanks.getChildAt(1);
        assertEquals("ZB-2700-0452", text(second, R.id.invoiceIdTextView));
        assertEquals("1030", text(second, R.id.costTextView));
        // Child 1 is the second tank, and unlike the total its percent is asserted without the %
        // sign.
        assertEquals("38", text(second, R.id.percentTextView));

        // The telemetry customer's one tank.
        DashboardActivity telemetry = loginToDashboard(LPG_ONLY, LPG_ONLY_PASSWORD);
        tapTile(telemetry, "Poziom gazu");
        HistoryActivity one = follow(telemetry, HistoryActivity.class);
        // For this customer the wait is on the total itself, and 2910 of 4850 is exactly 60%.
        waitUntil("the telemetry tank", () -> text(one, R.id.allTanksLevelTextView).equals("2910"));
        assertEquals("4850", text(one, R.id.maxAllTanksCapacityTextView));
        assertEquals("60%", text(one, R.id.orderedPercentTextView));
    }

    @Test
    public void consumptionChartAndYearComparison() {
        HistoryActivity use = openUseHistory(loginToDashboard(), "Propan");
        LineChart chart = use.findViewById(R.id.lineChart1);
        // chart returns only the whole part with its decimal comma, because the hundredths sit in
        // a separate view.
        assertEquals("4485,", chart(use, "Generuj wykres"));
        LineData data = chart.getData();
        assertEquals(1, data.getDataSets().size());
        // One series over 13 labels, whose first point is 613 and whose last, at index 12, is 330.
        assertEquals(13, data.getXVals().size());
        assertEquals(613f, data.getDataSets().get(0).getYVals().get(0).getVal(), 0f);
        assertEquals(330f, data.getDataSets().get(0).getYVals().get(12).getVal(), 0f);
        assertEquals("l", text(use, R.id.unitTextView));

        // The comparison replaces the data with two series over 12 labels, each two characters
        // long, and the total changes to that of the compared period.
        assertEquals("7826,", chart(use, "Porównaj ostatnie 24 miesiące"));
        assertEquals(2, chart.getData().getDataSets().size());
        assertEquals(12, chart.getData().getXVals().size());
        assertEquals(2, chart.getData().getXVals().get(0).length());
    }

    @Test
    public void consumptionTotalKeepsItsHundredths() {
        HistoryActivity use = openUseHistory(loginToDashboard(), "Propan");
        assertEquals("4485,", chart(use, "Generuj wykres"));
        // Joined with the whole part this reads 4485,15.
        assertEquals("15", text(use, R.id.amountRestTextView));
    }

    @Test
    public void datesAndChoicesAreCheckedBeforeTheChart() {
        DashboardActivity dashboard = loginToDashboard();
        tapTile(dashboard, "Historia zużycia");
        HistoryActivity use = follow(dashboard, HistoryActivity.class);
        View root = use.getWindow().getDecorView();
        // With nothing chosen, the general check fires before any date check.
        assertEquals(resourceString(R.string.checkAllMessage), tapForMessage(root, "Generuj wykres"));

        Calendar today = Calendar.getInstance();
        use.findViewById(R.id.fromDateButton).performClick();
        // Each date change keeps the earlier ones, so each tap trips the next check: a from-date
        // of today gives the month message, a to-date before it gives the order message, and a
        // from-date much further back gives the year message.
        setDate(today, 0);
        assertEquals(resourceString(R.string.checkDateMonthMessage), tapForMessage(root, "Generuj wykres"));
        use.findViewById(R.id.toDateButton).performClick();
        setDate(today, -1);
        assertEquals(resourceString(R.string.checkDateAfterMessage), tapForMessage(root, "Generuj wykres"));
        use.findViewById(R.id.fromDateButton).performClick();
        setDate(today, -800);
        assertEquals(resourceString(R.string.checkDateYearMessage), tapForMessage(root, "Generuj wykres"));

        // A second history screen is opened from the same dashboard for an item that has no
        // consumption data.
        use = openUseHistory(dashboard, "Mieszanina propan-butan");
        clickText(use.getWindow().getDecorView(), "Generuj wykres");
        waitUntil("no data for the item", () -> resourceString(R.string.useHistoryChartNoDataForSelectedProductMsg)
                .equals(message(latestDialog())));
        // With no data the total shows a dash instead of a number.
        assertEquals("-", text(use, R.id.amountTextView));
    }

    @Test
    public void productTypesOfAnotherAccountLeaveTheOwnOnesAsTheyWere() throws Exception {
        loginToDashboard();
        // Lets the login's own background work finish so that it does not race the two downloads
        // below.
        awaitBackgroundTasks();
        NetworkControl.getInstance().downloadProductTypes(LOGIN);
        // Downloading the second account last must leave the first account's cached types intact,
        // as the next two asserts check.
        NetworkControl.getInstance().downloadProductTypes("100124");
        assertEquals(Arrays.asList("Propan", "Mieszanina propan-butan"), itemNames("100124"));
        assertEquals(Arrays.asList("Propan", "Mieszanina propan-butan", "Energia czynna - strefa dzienna",
                "Energia czynna - strefa nocna", "Paliwo gazowe"), itemNames(LOGIN));
    }

    /** The names of the account's product types, as the consumption history reads them from the cache. */
    private static List<String> itemNames(String account) throws Exception {
        List<String> names = new ArrayList<>();
        // Passes a fresh empty list and collects, in order, the names of the items
        // getAccountGasItems returns.
        for (GasItem item : CacheAdapter.getInstance().getAccountGasItems(new ArrayList<GasItem>(), account)) {
            names.add(item.getName());
        }
        return names;
    }

    /** Opens the consumption history from dashboard tile 5 and picks LPG, its account and the item. */
    private static HistoryActivity openUseHistory(DashboardActivity dashboard, String item) {
        tapTile(dashboard, "Historia zużycia");
        HistoryActivity use = follow(dashboard, HistoryActivity.class);
        use.findViewById(R.id.productFilterButton).performClick();
        pick("Gaz płynny");
        use.findViewById(R.id.addressFilterButton).performClick();
        pick("100124 Dom - zbiornik");
        View type = use.findViewById(R.id.typeFilterButton);
        // The type button reads "Wszystko" once the items for the chosen place are in, and the
        // test waits for that before opening the list.
        waitUntil("the items", () -> "Wszystko".equals(text(type, R.id.selectedItemTextView)));
        type.performClick();
        pick(item);
        return use;
    }

    /** Taps the button, waits for the chart it draws and returns the whole part of the total shown. */
    private static String chart(HistoryActivity use, String button) {
        LineChart chart = use.findViewById(R.id.lineChart1);
        // The current data object is kept so that the wait below passes only after the tap has set
        // a new one; without it, a second call would read the previous chart's total.
        LineData before = chart.getData();
        clickText(use.getWindow().getDecorView(), button);
        waitUntil("the chart", () -> chart.getData() != before && chart.isShown());
        return text(use, R.id.amountTextView);
    }
}
