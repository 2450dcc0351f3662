/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, served only by JitPack, not by the
 * registries here): the popup a LineChart draws over a highlighted value, a RelativeLayout holding
 * an inflated layout. Written from the app's caller (view.dialog.ChartMarkerView, which overrides
 * refreshContent, getXOffset, getYOffset and draw(Canvas, float, float)).
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    /** Measures the marker at its wrapped size and lays it out at 0,0; LineChart calls it after refreshContent. */
    public void measureAndLayout() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Fills the marker for the highlighted entry before it is drawn. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal shift in px from the value's position to the marker's left edge. */
    public abstract int getXOffset();

    /** Vertical shift in px from the value's position to the marker's top edge. */
    public abstract int getYOffset();

    /** Draws the marker for a value at posX, posY (px in the chart). */
    public void draw(Canvas canvas, float posX, float posY) {
        posX += getXOffset();
        posY += getYOffset();
        canvas.translate(posX, posY);
        draw(canvas);
        canvas.translate(-posX, -posY);
    }
}
