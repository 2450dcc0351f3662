/*
 * Shows a contact form for ordering services. The form has a name, phone, email, a chosen product
 * subject, a message and two agreement checkboxes, and sends it to the backend as a MailPOST.
 * onCreate builds the navigation drawer, wires the subject picker and send button, and pre-fills
 * the contact fields from the cached account. sendContract validates the form and passes a valid
 * one to contractPOSTAction. That method posts it on a background task, showing a progress dialog,
 * then a success dialog that closes the activity, or an error dialog chosen by exception type. The
 * drawer toggle created in onCreate must exist before onPostCreate and onOptionsItemSelected use
 * it.
 */
package com.seltatix.gaspol.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.MailPOST;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.Validator;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.services.CommonUtils;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ContractActivity extends BaseActivity {
    /**
     * Drawer controls start null and are filled from the list returned by
     * NavDrawerUtils.setupToolbar in onCreate.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Holds the subject list dialog so its item listener can dismiss it after a pick.
     */
    private Dialog dialog;
    /**
     * Shared singletons: the cache supplies account data for the header and form, and the network
     * control sends the mail.
     */
    CacheAdapter cacheAdapter;
    NetworkControl networkControl;
    /**
     * Label inside the subject picker. Its text doubles as form state: the literal "Wybierz" means
     * no subject was chosen yet.
     */
    TextView selectedSubjectTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity_layout);

        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();

        TextView layoutTitleTextView = (TextView) findViewById(R.id.layoutTitleTextView);
        layoutTitleTextView.setText("Chcę zamówić usługi, proszę o kontakt");

        ProductType product = (ProductType) getIntent().getSerializableExtra("PRODUCT");
        // Placeholder header text, kept if the cache lookup below throws, because any exception
        // there is swallowed.
        String accountName = "CustomerName\nCustomerAccount";

        try {
            String customName = cacheAdapter.getAccountInfo().getCustomName();

            // Prefers the custom name when it is non-empty, otherwise the customer name; either
            // way the account number follows on a second line.
            if (customName != null && customName.length() > 0)
                accountName = customName + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            else
                accountName = cacheAdapter.getAccountInfo().getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
        } catch (Exception ex) {
        }

        // The null drawer fields are passed in, but Java passes references by value, so
        // setupToolbar cannot assign them; the created controls are read back from the returned
        // list instead.
        List<Object> drawerControls = NavDrawerUtils.setupToolbar(this, accountName,
                mDrawerToggle, mDrawerLayout, mDrawerList, product, cacheAdapter);

        // List order is fixed: index 0 is the toggle, 1 the layout, 2 the list view.
        mDrawerToggle = (ActionBarDrawerToggle) drawerControls.get(0);
        mDrawerLayout = (DrawerLayout) drawerControls.get(1);
        mDrawerList = (ListView) drawerControls.get(2);

        NavDrawerUtils.setupToolbarColor(this, ProductType.DFLT);

        NavDrawerUtils.setToolbarTitle(R.string.contractTitle, this);

        selectedSubjectTextView = (TextView) findViewById(R.id.subjectPickerButton)
                .findViewById(R.id.selectedItemTextView);
        // Sets the sentinel text that sendContract compares against to detect a missing subject.
        selectedSubjectTextView.setText("Wybierz");
        TextView selectSubjectTitleTextView = (TextView) findViewById(R.id.subjectPickerButton)
                .findViewById(R.id.selectTitleTextView);
        selectSubjectTitleTextView.setText("Wybierz usługi, które chcesz zamówić");

        findViewById(R.id.subjectPickerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubject();
            }
        });

        findViewById(R.id.firstButtonTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendContract();
            }
        });

        CheckBox checkBoxView = (CheckBox) findViewById(R.id.contactFirstAgreement);
        Resources res = getResources();
        // Makes the privacy-policy phrase inside the first agreement's text a clickable link that
        // opens a browser.
        SpannableString spans = new SpannableString(res.getString(R.string.contactCheckboxFirstText));
        ClickableSpan c = new ClickableSpan() {
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/cookies"));
                startActivity(browserIntent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }

        };
        String segment = "Polityki Prywatności";
        // Relies on the resource text containing this exact phrase. Otherwise indexOf returns -1
        // and setSpan gets a negative start.
        int start = spans.toString().indexOf(segment);
        int end = start + segment.length();

        spans.setSpan(c, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkBoxView.setText(spans);
        // Without LinkMovementMethod the ClickableSpan would not receive taps. The transparent
        // highlight stops the tapped span from being drawn with a coloured background.
        checkBoxView.setMovementMethod(LinkMovementMethod.getInstance());
        checkBoxView.setHighlightColor(Color.TRANSPARENT);


        // Runs after the layout is set so the edit texts exist to be pre-filled.
        setUserInfo();
        CommonUtils.setupUI(findViewById(R.id.contactRootView), this);
    }

    /**
     * Collects the form, runs the checks in a fixed order and either posts the mail or shows one
     * error dialog.
     */
    private void sendContract() {
        EditText nameEdit = (EditText) findViewById(R.id.nameEditText);
        String name = nameEdit.getText().toString();
        EditText phoneEdit = (EditText) findViewById(R.id.phoneNumberEditText);
        String phone = phoneEdit.getText().toString();
        EditText emailEdit = (EditText) findViewById(R.id.emailEditText);
        String email = emailEdit.getText().toString();
        CheckBox agreement1 = (CheckBox) findViewById(R.id.contactFirstAgreement);
        CheckBox agreement2 = (CheckBox) findViewById(R.id.contactSecondAgreement);
        EditText contentEdit = (EditText) findViewById(R.id.contentEditText);
        String content = contentEdit.getText().toString();

        boolean allIsCorrect = true;
        int errorMsg = -1;

        // Each later check is guarded by allIsCorrect, so only the first failure sets errorMsg.
        // For example, with an agreement unchecked and the name empty, the user sees only the
        // agreements message.
        if (!(agreement1.isChecked() && agreement2.isChecked())) {
            allIsCorrect = false;
            errorMsg = R.string.checkContactAgreementsMsg;
        }
        if (allIsCorrect && Utils.isNullOrEmpty(name)) {
            allIsCorrect = false;
            errorMsg = R.string.checkContactNoNameMsg;
        }
        if (allIsCorrect && Utils.isNullOrEmpty(phone)) {
            allIsCorrect = false;
            errorMsg = R.string.checkContactNoPhoneMsg;
        }
        if (allIsCorrect && Utils.isNullOrEmpty(email)) {
            allIsCorrect = false;
            errorMsg = R.string.checkContactNoEmailMsg;
        }

        // The subject is still "Wybierz" unless a list item was picked in setSubject.
        if (allIsCorrect && selectedSubjectTextView.getText().toString().equals("Wybierz")) {
            allIsCorrect = false;
            errorMsg = R.string.checkContractNoSubjectMsg;
        }

        if (allIsCorrect && Utils.isNullOrEmpty(content)) {
            allIsCorrect = false;
            errorMsg = R.string.checkContactNoContentMsg;
        }

        // Format checks run only after all emptiness checks pass, so the phone and email here are
        // already known non-empty.
        if (allIsCorrect) {
            if (!Utils.isNullOrEmpty(phone))
                allIsCorrect = Validator.phone(phone);
            if (!allIsCorrect)
                errorMsg = R.string.isPhoneWrongMessage;
        }

        if (allIsCorrect) {
            if (!Utils.isNullOrEmpty(email) && allIsCorrect)
                allIsCorrect = Validator.email(email);
            if (!allIsCorrect)
                errorMsg = R.string.invalidEmailAddress;
        }


        if (allIsCorrect) {
            // The subject sent is the displayed label text, which is the toString of the picked
            // ProductType.
            MailPOST mailPOST = new MailPOST(name, phone, email, selectedSubjectTextView.getText().toString(), content);
            contractPOSTAction(mailPOST);
        } else {
            CustomDialogFragment.showSimpleInfoDialog(this, R.string.checkNewRecommendationDataTitle,
                    errorMsg, R.string.checkNewRecommendationDataAnswer);
        }
    }

    /**
     * Offers the three product types as a pick list. The picked row's pickValue text is copied
     * into the subject label, then the dialog is closed.
     */
    private void setSubject() {
        List<String> data = new ArrayList<>();
        data.add(ProductType.LPG.toString());
        data.add(ProductType.EE.toString());
        data.add(ProductType.GZ.toString());

        dialog = CustomDialogFragment.setListDialog(this, data,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int position,
                                            long id) {
                        TextView tv = (TextView) v.findViewById(R.id.pickValue);
                        selectedSubjectTextView.setText(tv.getText());
                        dialog.dismiss();
                    }
                }, "Wybierz usługi, które chcesz zamówić");
    }

    /**
     * BestAsyncTask hooks split the work: onPreGuiThread shows progress, onBackground does the
     * network post, and onPostGuiThread or onException reports the outcome.
     */
    private void contractPOSTAction(final MailPOST mailPOST) {
        final BestAsyncTask task = new BestAsyncTask() {
            // This ProgressDialog field shadows the activity's dialog field inside the task, so
            // the subject dialog is not affected.
            ProgressDialog dialog;

            @Override
            protected void onBackground() throws Exception {
                networkControl.postMailData(mailPOST);
            }

            @Override
            protected void onPreGuiThread() {
                dialog = ProgressDialog.show(ContractActivity.this,
                        getResources().getString(R.string.sendAccountDataProgressTitle),
                        getResources().getString(R.string.sendAccountDataProgressMsg));
            }

            @Override
            protected void onPostGuiThread() {
                dialog.dismiss();

                // Finishing the activity happens only when the user presses the dialog's positive
                // button.
                CustomDialogFragment.showTwoActionDialog(ContractActivity.this, R.string.neighbourRecommFragmentSuccessTitle,
                        R.string.contactSendSuccessMsg, R.string.neighbourRecommFragmentSuccessButtonLabel,
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ContractActivity.this.finish();
                            }
                        }, null);

            }

            @Override
            protected void onException() {
                try {
                    // The progress dialog is dismissed first so it is gone whichever catch branch
                    // handles the error. rethrowExceptions re-raises the background failure so it
                    // can be dispatched by type.
                    dialog.dismiss();
                    rethrowExceptions();
                } catch (RequestException e) {
                    // Only connection errors get a specific message; any other request status is
                    // logged and shown as an unknown error.
                    switch (e.getStatus()) {
                        case CONNECTION_ERROR:
                            CustomDialogFragment.showSimpleInfoDialog(ContractActivity.this,
                                    R.string.basicErrorDialogTitle,
                                    R.string.connectionErrorMsg,
                                    R.string.basicErrorDialogButtonLabel);
                            break;
                        default:
                            Log.e("GaspolMobile", String.format("send MailInfoPost: %s", e.getStatus()), e);
                            CustomDialogFragment.showSimpleInfoDialog(ContractActivity.this,
                                    R.string.basicErrorDialogTitle,
                                    R.string.unknownErrorMsg,
                                    R.string.basicErrorDialogButtonLabel);
                    }
                } catch (CacheException e) {
                    Log.e("GaspolMobile", "send MailInfoPost cache error", e);
                    CustomDialogFragment.showSimpleInfoDialog(ContractActivity.this,
                            R.string.basicErrorDialogTitle,
                            R.string.cacheErrorMsg,
                            R.string.basicErrorDialogButtonLabel);
                } catch (ResponseException e) {
                    Log.e("GaspolMobile", String.format("Reponse error for MailInfoPost response: %s", e.getStatus()), e);
                    // Response errors use a dialog built from the exception itself, with a
                    // contract-specific prefix and a default message.
                    CustomDialogFragment.showResponseErrorDialog(ContractActivity.this, e,
                            R.string.basicErrorDialogTitle,
                            R.string.contractErrorDialogPrefixMsg,
                            R.string.basicErrorDialogDefaultMsg,
                            R.string.basicErrorDialogButtonLabel);
                } catch (Exception e) {
                    // Catch-all for any other failure type rethrown from the background work.
                    Log.e("GaspolMobile", "send MailInfoPost error", e);
                    CustomDialogFragment.showSimpleInfoDialog(ContractActivity.this,
                            R.string.basicErrorDialogTitle,
                            R.string.unknownErrorMsg,
                            R.string.basicErrorDialogButtonLabel);
                }
            }
        };
        task.execute();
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
        // Lets the drawer toggle consume the home/drawer button first; other items fall through to
        // the base class.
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
        // Reached after onCreate, so mDrawerToggle is already set from the setupToolbar result.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The toggle must be told about configuration changes to keep its indicator in step with
        // the drawer.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pre-fills name, phone and email from the cached account. If the cache throws a
     * CacheException, the fields are left as they are and a warning is logged.
     */
    private void setUserInfo() {
        AccountInfo userAccount = null;
        EditText nameEdit = (EditText) findViewById(R.id.nameEditText);
        EditText phoneEdit = (EditText) findViewById(R.id.phoneNumberEditText);
        EditText emailEdit = (EditText) findViewById(R.id.emailEditText);

        try {
            userAccount = cacheAdapter.getAccountInfo();
            // Uses the customer name, not the custom name chosen for the drawer header.
            nameEdit.setText(userAccount.getCustName());
            phoneEdit.setText(userAccount.getPhone());
            emailEdit.setText(userAccount.getEmail());
        } catch (CacheException ex) {
            Log.w("GaspolMobile", "Error while retrieving data from cache.", ex);
        }
    }
}
