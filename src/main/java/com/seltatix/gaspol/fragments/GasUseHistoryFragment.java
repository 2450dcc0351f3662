/*
 * Lets the user pick a product, a delivery account, a goods item and a date range, then downloads
 * usage history and shows it as a line chart with a summed total. setProduct must run before the
 * view is created, because onViewCreated reads selectedProduct straight away. onViewCreated wires
 * the filter views, loads accounts from the cache and calls fillScreen. fillScreen sets up the
 * pickers, and choosing an account runs getGasItems, whose GUI step calls setTypeButton to fill
 * selectedItem. The two buttons start downloadReading or downloadGasUseCompare; each writes
 * readingList in the background and renders it through setChartStyle, setChartData and setLegend.
 */
package com.seltatix.gaspol.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.JSONEntities.GasItem;
import com.seltatix.gaspol.JSONEntities.GasUseHistory;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.view.Filter;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.ChartMarkerView;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;
import com.seltatix.gaspol.view.dialog.DatePickerFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GasUseHistoryFragment extends Fragment {
    /**
     * Container that holds every filter control; onViewCreated finds the pickers and buttons
     * inside it with findViewById instead of binding them.
     */
    @BindView(R.id.filterGasLayout) public View filterGasLayout;
    // manage filter pickers
    private ProductType selectedProduct;
    private View productFilterButton;
    private TextView productTextView;
    private View addressFilterButton;
    private TextView addressTextView;
    private View typeFilterButton;
    private TextView typeTextView;
    private TextView fromDate;
    private View fromDateButton;
    private TextView toDate;
    private View toDateButton;
    private LinearLayout filterFields;
    private View filterClickable;
    /**
     * Range sent by downloadReading, set by default to one year back from now and replaced by the
     * date pickers; checkDate reads the label texts rather than these fields.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Ids of GasItem entries sent to the server; null means the current account has no items, an
     * empty list means nothing is chosen yet, and checkAllButtons accepts only a non-empty list.
     */
    private List<String> selectedItem;
    /**
     * Account number chosen in the address picker; it is the key into relatedNumbersAddress and
     * the argument to every download call.
     */
    private String selectedAccount;
    /**
     * Items of the current account, loaded from the cache by setTypeButton; the item picker maps a
     * tapped name back to ids through this list.
     */
    private List<GasItem> gasItems;
    /**
     * Most recently shown list dialog, shared by all pickers so that each item click handler can
     * dismiss the dialog it came from.
     */
    private AlertDialog dialog;

    /**
     * Chart containers, made visible only when a download returns data worth drawing.
     */
    @BindView(R.id.chartLayout) public View chartLayout;
    @BindView(R.id.chartLayout2) public View chartLayout2;
    // manage chart
    @BindView(R.id.lineChart1) public LineChart mChart;
    // manage amount label
    @BindView(R.id.amountTextView) public TextView amountTextView;
    @BindView(R.id.amountRestTextView) public TextView amountRestTextView;
    // manage unit label
    @BindView(R.id.unitTextView) public TextView unitTextView;
    /**
     * Related accounts read from the cache in onViewCreated; relatedNumbersAddress maps each
     * account number to its picker name and is used to check and label the address choice.
     */
    private List<RelatedAccounts> relatedAccounts;
    private HashMap<String, String> relatedNumbersAddress;

    /**
     * Set when the cache read in onViewCreated fails; onGenerateUseHistoryChartPressed then
     * refuses to download and shows an error dialog instead.
     */
    private boolean initError = false;

    private CacheAdapter cacheAdapter;
    private NetworkControl networkControl;

    /**
     * Written by the background step of either download and read by that task's GUI step; each
     * download replaces it.
     */
    private List<GasUseHistory> readingList;
    /**
     * Chosen from the screen density in onViewCreated; a density not listed in the switch leaves
     * it at 0.
     */
    private int pickerTextSize;
    private Dictionary dictionary;
    /**
     * Set to true by the compare download and to false by the reading download; setChartData
     * strips leading digit-dash prefixes from x labels when it is true.
     */
    private boolean isCompare = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gas_history_fragment, container, false);
        // Binding right after inflation fills the @BindView fields before onViewCreated uses them.
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Resets the chart look and hides the legend; it runs once at start and again before each
     * render, so setLegend must follow it to show the series labels.
     */
    private void setChartStyle(){
        // no grid background, no description text
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable value highlighting
        mChart.setHighlightEnabled(true);

        // enable touch gestures
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleXEnabled(true);
        // Zoom is allowed along the x axis only, so the value scale stays fixed while the user
        // scrolls through periods.
        mChart.setScaleYEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        // Keeps the value axis anchored at zero so that small readings are not stretched to fill
        // the chart.
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setDrawGridLines(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Turns the legend back on below the chart; it is called after setChartData so that it lists
     * the labels that method gives each series.
     */
    private void setLegend() {

        Legend l = mChart.getLegend();
        l.setEnabled(true);
        // modify the legend ...
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.CIRCLE);
    }

    /**
     * Picks one of three colours from the series index modulo 3: index 0 gets the LPG colour, 1
     * the EE colour and 2 the GZ colour, and index 3 wraps back to the LPG colour.
     */
    private void setDataStyle(LineDataSet set1, int dataSetNumber) {
        int colorIndex = dataSetNumber%3;
        if(colorIndex==0) {
            set1.setColor(getResources().getColor(R.color.topbar_lpg));
            set1.setCircleColor(getResources().getColor(R.color.topbar_lpg));
        }else if(colorIndex==1) {
            set1.setColor(getResources().getColor(R.color.topbar_ee));
            set1.setCircleColor(getResources().getColor(R.color.topbar_ee));
        }else {
            set1.setColor(getResources().getColor(R.color.topbar_gz));
            set1.setCircleColor(getResources().getColor(R.color.topbar_gz));
        }
        set1.setLineWidth(3f);
        set1.setCircleSize(7f);
        set1.setDrawCircleHole(true);
        set1.setDrawValues(false);
    }

    /**
     * Builds one line per history in the list, which must not be empty because the x labels come
     * from the first history only. Each point's x position is its array index, so every series is
     * drawn against those shared labels.
     */
    private void setChartData(List<GasUseHistory> listOfData) {
        ArrayList<String[]> useLabelsList = new ArrayList<>();
        for (GasUseHistory h : listOfData) {
            useLabelsList.add(h.getUseLabels());
        }
        String[] useLabels = listOfData.get(0).getUseLabels();

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < useLabelsList.get(0).length; i++) {
            // In compare mode every run of digits followed by a dash is removed, so a label "2-7"
            // becomes "7" and "10-3-1" becomes "1", letting both series share one set of labels.
            if(isCompare) xVals.add(useLabelsList.get(0)[i].replaceAll("[0-9]+-", ""));
            else  xVals.add(useLabelsList.get(0)[i]);
        }

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        int dataSetNumber = 0;
        for (GasUseHistory h : listOfData) {
            double[] useData = h.getUseData();
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            for (int i = 0; i < useData.length; i++) {
                // The value is cast to float and paired with index i, which matches xVals entry i.
                yVals.add(new Entry((float)useData[i], i));
            }
            LineDataSet dataSet = new LineDataSet(yVals, "");
            // The counter is raised before use, so dataSetNumber - 1 is this history's position;
            // it selects the colour and this history's own label array, whose last entry ends the
            // legend text "first - last".
            dataSetNumber++;
            setDataStyle(dataSet, dataSetNumber - 1);
            dataSet.setLabel(String.format("%s - %s", h.getUseLabels()[0], h.getUseLabels()[useLabelsList.get(dataSetNumber - 1).length - 1]));
            dataSets.add(dataSet);
        }
        LineData data = new LineData(xVals, dataSets);

        // Each history with a non-empty unit overwrites the suffix, so the marker shows the unit
        // of the last such history, or nothing if none has one.
        String popupPostfix = "";
        for (GasUseHistory h : listOfData) {
            if (h.getUnit() != null && !h.getUnit().isEmpty()) {
                popupPostfix = h.getUnit();
            }
        }
        // The marker gets every history's label array and the unit; the offsets shift it left by
        // half its measured width and up by its height so it sits centred above the touched point.
        ChartMarkerView markerView = new ChartMarkerView(getActivity(), R.layout.marker_view, useLabelsList, popupPostfix);
        markerView.offsetLeftAndRight(-markerView.getMeasuredWidth() / 2);
        markerView.offsetTopAndBottom(-markerView.getMeasuredHeight());
        mChart.setMarkerView(markerView);
        // A tap on the chart hides a visible marker when no value is highlighted any more.
        mChart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChart.getMarkerView().isShown() && !mChart.valuesToHighlight())
                    mChart.getMarkerView().setVisibility(View.GONE);
            }
        });
        mChart.setData(data);

        // Start-at-zero is set again once the data is attached, matching the value in
        // setChartStyle.
        mChart.getAxisLeft().setStartAtZero(true);

    }

    /**
     * Parses both date labels as yyyy-MM-dd and returns the string resource of the first rule
     * broken, or -1 when the range is valid. The checks run in order: from after to, then to
     * earlier than from plus one month, then to later than from plus one year. A range of exactly
     * one month or exactly one year passes, since strict before and after comparisons are used. A
     * parse failure returns the year message.
     */
    private int checkDate(){
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            final Date from = sdf.parse(fromDate.getText().toString());
            final Date to = sdf.parse(toDate.getText().toString());
            Calendar c_up = Calendar.getInstance();
            c_up.setTime(from);
            c_up.add(Calendar.YEAR, 1);
            Calendar c_down = Calendar.getInstance();
            c_down.setTime(from);
            c_down.add(Calendar.MONTH, 1);
            if(from.after(to)) {
                return R.string.checkDateAfterMessage;
            }else if(to.before(c_down.getTime())) {
                return R.string.checkDateMonthMessage;
            }else {
                if(to.after(c_up.getTime())) {
                    return R.string.checkDateYearMessage;
                }else {
                    return -1;
                }
            }
        } catch (Exception e) {
            Log.e("GaspolMobile", "Unable to parse date!");
            return R.string.checkDateYearMessage;
        }
    }

    /**
     * True only when a product is set, the account is non-empty and at least one item id is
     * chosen; the dates are not checked here.
     */
    private boolean checkAllButtons() {
        return selectedAccount != null && selectedItem != null && selectedProduct != null && selectedAccount.length() > 0 && selectedItem.size() > 0;
    }

    /**
     * Order matters: the cache and network singletons come first, then the title from
     * selectedProduct, then the filter views, defaults and listeners, and last the cache read and
     * fillScreen, which need those views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init caches
        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();

        // init gui texts
        int title = R.string.historyDashboardTitle;
        // Maps the product to a toolbar title; LPG keeps the dashboard title, and any value
        // outside the three cases clears selectedProduct.
        switch (selectedProduct) {
            case EE:
                title = R.string.historyEnergyTitle;
                break;
            case LPG:
                title = R.string.historyDashboardTitle;
                break;
            case GZ:
                title = R.string.historyGasTitle;
                break;
            default:
                selectedProduct = null;
        }
        NavDrawerUtils.setToolbarTitle(title, (BaseActivity) getActivity());

        // init picker size depends on resolution
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                pickerTextSize = 17;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                pickerTextSize = 27;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                pickerTextSize = 30;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                pickerTextSize = 40;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                pickerTextSize = 47;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                pickerTextSize = 53;
                break;
        }

        // Hides the number field of the shared filter layout and relabels its first button as the
        // chart generator.
        filterGasLayout.findViewById(R.id.numberEditText).setVisibility(View.GONE);
        TextView genereateButton = ((TextView) filterGasLayout.findViewById(R.id.firstButtonTextView));
        genereateButton.setText("Generuj wykres");
        filterGasLayout.findViewById(R.id.firstButtonTextView).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The date check runs before the field check, and downloadReading starts only when
                // both pass; checkDate returns -1 when valid, so only a positive value is treated
                // as an error resource.
                int dateError = checkDate();
                if (dateError > 0) {
                    CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.checkatLeastOneTitle, dateError, R.string.checkatLeastOneAnswer);
                }else {
                    if(checkAllButtons()) {
                        downloadReading();
                    } else {
                        CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.checkatLeastOneTitle, R.string.checkAllMessage, R.string.checkatLeastOneAnswer);
                    }
                }
            }

        });
        filterGasLayout.findViewById(R.id.secondButtonTextView).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The compare button skips checkDate because downloadGasUseCompare sends no dates.
                if(checkAllButtons()) {
                    downloadGasUseCompare();
                } else {
                    CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.checkatLeastOneTitle, R.string.checkAllMessage, R.string.checkatLeastOneAnswer);
                }
            }

        });
        TextView compare = ((TextView) filterGasLayout.findViewById(R.id.secondButtonTextView));
        compare.setText("Porównaj ostatnie 24 miesiące");

        filterClickable = filterGasLayout.findViewById(R.id.filterClickable);
        filterFields = (LinearLayout) filterGasLayout.findViewById(R.id.filterFields);
        // managet product picker
        productFilterButton = filterGasLayout.findViewById(R.id.productFilterButton);
        TextView textv = (TextView) productFilterButton.findViewById(R.id.selectTitleTextView);
        textv.setText("Wybierz produkt");
        productTextView = (TextView) productFilterButton.findViewById(R.id.selectedItemTextView);
        // manage address picker
        addressFilterButton = filterGasLayout.findViewById(R.id.addressFilterButton);
        textv = (TextView) addressFilterButton.findViewById(R.id.selectTitleTextView);
        textv.setText("Wybierz miejsce dostawy");

        // Fragment.getContext only exists from API 23, so the background swap is guarded by the
        // version check; padding is set again afterwards because setBackground applies the
        // drawable's own padding.
        if (Build.VERSION.SDK_INT >= 23) {
            addressFilterButton.setBackground( ContextCompat.getDrawable(getContext(), R.drawable.gray_rounded_content));
        }
        addressFilterButton.setPadding((int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad),
                (int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad));
        addressTextView = (TextView) addressFilterButton.findViewById(R.id.selectedItemTextView);
        // manage type picker
        typeFilterButton = filterGasLayout.findViewById(R.id.typeFilterButton);
        textv = (TextView) typeFilterButton.findViewById(R.id.selectTitleTextView);
        textv.setText("Wybierz towar");
        if (Build.VERSION.SDK_INT >= 23) {
            typeFilterButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gray_rounded_content));
        }
        typeFilterButton.setPadding((int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad),
                (int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad));
        typeTextView = (TextView) typeFilterButton.findViewById(R.id.selectedItemTextView);
        // manage date range pickers
        fromDateButton = filterGasLayout.findViewById(R.id.fromDateButton);
        textv = (TextView) fromDateButton.findViewById(R.id.selectTitleTextView);
        textv.setText("od dnia");
        fromDate = (TextView) fromDateButton.findViewById(R.id.selectedItemTextView);
        ((ImageView) fromDateButton.findViewById(R.id.iconImageView)).setImageResource(R.drawable.calendar_icon_1);
        toDateButton = filterGasLayout.findViewById(R.id.toDateButton);
        textv = (TextView) toDateButton.findViewById(R.id.selectTitleTextView);
        textv.setText("do dnia");
        toDate = (TextView) toDateButton.findViewById(R.id.selectedItemTextView);
        // reset amount
        amountRestTextView.setVisibility(View.GONE);
        amountTextView.setText("-");
        unitTextView.setVisibility(View.GONE);

        // With a product preset, the address picker is enabled and the account and items are
        // cleared; fillScreen then preselects that product's first account.
        if(selectedProduct != null) {
            addressTextView.setText("Wybierz");
            if (Build.VERSION.SDK_INT >= 23) {
                addressFilterButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_rounded_content));
            }
            addressFilterButton.setPadding((int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad),
                    (int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad));
            selectedAccount = null;
            selectedItem = new ArrayList<>();
        }
        // The chart is styled once and hidden until a download fills it.
        setChartStyle();
        mChart.invalidate();
        mChart.setVisibility(View.GONE);
        initError = false;
        // default range: the last year up to today
        endDate = new Date();
        Calendar from = Calendar.getInstance();
        from.setTime(endDate);
        from.add(Calendar.YEAR, -1);
        startDate = from.getTime();
        //Attach a click listener on the fromDate button.
        fromDateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFromDatePicker();
            }
        });
        toDateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showToDatePicker();
            }
        });
        // The labels get the formatted defaults; checkDate later parses these texts, not startDate
        // and endDate.
        fromDate.setText(GsonDateAdapter.formatDisplayDate(startDate));
        toDate.setText(GsonDateAdapter.formatDisplayDate(endDate));
        // fillScreen can also throw CacheException, so a failure in any of these steps sets
        // initError and shows the init error dialog instead of a half-filled screen.
        try {
            dictionary = cacheAdapter.getDictionary();
            relatedAccounts = cacheAdapter.getRelatedAccounts();
            relatedNumbersAddress = new HashMap<>();
            // Builds the map from account number to picker name that the address picker uses to
            // check and label a choice.
            for (RelatedAccounts rAccount : relatedAccounts)
                relatedNumbersAddress.put(rAccount.getAccounts(), rAccount.getPickerName());
            fillScreen();
        } catch (CacheException e) {
            initError = true;
            Log.e("GaspolMobile", "GasUseHistoryFragment init failed because CacheException", e);
            CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.screenInitErrorTitle, R.string.screenInitErrorMsg, R.string.screenInitErrorButtonLabel);
        }
    }

    /**
     * Downloads product types for selectedAccount in the background behind a progress dialog, then
     * on the GUI thread rebuilds the item picker through setTypeButton. On failure the dialog is
     * only dismissed, so the item picker keeps its previous state.
     */
    private void getGasItems() {
        final Activity activity = getActivity();
        (new BestAsyncTask() {
            ProgressDialog progressDialog;
            Resources rc = getResources();
            @Override
            protected void onBackground() throws Exception {
                networkControl.downloadProductTypes(selectedAccount);
            }

            @Override
            protected void onPreGuiThread() {
                progressDialog = ProgressDialog.show(activity, rc.getString(R.string.relatedDataRefreshTitle), rc.getString(R.string.relatedDataRefreshMsg));
            }

            @Override
            protected void onPostGuiThread() {
                try {
                    progressDialog.dismiss();
                    setTypeButton();
                }catch (Exception e) {
                    Log.e("GaspolMobile", "RelatedAccoutnViewController progressDialog dismiss exception", e);
                }
            }

            @Override
            protected void onException() {
                try {
                    progressDialog.dismiss();
                }catch (Exception e) {
                    Log.e("GaspolMobile", "RelatedAccoutnViewController progressDialog dismiss exception", e);
                }
            }
        }).execute();
    }

    /**
     * Fetches history for startDate, endDate, selectedAccount and selectedItem in the background,
     * then on the GUI thread shows the total and the chart or a no-data dialog.
     */
    private void downloadReading() {
        (new BestAsyncTask() {
            ProgressDialog dialog;
            Resources rc = getResources();

            @Override
            protected void onPreGuiThread() {
                dialog = ProgressDialog.show(getActivity(), rc.getString(R.string.chartDataProgressTitle), rc.getString(R.string.chartDataProgressMsg));
            }

            @Override
            protected void onPostGuiThread() {
                dialog.dismiss();
                if(selectedItem != null) {
                    ArrayList<GasUseHistory> list = new ArrayList<>();
                    double sum = 0;
                    double sum2 = 0;
                    // Copies every history into list and sums the totals into sum2, which only
                    // decides whether anything is drawn; isCompare is cleared so x labels keep
                    // their full text.
                    for (GasUseHistory ussage : readingList) {
                        isCompare = false;
                        list.add(ussage);
                        sum2 += ussage.getUseSum();
                    }
                    // Draws only when at least one history came back and the totals are non-zero;
                    // otherwise the labels are reset to "-", the chart is hidden and a no-data
                    // dialog is shown.
                    if (list.size() != 0 && sum2 != 0) {
                        amountRestTextView.setVisibility(View.VISIBLE);
                        boolean unitExis = false;
                        for (GasUseHistory ussage : list) {
                            sum += ussage.getUseSum();
                            // Each history with a non-null unit overwrites the unit label, so the
                            // last one wins; with none the label is emptied.
                            if (ussage.getUnit() != null) {
                                unitExis = true;
                                unitTextView.setVisibility(View.VISIBLE);
                                unitTextView.setText(ussage.getUnit());
                            }
                        }
                        if (!unitExis) unitTextView.setText("");
                        // Splits the total into whole units and two rounded hundredths for the
                        // two labels. For example, 2.25 gives "2," and "25", and 3.0625 gives "3,"
                        // and "06".
                        int first = (int)sum;
                        int second = (int) Math.round(sum * 100 - first * 100);
                        amountTextView.setText((first + ","));
                        if (second < 10)
                            amountRestTextView.setText("0" + second);
                        else
                            amountRestTextView.setText("" + second);
                        // Views are shown before restyling, setting data, adding the legend and
                        // invalidating, so that the redraw uses the new data set.
                        mChart.setVisibility(View.VISIBLE);
                        chartLayout.setVisibility(View.VISIBLE);
                        chartLayout2.setVisibility(View.VISIBLE);
                        setChartStyle();
                        setChartData(list);
                        setLegend();
                        mChart.invalidate();
                    } else {
                        amountRestTextView.setVisibility(View.GONE);
                        amountTextView.setText("-");
                        unitTextView.setVisibility(View.GONE);
                        mChart.setVisibility(View.GONE);
                        CustomDialogFragment.showSimpleInfoDialog(getActivity(),
                                R.string.infoDialogDefaultTitle, R.string.useHistoryChartNoDataForSelectedProductMsg, R.string.useHistoryChartDialogButtonLabel);
                    }
                } else {
                    // A null selectedItem means the account had no items, so the not-selected
                    // dialog is shown instead of a chart.
                    CustomDialogFragment.showSimpleInfoDialog(getActivity(),
                            R.string.placeOrderProductNotSelectedTitle, R.string.placeOrderProductNotSelectedMessage, R.string.placeOrderProductNotSelectedAnswer);
                }
            }

            @Override
            protected void onBackground() throws Exception {
                // readingList is written here off the GUI thread and read only in onPostGuiThread
                // of this same task.
                readingList = networkControl.downloadGasUseHistory(startDate, endDate, selectedAccount, selectedItem);
            }

            @Override
            protected void onException() {
                // After the progress dialog is dismissed, the stored failure is thrown again so
                // the catch blocks can choose a toast: request failures by status (authentication,
                // connection, other), cache failures, then anything else.
                try {
                    dialog.dismiss();
                    rethrowExceptions();
                } catch (RequestException e) {
                    switch (e.getStatus()) {
                        case AUTHENTICATION_FAILD:
                            Toast.makeText(getActivity(), rc.getString(R.string.authenticateErrorMsg), Toast.LENGTH_LONG).show();
                            break;
                        case CONNECTION_ERROR:
                            Toast.makeText(getActivity(), rc.getString(R.string.connectionErrorMsg), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Log.d("GaspolMobile", "login undefined error");
                            Toast.makeText(getActivity(), rc.getString(R.string.unknownRequestErrorMsg), Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (CacheException e) {
                    Log.e("GaspolMobile", "Test", e);
                    Toast.makeText(getActivity(), rc.getString(R.string.cacheErrorMsg), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e("GaspolMobile", "Test", e);
                    Toast.makeText(getActivity(), rc.getString(R.string.unknownErrorMsg), Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Fetches the comparison series for selectedAccount and selectedItem with no date range; it
     * draws only when exactly two histories come back with a positive sum, and sets isCompare so
     * the x labels are shortened.
     */
    private void downloadGasUseCompare() {
        (new BestAsyncTask() {
            ProgressDialog dialog;
            Resources rc = getResources();

            @Override
            protected void onPreGuiThread() {
                dialog = ProgressDialog.show(getActivity(), rc.getString(R.string.chartDataProgressTitle),  rc.getString(R.string.chartDataProgressMsg));
            }

            @Override
            protected void onPostGuiThread() {
                dialog.dismiss();
                if(selectedItem != null) {
                    ArrayList<GasUseHistory> list = new ArrayList<>();
                    double sum = 0;
                    double sum2 = 0;
                    for (GasUseHistory ussage : readingList) {
                        isCompare = true;
                        list.add(ussage);
                        sum2+=ussage.getUseSum();
                    }
                    // Exactly two series are required; one, three or a zero total go to the
                    // no-data branch.
                    if (list.size() == 2 && sum2>0) {
                        amountRestTextView.setVisibility(View.VISIBLE);
                        unitTextView.setVisibility(View.VISIBLE);
                        // Only the first history's unit is shown, and the total adds both series,
                        // so 10.5 and 20.25 display as "30," and "75".
                        unitTextView.setText(list.get(0).getUnit());
                        for (GasUseHistory ussage : list) {
                            sum += ussage.getUseSum();
                        }
                        int first = (int)sum;
                        int second = (int) Math.round(sum * 100 - first * 100);
                        amountTextView.setText((first + ","));
                        if (second < 10)
                            amountRestTextView.setText("0" + second);
                        else
                            amountRestTextView.setText("" + second);
                        mChart.setVisibility(View.VISIBLE);
                        chartLayout.setVisibility(View.VISIBLE);
                        chartLayout2.setVisibility(View.VISIBLE);
                        setChartStyle();
                        setChartData(list);
                        setLegend();
                        mChart.invalidate();
                    } else {
                        amountRestTextView.setVisibility(View.GONE);
                        amountTextView.setText("-");
                        unitTextView.setVisibility(View.GONE);
                        mChart.setVisibility(View.GONE);
                        CustomDialogFragment.showSimpleInfoDialog(getActivity(),
                                R.string.infoDialogDefaultTitle, R.string.useHistoryChartNoDataForSelectedProductMsg, R.string.useHistoryChartDialogButtonLabel);
                    }
                }else {
                    CustomDialogFragment.showSimpleInfoDialog(getActivity(),
                            R.string.placeOrderProductNotSelectedTitle, R.string.placeOrderProductNotSelectedMessage, R.string.placeOrderProductNotSelectedAnswer);
                }
            }

            @Override
            protected void onBackground() throws Exception {
                readingList = networkControl.downloadGasUseCompare(selectedAccount, selectedItem);
            }

            @Override
            protected void onException() {
                try {
                    dialog.dismiss();
                    rethrowExceptions();
                } catch (RequestException e) {
                    switch (e.getStatus()) {
                        case AUTHENTICATION_FAILD:
                            Toast.makeText(getActivity(), rc.getString(R.string.authenticateErrorMsg), Toast.LENGTH_LONG).show();
                            break;
                        case CONNECTION_ERROR:
                            Toast.makeText(getActivity(), rc.getString(R.string.connectionErrorMsg), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Log.d("GaspolMobile", "login undefined error");
                            Toast.makeText(getActivity(), rc.getString(R.string.unknownRequestErrorMsg), Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (CacheException e) {
                    Log.e("GaspolMobile", "Test", e);
                    Toast.makeText(getActivity(), rc.getString(R.string.cacheErrorMsg), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e("GaspolMobile", "Test", e);
                    Toast.makeText(getActivity(), rc.getString(R.string.unknownErrorMsg), Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Public entry point that downloads without the date or field checks of the generate button;
     * it is blocked only by initError.
     */
    public void onGenerateUseHistoryChartPressed(View v) {
        if (!initError) {
            downloadReading();
        } else {
            CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.generateChartErrorTitle, R.string.generateChartErrorMsg, R.string.generateChartErrorButtonLabel);
        }
    }

    public void onUseHistoryFromDateButtonPressed(View v) {
        showFromDatePicker();
    }

    public void onUseHistoryToDateButtonPressed(View v) {
        showToDatePicker();
    }

    /**
     * Opens a date dialog preset to startDate and capped at today; the chosen day replaces
     * startDate and its label.
     */
    private void showFromDatePicker(){
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set up selected date and today as max date into dialog
         */
        Calendar calender = Calendar.getInstance();
        date.setDate(startDate);
        date.setMaxDate(calender);
        /**
         * Set Call back to capture selected date
         */
        date.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The calendar starts at the current moment, so only year, month and day change
                // and the time of day at picking is kept.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                startDate = calendar.getTime();
                fromDate.setText(GsonDateAdapter.formatDisplayDate(startDate));
            }
        });
        date.show(getActivity().getFragmentManager(), "datePicker");
    }

    /**
     * Same as showFromDatePicker but for endDate and the to label, with the same cap at today.
     */
    private void showToDatePicker(){
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set up selected date and today as max date into dialog
         */
        Calendar calender = Calendar.getInstance();
        date.setDate(endDate);
        date.setMaxDate(calender);
        /**
         * Set Call back to capture selected date
         */
        date.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                endDate = calendar.getTime();
                toDate.setText(GsonDateAdapter.formatDisplayDate(endDate));
            }
        });
        date.show(getActivity().getFragmentManager(), "datePicker");
    }

    /**
     * True when startDate is later than endDate minus one year and one day, meaning the span is
     * shorter than that; a start exactly one year back passes, while one year and one day back
     * gives equal calendars and returns false.
     */
    public boolean isSpanGood() {
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.setTime(endDate);
        calendarTo.add(Calendar.YEAR, -1);
        calendarTo.add(Calendar.DAY_OF_YEAR, -1);

        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.setTime(startDate);

        return calendarFrom.compareTo(calendarTo) > 0;
    }

    public void showSpanInfo() {
        CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.wrongGasUseSpanTitle, R.string.wrongGasUseSpanMessage, R.string.wrongGasUseSpanAnswer);
    }

    /**
     * Rebuilds the item picker for selectedAccount from the cached items, keeping a valid earlier
     * choice where possible. On a cache failure gasItems stays empty, which leads to the no-items
     * state. Every path through the non-empty branch assigns a fresh selectedItem list, which the
     * click handler's clear calls rely on.
     */
    private void setTypeButton() {
        if (selectedAccount != null && selectedAccount.length() > 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                typeFilterButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_rounded_content));
            }
            typeFilterButton.setPadding((int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad),
                    (int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad));
            gasItems = new ArrayList<>();
            final List<String> vals = new ArrayList<>();
            try {
                gasItems = cacheAdapter.getAccountGasItems(gasItems, selectedAccount);
            } catch (CacheException e) {
            }
            for (GasItem item : gasItems) {
                vals.add(item.getName());
            }
            // With no items the picker is disabled and selectedItem becomes null, so
            // checkAllButtons fails and the downloads show the not-selected dialog.
            if (vals.isEmpty()) {
                typeFilterButton.setOnClickListener(null);
                selectedItem = null;
                typeTextView.setText("Brak produktów");
            } else {
                // "Wszystko" is added last; tapping it selects every item id, while tapping a name
                // selects each item whose name equals it, so duplicate names are all included.
                vals.add("Wszystko");
                typeFilterButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog = (AlertDialog) CustomDialogFragment.setListDialog(getActivity(), vals, new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                TextView tv = (TextView) view.findViewById(R.id.pickValue);
                                String clicked = tv.getText().toString();
                                if (clicked.equalsIgnoreCase("Wszystko")) {
                                    selectedItem.clear();
                                    for (GasItem gItem : gasItems) {
                                        selectedItem.add(gItem.getId());
                                    }
                                } else {
                                    selectedItem.clear();
                                    for (GasItem gItem : gasItems) {
                                        if (gItem.getName().equals(clicked))
                                            selectedItem.add(gItem.getId());
                                    }
                                }
                                typeTextView.setText(clicked);
                                dialog.dismiss();
                            }
                        }, "Wybierz towar");
                    }
                });
                // A previous choice other than "Wszystko" is kept only if its first id still
                // exists among the new items, reduced to that one id with the label unchanged;
                // otherwise every id is selected and the label becomes "Wszystko".
                if (selectedItem != null && selectedItem.size() > 0) {
                    if (!typeTextView.getText().toString().equals("Wszystko")) {
                        boolean good = false;
                        String checkItem = selectedItem.get(0);
                        for (GasItem gItem : gasItems) {
                            if (gItem.getId().equals(checkItem)) {
                                good = true;
                                selectedItem = new ArrayList<>();
                                selectedItem.add(checkItem);
                                break;
                            }
                        }
                        if (!good) {
                            selectedItem = new ArrayList<>();
                            for (GasItem gItem : gasItems) {
                                selectedItem.add(gItem.getId());
                            }
                            typeTextView.setText("Wszystko");
                        }
                    } else {
                        selectedItem = new ArrayList<>();
                        for (GasItem gItem : gasItems) {
                            selectedItem.add(gItem.getId());
                        }
                        typeTextView.setText("Wszystko");
                    }
                } else {
                    selectedItem = new ArrayList<>();
                    for (GasItem gItem : gasItems) {
                        selectedItem.add(gItem.getId());
                    }
                    typeTextView.setText("Wszystko");
                }
            }
        } else {
            // Without an account the selection is an empty list, so checkAllButtons fails until an
            // address is chosen.
            selectedItem = new ArrayList<>();
        }
    }

    /**
     * Wires the product and address pickers, sets their starting labels, preselects the first
     * account when a product is known, and opens the filter panel. Throws CacheException when the
     * preselected product's accounts cannot be read.
     */
    private void fillScreen() throws CacheException {
        productFilterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Products come from the cache; if that fails the picker offers a single "-"
                // entry.
                List<String> products = new ArrayList<>();
                try {
                    products = cacheAdapter.getAccountProductTypes();
                } catch (CacheException e) {
                    e.printStackTrace();
                    products.add("-");
                }
                dialog = (AlertDialog) CustomDialogFragment.setListDialog(getActivity(), products, new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView tv = (TextView) view.findViewById(R.id.pickValue);
                        // Picking a product clears the account and items, resets the address label
                        // and disables the item picker until a new address is chosen.
                        productTextView.setText(tv.getText());
                        selectedProduct = ProductType.getProduct(tv.getText().toString());
                        addressTextView.setText("Wybierz");
                        if (Build.VERSION.SDK_INT >= 23) {
                            addressFilterButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_rounded_content));
                        }
                        addressFilterButton.setPadding((int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad),
                                (int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad));
                        selectedAccount = null;
                        selectedItem = new ArrayList<>();
                        typeFilterButton.setOnClickListener(null);
                        if (Build.VERSION.SDK_INT >= 23) {
                            typeFilterButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gray_rounded_content));
                        }
                        typeFilterButton.setPadding((int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad),
                                (int) getResources().getDimension(R.dimen.picker_inner_pad), (int) getResources().getDimension(R.dimen.picker_inner_pad));
                        typeTextView.setText("");
                        dialog.dismiss();
                    }
                }, "Wybierz produkt");
            }
        });
        if (selectedProduct == null) {
            productTextView.setText("Wybierz");
        } else {
            productTextView.setText(selectedProduct.toString());
        }
        addressFilterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address picker does nothing while the product label still reads "Wybierz".
                if (!"Wybierz".equals(productTextView.getText().toString())) {
                    final List<String> pickNames = new ArrayList<>();
                    final List<String> accounts = new ArrayList<>();
                    try {
                        // A cache failure leaves both lists empty, so the dialog opens with no
                        // entries.
                        List<RelatedAccounts> related = cacheAdapter.getRelatedAccounts(selectedProduct);
                        for (RelatedAccounts relatedAcc : related) {
                            pickNames.add(relatedAcc.getPickerName());
                            accounts.add(relatedAcc.getAccounts());
                        }
                    } catch (CacheException e) {
                    }
                    dialog = (AlertDialog) CustomDialogFragment.setListDialog(getActivity(), pickNames, new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            TextView tv = (TextView) view.findViewById(R.id.pickValue);
                            // accounts runs parallel to pickNames, so the tapped position gives
                            // the account; its mapped picker name must match the tapped text, or
                            // an error dialog is shown and nothing changes.
                            String acc = accounts.get(position);
                            String picker = relatedNumbersAddress.get(acc);
                            if (!picker.equals(tv.getText().toString())) {
                                Log.e("GaspolMobile", "Something gone wrong.");
                                CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.basicErrorDialogTitle, R.string.unknownErrorMsg, R.string.basicErrorDialogButtonLabel);
                                return;
                            }
                            // The account is set before getGasItems because that task's background
                            // step reads selectedAccount.
                            selectedAccount = acc;
                            getGasItems();
                            addressTextView.setText(picker);
                            dialog.dismiss();
                        }
                    }, "Wybierz adres");
                }
            }
        });
        // Without a product the account is cleared and setTypeButton leaves an empty selection;
        // with one, the product's first related account is selected, which requires the cache to
        // hold at least one.
        if(selectedProduct == null) {
            productTextView.setText("Wybierz");
            selectedAccount = null;
            setTypeButton();
        } else {
            selectedAccount = (cacheAdapter.getRelatedAccounts(selectedProduct).get(0)).getAccounts();
            String defUserName = relatedNumbersAddress.get((cacheAdapter.getRelatedAccounts(selectedProduct).get(0)).getAccounts());
            addressTextView.setText(defUserName);
            getGasItems();
        }
        filterClickable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle_contents(v);
            }
        });
        // The panel is hidden first, so the toggle below always finds it not shown and opens it
        // with the up arrow.
        filterFields.setVisibility(View.GONE);
        toggle_contents(filterClickable);
    }

    /**
     * Shows or hides filterFields based on isShown, sliding it and switching the arrow icon; v
     * must contain the arrowImage view. When hiding, the slide starts before the view is set to
     * GONE; when showing, the view becomes visible before it slides.
     */
    public void toggle_contents(View v)
    {
        ImageView iw = (ImageView)v.findViewById(R.id.arrowImage);
        if (filterFields.isShown())
        {
            Filter.slide(getActivity(), filterFields, true);
            filterFields.setVisibility(View.GONE);
            iw.setImageResource(R.drawable.down_arrow);
        }
        else
        {
            filterFields.setVisibility(View.VISIBLE);
            Filter.slide(getActivity(), filterFields, false);
            iw.setImageResource(R.drawable.up_arrow);
        }
    }

    public void refreshScreen() {}

    /**
     * Sets the product used for the title and initial pickers; it must run before onViewCreated,
     * which reads selectedProduct straight away.
     */
    public void setProduct(ProductType product) {
        selectedProduct = product;
    }
}
