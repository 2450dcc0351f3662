/*
 * Shows the dashboard for one product: the account balance, a grid of tiles that open drawer
 * screens, up to six recent invoices or interest notes, and a line chart of monthly spending.
 * onCreate binds the views and builds the drawer through NavDrawerUtils, then the tiles, then
 * starts downloadDashboardData; onResume starts that download again and registers a local
 * broadcast receiver, which onPause unregisters. Each download fills the cache in the background.
 * On the main thread the invoices field is then rebuilt from the cache, narrowed to this product
 * through accountProductMap, and the rows and chart are redrawn. The invoice and delivery counter
 * badges on the tiles come from MicroData, read from the cache or re-downloaded when a
 * new-document broadcast arrives.
 */
package com.seltatix.gaspol.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONEntities.Document;
import com.seltatix.gaspol.JSONEntities.Interest;
import com.seltatix.gaspol.JSONEntities.Invoice;
import com.seltatix.gaspol.JSONEntities.MicroData;
import com.seltatix.gaspol.JSONEntities.MonthlySpending;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.PrefsAdapter;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.navDrawer.SlideMenuClickListener;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.ChartMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProductDashboardActvity extends BaseActivity {
    private TextView balanceTextView;
    private TextView balanceRestTextView;
    private TableLayout tilesTableView;
    private LineChart chartView;
    private LinearLayout documentsContainerLinearView;
    private LinearLayout documentsLinearLayout;
    /**
     * setWarnVisibility compares these titles, ignoring case, with the text each tile shows, so a
     * badge only appears on a tile whose menu title matches one of them.
     */
    private static final String ORDER_TILE_TITLE = "zaplanowane dostawy" ;
    private static final String INVOICES_TILE_TITLE = "faktury i p\u0142atno\u015bci";
    /**
     * The documents for this product, replaced as a whole on the main thread after each download;
     * row click listeners look up entries here by the position stored in the row.
     */
    private List<Document> invoices;
    /**
     * The latest MicroData, from the broadcast task's download or from the cache; it holds the
     * lists whose sizes drive the tile badges.
     */
    private MicroData microData;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it only receives
     * broadcasts while the activity is in the foreground.
     */
    private BroadcastReceiver mNewDocumentBroadcastReceiver;
    CacheAdapter cacheAdapter;
    NetworkControl networkControl;
    PrefsAdapter prefsAdapter;
    /**
     * Intent extra key for the ProductType; it is read in onCreate and put again on the intents
     * that open the detail screens.
     */
    public static final String PRODUCT_ACTIVITY = "PRODUCT";


    /**
     * Parallel to menuIcons: setupTiles fills a tile with title j and icon j together, so both
     * arrays must come from resources of matching order and length.
     */
    private String[] menuTitles;
    /**
     * Recycled at the end of setupTiles, so it must not be read after that.
     */
    private TypedArray menuIcons;
    /**
     * These drawer fields are null until onCreate stores the objects that
     * NavDrawerUtils.setupToolbar returns.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private SlideMenuClickListener slideMenuClickListener;

    private ProductType productType;
    /**
     * Maps an account to its product, built from the cached related accounts;
     * syncCurrentSelectedDocuments receives it to narrow the cached documents to productType.
     */
    HashMap<String, ProductType> accountProductMap = new HashMap<String, ProductType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three singletons are fetched first because every later step in onCreate reads the
        // cache through them.
        this.prefsAdapter = PrefsAdapter.getInstance();
        this.cacheAdapter = CacheAdapter.getInstance();
        this.networkControl = NetworkControl.getInstance();

        // The switches in onCreate, setupTiles, setInvoices and setChartData all branch on this
        // value, so the starting intent must carry it under PRODUCT_ACTIVITY.
        this.productType = (ProductType) getIntent().getSerializableExtra(PRODUCT_ACTIVITY);

        setContentView(R.layout.dashboard_product_layout);


        this.balanceTextView = (TextView) this.findViewById(R.id.balanceTextView);
        this.balanceRestTextView = (TextView) this.findViewById(R.id.balanceRestTextView);
        this.chartView = (LineChart) this.findViewById(R.id.chartView);
        // An empty no-data text keeps the chart blank until setChartData supplies values.
        this.chartView.setNoDataText("");

        this.documentsContainerLinearView = (LinearLayout) this.findViewById(R.id.documentsContainerLinearView);
        this.documentsLinearLayout = (LinearLayout) this.findViewById(R.id.documentsLinearLayout);

        this.tilesTableView= (TableLayout) this.findViewById(R.id.tilesTableView);

        // Placeholder that remains whenever reading the cached account info throws.
        String customerName = "CustomerName\nCustomerAccount";

        try{
            // A non-empty custom name wins; otherwise the customer name is used. Either way the
            // account number goes on a second line, e.g. "Home\n12345".
            String customName = cacheAdapter.getAccountInfo().getCustomName();

            if(customName != null && customName.length() > 0)
                customerName = customName + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            else
                customerName = cacheAdapter.getAccountInfo().getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();


        } catch (Exception e){}

        // The drawer fields are still null when passed here; the returned list holds the toggle,
        // layout, list and click listener in that order, and the four casts below depend on that
        // order.
        List<Object> result = NavDrawerUtils.setupToolbar(this, customerName, mDrawerToggle, mDrawerLayout, mDrawerList, productType, cacheAdapter);
        this.mDrawerToggle = (ActionBarDrawerToggle) result.get(0);
        this.mDrawerLayout = (DrawerLayout) result.get(1);
        this.mDrawerList = (ListView) result.get(2);
        this.slideMenuClickListener = (SlideMenuClickListener) result.get(3);


        // Must run after slideMenuClickListener is assigned, because the LPG branch of setupTiles
        // calls setHidden on it.
        setupTiles();
        // onResume, which follows onCreate, calls this too, so a fresh start begins two downloads.
        downloadDashboardData();

        ImageView productIcon = (ImageView)findViewById(R.id.dashboardInvoiceIcon);

        int activityTitle;
        // Picks the toolbar title and the header icon for the product; DFLT and any other value
        // use the generic title and hide the icon.
        switch(this.productType){

            case LPG:
                activityTitle = R.string.dashboardLPGActivityTitle;
                productIcon.setImageResource(R.drawable.lpg_inv_icon);
                break;
            case DFLT:
                activityTitle = R.string.dashboardActivityTitle;
                productIcon.setVisibility(View.GONE);
                break;
            case EE:
                activityTitle = R.string.dashboardEEActivityTitle;
                productIcon.setImageResource(R.drawable.ee_inv_icon);
                break;
            case GZ:
                activityTitle = R.string.dashboardGZActivityTitle;
                productIcon.setImageResource(R.drawable.gz_inv_icon);
                break;
            default:
                activityTitle = R.string.dashboardActivityTitle;
                productIcon.setVisibility(View.GONE);
        }
        NavDrawerUtils.setToolbarTitle(activityTitle, this);
        ((TextView) findViewById(R.id.currentDocuments)).append(" - " +getResources().getString(activityTitle).toLowerCase());

        try{
            // The balance is split over two views: Utils.getIntFromDouble's text followed by a
            // comma, and two decimal digits from Utils.getDecimalFromDouble.
            Double balance = cacheAdapter.getAccountInfo().getAccountBalance();
            balanceTextView.setText(Utils.getIntFromDouble(balance) + ",");
            balanceRestTextView.setText(Utils.getDecimalFromDouble(balance, 2));
        } catch (Exception e){
            // Any failure, such as missing account info or a null balance, shows a dash and hides
            // the decimal view.
            balanceTextView.setText("-");
            balanceRestTextView.setVisibility(View.GONE);
        }

        // Starts as an empty list so the loop below runs zero times when the cache read throws.
        List<RelatedAccounts> relatedAccounts = new ArrayList<RelatedAccounts>();
        try {
            relatedAccounts = cacheAdapter.getRelatedAccounts();
        } catch (CacheException e) {
            Log.e("GaspolMobile", "RelatedAccounts list cache error", e);
        }
        for(RelatedAccounts r : relatedAccounts){
            // HashMap.put keeps the last product seen for an account that appears twice.
            accountProductMap.put(r.getAccounts(), ProductType.getProduct(r.getProduct()));
        }

        // Each broadcast starts a task that downloads MicroData again and refreshes the badges. On
        // failure it falls back to the cached copy plus the notified document number.
        mNewDocumentBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {

                new BestAsyncTask() {
                    ProgressDialog progressDialog;
                    @Override
                    protected void onBackground() throws Exception {

                        // Only the first element of the downloaded list is used; an empty list
                        // throws here and sends the task to onException.
                        microData = networkControl.downloadMicroData(true).get(0);

                    }
                    @Override
                    protected void onPreGuiThread() {
                        // The dialog is shown before the background step and dismissed both in
                        // onPostGuiThread and in the finally of onException.
                        progressDialog = ProgressDialog.show(ProductDashboardActvity.this, getResources().getString(R.string.relatedDataRefreshTitle),
                                getResources().getString(R.string.relatedDataRefreshMsg));
                    }


                    @Override
                    protected void onPostGuiThread() {
                        // MicroData may be null here, so the badges update only when it is
                        // present.
                        if (microData != null){
                            setWarnVisibility(INVOICES_TILE_TITLE, microData.getUnpayedInvoices().size());
                            setWarnVisibility(ORDER_TILE_TITLE, microData.getUndeliveredDeliveries().size());
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onException() {
                        try {
                            // Takes the cached copy only when the download produced nothing and
                            // the cache is not empty.
                            if(microData == null && cacheAdapter.getMicroData().size() != 0)
                                microData = cacheAdapter.getMicroData().get(0);

                            // The filter registered in onResume admits only "newInvoice" and
                            // "newGasOrder", so the else branch handles gas orders by adding to
                            // the undelivered deliveries.
                            if(microData != null) {

                                // The notified document is added once, and only when there is one.
                                if (intent.getAction().equalsIgnoreCase("newInvoice")) {
                                    if(!prefsAdapter.getLastNotificationNumber(false).isEmpty() && !microData.getUnpayedInvoices().contains(prefsAdapter.getLastNotificationNumber(false)))
                                        microData.getUnpayedInvoices().add(prefsAdapter.getLastNotificationNumber(true));
                                } else {
                                    if(!prefsAdapter.getLastNotificationNumber(false).isEmpty() && !microData.getUndeliveredDeliveries().contains(prefsAdapter.getLastNotificationNumber(false)))
                                        microData.getUndeliveredDeliveries().add(prefsAdapter.getLastNotificationNumber(true));
                                }

                            }

                            // The cache is overwritten with a one-element list holding microData,
                            // which can be null when both the download and the cache gave nothing.
                            List<MicroData> microDataList = new ArrayList<MicroData>();
                            microDataList.add(microData);

                            cacheAdapter.setMicroData(microDataList);

                            // Rethrows the background failure only after the cache write, so the
                            // error is logged while the fallback data is already stored and shown
                            // by the finally block.
                            rethrowExceptions();
                        } catch (Exception e) {
                            Log.e("GaspolMobile", "Error while loading data", e);
                        }
                        finally {
                            if (microData != null){
                                setWarnVisibility(INVOICES_TILE_TITLE, microData.getUnpayedInvoices().size());
                                setWarnVisibility(ORDER_TILE_TITLE, microData.getUndeliveredDeliveries().size());
                            }
                            progressDialog.dismiss();
                        }
                    }
                }.execute();
            }
        };
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Every return to the foreground starts a fresh download, so the documents and chart
        // reflect the server each time.
        this.downloadDashboardData();
        try{

            // When the cache is empty, microData keeps its previous value and the badges show
            // that.
            if(cacheAdapter.getMicroData().size() != 0)
                microData = cacheAdapter.getMicroData().get(0);

        } catch (Exception e) {
            Log.e("GaspolMobile", "Error while loading data", e);
        }
        finally {
            if (microData != null){
                setWarnVisibility(INVOICES_TILE_TITLE, microData.getUnpayedInvoices().size());
                setWarnVisibility(ORDER_TILE_TITLE, microData.getUndeliveredDeliveries().size());
            }
        }
        // The receiver is registered here and unregistered in onPause, so broadcasts sent while
        // the screen is paused are not delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("newInvoice");
        filter.addAction("newGasOrder");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mNewDocumentBroadcastReceiver, filter);

    }


    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mNewDocumentBroadcastReceiver);
    }

    /**
     * Scans every tile of every row and, on a title match ignoring case, shows the counter when
     * number is above zero and writes the number. For example, 3 shows "3", while 0 hides the
     * counter but still writes "0". Every child of tilesTableView must be a TableRow, and every
     * tile must contain tileTitleTextView.
     */
    private void setWarnVisibility(String typeTitle, int number){
        int visibility = number > 0 ? View.VISIBLE : View.GONE;

        for (int i = 0; i < tilesTableView.getChildCount(); i++) {
            TableRow row = (TableRow) tilesTableView.getChildAt(i);

            for(int j=0; j<row.getChildCount(); j++){
                View tile = row.getChildAt(j);
                TextView title = (TextView)tile.findViewById(R.id.tileTitleTextView);

                if (title.getText().toString().equalsIgnoreCase(typeTitle)) {
                    tile.findViewById(R.id.counterView).setVisibility(visibility);
                    TextView counterTextView = (TextView)tile.findViewById(R.id.counterTextView);
                    counterTextView.setText(Integer.toString(number) );
                }
            }
        }
    }

    /**
     * Chooses the menu titles and icons for the product, marks the entries to hide, then fills the
     * tiles in row order with the next visible entry. Leftover tiles and rows are hidden.
     */
    private void setupTiles(){

        // Set only in the EE and GZ branches when the product is missing, and recycled at the end
        // together with menuIcons.
        TypedArray hiddenItems = null;

        boolean[] hidden;

        switch (this.productType){
            case DFLT:
                this.menuTitles = getResources().getStringArray(R.array.nav_drawer_home_items);
                this.menuIcons = getResources().obtainTypedArray(R.array.nav_drawer_home_icons);

                // Indices 1, 2 and 3 of the home arrays are hidden when the cache lacks LPG, EE or
                // GZ respectively. An exception from any check skips the checks after it, leaving
                // those entries visible.
                hidden = new boolean[this.menuIcons.length()];

                try {
                    if (!cacheAdapter.hasProduct(ProductType.LPG))
                        hidden[1] = true;
                    if (!cacheAdapter.hasProduct(ProductType.EE))
                        hidden[2] = true;
                    if (!cacheAdapter.hasProduct(ProductType.GZ))
                        hidden[3] = true;
                }catch (Exception e){}

                break;
            case LPG:
                this.menuTitles = getResources().getStringArray(R.array.nav_drawer_lpg_items);
                this.menuIcons = getResources().obtainTypedArray(R.array.tile_lpg_icons);

                hidden = new boolean[this.menuIcons.length()];
                Arrays.fill(hidden, false);
                // LPG hides entry 1 without a gas order and entry 5 without a gas level. Entries
                // 2, 6 and 7 are hidden when no LPG account has the segment "luz". These calls are
                // not wrapped in try.
                hidden[1] = !cacheAdapter.hasGasOrder();

                hidden[5] = !cacheAdapter.hasGasLevel();
                if (cacheAdapter.getLpgAccountsWithSegment("luz").size() == 0) {
                    hidden[2] = true;
                    hidden[6] = true;
                    hidden[7] = true;
                }
                // Only this branch passes its flags to slideMenuClickListener.
                this.slideMenuClickListener.setHidden(hidden);

                break;
            case EE:
                this.menuTitles = getResources().getStringArray(R.array.nav_drawer_ee_items);
                this.menuIcons = getResources().obtainTypedArray(R.array.tile_ee_icons);

                hidden = new boolean[this.menuIcons.length()];

                try {
                    // When the EE product is missing, each flag is copied from the
                    // nav_drawer_no_ee boolean array, so that array must be no longer than
                    // tile_ee_icons or the copy runs past hidden.
                    if (!cacheAdapter.hasProduct(ProductType.EE))
                        hiddenItems = getResources().obtainTypedArray(R.array.nav_drawer_no_ee);
                }catch (Exception e){
                }
                if(hiddenItems != null)
                    for (int i = 0; i < hiddenItems.length(); i++) {
                        hidden[i] = hiddenItems.getBoolean(i, false);
                    }
                break;
            case GZ:
                this.menuTitles = getResources().getStringArray(R.array.nav_drawer_gz_items);
                this.menuIcons = getResources().obtainTypedArray(R.array.tile_gz_icons);

                hidden = new boolean[this.menuIcons.length()];

                try {
                    // Same as the EE branch, using nav_drawer_no_gz, which must be no longer than
                    // tile_gz_icons.
                    if (!cacheAdapter.hasProduct(ProductType.GZ))
                        hiddenItems = getResources().obtainTypedArray(R.array.nav_drawer_no_gz);
                }catch (Exception e){
                }
                if(hiddenItems != null)
                    for (int i = 0; i < hiddenItems.length(); i++) {
                        hidden[i] = hiddenItems.getBoolean(i, false);
                    }
                break;
            default:
                this.menuTitles = getResources().getStringArray(R.array.nav_drawer_home_items);
                this.menuIcons = getResources().obtainTypedArray(R.array.nav_drawer_home_icons);

                hidden = new boolean[this.menuIcons.length()];

                try {
                    if (!cacheAdapter.hasProduct(ProductType.LPG))
                        hidden[1] = true;
                    if (!cacheAdapter.hasProduct(ProductType.EE))
                        hidden[2] = true;
                    if (!cacheAdapter.hasProduct(ProductType.GZ))
                        hidden[3] = true;
                }catch (Exception e){}



        }

        // Tiles are sized from a third of the screen width; for example, a width of 1080 gives
        // tileSize 360 and a tile height of (int)(360 * 0.92f) = 331.
        int icons = this.menuIcons.length();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int sizeX = size.x;
        int tileSize = sizeX/3;

        // j walks the menu arrays across all tiles, and end records that the entries ran out. For
        // example, 5 entries with entry 1 hidden in rows of three: row 0 gets entries 0, 2, 3, row
        // 1 gets entry 4 and hides two tiles, and row 2 is hidden.
        int j=0;
        boolean end = false;

        for(int i=0; i<this.tilesTableView.getChildCount(); i++){
            TableRow row = (TableRow)this.tilesTableView.getChildAt(i);

            if(end){
                row.setVisibility(View.GONE);
                continue;
            }

            for(int k=0; k<row.getChildCount(); k++) {
                View tile = row.getChildAt(k);

                // skip hidden items
                while(j < icons && hidden[j]) j++;
                // Once no visible entry remains, this tile is hidden and end is set, so every
                // later row is hidden without visiting its tiles.
                if(j >= icons){
                    tile.setVisibility(View.GONE);
                    end =true;
                    continue;
                }

                TextView title = (TextView) tile.findViewById(R.id.tileTitleTextView);
                title.setText(this.menuTitles[j]);
                ImageView icon = (ImageView) tile.findViewById(R.id.tileIconImageView);
                // The -1 default only applies when the icon array has no resource at j.
                icon.setImageResource(this.menuIcons.getResourceId(j, -1));
                // Every filled tile forwards clicks to onTileClick, which works out the tile's
                // position from the table.
                tile.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        onTileClick(v);
                    }
                });


                // Only the height is set; the width stays as the layout defines it.
                tile.getLayoutParams().height = (int)(tileSize *0.92f);

                j++;
            }
        }
        // Both typed arrays are released here, after their last use in the loop.
        this.menuIcons.recycle();
        if(hiddenItems != null)
            hiddenItems.recycle();
    }

    /**
     * By default the row is white text on a plain rectangle with a white PDF icon. Only an unpaid
     * document with a product known to the switch gets a product-coloured rectangle. Paid
     * documents, a null product or an unmatched value get black and grey text and the dark PDF
     * icon on the plain rectangle.
     */
    private void setInvoiceColor(View invoiceView, ProductType currentProductType, boolean paid){

        Resources r = getResources();
        int backgroundId = R.drawable.rectangle;
        int textColor = R.color.white;
        int transpColor = R.color.GaspolWhiteTransparent;
        int icon = R.drawable.pdf_read_white;

        if(!paid && currentProductType != null){

            switch (currentProductType) {
                case EE:
                    backgroundId = R.drawable.rectangle_ee;
                    break;
                case GZ:
                    backgroundId = R.drawable.rectangle_gz;
                    break;
                case LPG:
                    backgroundId = R.drawable.rectangle_lpg;
                    break;
                case DFLT:
                    backgroundId = R.drawable.rectangle_dflt;
                    break;
                default:
                    transpColor = R.color.GaspolLightGreyFont;
                    textColor = R.color.GaspolBlack;
                    icon = R.drawable.pdf_read;
            }
        } else {
            transpColor = R.color.GaspolLightGreyFont;
            textColor = R.color.GaspolBlack;
            icon = R.drawable.pdf_read;
        }

        // Applies the chosen background, text colours and icon to the row; every listed view id
        // must exist in invoice_list_item_layout.
        invoiceView.findViewById(R.id.invoicePosition).setBackground(r.getDrawable(backgroundId));
        ((TextView) invoiceView.findViewById(R.id.dueDateTextView)).setTextColor(r.getColor(transpColor));
        ((TextView) invoiceView.findViewById(R.id.documentDateTextView)).setTextColor(r.getColor(transpColor));
        ((TextView) invoiceView.findViewById(R.id.invoiceIdTextView)).setTextColor(r.getColor(textColor));
        ((TextView) invoiceView.findViewById(R.id.costTextView)).setTextColor(r.getColor(textColor));
        ((TextView) invoiceView.findViewById(R.id.costRestTextView)).setTextColor(r.getColor(textColor));
        ((ImageView) invoiceView.findViewById(R.id.pdfIcon)).setImageResource(icon);
        ((TextView) invoiceView.findViewById(R.id.currencyTextView)).setTextColor(r.getColor(transpColor));
        ((TextView) invoiceView.findViewById(R.id.toPayTextView)).setTextColor(r.getColor(transpColor));


    }

    /**
     * Fills a row from an Invoice or an Interest depending on document.isInvoice(); both split the
     * amount into an integer part with a comma and two decimal digits, like the balance.
     */
    private void setInvoiceData(View invoiceView, Document document){

        Resources r = this.getResources();

        // test for interest/invoice document:
        if(document.isInvoice()) {

            TextView invoiceIdTextView = (TextView) invoiceView.findViewById(R.id.invoiceIdTextView);
            TextView documentDateTextView = (TextView) invoiceView.findViewById(R.id.documentDateTextView);
            TextView costTextView = (TextView) invoiceView.findViewById(R.id.costTextView);
            TextView costRestTextView = (TextView) invoiceView.findViewById(R.id.costRestTextView);
            TextView costCurrencyTextView = (TextView) invoiceView.findViewById(R.id.currencyTextView);
            Invoice invoice = document.getInvoice();
            invoiceIdTextView.setText(invoice.getInvoiceId());
            // The issue date gets a fixed label prefix and is formatted by
            // GsonDateAdapter.formatDisplayDate.
            documentDateTextView.setText("wystawiona: " + GsonDateAdapter.formatDisplayDate(invoice.getDocumentDate()));
            costTextView.setText(Utils.getIntFromDouble(invoice.getAmountGross()) + ",");
            costRestTextView.setText(Utils.getDecimalFromDouble(invoice.getAmountGross(), 2));
            costCurrencyTextView.setText(r.getString(R.string.currencyLabel));
        } else {

            TextView invoiceIdTextView = (TextView) invoiceView.findViewById(R.id.invoiceIdTextView);
            TextView documentDateTextView = (TextView) invoiceView.findViewById(R.id.documentDateTextView);
            TextView costTextView = (TextView) invoiceView.findViewById(R.id.costTextView);
            TextView costRestTextView = (TextView) invoiceView.findViewById(R.id.costRestTextView);
            TextView costCurrencyTextView = (TextView) invoiceView.findViewById(R.id.currencyTextView);
            TextView dueDateTextView = (TextView) invoiceView.findViewById(R.id.dueDateTextView);

            Interest interest = document.getInterest();
            invoiceIdTextView.setText(interest.getInterestNote());
            documentDateTextView.setText("wystawiona: "+GsonDateAdapter.formatDisplayDate(interest.getCreatedDateTime()));
            // An interest note shows no due date here, so the field is cleared; setInvoices may
            // still fill it for a settled note.
            dueDateTextView.setText("");
            costTextView.setText(Utils.getIntFromDouble(interest.getInterestAmount()) + ",");
            costRestTextView.setText(Utils.getDecimalFromDouble(interest.getInterestAmount(),2));
            costCurrencyTextView.setText(r.getString(R.string.currencyLabel));

        }

    }

    /**
     * Clears the previous rows so refreshes do not stack, then shows at most six documents from
     * the start of invoices. For example, 9 documents give 6 rows and 0 give a single centred
     * message. invoices must have been assigned before the first call.
     */
    private void setInvoices(){

        LayoutInflater inflater = getLayoutInflater();
        final int maxInvoices = 6;
        int size = Math.min(this.invoices.size(), maxInvoices);

        this.documentsLinearLayout.removeAllViews();


        if(size == 0) {
            TextView txtView = new TextView(ProductDashboardActvity.this);
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            txtView.setLayoutParams(params);
            txtView.setGravity(Gravity.CENTER_HORIZONTAL);
            txtView.setPadding(20, 20, 20, 20);
            txtView.setTextSize(18.0f);

            // Fixed message shown in place of rows when the list is empty.
            txtView.setText("Brak faktur do wy\u015bwietlenia");
            this.documentsLinearLayout.addView(txtView);
            return;
        }
        for(int i=0; i<size; i++){

            Document document = invoices.get(i);
            View invoiceView = inflater.inflate(R.layout.invoice_list_item_layout, null);
            setInvoiceData(invoiceView, document);


            // position of the document in the list, read back on click
            TextView settleTextView = (TextView)invoiceView.findViewById(R.id.settleTextView);
            // The listeners below parse this index back and read invoices at tap time, so they see
            // whatever list the field holds then.
            settleTextView.setText("" + i);

            if(document.isInvoice()) {
                invoiceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(ProductDashboardActvity.this, InvoiceDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        TextView settleTextView = (TextView) v.findViewById(R.id.settleTextView);

                        int position = Integer.parseInt(settleTextView.getText().toString());

                        // The detail screen receives the Invoice object and the same product type.
                        intent.putExtra("invoice", invoices.get(position).getInvoice());
                        intent.putExtra(PRODUCT_ACTIVITY, productType);
                        startActivity(intent);

                    }
                });

                String dueDate;

                // The warning starts hidden and is shown below only for an unpaid invoice whose
                // due date has passed.
                invoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);

                if(document.getInvoice().isSettle()) {

                    // Settle value 2 gets the "during payment" text; any other settled value gets
                    // the plain settled text.
                    if(document.getInvoice().getSettle() == 2)
                        dueDate = getResources().getString(R.string.invoiceSettleYesVerboseDuringPayment);
                    else
                        dueDate = getResources().getString(R.string.invoiceSettleYesVerbose);


                    ((TextView) invoiceView.findViewById(R.id.dueDateTextView)).setText(dueDate);
                    // Settle value 2 gets the grey paid styling, because paid is true and the EE
                    // argument is then ignored. Other settled invoices keep the layout's own
                    // colours.
                    if(document.getInvoice().getSettle() == 2) {
                        setInvoiceColor(invoiceView, ProductType.EE, true);
                    }

                }else{

                    // Unpaid invoices show a fixed prefix plus the formatted due date.
                    dueDate = "termin: " + GsonDateAdapter.formatDisplayDate(document.getInvoice().getDueDate());

                    ((TextView) invoiceView.findViewById(R.id.dueDateTextView)).setText(dueDate);

                    // Compared with the current moment, so a due date stored as midnight today
                    // already counts as overdue later that day.
                    if (document.getInvoice().getDueDate().before(new Date())) invoiceView.findViewById(R.id.rowWarning).setVisibility(View.VISIBLE);

                    setInvoiceColor(invoiceView, productType, false);
                }

            } else {
                invoiceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(ProductDashboardActvity.this, InterestDetailsActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        TextView settleTextView = (TextView) v.findViewById(R.id.settleTextView);

                        int position = Integer.parseInt(settleTextView.getText().toString());

                        intent.putExtra("interest", invoices.get(position).getInterest());
                        intent.putExtra(PRODUCT_ACTIVITY, productType);
                        startActivity(intent);

                    }
                });

                // A settled note gets the settled text and a hidden warning. An unsettled note
                // gets product colouring, and its warning keeps the layout's default visibility.
                if( document.getInterest().isSettled() ){
                    String dueDate = getResources().getString(R.string.invoiceSettleYesVerbose);
                    ((TextView) invoiceView.findViewById(R.id.dueDateTextView)).setText(dueDate);
                    invoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);
                }else{
                    setInvoiceColor(invoiceView, productType, false);
                }
            }

            this.documentsLinearLayout.addView(invoiceView);
        }
    }

    /**
     * Downloads the documents and monthly spending off the main thread, then rebuilds the rows and
     * chart. On failure it hides the documents section instead.
     */
    private void downloadDashboardData(){
        new BestAsyncTask() {
            List<MonthlySpending> monthlySpendings;
            ProgressDialog progressDialog;
            @Override
            protected void onBackground() throws Exception {
                // The download writes the documents to the cache, which onPostGuiThread narrows to
                // this product. The invoices field, which the rows and their taps read, is only
                // written on the main thread, so a second task running alongside can't swap it.
                networkControl.downloadFilterDocuments("","ALL", 0, "", false, true);
                // Kept in a task field so onPostGuiThread can read it on the main thread.
                monthlySpendings = networkControl.downloadMonthlySpending(productType);
            }

            @Override
            protected void onPreGuiThread() {
                // A modal progress dialog covers the screen until onPostGuiThread or onException
                // dismisses it.
                progressDialog = ProgressDialog.show(ProductDashboardActvity.this, getResources().getString(R.string.relatedDataRefreshTitle),
                        getResources().getString(R.string.relatedDataRefreshMsg));
            }

            @Override
            protected void onPostGuiThread() {
                // The cached documents narrowed to this product, into a new list: the cache holds
                // the downloaded list itself. Sync errors are logged without stopping the redraw.
                try {
                    // The same filter arguments as the download, plus productType and
                    // accountProductMap. If this throws, invoices keeps its previous value.
                    invoices = cacheAdapter.syncCurrentSelectedDocuments(new ArrayList<Document>(), productType, accountProductMap, "", 0, "");
                } catch (Exception e) {
                    Log.e("GaspolMobile", "invoice list cache error", e);
                }
                // Rows are drawn first; the chart gets its style before its data, then invalidate
                // forces a redraw.
                setInvoices();
                setChartStyle();
                setChartData(monthlySpendings);

                chartView.invalidate();
                progressDialog.dismiss();
            }

            @Override
            protected void onException() {
                try {
                    // The failure is logged, and the finally block hides the whole documents
                    // section; the chart is left as it was.
                    rethrowExceptions();
                } catch (Exception e) {
                    Log.e("GaspolMobile", "Error while loading data", e);
                }
                finally {
                    documentsContainerLinearView.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            }
        }.execute();

    }

    private void setChartStyle(){

        chartView.setDrawGridBackground(false);

        // no description text
        chartView.setDescription("");
        // This description only shows when the chart has no data.
        chartView.setNoDataTextDescription("You need to provide data for the chart.");

        // enable value highlighting
        chartView.setHighlightEnabled(true);

        // enable touch gestures
        chartView.setTouchEnabled(true);

        // enable scaling and dragging
        chartView.setDragEnabled(true);
        chartView.setScaleXEnabled(true);
        // With Y scaling off, pinch zoom changes only the horizontal scale.
        chartView.setScaleYEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chartView.setPinchZoom(true);

        XAxis xAxis = chartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis yAxis = chartView.getAxisLeft();
        yAxis.removeAllLimitLines();
        yAxis.setStartAtZero(true);
        yAxis.setDrawLimitLinesBehindData(true);
        yAxis.setDrawGridLines(true);
        yAxis.enableGridDashedLine(10f, 10f, 0f);

        chartView.getAxisRight().setEnabled(false);
        chartView.getLegend().setEnabled(false);

    }

    /**
     * setId modulo 3 picks the colour: 0 LPG, 1 EE, 2 GZ; for example 4 gives 1, the EE colour.
     * Lines are 3 wide with hollow 7-size circles and no value labels.
     */
    private void setDataStyle(LineDataSet set, int setId){

        int id = setId %3;

        if(id == 0){
            set.setColor(getResources().getColor(R.color.topbar_lpg));
            set.setCircleColor(getResources().getColor(R.color.topbar_lpg));
        } else if (id == 1){
            set.setColor(getResources().getColor(R.color.topbar_ee));
            set.setCircleColor(getResources().getColor(R.color.topbar_ee));
        }else{
            set.setColor(getResources().getColor(R.color.topbar_gz));
            set.setCircleColor(getResources().getColor(R.color.topbar_gz));
        }

        set.setLineWidth(3f);
        set.setCircleSize(7f);
        set.setDrawCircleHole(true);
        set.setDrawValues(false);
    }

    /**
     * Builds one line from the monthly spending: month strings as x labels, and each spending as a
     * float at x index i. For example, two months spending 120.5 and 98 give entries (120.5, 0)
     * and (98, 1). The list must be non-null.
     */
    private void setChartData(List<MonthlySpending> monthlySpendings){

        List<String> xVals = new ArrayList<String>();

        for(MonthlySpending ms : monthlySpendings){
            xVals.add(ms.getMonth());
        }

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        int lineColorId;
        // Colour index for setDataStyle; DFLT falls through to the LPG colour.
        switch (productType) {
            case GZ:
                lineColorId = 2;
                break;
            case EE:
                lineColorId = 1;
                break;
            case LPG:
            default:
                lineColorId = 0;
        }

        int i=0;


            ArrayList<Entry> vals = new ArrayList<Entry>();

            for (i = 0; i < monthlySpendings.size(); i++) {
                MonthlySpending ms = monthlySpendings.get(i);
                vals.add(new Entry((float) ms.getSpending().doubleValue(), i));
            }
            LineDataSet set = new LineDataSet(vals, "");

            setDataStyle(set, lineColorId);

            dataSets.add(set);

            LineData data = new LineData(xVals, dataSets);

        // The marker receives a single label array with the months in chart order, and the
        // currency label to show next to values.
        ArrayList<String[]> labels = new ArrayList<String[]>();
        labels.add(xVals.toArray(new String[xVals.size()]));


        ChartMarkerView view = new ChartMarkerView(ProductDashboardActvity.this, R.layout.marker_view, labels, getResources().getString(R.string.currencyLabel));

        // Shifts the marker left by half its measured width and up by its measured height, so it
        // sits above and centred on the point.
        view.offsetLeftAndRight(-view.getMeasuredWidth() / 2);
        view.offsetTopAndBottom(-view.getMeasuredHeight());
        chartView.setMarkerView(view);

        // A tap hides the marker when it is showing and no value is highlighted.
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chartView.getMarkerView().isShown() && !chartView.valuesToHighlight())
                    chartView.getMarkerView().setVisibility(View.GONE);
            }
        });

        chartView.setData(data);
        // The start-at-zero setting is applied again after setData.
        chartView.getAxisLeft().setStartAtZero(true);

    }

    /**
     * Counts tile slots in row-major order, hidden tiles included, and opens drawer entry i + 1.
     * For example, with three tiles per row the second tile of the second row gives i = 4 and
     * displayView(5). The count is of slots, not of the menu index that filled the tile.
     */
    private void onTileClick(View v){

        int i=0;
        for(int k=0; k<tilesTableView.getChildCount(); k++){
            TableRow row = (TableRow)tilesTableView.getChildAt(k);
            for(int j=0; j<row.getChildCount(); j++){
                    if(row.getChildAt(j) == v){
                        this.slideMenuClickListener.displayView(i + 1);
                        return;
                    }
                i++;
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first; other items go to the base class.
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
        // Syncs the toggle's indicator with the drawer state once the restored state has been
        // applied.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the toggle so its indicator matches.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


}
