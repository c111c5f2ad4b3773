/*
 * Walks the monthly report screen from home through settings and Data, with ShadowPdfDocument
 * installed in place of the platform PDF writer so the export can write a file. The first test
 * records four expenses in three categories and makes the user premium. It then exports and
 * inspects the chooser intent, the attached PDF and the category list of the report's first page.
 * The second test shows an unpaid user the cloud offer and then, once premium, exports a month
 * with no expenses. Every check reads the next started activity, so drainStarted runs before each
 * tap whose result is read.
 */
package com.cyvonix.quickmoneyrecorder.backup;

import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.drainStarted;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.makeUserPremium;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.openHome;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.openRow;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.recordExpense;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.waitFor;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.accept;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.ExportReportActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class MonthlyReportTest {

    @Test
    public void thisMonthsReportIsMailedAsAPdf() throws Exception {
        main home = openHome();
        // Category buttons 0, 1, 1 and 2. The second and third amounts fall into the same
        // category, so the report shows three rows.
        recordExpense(home, "1200", 0);
        recordExpense(home, "300", 1);
        recordExpense(home, "45", 1);
        recordExpense(home, "80", 2);
        // Only a premium user gets the month picker; the second test shows what an unpaid user
        // gets instead.
        makeUserPremium();

        ExportReportActivity report = openReport(home);
        // The export button shows the month picker inside this screen; no new screen is started.
        report.findViewById(R.id.exportReport).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.exportReportPicker).getVisibility());
        // Clear earlier started screens so that the one read after OK is the mail chooser.
        drainStarted(report);
        report.findViewById(R.id.exportReportOk).performClick();
        // The PDF is made in the background, so the main looper is idled until something is
        // started.
        waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);

        Intent mail = shadowOf(report).getNextStartedActivity();
        // The started intent is a chooser, and the send intent sits in its EXTRA_INTENT.
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The report covers the current month. It appears in yyyy/MM form in the mail text and,
        // with slashes turned into underscores, in the file name.
        String month = new SimpleDateFormat("yyyy/MM").format(new Date());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(month));
        Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is found by the attachment URI's last path segment inside the app's external
        // files folder.
        File pdf = new File(report.getExternalFilesDir(null), attached.getLastPathSegment());
        assertEquals("Monthly_Summary_" + month.replace("/", "_") + ".pdf", pdf.getName());
        byte[] head = new byte[5];
        try (FileInputStream in = new FileInputStream(pdf)) {
            assertEquals(5, in.read(head));
        }
        // Only the header is checked: the shadow writes blank pages, so nothing drawn reaches the
        // file.
        assertEquals("%PDF-", new String(head, "US-ASCII"));
        // A finished export closes the picker again.
        assertEquals(View.GONE, report.findViewById(R.id.exportReportPicker).getVisibility());

        // The page's category list, as the report lays it out for page 1: every row, with its amount.
        View right = ReflectionHelpers.callInstanceMethod(report.getLoaderManager().getLoader(0),
                "generatePdfRight", ReflectionHelpers.ClassParameter.from(int.class, 1));
        ListView rows = right.findViewById(R.id.exportReportList);
        String unit = PreferenceSettings.getUnit(report).getSymbol() + " ";
        // Amounts are summed per category (300 + 45 = 345), grouped with commas (1,200) and
        // prefixed by the unit symbol and a space.
        String[][] expected = {{"Food", unit + "1,200"}, {"Daily goods", unit + "345"}, {"Transportation", unit + "80"}};
        // One child per category, so no row is lost or repeated. Each row's bottom must also lie
        // within the list's height, so no row is cut off on the page.
        assertEquals(expected.length, rows.getChildCount());
        assertEquals("the list spans the panel", right.getWidth(), rows.getWidth());
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.exportReportListItemName)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.exportReportListItemValue)).getText().toString());
            assertTrue(row.getBottom() <= rows.getHeight());
        }
    }

    @Test
    public void anUnpaidUserMeetsTheCloudOfferAndAMonthWithoutExpensesMailsNothing() {
        main home = openHome();
        recordExpense(home, "1200", 0);

        ExportReportActivity report = openReport(home);
        report.findViewById(R.id.exportReport).performClick();
        // For an unpaid user the tap leaves the picker hidden and shows the cloud dialog.
        // Accepting it starts the home screen with the flag that opens the web offer.
        assertEquals(View.GONE, report.findViewById(R.id.exportReportPicker).getVisibility());
        assertEquals(report.getString(R.string.title_dialog_detail_cloud), dialogTitle());
        drainStarted(report);
        accept();
        Intent offer = shadowOf(report).getNextStartedActivity();
        assertEquals(main.class.getName(), offer.getComponent().getClassName());
        assertTrue(offer.getBooleanExtra("show_web_view_dialog", false));

        // After the user becomes premium, the same tap opens the picker.
        makeUserPremium();
        report.findViewById(R.id.exportReport).performClick();
        WheelView year = report.findViewById(R.id.yearWheel);
        // One item back on the year wheel picks a year earlier than the recorded expense, so the
        // chosen month has no data.
        year.setCurrentItem(year.getCurrentItem() - 1);
        report.findViewById(R.id.exportReportOk).performClick();
        // With no data the export ends in a dialog titled with the no-data label. It starts
        // nothing and leaves the picker open for another choice.
        waitFor(() -> report.getString(R.string.label_no_data).equals(dialogTitle()));
        assertNull(shadowOf(report).getNextStartedActivity());
        assertEquals(View.VISIBLE, report.findViewById(R.id.exportReportPicker).getVisibility());
    }

    /**
     * Title text of the latest dialog, or null when there is no dialog or it has no title view, so
     * waitFor can poll before any dialog appears.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.title);
        return title == null ? null : title.getText().toString();
    }

    /**
     * Home, settings, Data, then the row tagged TAG_MONTHLY, returned as the screen that row
     * opens.
     */
    static ExportReportActivity openReport(main home) {
        return openRow(UserSteps.openDataSettings(home), R.id.listViewSimpleSetting, "TAG_MONTHLY",
                ExportReportActivity.class);
    }
}
