package com.seltatix.gaspol;

import static com.seltatix.gaspol.OrderTest.shown;
import static com.seltatix.gaspol.OrderTest.str;
import static com.seltatix.gaspol.OrderTest.tapDrawer;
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

/** J13: gas prices and discounts per "luz" account, and the services and terms pages. */
public class PricesTest extends AppTestBase {

    @Test
    public void gasPricesAndDiscountsOfTheLuzAccount() {
        DashboardActivity dashboard = loginToDashboard();
        tapDrawer(dashboard, "Cennik");
        PricesActivity prices = follow(dashboard, PricesActivity.class);
        ViewGroup items = prices.findViewById(R.id.pricesLinearLayout);
        waitUntil("the prices", () -> items.getChildCount() == 2);
        assertTrue(shown(prices.findViewById(R.id.accountPickerButton), R.id.selectedItemTextView)
                .startsWith("K000124 "));
        View propan = items.getChildAt(0);
        assertEquals("Propan", shown(propan, R.id.itemNameTextView));
        assertEquals("Przelew 14 dni", shown(propan, R.id.paymTermIdTextView));
        assertEquals("2,35 ", shown(propan, R.id.priceNetTextView) + shown(propan, R.id.priceNetDecimalTextView));
        assertEquals("50,00 ", shown(propan, R.id.discountTextView) + shown(propan, R.id.discountDecimalTextView));
        assertEquals("2,52 ", shown(propan, R.id.priceDiscGrossTextView)
                + shown(propan, R.id.priceDiscGrossDecimalTextView));
        assertEquals("Mieszanina propan-butan", shown(items.getChildAt(1), R.id.itemNameTextView));
        ViewGroup discounts = prices.findViewById(R.id.discountsLinearLayout);
        assertEquals(3, discounts.getChildCount());
        View amount = discounts.getChildAt(0);
        assertEquals("Rabat kwotowy za terminowe płatności", shown(amount, R.id.discountDescriptionTextView));
        assertEquals("50.00 " + str(R.string.discountCash), shown(amount, R.id.discountAmountTextView)
                + shown(amount, R.id.discountUnitTextView));
        assertEquals(str(R.string.discountPercent), shown(discounts.getChildAt(1), R.id.discountUnitTextView));
    }

    @Test
    public void servicesAndTermsPagesTakeTheirExtras() {
        DashboardActivity dashboard = loginToDashboard();
        assertEquals("Cennik usług", page(dashboard, PricesActivity.currentFrag.service, R.id.price_serv_www));
        assertEquals("Warunki współpracy", page(dashboard, PricesActivity.currentFrag.tos, R.id.price_tos_www));
    }

    /** The heading of the HTML page the prices screen shows for the given extra. */
    private static String page(DashboardActivity from, PricesActivity.currentFrag frag, int webView) {
        Intent intent = new Intent(from, PricesActivity.class)
                .putExtra("PRODUCT", ProductType.LPG)
                .putExtra(PricesActivity.PRICES_FRAG, frag);
        WebView www = open(PricesActivity.class, intent).findViewById(webView);
        String html = shadowOf(www).getLastLoadDataWithBaseURL().data;
        return html.substring(html.indexOf("<h2>") + 4, html.indexOf("</h2>"));
    }
}
