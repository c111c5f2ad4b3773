/*
 * Robolectric tests that drive the graph tab's export dialog after two March 2025 expenses are
 * recorded. The first test exports a PDF without a purchase and meets the upgrade offer. Once a
 * purchase is granted, a PDF goes out by mail. A graph image is sent by mail, and another is
 * shared to a Twitter composer activity registered in the shadow package manager. setUp has a
 * fixed order: prepare storage and the FileProvider cache, record the data, open the screen, then
 * wait for the chart. The helpers sent() and attached() fetch the outgoing intent and check the
 * file it carries.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import static com.cyvonix.quickmoneyrecorder.expenselist.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.purchase.utils.TestPurchases;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataBillingService;
import com.cyvonix.quickmoneyrecorder.backup.ShadowPdfDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Export of the graph (ExportGraphDialog): PDF, an image by mail, a tweet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class GraphExportTest {

    private TabListAndGraph screen;

    @Before
    public void setUp() {
        // Storage is marked mounted before the screen starts, since the tests later look for the
        // exported files under getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This must run before anything is shared, or a root cached by an earlier test would point
        // at another files directory.
        forgetFileProviderRoots();
        main home = startMain();
        int pay = paymentMethods().get(0).id;
        // Both expenses fall in March 2025, the month shown first, which is why the mailed PDF is
        // expected to be named Export_2025_03.pdf.
        record(expenseCategories().get(0).getCategoryID(), "2025-03-10", 1200, "lunch", pay);
        record(expenseCategories().get(1).getCategoryID(), "2025-03-12", 800, "soap", pay);
        screen = open(home, R.id.button_graph);
        LinearLayout chart = screen.findViewById(R.id.chart_id);
        // One idle is not enough because the chart is added only after loading finishes off the
        // main thread, so the test polls.
        waitUntil("the graph", () -> chart.getChildCount() > 0);
    }

    private void openExport() {
        // Draining the looper makes the export dialog the latest dialog, which clickInDialog and
        // dialogTitle read.
        screen.findViewById(R.id.button_graph_output).performClick();
        idle();
    }

    private static String dialogTitle() {
        // Fails when no dialog was shown, so a missing dialog is not read as a wrong title.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return ((TextView) d.findViewById(R.id.title)).getText().toString();
    }

    /** The intent the screen sent, unwrapped from a chooser. */
    private Intent sent() {
        // The screen may start the activity itself or through the application context, so both
        // shadows are polled; peek leaves the intent queued, and getNextStartedActivity below
        // consumes it.
        waitUntil("an intent", () -> shadowOf(screen).peekNextStartedActivity() != null
                || shadowOf(screen.getApplication()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(screen).peekNextStartedActivity() != null
                ? shadowOf(screen).getNextStartedActivity()
                : shadowOf(screen.getApplication()).getNextStartedActivity();
        // A chooser carries the real intent in EXTRA_INTENT, so the inner intent is returned for
        // checking action, extras and component.
        return Intent.ACTION_CHOOSER.equals(sent.getAction()) ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
    }

    private File attached(Intent mail, String name) {
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull("an attachment", stream);
        assertEquals(name, stream.getLastPathSegment());
        // Only the URI's last path segment is compared, so the file itself is looked up by that
        // name in the screen's external files directory and must be non-empty.
        File file = new File(screen.getExternalFilesDir(null), name);
        assertTrue(file + " written", file.isFile() && file.length() > 0);
        return file;
    }

    @Test
    public void unpaidUserWhoExportsAPdfMeetsTheUpgradeOffer() {
        openExport();
        clickInDialog(R.id.button_graph_output_export_pdf);
        assertEquals("Export your records", dialogTitle());
        // The offer takes the place of the export, so no activity may be queued.
        assertTrue(shadowOf(screen).peekNextStartedActivity() == null);
    }

    @Test
    public void paidUserMailsTheGraphAsPdf() throws Exception {
        SyncDataBillingService store = screen.getSyncDataBillingService();
        // Granting and confirming the purchase skips openExport: the test clicks the PDF button of
        // the dialog the purchase resumes.
        Purchase bought = TestPurchases.grant(store, "sku_quickmoney_04excel", "inapp");
        store.onPurchaseSucceed(bought);
        idle();
        // The purchase goes on with the export the user came for: the graph's export dialog.
        clickInDialog(R.id.button_graph_output_export_pdf);
        assertEquals("Graph as PDF", dialogTitle());
        clickInDialog(R.id.button_accept);

        Intent mail = sent();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Quick Money Recorder graph", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        File pdf = attached(mail, "Export_2025_03.pdf");
        // A PDF starts with the ASCII bytes "%PDF-", so reading five bytes checks the header.
        byte[] head = new byte[5];
        try (java.io.FileInputStream in = new java.io.FileInputStream(pdf)) {
            in.read(head);
        }
        assertEquals("%PDF-", new String(head, "US-ASCII"));
        String text = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "US-ASCII");
        // 842 by 595 points is a landscape A4 page, and the MediaBox entry is plain ASCII inside
        // the file.
        assertTrue(text, text.contains("/MediaBox [0 0 842 595]"));
    }

    @Test
    public void graphImageGoesOutByMail() {
        openExport();
        clickInDialog(R.id.button_graph_output_export_email);
        clickInDialog(R.id.button_graph_output_email_total_item);
        // Posted tasks with delays up to 600 ms are run, which a plain idle() would leave queued.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent mail = sent();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        attached(mail, "graph.png");
    }

    @Test
    public void graphImageGoesToTheTwitterApp() {
        // The filter for ACTION_SEND, DEFAULT and image/jpeg lets the share intent resolve to this
        // activity.
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(twitter);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/jpeg");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType throws only for a malformed type, so the exception is turned into a test
            // failure.
            throw new AssertionError(e);
        }
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(twitter, filter);

        openExport();
        clickInDialog(R.id.button_graph_output_share);
        clickInDialog(R.id.button_graph_output_share_twitter);

        Intent tweet = sent();
        // The tweet names the composer component directly rather than going through a chooser.
        assertEquals(twitter, tweet.getComponent());
        assertEquals("image/jpeg", tweet.getType());
        Uri image = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
    }
}
