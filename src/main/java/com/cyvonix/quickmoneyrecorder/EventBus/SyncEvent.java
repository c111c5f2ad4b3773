/*
 * Describes one step of a data sync: whether it is starting or finished, which data service it
 * concerns and how it ended, plus a server status code, message and raw JSON response. The
 * constructors cascade to the five-argument one, defaulting the server status to 200 and the
 * status to SUCESSFUL when they are omitted. The chainable setters attach the response and a count
 * afterwards, and getErrorNewSyncMessage reads the "error" field from that response on demand, so
 * setResponse must be called first for it to return anything.
 */
package com.cyvonix.quickmoneyrecorder.EventBus;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncEvent {

    public enum Action {
        STARTING,
        FINISH
    }
    public enum Service {
        ALL,
        CATEGORY,
        PAYMENT,
        SHOP,
        LABEL,
        EXPENSE,
        REPEAT,
        EXPENSE_REPEAT,
        STAMP
    }
    public enum Status {
        SUCESSFUL,
        FAIL,
        ERROR_NETWORK,
        ERROR_CONNECT
    }

    @Override
    public String toString() {
        // Uses enum ordinals rather than names, so the text changes if constants are reordered;
        // for example STARTING, CATEGORY, FAIL gives "action=0,service=1,status=1".
        String s = "action=" + action.ordinal() + ",service=" + service.ordinal() + ",status=" +
                status.ordinal();
        return s;
    }

    public Action action;
    public Service service;
    public Status status;
    public int statusServer;
    public String messageServer;
    public JSONObject jsoResponse;
    public int numberDataResponsed;
    private String errorNewSyncMessage;

    public SyncEvent(Action action, Service service, Status status, int statusServer, String message) {
        this.action = action;
        this.service = service;
        this.status = status;
        this.statusServer = statusServer;
        this.messageServer = message;
    }
    public SyncEvent(Action action, Service service, Status status, int statusServer) {
        this(action, service, status, statusServer, null);
    }
    public SyncEvent(Action action, Service service, Status status, String message) {
        this(action, service, status, 200, message);
    }
    public SyncEvent(Action action, Service service, Status status) {
        this(action, service, status, 200, null);
    }
    public SyncEvent(Action action, Service service) {
        this(action, service, Status.SUCESSFUL, 200, null);
    }
    public SyncEvent setNumberDataResponsed(int length) {
        this.numberDataResponsed = length;
        return this;
    }
    public SyncEvent setResponse(JSONObject response) {
        this.jsoResponse = response;
        return this;
    }
    public String getErrorNewSyncMessage() {
        // A non-empty message is cached after the first read; while it is null or empty, each call
        // reads jsoResponse again. Null is returned when there is no response, no "error" key, or
        // the read fails.
        if (TextUtils.isEmpty(errorNewSyncMessage)) {
            if (jsoResponse != null && jsoResponse.has("error")) {
                try {
                    errorNewSyncMessage = jsoResponse.getString("error");
                }
                catch (JSONException errorRead) {
                    errorRead.getMessage();
                }
            }
        }
        return errorNewSyncMessage;
    }
}
