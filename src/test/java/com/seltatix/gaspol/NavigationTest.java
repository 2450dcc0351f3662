/*
 * Taps every drawer row and every shown tile and turns the intent each tap starts into one line of
 * text, so a whole menu is checked with one list comparison. describe() flattens an intent to its
 * target class, its PRODUCT enum and its other extras. walkDrawer() and walkTiles() collect those
 * lines in screen order. The tests compare them for the full customer and for a customer with a
 * single telemetry LPG tank. Because order counts, a moved row or tile fails just as a wrong
 * target does.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seltatix.gaspol.activities.DashboardActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Every drawer row and every tile the customer sees opens the screen its code names, with the
 * extras it passes; rows and tiles the code hides for the customer's accounts stay hidden.
 */
public class NavigationTest extends AppTestBase {

    /** "Target PRODUCT key=value ..." for a started intent, enum values by name. */
    static String describe(Intent intent) {
        // Every described intent must carry extras with an enum under PRODUCT; it is written right
        // after the class and skipped in the key loop.
        Bundle extras = intent.getExtras();
        // getShortClassName gives the name relative to the package, so
        // ".activities.DashboardActivity" becomes "DashboardActivity".
        StringBuilder s = new StringBuilder(intent.getComponent().getShortClassName().replace(".activities.", ""));
        s.append(' ').append(((Enum<?>) extras.getSerializable("PRODUCT")).name());
        // The TreeSet sorts the keys, so the line does not depend on the bundle's own key order.
        for (String key : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            if (!key.equals("PRODUCT")) {
                // Enums are written by name, for example additional_type=EMERGENCY_LPG; any other
                // value is appended through its string form.
                s.append(' ').append(key).append('=').append(value instanceof Enum ? ((Enum<?>) value).name() : value);
            }
        }
        return s.toString();
    }

    /** "Row title -> target" for every drawer row, each tapped in turn. */
    static List<String> walkDrawer(Activity screen) {
        List<String> titles = drawerRowTitles(screen);
        List<String> rows = new ArrayList<>();
        // Starts at 1 because row 0, the header, is checked on its own; titles.get(i) pairs each
        // tap with the title at the same index.
        for (int i = 1; i < titles.size(); i++) {
            tapDrawerRow(screen, i);
            // The started intent is read right after its tap, before the next row is tapped, so
            // each line matches its own row.
            rows.add(titles.get(i) + " -> " + describe(nextStarted(screen)));
        }
        return rows;
    }

    /** "Tile title -> target" for every shown tile, each tapped in turn. */
    static List<String> walkTiles(Activity screen) {
        List<String> tiles = new ArrayList<>();
        // Only shown tiles are walked, so a hidden tile adds no line and the list comparison
        // catches a tile that should be hidden.
        for (View tile : shownTiles(screen)) {
            tile.performClick();
            tiles.add(tileTitle(tile) + " -> " + describe(nextStarted(screen)));
        }
        return tiles;
    }

