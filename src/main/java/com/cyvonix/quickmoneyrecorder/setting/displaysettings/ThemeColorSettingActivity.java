/*
 * Shows the list of themes and applies the one the user picks, with non-free themes held behind a
 * purchase check. A free theme, or any theme picked with premium or a bought theme function, is
 * applied at once through changeTheme. Otherwise a dialog is shown and the check mark moves back
 * to the applied theme. The exception is the membership-period warning, whose callback can still
 * apply the pick.
 */
package com.cyvonix.quickmoneyrecorder.setting.displaysettings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.Arrays;
import java.util.List;

public class ThemeColorSettingActivity extends BaseSettingCheckListViewActivity {
    /**
     * Taken in onCreate and updated by changeTheme. A refused pick re-checks the theme
     * that is currently applied.
     */
    private int mCurrentSelectedPossition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentSelectedPossition = getPostionSelected();
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.setting_display_theme_color_change);
    }

    @Override
    protected List<String> getList() {
        // The rows of the theme array must follow the declaration order of THEME, because
        // positions are turned into themes by ordinal in both directions.
        return Arrays.asList(getResources().getStringArray(R.array.theme));
    }

    @Override
    protected int getPostionSelected() {
        return ThemeUtils.getCurrentTheme(this).ordinal();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: a click on row 3 picks THEME.values()[3]; a click on the theme already applied
        // does nothing.
        final ThemeUtils.THEME theme = ThemeUtils.THEME.values()[position];
        if (theme != mCurTheme) {
            // Flat green and green themes are free; any other theme needs a purchase.
            boolean isFreeTheme = theme == ThemeUtils.THEME.FLAT_GREEN || theme == ThemeUtils.THEME.GREEN;
            boolean hasPremium = PurchaseUtils.isPremiumAccount(this);

            // isSeven marks the one branch whose dialog carries a callback that may still apply
            // the theme, so the row is not reset there.
            boolean isSeven = false;
            if (!isFreeTheme && !hasPremium && !PurchaseUtils.checkPurchaseFuncThemeColor(this)) {
                if (!hasPremium && isPurchaseSubscription()) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    if (!preferences.contains("Time_Over")) {
                        showDialog(getString(R.string.url_theme_color), R.string.request_theme_color_change,
                                R.string.request_theme_color_change_msg);
                    } else {
                        String dateOver = MainPreferenceHelper.loadDatePuchase("Time_Over", this);
                        if (PurchaseUtils.isPurchasedStillValid(dateOver)) {
                            PurchaseUtils.showDialogRestorePremium(this, "sku_quickmoney_02color");
                        } else {
                            isSeven = true;
                            PurchaseUtils.show_Dialog_MembershipPeriod(this,
                                    getString(R.string.warning_msg_seven_day),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            changeTheme(theme);
                                        }
                                    });

                        }
                    }
                } else {
                    showDialog(getString(R.string.url_theme_color), R.string.request_theme_color_change,
                            R.string.request_theme_color_change_msg);
                }

                if (!isSeven) {
                    backToLastTheme();
                }
            } else {
                changeTheme(theme);
            }
        }
    }

    private void changeTheme(ThemeUtils.THEME theme) {
        // The theme is saved and recorded before the action bar and screen redraw; the stored
        // position is what a later refused pick restores.
        ThemeUtils.setCurrentTheme(this, theme);
        mCurTheme = theme;
        mCurrentSelectedPossition = theme.ordinal();
        setActionBarBackground();
        updateScreen();
    }

    /**
     * Restarts this activity with its own intent and turns off the transition animation both on
     * finish and on start.
     */
    public void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    private void backToLastTheme() {
        // Only the check mark in the list moves back; the saved theme is never changed on a
        // refused pick.
        listViewUnits.setItemChecked(mCurrentSelectedPossition,
                true);
    }


    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }
}
