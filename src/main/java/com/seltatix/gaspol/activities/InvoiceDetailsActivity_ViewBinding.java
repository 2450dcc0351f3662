/*
 * Binds the views of InvoiceDetailsActivity's layout to its fields and clears them again,
 * following Butterknife's Unbinder contract. A constructor looks up each view by ID under a root
 * view and assigns it to the matching field of the target; unbind later nulls those same fields
 * and drops the target reference, so the two must stay in step when a field is added or removed.
 */
package com.seltatix.gaspol.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class InvoiceDetailsActivity_ViewBinding implements Unbinder {
    private InvoiceDetailsActivity target;

    /**
     * Uses the window's decor view as the root, so the binding must run after the activity's
     * content view has been set.
     */
    @UiThread
    public InvoiceDetailsActivity_ViewBinding(InvoiceDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InvoiceDetailsActivity_ViewBinding(InvoiceDetailsActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type, and the description string
        // names the field in the error raised when it does not.
        target.invoiceNumberTextView = Utils.findRequiredViewAsType(source, R.id.invoiceNumberTextView, "field 'invoiceNumberTextView'", TextView.class);
        target.invoiceDateTextView = Utils.findRequiredViewAsType(source, R.id.invoiceDateTextView, "field 'invoiceDateTextView'", TextView.class);
        target.dueDateTextView = Utils.findRequiredViewAsType(source, R.id.dueDateTextView, "field 'dueDateTextView'", TextView.class);
        target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.balanceTextView, "field 'balanceTextView'", TextView.class);
        target.balanceRestTextView = Utils.findRequiredViewAsType(source, R.id.balanceRestTextView, "field 'balanceRestTextView'", TextView.class);
        target.balanceCurrencyTextView = Utils.findRequiredViewAsType(source, R.id.balanceCurrencyTextView, "field 'balanceCurrencyTextView'", TextView.class);
        target.bankAccountNumTextView = Utils.findRequiredViewAsType(source, R.id.bankAccountNumTextView, "field 'bankAccountNumTextView'", TextView.class);
        target.invoiceAmountGrossTextView = Utils.findRequiredViewAsType(source, R.id.invoiceAmountGrossTextView, "field 'invoiceAmountGrossTextView'", TextView.class);
        target.invoiceAmountGrossRestTextView = Utils.findRequiredViewAsType(source, R.id.invoiceAmountGrossRestTextView, "field 'invoiceAmountGrossRestTextView'", TextView.class);
        target.invoiceAmountGrossCurrencyTextView = Utils.findRequiredViewAsType(source, R.id.invoiceAmountGrossCurrencyTextView, "field 'invoiceAmountGrossCurrencyTextView'", TextView.class);
        // The layout ID starts with an upper-case letter while the field does not; this line maps
        // one to the other.
        target.invoiceDetailsScrollView = Utils.findRequiredViewAsType(source, R.id.InvoiceDetailsScrollView, "field 'invoiceDetailsScrollView'", ScrollView.class);
        target.invoiceLineLinearLayout = Utils.findRequiredViewAsType(source, R.id.invoiceLineLinearLayout, "field 'invoiceLineLinearLayout'", LinearLayout.class);
        target.downloadPdfImageView = Utils.findRequiredViewAsType(source, R.id.downloadPdfImageView, "field 'downloadPdfImageView'", ImageView.class);
    }

    /**
     * Works only once per binding: clearing target first makes a second call throw
     * IllegalStateException. Nulling each field releases the activity's references to its views.
     */
    @Override
    @CallSuper
    public void unbind() {
        InvoiceDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.invoiceNumberTextView = null;
        target.invoiceDateTextView = null;
        target.dueDateTextView = null;
        target.balanceTextView = null;
        target.balanceRestTextView = null;
        target.balanceCurrencyTextView = null;
        target.bankAccountNumTextView = null;
        target.invoiceAmountGrossTextView = null;
        target.invoiceAmountGrossRestTextView = null;
        target.invoiceAmountGrossCurrencyTextView = null;
        target.invoiceDetailsScrollView = null;
        target.invoiceLineLinearLayout = null;
        target.downloadPdfImageView = null;
    }
}
