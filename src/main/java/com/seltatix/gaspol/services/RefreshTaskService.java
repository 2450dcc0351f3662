/*
 * Coordinates the refresh downloads app-wide through one shared instance. executeTask starts a
 * RefreshAsyncTask for a type unless that type is already running, and counts running tasks to
 * keep the activity's action-bar progress bar visible. Each finished task decrements the counter
 * and broadcasts REFRESH_ACTION. The one receiver registered by the current activity then hides
 * the progress bar when the count reaches zero and runs the registered callbacks. initialize must
 * be called before executeTask, because the tasks broadcast through the stored context.
 */
package com.seltatix.gaspol.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.network.NetworkControl;

import java.util.HashMap;

public class RefreshTaskService {

    private static RefreshTaskService mInstance;
    /**
     * Number of started but unfinished tasks; it drives the progress bar.
     */
    private int taskCounter = 0;
    private NetworkControl networkControl = NetworkControl.getInstance();
    /**
     * Per-type running flag used to skip duplicate starts. The constructor seeds every type except
     * NONE with false.
     */
    private HashMap<RefreshTaskType, Boolean> runningTask = new HashMap<>();
    private IntentFilter intentFilter;
    private BroadcastReceiver receiver;
    private RefreshAction refreshAction;
    private Context context;
    /**
     * Type whose successful completion triggers the refresh callback; it is reset to NONE on
     * unregister.
     */
    private RefreshTaskType taskType;

    public static RefreshTaskService getInstance(){
        if(mInstance == null)
        {
            mInstance = new RefreshTaskService();
        }
        return mInstance;
    }

    private RefreshTaskService() {
        runningTask.put(RefreshTaskType.REFRESH_ACCOUNT_INFO, false);
        runningTask.put(RefreshTaskType.REFRESH_DDCUMENTS, false);
        runningTask.put(RefreshTaskType.REFRESH_DELIVERIES, false);
        runningTask.put(RefreshTaskType.REFRESH_DICTIONARY, false);
        runningTask.put(RefreshTaskType.REFRESH_EMERGENCY, false);
        runningTask.put(RefreshTaskType.REFRESH_PRODUCT, false);
        runningTask.put(RefreshTaskType.REFRESH_RECOMMENDATION, false);
        runningTask.put(RefreshTaskType.REFRESH_RELATED, false);
        runningTask.put(RefreshTaskType.REFRESH_GAS_LEVEL_INFO, false);
        runningTask.put(RefreshTaskType.REFRESH_ADDITIONAL_INFO, false);

        intentFilter = new IntentFilter(RefreshAsyncTask.REFRESH_ACTION);

        refreshAction = new RefreshAction();
    }

    public synchronized void startProgress(BaseActivity context) {
        taskCounter++;
        Log.d("GaspolMobile", String.format("Start progress bar on action bar for activity: %s with counter=%d", context.getClass().getSimpleName(), taskCounter));
        context.startProgressBarOnActionBar();
    }

    /**
     * Hides the bar only at zero. For example, with two tasks started and one finished the counter
     * is 1, so the bar stays.
     */
    public synchronized void stopProgress(BaseActivity context) {
        if (taskCounter == 0) {
            context.stopProgressBarOnActionBar();
            Log.d("GaspolMobile", String.format("Stop progress bar on action bar for activity: %s", context.getClass().getSimpleName()));
        } else {
            Log.d("GaspolMobile", String.format("Don't stop progress bar on action bar for [%s] activity " +
                    "because task in progress: %d", context.getClass().getSimpleName(), taskCounter));
        }
    }

    /**
     * Clears the running flag so the same type can be executed again.
     */
    public synchronized void backgroundTaskComplete(RefreshTaskType taskType){
        runningTask.put(taskType, false);
        taskCounter--;
        Log.d("GaspolMobile", String.format("Decrement taskCounter: %d", taskCounter));
    }

    public synchronized boolean isRefreshTaskInProgress(){
        return taskCounter > 0;
    }

