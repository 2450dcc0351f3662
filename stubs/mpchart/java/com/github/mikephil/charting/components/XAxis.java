/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, served only by JitPack, not by the
 * registries here): the x axis of a LineChart and where its labels go. Written from the app's
 * callers (ProductDashboardActvity, GasUseHistoryFragment: setPosition(XAxisPosition.BOTTOM)).
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
