/*
 * Drives the invoice list, its filter dialog, the invoice and interest-note details and the PDF
 * download against the server, with shadowed storage and permission state. Filters go through the
 * dialog's three spinners and its number field, with waits because the address spinner fills only
 * after a product is picked. The PDF tests point external storage at the directory two levels
 * above ApkConfig.PDF_DIRECTORY, grant or deny the storage permission, tap the icon and then read
 * the saved file or the resulting dialog. One test changes the server address so that requests
 * fail, and checks that the screens stay open under an error dialog.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.InterestDetailsActivity;
import com.seltatix.gaspol.activities.InvoiceDetailsActivity;
import com.seltatix.gaspol.activities.InvoiceListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** J6 invoice list and filters, J7 invoice details and PDF, J9 interest-note details. */
public class InvoiceTest extends AppTestBase {

    /** The message of the latest dialog still showing, or "". */
    static String dialogMessage() {
        AlertDialog dialog = latestDialog();
        // Returning "" rather than null lets callers use startsWith and equals while no dialog is
        // up; a null message comes back as the text "null".
        return dialog != null && dialog.isShowing() ? String.valueOf(message(dialog)) : "";
    }

    /** Opens the filter dialog, picks the spinner entries and taps "Filtruj". */
    private static void filter(InvoiceListActivity list, String product, String address, String type, String number) {
        list.findViewById(R.id.filterLayout).performClick();
        waitUntil("the filter dialog", () -> latestDialog() != null);
        AlertDialog dialog = latestDialog();
        select(dialog.findViewById(R.id.productFilterSpinner), product);
        // The address entries arrive only after the product is chosen, so the wait is for the
        // wanted entry to exist before it is selected.
        waitUntil("the addresses of " + product, () -> position(dialog.findViewById(R.id.addressFilterSpinner), address) >= 0);
        select(dialog.findViewById(R.id.addressFilterSpinner), address);
        select(dialog.findViewById(R.id.typeFilterSpinner), type);
        ((EditText) dialog.findViewById(R.id.editText)).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the filter dialog to close", () -> !dialog.isShowing());
    }

    private static int position(Spinner spinner, String prefix) {
        // Returns the first entry whose text starts with the prefix, so "100124" matches the
        // longer entry label that begins with it; -1 when none does.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    private static void select(Spinner spinner, String prefix) {
        spinner.setSelection(position(spinner, prefix));
        // Waits until the spinner reports the entry as selected before the next step reads or
        // changes the dialog.
        waitUntil(prefix, () -> String.valueOf(spinner.getSelectedItem()).startsWith(prefix));
    }

    @Test
    public void listShowsTheDocumentsAndTheFiltersNarrowIt() {
        InvoiceListActivity list = openInvoiceList();
        // The full, unfiltered list in the order the screen shows it, with the interest note among
        // the invoices.
        assertEquals(Arrays.asList("FG/2026/12/08034", "FE/2026/12/06120", "FV/2026/11/02871", "NO/2026/00045",
                "FG/2026/10/07710", "FE/2026/10/05521", "FV/2026/09/01234", "FV/2026/03/00488"), documentRows(list));
        assertEquals("Wszystkie miejsca dostawy", text(list, R.id.filterAddress));
        assertEquals("Wszystkie typy faktur", text(list, R.id.filterTypes));

        filter(list, "Gaz płynny", "100124", "Nieopłacone", "");
        // Liquid gas at place 100124, unpaid only: one invoice and one interest note remain.
        assertEquals(Arrays.asList("FV/2026/11/02871", "NO/2026/00045"), documentRows(list));
        // The header shows the place's full address rather than the number picked.
        assertEquals("ul. Lipowa 12 Zalesie Górne 05-540 Zalesie Górne", text(list, R.id.filterAddress));
        assertEquals("Faktury nieopłacone", text(list, R.id.filterTypes));

        // "Wszystko" for product and place clears both, and with "2026/10" typed only the two paid
        // documents numbered under 2026/10 remain.
        filter(list, "Wszystko", "Wszystko", "Opłacone", "2026/10");
        assertEquals(Arrays.asList("FG/2026/10/07710", "FE/2026/10/05521"), documentRows(list));
        assertEquals("Faktury opłacone", text(list, R.id.filterTypes));
    }

