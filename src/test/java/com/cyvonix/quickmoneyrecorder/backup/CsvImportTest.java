/*
 * Drives CSV import the way a caller would. Each test builds CSV text in memory, encodes it, and
 * hands the bytes to read, which detects the charset and then parses the rows into
 * CategoriesDetails records. setUp runs first and records one stored payment method and one shop
 * from the app's database. The first test writes their names into a row and expects the parser to
 * resolve them back to the same ids. The tests expect fixed category ids (Food 1, Transportation
 * 3, Medical 6) and expect an unknown name to fall back to SyncDataUtils.categoryIdDefault.
 */
package com.cyvonix.quickmoneyrecorder.backup;

import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.app;
import static com.cyvonix.quickmoneyrecorder.backup.UserSteps.openHome;
import static org.junit.Assert.assertEquals;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CSVExpenseInputHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * CSV import reads the app's own CSV export. Nothing in the app starts it (no screen hands a CSV
 * file to CSVExpenseInputHelper), so it is read here the way a caller would: charset detected with
 * Common.detectorEncodeCharset, then parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class CsvImportTest {

    /**
     * The ten columns of the app's export, in the order the rows below fill them. Every cell is
     * quoted, so the comma inside the labels cell does not split the row into extra columns.
     */
    private static final String HEADER =
            "\"DATE\",\"TIME\",\"CATEGORY\",\"CURRENCY\",\"PRICE\",\"MEMO\",\"PAYMENT\",\"SHOP\",\"LABEL\",\"INCOME\"\n";

    /**
     * Name and id of a real payment method and shop, read in setUp. The name goes into the CSV,
     * and the id is what the parser must find for it.
     */
    private String payment;
    private int paymentId;
    private String shop;
    private int shopId;

    @Before
    public void setUp() {
        // openHome prepares preferences and storage and starts the home screen, so the queries
        // below find stored payment methods and shops.
        openHome();
        PaymentMethodDataSource payments = new PaymentMethodDataSource(app());
        payments.tryOpenDataBase();
        // The first entry of the list without the default; the database is closed again before any
        // test runs.
        PaymentMethod method = payments.queryListPaymentMethodWithoutDefault().get(0);
        payments.closeDataBase();
        payment = method.getName();
        paymentId = method.id;
        // Index 1 of the list that includes the default entry.
        ShopName shopName = new ShopNameDataSource(app()).queryAllShopNameIncludeDefault().get(1);
        shop = shopName.getShopName();
        shopId = shopName.getShopnameID();
    }

    @Test
    public void threeExportedRowsAreReadIntoThreeRecords() {
        // Row one names the setUp payment method and shop and puts two labels in one cell. Rows
        // two and three leave payment, shop, labels and income empty.
        String csv = HEADER
                + "\"2026-03-01\",\"08:15:00\",\"Food\",\"$\",\"12.5\",\"Lunch\",\"" + payment + "\",\"" + shop
                + "\",\"Business, Family\",\"\"\n"
                + "\"2026-03-02\",\"19:40:00\",\"Transportation\",\"$\",\"3.0\",\"Bus\",\"\",\"\",\"\",\"\"\n"
                + "\"2026-03-03\",\"12:00:00\",\"Medical\",\"$\",\"40.0\",\"Dentist\",\"\",\"\",\"\",\"\"\n";

        ArrayList<CategoriesDetails> rows = read(csv.getBytes(StandardCharsets.UTF_8));

        assertEquals(3, rows.size());
        CategoriesDetails lunch = rows.get(0);
        // Food resolves to category id 1, and the payment and shop names resolve to the ids
        // recorded in setUp.
        assertEquals(1, lunch.getCategoryID());
        assertEquals("2026-03-01", lunch.getDate());
        assertEquals("08:15:00", lunch.getTime());
        assertEquals(12.5, lunch.getPrice(), 0.0);
        assertEquals("Lunch", lunch.getMemo());
        assertEquals(paymentId, lunch.getPaymentId());
        assertEquals(shopId, lunch.getShopId());
        // The one cell holding two comma-separated names yields two labels, in their written
        // order.
        assertEquals(2, lunch.getLabels().size());
        assertEquals("Business", lunch.getLabels().get(0).name);
        assertEquals(3, rows.get(1).getCategoryID());
        assertEquals("Bus", rows.get(1).getMemo());
        assertEquals(6, rows.get(2).getCategoryID());
        assertEquals(40.0, rows.get(2).getPrice(), 0.0);
    }

    @Test
    public void aRowWithAnUnreadableDateIsKeptWithTodaysDate() {
        // Three dates: text that is no date, a month/day/year date with a time lacking seconds,
        // and a year/month/day date with a category name the app does not know.
        String csv = HEADER
                + "\"someday\",\"08:15:00\",\"Food\",\"$\",\"5.0\",\"Bad date\",\"\",\"\",\"\",\"\"\n"
                + "\"03/04/2026\",\"9:30\",\"Food\",\"$\",\"6.0\",\"US date\",\"\",\"\",\"\",\"\"\n"
                + "\"2026/03/05\",\"10:30\",\"Nothing like it\",\"$\",\"7.0\",\"Unknown\",\"\",\"\",\"\",\"\"\n";

        ArrayList<CategoriesDetails> rows = read(csv.getBytes(StandardCharsets.UTF_8));

        assertEquals(3, rows.size());
        // The fallback is today in yyyy-MM-dd form, so the expected value is computed when the
        // test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, rows.get(0).getDate());
        assertEquals(1, rows.get(0).getCategoryID());
        // The month/day/year form comes out rearranged as year-month-day.
        assertEquals("2026-03-04", rows.get(1).getDate());
        assertEquals("2026-03-05", rows.get(2).getDate());
        // A time without seconds is padded with :00, and the unknown category takes the default id
        // rather than dropping the row.
        assertEquals("10:30:00", rows.get(2).getTime());
        assertEquals(SyncDataUtils.categoryIdDefault, rows.get(2).getCategoryID());
    }

    @Test
    public void aSemicolonFileInShiftJisIsDetectedAndRead() {
        // Semicolons separate the cells here. There are nine rows, each priced at 100 times its
        // row number, so the last is 900.
        StringBuilder csv = new StringBuilder("日付;時間;科目;通貨;金額;メモ;支払方法;お店;ラベル;収入\n");
        for (int i = 1; i <= 9; i++) {
            csv.append("2026-03-0").append(i).append(";12:00:00;食費;円;").append(100 * i)
                    .append(";お昼ごはんと飲み物;;;;\n");
        }
        byte[] bytes = csv.toString().getBytes(Charset.forName("Shift_JIS"));

        // The detector names the charset in upper case, and read passes that same string on to the
        // parser.
        assertEquals("SHIFT_JIS", Common.detectorEncodeCharset(new ByteArrayInputStream(bytes)));
        ArrayList<CategoriesDetails> rows = read(bytes);

        assertEquals(9, rows.size());
        assertEquals(1, rows.get(0).getCategoryID());
        assertEquals("お昼ごはんと飲み物", rows.get(0).getMemo());
        assertEquals(900.0, rows.get(8).getPrice(), 0.0);
    }

    /**
     * Two streams are made over the same bytes, so whatever the detector reads from the first, the
     * parser still starts at the beginning of the second.
     */
    private static ArrayList<CategoriesDetails> read(byte[] file) {
        String charset = Common.detectorEncodeCharset(new ByteArrayInputStream(file));
        return CSVExpenseInputHelper.parseCategoriesDetail(app(), new ByteArrayInputStream(file), charset);
    }
}
