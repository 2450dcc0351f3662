/*
 * Assigns TimespanFrag's three view fields, the order grid and the two date buttons, from its
 * inflated layout, and nulls them on unbind. Each lookup throws if its id is missing. Calling
 * unbind twice throws IllegalStateException.
 */
package com.seltatix.gaspol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class TimespanFrag_ViewBinding implements Unbinder {
    private TimespanFrag target;

    @UiThread
    public TimespanFrag_ViewBinding(TimespanFrag target, View source) {
        this.target = target;

        // Bound as plain Views; TimespanFrag reaches the grid and the buttons' inner views itself
        // through findViewById.
        target.orderDateTable = Utils.findRequiredView(source, R.id.orderDateTable, "field 'orderDateTable'");
        target.dateFromButton = Utils.findRequiredView(source, R.id.dateFromButton, "field 'dateFromButton'");
        target.dateToButton = Utils.findRequiredView(source, R.id.dateToButton, "field 'dateToButton'");
    }

    @Override
    @CallSuper
    public void unbind() {
        TimespanFrag target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orderDateTable = null;
        target.dateFromButton = null;
        target.dateToButton = null;
    }
}
