/*
 * Callbacks that report sync outcomes: per-service success, partial success or failure with the
 * server JSON, overall finish with an error code, an error status, and timeout.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;

import org.json.JSONObject;

public interface SyncDataListener {
    public void onFinishSyncData(int error);

    public void onPartialSyncSuccesull(SyncEvent.Service service, int error);

    public void onSyncSuccesull(SyncEvent.Service service, int error);

    public void onSyncFail(SyncEvent.Service service, int error, JSONObject jsonObject);

    public void onSyncDataError(SyncEvent.Status status);

    public void onSyncDataTimeout();
}
