/*
 * Connects GasmeterReadingActivity's four view fields to views found by id and clears them again
 * on unbind. The one-argument constructor searches the activity window's decor view. Each lookup
 * fails, naming the quoted field, when a view with that id is absent or of the wrong type.
 */
package com.seltatix.gaspol.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class GasmeterReadingActivity_ViewBinding implements Unbinder {
  private GasmeterReadingActivity target;

  @UiThread
  public GasmeterReadingActivity_ViewBinding(GasmeterReadingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GasmeterReadingActivity_ViewBinding(GasmeterReadingActivity target, View source) {
    this.target = target;

    target.gasmeterPicker = Utils.findRequiredViewAsType(source, R.id.gasmeter_picker, "field 'gasmeterPicker'", EditText.class);
    target.accountPickerButton = Utils.findRequiredView(source, R.id.accountPickerButton, "field 'accountPickerButton'");
    target.datePickerButton = Utils.findRequiredView(source, R.id.datePickerButton, "field 'datePickerButton'");
    target.sendButtonTextView = Utils.findRequiredViewAsType(source, R.id.sendButtonTextView, "field 'sendButtonTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GasmeterReadingActivity target = this.target;
    // Unbinding works once; target is cleared at the next step, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gasmeterPicker = null;
    target.accountPickerButton = null;
    target.datePickerButton = null;
    target.sendButtonTextView = null;
  }
}
