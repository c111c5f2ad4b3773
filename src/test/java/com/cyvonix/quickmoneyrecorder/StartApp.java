package com.cyvonix.quickmoneyrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.helpballoon.TutorialDialog;
import com.cyvonix.quickmoneyrecorder.listview.ListCategoryView;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

/**
 * Starts the app under Robolectric as a new user does, from the manifest's launcher activity:
 * the guide pages, the language and currency choice, then the home screen; then starts it once
 * more, as a later start. Prints each screen it reaches and what the home screen shows.
 * <p>
 * Run: mvn -B test -Dtest=StartApp
 * <p>
 * Its static helpers drive the same screens for the tests of the start path.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The app's own servers (terms version, splash notice...) answered on this machine. */
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Test
    public void startAsNewUser() throws Exception {
        JsonObject terms = new JsonObject();
        terms.addProperty("version", 2);
        terms.addProperty("updated_at", "2024-04-01 00:00:00");
        server.get().termVersions.put("en", terms);

        Activity screen = launch();
        say("1st start: " + name(screen));
        while (screen instanceof GuideActivity) {
            ViewPager pager = screen.findViewById(R.id.pager);
            say("  guide page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount()
                    + ": tap Next");
            Activity next = tapGuideNext((GuideActivity) screen);
            if (next != null) {
                screen = next;
            }
        }
        say("reached: " + name(screen) + " (terms version from the server: "
                + PreferenceSettings.getTermPermissionVersion(screen) + ")");
        if (screen instanceof FirstTimeSetting) {
            FirstTimeSetting setting = (FirstTimeSetting) screen;
            say("  language " + text(setting, R.id.txtLanguage) + ", currency " + text(setting, R.id.txtCurrency));
            chooseOnWheel(setting, R.id.lbCurrency, R.id.wheelCurrency, 1);
            say("  picked currency: " + text(setting, R.id.txtCurrency));
            say("  tap " + text(setting, R.id.btnOk));
            screen = click(setting, R.id.btnOk);
            say("reached: " + name(screen));
        }
        main home = (main) screen;
        TutorialDialog tutorial = (TutorialDialog) home.getSupportFragmentManager().findFragmentByTag("tutorial");
        if (tutorial != null) {
            say("  first-run tutorial: \"" + ((TextView) tutorial.getView().findViewById(R.id.tv_guide)).getText() + "\"");
            closeTutorial(home);
        }
        describeHome(home);
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button0, R.id.button0}) {
            home.findViewById(id).performClick();
        }
        say("  typed 1, 2, 0, 0: amount " + text(home, R.id.text_amount));

        restartProcess();
        screen = launch();
        say("2nd start: " + name(screen));
        if (screen.isFinishing()) {
            screen = next(screen);
            say("reached: " + name(screen));
        }
        describeHome((main) screen);
    }

    // ------------------------------------------------------------------------------------------
    // Helpers shared with the tests

    static void say(String line) {
        System.out.println("[start] " + line);
    }

    static String name(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As a new process: the statics that live for one run of the app are back at their start. */
    static void restartProcess() {
        Common.check_first_passcode = 0;
        main.activitySwitchFlag = false;
    }

    /** The activity the launcher starts, as it starts it. */
    static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(context.getPackageName(), found.get(0).activityInfo.name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen this one has started (for a result or not), started in turn; null if none. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return next(activity);
    }

    /**
     * Taps the "next" band at the bottom of the shown guide page; returns the screen the guide
     * hands on to after its last page (it asks the server for the terms version first), or null.
     */
    static Activity tapGuideNext(GuideActivity guide) throws InterruptedException {
        ViewPager pager = guide.findViewById(R.id.pager);
        int page = pager.getCurrentItem();
        View image = null;
        for (Fragment fragment : guide.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == page) {
                image = fragment.getView().findViewById(R.id.imgContent);
            }
        }
        float y = Common.getScreenSize(guide).y * 0.88f;
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The last page waits for the terms-version request, answered on another thread.
        for (int i = 0; i < 200 && pager.getCurrentItem() == page && !guide.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        return guide.isFinishing() ? next(guide) : null;
    }

    /** Taps the row that opens the wheel, taps the wheel's item rowsDown below the chosen one, then OK. */
    static void chooseOnWheel(Activity activity, int rowId, int wheelId, int rowsDown) {
        activity.findViewById(rowId).performClick();
        WheelView wheel = activity.findViewById(wheelId);
        wheel.getChildAt(wheel.getChildCount() / 2 + rowsDown).performClick();
        activity.findViewById(R.id.bt_ok_id).performClick();
        idle();
    }

    static void closeTutorial(FragmentActivity home) {
        for (int i = 0; i < 3; i++) {
            TutorialDialog tutorial = (TutorialDialog) home.getSupportFragmentManager().findFragmentByTag("tutorial");
            if (tutorial == null || tutorial.getView() == null) {
                break;
            }
            tutorial.getView().findViewById(R.id.root_tutorial_guide).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        }
    }

    /** The names on the home screen's category buttons, in order. */
    static List<String> categoryNames(main home) {
        ListCategoryView list = home.findViewById(R.id.list_category);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
            for (int b = 0; b < row.getChildCount(); b++) {
                String name = ((Button) row.getChildAt(b)).getText().toString();
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /** The labels of the home bar's buttons that are shown. */
    static List<String> barButtons(main home) {
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.button_input, R.id.button_list, R.id.button_graph,
                R.id.button_calendar, R.id.button_settings}) {
            View button = home.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                shown.add(((TextView) button).getText().toString());
            }
        }
        return shown;
    }

    static void describeHome(main home) {
        say("  home: amount " + text(home, R.id.text_amount) + ", " + text(home, R.id.text_category_name)
                + " " + categoryNames(home));
        say("  home bar: " + barButtons(home) + "; also " + text(home, R.id.button_income) + ", "
                + text(home, R.id.button_customize) + ", " + text(home, R.id.button_recopass_textview));
    }
}
