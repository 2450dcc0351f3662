/*
 * Connects OrderConfirmationFrag's @BindView fields to the views of its inflated layout and later
 * disconnects them. The constructor, reached from ButterKnife.bind in onCreateView, looks up each
 * id in the source view and writes the result into the matching fragment field. unbind clears the
 * same fields and drops the target, so it can succeed only once per binding.
 */
package com.seltatix.gaspol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class OrderConfirmationFrag_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound until unbind; becomes null after the first unbind.
   */
  private OrderConfirmationFrag target;

  @UiThread
  public OrderConfirmationFrag_ViewBinding(OrderConfirmationFrag target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source or the view has a
    // different type. The quoted field description is used in that error message.
    target.itemIdTextView = Utils.findRequiredViewAsType(source, R.id.itemIdTextView, "field 'itemIdTextView'", TextView.class);
    target.deliveryAddressTextView = Utils.findRequiredViewAsType(source, R.id.deliveryAddressTextView, "field 'deliveryAddressTextView'", TextView.class);
    target.contactPhoneTextView = Utils.findRequiredViewAsType(source, R.id.contactPhoneTextView, "field 'contactPhoneTextView'", TextView.class);
    target.dlvNotifyByTextView = Utils.findRequiredViewAsType(source, R.id.dlvNotifyByTextView, "field 'dlvNotifyByTextView'", TextView.class);
    target.deliveryNotesTextView = Utils.findRequiredViewAsType(source, R.id.deliveryNotesTextView, "field 'deliveryNotesTextView'", TextView.class);
    target.buttonsLinearLayout = Utils.findRequiredViewAsType(source, R.id.buttonsLinearLayout, "field 'buttonsLinearLayout'", LinearLayout.class);
    target.daysLinearLayout = Utils.findRequiredViewAsType(source, R.id.daysLinearLayout, "field 'daysLinearLayout'", LinearLayout.class);
    // tankView is a plain View, so it is looked up without a type check; its children are found by
    // the fragment itself.
    target.tankView = Utils.findRequiredView(source, R.id.confirmTankView, "field 'tankView'");
    target.paymentTextView = Utils.findRequiredViewAsType(source, R.id.paymentTextView, "field 'paymentTextView'", TextView.class);
    target.nettoTextView = Utils.findRequiredViewAsType(source, R.id.nettoTextView, "field 'nettoTextView'", TextView.class);
    target.nettoRestTextView = Utils.findRequiredViewAsType(source, R.id.nettoRestTextView, "field 'nettoRestTextView'", TextView.class);
    // The gross price fields are bound to the price-after-discount ids, not to ids matching their
    // field names.
    target.bruttoTextView = Utils.findRequiredViewAsType(source, R.id.priceAfterDiscTextView, "field 'bruttoTextView'", TextView.class);
    target.bruttoRestTextView = Utils.findRequiredViewAsType(source, R.id.priceAfterDiscRestTextView, "field 'bruttoRestTextView'", TextView.class);
    target.bruttoCurrencyTextView = Utils.findRequiredViewAsType(source, R.id.priceAfterDiscCurrencyTextView, "field 'bruttoCurrencyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmationFrag target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is set to null here, so the fragment cannot keep using
    // views from a destroyed layout.
    target.itemIdTextView = null;
    target.deliveryAddressTextView = null;
    target.contactPhoneTextView = null;
    target.dlvNotifyByTextView = null;
    target.deliveryNotesTextView = null;
    target.buttonsLinearLayout = null;
    target.daysLinearLayout = null;
    target.tankView = null;
    target.paymentTextView = null;
    target.nettoTextView = null;
    target.nettoRestTextView = null;
    target.bruttoTextView = null;
    target.bruttoRestTextView = null;
    target.bruttoCurrencyTextView = null;
  }
}
