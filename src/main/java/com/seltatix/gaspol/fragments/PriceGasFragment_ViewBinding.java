/*
 * Connects a PriceGasFragment to the views of its inflated layout: the constructor looks up each
 * required view by id under the source view and stores it in the fragment's fields, and unbind
 * clears those fields again, once per instance.
 */
package com.seltatix.gaspol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class PriceGasFragment_ViewBinding implements Unbinder {
    private PriceGasFragment target;

    @UiThread
    public PriceGasFragment_ViewBinding(PriceGasFragment target, View source) {
        this.target = target;

        // Each lookup throws if no view with that id exists or it has another type, so a layout
        // missing one of these views fails here rather than later with a null field.
        target.pricesLinearLayout = Utils.findRequiredViewAsType(source, R.id.pricesLinearLayout, "field 'pricesLinearLayout'", LinearLayout.class);
        target.discountsLinearLayout = Utils.findRequiredViewAsType(source, R.id.discountsLinearLayout, "field 'discountsLinearLayout'", LinearLayout.class);
        target.todayTextView = Utils.findRequiredViewAsType(source, R.id.todayTextView, "field 'todayTextView'", TextView.class);
        target.todayTextView2 = Utils.findRequiredViewAsType(source, R.id.todayTextView2, "field 'todayTextView2'", TextView.class);
        target.priceDocsWebView = Utils.findRequiredViewAsType(source, R.id.priceDocsWebView, "field 'priceDocsWebView'", WebView.class);
        // The account picker button is stored as a plain View, so no type check is made for it.
        target.accountPickerButton = Utils.findRequiredView(source, R.id.accountPickerButton, "field 'accountPickerButton'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PriceGasFragment target = this.target;
        // Setting target to null first makes a second unbind call fail here instead of silently
        // repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pricesLinearLayout = null;
        target.discountsLinearLayout = null;
        target.todayTextView = null;
        target.todayTextView2 = null;
        target.priceDocsWebView = null;
        target.accountPickerButton = null;
    }
}
