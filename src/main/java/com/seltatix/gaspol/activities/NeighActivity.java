/*
 * Runs the screen where the logged-in customer reviews their neighbour recommendations and submits
 * a new one. onCreate sets up the navigation drawer and then builds a form header and list from
 * cached data in setRecommendationView; if the cache throws CacheException,
 * downloadRecommendations fetches the data and rebuilds the view afterwards. setButtons wires the
 * state, county and investment-type pickers, which write selectedState, selectedCounty and
 * selectedInvestmentType; picking a state rebinds the county picker through setCountyButton. The
 * form button calls validate, which either shows the first failing check or hands a
 * RecommendationPOST to sendNewRecommendation, and a successful send restarts the activity.
 */
package com.seltatix.gaspol.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONEntities.CountyDict;
import com.seltatix.gaspol.JSONEntities.CustRecommendation;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.JSONEntities.Recommendation;
import com.seltatix.gaspol.JSONEntities.RecommendationPOST;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.Validator;
import com.seltatix.gaspol.adapters.CustRecommendationListAdapter;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.services.CommonUtils;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class NeighActivity extends BaseActivity {

    // nav elements
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Still null when passed to NavDrawerUtils.setupToolbar in onCreate; the drawer layout and
     * list are then replaced by the objects that call returns.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    // local lists
    private List<CustRecommendation> list;

    // output Views
    @BindView(R.id.neighboursListView)
    public ListView neighboursListView;
    /**
     * Its text is also the investment-type check in validate: while it still reads "Wybierz", no
     * type counts as picked.
     */
    private TextView investmentTypeTextView;
    /**
     * Kept as a field so the state picker's item listener can restyle it and setCountyButton can
     * rebind its click listener.
     */
    private View countyPickerButton;
    private TextView countyTextView;
    private TextView stateTextView;

    private CustRecommendationListAdapter listAdapter;

    /**
     * Holds whichever list dialog was opened last; each picker overwrites it just before showing,
     * and its item listener dismisses it through this field.
     */
    private Dialog dialog;

    CacheAdapter cacheAdapter;
    NetworkControl networkControl;
    Recommendation recommendation;

    /**
     * Dictionary states sorted by display name, as key-to-name entries; the key is what gets
     * stored in selectedState and sent.
     */
    List<Entry<String, String>> state;
    /**
     * Counties of the currently selected state, sorted by name; setCountyButton replaces this list
     * each time a state is picked.
     */
    List<Entry<String, CountyDict>> county;
    /**
     * Two labels whose list index becomes selectedInvestmentType, so 0 means the first label and 1
     * the second.
     */
    List<String> investType;

    /**
     * All three stay null until the user picks from the matching dialog; validate rejects a null
     * state or county before anything is sent.
     */
    String selectedState = null;
    Entry<String, CountyDict> selectedCounty = null;
    Integer selectedInvestmentType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neighbour_activity_layout);
        ButterKnife.bind(this);

        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();

        // Used here only to set up the drawer and toolbar.
        ProductType productType = (ProductType) getIntent().getSerializableExtra("PRODUCT");

        // Fallback label kept if reading the cached account info throws, since the catch below
        // ignores the error.
        String accountdescr = "CustomerName\nCustomerAccount";
        try {
            String customName = cacheAdapter.getAccountInfo().getCustomName();
            // A non-empty custom name wins over the customer name; the account number is always on
            // the second line. With customName "" the label becomes getCustName() + "\n" +
            // getCustAccount().
            if (customName == null || customName.length() <= 0)
                accountdescr = cacheAdapter.getAccountInfo().getCustName() + "\n"
                        + cacheAdapter.getAccountInfo().getCustAccount();
            else
                accountdescr = customName + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
        } catch (Exception ignored) {
        }

        // Returns the toggle, layout and list at indexes 0, 1 and 2, and the casts below rely on
        // that order.
        List<Object> navArray = NavDrawerUtils.setupToolbar(this, accountdescr, mDrawerToggle, mDrawerLayout, mDrawerList, productType, cacheAdapter);

        mDrawerToggle = (ActionBarDrawerToggle) navArray.get(0);
        mDrawerLayout = (DrawerLayout) navArray.get(1);
        mDrawerList = (ListView) navArray.get(2);

        NavDrawerUtils.setToolbarTitle(R.string.neighbourRecomTitle, this);
        recommendation = null;
        // Starts empty so the adapter always gets a list, even when no recommendation is cached.
        list = new ArrayList<CustRecommendation>();
        try {
            // If the cache cannot supply the recommendation, the view is built later by the
            // download task instead of here.
            setRecommendationView();
        } catch (CacheException ex) {
            Log.e("GaspolMobile", "recommendation list cache error", ex);
            downloadRecommendations();
        }
        CommonUtils.setupUI(findViewById(R.id.rootView), this);
    }

    private void setRecommendationView() throws CacheException {
        // May return null, in which case the list stays empty and the counter is left as the
        // layout defines it.
        recommendation = cacheAdapter.getCurrentSelectedRecommendation();
        // Inflated without a parent and added as a list header, so validate can later find its
        // fields with the activity's findViewById.
        View header = getLayoutInflater().inflate(R.layout.neighbour_header, null);

        TextView topTextView = (TextView) header.findViewById(R.id.topTextView);
        topTextView.setText(Html.fromHtml(getResources().getString(R.string.neighbour_top_text)));

        EditText nameEditText = (EditText) header.findViewById(R.id.nameEditText);
        nameEditText.setSingleLine(true);

        EditText cellEditText = (EditText) header.findViewById(R.id.cellNumberEditText);
        cellEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);

        EditText phoneEditText = (EditText) header.findViewById(R.id.phoneNumberEditText);
        phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);

        CheckBox checkBox = (CheckBox) header.findViewById(R.id.neighbourAgreement);
        // The dimension is added to the checkbox's existing left padding to push its text right;
        // an offset of 10 px on a padding of 8 px gives 18 px.
        float dpPadding = getResources().getDimensionPixelOffset(R.dimen.recom_cb_text_left);
        int left = (int)dpPadding + checkBox.getPaddingLeft();
        checkBox.setPadding(left, checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());

        View button = header.findViewById(R.id.firstButtonTextView);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        if (recommendation != null) {
            // The adapter is built on this list below, and the counter shows its size, for example
            // "3" for three recommended customers.
            list = recommendation.getRecommendedCustomers();
            TextView counterTextView = (TextView) header.findViewById(R.id.recomCounterTextView);
            counterTextView.setText(list.size() + "");
        }
        // Must run before the header is shown because it assigns the picker fields and text views
        // the rest of the class uses.
        setButtons(header);
        neighboursListView.addHeaderView(header);

        listAdapter = new CustRecommendationListAdapter(this, list);
        neighboursListView.setAdapter(listAdapter);
    }

    /**
     * Checks run in a fixed order (agreement, name, at least one number, state, county, investment
     * type) and each one runs only while ok is still true, so msgId keeps the first failure. With
     * the agreement ticked, name "x" and both numbers empty, the result is the no-phone message
     * and nothing later is checked.
     */
    private void validate() {
        Resources resources = getResources();

        EditText nameEditText = (EditText) findViewById(R.id.nameEditText);
        EditText phoneEditText = (EditText) findViewById(R.id.phoneNumberEditText);
        EditText cellEditText = (EditText) findViewById(R.id.cellNumberEditText);
        CheckBox agr = (CheckBox) findViewById(R.id.neighbourAgreement);

        String name = nameEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        String cell = cellEditText.getText().toString();

        boolean ok = true;
        int msgId = -1;

        if (!agr.isChecked()) {
            ok = false;
            msgId = R.string.checkNewRecommendationDataNoAgreementMsg;
        }

        if (ok && Utils.isNullOrEmpty(name)) {
            ok = false;
            msgId = R.string.checkNewRecommendationDataNoNameMsg;
        }

        // Either number is enough; only when both are empty does this check fail.
        if (ok && Utils.isNullOrEmpty(cell)
                && Utils.isNullOrEmpty(phone)) {
            ok = false;
            msgId = R.string.checkNewRecommendationDataNoPhoneMsg;
        }

        if (ok && selectedState == null) {
            ok = false;
            msgId = R.string.checkNewRecommendationDataNoStateMsg;
        }

        if (ok && selectedCounty == null) {
            ok = false;
            msgId = R.string.checkNewRecommendationDataNoCountyMsg;
        }

        // Compares against the placeholder set in setButtons, so the check depends on that exact
        // text.
        if (ok && investmentTypeTextView.getText().toString().equals("Wybierz")) {
            ok = false;
            msgId = R.string.checkNewRecommendationDataNoInvestmentMsg;
        }

        // Format checks apply only to numbers that were filled in; the cell number is checked only
        // if the phone number passed, and either failure gives the same wrong-phone message.
        if (ok) {
            // phone
            if (!Utils.isNullOrEmpty(phone))
                ok = Validator.phone(phone);
            // cell
            if (!Utils.isNullOrEmpty(cell) && ok)
                ok = Validator.phone(cell);

            if (!ok) {
                msgId = R.string.isPhoneWrongMessage;
            }
        }

        if (ok) {
            // Sends the state key, the county key and the index of the chosen investment type,
            // with the country code taken from resources.
            RecommendationPOST model = new RecommendationPOST(name, phone, cell,
                    resources.getString(R.string.countryCode), selectedState, selectedCounty.getKey(), selectedInvestmentType);
            sendNewRecommendation(model);
        } else {
            CustomDialogFragment.showSimpleInfoDialog(this, R.string.checkNewRecommendationDataTitle,
                    msgId, R.string.checkNewRecommendationDataAnswer);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * With no state chosen, the county button gets a listener that does nothing; otherwise the
     * state's counties are loaded, sorted by Polish name and the button opens a list dialog over
     * them.
     */
    private void setCountyButton() {
        try {
            Dictionary dict = cacheAdapter.getDictionary();
            if (selectedState == null) {
                countyPickerButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                return;
            }
            // The click listener reads this field when clicked, so it always shows the counties of
            // the most recently picked state.
            county = dict.getCountyListForState(selectedState);
            Collections.sort(county, mapComparatorCounty);
            countyPickerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> list = new ArrayList<>();
                    // Names are added in the order of county, so the clicked position indexes
                    // straight back into county.
                    for (Entry<String, CountyDict> entry : county) {
                        list.add(entry.getValue().getName());
                    }
                    dialog = CustomDialogFragment.setListDialog(NeighActivity.this, list, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                                long l) {
                            selectedCounty = county.get(position);
                            countyTextView.setText(county.get(position).getValue().getName());
                            dialog.dismiss();
                        }
                    }, "Wybierz powiat");
                }
            });
        } catch (Exception e) {
            // On any error the button keeps whatever listener it had before this call.
            e.printStackTrace();
        }

    }

    /**
     * Loads and sorts the states from the cached dictionary, fills the two investment labels, sets
     * titles and "Wybierz" placeholders, and attaches listeners to the state and investment-type
     * pickers. The county picker starts gray and gets no click listener here; it only becomes
     * usable after a state is picked.
     */
    private void setButtons(View header) {
        try {
            Dictionary dict = cacheAdapter.getDictionary();
            state = dict.getStateList();
            Collections.sort(state, mapComparatorState);
            investType = new ArrayList<String>();
            investType.add(getResources().getString(R.string.investmentType1));
            investType.add(getResources().getString(R.string.investmentType2));
            View provincePickerButton = header.findViewById(R.id.provincePickerButton);
            countyPickerButton = header.findViewById(R.id.countyPickerButton);
            View investmentTypePickerButton = header.findViewById(R.id.investmentTypePickerButton);

            TextView titleState = (TextView) provincePickerButton.findViewById(R.id.selectTitleTextView);
            titleState.setText("Województwo");
            stateTextView = (TextView) provincePickerButton.findViewById(R.id.selectedItemTextView);
            stateTextView.setText("Wybierz");

            TextView titleCounty = (TextView) countyPickerButton.findViewById(R.id.selectTitleTextView);
            titleCounty.setText("Powiat");
            countyTextView = (TextView) countyPickerButton.findViewById(R.id.selectedItemTextView);

            // Padding is set again after the background because a background drawable can replace
            // the view's padding.
            countyPickerButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.gray_rounded_content));
            countyPickerButton.setPadding((int) getResources().getDimension(R.dimen.picker_inner_pad),
                    (int) getResources().getDimension(R.dimen.picker_inner_pad),
                    (int) getResources().getDimension(R.dimen.picker_inner_pad),
                    (int) getResources().getDimension(R.dimen.picker_inner_pad));

            TextView titleInvestmentType = (TextView) investmentTypePickerButton.findViewById(R.id.selectTitleTextView);
            titleInvestmentType.setText("Rodzaj inwestycji");
            investmentTypeTextView = (TextView) investmentTypePickerButton.findViewById(R.id.selectedItemTextView);
            investmentTypeTextView.setText("Wybierz");

            provincePickerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> list = new ArrayList<>();
                    // Names follow the sorted order of state, so the clicked position maps back to
                    // the same entry.
                    for (Entry<String, String> entry : state) {
                        list.add(entry.getValue());
                    }
                    dialog = CustomDialogFragment.setListDialog(NeighActivity.this, list, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                                long l) {
                            // Picking a state turns the county picker white, resets its label to
                            // the placeholder and the county, and rebinds it to that state's counties.
                            selectedState = state.get(position).getKey();
                            selectedCounty = null;
                            stateTextView.setText(state.get(position).getValue());
                            countyPickerButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.white_rounded_content));
                            countyPickerButton.setPadding((int) getResources().getDimension(R.dimen.picker_inner_pad),
                                    (int) getResources().getDimension(R.dimen.picker_inner_pad),
                                    (int) getResources().getDimension(R.dimen.picker_inner_pad),
                                    (int) getResources().getDimension(R.dimen.picker_inner_pad));
                            countyTextView.setText("Wybierz");
                            setCountyButton();
                            dialog.dismiss();
                        }
                    }, "Wybierz województwo");
                }
            });

            investmentTypePickerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog = CustomDialogFragment.setListDialog(NeighActivity.this, investType, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                                long l) {
                            // Shows the text of the clicked row and stores its position, which
                            // matches the order of investType.
                            TextView textView = (TextView) view.findViewById(R.id.pickValue);
                            investmentTypeTextView.setText(textView.getText());
                            selectedInvestmentType = position;
                            dialog.dismiss();
                        }
                    }, "Wybierz typ inwestycji");
                }
            });
        } catch (Exception e) {
            // If the dictionary or any view lookup fails, the remaining pickers are left without
            // listeners and the error is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gives the drawer toggle first chance at the item so the toolbar icon opens and closes
        // the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle saveInstacneState) {
        super.onPostCreate(saveInstacneState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's icon in step with the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Used only when the cache has no recommendation data: shows a progress dialog, calls
     * networkControl.downloadRecommendation in the background, then rebuilds the view from the
     * cache or shows an init error dialog.
     */
    private void downloadRecommendations() {
        new BestAsyncTask() {

            ProgressDialog progressDialog;
            Resources resources = getResources();

            @Override
            protected void onBackground() throws Exception {
                // After this, setRecommendationView reads the recommendation from the cache again
                // in onPostGuiThread.
                networkControl.downloadRecommendation();
            }

            @Override
            protected void onPreGuiThread() {
                progressDialog = ProgressDialog.show(NeighActivity.this,
                        resources.getString(R.string.relatedDataRefreshTitle),
                        resources.getString(R.string.relatedDataRefreshMsg));
            }

            @Override
            protected void onPostGuiThread() {
                progressDialog.dismiss();
                try {
                    // A failure while rebuilding the view is only logged, and the screen stays
                    // without its header.
                    setRecommendationView();
                } catch (Exception ex) {
                    Log.e("GaspolMobile", "error while seting view after download", ex);
                }
            }

            @Override
            protected void onException() {
                try {
                    // Dismissing is guarded on its own so an error here cannot stop the error
                    // dialog below from showing.
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    Log.e("GaspolMobile",
                            "RelatedAccountViewController progressDialog dismiss exception", ex);
                }
                // The failed download is shown, as the screen has nothing to build its form from.
                try {
                    // Any exception thrown here leads to the same init error dialog.
                    rethrowExceptions();
                } catch (Exception ex) {
                    Log.e("GaspolMobile", "recommendation download error", ex);
                    CustomDialogFragment.showSimpleInfoDialog(NeighActivity.this, R.string.screenInitErrorTitle,
                            R.string.screenInitErrorMsg, R.string.screenInitErrorButtonLabel);
                }
            }
        }.execute();
    }

    /**
     * Orders counties by display name using Polish collation rules, so names with Polish letters
     * sort as in that language; a new Collator is fetched on each comparison.
     */
    public Comparator<Map.Entry<String, CountyDict>> mapComparatorCounty = new Comparator<Map.Entry<String, CountyDict>>() {
        @Override
        public int compare(Map.Entry<String, CountyDict> k1, Map.Entry<String, CountyDict> k2) {
            return Collator.getInstance(new Locale("pl", "PL")).compare(k1.getValue().getName(), k2.getValue().getName());
        }
    };
    /**
     * Same ordering as the county comparator, applied to state names stored directly as entry
     * values.
     */
    public Comparator<Map.Entry<String, String>> mapComparatorState = new Comparator<Map.Entry<String, String>>() {
        @Override
        public int compare(Map.Entry<String, String> k1, Map.Entry<String, String> k2) {
            return Collator.getInstance(new Locale("pl", "PL")).compare(k1.getValue(), k2.getValue());
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a progress dialog, posts the model in the background and, on success, shows a dialog
     * whose dismissal restarts the screen; failures are reported by exception type.
     */
    private void sendNewRecommendation(final RecommendationPOST model) {
        new BestAsyncTask() {
            ProgressDialog dialog;
            Dialog successDialog;

            Resources resources = getResources();

            @Override
            protected void onPreGuiThread() {
                dialog = ProgressDialog.show(NeighActivity.this, resources.getString(R.string.sendNewRecommendationDataProgressTitle),
                        resources.getString(R.string.sendNewRecommendationDataProgressMsg));
            }

            @Override
            protected void onPostGuiThread() {
                dialog.dismiss();
                successDialog = CustomDialogFragment.showSimpleInfoDialog(
                        NeighActivity.this, R.string.neighbourRecommFragmentSuccessTitle,
                        R.string.neighbourRecommFragmentSuccessMsg, R.string.neighbourRecommFragmentSuccessButtonLabel);
                // Finishing and restarting with the same intent, with no animation either way,
                // rebuilds the form empty and reloads the recommendations through onCreate.
                successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
                });
            }

            @Override
            protected void onBackground() throws Exception {
                // The model is posted with an empty string as the second argument.
                networkControl.postRecommendation(model, "");
            }

            @Override
            protected void onException() {
                try {
                    // The catches are tried from most specific to Exception: a RequestException is
                    // reported by its status, a ResponseException through the response error
                    // dialog, a CacheException with the cache message and anything else as
                    // unknown.
                    dialog.dismiss();
                    rethrowExceptions();
                } catch (RequestException rex) {
                    switch (rex.getStatus()) {
                        // Only a connection error gets its own message; every other request status
                        // is logged and shown as an unknown error.
                        case CONNECTION_ERROR:
                            CustomDialogFragment.showSimpleInfoDialog(NeighActivity.this, R.string.basicErrorDialogTitle,
                                    R.string.connectionErrorMsg, R.string.basicErrorDialogButtonLabel);
                            break;
                        default:
                            Log.e("GaspolMobile", String.format("send RecommendationPOST undefined error: %s", rex.getStatus()), rex);
                            CustomDialogFragment.showSimpleInfoDialog(NeighActivity.this, R.string.basicErrorDialogTitle,
                                    R.string.unknownErrorMsg, R.string.basicErrorDialogButtonLabel);
                            break;
                    }
                } catch (ResponseException rex) {
                    Log.e("GaspolMobile", String.format("Reponse error for RecommendationPost response: %s",
                            rex.getStatus()), rex);

                    CustomDialogFragment.showResponseErrorDialog(NeighActivity.this, rex,
                            R.string.basicErrorDialogTitle, R.string.basicErrorDialogPrefixMsg,
                            R.string.basicErrorDialogDefaultMsg, R.string.basicErrorDialogButtonLabel);
                } catch (CacheException ex) {
                    Log.e("GaspolMobile", "CacheException for RecommendationPost send", ex);

                    CustomDialogFragment.showSimpleInfoDialog(NeighActivity.this, R.string.basicErrorDialogTitle,
                            R.string.cacheErrorMsg, R.string.basicErrorDialogButtonLabel);
                } catch (Exception e) {
                    Log.e("GaspolMobile", "Exception for RecommendationPost send", e);

                    CustomDialogFragment.showSimpleInfoDialog(NeighActivity.this, R.string.basicErrorDialogTitle,
                            R.string.unknownErrorMsg, R.string.basicErrorDialogButtonLabel);
                }
            }
        }.execute();
    }
}
