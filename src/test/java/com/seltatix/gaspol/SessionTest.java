/*
 * Tests the settings screen, logging out with the Back key, and logging out by the timer. Each
 * change on the settings screen is checked straight in PrefsAdapter, a singleton that the screens
 * and these tests share, and again after the screen is reopened. The Back key opens a dialog
 * asking whether to log out: confirming it finishes the dashboard and clears the remember date, so
 * the launcher shows the login form; declining it keeps the session. The last test sets a timeout
 * of zero and touches the screen, so the timer sends the user back to the login screen.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.LoginScreenActivity;
import com.seltatix.gaspol.activities.SettingScreenActivity;

import org.junit.Test;

/** J22 settings, J23 log out and auto-logout. */
public class SessionTest extends AppTestBase {

    @Test
    public void settingsAreSavedAndShownAgainWhenReopened() {
        DashboardActivity dashboard = loginToDashboard();
        SettingScreenActivity settings = openSettings(dashboard);
        // Right after login, remember login is on, remember password is off and the timeout is 60
        // minutes.
        assertTrue(checkBox(settings, R.id.rememberLogin).isChecked());
        assertFalse(checkBox(settings, R.id.rememberPassword).isChecked());
        assertEquals("60", text(settings, R.id.timeoutTextView));

        // Each click toggles the box, so these turn password memory on and both kinds of
        // notification off.
        settings.findViewById(R.id.rememberPassword).performClick();
        settings.findViewById(R.id.invoiceNotifications).performClick();
        settings.findViewById(R.id.deliveryNotifications).performClick();
        SeekBar seekBar = settings.findViewById(R.id.rememberTimeoutSeekBar);
        drag(seekBar, 0.25f);
        // Progress counts from zero, so the minutes are progress plus one; a progress of 14 means
        // 15 minutes.
        int minutes = seekBar.getProgress() + 1;
        // The drag must move the value off both the lowest value and the default, or the later
        // checks would prove nothing.
        assertTrue(minutes > 1 && minutes != 60);

        // The values are read without leaving the screen, so each change is saved as soon as it is
        // made.
        PrefsAdapter prefs = PrefsAdapter.getInstance();
        assertTrue(prefs.getRememberLogin() && prefs.getRememberPassword());
        assertFalse(prefs.getInvoiceNotificationEnabled() || prefs.getDeliveryNotificationEnabled());
        assertEquals(minutes, prefs.getRememberTimeout());

        SettingScreenActivity again = openSettings(dashboard);
        assertTrue(checkBox(again, R.id.rememberPassword).isChecked());
        assertFalse(checkBox(again, R.id.invoiceNotifications).isChecked());
        assertFalse(checkBox(again, R.id.deliveryNotifications).isChecked());
        assertEquals(String.valueOf(minutes), text(again, R.id.timeoutTextView));
        // The bar is set back to minutes minus one, matching the saved value.
        assertEquals(minutes - 1, ((SeekBar) again.findViewById(R.id.rememberTimeoutSeekBar)).getProgress());

        // Remember login off takes remember password with it.
        again.findViewById(R.id.rememberLogin).performClick();
        // Turning remember login off disables the password box and turns both settings off in the
        // stored values.
        assertFalse(checkBox(again, R.id.rememberPassword).isEnabled());
        assertFalse(prefs.getRememberLogin() || prefs.getRememberPassword());
    }

    @Test
    public void backOnTheDashboardConfirmedLogsOut() {
        DashboardActivity dashboard = loginToDashboard();
        // Only the key-down event is sent; the confirmation dialog opens on it.
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = latestDialog();
        assertEquals("Czy chcesz si\u0119 wylogowa\u0107?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertTrue(dashboard.isFinishing());
        // Logging out sets the remember date to time 0.
        assertEquals(0L, PrefsAdapter.getInstance().getRememberDate().getTime());

        // The launcher no longer forwards to the dashboard: the login form is shown.
        LoginScreenActivity login = open(LoginScreenActivity.class, null);
        // The login screen starts no other screen, so it does not forward to the dashboard.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertShown(login.findViewById(R.id.loginButton));
    }

    @Test
    public void backOnTheDashboardDeclinedStaysLoggedIn() {
        DashboardActivity dashboard = loginToDashboard();
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full press, down and then up, still leaves the dialog showing and the dashboard open.
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleMainLooper();
        AlertDialog confirm = latestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(dashboard.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertFalse(dashboard.isFinishing());
        // Declining keeps a remember date later than time 0, so the session is kept.
        assertTrue(PrefsAdapter.getInstance().getRememberDate().getTime() > 0);
    }

    @Test
    public void afterTheTimeoutATouchRestartsTheCountdownWhichLogsOut() {
        DashboardActivity dashboard = loginToDashboard();
        // The countdown started at login runs for the timeout of then (60 minutes); a touch
        // restarts it with the timeout set now, which has already run out.
        PrefsAdapter.getInstance().setRememberTimeout(0);
        long now = SystemClock.uptimeMillis();
        // A tap near the top-left corner is enough as the touch; where it lands does not matter
        // here.
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));

        Intent back = nextStarted(dashboard);
        assertEquals(LoginScreenActivity.class.getName(), back.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LoginScreenActivity login = open(LoginScreenActivity.class, back);
        assertNull(shadowOf(login).getNextStartedActivity());
        // The logout flag is clear again once the login screen has opened.
        assertFalse(AutoLogoutTask.isLogout());
    }

    private static SettingScreenActivity openSettings(DashboardActivity dashboard) {
        tapTile(dashboard, "Ustawienia");
        return follow(dashboard, SettingScreenActivity.class);
    }

    private static CheckBox checkBox(SettingScreenActivity screen, int id) {
        return (CheckBox) screen.findViewById(id);
    }

    /** Drags the seek bar's thumb from its left end to the given fraction of its width. */
    private static void drag(SeekBar seekBar, float fraction) {
        // The touch runs along the middle of the bar's height.
        float y = seekBar.getHeight() / 2f;
        float from = seekBar.getPaddingLeft();
        // The target is the left padding plus the fraction of the width inside both paddings: with
        // a width of 400, paddings of 20 each and a fraction of 0.25, that is 20 + 0.25 × 360 =
        // 110.
        float to = from + fraction * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // Down, move and up follow each other at 50 ms steps, as one drag the bar's own touch
        // handling follows.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
    }
}
