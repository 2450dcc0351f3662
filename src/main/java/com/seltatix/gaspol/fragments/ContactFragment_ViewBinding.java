/*
 * Connects a ContactFragment to its checkboxes, notes field and route-constraint text by resource
 * id and clears them again on unbind. Only the annotated fields are handled here; the phone and
 * address TextViews are assigned by the fragment itself.
 */
package com.seltatix.gaspol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  @UiThread
  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    target.dlvNotifyBySMSCheckBox = Utils.findRequiredViewAsType(source, R.id.dlvNotifyBySMSCheckBox, "field 'dlvNotifyBySMSCheckBox'", CheckBox.class);
    target.dlvNotifyByEmailCheckBox = Utils.findRequiredViewAsType(source, R.id.dlvNotifyByEmailCheckBox, "field 'dlvNotifyByEmailCheckBox'", CheckBox.class);
    target.dlvNotifyByPhoneCheckBox = Utils.findRequiredViewAsType(source, R.id.dlvNotifyByPhoneCheckBox, "field 'dlvNotifyByPhoneCheckBox'", CheckBox.class);
    target.deliveryNotesEditText = Utils.findRequiredViewAsType(source, R.id.deliveryNotesEditText, "field 'deliveryNotesEditText'", EditText.class);
    // Each lookup throws, naming the quoted field, when the id is missing from source or the view
    // has another class.
    target.routeConstraintsTextView = Utils.findRequiredViewAsType(source, R.id.routeConstraintsTextView, "field 'routeConstraintsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes a second unbind throw rather than clear the fields again.
    this.target = null;

    target.dlvNotifyBySMSCheckBox = null;
    target.dlvNotifyByEmailCheckBox = null;
    target.dlvNotifyByPhoneCheckBox = null;
    target.deliveryNotesEditText = null;
    target.routeConstraintsTextView = null;
  }
}
