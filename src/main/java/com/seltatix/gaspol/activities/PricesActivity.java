/*
 * Shows one of three price fragments (gas, tos, service) in the prices_act_cnt container, under a
 * toolbar with a navigation drawer. onCreate reads the starting fragment from the intent and
 * installs it with a replace transaction. It then builds the drawer through NavDrawerUtils, which
 * returns the toggle, layout and list that the menu and configuration callbacks use later. Tab
 * selection swaps fragments by detaching the current one and attaching or adding the chosen one,
 * and cf records which one is shown. A refresh receiver is registered while the activity is
 * resumed and unregistered when it pauses.
 */
package com.seltatix.gaspol.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.seltatix.gaspol.R;
import com.seltatix.gaspol.fragments.PriceGasFragment;
import com.seltatix.gaspol.fragments.PriceServiceFragment;
import com.seltatix.gaspol.fragments.PriceTOSFragment;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.services.RefreshTaskService;
import com.seltatix.gaspol.view.ProductType;

import java.util.List;

public class PricesActivity extends BaseActivity implements ActionBar.TabListener{

    /**
     * Intent extra key; its value must be a currentFrag constant, because handleIntent casts it
     * directly.
     */
    public static final String PRICES_FRAG = "prices_frag";

    /**
     * Which fragment is on screen; onTabSelected maps tab tags 0, 1 and 2 to gas, service and tos.
     */
    public enum currentFrag {gas, tos, service}
    /**
     * Fragments are created lazily and then kept, so switching back reattaches the same instance
     * instead of building a new one.
     */
    PriceGasFragment gasFrag = null;
    PriceTOSFragment tosFrag = null;
    PriceServiceFragment serviceFrag = null;
    /**
     * Stays gas when the intent carries no PRICES_FRAG extra.
     */
    currentFrag cf = currentFrag.gas;

    CacheAdapter cacheAdapter;