    @Test
    public void reopenedFilterKeepsTheDeliveryPlace() {
        InvoiceListActivity list = openInvoiceList();
        filter(list, "Gaz płynny", "100124", "Nieopłacone", "");
        AlertDialog first = latestDialog();
        list.findViewById(R.id.filterLayout).performClick();
        // The new dialog must be a different object from the first, so the wait cannot pass on the
        // dialog that has already closed.
        waitUntil("the filter dialog again", () -> latestDialog() != first && latestDialog().isShowing());
        AlertDialog dialog = latestDialog();
        Spinner address = dialog.findViewById(R.id.addressFilterSpinner);
        waitUntil("the delivery places", () -> address.getAdapter().getCount() > 0);
        // The reopened dialog starts on the place picked before, not on the first entry.
        assertTrue(String.valueOf(address.getSelectedItem()).startsWith("100124"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming without changes keeps the same narrowed list and address.
        assertEquals(Arrays.asList("FV/2026/11/02871", "NO/2026/00045"), documentRows(list));
        assertEquals("ul. Lipowa 12 Zalesie Górne 05-540 Zalesie Górne", text(list, R.id.filterAddress));
    }

    @Test
    public void unreachableServerLeavesTheInvoiceScreensUsable() {
        DashboardActivity dashboard = loginToDashboard();
        // Lets the login's background downloads finish against the working address before it is
        // changed.
        awaitBackgroundTasks();
        // Nothing is expected to answer at this local port, so the requests that follow fail.
        ApkConfig.SERVER_ADDRESS = "127.0.0.1:1";

        // An invoice notification's details: the error shows instead of the invoice.
        Intent tap = new Intent(dashboard, DashboardActivity.class)
                .putExtra("documentNo", "FV/2026/11/02871").putExtra("statementType", 0);
        // The extras mimic a tapped invoice notification, which the dashboard passes on to the
        // details screen.
        InvoiceDetailsActivity details = follow(open(DashboardActivity.class, tap), InvoiceDetailsActivity.class);
        // The error text carries the document number through the string's format argument.
        waitForDialog(details.getString(R.string.noDocumentFound, "FV/2026/11/02871"));
        awaitBackgroundTasks();

        // The list's download: the error shows over the list.
        tapTile(dashboard, "Faktury i płatności");
        InvoiceListActivity list = follow(dashboard, InvoiceListActivity.class);
        waitForDialog(resourceString(R.string.basicErrorDialogDefaultMsg));
        awaitBackgroundTasks();
        // The list screen stays open under the error instead of closing.
        assertFalse(list.isFinishing());
    }

    @Test
    public void detailsShowTheInvoiceAndItsPdfOpensInAViewer() throws Exception {
        InvoiceDetailsActivity details = tapDocumentRow(openInvoiceList(), "FV/2026/11/02871", InvoiceDetailsActivity.class);
        assertEquals("FV/2026/11/02871", text(details, R.id.invoiceNumberTextView));
        assertEquals("2026-11-20", text(details, R.id.invoiceDateTextView));
        assertEquals("2026-12-04", text(details, R.id.dueDateTextView));
        assertEquals("PL 61 1090 1014 0000 0712 1981 2874", text(details, R.id.bankAccountNumTextView));
        // Amounts are split into a whole part ending in the comma and a two-digit rest, so "5479,"
        // and "65" are joined for the comparison.
        assertEquals("5479,65", text(details, R.id.balanceTextView) + text(details, R.id.balanceRestTextView));
        assertEquals("5479,65", text(details, R.id.invoiceAmountGrossTextView) + text(details, R.id.invoiceAmountGrossRestTextView));
        // Two line views, the second of which is the service line checked below.
        assertEquals(2, details.invoiceLineLinearLayout.getChildCount());
        View line = details.invoiceLineLinearLayout.getChildAt(1);
        assertEquals("Przegląd okresowy zbiornika", text(line, R.id.lineTitleTextView));
        assertEquals("184,50", text(line, R.id.linePriceBruttoTextView) + text(line, R.id.linePriceBruttoRestTextView));
        assertShown(details.findViewById(R.id.payButton));

        // ApkConfig.PDF_DIRECTORY was fixed when the class loaded (in the first test of this JVM);
        // the device's storage stays where it was then, as it does on a phone.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(ApkConfig.PDF_DIRECTORY).getParent().getParent());
        // The user accepts the storage permission dialog, then taps the PDF icon.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.downloadPdfImageView.performClick();
        waitUntil("the saved-file message", () -> dialogMessage().startsWith("Dokument zapisano w pliku"));
        // The file name is the document number with each "/" turned into "-".
        File pdf = new File(ApkConfig.PDF_DIRECTORY, "FV-2026-11-02871.pdf");
        assertTrue(dialogMessage().contains("FV-2026-11-02871.pdf"));
        // A PDF file begins with the bytes "%PDF", so this shows that real content was saved and
        // not an error body.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").startsWith("%PDF"));

        // Confirming the saved-file dialog starts a viewer for the file.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent view = nextStarted(details);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed over through the app's content provider URI, and the viewer gets read
        // permission on it, as the flag check below requires.
        assertEquals(Uri.parse("content://com.seltatix.gaspol.provider/pdf/FV-2026-11-02871.pdf"), view.getData());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pdfAfterAnExpiredSessionIsSavedWithTheNewLogin() throws Exception {
        InvoiceDetailsActivity details = tapDocumentRow(openInvoiceList(), "FG/2026/12/08034", InvoiceDetailsActivity.class);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(ApkConfig.PDF_DIRECTORY).getParent().getParent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.reset(); // the server forgets the session: the file answers 401 until the app logs in again
        details.downloadPdfImageView.performClick();
        waitUntil("the saved-file message", () -> dialogMessage().startsWith("Dokument zapisano w pliku"));
        File pdf = new File(ApkConfig.PDF_DIRECTORY, "FG-2026-12-08034.pdf");
        // The saved file shows that the download went through despite the lost session.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").startsWith("%PDF"));
    }

    @Test
    public void storagePermissionDeniedSavesNothing() {
        InvoiceDetailsActivity details = tapDocumentRow(openInvoiceList(), "FE/2026/12/06120", InvoiceDetailsActivity.class);
        details.downloadPdfImageView.performClick();
        // Without the permission, tapping the icon asks for it instead of downloading.
        assertTrue(Arrays.asList(shadowOf(details).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Plays the system's answer: request code 1 with both storage permissions denied.
        details.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(details.getString(R.string.pdfNonePermisionsMsg), dialogMessage());
        // Nothing may be written when the user refuses.
        assertFalse(new File(ApkConfig.PDF_DIRECTORY, "FE-2026-12-06120.pdf").exists());
    }

    @Test
    public void settledInvoiceWithoutPdfHidesPayAndPdfAndTheServerHasNoFile() {
        InvoiceDetailsActivity details = tapDocumentRow(openInvoiceList(), "FG/2026/10/07710", InvoiceDetailsActivity.class);
        // A settled invoice shows a dash as its balance.
        assertEquals("-", text(details, R.id.balanceTextView));
        assertEquals(View.INVISIBLE, details.downloadPdfImageView.getVisibility());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.payButton).getVisibility());

        // Its url is still given; asking for the file gets an empty answer (hasPdf false).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The handler is called directly because the icon is hidden.
        details.onDownloadClicked(details.downloadPdfImageView);
        waitUntil("the missing-file message", () -> dialogMessage().equals(details.getString(R.string.pdfFileNotExistErrorMsg)));
        // The failed download must not bring the pay button back.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.payButton).getVisibility());
    }

    @Test
    public void interestNoteDrawnIntoARecycledOverdueInvoiceRowHasNoWarning() {
        InvoiceListActivity list = openInvoiceList();
        ListView view = list.listView;
        // The adapter's positions run one ahead of the indexes in documentRows, hence the +1.
        // Passing null builds a fresh row, here for an overdue invoice, which shows the warning.
        View row = view.getAdapter().getView(documentRows(list).indexOf("FV/2026/11/02871") + 1, null, view);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rowWarning).getVisibility());
        // Passing the previous row as the reused view checks that drawing the interest note clears
        // the warning the invoice left visible.
        row = view.getAdapter().getView(documentRows(list).indexOf("NO/2026/00045") + 1, row, view);
        assertEquals("NO/2026/00045", text(row, R.id.invoiceIdTextView));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rowWarning).getVisibility());
    }

    @Test
    public void interestNoteRowOpensTheNoteWithItsTransaction() {
        InterestDetailsActivity interest = tapDocumentRow(openInvoiceList(), "NO/2026/00045", InterestDetailsActivity.class);
        // The note names the invoice it was charged on, along with that invoice's due and settle
        // dates.
        assertEquals("FV/2026/09/01234", text(interest, R.id.interestInvoiceTextView));
        assertEquals("2026-09-28", text(interest, R.id.dueDateTextView));
        assertEquals("2026-10-20", text(interest, R.id.settleDateTextView));
        assertEquals("4664,78", text(interest, R.id.invoiceAmountTextView) + text(interest, R.id.invoiceAmountRestTextView));
        assertEquals("31,63", text(interest, R.id.interestAmountTextView) + text(interest, R.id.interestAmountRestTextView));
        // Nothing remains to pay on this note.
        assertEquals("0,00", text(interest, R.id.remainAmountTextView) + text(interest, R.id.remainAmountRestTextView));
    }
}
