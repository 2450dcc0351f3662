/*
 * Drives the change data screen, opened from the dashboard tile "Zmiana danych", against the
 * backend server, which AppTestBase resets before each test, so every test starts from the seed
 * customer. The first two tests save contact data, the correspondence address, an account name and
 * the password, then log in again and read the values back. The third test expects each form check
 * to answer bad input with its own message. Each save goes through save, which taps a button and
 * confirms the dialog that must show the expected text.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltatix.gaspol.activities.ChangeDataActivity;
import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.LoginScreenActivity;

import org.junit.Test;

/** J17: contact data, correspondence address, password and account names, from dashboard tile 6. */
public class AccountDataTest extends AppTestBase {

    @Test
    public void changesAreKeptByTheServerAndShownAfterTheNextLogin() {
        ChangeDataActivity screen = openChangeData(loginToDashboard());

        screen.findViewById(R.id.contactDataClickable).performClick();
        type(screen, R.id.cellEditText, "609876543");
        type(screen, R.id.emailEditText, "jan.nowy@portal.example");
        save(screen, R.id.sendContactTextView, R.string.changeAccountDataSuccessMsg);

        screen.findViewById(R.id.corespondenceAddressClickable).performClick();
        // The seed address starts with Polska chosen and no state, shown as "Wybierz", and the
        // country is picked again before the state.
        assertEquals("Polska", picked(screen, R.id.countryPickerButton));
        screen.findViewById(R.id.countryPickerButton).performClick();
        pick("Polska");
        assertEquals("Wybierz", picked(screen, R.id.statePickerButton));
        screen.findViewById(R.id.statePickerButton).performClick();
        // pick ignores case, so "MAŁOPOLSKIE" matches the list item even though the reloaded
        // picker shows "małopolskie".
        pick("MAŁOPOLSKIE");
        screen.findViewById(R.id.countyPickerButton).performClick();
        pick("KRAKÓW");
        type(screen, R.id.addressStreetEditText, "ul. Floriańska 5");
        type(screen, R.id.postalCodeEditText, "31-019");
        type(screen, R.id.cityEditText, "Kraków");
        type(screen, R.id.postOfficeEditText, "Kraków");
        save(screen, R.id.changeCorespondenceTextView, R.string.changeAccountDataSuccessMsg);

        // Account names are edited in the first row of lpgAccountsLinearLayout, which has its own
        // save button and success message.
        View row = ((ViewGroup) screen.findViewById(R.id.lpgAccountsLinearLayout)).getChildAt(0);
        row.findViewById(R.id.changeDataTextView).performClick();
        ((TextView) row.findViewById(R.id.accountNameEditText)).setText("Dom letni");
        // The message is resolved here because row is a View, and the Activity overload of save is
        // the one that calls getString.
        save(row, R.id.changeDataAcceptTextView, screen.getString(R.string.friendlyNameSuccessMsg));

        screen.findViewById(R.id.passwordClickable).performClick();
        type(screen, R.id.oldPasswordEditText, PASSWORD);
        type(screen, R.id.newPasswordEditText, "NoweHaslo1");
        type(screen, R.id.newPasswordConfirmEditText, "NoweHaslo1");
        save(screen, R.id.sendPasswordTextView, R.string.changeAccountDataSuccessMsg);

        // The old password no longer opens the account; the new one does, and the server kept every change.
        LoginScreenActivity refused = typeLogin(LOGIN, PASSWORD);
        // The refusal shows in a snackbar rather than a dialog, so it is read from snackbar_text
        // and compared with the short authentication error.
        waitUntil("the login to be refused", () -> refused.getString(R.string.loginAuthenticateErrorMsgShort)
                .equals(text(refused, R.id.snackbar_text)));
        DashboardActivity dashboard = loginToDashboard(LOGIN, "NoweHaslo1");
        ChangeDataActivity reloaded = openChangeData(dashboard);
        assertEquals("609876543", text(reloaded, R.id.cellEditText));
        assertEquals("jan.nowy@portal.example", text(reloaded, R.id.emailEditText));
        assertEquals("ul. Floriańska 5", text(reloaded, R.id.addressStreetEditText));
        // The state is compared in lower case because the picker shows it that way, although it
        // was picked as "MAŁOPOLSKIE".
        assertEquals("małopolskie", picked(reloaded, R.id.statePickerButton));
        assertEquals("Kraków", picked(reloaded, R.id.countyPickerButton));
        View reloadedRow = ((ViewGroup) reloaded.findViewById(R.id.lpgAccountsLinearLayout)).getChildAt(0);
        // The new name is read from the row's accountNameTextView, not from the edit field it was
        // typed into.
        assertEquals("Dom letni", text(reloadedRow, R.id.accountNameTextView));
    }

