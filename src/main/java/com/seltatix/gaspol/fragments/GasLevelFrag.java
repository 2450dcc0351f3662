/*
 * Shows the gas fill level for one delivery account. It picks an account, downloads that account's
 * fill levels in a background task, and draws the tanks' average level as a bar in a tank picture,
 * along with totals, the newest reading date and one row per tank. onViewCreated runs
 * pickInitialAccount, then getTankInfo, then setButton; the account stored in currAcc is read by
 * getTankInfo, fillScreen and the picker's item listener. Downloaded data lives in gasLevelInfo:
 * the background step writes it and fillScreen reads it on the UI thread. When a download yields
 * nothing usable, both the task and fillScreen fall back to levels cached per account.
 */
package com.seltatix.gaspol.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.GasLevelInfo;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.JSONEntities.TankInfo;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GasLevelFrag extends Fragment {

    /**
     * These seven fields are assigned by the binding constructor when onCreateView calls
     * ButterKnife.bind, so any method that touches them needs the view to have been created first.
     */
    @BindView(R.id.allTanksLevelTextView) public TextView allTanksLevelTextView;
    @BindView(R.id.maxAllTanksCapacityTextView) public TextView maxAllTanksCapacityTextView;
    @BindView(R.id.maxTankPercentTextView) public TextView maxTankPercentTextView;
    @BindView(R.id.dataDateTextView) public TextView dataDateTextView;
    @BindView(R.id.accountPickerButton) public View accountPickerButton;
    @BindView(R.id.tankInfosLinearLayout) public LinearLayout tankInfosLinearLayout;
    @BindView(R.id.tankVisualizerView) public View tankVisualizerView;

    /**
     * These views sit inside tankVisualizerView and are looked up again on every fillTankInfo call
     * rather than bound once.
     */
    private LinearLayout tankVisualizerInitLinearLayout;
    private LinearLayout tankInfoLinearLayout;
    private TextView tankTopLabel, orderedPercentTextView, tankFillLiter;
    private FrameLayout tankWarn;

    private View orderedFillPercentView;
    /**
     * Kept from onCreateView so that fillScreen can inflate one row per tank into
     * tankInfosLinearLayout.
     */
    LayoutInflater inflater;
    /**
     * Set when the picker list opens, so that the item listener can dismiss that same dialog after
     * a choice.
     */
    private Dialog dialog;
    TextView selectedItemTextView;
    private NetworkControl networkControl;
    private CacheAdapter cacheAdapter;

    private GasLevelInfo gasLevelInfo;
    /**
     * Account number whose levels are shown or being loaded. It stays null if pickInitialAccount
     * finds no matching account, and it is replaced when the user picks a different one.
     */
    String currAcc;

    /**
     * Inflates the layout without attaching it to container, because the framework attaches the
     * returned view, and binds the view fields to views inside it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.gas_level_fragment,
                container, false);
        ButterKnife.bind(this, v);


        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();
        NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle,
                R.string.gasLevelTitle,
                (BaseActivity) getActivity());
        // Cleared so that a fillScreen call made before a new download lands reads the cache for
        // currAcc rather than data left from an earlier account.
        gasLevelInfo = null;

        // Order matters: getTankInfo reads currAcc, which pickInitialAccount sets just before it.
        try {
            pickInitialAccount();
            getTankInfo();
            setButton();

        } catch (Exception e) {
            // The picker is still set up after a failure, so the user can choose another account.
            setButton();
            Log.i("GaspolMobile", "GasLevelFragment init failed");
            e.printStackTrace();

        }
    }

    /**
     * Chooses currAcc. It takes the currently selected account if that account is in the "luz"
     * segment (case ignored) with web type 1 or 2; otherwise it takes the first such account in
     * the cache's "luz" list. If neither matches, currAcc keeps its previous value.
     */
    private void pickInitialAccount() {
        AccountInfo currentActiveAccount = null;
        try {
            currentActiveAccount = cacheAdapter.getCurrentSelectedAccountInfo();
        } catch (CacheException e) {
            e.printStackTrace();
        }
        // current account is a luz account of web type 1 or 2
        if (currentActiveAccount != null && "luz".equalsIgnoreCase(currentActiveAccount.getSegment()) &&
                (currentActiveAccount.getCustWebType() == 1 || currentActiveAccount.getCustWebType() == 2)) {
            currAcc = currentActiveAccount.getCustAccount();
        } else {
            for (RelatedAccounts relAcc : cacheAdapter.getLpgAccountsWithSegment("luz")) {
                if (relAcc.getCustWebType() == 1 || relAcc.getCustWebType() == 2) {
                    // get only luz related accounts of web type 1 or 2
                    currAcc = relAcc.getAccounts();
                    break;

                }
            }
        }
    }

    /**
     * Returns the latest transDate string exactly as it appears in infos, comparing entries parsed
     * as yyyy-MM-dd and starting from the first entry as the candidate. An empty list gives "-".
     */
    private String getMaxDate(List<TankInfo> infos) {
        String maxDate;
        if (infos.size() == 0) {
            maxDate = "-";
        } else {
            maxDate = infos.get(0).getTransDate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            for (TankInfo info : infos) {
                try {
                    // Both strings are parsed again on each pass. An entry that fails to parse is
                    // skipped by the catch, and if the starting entry itself cannot be parsed,
                    // every pass throws at this line, so no later entry can replace it.
                    Date latest = dateFormat.parse(maxDate);
                    // The comparison is strictly after, so an equal date keeps the entry found
                    // earlier.
                    if (dateFormat.parse(info.getTransDate()).after(latest)) {
                        maxDate = info.getTransDate();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return maxDate;
    }

    /**
     * Fills the tank picture: topLabel goes above it, tankLiter is shown as "N l" and
     * orderedPercent as "N%" ("-" when the value is zero or below), and the bar height of
     * orderedFillPercentView is set.
     */
    private void fillTankInfo(String topLabel, int orderedPercent, int fillPercent, int tankLiter) {
        int smallTankBottom = getResources().getDimensionPixelOffset(R.dimen.tank_small_content);

        // Scales the bar so that fillPercent fills the small tank's content height. With a 200 px
        // height and fillPercent 80 this gives 2.5 px per percent, so an orderedPercent of 40
        // gives a 100 px bar. For the loading call with 0, 0, 0, the division gives Infinity when
        // the height is positive; 0 * Infinity is NaN, and Math.round(NaN) is 0, so the bar is
        // empty.
        double pixPerPercent = smallTankBottom / (double) fillPercent;

        orderedFillPercentView = tankVisualizerView.findViewById(R.id.orderedFillPercentView);
        tankVisualizerInitLinearLayout = (LinearLayout) tankVisualizerView.findViewById(R.id.tankVisualizerInitLinearLayout);
        tankInfoLinearLayout = (LinearLayout) tankVisualizerView.findViewById(R.id.tankInfoLinearLayout);
        tankTopLabel = (TextView) tankVisualizerView.findViewById(R.id.tankTopLabel);
        orderedPercentTextView = (TextView) tankVisualizerView.findViewById(R.id.orderedPercentTextView);
        tankFillLiter = (TextView) tankVisualizerView.findViewById(R.id.tankFillLiter);
        tankWarn = (FrameLayout) tankVisualizerView.findViewById(R.id.tankWarn);

        // The warning frame is hidden on every call, and nothing in this class shows it again.
        tankWarn.setVisibility(View.GONE);
        if (tankLiter <= 0) {
            tankFillLiter.setText("-");
        } else{
            tankFillLiter.setText(String.format("%d l",tankLiter));
        }
        tankFillLiter.setVisibility(View.VISIBLE);

        if (orderedPercent <= 0) {
            orderedPercentTextView.setText("-");
        } else {
            orderedPercentTextView.setText(String.format("%d%s", orderedPercent, "%"));
        }
        tankTopLabel.setText(topLabel);

        // Swaps the initial placeholder for the info block, so the labels set above become
        // visible.
        tankInfoLinearLayout.setVisibility(View.VISIBLE);
        tankVisualizerInitLinearLayout.setVisibility(View.GONE);


        FrameLayout.LayoutParams orderedFillParams = (FrameLayout.LayoutParams) orderedFillPercentView.getLayoutParams();

        // With COMPLEX_UNIT_PX, applyDimension returns its input unchanged, so the height is just
        // the rounded pixel count.
        orderedFillParams.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(orderedPercent * pixPerPercent), getActivity().getResources().getDisplayMetrics()));
        orderedFillPercentView.setLayoutParams(orderedFillParams);
    }

    /**
     * Redraws from gasLevelInfo, or from the cache when gasLevelInfo is null; getTankInfo calls
     * this after a download.
     */
    public void refreshScreen() {
        fillScreen();

    }

    /**
     * Loads fill levels for currAcc in a background task. The UI first shows a loading state and a
     * progress dialog, the download writes gasLevelInfo, and the result is drawn on the UI thread.
     */
    private void getTankInfo() {
        // Captured now, so a later change of currAcc does not change which account this task
        // downloads or reads from the cache.
        final String relAcc = currAcc;
        (new BestAsyncTask() {

            ProgressDialog progressDialog;
            // Resources are read when the task object is created, on the thread that calls
            // getTankInfo.
            Resources rc = getResources();

            @Override
            protected void onBackground() throws Exception {
                gasLevelInfo = networkControl.downloadFillLevels(relAcc);
            }

            @Override
            protected void onPreGuiThread() {
                // Shows the loading label with an empty bar and "-" for litres and percent.
                fillTankInfo(getResources().getString(R.string.loadingLabel), 0, 0, 0);
                progressDialog = ProgressDialog.show(getActivity(), rc.getString(R.string.relatedDataRefreshTitle), rc.getString(R.string.relatedDataRefreshMsg));
            }

            @Override
            protected void onPostGuiThread() {
                try {
                    // A null tank list leaves the loading picture on screen, and only the dialog
                    // is dismissed. A null gasLevelInfo throws a NullPointerException at this line
                    // and goes to the cache fallback below.
                    if (gasLevelInfo.getTankInfoList() != null) {
                        refreshScreen();
                    }

                } catch (Exception e) {
                    Log.e("GaspolMobile", "Data not modified - get data from cache:", e);
                    try {
                        // Falls back to the cached levels for the same account this task was
                        // started with.
                        gasLevelInfo = cacheAdapter.getCurrentSelectedGasLevelInfo(relAcc);
                        refreshScreen();
                    } catch (Exception e2) {
                        Log.e("GaspolMobile", "Cannot retrieve GasLevel from CacheAdapter", e2);
                    }
                } finally {
                    // Runs on both the success path and the fallback path, so the progress dialog
                    // is closed after a result either way.
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void onException() {
                // Exceptions rethrown here are only logged. The finally block dismisses the
                // dialog, tells the user, and resets the screen to its no-data state.
                try {
                    rethrowExceptions();
                } catch (Exception e) {
                    Log.e("GaspolMobile", "RelatedAccoutnViewController progressDialog dismiss exception", e);
                } finally {
                    progressDialog.dismiss();
                    CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.historyTankErrorTitle, R.string.historyTankErrorMsg, R.string.historyTankError);

                    tankVisualizerView.setVisibility(View.GONE);
                    tankInfosLinearLayout.setVisibility(View.GONE);
                    maxTankPercentTextView.setText(R.string.historyNoDataLabel);
                    dataDateTextView.setText(R.string.historyNoDataLabel);
                    allTanksLevelTextView.setText("-");
                    maxAllTanksCapacityTextView.setText(R.string.historyNoDataLabel);
                }
            }
        }).execute();
    }

    /**
     * Sets up the account picker. It builds two parallel lists of "luz" accounts with web type 1
     * or 2 (display names and account numbers), so a position in the dialog maps to the same
     * account in both lists.
     */
    private void setButton() {
        try {
            ((TextView) accountPickerButton.findViewById(R.id.selectTitleTextView)).setText("Wybierz miejsce dostawy");
            selectedItemTextView = (TextView) accountPickerButton.findViewById(R.id.selectedItemTextView);
            List<RelatedAccounts> relatedAccounts = cacheAdapter.getLpgAccountsWithSegment("luz");

            final List<String> relAcc = new ArrayList<>();
            final List<String> relAccNum = new ArrayList<>();

            for (RelatedAccounts relatedAccount : relatedAccounts) {

				if(relatedAccount.getCustWebType() == 1 || relatedAccount.getCustWebType() == 2){
					relAcc.add(relatedAccount.getPickerName());
					relAccNum.add(relatedAccount.getAccounts());
				}
            }

            // The initial label comes from getRelatedTelemetricAccountText, which is given the
            // full related-account list rather than the filtered lists.
            selectedItemTextView.setText(getRelatedTelemetricAccountText(relatedAccounts));
            accountPickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = CustomDialogFragment.setListDialog(getActivity(), relAcc, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Shows the tapped row's own text rather than the matching value from
                            // relAcc.
                            TextView text = (TextView) view.findViewById(R.id.pickValue);
                            selectedItemTextView.setText(text.getText());
                            // Reloads only when the chosen account is not the current one, so
                            // picking the shown account again skips the download.
                            if (!relAccNum.get(position).equals(currAcc)) {
                                currAcc = relAccNum.get(position);
                                getTankInfo();
                            }
                            dialog.dismiss();
                        }
                    }, "Wybierz miejsce dostawy");
                }
            });
        } catch (Exception e) {
            // A failure before setOnClickListener leaves the button without a listener, and the
            // failure is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Builds the picker label using the same preference as pickInitialAccount. It gives the
     * current account as "number name" when that account is a "luz" account of web type 1 or 2,
     * and otherwise the picker name of the first such related account. It returns "" when
     * Utils.isNullOrEmpty holds for the current account number, or when nothing matches.
     */
    private String getRelatedTelemetricAccountText(List<RelatedAccounts> relatedAccounts) {
        AccountInfo currentActiveAccount = null;
        try {
            currentActiveAccount = cacheAdapter.getCurrentSelectedAccountInfo();
        } catch (CacheException e) {
            e.printStackTrace();
        }
        String selectedAccountString = "";
        if (currentActiveAccount != null && Utils.isNullOrEmpty(currentActiveAccount.getCustAccount())) {
            selectedAccountString = "";
        } else {
            if (currentActiveAccount != null && "luz".equalsIgnoreCase(currentActiveAccount.getSegment()) &&
                    (currentActiveAccount.getCustWebType() == 1 || currentActiveAccount.getCustWebType() == 2)) {
                selectedAccountString = currentActiveAccount.getCustAccount() + " " + currentActiveAccount.getCustName();
            } else {
                // get only luz related accounts of web type 1 or 2
                for (RelatedAccounts relAcc : relatedAccounts) {
                    if (relAcc.getCustWebType() == 1 || relAcc.getCustWebType() == 2) {
                        selectedAccountString = relAcc.getPickerName();
                        break;
                    }
                }
            }
        }
        return selectedAccountString;
    }

    /**
     * Draws gasLevelInfo. When it is null, loads the cached levels for currAcc into it first and
     * draws those; a cache failure resets the screen to the no-data state.
     */
    private void fillScreen() {

        if (gasLevelInfo!=null) {
            tankVisualizerView.setVisibility(View.VISIBLE);
            tankInfosLinearLayout.setVisibility(View.VISIBLE);

            // The bar shows the tanks' average percent scaled against the fullest tank's percent;
            // see fillTankInfo for the arithmetic.
            fillTankInfo("aktualnie", gasLevelInfo.getTanksAvaragePercent(), gasLevelInfo.getMaxTankPercent(),gasLevelInfo.getTanksCurrentFillLitres());

            maxTankPercentTextView.setText("" + gasLevelInfo.getMaxTankPercent());
            allTanksLevelTextView.setText(String.valueOf(gasLevelInfo.getTanksCurrentFillLitres()));
            maxAllTanksCapacityTextView.setText(String.valueOf(gasLevelInfo.getTanksCapacity()));

            List<TankInfo> tankInfoList = gasLevelInfo.getTankInfoList();

            dataDateTextView.setText(getMaxDate(tankInfoList));
            // Cleared on every draw, so repeated refreshes do not stack duplicate rows.
            tankInfosLinearLayout.removeAllViews();
            // Per-tank rows appear only when there are two or more tanks; with a single tank only
            // the totals above are shown.
            if (tankInfoList.size() > 1) {
                for (TankInfo tankInfo : tankInfoList) {
                    // Reuses the invoice row layout: invoice-only views are hidden, and the
                    // remaining text fields carry the reading date, maximum capacity, tank id,
                    // current litres and fill percent.
                    View convertView = inflater.inflate(R.layout.invoice_list_item_layout, tankInfosLinearLayout, false);
                    convertView.findViewById(R.id.toPayTextView).setVisibility(View.GONE);
                    convertView.findViewById(R.id.pdfIcon).setVisibility(View.GONE);

                    ((TextView) convertView.findViewById(R.id.documentDateTextView)).setText("data odczytu: " + tankInfo.getTransDate());
                    ((TextView) convertView.findViewById(R.id.dueDateTextView)).setText("max pojemność: " + tankInfo.getTankFillMax());
                    convertView.findViewById(R.id.settleTextView).setVisibility(View.GONE);
                    ((TextView) convertView.findViewById(R.id.invoiceIdTextView)).setText(tankInfo.getServiceObjectId());

                    ((TextView) convertView.findViewById(R.id.costTextView)).setText("" + tankInfo.getTankFillCurrent());
                    convertView.findViewById(R.id.costRestTextView).setVisibility(View.GONE);
                    ((TextView) convertView.findViewById(R.id.currencyTextView)).setText("l");

                    ((TextView) convertView.findViewById(R.id.percentTextView)).setText("" + tankInfo.getTankFillPercent());
                    convertView.findViewById(R.id.percentCharTextView).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.percentTextView).setVisibility(View.VISIBLE);

                    tankInfosLinearLayout.addView(convertView);
                }
            }

        } else {

            // cacheAdapter is null until onViewCreated assigns it; before that, this branch draws
            // nothing.
            if (cacheAdapter!=null) {
                try {
                    // Stored into the field, so later refreshes draw this cached data without
                    // reading the cache again.
                    gasLevelInfo = cacheAdapter.getCurrentSelectedGasLevelInfo(currAcc);

                    tankVisualizerView.setVisibility(View.VISIBLE);
                    tankInfosLinearLayout.setVisibility(View.VISIBLE);

                    fillTankInfo("aktualnie", gasLevelInfo.getTanksAvaragePercent(), gasLevelInfo.getMaxTankPercent(),gasLevelInfo.getTanksCurrentFillLitres());

                    maxTankPercentTextView.setText("" + gasLevelInfo.getMaxTankPercent());
                    allTanksLevelTextView.setText(String.valueOf(gasLevelInfo.getTanksCurrentFillLitres()));
                    maxAllTanksCapacityTextView.setText(String.valueOf(gasLevelInfo.getTanksCapacity()));

                    List<TankInfo> tankInfoList = gasLevelInfo.getTankInfoList();

                    dataDateTextView.setText(getMaxDate(tankInfoList));
                    tankInfosLinearLayout.removeAllViews();
                    if (tankInfoList.size() > 1) {
                        for (TankInfo tankInfo : tankInfoList) {
                            View convertView = inflater.inflate(R.layout.invoice_list_item_layout, tankInfosLinearLayout, false);
                            convertView.findViewById(R.id.toPayTextView).setVisibility(View.GONE);
                            convertView.findViewById(R.id.pdfIcon).setVisibility(View.GONE);

                            ((TextView) convertView.findViewById(R.id.documentDateTextView)).setText("data odczytu: " + tankInfo.getTransDate());
                            ((TextView) convertView.findViewById(R.id.dueDateTextView)).setText("max pojemność: " + tankInfo.getTankFillMax());
                            convertView.findViewById(R.id.settleTextView).setVisibility(View.GONE);
                            ((TextView) convertView.findViewById(R.id.invoiceIdTextView)).setText(tankInfo.getServiceObjectId());

                            ((TextView) convertView.findViewById(R.id.costTextView)).setText("" + tankInfo.getTankFillCurrent());
                            convertView.findViewById(R.id.costRestTextView).setVisibility(View.GONE);
                            ((TextView) convertView.findViewById(R.id.currencyTextView)).setText("l");

                            ((TextView) convertView.findViewById(R.id.percentTextView)).setText("" + tankInfo.getTankFillPercent());
                            convertView.findViewById(R.id.percentCharTextView).setVisibility(View.VISIBLE);
                            convertView.findViewById(R.id.percentTextView).setVisibility(View.VISIBLE);

                            tankInfosLinearLayout.addView(convertView);
                        }
                    }
                } catch (CacheException e) {
                    // Applies the same no-data state as the download task's failure path.
                    Log.i("GaspolMobile", "GasLevelFragment refresh failed because CacheException");

                    tankVisualizerView.setVisibility(View.GONE);
                    tankInfosLinearLayout.setVisibility(View.GONE);
                    maxTankPercentTextView.setText(R.string.historyNoDataLabel);
                    dataDateTextView.setText(R.string.historyNoDataLabel);
                    allTanksLevelTextView.setText("-");
                    maxAllTanksCapacityTextView.setText(R.string.historyNoDataLabel);

                }

            }
        }
    }

}
