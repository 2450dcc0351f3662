/*
 * Shows a customer's usage history screen for one product, hosting either a gas level fragment or
 * a use-history fragment in the container hist_act_cnt. onCreate reads the product from the
 * intent, builds the drawer header text from the cached account info, sets up the toolbar and
 * drawer, checks that the selected account can be read from the cache, then picks the fragment
 * from the intent and adds it. Button handlers wired in the layout are forwarded to the history
 * fragment, and updateRefreshAction ties the visible fragment's refresh to the shared refresh
 * service. The drawer toggle built in onCreate is reused by the menu, post-create and
 * configuration callbacks.
 */
package com.seltatix.gaspol.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.fragments.GasLevelFrag;
import com.seltatix.gaspol.fragments.GasUseHistoryFragment;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.services.RefreshTaskService;
import com.seltatix.gaspol.services.RefreshTaskType;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.util.List;

public class HistoryActivity extends BaseActivity {

    /**
     * Intent extra key whose value is a currentFrag constant; handleIntent reads it to choose
     * which fragment is shown.
     */
    public static final String HISTORY_FRAG = "history_frag";

    /**
     * Selects the hosted fragment; doTransaction adds a fragment only for gas and orders, so
     * levelHistory leaves the container empty.
     */
    public enum currentFrag {orders, gas, levelHistory};

    private AccountInfo accountInfo;
    private ProductType productType;
    CacheAdapter cacheAdapter;
    private RefreshTaskService refreshTaskService;

    GasUseHistoryFragment ordersFrag = null;
    GasLevelFrag gasFrag = null;

    /**
     * Defaults to orders, so an intent without the HISTORY_FRAG extra shows the use-history
     * fragment.
     */
    currentFrag cf = currentFrag.orders;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity_layout);

        cacheAdapter = CacheAdapter.getInstance();
        refreshTaskService = RefreshTaskService.getInstance();

        initialStopForProgrssbarOnActionBar();

        // Get product type
        Intent intent = getIntent();
        productType = (ProductType) intent.getSerializableExtra("PRODUCT");

        // Placeholder header kept when reading the cached account info throws; otherwise a
        // non-empty custom name wins over the customer name, e.g. custom name "Home" and account
        // "123" give "Home", a line break, then "123".
        String headerTextInfo = "CustomerName\nCustomerAccount";
        try {
            String customName = cacheAdapter.getAccountInfo().getCustomName();
            if (customName != null && customName.length() > 0) {
                headerTextInfo = customName + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            } else {
                headerTextInfo = cacheAdapter.getAccountInfo().getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            }
        } catch (Exception e) {
            //nothing
        }

        // The helper returns, in order, the drawer toggle, the drawer layout and the drawer list,
        // which are stored back into the fields used by the menu and lifecycle callbacks.
        List<Object> returnToolbar = NavDrawerUtils.setupToolbar(this, headerTextInfo, mDrawerToggle, mDrawerLayout, mDrawerList, productType, cacheAdapter);
        mDrawerToggle = (ActionBarDrawerToggle) returnToolbar.get(0);
        mDrawerLayout = (DrawerLayout) returnToolbar.get(1);
        mDrawerList = (ListView) returnToolbar.get(2);

        accountInfo = null;
        // A CacheException from the selected-account lookup shows an error dialog and ends
        // onCreate before any fragment is chosen or added.
        try {
            accountInfo = cacheAdapter.getCurrentSelectedAccountInfo();
            accountInfo.getCustWebType().shortValue();
        } catch (CacheException e) {
            Log.e("GaspolMobile", "HistoryActivity screen init failed because CacheException", e);
            CustomDialogFragment.showSimpleInfoDialog(HistoryActivity.this, R.string.screenInitErrorTitle, R.string.screenInitErrorMsg, R.string.screenInitErrorButtonLabel);
            return; //end create activity
        }

        // handleIntent must run before doTransaction, because the transaction reads cf to pick the
        // fragment.
        handleIntent();
        doTransaction();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Called from a layout button; when the fragment reports a good span the chart is generated,
     * otherwise the fragment shows span info instead.
     */
    public void onGenerateUseHistoryChartPressed(View v){
        if (ordersFrag.isSpanGood()) {
            if (ordersFrag != null)
                ordersFrag.onGenerateUseHistoryChartPressed(v);
        } else {
            ordersFrag.showSpanInfo();
        }
    }

    public void onUseHistoryFromDateButtonPressed(View v){
        if (ordersFrag != null) {
            ordersFrag.onUseHistoryFromDateButtonPressed(v);
        }
    }

    public void onUseHistoryToDateButtonPressed(View v){
        if (ordersFrag != null) {
            ordersFrag.onUseHistoryToDateButtonPressed(v);
        }
    }

    /**
     * Refreshes the visible fragment at once and registers the same refresh as a Runnable with the
     * shared refresh service under REFRESH_GAS_LEVEL_INFO, so the service can repeat it later; for
     * levelHistory nothing is refreshed or registered.
     */
    public void updateRefreshAction() {
        switch (cf) {
            case gas:
                refreshGasLevelFragment();
                refreshTaskService.setOnRefreshAction(new Runnable() {
                    @Override
                    public void run() {
                        refreshGasLevelFragment();
                    }
                }, RefreshTaskType.REFRESH_GAS_LEVEL_INFO);
                break;
            case orders:
                refreshGasUseHistoryFragment();
                refreshTaskService.setOnRefreshAction(new Runnable() {
                    @Override
                    public void run() {
                        refreshGasUseHistoryFragment();
                    }
                }, RefreshTaskType.REFRESH_GAS_LEVEL_INFO);
                break;
        }
    }

    /**
     * Does nothing while the gas fragment has not been created, as when cf is orders.
     */
    public void refreshGasLevelFragment() {
        if (gasFrag != null) {
            gasFrag.refreshScreen();
        }
    }

    public void refreshGasUseHistoryFragment() {
        if (ordersFrag != null) {
            ordersFrag.refreshScreen();
        }
    }

    /**
     * Adds the fragment chosen by cf to hist_act_cnt, creating it once and reusing the field
     * afterwards; only the gas case recolors the toolbar, and only the orders case passes the
     * product to its fragment.
     */
    private void doTransaction() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (cf == currentFrag.gas) {
            NavDrawerUtils.setupToolbarColor(this, productType);
            if (gasFrag == null) {
                gasFrag = new GasLevelFrag();
            }


            transaction.add(R.id.hist_act_cnt, gasFrag);

        } else if (cf == currentFrag.orders) {
            if (ordersFrag == null) {
                ordersFrag = new GasUseHistoryFragment();
            }
            ordersFrag.setProduct(productType);
            transaction.add(R.id.hist_act_cnt, ordersFrag);
        }

        transaction.commit();
        // Runs the commit at once instead of later, so the chosen fragment is attached before
        // onCreate returns.
        getFragmentManager().executePendingTransactions();

    }

    /**
     * Overrides cf only when the extra is present; the cast expects the extra to hold a
     * currentFrag constant.
     */
    void handleIntent(){
        Intent i = getIntent();

        if (i.hasExtra(HISTORY_FRAG)) {
            cf = (currentFrag) getIntent().getSerializableExtra(HISTORY_FRAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerList);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * mDrawerToggle is assigned in onCreate before its early return, so it is set here even when
     * screen init failed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
}
