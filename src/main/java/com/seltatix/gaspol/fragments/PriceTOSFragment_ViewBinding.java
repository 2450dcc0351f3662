/*
 * Wires PriceTOSFragment's www field to the WebView in its layout and clears it on unbind. Calling
 * unbind twice throws IllegalStateException, since target was already set to null.
 */
package com.seltatix.gaspol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class PriceTOSFragment_ViewBinding implements Unbinder {
    private PriceTOSFragment target;

    @UiThread
    public PriceTOSFragment_ViewBinding(PriceTOSFragment target, View source) {
        this.target = target;

        // Throws immediately if the id is missing or its view is not a WebView.
        target.www = Utils.findRequiredViewAsType(source, R.id.price_tos_www, "field 'www'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PriceTOSFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.www = null;
    }
}
