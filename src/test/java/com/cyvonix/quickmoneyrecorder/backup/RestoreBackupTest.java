/*
 * Checks restore and delete on backups in the app's QuickMoney_Backup folder, made with
 * BackupByMailTest's mail-backup steps and reached through home, settings, Data and Backup and
 * restore. Each test records expenses on the home screen and makes backups. It then changes the
 * data and checks what a restore or delete leaves, counting live rows with countExpenses. Restores
 * run in the background, so waitFor idles the main looper until the success or failure toast
 * shows. Covered paths: the restore list, a zip opened with the app from outside, refusal while
 * logged into the cloud, a zip holding no database, and deleting two backups quickly.
 */
package com.cyvonix.quickmoneyrecorder.backup;

import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.accept;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.app;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.countExpenses;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.follow;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.makeUserPremium;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.openBackupAndRestore;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.openHome;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.openRow;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.recordExpense;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvonix.quickmoneyrecorder.GuideActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Screen_BackupData;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ExpenseDetailActivity;
import com.cyvonix.quickmoneyrecorder.setting.data.DataBackupAndRestoreActivity;
import com.cyvonix.quickmoneyrecorder.setting.data.DataBackupEmailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RestoreBackupTest {

    @Test
    public void restoringTheBackupFromTheListBringsTheRecordsBack() {
        main home = openHome();
        recordExpense(home, "120", 0);
        recordExpense(home, "35", 1);
        recordExpense(home, "8", 2);
        // Three expenses go into one backup. All are then deleted, so only the restore can bring
        // them back.
        BackupByMailTest.freeBackup(BackupByMailTest.openBackupByMail(home));
        deleteAllExpenses();

        Screen_BackupData restore = openRow(openBackupAndRestore(home), R.id.listViewSimpleSetting, "TAG_DATA_RESTORE",
                Screen_BackupData.class);

        ListView list = restore.findViewById(R.id.list_view_dataRestore_id);
        // The single backup is the only row, and its shown name starts with the QMA:Backup:
        // prefix.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String name = ((TextView) row.findViewById(R.id.txt_name_file_restore_id)).getText().toString();
        assertTrue(name, name.startsWith("QMA:Backup:"));
        row.findViewById(R.id.bt_restore_id).performClick();
        // Accept the confirmation dialog; the restore then runs in the background until the
        // success toast shows.
        accept();
        waitFor(() -> restore.getString(R.string.restore_succes).equals(ShadowToast.getTextOfLatestToast()));

        // Every deleted record is live again.
        assertEquals(3, countExpenses());
    }

    @Test
    public void aBackupOpenedWithTheAppIsRestoredThroughTheHomeScreen() {
        main home = openHome();
        recordExpense(home, "120", 0);
        recordExpense(home, "35", 1);
        // The list order the user had chosen when backing up (a setting carried by the backup).
        PreferenceSettings.setLaguage(app(), "ExpenseListOrder", "asc");
        Intent mail = BackupByMailTest.freeBackup(BackupByMailTest.openBackupByMail(home));
        // The chooser's inner send intent carries the backup file's URI in EXTRA_STREAM. That URI
        // is what another app would hand back to this one.
        Uri attachment = mail.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        deleteAllExpenses();
        // After the backup, both the records and the order setting are changed, so the checks
        // below show what the restore put back.
        PreferenceSettings.setLaguage(app(), "ExpenseListOrder", "desc");
        // Home is closed, so the restore below runs on a new main started from the guide screen.
        home.finish();

        // The mail app opens the attachment with the app: the launcher screen hands it to main.
        Intent open = new Intent(Intent.ACTION_VIEW);
        // A zip view intent limited to this package must resolve to GuideActivity. The explicit
        // class is then set so Robolectric builds that screen with the same data.
        open.setDataAndType(attachment, "application/zip");
        open.setPackage(app().getPackageName());
        assertEquals(GuideActivity.class.getName(),
                app().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        open.setClassName(app(), GuideActivity.class.getName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, open).setup().get();
        // GuideActivity passes the intent on to main, which asks in an AlertDialog. accept looks
        // for button_accept, so the positive button of the shown AlertDialog is pressed directly
        // instead.
        main reopened = follow(guide, main.class);

        AlertDialog ask = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.isShowing()).findFirst().get();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> reopened.getString(R.string.restore_succes).equals(ShadowToast.getTextOfLatestToast()));

        // Two records come back, and the list order returns to asc, the value saved in the backup.
        assertEquals(2, countExpenses());
        assertEquals("asc", PreferenceSettings.getKeyStringPreference("ExpenseListOrder", app(), ""));
    }

    @Test
    public void restoreIsRefusedInTheCloudAndAZipWithoutADatabaseRestoresNothing() throws Exception {
        main home = openHome();
        recordExpense(home, "120", 0);

        // While logged into the cloud, tapping restore opens no screen and shows the
        // cannot-be-executed dialog instead.
        PreferenceSettings.setLoginCloud(app(), true);
        DataBackupAndRestoreActivity backup = openBackupAndRestore(home);
        UserSteps.drainStarted(backup);
        UserSteps.tapRow(backup, R.id.listViewSimpleSetting, "TAG_DATA_RESTORE");
        assertNull(shadowOf(backup).getNextStartedActivity());
        assertEquals(backup.getString(R.string.title_dialog_restore_cannot_executed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        PreferenceSettings.setLoginCloud(app(), false);
        // This zip in the backup folder holds only an image entry and no database. The test made
        // no backup, so it is row 0 of the restore list.
        File notABackup = new File(app().getExternalFilesDir("QuickMoney_Backup"), "QMA_Backup_photos.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(notABackup))) {
            zip.putNextEntry(new ZipEntry("QuickMoney/receipt.jpg"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        Screen_BackupData restore = openRow(backup, R.id.listViewSimpleSetting, "TAG_DATA_RESTORE",
                Screen_BackupData.class);
        ListView list = restore.findViewById(R.id.list_view_dataRestore_id);
        list.getAdapter().getView(0, null, list).findViewById(R.id.bt_restore_id).performClick();
        accept();
        // Restoring it ends in the failed toast and leaves the one recorded expense in place.
        waitFor(() -> restore.getString(R.string.restore_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, countExpenses());
    }

    @Test
    public void deletingTwoBackupsQuicklyDeletesTheTwoChosenAndKeepsTheThird() throws Exception {
        main home = openHome();
        recordExpense(home, "120", 0);
        // a premium user may back up by mail as often as they like
        makeUserPremium();
        DataBackupEmailActivity email = BackupByMailTest.openBackupByMail(home);
        for (int i = 0; i < 3; i++) {
            // a backup is named by the second it was made in
            Thread.sleep(1000);
            // Three backups from the same mail screen give three rows in the restore list.
            BackupByMailTest.freeBackup(email);
        }
        Screen_BackupData restore = openRow(openBackupAndRestore(home), R.id.listViewSimpleSetting, "TAG_DATA_RESTORE",
                Screen_BackupData.class);

        // Edit turns each row's Restore button into Delete
        shadowOf(restore).clickMenuItem(R.id.edit_category);
        ListView list = restore.findViewById(R.id.list_view_dataRestore_id);
        assertEquals(3, list.getAdapter().getCount());
        // All three row views are taken before any deletion, so the taps hit the rows as they were
        // when chosen. The third row's name is kept to check that it survives.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        String kept = ((TextView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.txt_name_file_restore_id)).getText().toString();
        first.findViewById(R.id.bt_delete_id).performClick();
        // Both taps come before the looper is idled, so the second is made before the first
        // deletion has run.
        second.findViewById(R.id.bt_delete_id).performClick();
        // each deletion runs 800 ms after its tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // After both delayed deletions, the list and the folder each hold only the third backup.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(kept, ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.txt_name_file_restore_id)).getText().toString());
        String[] left = app().getExternalFilesDir("QuickMoney_Backup").list((dir, name) -> name.endsWith(".zip"));
        // File names are the shown names with colons turned into underscores, plus .zip.
        assertEquals(Collections.singletonList(kept.replace(":", "_") + ".zip"), Arrays.asList(left));
    }

    /** Opens each record the way a row of the list opens it, and deletes it with the trash button. */
    private static void deleteAllExpenses() {
        // The live records are read once, and the database is closed before any screen opens. Each
        // record is then opened in ExpenseDetailActivity through the cate_detail extra, trashed,
        // and the confirmation accepted. The count must end at zero.
        CategoriesDataSource dataSource = new CategoriesDataSource(app());
        dataSource.tryOpenDataBase();
        List<CategoriesDetails> expenses = dataSource.getAllExpense("delete_flag = 0");
        dataSource.closeDataBase();
        for (CategoriesDetails expense : expenses) {
            Intent open = new Intent(app(), ExpenseDetailActivity.class).putExtra("cate_detail", expense);
            ExpenseDetailActivity detail = Robolectric.buildActivity(ExpenseDetailActivity.class, open).setup().get();
            detail.findViewById(R.id.button_trash).performClick();
            accept();
        }
        assertEquals(0, countExpenses());
    }
}
