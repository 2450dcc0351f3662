package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.LoginScreenActivity;
import com.seltatix.gaspol.network.P24Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import playservices.PlayServicesOnDevice;

/**
 * Starts the backend stand-in once, points the app at it and drives screens as a user would:
 * the app's own activities, started from the launcher through the intents they send.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String LOGIN = "K000123";
    public static final String PASSWORD = "Haslo123";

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
            shadowOf(Looper.getMainLooper()).idle();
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

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return openController(type, intent).get();
    }

    /** Opens the screen as the system does, for tests that pause and resume it themselves. */
    public static <T extends Activity> ActivityController<T> openController(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Types the customer number and password on the launcher and taps the login button. */
    public static LoginScreenActivity typeLogin(String login, String password) {
        LoginScreenActivity screen = open(LoginScreenActivity.class, null);
        ((EditText) screen.findViewById(R.id.loginEditText)).setText(login);
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText(password);
        screen.findViewById(R.id.loginButton).performClick();
        return screen;
    }

    /** Logs in from the launcher and opens the dashboard it starts. */
    public static DashboardActivity loginToDashboard() {
        Intent next = nextStarted(typeLogin(LOGIN, PASSWORD));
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
}