    @Test
    public void everyDrawerRowAndTileOpensItsScreen() {
        DashboardActivity dashboard = loginToDashboard();
        // Row 0, the header with the customer's name, leads back to the dashboard.
        tapDrawerRow(dashboard, 0);
        // The header row starts the dashboard with DFLT, the same value the general rows at the
        // end of the drawer pass.
        assertEquals("DashboardActivity DFLT", describe(nextStarted(dashboard)));
        // Rows under a product heading pass that heading's product (LPG, EE or GZ), while the
        // closing general rows pass DFLT.
        assertEquals(Arrays.asList(
                "Gaz LPG -> ProductDashboardActvity LPG",
                "Faktury i płatności -> InvoiceListActivity LPG",
                "Poziom gazu -> HistoryActivity LPG history_frag=gas",
                "Zamów gaz -> PlaceOrderActivity LPG",
                "Cennik -> PricesActivity LPG prices_frag=gas",
                "Zaplanowane dostawy -> OrdersActivity LPG ORDER_frag=planned",
                "Historia zużycia -> HistoryActivity LPG history_frag=orders",
                "Informacje awaryjne -> AdditionalInfoActivity LPG additional_type=EMERGENCY_LPG",
                "Poleć sąsiadowi -> NeighActivity LPG",
                "Energia elektryczna -> ProductDashboardActvity EE",
                "Faktury i płatności -> InvoiceListActivity EE",
                "Ceny energii -> AdditionalInfoActivity EE additional_type=PRICES_EE",
                "Historia zużycia -> HistoryActivity EE history_frag=orders",
                "Gaz ziemny -> ProductDashboardActvity GZ",
                "Faktury i płatności -> InvoiceListActivity GZ",
                "Historia zużycia -> HistoryActivity GZ history_frag=orders",
                "Odczyt gazomierza -> GasmeterReadingActivity GZ",
                "Informacje awaryjne -> AdditionalInfoActivity GZ additional_type=EMERGENCY_GZ",
                "Zamów usługi -> ContractActivity DFLT",
                "Podpisz umowę -> ContractActivity DFLT",
                "Kontakt -> ContactActivity DFLT",
                "Ustawienia -> SettingScreenActivity DFLT"), walkDrawer(dashboard));

        // On the main dashboard most tiles pass DFLT; only the order and meter reading tiles name
        // their product, LPG and GZ.
        assertEquals(Arrays.asList(
                "Faktury i płatności -> InvoiceListActivity DFLT",
                "Zamów gaz -> PlaceOrderActivity LPG",
                "Poziom gazu -> HistoryActivity DFLT history_frag=gas",
                "Odczyt gazomierza -> GasmeterReadingActivity GZ",
                "Historia zużycia -> HistoryActivity DFLT history_frag=orders",
                "Zmiana danych -> ChangeDataActivity DFLT",
                "Poleć sąsiadowi -> NeighActivity DFLT",
                "Kontakt -> ContactActivity DFLT",
                "Ustawienia -> SettingScreenActivity DFLT"), walkTiles(dashboard));

        // 1, 10 and 14 are the positions of the three product headings in the drawer list above,
        // counting the header as 0.
        assertEquals(Arrays.asList(
                "Faktury i płatności -> InvoiceListActivity LPG",
                "Zamów gaz -> PlaceOrderActivity LPG",
                "Cennik -> PricesActivity LPG prices_frag=gas",
                "Zaplanowane dostawy -> OrdersActivity LPG ORDER_frag=planned",
                "Historia zużycia -> HistoryActivity LPG history_frag=orders",
                "Poziom gazu -> HistoryActivity LPG history_frag=gas",
                "Poleć sąsiadowi -> NeighActivity LPG",
                "Informacje awaryjne -> AdditionalInfoActivity LPG additional_type=EMERGENCY_LPG"),
                walkTiles(openProductDashboard(dashboard, 1)));
        // The EE dashboard's Kontakt tile passes EE, whereas the drawer's Kontakt row passes DFLT.
        assertEquals(Arrays.asList(
                "Faktury i płatności -> InvoiceListActivity EE",
                "Ceny energii -> AdditionalInfoActivity EE additional_type=PRICES_EE",
                "Historia zużycia -> HistoryActivity EE history_frag=orders",
                "Kontakt -> ContactActivity EE"),
                walkTiles(openProductDashboard(dashboard, 10)));
        assertEquals(Arrays.asList(
                "Faktury i płatności -> InvoiceListActivity GZ",
                "Odczyt gazomierza -> GasmeterReadingActivity GZ",
                "Historia zużycia -> HistoryActivity GZ history_frag=orders",
                "Informacje awaryjne -> AdditionalInfoActivity GZ additional_type=EMERGENCY_GZ",
                "Kontakt -> ContactActivity GZ"),
                walkTiles(openProductDashboard(dashboard, 14)));
    }

    @Test
    public void rowsAndTilesOfProductsAndServicesTheCustomerLacksStayHidden() {
        // One LPG tank read by telemetry (custWebType 1): no gas orders, no EE, no GZ.
        DashboardActivity dashboard = loginToDashboard(LPG_ONLY, LPG_ONLY_PASSWORD);
        // Compared with the full customer, the order row and the whole EE and GZ sections are
        // gone, while the general rows stay.
        assertEquals(Arrays.asList(
                "Gaz LPG -> ProductDashboardActvity LPG",
                "Faktury i płatności -> InvoiceListActivity LPG",
                "Poziom gazu -> HistoryActivity LPG history_frag=gas",
                "Cennik -> PricesActivity LPG prices_frag=gas",
                "Zaplanowane dostawy -> OrdersActivity LPG ORDER_frag=planned",
                "Historia zużycia -> HistoryActivity LPG history_frag=orders",
                "Informacje awaryjne -> AdditionalInfoActivity LPG additional_type=EMERGENCY_LPG",
                "Poleć sąsiadowi -> NeighActivity LPG",
                "Zamów usługi -> ContractActivity DFLT",
                "Podpisz umowę -> ContractActivity DFLT",
                "Kontakt -> ContactActivity DFLT",
                "Ustawienia -> SettingScreenActivity DFLT"), walkDrawer(dashboard));
        // Both the order tile and the meter reading tile are missing here.
        assertEquals(Arrays.asList(
                "Faktury i płatności -> InvoiceListActivity DFLT",
                "Poziom gazu -> HistoryActivity DFLT history_frag=gas",
                "Historia zużycia -> HistoryActivity DFLT history_frag=orders",
                "Zmiana danych -> ChangeDataActivity DFLT",
                "Poleć sąsiadowi -> NeighActivity DFLT",
                "Kontakt -> ContactActivity DFLT",
                "Ustawienia -> SettingScreenActivity DFLT"), walkTiles(dashboard));
        // LPG is still the first heading, so its dashboard stays at position 1.
        assertEquals(Arrays.asList(
                "Faktury i płatności -> InvoiceListActivity LPG",
                "Cennik -> PricesActivity LPG prices_frag=gas",
                "Zaplanowane dostawy -> OrdersActivity LPG ORDER_frag=planned",
                "Historia zużycia -> HistoryActivity LPG history_frag=orders",
                "Poziom gazu -> HistoryActivity LPG history_frag=gas",
                "Poleć sąsiadowi -> NeighActivity LPG",
                "Informacje awaryjne -> AdditionalInfoActivity LPG additional_type=EMERGENCY_LPG"),
                walkTiles(openProductDashboard(dashboard, 1)));
    }
}
