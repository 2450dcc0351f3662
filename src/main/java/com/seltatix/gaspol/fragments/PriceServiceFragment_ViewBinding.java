/*
 * Binds PriceServiceFragment's WebView field from its inflated layout and nulls it on unbind. A
 * second unbind throws IllegalStateException because target is already cleared.
 */
package com.seltatix.gaspol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class PriceServiceFragment_ViewBinding implements Unbinder {
    private PriceServiceFragment target;

    @UiThread
    public PriceServiceFragment_ViewBinding(PriceServiceFragment target, View source) {
        this.target = target;

        // Fails at once if the layout lacks this id or the view there is not a WebView.
        target.www = Utils.findRequiredViewAsType(source, R.id.price_serv_www, "field 'www'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PriceServiceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.www = null;
    }
}
