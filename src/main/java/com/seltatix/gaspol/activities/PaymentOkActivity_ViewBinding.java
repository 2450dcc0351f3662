/*
 * Binds PaymentOkActivity's okButton field to the view with id okButton and clears it again on
 * unbind.
 */
package com.seltatix.gaspol.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class PaymentOkActivity_ViewBinding implements Unbinder {
  private PaymentOkActivity target;

  @UiThread
  public PaymentOkActivity_ViewBinding(PaymentOkActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set, or the required lookup finds no okButton and throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentOkActivity_ViewBinding(PaymentOkActivity target, View source) {
    this.target = target;

    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentOkActivity target = this.target;
    // target is nulled on the first unbind, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okButton = null;
  }
}