    /**
     * If the type is already running, the call is ignored and the counter is not touched. The task
     * gets the context stored by initialize, not the calling activity, so broadcasts outlive the
     * activity.
     */
    public synchronized void executeTask(BaseActivity context, RefreshTaskType taskType) {

        if (!runningTask.get(taskType)) {
            RefreshAsyncTask refreshTask = new RefreshAsyncTask(this, networkControl, this.context, taskType);
            startProgress(context);
            runningTask.put(refreshTask.getTaskType(), true);
            refreshTask.execute();
            Log.d("GaspolMobile", String.format("Excecute refresh task and start progress bar for activity: %s", context.getClass().getSimpleName()));
        }
    }

    public synchronized void registerReceiver(final BaseActivity context){
        registerReceiver(context, RefreshTaskType.NONE, null, null);
    }

    /**
     * Syncs the bar with current work, stores the callbacks and the awaited type, and replaces the
     * receiver field. Only the last registered receiver is remembered for unregisterReceiver.
     */
    public synchronized void registerReceiver(final BaseActivity context, RefreshTaskType taskType, Runnable refreshAction, Runnable postRefreshAction) {
        if (isRefreshTaskInProgress()) {
            Log.d("GaspolMobile", String.format("Start progress bar on action bar for activity: %s", context.getClass().getSimpleName()));
            context.startProgressBarOnActionBar();
        } else {
            stopProgress(context);
        }
        this.refreshAction.setRefreshAction(refreshAction);
        this.refreshAction.setPostRefreshAction(postRefreshAction);
        this.taskType = taskType;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                handleBroadcastedIntent(context, i);
            }
        };
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Only the post-refresh callback is cleared; the refresh callback stays until replaced.
     */
    public synchronized void unregisterReceiver(BaseActivity context){
        context.unregisterReceiver(receiver);
        receiver = null;
        taskType = RefreshTaskType.NONE;
        refreshAction.setPostRefreshAction(null);
    }

    /**
     * The refresh callback runs only for a successful broadcast whose type matches the awaited
     * one. For example, awaiting REFRESH_DELIVERIES, a successful REFRESH_PRODUCT broadcast skips
     * it. The post-refresh callback runs on every broadcast, success or failure.
     */
    public synchronized void handleBroadcastedIntent(BaseActivity context, Intent intent) {
        stopProgress(context);
        boolean actionResult = intent.getBooleanExtra(RefreshAsyncTask.REFRESH_ACTION_RESULT, false);
        if (actionResult && this.taskType.getAction().equals(intent.getStringExtra(RefreshAsyncTask.REFRESH_ACTION_TYPE))) {
            Log.d("GaspolMobile", String.format("Receive refreshAction intent for type: %s", intent.getStringExtra(RefreshAsyncTask.REFRESH_ACTION_TYPE)));
            refreshAction.run();

        }
        refreshAction.runPostRefresh();
    }

    public synchronized void setOnRefreshAction(Runnable refreshAction) {
        this.refreshAction.setRefreshAction(refreshAction);
    }

    public synchronized void setOnRefreshAction(Runnable refreshAction, RefreshTaskType taskType) {
        this.taskType = taskType;
        this.refreshAction.setRefreshAction(refreshAction);
    }

    public void initialize(Context context){
        this.context = context;
    }

    /**
     * Holds the current activity's two callbacks; each is optional and is skipped when null.
     */
    private class RefreshAction {

        private Runnable refreshAction = null;
        private Runnable postRefreshAction;

        public RefreshAction(){
        }

        public Runnable getRefreshAction() {
            return refreshAction;
        }

        public void setRefreshAction(Runnable refreshAction) {
            this.refreshAction = refreshAction;
        }

        public Runnable getPostRefreshAction() {
            return postRefreshAction;
        }

        public void setPostRefreshAction(Runnable postRefreshAction) {
            this.postRefreshAction = postRefreshAction;
        }

        public void run(){
            if(this.refreshAction != null){
                this.refreshAction.run();
            }
        }

        public void runPostRefresh(){
            if(this.postRefreshAction != null){
                this.postRefreshAction.run();
            }
        }

    }
}
