/*
 * Finds the delivery details screen's views by id inside a view tree and stores each one in a
 * field of the activity, then clears those fields again on unbind. The one-argument constructor
 * uses the activity window's decor view as the root, and the two-argument constructor does the
 * lookups. The held target lets unbind run once: a second call throws.
 */
package com.seltatix.gaspol.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class DeliveryDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound-state flag: non-null from construction until unbind sets it to null.
   */
  private DeliveryDetailsActivity target;

  @UiThread
  public DeliveryDetailsActivity_ViewBinding(DeliveryDetailsActivity target) {
    // The decor view is the top of the window's hierarchy, so any id in the activity's content
    // layout can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliveryDetailsActivity_ViewBinding(DeliveryDetailsActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or has the wrong type, and the quoted field
    // name goes into that error message.
    target.productTextView = Utils.findRequiredViewAsType(source, R.id.productTextView, "field 'productTextView'", TextView.class);
    target.warningLayout = Utils.findRequiredViewAsType(source, R.id.warningLayout, "field 'warningLayout'", LinearLayout.class);
    target.blockIdTextView = Utils.findRequiredViewAsType(source, R.id.blockIdTextView, "field 'blockIdTextView'", TextView.class);
    target.bruttoTextView = Utils.findRequiredViewAsType(source, R.id.bruttoTextView, "field 'bruttoTextView'", TextView.class);
    // Unlike the other lookups, this one has no type check, so whatever View carries this id is
    // stored.
    target.tankView = Utils.findRequiredView(source, R.id.tankVisualizerView, "field 'tankView'");
    target.statusIdTextView = Utils.findRequiredViewAsType(source, R.id.statusIdTextView, "field 'statusIdTextView'", TextView.class);
    target.paymentTextView = Utils.findRequiredViewAsType(source, R.id.paymentTextView, "field 'paymentTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.phoneNumberTextView, "field 'phoneNumberTextView'", TextView.class);
    target.notifyTextView = Utils.findRequiredViewAsType(source, R.id.notifyTextView, "field 'notifyTextView'", TextView.class);
    target.conditionsTextView = Utils.findRequiredViewAsType(source, R.id.conditionsTextView, "field 'conditionsTextView'", TextView.class);
    target.daysLinearLayout = Utils.findRequiredViewAsType(source, R.id.daysLinearLayout, "field 'daysLinearLayout'", LinearLayout.class);
    target.deliveryDateTextView = Utils.findRequiredViewAsType(source, R.id.deliveryDateTextView, "field 'deliveryDateTextView'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call super.unbind() so these fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeliveryDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call hits the check above instead of
    // nulling fields twice.
    this.target = null;

    // Nulling every field drops the activity's references to the views, so they are no longer
    // reachable through it.
    target.productTextView = null;
    target.warningLayout = null;
    target.blockIdTextView = null;
    target.bruttoTextView = null;
    target.tankView = null;
    target.statusIdTextView = null;
    target.paymentTextView = null;
    target.addressTextView = null;
    target.phoneNumberTextView = null;
    target.notifyTextView = null;
    target.conditionsTextView = null;
    target.daysLinearLayout = null;
    target.deliveryDateTextView = null;
  }
}
