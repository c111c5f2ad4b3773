/*
 * Covers exporting from the list screen. The export button asks for storage permission, and an
 * unpaid user meets the upgrade offer. Once the export purchase is granted, the dialog chain of
 * confirm, type, format and no photos ends in a send intent whose attachment is read back as CSV
 * or as an Excel workbook through Apache POI. setUp mounts shared storage and seeds two expenses
 * in one month and one in the year before, which every month export must leave out. The purchase
 * is granted before the permission step in some tests and after it in another.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import static com.cyvonix.quickmoneyrecorder.expenselist.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.purchase.utils.TestPurchases;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataBillingService;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Export of the list by mail (ExportFileDialog) from the list's export button. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * The list screen every helper acts on; setUp leaves it showing loaded rows.
     */
    private TabListAndGraph screen;

    @Before
    public void setUp() {
        // The device's shared storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        forgetFileProviderRoots();
        main home = startMain();
        int food = expenseCategories().get(0).getCategoryID();
        int daily = expenseCategories().get(1).getCategoryID();
        int pay = paymentMethods().get(0).id;
        record(food, "2025-03-10", 1200, "lunch", pay);
        record(daily, "2025-03-12", 800, "soap", pay);
        record(daily, "2024-07-01", 3000, "hotel", pay);
        screen = open(home, R.id.button_list);
        waitUntil("the list", () -> rows(list(screen)).size() > 0);
    }

    /** The export button; the storage permission the system asks for is allowed. */
    private void clickExport() {
        screen.findViewById(R.id.button_output_xsl_csv).performClick();
        // If no permission was requested, asked stays null and the assertion below fails with that
        // value.
        String asked = shadowOf(screen).getLastRequestedPermission() == null ? null
                : shadowOf(screen).getLastRequestedPermission().requestedPermissions[0];
        assertEquals(Constants.STORAGE_PERMISSION, asked);
        shadowOf(screen).getNextStartedActivity(); // the system's permission screen
        // The permission is granted on the shadow application first, and then the result is
        // delivered to the activity by hand.
        shadowOf(screen.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(1001, new String[] {asked},
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /** Test code only: the store reports the Excel/CSV export function as bought. */
    private void buyExport() {
        // Grants the export product in the billing service and reports the purchase as succeeded,
        // then lets the screen react.
        SyncDataBillingService store = screen.getSyncDataBillingService();
        Purchase bought = TestPurchases.grant(store, "sku_quickmoney_04excel", "inapp");
        store.onPurchaseSucceed(bought);
        idle();
    }

    private static String dialogTitle() {
        // The latest dialog must exist, and its title view is read by id.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return ((TextView) d.findViewById(R.id.title)).getText().toString();
    }

    /** Confirms the export, picks the transaction history, the format and no photos. */
    private Intent exportAs(int formatButton) {
        return exportAs(R.id.bt_expport_transaction_history, formatButton);
    }

    /** Confirms the export, picks its type, the format and no photos. */
    private Intent exportAs(int typeButton, int formatButton) {
        assertEquals("Export", dialogTitle());
        clickInDialog(R.id.button_accept);
        clickInDialog(typeButton);
        clickInDialog(formatButton);
        clickInDialog(R.id.bt_expport_without_photo_id);
        // The mail is started only after the last dialog choice, so the test waits for it.
        waitUntil("the mail", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        // The send intent may come wrapped in a chooser; this unwraps it so either form passes.
        Intent mail = Intent.ACTION_CHOOSER.equals(sent.getAction())
                ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Quick Money Recorder records", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        return mail;
    }

    private File attached(Intent mail) {
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull("an attachment", stream);
        // The attachment is looked up by the URI's last segment under the app's external files
        // directory.
        File file = new File(screen.getExternalFilesDir(null), stream.getLastPathSegment());
        assertTrue(file + " written", file.isFile());
        return file;
    }

    @Test
    public void unpaidUserWhoExportsMeetsTheUpgradeOffer() {
        // Without the purchase, the export leads to the upgrade offer dialog and no activity is
        // started.
        clickExport();
        assertEquals("Export your records", dialogTitle());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void paidUserGetsTheMonthAsCsvByMail() throws Exception {
        clickExport();
        buyExport();
        Intent mail = exportAs(R.id.bt_expport_csv_id);

        File csv = attached(mail);
        // The file name comes from the format and the month shown.
        assertEquals("CSV_2025-03.csv", csv.getName());
        String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("2025-03-10") && text.contains("lunch") && text.contains("1200"));
        assertTrue(text, text.contains("2025-03-12") && text.contains("soap") && text.contains("800"));
        // The year-before record is outside the month and must not appear.
        assertTrue(text, !text.contains("hotel"));
    }

    @Test
    public void paidUserGetsTheMonthAsAnExcelSheetThatPoiOpens() throws Exception {
        buyExport();
        clickExport();
        Intent mail = exportAs(R.id.bt_expport_excel_id);

        File xls = attached(mail);
        try (FileInputStream in = new FileInputStream(xls); HSSFWorkbook book = new HSSFWorkbook(in)) {
            Sheet sheet = book.getSheetAt(0);
            // The sheet is named after the month, and its first row is the header.
            assertEquals("2025-03", sheet.getSheetName());
            assertEquals("DATE", sheet.getRow(0).getCell(0).getStringCellValue());
            StringBuilder cells = new StringBuilder();
            for (Row row : sheet) {
                row.forEach(c -> cells.append(c.toString()).append(';'));
                cells.append('\n');
            }
            // Three rows: the header, then lunch and soap.
            assertEquals(cells.toString(), 3, sheet.getPhysicalNumberOfRows());
            assertTrue(cells.toString(), cells.toString().contains("lunch") && cells.toString().contains("soap"));
        }
    }

    @Test
    public void paidUserGetsASearchWithAColonInItsKeywordAsAnExcelSheet() throws Exception {
        // A record whose note contains a colon, found by a keyword search before exporting.
        record(expenseCategories().get(0).getCategoryID(), "2025-03-14", 700, "taxi 12:30",
                paymentMethods().get(0).id);
        menu(screen, R.id.action_keyword_search);
        // The search screen is started for a result, and its keyword is handed back by hand as if
        // the user had typed it.
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity(); // the search screen
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("keyword_search_input", "12:30"));
        waitUntil("the search result", () -> String.join("\n", rows(list(screen))).contains("taxi"));
        buyExport();
        clickExport();
        Intent mail = exportAs(R.id.bt_expport_excel_id);

        try (FileInputStream in = new FileInputStream(attached(mail)); HSSFWorkbook book = new HSSFWorkbook(in)) {
            Sheet sheet = book.getSheetAt(0);
            // The note keeps its colon in the note column of the first data row.
            assertEquals("taxi 12:30", sheet.getRow(1).getCell(5).getStringCellValue());
        }
    }

    @Test
    public void paidUserGetsTheMonthlyBudgetSheetAsCsv() throws Exception {
        buyExport();
        clickExport();
        Intent mail = exportAs(R.id.bt_expport_monthly_budget, R.id.bt_expport_csv_id);

        List<String[]> rows;
        try (CSVReader reader = new CSVReader(new FileReader(attached(mail)))) {
            rows = reader.readAll();
        }
        List<String> header = Arrays.asList(rows.get(0));
        assertEquals("Date", header.get(0));
        assertEquals("Total Balance", header.get(header.size() - 1));
        int foodColumn = header.indexOf("Food");
        int dailyColumn = header.indexOf("Daily goods");
        // A row a day of the month, then the totals.
        assertEquals(1 + 31 + 1, rows.size());
        // Row 0 is the header, so row 10 is the month's tenth day.
        assertEquals("2025/03/10", rows.get(10)[0]);
        assertEquals("1,200", rows.get(10)[foodColumn]);
        // The row after the 31 days holds the totals.
        assertEquals("Total", rows.get(32)[0]);
        assertEquals("1,200", rows.get(32)[foodColumn]);
        assertEquals("800", rows.get(32)[dailyColumn]);
        // The second-to-last column holds the month's spending total, 1,200 + 800 = 2,000.
        assertEquals("2,000", rows.get(32)[header.size() - 2]);
    }
}
