/*
 * Checks that CMS pages opened from the side menu show the server's HTML under a title built from
 * section and row. It also checks that the HTML viewer decodes a Base64 extra and shows the title
 * it is given. Both tests read the web view's last loaded data through the Robolectric shadow,
 * which is null until something has been loaded.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.seltatix.gaspol.activities.AdditionalInfoActivity;
import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.WebViewContainerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** J21 CMS info pages from the side menu, and J28 the HTML viewer. */
public class InfoPagesTest extends AppTestBase {

    @Test
    public void infoPagesShowTheServersHtml() {
        DashboardActivity dashboard = loginToDashboard();
        assertPage(dashboard, "Gaz LPG", "Informacje awaryjne", "Gaz LPG - Informacje awaryjne", "Awaria instalacji gazu płynnego");
        assertPage(dashboard, "Energia elektryczna", "Ceny energii", "Energia elektryczna - Ceny energii", "Cennik energii elektrycznej");
        assertPage(dashboard, "Gaz ziemny", "Informacje awaryjne", "Gaz ziemny - Informacje awaryjne", "Awaria sieci gazowej");
    }

    @Test
    public void viewerShowsTheTitleAndTheDecodedHtml() {
        String html = "<html><body><h2>Warunki współpracy</h2></body></html>";
        // The HTML goes in as Base64 of its UTF-8 bytes, and the non-ASCII letter in it makes a
        // wrong decoding show up in the comparison.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewContainerActivity.class)
                .putExtra("name", "Regulamin")
                .putExtra("data", Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
        WebViewContainerActivity screen = open(WebViewContainerActivity.class, intent);
        assertEquals("Regulamin", screen.getSupportActionBar().getTitle().toString());
        // The viewer must load exactly the decoded text, character for character.
        assertEquals(html, shown(screen.www));
    }

    private static void assertPage(DashboardActivity dashboard, String section, String row, String title, String heading) {
        tapDrawerRow(dashboard, section, row);
        AdditionalInfoActivity screen = follow(dashboard, AdditionalInfoActivity.class);
        // Polls until a page has been loaded, since shown gives null before that.
        waitUntil("the page " + title, () -> shown(screen.additionalInfoWebView) != null);
        assertEquals(title, text(screen, R.id.toolbar_title));
        String html = shown(screen.additionalInfoWebView);
        // The +4 skips the "<h2>" tag itself, so only the text of the first heading in the page is
        // compared.
        assertEquals(heading, html.substring(html.indexOf("<h2>") + 4, html.indexOf("</h2>")));
    }

    private static String shown(WebView view) {
        // The shadow records only loadDataWithBaseURL calls, so content loaded any other way reads
        // as null here.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(view).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }
}
