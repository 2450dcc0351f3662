/*
 * Singleton, created on first use, that wraps one private SharedPreferences file holding login,
 * session, notification and cache values. initialize must run before any getter or setter, because
 * settings and editor stay null until then; GaspolApp calls it in onCreate. Every setter writes
 * through the one shared editor and commits synchronously. Dates are stored as text in a fixed
 * pattern and parsed back when read.
 */
package com.seltatix.gaspol;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrefsAdapter {

    private Context context;

    /**
     * Renaming this file or any key below makes earlier stored values unreachable, and reads then
     * fall back to their defaults.
     */
    private final String PREFS_NAME = "TalkTVPrefsFile";
    private final String TEST_BOOL = "test_bool";
    private final String FIRST_LOGON = "first_logon";
    private final String HAS_CACHE = "has_cache";
    private final String REFRESH_ORDER_LIST = "refresh_order_list";
    private final String PLACE_ORDER_ALLOWED = "place_order_allowed";
    private final String REMEMBER_PASSWORD = "remember_password";
    private final String REMEMBER_LOGIN = "remember_login";
    private final String LOGIN = "login";
    private final String PASSWORD = "password";
    private final String REMEMBER_DATE = "remember_date";
    private final String REMEMBER_TIMEOUT = "remember_timeout";
    private final String NONCE = "nonce";
    private final String TOKEN = "token";
    private final String RELATED_ACCOUNT = "related_account";
    private final String INVOICE_NOTIFICATION_ENABLED = "invoice_notification_enabled";
    private final String DELIVERY_NOTIFICATION_ENABLED = "delivery_notification_enabled";
    private final String PUSH_NOTIFICATION_ID = "push_notification_id";
    private final String LAST_NOTIFICATION_NUMBER = "last_notification_number";


    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private static PrefsAdapter mInstance = null;
    /**
     * Shared by setRememberDate and getRememberDate. The pattern has no time zone, so text is read
     * back in the device's default zone.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    private PrefsAdapter() {

    }

    /**
     * The first call creates the instance, which holds no preferences until initialize is called.
     */
    public static PrefsAdapter getInstance() {

        if (mInstance == null) {
            mInstance = new PrefsAdapter();
        }
        return mInstance;
    }

    public void initialize(Context context) {

        this.context = context;

        // MODE_PRIVATE limits access to the file to this app.
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One editor is kept for the object's lifetime, so each commit also flushes any puts still
        // queued on it.
        editor = settings.edit();

    }

    public int getRememberTimeout(){
        // The timeout is in minutes and defaults to 60. GaspolApp multiplies it by 60000 for its
        // expiry check, and AutoLogoutTask multiplies it by 60 to get seconds.
        return this.settings.getInt(REMEMBER_TIMEOUT, 60);
    }

    public void setRememberTimeout(int rememberTimeout){
        editor.putInt(REMEMBER_TIMEOUT, rememberTimeout);
        editor.commit();
    }

    public void setLastNofiticationNumber(String notificationNumber){
        editor.putString(LAST_NOTIFICATION_NUMBER, notificationNumber);
        editor.commit();
    }

    public String getLastNotificationNumber(boolean clearIt){
        // Returns an empty string when nothing is stored. When clearIt is true, the stored value
        // is reset to empty after it is read, so the next read returns empty.
        String result = settings.getString(LAST_NOTIFICATION_NUMBER, new String());
        if(clearIt){
            editor.putString(LAST_NOTIFICATION_NUMBER, "");
            editor.commit();
        }
        return result;
    }

    public boolean getRememberPassword(){
        return this.settings.getBoolean(REMEMBER_PASSWORD, false);
    }

    public void setRememberPassword(boolean b){
        editor.putBoolean(REMEMBER_PASSWORD, b);
        editor.commit();
    }

    public boolean getRememberLogin(){
        return this.settings.getBoolean(REMEMBER_LOGIN, false);
    }

    public void setRememberLogin(boolean b){
        editor.putBoolean(REMEMBER_LOGIN, b);
        editor.commit();
    }

    public boolean getInvoiceNotificationEnabled(){
        // Invoice and delivery notifications count as enabled until false is saved.
        return this.settings.getBoolean(INVOICE_NOTIFICATION_ENABLED, true);
    }

    public void setInvoiceNotificationEnabled(boolean b){
        editor.putBoolean(INVOICE_NOTIFICATION_ENABLED, b);
        editor.commit();
    }

    public boolean getDeliveryNotificationEnabled(){
        return this.settings.getBoolean(DELIVERY_NOTIFICATION_ENABLED, true);
    }

    public void setDeliveryNotificationEnabled(boolean b){
        editor.putBoolean(DELIVERY_NOTIFICATION_ENABLED, b);
        editor.commit();
    }

    public String getPushNotificationId(){
        // Null until a push id has been stored.
        return this.settings.getString(PUSH_NOTIFICATION_ID, null);
    }

    public void setPushNotificationId(String notificationId){
        editor.putString(PUSH_NOTIFICATION_ID,notificationId);
        editor.commit();
    }

    public boolean getPlaceOrderAllowed(){
        return this.settings.getBoolean(PLACE_ORDER_ALLOWED,false);
    }

    public void setPlaceOrderAllowed(boolean b){
        editor.putBoolean(PLACE_ORDER_ALLOWED, b);
        editor.commit();
    }

    public Date getRememberDate(){
        // Returns null when no date was saved or when the text does not match the pattern;
        // GaspolApp treats null as not remembered.
        String date = this.settings.getString(REMEMBER_DATE, null);
        if(date != null) {
            try {
                return formatter.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }else{
            return null;
        }
    }

    public void setRememberDate(Date date){
        // Formatting keeps only whole seconds, so a date read back loses its milliseconds.
        editor.putString(REMEMBER_DATE, formatter.format(date));
        editor.commit();
    }

    public String getLogin(){
        return this.settings.getString(LOGIN, null);
    }

    public void setLogin(String s){
        this.editor.putString(LOGIN, s);
        this.editor.commit();
    }

    public String getPassword(){
        return this.settings.getString(PASSWORD, null);
    }

    public void setPassword(String s){
        this.editor.putString(PASSWORD, s);
        this.editor.commit();
    }

    public boolean getTestBool(){
        return this.settings.getBoolean(TEST_BOOL, false);
    }

    public void setTestBool(boolean b){
        editor.putBoolean(TEST_BOOL, b);
        editor.commit();
    }

    public boolean getFirstLogon(){
        // Defaults to true, so a fresh install reports a first logon until false is saved.
        return this.settings.getBoolean(FIRST_LOGON, true);
    }

    public void setFirstLogon(boolean b){
        editor.putBoolean(FIRST_LOGON, b);
        editor.commit();
    }

    public boolean getHasCache(){
        return this.settings.getBoolean(HAS_CACHE, false);
    }

    public void setHasCache(boolean b){
        editor.putBoolean(HAS_CACHE, b);
        editor.commit();
    }

    public boolean getRefreshOrderList(){
        return this.settings.getBoolean(REFRESH_ORDER_LIST, false);
    }

    public void setRefreshOrderList(boolean b){
        editor.putBoolean(REFRESH_ORDER_LIST, b);
        editor.commit();
    }

    public String getToken(){
        // The token and related account default to an empty string rather than null.
        return this.settings.getString(TOKEN, "");
    }

    public void setToken(String token){
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public String getRelatedAccount(){
        return this.settings.getString(RELATED_ACCOUNT, "");
    }

    public void setRelatedAccount(String account){
        editor.putString(RELATED_ACCOUNT, account);
        editor.commit();
    }

    public String getNONCE(){
        return this.settings.getString(NONCE, null);
    }

    public void setNONCE(String nonce){
        this.editor.putString(NONCE, nonce);
        this.editor.commit();
    }

    public void clearCache(){
        // Clears every key in the file, not only the cache flag, including the login, token,
        // timeout and notification settings; all reads then return their defaults.
        editor.clear();
        editor.commit();
    }


    public boolean isRelatedAccountEnabled() {
        // An account counts as enabled whenever a non-empty string is stored; resetRelatedAccount
        // turns it off by storing an empty string.
        return !"".equals(getRelatedAccount());
    }

    public void resetRelatedAccount() {
        setRelatedAccount("");
    }
}
