/*
 * Binds OrderPlannedDelivFragment's listView field to plannedDeliveriesListView inside the given
 * root view, and nulls the field on unbind.
 */
package com.seltatix.gaspol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class OrderPlannedDelivFragment_ViewBinding implements Unbinder {
  private OrderPlannedDelivFragment target;

  @UiThread
  public OrderPlannedDelivFragment_ViewBinding(OrderPlannedDelivFragment target, View source) {
    this.target = target;

    // A missing plannedDeliveriesListView, or one that is not a ListView, makes this required
    // lookup throw.
    target.listView = Utils.findRequiredViewAsType(source, R.id.plannedDeliveriesListView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPlannedDelivFragment target = this.target;
    // Unbinding twice fails here, since target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
