/*
 * Covers backup destinations that hand the file to another app, so the started intent is what gets
 * checked. A premium user with the target package installed gets an ACTION_SEND of a zip addressed
 * to that package. The screen whose app is not installed starts nothing and shows no toast. The
 * automatic-backup screen hands off to main and finishes: for a non-premium user it asks for the
 * web view dialog, and once premium it asks to join cloud sync. UserSteps builds the state for
 * each test.
 */
package com.cyvonix.quickmoneyrecorder.backup;

import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.app;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.drainStarted;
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

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.setting.data.AutoBackupAndSyncDataActivity;
import com.cyvonix.quickmoneyrecorder.setting.data.DataBackupAndRestoreActivity;
import com.cyvonix.quickmoneyrecorder.setting.data.DataBackupDropboxActivity;
import com.cyvonix.quickmoneyrecorder.setting.data.DataBackupEvernoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The other destinations of a backup. Dropbox, Evernote and Google Drive are apps the backup is
 * handed to: the share intent is the result. Automatic backup is cloud sync, started by main.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupToCloudAppsTest {

    @Test
    public void aPremiumBackupIsHandedToDropboxAndNotToAMissingEvernote() {
        main home = openHome();
        recordExpense(home, "120", 0);
        // The user becomes premium, and the target package is installed through the shadow package
        // manager so that the app finds it.
        makeUserPremium();
        PackageInfo dropbox = new PackageInfo();
        dropbox.packageName = "com.dropbox.android";
        shadowOf(app().getPackageManager()).installPackage(dropbox);

        DataBackupAndRestoreActivity backup = openBackupAndRestore(home);
        DataBackupDropboxActivity toDropbox = openRow(backup, R.id.listViewSimpleSetting, "TAG_DATA_BACKUP_DROPBOX",
                DataBackupDropboxActivity.class);
        // Earlier starts are cleared so that the share read after waitFor comes from this tap.
        drainStarted(toDropbox);
        toDropbox.findViewById(R.id.btn_backup_to_dropbox).performClick();
        waitFor(() -> shadowOf(toDropbox).peekNextStartedActivity() != null);
        Intent share = shadowOf(toDropbox).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share is addressed to the installed package, not to a chooser.
        assertEquals("com.dropbox.android", share.getPackage());
        assertEquals("application/zip", share.getType());
        Uri zip = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The zip's name begins with "QMA_Backup_".
        assertTrue(zip.getLastPathSegment().startsWith("QMA_Backup_"));

        DataBackupEvernoteActivity toEvernote = openRow(backup, R.id.listViewSimpleSetting,
                "TAG_DATA_BACKUP_EVERNOTE", DataBackupEvernoteActivity.class);
        toEvernote.findViewById(R.id.btn_backup_to_evernote).performClick();
        UserSteps.idle();
        // The second package was never installed, so the tap starts nothing and shows no toast.
        assertNull(shadowOf(toEvernote).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void automaticBackupOffersCloudSyncThroughMain() {
        main home = openHome();
        AutoBackupAndSyncDataActivity auto = openRow(openBackupAndRestore(home), R.id.listViewSimpleSetting,
                "TAG_DATA_SYNC_AUTO_BACKUP", AutoBackupAndSyncDataActivity.class);
        auto.findViewById(R.id.btn_sync_data_auto_backup).performClick();
        Intent toMain = shadowOf(auto).getNextStartedActivity();
        assertEquals(main.class.getName(), toMain.getComponent().getClassName());
        // A non-premium user is sent to main with show_web_view_dialog set, and the
        // automatic-backup screen closes.
        assertTrue(toMain.getBooleanExtra("show_web_view_dialog", false));
        assertTrue(auto.isFinishing());

        makeUserPremium();
        auto = openRow(openBackupAndRestore(home), R.id.listViewSimpleSetting, "TAG_DATA_SYNC_AUTO_BACKUP",
                AutoBackupAndSyncDataActivity.class);
        auto.findViewById(R.id.btn_sync_data_auto_backup).performClick();
        // Once the user is premium, the same tap sends join_to_cloud instead.
        assertTrue(shadowOf(auto).getNextStartedActivity().getBooleanExtra("join_to_cloud", false));
    }

}
