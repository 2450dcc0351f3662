/*
 * Lets the user pick a delivery account and a reading date, type a gas meter reading and send it
 * through NetworkControl. onCreate builds the drawer toolbar, wires the three controls and
 * preselects the first related GZ account, which at once starts a background fetch of that
 * account's last reading. The fetched value is kept in lastReading, and postGasmeterReading
 * compares against it to warn before sending a lower number. Each network call runs in a
 * BestAsyncTask that shows a progress dialog around the work. A successful send closes the
 * activity once its confirmation dialog is dismissed.
 */
package com.seltatix.gaspol.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONEntities.GasmeterReadingPOST;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;
import com.seltatix.gaspol.view.dialog.DatePickerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GasmeterReadingActivity extends BaseActivity {

    /**
     * The three drawer fields are null until onCreate replaces them with the objects returned by
     * NavDrawerUtils.setupToolbar; onPostCreate, onConfigurationChanged, onOptionsItemSelected and
     * onPrepareOptionsMenu all dereference them.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The bound view fields are not private because the binding class assigns them directly, as
     * target.gasmeterPicker and so on.
     */
    @BindView(R.id.gasmeter_picker)
    public EditText gasmeterPicker;

    @BindView(R.id.accountPickerButton)
    public View accountPickerButton;

    @BindView(R.id.datePickerButton)
    public View datePickerButton;

    /**
     * Starts as the moment onCreate ran; the date picker changes only year, month and day, so the
     * time of day stays from onCreate. It becomes the first date in every POST.
     */
    private Calendar pickedTime;

    @BindView(R.id.sendButtonTextView)
    public TextView sendButtonTextView;

    /**
     * Both are singletons taken in onCreate: the cache supplies account data and related accounts,
     * the network control fetches and posts readings.
     */
    CacheAdapter cacheAdapter;
    NetworkControl networkControl;
    /**
     * Holds whichever dialog was opened last through it: the account list AlertDialog, or the
     * fetch's ProgressDialog, which is an AlertDialog subclass. Code that dismisses it therefore
     * has to run before the next dialog is stored here.
     */
    private AlertDialog dialog;

    /**
     * Account number used for both the fetch and the POST; null means none is chosen and sending
     * is refused.
     */
    private String selectedAccount;
    private String selectedAccountName;
    /**
     * lastReading is null from the start of each fetch until it succeeds. While it is null, no
     * lower-reading warning is shown.
     */
    private Integer gasmeterReading, lastReading;

    /**
     * The account picker's selected-item label, kept so both the list listener and the default
     * selection can update it.
     */
    private TextView accountText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gasmeter_layout);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);

        //Create Adapters instances
        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();

        Intent mIntent = getIntent();
        // Used only to build the drawer toolbar; color and title below use fixed GZ values
        // whatever this extra holds.
        ProductType productTypeExtra = (ProductType) mIntent.getSerializableExtra("PRODUCT");

        //Title string
        String title = "CustomerName\nCustomerAccount";
        // The custom name is preferred when non-empty, otherwise the customer name; the account
        // number goes on the second line. Any exception, such as a cache failure, keeps the
        // placeholder title.
        try {
            String cName = cacheAdapter.getAccountInfo().getCustomName();

            if (cName != null && cName.length() > 0) {
                title = cName + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            } else {
                title = cacheAdapter.getAccountInfo().getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            }
        } catch (Exception e) {
        }

        //Setup toolbar
        List<Object> list = NavDrawerUtils.setupToolbar(this, title, mDrawerToggle, mDrawerLayout, mDrawerList, productTypeExtra, cacheAdapter);
        // setupToolbar returns toggle, layout and list at indices 0, 1 and 2; the fields passed in
        // were still null, so these returned objects are the ones kept.
        mDrawerToggle = (ActionBarDrawerToggle) list.get(0);
        mDrawerLayout = (DrawerLayout) list.get(1);
        mDrawerList = (ListView) list.get(2);

        //set toolbar color
        NavDrawerUtils.setupToolbarColor(this, ProductType.GZ);
        NavDrawerUtils.setToolbarTitle(R.string.dashboardGZActivityTitle, R.string.gasmeterReading, this);

        //set default time
        pickedTime = Calendar.getInstance();

        //setup date picker
        ((TextView) datePickerButton.findViewById(R.id.selectTitleTextView)).setText("data odczytu:");
        ((TextView) datePickerButton.findViewById(R.id.selectedItemTextView)).setText(GsonDateAdapter.formatDisplayDate(pickedTime.getTime()));

        // Sending reads the entered text, chosen account and pickedTime only when pressed, so each
        // can change freely before then.
        sendButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postGasmeterReading();
            }
        });
        datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePressed();
            }
        });

        //Setup account picker
        ((TextView) accountPickerButton.findViewById(R.id.selectTitleTextView)).setText("wybierz miejsce dostawy");
        // Builds the list afresh on every tap, so it reflects the cache at that moment.
        accountText = ((TextView) accountPickerButton.findViewById(R.id.selectedItemTextView));
        accountPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The two lists are filled in step, so row i of the dialog names the account at
                // index i of pickerAccounts.
                final List<String> pickerNames = new ArrayList<>();
                final List<RelatedAccounts> pickerAccounts = new ArrayList<>();
                List<RelatedAccounts> relatedAccounts = new ArrayList<>();
                // Only related GZ accounts whose subsegment equals one of two values, ignoring
                // case, are offered; with three accounts of which only the second matches, the
                // list has one row. On CacheException the lists stay empty and the dialog shows no
                // rows.
                try {
                    relatedAccounts = cacheAdapter.getRelatedAccounts(ProductType.GZ);
                    for (RelatedAccounts relatedAccount : relatedAccounts) {
                        String subsegment = relatedAccount.getSubsegment();
                        if (subsegment.equalsIgnoreCase("GZdo110") || subsegment.equalsIgnoreCase("GZpowyżej110")) {
                            pickerNames.add(relatedAccount.getPickerName());
                            pickerAccounts.add(relatedAccount);
                        }
                    }
                } catch (CacheException e) {
                }

                // The result is stored in the shared dialog field so the item listener can dismiss
                // it.
                dialog = (AlertDialog) CustomDialogFragment.setListDialog(GasmeterReadingActivity.this, pickerNames, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView selectedItemTextView = (TextView) view.findViewById(R.id.pickValue);
                        RelatedAccounts selected = pickerAccounts.get(position);

                        // The tapped position indexes the filtered name list and is looked up in
                        // the accounts filtered alongside it. The row is accepted only when its
                        // text contains that account's number. Otherwise the selection is left as
                        // it was and an error dialog is shown.
                        if (selectedItemTextView.getText().toString().contains(selected.getAccounts())) {
                            selectedAccount = selected.getAccounts();
                            selectedAccountName = selected.getNazwa();

                            TextView detailsTextView = (TextView) accountPickerButton.findViewById(R.id.detailsTextView);
                            // The details block shows account number, name and one-line address on
                            // three lines.
                            detailsTextView.setText(selectedAccount + "\n" + selectedAccountName + "\n" + selected.getAddress().toStringOneLine());
                            detailsTextView.setVisibility(View.VISIBLE);

                            accountText.setText(selectedItemTextView.getText().toString());
                            // Dismissal has to come before getGasmeterReading, whose task stores
                            // its progress dialog in the same dialog field.
                            dialog.dismiss();
                            getGasmeterReading();
                        } else {
                            Log.e("GaspolMobile", "Something gone wrong.");
                            CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                                    R.string.unknownErrorMsg, R.string.basicErrorDialogButtonLabel);
                        }
                    }
                }, "Wybierz adres miejsca dostawy");
            }
        });

        // Default selection takes the first related GZ account without the subsegment filter the
        // picker applies. An empty list makes get(0) throw and lands in the catch.
        try {
            List<RelatedAccounts> relatedAccounts = cacheAdapter.getRelatedAccounts(ProductType.GZ);
            RelatedAccounts defaultAccount = relatedAccounts.get(0);
            selectedAccount = defaultAccount.getAccounts();
            // The fetch is started before selectedAccountName is set; it reads only
            // selectedAccount.
            getGasmeterReading();
            selectedAccountName = defaultAccount.getNazwa();

            TextView detailsTextView = (TextView) accountPickerButton.findViewById(R.id.detailsTextView);
            detailsTextView.setText(selectedAccount + "\n" + selectedAccountName + "\n" + defaultAccount.getAddress().toStringOneLine());
            detailsTextView.setVisibility(View.VISIBLE);

            accountText.setText(defaultAccount.getPickerName());
        } catch (Exception e) {
            // Any failure in this block, even after the fetch was started, resets the account to
            // null so a send asks the user to pick one.
            selectedAccount = null;
            accountText.setText("-");
        }
    }

    /**
     * Opens a date picker preset to pickedTime and writes the chosen day back into it and into the
     * date label.
     */
    public void datePressed() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDate(pickedTime);
        // The limit is today at the moment of opening, so later dates cannot be chosen.
        datePickerFragment.setMaxDate(Calendar.getInstance());
        datePickerFragment.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePickerDialog reports the month zero-based, as Calendar.MONTH expects, so it
                // is stored unchanged.
                pickedTime.set(Calendar.YEAR, year);
                pickedTime.set(Calendar.MONTH, month);
                pickedTime.set(Calendar.DAY_OF_MONTH, day);
                ((TextView) datePickerButton.findViewById(R.id.selectedItemTextView)).setText(GsonDateAdapter.formatDisplayDate(pickedTime.getTime()));
            }
        });
        datePickerFragment.show(getFragmentManager(), "datePicker");
    }


    /**
     * Fetches the last reading of selectedAccount in the background. Called after onCreate's
     * default selection, after each accepted pick, and after a confirmed lower reading has been
     * sent.
     */
    private void getGasmeterReading() {
        new BestAsyncTask() {
            // This is written on the background thread and read afterwards on the GUI thread. A
            // null result leaves no last reading and shows an error instead.
            Integer gasmeterLastReading;

            @Override
            protected void onBackground() throws Exception {
                // Runs off the GUI thread and reads selectedAccount as it stands when the task
                // runs.
                gasmeterLastReading = networkControl.getGasmeterReading(selectedAccount);
            }

            @Override
            protected void onPreGuiThread() {
                // The previous account's reading must not be compared against the new one.
                lastReading = null;
                // Stored in the shared field so onPostGuiThread and onException can dismiss it.
                dialog = ProgressDialog.show(GasmeterReadingActivity.this,
                        getResources().getString(R.string.sendAccountDataProgressTitle),
                        getResources().getString(R.string.orderScreenDataDownloadProgressMsg));
            }

            @Override
            protected void onPostGuiThread() {
                dialog.dismiss();
                if (gasmeterLastReading != null)
                    lastReading = gasmeterLastReading;
                else
                    CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                            "Wystąpił błąd podczas pobierania ostatniego odczytu.", R.string.placeOrderProductNotSelectedAnswer);

            }

            @Override
            protected void onException() {
                // The progress dialog is dismissed first so it closes on every error path;
                // rethrowExceptions raises the background exception again so the catches below
                // sort it by type.
                try {
                    dialog.dismiss();
                    rethrowExceptions();
                } catch (RequestException e) {
                    // A connection error gets its own message; any other request status is logged
                    // and shown as an unknown error.
                    switch (e.getStatus()) {
                        case CONNECTION_ERROR:
                            CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                                    R.string.connectionErrorMsg,
                                    R.string.basicErrorDialogButtonLabel);
                            break;
                        default:
                            Log.e("GaspolMobile", String.format("send GasmeterReadingPOST: %s", e.getStatus()), e);
                            CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                                    R.string.unknownErrorMsg,
                                    R.string.basicErrorDialogButtonLabel);
                            break;
                    }
                } catch (CacheException e) {
                    Log.e("GaspolMobile", "send gasmeterReadingGet cache error", e);
                    CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                            R.string.cacheErrorMsg,
                            R.string.basicErrorDialogButtonLabel);
                } catch (ResponseException e) {
                    Log.e("GaspolMobile", String.format("Reponse error for gasmeterReadingGet response: %s", e.getStatus()), e);
                    // The exception is handed over with a prefix and a default message resource,
                    // which the dialog helper combines.
                    CustomDialogFragment.showResponseErrorDialog(GasmeterReadingActivity.this, e, R.string.basicErrorDialogTitle,
                            R.string.gasmeterGetErrorDialogPrefixMsg,
                            R.string.basicErrorDialogDefaultMsg,
                            R.string.basicErrorDialogButtonLabel);
                } catch (Exception e) {
                    Log.e("GaspolMobile", "Test", e);
                    CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                            R.string.unknownErrorMsg,
                            R.string.basicErrorDialogButtonLabel);
                }
            }
        }.execute();
    }

    /**
     * Checks the account, parses the reading, warns when it is below lastReading, then posts. Both
     * send paths build the same POST; only the confirmed lower-reading path fetches the last
     * reading again after success.
     */
    private void postGasmeterReading() {
        // With no account preselected or picked, the user is asked to pick one and nothing is sent.
        if (selectedAccount == null) {
            CustomDialogFragment.showSimpleInfoDialog(this, R.string.selectAccountTitle, R.string.selectAccountMessage, R.string.selectAccountAnswer);
            return;
        }
        // Empty or non-numeric input, for example "abc" or "", logs the parse error, asks for the
        // reading and sends nothing.
        gasmeterReading = 0;
        try {
            // parseInt accepts a leading sign, so "-5" passes; a value beyond the int range, such
            // as "3000000000", throws and takes the same path as "abc".
            gasmeterReading = Integer.parseInt(gasmeterPicker.getText().toString());
        } catch (NumberFormatException e) {
            Log.e("GaspolMobile", "Error while parsing reading.", e);
            CustomDialogFragment.showSimpleInfoDialog(this, R.string.basicErrorDialogTitle, "Podaj stan licznika.", R.string.basicErrorDialogButtonLabel);
            return;
        }

        // Warn before sending a reading lower than the last known one
        if (lastReading != null && gasmeterReading < lastReading) {
            // The first listener sends after confirmation; the second only closes the warning and
            // nothing is sent.
            CustomDialogFragment.showTwoActionDialog(this, R.string.gasmeterSmallerWarnTitle, R.string.gasmeterSmallerWarn, R.string.gasmeterSmallerWarnSend, R.string.gasmeterSmallerWarnDont,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Built only on confirmation, so it uses the date, account and name
                            // current at that moment; the second date is the time of confirmation.
                            final GasmeterReadingPOST post = new GasmeterReadingPOST(pickedTime.getTime(), Calendar.getInstance().getTime(), gasmeterReading, selectedAccount, selectedAccountName);
                            new BestAsyncTask() {
                                // This local dialog shadows the activity's dialog field, so the
                                // fetch started in onPostGuiThread can store its own progress
                                // dialog there without this one being lost.
                                ProgressDialog dialog;
                                Dialog successDialog;

                                @Override
                                protected void onBackground() throws Exception {
                                    networkControl.postGasmeterReading(post);
                                }

                                @Override
                                protected void onPreGuiThread() {
                                    dialog = ProgressDialog.show(GasmeterReadingActivity.this,
                                            getResources().getString(R.string.sendAccountDataProgressTitle),
                                            getResources().getString(R.string.sendAccountDataProgressMsg));
                                }

                                @Override
                                protected void onPostGuiThread() {
                                    dialog.dismiss();
                                    // The reading just sent becomes the new last reading once this
                                    // fetch finishes.
                                    getGasmeterReading();

                                    successDialog = CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.changeAccountDataSuccessTitle,
                                            R.string.gasmeterReadingSuccessMsg,
                                            R.string.changeAccountDataSuccessButtonLabel);
                                    // Closing the success dialog by any means finishes the
                                    // activity, returning the user to the previous screen.
                                    successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            GasmeterReadingActivity.this.finish();
                                        }
                                    });
                                }

                                @Override
                                protected void onException() {
                                    try {
                                        dialog.dismiss();
                                        rethrowExceptions();
                                    } catch (RequestException e) {
                                        switch (e.getStatus()) {
                                            case CONNECTION_ERROR:
                                                CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                                                        R.string.connectionErrorMsg,
                                                        R.string.basicErrorDialogButtonLabel);
                                                break;
                                            default:
                                                Log.e("GaspolMobile", String.format("send GasmeterReadingPOST: %s", e.getStatus()), e);
                                                CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                                                        R.string.unknownErrorMsg,
                                                        R.string.basicErrorDialogButtonLabel);
                                                break;
                                        }
                                    } catch (CacheException e) {
                                        Log.e("GaspolMobile", "send gasmeterReadingPost cache error", e);
                                        CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                                                R.string.cacheErrorMsg,
                                                R.string.basicErrorDialogButtonLabel);
                                    } catch (ResponseException e) {
                                        Log.e("GaspolMobile", String.format("Reponse error for gasmeterReadingPost response: %s", e.getStatus()), e);
                                        CustomDialogFragment.showResponseErrorDialog(GasmeterReadingActivity.this, e, R.string.basicErrorDialogTitle,
                                                R.string.gasmeterErrorDialogPrefixMsg,
                                                R.string.basicErrorDialogDefaultMsg,
                                                R.string.basicErrorDialogButtonLabel);
                                    } catch (Exception e) {
                                        Log.e("GaspolMobile", "Test", e);
                                        CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                                                R.string.unknownErrorMsg,
                                                R.string.basicErrorDialogButtonLabel);
                                    }
                                }
                            }.execute();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // Prevents the direct send below from also running while the warning is open.
            return;
        }

        // Direct path when there is no last reading, for example while the fetch runs or after it
        // failed, or when the reading is not lower: last 1200 and entered 1250 or 1200 both arrive
        // here.
        final GasmeterReadingPOST post = new GasmeterReadingPOST(pickedTime.getTime(), Calendar.getInstance().getTime(), gasmeterReading, selectedAccount, selectedAccountName);
        new BestAsyncTask() {
            // Shadows the activity's dialog field, so the fetch's progress dialog stored there is
            // not replaced.
            ProgressDialog dialog;
            Dialog successDialog = null;

            @Override
            protected void onBackground() throws Exception {
                networkControl.postGasmeterReading(post);
            }

            @Override
            protected void onPreGuiThread() {
                dialog = ProgressDialog.show(GasmeterReadingActivity.this,
                        getResources().getString(R.string.sendAccountDataProgressTitle),
                        getResources().getString(R.string.sendAccountDataProgressMsg));
            }

            @Override
            protected void onPostGuiThread() {
                dialog.dismiss();
                // Unlike the confirmed path, no fetch follows, since the activity finishes when
                // this dialog closes.
                successDialog = CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.changeAccountDataSuccessTitle,
                        R.string.gasmeterReadingSuccessMsg,
                        R.string.changeAccountDataSuccessButtonLabel);
                successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        GasmeterReadingActivity.this.finish();
                    }
                });
            }

            @Override
            protected void onException() {
                try {
                    dialog.dismiss();
                    rethrowExceptions();
                } catch (RequestException e) {
                    switch (e.getStatus()) {
                        case CONNECTION_ERROR:
                            CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                                    R.string.connectionErrorMsg,
                                    R.string.basicErrorDialogButtonLabel);
                            break;
                        default:
                            Log.e("GaspolMobile", String.format("send GasmeterReadingPOST: %s", e.getStatus()), e);
                            CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                                    R.string.unknownErrorMsg,
                                    R.string.basicErrorDialogButtonLabel);
                            break;
                    }
                } catch (CacheException e) {
                    Log.e("GaspolMobile", "send gasmeterReadingPost cache error", e);
                    CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                            R.string.cacheErrorMsg,
                            R.string.basicErrorDialogButtonLabel);
                } catch (ResponseException e) {
                    Log.e("GaspolMobile", String.format("Reponse error for gasmeterReadingPost response: %s", e.getStatus()), e);
                    CustomDialogFragment.showResponseErrorDialog(GasmeterReadingActivity.this, e, R.string.basicErrorDialogTitle,
                            R.string.gasmeterErrorDialogPrefixMsg,
                            R.string.basicErrorDialogDefaultMsg,
                            R.string.basicErrorDialogButtonLabel);
                } catch (Exception e) {
                    Log.e("GaspolMobile", "Test", e);
                    CustomDialogFragment.showSimpleInfoDialog(GasmeterReadingActivity.this, R.string.basicErrorDialogTitle,
                            R.string.unknownErrorMsg,
                            R.string.basicErrorDialogButtonLabel);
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
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance to handle the item, such as the home button
        // opening the drawer; anything else goes to the base class.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else return super.onOptionsItemSelected(item);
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
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
