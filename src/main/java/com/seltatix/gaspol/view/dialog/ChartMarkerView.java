/*
 * Chart marker popup that shows a highlighted entry's x label and its value with a unit. It is
 * drawn centered above the touched point and shifted sideways to stay within the screen width.
 */
package com.seltatix.gaspol.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltatix.gaspol.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;

public class ChartMarkerView extends MarkerView {
    private TextView tvContent;
    private TextView tvContent1;
    Context mContext;
    String unit;
    ArrayList<String[]> xLabels;

    public ChartMarkerView(final Context context, final int layoutResource, ArrayList<String[]> xLabels, String unit) {
        super(context, layoutResource);
        mContext = context;
        this.unit = unit;
        this.xLabels = xLabels;
        tvContent = findViewById(R.id.tvContent);
        tvContent1 = findViewById(R.id.tvContent1);
    }

    @Override
    public void refreshContent(final Entry e, final Highlight highlight) {
        // Labels are looked up per data set, then by the entry's x index, so xLabels needs one
        // array per data set covering every x index.
        tvContent.setText(xLabels.get(highlight.getDataSetIndex())[e.getXIndex()]);
        tvContent1.setText(Utils.formatNumber(e.getVal(), 2, false) + " " + unit);
    }

    @Override
    public int getXOffset() {
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // Places the marker its own height above the point, less 5 px.
        return -getHeight() + 5;
    }

    @Override
    public void draw(final Canvas canvas, float posX, float posY) {
        float offY = getYOffset();

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Example: a marker 200 wide on a 1080 screen. At x 1000 the right half would cross the
        // edge, so the marker is drawn from 800. At x 50 centering gives -50, so the marker is
        // moved back to start at 50.
        if (getWidth()/2 + posX > width) {
            posX += 2 * getXOffset();
        } else {
            posX += getXOffset();
        }

        if (posX<0) {
            posX -= getXOffset();
        }

        posY += offY;

        // Translating back afterwards leaves the canvas as it was for later chart drawing.
        canvas.translate(posX, posY);
        draw(canvas);
        canvas.translate(-posX, -posY);
    }
}
