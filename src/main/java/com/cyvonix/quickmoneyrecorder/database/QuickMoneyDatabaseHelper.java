/*
 * Opens the app's SQLite database through SQLiteOpenHelper, building the full current schema on a
 * fresh install and stepping older databases up one version at a time. The framework calls
 * onCreate when no database file exists, and onUpgrade when the stored version is below
 * DATABASE_VERSION, before it returns a handle. onOpen then runs on every open.
 * getWritableDatabase turns any open failure into null, so callers must check its result.
 */
package com.cyvonix.quickmoneyrecorder.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

public class QuickMoneyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes the framework call onUpgrade with the old stored value. Each new value
     * needs a matching oldVersion block there, and onCreate must build the same final schema
     * directly.
     */
    private static final int DATABASE_VERSION = 4;

    private static final String DATABASE_NAME = "mmj.db";

    private static QuickMoneyDatabaseHelper sInstance;

    /**
     * Kept for onUpgrade, which needs a Context to set a preference flag. getInstance passes the
     * application context here, so no activity is held.
     */
    private Context mContext;

    /**
     * Builds a new helper, bound to the application context, on every call. The caller owns it and
     * closes it, as the repeat-table check does.
     */
    public static QuickMoneyDatabaseHelper getInstance(Context context) {
        QuickMoneyDatabaseHelper instance = new QuickMoneyDatabaseHelper(context.getApplicationContext());
        return instance;
    }
    /**
     * Any exception while opening, creating or upgrading is caught and returned as null, so
     * callers see a failed open only as a null database.
     */
    public SQLiteDatabase getWritableDatabase(){
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            return db;
        }catch (Exception e){
            return null;
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // VERSION_CODES.O is API 26, so the strict comparison turns write-ahead logging off only
        // on API 27 and later. API 26 and below keep the framework's default journal mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            db.disableWriteAheadLogging();
        }
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    public QuickMoneyDatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Builds the version-4 schema in one pass, so a fresh install never goes through onUpgrade.
     * The Categories, TotalBudget and CalendarStamp statements already include what the version 2
     * and 4 upgrade steps add.
     */
    @Override
    public void onCreate(SQLiteDatabase mDatabase) {

        String createCategories = "CREATE TABLE Categories (categoryID INTEGER PRIMARY KEY,categoryName VARCHAR DEFAULT (NULL) ,categoryNameJa VARCHAR, categorySort INTEGER, categoryNameZHSimple VARCHAR, categoryNameZHTraditional VARCHAR, categoryNameFr VARCHAR, categoryNameEs VARCHAR, refer_no VARCHAR, synced INTEGER DEFAULT(0), delete_flag INTEGER DEFAULT(0), income_flag INTEGER DEFAULT(0), default_flag INTEGER DEFAULT(0) ,cate_balance INTEGER DEFAULT(0), cate_value DOUBLE DEFAULT(0))";

        DataSource.onCreate(mDatabase, createCategories);

        String createCategoryDetail = "CREATE TABLE CategoryDetail(id INTEGER PRIMARY KEY AUTOINCREMENT ,categoryID INTEGER NOT NULL ,date DATE NOT NULL ,time TIME NOT NULL ,pice DOUBLE DEFAULT (0) ,photo TEXT,memo TEXT, payment_id INTEGER DEFAULT(1), refer_no VARCHAR, synced INTEGER DEFAULT(0), delete_flag INTEGER DEFAULT(0), synced_image INTEGER DEFAULT(0),photo_server TEXT,client_refer_no VARCHAR, shopname_id INTEGER DEFAULT(1) )";

        DataSource.onCreate(mDatabase, createCategoryDetail);

        // create table mapping
        String createMappingTable = "CREATE TABLE IF NOT EXISTS MappingRepeatAndCategoryDetail(mapping_id INTEGER PRIMARY KEY AUTOINCREMENT ,repeat_id INTEGER NOT NULL ,category_detail_id INTEGER NOT NULL,mapping_edited INTEGER DEFAULT(0),mapping_time DATE NOT NULL, refer_no VARCHAR, synced INTEGER DEFAULT(0),client_refer_no VARCHAR)";

        DataSource.onCreate(mDatabase, createMappingTable);

        String createRepeatTable = "CREATE TABLE IF NOT EXISTS RepeatInput(repeat_id INTEGER PRIMARY KEY AUTOINCREMENT ,repeat_category_id INTEGER NOT NULL ,repeat_duration INTEGER DEFAULT (0) ,repeat_from DATE NOT NULL ,repeat_to_date DATE NOT NULL ,repeat_price DOUBLE DEFAULT (0) ,repeat_memo TEXT, repeat_payment_id INTEGER DEFAULT (2), refer_no VARCHAR, synced INTEGER DEFAULT(0), delete_flag INTEGER DEFAULT(0), client_refer_no VARCHAR, repeat_shop_id INTEGER DEFAULT (1), repeat_duration_new VARCHAR, repeat_time TIME NOT NULL DEFAULT '00:00:00')";

        DataSource.onCreate(mDatabase, createRepeatTable);

        String createTableTotalBudget = "CREATE TABLE TotalBudget (total_budget_id INTEGER PRIMARY KEY,total_budget_value DOUBLE DEFAULT(0))";
        DataSource.onCreate(mDatabase, createTableTotalBudget);

        String tableCalendarStamp = "CREATE TABLE IF NOT EXISTS CalendarStamp(calendar_stamp_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_stamp_date DATE, calendar_stamp_name VARCHAR, calendar_stamp_delete_flag INTEGER DEFAULT 0, calendar_stamp_sync_flag INTEGER DEFAULT 0, calendar_stamp_refer_no VARCHAR)";
        mDatabase.execSQL(tableCalendarStamp);
    }

    /**
     * The steps are separate ifs, not else-ifs, so an old database runs every later step in order.
     * From version 1 all three blocks run; from version 3 only the CalendarStamp block runs.
     * newVersion is passed on only in the version-2 step.
     */
    public void onUpgrade(SQLiteDatabase mDatabase, int oldVersion, int newVersion) {

        if(oldVersion < 2){
            String addCateBalance = "ALTER TABLE Categories ADD COLUMN cate_balance INTEGER DEFAULT 0";

            String addCateValue = "ALTER TABLE Categories ADD COLUMN cate_value DOUBLE DEFAULT 0";

            String createTableTotalBudget = "CREATE TABLE TotalBudget (total_budget_id INTEGER PRIMARY KEY,total_budget_value DOUBLE DEFAULT(0))";

            mDatabase.execSQL(addCateBalance);
            mDatabase.execSQL(addCateValue);
            DataSource.onUpgrade(mDatabase, oldVersion, newVersion, createTableTotalBudget, "TotalBudget");
        }

        if (oldVersion < 3) {
            Log.i("requireSyncShopName()... ");
            // Version 3 changes no schema; it only sets a shop-name sync flag in preferences,
            // using the context kept by the constructor.
            PreferenceSettings.requireSyncShopName(mContext, true);
        }

        if (oldVersion < 4) {
            // The table is first created with only its three original columns, so the ALTERs below
            // have a table to change whether or not it already existed. Rows whose name is empty
            // are deleted before the flag and reference columns are added with their defaults.
            String tableCalendarStamp = "CREATE TABLE IF NOT EXISTS CalendarStamp(calendar_stamp_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_stamp_date DATE, calendar_stamp_name VARCHAR)";

            mDatabase.execSQL(tableCalendarStamp);
            mDatabase.delete("CalendarStamp", "calendar_stamp_name = ''", null);
            mDatabase.execSQL("ALTER TABLE CalendarStamp ADD COLUMN calendar_stamp_delete_flag INTEGER DEFAULT 0");
            mDatabase.execSQL("ALTER TABLE CalendarStamp ADD COLUMN calendar_stamp_sync_flag INTEGER DEFAULT 0");
            mDatabase.execSQL("ALTER TABLE CalendarStamp ADD COLUMN calendar_stamp_refer_no VARCHAR");
        }
    }
}
