/*
 * Turns a click on a drawer row into an Intent that opens the matching activity, for one product's
 * menu or for the home menu and its tiles. The four-argument constructor fills activityHashMap,
 * and for the home menu activityTilesHashMap, mapping a full menu index to an activity class.
 * onItemClick may first ask for confirmation while an order is being placed. displayView then
 * converts the visible row to a full index by skipping hidden entries, looks up the class, adds
 * product-specific extras and starts it. finishActivity and the hidden arrays are state shared by
 * the map builders, the extras methods and the display methods.
 */
package com.seltatix.gaspol.navDrawer;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;

import com.seltatix.gaspol.R;
import com.seltatix.gaspol.activities.AdditionalInfoActivity;
import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.activities.ChangeDataActivity;
import com.seltatix.gaspol.activities.ContactActivity;
import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.GasmeterReadingActivity;
import com.seltatix.gaspol.activities.HistoryActivity;
import com.seltatix.gaspol.activities.InvoiceListActivity;
import com.seltatix.gaspol.activities.NeighActivity;
import com.seltatix.gaspol.activities.OrdersActivity;
import com.seltatix.gaspol.activities.PlaceOrderActivity;
import com.seltatix.gaspol.activities.PricesActivity;
import com.seltatix.gaspol.activities.ProductDashboardActvity;
import com.seltatix.gaspol.activities.SettingScreenActivity;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.util.HashMap;

public class SlideMenuClickListener implements AdapterView.OnItemClickListener {
    /**
     * Maps a full menu index to the activity class for that drawer row. An index with no entry
     * makes displayView return without navigating.
     */
    HashMap<Integer,Class> activityHashMap = new HashMap<>();
    /**
     * The same kind of mapping for home screen tiles, read only by displayMainView.
     */
    HashMap<Integer,Class> activityTilesHashMap = new HashMap<>();
    /**
     * Set by the addExtras methods when row 0 is picked on ProductDashboardActvity, so that
     * displayView finishes that dashboard after starting the next screen.
     */
    boolean finishActivity = false;
    BaseActivity context;
    ProductType productType;
    DrawerLayout mDrawerLayout;
    /**
     * true means the entry at that full index is hidden. hidden serves displayView and
     * hiddenMainTiles serves displayMainView.
     */
    boolean[] hidden,hiddenMainTiles;

    /**
     * Only stores the context. Both maps stay empty, and productType, mDrawerLayout and hidden
     * stay null, all of which onItemClick and displayView read.
     */
    public SlideMenuClickListener(BaseActivity context) {
        this.context = context;
    }

    /**
     * Fills the map for the product. Any type other than LPG, EE or GZ gets both the home menu map
     * and the tile map.
     */
    public SlideMenuClickListener(BaseActivity context, ProductType productType, DrawerLayout mDrawerLayout, boolean[] hidden) {
        this.productType = productType;
        this.context = context;
        this.mDrawerLayout = mDrawerLayout;
        this.hidden = hidden;

        switch (productType) {
            case LPG: {
                setActivityMapLPG();
                break;
            }
            case EE: {
                setActivityMapEE();
                break;
            }
            case GZ: {
                setActivityMapGZ();
                break;
            }
            default: {
                setActivityMapMain();
                setActivityMapTilesMain();
                break;
            }
        }
    }

    /**
     * Home rows: 1 opens the main dashboard, and 2 to 4 open the product dashboard, told which
     * product by addExtrasMain.
     */
    private void setActivityMapMain() {

        activityHashMap.put(1,DashboardActivity.class);
        activityHashMap.put(2,ProductDashboardActvity.class);
        activityHashMap.put(3,ProductDashboardActvity.class);
        activityHashMap.put(4,ProductDashboardActvity.class);
    }

    /**
     * Tiles 3 and 5 both open HistoryActivity and are told apart by the history_frag extra from
     * addExtrasTilesMain.
     */
    private void setActivityMapTilesMain() {

        activityTilesHashMap.put(1, InvoiceListActivity.class);
        activityTilesHashMap.put(2,PlaceOrderActivity.class);
        activityTilesHashMap.put(3,HistoryActivity.class);
        activityTilesHashMap.put(4,GasmeterReadingActivity.class);
        activityTilesHashMap.put(5,HistoryActivity.class);
        activityTilesHashMap.put(6, ChangeDataActivity.class);
        activityTilesHashMap.put(7,NeighActivity.class);
        activityTilesHashMap.put(8,ContactActivity.class);
        activityTilesHashMap.put(9,SettingScreenActivity.class);
    }

