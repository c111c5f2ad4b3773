/*
 * Brings an existing database up to the schema the app expects by inspecting what is actually
 * there rather than trusting a version number. For each table it asks a data source class whether
 * the table or a column exists, creates or alters only what is absent, and in several places runs
 * follow-up calls in the same pass as an added column. checkUpgradeDB is the single entry point
 * and runs the per-table checks in a fixed order. Each check opens its own data source and closes
 * it when done. Most checks catch and log their own exceptions, so one failing table does not stop
 * the rest. The label and photo checks do not, so an exception there ends the sequence at
 * checkUpgradeDB's outer catch.
 */
package com.cyvonix.quickmoneyrecorder.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.MappingDataSource;
import com.cyvonix.quickmoneyrecorder.objects.NoticeDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.objects.SettingDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.objects.SubscriptionDataSource;

import java.util.List;
import java.util.UUID;

public class UpgradeDatabaseHelper {

    /**
     * If RepeatInput is missing, it and the mapping table are created with every later column
     * already in place, so on a new table each column check below finds its column and adds
     * nothing. On an older table each absent column gets its own call, so a table missing several
     * columns gets all of them in one pass.
     */
    private static void checkUpdateDBForRepeatTable(Context mContext) {
        Log.i("UpgradeDatabaseHelper...checkUpgradeRepeatInputDB");
        try {
            RepeatDataSource repeatDataSource = new RepeatDataSource(mContext);
            if (!repeatDataSource.checkTableExist()) {
                // create table repeat input
                String createRepeatTable = "CREATE TABLE IF NOT EXISTS RepeatInput(repeat_id INTEGER PRIMARY KEY AUTOINCREMENT ,repeat_category_id INTEGER NOT NULL ,repeat_duration INTEGER DEFAULT (0) ,repeat_from DATE NOT NULL ,repeat_to_date DATE NOT NULL ,repeat_price DOUBLE DEFAULT (0) ,repeat_memo TEXT, repeat_payment_id INTEGER DEFAULT (2), refer_no VARCHAR, synced INTEGER DEFAULT(0), delete_flag INTEGER DEFAULT(0), client_refer_no VARCHAR, repeat_shop_id INTEGER DEFAULT (1), repeat_duration_new VARCHAR, repeat_time TIME NOT NULL DEFAULT '00:00:00')";
                // A separate helper from getInstance is used here and closed once both tables are
                // created, apart from the repeat data source that is closed further down.
                QuickMoneyDatabaseHelper appHelper = QuickMoneyDatabaseHelper.getInstance(mContext);
                DataSource.onCreate(appHelper.getWritableDatabase(), createRepeatTable);

                // create table mapping
                String createMappingTable = "CREATE TABLE IF NOT EXISTS MappingRepeatAndCategoryDetail(mapping_id INTEGER PRIMARY KEY AUTOINCREMENT ,repeat_id INTEGER NOT NULL ,category_detail_id INTEGER NOT NULL,mapping_edited INTEGER DEFAULT(0),mapping_time DATE NOT NULL, refer_no VARCHAR, synced INTEGER DEFAULT(0),client_refer_no VARCHAR)";
                DataSource.onCreate(appHelper.getWritableDatabase(), createMappingTable);
                appHelper.close();
                Log.d("create table repeat input");
                Log.d("create table mapping");
            }

            if (!repeatDataSource.existsColumnInTable("RepeatInput", "repeat_payment_id")) {
                Log.d("addColumnPaymentId");
                repeatDataSource.addColumnPaymentId();
            }
            if (!repeatDataSource.existsColumnInTable("RepeatInput", "refer_no")) {
                repeatDataSource.addColumnWithSyncDataFunc();
            }
            if (!repeatDataSource.existsColumnInTable("RepeatInput", "client_refer_no")) {
                repeatDataSource.addColumnClientReferNo();
            }
            if (!repeatDataSource.existsColumnInTable("RepeatInput", "repeat_shop_id")) {
                repeatDataSource.addColumnShopID();
            }
            if(!repeatDataSource.existsColumnInTable("RepeatInput", "repeat_duration_new")){
                repeatDataSource.addColumnDurationNew();
            }
            if(!repeatDataSource.existsColumnInTable("RepeatInput", "repeat_time")){
                repeatDataSource.addColumnTime();
            }
            // Reached only when every step above succeeded. An exception skips this close and goes
            // straight to the log.
            repeatDataSource.closeDataBase();

        } catch (Exception e) {
            Log.e("create table has exception : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * A missing PaymentMethod table is created with all current columns plus its default rows, and
     * nothing else runs. The column additions and the extra fourth-default and blank rows below
     * apply only to a table that already existed.
     */
    private static void checkUpdateDBForPaymentMethodTable(Context context) {
        Log.i("UpgradeDatabaseHelper...checkUpgradePaymentMethodInputDB");
        try {
            PaymentMethodDataSource paymentMethodDataSource = new PaymentMethodDataSource(context);

            if (!paymentMethodDataSource.checkTableExist()) {
                paymentMethodDataSource.tryOpenDataBase();
                // create table payment method
                String createPaymentMethod = "CREATE TABLE IF NOT EXISTS PaymentMethod(payment_id INTEGER PRIMARY KEY AUTOINCREMENT ,payment_name TEXT, payment_name_ja TEXT, payment_name_zh_simple TEXT, payment_name_zh_tradition TEXT, payment_name_fr TEXT, payment_name_es TEXT, refer_no VARCHAR, synced INTEGER DEFAULT(0), delete_flag INTEGER DEFAULT(0), sort INTEGER DEFAULT(0), default_flag INTEGER DEFAULT(0), client_refer_no VARCHAR, status_config INTEGER DEFAULT(0))";
                DataSource.onCreate(paymentMethodDataSource.getDatabase(), createPaymentMethod);
                paymentMethodDataSource.createDefaultData();
                Log.d("create talbe payment method and default data");
            } else {
                // Each check runs before its ALTER, so a column is added at most once. The call
                // that follows it runs only in the pass where the column was new.
                if (!paymentMethodDataSource.existsColumnInTable("PaymentMethod", "status_config")) {
                    paymentMethodDataSource.addColumnStatusConfig();
                    paymentMethodDataSource.findBlankAndUpdateStatusConfig();
                    Log.d("Add column status_config into table PaymentMethod");
                }
                if (!paymentMethodDataSource.existsColumnInTable("PaymentMethod", "refer_no")) {
                    paymentMethodDataSource.addColumnWithSyncDataFunc();
                    paymentMethodDataSource.updateColumnIsDefaultForAllPaymentDefault();
                }
                if (!paymentMethodDataSource.existsColumnInTable("PaymentMethod", "sort")) {
                    paymentMethodDataSource.addColumnSort();
                    List<PaymentMethod> tmpListUpdate = paymentMethodDataSource.queryListPaymentMethod();
                    // Rows are numbered from 1 in the order queryListPaymentMethod returns them.
                    // For example, three methods get sort 1, 2 and 3, set both on the object and
                    // in the database.
                    for (int i = 0; i < tmpListUpdate.size(); i++) {
                        PaymentMethod dataPayment = tmpListUpdate.get(i);
                        dataPayment.sort = i + 1;
                        paymentMethodDataSource.updatePaymentMethodSort(dataPayment.id, dataPayment.sort);
                    }
                }
                if (!paymentMethodDataSource.existsColumnInTable("PaymentMethod", "payment_name_fr")) {
                    paymentMethodDataSource.addColumnFrenchPayment();
                    Log.d("Add column payment_name_fr into table PaymentMethod");
                }
                if (!paymentMethodDataSource.existsColumnInTable("PaymentMethod", "payment_name_es")) {
                    paymentMethodDataSource.addColumnSpanishPayment();
                    Log.d("Add column payment_name_es into table PaymentMethod");
                }
                if(!paymentMethodDataSource.existsColumnInTable("PaymentMethod", "client_refer_no")){
                    paymentMethodDataSource.addColumnClientReferNo();
                }
                // The fourth default method is looked up by its English name. If it is missing, it
                // is inserted with names in all six languages, sort 4 and the default flag set.
                // Its client reference is a random UUID with its four hyphens removed, leaving 32
                // hex characters.
                if (!paymentMethodDataSource.existValue("PaymentMethod", "payment_name", context.getString(R.string.payment_method_4_default_en))) {
                    PaymentMethod paymentMethod = new PaymentMethod();
                    paymentMethod.name = context.getString(R.string.payment_method_4_default_en);
                    paymentMethod.nameJa = context.getString(R.string.payment_method_4_default_ja);
                    paymentMethod.nameZHSimple = context.getString(R.string.payment_method_4_default_zh_simple);
                    paymentMethod.nameZHTradition = context.getString(R.string.payment_method_4_default_zh_traditiona);
                    paymentMethod.nameFr = context.getString(R.string.payment_method_4_default_fr);
                    paymentMethod.nameEs = context.getString(R.string.payment_method_4_default_es);
                    paymentMethod.sort = 4;
                    paymentMethod.isDefault = 1;
                    paymentMethod.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");

                    paymentMethodDataSource.createPaymentMethod(paymentMethod);
                }
                // The blank entry is inserted only when there is neither a row with an empty name
                // nor a row with status_config 1. Either one already present blocks a second blank
                // row.
                if (!paymentMethodDataSource.existValue("PaymentMethod", "payment_name", "")
                        && !paymentMethodDataSource.existValue("PaymentMethod", "status_config", "1")) {
                    PaymentMethod paymentMethod = new PaymentMethod();
                    paymentMethod.setName("");
                    paymentMethod.sort = 20000;
                    paymentMethod.isDefault = 1;
                    paymentMethod.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
                    // status_config 1 is one of the values the check above looks for, so once this
                    // row exists, later runs skip the insert.
                    paymentMethod.statusConfig = 1;

                    paymentMethodDataSource.createPaymentMethod(paymentMethod);
                    Log.i("Create payment method Blank");
                }
            }
            paymentMethodDataSource.closeDataBase();
        } catch (Exception e) {
            Log.e("create table has exception : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Only adds missing columns. The mapping table itself is created by the repeat check, which
     * runs before this one in checkUpgradeDB.
     */
    private static void checkUpdateDBForMappingRepeatTable(Context context) {
        Log.i("UpgradeDatabaseHelper...checkUpgradeMappingRepeatInputDB");
        try {
            MappingDataSource mappingDataSource = new MappingDataSource(context);
            if (!mappingDataSource.existsColumnInTable("MappingRepeatAndCategoryDetail", "refer_no")) {
                mappingDataSource.addColumnWithSyncDataFunc();
            }
            if(!mappingDataSource.existsColumnInTable("MappingRepeatAndCategoryDetail", "client_refer_no")){
                mappingDataSource.addColumnClientReferNo();
            }
            mappingDataSource.closeDataBase();
        } catch (Exception e) {
            Log.e("create table has exception : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Checks columns in both Categories and CategoryDetail through one data source. The French and
     * Spanish columns are added together and only when both are absent. If exactly one exists,
     * neither is added and updateCategoryNameForFrenchAndSpanish does not run.
     */
    private static void checkUpdateDBForCategoriesTable(Context context) {
        try {
            CategoriesDataSource categoriesDataSource = new CategoriesDataSource(context);
            Boolean checkExitColumnInCategoryDetail = categoriesDataSource.existsColumnInTable("CategoryDetail", "payment_id");
            if (!checkExitColumnInCategoryDetail) {
                // add column payment id into category detail
                categoriesDataSource.addColumnPaymentIdIntoCategoriesDetailTable();
                Log.d("add column payment id into category detail");
            }
            Boolean checkExitColumnInCategories = categoriesDataSource.existsColumnInTable("Categories", "categoryNameZHSimple");
            if (!checkExitColumnInCategories) {
                // add column category name chinese
                categoriesDataSource.addColumnCateNameZH();
                Log.d("add column category name chinese");
            }

            if(!categoriesDataSource.existsColumnInTable("Categories", "refer_no")){
                categoriesDataSource.addColumnWithSyncDataFunc();
                categoriesDataSource.updateColumnIsDefaultForAllCategoryDefault();
            }
            if(!categoriesDataSource.existsColumnInTable("Categories", "categoryNameFr")
                    && !categoriesDataSource.existsColumnInTable("Categories", "categoryNameEs")){
                categoriesDataSource.addColumnCategoryNameFr();
                categoriesDataSource.addColumnCategoryNameEs();
                categoriesDataSource.updateCategoryNameForFrenchAndSpanish();
                Log.d("Add columns categoryNameFr, categoryNameEs into table Categories");
            }

            if(!categoriesDataSource.existsColumnInTable("CategoryDetail", "client_refer_no")){
                categoriesDataSource.addColumnClientReferNo();
            }
            if(!categoriesDataSource.existsColumnInTable("CategoryDetail", "shopname_id")){
                categoriesDataSource.addColumnShopNameId();
            }
            // The default income categories are created after income_flag is added and before
            // updateIncomeFlag, all in the same pass. On later runs the column exists, so none of
            // the three calls repeat.
            if (!categoriesDataSource.existsColumnInTable("Categories", "income_flag")) {
                categoriesDataSource.addColumnIncomeFlag();
                categoriesDataSource.createIncomeCategoriesDataDefault();
                categoriesDataSource.updateIncomeFlag();
            }

            categoriesDataSource.closeDataBase();
        } catch (Exception e) {
            Log.e("create table has exception : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * When the table is missing, it is created and filled through the static createDefaultData.
     * Unlike the other checks, addColumnStatusConfig and createDefaultDataBlank are called on
     * every run, whether the table was just created or already existed.
     */
    private static void checkUpdateDBForShopNameTable(Context context) {
        try {
            ShopNameDataSource shopNameDataSource = new ShopNameDataSource(context);

            boolean table_exists = shopNameDataSource.checkTableExist();
            if (!table_exists) {
                shopNameDataSource.tryOpenDataBase();
                // create table shop name
                String createTableShopName = "CREATE TABLE ShopName (shopnameID INTEGER PRIMARY KEY AUTOINCREMENT,shopnameName VARCHAR DEFAULT (NULL) ,shopnameNameJa VARCHAR, shopnameSort INTEGER, shopnameNameZHSimple VARCHAR, shopnameNameZHTraditional VARCHAR, shopnameNameFr VARCHAR, shopnameNameEs VARCHAR, refer_no VARCHAR, synced INTEGER DEFAULT(0), delete_flag INTEGER DEFAULT(0), default_flag INTEGER DEFAULT(0), client_refer_no VARCHAR, status_config INTEGER DEFAULT(0))";
                DataSource.onCreate(shopNameDataSource.getDatabase(), createTableShopName);
                ShopNameDataSource.createDefaultData(context);
            }
            shopNameDataSource.addColumnStatusConfig();
            shopNameDataSource.createDefaultDataBlank();
            shopNameDataSource.closeDataBase();
        } catch (Exception e) {
            Log.e("create table has exception : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Has no try/catch of its own. An exception here reaches checkUpgradeDB, whose catch then
     * skips the setting, photo, subscription and notice checks. The Label table and its default
     * labels are made only when Label is missing. The two link tables below are issued on every
     * run and rely on IF NOT EXISTS.
     */
    private static void checkUpdateDBForLabelTable(Context context) {
        LabelDataSource labelDataSource = new LabelDataSource(context);
        if (!labelDataSource.isLabelTableExists()) {
            labelDataSource.tryOpenDatabase();

            // create table Label
            String tableLabel = "CREATE TABLE IF NOT EXISTS Label(label_id INTEGER PRIMARY KEY AUTOINCREMENT, label_name TEXT, label_name_ja TEXT, label_name_zh_simple TEXT, label_name_zh_tradition TEXT, label_name_fr TEXT, label_name_es TEXT, label_sort INTEGER DEFAULT(0), label_default_flag INTEGER DEFAULT(0), label_delete_flag INTEGER DEFAULT(0), label_synced INTEGER DEFAULT(0), label_refer_no VARCHAR)";
            DataSource.onCreate(labelDataSource.getDatabase(), tableLabel);

            // create default labels
            labelDataSource.createDefaultLabels();
            Log.d("Create table Label and default labels");
        }
        // Opened here on every path, since the branch above opens the database only when Label was
        // missing.
        labelDataSource.tryOpenDatabase();
        SQLiteDatabase db = labelDataSource.getDatabase();
        // create table ExpenseLabel
        String tableExpenseLabel = "CREATE TABLE IF NOT EXISTS ExpenseLabel(expense_label_id INTEGER PRIMARY KEY AUTOINCREMENT, expense_label_expense_id INTEGER, expense_label_label_id INTEGER, expense_label_label_refer_no VARCHAR)";
        DataSource.onCreate(db, tableExpenseLabel);

        // create table RepeatLabel
        String tableRepeatLabel = "CREATE TABLE IF NOT EXISTS RepeatLabel(repeat_label_id INTEGER PRIMARY KEY AUTOINCREMENT, repeat_label_repeat_id INTEGER, repeat_label_label_id INTEGER, repeat_label_label_refer_no VARCHAR)";
        DataSource.onCreate(db, tableRepeatLabel);

        labelDataSource.closeDatabase();
    }

    /**
     * Creates the settings table, with its key, value, deleted-flag and client-reference columns,
     * only when the table is missing. An existing table's columns are not checked.
     */
    private static void checkUpdateDBForSettingTable(Context mContext) {
        try {
            SettingDataSource settingDataSource = new SettingDataSource(mContext);
            if (!settingDataSource.checkTableExist()) {
                settingDataSource.tryOpenDataBase();
                // create table settings
                String createTableSetting = "CREATE TABLE IF NOT EXISTS settings(settings_id INTEGER PRIMARY KEY AUTOINCREMENT, settings_key VARCHAR, settings_value VARCHAR, settings_deleted INTEGER DEFAULT(0), client_refer_no VARCHAR)";
                DataSource.onCreate(settingDataSource.getDatabase(), createTableSetting);
                settingDataSource.closeDataBase();
            }
        } catch (Exception e) {
            Log.e("create table has exception : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Checks nothing first: it opens the database and issues the create on every run, relying on
     * IF NOT EXISTS. With no try/catch, a failure here ends checkUpgradeDB's sequence before the
     * subscription and notice checks.
     */
    private static void checkUpdateDBForPhotoExtendTable(Context context){
        PhotoDataSource photoDataSource = new PhotoDataSource(context);
        photoDataSource.tryOpenDatabase();

        String query = "CREATE TABLE IF NOT EXISTS PhotoExtend(photo_id INTEGER PRIMARY KEY AUTOINCREMENT, photo_expense_id INTEGER NOT NULL, photo_path VARCHAR, photo_server VARCHAR, photo_synced INTEGER DEFAULT(0), photo_index INTEGER, photo_delete INTEGER DEFAULT(0))";
        DataSource.onCreate(photoDataSource.getDatabase(), query);
        Log.d("Create table PhotoExtend");

        photoDataSource.closeDatabase();
    }

    /**
     * Creates the subscriptions table only when it is missing. The data source is closed on both
     * paths unless an exception is thrown first.
     */
    private static void checkUpdateDBForSubcriptionTable(Context context){
        try {
            SubscriptionDataSource subscriptionDataSource = new SubscriptionDataSource(context);
            if (!subscriptionDataSource.checkTableExist()) {
                subscriptionDataSource.tryOpenDataBase();
                // create table subscriptions
                String createTableSetting = "CREATE TABLE IF NOT EXISTS subscriptions(id INTEGER PRIMARY KEY AUTOINCREMENT, subscriptionId VARCHAR, initiationTimestampMsec INTEGER, validUntilTimestampMsec INTEGER, orderId INTEGER DEFAULT(0), itemType VARCHAR, token VARCHAR, originalJson VARCHAR, signature VARCHAR)";
                DataSource.onCreate(subscriptionDataSource.getDatabase(), createTableSetting);
            }
            subscriptionDataSource.closeDataBase();
        } catch (Exception e) {
            Log.e("create table has exception : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Runs the checks in this order. The mapping check must come after the repeat check, which can
     * create the mapping table. Any exception that escapes a check is logged once here, and the
     * remaining checks are skipped.
     */
    public static void checkUpgradeDB(Context context){
        try {
            Log.i("UpgradeDatabaseHelper...checkUpgradeDB");
            checkUpdateDBForRepeatTable(context);
            checkUpdateDBForPaymentMethodTable(context);
            checkUpdateDBForCategoriesTable(context);
            checkUpdateDBForShopNameTable(context);
            checkUpdateDBForMappingRepeatTable(context);
            checkUpdateDBForLabelTable(context);
            checkUpdateDBForSettingTable(context);
            checkUpdateDBForPhotoExtendTable(context);
            checkUpdateDBForSubcriptionTable(context);
            checkUpdateDBForNoticeTable(context);
        }catch (Exception e){
            Log.e("create table has exception : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Creates the qmaNotice table only when it is missing. New rows default readed, lang and
     * membership to 0, 0 and 4.
     */
    private static void checkUpdateDBForNoticeTable(Context context){
        try {
            NoticeDataSource noticeDataSource = new NoticeDataSource(context);
            if (!noticeDataSource.checkTableExist()) {
                noticeDataSource.tryOpenDatabase();
                // create table notice
                String createTableNotice = "CREATE TABLE IF NOT EXISTS qmaNotice(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, title VARCHAR, imageUrl VARCHAR, clickUrl VARCHAR, time VARCHAR, readed INTEGER DEFAULT 0, lang INTEGER DEFAULT 0, membership INTEGER DEFAULT 4)";
                DataSource.onCreate(noticeDataSource.getDatabase(), createTableNotice);
            }
            noticeDataSource.closeDatabase();
        }catch (Exception e) {
            Log.e("create table has exception : " + e.toString());
            e.printStackTrace();
        }
    }
}
