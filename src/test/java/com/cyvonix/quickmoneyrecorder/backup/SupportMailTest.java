/*
 * Follows the two support mails reached from settings: the feedback mail and the mail that sends
 * data to customer support. openSupport goes from home to settings and then to the TAG_SUPPORT_FAQ
 * row. Each test then opens its own row, clears earlier started screens with drainStarted, taps
 * send and reads the chooser intent that was started. The second test also opens the attached
 * database copy with SQLite and counts the expense rows it holds.
 */
package com.cyvonix.quickmoneyrecorder.backup;

import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.drainStarted;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.follow;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.makeUserPremium;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.openHome;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.openRow;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.recordExpense;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.FeedbackAndContact;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.SendDataToCustomerSupportActivity;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.setting.activities.SimpleSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.SupportFAQActivity;
import com.cyvonix.quickmoneyrecorder.setting.supportfaq.MaintenanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SupportMailTest {

    @Test
    public void feedbackMailCarriesTheDeviceDetails() {
        SupportFAQActivity support = openSupport(openHome());
        FeedbackAndContact feedback = openRow(support, R.id.listViewSimpleSetting, "TAG_SUPPORT_FEEDBACK",
                FeedbackAndContact.class);
        drainStarted(feedback);
        feedback.findViewById(R.id.button_send_email).performClick();

        // The chooser wraps a SENDTO intent with a bare mailto: URI, one fixed recipient and a
        // subject that starts with the app's name in brackets.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[Quick Money Recorder] Feedback"));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body lists device details. Storage shows as ON because openHome granted the storage
        // permission.
        assertTrue(body, body.contains("Android version: "));
        assertTrue(body, body.contains("Permission (ON): Storage"));
    }

    @Test
    public void supportMailCarriesACopyOfTheDatabaseAndThePurchases() {
        main home = openHome();
        // Two expenses, so the database copy must hold two CategoryDetail rows.
        recordExpense(home, "120", 0);
        recordExpense(home, "35", 1);
        // The premium purchase supplies the order id that the mail text must carry.
        makeUserPremium();
        SupportFAQActivity support = openSupport(home);
        MaintenanceActivity maintenance = openRow(support, R.id.listViewSimpleSetting, "TAG_USER_SUPPORT",
                MaintenanceActivity.class);
        ListView functions = maintenance.findViewById(R.id.list_all_category);
        // The first item of the maintenance list opens the send-data screen.
        functions.performItemClick(null, 0, 0);
        SendDataToCustomerSupportActivity send = follow(maintenance, SendDataToCustomerSupportActivity.class);
        drainStarted(send);
        send.findViewById(R.id.button_send_email).performClick();

        Intent mail = shadowOf(send).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@site-en.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Order_ID: TEST-ORDER-premium"));
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a copy named dataFile.sqlite under .qmr in the app's external files
        // folder. It is opened read-only so the check cannot change it.
        assertEquals("dataFile.sqlite", attached.getLastPathSegment());
        File copy = new File(send.getExternalFilesDir(null), ".qmr/dataFile.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM CategoryDetail", null)) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        } finally {
            // Closing in finally keeps a failed assertion from leaving the database open.
            db.close();
        }
    }

    /**
     * Taps the settings button on home, then the support row. Unlike openDataSettings, it does not
     * clear earlier started screens first.
     */
    private static SupportFAQActivity openSupport(main home) {
        home.findViewById(R.id.button_settings).performClick();
        SimpleSettingActivity settings = follow(home, SimpleSettingActivity.class);
        return openRow(settings, R.id.listViewSimpleSetting, "TAG_SUPPORT_FAQ", SupportFAQActivity.class);
    }
}
