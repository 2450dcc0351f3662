/*
 * Shows a mixed list of documents, each of which is an invoice, an interest note or a year
 * separator. The constructor maps each related account to its product type. getView branches on
 * the document kind to fill the id, date, amount and due-date texts. For invoices and interest
 * notes it calls setInvoiceColor, which picks the background and text colors from the product type
 * mapped to the document's account. Every row then gets a background and margins by position, so
 * the first and last rows close the block at the top and bottom. isEnabled makes separator rows
 * not clickable.
 */
package com.seltatix.gaspol.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONEntities.Document;
import com.seltatix.gaspol.JSONEntities.Interest;
import com.seltatix.gaspol.JSONEntities.Invoice;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.view.ProductType;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *
 * Adapter listy faktur, odsetek
 *
 */
public class InvoiceListAdapter extends ArrayAdapter<Document> {

    private final Resources rc;
    private Document entry;
    private final int layoutResourceId;
    private final Context context;

    private TextView invoiceIdTextView;
    private TextView documentDateTextView;
    private TextView costTextView;
    private TextView costRestTextView;
    private TextView currencyTextView;
    private TextView accountingYearTextView;
    private TextView dueDateTextView;
    private ImageView completeImageView;

    /**
     * Keyed by the value of getAccounts for each related account; a repeated key keeps the product
     * of the later entry. An account not in the map yields null, which setInvoiceColor treats as a
     * neutral document.
     */
    HashMap<String, ProductType> accountProductMap = new HashMap<>();


    // ----------------------------------------
    // Constructor
    // ----------------------------------------

    public InvoiceListAdapter(Context context, List<Document> listOfDocuments, List<RelatedAccounts> relatedAccounts) {
        super(context, R.layout.invoice_list_item_layout, listOfDocuments);
        this.context = context;
        this.layoutResourceId =   R.layout.invoice_list_item_layout;
        this.rc = context.getResources();

        for(RelatedAccounts ra : relatedAccounts) {
            accountProductMap.put(ra.getAccounts(), ProductType.getProduct(ra.getProduct()));
        }
    }


    /**
     Widok dla elementu listy
     */
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // The document kind decides the branch below: isInvoice is tested first, then isInterest,
        // and anything else is treated as a separator.
        entry = getItem(position);

        // The cast requires the Context to be an Activity.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        if(this.entry.isInvoice()) {
            if(row == null) {
                row = inflater.inflate(layoutResourceId, parent, false);
            }

            invoiceIdTextView = row.findViewById(R.id.invoiceIdTextView);

            // If the row has no invoiceIdTextView, a fresh row is inflated and every view is
            // looked up from that new row rather than from the one passed in.
            if(invoiceIdTextView == null) { // wiersz separatora, nie ma elementow
                row = inflater.inflate(layoutResourceId, parent, false);

                invoiceIdTextView = row.findViewById(R.id.invoiceIdTextView);
                documentDateTextView = row.findViewById(R.id.documentDateTextView);
                costTextView = row.findViewById(R.id.costTextView);
                costRestTextView = row.findViewById(R.id.costRestTextView);
                currencyTextView = row.findViewById(R.id.currencyTextView);
                dueDateTextView = row.findViewById(R.id.dueDateTextView);
            } else { // pozostale, pod tymi kluczami sa obiekty
                documentDateTextView = row.findViewById(R.id.documentDateTextView);
                costTextView = row.findViewById(R.id.costTextView);
                costRestTextView = row.findViewById(R.id.costRestTextView);
                currencyTextView = row.findViewById(R.id.currencyTextView);
                dueDateTextView = row.findViewById(R.id.dueDateTextView);
            }

            final Invoice i = this.entry.getInvoice();

