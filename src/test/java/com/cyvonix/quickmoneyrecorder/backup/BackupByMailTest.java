/*
 * Drives backup by mail as a user would, through UserSteps. Three expenses are recorded on home,
 * then the mail screen is opened from the backup-and-restore settings and the free backup is
 * taken. The test then inspects the chooser intent the screen starts and the zip written under the
 * app's external "QuickMoney_Backup" folder. expensesIn copies the database out of the zip and
 * counts its CategoryDetail rows. A second free backup meets the purchase dialog and leaves the
 * folder at one zip.
 */
package com.cyvonix.quickmoneyrecorder.backup;

import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.accept;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.app;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.openHome;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.openRow;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.recordExpense;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.purchase.DialogPurchaseWebView;
import com.cyvonix.quickmoneyrecorder.setting.data.DataBackupEmailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class BackupByMailTest {

    @Test
    public void freeBackupMailsTheZipAndTheSecondMeetsTheUpgradeOffer() throws Exception {
        main home = openHome();
        recordExpense(home, "120", 0);
        recordExpense(home, "35", 1);
        recordExpense(home, "8", 2);

        DataBackupEmailActivity email = openBackupByMail(home);
        Intent mail = freeBackup(email);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // The chooser wraps an ACTION_SEND whose EXTRA_STREAM is the backup zip.
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(attached);

        File[] zips = app().getExternalFilesDir("QuickMoney_Backup").listFiles((d, n) -> n.endsWith(".zip"));
        assertEquals(1, zips.length);
        // The attachment's last path segment names the only zip in the folder.
        assertEquals(zips[0].getName(), attached.getLastPathSegment());
        assertEquals(3, expensesIn(zips[0]));

        // The free backup is used up: the next one meets the upgrade guide.
        email.findViewById(R.id.btn_backup_email_free).performClick();
        accept();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DialogPurchaseWebView);
        assertTrue(offer.isShowing());
        // Still one zip: the refused second backup wrote no file.
        assertEquals(1, app().getExternalFilesDir("QuickMoney_Backup").listFiles((d, n) -> n.endsWith(".zip")).length);
    }

    /** Taps the free backup, confirms, and returns the mail intent the screen sends. */
    static Intent freeBackup(DataBackupEmailActivity email) {
        // Earlier starts are cleared so that the intent read after waitFor belongs to this tap.
        UserSteps.drainStarted(email);
        email.findViewById(R.id.btn_backup_email_free).performClick();
        accept();
        // The send does not start at the tap itself, so the test polls until the start appears.
        waitFor(() -> shadowOf(email).peekNextStartedActivity() != null);
        return shadowOf(email).getNextStartedActivity();
    }

    static DataBackupEmailActivity openBackupByMail(main home) {
        return openRow(UserSteps.openBackupAndRestore(home), R.id.listViewSimpleSetting, "TAG_DATA_BACKUP_EMAIL",
                DataBackupEmailActivity.class);
    }

    /** Number of expenses in the database inside a backup zip. */
    static int expensesIn(File zip) throws Exception {
        // The database is extracted to check.db beside the zip and deleted in finally, whether or
        // not the count succeeds.
        File db = new File(zip.getParentFile(), "check.db");
        try (ZipFile z = new ZipFile(zip)) {
            ZipEntry entry = z.getEntry("mmj.db");
            // The assertion fails and names the zip when no mmj.db entry is inside.
            assertNotNull("mmj.db in " + zip, entry);
            try (InputStream in = z.getInputStream(entry); FileOutputStream out = new FileOutputStream(db)) {
                in.transferTo(out);
            }
        }
        SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Each CategoryDetail row is counted as one expense.
        try (Cursor c = sqlite.rawQuery("SELECT COUNT(*) FROM CategoryDetail", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            sqlite.close();
            db.delete();
        }
    }
}
