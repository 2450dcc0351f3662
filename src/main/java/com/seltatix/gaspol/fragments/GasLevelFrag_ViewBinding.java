/*
 * Connects GasLevelFrag's seven bound view fields to views in an inflated layout, and disconnects
 * them again. The constructor looks each view up by id in source and assigns it to the matching
 * field; unbind sets those fields back to null.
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

public class GasLevelFrag_ViewBinding implements Unbinder {
  private GasLevelFrag target;

  @UiThread
  public GasLevelFrag_ViewBinding(GasLevelFrag target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is missing from source or the
    // view has a different type; the quoted text names the field in that error.
    target.allTanksLevelTextView = Utils.findRequiredViewAsType(source, R.id.allTanksLevelTextView, "field 'allTanksLevelTextView'", TextView.class);
    target.maxAllTanksCapacityTextView = Utils.findRequiredViewAsType(source, R.id.maxAllTanksCapacityTextView, "field 'maxAllTanksCapacityTextView'", TextView.class);
    target.maxTankPercentTextView = Utils.findRequiredViewAsType(source, R.id.maxTankPercentTextView, "field 'maxTankPercentTextView'", TextView.class);
    target.dataDateTextView = Utils.findRequiredViewAsType(source, R.id.dataDateTextView, "field 'dataDateTextView'", TextView.class);
    target.accountPickerButton = Utils.findRequiredView(source, R.id.accountPickerButton, "field 'accountPickerButton'");
    target.tankInfosLinearLayout = Utils.findRequiredViewAsType(source, R.id.tankInfosLinearLayout, "field 'tankInfosLinearLayout'", LinearLayout.class);
    target.tankVisualizerView = Utils.findRequiredView(source, R.id.tankVisualizerView, "field 'tankVisualizerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GasLevelFrag target = this.target;
    // Clearing target first makes a second unbind throw instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, so GasLevelFrag code that uses them must
    // not run until the next bind.
    target.allTanksLevelTextView = null;
    target.maxAllTanksCapacityTextView = null;
    target.maxTankPercentTextView = null;
    target.dataDateTextView = null;
    target.accountPickerButton = null;
    target.tankInfosLinearLayout = null;
    target.tankVisualizerView = null;
  }
}
