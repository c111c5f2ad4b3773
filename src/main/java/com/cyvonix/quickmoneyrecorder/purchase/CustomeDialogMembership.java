package com.cyvonix.quickmoneyrecorder.purchase;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.customcomponents.CustomeDialog;

/**
 * The dialog that offers to extend the cloud sync membership (SyncDataUserHandler).
 * It looks and behaves like CustomeDialog, so its Builder is CustomeDialog.Builder: title,
 * message, positive and negative buttons, and create() returning the dialog.
 */
public final class CustomeDialogMembership {

    private CustomeDialogMembership() {
    }

    public static class Builder extends CustomeDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
