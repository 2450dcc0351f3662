/*
 * Drives the launcher's login form through a successful login, its own field checks, a server
 * refusal, the remember check boxes, login by e-mail, the push token, password reset and the help
 * e-mail. Results are read from the snackbar, dialogs, toasts, the next started activity, and the
 * preferences and cache filled by the request. Several tests open a second launcher to see what
 * the first login left saved for it.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.EditText;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.LoginScreenActivity;
import com.seltatix.gaspol.network.CacheAdapter;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherShowsTheLoginForm() {
        LoginScreenActivity screen = open(LoginScreenActivity.class, null);
        assertShown(screen.findViewById(R.id.loginEditText));
        assertShown(screen.findViewById(R.id.passwordEditText));
        // Remember login starts ticked, while remember password is only checked for being shown.
        assertTrue(((CheckBox) screen.findViewById(R.id.rememberLogin)).isChecked());
        assertShown(screen.findViewById(R.id.rememberPassword));
        assertShown(screen.findViewById(R.id.loginButton));
        assertShown(screen.findViewById(R.id.resetPasswordButton));
        assertShown(screen.findViewById(R.id.helpButton));
    }

    @Test
    public void loginDownloadsTheAccountAndOpensTheDashboard() throws Exception {
        DashboardActivity dashboard = loginToDashboard();
        PrefsAdapter prefs = PrefsAdapter.getInstance();
        assertEquals(LOGIN, prefs.getLogin());
        // A non-empty token shows that the login request succeeded and was stored.
        assertTrue(prefs.getToken().length() > 0);
        CacheAdapter cache = CacheAdapter.getInstance();
        assertEquals(LOGIN, cache.getAccountInfo().getCustAccount());
        // The dictionary and product data are downloaded as part of login, before the dashboard is
        // used.
        assertTrue(cache.getDictionary() != null && cache.getProduct() != null);
        assertTrue(dashboard.getWindow().getDecorView().isShown());
    }

    // J1: the form's own checks and the server's refusal

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginScreenActivity screen = typeLogin("", "");
        // With both fields empty the message is a combined one; with the login filled in, only the
        // password message shows.
        assertEquals(screen.getString(R.string.noLoginPasswordErrorMsg), snackbar(screen));
        type(screen, R.id.loginEditText, LOGIN);
        screen.findViewById(R.id.loginButton).performClick();
        assertEquals(screen.getString(R.string.noPasswordErrorMsg), snackbar(screen));
        // Runs any queued main-thread work so that a request, had one started, would have had the
        // chance to open another screen.
        idleMainLooper();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The token stays empty because no login succeeded.
        assertEquals("", PrefsAdapter.getInstance().getToken());
    }

    @Test
    public void wrongPasswordShowsTheAuthErrorAndStaysOnTheForm() {
        LoginScreenActivity screen = typeLogin(LOGIN, "zleHaslo");
        // The code shows loginAuthenticateErrorMsg and at once its short form over it: the short
        // one is what stays on screen.
        waitUntil("the auth error", () -> screen.findViewById(R.id.custom_snackbar).isShown()
                && "Błędne dane logowania.".equals(snackbar(screen)));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A refused login leaves the remember state unset.
        assertFalse(((GaspolApp) screen.getApplication()).isCurrentRemember());
    }

    @Test
    public void loginWithoutPlayServicesStillOpensTheDashboard() {
        // Without the Play Services package the launcher warns first, and the login must still go
        // ahead once the warning is confirmed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        LoginScreenActivity screen = open(LoginScreenActivity.class, null);
        AlertDialog warning = latestDialog();
        assertEquals(screen.getString(R.string.oldGooglePlayServicesWarn), message(warning));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        submitLogin(screen, LOGIN, PASSWORD);
        assertEquals(DashboardActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    // J1: remember check boxes, remembered session, login by e-mail

    @Test
    public void rememberedLoginAndPasswordFillTheNextLauncherWhichForwardsToTheDashboard() {
        LoginScreenActivity screen = open(LoginScreenActivity.class, null);
        // Remember password starts unticked, so this click ticks it.
        screen.findViewById(R.id.rememberPassword).performClick();
        submitLogin(screen, LOGIN, PASSWORD);
        assertEquals(DashboardActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        PrefsAdapter prefs = PrefsAdapter.getInstance();
        assertTrue(prefs.getRememberLogin() && prefs.getRememberPassword());

        LoginScreenActivity next = open(LoginScreenActivity.class, null);
        // With both remembered, the next launcher goes straight on to the dashboard, and its
        // fields still hold the saved values.
        assertEquals(DashboardActivity.class.getName(), nextStarted(next).getComponent().getClassName());
        assertEquals(LOGIN, text(next, R.id.loginEditText));
        assertEquals(PASSWORD, text(next, R.id.passwordEditText));
        assertTrue(((CheckBox) next.findViewById(R.id.rememberPassword)).isChecked());
    }

    @Test
    public void loginNotRememberedLeavesTheNextLauncherEmpty() {
        LoginScreenActivity screen = open(LoginScreenActivity.class, null);
        // Unticking remember login also disables remember password.
        screen.findViewById(R.id.rememberLogin).performClick();
        assertFalse(screen.findViewById(R.id.rememberPassword).isEnabled());
        submitLogin(screen, LOGIN, PASSWORD);
        // Consumes the started dashboard intent; only the saved preference matters here.
        nextStarted(screen);
        assertFalse(PrefsAdapter.getInstance().getRememberLogin());

        LoginScreenActivity next = open(LoginScreenActivity.class, null);
        // With nothing saved, the next launcher shows empty fields and an unticked box.
        assertEquals("", text(next, R.id.loginEditText));
        assertEquals("", text(next, R.id.passwordEditText));
        assertFalse(((CheckBox) next.findViewById(R.id.rememberLogin)).isChecked());
    }

    @Test
    public void loginByEmailKeepsTheCustomerNumber() {
        Intent next = nextStarted(typeLogin("jan.kowalski@portal.example", PASSWORD));
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The stored login is the customer number, not the e-mail that was typed.
        assertEquals(LOGIN, PrefsAdapter.getInstance().getLogin());
    }

    // J25: the push token sent at login

    @Test
    public void loginRegistersThePushTokenWithTheBackend() {
        nextStarted(typeLogin(LOGIN, PASSWORD));
        // The server must hold, for this customer, the same token the Firebase instance reports.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.pushToken(LOGIN));
    }

    // J2: reset password

    @Test
    public void resetPasswordShowsTheServersMessage() {
        AlertDialog answer = resetPassword(LOGIN);
        assertEquals(answer.getContext().getString(R.string.resetAccountPasswordSuccessTitle),
                shadowOf(answer).getTitle().toString());
        // The success text comes from the server, and only its opening is checked.
        assertTrue(message(answer).startsWith("Link do ustawienia nowego hasła"));
    }

    @Test
    public void resetPasswordOfAnUnknownCustomerShowsTheError() {
        AlertDialog answer = resetPassword("999999");
        assertEquals(answer.getContext().getString(R.string.defaultPasswordResetErrorMsg),
                message(answer));

        // An empty number is refused with a toast and no dialog answer.
        resetPasswordDialog(open(LoginScreenActivity.class, null), "");
        assertEquals(answer.getContext().getString(R.string.noLoginErrorMsg), ShadowToast.getTextOfLatestToast());
    }

    // J3: help e-mail

    @Test
    public void helpButtonWritesToSupportWithTheVersions() {
        LoginScreenActivity screen = open(LoginScreenActivity.class, null);
        screen.findViewById(R.id.helpButton).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{screen.getString(R.string.contactEmailAddress)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("wersja aplikacji: " + screen.getString(R.string.appVersionNumber)));
        assertTrue(body, body.contains("wersja systemu: " + Build.VERSION.RELEASE));

        // With activity checking on, Robolectric refuses an intent that no installed activity
        // handles, so the second tap takes the no-e-mail-client path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.helpButton).performClick();
        assertEquals(screen.getString(R.string.noEmailClientErrorMsg), ShadowToast.getTextOfLatestToast());
    }

    private static String snackbar(LoginScreenActivity screen) {
        return text(screen, R.id.snackbar_text);
    }

    /** Types the customer number into the reset dialog of the launcher and confirms it. */
    private static AlertDialog resetPasswordDialog(LoginScreenActivity screen, String number) {
        screen.findViewById(R.id.resetPasswordButton).performClick();
        AlertDialog input = latestDialog();
        assertEquals(screen.getString(R.string.resetPasswordInputDialogTitle), shadowOf(input).getTitle().toString());
        ((EditText) shadowOf(input).getView()).setText(number);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued confirm handling so the request is already under way when the caller
        // starts waiting.
        idleMainLooper();
        return input;
    }

    /** The dialog that answers the reset request, once the request has finished. */
    private static AlertDialog resetPassword(String number) {
        AlertDialog input = resetPasswordDialog(open(LoginScreenActivity.class, null), number);
        // A one-element array lets the lambda hand back the dialog it found.
        final AlertDialog[] answer = new AlertDialog[1];
        waitUntil("the reset answer", () -> {
            answer[0] = latestDialog();
            // Skips the input dialog and the progress dialog shown during the request, so the
            // answer is the first other dialog that is showing.
            return answer[0] != input && !(answer[0] instanceof android.app.ProgressDialog) && answer[0].isShowing();
        });
        return answer[0];
    }
}
