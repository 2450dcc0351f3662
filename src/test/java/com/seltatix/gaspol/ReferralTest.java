/*
 * Tests recommending a neighbour from the dashboard tile "Poleć sąsiadowi". openNeigh opens the
 * screen and waits for its data; recommend fills the form, sends it, confirms the success dialog
 * and returns the NeighActivity that follows. send taps the send button and dismisses the dialog
 * showing the given message, which is how the form checks are tested. The counter and the list are
 * loaded again on each new screen, so they grow from 2 to 3 to 4 within a single test.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seltatix.gaspol.JSONEntities.CustRecommendation;
import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.NeighActivity;

import org.junit.Test;

/** J18: recommending a neighbour and the list of past recommendations, from dashboard tile 7. */
public class ReferralTest extends AppTestBase {

    @Test
    public void recommendationIsPostedAndListed() throws Exception {
        NeighActivity screen = openNeigh(loginToDashboard());
        // The loaded screen starts with two recommendations, and the first listed name comes from
        // the server.
        assertTrue(text(screen, R.id.topTextView).contains("gaz gratis"));
        assertEquals("2", text(screen, R.id.recomCounterTextView));
        assertEquals("Anna Nowak", names(screen)[0]);

        // After a successful send a new screen opens, so later checks must use the returned
        // screen.
        NeighActivity restarted = recommend(screen, "Ewa Zielińska", "601112233");
        // The new screen starts with an empty form.
        assertEquals("", text(restarted, R.id.nameEditText));
        assertEquals("3", text(restarted, R.id.recomCounterTextView));
        // The new name is third on the list, after the two earlier ones.
        assertEquals("Ewa Zielińska", names(restarted)[2]);

        NeighActivity again = recommend(restarted, "Bożena Kwiatkowska", "503221144");
        assertEquals("4", text(again, R.id.recomCounterTextView));
        assertEquals("Bożena Kwiatkowska", names(again)[3]);
    }

    private static NeighActivity recommend(NeighActivity screen, String name, String cell) {
        fillForm(screen, name, cell);
        screen.findViewById(R.id.firstButtonTextView).performClick();
        // The success dialog must appear; confirming it opens the new screen that follow finds.
        waitForDialog(screen.getString(R.string.neighbourRecommFragmentSuccessMsg))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return follow(screen, NeighActivity.class);
    }

    @Test
    public void formChecksStopIncompleteRecommendations() {
        NeighActivity screen = openNeigh(loginToDashboard());
        fillForm(screen, "Ewa Zielińska", "601112233");
        ((CheckBox) screen.findViewById(R.id.neighbourAgreement)).setChecked(false);
        send(screen, R.string.checkNewRecommendationDataNoAgreementMsg);

        ((CheckBox) screen.findViewById(R.id.neighbourAgreement)).setChecked(true);
        // A five-digit number is rejected as a wrong phone number.
        type(screen, R.id.cellNumberEditText, "60111");
        send(screen, R.string.isPhoneWrongMessage);

        // Another state clears the county.
        screen.findViewById(R.id.provincePickerButton).performClick();
        pick("wielkopolskie");
        send(screen, R.string.checkNewRecommendationDataNoCountyMsg);
    }

    @Test
    public void aFailedDownloadOfTheRecommendationsIsReported() {
        DashboardActivity dashboard = loginToDashboard();
        // The server address is broken before the tile is tapped, so loading the screen's data
        // fails.
        ApkConfig.SERVER_ADDRESS = "127.0.0.1:1";
        tapTile(dashboard, "Poleć sąsiadowi");
        follow(dashboard, NeighActivity.class);
        // The screen-load error dialog must appear and is dismissed.
        waitForDialog(resourceString(R.string.screenInitErrorMsg)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static NeighActivity openNeigh(DashboardActivity dashboard) {
        tapTile(dashboard, "Poleć sąsiadowi");
        NeighActivity screen = follow(dashboard, NeighActivity.class);
        // The counter view exists only after the screen has loaded its data, so waiting for it
        // waits for that loading.
        waitUntil("the recommendations", () -> screen.findViewById(R.id.recomCounterTextView) != null);
        return screen;
    }

    private static void fillForm(NeighActivity screen, String name, String cell) {
        type(screen, R.id.nameEditText, name);
        type(screen, R.id.cellNumberEditText, cell);
        screen.findViewById(R.id.provincePickerButton).performClick();
        pick("mazowieckie");
        screen.findViewById(R.id.countyPickerButton).performClick();
        pick("piaseczyński");
        screen.findViewById(R.id.investmentTypePickerButton).performClick();
        // The investment type is picked by its resource string, so it matches the screen's
        // language.
        pick(screen.getString(R.string.investmentType1));
        ((CheckBox) screen.findViewById(R.id.neighbourAgreement)).setChecked(true);
    }

    private static void send(NeighActivity screen, int message) {
        screen.findViewById(R.id.firstButtonTextView).performClick();
        waitForDialog(screen.getString(message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String[] names(NeighActivity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.neighboursListView)).getAdapter();
        // Adapter position 0 is not read as a recommendation; an adapter with 3 items gives a
        // 2-item array from positions 1 and 2, and one with a single item gives an empty array.
        String[] names = new String[adapter.getCount() - 1];
        for (int i = 1; i < adapter.getCount(); i++) {
            names[i - 1] = ((CustRecommendation) adapter.getItem(i)).getRecommendedCustName();
        }
        return names;
    }
}
