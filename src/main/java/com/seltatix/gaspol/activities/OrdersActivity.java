/*
 * Shows one of two delivery lists, planned or done, under a toolbar with a navigation drawer
 * titled with the customer's name and account. onCreate reads the wanted list from the ORDER_FRAG
 * extra. getDeliveries then fills the delivery cache in the background if it is empty, and
 * afterwards doTransaction adds the matching fragment and hooks that list to RefreshTaskService's
 * delivery refresh. The delivery-refresh receiver is registered in onResume and removed in
 * onPause.
 */
package com.seltatix.gaspol.activities;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.fragments.OrderDoneDelivFragment;
import com.seltatix.gaspol.fragments.OrderPlannedDelivFragment;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.services.RefreshTaskService;
import com.seltatix.gaspol.services.RefreshTaskType;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.util.List;

public class OrdersActivity extends BaseActivity {
    /**
     * When a result arrives with this request code and RESULT_OK, onActivityResult finishes this
     * activity.
     */
    static final int REQUEST_EXIT = 1;
    /**
     * Fragment intent key
     */
    public static final String ORDER_FRAG = "ORDER_frag";
    /**
     * Defines current visible interior fragment
     */
    public static enum currentFrag {
        /**
         * place is the default when the intent has no ORDER_FRAG extra: doTransaction adds no
         * fragment and updateRefreshAction sets no refresh action for it.
         */
        place,
        planned,
        done
    };

    /**
     * Created in doTransaction; until then they are null, and the refresh methods skip a null
     * fragment.
     */
    OrderPlannedDelivFragment orderPlanned = null;
    OrderDoneDelivFragment orderDone = null;
    /**
     * handleIntent overwrites this before getDeliveries runs, so doTransaction sees the requested
     * list.
     */
    currentFrag currentFragment = currentFrag.place;

    /**
     * These three are null until NavDrawerUtils.setupToolbar returns them in onCreate; the drawer
     * callbacks below assume they are set by then.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ProductType productType;

    private CacheAdapter cacheAdapter;
    private NetworkControl networkControl;
    private RefreshTaskService refreshTaskService;

    /**
     * Downloads deliveries only when the cache has none. The fragment is added once the download
     * has ended, so it is built after the cache has been filled, or after the error is shown.
     */
    private void getDeliveries() {
        (new BestAsyncTask() {
            // Shown before the background work and dismissed on both the success path and the
            // error path.
            ProgressDialog progressDialog;
            @Override
            protected void onBackground() throws Exception {
                // When the cache already holds deliveries no request is made, and the fragment is
                // still added afterwards.
                if (!cacheAdapter.isDeliverySet()) {
                    Log.d("GaspolMobile", "downloading deliveries");
                    networkControl.downloadDeliveries();
                }
            }
            @Override
            protected void onPreGuiThread() {
                progressDialog = ProgressDialog.show(OrdersActivity.this,
                        getResources().getString(R.string.relatedDataRefreshTitle),
                        getResources().getString(R.string.relatedDataRefreshMsg));
            }
            @Override
            protected void onPostGuiThread() {
                progressDialog.dismiss();
                Log.d("GaspolMobile", "Deliveries downloaded");
                doTransaction();
            }
            @Override
            protected void onException() {
                // The error is shown over the fragment, which lists what the cache holds.
                progressDialog.dismiss();
                try {
                    // The catch logs the exception and shows a generic error dialog.
                    rethrowExceptions();
                } catch (Exception e) {
                    Log.d("GaspolMobile", "Exception while downloading deliveries", e);
                    CustomDialogFragment.showSimpleInfoDialog(OrdersActivity.this, R.string.basicErrorDialogTitle,
                            R.string.basicErrorDialogDefaultMsg, R.string.basicErrorDialogButtonLabel);
                }
                // Runs on the error path too, so the list still appears with whatever the cache
                // holds.
                doTransaction();
            }
        }).execute();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders_activity_layout);
        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();
        refreshTaskService = RefreshTaskService.getInstance();

