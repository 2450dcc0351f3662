/*
 * Drives the contact form and the contract request form through their screens and checks what
 * reaches the server by reading the messages it stored. Each test logs in and opens a form from a
 * dashboard tile or the side menu. It picks a subject, fills the content and ticks both agreement
 * boxes, then taps send and confirms the dialog, whose text must match the expected string
 * resource. The last test walks the form checks in the order they fire and ends by asserting that
 * nothing was stored.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.seltatix.gaspol.activities.ContactActivity;
import com.seltatix.gaspol.activities.ContractActivity;
import com.seltatix.gaspol.activities.DashboardActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

/** J19 contact form (dashboard tile 8) and J20 contract request form (side menu), both posted to MailInfo. */
public class FormsTest extends AppTestBase {

    @Test
    public void contactMessageReachesTheServer() throws Exception {
        DashboardActivity dashboard = loginToDashboard();
        tapTile(dashboard, "Kontakt");
        ContactActivity screen = follow(dashboard, ContactActivity.class);
        // The test never types the name, so this checks that the form opens already filled from
        // the logged-in account.
        assertEquals("Jan Kowalski", text(screen, R.id.nameEditText));

        screen.findViewById(R.id.subjectPickerButton).performClick();
        pick("Reklamacja");
        fill(screen, "Proszę o korektę faktury.");
        send(screen, R.string.contactSendSuccessMsg);
        // The form counts as closed once isFinishing turns true after the success dialog is
        // confirmed.
        waitUntil("the form to close", screen::isFinishing);

        // Index 0 is read as the message this test just sent.
        JsonObject mail = mails().get(0);
        assertEquals("Reklamacja", mail.get("subject").getAsString());
        assertEquals("Proszę o korektę faktury.", mail.get("content").getAsString());
        assertEquals("jan.kowalski@portal.example", mail.get("email").getAsString());
        // The message carries the customer number although the test never enters it.
        assertEquals(LOGIN, mail.get("custAccount").getAsString());
    }

    @Test
    public void contractRequestFromTheSideMenuReachesTheServer() throws Exception {
        DashboardActivity dashboard = loginToDashboard();
        tapDrawerRow(dashboard, "Podpisz umowę");
        ContractActivity screen = follow(dashboard, ContractActivity.class);

        screen.findViewById(R.id.subjectPickerButton).performClick();
        pick("Gaz ziemny");
        fill(screen, "Chcę podpisać umowę na gaz ziemny.");
        send(screen, R.string.contactSendSuccessMsg);

        JsonObject mail = mails().get(0);
        assertEquals("Gaz ziemny", mail.get("subject").getAsString());
        // The phone is never typed here, so this value comes from what the form filled in itself.
        assertEquals("227561234", mail.get("phone").getAsString());
    }

    @Test
    public void formChecksStopIncompleteMessages() throws Exception {
        DashboardActivity dashboard = loginToDashboard();
        tapTile(dashboard, "Kontakt");
        ContactActivity contact = follow(dashboard, ContactActivity.class);
        fill(contact, "Treść");
        ((CheckBox) contact.findViewById(R.id.contactSecondAgreement)).setChecked(false);
        send(contact, R.string.checkContactAgreementsMsg);
        ((CheckBox) contact.findViewById(R.id.contactSecondAgreement)).setChecked(true);
        send(contact, R.string.checkContactNoSubjectMsg);
        contact.findViewById(R.id.subjectPickerButton).performClick();
        pick("Inny temat");
        // Each correction keeps the earlier ones, so every send trips only the next check in line.
        type(contact, R.id.contentEditText, "");
        send(contact, R.string.checkContactNoContentMsg);
        type(contact, R.id.contentEditText, "Treść");
        // Content and subject now pass, so the partial number is what gets refused.
        type(contact, R.id.phoneNumberEditText, "22 756");
        send(contact, R.string.isPhoneWrongMessage);

        // The drawer is opened from the contact screen, so the contract form is reached without
        // returning to the dashboard.
        tapDrawerRow(contact, "Zamów usługi");
        ContractActivity contract = follow(contact, ContractActivity.class);
        fill(contract, "Treść");
        type(contract, R.id.emailEditText, "");
        send(contract, R.string.checkContactNoEmailMsg);
        type(contract, R.id.emailEditText, "jan.kowalski@portal.example");
        send(contract, R.string.checkContractNoSubjectMsg);
        // None of the refused sends may have reached the server.
        assertEquals(0, mails().size());
    }

    private static void fill(Activity screen, String content) {
        type(screen, R.id.contentEditText, content);
        ((CheckBox) screen.findViewById(R.id.contactFirstAgreement)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.contactSecondAgreement)).setChecked(true);
    }

    /**
     * Taps the send button, waits for a dialog showing the given string resource and confirms it,
     * so the next send finds a fresh dialog.
     */
    private static void send(Activity screen, int message) {
        screen.findViewById(R.id.firstButtonTextView).performClick();
        waitForDialog(screen.getString(message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The messages the backend stand-in stored. */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> mails() throws Exception {
        // Reads the field store of server and then its field mails by reflection, and returns the
        // list held there with an unchecked cast to JsonObject entries. setAccessible lets the
        // test read both fields whatever their access.
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(server);
        Field mails = s.getClass().getDeclaredField("mails");
        mails.setAccessible(true);
        return (List<JsonObject>) mails.get(s);
    }
}
