/*
 * Schedules a one-shot logout check on a single-thread scheduler. After the given minutes, unless
 * GaspolApp reports the remember period as still current, it sets the static logout flag and
 * broadcasts LOGOUT_ACTION. stopTask cancels the pending run and clears the flag.
 */
package com.seltatix.gaspol;

import android.content.Intent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AutoLogoutTask {
	public final static String LOGOUT_ACTION = "logout_action";
	private final GaspolApp app;
	private final ScheduledExecutorService scheduler =
			Executors.newScheduledThreadPool(1);
	private ScheduledFuture taskHandle;
	private Runnable task;
	private static boolean logout;
	public AutoLogoutTask(GaspolApp app){
		this.app = app;
		this.logout = false;
	}

	public void startTask(long minutes){
		task = new Runnable() {
			public void run() {
				if(!app.isCurrentRemember()){
					setLogout(true);
					app.sendBroadcast(new Intent(LOGOUT_ACTION));
				}

			}
		};
		// Minutes are converted to seconds; for example, 60 minutes runs the check 3600 seconds
		// later.
		taskHandle = scheduler.schedule(task, 60L * minutes, TimeUnit.SECONDS);
	}

	public void stopTask(){
		if(taskHandle != null) {
			taskHandle.cancel(true);
		}
		setLogout(false);
	}

	public static boolean isLogout(){
		return logout;
	}

	private static void setLogout(boolean bool){
		logout = bool;
	}


}
