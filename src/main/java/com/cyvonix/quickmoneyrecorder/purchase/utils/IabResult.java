package com.cyvonix.quickmoneyrecorder.purchase.utils;

/**
 * Outcome of an in-app billing operation: a response code and a message. Code 0 is success;
 * the codes the app looks at are -1005 (cancelled by the user), 7 (item already owned),
 * 1001-1004 (delivery, verification, concurrent purchase, missing payload) and -1008 (billing
 * service gone or unusable). BillingService rewrites both fields of a result it passes on.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
