/*
 * Runs the contact and delivery step that fills a DeliveryPOST: the user picks a delivery account
 * and a contact phone from list dialogs, ticks notification checkboxes and types notes.
 * onViewCreated reads the current account and its related LPG accounts of segment "luz" from the
 * cache, fills the route-constraint text, preselects a default delivery account and installs the
 * two pickers' click handlers. The picked values live in the phone and delAddres TextViews and in
 * selectedAccount, which the public checks and goToNextStep read afterwards, so those methods rely
 * on onViewCreated having run. A CacheException during setup stops the remaining setup and shows
 * an error dialog instead.
 */
package com.seltatix.gaspol.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.DeliveryPOST;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.Validator;
import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.services.CommonUtils;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends Fragment {

    CacheAdapter cacheAdapter;
    /**
     * Current account read from the cache; its phone numbers feed the phone picker and its own
     * account number chooses the default delivery account.
     */
    AccountInfo accountInfo;

    @BindView(R.id.routeConstraintsTextView)
    TextView routeConstraintsTextView;

    /**
     * Shared by both list pickers: each click handler stores the dialog it opens here, and each
     * item handler dismisses whatever dialog the field holds at pick time, which is the most
     * recently opened one.
     */
    AlertDialog dialog;
    @BindView(R.id.dlvNotifyBySMSCheckBox)
    CheckBox dlvNotifyBySMSCheckBox;
    @BindView(R.id.dlvNotifyByEmailCheckBox)
    CheckBox dlvNotifyByEmailCheckBox;
    @BindView(R.id.dlvNotifyByPhoneCheckBox)
    CheckBox dlvNotifyByPhoneCheckBox;


    @BindView(R.id.deliveryNotesEditText)
    EditText deliveryNotesEditText;

    /**
     * Not bound by ButterKnife: both pickers reuse the same child ids, so these are found by hand
     * inside each picker view in onViewCreated.
     */
    TextView phone;
    TextView delAddres;
    TextView delDetailsAddres;

    /**
     * Account number of the chosen delivery place, set by the default selection and by the address
     * picker; null or empty counts as not selected.
     */
    String selectedAccount;

    /**
     * Filtered subset of relatedAccounts offered in the address picker, kept in the same order as
     * the picker labels so one list position indexes both.
     */
    List<RelatedAccounts> displayedRelatedAccounts;

    /**
     * All cached LPG accounts of segment luz, unfiltered; used for the default choice and for the
     * name lookup in getSelectedAccount.
     */
    List<RelatedAccounts> relatedAccounts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.contact_fragment, container, false);
        // Retaining the instance keeps these fields across configuration changes, while the views
        // are still inflated and bound again each time.
        setRetainInstance(true);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View viewroot, Bundle savedInstanceState) {

        super.onViewCreated(viewroot, savedInstanceState);
        NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle, R.string.order1Title,(BaseActivity) getActivity());

        cacheAdapter = CacheAdapter.getInstance();
        CommonUtils.setupUI(viewroot, getActivity());

        // Both pickers are copies of one layout, so their title and value children are searched
        // inside each picker view rather than from the root.
        View telPhoneNumberSelectView = viewroot.findViewById(R.id.phoneButton);
        ((TextView) telPhoneNumberSelectView.findViewById(R.id.selectTitleTextView)).setText("Telefon kontaktowy");
        phone = ((TextView) telPhoneNumberSelectView.findViewById(R.id.selectedItemTextView));
        phone.setText("Wybierz");

        View deliveryAddresView = viewroot.findViewById(R.id.addressButton);
        ((TextView) deliveryAddresView.findViewById(R.id.selectTitleTextView)).setText("Wybierz miejsce dostawy");
        delAddres = ((TextView) deliveryAddresView.findViewById(R.id.selectedItemTextView));
        delAddres.setText("Wybierz");
        delDetailsAddres = ((TextView) deliveryAddresView.findViewById(R.id.detailsTextView));

        try {
            accountInfo = cacheAdapter.getCurrentSelectedAccountInfo();
            ArrayList<String> routeConstrains = (ArrayList<String>) accountInfo.getRouteConstraints();

            relatedAccounts = cacheAdapter.getLpgAccountsWithSegment("luz");

            displayedRelatedAccounts = new ArrayList<>();
            final List<String> relAcc = new ArrayList<>();
            // Example: accounts with web types 0, 1 and 2 give two picker entries, for the first
            // and third, at positions 0 and 1 of both lists.
            for (RelatedAccounts acc : relatedAccounts) {
                // only accounts of web type 0 or 2 can be picked as delivery place
                if (acc.getCustWebType() == 0 || acc.getCustWebType() == 2) {
                    relAcc.add(acc.getPickerName());
                    displayedRelatedAccounts.add(acc);
                }
            }

            StringBuilder routes = new StringBuilder();

            // Each constraint is followed by a newline, so [A, B] gives "A\nB\n"; an empty list
            // leaves the builder empty and the text falls back to "Brak".
            for (int i = 0; i < routeConstrains.size(); i++) {
                routes.append(routeConstrains.get(i));
                routes.append("\n");
            }


            if (!routes.toString().equalsIgnoreCase(""))
                routeConstraintsTextView.setText(routes.toString());
            else
                routeConstraintsTextView.setText("Brak");

            deliveryAddresView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = (AlertDialog) CustomDialogFragment.setListDialog(getActivity(), relAcc,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    TextView pickedItem = ((TextView) view.findViewById(R.id.pickValue));
                                    // The position maps straight into displayedRelatedAccounts
                                    // because relAcc was built in the same loop and order.
                                    RelatedAccounts pickedAccount = displayedRelatedAccounts.get(position);
                                    delAddres.setText(pickedItem.getText().toString());
                                    // The field keeps the account number while the TextView shows
                                    // the picker name; the detail text stacks number, name and
                                    // one-line address.
                                    selectedAccount = pickedAccount.getAccounts();
                                    String pickedDetails = selectedAccount + "\n" +
                                            pickedAccount.getNazwa() + "\n" +
                                            pickedAccount.getAddress().toStringOneLine();
                                    delDetailsAddres.setText(pickedDetails);
                                    delDetailsAddres.setVisibility(View.VISIBLE);

                                    dialog.dismiss();
                                }
                            }, "Wybierz miejsce dostawy");
                }
            });

            // The default is chosen from all relatedAccounts, not only the filtered ones; when the
            // customer's own account has no match the first related account is used, and its
            // number may be empty.
            RelatedAccounts defaultAccount = selectDefaultDeliveryAccount();

            delAddres.setText(defaultAccount.getPickerName());
            selectedAccount = defaultAccount.getAccounts();
            String defaultDetails = defaultAccount.getAccounts() + "\n" +
                    defaultAccount.getNazwa() + "\n" +
                    defaultAccount.getAddress().toStringOneLine();
            delDetailsAddres.setText(defaultDetails);
            delDetailsAddres.setVisibility(View.VISIBLE);

            telPhoneNumberSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilt on every click from up to four numbers in the fixed order primary,
                    // secondary, mobile, secondary mobile, skipping null or empty ones; duplicates
                    // stay, and a null accountInfo gives an empty list.
                    List<String> phones = new ArrayList<String>();
                    if (accountInfo != null) {
                        if (accountInfo.getPhone() !=null && !(accountInfo.getPhone().length()==0))
                            phones.add(accountInfo.getPhone());
                        if (accountInfo.getPhoneSec() !=null && !(accountInfo.getPhoneSec().length()==0))
                            phones.add(accountInfo.getPhoneSec());
                        if (accountInfo.getPhoneMobile() !=null && !(accountInfo.getPhoneMobile().length()==0))
                            phones.add(accountInfo.getPhoneMobile());
                        if (accountInfo.getPhoneMobileSec() !=null && !(accountInfo.getPhoneMobileSec().length()==0))
                            phones.add(accountInfo.getPhoneMobileSec());
                    }
                    dialog = (AlertDialog) CustomDialogFragment.setListDialog(getActivity(), phones,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    TextView pickedItem = ((TextView) view.findViewById(R.id.pickValue));

                                    // The picked number replaces the placeholder "Wybierz", which
                                    // isPhoneSelected and goToNextStep compare against.
                                    phone.setText(pickedItem.getText());

                                    dialog.dismiss();
                                }
                            }, "Wybierz telefon kontaktowy");
                }
            });

        } catch (CacheException e) {
            Log.e("GaspolMobile", "CustomerDataViewActivity init failed because CacheException", e);
            CustomDialogFragment.showSimpleInfoDialog(getActivity(),
                    R.string.screenInitErrorTitle,
                    R.string.screenInitErrorMsg,
                    R.string.screenInitErrorButtonLabel);
        }
    }

    /**
     * Returns the first account whose number equals the customer's own account. Accounts with an
     * empty number never match. An empty list, which the cache gives when it cannot be read, is
     * reported as a CacheException.
     */
    private RelatedAccounts selectDefaultDeliveryAccount() throws CacheException {
        for (RelatedAccounts acc : relatedAccounts) {
            if (!Utils.isNullOrEmpty(acc.getAccounts()) && acc.getAccounts().equals(accountInfo.getCustAccount()))
                return acc;
        }

        if (relatedAccounts.isEmpty())
            throw new CacheException("no LPG account of segment luz in the cache");
        // no account matches the customer's own account, fall back to the first one
        return relatedAccounts.get(0);
    }

    /**
     * True when any of the three notification channels is ticked.
     */
    public boolean atLeastOneBoxIsChecked() {
        return dlvNotifyByEmailCheckBox.isChecked() || dlvNotifyBySMSCheckBox.isChecked() || dlvNotifyByPhoneCheckBox.isChecked();
    }
    public boolean isPhoneSelected() {
        // Compares with the placeholder set in onViewCreated, so any picked number counts as
        // selected.
        return !phone.getText().equals("Wybierz");
    }

    /**
     * Copies the form into post: each checkbox becomes flag 1 or 0, the phone is set only when one
     * was picked, leaving post's own value otherwise, and the notes are always set, possibly to an
     * empty string.
     */
    public void goToNextStep(DeliveryPOST post) {
        if (dlvNotifyByEmailCheckBox.isChecked())
            post.setDlvNotifyByEmail(1);
        else
            post.setDlvNotifyByEmail(0);

        if (dlvNotifyBySMSCheckBox.isChecked())
            post.setDlvNotifyBySMS(1);
        else
            post.setDlvNotifyBySMS(0);

        if (dlvNotifyByPhoneCheckBox.isChecked())
            post.setDlvNotifyByPhone(1);
        else
            post.setDlvNotifyByPhone(0);

        if (!phone.getText().equals("Wybierz"))
            post.setPhoneNumber((String) phone.getText());

        post.setDeliveryNotes(deliveryNotesEditText.getText().toString());


    }

    public boolean isPhoneValid() {
        // Validates whatever the phone TextView shows, including the placeholder when nothing was
        // picked.
        return Validator.phone((String) phone.getText());
    }

    public boolean isAccountSelected() {
        // False before setup has set a default, or when the chosen account has a null or empty
        // number.
        return (selectedAccount != null) && (selectedAccount.length() > 0);
    }

    public String getSelectedAccount() {
        // Looks the account up by the displayed picker name across all relatedAccounts, so with
        // duplicate names the first wins and no match gives ""; the result can differ from
        // selectedAccount, which holds the number directly.
        String selectedAccName = (String) delAddres.getText();
        for (RelatedAccounts acc : relatedAccounts) {
            if (acc.getPickerName().equals(selectedAccName))
                return acc.getAccounts();
        }
        return "";
    }

}