    /**
     * Every tile gets a PRODUCT extra: LPG for tile 2, GZ for tile 4 and DFLT for all others.
     * Tiles 3 and 5 also pick the gas or orders history tab.
     */
    private void addExtrasTilesMain(Intent intent, int position) {

        switch (position) {
            case 2: {
                intent.putExtra("PRODUCT", ProductType.LPG);
                break;
            }
            case 3:
                intent.putExtra("PRODUCT",ProductType.DFLT);
                intent.putExtra("history_frag", HistoryActivity.currentFrag.gas);
                break;
            case 5:
                intent.putExtra("PRODUCT",ProductType.DFLT);
                intent.putExtra("history_frag", HistoryActivity.currentFrag.orders);
                break;
            case 4:{
                intent.putExtra("PRODUCT",ProductType.GZ);
                break;
            }
            case 7:
                intent.putExtra("PRODUCT",ProductType.DFLT);
                break;
            default:
                intent.putExtra("PRODUCT",ProductType.DFLT);
                break;
        }
    }

    /**
     * Rows 2, 3 and 4 pass LPG, EE and GZ in that order, and other rows get no extra.
     */
    private void addExtrasMain(Intent intent, int position) {

        switch (position) {
            case 2:
                intent.putExtra("PRODUCT",ProductType.LPG);
                break;
            case 3:
                intent.putExtra("PRODUCT",ProductType.EE);
                break;
            case 4:
                intent.putExtra("PRODUCT",ProductType.GZ);
                break;
        }
    }

    /**
     * Row 0 leads back to the main dashboard when the current screen is the product dashboard, and
     * to the product dashboard from anywhere else. The EE and GZ maps follow the same rule.
     */
    private void setActivityMapLPG(){
        if(context.getClass() == ProductDashboardActvity.class) {
            activityHashMap.put(0,DashboardActivity.class);
        } else {
            activityHashMap.put(0,ProductDashboardActvity.class);
        }
        activityHashMap.put(1,InvoiceListActivity.class);
        activityHashMap.put(2,PlaceOrderActivity.class);
        activityHashMap.put(3,PricesActivity.class);
        activityHashMap.put(4,OrdersActivity.class);
        activityHashMap.put(5,HistoryActivity.class);
        // Rows 5 and 6 both open HistoryActivity, and addExtrasLPG picks the orders or the gas
        // tab.
        activityHashMap.put(6,HistoryActivity.class);
        activityHashMap.put(7,NeighActivity.class);
        activityHashMap.put(8,AdditionalInfoActivity.class);
    }

    /**
     * PRODUCT is set to LPG first so every row carries it. Row 0 either marks the current
     * dashboard to be finished or puts PRODUCT again with productType, replacing the earlier
     * value.
     */
    private void addExtrasLPG(Intent intent, int position) {
        intent.putExtra("PRODUCT",ProductType.LPG);
        switch (position) {
            case 0:
                if(context.getClass() == ProductDashboardActvity.class) {
                    finishActivity = true;
                } else {
                    intent.putExtra("PRODUCT",productType);
                }
                // With CLEAR_TOP, a target already running in the task is brought forward and the
                // activities above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 3:
                intent.putExtra("prices_frag", PricesActivity.currentFrag.gas);
                break;
            case 4:
                intent.putExtra("ORDER_frag", OrdersActivity.currentFrag.planned);
                break;
            case 5:
                intent.putExtra("history_frag", HistoryActivity.currentFrag.orders);
                break;
            case 6:
                intent.putExtra("history_frag", HistoryActivity.currentFrag.gas);
                break;
            case 8:
                intent.putExtra("additional_type", AdditionalInfoActivity.AdditionalInfoType.EMERGENCY_LPG);
                break;
        }
    }

    private void setActivityMapEE() {
        if(context.getClass() == ProductDashboardActvity.class) {
            activityHashMap.put(0,DashboardActivity.class);
        } else {
            activityHashMap.put(0,ProductDashboardActvity.class);
        }
        activityHashMap.put(1,InvoiceListActivity.class);
        activityHashMap.put(2,AdditionalInfoActivity.class);
        activityHashMap.put(3,HistoryActivity.class);
        activityHashMap.put(4,ContactActivity.class);
    }

