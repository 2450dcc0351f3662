/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, served only by JitPack, not by the
 * registries here): the legend under a LineChart, one coloured form and label per line. Written from
 * the app's caller (GasUseHistoryFragment: setEnabled, setPosition(BELOW_CHART_CENTER),
 * setForm(CIRCLE)); LineChart reads it to draw.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        BELOW_CHART_LEFT, BELOW_CHART_CENTER
    }

    public enum LegendForm {
        SQUARE, CIRCLE
    }

    private boolean enabled = true;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
