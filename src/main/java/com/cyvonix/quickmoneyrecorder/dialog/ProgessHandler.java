package com.cyvonix.quickmoneyrecorder.dialog;

/**
 * Controls a ProgessBarView's progress dialog; see expenselist.ProgessBarHandlerImpl for the
 * reference-counted version.
 */
public interface ProgessHandler {

    void initView(ProgessBarView view);

    /** Shows the dialog for one more request, every time. */
    void startShowProgessDialog();

    /** Shows the dialog only for the first of nested requests. */
    void runNewThread();

    /** Ends one request; the dialog hides when none is left. */
    void dimissProgessDialog();

    void onDestroy();
}
