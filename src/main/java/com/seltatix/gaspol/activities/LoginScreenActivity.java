/*
 * Shows the login form, checks the typed credentials and, on success, opens DashboardActivity.
 * onCreate wires the widgets and listeners, hides the action bar and checks the installed Google
 * Play services version. onResume refills the fields and checkboxes from PrefsAdapter according to
 * the saved remember flags. login() and the password reset methods each build a BestAsyncTask: its
 * onPreGuiThread opens the shared progress dialog, onBackground calls NetworkControl, and
 * onPostGuiThread or onException closes that dialog and reports the outcome. Error texts go
 * through showSnackBar, whose counter lets only the newest message decide when the bar hides.
 */
package com.seltatix.gaspol.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.GaspolApp;
import com.seltatix.gaspol.JSONEntities.Response;
import com.seltatix.gaspol.PrefsAdapter;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.network.NetworkStatus;
import com.seltatix.gaspol.services.CommonUtils;
import com.seltatix.gaspol.services.CustomInstaneIdListenerService;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Date;

public class LoginScreenActivity extends AppCompatActivity {

    /**
     * Delays in milliseconds passed to Handler.postDelayed by showSnackBar. The short one is used
     * for input and connection errors, and the long one for the server's error texts.
     */
    private static final int SNACKBAR_CUSTOM_TIME_SHORT = 2000;
    private static final int SNACKBAR_CUSTOM_TIME_LONG = 5000;

    /**
     * Intent extra key whose boolean value is copied into clearAutoComplete.
     */
    public static final String CLEAR_AUTO_COMPLETE = "clear_auto_complete";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    protected Resources rc;

    protected Context context;

    protected TextView helpTextView;
    protected TextView loginButton;
    protected TextView resetPasswordTextView;
    protected EditText loginEditText;
    protected EditText passwordEditText;

    protected CheckBox rememberLogin, rememberPassword;

    /**
     * The singletons are fetched in onCreate, and onResume and login() depend on them being set by
     * then.
     */
    private PrefsAdapter prefsAdapter;
    private CacheAdapter cacheAdapter;
    protected NetworkControl networkControl;

    protected BestAsyncTask loginTask;
    /**
     * Progress dialog shared by the login and reset tasks. Each task's onPreGuiThread assigns it,
     * and its onPostGuiThread or onException dismisses whatever it holds at that moment.
     */
    protected ProgressDialog dialog;

    protected GaspolApp app;
    protected boolean readIntent;
    /**
     * Static, so the value outlives a single activity instance. When it is true, the next onResume
     * blanks both fields and sets it back to false; onCreate also resets it to false.
     */
    public static boolean clearAutoComplete;

    private View view;
    private View snackBar;
    /**
     * Goes up by one on every showSnackBar call. Each hide callback remembers the value from its
     * own call and hides the bar only if no later call has changed it.
     */
    private long lastSnackBarOpeningId = 0;

