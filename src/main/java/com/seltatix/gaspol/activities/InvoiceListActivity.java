/*
 * Lists invoice and interest documents under a header showing the balance and interest balance,
 * and lets the user narrow the list by product, delivery account, paid state and name text through
 * a dialog. The filter lives in selectedProduct, selectedAccount, selectedType and invoiceText,
 * which the dialog, onResume and download pass to the cache adapter's
 * syncCurrentSelectedDocuments. One document list is shared with the list adapter: download
 * fetches into a temporary list in the background, copies it into the shared list on the GUI
 * thread, then syncs and redraws. Tapping a row opens a details screen, and an OK result from it
 * closes this screen.
 */
package com.seltatix.gaspol.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONEntities.Document;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.adapters.InvoiceListAdapter;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.services.CommonUtils;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvoiceListActivity extends BaseActivity {

    /**
     * Request code used for both the invoice and the interest details screens; onActivityResult
     * finishes this screen when such a request returns RESULT_OK.
     */
    static final int REQUEST_EXIT = 1;
    static final int RESULT_INVOICE_PAYMENT = 101;
    /**
     * Maps each related account number (getAccounts) to its product type; filled once in onCreate
     * from the cached related accounts and handed to every sync call.
     */
    HashMap<String, ProductType> accountProductMap = new HashMap<String, ProductType>();
    @BindView(R.id.invoiceListView)
    public ListView listView;
    private CacheAdapter cacheAdapter;
    private NetworkControl networkControl;
    private TextView balanceTextView;
    private TextView interestTextView;
    private TextView balanceRestTextView;
    private TextView interestRestTextView;
    /**
     * Created once in onCreate and given to the list adapter; afterwards it is only cleared,
     * refilled and synced in place, so the adapter keeps showing the same instance.
     */
    private List<Document> list;
    private LinearLayout filterFields;
    private Dialog dialog;
    /**
     * Rebuilt by setFilterWindow each time the filter dialog opens; the dialog's positive button
     * reads the current selections from them.
     */
    private Spinner productSpinner, addressSpinner, typeSpinner;
    private ArrayAdapter<String> productDataAdapter, addressDataAdapter, typeDataAdapter;
    private EditText invoiceName;
    private InvoiceListAdapter listAdapter;
    /**
     * Set in onCreate and cleared by the first onResume; both onResume branches run the same sync,
     * so it only records that the first resume has passed.
     */
    private boolean afterCreate = true;
    /**
     * selectedProduct null means no product filter; product is the product this screen was opened
     * for, taken from the intent and passed on to the details screens.
     */
    private ProductType selectedProduct, product;
    /**
     * Position in the three type entries built in setFilterWindow; setType turns 0, 1 and 2 into
     * header labels and leaves the label unchanged for other values.
     */
    private int selectedType;
    /**
     * Both start as null; after the filter dialog, selectedAccount holds the chosen account
     * number, or an empty string when the "Wszystko" address was chosen.
     */
    private String invoiceText, selectedAccount;
    private DrawerLayout mDrawerLayout;
    private Resources rc;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_list_activity_layout);
        ButterKnife.bind(this);
        //Hook Cache Adapter
        this.cacheAdapter = CacheAdapter.getInstance();
        this.networkControl = NetworkControl.getInstance();
        rc = this.getResources();

        product = (ProductType) getIntent().getSerializableExtra("PRODUCT");
        // DFLT means no specific product, so the list starts without a product filter.
        if (product != ProductType.DFLT) {
            selectedProduct = product;
        } else {
            selectedProduct = null;
        }
        // Fallback label, kept when reading the account info throws.
        String customName = "CustomerName" + "\n" + "CustomerAccount";
        try {
            String name = cacheAdapter.getAccountInfo().getCustomName();
            // A non-empty custom name is preferred over the customer name; the account number goes
            // on the second line in both cases.
            if (name == null || name.length() <= 0) {
                customName = cacheAdapter.getAccountInfo()
                        .getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            } else {
                customName = name + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            }
        } catch (Exception e) {
        }
        // The drawer fields are still null here; setupToolbar returns the toggle, the layout and
        // the drawer list at positions 0, 1 and 2, and only those returned values are stored.
        List<Object> data = NavDrawerUtils.setupToolbar(this, customName, mDrawerToggle, mDrawerLayout, mDrawerList, product, cacheAdapter);
        mDrawerToggle = (ActionBarDrawerToggle) data.get(0);
        mDrawerLayout = (DrawerLayout) data.get(1);
        mDrawerList = (ListView) data.get(2);

        //set title
        int activityTitle = R.string.dashboardActivityTitle;
        // Products other than EE, LPG and GZ keep the default dashboard title.
        switch (product) {
            case EE: {
                activityTitle = R.string.dashboardEEActivityTitle;
                break;
            }
            case LPG: {
                activityTitle = R.string.dashboardLPGActivityTitle;
                break;
            }
            case GZ: {
                activityTitle = R.string.dashboardGZActivityTitle;
                break;
            }
        }
        NavDrawerUtils.setToolbarTitle(activityTitle, R.string.invoicesTitle, this);
        afterCreate = true;

        // The header occupies list position 0, which shifts every document one position down in
        // the item click handler.
        View header = getLayoutInflater().inflate(R.layout.invoice_list_header, null);
        header.findViewById(R.id.secondButtonView).setVisibility(View.GONE);
        listView.addHeaderView(header);

        //Balance
        balanceTextView = (TextView) findViewById(R.id.balanceTextView);
        interestTextView = (TextView) findViewById(R.id.interestTextView);
        balanceRestTextView = (TextView) findViewById(R.id.balanceRestTextView);
        interestRestTextView = (TextView) findViewById(R.id.interestRestTextView);

        // Each amount is split across two views: Utils gives the integer part, shown with a
        // trailing comma, and a two-digit decimal part for the next view.
        try {
            Double currentBalance = cacheAdapter.getAccountInfo().getAccountBalance();
            balanceTextView.setText(Utils.getIntFromDouble(currentBalance) + ",");
            balanceRestTextView.setText(Utils.getDecimalFromDouble(currentBalance, 2));

            Double interestAccountBalance = cacheAdapter.getAccountInfo().getAccountBalanceInterest();
            interestTextView.setText(Utils.getIntFromDouble(interestAccountBalance) + ",");
            interestRestTextView.setText(Utils.getDecimalFromDouble(interestAccountBalance, 2));

        } catch (CacheException cacheException) {
            // On a cache failure the four balance views keep their layout text.
            Log.e("GaspolMobile", "Error while loading data from cache.", cacheException);
        }

        //Filter data
        filterFields = (LinearLayout) findViewById(R.id.filterFields);


        LinearLayout filterLayout = (LinearLayout) findViewById(R.id.filterLayout);

        // The dialog view is built anew on each tap; setFilterWindow must run before setFilterData
        // because the latter uses the spinners and adapters it creates.
        filterLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceListActivity.this);

                View filterView = setFilterWindow();
                setFilterData(filterView);
                builder.setView(filterView);
                // Add action buttons

                builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                // Turns the chosen spinner texts back into the filter fields, refreshes the header
                // summary, then syncs the shared list in place and redraws it.
                builder.setPositiveButton("Filtruj", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //filter list

                        String product = String.valueOf(productSpinner.getSelectedItem());
                        String address = String.valueOf(addressSpinner.getSelectedItem());
                        String type = String.valueOf(typeSpinner.getSelectedItem());
                        RelatedAccounts tmpRelatedAccount = null;
                        // The "Wszystko" entry stands for no product filter.
                        if (product.equalsIgnoreCase("Wszystko")) {
                            selectedProduct = null;
                        } else {
                            selectedProduct = ProductType.getProduct(product);
                        }
                        try {
                            // Looks for the related account whose picker name equals the chosen
                            // address. On a match, its account number becomes the filter and it is
                            // kept for the header. With "Wszystko", a non-matching entry sets an
                            // empty account. With no match and another text, selectedAccount keeps
                            // its previous value.
                            for (RelatedAccounts relatedAccounts : cacheAdapter.getRelatedAccounts()) {
                                if (relatedAccounts.getPickerName().equalsIgnoreCase(address)) {
                                    selectedAccount = relatedAccounts.getAccounts();
                                    tmpRelatedAccount = relatedAccounts;
                                    break;
                                } else {
                                    if (address.equalsIgnoreCase("Wszystko")) {
                                        selectedAccount = "";
                                    }
                                }
                            }
                        } catch (CacheException cacheException) {
                            cacheException.printStackTrace();
                        }


                        // Maps the chosen type text back to its index; if no entry matches,
                        // selectedType keeps its previous value.
                        for (int i = 0; i < typeDataAdapter.getCount(); i++) {
                            if (typeDataAdapter.getItem(i).equalsIgnoreCase(type)) {
                                selectedType = i;
                                break;
                            }
                        }


                        setIcons();
                        // tmpRelatedAccount is still null when "Wszystko" or an unmatched address
                        // was chosen, which makes the header show the all-places text.
                        setAddress(tmpRelatedAccount);
                        setType();
                        invoiceText = invoiceName.getText().toString();

                        // The adapter must be notified because the sync works on the list the
                        // adapter already holds.
                        cacheAdapter.syncCurrentSelectedDocuments(list, selectedProduct, accountProductMap, selectedAccount, selectedType, invoiceText);
                        listAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });


        // create list
        list = new ArrayList<Document>(); // empty list
        // Stays empty when reading the cache throws, so the list adapter then gets no accounts.
        List<RelatedAccounts> accounts = new ArrayList<RelatedAccounts>();
        try {

            accounts = cacheAdapter.getRelatedAccounts();
            for (RelatedAccounts a : accounts) {
                accountProductMap.put(a.getAccounts(), ProductType.getProduct(a.getProduct()));
            }

            // Shows the initial filter in the header; setAddress(null) shows the all-places text
            // before download(true) starts loading documents.
            setIcons();
            setAddress(null);
            setType();
            download(true);

        } catch (CacheException ce) {
            Log.e("GaspolMobile", "invoice list cache error", ce);

            // initialize default data
            cacheAdapter.syncCurrentSelectedDocuments(list, selectedProduct, accountProductMap, "", 0, "");
        }
        // Any later change to list reaches the screen through notifyDataSetChanged on this
        // adapter.
        listAdapter = new InvoiceListAdapter(this, list, accounts);
        listAdapter.notifyDataSetChanged();
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the header; tapping the first document gives position 1, which
                // becomes index 0 in list.
                if (position == 0) return;
                position--;

                // The invoice and interest checks are independent, and each opens its own details
                // screen with REQUEST_EXIT so that an OK result closes this list.
                if (list.get(position).getInvoice() != null) {
                    final Intent i = new Intent(InvoiceListActivity.this, InvoiceDetailsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("invoice", list.get(position).getInvoice());
                    i.putExtra("PRODUCT", product);
                    InvoiceListActivity.this.startActivityForResult(i, REQUEST_EXIT);
                }

                if (list.get(position).getInterest() != null) {
                    final Intent i = new Intent(InvoiceListActivity.this, InterestDetailsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("interest", list.get(position).getInterest());
                    i.putExtra("PRODUCT", product);
                    InvoiceListActivity.this.startActivityForResult(i, REQUEST_EXIT);
                }

            }
        });
        CommonUtils.setupUI(findViewById(R.id.invoiceRootLayout), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {


        // The sync reapplies the stored filter each time the screen comes back, for example after
        // returning from a details screen.
        if (this.afterCreate) {
            this.cacheAdapter.syncCurrentSelectedDocuments(list, selectedProduct, accountProductMap, selectedAccount, selectedType, invoiceText);
            this.afterCreate = false;
            listAdapter.notifyDataSetChanged();
        } else {
            this.cacheAdapter.syncCurrentSelectedDocuments(list, selectedProduct, accountProductMap, selectedAccount, selectedType, invoiceText);
            listAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A details screen returning RESULT_OK closes this list too, and nothing is downloaded.
        // Otherwise the download below starts.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
            return;
        }

        // With cache true, a download that returns no documents leaves the current list in place
        // (see onPostGuiThread of download).
        download(true);
    }

    /**
     * Notifies the adapter that the shared list changed and asks the list view to redraw.
     */
    private void invalidate() {
        listAdapter.notifyDataSetChanged();
        listView.invalidate();
    }

    /**
     * Shows a progress dialog, syncs the shared list with only the product filter (no account,
     * type 0, no text), then redraws and dismisses the dialog.
     */
    private void initInvoiceList() {
        new BestAsyncTask() {
            ProgressDialog progressDialog;

            @Override
            protected void onException() {
            }

            @Override
            protected void onBackground() throws Exception {
                cacheAdapter.syncCurrentSelectedDocuments(list, selectedProduct, accountProductMap, "", 0, "");
                listAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onPreGuiThread() {
                progressDialog = ProgressDialog.show(InvoiceListActivity.this, rc.getString(R.string.relatedDataRefreshTitle), rc
                        .getString(R.string.relatedDataRefreshMsg));
            }

            @Override
            protected void onPostGuiThread() {

                // hide progress dialog box
                try {
                    invalidate();
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("GaspolMobile", "RelatedAccoutnViewController progressDialog dismiss exception", e);

                }
            }
        }.execute();
    }

    /**
     * Fetches documents for the current account, type and text filters; the cache flag is passed
     * to the network call and also decides whether an empty result replaces the list.
     */
    private void download(final boolean cache) {
        new BestAsyncTask() {
            ProgressDialog progressDialog;
            List<Document> tmpList;

            // A failed download shows the error and keeps the documents shown from the cache.
            @Override
            protected void onException() {
                // The progress dialog is dismissed first, then the stored failure is rethrown so
                // it can be logged and reported in a generic error dialog.
                progressDialog.dismiss();
                try {
                    rethrowExceptions();
                } catch (Exception e) {
                    Log.e("GaspolMobile", "invoice list download error", e);
                    CustomDialogFragment.showSimpleInfoDialog(InvoiceListActivity.this, R.string.basicErrorDialogTitle,
                            R.string.basicErrorDialogDefaultMsg, R.string.basicErrorDialogButtonLabel);
                }
            }

            @Override
            protected void onBackground() throws Exception {


                // The filter fields are read when the background step runs, so a filter changed
                // while the task is waiting is used; the product slot is always "ALL".
                tmpList = networkControl.downloadFilterDocuments(selectedAccount, "ALL", selectedType, invoiceText, false, cache);
            }

            @Override
            protected void onPreGuiThread() {
                progressDialog = ProgressDialog.show(InvoiceListActivity.this, rc.getString(R.string.relatedDataRefreshTitle), rc
                        .getString(R.string.relatedDataRefreshMsg));
            }

            @Override
            protected void onPostGuiThread() {
                // The list view reads this list while it lays out, so it is filled on this thread.
                if(tmpList.size() > 0 || !cache) {
                    list.clear();
                    list.addAll(tmpList);
                }

                // refresh list and hide progress dialog box
                try {
                    // Only the product filter is passed here, with no account, type 0 and no text,
                    // unlike the calls in onResume and the filter dialog.
                    cacheAdapter.syncCurrentSelectedDocuments(list, selectedProduct, accountProductMap, "", 0, "");
                    listAdapter.notifyDataSetChanged();
                    invalidate();
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Any failure while refreshing or dismissing is logged and not rethrown.
                    Log.e("GaspolMobile", "RelatedAccoutnViewController progressDialog dismiss exception", e);

                }
            }
        }.execute();
    }

    /**
     * Inflates a new filter view on every call and rebinds the spinner and text fields to it.
     * addressValues and acc are kept parallel: index i in both refers to the same related account,
     * which is how an account number is mapped to a spinner position.
     */
    private View setFilterWindow() {
        View view = View.inflate(this, R.layout.filter_activity, null);
        productSpinner = (Spinner) view.findViewById(R.id.productFilterSpinner);
        addressSpinner = (Spinner) view.findViewById(R.id.addressFilterSpinner);
        typeSpinner = (Spinner) view.findViewById(R.id.typeFilterSpinner);
        invoiceName = (EditText) view.findViewById(R.id.editText);
        List<String> productValues = new ArrayList<>();
        final List<String> addressValues = new ArrayList<>();
        final List<String> acc = new ArrayList<>();
        List<String> typeValues = new ArrayList<>();
        // The order here sets the meaning of selectedType: index 0, 1 or 2 in this list is the
        // stored type.
        typeValues.add(0, "Wszystko");
        typeValues.add(1, "Opłacone");
        typeValues.add(2, "Nieopłacone");

        try {
            // If the cache call throws, productValues is still the empty list created above.
            productValues = cacheAdapter.getAccountProductTypes();
            productValues.add("Wszystko");
        } catch (Exception e) {
            e.printStackTrace();
        }

        productDataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, productValues);
        productDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(productDataAdapter);
        // The address adapter starts empty; the product spinner's listener fills it for the
        // selected product.
        addressDataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, addressValues);
        addressDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addressSpinner.setAdapter(addressDataAdapter);
        typeDataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, typeValues);
        typeDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeDataAdapter);

        // Any product change rebuilds the address list for that product (or for all products when
        // none is chosen). "Wszystko" is appended. The filtered account stays selected when the
        // list holds it, otherwise the address resets to all.
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected = productDataAdapter.getItem(position);
                addressValues.clear();
                acc.clear();
                List<RelatedAccounts> list;
                ProductType product;
                if (selected.equalsIgnoreCase("Wszystko")) {
                    product = null;
                } else {
                    product = ProductType.getProduct(selected);
                }
                try {
                    list = product != null ? cacheAdapter.getRelatedAccounts(product) : cacheAdapter.getRelatedAccounts();
                    for (RelatedAccounts relatedAccounts : list) {
                        addressValues.add(relatedAccounts.getPickerName());
                        acc.add(relatedAccounts.getAccounts());
                    }
                    addressValues.add("Wszystko");
                    addressDataAdapter.notifyDataSetChanged();
                    // With acc [A, B] the addresses are [pickerA, pickerB, Wszystko]; a
                    // selectedAccount of B selects position 1, while "" or an unknown account
                    // gives -1 and selects position 2, the last entry.
                    int current = acc.indexOf(selectedAccount);
                    addressSpinner.setSelection(current < 0 ? addressDataAdapter.getCount() - 1 : current);
                } catch (CacheException cacheException) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    /**
     * Copies the stored filter back into the controls created by setFilterWindow. setSelection is
     * called only for positions above 0, since a spinner with a freshly set adapter already sits
     * at position 0.
     */
    private void setFilterData(View view) {
        String product = selectedProduct == null ? "Wszystko" : selectedProduct.toString();
        String address;
        for (int position = 0; position < productDataAdapter.getCount(); position++) {
            if (productDataAdapter.getItem(position).equalsIgnoreCase(product)) {
                if (position > 0) {
                    productSpinner.setSelection(position);
                }
                break;
            }
        }
        // Matching uses contains, so an empty selectedAccount matches the first entry and stops
        // the loop at position 0 without a setSelection call.
        address = selectedAccount == null ? "Wszystko" : selectedAccount;
        for (int position = 0; position < addressDataAdapter.getCount(); position++) {
            if (addressDataAdapter.getItem(position).contains(address)) {
                if (position > 0) {
                    addressSpinner.setSelection(position);
                }
                break;
            }
        }
        // selectedType indexes the type spinner directly, relying on the order of typeValues.
        typeSpinner.setSelection(selectedType);
        invoiceName.setText(invoiceText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle handle the home button before the default menu handling.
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
     * With no product filter all four icons are in colour; otherwise only the filtered product's
     * icon is in colour and the rest are gray. DFLT colours the other icon, and the default branch
     * leaves the other icon as it was.
     */
    private void setIcons() {
        ImageView lpgIcon = (ImageView) findViewById(R.id.lpgIcon);
        ImageView eeIcon = (ImageView) findViewById(R.id.eeIcon);
        ImageView gzIcon = (ImageView) findViewById(R.id.gzIcon);
        ImageView otherIcon = (ImageView) findViewById(R.id.otherIcon);
        if (selectedProduct == null) {
            lpgIcon.setImageResource(R.drawable.inv_lpg_color);
            eeIcon.setImageResource(R.drawable.inv_ee_color);
            gzIcon.setImageResource(R.drawable.inv_gz_color);
            otherIcon.setImageResource(R.drawable.inv_other_color);
        } else {
            switch (selectedProduct) {
                case LPG:
                    lpgIcon.setImageResource(R.drawable.inv_lpg_color);
                    eeIcon.setImageResource(R.drawable.inv_ee_gray);
                    gzIcon.setImageResource(R.drawable.inv_gz_gray);
                    otherIcon.setImageResource(R.drawable.inv_other_gray);
                    break;
                case EE:
                    lpgIcon.setImageResource(R.drawable.inv_lpg_gray);
                    eeIcon.setImageResource(R.drawable.inv_ee_color);
                    gzIcon.setImageResource(R.drawable.inv_gz_gray);
                    otherIcon.setImageResource(R.drawable.inv_other_gray);
                    break;
                case GZ:
                    lpgIcon.setImageResource(R.drawable.inv_lpg_gray);
                    eeIcon.setImageResource(R.drawable.inv_ee_gray);
                    gzIcon.setImageResource(R.drawable.inv_gz_color);
                    otherIcon.setImageResource(R.drawable.inv_other_gray);
                    break;
                case DFLT:
                    lpgIcon.setImageResource(R.drawable.inv_lpg_gray);
                    eeIcon.setImageResource(R.drawable.inv_ee_gray);
                    gzIcon.setImageResource(R.drawable.inv_gz_gray);
                    otherIcon.setImageResource(R.drawable.inv_other_color);
                    break;
                default:
                    lpgIcon.setImageResource(R.drawable.inv_lpg_gray);
                    eeIcon.setImageResource(R.drawable.inv_ee_gray);
                    gzIcon.setImageResource(R.drawable.inv_gz_gray);
            }
        }
    }

    /**
     * A null account shows the all-delivery-places text; otherwise the account's address is shown
     * on one line.
     */
    private void setAddress(RelatedAccounts relatedAccounts) {
        TextView localFilterAddress = (TextView) findViewById(R.id.filterAddress);
        if (relatedAccounts == null) {
            localFilterAddress.setText("Wszystkie miejsca dostawy");
        } else {
            localFilterAddress.setText(relatedAccounts.getAddress().toStringOneLine());

        }
    }

    private void setType() {
        TextView localFilterTypes = (TextView) findViewById(R.id.filterTypes);

        switch (selectedType) {
            case 0: {
                localFilterTypes.setText("Wszystkie typy faktur");
                break;
            }
            case 1: {
                localFilterTypes.setText("Faktury opłacone");
                break;
            }
            case 2: {
                localFilterTypes.setText("Faktury nieopłacone");
                break;
            }
            default: {
                break;
            }
        }

    }


}
