/*
 * Binds OrderDoneDelivFragment's listView field to doneDeliveriesListView inside the root view it
 * is given, and nulls it on unbind.
 */
package com.seltatix.gaspol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class OrderDoneDelivFragment_ViewBinding implements Unbinder {
  private OrderDoneDelivFragment target;

  @UiThread
  public OrderDoneDelivFragment_ViewBinding(OrderDoneDelivFragment target, View source) {
    this.target = target;

    // The lookup is required: a layout without this id, or with a view there that is not a
    // ListView, makes it throw.
    target.listView = Utils.findRequiredViewAsType(source, R.id.doneDeliveriesListView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDoneDelivFragment target = this.target;
    // A second unbind throws here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
