package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.seltatix.gaspol.JSONEntities.Document;
import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.InvoiceListActivity;
import com.seltatix.gaspol.activities.LoginScreenActivity;
import com.seltatix.gaspol.activities.ProductDashboardActvity;
import com.seltatix.gaspol.navDrawer.HamburgerItem;
import com.seltatix.gaspol.network.P24Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;
import playservices.PlayServicesOnDevice;

/**
 * Starts the backend stand-in once, points the app at it and drives screens as a user would:
 * the app's own activities, started from the launcher through the intents they send.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String LOGIN = "100123";
    public static final String PASSWORD = "Haslo123";
    /** The second seed customer: one LPG tank read by telemetry, no EE or GZ, no documents. */
    public static final String LPG_ONLY = "100200";
    public static final String LPG_ONLY_PASSWORD = "Haslo200";

    protected static BackendServer server;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        server.reset();
        String address = "127.0.0.1:" + server.getPort();
        ApkConfig.SERVER_ADDRESS = address;
        P24Helper.PROVIDER_ADDRESS = address;
        PlayServicesOnDevice.install(RuntimeEnvironment.getApplication());
    }

    /** Lets the app's background tasks end inside this test, and stops its logout countdown. */
    @After
    public void settle() {
        awaitBackgroundTasks();
        ((GaspolApp) RuntimeEnvironment.getApplication()).stopAutoLogoutTask();
        // The screens are left as a user leaves them, which unregisters their receivers from
        // the app-wide LocalBroadcastManager that outlives the test.
        for (ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
            }
        }
        opened.clear();
    }

    /**
     * Waits until the app's background tasks have ended and every progress dialog they showed is
     * gone, so that none posts its result into a later test.
     */
    public static void awaitBackgroundTasks() {
        waitUntil("background tasks to end",
                () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                        && ShadowDialog.getShownDialogs().stream()
                        .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Runs the main looper until the condition holds, while background tasks do their work. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what the main looper has queued so far. */
    public static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return openController(type, intent).get();
    }

    /** Opens the screen as the system does, for tests that pause and resume it themselves. */
    public static <T extends Activity> ActivityController<T> openController(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idleMainLooper();
        return controller;
    }

    /** The next activity the given one started, or fails after waiting for it. */
    public static Intent nextStarted(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    public static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
        return ((TextView) view).getText().toString();
    }

    /** The text of the TextView with the given id inside the parent view. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The item a picker button shows as chosen. */
    public static String picked(Activity screen, int picker) {
        return text(screen.findViewById(picker), R.id.selectedItemTextView);
    }

    /** The app's string resource. */
    public static String resourceString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Types the value into the EditText with the given id. */
    public static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Types the customer number and password into the login form and taps the login button. */
    public static void submitLogin(LoginScreenActivity screen, String login, String password) {
        type(screen, R.id.loginEditText, login);
        type(screen, R.id.passwordEditText, password);
        screen.findViewById(R.id.loginButton).performClick();
    }

    /** Types the customer number and password on the launcher and taps the login button. */
    public static LoginScreenActivity typeLogin(String login, String password) {
        LoginScreenActivity screen = open(LoginScreenActivity.class, null);
        submitLogin(screen, login, password);
        return screen;
    }

    /** Logs in from the launcher and opens the dashboard it starts. */
    public static DashboardActivity loginToDashboard() {
        return loginToDashboard(LOGIN, PASSWORD);
    }

    /** Logs in as the given customer from the launcher and opens the dashboard it starts. */
    public static DashboardActivity loginToDashboard(String login, String password) {
        Intent next = nextStarted(typeLogin(login, password));
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        return open(DashboardActivity.class, next);
    }

    /** Follows the intent the given screen started and opens its target. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    public static void assertShown(View view) {
        assertNotNull(view);
        assertTrue(view.isShown());
    }

    /** The first view in the tree below root (root included) that passes the test, or null. */
    public static View findView(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = findView(((ViewGroup) root).getChildAt(i), test);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Taps the first shown view that shows exactly this text; false when there is none. */
    public static boolean clickText(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            boolean clicked = view.performClick();
            idleMainLooper();
            return clicked;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown dashboard tiles of a main or product dashboard, row by row. */
    public static List<View> shownTiles(Activity screen) {
        List<View> tiles = new ArrayList<>();
        ViewGroup table = screen.findViewById(R.id.tilesTableView);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View tile = row.getChildAt(c);
                if (tile.isShown()) {
                    tiles.add(tile);
                }
            }
        }
        return tiles;
    }

    public static String tileTitle(View tile) {
        return text(tile, R.id.tileTitleTextView);
    }

    /** Taps the shown dashboard tile with the given title. */
    public static void tapTile(Activity screen, String title) {
        for (View tile : shownTiles(screen)) {
            if (title.equals(tileTitle(tile))) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The titles of the side-menu rows, row 0 being the header with the customer's name. */
    public static List<String> drawerRowTitles(Activity screen) {
        ListView drawer = screen.findViewById(R.id.left_drawer);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) {
            titles.add(((HamburgerItem) drawer.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /** Taps a side-menu row (position in the drawer list, 0 = the dashboard header row). */
    public static void tapDrawerRow(Activity screen, int position) {
        ListView drawer = screen.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    /** Taps the side-menu row with the given title. */
    public static void tapDrawerRow(Activity screen, String title) {
        tapDrawerRow(screen, null, title);
    }

    /** Taps the first side-menu row with the given title below the given section row (null: anywhere). */
    public static void tapDrawerRow(Activity screen, String section, String title) {
        List<String> rows = drawerRowTitles(screen);
        boolean inSection = section == null;
        for (int i = 0; i < rows.size(); i++) {
            inSection |= rows.get(i).equals(section);
            if (inSection && title.equals(rows.get(i))) {
                tapDrawerRow(screen, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** Opens a product dashboard from its drawer header row and waits for its documents. */
    public static ProductDashboardActvity openProductDashboard(DashboardActivity dashboard, int row) {
        tapDrawerRow(dashboard, row);
        ProductDashboardActvity screen = follow(dashboard, ProductDashboardActvity.class);
        LineChart chart = screen.findViewById(R.id.chartView);
        waitUntil("the product dashboard's chart", () -> chart.getData() != null);
        return screen;
    }

    /** Waits until the screen's list view with the given id has its adapter. */
    public static ListView waitForList(Activity screen, int id) {
        waitUntil("the list", () -> screen.findViewById(id) != null
                && ((ListView) screen.findViewById(id)).getAdapter() != null);
        return screen.findViewById(id);
    }

    /** The dialog the app showed last (every dialog it shows is an AlertDialog), or null. */
    public static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs the main looper and returns the dialog the app showed last; fails when it showed none. */
    public static AlertDialog expectDialog() {
        idleMainLooper();
        AlertDialog dialog = latestDialog();
        assertNotNull("a dialog", dialog);
        return dialog;
    }

    /** The message of the dialog, or null. */
    public static String message(AlertDialog dialog) {
        CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    /** Waits until the latest dialog shows the message. */
    public static AlertDialog waitForDialog(String message) {
        waitUntil("a dialog saying " + message, () -> latestDialog() != null && latestDialog().isShowing()
                && message.equals(message(latestDialog())));
        return latestDialog();
    }

    /** Taps the text and returns the message of the dialog that tap opened, closing it. */
    public static String tapForMessage(View root, String text) {
        AlertDialog before = latestDialog();
        assertTrue(clickText(root, text));
        AlertDialog shown = expectDialog();
        assertNotSame("a new dialog after " + text, before, shown);
        shown.dismiss();
        return message(shown);
    }

    /** Picks the item with the given text (in any case) in the list dialog shown last. */
    public static void pick(String item) {
        ListView list = (ListView) findView(expectDialog().getWindow().getDecorView(), view -> view instanceof ListView);
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equalsIgnoreCase(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + item + " in the list");
    }

    /** Sets the open date picker to the given day plus days, and confirms it. */
    public static void setDate(Calendar day, int plusDays) {
        idleMainLooper();
        Calendar date = (Calendar) day.clone();
        date.add(Calendar.DAY_OF_MONTH, plusDays);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }

    /** Logs in, taps the dashboard tile of the invoices and waits until the list shows the downloaded documents. */
    public static InvoiceListActivity openInvoiceList() {
        DashboardActivity dashboard = loginToDashboard();
        tapTile(dashboard, "Faktury i płatności");
        InvoiceListActivity list = follow(dashboard, InvoiceListActivity.class);
        waitUntil("the invoice list", () -> documentRows(list).size() > 0);
        return list;
    }

    /**
     * Document numbers of the rows the list view was told about (row 0 is the header). The list's
     * download fills the adapter's list in the background and notifies the view afterwards.
     */
    public static List<String> documentRows(InvoiceListActivity screen) {
        ListView view = screen.listView;
        List<String> out = new ArrayList<>();
        for (int i = 1; i < view.getCount(); i++) {
            Document d = (Document) view.getAdapter().getItem(i);
            out.add(d.isInvoice() ? d.getInvoice().getInvoiceId() : d.getInterest().getInterestNote());
        }
        return out;
    }

    /** Taps the list row of the document and opens the details screen it starts. */
    public static <T extends Activity> T tapDocumentRow(InvoiceListActivity list, String number, Class<T> details) {
        int position = documentRows(list).indexOf(number) + 1;
        assertTrue(number, position > 0);
        list.listView.performItemClick(null, position, position);
        return follow(list, details);
    }
}
