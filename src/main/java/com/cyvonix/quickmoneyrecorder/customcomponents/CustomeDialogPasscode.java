package com.cyvonix.quickmoneyrecorder.customcomponents;

import android.content.Context;

/**
 * Notice dialogs of the passcode screens (passcode unlocked after a reset, passcode settings).
 * It looks and behaves like CustomeDialog, so its Builder is CustomeDialog.Builder: title,
 * message, positive and negative buttons, and create() returning the dialog.
 */
public final class CustomeDialogPasscode {

    private CustomeDialogPasscode() {
    }

    public static class Builder extends CustomeDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
