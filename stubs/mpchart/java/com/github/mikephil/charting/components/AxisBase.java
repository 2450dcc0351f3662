/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, served only by JitPack, not by the
 * registries here): what the x and y axes share, on/off and grid lines. Written from the app's
 * callers (ProductDashboardActvity, GasUseHistoryFragment); LineChart reads it to draw.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    private boolean enabled = true;
    private boolean drawGridLines = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }
}
