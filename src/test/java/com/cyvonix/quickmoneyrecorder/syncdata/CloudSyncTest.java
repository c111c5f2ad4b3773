/*
 * Robolectric tests of the cloud sync against a local stub server. The cases are an account whose
 * paid period ends, data uploaded from one device and downloaded on a second, an expense photo
 * sent and fetched by separate photo jobs, and the settings upload. Each sync case seeds the
 * server account, logs in and then runs the job services by hand, because none of them runs by
 * itself under the test. The results are read back from the local database through the value and
 * unsynced queries. After becomeAnotherDevice("second-device") the same account logs in and syncs
 * again, and the checks look for the first device's rows by their refer_no or memo.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import static com.cyvonix.quickmoneyrecorder.syncdata.CloudTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.CalendarStamp;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Mapping;
import com.cyvonix.quickmoneyrecorder.objects.MappingDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatInput;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CalendarStampDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.utils.TestPurchases;
import com.cyvonix.quickmoneyrecorder.syncdata.service.SyncDataJobService;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.stubs.server.LocalServer;

import com.cyvonix.quickmoneyrecorder.camera.MediaHelper_En;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.syncdata.service.SyncDownPhotoJobService;
import com.cyvonix.quickmoneyrecorder.syncdata.service.SyncUpPhotoJobService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    /**
     * The one account every sync test seeds; account() stores it with the member key "key-sync".
     */
    private static final String EMAIL = "sync@example.com";
    private static final String PASSWORD = "secret1";

    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @After
    public void closeScreensOfTheTest() {
        closeScreens();
    }

    private void account() {
        server.get().accounts.put(EMAIL, new LocalServer.Account(EMAIL, PASSWORD, "key-sync"));
    }

    private static void runSync() {
        // Runs the data sync job once and passes the service's running check to the helper.
        runScheduledJob(SyncDataJobService.class, SyncDataJobService.CHANNEL_ID,
                () -> SyncDataJobService.isServiceRunning(app()));
    }

    @Test
    public void syncOfAnAccountWhosePeriodEndedEndsInTheExpiredMessage() {
        account();
        TestPurchases.givePaidCloudPeriod(server.get(), EMAIL, 30);
        grantPhonePermission();

        main home = logIn(EMAIL, PASSWORD);
        // The login already succeeded with a paid period, and the end is then moved one second
        // into the past, so only the following sync sees the account as expired.
        server.get().accounts.get(EMAIL).paidUntil = System.currentTimeMillis() - 1000;
        runSync();

        assertTrue(PreferenceSettings.isExpirateDateCloud(app()));
        // The expired sync stores no table on the server.
        assertTrue("nothing stored", server.get().accounts.get(EMAIL).tables.isEmpty());
        click(home.getWindow().getDecorView(), R.id.btnSync);
        MaterialDialog offer = waitForMessage(R.string.msg_dialog_detail_cloud);
        // After expiry the sync button offers a purchase, with the accept button showing the
        // purchase text in upper case.
        assertEquals(app().getString(R.string.txt_yes_purchase).toUpperCase(),
                ((android.widget.Button) offer.findViewById(R.id.button_accept)).getText().toString());
    }

    @Test
    public void paidAccountUploadsTheDeviceDataAndASecondDeviceDownloadsIt() {
        account();
        TestPurchases.givePaidCloudPeriod(server.get(), EMAIL, 30);
        grantPhonePermission();
        openMain(null); // the app's default categories, payments, shops and labels
        // Runs after openMain because the expense takes the first category still present in the
        // database.
        addDeviceData(app());

        logIn(EMAIL, PASSWORD);
        runSync();

        assertFalse(PreferenceSettings.isExpirateDateCloud(app()));
        // "All" is the list's pseudo category, never uploaded.
        assertEquals(1, unsynced("Categories", "synced"));
        // The one unsynced category row must be exactly the "All" pseudo category.
        assertEquals("All", value("SELECT categoryName FROM Categories WHERE synced <> 1"));
        assertEquals(0, unsynced("PaymentMethod", "synced"));
        assertEquals(0, unsynced("ShopName", "synced"));
        assertEquals(0, unsynced("Label", "label_synced"));
        assertEquals(0, unsynced("CategoryDetail", "synced"));
        assertEquals(0, unsynced("RepeatInput", "synced"));
        assertEquals(0, unsynced("MappingRepeatAndCategoryDetail", "synced"));
        assertEquals(0, unsynced("CalendarStamp", "calendar_stamp_sync_flag"));
        // After the sync the expense carries a refer_no, which the second device's checks use to
        // find the same expense.
        String referNo = value("SELECT refer_no FROM CategoryDetail WHERE memo = ?", "lunch");
        assertNotNull(referNo);

        becomeAnotherDevice("second-device");
        openMain(null);
        logIn(EMAIL, PASSWORD);
        runSync();

        // The amount must come down unchanged, so the delta is 0.
        assertEquals(1234.0, Double.parseDouble(value("SELECT pice FROM CategoryDetail WHERE refer_no = ?", referNo)), 0);
        assertEquals("Market", value("SELECT shopnameName FROM ShopName s JOIN CategoryDetail d"
                + " ON d.shopname_id = s.shopnameID WHERE d.refer_no = ?", referNo));
        // The shop's simplified and traditional Chinese names set in addDeviceData must come down
        // with the shop.
        assertEquals("市场", value("SELECT shopnameNameZHSimple FROM ShopName WHERE shopnameName = 'Market'"));
        assertEquals("市場", value("SELECT shopnameNameZHTraditional FROM ShopName WHERE shopnameName = 'Market'"));
        assertEquals("Trip", value("SELECT l.label_name FROM Label l JOIN ExpenseLabel e ON e.expense_label_label_id = l.label_id"
                + " JOIN CategoryDetail d ON d.id = e.expense_label_expense_id WHERE d.refer_no = ?", referNo));
        assertEquals("rent", value("SELECT repeat_memo FROM RepeatInput"));
        // Exactly one mapping between the repeat and the expense reaches the second device.
        assertEquals("1", value("SELECT COUNT(*) FROM MappingRepeatAndCategoryDetail"));
        assertEquals("star", value("SELECT calendar_stamp_name FROM CalendarStamp WHERE calendar_stamp_date = ?",
                "2026-01-15"));
    }

    @Test
    public void photoOfAnExpenseIsUploadedAfterTheSyncAndTheSecondDeviceDownloadsIt() throws Exception {
        account();
        TestPurchases.givePaidCloudPeriod(server.get(), EMAIL, 30);
        grantPhonePermission();
        // The photo folder is only usable once the storage permission is granted.
        org.robolectric.Shadows.shadowOf(app()).grantPermissions(Constants.STORAGE_PERMISSION);
        openMain(null);
        // Only these bytes are compared, so any short array written as the photo file serves.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        File photo = new File(MediaHelper_En.getFolderSaveExpensePhoto(), "QM_1700000000000.jpg");
        Files.write(photo.toPath(), jpeg);
        CategoriesDataSource categories = new CategoriesDataSource(app());
        CategoriesDetails expense = new CategoriesDetails();
        // Uses the first category not marked deleted, because the data source does not choose one.
        expense.setCategoryID(Integer.parseInt(value("SELECT categoryID FROM Categories WHERE delete_flag = 0 LIMIT 1")));
        expense.setDate("2026-02-01");
        expense.setTime("09:00");
        expense.setPrice(500.0);
        expense.setMemo("receipt");
        expense.setPhoto(photo.getAbsolutePath());
        // The photo path is stored with the expense, so the sync knows there is a photo to send.
        categories.createCategoryDetails(expense);
        categories.closeDataBase();

        logIn(EMAIL, PASSWORD);
        runSync();
        // The run's finish starts the photo upload.
        runScheduledJob(SyncUpPhotoJobService.class, SyncUpPhotoJobService.CHANNEL_ID,
                () -> SyncUpPhotoJobService.isServiceRunning(app()));

        // After the upload the expense has a server path and synced_image set to 1, and the server
        // keeps the same bytes under that path.
        String server_path = value("SELECT photo_server FROM CategoryDetail WHERE memo = 'receipt' AND synced_image = 1");
        assertNotNull(server_path);
        assertTrue(Arrays.equals(jpeg, server.get().photos.get(server_path)));

        becomeAnotherDevice("second-device");
        openMain(null);
        logIn(EMAIL, PASSWORD);
        runSync();
        // On the second device the data sync brings down the expense, and the download job then
        // fetches its photo.
        runScheduledJob(SyncDownPhotoJobService.class, SyncDownPhotoJobService.CHANNEL_ID,
                () -> SyncDownPhotoJobService.isServiceRunning(app()));

        // The photo column now holds a local file path whose bytes must equal those sent from the
        // first device.
        String local = value("SELECT photo FROM CategoryDetail WHERE memo = 'receipt'");
        assertNotNull(local);
        assertTrue(Arrays.equals(jpeg, Files.readAllBytes(new File(local).toPath())));
    }

    @Test
    public void generalSettingsScreenUploadsTheSettings() {
        // The tax rate is set before the screen opens, so the upload triggered by opening the
        // general settings screen carries it.
        PreferenceSettings.setTaxRate(app(), "8");
        org.robolectric.Robolectric.buildActivity(
                com.cyvonix.quickmoneyrecorder.setting.activities.GeneralSettingsActivity.class).setup();
        runScheduledJob(com.cyvonix.quickmoneyrecorder.setting.SaveSettingJobService.class,
                com.cyvonix.quickmoneyrecorder.setting.SaveSettingJobService.CHANNEL_ID,
                () -> server.get().settings.isEmpty());

        // Uploaded settings are keyed by the device id as a string.
        com.google.gson.JsonObject uploaded = server.get().settings.get(
                "" + com.cyvonix.quickmoneyrecorder.utilities.DeviceUtils.getDeviceId(app()));
        assertEquals("en", uploaded.get("language").getAsString());
        assertEquals("8", uploaded.get("tax_rate").getAsString());
    }

    /** What a user of the first device entered: a shop, a label, an expense, a repeat, a stamp. */
    private static void addDeviceData(Context context) {
        ShopNameDataSource shops = new ShopNameDataSource(context);
        ShopName shop = new ShopName();
        shop.setShopNameEn("Market");
        shop.setShopNameJa("Market");
        shop.setShopNameZHSimple("市场");
        shop.setShopNameZHTraditional("市場");
        shop.setShopNameFr("Marché");
        shop.setShopNameEs("Mercado");
        // The returned shop has the id the expense links to.
        shop = shops.createShopName(shop);
        shops.closeDataBase();

        Label label = new Label();
        label.name = label.nameJa = label.nameZhSimple = label.nameZhTradition = "Trip";
        label.nameFr = label.nameEs = "Trip";
        label = new LabelDataSource(context).addLabel(label);

        CategoriesDataSource categories = new CategoriesDataSource(context);
        categories.tryOpenDataBase();
        CategoriesDetails expense = new CategoriesDetails();
        expense.setCategoryID(Integer.parseInt(value("SELECT categoryID FROM Categories WHERE delete_flag = 0 LIMIT 1")));
        expense.setDate("2026-01-15");
        expense.setTime("12:30");
        expense.setPrice(1234.0);
        expense.setMemo("lunch");
        expense.setPaymentId(SyncDataUtils.paymentIdDefault);
        expense.setShopId(shop.getShopnameID());
        ArrayList<Label> labels = new ArrayList<>();
        labels.add(label);
        expense.setLabels(labels);
        // Creating the expense gives it the id the mapping uses below.
        categories.createCategoryDetails(expense);
        categories.closeDataBase();

        RepeatDataSource repeats = new RepeatDataSource(context);
        repeats.tryOpenDataBase();
        RepeatInput repeat = new RepeatInput();
        repeat.categoryID = expense.getCategoryID();
        repeat.duration = 1;
        repeat.fromDate = "2026-01-15";
        repeat.toDate = "2026-12-15";
        repeat.price = 1234.0;
        repeat.memo = "rent";
        repeat.time = "12:30";
        // The returned repeat has the id the mapping links to.
        repeat = repeats.createRepeatInput(repeat);
        repeats.closeDataBase();

        MappingDataSource mappings = new MappingDataSource(context);
        mappings.tryOpenDataBase();
        Mapping mapping = new Mapping();
        mapping.repeatId = repeat.id;
        mapping.categoryDetailId = expense.getId();
        mapping.date = "2026-01-15";
        mappings.createMapping(mapping);

        CalendarStampDataSource stamps = new CalendarStampDataSource(context);
        stamps.openDatabase();
        CalendarStamp stamp = new CalendarStamp();
        stamp.name = "star";
        // The stamp is stored against the same day as the expense, which the second device then
        // queries by date.
        stamps.updateStamp(stamp, "2026-01-15");
        stamps.closeDatabase();
    }
}
