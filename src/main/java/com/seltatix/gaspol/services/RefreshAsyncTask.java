/*
 * Runs one background download selected by a RefreshTaskType. When it ends it tells
 * RefreshTaskService the type is finished and broadcasts REFRESH_ACTION with a success flag and
 * the type's action string. On success these steps follow the download in onBackground. On failure
 * they run from onException, so each task reports completion once through one of the two paths.
 */
package com.seltatix.gaspol.services;

import android.content.Context;
import android.content.Intent;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.network.NetworkControl;

public class RefreshAsyncTask extends BestAsyncTask {

    /**
     * Broadcast action and extra keys; they are protected so RefreshTaskService in this package
     * can build its IntentFilter and read the extras.
     */
    protected static final String REFRESH_ACTION = "refresh_action";
    protected static final String REFRESH_ACTION_RESULT = "refresh_action_result";
    protected static final String REFRESH_ACTION_TYPE = "refresh_action_type";
    private RefreshTaskService refreshTaskService;
    private NetworkControl networkControl;
    private Context context;
    private RefreshTaskType taskType;

    public RefreshAsyncTask(RefreshTaskService refreshTaskService, NetworkControl networkControl,
                            Context context, RefreshTaskType taskType) {
        this.context = context;
        this.refreshTaskService = refreshTaskService;
        this.networkControl = networkControl;
        this.taskType = taskType;
    }

    @Override
    protected void onPreGuiThread() { }

    @Override
    protected void onBackground() throws Exception {

        // NONE matches no case, so such a task downloads nothing but still reports success.
        switch (taskType) {
            case REFRESH_DDCUMENTS:
                    networkControl.downloadDocuments();
                break;
            case REFRESH_DELIVERIES:
                    networkControl.downloadDeliveries();
                break;
            case REFRESH_ACCOUNT_INFO:
                    networkControl.downloadAccountInfo();
                break;
            case REFRESH_DICTIONARY:
                    networkControl.downloadDictionary();
                break;
            case REFRESH_RECOMMENDATION:
                    networkControl.downloadRecommendation();
                break;
            case REFRESH_PRODUCT:
                    networkControl.downloadProduct();
                break;
            case REFRESH_EMERGENCY:
                    networkControl.downloadEmergency();
                break;
            case REFRESH_RELATED:
                    networkControl.downloadRelatedAccounts();
                break;
            case REFRESH_GAS_LEVEL_INFO:
                    networkControl.downloadFillLevels();
                break;
            case REFRESH_ADDITIONAL_INFO:
                networkControl.downloadAdditionalInfo();
                break;
            }

        // The success flag is true only on this path; onException sends the same intent with
        // false.
        Intent i = new Intent(REFRESH_ACTION);
        i.putExtra(REFRESH_ACTION_RESULT, true);
        i.putExtra(REFRESH_ACTION_TYPE, taskType.getAction());
        // Completion is recorded before broadcasting so the service's counter is already
        // decremented when a receiver calls stopProgress.
        refreshTaskService.backgroundTaskComplete(taskType);
        context.sendBroadcast(i);
    }

    @Override
    protected void onPostGuiThread() { }

    @Override
    protected void onException() {
        try {
            rethrowExceptions();
        } catch (Exception e) {
            Intent i = new Intent(REFRESH_ACTION);
            i.putExtra(REFRESH_ACTION_RESULT, false);
            i.putExtra(REFRESH_ACTION_TYPE, taskType.getAction());
            refreshTaskService.backgroundTaskComplete(taskType);
            context.sendBroadcast(i);
        }
    }

    public RefreshTaskType getTaskType() {
        return taskType;
    }
}
