package com.cyvonix.quickmoneyrecorder.customcomponents;

import android.content.Context;

/**
 * The dialog that offers to restore a premium membership (PurchaseUtils.showDialogRestorePremium).
 * It looks and behaves like CustomeDialog, so its Builder is CustomeDialog.Builder: title,
 * message, positive and negative buttons, and create() returning the dialog.
 */
public final class CustomerDialogRestoreMembership {

    private CustomerDialogRestoreMembership() {
    }

    public static class Builder extends CustomeDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
