/*
 * Base screen that tracks how many screens are alive in a static counter and listens for a
 * "logout_action" broadcast while started. User interaction restarts the app's auto-logout task.
 * When AutoLogoutTask reports a logout, the screen stops that task and opens the login screen.
 */
package com.seltatix.gaspol.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.seltatix.gaspol.AutoLogoutTask;
import com.seltatix.gaspol.GaspolApp;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Shared by all instances: it goes up by one in each onCreate and down by one in each
	 * onDestroy. When onDestroy brings it to 0, the auto-logout task is stopped.
	 */
	private static int activityCounter = 0;
	private static int stopCounter = 0;
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	protected GaspolApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityCounter++;
		stopCounter=activityCounter;
		filter = new IntentFilter("logout_action");
		app = (GaspolApp) getApplication();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				logoutAction();
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registered only between onStart and onStop, matching the unregister in onStop. The
		// direct logoutAction call catches a logout flagged while this screen was stopped and not
		// listening.
		registerReceiver(receiver, filter);
		logoutAction();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("AppMobile", "BaseActivity activityCounter before destroy: " + activityCounter);
		activityCounter--;
		if (activityCounter == 0)
			((GaspolApp) getApplication()).stopAutoLogoutTask();
		super.onDestroy();
	}

	public static void resetActivityCounter() {
		Log.d("AppMobile", "activityCounter before reset:" + activityCounter);
		activityCounter = 0;
	}

	private void logoutAction() {
		if (AutoLogoutTask.isLogout()) {
			((GaspolApp) getApplication()).stopAutoLogoutTask();
			Log.d("AppMobile", "BaseActivity logout activityCounter: " + activityCounter);
			Intent intent = new Intent(this, LoginScreenActivity.class);
			// CLEAR_TOP finishes the screens stacked above an existing login screen. The static
			// flag is set before starting it so the login screen can read it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			LoginScreenActivity.clearAutoComplete = true;
			startActivity(intent);
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Stop then start on every touch or key, so auto-logout follows only a period without
		// interaction.
		app.stopAutoLogoutTask();
		app.startAutoLogoutTask();
	}

	public void startProgressBarOnActionBar() {
		setSupportProgressBarIndeterminateVisibility(true);
	}

	public void initialStopForProgrssbarOnActionBar() {
		setSupportProgressBarIndeterminateVisibility(false);
	}

	public void stopProgressBarOnActionBar() {
		setSupportProgressBarIndeterminateVisibility(false);
	}

	public static int getActivityCounter() {
		return activityCounter;
	}

}
