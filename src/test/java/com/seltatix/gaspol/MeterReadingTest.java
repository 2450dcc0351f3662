/*
 * Drives the gas meter reading screen for seeded accounts. Each test opens the screen from the
 * dashboard tile, types a reading, taps send and answers the dialogs. It then asks the network
 * layer for the account's last reading to see what reached the server. A reading above the stored
 * one is posted at once, a lower one is sent only after the warning's positive button, an empty
 * field is refused, and a picker choice changes which account gets the reading.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.GasmeterReadingActivity;

import org.junit.Test;

/** J16: the gas meter reading of the GZ account, from dashboard tile 4. */
public class MeterReadingTest extends AppTestBase {

    /** Seed: the last reading of 100126. */
    private static final int LAST = 8421;

    @Test
    public void readingIsPostedAndTheNextVisitWarnsBelowIt() {
        DashboardActivity dashboard = loginToDashboard();
        GasmeterReadingActivity screen = openReading(dashboard);
        // The screen starts on account 100126, the account LAST is seeded for, so the no-argument
        // lastReadingOnServer() checks below read the same account.
        assertTrue(text(screen.findViewById(R.id.accountPickerButton), R.id.detailsTextView).startsWith("100126"));

        // Higher than the last reading: posted without asking.
        type(screen, R.id.gasmeter_picker, String.valueOf(LAST + 500));
        screen.findViewById(R.id.sendButtonTextView).performClick();
        // The success dialog's positive button closes the screen, which is why the next step waits
        // for isFinishing rather than for another dialog.
        waitForDialog(screen.getString(R.string.gasmeterReadingSuccessMsg)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the screen to close", screen::isFinishing);
        // 8421 + 500 = 8921 is now the stored reading, and the second visit is measured against
        // it.
        assertEquals(LAST + 500, lastReadingOnServer());

        // The next visit knows the new reading: one below it brings the warning, and "Popraw" sends nothing.
        GasmeterReadingActivity again = openReading(dashboard);
        // 8920 is one below the freshly posted 8921 but above the seed, so the warning can only
        // come if the screen fetched the new reading.
        type(again, R.id.gasmeter_picker, String.valueOf(LAST + 499));
        again.findViewById(R.id.sendButtonTextView).performClick();
        waitForDialog(again.getString(R.string.gasmeterSmallerWarn)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets any send the negative button might have started finish first, so an unchanged 8921
        // really means nothing was sent.
        awaitBackgroundTasks();
        assertEquals(LAST + 500, lastReadingOnServer());
    }

    @Test
    public void lowerReadingIsSentOnlyAfterTheWarningIsConfirmed() {
        GasmeterReadingActivity screen = openReading(loginToDashboard());
        type(screen, R.id.gasmeter_picker, String.valueOf(LAST - 1));
        screen.findViewById(R.id.sendButtonTextView).performClick();
        // The positive button of the warning confirms the lower value, and only then is the
        // success dialog shown.
        waitForDialog(screen.getString(R.string.gasmeterSmallerWarn)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog(screen.getString(R.string.gasmeterReadingSuccessMsg));
        assertEquals(LAST - 1, lastReadingOnServer());
    }

    @Test
    public void emptyReadingAsksForTheReadingAndSendsNothing() {
        GasmeterReadingActivity screen = openReading(loginToDashboard());
        type(screen, R.id.gasmeter_picker, "");
        screen.findViewById(R.id.sendButtonTextView).performClick();
        // Matched as a literal text, not a string resource.
        waitForDialog("Podaj stan licznika.");
        awaitBackgroundTasks();
        assertEquals(LAST, lastReadingOnServer());
    }

    /** Seed customer 100300: its first GZ account (100301) takes no readings and is left out of the picker. */
    @Test
    public void pickerTakesTheTappedAccountAfterOneLeftOut() {
        // This customer's picker leaves out 100301, so the tapped entry must map to 100302 and not
        // to the list position of the first account.
        GasmeterReadingActivity screen = openReading(loginToDashboard("100300", "Haslo300"));
        screen.findViewById(R.id.accountPickerButton).performClick();
        pick("100302 Dom - gaz");
        // Waits for the picker choice to load the new account before its label is read.
        awaitBackgroundTasks();
        assertTrue(text(screen.findViewById(R.id.accountPickerButton), R.id.detailsTextView).startsWith("100302"));

        type(screen, R.id.gasmeter_picker, "3200");
        screen.findViewById(R.id.sendButtonTextView).performClick();
        waitForDialog(screen.getString(R.string.gasmeterReadingSuccessMsg));
        assertEquals(3200, lastReadingOnServer("100302"));
    }

    private static GasmeterReadingActivity openReading(DashboardActivity dashboard) {
        tapTile(dashboard, "Odczyt gazomierza");
        GasmeterReadingActivity screen = follow(dashboard, GasmeterReadingActivity.class);
        awaitBackgroundTasks();
        return screen;
    }

    /**
     * Defaults to 100126, the account the first three tests write to.
     */
    private static int lastReadingOnServer() {
        return lastReadingOnServer("100126");
    }

    private static int lastReadingOnServer(String account) {
        try {
            return com.seltatix.gaspol.network.NetworkControl.getInstance().getGasmeterReading(account);
        } catch (Exception e) {
            // Any checked failure of the network call becomes an AssertionError, so the test fails
            // instead of declaring throws.
            throw new AssertionError(e);
        }
    }
}
