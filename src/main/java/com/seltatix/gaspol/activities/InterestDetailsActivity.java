/*
 * Shows the details of one interest note: its invoice number plus the due date, settle date and
 * the invoice, interest and remaining amounts of its first transaction. onCreate sets up the
 * drawer and a title that depends on the product type, then either fills the form from an Interest
 * passed in the intent or, when a document number is passed, downloads the matching document in
 * the background and fills the form from its interest. Both paths set the interest field before
 * fillForm reads it. The caller receives RESULT_CANCELED after the back key and RESULT_OK
 * otherwise, coordinated through the resultSeted flag.
 */
package com.seltatix.gaspol.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONEntities.Document;
import com.seltatix.gaspol.JSONEntities.Interest;
import com.seltatix.gaspol.JSONEntities.InterestTrans;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.util.List;

public class InterestDetailsActivity extends BaseActivity {
    private CacheAdapter cacheAdapter;

    private BaseActivity context;
    private NetworkControl networkControl;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private ProductType productType;

    /**
     * Set from the intent extra or replaced by the downloaded document's interest; fillForm reads
     * only this field.
     */
    Interest interest;
    private List<InterestTrans> list;
    Resources rc;

    /**
     * Becomes true once the back key sets RESULT_CANCELED, so onPause does not overwrite that
     * result with RESULT_OK.
     */
    boolean resultSeted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest_details_activity_layout);

        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();

        // Get product type
        Intent intent = getIntent();
        productType = (ProductType) intent.getSerializableExtra("PRODUCT");

        // Placeholder header kept if reading the cached account info throws; otherwise a non-empty
        // custom name wins over the customer name, each followed by a line break and the account
        // number.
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

        // Setup toolbar, navigation drawer
        List<Object> returnToolbar = NavDrawerUtils.setupToolbar(this, headerTextInfo, mDrawerToggle, mDrawerLayout, mDrawerList, productType, cacheAdapter);
        // The returned list holds the toggle, layout and list in that order; these fields are
        // later used by the menu, post-create and configuration callbacks.
        mDrawerToggle = (ActionBarDrawerToggle) returnToolbar.get(0);
        mDrawerLayout = (DrawerLayout) returnToolbar.get(1);
        mDrawerList = (ListView) returnToolbar.get(2);

        // Set title
        int actTitleId;
        // Picks the title for EE, GZ or LPG, with the generic dashboard title for any other
        // product type; the subtitle set below is the interest details string in every case.
        switch (productType) {
            case EE: actTitleId = R.string.dashboardEEActivityTitle;
                break;
            case GZ: actTitleId = R.string.dashboardGZActivityTitle;
                break;
            case LPG: actTitleId = R.string.dashboardLPGActivityTitle;
                break;
            default: actTitleId = R.string.dashboardActivityTitle;
                break;
        }

        NavDrawerUtils.setToolbarTitle(actTitleId, R.string.interestsDetailsTitle, this);

        rc =  getResources();
        // The activity is kept as the context for the progress and error dialogs shown from the
        // download task.
        context = this;

        interest = (Interest)getIntent().getSerializableExtra("interest");

        // A document number takes priority over the interest extra, and the form is then filled
        // only after the download finishes; both extras are removed so this intent no longer
        // carries them.
        if(getIntent().hasExtra("documentNo")){
            downloadInterest(getIntent().getStringExtra("documentNo"));
            getIntent().removeExtra("documentNo");
            getIntent().removeExtra("statementType");

        }else{
            fillForm();
        }
    }

    /**
     * Fills the views from the first transaction only; with an empty list no view is set and each
     * keeps its layout content. Each amount is split across two views: the integer part from
     * Utils.getIntFromDouble with a trailing comma, and the result of Utils.getDecimalFromDouble
     * with 2 in its own view.
     */
    private void fillForm() {
        list = interest.getInterestTransList();

        if(list.size()>0){
            InterestTrans interestTrans = list.get(0);
            ((TextView)findViewById(R.id.interestInvoiceTextView)).setText(interest.getInterestInvoice());
            ((TextView)findViewById(R.id.dueDateTextView)).setText(GsonDateAdapter.formatDisplayDate(interestTrans.getDueDate()));
            ((TextView)findViewById(R.id.settleDateTextView)).setText(GsonDateAdapter.formatDisplayDate(interestTrans.getSettleDate()));
            ((TextView)findViewById(R.id.invoiceAmountTextView)).setText(Utils.getIntFromDouble( interestTrans.getInvoiceAmount()) + ",");
            ((TextView)findViewById(R.id.invoiceAmountRestTextView)).setText(Utils.getDecimalFromDouble( interestTrans.getInvoiceAmount(),2));
            ((TextView)findViewById(R.id.interestAmountTextView)).setText(Utils.getIntFromDouble( interestTrans.getInterestAmount()) + ",");
            ((TextView)findViewById(R.id.interestAmountRestTextView)).setText(Utils.getDecimalFromDouble( interestTrans.getInterestAmount(),2));
            ((TextView)findViewById(R.id.remainAmountTextView)).setText(Utils.getIntFromDouble(interestTrans.getRemainAmount()) + ",");
            ((TextView)findViewById(R.id.remainAmountRestTextView)).setText(Utils.getDecimalFromDouble(interestTrans.getRemainAmount(), 2));

        }


    }

    /**
     * Downloads matching documents on a background thread and fills the form on the GUI thread,
     * with a progress dialog shown before the download and dismissed after the result is handled.
     */
    private void downloadInterest(final String documentNo){
        new BestAsyncTask() {

            ProgressDialog dialog;

            List<Document> interestList = null;


            @Override
            protected void onBackground() throws Exception {
                // The document number is the only caller-specific argument; the other filter
                // values are fixed.
                interestList = networkControl.downloadFilterDocuments("", "ALL",0, documentNo, false, false);
            }

            @Override
            protected void onPreGuiThread() {
                dialog = ProgressDialog.show(context, "", rc.getString(R.string.orderScreenDataDownloadProgressMsg), true);
            }

            @Override
            protected void onPostGuiThread() {
                // Only the first returned document is used; a null or empty result shows a
                // no-document error that names the requested number.
                if(interestList!=null && interestList.size()>0) {
                    interest = interestList.get(0).getInterest();

                    fillForm();



                }else
                {
                    String errorMessage = rc.getString(R.string.noDocumentFound, documentNo);
                    CustomDialogFragment.showSimpleInfoDialog(context, R.string.basicErrorDialogTitle, errorMessage, R.string.basicErrorDialogButtonLabel);

                }
                dialog.dismiss();
            }

            @Override
            protected void onException() {
                try {
                    // rethrowExceptions raises the exception caught in the background step so it
                    // can be logged here; the user sees the same no-document message as for an
                    // empty result.
                    rethrowExceptions();
                } catch (Exception e) {
                    Log.e("GaspolMobile", "Error while downloading invoice.", e);
                    String errorMessage = rc.getString(R.string.noDocumentFound, documentNo);
                    CustomDialogFragment.showSimpleInfoDialog(context, R.string.basicErrorDialogTitle, errorMessage, R.string.basicErrorDialogButtonLabel);
                }
            }
        }.execute();
    }

    @Override
    protected void onResume() {
       super.onResume();
    }

    @Override
    protected void onPause() {
        // Unless back was pressed, the caller receives RESULT_OK.
        if(!resultSeted){
            setResult(Activity.RESULT_OK);

        }
        super.onPause();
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

    /**
     * The back key marks the result as cancelled before the default handling runs, and the flag
     * stops onPause from replacing it with RESULT_OK.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            resultSeted = true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
