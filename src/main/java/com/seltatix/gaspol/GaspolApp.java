/*
 * Application subclass that sets up process-wide services at startup and decides when a remembered
 * login has expired. onCreate installs the security provider, then initializes the preferences,
 * cache, refresh-service and network singletons in that order, and finally creates the
 * AutoLogoutTask. startAutoLogoutTask and isCurrentRemember both read the remember timeout, in
 * minutes, from PrefsAdapter. Other code reaches the shared network control and preferences
 * through the two getters.
 */
package com.seltatix.gaspol;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import butterknife.ButterKnife;

import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkBaseUtils;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.services.RefreshTaskService;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class GaspolApp extends Application {
	public static final String APP_NAME = "GaspolMobile";
	public static final String USER_FRIENDLY_APP_NAME = "Gaspol Portal Klienta";
	private NetworkControl networkControl;

	private static NetworkControl mInstance;

    protected PrefsAdapter prefsAdapter;
    protected AutoLogoutTask autoLogoutTask;

	@Override public void onCreate() {
		super.onCreate();

		// Provider installation failures are only logged, and startup continues either way.
		try {
			ProviderInstaller.installIfNeeded(getApplicationContext());
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		ButterKnife.setDebug(true);

        // Preferences are initialized first because getRememberTimeout and getRememberDate use
        // settings, which stay null until initialize runs.
        prefsAdapter =  PrefsAdapter.getInstance();
        prefsAdapter.initialize(getApplicationContext());
        CacheAdapter.getInstance().initialize(this);
        RefreshTaskService.getInstance().initialize((this));
        NetworkBaseUtils.getInstance().initializeNetworkBaseUtils();
        networkControl = NetworkControl.getInstance();

		Log.d(GaspolApp.APP_NAME,"on application create ");

		autoLogoutTask = new AutoLogoutTask(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here so that secondary dex files are available before onCreate
		// runs.
		MultiDex.install(this);
	}

	public void startAutoLogoutTask(){
		autoLogoutTask.startTask(prefsAdapter.getRememberTimeout());
	}

	public void stopAutoLogoutTask(){
		autoLogoutTask.stopTask();
	}

	@Override
	protected void finalize() throws Throwable{
		Log.d(GaspolApp.APP_NAME,"on application destroy ");
		super.finalize();
	}

	public boolean isCurrentRemember(){
		Date rememberDate = prefsAdapter.getRememberDate();
		if(rememberDate != null){
			Date currentDate = new Date();
			// Still remembered while the saved date plus the timeout in milliseconds is later than
			// now; for example, a date saved at 10:00 with a 60-minute timeout stays current until
			// 11:00.
			if(prefsAdapter.getRememberDate().getTime() + (prefsAdapter.getRememberTimeout() * 60 *1000)  >  currentDate.getTime()){
				return true;
			}

		}else{
			return false;
		}
		return false;
	}

	public void readBackendAddressFromFile() {

		// Only the first line of gaspol_config.txt in internal storage is read, and it replaces
		// ApkConfig.SERVER_ADDRESS. A missing or unreadable file leaves the address unchanged. An
		// empty file sets it to null.
		File file = new File(getFilesDir(), "gaspol_config.txt");

		StringBuilder text = new StringBuilder();

		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			ApkConfig.SERVER_ADDRESS = br.readLine();
		} catch (IOException e) {

		}
	}

	public NetworkControl getNetworkControl(){
		return this.networkControl;
	}

	public PrefsAdapter getPrefsAdapter(){
		return this.prefsAdapter;
	}
}
