/*
 * Static helpers that build and show platform AlertDialogs: error and info messages, one- or
 * two-button confirmations, a list chooser, a custom-view dialog and a two-wheel percentage
 * picker. A helper that enlarges NumberPicker text is included too. Each helper builds its dialog
 * with AlertDialog.Builder and shows it at once. Some return the dialog or the picker view, so
 * callers can dismiss it or read the wheels later. Button listeners are passed straight to the
 * builder.
 */
package com.seltatix.gaspol.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.seltatix.gaspol.JSONEntities.Response;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.network.NetworkStatus;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Обертка для разных стандартных диалогов
 */
public class CustomDialogFragment {

    /**
     * The message comes from the exception, and only a response with an error code is inspected.
     * An error or breakdown status uses errorMessageId and logs the server text. An auth error
     * uses the shared auth message. Anything else keeps messageId.
     */
    public static void showResponseErrorDialog(final Activity activity,
                                               final ResponseException ex,
                                               final int title,
                                               final int errorMessageId,
                                               final int messageId,
                                               final int okButtonId) {
        int msgId = messageId;
        if (ex.getStatus() == NetworkStatus.RESPONSE_WITH_ERROR_CODE) {
            Response resp = ex.getResponse();
            if (resp != null && (resp.getStatus() == Response.ResponseStatus.ERROR || resp.getStatus() == Response.ResponseStatus.BREAKDOWN_MSG)) {
                msgId = errorMessageId;
                Log.e("GaspolMobile", resp.getMessage());
            }
            else {
                if (resp != null && (resp.getStatus() == Response.ResponseStatus.AUTH_ERROR)) {
                    msgId = R.string.basicErrorDialogAuthMsg;
                }
            }
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msgId);
        builder.setPositiveButton(okButtonId, null);
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns the shown dialog so the caller can dismiss it; the String overload below shows the
     * same dialog with literal text but returns nothing.
     */
    public static Dialog showSimpleInfoDialog(final Activity activity,
                                              final int titleId,
                                              final int messageId,
                                              final int buttonName) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(buttonName, null);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static void showSimpleInfoDialog(final Activity activity,
                                              final int titleId,
                                              final String msg,
                                              final int buttonName) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(titleId);
        builder.setMessage(msg);
        builder.setPositiveButton(buttonName, null);
        Dialog dialog = builder.create();
        dialog.show();
    }

