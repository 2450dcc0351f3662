/*
 * DialogFragment showing a date picker that starts at a stored date. Min and max limits are
 * applied only if their setters were called. The date, limits and listener are read once in
 * onCreateDialog, so they must be set before the dialog is created.
 */
package com.seltatix.gaspol.view.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {
    /**
     * Defaults to the time the fragment is constructed.
     */
    private Calendar calendar = Calendar.getInstance();
    private Calendar maxDate = Calendar.getInstance();
    private Calendar minDate = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener listener = null;
    private DatePickerDialog dialog;

    private boolean maxDateSet = false;
    private boolean minDateSet = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the stored date as the default date in the picker
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        dialog = new DatePickerDialog(getActivity(), listener, year, month, day);
        if (maxDateSet) {
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
        if (minDateSet) {
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        return dialog;
    }

    /**
     * Returns the live stored calendar, so edits to it change the start date of a dialog created
     * afterwards.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * The Calendar overloads keep the caller's object, so later changes to it before the dialog is
     * created still take effect. The Date overloads instead set the time on the fragment's own
     * Calendar.
     */
    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
        maxDateSet = true;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate.setTime(maxDate);
        maxDateSet = true;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
        minDateSet = true;
    }

    public void setMinDate(Date minDate) {
        this.minDate.setTime(minDate);
        minDateSet = true;
    }

    public void setDate(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setDate(Date date) {
        this.calendar.setTime(date);
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }
}
