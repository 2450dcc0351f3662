package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.GasmeterReadingActivity;
import com.seltatix.gaspol.navDrawer.HamburgerItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Predicate;

/** J16: the gas meter reading of the GZ account, from dashboard tile 4. */
public class MeterReadingTest extends AppTestBase {

    /** Seed: the last reading of K000126. */
    private static final int LAST = 8421;

    @Test
    public void readingIsPostedAndTheNextVisitWarnsBelowIt() {
        DashboardActivity dashboard = loginToDashboard();
        GasmeterReadingActivity screen = openReading(dashboard);
        assertTrue(text(screen, R.id.accountPickerButton, R.id.detailsTextView).startsWith("K000126"));

        // Higher than the last reading: posted without asking.
        Ui.type(screen, R.id.gasmeter_picker, String.valueOf(LAST + 500));
        screen.findViewById(R.id.sendButtonTextView).performClick();
        Ui.waitForDialog(screen.getString(R.string.gasmeterReadingSuccessMsg));
        Ui.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the screen to close", screen::isFinishing);
        assertEquals(LAST + 500, lastReadingOnServer());

        // The next visit knows the new reading: one below it brings the warning, and "Popraw" sends nothing.
        GasmeterReadingActivity again = openReading(dashboard);
        Ui.type(again, R.id.gasmeter_picker, String.valueOf(LAST + 499));
        again.findViewById(R.id.sendButtonTextView).performClick();
        Ui.waitForDialog(again.getString(R.string.gasmeterSmallerWarn));
        Ui.latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.waitIdle();
        assertEquals(LAST + 500, lastReadingOnServer());
    }

    @Test
    public void lowerReadingIsSentOnlyAfterTheWarningIsConfirmed() {
        GasmeterReadingActivity screen = openReading(loginToDashboard());
        Ui.type(screen, R.id.gasmeter_picker, String.valueOf(LAST - 1));
        screen.findViewById(R.id.sendButtonTextView).performClick();
        Ui.waitForDialog(screen.getString(R.string.gasmeterSmallerWarn));
        Ui.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitForDialog(screen.getString(R.string.gasmeterReadingSuccessMsg));
        assertEquals(LAST - 1, lastReadingOnServer());
    }

    private static GasmeterReadingActivity openReading(DashboardActivity dashboard) {
        Ui.tapTile(dashboard, "Odczyt gazomierza");
        GasmeterReadingActivity screen = follow(dashboard, GasmeterReadingActivity.class);
        Ui.waitIdle();
        return screen;
    }

    private static int lastReadingOnServer() {
        try {
            return com.seltatix.gaspol.network.NetworkControl.getInstance().getGasmeterReading("K000126");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity screen, int parent, int id) {
        return ((TextView) screen.findViewById(parent).findViewById(id)).getText().toString();
    }

    /** Taps, dialogs and pickers as a user meets them; shared by the tests of this issue. */
    static final class Ui {

        /** Taps the dashboard tile with the given title. */
        static void tapTile(Activity dashboard, String title) {
            View view = find(dashboard.findViewById(R.id.tilesTableView),
                    v -> v.getId() == R.id.tileTitleTextView && title.equals(((TextView) v).getText().toString()));
            assertNotNull("tile " + title, view);
            while (!(view.getParent() instanceof TableRow)) {
                view = (View) view.getParent();
            }
            view.performClick();
        }

        /** Taps the side-menu row with the given title. */
        static void tapDrawerRow(Activity screen, String title) {
            tapDrawerRow(screen, null, title);
        }

        /** Taps the first side-menu row with the given title below the given section row. */
        static void tapDrawerRow(Activity screen, String section, String title) {
            ListView drawer = (ListView) screen.findViewById(R.id.left_drawer);
            boolean inSection = section == null;
            for (int i = 0; i < drawer.getCount(); i++) {
                String row = ((HamburgerItem) drawer.getItemAtPosition(i)).getTitle();
                inSection |= row.equals(section);
                if (inSection && title.equals(row)) {
                    drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                    return;
                }
            }
            throw new AssertionError("no drawer row " + title);
        }

        static View find(View root, Predicate<View> test) {
            if (test.test(root)) {
                return root;
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = find(((ViewGroup) root).getChildAt(i), test);
                if (hit != null) {
                    return hit;
                }
            }
            return null;
        }

        static void type(Activity screen, int id, String value) {
            ((EditText) screen.findViewById(id)).setText(value);
        }

        static AlertDialog latest() {
            return ShadowAlertDialog.getLatestAlertDialog();
        }

        static String message(AlertDialog dialog) {
            CharSequence m = dialog == null ? null : shadowOf(dialog).getMessage();
            return m == null ? null : m.toString();
        }

        /** Waits for background tasks: until no progress dialog is showing. */
        static void waitIdle() {
            waitUntil("the progress dialog to close", () -> {
                AlertDialog d = latest();
                return d == null || !(d instanceof android.app.ProgressDialog) || !d.isShowing();
            });
        }

        /** Waits until the latest dialog shows the message. */
        static AlertDialog waitForDialog(String message) {
            waitUntil("a dialog saying " + message,
                    () -> latest() != null && latest().isShowing() && message.equals(message(latest())));
            return latest();
        }

        /** Picks the item with the given text in the list dialog the last tap opened. */
        static void pick(String item) {
            ListView list = (ListView) find(shadowOf(latest()).getView(), v -> v instanceof ListView);
            for (int i = 0; i < list.getCount(); i++) {
                if (item.equalsIgnoreCase(String.valueOf(list.getItemAtPosition(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    return;
                }
            }
            throw new AssertionError("no item " + item + " in the list");
        }
    }
}
