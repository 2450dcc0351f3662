/*
 * Each kind of background refresh paired with the action string that RefreshAsyncTask puts in its
 * completion broadcast. RefreshTaskService compares that string to decide whether a broadcast
 * matches the awaited type.
 */
package com.seltatix.gaspol.services;

public enum  RefreshTaskType {

    REFRESH_DELIVERIES("REFRESH_DELIVERIES_ACTION"),
    REFRESH_DDCUMENTS("REFRESH_DDCUMENTS_ACTION"),
    REFRESH_ACCOUNT_INFO("REFRESH_ACCOUNT_INFO_ACTION"),
    REFRESH_RELATED("REFRESH_RELATED_ACTION"),
    REFRESH_DICTIONARY("REFRESH_DICTIONARY_ACTION"),
    REFRESH_RECOMMENDATION("REFRESH_RECOMMENDATION_ACTION"),
    REFRESH_PRODUCT("REFRESH_PRODUCT_ACTION"),
    REFRESH_EMERGENCY("REFRESH_EMERGENCY_ACTION"),
    REFRESH_GAS_LEVEL_INFO("REFRESH_GAS_LEVEL_INFO_ACTION"),
    REFRESH_ADDITIONAL_INFO("REFRESH_ADDITIONAL_INFO_ACTION"),
    /**
     * Means no awaited type; it has no entry in the running-task map and no download case.
     */
    NONE("NONE");

    private String action;

    RefreshTaskType(String action){
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * The action string is mutable and shared by all users of the constant, so changing it changes
     * which broadcasts match.
     */
    public void setAction(String action) {
        this.action = action;
    }
}
