/*
 * Serves notices from a local test server and follows one through the app. The first test checks
 * that the bell badge lights on the home screen, that the notice screen (started for a result)
 * lists it and sets its readed column in qmaNotice to 1, and that tapping its link lets home start
 * ReceiptTrailActivity. The second test restarts the process and checks that the read state
 * persists, and that a notice changed on the server under the same id counts as unread again. The
 * restart helper waits until the new process has requested /api/notice before the test reads the
 * badge.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.camera2.ReceiptTrailActivity;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.notice.NotificationActivity;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Test
    public void aNoticeOnTheServerLightsTheBellIsListedAndMarkedReadAndItsLinkOpensTheCamera() throws Exception {
        List<JsonObject> english = new ArrayList<>();
        english.add(notice(12, "Receipts can now be read", "2024-04-01 09:00:00", "quickmoneyrecorder://camera"));
        // The list under key "0" is what the server answers with. The test keeps a reference to
        // the list so it can change the list in place later.
        server.get().notices.put("0", english);

        main home = Services.startNewUser();
        View badge = home.findViewById(R.id.btn_notification_new);
        // The badge only appears after the app's notice request has been answered off the main
        // thread, so the test polls for it instead of asserting at once.
        Services.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        home.findViewById(R.id.btn_notification).performClick();
        idle();
        // Home starts the notice screen for a result. The test builds that screen itself from the
        // captured intent and later hands its result back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class, asked.intent)
                .setup().get();
        ListView list = notices.findViewById(R.id.listViewNotification);
        Services.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertTrue(Services.allText(row).contains("|Receipts can now be read|"));
        // Showing the list is enough to mark the notice read: readed is already 1 before any row
        // is tapped.
        assertEquals(1, readFlag(12));

        list.performItemClick(row, 0, 0);
        row.performClick();
        // The tap makes the notice screen finish with a result. Home only sees the link once that
        // result is passed to receiveResult.
        assertTrue(notices.isFinishing());
        shadowOf(home).receiveResult(asked.intent, shadowOf(notices).getResultCode(),
                shadowOf(notices).getResultIntent());
        idle();
        assertEquals(ReceiptTrailActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReadNoticeStaysReadAtTheNextStartAndIsNewAgainOnceChanged() throws Exception {
        List<JsonObject> english = new ArrayList<>();
        english.add(notice(7, "Spring sale", "2024-03-01 09:00:00", ""));
        server.get().notices.put("0", english);
        main home = Services.startNewUser();
        Services.waitFor(() -> home.findViewById(R.id.btn_notification_new).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_notification).performClick();
        idle();
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ListView list = notices.findViewById(R.id.listViewNotification);
        // Waiting for the row makes sure the screen has loaded the notice, and so marked it read,
        // before the process restarts.
        Services.waitFor(() -> list.getChildCount() == 1);

        main again = restart();
        assertEquals(View.GONE, again.findViewById(R.id.btn_notification_new).getVisibility());
        assertEquals(1, readFlag(7));

        // The id stays the same, but the title and time change. Because english is the list the
        // server holds, the next start receives the changed notice.
        english.set(0, notice(7, "Spring sale: last week", "2024-03-20 09:00:00", ""));
        main third = restart();
        assertEquals(View.VISIBLE, third.findViewById(R.id.btn_notification_new).getVisibility());
        assertEquals(0, readFlag(7));
    }

    /** A later start of the app, once its notice request has been answered. */
    private main restart() throws InterruptedException {
        // The count is taken before the restart, so a higher count afterwards means this start has
        // made its own request.
        int asked = noticeRequests();
        StartApp.restartProcess();
        main home = (main) StartApp.next(StartApp.launch());
        Services.waitFor(() -> noticeRequests() > asked);
        // After the request is recorded, 20 rounds of 25 ms with the looper idled give the app
        // time to handle the response before the badge is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            idle();
        }
        return home;
    }

    private int noticeRequests() {
        // The requests list is read under its own lock, since the server records requests on
        // another thread.
        synchronized (server.get().requests) {
            return (int) server.get().requests.stream().filter("/api/notice"::equals).count();
        }
    }

    /**
     * Builds a notice in the form the server returns. Its image_url is always empty, and an empty
     * link gives a notice with no target.
     */
    static JsonObject notice(int id, String title, String time, String link) {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", id);
        notice.addProperty("title", title);
        notice.addProperty("image_url", "");
        notice.addProperty("click_url", link);
        notice.addProperty("time", time);
        return notice;
    }

    private static int readFlag(int id) {
        // Expects a row for the id to exist: with none, moveToFirst returns false and getInt fails
        // the test.
        try (Cursor c = QuickMoneyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery("SELECT readed FROM qmaNotice WHERE id = ?",
                        new String[] {String.valueOf(id)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
