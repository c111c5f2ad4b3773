/*
 * Base activity for the app's screens: it applies the saved language and colour theme, locks
 * portrait orientation and sets up an action bar with an Up arrow. onCreate reads the theme and
 * the "LanguageSetting" preference before calling super, so the first inflation already uses them.
 * onResume reads both again and reapplies only what differs from the cached fields, then calls the
 * updateTheme hook. Screen views and events go to both Firebase Analytics and AppsFlyer.
 * Subclasses get the onActivityResume and updateTheme hooks plus helpers for the daily bonus
 * check, message dialogs and tablet detection.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvonix.quickmoneyrecorder.customcomponents.CustomeDialogPasscode;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.recopass.RecopassDailyNotification;
import com.cyvonix.quickmoneyrecorder.setting.membership.DailyBonusNotificationDialog;
import com.cyvonix.quickmoneyrecorder.utilities.BonusPointUtils;
import com.cyvonix.quickmoneyrecorder.utilities.RecoPassUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class QuickMoneyActivity extends BaseSyncDataActivity {

    /**
     * Language code last applied to this activity; onResume compares it with the stored preference
     * to detect a change, and isJanpanese and getLanguage read it.
     */
    public String languageSetting;

    /**
     * Theme applied most recently; onResume compares it with the current theme to decide whether
     * to redraw the action bar and call updateTheme.
     */
    protected ThemeUtils.THEME mCurTheme;

    @Override
    public void setContentView(int layoutResID) {
        // retry inflating the layout up to 4 times
        for (int i = 0; i < 4; i++) {
            try {
                // Inflation is tried up to four times and the method returns on the first success.
                // If all four attempts throw, the last exception is rethrown.
                super.setContentView(layoutResID);
                return;
            } catch (Exception e) {
                if (i == 3) throw e;
            }
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate so that the first layout inflation and
        // resource lookups already use them.
        mCurTheme = ThemeUtils.getCurrentTheme(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        languageSetting = PreferenceSettings.getKeyStringPreference(
                "LanguageSetting", getApplicationContext(), "en");

        // The application context and this activity each hold their own Resources configuration,
        // so both are updated for strings loaded through either to use the chosen locale.
        setLanguage(getApplicationContext(), languageSetting);
        setLanguage(QuickMoneyActivity.this, languageSetting);

        super.onCreate(savedInstanceState);

        // Setup the action bar
        try {
            // getSupportActionBar returns null when the theme has no action bar; the resulting
            // exception is swallowed, so the screen still opens without the action bar styling.
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(Utils.convertDpToPx(this, 1.0F));
            setActionBarBackground();
        } catch (Exception e) {

        }

        try {
            // Pads the Up arrow view when the layout exposes one under android.R.id.home; if there
            // is none, the exception is ignored.
            ImageView home = findViewById(android.R.id.home);
            home.setPadding(10, 0, 10, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Set by checkDailyBonus when the RecoPass status has not yet been checked, leaving a later
     * bonus check to subclasses; this class never clears it.
     */
    protected boolean requireCheckBonus = false;

    /**
     * Returns the FirebaseAnalytics held by QMRApplication, or null when the application is of
     * another type or the lookup throws; the callers in this class check for null.
     */
    public FirebaseAnalytics getTracker() {
        try {
            // Obtain the shared Tracker instance.
            if (getApplication() != null) {
                if (getApplication() instanceof QMRApplication) {
                    QMRApplication application = (QMRApplication) getApplication();
                    return application.getFirebaseAnalytics();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reports a screen view to Firebase, tagged with this class name, and an "Open_Screen" event
     * carrying the screen name to AppsFlyer. The AppsFlyer event is sent even when Firebase is
     * unavailable, and any exception is swallowed.
     */
    public void trackingScreenName(String screenName) {
        try {
            FirebaseAnalytics firebaseAnalytics = getTracker();
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setCurrentScreen(this, screenName, this.getClass().getName());
            }
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("screenName", screenName);
            AppsFlyerLib.getInstance().logEvent(this, "Open_Screen", eventValue);
        } catch (Exception e) {

        }
    }

    /**
     * Maps id, category and label onto Firebase's SELECT_CONTENT item id, content type and item
     * name. The same data goes to AppsFlyer as an event named by id, with action and label values.
     */
    public void trackingEvent(String id, String categoty, String label) {
        try {
            FirebaseAnalytics firebaseAnalytics = getTracker();

            if (firebaseAnalytics != null) {

                Bundle b = new Bundle();
                b.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                b.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
                b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, categoty);

                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
            }
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("action", categoty);
            eventValue.put("label", label);
            AppsFlyerLib.getInstance().logEvent(this, id, eventValue);
        } catch (Exception e) {

        }

    }

    /**
     * Logs eventName with no parameters to both Firebase and AppsFlyer.
     */
    public void trackingEvent(String eventName) {
        try {
            FirebaseAnalytics firebaseAnalytics = getTracker();
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent(eventName, new Bundle());
            }
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(this, eventName, eventValue);
        } catch (Exception e) {

        }
    }

    /**
     * True from onStart until onStop, meaning the activity is visible; exposed through
     * isAvaiable().
     */
    private boolean isAvaiable = false;

    public boolean isAvaiable() {
        return isAvaiable;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isAvaiable = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isAvaiable = false;
    }

    /**
     * set actionbar background image for QuickMoneyActivity
     */
    protected void setActionBarBackground() {
        // Reads the theme again so the drawable matches even when this runs before onResume has
        // updated mCurTheme. PINK and GREEN have their own backgrounds; any other theme gets the
        // flat green drawable.
        mCurTheme = ThemeUtils.getCurrentTheme(this);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;
        if (mCurTheme == ThemeUtils.THEME.PINK) {
            actionBar.setBackgroundDrawable(getDrawable(R.drawable.action_bar_bg_pink));
        } else if (mCurTheme == ThemeUtils.THEME.GREEN) {
            actionBar.setBackgroundDrawable(getDrawable(R.drawable.action_bar_bg));
        } else {
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.action_bar_bg_flat_green));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main_setting, menu);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow enabled in onCreate acts like the Back button; other items go to the
        // superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        // This local shadows the field until the comparison below decides whether to copy it over.
        String languageSetting = PreferenceSettings.getKeyStringPreference(
                "LanguageSetting", getApplicationContext(), "en");
        // Reapplies the locale only when the stored value differs from the cached one, ignoring
        // case. For example, stored "ja" against cached "en" updates the field and both contexts.
        if (!languageSetting.equalsIgnoreCase(this.languageSetting)) {
            this.languageSetting = languageSetting;
            setLanguage(this, languageSetting);
            setLanguage(getApplicationContext(), languageSetting);
        }


        ThemeUtils.THEME theme = ThemeUtils.getCurrentTheme(this);
        // Picks up a theme changed on another screen: the action bar is redrawn and the subclass
        // hook updateTheme runs.
        if (theme != mCurTheme) {
            mCurTheme = theme;
            setActionBarBackground();
            updateTheme();
        }

        super.onResume();
        // The flag is cleared before the dialog is shown, so the passcode-unlock notice appears on
        // only one resume after it is set.
        if (PreferenceSettings.isJustResetPasscode(this)) {
            PreferenceSettings.setJustResetPasscode(getApplicationContext(), false);
            // Create the builder with required paramaters
            CustomeDialogPasscode.Builder builder = new CustomeDialogPasscode.Builder(
                    this);
            builder.setTitle(R.string.title_dialog_passcode_unlock)
                    .setMessage(R.string.msg_dialog_passcode_unlock)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                        }
                    });
            Dialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.show();
        }

        // Posts onActivityResume 400 ms later on this thread's Handler. The post is never
        // cancelled, so it still runs if the activity pauses within that window.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onActivityResume();
            }
        }, 400l);

        // The fully qualified class name serves as the screen name.
        trackingScreenName(this.getClass().getName());

    }

    /**
     * Empty hook for subclasses, run by the delayed runnable posted in onResume.
     */
    protected void onActivityResume() {
    }

    /**
     * Runs the check without forcing it (chkedBonus false).
     */
    protected void checkDailyBonus() {
        checkDailyBonus(false);
    }

    /**
     * chkedBonus
     *
     * @param chkedBonus : true : run the RecoPass daily point check regardless of today's status
     */
    protected void checkDailyBonus(boolean chkedBonus) {

        // With RecoPass in use, the daily point is requested only when the user is logged in and
        // either isCheckedPointToday returns true or chkedBonus is set.
        if (RecoPassUtils.isUseRecoPass(getApplicationContext())) {
            if (!RecoPassUtils.isLoginedRecoPass(getApplicationContext())) return;
            if (RecoPassUtils.isCheckedPointToday(getApplicationContext()) || chkedBonus) {
                // The callback holds the activity weakly and returns early if the activity has
                // been collected or is finishing, so a late response shows no dialog on a closed
                // screen.
                WeakReference<QuickMoneyActivity> activityWeakReference = new WeakReference<QuickMoneyActivity>(QuickMoneyActivity.this);
                RecoPassUtils.checkDailyPoint(QuickMoneyActivity.this, new RecoPassUtils.IDailyPointListener() {
                    @Override
                    public void onSuccess(int point) {
                        if (activityWeakReference.get() == null ||
                                activityWeakReference.get().isFinishing()) return;

                        // The check time is recorded on every success, including a point of 0. The
                        // dialog appears only for a positive point with the login-bonus display
                        // setting on.
                        RecoPassUtils.updateLastTimeCheckedPoint(activityWeakReference.get());

                        if (point > 0 && PreferenceSettings.isLoginBonusDisplayed(getApplicationContext())) {
                            RecopassDailyNotification dialog = new RecopassDailyNotification(activityWeakReference.get());
                            dialog.show(point);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

        } else {
            // Without RecoPass, the local bonus runs only after the RecoPass status has been
            // checked; before that, only requireCheckBonus is set.
            if (!RecoPassUtils.isNotYetCheckRPStatus(getApplicationContext())) {
                // check daily bonus
                WeakReference<QuickMoneyActivity> activityWeakReference = new WeakReference<QuickMoneyActivity>(this);
                // After 3 s, the first launch of the day adds 1 bonus point and stores the launch
                // time. The dialog also depends on the login-bonus display setting.
                new Handler().postDelayed(() -> {
                    if (activityWeakReference.get() == null || activityWeakReference.get().isFinishing()) return;

                    if (BonusPointUtils.isFirstLaunchAppToday(activityWeakReference.get())) {
                        BonusPointUtils.addBonusPoint(activityWeakReference.get(), 1);
                        BonusPointUtils.updateLastTimeLaunchedApp(activityWeakReference.get());

                        if (PreferenceSettings.isLoginBonusDisplayed(activityWeakReference.get())) {
                            DailyBonusNotificationDialog dialog = new DailyBonusNotificationDialog(activityWeakReference.get());
                            dialog.show();
                        }
                    }

                }, 3000L);

                // Runs at once, before the delayed award, and is shown one time because the flag
                // is set right after. For example, a balance of 199 shows nothing now; if the
                // award brings it to 200, the notice appears on the next call.
                if (!PreferenceSettings.isDisplayBonusNoticeShowed(activityWeakReference.get())
                        && BonusPointUtils.getBonusPoint(activityWeakReference.get()) >= 200) {

                    BonusPointUtils.showDisplayBonusPointDialog(QuickMoneyActivity.this);
                    PreferenceSettings.setDisplayBonusNoticeShowed(activityWeakReference.get(), true);
                }

            } else {
                requireCheckBonus = true;
            }
        }
    }

    /**
     * Builds the Locale from the code. Null or empty gives the current default. A five-character
     * "xx_YY" form is split into language and country, so "zh_TW" gives zh and TW; anything else,
     * such as "ja", is a language alone. The method also sets the JVM default locale and pushes a
     * new Configuration holding that locale into the context's Resources.
     */
    public void setLanguage(Context context, String languageSetting) {
        Locale myLocale = null;
        if (languageSetting == null || languageSetting.equals("")) {
            myLocale = Locale.getDefault();
        } else if (languageSetting.length() == 5
                && languageSetting.charAt(2) == '_') {
            myLocale = new Locale(languageSetting.substring(0, 2),
                    languageSetting.substring(3));
        } else {
            myLocale = new Locale(languageSetting);
        }
        Configuration config = new Configuration();
        config.locale = myLocale;
        Locale.setDefault(myLocale);
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the stored language is applied to the application context
        // again, so its resources keep the chosen locale rather than the one in newConfig.
        languageSetting = PreferenceSettings.getKeyStringPreference("LanguageSetting",
                getApplicationContext(), "en");
        setLanguage(getApplicationContext(), languageSetting);
    }

    /**
     * Case-insensitive exact match on "ja"; a five-character code such as "ja_JP" does not match.
     */
    protected boolean isJanpanese() {
        if (languageSetting.equalsIgnoreCase("ja")) {
            return true;
        }
        return false;

    }

    @Override
    public void finish() {
        super.finish();
        // Every close of an activity of this type plays the fade-left transition.
        overridePendingTransition(R.anim.fade_in_left,
                R.anim.fade_out_left);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected void onUserLeaveHint() {

        super.onUserLeaveHint();

    }

    /**
     * Shows a non-cancelable dialog with a null title and a single OK button that only dismisses
     * it.
     */
    protected void showMessageDialog(String message) {

        final MaterialDialog dialog = new MaterialDialog(this, null, message);
        dialog.setCancelable(false);
        dialog.setButtonAcceptText(R.string.button_ok_);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Same as the one-argument form, with a title added.
     */
    protected void showMessageDialog(String title, String message) {

        final MaterialDialog dialog = new MaterialDialog(this, title, message);
        dialog.setCancelable(false);
        dialog.setButtonAcceptText(R.string.button_ok_);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Empty hook, called from onResume after the action bar has been redrawn for a new theme.
     */
    protected void updateTheme() {
    }

    @SuppressWarnings("deprecation")
    protected boolean detectDeviceTablet() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float scaleFactor = metrics.density;

        // Converts pixels to dp by dividing by density. For example, 1200 x 1920 px at density 2.0
        // gives 600 x 960 dp, a smallest width of 600, which counts as a tablet.
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;

        float smallestWidth = Math.min(widthDp, heightDp);

        if (smallestWidth >= 600) {
            // smallest width of at least 600dp counts as a tablet
            return true;
        } else {
            return false;
        }

    }

    /**
     * Fills the field from the preference (default "en") when it is null or empty, so a value is
     * returned even before onCreate has set it.
     */
    protected String getLanguage() {
        if (TextUtils.isEmpty(languageSetting)) {
            languageSetting = PreferenceSettings.getKeyStringPreference(
                    "LanguageSetting", this, "en");
        }
        return languageSetting;
    }

    protected void setActionBarTitle(CharSequence title) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
