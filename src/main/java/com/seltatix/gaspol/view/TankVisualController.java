/*
 * Drives a tank fill gauge laid out in an activity. It looks up the gauge views by id and keeps
 * the current, ordered and maximum fill percentages plus the tank capacity. refresh() turns these
 * into the fill bar's pixel height, the ordered percent label, the liters to order and a low-order
 * warning. One constructor takes a known current level and draws it at once. The other shows an
 * initial panel whose change button opens a two-wheel percent picker; confirming the picker stores
 * the level, refreshes the gauge and runs an optional callback.
 */
package com.seltatix.gaspol.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.seltatix.gaspol.R;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

public class TankVisualController {
    private ImageView tankVisualizerLayerImageView;
    private FrameLayout tankWarn;
    private View orderedFillPercentView;
    private LinearLayout tankInfoLinearLayout;
    private TextView tankCapacityTextView;
    private TextView tankTopLabel;
    private TextView orderedPercentTextView;
    private TextView tankFillLiter;
    private Button changeButton;
    private LinearLayout tankVisualizerInitLinearLayout;
    private View pickerView;
    private String afterTankLevelSymbol;
    private boolean enabled;
    private boolean currentFillPercentSet;
    /**
     * Starts false, so the first picker dialog can't be closed by back press or an outside touch.
     * It becomes true after the first confirmed reading, so later dialogs from this controller are
     * cancelable.
     */
    private boolean currentFillCancelable = false;
    private int currentFillPercent;
    private double orderedFillPercent;
    private double capacity;
    private double maxFillPercent;
    private Activity activity;
    private Runnable onCurrentFillPercentSetAction;
    private Runnable onReadingTipAction;

    /**
     * Used when the current level is already known: initalize resets every field, then the given
     * level is stored and drawn. currentFillPercentSet still stays false.
     */
    public TankVisualController(final Activity activity,
                                final double capacity,
                                final double maxFillPercent,
                                final int currentFillPercent) {
        initalize(activity,capacity,maxFillPercent);
        this.currentFillPercent = currentFillPercent;
        refresh();
    }

