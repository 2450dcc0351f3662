/*
 * Contact form screen. It fills name, phone and e-mail from the cached account info and lets the
 * user pick a subject from a string-array resource in a list dialog. The form is sent as a
 * MailPOST from a BestAsyncTask. onCreate sets up the navigation drawer through NavDrawerUtils,
 * which returns the toggle, layout and list that the menu and configuration callbacks use later.
 * sendContact runs its checks in a fixed order and keeps only the first failure's message. A valid
 * form goes to contactPOSTAction, which shows progress, posts through NetworkControl and turns
 * each kind of failure into an error dialog.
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
import android.text.Spanned;
import android.text.SpannableString;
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
import java.util.Arrays;
import java.util.List;

public class ContactActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private String[] contactSubjects;
    /**
     * Kept in a field so the item click listener created in setSubject can dismiss the list
     * dialog.
     */
    private Dialog dialog;
    CacheAdapter cacheAdapter;
    NetworkControl networkControl;
    /**
     * Shows the chosen subject. Its placeholder text also serves as the "nothing chosen" marker
     * that sendContact checks.
     */
    TextView selectedSubjectTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity_layout);
        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();
        ((TextView) findViewById(R.id.layoutTitleTextView)).setText("Skontaktuj się z nami");
        ProductType product = (ProductType) getIntent().getSerializableExtra("PRODUCT");
        // This label is used if the cache lookups below throw. A non-empty custom name wins over
        // the customer name, and in both branches the account number goes on the second line.
        String customerName = "CustomerName\nCustomerAccount";
        try {
            String name = cacheAdapter.getAccountInfo().getCustomName();
            if (name != null && name.length() > 0)
                customerName = name + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            else
                customerName = cacheAdapter.getAccountInfo().getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
        } catch (Exception e) {}
        // setupToolbar gets the still-null drawer fields and returns the objects it built in a
        // list: index 0 the toggle, 1 the layout, 2 the list. The casts below depend on that
        // order.
        List<Object> objectList = NavDrawerUtils.setupToolbar(this, customerName, mDrawerToggle, mDrawerLayout, mDrawerList, product, cacheAdapter);
        mDrawerToggle = (ActionBarDrawerToggle) objectList.get(0);
        mDrawerLayout = (DrawerLayout) objectList.get(1);
        mDrawerList = (ListView) objectList.get(2);
        // The toolbar colour uses the default product type, not the product passed in the intent.
        NavDrawerUtils.setupToolbarColor(this, ProductType.DFLT);
        NavDrawerUtils.setToolbarTitle(R.string.contactTitle, this);
        contactSubjects = getResources().getStringArray(R.array.contactSubjects);
        // The subject picker is an included layout. Its inner selectedItemTextView shows the
        // chosen subject, and selectTitleTextView shows the prompt.
        selectedSubjectTextView = (TextView) (findViewById(R.id.subjectPickerButton)).findViewById(R.id.selectedItemTextView);
        selectedSubjectTextView.setText("Wybierz");
        ((TextView) (findViewById(R.id.subjectPickerButton)).findViewById(R.id.selectTitleTextView)).setText("Wybierz temat wiadomości");
        findViewById(R.id.subjectPickerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSubject();
            }
        });
        findViewById(R.id.firstButtonTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendContact();
            }
        });
        CheckBox cb = (CheckBox) findViewById(R.id.contactFirstAgreement);
        Resources res = getResources();
        SpannableString ss = new SpannableString(res.getString(R.string.contactCheckboxFirstText));
        // Only the phrase searched for below is made clickable in the first agreement's text.
        // Tapping it opens a web page through an ACTION_VIEW intent.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fuel-provider.example/cookies"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        String checkboxText = ss.toString();
        String phrase = "Polityki Prywatności";
        // The span runs from where the phrase starts to start plus its length, with the end
        // excluded. For example, a 20-character phrase found at index 30 covers characters 30
        // through 49.
        int start = checkboxText.indexOf(phrase);
        int end = start + phrase.length();
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cb.setText(ss);
        // The CheckBox passes taps to the ClickableSpan only with LinkMovementMethod set. The
        // transparent highlight stops a coloured box from showing when the phrase is pressed.
        cb.setMovementMethod(LinkMovementMethod.getInstance());
        cb.setHighlightColor(Color.TRANSPARENT);
        setUserInfo();
        CommonUtils.setupUI(findViewById(R.id.contactRootView), this);
    }

    private void sendContact() {
        Resources res = getResources();
        boolean validationFlag = true;
        EditText nameEditText = (EditText) findViewById(R.id.nameEditText);
        EditText phoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);
        EditText emailEditText = (EditText) findViewById(R.id.emailEditText);
        CheckBox cbFirst = (CheckBox) findViewById(R.id.contactFirstAgreement);
        CheckBox cbSecond = (CheckBox) findViewById(R.id.contactSecondAgreement);
        EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
        String name = nameEditText.getText().toString();
        String phoneNumber = phoneNumberEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String content = contentEditText.getText().toString();
        // A value of -1 means no error yet. Each check below runs only while validationFlag is
        // still true, so the first failure decides the message. For example, with both boxes
        // checked and both name and e-mail empty, the name message is shown.
        int errorMessageID = -1;
        // The empty branch means "agreements OK". Both agreement boxes are checked first, so
        // unchecked boxes are reported before any empty field.
        if (cbFirst.isChecked() && cbSecond.isChecked()) {

        } else {
            validationFlag = false;
            errorMessageID = R.string.checkContactAgreementsMsg;
        }
        if (validationFlag && Utils.isNullOrEmpty(name)) {
            validationFlag = false;
            errorMessageID = R.string.checkContactNoNameMsg;
        }
        if (validationFlag && Utils.isNullOrEmpty(phoneNumber)) {
            validationFlag = false;
            errorMessageID = R.string.checkContactNoPhoneMsg;
        }
        if (validationFlag && Utils.isNullOrEmpty(email)) {
            validationFlag = false;
            errorMessageID = R.string.checkContactNoEmailMsg;
        }
        // Compares against the placeholder text set in onCreate; the two strings must stay the
        // same.
        if (validationFlag && selectedSubjectTextView.getText().toString().equals("Wybierz")) {
            validationFlag = false;
            errorMessageID = R.string.checkContactNoSubjectMsg;
        }
        if (validationFlag && Utils.isNullOrEmpty(content)) {
            validationFlag = false;
            errorMessageID = R.string.checkContactNoContentMsg;
        }
        // Format checks run only after every required field has passed. The phone is validated
        // before the e-mail, so a bad phone is reported first.
        if (validationFlag) {
            if (!Utils.isNullOrEmpty(phoneNumber))
                validationFlag = Validator.phone(phoneNumber);
            if (!validationFlag) {
                errorMessageID = R.string.isPhoneWrongMessage;
            }
        }
        if (validationFlag) {
            if (!Utils.isNullOrEmpty(email) &&
                    validationFlag) {
                validationFlag = Validator.email(email);
            }
            if (!validationFlag) {
                errorMessageID = R.string.invalidEmailAddress;
            }
        }
        if (validationFlag) {
            // The subject sent is the text shown in the picker, which is the chosen array entry.
            MailPOST mailPOST = new MailPOST(name, phoneNumber, email, selectedSubjectTextView.getText().toString(), content);
            contactPOSTAction(mailPOST);
        } else
            CustomDialogFragment.showSimpleInfoDialog(this, R.string.checkNewRecommendationDataTitle, errorMessageID, R.string.checkNewRecommendationDataAnswer);
    }

    /**
     * The subject array is copied into a new list for the dialog. The tapped row's pickValue text
     * becomes the selected subject.
     */
    private void setSubject() {
        dialog = CustomDialogFragment.setListDialog(this, new ArrayList<String>(Arrays.asList(contactSubjects)), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                selectedSubjectTextView.setText(((TextView) itemView.findViewById(R.id.pickValue)).getText());
                dialog.dismiss();
            }
        }, "Wybierz temat wiadomości");
    }

    /**
     * onBackground does the post. The progress dialog opened in onPreGuiThread is dismissed in
     * both onPostGuiThread and onException.
     */
    private void contactPOSTAction(final MailPOST mailPOST) {
        new BestAsyncTask() {
            // This local field shadows the activity's dialog field and holds only the progress
            // dialog.
            ProgressDialog dialog;

            @Override
            protected void onBackground() throws Exception {
                networkControl.postMailData(mailPOST);
            }
            @Override
            protected void onPreGuiThread() {
                dialog = ProgressDialog.show(ContactActivity.this, getResources().getString(R.string.sendAccountDataProgressTitle),
                        getResources().getString(R.string.sendAccountDataProgressMsg));
            }
            @Override
            protected void onPostGuiThread() {
                dialog.dismiss();
                // The success dialog's button calls finish, which closes the contact screen.
                CustomDialogFragment.showTwoActionDialog(ContactActivity.this, R.string.neighbourRecommFragmentSuccessTitle, R.string.contactSendSuccessMsg,
                        R.string.neighbourRecommFragmentSuccessButtonLabel, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, null);
            }

            @Override
            protected void onException() {
                try {
                    dialog.dismiss();
                    // rethrowExceptions is called inside the try so that whatever it throws
                    // reaches the typed catch blocks below. The general Exception catch has to
                    // stay last.
                    rethrowExceptions();
                } catch (RequestException e) {
                    // Only CONNECTION_ERROR gets its own message. Every other status is logged and
                    // shown as an unknown error.
                    switch (e.getStatus()) {
                        case CONNECTION_ERROR:
                            CustomDialogFragment.showSimpleInfoDialog(ContactActivity.this, R.string.basicErrorDialogTitle, R.string.connectionErrorMsg,
                                    R.string.basicErrorDialogButtonLabel);
                            break;
                        default:
                            Log.e("AppMobile", String.format("send mailPOST: %s", e.getStatus()), e);
                            CustomDialogFragment.showSimpleInfoDialog(ContactActivity.this, R.string.basicErrorDialogTitle, R.string.unknownErrorMsg,
                                    R.string.basicErrorDialogButtonLabel);
                            break;
                    }
                } catch (CacheException e) {
                    Log.e("AppMobile", "send MailInfoPost cache error", e);
                    CustomDialogFragment.showSimpleInfoDialog(ContactActivity.this, R.string.basicErrorDialogTitle, R.string.cacheErrorMsg,
                            R.string.basicErrorDialogButtonLabel);
                } catch (ResponseException e) {
                    Log.e("AppMobile", String.format("Reponse error for MailInfoPost response: %s", e.getStatus()), e);
                    // Response errors go through showResponseErrorDialog with a contact-specific
                    // prefix message and a default message.
                    CustomDialogFragment.showResponseErrorDialog(ContactActivity.this, e, R.string.basicErrorDialogTitle, R.string.contactErrorDialogPrefixMsg,
                            R.string.basicErrorDialogDefaultMsg, R.string.basicErrorDialogButtonLabel);
                } catch (Exception e) {
                    Log.e("AppMobile", "send MailInfoPost error", e);
                    CustomDialogFragment.showSimpleInfoDialog(ContactActivity.this, R.string.basicErrorDialogTitle, R.string.unknownErrorMsg,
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
        // The drawer toggle gets the first chance to handle the menu item, for example a tap on
        // the home icon.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the state restore so the toggle icon matches whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration on so the toggle can refresh its icon.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pre-fills the inputs from the cached AccountInfo. On a CacheException the inputs keep their
     * layout text and a warning is logged.
     */
    private void setUserInfo() {
        EditText nameEditText = (EditText) findViewById(R.id.nameEditText);
        EditText phoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);
        EditText emailEditText = (EditText) findViewById(R.id.emailEditText);
        try {
            AccountInfo data = cacheAdapter.getAccountInfo();
            nameEditText.setText(data.getCustName());
            phoneNumberEditText.setText(data.getPhone());
            emailEditText.setText(data.getEmail());
        } catch (CacheException e) {
            Log.w("AppMobile", "Error while retrieving data from cache.", e);
        }
    }
}
