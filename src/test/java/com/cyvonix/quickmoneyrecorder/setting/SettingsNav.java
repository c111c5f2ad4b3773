package com.cyvonix.quickmoneyrecorder.setting;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Walks the app as a user does: home screen, settings tab, rows of the settings screens.
 */
public final class SettingsNav {

    private SettingsNav() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ActivityController<main> startHome() {
        ActivityController<main> home = Robolectric.buildActivity(main.class).setup();
        idle();
        return home;
    }

    /** The screen the activity has just started, built and shown as the system would. */
    public static <T extends Activity> ActivityController<T> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        return open(intent);
    }

    /** The screen the activity has just started for a result (build it with open). */
    public static ShadowActivity.IntentForResult nextRequest(Activity from) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result from " + from.getClass().getSimpleName(), request);
        shadowOf(from).getNextStartedActivity();
        return request;
    }

    /** Hands the result the finished screen set back to the screen that asked for it. */
    public static void answer(Activity caller, ShadowActivity.IntentForResult request, Activity screen) {
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Home screen → settings tab → the settings hub. */
    public static ActivityController<Activity> openSettings(main home) {
        home.findViewById(R.id.button_settings).performClick();
        return next(home);
    }

    public static ListView list(Activity activity) {
        return findList(activity.getWindow().getDecorView());
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Taps the row of the screen's list whose title is the given text. */
    public static void tapRow(Activity activity, int titleRes) {
        tapRow(activity, activity.getString(titleRes));
    }

    public static void tapRow(Activity activity, String title) {
        ListView lv = list(activity);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (containsText(row, title)) {
                int position = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("no row \"" + title + "\" in " + activity.getClass().getSimpleName());
    }

    /** The row of the screen's list that shows the given title. */
    public static View row(Activity activity, int titleRes) {
        ListView lv = list(activity);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
        String title = activity.getString(titleRes);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (containsText(lv.getChildAt(i), title)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + title + "\" in " + activity.getClass().getSimpleName());
    }

    public static boolean containsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (containsText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Leaves a screen with the back key, as the user does. */
    public static void back(ActivityController<? extends Activity> screen) {
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        idle();
    }

    /** A screen comes to the front again (the one above it has closed). */
    public static void resume(ActivityController<? extends Activity> screen) {
        screen.pause().stop().restart().start().resume();
        idle();
    }
}