    /**
     * Set true by checkGooglePlayServices whenever it shows its warning dialog. onCreate resets it
     * to false before that check runs.
     */
    boolean isError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen_layout);

        view = findViewById(R.id.loginRootView);

        prefsAdapter = PrefsAdapter.getInstance();
        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();

        // When a remembered session exists, the dashboard is started straight away. A document
        // number and statement type from the launching intent are forwarded only when both extras
        // are present. Both extras are then removed from this activity's intent, so the post-login
        // path in login() won't forward them a second time.
        if (((GaspolApp) getApplication()).isCurrentRemember()) {
            Intent intentToLoggedInActivity = new Intent(this, DashboardActivity.class);

            if (getIntent().hasExtra("documentNo")
                    && getIntent().hasExtra("statementType")) {
                intentToLoggedInActivity.putExtra("statementType", getIntent()
                        .getIntExtra("statementType", -1));
                intentToLoggedInActivity.putExtra("documentNo", getIntent()
                        .getStringExtra("documentNo"));
            }

            getIntent().removeExtra("documentNo");
            getIntent().removeExtra("statementType");
            startActivity(intentToLoggedInActivity);
        }

        app = (GaspolApp) getApplication();

        context = getApplicationContext();
        rc = getResources();
        isError = false;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        int dpi = getResources().getDisplayMetrics().densityDpi;

        String debug = String.format("Width: %d px, height: %d px, dpi: %d", width,
                height, dpi);

        clearAutoComplete = false;
        readIntent = true;

        getSupportActionBar().hide();

        helpTextView = (TextView) findViewById(R.id.helpButton);
        loginButton = (TextView) findViewById(R.id.loginButton);
        resetPasswordTextView = (TextView) findViewById(R.id.resetPasswordButton);
        loginEditText = (EditText) findViewById(R.id.loginEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);

        rememberLogin = (CheckBox) findViewById(R.id.rememberLogin);
        rememberPassword = (CheckBox) findViewById(R.id.rememberPassword);

        loginEditText.setPadding(0, rc.getDimensionPixelOffset(R.dimen.input_pad), 0,
                rc.getDimensionPixelOffset(R.dimen.input_pad));

        passwordEditText.setPadding(0, rc.getDimensionPixelOffset(R.dimen.input_pad), 0,
                rc.getDimensionPixelOffset(R.dimen.input_pad));

        // Unchecking remember-login also unchecks and disables remember-password, so the password
        // can't be remembered without the login. The tint changes use setButtonTintList, which
        // exists only from API 21, hence the version guard.
        rememberLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    rememberPassword.setChecked(false);
                    rememberPassword.setEnabled(false);

                    if (Build.VERSION.SDK_INT >= 21) {
                        rememberLogin.setButtonTintList(rc
                                .getColorStateList(R.color.checkbox_login));
                    }
                } else {
                    rememberPassword.setEnabled(true);

                    if (Build.VERSION.SDK_INT >= 21) {
                        rememberLogin.setButtonTintList(rc
                                .getColorStateList(R.color.checkbox_login_off));
                    }
                }
            }
        });

        // Only the tint follows this box's state; whether it is enabled is controlled by the
        // rememberLogin listener.
        rememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        rememberPassword.setButtonTintList(rc
                                .getColorStateList(R.color.checkbox_login));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        rememberPassword.setButtonTintList(rc
                                .getColorStateList(R.color.checkbox_login_off));
                    }
                }
            }
        });

        // setChecked notifies listeners only when the state actually changes. Switching off and
        // then on forces the rememberLogin listener to run for the checked case, applying the
        // enabled state and tint whatever the layout's initial value was.
        rememberLogin.setChecked(false);
        rememberLogin.setChecked(true);

        /* Deleting auto logout schedule */
        app.stopAutoLogoutTask();

        // Moving focus to the button by keyboard or navigation logs in just like a click.
        // clearFocus lets the next focus arrival trigger a login again, and the soft keyboard is
        // hidden on every focus change.
        loginButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);

                if (hasFocus) {
                    loginButton.clearFocus();
                    login();
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        // Opens an email composer addressed to the contact address from resources, and the
        // message/rfc822 type offers mail apps. The body starts with blank lines for the user's
        // own text, followed by the app version, the Android release and the device model. If no
        // app can handle the intent, startActivity throws ActivityNotFoundException and a toast is
        // shown instead.
        final View.OnClickListener helpListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendEmail = new Intent(Intent.ACTION_SEND);
                sendEmail.setType("message/rfc822");
                sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{rc.getString(R.string.contactEmailAddress)});
                sendEmail.putExtra(Intent.EXTRA_SUBJECT, "");
                sendEmail.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n"
                                + "wersja aplikacji: " + rc.getString(R.string.appVersionNumber) + "\n"
                                + "wersja systemu: " + android.os.Build.VERSION.RELEASE + "\n"
                                + "urządzenie: " + android.os.Build.MODEL
                );
                try {
                    startActivity(sendEmail);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(LoginScreenActivity.this, rc
                            .getString(R.string.noEmailClientErrorMsg), Toast.LENGTH_LONG).show();
                }
            }
        };

        helpTextView.setOnClickListener(helpListener);

        CommonUtils.setupUI(findViewById(R.id.loginRootView), this);

        resetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPasswordInput();
            }
        });

        // Focusing the reset link acts like clicking it, which opens the customer number dialog.
        resetPasswordTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }

            }
        });

		/* Checking Google Play Service availability */
        checkGooglePlayServices();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This check runs first, so the prefs branch below can still refill the fields afterwards.
        if (clearAutoComplete) {
            loginEditText.setText("");
            passwordEditText.setText("");
            clearAutoComplete = false;
        }

        // Except on the first logon, the checkboxes and fields follow the saved flags. With no
        // remembered login, everything is cleared and remember-password is disabled. With a
        // remembered login, the login is restored, and the password is restored only if
        // remember-password was saved too. Changing rememberLogin here also fires its listener,
        // which changes whether rememberPassword is enabled.
        if (!prefsAdapter.getFirstLogon()) {

            if (!prefsAdapter.getRememberLogin()) {
                rememberLogin.setChecked(false);
                rememberPassword.setChecked(false);
                rememberPassword.setEnabled(false);

                loginEditText.setText("");
                passwordEditText.setText("");
            } else {
                rememberLogin.setChecked(true);
                loginEditText.setText(prefsAdapter.getLogin());

                if (!prefsAdapter.getRememberPassword()) {
                    rememberPassword.setChecked(false);
                    passwordEditText.setText("");
                } else {
                    passwordEditText.setText(prefsAdapter.getPassword());
                    rememberPassword.setChecked(true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Validates the fields, clears the old account data and cache, then runs the login in the
     * background. On success it saves the preferences and opens DashboardActivity; on failure it
     * turns the exception into a snackbar or toast. Nothing is sent when either field is empty.
     */
    protected void login() {

        final String login = loginEditText.getText().toString();
        final String password = passwordEditText.getText().toString();

        /* Password and login textboxes aren't empty */
        if (login.equals("") && password.equals("")) {
            // When both fields are empty, one combined message is shown instead of two separate
            // ones. Only an empty string is rejected, so input made of spaces passes this check.
            showSnackBar(R.string.noLoginPasswordErrorMsg, SNACKBAR_CUSTOM_TIME_SHORT);
            return;
        }

        if (login.equals("")) {
            showSnackBar(R.string.noLoginErrorMsg, SNACKBAR_CUSTOM_TIME_SHORT);
            return;
        }

        if (password.equals("")) {
            showSnackBar(R.string.noPasswordErrorMsg, SNACKBAR_CUSTOM_TIME_SHORT);
            return;
        }

        // Runs before the server has checked the credentials, so a failed attempt also leaves the
        // related account and cache cleared.
        prefsAdapter.resetRelatedAccount();
        cacheAdapter.resetCache();

        loginTask = new BestAsyncTask() {

            @Override
            protected void onPreGuiThread() {
                dialog = ProgressDialog.show(LoginScreenActivity.this, rc
                        .getString(R.string.loginProgressTitle), rc
                        .getString(R.string.loginProgressMsg));
            }

            @Override
            protected void onPostGuiThread() {

                // Runs only after onBackground finished without an exception. It restarts the
                // auto-logout schedule that onCreate stopped.
                dialog.dismiss();

				/* Starting auto logout schedule */
                app.startAutoLogoutTask();

				/* Setting up internal preferences */
                prefsAdapter.setRefreshOrderList(true);
                prefsAdapter.setRememberDate(new Date());
                prefsAdapter.setFirstLogon(false);

                // A login containing @ is treated as an email address. The stored login is then
                // replaced by the customer account number read from the cached account info,
                // falling back to the typed text if reading the cache throws.
                if (login.contains("@")) {
                    Log.d("GaspolMobile", "Recognized login. Setting account number from account info.");
                    try {
                        prefsAdapter.setLogin(cacheAdapter.getAccountInfo().getCustAccount());
                    } catch (Exception e) {
                        Log.w("GaspolMobile", "Problem while retriving account number from cache. Setting email.", e);
                        prefsAdapter.setLogin(login);
                    }
                } else {
                    prefsAdapter.setLogin(login);
                }
                // The password is stored whatever the checkbox says; onResume checks the remember
                // flags to decide whether to show it again.
                prefsAdapter.setPassword(password);

                // The remember flags copy the checkbox states at the moment the login succeeds,
                // not when the attempt started.
                if (rememberLogin.isChecked()) {
                    prefsAdapter.setRememberLogin(true);
                } else {
                    prefsAdapter.setRememberLogin(false);
                }

                if (rememberPassword.isChecked()) {
                    prefsAdapter.setRememberPassword(true);
                } else {
                    prefsAdapter.setRememberPassword(false);
                }

                Intent intentToLoggedInActivity = new Intent(
                        LoginScreenActivity.this, DashboardActivity.class);

                // Forwards the document extras just as onCreate does. -1 is the fallback when the
                // statement type is not stored as an int.
                if (getIntent().hasExtra("documentNo")
                        && getIntent().hasExtra("statementType")) {
                    intentToLoggedInActivity.putExtra("statementType",
                            getIntent().getIntExtra("statementType", -1));
                    intentToLoggedInActivity.putExtra("documentNo", getIntent()
                            .getStringExtra("documentNo"));

                }
                startActivity(intentToLoggedInActivity);
            }

            @Override
            protected void onException() {
                // Set only for an AUTH_ERROR response, which adds a short hint after the main
                // message.
                boolean showLoginHint = false;

                try {
                    dialog.dismiss();
                    // rethrowExceptions raises the background failure again so the catch chain
                    // below can branch on its type. The dismiss comes first so the dialog closes
                    // whatever that type is.
                    rethrowExceptions();

                } catch (RequestException rex) {
                    Log.i("GaspolMobile", String.format("Login request error: %s", rex.getStatus()), rex);

                    // Only CONNECTION_ERROR has its own message; every other request status shares
                    // the default login error.
                    switch (rex.getStatus()) {

                        case CONNECTION_ERROR:
                            showSnackBar(R.string.connectionErrorMsg, SNACKBAR_CUSTOM_TIME_SHORT);
                            break;

                        default:
                            showSnackBar(R.string.defaultLoginErrorMsg, SNACKBAR_CUSTOM_TIME_SHORT);
                            break;
                    }

                } catch (ResponseException rex) {
                    Log.e("GaspolMobile", String.format(
                                    "Reponse error for login request: %s", rex.getStatus()
                            ), rex);

                    String warnMsg = "";

                    // With RESPONSE_WITH_ERROR_CODE, the server's Response chooses the text. ERROR
                    // or BREAKDOWN_MSG gives the prefix followed by the server message, and
                    // AUTH_ERROR gives the authentication text plus the hint. A null or other
                    // response, like any other status, gives the unknown-error text.
                    if (rex.getStatus() == NetworkStatus.RESPONSE_WITH_ERROR_CODE) {
                        Response response = rex.getResponse();

                        if (response != null
                                && (response.getStatus() == Response.ResponseStatus.ERROR
                                || response.getStatus() == Response.ResponseStatus.BREAKDOWN_MSG)) {

                            warnMsg = String.format("%s %s",
                                    rc.getString(R.string.loginErrorPrefixMsg),
                                    response.getMessage());

                        } else if (response != null && response.getStatus() == Response.ResponseStatus.AUTH_ERROR) {
                            warnMsg = rc.getString(R.string.loginAuthenticateErrorMsg);
                            showLoginHint = true;

                        } else {
                            warnMsg = rc.getString(R.string.loginUnknownErrorMsg);
                        }

                    } else {
                        warnMsg = rc.getString(R.string.loginUnknownErrorMsg);
                    }

                    showSnackBar(warnMsg, SNACKBAR_CUSTOM_TIME_LONG);

                    // The hint call replaces the snackbar text at once and raises the counter. As
                    // a result the long message's hide callback does nothing, and the bar hides
                    // 2000 ms after the hint.
                    if (showLoginHint) {
                        showSnackBar(R.string.loginAuthenticateErrorMsgShort, SNACKBAR_CUSTOM_TIME_SHORT);
                    }

                } catch (CacheException e) {
                    // Cache and all other exceptions are shown as long toasts rather than
                    // snackbars.
                    Log.e("GaspolMobile", "Test", e);
                    Toast.makeText(LoginScreenActivity.this, rc
                            .getString(R.string.cacheErrorMsg), Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    Log.e("GaspolMobile", "Test", e);
                    Toast.makeText(LoginScreenActivity.this, rc
                            .getString(R.string.unknownErrorMsg), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onBackground() throws Exception {
                // Runs off the GUI thread, and any throw ends the method and reaches onException.
                // If login throws, no token refresh or download happens. The token refresh runs
                // only when Play services reports SUCCESS.
                networkControl.login(login, password);

				/* Notification service - refreshing token (off the GUI thread: no dialog here) */
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(LoginScreenActivity.this) == ConnectionResult.SUCCESS) {
                    CustomInstaneIdListenerService ciils = new CustomInstaneIdListenerService();
                    ciils.onTokenRefresh();
                }

                // initLastModify runs before the three downloads. A failure in any download fails
                // the whole login attempt, so no preferences are saved and the dashboard doesn't
                // open.
                cacheAdapter.initLastModify();

                networkControl.downloadDictionary();
                networkControl.downloadProduct();
                networkControl.downloadMicroData(true);
            }
        };
        loginTask.execute();
    }

    /**
     * Compares the installed Play services versionCode with the minimum in
     * R.integer.google_play_services_version. For example, an installed 9000000 against a required
     * 10000000 shows the warning. The dialog can't be cancelled by touch, and Back closes the
     * activity; in this too-old case OK closes it as well.
     */
    public void checkGooglePlayServices() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    "com.google.android.gms", 0);

            int googlePlayServicesVersionAvail = pi.versionCode;

            int googlePlayServicesVersionRequest = getResources().getInteger(R.integer.google_play_services_version);

            if (googlePlayServicesVersionAvail < googlePlayServicesVersionRequest) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.oldGooglePlayServicesWarn));
                builder.setCancelable(false);
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
                builder.setPositiveButton(R.string.accept_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                AlertDialog alertDialog = builder.create();

                alertDialog.show();
                isError = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the Play services package isn't installed at all, the same warning appears, but
            // here OK only dismisses the dialog while Back still closes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.oldGooglePlayServicesWarn));
            builder.setCancelable(false);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            builder.setPositiveButton(R.string.accept_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();

            alertDialog.show();
            isError = true;
            Log.e(LoginScreenActivity.class.getCanonicalName(), "Google Play Services error: ", e);
        }
        if (isError) {
            return;
        }
    }

    /**
     * Requests a reset for the login typed into the main field. The task has the same shape as in
     * resetPassword(String), but this method returns nothing.
     */
    public void resetPassword() {
        final String login = loginEditText.getText().toString();

        /* Login textbox is not empty */
        if (login.equals("")) {
            Toast.makeText(this, rc.getString(R.string.noLoginErrorMsg), Toast.LENGTH_LONG).show();
            return;
        }

        new BestAsyncTask() {
            // Filled in onBackground with the server's reply, then used as the success dialog's
            // text in onPostGuiThread.
            String responseMessage = "";

            @Override
            protected void onPreGuiThread() {
                dialog = ProgressDialog.show(LoginScreenActivity.this, rc
                                .getString(R.string.resetPasswordProgressTitle),
                        rc.getString(R.string.resetPasswordProgressMsg));
            }

            @Override
            protected void onPostGuiThread() {
                dialog.dismiss();

                CustomDialogFragment.showSimpleInfoDialog(LoginScreenActivity.this,
                        R.string.resetAccountPasswordSuccessTitle, responseMessage,
                        R.string.resetAccountPasswordSuccessButtonLabel);
            }

            @Override
            protected void onException() {
                try {
                    dialog.dismiss();
                    rethrowExceptions();

                } catch (RequestException rex) {
                    // A connection error shows a toast, and every other request status shows the
                    // generic error dialog.
                    switch (rex.getStatus()) {
                        case CONNECTION_ERROR:
                            Toast.makeText(LoginScreenActivity.this, rc
                                    .getString(R.string.connectionErrorMsg), Toast.LENGTH_LONG).show();
                            break;

                        default:
                            Log.d("GaspolMobile", String.format("reset Password undefined error %s", rex.getStatus()), rex);
                            CustomDialogFragment.showSimpleInfoDialog(LoginScreenActivity.this,
                                    R.string.basicErrorDialogTitle, R.string.unknownErrorMsg,
                                    R.string.basicErrorDialogButtonLabel);
                            break;
                    }

                } catch (ResponseException rex) {
                    Log.e("GaspolMobile", String.format(
                                    "Reponse error for resetPassword request: %s", rex.getStatus()
                            ), rex);

                    // An AUTH_ERROR response shows the unknown-login message, while any other or
                    // missing response shows the default reset error.
                    if (rex.getResponse() != null
                            && rex.getResponse().getStatus() == Response.ResponseStatus.AUTH_ERROR) {
                        CustomDialogFragment.showSimpleInfoDialog(LoginScreenActivity.this,
                                R.string.resetPasswordErrorTitle,
                                R.string.noLoginResetErrorMsg,
                                R.string.basicErrorDialogButtonLabel);
                    } else {
                        CustomDialogFragment.showSimpleInfoDialog(LoginScreenActivity.this,
                                R.string.resetPasswordErrorTitle,
                                R.string.defaultPasswordResetErrorMsg,
                                R.string.basicErrorDialogButtonLabel);
                    }

                } catch (Exception e) {
                    Log.e("GaspolMobile", "PasswordReset unknown error", e);
                    CustomDialogFragment.showSimpleInfoDialog(LoginScreenActivity.this,
                            R.string.basicErrorDialogTitle, R.string.unknownErrorMsg,
                            R.string.basicErrorDialogButtonLabel);
                }
            }

            @Override
            protected void onBackground() throws Exception {
                responseMessage = networkControl.sendResetPassword(login);
            }
        }.execute();
    }

    /**
     * Returns false without starting anything when the login is empty, and the confirm handler in
     * resetPasswordInput dismisses the dialog only on true. Otherwise it starts the reset task and
     * returns true at once, before the server answers, so the outcome arrives later in its own
     * dialog or toast.
     */
    public boolean resetPassword(final String login) {

        /* If login textbox is not empty */
        if (login.equals("")) {
            Toast.makeText(this, rc.getString(R.string.noLoginErrorMsg), Toast.LENGTH_LONG).show();
            return false;
        }

        new BestAsyncTask() {
            // Holds the server's reply text, which onPostGuiThread shows as the success dialog
            // body.
            String responseMessage = "";

            @Override
            protected void onPreGuiThread() {
                dialog = ProgressDialog.show(LoginScreenActivity.this, rc
                                .getString(R.string.resetPasswordProgressTitle),
                        rc.getString(R.string.resetPasswordProgressMsg));
            }

            @Override
            protected void onPostGuiThread() {
                dialog.dismiss();

                CustomDialogFragment.showSimpleInfoDialog(LoginScreenActivity.this,
                        R.string.resetAccountPasswordSuccessTitle, responseMessage,
                        R.string.resetAccountPasswordSuccessButtonLabel);
            }

            @Override
            protected void onException() {
                try {
                    dialog.dismiss();
                    rethrowExceptions();

                } catch (RequestException rex) {
                    // Mapped the same way as in resetPassword(): a toast for a connection error,
                    // the generic error dialog for anything else.
                    switch (rex.getStatus()) {
                        case CONNECTION_ERROR:
                            Toast.makeText(LoginScreenActivity.this, rc
                                    .getString(R.string.connectionErrorMsg), Toast.LENGTH_LONG).show();
                            break;

                        default:
                            Log.d("GaspolMobile", String.format("reset Password undefined error %s", rex.getStatus()), rex);
                            CustomDialogFragment.showSimpleInfoDialog(LoginScreenActivity.this,
                                    R.string.basicErrorDialogTitle, R.string.unknownErrorMsg,
                                    R.string.basicErrorDialogButtonLabel);
                            break;
                    }

                } catch (ResponseException rex) {
                    Log.e("GaspolMobile", String.format(
                                    "Reponse error for resetPassword request: %s", rex.getStatus()
                            ), rex);

                    // AUTH_ERROR gets the unknown-login text; any other or missing response gets
                    // the default reset error.
                    if (rex.getResponse() != null
                            && rex.getResponse().getStatus() == Response.ResponseStatus.AUTH_ERROR) {
                        CustomDialogFragment.showSimpleInfoDialog(LoginScreenActivity.this,
                                R.string.resetPasswordErrorTitle,
                                R.string.noLoginResetErrorMsg,
                                R.string.basicErrorDialogButtonLabel);
                    } else {
                        CustomDialogFragment.showSimpleInfoDialog(LoginScreenActivity.this,
                                R.string.resetPasswordErrorTitle,
                                R.string.defaultPasswordResetErrorMsg,
                                R.string.basicErrorDialogButtonLabel);
                    }

                } catch (Exception e) {
                    Log.e("GaspolMobile", "PasswordReset unknown error", e);
                    CustomDialogFragment.showSimpleInfoDialog(LoginScreenActivity.this,
                            R.string.basicErrorDialogTitle, R.string.unknownErrorMsg,
                            R.string.basicErrorDialogButtonLabel);
                }
            }

            @Override
            protected void onBackground() throws Exception {
                responseMessage = networkControl.sendResetPassword(login);
            }
        }.execute();

        return true;
    }

    /**
     * Asks for the customer number in a single-line field that uses a numeric keyboard. Confirm
     * hides the keyboard and passes the text to resetPassword(String), dismissing the dialog only
     * if that call accepted it. Cancel hides the keyboard and dismisses the dialog.
     */
    public void resetPasswordInput() {
        final EditText customerNumberInput = new EditText(this);
        customerNumberInput.setSingleLine();
        customerNumberInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        CustomDialogFragment.showNewDialog(this, R.string.resetPasswordInputDialogTitle,
                customerNumberInput, R.string.resetPasswordInputDialogChange,
                R.string.resetPasswordInputDialogCancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                customerNumberInput.getWindowToken(), 0);

                        if (resetPassword(customerNumberInput.getText().toString())) {
                            dialog.dismiss();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                customerNumberInput.getWindowToken(), 0);
                        dialog.dismiss();
                        CommonUtils.hideSoftKeyboard(LoginScreenActivity.this);
                    }
                });
    }

    private void intentHandle(Intent i) {
        Bundle extras = i.getExtras();
        if (extras != null) {
            if (!clearAutoComplete) {
                if (extras.containsKey(CLEAR_AUTO_COMPLETE)) {
                    clearAutoComplete = extras.getBoolean(CLEAR_AUTO_COMPLETE);
                } else {
                    clearAutoComplete = false;
                }
            }
        } else {
            clearAutoComplete = false;
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i("GaspolMobile", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Looks up the string resource and hands the text to the String overload.
     */
    private void showSnackBar(int resId, int length) {
        showSnackBar(getString(resId), length);
    }

    /**
     * Looks up the custom snackbar view on every call, makes it visible, sets the text and
     * schedules a hide after length ms. Example: message A at 0 ms with 5000 sets the counter to
     * 1, and message B at 1000 ms with 2000 sets it to 2. At 3000 ms, B's callback sees 2 and
     * hides the bar; at 5000 ms, A's callback sees 2 rather than 1 and leaves it.
     */
    private void showSnackBar(String text, int length) {
        snackBar = findViewById(R.id.custom_snackbar);

        if (snackBar.getVisibility() != View.VISIBLE) {
            snackBar.setVisibility(View.VISIBLE);
        }

        TextView snackBarText = (TextView) snackBar
                .findViewById(R.id.snackbar_text);
        snackBarText.setText(text);

        lastSnackBarOpeningId++;
        final long thisSnackbarId = lastSnackBarOpeningId;
        // new Handler() binds to the calling thread's Looper, so the hide callback runs on the
        // thread that called showSnackBar, and that thread must have a Looper.
        Handler hide = new Handler();

        /* Hides the snackbar only if no newer message was shown meanwhile */
        hide.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastSnackBarOpeningId == thisSnackbarId) {
                    snackBar.setVisibility(View.GONE);
                }
            }
        }, length);
    }
}
