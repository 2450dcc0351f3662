/*
 * Lets the user pick a delivery date range and weekly delivery hours, then writes them into a
 * DeliveryPOST. The layout has two date buttons and a checkbox grid with one column per weekday
 * and one row per time slot; the columns start at the from date's weekday. onViewCreated sets the
 * defaults, tomorrow to six days later, and names the columns. The pickers update fromDate, toDate
 * and the column order, and validate scores the grid. goToNextStep checks the range, copies the
 * dates and turns each weekday's column into WorkDay entries. It also fills a map of that
 * weekday's dates for the caller.
 */
package com.seltatix.gaspol.fragments;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.DeliveryPOST;
import com.seltatix.gaspol.JSONEntities.WorkDay;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;
import com.seltatix.gaspol.view.dialog.DatePickerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimespanFrag extends Fragment {
    CacheAdapter cacheAdapter;
    /**
     * Tomorrow at the current time of day; both date pickers use it as their earliest selectable
     * date.
     */
    private Date minimalDate;
    @BindView(R.id.orderDateTable)
    View orderDateTable;
    @BindView(R.id.dateFromButton)
    View dateFromButton;
    @BindView(R.id.dateToButton)
    View dateToButton;
    Date fromDate;
    Date toDate;
    /**
     * Monday-based index (0 = Monday … 6 = Sunday) of fromDate's weekday. It decides which weekday
     * each grid column stands for, and onViewCreated overwrites the initial 1 before any use.
     */
    private int selectedDayOfWeek = 1;
    /**
     * Maps an hour of the day to seconds since midnight (hour × 3600). Grid row j starts at hour 5
     * + 3j; key 22 only closes the last row.
     */
    HashMap<Integer, Integer> timespansHashMap = new HashMap<>();
    private AccountInfo accountInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timespan_fragment_layout, container,
                false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle, R.string.order3Title,
                (BaseActivity)getActivity());

        cacheAdapter = CacheAdapter.getInstance();

        dateFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateFromPressed();
            }
        });

        dateToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateToPressed();
            }
        });

        // Example: key 8 → 8 × 3600 = 28 800. The six rows cover 5–8, 8–11, 11–14, 14–17, 17–20
        // and 20–22.
        timespansHashMap.put(5, 18_000);
        timespansHashMap.put(8, 28_800);
        timespansHashMap.put(11, 39_600);
        timespansHashMap.put(14, 50_400);
        timespansHashMap.put(17, 61_200);
        timespansHashMap.put(20, 72_000);
        timespansHashMap.put(22, 79_200);


        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        minimalDate = calendar.getTime();
        fromDate = minimalDate;
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Adding 5 modulo 7 turns
        // Monday (2) into 0 and Sunday (1) into 6.
        selectedDayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Must come after selectedDayOfWeek is set, since the headers are rotated by it.
        setColumnsNames();

        Calendar calendarTo = Calendar.getInstance();
        calendarTo.setTime(fromDate);
        // Six days after fromDate is the shortest span checkPeriod accepts, so the defaults pass
        // unchanged.
        calendarTo.add(Calendar.DAY_OF_MONTH, 6);
        toDate = calendarTo.getTime();

        TextView titleTextView = (TextView)dateFromButton.findViewById(R.id.selectTitleTextView);
        titleTextView.setText("od dnia");
        TextView selectedTextView = (TextView)dateFromButton.findViewById(R.id.selectedItemTextView);
        selectedTextView.setText(GsonDateAdapter.formatDisplayDate(fromDate));
        ImageView iconImageView = (ImageView)dateFromButton.findViewById(R.id.iconImageView);
        iconImageView.setImageResource(R.drawable.calendar_icon_1);

        TextView title2TextView = (TextView)dateToButton.findViewById(R.id.selectTitleTextView);
        title2TextView.setText("do dnia");
        TextView selectedDateTextView = (TextView)dateToButton.findViewById(R.id.selectedItemTextView);
        selectedDateTextView.setText(GsonDateAdapter.formatDisplayDate(toDate));
        ImageView dateImageView = (ImageView)dateToButton.findViewById(R.id.iconImageView);
        dateImageView.setImageResource(R.drawable.calendar_icon_31);
    }

    /**
     * Returns a string resource id naming the problem, or -1 when the range is acceptable. toDate
     * must lie no earlier than 6 and no later than 30 days after fromDate.
     */
    private int checkPeriod() {
        //check dates
        if (fromDate.after(toDate)) {
            return R.string.dateFromAfterDateTo;
        }
        Calendar minimum = Calendar.getInstance();
        // The one-millisecond shifts let the strict before/after tests accept a toDate exactly 6
        // or 30 days later. Example: from the 10th at 12:00, the minimum is the 16th at
        // 11:59:59.999. So the 16th at 12:00 passes and the 15th at 12:00 fails.
        minimum.setTimeInMillis(fromDate.getTime() - 1);
        minimum.add(Calendar.DAY_OF_MONTH, 6);
        Calendar maximum = Calendar.getInstance();
        maximum.setTimeInMillis(fromDate.getTime() + 1);
        maximum.add(Calendar.DAY_OF_MONTH, 30);
        if (toDate.before(minimum.getTime()) || toDate.after(maximum.getTime())) {
            return R.string.wrongDateMessage;
        }
        return -1;
    }

    public void dateToPressed() {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setDate(toDate);
        newFragment.setMinDate(minimalDate);
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // getInstance starts from now, so only the date changes and the picked date keeps
                // the current time of day. The picker's month is zero-based like Calendar.MONTH,
                // so it is set directly.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // Only toDate and its label change; the range is checked later, in goToNextStep.
                toDate = calendar.getTime();
                TextView selectedDateTextView = (TextView)dateToButton.findViewById(R.id.selectedItemTextView);
                selectedDateTextView.setText(GsonDateAdapter.formatDisplayDate(toDate));
            }
        };
        newFragment.setListener(listener);
        newFragment.show(getActivity().getFragmentManager(), "datePicker");
    }

    public void dateFromPressed() {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setDate(fromDate);
        newFragment.setMinDate(minimalDate);
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                fromDate = calendar.getTime();
                // A new from date may fall on another weekday, so the index and column headers are
                // recomputed. Checked cells keep their grid positions and are read with the new
                // column-to-weekday mapping.
                selectedDayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                setColumnsNames();
                TextView selectedDateTextView = (TextView)dateFromButton.findViewById(R.id.selectedItemTextView);
                selectedDateTextView.setText(GsonDateAdapter.formatDisplayDate(fromDate));
            }
        };
        newFragment.setListener(listener);
        newFragment.show(getActivity().getFragmentManager(), "datePicker");
    }

    /**
     * Scans the seven day columns and counts, in each, the separate runs of checked cells across
     * the six rows. Returns 1 when fewer than four columns have any checked cell, else 2 when some
     * column has more than two runs, else 0. Example: a column checked in rows 0, 1, 3 and 5 has
     * three runs, {0,1}, {3} and {5}, which gives 2 if at least four columns are used.
     */
    public int validate(View view) {
        /* obliczanie wartości w siatce */
        int minDayCB = 0;
        boolean maxDayCHB = true;
        int startColumn = 9;
        int daysInGrid = 6;
        GridLayout orderTableGridLayout = (GridLayout)orderDateTable.findViewById(R.id.otgl);
        for (int i = startColumn; i < startColumn + 7; i++) {
            boolean inHours = false;
            int cbCount = 0;
            for (int j = 0; j < daysInGrid; j++) {
                // Row j of column i − 9 is child 8·j + i, the same 9 + 8·j + column layout
                // getWorkDays uses. Children that are not LinearLayouts are skipped and do not end
                // a run.
                View cellContainer = orderTableGridLayout.getChildAt(8*j + i);
                if (cellContainer instanceof LinearLayout) {
                    LinearLayout cellLinearLayout = (LinearLayout) cellContainer;
                    CheckBox cellCB = (CheckBox) cellLinearLayout.getChildAt(0);
                    if (cellCB.isChecked()) {
                        // A run is counted only at its first checked cell; later checked cells in
                        // the same run leave cbCount alone.
                        if (!inHours) {
                            cbCount++;
                            inHours = true;
                        }
                    } else if (inHours) {
                        inHours = false;
                    }
                }
            }
            if (cbCount > 2) {
                maxDayCHB = false;
            }
            if (cbCount > 0) {
                minDayCB++;
            }
        }

        // The day-count rule is tested first, so a grid breaking both rules returns 1.
        if (minDayCB < 4) {
            return 1;
        } else if (!maxDayCHB){
            return 2;
        }
        return 0;
    }

    /**
     * Mirrors a checkbox's state in its parent cell's background; nothing changes when the parent
     * is not a LinearLayout.
     */
    public void checkboxOnClick(View view) {
        ViewParent container = view.getParent();
        if (container instanceof LinearLayout) {
            LinearLayout containerLL = (LinearLayout) container;
            CheckBox checkBox = (CheckBox)view;
            if (checkBox.isChecked()) {
                containerLL.setBackgroundResource(R.drawable.on_cb);
            } else {
                containerLL.setBackgroundResource(R.drawable.white_off_cb);
            }
        }
    }

    /**
     * Same as checkboxOnClick, except an unchecked cell gets the gray background.
     */
    public void checkboxGrayOnClick(View view) {
        ViewParent container = view.getParent();
        if (container instanceof LinearLayout) {
            LinearLayout containerLL = (LinearLayout) container;
            CheckBox checkBox = (CheckBox)view;
            if (checkBox.isChecked()) {
                containerLL.setBackgroundResource(R.drawable.on_cb);
            } else {
                containerLL.setBackgroundResource(R.drawable.gray_off_cb);
            }
        }
    }

    /**
     * Builds the WorkDay entries for one weekday from its grid column. It stores in
     * excludeDaysMap, under that weekday, the timestamps of the range's dates that fall on it.
     * dayOfWeek runs from 1 to 7, and d maps to the column headed days[d − 1], so 1 is Monday.
     */
    public List<WorkDay> getWorkDays(int dayOfWeek, Map<Short, List<Long>> excludeDaysMap) {
        List<WorkDay> workDays = new ArrayList<>();
        GridLayout orderTableGridLayout = (GridLayout)orderDateTable.findViewById(R.id.otgl);
        boolean inTimespan = false;
        int startTime = 0;
        for (int j = 0; j < 6; j++) {
            // The column offset (dayOfWeek + 6 − selectedDayOfWeek) % 7 inverts setColumnsNames'
            // rotation. Example: a Wednesday from date (index 2) with dayOfWeek 1 gives column 5,
            // headed days[(5 + 2) % 7] = days[0].
            int cellIndex = 9 + 8*j + (dayOfWeek + 6 - selectedDayOfWeek)%7;
            LinearLayout cellLinearLayout = (LinearLayout) orderTableGridLayout.getChildAt(cellIndex);
            CheckBox cellCB = (CheckBox) cellLinearLayout.getChildAt(0);
            //Get days to exclude
            Calendar sinceCalendar = Calendar.getInstance();
            sinceCalendar.setTime(fromDate);
            // Moving fromDate forward by the column offset lands on the first date in the range
            // with this weekday.
            sinceCalendar.add(Calendar.DAY_OF_MONTH, (dayOfWeek + 6 - selectedDayOfWeek)%7);
            List<Long> excludedTimestamps = new ArrayList<>();
            // The do-while always records at least one date, then steps a week at a time while
            // toDate is after the next one. The list is rebuilt on each row and put replaces the
            // entry, leaving one list per weekday.
            do {
                long excludeDay = sinceCalendar.getTimeInMillis();
                excludedTimestamps.add(excludeDay);
                sinceCalendar.add(Calendar.DAY_OF_MONTH, 7);
            } while (toDate.after(sinceCalendar.getTime()));
            excludeDaysMap.put((short)dayOfWeek, excludedTimestamps);
            // Consecutive checked rows merge into one span. It starts at the first checked row's
            // hour and ends at the next unchecked row's hour. Example: rows 1 and 2 checked and
            // row 3 not gives 28 800 to 50 400, which is 8:00 to 14:00.
            if (cellCB.isChecked()) {
                if (!inTimespan) { //Poza przedziałem
                    startTime = timespansHashMap.get(5+j*3);
                    inTimespan = true;
                }
            } else {
                if (inTimespan) {
                    int endTime = timespansHashMap.get(5+j*3);
                    workDays.add(new WorkDay((short)dayOfWeek,  false, startTime, endTime));
                    inTimespan = false;
                }
            }

        }
        // A run that reaches the last row is closed at hour 22, which is 79 200 seconds.
        if (inTimespan) {
            workDays.add(new WorkDay((short)dayOfWeek,  false, startTime, timespansHashMap.get(22)));
        }
        // Pads the list so every weekday yields at least two entries. A single span gains a (true,
        // 0, 0) entry. No span at all becomes a true 5:00–22:00 entry plus a (true, 0, 0) entry.
        if (workDays.size() == 1) {
            workDays.add(new WorkDay((short) dayOfWeek, true, 0, 0));
        } else if (workDays.size() == 0) {
            workDays.add(new WorkDay((short) dayOfWeek, true, timespansHashMap.get(5), timespansHashMap.get(22)));
            workDays.add(new WorkDay((short) dayOfWeek, true, 0, 0));
        }
        return workDays;
    }

    /**
     * Returns false after showing a dialog with checkPeriod's message. Otherwise it writes the
     * dates and the WorkDays for weekdays 1 to 7, in that order, into deliveryPOST, fills
     * excludedDays and returns true. validate's grid rules are not applied here.
     */
    public boolean goToNextStep(DeliveryPOST deliveryPOST, Map<Short, List<Long>> excludedDays) {
        int checkPeriod = checkPeriod();
        // checkPeriod returns -1 for a valid range, and Android resource ids are positive, so any
        // error passes this test.
        if (checkPeriod > 0) {
            CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.wrongDateTitle, checkPeriod,
                    R.string.wrongDateButtonLabel);
            return false;
        }
        deliveryPOST.setDeliveryDateFrom(fromDate);
        deliveryPOST.setDeliveryDateTo(toDate);
        List<WorkDay> workDays = new ArrayList<>();
        for (int i = 1; i < 8; i++)
            workDays.addAll(getWorkDays(i, excludedDays));
        deliveryPOST.setWorkDays(workDays);
        return true;
    }


    /**
     * Sets the first seven grid children, the header TextViews. Column i is labelled days[(i +
     * selectedDayOfWeek) % 7], so the first column shows fromDate's weekday. Example: index 4 puts
     * days[4] on column 0 and days[0] on column 3.
     */
    public void setColumnsNames() {
        String[] days = new String[7];
        days[0] = "Pn";
        days[1] = "Wt";
        days[2] = "Śr";
        days[3] = "Cz";
        days[4] = "Pt";
        days[5] = "Sb";
        days[6] = "Nd";
        GridLayout orderTableGridLayout = (GridLayout)orderDateTable.findViewById(R.id.otgl);
        for (int i = 0; i <= 6; i++) {
            TextView textView = (TextView) orderTableGridLayout.getChildAt(i);
            textView.setText(days[(i + selectedDayOfWeek) % 7]);
        }
    }
}