    @Test
    public void aForeignCorrespondenceAddressKeepsItsCountry() {
        ChangeDataActivity screen = openChangeData(loginToDashboard());
        screen.findViewById(R.id.corespondenceAddressClickable).performClick();
        screen.findViewById(R.id.countryPickerButton).performClick();
        // For Niemcy the state and county lists offer "DE", so the same code is picked for both.
        pick("Niemcy");
        screen.findViewById(R.id.statePickerButton).performClick();
        pick("DE");
        screen.findViewById(R.id.countyPickerButton).performClick();
        pick("DE");
        type(screen, R.id.addressStreetEditText, "Unter den Linden 5");
        // The postal code keeps the NN-NNN form, because the form refuses 05540, which lacks the
        // dash.
        type(screen, R.id.postalCodeEditText, "10-117");
        type(screen, R.id.cityEditText, "Berlin");
        type(screen, R.id.postOfficeEditText, "Berlin");
        save(screen, R.id.changeCorespondenceTextView, R.string.changeAccountDataSuccessMsg);

        // A fresh login loads the saved data from the server, so all three pickers must come back
        // showing "DE".
        ChangeDataActivity reloaded = openChangeData(loginToDashboard());
        assertEquals("Unter den Linden 5", text(reloaded, R.id.addressStreetEditText));
        assertEquals("DE", picked(reloaded, R.id.countryPickerButton));
        assertEquals("DE", picked(reloaded, R.id.statePickerButton));
        assertEquals("DE", picked(reloaded, R.id.countyPickerButton));
    }

    @Test
    public void formChecksStopBadInputBeforeSending() {
        ChangeDataActivity screen = openChangeData(loginToDashboard());

        // ZleHaslo1 is not the seed PASSWORD, so the change must be refused with
        // passwordChangeInvalid.
        type(screen, R.id.oldPasswordEditText, "ZleHaslo1");
        type(screen, R.id.newPasswordEditText, "NoweHaslo1");
        type(screen, R.id.newPasswordConfirmEditText, "NoweHaslo1");
        save(screen, R.id.sendPasswordTextView, R.string.passwordChangeInvalid);

        // An address that ends at "@" has no domain and must give invalidEmailAddress.
        type(screen, R.id.emailEditText, "jan.kowalski@");
        save(screen, R.id.sendContactTextView, R.string.invalidEmailAddress);

        // A new state clears the county, which must be picked again.
        screen.findViewById(R.id.statePickerButton).performClick();
        pick("WIELKOPOLSKIE");
        assertEquals("Wybierz", picked(screen, R.id.countyPickerButton));
        // The missing county is reported with the string resource named for the recommendation
        // form.
        save(screen, R.id.changeCorespondenceTextView, R.string.checkNewRecommendationDataNoCountyMsg);

        // The county is picked below so the county message cannot be the one shown, which leaves
        // the dashless postal code to give invalidZipCode.
        type(screen, R.id.postalCodeEditText, "05540");
        screen.findViewById(R.id.countyPickerButton).performClick();
        pick("POZNAŃ");
        save(screen, R.id.changeCorespondenceTextView, R.string.invalidZipCode);
    }

    /**
     * Fails when the tile starts a screen other than ChangeDataActivity.
     */
    private static ChangeDataActivity openChangeData(DashboardActivity dashboard) {
        tapTile(dashboard, "Zmiana danych");
        return follow(dashboard, ChangeDataActivity.class);
    }

    /**
     * Resolves the message string and searches from the content view, so a section button anywhere
     * on the screen is found.
     */
    private static void save(Activity screen, int button, int message) {
        save(screen.findViewById(android.R.id.content), button, screen.getString(message));
    }

    /**
     * waitForDialog keeps running the main looper until the latest dialog shows exactly this
     * message, failing after 20 seconds. Tapping the positive button closes that dialog, so the
     * next step starts from the screen again.
     */
    private static void save(View root, int button, String message) {
        root.findViewById(button).performClick();
        waitForDialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
