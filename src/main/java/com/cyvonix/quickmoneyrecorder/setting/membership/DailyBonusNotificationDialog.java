/*
 * Shows a one-point daily login bonus as a banner at the top of the screen. The banner closes
 * itself after three seconds or when its close button is tapped. It cannot be cancelled, does not
 * dim the screen and lets touches outside it reach the window behind.
 */
package com.cyvonix.quickmoneyrecorder.setting.membership;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.common.Common;

import java.lang.ref.WeakReference;

public class DailyBonusNotificationDialog extends TopDialog {

    public DailyBonusNotificationDialog(Context context) {
        super(context);
        // The bonus is fixed at one point and formatted into the daily_login_bonus_got_point
        // string.
        int point = 1;
        initComponents(context, point);
    }

    private void initComponents(Context context, int point) {
        // Must come before setContentView, because Android requires window features to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        // FLAG_NOT_TOUCH_MODAL passes touches outside the banner to the window underneath, and
        // clearing FLAG_DIM_BEHIND leaves that window undimmed.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_daily_bonus_notification);
        setCancelable(false);

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.DailyBonusNotificationDialogAnimation);

        TextView text = (TextView) findViewById(R.id.daily_login_bonus_notification_text);
        text.setText(String.format(context.getResources().getString(R.string.daily_login_bonus_got_point), point));

        findViewById(R.id.daily_login_bonus_notification_button_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
    }

    @Override
    public void show() {
        super.show();
        // The Handler is bound to the looper of the thread calling show, so show must run on a
        // thread with a looper, normally the main thread.
        Handler handler = new Handler();
        // The delayed task holds the dialog only weakly, so the pending post does not keep it
        // alive. The task skips dismissing when the dialog is gone or already closed.
        final WeakReference<Dialog> dialogWeakReference = new WeakReference<>(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogWeakReference.get() != null && dialogWeakReference.get().isShowing()) {
                    try {
                        Common.dismissDialog(dialogWeakReference.get());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 30 * 100);
    }
}
