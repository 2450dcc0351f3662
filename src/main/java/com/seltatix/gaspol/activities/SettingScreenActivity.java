/*
 * Settings screen that copies stored preferences into four checkboxes and a timeout seek bar, and
 * writes each change straight back through PrefsAdapter. onCreate builds the drawer toolbar, loads
 * the saved values and styles each checkbox for its state. Only after that does it attach the
 * listeners, so the initial load writes nothing. Each checkbox listener stores the new value and
 * calls its refresh method to restyle the box; turning remember-login off also forces
 * remember-password off and disables it. Releasing the seek bar restarts the auto logout task, and
 * onResume re-reads the preferences unless this is the first logon.
 */
package com.seltatix.gaspol.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seltatix.gaspol.PrefsAdapter;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.navDrawer.SlideMenuClickListener;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.view.ProductType;

import java.util.List;

public class SettingScreenActivity extends BaseActivity {

    protected CheckBox rememberLogin;

    protected CheckBox rememberPassword;

    protected CheckBox invoiceNotification;

    protected CheckBox deliveryNotification;

    protected SeekBar rememberTimeoutSeekBar;

    protected TextView timeoutTextView;

    private PrefsAdapter prefsAdapter;

    CacheAdapter cacheAdapter;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private SlideMenuClickListener slideMenuClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_screen_layout);

        prefsAdapter = PrefsAdapter.getInstance();
        cacheAdapter = CacheAdapter.getInstance();

        // Placeholder that remains if the account lookup throws; otherwise a non-empty custom name
        // wins over the plain customer name, and the account follows on a second line.
        String toolbarName = "CustomerName\nCustomerAccount";

        try {

            String name = cacheAdapter.getAccountInfo().getCustomName();

            if(name != null && name.length() > 0){

                toolbarName = name + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            } else {

                toolbarName = cacheAdapter.getAccountInfo().getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
            }
        } catch (Exception e) {

        }

        // Passes the default product type; the returned list also carries the drawer's click
        // listener as a fourth element.
        List<Object> objects = NavDrawerUtils.setupToolbar(this, toolbarName, mDrawerToggle, mDrawerLayout, mDrawerList, ProductType.DFLT, cacheAdapter);

        mDrawerToggle = (ActionBarDrawerToggle) objects.get(0);
        mDrawerLayout = (DrawerLayout) objects.get(1);
        mDrawerList = (ListView) objects.get(2);
        slideMenuClickListener = (SlideMenuClickListener) objects.get(3);

        NavDrawerUtils.setToolbarTitle(R.string.settingsActivityTitle, this);

        // Gives the toolbar a grey background on this screen.
        findViewById(R.id.my_awesome_toolbar).setBackgroundResource(R.color.topbar_grey);

        rememberLogin =  (CheckBox) findViewById(R.id.rememberLogin);
        rememberPassword =  (CheckBox) findViewById(R.id.rememberPassword);
        invoiceNotification =  (CheckBox) findViewById(R.id.invoiceNotifications);
        deliveryNotification =  (CheckBox) findViewById(R.id.deliveryNotifications);
        rememberTimeoutSeekBar = (SeekBar) findViewById(R.id.rememberTimeoutSeekBar);
        timeoutTextView = (TextView) findViewById(R.id.timeoutTextView);

        // The bar is zero-based while the timeout starts at 1, so a stored timeout of 5 shows as
        // progress 4. No listener is attached yet, so this call writes nothing back.
        rememberTimeoutSeekBar.setProgress(prefsAdapter.getRememberTimeout() - 1);
        timeoutTextView.setText(""+prefsAdapter.getRememberTimeout());

        // Login is refreshed first: when it is off, this resets the remember-password preference
        // to false before the next line reads it.
        refreshLoginCheckbox(prefsAdapter.getRememberLogin());
        refreshPasswordCheckbox(prefsAdapter.getRememberPassword());
        refreshInvoiceCheckbox(prefsAdapter.getInvoiceNotificationEnabled());
        refreshDeliveryCheckbox(prefsAdapter.getDeliveryNotificationEnabled());

        // Each listener stores the value first and then restyles. setChecked calls made in code
        // also reach these listeners, but only when the checked state actually changes.
        rememberLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefsAdapter.setRememberLogin(isChecked);
                refreshLoginCheckbox(isChecked);
            }
        });

        rememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefsAdapter.setRememberPassword(isChecked);
                refreshPasswordCheckbox(isChecked);
            }
        });

        invoiceNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefsAdapter.setInvoiceNotificationEnabled(isChecked);
                refreshInvoiceCheckbox(isChecked);
            }
        });

        deliveryNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefsAdapter.setDeliveryNotificationEnabled(isChecked);
                refreshDeliveryCheckbox(isChecked);
            }
        });

        rememberTimeoutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // On release the auto logout task, an inherited app member, is stopped and started
                // again so it restarts with the value just stored.
                prefsAdapter.setRememberTimeout(seekBar.getProgress() + 1);
                app.stopAutoLogoutTask();
                app.startAutoLogoutTask();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Also stores every intermediate value while the user drags, and shows progress
                // plus one; dragging to progress 9 stores and displays 10.
                prefsAdapter.setRememberTimeout(progress + 1);
                timeoutTextView.setText(""+(progress + 1));
            }
        });
    }

    /**
     * Styles the login box and ties remember-password to it: the password box is usable only while
     * login is remembered.
     */
    public void refreshLoginCheckbox(boolean checked) {

        if(checked){

                // The single-argument setTextAppearance exists only from API 23; older versions
                // need the overload that takes a context.
                if(Build.VERSION.SDK_INT < 23) {
                    rememberLogin.setTextAppearance(getApplicationContext(), R.style.textBlackStyle);
                } else {
                    rememberLogin.setTextAppearance(R.style.textBlackStyle);
                }

            // Re-enables the password box but does not re-check it, so the user must tick it
            // again.
            rememberPassword.setEnabled(true);

            // Button tint lists exist from API 21, so older devices keep the default checkbox
            // colour.
            if(Build.VERSION.SDK_INT >= 21) {
                rememberLogin.setButtonTintList(getResources().getColorStateList(R.color.checkbox_login_off));
            }
        }else{

            // If the password box was checked, unchecking it fires its listener, which also stores
            // false. The explicit store below covers the case where the box was already unchecked.
            rememberPassword.setChecked(false);
            rememberPassword.setEnabled(false);
            prefsAdapter.setRememberPassword(false);

                if(Build.VERSION.SDK_INT < 23) {
                    rememberLogin.setTextAppearance(getApplicationContext(), R.style.textGreyStyle);
                } else {
                    rememberLogin.setTextAppearance(R.style.textGreyStyle);
                }

                if(Build.VERSION.SDK_INT < 23) {
                    rememberPassword.setTextAppearance(getApplicationContext(), R.style.textGreyStyle);
                } else {
                    rememberPassword.setTextAppearance(R.style.textGreyStyle);
                }

            if(Build.VERSION.SDK_INT >= 21) {
                rememberLogin.setButtonTintList(getResources().getColorStateList(R.color.checkbox_login));
            }
        }
    }

    /**
     * Same two-state styling as the login box: black text and one tint list when checked, grey
     * text and the other when unchecked.
     */
    public void refreshPasswordCheckbox(boolean checked) {

        if(checked){

            if(Build.VERSION.SDK_INT < 23) {
                rememberPassword.setTextAppearance(getApplicationContext(), R.style.textBlackStyle);
            } else {
                rememberPassword.setTextAppearance(R.style.textBlackStyle);
            }

            if(Build.VERSION.SDK_INT >= 21) {
                rememberPassword.setButtonTintList(getResources().getColorStateList(R.color.checkbox_login_off));
            }
        }else{

            if(Build.VERSION.SDK_INT < 23) {
                rememberPassword.setTextAppearance(getApplicationContext(), R.style.textGreyStyle);
            } else {
                rememberPassword.setTextAppearance(R.style.textGreyStyle);
            }

            if(Build.VERSION.SDK_INT >= 21) {
                rememberPassword.setButtonTintList(getResources().getColorStateList(R.color.checkbox_login));
            }
        }
    }

    /**
     * The same two-state styling for the invoice notification box.
     */
    public void refreshInvoiceCheckbox(boolean checked) {

        if(checked){

            if(Build.VERSION.SDK_INT < 23) {
                invoiceNotification.setTextAppearance(getApplicationContext(), R.style.textBlackStyle);
            } else {
                invoiceNotification.setTextAppearance(R.style.textBlackStyle);
            }

            if(Build.VERSION.SDK_INT >= 21) {
                invoiceNotification.setButtonTintList(getResources().getColorStateList(R.color.checkbox_login_off));
            }
        }else{

            if(Build.VERSION.SDK_INT < 23) {
                invoiceNotification.setTextAppearance(getApplicationContext(), R.style.textGreyStyle);
            } else {
                invoiceNotification.setTextAppearance(R.style.textGreyStyle);
            }

            if(Build.VERSION.SDK_INT >= 21) {
                invoiceNotification.setButtonTintList(getResources().getColorStateList(R.color.checkbox_login));
            }
        }
    }

    /**
     * The same two-state styling for the delivery notification box.
     */
    public void refreshDeliveryCheckbox(boolean checked) {

        if(checked){

            if(Build.VERSION.SDK_INT < 23) {
                deliveryNotification.setTextAppearance(getApplicationContext(), R.style.textBlackStyle);
            } else {
                deliveryNotification.setTextAppearance(R.style.textBlackStyle);
            }

            if(Build.VERSION.SDK_INT >= 21) {
                deliveryNotification.setButtonTintList(getResources().getColorStateList(R.color.checkbox_login_off));
            }
        }else{

            if(Build.VERSION.SDK_INT < 23) {
                deliveryNotification.setTextAppearance(getApplicationContext(), R.style.textGreyStyle);
            } else {
                deliveryNotification.setTextAppearance(R.style.textGreyStyle);
            }

            if(Build.VERSION.SDK_INT >= 21) {
                deliveryNotification.setButtonTintList(getResources().getColorStateList(R.color.checkbox_login));
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler. The dialog's only button has an empty
     * listener, so pressing it just closes the dialog.
     */
    public void notificationInfo(View v) {

        new AlertDialog.Builder(this)
                .setTitle(R.string.settingsNotificationTitle)
                .setMessage(R.string.settingsNotificationMessage)
                .setNegativeButton(R.string.settingsNotificationAnswer, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Lets the drawer toggle consume the home button press before normal menu handling.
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
    protected void onResume() {

        // On the first logon nothing is synced, and the boxes keep the state set in onCreate.
        // Otherwise each box is set from its stored value; a setChecked that changes the state
        // fires the listener, which writes the same value back and restyles the box.
        if(!prefsAdapter.getFirstLogon()){

            if(!prefsAdapter.getRememberLogin()){

                rememberLogin.setChecked(false);
                rememberPassword.setChecked(false);
                // Disabled here as well because setChecked(false) on the login box calls
                // refreshLoginCheckbox only when the state changes.
                rememberPassword.setEnabled(false);
            } else {

                rememberLogin.setChecked(true);

                if(!prefsAdapter.getRememberPassword()){

                    rememberPassword.setChecked(false);
                } else {

                    rememberPassword.setChecked(true);
                }
            }

            if(!prefsAdapter.getInvoiceNotificationEnabled()){

                invoiceNotification.setChecked(false);
            } else {

                invoiceNotification.setChecked(true);
            }

            if(!prefsAdapter.getDeliveryNotificationEnabled()){

                deliveryNotification.setChecked(false);
            } else {

                deliveryNotification.setChecked(true);
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

}
