/*
 * Connects an AmountFrag to the views of its inflated layout and later releases them. The
 * constructor looks up each view by resource id inside the given source view and assigns it
 * straight into the fragment's fields. unbind clears those same fields so the fragment no longer
 * holds the views, and it may run only once per instance.
 */
package com.seltatix.gaspol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;
import com.seltatix.gaspol.view.VerticalSeekBar;

public class AmountFrag_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it becomes null after unbind, which is how a second unbind
   * call is detected.
   */
  private AmountFrag target;

  @UiThread
  public AmountFrag_ViewBinding(AmountFrag target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing from source
    // or the view has another class, so each of these views must exist in the layout.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView1, "field 'scrollView'", ScrollView.class);
    target.verticalSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar1, "field 'verticalSeekBar'", VerticalSeekBar.class);
    target.currentPercentTextView = Utils.findRequiredViewAsType(source, R.id.currentPercentTextView, "field 'currentPercentTextView'", TextView.class);
    target.gasCashAmountTextView = Utils.findRequiredViewAsType(source, R.id.gasCashAmountTextView, "field 'gasCashAmountTextView'", TextView.class);
    target.gasCashAmountRestTextView = Utils.findRequiredViewAsType(source, R.id.gasCashAmountRestTextView, "field 'gasCashAmountRestTextView'", TextView.class);
    target.orderAmountTextView = Utils.findRequiredViewAsType(source, R.id.orderAmountTextView, "field 'orderAmountTextView'", TextView.class);
    target.minVSBValue = Utils.findRequiredViewAsType(source, R.id.minVSBValue, "field 'minVSBValue'", TextView.class);
    target.maxVSBValue = Utils.findRequiredViewAsType(source, R.id.maxVSBValue, "field 'maxVSBValue'", TextView.class);
    target.changeButton = Utils.findRequiredViewAsType(source, R.id.changeButton, "field 'changeButton'", Button.class);
    // These two are looked up without a class check, so only their presence in the layout is
    // required.
    target.paymTermIdSpinnerButton = Utils.findRequiredView(source, R.id.paymTermIdSpinnerButton, "field 'paymTermIdSpinnerButton'");
    target.productSpinnerButton = Utils.findRequiredView(source, R.id.productSpinnerButton, "field 'productSpinnerButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AmountFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes any later unbind throw instead of
    // running again.
    this.target = null;

    target.scrollView = null;
    target.verticalSeekBar = null;
    target.currentPercentTextView = null;
    target.gasCashAmountTextView = null;
    target.gasCashAmountRestTextView = null;
    target.orderAmountTextView = null;
    target.minVSBValue = null;
    target.maxVSBValue = null;
    target.changeButton = null;
    target.paymTermIdSpinnerButton = null;
    target.productSpinnerButton = null;
  }
}
