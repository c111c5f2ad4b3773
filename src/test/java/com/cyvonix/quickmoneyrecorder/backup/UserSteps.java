package com.cyvonix.quickmoneyrecorder.backup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.Subscription;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionPurchase;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionSaveStorage;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.purchase.utils.TestPurchases;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.DataActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.SimpleSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.data.DataBackupAndRestoreActivity;
import com.cyvonix.quickmoneyrecorder.setting.entries.SettingItem;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;
import com.cyvonix.quickmoneyrecorder.utilities.BackupSettingsHelper;
import com.cyvonix.quickmoneyrecorder.utilities.RestoreSettingsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What a user does on the way to the data screens: open the home screen, type amounts, pick
 * categories, open settings rows. Shared by the backup, report, CSV and support tests.
 */
final class UserSteps {

    private UserSteps() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A device with mounted storage whose user has seen the guide and granted storage access (as
     * GuideActivity and FirstTimeSetting would have saved it).
     */
    static main openHome() {
        Context c = app();
        PreferenceSettings.setShownGuide(c, true);
        PreferenceSettings.setCalledFirstTimeSetting(c);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.STORAGE_PERMISSION);
        // 1 GB free where the backups go
        ShadowStatFs.registerStats(c.getExternalFilesDir("QuickMoney_Backup"), 1 << 18, 1 << 18, 1 << 18);
        // Each test has its own app folders: forget the ones static caches kept from an earlier test.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(BackupSettingsHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(RestoreSettingsHelper.class, "mInstance", null);
        main home = Robolectric.buildActivity(main.class).setup().get();
        idle();
        return home;
    }

    /** Types the amount on the keypad, taps the category button at index, and inputs it. */
    static void recordExpense(main home, String amount, int categoryButton) {
        for (char ch : amount.toCharArray()) {
            int id = home.getResources().getIdentifier("button" + ch, "id", home.getPackageName());
            home.findViewById(id).performClick();
        }
        ListView categories = home.findViewById(R.id.list_category);
        View row = categories.getAdapter().getView(categoryButton / 3, null, categories);
        int[] buttons = {R.id.bt1, R.id.bt2, R.id.bt3};
        row.findViewById(buttons[categoryButton % 3]).performClick();

        Intent input = shadowOf(home).getNextStartedActivityForResult().intent;
        drainStarted(home);
        QuickInputDialogActivity dialog = Robolectric.buildActivity(QuickInputDialogActivity.class, input)
                .setup().get();
        dialog.findViewById(R.id.quickinput_btn_input).performClick();
        shadowOf(home).receiveResult(input, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
        Dialog after = ShadowDialog.getLatestDialog();
        if (after != null && after.isShowing() && after.findViewById(R.id.btnOK) != null) {
            after.findViewById(R.id.btnOK).performClick();
            idle();
        }
    }

    /**
     * Test-only purchase: stores a paid premium subscription valid for 30 days, as the store's
     * subscription check would after a real purchase.
     */
    static void makeUserPremium() {
        long now = System.currentTimeMillis();
        String sku = "sku_quickmoney_premium_subscription";
        Purchase purchase = TestPurchases.purchase(sku, "subs", "TEST-ORDER-premium", now);
        SubscriptionPurchase period = new SubscriptionPurchase().setInitiationTimestampMsec(now)
                .setValidUntilTimestampMsec(now + 30L * 24 * 60 * 60 * 1000).setAutoRenewing(true);
        SubscriptionSaveStorage.saveSubscription(app(), new Subscription(purchase, period), sku);
    }

    static int countExpenses() {
        CategoriesDataSource dataSource = new CategoriesDataSource(app());
        dataSource.tryOpenDataBase();
        int n = dataSource.getAllExpense("delete_flag = 0").size();
        dataSource.closeDataBase();
        return n;
    }

    /** Home screen, settings, Data. */
    static DataActivity openDataSettings(main home) {
        drainStarted(home);
        home.findViewById(R.id.button_settings).performClick();
        SimpleSettingActivity settings = follow(home, SimpleSettingActivity.class);
        return openRow(settings, R.id.listViewSimpleSetting, "TAG_DATA", DataActivity.class);
    }

    /** Home screen, settings, Data, Backup and restore. */
    static DataBackupAndRestoreActivity openBackupAndRestore(main home) {
        return openRow(openDataSettings(home), R.id.listViewSimpleSetting, "TAG_DATA_BACKUP_RESTORE",
                DataBackupAndRestoreActivity.class);
    }

    /** Taps the row with this tag in a settings list and returns the screen it opens. */
    static <T extends Activity> T openRow(Activity screen, int listId, String tag, Class<T> next) {
        tapRow(screen, listId, tag);
        return follow(screen, next);
    }

    /** Taps the row with this tag in a settings list. */
    static void tapRow(Activity screen, int listId, String tag) {
        ListView list = screen.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String itemTag = item instanceof SettingItem ? ((SettingItem) item).TAG
                    : item instanceof SubSettingItem ? ((SubSettingItem) item).TAG : null;
            if (tag.equals(itemTag)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no row " + tag);
    }

    /** Forgets the screens started so far, so that the next one read is the user's next step. */
    static void drainStarted(Activity screen) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the started-activity record is shared by all screens
        }
    }

    /** Builds the screen that screen just started (for a result or not). */
    static <T extends Activity> T follow(Activity screen, Class<T> next) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing started from " + screen, intent);
        if (!next.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent + ", expected " + next.getName());
        }
        T activity = Robolectric.buildActivity(next, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the accept button of the dialog on top. */
    static void accept() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        Button accept = dialog.findViewById(R.id.button_accept);
        accept.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the background work has handed its result back. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast()
                + ", dialog: " + ShadowDialog.getLatestDialog());
    }
}
