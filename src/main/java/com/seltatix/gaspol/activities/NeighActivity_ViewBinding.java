/*
 * Connects NeighActivity's neighboursListView field to the view with that id, looked up in the
 * window's decor view or a given source view. unbind clears the field and may run only once.
 */
package com.seltatix.gaspol.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class NeighActivity_ViewBinding implements Unbinder {
    private NeighActivity target;

    @UiThread
    public NeighActivity_ViewBinding(NeighActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NeighActivity_ViewBinding(NeighActivity target, View source) {
        this.target = target;

        target.neighboursListView = Utils.findRequiredViewAsType(source, R.id.neighboursListView, "field 'neighboursListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NeighActivity target = this.target;
        // The target is nulled below, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.neighboursListView = null;
    }
}
