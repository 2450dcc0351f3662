/*
 * Binds ChangeDataActivity's view fields to the views found by ID under a root view, and clears
 * them again in unbind. The one-argument constructor uses the activity window's decor view as that
 * root. It must therefore run after the layout is set. Each lookup uses ButterKnife's
 * required-view helpers, which throw when an ID is absent or the view has the wrong class, naming
 * the field in the message. unbind nulls the same fields and succeeds only once per binding
 * object.
 */
package com.seltatix.gaspol.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class ChangeDataActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null here is how a repeated unbind is detected.
   */
  private ChangeDataActivity target;

  @UiThread
  public ChangeDataActivity_ViewBinding(ChangeDataActivity target) {
    // The decor view holds the whole window, so every view placed by setContentView can be found
    // under it. Before setContentView the required lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeDataActivity_ViewBinding(ChangeDataActivity target, View source) {
    this.target = target;

    // The AsType variants cast the found view to the given class, such as TextView or EditText.
    // The plain findRequiredView calls below assign the result without a cast, so those fields
    // take whatever type findRequiredView returns.
    target.customerNameTextView = Utils.findRequiredViewAsType(source, R.id.customerNameTextView, "field 'customerNameTextView'", TextView.class);
    target.customerAddressTextView = Utils.findRequiredViewAsType(source, R.id.customerAddressTextView, "field 'customerAddressTextView'", TextView.class);
    target.customerBankAccountTextView = Utils.findRequiredViewAsType(source, R.id.customerBankAccountTextView, "field 'customerBankAccountTextView'", TextView.class);
    // Correspondence address section: a clickable header, a hideable body, picker rows for
    // country, state and county, and address text inputs.
    target.corespondenceAddressClickable = Utils.findRequiredView(source, R.id.corespondenceAddressClickable, "field 'corespondenceAddressClickable'");
    target.corespondenceAddressHideable = Utils.findRequiredView(source, R.id.corespondenceAddressHideable, "field 'corespondenceAddressHideable'");
    target.countryPickerButton = Utils.findRequiredView(source, R.id.countryPickerButton, "field 'countryPickerButton'");
    target.postOfficeEditText = Utils.findRequiredViewAsType(source, R.id.postOfficeEditText, "field 'postOfficeEditText'", EditText.class);
    target.postalCodeEditText = Utils.findRequiredViewAsType(source, R.id.postalCodeEditText, "field 'postalCodeEditText'", EditText.class);
    target.statePickerButton = Utils.findRequiredView(source, R.id.statePickerButton, "field 'statePickerButton'");
    target.countyPickerButton = Utils.findRequiredView(source, R.id.countyPickerButton, "field 'countyPickerButton'");
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.cityEditText, "field 'cityEditText'", EditText.class);
    target.addressStreetEditText = Utils.findRequiredViewAsType(source, R.id.addressStreetEditText, "field 'addressStreetEditText'", EditText.class);
    target.changeCorespondenceTextView = Utils.findRequiredView(source, R.id.changeCorespondenceTextView, "field 'changeCorespondenceTextView'");
    // Contact data section: the same header and body pair, plus phone, cell, fax and e-mail
    // inputs, and a send view.
    target.contactDataClickable = Utils.findRequiredView(source, R.id.contactDataClickable, "field 'contactDataClickable'");
    target.contactDataHideable = Utils.findRequiredView(source, R.id.contactDataHideable, "field 'contactDataHideable'");
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
    target.secondPhoneEditText = Utils.findRequiredViewAsType(source, R.id.secondPhoneEditText, "field 'secondPhoneEditText'", EditText.class);
    target.cellEditText = Utils.findRequiredViewAsType(source, R.id.cellEditText, "field 'cellEditText'", EditText.class);
    target.secondCellEditText = Utils.findRequiredViewAsType(source, R.id.secondCellEditText, "field 'secondCellEditText'", EditText.class);
    target.faxEditText = Utils.findRequiredViewAsType(source, R.id.faxEditText, "field 'faxEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.sendContactTextView = Utils.findRequiredView(source, R.id.sendContactTextView, "field 'sendContactTextView'");
    // Password section: header and body views, the old password, new password and confirmation
    // inputs, and a send view.
    target.passwordClickable = Utils.findRequiredView(source, R.id.passwordClickable, "field 'passwordClickable'");
    target.passwordHideable = Utils.findRequiredView(source, R.id.passwordHideable, "field 'passwordHideable'");
    target.oldPasswordEditText = Utils.findRequiredViewAsType(source, R.id.oldPasswordEditText, "field 'oldPasswordEditText'", EditText.class);
    target.newPasswordEditText = Utils.findRequiredViewAsType(source, R.id.newPasswordEditText, "field 'newPasswordEditText'", EditText.class);
    target.newPasswordConfirmEditText = Utils.findRequiredViewAsType(source, R.id.newPasswordConfirmEditText, "field 'newPasswordConfirmEditText'", EditText.class);
    target.sendPasswordTextView = Utils.findRequiredView(source, R.id.sendPasswordTextView, "field 'sendPasswordTextView'");
    // Each account group (lpg, ee, gz) binds one clickable header and two views typed as
    // LinearLayout, so the activity can use LinearLayout methods on them without casting.
    target.lpgClickable = Utils.findRequiredView(source, R.id.lpgClickable, "field 'lpgClickable'");
    target.lpgAllAccountsLinearLayout = Utils.findRequiredViewAsType(source, R.id.lpgAllAccountsLinearLayout, "field 'lpgAllAccountsLinearLayout'", LinearLayout.class);
    target.lpgAccountsLinearLayout = Utils.findRequiredViewAsType(source, R.id.lpgAccountsLinearLayout, "field 'lpgAccountsLinearLayout'", LinearLayout.class);
    target.eeClickable = Utils.findRequiredView(source, R.id.eeClickable, "field 'eeClickable'");
    target.eeAccountsLinearLayout = Utils.findRequiredViewAsType(source, R.id.eeAccountsLinearLayout, "field 'eeAccountsLinearLayout'", LinearLayout.class);
    target.eeAllAccountsLinearLayout = Utils.findRequiredViewAsType(source, R.id.eeAllAccountsLinearLayout, "field 'eeAllAccountsLinearLayout'", LinearLayout.class);
    target.gzClickable = Utils.findRequiredView(source, R.id.gzClickable, "field 'gzClickable'");
    target.gzAccountsLinearLayout = Utils.findRequiredViewAsType(source, R.id.gzAccountsLinearLayout, "field 'gzAccountsLinearLayout'", LinearLayout.class);
    target.gzAllAccountsLinearLayout = Utils.findRequiredViewAsType(source, R.id.gzAllAccountsLinearLayout, "field 'gzAllAccountsLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before nulling the field. A second call then finds null and
    // throws instead of clearing the fields twice.
    ChangeDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, which drops the activity's
    // references to the old view tree. A field added to the constructor needs a matching line
    // here.
    target.customerNameTextView = null;
    target.customerAddressTextView = null;
    target.customerBankAccountTextView = null;
    target.corespondenceAddressClickable = null;
    target.corespondenceAddressHideable = null;
    target.countryPickerButton = null;
    target.postOfficeEditText = null;
    target.postalCodeEditText = null;
    target.statePickerButton = null;
    target.countyPickerButton = null;
    target.cityEditText = null;
    target.addressStreetEditText = null;
    target.changeCorespondenceTextView = null;
    target.contactDataClickable = null;
    target.contactDataHideable = null;
    target.phoneEditText = null;
    target.secondPhoneEditText = null;
    target.cellEditText = null;
    target.secondCellEditText = null;
    target.faxEditText = null;
    target.emailEditText = null;
    target.sendContactTextView = null;
    target.passwordClickable = null;
    target.passwordHideable = null;
    target.oldPasswordEditText = null;
    target.newPasswordEditText = null;
    target.newPasswordConfirmEditText = null;
    target.sendPasswordTextView = null;
    target.lpgClickable = null;
    target.lpgAllAccountsLinearLayout = null;
    target.lpgAccountsLinearLayout = null;
    target.eeClickable = null;
    target.eeAccountsLinearLayout = null;
    target.eeAllAccountsLinearLayout = null;
    target.gzClickable = null;
    target.gzAccountsLinearLayout = null;
    target.gzAllAccountsLinearLayout = null;
  }
}
