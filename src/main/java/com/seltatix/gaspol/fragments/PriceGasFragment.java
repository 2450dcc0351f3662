/*
 * Shows today's LPG prices, their discounts and a price document page for one delivery account.
 * onViewCreated first draws prices from the cached product, then picks an account and downloads
 * that account's product in the background; when the download finishes, refreshScreen redraws
 * everything from the new product. refreshScreen rebuilds both layouts from the product field,
 * shows the prices valid now, lists each price's discount items and computes a combined discount
 * per unit. The account picker swaps currAcc and repeats the download, so the product, currAcc and
 * dict fields are shared state kept in step by getProductInfo and refreshScreen.
 */
package com.seltatix.gaspol.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.HtmlCreator;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.JSONEntities.DiscountItem;
import com.seltatix.gaspol.JSONEntities.PriceItem;
import com.seltatix.gaspol.JSONEntities.Product;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PriceGasFragment extends Fragment {

    /**
     * Kept as a field so the picker's item listener can dismiss the dialog it was created from.
     */
    private Dialog dialog;

    @BindView(R.id.pricesLinearLayout)
    LinearLayout pricesLinearLayout;

    @BindView(R.id.discountsLinearLayout)
    LinearLayout discountsLinearLayout;

    @BindView(R.id.priceDocsWebView)
    WebView priceDocsWebView;

    @BindView(R.id.todayTextView)
    TextView todayTextView;

    @BindView(R.id.todayTextView2)
    TextView todayTextView2;

    @BindView(R.id.accountPickerButton)
    View accountPickerButton;

    /**
     * Looked up inside accountPickerButton in onViewCreated rather than bound, because it lives
     * inside that included view.
     */
    TextView accountButtonTextView;

    /**
     * Reset to the current time on each refresh and used both for display and for the validity
     * check of each price.
     */
    Date today;

    NetworkControl networkControl;
    CacheAdapter cacheAdapter;
    List<PriceItem> list;
    /**
     * Null until loaded; refreshScreen takes it from the cache only when it is still null, and
     * getProductInfo overwrites it with the downloaded product.
     */
    Product product;
    /**
     * Account number whose product is shown; compared on each picker choice to skip a download
     * when the same account is picked again.
     */
    String currAcc;
    Dictionary dict;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.price_gas_fragment, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Rebuilds the whole price screen from the product field and the cached dictionary; it runs
     * once at startup and again after each product download.
     */
    private void refreshScreen() {
        today = new Date();
        // Day-month-year with dashes, so a date shows as, for example, 05-03-2024.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        todayTextView.setText(simpleDateFormat.format(today));
        todayTextView2.setText(simpleDateFormat.format(today));
        list = new ArrayList<>();

        try {
            // Falls back to the cache only for the first draw; after a download the network
            // product is kept.
            if (product == null) product = cacheAdapter.getProduct();

            list = product.getPrices();

            setPriceDocsWebView(product);

            dict = cacheAdapter.getDictionary();

            // Clearing happens only after the product, document and dictionary calls succeed, so a
            // CacheException leaves the previous rows on screen.
            discountsLinearLayout.removeAllViews();
            pricesLinearLayout.removeAllViews();

            for(PriceItem p : list) {
                // only prices valid today are shown
                if (p.getDateFrom().compareTo(today) < 0 && (p.getDateTo() == null || p.getDateTo().compareTo(today) > 0))
                {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View view = inflater.inflate(R.layout.price_item_layout, null);

                    TextView priceNetTextView = (TextView) view.findViewById(R.id.priceNetTextView);
                    TextView priceDiscNetTextView = (TextView) view.findViewById(R.id.priceDiscNetTextView);
                    TextView priceDiscGrossTextView = (TextView) view.findViewById(R.id.priceDiscGrossTextView);
                    TextView discountTextView = (TextView) view.findViewById(R.id.discountTextView);
                    TextView priceNetDecimalTextView = (TextView) view.findViewById(R.id.priceNetDecimalTextView);
                    TextView priceDiscNetDecimalTextView = (TextView) view.findViewById(R.id.priceDiscNetDecimalTextView);
                    TextView priceDiscGrossDecimalTextView = (TextView) view.findViewById(R.id.priceDiscGrossDecimalTextView);
                    TextView discountDecimalTextView = (TextView) view.findViewById(R.id.discountDecimalTextView);


                    TextView titleTextView = (TextView) view.findViewById(R.id.itemNameTextView);

                    titleTextView.setText(p.getItemName());

                    priceNetTextView.setText(Utils.getIntFromDouble(p.getPriceNet()) + ",");
                    priceDiscNetTextView.setText(Utils.getIntFromDouble(p.getPriceDiscNet()) + ",");
                    priceDiscGrossTextView.setText(Utils.getIntFromDouble(p.getPriceDiscGross()) + ",");

                    priceNetDecimalTextView.setText(Utils.getDecimalFromDouble(p.getPriceNet(), 2) + " ");
                    priceDiscNetDecimalTextView.setText(Utils.getDecimalFromDouble(p.getPriceDiscNet(), 2) + " ");
                    priceDiscGrossDecimalTextView.setText(Utils.getDecimalFromDouble(p.getPriceDiscGross(), 2) + " ");

                    TextView td = (TextView) view.findViewById(R.id.paymTermIdTextView);

                    td.setText(dict.getPaymTerm(p.getPaymTermId()));

                    td = (TextView) view.findViewById(R.id.unitIdTextView);
                    td.setText(dict.getUnit(p.getUnitId()));

                    // Every discount row is added to the shared discountsLinearLayout, so
                    // discounts from all shown prices appear in one list, each titled with its
                    // price's item name.
                    List<DiscountItem> di = p.getDiscountItems();

                    double totalDiscount = 0;
                    double cashDiscount = 0;

                    for(int i = 0; i < di.size(); i++)
                    {
                        inflater = getActivity().getLayoutInflater();
                        View discountView = inflater.inflate(R.layout.price_discount_item_layout, null);

                        DiscountItem currDiscount = di.get(i);
                        // The percentages are summed over all discount items, including items that
                        // also carry a cash amount.
                        totalDiscount = totalDiscount + currDiscount.getPercent1() + currDiscount.getPercent2();
                        cashDiscount = cashDiscount + currDiscount.getNetDisc();

                        // A nonzero cash amount is shown as money with the cash unit; otherwise
                        // the row shows percent1 plus percent2 with the percent unit.
                        if(currDiscount.getNetDisc() != 0){
                            td = (TextView) discountView.findViewById(R.id.discountTitleTextView);
                            td.setText(p.getItemName());

                            td = (TextView) discountView.findViewById(R.id.discountDescriptionTextView);
                            td.setText(currDiscount.getDescription());

                            td = (TextView) discountView.findViewById(R.id.discountAmountTextView);
                            td.setText(String.format("%.2f ", (currDiscount.getNetDisc())));

                            td = (TextView) discountView.findViewById(R.id.discountUnitTextView);
                            td.setText(R.string.discountCash);
                        } else {
                            td = (TextView) discountView.findViewById(R.id.discountTitleTextView);
                            td.setText(p.getItemName());

                            td = (TextView) discountView.findViewById(R.id.discountDescriptionTextView);
                            td.setText(currDiscount.getDescription());

                            td = (TextView) discountView.findViewById(R.id.discountAmountTextView);
                            td.setText(String.format("%.2f ", (currDiscount.getPercent1() + currDiscount.getPercent2())));

                            td = (TextView) discountView.findViewById(R.id.discountUnitTextView);
                            td.setText(R.string.discountPercent);
                        }
                        discountsLinearLayout.addView(discountView);

                    }

                    double cashKG;
                    // The cash discounts are taken off the net price first, the summed percentage
                    // is applied to that remainder, and the cash is added back; for net 3.00, cash
                    // 0.20 and 7 percent this gives 2.80 × 0.07 + 0.20 = 0.396.
                    cashKG = (p.getPriceNet() - cashDiscount) * (totalDiscount / 100) + cashDiscount;
                    // Rounds to two decimals by scaling by 100, so 0.396 becomes 39.6, rounds to
                    // 40, and 0.40 remains after the division.
                    cashKG = Math.round(cashKG * 100); // Rounded :)
                    cashKG /= 100;

                    // Like the prices, the value is split across two text views, the whole part
                    // followed by a comma and the decimal part followed by a space.
                    discountTextView.setText(Utils.getIntFromDouble(cashKG) + ",");
                    discountDecimalTextView.setText(Utils.getDecimalFromDouble(cashKG, 2) + " ");

                    pricesLinearLayout.addView(view);
                }
            }
        } catch (CacheException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle, R.string.pricesCyclicLPGTitle, (BaseActivity) getActivity());

        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();

        // The first draw uses the cached product before any account has been chosen.
        refreshScreen();

        TextView td = (TextView) accountPickerButton.findViewById(R.id.selectTitleTextView);
        td.setText("Wybierz miejsce dostawy");

        accountButtonTextView = (TextView) accountPickerButton.findViewById(R.id.selectedItemTextView);

        try {
            // When there are no related accounts in the "luz" segment, the current account's
            // customer number is used; otherwise the first related account is.
            if(cacheAdapter.getLpgAccountsWithSegment("luz").isEmpty()){
                currAcc = cacheAdapter.getCurrentSelectedAccountInfo().getCustAccount();
            } else {
                currAcc = cacheAdapter.getLpgAccountsWithSegment("luz").get(0).getAccounts();
            }

            // Starts the background download for currAcc; the screen is redrawn when it completes.
            getProductInfo();

            String accountName = cacheAdapter.getCurrentSelectedAccountInfo().getCustomName();

            // A missing or empty custom name falls back to the customer name.
            if(accountName == null || accountName.isEmpty())
                accountName = cacheAdapter.getCurrentSelectedAccountInfo().getCustName();

            final List<RelatedAccounts> accountList = cacheAdapter.getLpgAccountsWithSegment("luz");
            // With no related accounts, the button shows the account number and name; otherwise it
            // shows the first related account's picker label.
            if (accountList.isEmpty())
                accountButtonTextView.setText(currAcc + " " + accountName);
            else
                accountButtonTextView.setText(accountList.get(0).getPickerName());

            // Two parallel lists, labels for the dialog and account numbers at the same index, so
            // the chosen position picks its number from relAccNum.
            final List<String> relAcc = new ArrayList<>();
            final List<String> relAccNum = new ArrayList<>();
            for(final RelatedAccounts ra : accountList)
            {
                relAcc.add(ra.getPickerName());
                relAccNum.add(ra.getAccounts());
            }

            accountPickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = CustomDialogFragment.setListDialog(getActivity(), relAcc,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    TextView ptv = (TextView)view.findViewById(R.id.pickValue);
                                    accountButtonTextView.setText(ptv.getText());

                                    // Downloads again only when a different account number is
                                    // chosen; picking the current one just updates the label and
                                    // closes the dialog.
                                    if (!currAcc.equals(relAccNum.get(position))) {
                                        currAcc = relAccNum.get(position);
                                        getProductInfo();
                                    }
                                    dialog.dismiss();
                                }
                            }
                            , "Wybierz miejsce dostawy"
                    );
                }
            });
        }
        catch (CacheException ex) {
            ex.printStackTrace();
            // A cache failure leaves currAcc as it was and the button showing a dash; no picker
            // listener is set.
            accountButtonTextView.setText("-");
        }
    }

    /**
     * Configures the web view and loads HTML built from the product's price documents; any failure
     * while building or loading hides the view.
     */
    private void setPriceDocsWebView(Product prod)
    {
        priceDocsWebView.setHorizontalScrollBarEnabled(false); //Set horizontal scrollbar hidden
        priceDocsWebView.setVerticalScrollBarEnabled(false);   //Set vertical scrollbar hidden

        // Single-column layout fits the content to the view's width, so no horizontal scrolling is
        // needed.
        priceDocsWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        priceDocsWebView.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Tapped links open in an external app through ACTION_VIEW, and returning true
                // keeps the web view from navigating itself.
                Intent i = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
                startActivity(i);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = "SSL Certificate error.";
                // Picks a message for the four listed primary error codes; any other code keeps
                // the generic text.
                switch (error.getPrimaryError()) {
                    case android.net.http.SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case android.net.http.SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case android.net.http.SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case android.net.http.SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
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

        try {
            String pricesDocHtml = HtmlCreator.create(prod.getPricesDocs());
            // The base URL lets relative links in the generated HTML resolve against that host.
            priceDocsWebView.loadDataWithBaseURL(
                    "https://portal.lpg.example", pricesDocHtml, "text/html", "UTF-8", "test"
            );
        } catch (Exception e) {
            Log.e("LpgMobile", "Something gone wrong.");
            priceDocsWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the product for the account chosen at call time off the UI thread, then redraws
     * the screen with it.
     */
    private void getProductInfo() {
        // Copied to a final local so the download uses the account chosen when the task starts,
        // even if currAcc changes before it finishes.
        final String relAcc = this.currAcc;
        new BestAsyncTask() {
            ProgressDialog progressDialog;
            // Read when the task object is created, on the calling thread, while the fragment is
            // attached.
            final Resources rc = getResources();

            @Override
            protected void onBackground() throws Exception {
                // The downloaded product replaces the shared field that refreshScreen reads.
                product = networkControl.downloadRelatedProduct(relAcc);
            }

            @Override
            protected void onPreGuiThread() {

                progressDialog = ProgressDialog.show(
                        getActivity(),
                        rc.getString(R.string.relatedDataRefreshTitle),
                        rc.getString(R.string.relatedDataRefreshMsg)
                );
            }

            @Override
            protected void onPostGuiThread() {

                try{
                    // Redraws before the dialog is dismissed; an exception from either call is
                    // logged.
                    refreshScreen();
                    progressDialog.dismiss();
                } catch(Exception ex){
                    Log.e("LpgMobile", "RelatedAccoutnViewController progressDialog dismiss exception", ex);
                }
            }

            @Override
            protected void onException() {
                // On failure the previous product stays in place and the screen is not redrawn;
                // only the dialog is closed.
                try{
                    progressDialog.dismiss();
                } catch(Exception ex){
                    Log.e("LpgMobile", "RelatedAccoutnViewController progressDialog dismiss exception", ex);
                }
            }

        }.execute();
    }
}
