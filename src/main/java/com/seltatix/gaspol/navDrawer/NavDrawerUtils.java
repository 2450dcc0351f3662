/*
 * Builds the top bar and navigation drawer for an activity based on its product type, and works
 * out which menu entries to hide from what the cached account holds. setupToolbar swaps a
 * product-specific top bar layout into the toolbar container and makes it the support action bar.
 * It then loads that product's menu titles and icons with per-entry hidden flags, and wires the
 * drawer list's adapter, the drawer toggle and the click listeners. The private visibility helpers
 * each return a boolean array in which true means hidden, sized to one menu and filled from
 * CacheAdapter product checks, the LPG account type and boolean array resources. The title helpers
 * only rewrite the custom title view and blank the action bar's own title.
 */
package com.seltatix.gaspol.navDrawer;

import android.content.res.TypedArray;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltatix.gaspol.R;
import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.view.ProductType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NavDrawerUtils {
    /**
     * The toggle, layout and list parameters are reassigned inside, which only changes local
     * copies. The caller gets the new toggle, drawer layout, drawer list and
     * SlideMenuClickListener back in that order in the returned list, and must cast each one by
     * position. The activity must contain every view this method looks up by id.
     */
    public static List<Object> setupToolbar(BaseActivity activity, String toolBarTitle,
                                            ActionBarDrawerToggle mDrawerToggle, DrawerLayout mDrawerLayout,
                                            ListView mDrawerList, ProductType productType, CacheAdapter cacheAdapter) {

        FrameLayout toolbar = activity.findViewById(R.id.relatedToolbarView);
        // Clearing the container first stops a repeat call from stacking a second top bar beside
        // the first.
        toolbar.removeAllViews();
        switch (productType) {
            case LPG: {
                toolbar.addView(activity.getLayoutInflater().inflate(R.layout.topbar_lpg_layout, null));
                break;
            }
            case EE: {
                toolbar.addView(activity.getLayoutInflater().inflate(R.layout.topbar_ee_layout, null));
                break;
            }
            case GZ: {
                toolbar.addView(activity.getLayoutInflater().inflate(R.layout.topbar_gz_layout, null));
                break;
            }
            default: {
                toolbar.addView(activity.getLayoutInflater().inflate(R.layout.topbar_layout, null));
                break;
            }
        }
        // handle new toolbar
        Toolbar tb = activity.findViewById(R.id.my_awesome_toolbar);
        // The toolbar found in the container becomes the support action bar, so the
        // getSupportActionBar calls below act on it.
        activity.setSupportActionBar(tb);

        ((TextView) activity.findViewById(R.id.toolbar_title))
                .setText(activity.getResources().getString(R.string.dashboardActivityTitle));
        // The visible title lives in the custom toolbar_title view, and clearing the action bar's
        // own title keeps a second title from showing.
        activity.getSupportActionBar().setTitle("");

        String[] navMenuTitles;
        TypedArray navMenuIcons;
        // hidden is indexed by full menu position, with true meaning the entry is left out. It
        // gets one slot more than there are icons and starts all false, so any slot not set below
        // stays visible.
        boolean[] hidden;

        // Stays null unless a cache check picks a hidden-flags resource, and is recycled only in
        // that case.
        TypedArray hiddenArray = null;
        switch (productType) {
            case LPG: {
                navMenuTitles = activity.getResources().getStringArray(R.array.nav_drawer_lpg_items);
                navMenuIcons = activity.getResources().obtainTypedArray(R.array.nav_drawer_lpg_icons);
                hidden = new boolean[navMenuIcons.length() + 1];
                try {
                    // For LPG the flags come from nav_drawer_no_lpg when the account lacks LPG,
                    // otherwise from nav_drawer_lpg_0 or nav_drawer_lpg_1 by custWebType. Any
                    // other type, or an exception from the cache, leaves hiddenArray null and
                    // every entry shown.
                    if (!cacheAdapter.hasProduct(ProductType.LPG)) {
                        hiddenArray = activity.getResources().obtainTypedArray(R.array.nav_drawer_no_lpg);
                    } else if (cacheAdapter.getAccountInfo().getCustWebType().shortValue() == 0) {
                        hiddenArray = activity.getResources().obtainTypedArray(R.array.nav_drawer_lpg_0);
                    } else if (cacheAdapter.getAccountInfo().getCustWebType().shortValue() == 1) {
                        hiddenArray = activity.getResources().obtainTypedArray(R.array.nav_drawer_lpg_1);
                    }
                } catch (Exception ignored) {
                }
                if (hiddenArray != null) {
                    for (int i = 0; i < hiddenArray.length(); i++) {
                        // Copies flags by position, and a missing or non-boolean item reads as
                        // false.
                        hidden[i] = hiddenArray.getBoolean(i, false);
                    }
                }
                break;
            }
            case EE: {
                navMenuTitles = activity.getResources().getStringArray(R.array.nav_drawer_ee_items);
                navMenuIcons = activity.getResources().obtainTypedArray(R.array.nav_drawer_ee_icons);
                // Nothing sets EE flags, so every EE title is listed.
                hidden = new boolean[navMenuIcons.length() + 1];
                break;
            }
            case GZ: {
                navMenuTitles = activity.getResources().getStringArray(R.array.nav_drawer_gz_items);
                navMenuIcons = activity.getResources().obtainTypedArray(R.array.nav_drawer_gz_icons);
                hidden = new boolean[navMenuIcons.length() + 1];
                try {
                    // GZ hides entries only from nav_drawer_no_gz when the account lacks GZ.
                    // Otherwise, or if the cache throws, all entries stay shown.
                    if (!cacheAdapter.hasProduct(ProductType.GZ)) {
                        hiddenArray = activity.getResources().obtainTypedArray(R.array.nav_drawer_no_gz);
                    }
                } catch (Exception ignored) {
                }
                if (hiddenArray != null) {
                    for (int i = 0; i < hiddenArray.length(); i++) {
                        hidden[i] = hiddenArray.getBoolean(i, false);
                    }
                }
                break;
            }
            default: {
                navMenuTitles = activity.getResources().getStringArray(R.array.nav_drawer_home_items);
                navMenuIcons = activity.getResources().obtainTypedArray(R.array.nav_drawer_home_icons);
                hidden = new boolean[navMenuIcons.length() + 1];
                // On the home menu, slots 1, 2 and 3 stand for LPG, EE and GZ, and each is hidden
                // when the account lacks that product. If a check throws, flags set before it are
                // kept and the rest stay false.
                try {
                    if (!cacheAdapter.hasProduct(ProductType.LPG)) {
                        hidden[1] = true;
                    }
                    if (!cacheAdapter.hasProduct(ProductType.EE)) {
                        hidden[2] = true;
                    }
                    if (!cacheAdapter.hasProduct(ProductType.GZ)) {
                        hidden[3] = true;
                    }
                } catch (Exception ignored) {
                }
                break;
            }
        }

        // These lookups replace the passed-in layout and list, so the argument values are not
        // read.
        mDrawerLayout = activity.findViewById(R.id.drawer_layout);
        mDrawerList = activity.findViewById(R.id.left_drawer);

        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
        // adding nav drawer items to array
        navDrawerItems.add(new NavDrawerItem(toolBarTitle,R.drawable.back_button)); //title
        // The back-button title row and entry 0 are always added. The loop below starts at 1, so
        // entry 0 ignores its hidden flag.
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1))); //home

        // Example: with four titles and hidden = [false, true, false, false], the list gets the
        // title row and entries 0, 2 and 3.
        for (int i = 1; i < navMenuTitles.length; i++) {
            if (!hidden[i]) {
                navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons
                        .getResourceId(i, -1)));
            }
        }
        // Every menu except DFLT ends with a fixed extra item using the sign tile icon.
        if (productType != ProductType.DFLT) {
            navDrawerItems.add(new NavDrawerItem("Podpisz umowę", R.drawable.sign_tile_icon));
        }

        // Recycle the typed arrays
        navMenuIcons.recycle();
        if (hiddenArray != null) {
            hiddenArray.recycle();
        }

        // The adapter is a HamburgerMenu given the title and three separate visibility arrays for
        // the LPG, EE and GZ sections.
        mDrawerList.setAdapter(new HamburgerMenu(activity, toolBarTitle,
                getLpgLeftMenuVisibility(cacheAdapter),
                getProductMenuVisibility(cacheAdapter,ProductType.EE),
                getProductMenuVisibility(cacheAdapter,ProductType.GZ)));

        // enabling action bar app icon and behaving it as toggle button
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu);

        // Both drawer callbacks invalidate the options menu, so it is rebuilt for the drawer's new
        // open or closed state.
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout,
                R.drawable.menu, R.string.app_name,
                R.string.app_name) {
            public void onDrawerClosed(View view) {

                activity.invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {

                activity.invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Add listener for Drawer

        SlideMenuClickListener slideMenuClickListener = new SlideMenuClickListener(activity, productType, mDrawerLayout, hidden);

        // List clicks go to a HamburgerClickListener that gets the same three visibility arrays as
        // the adapter, plus the product type. The SlideMenuClickListener built above is not
        // attached here and reaches the caller only through the returned list.
        mDrawerList.setOnItemClickListener(new HamburgerClickListener(activity, mDrawerLayout,
                getLpgLeftMenuVisibility(cacheAdapter),
                getProductMenuVisibility(cacheAdapter,ProductType.EE),
                getProductMenuVisibility(cacheAdapter,ProductType.GZ),
                productType));

        List<Object> objects = new ArrayList<>();
        objects.add(mDrawerToggle);
        objects.add(mDrawerLayout);
        objects.add(mDrawerList);
        objects.add(slideMenuClickListener);

        return objects;
    }

    /**
     * Repeats setupToolbar's top bar swap and title handling without building a drawer. Instead it
     * sets the menu icon directly as the toolbar's navigation icon.
     */
    public static void setupToolbarColor(BaseActivity activity, ProductType productType) {

        FrameLayout toolbar = activity.findViewById(R.id.relatedToolbarView);
        toolbar.removeAllViews();
        switch (productType) {
            case LPG: {
                toolbar.addView(activity.getLayoutInflater().inflate(R.layout.topbar_lpg_layout, null));
                break;
            }
            case EE: {
                toolbar.addView(activity.getLayoutInflater().inflate(R.layout.topbar_ee_layout, null));
                break;
            }
            case GZ: {
                toolbar.addView(activity.getLayoutInflater().inflate(R.layout.topbar_gz_layout, null));
                break;
            }
            default: {
                toolbar.addView(activity.getLayoutInflater().inflate(R.layout.topbar_layout, null));
                break;
            }
        }
        // handle new toolbar
        Toolbar tb = activity.findViewById(R.id.my_awesome_toolbar);
        activity.setSupportActionBar(tb);

        tb.setNavigationIcon(R.drawable.menu);
        ((TextView) activity.findViewById(R.id.toolbar_title))
                .setText(activity.getResources().getString(R.string.dashboardActivityTitle));
        activity.getSupportActionBar().setTitle("");
    }

    /**
     * Sets only the custom title text from a string resource and blanks the action bar title, so
     * the support action bar must already be set.
     */
    public static void setToolbarTitle(int mainTitle,BaseActivity activity){

        ((TextView) activity.findViewById(R.id.toolbar_title))
                .setText(activity.getResources().getString(mainTitle));
        activity.getSupportActionBar().setTitle("");
    }

    /**
     * Joins the two resource strings with a spaced dash: titles resolving to A and B show as "A -
     * B".
     */
    public static void setToolbarTitle(int mainTitle,int subTitle,BaseActivity activity){

        ((TextView) activity.findViewById(R.id.toolbar_title))
                .setText(activity.getResources().getString(mainTitle) + " - " +activity.getResources().getString(subTitle));
        activity.getSupportActionBar().setTitle("");
    }

    /**
     * Returns 24 hidden flags for a combined menu, built from the same cache checks as the other
     * helpers.
     */
    private static boolean[] getMenuVisibility(BaseActivity activity, CacheAdapter cacheAdapter) {

        boolean[] hidden = new boolean[24];

        // The bounds split the array into LPG slots 1 to 9, EE slots 10 to 13 and GZ slots 14 to
        // 18. Slot 0 and slots 19 to 23 are never set and stay false.
        int[] indexes = new int[]{1,10,14,19};
        if (cacheAdapter.hasProduct(ProductType.LPG)) {

            short type = 2;
            TypedArray lpgArray = null;
            try {
                // type starts at 2, so a failed read falls through both branches below and leaves
                // every LPG slot shown. Only custWebType 0 or 1 loads a flags resource.
                type = cacheAdapter.getAccountInfo().getCustWebType();
            } catch (CacheException e) {
                Log.e("GaspolMobile","Error while getting custWebType",e);
            }
            if (type == 0) {
                lpgArray = activity.getResources().obtainTypedArray(R.array.lpg_0);
            } else if (type == 1) {
                lpgArray = activity.getResources().obtainTypedArray(R.array.lpg_1);
            }
            if (lpgArray != null) {
                for (int i = 0; i < lpgArray.length(); i++) {
                    // Resource flags are written from slot 1 onward, so item 0 of lpg_0 lands in
                    // hidden[1].
                    hidden[indexes[0] + i] = lpgArray.getBoolean(i, false);
                }
                lpgArray.recycle();
            }
        } else {
            // Without LPG the whole LPG range, slots 1 to 9, is hidden.
            for (int i = indexes[0]; i < indexes[1]; i++) {
                hidden[i] = true;
            }
        }

        if (!cacheAdapter.hasProduct(ProductType.EE)) {
            for (int i = indexes[1]; i < indexes[2]; i++) {
                hidden[i] = true;
            }
        }
        if (!cacheAdapter.hasProduct(ProductType.GZ)) {
            for (int i = indexes[2]; i < indexes[3]; i++) {
                hidden[i] = true;
            }
        }
        return hidden;
    }

    /**
     * Uses the same LPG logic as getMenuVisibility, but over 12 tile flags starting at slot 0. An
     * account without LPG hides all 12 tiles.
     */
    private static boolean[] getTilesVisibility(BaseActivity activity, CacheAdapter cacheAdapter) {

        boolean[] hidden = new boolean[12];

        if (cacheAdapter.hasProduct(ProductType.LPG)) {

            short type = 2;
            TypedArray lpgArray = null;
            try {
                type = cacheAdapter.getAccountInfo().getCustWebType();
            } catch (CacheException e) {
                Log.e("GaspolMobile","Error while getting custWebType",e);
            }
            if (type == 0) {
                lpgArray = activity.getResources().obtainTypedArray(R.array.lpg_0);
            } else if (type == 1) {
                lpgArray = activity.getResources().obtainTypedArray(R.array.lpg_1);
            }
            if (lpgArray != null) {
                for (int i = 0; i < lpgArray.length(); i++) {
                    hidden[i] = lpgArray.getBoolean(i, false);
                }
                lpgArray.recycle();
            }
        } else {
            for (int i = 0; i < hidden.length; i++) {
                hidden[i] = true;
            }
        }
        return hidden;
    }

    /**
     * Returns 9 flags for the LPG drawer section, all hidden without LPG. With LPG, slot 2 follows
     * hasGasLevel and slot 3 follows hasGasOrder, and having no LPG account in the luz segment
     * also hides slots 4, 7 and 8.
     */
    private static boolean[] getLpgLeftMenuVisibility(CacheAdapter cacheAdapter) {

        boolean[] hidden = new boolean[9];

        if (!cacheAdapter.hasProduct(ProductType.LPG)) {
            Arrays.fill(hidden, true);
        } else {
            Arrays.fill(hidden, false);

            if (cacheAdapter.hasGasLevel()) {
                hidden[2] = false;
            } else {
                hidden[2] = true;
            }
            if (cacheAdapter.hasGasOrder()) {
                hidden[3] = false;
            } else {
                hidden[3] = true;
            }

            if (cacheAdapter.getLpgAccountsWithSegment("luz").size() != 0) {
                //nothing changed
            } else {
                //luz
                hidden[4] = true;
                hidden[7] = true;//podpisz
                hidden[8] = true;//zmiana
            }
        }
        return hidden;
    }

    /**
     * Array length comes from the table below: LPG 9, EE 4, GZ 5, DFLT 3. A product type missing
     * from the table makes get return null, and the unboxing then throws.
     */
    private static boolean[] getProductMenuVisibility(CacheAdapter cacheAdapter, ProductType productType) {

        Map<ProductType,Integer> productLengths = new ArrayMap<>();
        productLengths.put(ProductType.LPG,9);
        productLengths.put(ProductType.EE,4);
        productLengths.put(ProductType.GZ,5);
        productLengths.put(ProductType.DFLT,3);

        boolean[] hidden = new boolean[productLengths.get(productType)];

        // DFLT is never hidden and skips every cache check.
        if(productType == ProductType.DFLT) {
            Arrays.fill(hidden, false);
            return hidden;
        }

        // Any other product starts all hidden when the account lacks it and all shown otherwise.
        if (!cacheAdapter.hasProduct(productType)) {
            Arrays.fill(hidden, true);
        } else {
            Arrays.fill(hidden, false);
        }

        // For an LPG account, slot 3 hides without a gas order and slot 4 without a gas level.
        // Example: an order present, no gas level and no luz accounts gives false at 3 and true at
        // 4, 7 and 8.
        if (productType == ProductType.LPG && cacheAdapter.hasProduct(ProductType.LPG)) {
                hidden[3] = !cacheAdapter.hasGasOrder();
                hidden[4] = !cacheAdapter.hasGasLevel();

            if (cacheAdapter.getLpgAccountsWithSegment("luz").size() != 0) {
                //nothing changed
            } else {
                //luz
                hidden[4] = true;
                hidden[7] = true;//podpisz
                hidden[8] = true;//zmiana
            }
        }

        if(productType == ProductType.GZ && cacheAdapter.hasProduct(ProductType.GZ)) {
            // For a GZ account, slot 3 hides when there is no gasmeter reading.
            hidden[3] = !cacheAdapter.hasGasmeterReading();
        }
        return hidden;
    }
}