    /**
     * Row 2 opens the additional info screen in its PRICES_EE mode and row 3 opens the history
     * orders tab. Row 0 follows the same rule as for LPG.
     */
    private void addExtrasEE(Intent intent, int position) {
        intent.putExtra("PRODUCT",ProductType.EE);
        switch (position) {
            case 0:
                if(context.getClass() == ProductDashboardActvity.class) {
                    finishActivity = true;
                } else {
                    intent.putExtra("PRODUCT",productType);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 2:
                intent.putExtra("additional_type", AdditionalInfoActivity.AdditionalInfoType.PRICES_EE);
                break;
            case 3:
                intent.putExtra("history_frag", HistoryActivity.currentFrag.orders);
                break;
        }
    }

    private void setActivityMapGZ() {

        if(context.getClass() == ProductDashboardActvity.class) {
            activityHashMap.put(0,DashboardActivity.class);
        } else {
            activityHashMap.put(0,ProductDashboardActvity.class);
        }
        activityHashMap.put(1,InvoiceListActivity.class);
        activityHashMap.put(2,GasmeterReadingActivity.class);
        activityHashMap.put(3,HistoryActivity.class);
        activityHashMap.put(4,AdditionalInfoActivity.class);
        activityHashMap.put(5,ContactActivity.class);
    }

    /**
     * Row 3 opens the history orders tab and row 4 opens the GZ emergency info. Row 0 follows the
     * same rule as for LPG.
     */
    private void addExtrasGZ(Intent intent, int position) {
        intent.putExtra("PRODUCT",ProductType.GZ);
        switch (position) {
            case 0:
                if(context.getClass() == ProductDashboardActvity.class) {
                    finishActivity = true;
                } else {
                    intent.putExtra("PRODUCT",productType);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 3:
                intent.putExtra("history_frag", HistoryActivity.currentFrag.orders);
                break;
            case 4:
                intent.putExtra("additional_type", AdditionalInfoActivity.AdditionalInfoType.EMERGENCY_GZ);
                break;
        }
    }

    /**
     * Closes the drawer first. While PlaceOrderActivity reports an unfinished order, the move goes
     * through onResign's confirmation dialog; otherwise it navigates at once.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        view.clearFocus();
        mDrawerLayout.closeDrawers();
        if(context.getClass() == PlaceOrderActivity.class) {
            if(((PlaceOrderActivity) context).isOrderCompleted()) {
                displayView(position);
            } else {
                onResign(position);
            }
        } else {
            displayView(position);
        }
    }

    /**
     * Rows after hidden entries shift up, so one is added to the visible position for each hidden
     * slot before it. The loop bound grows with position, so later hidden slots are counted too.
     * Example: with hidden = [false, true, false, false] and position 2, slot 1 is hidden so
     * position becomes 3, slot 2 is shown, the loop stops at 3 and row 3 opens.
     */
    public void displayView(int position) {
         for (int i = 0; i < position; i++) {
            if (hidden[i]) {
                position++;
            }
        }
        Intent intent = new Intent();
        Class clazz = activityHashMap.get(position);
        // An index with no mapped class opens nothing, and the current activity stays.
        if(clazz == null) {
            return;
        } else {
            intent.setClass(context, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // productType must be non-null here, since a switch on null throws.
        switch (productType) {
            case LPG: {
                addExtrasLPG(intent, position);
                break;
            }
            case EE: {
                addExtrasEE(intent, position);
                break;
            }
            case GZ: {
                addExtrasGZ(intent, position);
                break;
            }
            default: {
                addExtrasMain(intent,position);
                break;
            }
        }

        context.startActivity(intent);
        // Any screen other than the two dashboards is finished after the new one starts, so it is
        // not left on the back stack. A dashboard is finished only when finishActivity was set.
        if(context.getClass()!=ProductDashboardActvity.class && context.getClass()!= DashboardActivity.class) {
            context.finish();
        } else {
            if (finishActivity) {
                context.finish();
                return;
            }
        }
    }

    /**
     * Uses the same skip-hidden conversion as displayView but over hiddenMainTiles, which
     * setHiddenMainTiles must supply first. The tile intent gets no CLEAR_TOP flag and the current
     * activity is not finished.
     */
    public void displayMainView(int position) {
        for (int i = 0; i < position; i++) {
            if (hiddenMainTiles[i]) {
                position++;
            }
        }
        Intent intent = new Intent();
        Class clazz = activityTilesHashMap.get(position);
        if(clazz == null) {
            return;
        } else {
            intent.setClass(context, clazz);
        }
        addExtrasTilesMain(intent,position);

        context.startActivity(intent);
    }

    public void setHiddenMainTiles(boolean[] hiddenMainTiles) {
        this.hiddenMainTiles = hiddenMainTiles;
    }

    public void setHidden(boolean[] hidden) {
        this.hidden = hidden;
    }

    /**
     * Asks the user to confirm leaving the unfinished order. Only the positive button's listener
     * navigates, using the position captured at click time, and no listener is passed for the
     * negative button.
     */
    public void onResign(final int position) {

        CustomDialogFragment.showTwoActionDialog(
                context,
                R.string.endOrderConfirmationTitle,
                R.string.endOrderConfirmationMessage,
                R.string.endOrderConfirmationYes,
                R.string.endOrderConfirmationNo,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        displayView(position);
                    }
                }, null
        );
    }
}
