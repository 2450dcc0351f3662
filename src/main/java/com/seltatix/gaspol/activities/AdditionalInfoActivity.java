/*
 * Shows a block of CMS content in a WebView, chosen by the AdditionalInfoType passed in the
 * intent, under a navigation drawer and a toolbar titled for the current product. onCreate reads
 * the product and type from the intent, builds the drawer, sets up the WebView and draws once from
 * CacheAdapter data. While resumed, the activity registers with RefreshTaskService for
 * REFRESH_ADDITIONAL_INFO and starts that task, so each completed refresh calls refreshScreen
 * again; onPause unregisters. refreshScreen reloads the WebView only when the new HTML differs
 * from the last HTML loaded, which is kept in oldData.
 */
package com.seltatix.gaspol.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.HtmlCreator;
import com.seltatix.gaspol.JSONEntities.AdditionalInfo;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.services.RefreshTaskService;
import com.seltatix.gaspol.services.RefreshTaskType;
import com.seltatix.gaspol.view.ProductType;

import java.util.List;

public class AdditionalInfoActivity extends BaseActivity {

    /**
     * Intent extra key under which the AdditionalInfoType is passed; handleIntent reads it back.
     */
    public static final String ADDITIONAL_TYPE = "additional_type";
    // Drawer layout stuff
    private DrawerLayout mDrawerLayout;
    /**
     * The three drawer fields get their values from the NavDrawerUtils.setupToolbar results in
     * onCreate, and the menu, onPostCreate and configuration callbacks use them.
     */
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    // product type
    private ProductType product;
    // Which screen to show
    private AdditionalInfoType type;
    // Previous data
    private String oldData;
    private RefreshTaskService refreshTaskService;
    /**
     * ButterKnife.bind in onCreate assigns this field through AdditionalInfoActivity_ViewBinding,
     * so it is null before that call.
     */
    @BindView(R.id.additionalInfoWebView)
    public WebView additionalInfoWebView;
    private CacheAdapter cacheAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additional_info_activity_layout);
        // Must come after setContentView, because binding looks the WebView up in the layout that
        // was just set.
        ButterKnife.bind(this);
        cacheAdapter = CacheAdapter.getInstance();
        refreshTaskService = RefreshTaskService.getInstance();
        initialStopForProgrssbarOnActionBar();

        // helps compare strings - don't draw if nothing has changed
        oldData = null;

        // Retrieve product
        product = (ProductType) getIntent().getSerializableExtra("PRODUCT");
        // Retrieve name and number
        String headerName = "CustomerName\nCustomerAccount";
        // Uses the custom name when it is non-empty and the customer name otherwise; custom name
        // "Home" and account "123" give "Home\n123". Any exception while reading the account info
        // leaves the placeholder header.
        try {
            String tmpName = cacheAdapter.getAccountInfo().getCustomName();
            if (tmpName != null && tmpName.length() > 0) {
                headerName = tmpName + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            } else {
                headerName = cacheAdapter.getAccountInfo().getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            }
        } catch (Exception e) {
        }

        // Setup drawer menu
        List<Object> results = NavDrawerUtils.setupToolbar(this, headerName, mDrawerToggle, mDrawerLayout, mDrawerList, product, cacheAdapter);
        // setupToolbar returns the toggle, the layout and the list at indexes 0, 1 and 2; the
        // fields passed into it are still null at this point.
        mDrawerToggle = (ActionBarDrawerToggle) results.get(0);
        mDrawerLayout = (DrawerLayout) results.get(1);
        mDrawerList = (ListView) results.get(2);

        // Take data from intent
        handleIntent();
        // handleIntent must run first so that type is set. Only OFFER and PROMOTIONS set a title
        // here; refreshScreen then calls setToolbarTitle for every type.
        switch (type) {
            case OFFER:
                getSupportActionBar().setTitle(getResources().getString(R.string.additionaInfoActivityOfferTitle));
                break;
            case PROMOTIONS:
                getSupportActionBar().setTitle(getResources().getString(R.string.additionaInfoActivityPromotionsTitle));
                break;
        }
        additionalInfoWebView.setBackgroundColor(Color.TRANSPARENT);
        additionalInfoWebView.setHorizontalScrollBarEnabled(false);
        additionalInfoWebView.setVerticalScrollBarEnabled(false);
        additionalInfoWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        WebSettings webSettings = additionalInfoWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Draws from whatever is cached right now, before any refresh task has finished.
        refreshScreen();
    }

    @Override
    protected void onResume() {
        // The first Runnable redraws when the refresh completes; the second one is empty, so its
        // callback changes nothing.
        refreshTaskService.registerReceiver(this, RefreshTaskType.REFRESH_ADDITIONAL_INFO, new Runnable() {
            @Override
            public void run() {
                refreshScreen();
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });

        // Runs after registering, so the callbacks are already in place when the task reports
        // back.
        refreshTaskService.executeTask(this, RefreshTaskType.REFRESH_ADDITIONAL_INFO);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so no redraw is requested while the activity is
        // paused.
        refreshTaskService.unregisterReceiver(this);
        super.onPause();
    }

    /**
     * headerId stays -1 when the type sets no header string, as for OFFER, PROMOTIONS and default.
     * A CacheException from the cache skips the rest of the redraw and is only logged.
     */
    private void refreshScreen() {
        int headerId = -1;
        // HTML generator
        String html = "";
        try {
            AdditionalInfo source = cacheAdapter.getAdditionalInfo();
            cacheAdapter.getProduct();
            switch (type) {
                case OFFER:
                    html = HtmlCreator.create(source.getCmsOfferLPG());
                    break;
                case PROMOTIONS:
                    // Same content as the offer.
                    html = HtmlCreator.create(source.getCmsOfferLPG());
                    break;
                case EMERGENCY_GZ:
                    html = HtmlCreator.create(source.getCmsEmergencyGZ());
                    headerId = R.string.emergencyTitle;
                    break;
                case PRICES_EE:
                    html = HtmlCreator.create(source.getCmsPricesEE());
                    headerId = R.string.pricesEETitle;
                    break;
                case OFFER_LPG:
                    html = HtmlCreator.create(source.getCmsOfferLPG());
                    headerId = R.string.promotionsLPGTitle;
                    break;
                case EMERGENCY_LPG:
                    html = HtmlCreator.create(source.getCmsEmergencyLPG());
                    headerId = R.string.emergencyTitle;
                    break;
                default:
                    break;
            }
            // Picks the toolbar title from the product; any product not listed falls back to the
            // generic dashboard title.
            switch (product) {
                case EE:
                    NavDrawerUtils.setToolbarTitle(R.string.dashboardEEActivityTitle, headerId, this);
                    break;
                case GZ:
                    NavDrawerUtils.setToolbarTitle(R.string.dashboardGZActivityTitle, headerId, this);
                    break;
                case LPG:
                    NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle, headerId, this);
                    break;
                default:
                    NavDrawerUtils.setToolbarTitle(R.string.dashboardActivityTitle, headerId, this);
                    break;
            }
            // oldData starts as null, so the first pass always loads; later passes that produce
            // identical HTML skip reloading the WebView.
            if (oldData == null || !oldData.equals(html)) {
                additionalInfoWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                additionalInfoWebView.setHorizontalScrollBarEnabled(false);
                // A new WebViewClient is set on each reload. It sends every URL the page tries to
                // open to an ACTION_VIEW intent and returns true, so the WebView does not navigate
                // itself.
                additionalInfoWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                        return true;
                    }

                    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AdditionalInfoActivity.this);

                        // Default text for any primary error not matched below; the switch
                        // replaces it for four specific SSL error codes.
                        String message = "SSL Certificate error.";
                        switch (error.getPrimaryError()) {
                            case SslError.SSL_UNTRUSTED:
                                message = "The certificate authority is not trusted.";
                                break;
                            case SslError.SSL_EXPIRED:
                                message = "The certificate has expired.";
                                break;
                            case SslError.SSL_IDMISMATCH:
                                message = "The certificate Hostname mismatch.";
                                break;
                            case SslError.SSL_NOTYETVALID:
                                message = "The certificate is not yet valid.";
                                break;
                        }
                        // Appended whether or not the error code matched a case above.
                        message += " Do you want to continue anyway?";

                        builder.setTitle("SSL Certificate Error");
                        builder.setMessage(message);
                        builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });

                // oldData changes only after the load call, so the next refresh compares against
                // the HTML now shown.
                additionalInfoWebView.loadDataWithBaseURL("https://portal.example", html, "text/html", "UTF-8", "test");
                oldData = html;
            }
        } catch (CacheException e) {
            Log.i("PortalMobile", "AdditionaInfoActivity: no additional data", e);
        }
    }

    /**
     * Reads the type from the intent; if the extra is missing, type stays null.
     */
    void handleIntent() {
        type = (AdditionalInfoType) getIntent().getSerializableExtra(ADDITIONAL_TYPE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles its own icon first; every other item falls through to the base
        // class.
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
     * syncState runs after onCreate has restored state, so the toggle icon matches whether the
     * drawer is open or closed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * OFFER and PROMOTIONS both render the LPG offer content in refreshScreen and differ only in
     * the action bar title set in onCreate.
     */
    public enum AdditionalInfoType {EMERGENCY_LPG, OFFER_LPG, PRICES_EE, EMERGENCY_GZ, PROMOTIONS, OFFER}
}
