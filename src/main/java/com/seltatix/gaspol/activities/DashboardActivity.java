/*
 * Builds the main screen: a header with the cached account name and balance, a grid of feature
 * tiles that hides tiles whose product or feature is absent from the cache, four cards showing one
 * document per product group, and a counter of unpaid documents on the invoices tile. onCreate
 * reads cached account data, sets up the drawer and tiles, and creates the local broadcast
 * receiver. It may also forward at once to a details screen named by the launching intent. Each
 * onResume starts a background document download that ends in setInvoices, applies cached micro
 * data to the counter, then registers the receiver and broadcasts "newInvoice" so the receiver
 * reloads micro data. State shared between these steps lives in the invoices and microData fields,
 * and each card stores its document's index into invoices as text so its click listener can find
 * the document.
 */
package com.seltatix.gaspol.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.PrefsAdapter;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.navDrawer.SlideMenuClickListener;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.view.ProductType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DashboardActivity extends BaseActivity {
    /**
     * Matched case-insensitively against each tile's displayed title in setInvoicesWarnVisibility
     * to find the tile that carries the unpaid-document counter. If the dashboard_tiles resource
     * text for that tile changes, this constant must change with it, or the counter is never
     * shown.
     */
    private static final String INVOICES_TILE_TITLE = "faktury i p\u0142atno\u015bci";

    /**
     * One card per product group, in the order EE, LPG, GZ and other. setInvoices fills each card
     * from a matching document and writes that document's index into the card's settleTextView,
     * which the card's click listener parses later.
     */
    private View eeInvoiceView;
    private View lpgInvoiceView;
    private View gzInvoiceView;
    private View otherInvoiceView;
    private TableLayout tilesTableView;

    /**
     * Both arrays are loaded from resources in setupTiles and indexed in parallel there. menuIcons
     * is recycled at the end of that method, so nothing may read it afterwards.
     */
    private String[] menuTitles;
    private TypedArray menuIcons;

    /**
     * Balance is shown in two views: the integer part with a trailing comma, and the fractional
     * part to two digits. The second view is hidden when the balance cannot be read.
     */
    private TextView balanceTextView;
    private TextView balanceRestTextView;

    /**
     * These four are assigned from the list that NavDrawerUtils.setupToolbar returns in onCreate.
     * The drawer toggle is later used by onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected, so those depend on onCreate having run first.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private SlideMenuClickListener slideMenuClickListener;

    /**
     * Created once in onCreate but registered only between onResume and onPause, for the
     * "newInvoice" action, so broadcasts sent while the activity is paused do not reach it.
     */
    private BroadcastReceiver mNewDocumentBroadcastReceiver;

    /**
     * Singletons obtained in onCreate. Every other method reads them through these fields, so none
     * of them may run before onCreate.
     */
    CacheAdapter cacheAdapter;
    NetworkControl networkControl;
    PrefsAdapter prefsAdapter;
    /**
     * Replaced by each successful background download. Card click listeners index into whatever
     * list is current at click time, using the position recorded when the card was last filled.
     */
    private List<Document> invoices;

    /**
     * Micro data snapshot. It is set from the network in the receiver task, or from the first
     * cached entry in onResume and in the receiver's exception path. Only getUnpayedInvoices is
     * read here, and its size drives the invoices tile counter.
     */
    private MicroData microData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set before any findViewById call below, and the toolbar setup must come
        // before setupTiles, which uses slideMenuClickListener.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dashboard_layout);

        prefsAdapter = PrefsAdapter.getInstance();
        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();

        // Placeholder kept when reading cached account info throws. Otherwise a non-empty custom
        // name wins over the customer name, and in both branches the account number goes on the
        // second line.
        String title = "CustomerName" + "\n" + "CustomerAccount";
        try {
            String customname = cacheAdapter.getAccountInfo().getCustomName();
            if (customname != null && customname.length() > 0)
                title = customname + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            else
                title = cacheAdapter.getAccountInfo().getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
        } catch (Exception ex) {
        }

        // setupToolbar returns the toggle, layout, list and click listener in a fixed order. The
        // casts below depend on positions 0 to 3, so that order must stay in step with
        // NavDrawerUtils. The fields passed in are still null at this point.
        List<Object> items = NavDrawerUtils.setupToolbar(this, title, mDrawerToggle, mDrawerLayout, mDrawerList, ProductType.DFLT, cacheAdapter);
        mDrawerToggle = (ActionBarDrawerToggle) items.get(0);
        mDrawerLayout = (DrawerLayout) items.get(1);
        mDrawerList = (ListView) items.get(2);
        slideMenuClickListener = (SlideMenuClickListener) items.get(3);
        NavDrawerUtils.setToolbarTitle(R.string.dashboardActivityTitle, this);

        findViewById(R.id.my_awesome_toolbar).setBackgroundResource(R.color.topbar_main);

        balanceTextView = (TextView) findViewById(R.id.balanceTextView);
        balanceRestTextView = (TextView) findViewById(R.id.balanceRestTextView);

        eeInvoiceView = findViewById(R.id.eeInvoiceView);
        lpgInvoiceView = findViewById(R.id.lpgInvoiceView);
        gzInvoiceView = findViewById(R.id.gzInvoiceView);
        otherInvoiceView = findViewById(R.id.otherInvoiceView);

        tilesTableView = (TableLayout) findViewById(R.id.tilesTableView);
        // Runs after slideMenuClickListener is assigned above, because setupTiles hands it the
        // tile visibility map.
        setupTiles();


        // If account info or its balance cannot be read or formatted, any exception lands in the
        // catch: a dash replaces the integer part and the fractional view is removed from the
        // layout.
        try {
            Double balance = cacheAdapter.getAccountInfo().getAccountBalance();
            balanceTextView.setText(Utils.getIntFromDouble(balance) + ",");
            balanceRestTextView.setText(Utils.getDecimalFromDouble(balance, 2));
        } catch (Exception ex) {
            balanceTextView.setText("-");
            balanceRestTextView.setVisibility(View.GONE);
        }

        // Reloads micro data whenever a "newInvoice" broadcast arrives. onResume sends one right
        // after registering, so every resume triggers this refresh once, besides any broadcast
        // sent from elsewhere.
        mNewDocumentBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, final Intent intent) {
                new BestAsyncTask() {

                    ProgressDialog progressDialog;

                    @Override
                    protected void onBackground() throws Exception {
                        // Only the first element of the downloaded list is kept. An empty list
                        // makes get(0) throw an IndexOutOfBoundsException at this point.
                        microData = networkControl.downloadMicroData(true).get(0);
                    }

                    @Override
                    protected void onPreGuiThread() {
                        // The dialog shown here is dismissed in both onPostGuiThread and
                        // onException, so each outcome closes it.
                        progressDialog = ProgressDialog.show(DashboardActivity.this, getResources().getString(R.string.relatedDataRefreshTitle), getResources().getString(
                                R.string.relatedDataRefreshMsg));
                    }

                    @Override
                    protected void onPostGuiThread() {
                        // The counter is updated only when microData is set. A null result leaves
                        // the previous counter as it was.
                        if (microData != null)
                            setInvoicesWarnVisibility(microData.getUnpayedInvoices().size());

                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onException() {
                        // Fallback when the download fails. microData may still hold the value
                        // loaded in onResume, in which case the cache is not consulted. Only a
                        // null microData with a non-empty cache takes the first cached entry.
                        try {
                            if(microData == null)
                                if(cacheAdapter.getMicroData().size() != 0)
                                    microData = cacheAdapter.getMicroData().get(0);

                            // Without any micro data, nothing is appended or saved, and only the
                            // logging and dialog dismissal below take effect.
                            if(microData != null) {
                                // For a "newInvoice" action, the notified document number is
                                // appended when there is one and the list does not hold it yet.
                                if (intent.getAction().equalsIgnoreCase("newInvoice"))
                                    if(!prefsAdapter.getLastNotificationNumber(false).isEmpty() && !microData.getUnpayedInvoices().contains(prefsAdapter.getLastNotificationNumber(false)))
                                        microData.getUnpayedInvoices().add(prefsAdapter.getLastNotificationNumber(true));

                                //zapisywanie modelu do cache
                                List<MicroData> microDataList = new ArrayList<>();
                                microDataList.add(microData);
                                // The cache is replaced with a one-element list. This matches how
                                // it is read back, as getMicroData().get(0), both here and in
                                // onResume, so the appended number survives to the next resume.
                                cacheAdapter.setMicroData(microDataList);
                            }

                            // Called after the fallback, so cached data is already saved when the
                            // stored error is raised and logged. The finally block then refreshes
                            // the counter and closes the dialog whether or not anything throws.
                            rethrowExceptions();
                        } catch (Exception ex) {
                            Log.e("GaspolMobile", "Error while loading data", ex);
                        } finally {
                            if (microData != null)
                                setInvoicesWarnVisibility(microData.getUnpayedInvoices().size());

                            progressDialog.dismiss();
                        }
                    }
                }.execute();
            }
        };

        // When the activity is launched with both a document number and a statement type, it
        // forwards straight to the matching details screen for the DFLT product.
        if (getIntent().hasExtra("documentNo") && getIntent().hasExtra("statementType")) {
            Intent openDetails = null;
            String actionName = "";
            // Statement type 0 opens invoice details, 1 opens interest details and 2 opens
            // delivery details. Each case also chooses the local broadcast action sent afterwards.
            switch (getIntent().getIntExtra("statementType", -1)) {
                case 0:
                    openDetails = new Intent(this, InvoiceDetailsActivity.class);
                    actionName = "newInvoice";
                    break;
                case 1:
                    openDetails = new Intent(this, InterestDetailsActivity.class);
                    actionName = "newInvoice";
                    break;
                case 2:
                    openDetails = new Intent(this, DeliveryDetailsActivity.class);
                    actionName = "newGasOrder";
                    break;
                default:
                    break;
            }

            // The extras are removed from the launching intent once used, so later reads of
            // getIntent() in this instance do not repeat the forward.
            openDetails.putExtra("PRODUCT", ProductType.DFLT);
            openDetails.putExtra("documentNo", getIntent().getStringExtra("documentNo"));
            getIntent().removeExtra("documentNo");
            getIntent().removeExtra("statementType");

            startActivity(openDetails);

            // After the details screen starts, the action chosen above is broadcast locally, so
            // any receiver registered for that action at this moment is told about the new
            // document.
            Intent intent = new Intent(actionName);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted. A non-cancelable confirmation dialog is shown instead, and
        // returning true stops the default back handling. Any other key goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Uwaga");
            alert.setMessage("Czy chcesz si\u0119 wylogowa\u0107?").setCancelable(false)
                    .setPositiveButton("Tak", new DialogInterface.OnClickListener() {

                        // Confirming finishes the activity and sets the remembered date to the
                        // epoch, Date(0). Declining only closes the dialog.
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            prefsAdapter.setRememberDate(new java.util.Date(0));
                        }
                    }).setNegativeButton("Nie", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The document download starts first and runs in the background. The cached micro data
        // below is applied right away, before that download finishes.
        downloadDashboardInvoices();

        // Reading the cache may throw. Any error is logged, and the counter is still refreshed
        // from whatever microData already held.
        try {
            //pobranie microdat z cache
            if(cacheAdapter.getMicroData().size() != 0)
                microData = cacheAdapter.getMicroData().get(0);
        }
        catch (Exception ex) {
            Log.e("GaspolMobile", "Error while loading data", ex);
        } finally {
            if (microData != null)
                setInvoicesWarnVisibility(microData.getUnpayedInvoices().size());
        }

        // Registration must come before the broadcast below, or the receiver would miss it.
        // onPause undoes it, so the receiver only listens while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNewDocumentBroadcastReceiver, new IntentFilter("newInvoice"));
        //wyslanie notifykacji z wczytanych wczesneij danych
        Intent intent = new Intent("newInvoice");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNewDocumentBroadcastReceiver);
    };

    /**
     * Tile positions map to indices in both resource arrays. Indices 1, 2 and 6 are tied to LPG
     * features and 3 to GZ, so the arrays must hold at least seven entries in this order, or the
     * hideTiles writes go out of bounds.
     */
    private void setupTiles() {
        menuTitles = getResources().getStringArray(R.array.dashboard_tiles);
        menuIcons = getResources().obtainTypedArray(R.array.dashbord_tile_icons);

        // ukrywanie niedostepnych opcji
        boolean[] hideTiles = new boolean[menuIcons.length()];

        // Without the LPG product, all three LPG tiles are hidden. With it, each is shown only if
        // its own cached feature check passes. Index 6 needs at least one LPG account with segment
        // "luz".
        if (!cacheAdapter.hasProduct(ProductType.LPG)) {
            hideTiles[1] = true;
            hideTiles[2] = true;
            hideTiles[6] = true;
        } else {
            hideTiles[1] = !cacheAdapter.hasGasOrder();
            hideTiles[2] = !cacheAdapter.hasGasLevel();
            hideTiles[6] = cacheAdapter.getLpgAccountsWithSegment("luz").size() == 0;
        }

        // The GZ tile follows the same rule: hidden without the product, otherwise shown only when
        // a gas meter reading is cached.
        if (!cacheAdapter.hasProduct(ProductType.GZ)) {
            hideTiles[3] = true;
        } else {
            hideTiles[3] = !cacheAdapter.hasGasmeterReading();
        }

        // Handed to the drawer listener before any tile is wired up. onTileClick later passes that
        // listener a 1-based layout position, not a resource index.
        slideMenuClickListener.setHiddenMainTiles(hideTiles);

        int tilesCount = menuIcons.length();
        int colWidth;
        int nextTileIndex = 0; // indeks do mapy widoczności

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Each visible tile's height is 92% of a third of the screen width. On a 1080-pixel-wide
        // display, colWidth is 360 and the tile height is (int)(360 * 0.92) = 331.
        colWidth = size.x / 3;
        boolean hide = false;
        // Visible tiles are packed into the table cells in reading order, skipping hidden indices.
        // For example, with indices 1 and 2 hidden, the first cells get resources 0, 3 and 4. Once
        // the resources run out, the rest of the current row is hidden cell by cell and every
        // later row is hidden whole.
        for (int row = 0; row < tilesTableView.getChildCount(); ++row) {
            TableRow tableRow = (TableRow) tilesTableView.getChildAt(row);

            if (!hide)
                for (int col = 0; col < tableRow.getChildCount(); ++col) {
                    View tile = tableRow.getChildAt(col);

                    // szukanie następnego elementu do pokazania
                    while (nextTileIndex < tilesCount && hideTiles[nextTileIndex])
                        ++nextTileIndex;

                    // Reached for the first cell left over after the last visible resource. From
                    // here on, all remaining cells and rows end up GONE, so hidden cells always
                    // come after the visible ones.
                    if (nextTileIndex >= tilesCount) {
                        // koniec listy
                        tile.setVisibility(View.GONE);
                        hide = true;
                    } else {
                        final String title = menuTitles[nextTileIndex];
                        ((TextView) tile.findViewById(R.id.tileTitleTextView)).setText(title);
                        ((ImageView) tile.findViewById(R.id.tileIconImageView)).setImageResource(menuIcons.getResourceId(nextTileIndex, -1));
                        tile.getLayoutParams().height = (int) (colWidth * 0.92f);
                        // Clicks go through onTileClick, which finds the tile by its position in
                        // the table rather than by its title.
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onTileClick(view);
                            }
                        });

                        ++nextTileIndex;
                    }
                }
            else
                tableRow.setVisibility(View.GONE);
        }
        // Frees the typed array. All icon lookups above must happen before this line.
        menuIcons.recycle();
    }

    /**
     * Colours a document card. The base values are the plain rectangle background, the white pdf
     * icon and the transparent-white and white font colours.
     */
    private void setInvoiceColor(View view, ProductType product, boolean settle) {
        Resources r = getResources();

        int color = R.drawable.rectangle;
        int icon = R.drawable.pdf_read_white;
        int greyFont = R.color.GaspolWhiteTransparent;
        int whiteFont = R.color.white;

        // Settled documents and a null product keep the plain rectangle with the alternate pdf
        // icon and the darker font pair. Known products only swap in their own background
        // drawable, and any other product falls back to the settled look.
        if (settle || product == null) {
            icon = R.drawable.pdf_read;
            greyFont = R.color.GaspolLightGreyFont;
            whiteFont = R.color.GaspolBlack;
        } else {
            switch (product) {
                case DFLT:
                    color = R.drawable.rectangle_dflt;
                    break;
                case EE:
                    color = R.drawable.rectangle_ee;
                    break;
                case GZ:
                    color = R.drawable.rectangle_gz;
                    break;
                case LPG:
                    color = R.drawable.rectangle_lpg;
                    break;
                default:
                    icon = R.drawable.pdf_read;
                    greyFont = R.color.GaspolLightGreyFont;
                    whiteFont = R.color.GaspolBlack;
                    break;

            }
        }
        // Every label on the card is recoloured in two groups. The dates, currency and to-pay
        // labels take the secondary colour, and the id and amount fields take the primary colour.
        view.findViewById(R.id.invoicePosition).setBackground(r.getDrawable(color));
        ((TextView) view.findViewById(R.id.dueDateTextView)).setTextColor(r.getColor(greyFont));
        ((TextView) view.findViewById(R.id.documentDateTextView)).setTextColor(r.getColor(greyFont));
        ((TextView) view.findViewById(R.id.invoiceIdTextView)).setTextColor(r.getColor(whiteFont));
        ((TextView) view.findViewById(R.id.costTextView)).setTextColor(r.getColor(whiteFont));
        ((TextView) view.findViewById(R.id.costRestTextView)).setTextColor(r.getColor(whiteFont));
        ((ImageView) view.findViewById(R.id.pdfIcon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.currencyTextView)).setTextColor(r.getColor(greyFont));
        ((TextView) view.findViewById(R.id.toPayTextView)).setTextColor(r.getColor(greyFont));

    }

    /**
     * Fills a card's texts from either the invoice or the interest inside the document. Only the
     * interest branch sets the due date and warning icon here; for invoices, setInvoices does that
     * after this call.
     */
    private void setInvoiceData(View view, Document document) {
        Resources r = getResources();
        getLayoutInflater();

        if(document.isInvoice()) {
            TextView invoiceId = ((TextView) view.findViewById(R.id.invoiceIdTextView));
            TextView documentDateTextView = ((TextView) view.findViewById(R.id.documentDateTextView));
            TextView costTextView = ((TextView) view.findViewById(R.id.costTextView));
            TextView costRestTextView = ((TextView) view.findViewById(R.id.costRestTextView));
            TextView currencyTextView = ((TextView) view.findViewById(R.id.currencyTextView));

            Invoice invoice = document.getInvoice();

            invoiceId.setText(invoice.getInvoiceId());

            // The label and bold date are built as HTML and rendered with Html.fromHtml, so only
            // the formatted date appears bold after the label.
            String date = "wystawiona: <b>" + GsonDateAdapter.formatDisplayDate(invoice.getDocumentDate()) + "</b>";
            documentDateTextView.setText(Html.fromHtml(date));

            costTextView.setText(Utils.getIntFromDouble(invoice.getAmountGross()) + ",");
            costRestTextView.setText(Utils.getDecimalFromDouble(invoice.getAmountGross(), 2));

            currencyTextView.setText(r.getString(R.string.currencyLabel));
        }
        else {
            TextView invoiceId = ((TextView) view.findViewById(R.id.invoiceIdTextView));
            TextView documentDateTextView = ((TextView) view.findViewById(R.id.documentDateTextView));
            TextView costTextView = ((TextView) view.findViewById(R.id.costTextView));
            TextView costRestTextView = ((TextView) view.findViewById(R.id.costRestTextView));
            TextView currencyTextView = ((TextView) view.findViewById(R.id.currencyTextView));
            TextView termTextView = (TextView)view.findViewById(R.id.dueDateTextView);

            // Interest notes show the note number in place of an invoice id, and their creation
            // time stands in for the document date.
            Interest interest = document.getInterest();

            invoiceId.setText(interest.getInterestNote());

            String date = "wystawiona: <b>" + GsonDateAdapter.formatDisplayDate(interest.getCreatedDateTime()) + "</b>";
            documentDateTextView.setText(Html.fromHtml(date));

            // The warning starts hidden and is shown only when the first interest transaction has
            // a due date before now. An empty transaction list or a null due date leaves the due
            // date text untouched and the warning hidden.
            Date dueDate = null;
            view.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);

            if(!interest.getInterestTransList().isEmpty())
                dueDate = interest.getInterestTransList().get(0).getDueDate();

            if(dueDate != null) {
                date = "termin: <b>" + GsonDateAdapter.formatDisplayDate(dueDate) + "</b>";
                termTextView.setText(Html.fromHtml(date));

                if(dueDate.before(new Date()))
                    view.findViewById(R.id.rowWarning).setVisibility(View.VISIBLE);
            }

            costTextView.setText(Utils.getIntFromDouble(interest.getInterestAmount()) + ",");
            costRestTextView.setText(Utils.getDecimalFromDouble(interest.getInterestAmount(), 2));

            currencyTextView.setText(r.getString(R.string.currencyLabel));
        }
    }

    /**
     * Assigns each downloaded document to one of four cards by matching its account against the
     * related accounts of EE, LPG, GZ and DFLT, checked in that order. The first matching group
     * wins, and documents matching none are skipped. Any exception silently stops the rest,
     * including the hiding of empty groups at the end.
     */
    private void setInvoices() {
        boolean eeV = false;
        boolean lpgV = false;
        boolean gzV = false;
        boolean otherV = false;

        try {
            // Each product's related accounts are flattened into plain strings so the loop below
            // can use contains lookups.
            List<String> eeAccounts = new ArrayList<>();
            for (RelatedAccounts ra : cacheAdapter.getRelatedAccounts(ProductType.EE))
                eeAccounts.add(ra.getAccounts());

            List<String> lpgAccounts = new ArrayList<>();
            for (RelatedAccounts ra : cacheAdapter.getRelatedAccounts(ProductType.LPG))
                lpgAccounts.add(ra.getAccounts());

            List<String> gzAccounts = new ArrayList<>();
            for (RelatedAccounts ra : cacheAdapter.getRelatedAccounts(ProductType.GZ))
                gzAccounts.add(ra.getAccounts());

            List<String> otherAccounts = new ArrayList<>();
            for (RelatedAccounts ra : cacheAdapter.getRelatedAccounts(ProductType.DFLT))
                otherAccounts.add(ra.getAccounts());

            // A later document in the same group overwrites that card's texts, index and listener,
            // so each card ends up showing the last matching document in the list order.
            for (int i = 0; i < invoices.size(); ++i) {
                Document document = invoices.get(i);

                if(document.isInvoice()) {
                    Invoice invoice = document.getInvoice();
                    // dzielenie na typy
                    if (eeAccounts.contains(invoice.getOrderAccount())) {
                        eeV = true;

                        // The loop index is written as text into settleTextView. The listener
                        // below parses it back to fetch the same document; for example, the
                        // document at position 3 stores "3".
                        setInvoiceData(eeInvoiceView, document);
                        ((TextView) eeInvoiceView.findViewById(R.id.settleTextView)).setText(i + "");

                        eeInvoiceView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent invoiceDetails = new Intent(DashboardActivity.this, InvoiceDetailsActivity.class);
                                invoiceDetails.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                // The index is read from the clicked view at click time, not
                                // captured from the loop, so it always matches the document the
                                // card currently shows.
                                int index = Integer.parseInt(((TextView) v.findViewById(R.id.settleTextView)).getText().toString());
                                invoiceDetails.putExtra("invoice", invoices.get(index).getInvoice());
                                invoiceDetails.putExtra("PRODUCT", ProductType.DFLT);
                                startActivity(invoiceDetails);
                            }
                        });

                        // Settled invoices show settled wording instead of the due date and never
                        // the warning. A settle value of 2 selects the during-payment wording and
                        // also switches the card to the settled palette.
                        if (invoice.isSettle()) {
                            String settleText = (invoice.getSettle() == 2 ? getResources().getString(R.string.invoiceSettleYesVerboseDuringPayment) : getResources().getString(R.string.invoiceSettleYesVerbose));
                            ((TextView) eeInvoiceView.findViewById(R.id.dueDateTextView)).setText(settleText);
                            eeInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);

                            if (invoice.getSettle() == 2)
                                setInvoiceColor(eeInvoiceView, ProductType.EE, true);
                        } else {
                            // Unsettled invoices show the formatted due date, with the warning
                            // decided below.
                            String date = "termin: <b>" + GsonDateAdapter.formatDisplayDate(invoice.getDueDate()) + "</b>";
                            Spanned dueDateText = Html.fromHtml(date);
                            ((TextView) eeInvoiceView.findViewById(R.id.dueDateTextView)).setText(dueDateText);

                            //wyswietlanie znaku ostrzegawczego jesli rachunek nieoplacony a termin minal;
                            if (invoice.getDueDate().before(new java.util.Date()))
                                eeInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.VISIBLE);
                            else
                                eeInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);

                            // Colouring comes last, after setInvoiceData, so a card reused for a
                            // later document is recoloured for that document.
                            setInvoiceColor(eeInvoiceView, ProductType.EE, false);
                        }
                    } else if (lpgAccounts.contains(invoice.getOrderAccount())) {
                        // LPG card: the same steps as the EE branch, with the LPG palette for
                        // unsettled invoices.
                        lpgV = true;

                        setInvoiceData(lpgInvoiceView, document);
                        ((TextView) lpgInvoiceView.findViewById(R.id.settleTextView)).setText(i + "");

                        lpgInvoiceView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent invoiceDetails = new Intent(DashboardActivity.this, InvoiceDetailsActivity.class);
                                invoiceDetails.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                int index = Integer.parseInt(((TextView) v.findViewById(R.id.settleTextView)).getText().toString());
                                invoiceDetails.putExtra("invoice", invoices.get(index).getInvoice());
                                invoiceDetails.putExtra("PRODUCT", ProductType.DFLT);
                                startActivity(invoiceDetails);
                            }
                        });

                        if (invoice.isSettle()) {
                            String settleText = (invoice.getSettle() == 2 ? getResources().getString(R.string.invoiceSettleYesVerboseDuringPayment) : getResources().getString(R.string.invoiceSettleYesVerbose));

                            ((TextView) lpgInvoiceView.findViewById(R.id.dueDateTextView)).setText(settleText);
                            lpgInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);

                            if (invoice.getSettle() == 2)
                                setInvoiceColor(lpgInvoiceView, ProductType.LPG, true);
                        } else {
                            // The due date text is built before the warning is decided but is
                            // applied only after it. The result matches the EE branch.
                            Spanned dueDateText = null;

                            String date = "termin: <b>" + GsonDateAdapter.formatDisplayDate(invoice.getDueDate()) + "</b>";
                            dueDateText = Html.fromHtml(date);

                            //wyswietlanie znaku ostrzegawczego jesli rachunek nieoplacony a termin minal;
                            if (invoice.getDueDate().before(new java.util.Date()))
                                lpgInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.VISIBLE);
                            else
                                lpgInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);

                            ((TextView) lpgInvoiceView.findViewById(R.id.dueDateTextView)).setText(dueDateText);
                            setInvoiceColor(lpgInvoiceView, ProductType.LPG, false);
                        }
                    } else if (gzAccounts.contains(invoice.getOrderAccount())) {
                        // GZ card: the same steps as the EE branch, with the GZ palette for
                        // unsettled invoices.
                        gzV = true;

                        setInvoiceData(gzInvoiceView, document);
                        ((TextView) gzInvoiceView.findViewById(R.id.settleTextView)).setText(i + "");

                        gzInvoiceView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent invoiceDetails = new Intent(DashboardActivity.this, InvoiceDetailsActivity.class);
                                invoiceDetails.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                int index = Integer.parseInt(((TextView) v.findViewById(R.id.settleTextView)).getText().toString());
                                invoiceDetails.putExtra("invoice", invoices.get(index).getInvoice());
                                invoiceDetails.putExtra("PRODUCT", ProductType.DFLT);
                                startActivity(invoiceDetails);
                            }
                        });

                        if (invoice.isSettle()) {
                            String settleText = (invoice.getSettle() == 2 ? getResources().getString(R.string.invoiceSettleYesVerboseDuringPayment) : getResources().getString(R.string.invoiceSettleYesVerbose));
                            ((TextView) gzInvoiceView.findViewById(R.id.dueDateTextView)).setText(settleText);
                            gzInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);

                            if (invoice.getSettle() == 2)
                                setInvoiceColor(gzInvoiceView, ProductType.EE, true);
                        } else {
                            Spanned dueDateText = null;

                            String date = "termin: <b>" + GsonDateAdapter.formatDisplayDate(invoice.getDueDate()) + "</b>";
                            dueDateText = Html.fromHtml(date);
                            ((TextView) gzInvoiceView.findViewById(R.id.dueDateTextView)).setText(dueDateText);

                            //wyswietlanie znaku ostrzegawczego jesli rachunek nieoplacony a termin minal;
                            if (invoice.getDueDate().before(new java.util.Date()))
                                gzInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.VISIBLE);
                            else
                                gzInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);

                            setInvoiceColor(gzInvoiceView, ProductType.GZ, false);
                        }
                    } else if (otherAccounts.contains(invoice.getOrderAccount())) {
                        // Cards for accounts related to the DFLT product follow the same steps,
                        // with the DFLT palette for unsettled invoices.
                        otherV = true;

                        setInvoiceData(otherInvoiceView, document);
                        ((TextView) otherInvoiceView.findViewById(R.id.settleTextView)).setText(i + "");

                        otherInvoiceView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent invoiceDetails = new Intent(DashboardActivity.this, InvoiceDetailsActivity.class);
                                invoiceDetails.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                int index = Integer.parseInt(((TextView) v.findViewById(R.id.settleTextView)).getText().toString());
                                invoiceDetails.putExtra("invoice", invoices.get(index).getInvoice());
                                invoiceDetails.putExtra("PRODUCT", ProductType.DFLT);
                                startActivity(invoiceDetails);
                            }
                        });

                        if (invoice.isSettle()) {
                            String settleText = (invoice.getSettle() == 2 ? getResources().getString(R.string.invoiceSettleYesVerboseDuringPayment) : getResources().getString(R.string.invoiceSettleYesVerbose));
                            ((TextView) otherInvoiceView.findViewById(R.id.dueDateTextView)).setText(settleText);
                            otherInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);

                            if (invoice.getSettle() == 2)
                                setInvoiceColor(otherInvoiceView, ProductType.EE, true);
                        } else {
                            Spanned dueDateText = null;

                            String date = "termin: <b>" + GsonDateAdapter.formatDisplayDate(invoice.getDueDate()) + "</b>";
                            dueDateText = Html.fromHtml(date);
                            ((TextView) otherInvoiceView.findViewById(R.id.dueDateTextView)).setText(dueDateText);

                            //wyswietlanie znaku ostrzegawczego jesli rachunek nieoplacony a termin minal;
                            if (invoice.getDueDate().before(new java.util.Date()))
                                otherInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.VISIBLE);
                            else
                                otherInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);

                            setInvoiceColor(otherInvoiceView, ProductType.DFLT, false);
                        }
                    }
                }
                else {
                    // Interest notes are matched on their own account number and open the interest
                    // details screen instead of invoice details.
                    Interest interest = document.getInterest();

                    if (eeAccounts.contains(interest.getAccountNum())) {
                        eeV = true;

                        setInvoiceData(eeInvoiceView, document);
                        ((TextView) eeInvoiceView.findViewById(R.id.settleTextView)).setText(i + "");

                        // The document's interest, not its invoice, is put under the "interest"
                        // extra, again using the index stored on the card.
                        eeInvoiceView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent invoiceDetails = new Intent(DashboardActivity.this, InterestDetailsActivity.class);
                                invoiceDetails.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                int index = Integer.parseInt(((TextView) v.findViewById(R.id.settleTextView)).getText().toString());
                                invoiceDetails.putExtra("interest", invoices.get(index).getInterest());
                                invoiceDetails.putExtra("PRODUCT", ProductType.DFLT);
                                startActivity(invoiceDetails);
                            }
                        });

                        // A settled interest note shows the settled wording and no warning. For an
                        // unsettled one, the warning was already set from its due date in
                        // setInvoiceData, so only the colour is applied here.
                        if (interest.isSettled()) {
                            ((TextView) eeInvoiceView.findViewById(R.id.dueDateTextView)).setText(getResources().getString(R.string.invoiceSettleYesVerbose));
                            eeInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);
                        } else
                            setInvoiceColor(eeInvoiceView, ProductType.EE, false);
                    } else if (lpgAccounts.contains(interest.getAccountNum())) {
                        // LPG, GZ and other interest notes repeat the EE steps, each with its own
                        // card and palette.
                        lpgV = true;

                        setInvoiceData(lpgInvoiceView, document);
                        ((TextView) lpgInvoiceView.findViewById(R.id.settleTextView)).setText(i + "");

                        lpgInvoiceView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent invoiceDetails = new Intent(DashboardActivity.this, InterestDetailsActivity.class);
                                invoiceDetails.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                int index = Integer.parseInt(((TextView) v.findViewById(R.id.settleTextView)).getText().toString());
                                invoiceDetails.putExtra("interest", invoices.get(index).getInterest());
                                invoiceDetails.putExtra("PRODUCT", ProductType.DFLT);
                                startActivity(invoiceDetails);
                            }
                        });

                        if (interest.isSettled()) {
                            ((TextView) lpgInvoiceView.findViewById(R.id.dueDateTextView)).setText(getResources().getString(R.string.invoiceSettleYesVerbose));
                            lpgInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);
                        } else
                            setInvoiceColor(lpgInvoiceView, ProductType.LPG, false);
                    } else if (gzAccounts.contains(interest.getAccountNum())) {
                        gzV = true;

                        setInvoiceData(gzInvoiceView, document);
                        ((TextView) gzInvoiceView.findViewById(R.id.settleTextView)).setText(i + "");

                        gzInvoiceView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent invoiceDetails = new Intent(DashboardActivity.this, InterestDetailsActivity.class);
                                invoiceDetails.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                int index = Integer.parseInt(((TextView) v.findViewById(R.id.settleTextView)).getText().toString());
                                invoiceDetails.putExtra("interest", invoices.get(index).getInterest());
                                invoiceDetails.putExtra("PRODUCT", ProductType.DFLT);
                                startActivity(invoiceDetails);
                            }
                        });

                        if (interest.isSettled()) {
                            ((TextView) gzInvoiceView.findViewById(R.id.dueDateTextView)).setText(getResources().getString(R.string.invoiceSettleYesVerbose));
                            gzInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);
                        } else
                            setInvoiceColor(gzInvoiceView, ProductType.GZ, false);
                    } else if (otherAccounts.contains(interest.getAccountNum())) {
                        otherV = true;

                        setInvoiceData(otherInvoiceView, document);
                        ((TextView) otherInvoiceView.findViewById(R.id.settleTextView)).setText(i + "");

                        otherInvoiceView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent invoiceDetails = new Intent(DashboardActivity.this, InterestDetailsActivity.class);
                                invoiceDetails.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                int index = Integer.parseInt(((TextView) v.findViewById(R.id.settleTextView)).getText().toString());
                                invoiceDetails.putExtra("interest", invoices.get(index).getInterest());
                                invoiceDetails.putExtra("PRODUCT", ProductType.DFLT);
                                startActivity(invoiceDetails);
                            }
                        });

                        if (interest.isSettled()) {
                            ((TextView) otherInvoiceView.findViewById(R.id.dueDateTextView)).setText(getResources().getString(R.string.invoiceSettleYesVerbose));
                            otherInvoiceView.findViewById(R.id.rowWarning).setVisibility(View.INVISIBLE);
                        } else
                            setInvoiceColor(otherInvoiceView, ProductType.DFLT, false);
                    }
                }
            }

            // Any group that received no document has its whole surrounding section set to GONE,
            // not just the card.
            if (!eeV) {
                findViewById(R.id.eeLinearView).setVisibility(View.GONE);
            }

            if (!lpgV) {
                findViewById(R.id.lpgLinearView).setVisibility(View.GONE);
            }

            if (!gzV) {
                findViewById(R.id.gzLinearView).setVisibility(View.GONE);
            }

            if (!otherV) {
                findViewById(R.id.otherLinearView).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Finds the invoices tile by comparing displayed titles with INVOICES_TILE_TITLE and updates
     * its counter. It stops at the first match; if no tile carries that title, nothing changes.
     */
    private void setInvoicesWarnVisibility(int invoiceCount) {
        // A count of 0 hides the counter view. Any positive count shows it, and the number is
        // written either way; for example, 3 shows "3".
        int visibility = invoiceCount > 0 ? View.VISIBLE : View.GONE;

        //ustawianie ilosci nieoplaconych dokumentow
        for (int row = 0; row < tilesTableView.getChildCount(); ++row) {
            TableRow tableRow = (TableRow) tilesTableView.getChildAt(row);
            for (int col = 0; col < tableRow.getChildCount(); ++col) {
                View tile = tableRow.getChildAt(col);
                final String title = ((TextView) tile.findViewById(R.id.tileTitleTextView)).getText().toString();
                if (title.equalsIgnoreCase(INVOICES_TILE_TITLE)) {
                    tile.findViewById(R.id.counterView).setVisibility(visibility);
                    ((TextView) tile.findViewById(R.id.counterTextView)).setText(Integer.toString(invoiceCount));
                    return;
                }
            }
        }
    }

    /**
     * Fetches the document list in the background, then fills the cards on the GUI side through
     * setInvoices. A progress dialog stays up for the whole download.
     */
    private void downloadDashboardInvoices() {
        new BestAsyncTask() {

            ProgressDialog progressDialog;

            @Override
            protected void onBackground() throws Exception {
                invoices = networkControl.downloadFilterDocuments("", "ALL", 0, "", true,false);
            }

            @Override
            protected void onPreGuiThread() {
                progressDialog = ProgressDialog.show(DashboardActivity.this, getResources().getString(R.string.relatedDataRefreshTitle), getResources().getString(
                        R.string.relatedDataRefreshMsg));
            }

            @Override
            protected void onPostGuiThread() {
                // setInvoices reads the invoices field written in onBackground above, so it must
                // run only after a successful download.
                setInvoices();
                progressDialog.dismiss();
            }

            @Override
            protected void onException() {
                // On failure, the error is logged and the EE, LPG and GZ cards are hidden. The
                // dialog is dismissed in finally, so it never stays on screen after an error.
                try {
                    rethrowExceptions();
                } catch (Exception ex) {
                    Log.e("GaspolMobile", "Error while loading data", ex);
                } finally {
                    eeInvoiceView.setVisibility(View.GONE);
                    lpgInvoiceView.setVisibility(View.GONE);
                    gzInvoiceView.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            }
        }.execute();
    }

    /**
     * Walks the table in reading order, counting cells until it reaches the clicked view, then
     * passes the 1-based position to the drawer listener. For example, the second cell of the
     * first row gives item 1 and position 2. A view not found in the table does nothing.
     */
    private void onTileClick(View tile) {
        int row, col;
        int item = 0;

        for (row = 0; row < tilesTableView.getChildCount(); ++row) {
            TableRow tableRow = (TableRow) tilesTableView.getChildAt(row);

            for (col = 0; col < tableRow.getChildCount(); ++col) {
                View tmp = tableRow.getChildAt(col);

                // Hidden cells come after all visible ones, so counting them never shifts a
                // visible tile's position.
                if (tmp == tile) {
                    slideMenuClickListener.displayMainView(item+1);
                    return;
                }

                ++item;
            }
        }
    }

    /**
     * The drawer toggle gets the item first and consumes it when it handles it. Anything else
     * falls through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* Called whenever we call invalidateOptionsMenu() */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerList);
        return super.onPrepareOptionsMenu(menu);
    }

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
