/*
 * Tests the prices screen: the price rows and discount rows for the first account picked, the
 * services and terms pages chosen by the PRICES_FRAG extra, and a screen rebuilt from saved state.
 * page opens PricesActivity with the LPG product and a page extra, then reads the <h2> heading of
 * the HTML that was loaded into that page's WebView.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.PricesActivity;
import com.seltatix.gaspol.view.ProductType;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** J13: gas prices and discounts per "luz" account, and the services and terms pages. */
public class PricesTest extends AppTestBase {

    @Test
    public void gasPricesAndDiscountsOfTheLuzAccount() {
        DashboardActivity dashboard = loginToDashboard();
        tapDrawerRow(dashboard, "Cennik");
        PricesActivity prices = follow(dashboard, PricesActivity.class);
        ViewGroup items = prices.findViewById(R.id.pricesLinearLayout);
        // The rows arrive after the screen opens, so the test waits until both product rows are
        // there.
        waitUntil("the prices", () -> items.getChildCount() == 2);
        // The first account, whose label starts with "100124 ", is picked without the user
        // choosing one.
        assertTrue(picked(prices, R.id.accountPickerButton).startsWith("100124 "));
        View propan = items.getChildAt(0);
        assertEquals("Propan", text(propan, R.id.itemNameTextView));
        assertEquals("Przelew 14 dni", text(propan, R.id.paymTermIdTextView));
        // Each amount is split over two text views, the whole part with its comma and the
        // decimals; joined they read "2,35 ".
        assertEquals("2,35 ", text(propan, R.id.priceNetTextView) + text(propan, R.id.priceNetDecimalTextView));
        assertEquals("50,00 ", text(propan, R.id.discountTextView) + text(propan, R.id.discountDecimalTextView));
        assertEquals("2,52 ", text(propan, R.id.priceDiscGrossTextView)
                + text(propan, R.id.priceDiscGrossDecimalTextView));
        assertEquals("Mieszanina propan-butan", text(items.getChildAt(1), R.id.itemNameTextView));
        ViewGroup discounts = prices.findViewById(R.id.discountsLinearLayout);
        // Three discount rows: the first is an amount in cash and the second a percentage.
        assertEquals(3, discounts.getChildCount());
        View amount = discounts.getChildAt(0);
        assertEquals("Rabat kwotowy za terminowe płatności", text(amount, R.id.discountDescriptionTextView));
        // The amount row joins the number and the cash unit string from resources.
        assertEquals("50.00 " + resourceString(R.string.discountCash), text(amount, R.id.discountAmountTextView)
                + text(amount, R.id.discountUnitTextView));
        assertEquals(resourceString(R.string.discountPercent), text(discounts.getChildAt(1), R.id.discountUnitTextView));
    }

    @Test
    public void servicesAndTermsPagesTakeTheirExtras() {
        DashboardActivity dashboard = loginToDashboard();
        // Each extra value must load its own page, which is told apart by its heading.
        assertEquals("Cennik usług", page(dashboard, PricesActivity.currentFrag.service, R.id.price_serv_www));
        assertEquals("Warunki współpracy", page(dashboard, PricesActivity.currentFrag.tos, R.id.price_tos_www));
    }

    @Test
    public void aRecreatedPricesScreenShowsItsPageOnce() {
        DashboardActivity dashboard = loginToDashboard();
        Intent intent = new Intent(dashboard, PricesActivity.class)
                .putExtra("PRODUCT", ProductType.LPG)
                .putExtra(PricesActivity.PRICES_FRAG, PricesActivity.currentFrag.service);
        // The controller is kept so that the same screen can be recreated.
        ActivityController<PricesActivity> controller = openController(PricesActivity.class, intent);
        // As when the phone is turned: the screen is made again from its saved state.
        controller.recreate();
        // Runs the work the rebuilt screen posted, so its pages are added before they are counted.
        idleMainLooper();
        ViewGroup pages = controller.get().findViewById(R.id.prices_act_cnt);
        // Exactly one page: the restored page and the one made from the extra must not both be
        // added.
        assertEquals(1, pages.getChildCount());
        assertTrue(pages.getChildAt(0).findViewById(R.id.price_serv_www) != null);
    }

    /** The heading of the HTML page the prices screen shows for the given extra. */
    private static String page(DashboardActivity from, PricesActivity.currentFrag frag, int webView) {
        Intent intent = new Intent(from, PricesActivity.class)
                .putExtra("PRODUCT", ProductType.LPG)
                .putExtra(PricesActivity.PRICES_FRAG, frag);
        WebView www = open(PricesActivity.class, intent).findViewById(webView);
        // The shadow returns the HTML last passed to loadDataWithBaseURL.
        String html = shadowOf(www).getLastLoadDataWithBaseURL().data;
        // Takes the text between the first <h2> and </h2>; the +4 skips the opening tag, so
        // "<h2>Cennik usług</h2>" gives "Cennik usług".
        return html.substring(html.indexOf("<h2>") + 4, html.indexOf("</h2>"));
    }
}
