/*
 * Connects the seven view fields of GasUseHistoryFragment, including the lineChart1 chart as
 * mChart, to views found by id in an inflated layout, and clears them again on unbind.
 */
package com.seltatix.gaspol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;
import com.github.mikephil.charting.charts.LineChart;

public class GasUseHistoryFragment_ViewBinding implements Unbinder {
  private GasUseHistoryFragment target;

  @UiThread
  public GasUseHistoryFragment_ViewBinding(GasUseHistoryFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent, so the layout must contain all seven views; the
    // three layout fields are bound as plain View.
    target.filterGasLayout = Utils.findRequiredView(source, R.id.filterGasLayout, "field 'filterGasLayout'");
    target.chartLayout = Utils.findRequiredView(source, R.id.chartLayout, "field 'chartLayout'");
    target.chartLayout2 = Utils.findRequiredView(source, R.id.chartLayout2, "field 'chartLayout2'");
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amountTextView, "field 'amountTextView'", TextView.class);
    target.amountRestTextView = Utils.findRequiredViewAsType(source, R.id.amountRestTextView, "field 'amountRestTextView'", TextView.class);
    target.unitTextView = Utils.findRequiredViewAsType(source, R.id.unitTextView, "field 'unitTextView'", TextView.class);
    // The field name differs from the id: mChart is bound to lineChart1, and that view must be a
    // LineChart.
    target.mChart = Utils.findRequiredViewAsType(source, R.id.lineChart1, "field 'mChart'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GasUseHistoryFragment target = this.target;
    // A second unbind throws, because target was cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are set to null so the fragment no longer holds these views after unbind.
    target.filterGasLayout = null;
    target.chartLayout = null;
    target.chartLayout2 = null;
    target.amountTextView = null;
    target.amountRestTextView = null;
    target.unitTextView = null;
    target.mChart = null;
  }
}
