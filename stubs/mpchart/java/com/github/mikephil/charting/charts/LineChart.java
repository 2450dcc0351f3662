/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, served only by JitPack, not by the
 * registries here): a line chart View. Written from the app's callers (ProductDashboardActvity,
 * GasUseHistoryFragment and their layouts). It keeps the LineData it is given and draws, in onDraw,
 * the lines with their circles, the y labels (left, and right when enabled), the x labels, grid
 * lines, the legend and the description; a tap highlights the nearest value and draws the
 * MarkerView over it. This stand-in does not drag or zoom, so its drag, scale and pinch setters do
 * nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Draws from the LineData kept by setData and works out its frame again in every onDraw and in
 * every highlighting tap: layoutFrame fills the shared fields (content rectangle, rounded value
 * range, label step, x count, decimals), and xPos and yPos read them, so they give valid positions
 * only after layoutFrame has run for the current data and size. onDraw checks hasValues first;
 * when there is no data or no line has an entry, it draws only the no-data texts and never calls
 * layoutFrame. The y range is rounded outward to multiples of a step of 1, 2 or 5 times a power of
 * ten near a fifth of the range. For values 3 to 47 with start at zero, the range is 47 and a
 * fifth is 9.4, which gives step 10 and labels 0 to 50. A tap, on lift, runs highlightAt, which
 * picks the nearest x index and then the set whose value there lies closest to the touch in y.
 * Tapping the same value again clears the highlight, and setData also clears it.
 */
public class LineChart extends View {

    private LineData data;
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private String description = "";
    private boolean drawGridBackground = true;
    private boolean highlightEnabled = true;
    private boolean touchEnabled = true;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private MarkerView markerView;
    private Highlight highlight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // The frame worked out by layoutFrame(): content rectangle, value range and x count.
    private float left, right, top, bottom, minVal, maxVal, step;
    private int xCount, decimals;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    /** True while a value is highlighted. */
    public boolean valuesToHighlight() {
        return highlight != null;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private boolean hasValues() {
        if (data == null || data.getDataSets() == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (set.getYVals() != null && !set.getYVals().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private String yLabel(float value) {
        return Utils.formatNumber(value, decimals, false);
    }

    /** Works out the value range, its label step and the content rectangle for the current data and size. */
    private void layoutFrame() {
        textPaint.setTextSize(dp(10));
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        xCount = data.getXVals() == null ? 0 : data.getXVals().size();
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
                xCount = Math.max(xCount, e.getXIndex() + 1);
            }
        }
        if (axisLeft.isStartAtZeroEnabled()) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        float range = max - min;
        if (range <= 0f) {
            range = Math.max(1f, Math.abs(max));
        }
        // A round step near a fifth of the range: 1, 2 or 5 times a power of ten.
        double raw = range / 5.0;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double niceStep = magnitude * (raw <= magnitude ? 1 : raw <= 2 * magnitude ? 2 : raw <= 5 * magnitude ? 5 : 10);
        step = (float) niceStep;
        minVal = (float) (Math.floor(min / niceStep) * niceStep);
        maxVal = (float) (Math.ceil(max / niceStep) * niceStep);
        if (maxVal <= minVal) {
            maxVal = minVal + step;
        }
        decimals = niceStep >= 1 ? 0 : (int) Math.ceil(-Math.log10(niceStep));

        float yLabelWidth = 0f;
        for (int i = 0; minVal + i * step <= maxVal + step / 2; i++) {
            yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(yLabel(minVal + i * step)));
        }
        float textHeight = textPaint.getFontSpacing();
        float margin = dp(10);
        left = getPaddingLeft() + margin + (axisLeft.isEnabled() ? yLabelWidth + dp(6) : 0);
        right = getWidth() - getPaddingRight() - margin - (axisRight.isEnabled() ? yLabelWidth + dp(6) : 0);
        top = getPaddingTop() + margin;
        bottom = getHeight() - getPaddingBottom() - margin;
        if (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            top += textHeight + dp(4);
        } else if (xAxis.isEnabled()) {
            bottom -= textHeight + dp(4);
        }
        if (legend.isEnabled()) {
            bottom -= textHeight + dp(6);
        }
        if (description != null && description.length() > 0) {
            bottom -= textHeight;
        }
    }

    private float xPos(int xIndex) {
        return xCount <= 1 ? (left + right) / 2 : left + xIndex * (right - left) / (xCount - 1);
    }

    private float yPos(float value) {
        return bottom - (value - minVal) / (maxVal - minVal) * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (!hasValues()) {
            textPaint.setTextSize(dp(12));
            float y = getHeight() / 2f;
            if (noDataText != null && noDataText.length() > 0) {
                canvas.drawText(noDataText, getWidth() / 2f, y, textPaint);
                y += textPaint.getFontSpacing();
            }
            if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, y, textPaint);
            }
            return;
        }
        layoutFrame();
        float textHeight = textPaint.getFontSpacing();

