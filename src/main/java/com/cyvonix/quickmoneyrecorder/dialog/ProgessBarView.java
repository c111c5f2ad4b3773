package com.cyvonix.quickmoneyrecorder.dialog;

/**
 * A screen that can show and hide a blocking progress dialog (TabListAndGraph,
 * CouponCodeActivity). Driven by a ProgessHandler such as expenselist.ProgessBarHandlerImpl.
 */
public interface ProgessBarView {

    /**
     * Shows the dialog. Returns true when it was shown, so the handler starts its timeout.
     */
    boolean showProgressDialog();

    void hideProgressDialog();
}