        initialStopForProgrssbarOnActionBar();

        productType = (ProductType)getIntent().getSerializableExtra("PRODUCT");
        // Placeholder title, kept if any account-info lookup throws; such exceptions are silently
        // dropped.
        String title = "CustomerName\nCustomerAccount";
        try {
            String customName = cacheAdapter.getAccountInfo().getCustomName();
            // A non-empty custom name wins; with a null or "" custom name the customer name is
            // used instead, and the account number always goes on the second line.
            if (customName != null && customName.length() > 0)
                title = customName + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            else
                title = cacheAdapter.getAccountInfo().getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
        } catch (Exception e) {
        }
        // setupToolbar returns the toggle, layout and list in that order, and the casts below rely
        // on that order; the fields passed in are still null here.
        List<Object> toolbarCompositeUtils = NavDrawerUtils.setupToolbar(this, title, mDrawerToggle, mDrawerLayout, mDrawerList, productType, cacheAdapter);
        mDrawerToggle = (ActionBarDrawerToggle) toolbarCompositeUtils.get(0);
        mDrawerLayout = (DrawerLayout) toolbarCompositeUtils.get(1);
        mDrawerList = (ListView) toolbarCompositeUtils.get(2);

        // Must run before getDeliveries so currentFragment is final when doTransaction runs.
        handleIntent();
        getDeliveries();
    }

    @Override
    protected void onResume() {
        // The Runnable passed here does nothing; the real delivery refresh is installed separately
        // by updateRefreshAction through setOnRefreshAction.
        refreshTaskService.registerReceiver(this, RefreshTaskType.REFRESH_DELIVERIES, null, new Runnable() {
            @Override
            public void run() {
            }
        });
        super.onResume();
    }
    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so no refresh reaches a paused activity.
        refreshTaskService.unregisterReceiver(this);
        super.onPause();
    }

    /**
     * Reloads the planned list from the cache; nothing happens before the fragment exists.
     */
    public void refreshPlannedDeliveryList() {
        if (orderPlanned != null) {
            orderPlanned.refreshDeliveryList(cacheAdapter);
        }
    }
    public void refreshDoneDeliveryList() {
        if (orderDone != null) {
            orderDone.refreshDeliveryList(cacheAdapter);
        }
    }
    /**
     * Refreshes the visible list at once and sets the same refresh as the service's action for
     * REFRESH_DELIVERIES; for place the previous action stays.
     */
    public void updateRefreshAction() {
        switch (currentFragment) {
            case planned: {
                refreshPlannedDeliveryList();
                refreshTaskService.setOnRefreshAction(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlannedDeliveryList();
                    }
                }, RefreshTaskType.REFRESH_DELIVERIES);
                break;
            }
            case done: {
                refreshDoneDeliveryList();
                refreshTaskService.setOnRefreshAction(new Runnable() {
                    @Override
                    public void run() {
                        refreshDoneDeliveryList();
                    }
                }, RefreshTaskType.REFRESH_DELIVERIES);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds the fragment for currentFragment to the orders_act_cnt container, creating it on first
     * use.
     */
    private void doTransaction() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (currentFragment == currentFrag.planned) {
            if (orderPlanned == null)
                orderPlanned = new OrderPlannedDelivFragment();
            ft.add(R.id.orders_act_cnt, orderPlanned);
        }
        else if (currentFragment == currentFrag.done) {
            if (orderDone == null)
                orderDone = new OrderDoneDelivFragment();
            ft.add(R.id.orders_act_cnt, orderDone);
        }
        updateRefreshAction();
        ft.commit();
        // Applies the commit at once instead of on a later pass of the main loop.
        getFragmentManager().executePendingTransactions();
    }

    /**
     * Checks incoming intent and does adequate action
     */
    void handleIntent() {
        // Without the extra, currentFragment keeps its default place.
        if (getIntent().hasExtra(ORDER_FRAG)) {
            currentFragment = (currentFrag)getIntent().getSerializableExtra(ORDER_FRAG);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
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
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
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

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_EXIT) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
