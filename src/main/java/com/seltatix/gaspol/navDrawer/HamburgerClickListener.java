/*
 * Turns a click on the navigation drawer into a screen change. onItemClick first rebuilds the
 * full-menu hidden flags from the per-product flags when those were given. It then maps the
 * clicked visible row to its index in the full menu by skipping hidden entries, and calls
 * displayViewNew unless an unfinished order needs confirming first. displayViewNew joins the
 * dashboard with the LPG, EE, GZ and default activity lists and with the parallel extras lists
 * filled by the constructors, so one index picks both the target activity and its extras.
 * displayView is a separate path that uses hard-coded positions and its own extras switch.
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
import com.seltatix.gaspol.activities.ContactActivity;
import com.seltatix.gaspol.activities.ContractActivity;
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
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class HamburgerClickListener implements AdapterView.OnItemClickListener {
    BaseActivity context;
    DrawerLayout mDrawerLayout;

    /**
     * Full-menu hidden flags, indexed like assembleActivities: index 0 is the dashboard, then the
     * LPG, EE, GZ and default entries in that order. getRealPosition reads them.
     */
    boolean hidden[];
    /**
     * Per-product hidden flags set only by the second constructor. They are null when the first
     * constructor was used, and assembleHidden takes that null as its signal to keep hidden as
     * given.
     */
    boolean hiddenLpg[];
    boolean hiddenEe[];
    boolean hiddenGz[];

    CacheAdapter adapter;
    /**
     * Fixed position-to-activity table used by displayView; only the first constructor fills it.
     */
    HashMap<Integer, Class> activityHashMap = new HashMap<>();

    /**
     * Activity lists, one per menu section. Each must stay the same length as its extras and names
     * arrays below, because assembleActivities and assembleExtras join them and a single index
     * reads both.
     */
    ArrayList<Class> activityLpgList = new ArrayList<>();
    ArrayList<Class> activityEeList = new ArrayList<>();
    ArrayList<Class> activityGzList = new ArrayList<>();
    ArrayList<Class> activityDfltList = new ArrayList<>();

    /**
     * Extra value for each section entry, null where the entry needs no extra. The sizes 9, 4, 5
     * and 4 match the activity lists, and no default-section slot is ever set.
     */
    Serializable[] extraLpgList = new Serializable[9];
    Serializable[] extraEeList = new Serializable[4];
    Serializable[] extraGzList = new Serializable[5];
    Serializable[] extraDfltList = new Serializable[4];

    /**
     * Intent keys for the extras at the same indices; a key is used only where the matching extra
     * is non-null.
     */
    String[] extraLpgListName = new String[9];
    String[] extraEeListName = new String[4];
    String[] extraGzListName = new String[5];
    String[] extraDfltListName = new String[4];

    /**
     * This constructor is given the full-menu hidden flags, which a click keeps. It fills
     * activityHashMap, which displayView reads, and the lists that displayViewNew reads.
     */
    public HamburgerClickListener(BaseActivity context, DrawerLayout mDrawerLayout, boolean[] hidden) {
        this.context = context;
        this.mDrawerLayout = mDrawerLayout;
        this.hidden = hidden;
        setAllActivitiesInMap();
        setProductActivitiesInList();
        setProductExtrasInList();
    }

    /**
     * Per-product constructor. Here hidden stays null until assembleHidden builds it on the first
     * click, and activityHashMap is never filled, so displayView finds no activity for any
     * position on this instance.
     */
    public HamburgerClickListener(BaseActivity context, DrawerLayout mDrawerLayout, boolean[] hiddenLpg, boolean[] hiddenEe, boolean[] hiddenGz, ProductType productType /* useless here */) {
        this.context = context;
        this.mDrawerLayout = mDrawerLayout;
        this.hiddenLpg = hiddenLpg;
        this.hiddenEe = hiddenEe;
        this.hiddenGz = hiddenGz;
        adapter = CacheAdapter.getInstance();

        setProductActivitiesInList();

        setProductExtrasInList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.clearFocus();
        // Must run before getRealPosition, which reads hidden; with the per-product constructor
        // hidden would otherwise still be null.
        assembleHidden();

        mDrawerLayout.closeDrawers();
        // Leaving the order screen in mid-order asks for confirmation first. In both branches the
        // visible row is turned into its full-menu index before navigating.
        if (context.getClass() == PlaceOrderActivity.class) {
            PlaceOrderActivity placeOrderActivity = ((PlaceOrderActivity) context);
            if (placeOrderActivity.isOrderCompleted()) {
                displayViewNew(getRealPosition(position));
            } else {
                onResign(getRealPosition(position));
            }
        } else {
            displayViewNew(getRealPosition(position));
        }
    }

    /**
     * Shows a yes/no dialog and navigates only from the positive button. The position is already a
     * full-menu index, so it goes straight to displayViewNew.
     */
    public void onResign(final int position) {
        CustomDialogFragment.showTwoActionDialog(context, R.string.endOrderConfirmationTitle, R.string.endOrderConfirmationMessage, R.string.endOrderConfirmationYes, R.string.endOrderConfirmationNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HamburgerClickListener.this.displayViewNew(position);
            }
        }, null);
    }

    /**
     * Looks up the activity for a fixed position key (0 to 22, with 19 unmapped) and returns
     * silently when none is found. Otherwise it adds extras by position range and finishes the
     * current screen unless that screen is one of the dashboards, so a dashboard stays open
     * beneath the new screen.
     */
    public void displayView(int position) {
        Intent intent = new Intent();
        Class classActivity = activityHashMap.get(position);
        if (classActivity == null)
            return;

        intent.setClass(context, classActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        addExtras(intent, position);

        context.startActivity(intent);
        if (context.getClass() != ProductDashboardActvity.class
                && context.getClass() != DashboardActivity.class) {
            context.finish();
        }
    }

    /**
     * Builds the four parallel lists fresh on each call and reads index position from each.
     * Example: position 12 is offset 2 in the EE section (12 minus 1 for the dashboard, minus 9
     * LPG entries), which gives AdditionalInfoActivity with product EE and PRICES_EE under
     * additional_type. A position past the last entry makes ArrayList.get throw.
     */
    public void displayViewNew(int position) {
        ArrayList<Class> activities = assembleActivities();
        ArrayList<Serializable> products = new ArrayList<>();
        ArrayList<String> extraName = new ArrayList<>();
        ArrayList<Serializable> extras = assembleExtras(products, extraName);

        Intent intent = new Intent();
        Class classActivity = activities.get(position);
        if (classActivity == null)
            return;

        intent.setClass(context, classActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every target gets a PRODUCT extra; index 0, the main dashboard, gets DFLT.
        intent.putExtra("PRODUCT", products.get(position));
        Serializable extra = extras.get(position);
        if (extra != null) {
            intent.putExtra(extraName.get(position), extra);
        }

        context.startActivity(intent);
        if (context.getClass() != ProductDashboardActvity.class
                && context.getClass() != DashboardActivity.class) {
            context.finish();
        }
    }

    /**
     * The order within each section fixes the full-menu index used by getRealPosition and
     * displayViewNew. LPG holds 9 entries, EE 4, GZ 5 and default 4, which makes 22 after the
     * dashboard.
     */
    private void setProductActivitiesInList() {
        // LPG
        activityLpgList.add(ProductDashboardActvity.class);
        activityLpgList.add(InvoiceListActivity.class);
        activityLpgList.add(HistoryActivity.class);
        activityLpgList.add(PlaceOrderActivity.class);
        activityLpgList.add(PricesActivity.class);
        activityLpgList.add(OrdersActivity.class);
        activityLpgList.add(HistoryActivity.class);
        activityLpgList.add(AdditionalInfoActivity.class);
        activityLpgList.add(NeighActivity.class);

        // EE
        activityEeList.add(ProductDashboardActvity.class);
        activityEeList.add(InvoiceListActivity.class);
        activityEeList.add(AdditionalInfoActivity.class);
        activityEeList.add(HistoryActivity.class);

        // GZ
        activityGzList.add(ProductDashboardActvity.class);
        activityGzList.add(InvoiceListActivity.class);
        activityGzList.add(HistoryActivity.class);
        activityGzList.add(GasmeterReadingActivity.class);
        activityGzList.add(AdditionalInfoActivity.class);

        // Default
        activityDfltList.add(ContractActivity.class);
        activityDfltList.add(ContractActivity.class);
        activityDfltList.add(ContactActivity.class);
        activityDfltList.add(SettingScreenActivity.class);
    }

    /**
     * Each extra goes at the section offset of the activity it belongs to; for example,
     * extraLpgList[2] pairs with activityLpgList[2], HistoryActivity. Slots left unset stay null
     * and mean no extra.
     */
    private void setProductExtrasInList() {
        extraLpgList[2] = HistoryActivity.currentFrag.gas;
        extraLpgList[4] = PricesActivity.currentFrag.gas;
        extraLpgList[5] = OrdersActivity.currentFrag.planned;
        extraLpgList[6] = HistoryActivity.currentFrag.orders;
        extraLpgList[7] = AdditionalInfoActivity.AdditionalInfoType.EMERGENCY_LPG;

        extraEeList[2] = AdditionalInfoActivity.AdditionalInfoType.PRICES_EE;
        extraEeList[3] = HistoryActivity.currentFrag.orders;

        extraGzList[2] = HistoryActivity.currentFrag.orders;
        extraGzList[4] = AdditionalInfoActivity.AdditionalInfoType.EMERGENCY_GZ;

        extraLpgListName[2] = "history_frag";
        extraLpgListName[4] = "prices_frag";
        extraLpgListName[5] = "ORDER_frag";
        extraLpgListName[6] = "history_frag";
        extraLpgListName[7] = "additional_type";

        extraEeListName[2] = "additional_type";
        extraEeListName[3] = "history_frag";

        extraGzListName[2] = "history_frag";
        extraGzListName[4] = "additional_type";
    }

    /**
     * Fills products and extraName as out-parameters alongside the returned extras list, all three
     * in assembleActivities order. Index 0 holds the dashboard with no extra and product DFLT,
     * followed by each section's slots tagged with that section's product type.
     */
    private ArrayList<Serializable> assembleExtras(ArrayList<Serializable> products, ArrayList<String> extraName) {
        ArrayList<ProductType> pt = new ArrayList<>(Arrays.asList(ProductType.LPG, ProductType.EE, ProductType.GZ, ProductType.DFLT));
        ArrayList<Serializable> al = new ArrayList<>();

        al.add(null);
        extraName.add(null);
        products.add(ProductType.DFLT);
        for (ProductType type: pt) {
            Serializable[] sectionExtras = null;
            String[] sectionExtraNames = null;
            switch (type) {
                case LPG:
                    sectionExtras = extraLpgList;
                    sectionExtraNames = extraLpgListName;
                    break;
                case EE:
                    sectionExtras = extraEeList;
                    sectionExtraNames = extraEeListName;
                    break;
                case GZ:
                    sectionExtras = extraGzList;
                    sectionExtraNames = extraGzListName;
                    break;
                case DFLT:
                    sectionExtras = extraDfltList;
                    sectionExtraNames = extraDfltListName;
                    break;
            }
            // sectionExtras and sectionExtraNames must have equal length or the parallel lists drift apart.
            for (int i = 0; i < sectionExtras.length; ++i) {
                al.add(sectionExtras[i]);
                extraName.add(sectionExtraNames[i]);
                products.add(type);
            }
        }

        return al;
    }

    /**
     * Joins the dashboard and the section lists in the same LPG, EE, GZ, default order that
     * assembleExtras and assembleHidden use. The result has 23 entries, so index n here, in the
     * extras lists and in hidden all describe the same menu item.
     */
    private ArrayList<Class> assembleActivities() {
        ArrayList<ProductType> pt = new ArrayList<>(Arrays.asList(ProductType.LPG, ProductType.EE, ProductType.GZ, ProductType.DFLT));
        ArrayList<Class> al = new ArrayList<>();
        al.add(DashboardActivity.class);
        for (ProductType type: pt) {
            switch (type) {
                case LPG:
                    al.addAll(activityLpgList);
                    break;
                case EE:
                    al.addAll(activityEeList);
                    break;
                case GZ:
                    al.addAll(activityGzList);
                    break;
                case DFLT:
                    al.addAll(activityDfltList);
                    break;
            }
        }

        return al;
    }

    /**
     * Hard-coded keys for displayView. Key 19 is left out, and keys 20 to 22 line up with the last
     * three default entries of assembleActivities.
     */
    private void setAllActivitiesInMap() {
        activityHashMap.put(0, DashboardActivity.class);
        // LPG
        activityHashMap.put(1, ProductDashboardActvity.class);
        activityHashMap.put(2, InvoiceListActivity.class);
        activityHashMap.put(3, HistoryActivity.class);
        activityHashMap.put(4, PlaceOrderActivity.class);
        activityHashMap.put(5, PricesActivity.class);
        activityHashMap.put(6, OrdersActivity.class);
        activityHashMap.put(7, HistoryActivity.class);
        activityHashMap.put(8, AdditionalInfoActivity.class);
        activityHashMap.put(9, NeighActivity.class);
        // EE
        activityHashMap.put(10, ProductDashboardActvity.class);
        activityHashMap.put(11, InvoiceListActivity.class);
        activityHashMap.put(12, AdditionalInfoActivity.class);
        activityHashMap.put(13, HistoryActivity.class);
        // GZ
        activityHashMap.put(14, ProductDashboardActvity.class);
        activityHashMap.put(15, InvoiceListActivity.class);
        activityHashMap.put(16, HistoryActivity.class);
        activityHashMap.put(17, GasmeterReadingActivity.class);
        activityHashMap.put(18, AdditionalInfoActivity.class);
        // Default
        activityHashMap.put(20, ContractActivity.class);
        activityHashMap.put(21, ContactActivity.class);
        activityHashMap.put(22, SettingScreenActivity.class);
    }

    private void addExtras(Intent intent, int position, ProductType pt) {

    }

    /**
     * The product is chosen by range: 0 to 9 is LPG (the dashboard at 0 included), 10 to 13 EE, 14
     * to 19 GZ, and 20 and up DFLT. The switch then adds at most one fragment or info-type extra,
     * except at position 6, which gets two.
     */
    private void addExtras(Intent intent, int position) {
        if (position < 10)
            intent.putExtra("PRODUCT", ProductType.LPG);
        else if (position < 14)
            intent.putExtra("PRODUCT", ProductType.EE);
        else if (position < 20)
            intent.putExtra("PRODUCT", ProductType.GZ);
        else
            intent.putExtra("PRODUCT", ProductType.DFLT);

        switch (position) {
            case 3:
                intent.putExtra("history_frag", HistoryActivity.currentFrag.gas);
                return;
            case 5:
                intent.putExtra("prices_frag", PricesActivity.currentFrag.gas);
                return;
            case 6:
                intent.putExtra("ORDER_frag", OrdersActivity.currentFrag.planned);
                // falls through: orders also get the history fragment extra
            case 7:
                intent.putExtra("history_frag", HistoryActivity.currentFrag.orders);
                return;
            case 8:
                intent.putExtra("additional_type", AdditionalInfoActivity.AdditionalInfoType.EMERGENCY_LPG);
                return;
            case 12:
                intent.putExtra("additional_type", AdditionalInfoActivity.AdditionalInfoType.PRICES_EE);
                return;
            case 13:
                intent.putExtra("history_frag", HistoryActivity.currentFrag.orders);
                return;
            case 16:
                intent.putExtra("history_frag", HistoryActivity.currentFrag.orders);
                return;
            case 18:
                intent.putExtra("additional_type", AdditionalInfoActivity.AdditionalInfoType.EMERGENCY_GZ);
        }
    }

    /**
     * Maps a visible row to its full-menu index by counting the hidden entries up to it. The loop
     * bound grows with position, so hidden entries beyond the original row are counted too.
     * Example: with 1 and 2 hidden, a click on row 1 gives 2 at i=1, 3 at i=2, and i=3 is not
     * hidden, so the result is 3. hidden must be long enough to reach that result.
     */
    private int getRealPosition(int position) {
        // calculate real position
        for (int i = 0; i <= position; i++) {
            if (hidden[i]) {
                position++;
            }
        }
        return position;
    }

    /**
     * Rebuilds hidden as 24 slots from the per-product flags. Slot 0 (the dashboard) stays false,
     * and the LPG, EE and GZ flags are copied in order from slot 1. The default section gets an
     * empty array, so its slots and any trailing ones stay false.
     */
    private void assembleHidden() {
        // Without per-product flags (three-argument constructor) the given hidden flags stay.
        if (hiddenLpg == null) {
            return;
        }
        ArrayList<ProductType> pt = new ArrayList(Arrays.asList(ProductType.LPG, ProductType.EE, ProductType.GZ, ProductType.DFLT));
        // Starts at 1 because index 0 is the dashboard, which this method never hides.
        int counter = 1;
        hidden = new boolean[24];
        for (ProductType type: pt) {
            boolean[] hb = new boolean[0];
            switch (type) {
                case LPG:
                    hb = hiddenLpg;
                    break;
                case EE:
                    hb = hiddenEe;
                    break;
                case GZ:
                    hb = hiddenGz;
                    break;
            }
            for (int i = 0; i < hb.length; ++i) {
                hidden[counter++] = hb[i];
            }
        }
    }
}
