package com.cyvonix.quickmoneyrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.DialogPurchaseWebView;
import com.cyvonix.quickmoneyrecorder.setting.entries.SettingItem;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Helpers shared by the membership, premium-gate, coupon and point tests. */
final class MemberUi {
    private MemberUi() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the guide, the first-time setting and the tutorial leave behind, then the app started: the home screen. */
    static main openHome() {
        Context context = context();
        PreferenceSettings.setShownGuide(context, true);
        PreferenceSettings.setCalledFirstTimeSetting(context);
        PreferenceSettings.setShowTermActivity(context, true);
        StartApp.restartProcess();
        // The first-run tutorial of the home screen has been seen.
        PreferenceSettings.setBooleanPreference("main_tutorial_shown", context, true);
        return (main) StartApp.next(StartApp.launch());
    }

    /** Home, the settings button, then the rows of the given titles, one screen after another. */
    static Activity openSettings(main home, int... rowTitles) {
        Activity screen = StartApp.click(home, R.id.button_settings);
        for (int title : rowTitles) {
            screen = tapRow(screen, title);
        }
        return screen;
    }

    /** Taps the settings row of that title; returns the screen it started (null if none). */
    static Activity tapRow(Activity screen, int titleRes) {
        ListView list = screen.findViewById(R.id.listViewSimpleSetting);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            int title = item instanceof SettingItem ? ((SettingItem) item).titleRes
                    : item instanceof SubSettingItem ? ((SubSettingItem) item).titleRes : 0;
            if (title == titleRes) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                StartApp.idle();
                Intent started = shadowOf(screen).getNextStartedActivity();
                // A permission request is no screen of the app.
                return started == null || started.getComponent() == null ? null : StartApp.start(started);
            }
        }
        throw new AssertionError("no row " + screen.getString(titleRes));
    }

    /** The switch of the settings row of that title, as the list shows it now. */
    static android.widget.CompoundButton rowSwitch(Activity screen, int titleRes) {
        ListView list = screen.findViewById(R.id.listViewSimpleSetting);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SubSettingItem && ((SubSettingItem) item).titleRes == titleRes) {
                View row = list.getAdapter().getView(i, null, list);
                return find(row, android.widget.CompoundButton.class);
            }
        }
        throw new AssertionError("no row " + screen.getString(titleRes));
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        StartApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Title and message of the MaterialDialog on screen, "title|message". */
    static String shownMessage() {
        Dialog dialog = latestDialog();
        assertTrue("a message dialog on screen, not " + dialog, dialog instanceof MaterialDialog);
        return ((TextView) dialog.findViewById(R.id.title)).getText() + "|"
                + ((TextView) dialog.findViewById(R.id.message)).getText();
    }

    /** Presses the accept button of the MaterialDialog on screen. */
    static void accept() {
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.button_accept).performClick();
        StartApp.idle();
    }

    /** The upgrade page on screen: checks its address and follows a link of it, as a tap on the page does. */
    static void followLink(String pageUrl, String link) {
        Dialog dialog = latestDialog();
        assertTrue("the upgrade page on screen, not " + dialog, dialog instanceof DialogPurchaseWebView);
        WebView page = dialog.findViewById(R.id.webView);
        if (pageUrl != null) {
            assertEquals(pageUrl, shadowOf(page).getLastLoadedUrl());
        }
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        StartApp.idle();
    }

    /** Answers the storage request that the screen made with "allow". */
    static void allowStorage(Activity screen, int requestCode) {
        String permission = Constants.STORAGE_PERMISSION;
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
        shadowOf(screen.getApplication()).grantPermissions(permission);
        screen.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{PackageManager.PERMISSION_GRANTED});
        StartApp.idle();
    }

    /** The screen started by from, for a result or not, started in turn. */
    static Activity next(Activity from) {
        return StartApp.next(from);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
