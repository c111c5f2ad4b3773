package com.cyvonix.quickmoneyrecorder.expenselist;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.testing.MainLooper;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers for the list, graph and calendar screen: a user who has been through the guide
 * and first-time setting, records made through the app's own data source, the screen opened from
 * the home screen's buttons, and the texts it shows.
 */
final class ListScreen {

    private ListScreen() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The home screen, as a user who finished the guide and first-time setting reaches it. */
    static main startMain() {
        Context c = context();
        PreferenceSettings.setShownGuide(c, true);
        PreferenceSettings.setCalledFirstTimeSetting(c);
        main m = Robolectric.buildActivity(main.class).setup().get();
        idle();
        return m;
    }

    /** Clicks a home-screen button and opens the TabListAndGraph it starts. */
    static TabListAndGraph open(main home, int buttonId) {
        home.findViewById(buttonId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the button starts a screen", next);
        return start(TabListAndGraph.class, next);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Expense (not income) categories in their list order. */
    static List<Categories> expenseCategories() {
        CategoriesDataSource ds = new CategoriesDataSource(context());
        ds.openDataBase();
        List<Categories> out = new ArrayList<>();
        for (Categories c : ds.getAllCatrgory("<>0")) {
            if (!c.getIncomeFlag()) {
                out.add(c);
            }
        }
        return out;
    }

    static List<PaymentMethod> paymentMethods() {
        PaymentMethodDataSource ds = new PaymentMethodDataSource(context());
        ds.tryOpenDataBase();
        List<PaymentMethod> list = ds.queryListPaymentMethod();
        ds.closeDataBase();
        return list;
    }

    /** Records an expense through CategoriesDataSource, as the input screens do. */
    static CategoriesDetails record(int categoryId, String date, double price, String memo,
            int paymentId) {
        return record(categoryId, date, price, memo, paymentId, CategoriesDetails.createDefault().getShopId());
    }

    static CategoriesDetails record(int categoryId, String date, double price, String memo,
            int paymentId, int shopId) {
        CategoriesDetails d = CategoriesDetails.createDefault();
        d.setCategoryID(categoryId);
        d.setDate(date);
        d.setMakeDate(date);
        d.setTime("12:00:00");
        d.setPrice(price);
        d.setMemo(memo);
        d.setPaymentId(paymentId);
        d.setShopId(shopId);
        CategoriesDataSource ds = new CategoriesDataSource(context());
        ds.createCategoryDetails(d);
        return d;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (loaders finish on background threads). */
    static void waitUntil(String what, BooleanSupplier condition) {
        MainLooper.waitUntil(what, condition, 15000);
    }

    /** Every text of every row the list's adapter makes, one string a row. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        if (adapter == null) {
            return out;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            out.add(v == null ? "" : texts(v));
        }
        return out;
    }

    /** The visible texts under a view, joined by " | ". */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(" | ");
                }
                sb.append(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Reads a private field of the app's object (views that draw what they hold). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) {
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache; each Robolectric test has its
     * own files directory, so a root cached by an earlier test would refuse this test's files.
     */
    static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A quick horizontal swipe across the view, to the right when dx is positive. */
    static void swipe(View view, float dx) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = 20;
        float x = dx > 0 ? 10 : 10 - dx;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i,
                    android.view.MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    /** Clicks a menu item of the screen's options menu. */
    static void menu(Activity a, int itemId) {
        shadowOf(a).clickMenuItem(itemId);
        idle();
    }

    /** The latest dialog's view with that id, clicked. */
    static void clickInDialog(int id) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is open", d);
        d.findViewById(id).performClick();
        idle();
    }

    static String title(androidx.appcompat.app.AppCompatActivity a) {
        return String.valueOf(a.getSupportActionBar().getTitle());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.list_category_detailts);
    }
}