        if (drawGridBackground) {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, fillPaint);
        }

        // Y grid lines and labels.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(dp(1));
        float[] dash = axisLeft.getGridDash();
        linePaint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[] { dp(dash[0]), dp(dash[1]) }, axisLeft.getGridDashPhase()));
        for (int i = 0; minVal + i * step <= maxVal + step / 2; i++) {
            float value = minVal + i * step;
            float y = yPos(value);
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(left, y, right, y, linePaint);
            }
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(yLabel(value), left - dp(6), y + textHeight / 3, textPaint);
            }
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(yLabel(value), right + dp(6), y + textHeight / 3, textPaint);
            }
        }
        linePaint.setPathEffect(null);

        // X labels, thinned out so that they do not overlap, and x grid lines.
        List<String> xVals = data.getXVals();
        if (xVals != null && !xVals.isEmpty()) {
            float labelWidth = 0f;
            for (String label : xVals) {
                labelWidth = Math.max(labelWidth, textPaint.measureText(label));
            }
            float spacing = xCount <= 1 ? Float.MAX_VALUE : (right - left) / (xCount - 1);
            int every = Math.max(1, (int) Math.ceil((labelWidth + dp(4)) / spacing));
            boolean atTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
            float labelY = atTop ? top - dp(4) - textPaint.descent() : bottom + dp(4) + textHeight - textPaint.descent();
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xVals.size(); i += every) {
                float x = xPos(i);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, top, x, bottom, linePaint);
                }
                if (xAxis.isEnabled()) {
                    // Kept inside the view, so the first and last labels are not cut off.
                    float half = textPaint.measureText(xVals.get(i)) / 2;
                    float labelX = Math.max(half, Math.min(getWidth() - half, x));
                    canvas.drawText(xVals.get(i), labelX, labelY, textPaint);
                }
            }
        }

        // Axis lines.
        linePaint.setColor(Color.GRAY);
        if (axisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, bottom, linePaint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(right, top, right, bottom, linePaint);
        }
        if (xAxis.isEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top : bottom;
            canvas.drawLine(left, y, right, y, linePaint);
        }

        // The lines, their circles and values.
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getYVals();
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (i == 0) {
                    path.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
                } else {
                    path.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, linePaint);
            for (Entry e : entries) {
                float x = xPos(e.getXIndex());
                float y = yPos(e.getVal());
                fillPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleSize()), fillPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    fillPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleSize()) / 2, fillPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(Utils.formatNumber(e.getVal(), 1, false), x,
                            y - dp(set.getCircleSize()) - dp(3), textPaint);
                }
            }
        }

        drawLegendAndDescription(canvas, textHeight);

        // The highlighted value: a vertical line and the marker over the value.
        Entry highlighted = highlightedEntry();
        if (highlighted != null) {
            float x = xPos(highlighted.getXIndex());
            float y = yPos(highlighted.getVal());
            linePaint.setColor(Color.DKGRAY);
            linePaint.setStrokeWidth(dp(1));
            canvas.drawLine(x, top, x, bottom, linePaint);
            if (markerView != null && markerView.getVisibility() == VISIBLE) {
                markerView.refreshContent(highlighted, highlight);
                markerView.measureAndLayout();
                markerView.draw(canvas, x, y);
            }
        }
    }

    private void drawLegendAndDescription(Canvas canvas, float textHeight) {
        float baseline = getHeight() - getPaddingBottom() - dp(6);
        if (description != null && description.length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(10), baseline, textPaint);
            baseline -= textHeight;
        }
        if (!legend.isEnabled()) {
            return;
        }
        float formSize = dp(8);
        float gap = dp(6);
        float total = 0f;
        for (LineDataSet set : data.getDataSets()) {
            total += formSize + gap + textPaint.measureText(set.getLabel() == null ? "" : set.getLabel()) + 2 * gap;
        }
        float x = legend.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER
                ? (getWidth() - total) / 2 : getPaddingLeft() + dp(10);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : data.getDataSets()) {
            float centerY = baseline - textHeight / 3;
            fillPaint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + formSize / 2, centerY, formSize / 2, fillPaint);
            } else {
                canvas.drawRect(x, centerY - formSize / 2, x + formSize, centerY + formSize / 2, fillPaint);
            }
            x += formSize + gap;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, textPaint);
            x += textPaint.measureText(label) + 2 * gap;
        }
    }

    private Entry highlightedEntry() {
        if (highlight == null || data == null || highlight.getDataSetIndex() >= data.getDataSets().size()) {
            return null;
        }
        return data.getDataSets().get(highlight.getDataSetIndex()).getEntryForXIndex(highlight.getXIndex());
    }

    /** The value nearest to a touch: the nearest x index, then the line whose value there is closest. */
    private Highlight highlightAt(float touchX, float touchY) {
        layoutFrame();
        int index = xCount <= 1 ? 0 : Math.round((touchX - left) / ((right - left) / (xCount - 1)));
        index = Math.max(0, Math.min(xCount - 1, index));
        Highlight nearest = null;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            Entry e = data.getDataSets().get(i).getEntryForXIndex(index);
            if (e != null && Math.abs(yPos(e.getVal()) - touchY) < distance) {
                distance = Math.abs(yPos(e.getVal()) - touchY);
                nearest = new Highlight(index, i);
            }
        }
        return nearest;
    }

    /**
     * A tap highlights the nearest value, or clears the highlight when that value is already
     * highlighted; then the View's own handling runs, so click listeners still fire.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && highlightEnabled && hasValues()) {
            Highlight touched = highlightAt(event.getX(), event.getY());
            boolean same = touched != null && highlight != null
                    && touched.getXIndex() == highlight.getXIndex()
                    && touched.getDataSetIndex() == highlight.getDataSetIndex();
            highlight = same ? null : touched;
            if (highlight != null && markerView != null) {
                markerView.setVisibility(VISIBLE);
            }
            invalidate();
        }
        super.onTouchEvent(event);
        return true;
    }
}