    /**
     * Used when the level must first be asked from the user. The initial panel stays visible and
     * the info panel stays hidden until the picker is confirmed.
     */
    public TankVisualController(final Activity activity,
                                final double capacity,
                                final double maxFillPercent) {
        initalize(activity, capacity, maxFillPercent);
        tankVisualizerInitLinearLayout.setVisibility(View.VISIBLE);
        tankInfoLinearLayout.setVisibility(View.INVISIBLE);
        // The picker digit size depends on the screen density bucket; any density not listed below
        // keeps 30.
        int pickerFontSize = 30;
        final int density = activity.getResources().getDisplayMetrics().densityDpi;
        switch(density) {
            case DisplayMetrics.DENSITY_LOW:
                pickerFontSize = 17;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                pickerFontSize = 27;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                pickerFontSize = 30;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                pickerFontSize = 40;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                pickerFontSize = 47;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                pickerFontSize = 53;
                break;
        }
        final int finalPickerFontSize = pickerFontSize;
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned picker view is stored before any dialog button can be pressed, so
                // the OK listener below reads the wheel values from this view.
                pickerView = CustomDialogFragment.setGasLevelPickerDialog(activity,
                        (int) Math.round(maxFillPercent),
                        finalPickerFontSize,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                tankInfoLinearLayout.setVisibility(View.VISIBLE);
                                int maxPickerValue=(int) Math.round(maxFillPercent);
                                NumberPicker tensPicker=pickerView.findViewById(R.id.tensPicker);
                                NumberPicker onesPicker=pickerView.findViewById(R.id.onesPicker);
                                int value= tensPicker.getValue()*10 + onesPicker.getValue();
                                if (value >= 0) {
                                    // Values at or above the maximum are stored as maximum minus
                                    // one: with a maximum of 85 and wheels set to 8 and 5, the
                                    // value 85 becomes 84.
                                    currentFillPercent = value < maxPickerValue ? value : maxPickerValue - 1;
                                    currentFillPercentSet = true;
                                    // refresh() runs before the callback, so the callback already
                                    // sees the redrawn gauge and the new getOrderLiters() result.
                                    refresh();
                                    if (onCurrentFillPercentSetAction != null) {
                                        onCurrentFillPercentSetAction.run();
                                    }
                                    dialog.dismiss();
                                    currentFillCancelable=true;
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // The neutral button only forwards to the optional reading-tip
                                // callback and stores no value.
                                if (onReadingTipAction != null) {
                                    onReadingTipAction.run();
                                }
                            }
                        },
                        currentFillCancelable
                );
            }
        });
    }

    /**
     * Binds the gauge views from the activity by id and resets all state, so both constructors
     * start with no callbacks, nothing ordered and no confirmed reading. The activity's layout
     * must already contain these ids.
     */
    private void initalize(final Activity activity,
                          final double capacity,
                          final double maxFillPercent) {
        this.activity = activity;
        changeButton = activity.findViewById(R.id.changeButton);
        tankVisualizerLayerImageView = activity.findViewById(R.id.tankVisualizerLayerImageView);
        tankCapacityTextView = activity.findViewById(R.id.tankCapacityTextView);
        tankVisualizerInitLinearLayout=activity.findViewById(R.id.tankVisualizerInitLinearLayout);
        tankInfoLinearLayout=activity.findViewById(R.id.tankInfoLinearLayout);
        tankTopLabel = activity.findViewById(R.id.tankTopLabel);
        orderedPercentTextView = activity.findViewById(R.id.orderedPercentTextView);
        tankFillLiter = activity.findViewById(R.id.tankFillLiter);
        tankWarn = activity.findViewById(R.id.tankWarn);
        orderedFillPercentView = activity.findViewById(R.id.orderedFillPercentView);
        afterTankLevelSymbol = activity.getResources().getString(R.string.tankAfterLevelTextSymbol);
        onReadingTipAction = null;
        onCurrentFillPercentSetAction = null;
        currentFillPercentSet = false;
        currentFillPercent = 0;
        orderedFillPercent = 0.00;
        this.maxFillPercent = maxFillPercent;
        this.capacity = capacity;
        // The capacity is shown truncated, e.g. 2700.9 is shown as "2700".
        tankCapacityTextView.setText(String.format("%d",Double.valueOf(capacity).intValue()));
    }

    public void refresh() {
        int tankContentDimen = activity.getResources().getDimensionPixelOffset(R.dimen.tank_content);
        // Pixels per percent is the tank_content dimension divided by 85; applyDimension with
        // pixel units returns its input unchanged. E.g. 170 px gives 2 px per percent.
        final double ratio = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, tankContentDimen / 85f, activity.getResources().getDisplayMetrics());
        // Every refresh hides the initial panel, so the 4-argument constructor never shows it.
        tankVisualizerInitLinearLayout.setVisibility(View.INVISIBLE);
        // The ordered level is clamped to the maximum, and the clamped value is kept in the field.
        orderedFillPercent = orderedFillPercent > maxFillPercent ? maxFillPercent : orderedFillPercent;
        int currentFillHeight = 0;
        int orderedFillHeight = 0;
        double finalHeight = 0;
        if (currentFillPercent > 0)  {
            currentFillHeight = (int) Math.round(currentFillPercent * ratio);
        }
        // The bar uses the ordered height only when the order is above the current level;
        // otherwise it shows the current level. E.g. current 40, ordered 30 and ratio 2 give 80
        // px.
        if (orderedFillPercent - currentFillPercent > 0) {
            // The height covers the full ordered level, not the difference: current 40, ordered 85
            // and ratio 2 give 170 px.
            orderedFillHeight = (int) Math.round((orderedFillPercent) * ratio);
        }
        Log.d("GaspolMobile", "Levels. Current:" + currentFillHeight + " ordered:" + orderedFillHeight + " ratio:" + ratio);

        if (orderedFillHeight > 0) {
            finalHeight = orderedFillHeight;
        }
        else {
            finalHeight = currentFillHeight;
        }
        int valueToSet = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) finalHeight, activity.getResources().getDisplayMetrics()));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) orderedFillPercentView.getLayoutParams();
        layoutParams.height=valueToSet;
        orderedFillPercentView.setLayoutParams(layoutParams);

        orderedPercentTextView.setText(String.format("%d%s",Double.valueOf(orderedFillPercent).intValue(),afterTankLevelSymbol));
        // Liters to order are truncated toward zero: capacity 2700, ordered 85 and current 40 give
        // 2700*45/100 = 1215 l. An order below the current level gives a negative number.
        int orderedFillLiters = (int) (this.capacity * (this.orderedFillPercent - currentFillPercent) / 100);
        tankFillLiter.setText(String.format("%d l",orderedFillLiters));
        // The warning shows whenever fewer than 100 liters would be ordered, zero and negative
        // amounts included.
        if (orderedFillLiters < 100) {
            tankWarn.setVisibility(android.view.View.VISIBLE);
        }
        else {
            tankWarn.setVisibility(android.view.View.INVISIBLE);
        }
    }

    public double getCapacity() {
        return capacity;
    }

    /**
     * Only stores the value. The capacity label set in initalize keeps the old number, and the
     * liters label changes on the next refresh().
     */
    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }

    public int getCurrentFillPercent() {
        return currentFillPercent;
    }

    /**
     * Only stores the value. It neither redraws nor marks the reading as set.
     */
    public void setCurrentFillPercent(int currentFillPercent) {
        this.currentFillPercent = currentFillPercent;
    }

    public double getOrderedFillPercent() {
        return orderedFillPercent;
    }

    //use setOrderedFillPercentAndRefresh() to change the value and refresh view. This method, otherwise,
    //changes the value only.
    public void setOrderedFillPercent(double orderedFillPercent) {
        this.orderedFillPercent = orderedFillPercent;
    }

    public void setOrderedFillPercentAndRefresh(double orderedFillPercent) {
        this.orderedFillPercent = orderedFillPercent;
        refresh();
    }

    public boolean isCurrentPercentSet() {
        return currentFillPercentSet;
    }

    public void setCurrentPercentSet(boolean value) {
        currentFillPercentSet = value;
    }

    public Runnable getOnCurrentFillPercentSetAction() {
        return onCurrentFillPercentSetAction;
    }

    public void setOnCurrentFillPercentSetAction(Runnable action) {
        this.onCurrentFillPercentSetAction = action;
    }

    public Runnable getOnReadingTipAction() {
        return onReadingTipAction;
    }

    public void setOnReadingTipAction(Runnable onReadingTipAction) {
        this.onReadingTipAction = onReadingTipAction;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Refreshes at once, which also clamps the ordered level to the new maximum.
     */
    public void setMaxFillPercent(double maxFillPercent) {
        this.maxFillPercent = maxFillPercent;
        refresh();
    }

    public void setTopLabel(String s) {
        tankTopLabel.setText(s);
    }

    /**
     * Uses the same truncated formula as the liters label in refresh(), but reads the fields
     * directly. An ordered level above the maximum is therefore clamped only once refresh() has
     * run.
     */
    public int getOrderLiters() {
        return (int) ((orderedFillPercent - currentFillPercent) * capacity / 100);
    }
}
