package com.cyvonix.quickmoneyrecorder.purchase.utils;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends java.lang.Exception {
    private static final long serialVersionUID = 8760201508557949322L;
    IabResult mResult;

    public IabException(final IabResult r) {
        this(r, null);
    }

    public IabException(final int response, final String message) {
        this(new IabResult(response, message));
    }

    public IabException(final IabResult r, final java.lang.Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(final int response, final String message, final java.lang.Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
};