    public static void showTwoActionDialog(final Activity activity,
                                           final int titleId,
                                           final int messageId,
                                           final int okName,
                                           final Integer cancelName,
                                           final DialogInterface.OnClickListener okRunnable,
                                           final DialogInterface.OnClickListener cancelRunnable) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(okName, okRunnable);
        // A null cancelName leaves out the negative button, giving a single-button dialog in which
        // cancelRunnable is never attached.
        if (cancelName != null) {
            builder.setNegativeButton(cancelName, cancelRunnable);
        }
        Dialog dialog = builder.create();
        dialog.show();
    }

    public static void showTwoActionDialog(final Activity activity,
                                           final int titleId,
                                           final String msg,
                                           final int okName,
                                           final Integer cancelName,
                                           final DialogInterface.OnClickListener okRunnable,
                                           final DialogInterface.OnClickListener cancelRunnable) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(titleId);
        builder.setMessage(msg);
        builder.setPositiveButton(okName, okRunnable);
        if (cancelName != null) {
            builder.setNegativeButton(cancelName, cancelRunnable);
        }
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * List dialog.
     *
     * @param activity activity
     * @param items item list
     * @param resultAction item click listener
     */
    public static Dialog setListDialog(final Activity activity,
                                                   final List<String> items,
                                                   final android.widget.AdapterView.OnItemClickListener resultAction,
                                                    final String title) {
        android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(activity);
        builder.setTitle(title);
        android.widget.ListView lv = new ListView(activity);

        android.widget.LinearLayout.LayoutParams lp=
                new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lv.setLayoutParams(lp);
        lv.setDivider(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
        lv.setDividerHeight(1);

        LinearLayout layout=new LinearLayout(activity);
        //lollipop-crutch
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            layout.addView(lv, 0);
        }
        else {
            LinearLayout listHeader = new LinearLayout(activity);
            AbsListView.LayoutParams lpHeader=
                    new AbsListView.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1);
            listHeader.setLayoutParams(lpHeader);
            listHeader.setBackgroundResource(R.color.GaspolDivider);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(listHeader, 0);
            layout.addView(lv, 1);
            layout.setPadding(0, (int) (20 * activity.getResources().getDisplayMetrics().density + 0.5f), 0, 0);
        }

        // Each item is rendered with the picker_item layout, with its text placed in the pickValue
        // view. Clicks go straight to resultAction, which receives the position within items.
        android.widget.ArrayAdapter<String> adapter=new android.widget.ArrayAdapter<String>(activity,
                R.layout.picker_item, R.id.pickValue, items);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(resultAction);
        builder.setView(layout);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Returns the inflated picker view rather than the dialog. Callers read tensPicker and
     * onesPicker from it inside okRunnable and combine the digits themselves.
     */
    public static View setGasLevelPickerDialog(final Activity activity,
                                                final int maxPickerValue,
                                                final int fontSize,
                                                final DialogInterface.OnClickListener okRunnable,
                                                DialogInterface.OnClickListener cancelRunnable,
                                                final boolean cancelable) {

        final android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(activity);
        TextView title = new TextView(activity);
        title.setText(R.string.currFillPctDialogTitle);
        title.setGravity(Gravity.LEFT);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        title.setTypeface(null, Typeface.BOLD);
        title.setPadding(45, 30, 0, 25);
        builder.setCustomTitle(title);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View pickerView=layoutInflater.inflate(R.layout.gas_level_picker, null);
        final NumberPicker onesPicker  = pickerView.findViewById(R.id.onesPicker);
        final NumberPicker tensPicker  = pickerView.findViewById(R.id.tensPicker);
        // The maximum is split into digits: 85 gives tens 0 to 8, with ones capped at 5 while tens
        // is 8.
        int onesPickerMaxValue = maxPickerValue%10;
        final int tensPickerMaxValue = (maxPickerValue-onesPickerMaxValue)/10;
        final int onesMaxValue = onesPickerMaxValue;

        tensPicker.setMaxValue(tensPickerMaxValue);
        tensPicker.setMinValue(0);
        tensPicker.setFocusable(true);
        tensPicker.setFocusableInTouchMode(true);
        setNumberPickerTextSize(tensPicker, fontSize);

        // Tens starts at 0, so with a maximum below ten the ones range starts narrowed.
        onesPicker.setMaxValue(tensPickerMaxValue == 0 ? onesMaxValue : 9);
        onesPicker.setMinValue(0);
        onesPicker.setFocusable(true);
        onesPicker.setFocusableInTouchMode(true);
        setNumberPickerTextSize(onesPicker, fontSize);
        onesPicker.setValue(0);
        tensPicker.setValue(0);
        // Only tens changes matter here. Reaching the top tens digit narrows ones to the maximum's
        // ones digit, and leaving it restores 0 to 9. With a maximum of 85, moving tens from 8 to
        // 7 lets ones reach 9 again.
        NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker picker, final int oldVal, final int newVal) {
            picker.setValue(newVal);
                if (picker.equals(tensPicker)) {
                    if (newVal == tensPickerMaxValue) {
                        onesPicker.setMaxValue(onesMaxValue);
                    }
                    if (oldVal==tensPickerMaxValue) {
                        onesPicker.setMaxValue(9);
                    }
                }
            }
        };

        onesPicker.setOnValueChangedListener(onValueChangeListener);
        tensPicker.setOnValueChangedListener(onValueChangeListener);

        builder.setView(pickerView);
        builder.setPositiveButton(R.string.currFillPctDialogRightButtonLabel, okRunnable);
        builder.setNeutralButton(R.string.currFillPctDialogLeftButtonLabel, cancelRunnable);
        // When cancelable is false, back press and an outside touch don't close the dialog.
        builder.setCancelable(cancelable);
        Dialog dialog = builder.create();
        dialog.show();
        return pickerView;
    }

    public static void showNewDialog(final Activity activity,
                                           final int titleId,
                                           final View view,
                                           final int okName,
                                           final Integer cancelName,
                                           final DialogInterface.OnClickListener okRunnable,
                                           final DialogInterface.OnClickListener cancelRunnable) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(titleId);
        builder.setView(view);
        builder.setPositiveButton(okName, okRunnable);
        if (cancelName != null) {
            builder.setNegativeButton(cancelName, cancelRunnable);
        }
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Enlarges a picker's digits through its private mSelectorWheelPaint field, which draws the
     * wheel, and through the inner EditText, both sized in pixels. It returns true after the first
     * EditText child is updated. If the field lookup or access fails, it logs a warning and tries
     * later children. It returns false when no child succeeds or no child is an EditText.
     */
    public static boolean setNumberPickerTextSize(final NumberPicker pick, final float fontSize) {
        final int count = pick.getChildCount();
        for(int i = 0; i < count; i++){
            View child = pick.getChildAt(i);
            if(child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = pick.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(pick)).setTextSize(fontSize);
                    ((EditText)child).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    pick.invalidate();
                    return true;
                } catch(NoSuchFieldException e) {
                    Log.w("setNumberPickerText", e);
                } catch(IllegalAccessException e) {
                    Log.w("setNumberPickerText", e);
                } catch(IllegalArgumentException e) {
                    Log.w("setNumberPickerText", e);
                }
            }
        }
        return false;
    }

}
