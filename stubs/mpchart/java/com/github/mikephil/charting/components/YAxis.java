/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, served only by JitPack, not by the
 * registries here): a y axis of a LineChart (left or right). Written from the app's callers
 * (ProductDashboardActvity, GasUseHistoryFragment). This stand-in draws no limit lines, so there are
 * none to remove and none to place behind the data.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean startAtZero = true;
    private float[] gridDash;
    private float gridDashPhase;

    public void removeAllLimitLines() {
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    /** When true the axis range always includes zero. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setDrawLimitLinesBehindData(boolean drawLimitLinesBehindData) {
    }

    /** Dashed grid lines: dash and gap length in dp, and the phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[] { lineLength, spaceLength };
        gridDashPhase = phase;
    }

    /** Dash and gap length in dp, or null for solid grid lines. */
    public float[] getGridDash() {
        return gridDash;
    }

    public float getGridDashPhase() {
        return gridDashPhase;
    }
}