    private RefreshTaskService refreshTaskService;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private ProductType productType;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.prices_activity_layout);

        cacheAdapter = CacheAdapter.getInstance();
        refreshTaskService = RefreshTaskService.getInstance();

        initialStopForProgrssbarOnActionBar();

        // Must run before doTransaction so the fragment chosen by the intent, not the default, is
        // the first one installed.
        handleIntent();

        doTransaction();

        // Used only to configure the drawer below.
        productType = (ProductType) getIntent().getSerializableExtra("PRODUCT");

        // Placeholder that remains if the account lookup below throws, since the exception is
        // swallowed.
        String toolbarName = "CustomerName\nCustomerAccount";

        try {

            String name = cacheAdapter.getAccountInfo().getCustomName();

            // A non-empty custom name takes precedence; otherwise the plain customer name is used,
            // and either is followed by the account on a second line.
            if(name != null && name.length() > 0){

                toolbarName = name + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            } else {

                toolbarName = cacheAdapter.getAccountInfo().getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            }
        } catch (Exception e) {

        }

        // The drawer fields are still null here; setupToolbar returns the objects it built, and
        // the casts below depend on the list order: toggle, layout, list.
        List<Object> objects = NavDrawerUtils.setupToolbar(this, toolbarName, mDrawerToggle, mDrawerLayout, mDrawerList, productType, cacheAdapter);

        mDrawerToggle = (ActionBarDrawerToggle) objects.get(0);
        mDrawerLayout = (DrawerLayout) objects.get(1);
        mDrawerList = (ListView) objects.get(2);
    }

    @Override
    protected void onResume() {

        // Paired with the unregister in onPause, so the receiver is active only while this screen
        // is in the foreground.
        refreshTaskService.registerReceiver(this);

        super.onResume();
    }

    @Override
    protected void onPause() {

        refreshTaskService.unregisterReceiver(this);
        super.onPause();
    }

    /**
     * Installs the fragment for cf, creating it first if needed; replace removes whatever already
     * occupies the container. executePendingTransactions runs the commit at once, so the fragment
     * exists before onCreate continues.
     */
    private void doTransaction(){

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if(cf == currentFrag.gas) {
            if(gasFrag == null){
                gasFrag = new PriceGasFragment();
            }
            ft.replace(R.id.prices_act_cnt, gasFrag);
        } else if(cf == currentFrag.service) {
            if(serviceFrag == null){
                serviceFrag = new PriceServiceFragment();
            }
            ft.replace(R.id.prices_act_cnt, serviceFrag);
        } else if(cf == currentFrag.tos) {
            if(tosFrag == null){
                tosFrag = new PriceTOSFragment();
            }
            ft.replace(R.id.prices_act_cnt, tosFrag);
        }

        ft.commit();

        getFragmentManager().executePendingTransactions();
    }

    /**
     * Ignores the transaction the action bar passes in and builds its own. The tab tag must be a
     * non-null Integer, or the casts below throw. Selecting the tag of the fragment already shown
     * changes nothing beyond the guard below.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        ft = getFragmentManager().beginTransaction();

        // Guard: if the fragment for cf was never created, add it now so the detach below has a
        // fragment to act on.
        if(cf == currentFrag.gas) {
            if(gasFrag == null){
                gasFrag = new PriceGasFragment();
                ft.add(R.id.prices_act_cnt, gasFrag);
            }
        } else if(cf == currentFrag.service) {
            if(serviceFrag == null){
                serviceFrag = new PriceServiceFragment();
                ft.add(R.id.prices_act_cnt, serviceFrag);
            }
        } else if(cf == currentFrag.tos) {
            if(tosFrag == null){
                tosFrag = new PriceTOSFragment();
                ft.add(R.id.prices_act_cnt, tosFrag);
            }
        }

        // Example: cf is gas and the tab tagged 2 is chosen. tosFrag is null, so gas is detached,
        // a new PriceTOSFragment is added and cf becomes tos. Choosing tag 0 later detaches tos
        // and reattaches the kept gas fragment.
        switch (cf) {

            case gas:

                    if ((Integer) tab.getTag() == 1) {

                        if (serviceFrag == null) {

                            serviceFrag = new PriceServiceFragment();
                            // Detach removes the fragment's view but leaves the instance with the
                            // fragment manager, which is what allows the later attach to reuse it.
                            ft.detach(gasFrag);
                            ft.add(R.id.prices_act_cnt, serviceFrag);
                        } else {
                            ft.detach(gasFrag);
                            ft.attach(serviceFrag);
                        }
                        cf = currentFrag.service;
                    } else if ((Integer) tab.getTag() == 2) {

                        if (tosFrag == null) {

                            tosFrag = new PriceTOSFragment();
                            ft.detach(gasFrag);
                            ft.add(R.id.prices_act_cnt, tosFrag);
                        } else {

                            ft.detach(gasFrag);
                            ft.attach(tosFrag);
                        }
                        cf = currentFrag.tos;
                    }

                break;
            case service:

                    if ((Integer) tab.getTag() == 0) {

                        if (gasFrag == null) {

                            gasFrag = new PriceGasFragment();
                            ft.detach(serviceFrag);
                            ft.add(R.id.prices_act_cnt, gasFrag);
                        } else {
                            ft.detach(serviceFrag);
                            ft.attach(gasFrag);
                        }
                        cf = currentFrag.gas;
                    } else if ((Integer) tab.getTag() == 2) {

                        if (tosFrag == null) {

                            tosFrag = new PriceTOSFragment();
                            ft.detach(serviceFrag);
                            ft.add(R.id.prices_act_cnt, tosFrag);
                        } else {

                            ft.detach(serviceFrag);
                            ft.attach(tosFrag);
                        }
                        cf = currentFrag.tos;
                    }

                break;
            case tos:

                    if ((Integer) tab.getTag() == 0) {

                        if (gasFrag == null) {

                            gasFrag = new PriceGasFragment();
                            ft.detach(tosFrag);
                            ft.add(R.id.prices_act_cnt, gasFrag);
                        } else {
                            ft.detach(tosFrag);
                            ft.attach(gasFrag);
                        }
                        cf = currentFrag.gas;
                    } else if ((Integer) tab.getTag() == 1) {

                        if (serviceFrag == null) {

                            serviceFrag = new PriceServiceFragment();
                            ft.detach(tosFrag);
                            ft.add(R.id.prices_act_cnt, serviceFrag);
                        } else {
                            ft.detach(tosFrag);
                            ft.attach(serviceFrag);
                        }
                        cf = currentFrag.service;
                    }

                break;
        }
        ft.commit();

        // Runs the commit immediately so cf and the visible fragment agree before the next tab
        // event arrives.
        getFragmentManager().executePendingTransactions();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Overrides cf only when the extra is present; the value must deserialize to a currentFrag, or
     * the cast throws.
     */
    void handleIntent(){

        Intent intent = getIntent();

        if(intent.hasExtra(PRICES_FRAG)){

            cf = (currentFrag) getIntent().getSerializableExtra(PRICES_FRAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Lets the drawer toggle consume the home button press that opens or closes the drawer.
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

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer's restored state; this relies on
        // mDrawerToggle having been set in onCreate.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle can refresh its indicator.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
}
