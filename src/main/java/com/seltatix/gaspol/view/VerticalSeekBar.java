/*
 * Turns the stock SeekBar vertical. Width and height are swapped when measuring and sizing, the
 * canvas is rotated before drawing, and the touch height is mapped to progress so the top is the
 * maximum and the bottom is zero.
 */
package com.seltatix.gaspol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(final Context context) {
		super(context);
	}

	public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	protected void onDraw(final Canvas c) {
		// Rotating by -90 degrees and then shifting by the height makes the horizontal bar drawn
		// by SeekBar run from bottom to top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	public synchronized void setProgress(final int progress) {
		super.setProgress(progress);
		// Reapplying the swapped size after each progress change makes the thumb move to the new
		// position.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	public boolean onTouchEvent(final MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				requestFocus();
				// Example: max 100, height 400 and a touch at y 100 give 100 - 25 = 75.
				setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
				Log.i("Progress", getProgress() + "");
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				break;
			case MotionEvent.ACTION_CANCEL:
				break;

			default:
				break;
		}
		return true;
	}
}