            // A getSettle value of 2 picks the "during payment" text; any other settled value
            // picks the plain settled text. Settled invoices never show the warning.
            if(i.isSettle()) {
                String settleVerbose = (i.getSettle() == 2) ? rc.getString(R.string.invoiceSettleYesVerboseDuringPayment) : rc.getString(R.string.invoiceSettleYesVerbose);
                dueDateTextView.setText(settleVerbose);

                row.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);
                setInvoiceColor(row, accountProductMap.get(i.getOrderAccount()), i.isSettle());
            } else {
                setInvoiceColor(row, accountProductMap.get(i.getOrderAccount()), i.isSettle());
                
                // The due date is rendered in bold through Html.fromHtml.
                Spanned dueDate = Html.fromHtml("termin: <b>"+ GsonDateAdapter.formatDisplayDate(i.getDueDate())+"</b>");
                dueDateTextView.setText(dueDate);

                // The warning shows once the due date is earlier than the current time. INVISIBLE
                // keeps the warning's space in the layout, so the row width does not change
                // between rows.
                if (i.getDueDate().before(new Date())) {
                    row.findViewById(R.id.rowWarning).setVisibility(View.VISIBLE);
                } else {
                    row.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);
                }
            }

            invoiceIdTextView.setText(i.getInvoiceId());

            Spanned creationDate = Html.fromHtml("wystawiona: <b>"+GsonDateAdapter.formatDisplayDate(i.getDocumentDate())+"</b>");
            documentDateTextView.setText(creationDate);

            // The whole part, followed by a comma, and two decimal places of the gross amount are
            // computed by Utils and shown in two separate views.
            costTextView.setText(Utils.getIntFromDouble(i.getAmountGross()) + ",");
            costRestTextView.setText(Utils.getDecimalFromDouble(i.getAmountGross(), 2));
            currencyTextView.setText(rc.getString(R.string.currencyLabel));
        } else if(this.entry.isInterest()) {
            if(row == null) { // tworzymy tylko, kiedy nie ma obiektu
                row = inflater.inflate(layoutResourceId, parent, false);
            }

            invoiceIdTextView = row.findViewById(R.id.invoiceIdTextView);

            if(invoiceIdTextView == null) { // kiedy tworzymy, wszystkie obiekty nas interesuja
                row = inflater.inflate(layoutResourceId, parent, false);

                invoiceIdTextView = row.findViewById(R.id.invoiceIdTextView);
                documentDateTextView = row.findViewById(R.id.documentDateTextView);
                costTextView = row.findViewById(R.id.costTextView);
                costRestTextView = row.findViewById(R.id.costRestTextView);
                currencyTextView = row.findViewById(R.id.currencyTextView);
                dueDateTextView = row.findViewById(R.id.dueDateTextView);
            } else { // pozostale, pod tymi kluczami sa obiekty
                documentDateTextView = row.findViewById(R.id.documentDateTextView);
                costTextView = row.findViewById(R.id.costTextView);
                costRestTextView = row.findViewById(R.id.costRestTextView);
                currencyTextView = row.findViewById(R.id.currencyTextView);
                dueDateTextView = row.findViewById(R.id.dueDateTextView);
            }

            final Interest i = this.entry.getInterest();

            // The interest note number fills the id view, in the same place where invoices show
            // their invoice id.
            invoiceIdTextView.setText(i.getInterestNote());

            Spanned creationDate = Html.fromHtml("wystawiona: <b>" + GsonDateAdapter.formatDisplayDate(i.getCreatedDateTime()) + "</b>");
            documentDateTextView.setText(creationDate);

            costTextView.setText(Utils.getIntFromDouble(i.getInterestAmount()) + ",");
            costRestTextView.setText(Utils.getDecimalFromDouble(i.getInterestAmount(), 2));
            currencyTextView.setText(rc.getString(R.string.currencyLabel));

            // A settled interest note gets the plain settled text and no warning; its color is
            // looked up by getAccountNum instead of the order account.
            if(i.isSettled()) {
                dueDateTextView.setText(rc.getString(R.string.invoiceSettleYesVerbose));

                row.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);
                setInvoiceColor(row, accountProductMap.get(i.getAccountNum()), i.isSettled());
            } else { // nie rozliczona
                // Cleared so a recycled row does not keep the due text or the overdue warning of
                // another document.
                dueDateTextView.setText("");
                row.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);

                setInvoiceColor(row, accountProductMap.get(i.getAccountNum()), i.isSettled());
            }
        } else { // separator: a new row, so nothing of a recycled document stays in it
            row = inflater.inflate(layoutResourceId, parent, false);
            ((TextView) row.findViewById(R.id.invoiceIdTextView)).setText(Integer.toString(entry.getSeparatorYear()));
        }


        // These lookups run for all three kinds, so every row, separators included, must contain
        // invoicePosition and itemRootLinearLayout.
        LinearLayout invoiceSelect = row.findViewById(R.id.invoicePosition);

        LinearLayout rootLayout = row.findViewById(R.id.itemRootLinearLayout);

        // Position 0 gets the top background and no bottom margin, the last position gets the
        // bottom background and a bottom margin, and the rows between get the side-only
        // background. The first test wins, so in a one-item list the only row gets the top style
        // and no bottom margin.
        if(position == 0) {
            rootLayout.setBackgroundResource(R.drawable.invoice_item_top_left_right_bg);
            ((ViewGroup.MarginLayoutParams) invoiceSelect.getLayoutParams()).setMargins(
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    0
            );
        } else if(position == this.getCount() - 1) {
            ((ViewGroup.MarginLayoutParams) invoiceSelect.getLayoutParams()).setMargins(
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right)
            );
            rootLayout.setBackgroundResource(R.drawable.invoice_item_left_right_bottom_bg);
        } else {
            rootLayout.setBackgroundResource(R.drawable.invoice_item_left_right_bg);
            ((ViewGroup.MarginLayoutParams) invoiceSelect.getLayoutParams()).setMargins(
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    0
            );
        }

        return row;
    }


    private void showDialog(View row) {
    }


    @Override
    public boolean isEnabled(int position) {
        // Separator rows report as disabled, so the list does not treat them as clickable items.
        return !(getItem(position).isSeparator());
    }

    
    /**
     * Starts from the palette for colored backgrounds: a white PDF icon, light date text and white
     * main text. Only the four known product types keep that palette, each with its own
     * background. A settled document, an unmapped account or any other product value switches to
     * the plain rectangle with the dark PDF icon and dark text.
     */
    private void setInvoiceColor(View row, ProductType product, boolean isSettlementDoc) {
        int backgroundId = R.drawable.rectangle;
        int invoicePdfImgId = R.drawable.pdf_read_white;
        int greyTextColor = R.color.GaspolWhiteTransparent;
        int blackTextColor = R.color.white;

        // jaka to faktura?
        if (isSettlementDoc || product == null) {
            backgroundId = R.drawable.rectangle;
            invoicePdfImgId = R.drawable.pdf_read;
            greyTextColor = R.color.GaspolLightGreyFont;
            blackTextColor = R.color.GaspolBlack;
        } else {
            // Each known product changes only the background; the text colors and icon keep their
            // light defaults.
            switch (product) {
                case EE:
                    backgroundId = R.drawable.rectangle_ee;
                    break;
                case LPG:
                    backgroundId = R.drawable.rectangle_lpg;
                    break;
                case GZ:
                    backgroundId = R.drawable.rectangle_gz;
                    break;
                case DFLT:
                    backgroundId = R.drawable.rectangle_dflt;
                    break;
                // Any product value without its own case gets the same neutral style as a settled
                // document.
                default: // kiedy nieokreslony
                    backgroundId = R.drawable.rectangle;
                    invoicePdfImgId = R.drawable.pdf_read;
                    greyTextColor = R.color.GaspolLightGreyFont;
                    blackTextColor = R.color.GaspolBlack;
                    break;
            }
        }

        // podkolorowanie tla
        row.findViewById(R.id.invoicePosition).setBackground(rc.getDrawable(backgroundId));
        ((TextView)row.findViewById(R.id.dueDateTextView)).setTextColor(rc.getColor(greyTextColor));
        ((TextView)row.findViewById(R.id.documentDateTextView)).setTextColor(rc.getColor(greyTextColor));
        ((TextView)row.findViewById(R.id.invoiceIdTextView)).setTextColor(rc.getColor(blackTextColor));
        ((TextView)row.findViewById(R.id.costTextView)).setTextColor(rc.getColor(blackTextColor));
        ((TextView)row.findViewById(R.id.costRestTextView)).setTextColor(rc.getColor(blackTextColor));
        ((ImageView)row.findViewById(R.id.pdfIcon)).setImageResource(invoicePdfImgId);
        ((TextView)row.findViewById(R.id.currencyTextView)).setTextColor(rc.getColor(greyTextColor));
        ((TextView)row.findViewById(R.id.toPayTextView)).setTextColor(rc.getColor(greyTextColor));

    }
}
