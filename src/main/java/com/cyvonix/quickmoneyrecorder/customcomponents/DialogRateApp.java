package com.cyvonix.quickmoneyrecorder.customcomponents;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;

/**
 * Asks the user to rate the app (About app, "Rate this app"). "Rate now" opens the app's store
 * page, "Later" only closes the dialog.
 */
public class DialogRateApp extends MaterialDialog {

    private final Activity mActivity;

    public DialogRateApp(Activity activity) {
        super(activity, R.string.title_dialog_rate_app, R.string.msg_dialog_rate_app);
        mActivity = activity;
        setButtonAcceptText(R.string.btn_rate_app_now);
        addCancelButton(R.string.btn_rate_app_later);
        setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage();
            }
        });
    }

    /**
     * The store app when there is one, otherwise the store's web page.
     */
    private void openStorePage() {
        String packageName = mActivity.getPackageName();
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                Log.i("DialogRateApp", "No activity to open the store page");
            }
        }
    }
}
