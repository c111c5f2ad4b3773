/*
 * Shows a daily bonus banner as a dialog anchored to the top, with no dimming, that leaves the
 * screen behind it touchable. The window is set up once in the constructor. show(int) fills in the
 * bonus text, displays the dialog and schedules it to dismiss itself three seconds later, while
 * the close button dismisses it at once.
 */
package com.cyvonix.quickmoneyrecorder.recopass;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.common.Common;

import java.lang.ref.WeakReference;

public class RecopassDailyNotification extends TopDialog {

    Context mContext;
    TextView bonusText;

    public RecopassDailyNotification(Context contextThemeWrapper) {
        super(contextThemeWrapper);
        this.mContext = contextThemeWrapper;
        initComponents(contextThemeWrapper);

    }

    private void initComponents(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        // Touches outside the dialog pass to the window beneath, and with dimming cleared the
        // banner doesn't block the rest of the screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.notify_daily_bonus_recopass);
        // The back key doesn't close it; only the close button or the timer does.
        setCancelable(false);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.DailyBonusNotificationDialogAnimation);

        // bonusText must be bound here, in the constructor path, because show(int) writes to it
        // before the dialog is shown.
        bonusText = findViewById(R.id.recopass_notify_text);
        findViewById(R.id.daily_login_bonus_notification_button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(int bonusCoin) {
        // bonusCoin is the single argument formatted into the localized text resource.
        bonusText.setText(String.format(mContext.getResources().getString(R.string.recopass_notification_daily_bonus_text), bonusCoin));
        super.show();
        // Handler() binds to the calling thread's Looper, so show must run on a thread that has
        // one, normally the main thread.
        final Handler handler = new Handler();
        // The pending runnable holds the dialog only weakly, so the 3000 ms delay doesn't keep it
        // reachable.
        final WeakReference<Dialog> dialogWeakReference = new WeakReference<Dialog>(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips a dialog already closed by the button. An IllegalArgumentException from
                // dismissing is printed and ignored.
                if (dialogWeakReference.get() != null && dialogWeakReference.get().isShowing()) {
                    try {
                        Common.dismissDialog(dialogWeakReference.get());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 3000);
    }
}
