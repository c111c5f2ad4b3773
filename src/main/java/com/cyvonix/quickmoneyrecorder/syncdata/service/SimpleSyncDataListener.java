/*
 * Gives every SyncDataListener callback an empty body, so a listener for full or partial sync
 * results, failures, errors, timeouts or completion can override only the callbacks it needs while
 * the rest do nothing.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;

import org.json.JSONObject;

public class SimpleSyncDataListener implements SyncDataListener {

    @Override
    public void onSyncSuccesull(SyncEvent.Service syncType, int numberSynced) {

    }

    @Override
    public void onPartialSyncSuccesull(SyncEvent.Service syncType, int numberSynced) {

    }

    @Override
    public void onSyncFail(SyncEvent.Service syncType, int errorCode, JSONObject objectError) {

    }

    @Override
    public void onSyncDataError(SyncEvent.Status status) {

    }

    @Override
    public void onFinishSyncData(int numberItemSynced) {

    }

    @Override
    public void onSyncDataTimeout() {

    }
}
