package com.cyvonix.quickmoneyrecorder.camera2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Message dialog of the camera screens (battery low, analysis and memory errors): an icon, a
 * title, a message and an OK button. OK reports to the OnClickDialogListener with the dialog's
 * arguments, whose "dialog_key_requestcode" tells the caller which dialog it was; closing the
 * dialog in any way reports to the dismiss listener.
 */
public class CameraDialogFragment extends DialogFragment {

    public static final String KEY_TYPE = "dialog_key_type";
    public static final String KEY_REQUEST_CODE = "dialog_key_requestcode";
    public static final String KEY_ICON = "dialog_key_icon";
    public static final String KEY_TITLE = "dialog_key_title";
    public static final String KEY_MESSAGE = "dialog_key_message";
    /**
     * Camera mode passed back to the listener. These dialogs offer no choice of mode, so it is
     * the normal mode (0).
     */
    public static final String KEY_CAMERA_MODE = "dialog_key_cameramode";

    public interface OnClickDialogListener {
        /**
         * @param cameraMode camera mode chosen in the dialog (0 normal, 1 long receipt)
         * @param btn        DialogInterface.BUTTON_* pressed
         * @param bundle     the dialog's arguments, with its request code under "dialog_key_requestcode"
         */
        void onClickDialog(DialogInterface dialog, int cameraMode, int btn, Bundle bundle);
    }

    private OnClickDialogListener mOnClickDialogListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * @param type    kind of dialog; the camera screens use 2, a message with one OK button
     * @param reqCode request code handed back in the listener's bundle
     * @param iconRes icon drawable of the title
     */
    public static CameraDialogFragment newInstance(int type, int reqCode, int iconRes, String title, String msg) {
        CameraDialogFragment fragment = new CameraDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_REQUEST_CODE, reqCode);
        args.putInt(KEY_ICON, iconRes);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, msg);
        args.putInt(KEY_CAMERA_MODE, 0);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnClickDialog(OnClickDialogListener listener) {
        mOnClickDialogListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        if (args.getInt(KEY_ICON, 0) != 0) {
            builder.setIcon(args.getInt(KEY_ICON));
        }
        builder.setTitle(args.getString(KEY_TITLE));
        builder.setMessage(args.getString(KEY_MESSAGE));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OnClickDialogListener listener = getOnClickDialogListener();
                if (listener != null) {
                    listener.onClickDialog(dialog, args.getInt(KEY_CAMERA_MODE, 0), which, args);
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogInterface.OnDismissListener listener = mOnDismissListener;
        // After the activity was recreated the listeners set in code are gone; the activity
        // itself takes their place when it implements them.
        if (listener == null && getActivity() instanceof DialogInterface.OnDismissListener) {
            listener = (DialogInterface.OnDismissListener) getActivity();
        }
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

    private OnClickDialogListener getOnClickDialogListener() {
        if (mOnClickDialogListener == null && getActivity() instanceof OnClickDialogListener) {
            return (OnClickDialogListener) getActivity();
        }
        return mOnClickDialogListener;
    }
}
