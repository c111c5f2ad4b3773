/*
 * Defines the app's SQLite schema as string constants: column names grouped by table, and CREATE
 * TABLE statements built by joining those names with SQL types and defaults. Three static helpers
 * work on a caller's SQLiteDatabase. onCreate runs one statement. onUpgrade drops a table and
 * rebuilds it through onCreate. existsColumnInTable reads a table's column layout to test for one
 * column. Many constants in different tables share the same string (for example "synced",
 * "delete_flag", "refer_no"), so several tables end up with identically named columns. Some CREATE
 * statements also borrow constants from another table's group.
 */
package com.cyvonix.quickmoneyrecorder.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Every member is static and nothing here keeps state between calls, so the methods can be called
 * without an instance.
 */
public class DataSource {

	/**
	 * INTEGER DEFAULT(0) in Categories, so a category inserted without this column gets 0.
	 */
	public static final String CATEGORY_INCOME_FLAG = "income_flag";
	/**
	 * The same string is reused by SHOPNAME_SYNCED, EXPENSE_SYNCED, PAYMENT_SYNCED, REPEAT_SYNCED
	 * and MAPPING_SYNCED. Editing this value renames the column only in statements that reference
	 * this particular constant.
	 */
	public static final String CATEGORY_SYNCED = "synced";
	public static final String CATEGORY_DELETE = "delete_flag";


    /**
     * Last column of CREATE_TABLE_CATEGORY, declared DOUBLE DEFAULT(0).
     */
    public static final String CATEGORY_VALUE = "cate_value";

    /**
     * Same string as SHOPNAME_DEFAULT and PAYMENT_DEFAULT; in each of those tables it is INTEGER
     * DEFAULT(0).
     */
    public static final String CATEGORY_DEFAULT = "default_flag";

	// for table Categories
	public static final String CATEGOTY_ID = "categoryID";
	/**
	 * The only name column in Categories with an explicit DEFAULT (NULL). The per-language columns
	 * below have no default either, so omitted names are stored as NULL.
	 */
	public static final String CATEGORY_NAME = "categoryName";
	/**
	 * One VARCHAR column for each language suffix (Ja, ZHSimple, ZHTraditional, Fr, Es). The same
	 * pattern repeats for shop names, payment names and labels.
	 */
	public static final String CATEGORY_NAME_JA = "categoryNameJa";
	public static final String CATEGORY_SORT = "categorySort";
	public static final String CATEGORY_NAME_ZH_SIMPLE = "categoryNameZHSimple";
	public static final String CATEGORY_NAME_ZH_TRADITIONAL = "categoryNameZHTraditional";
	public static final String CATEGORY_NAME_FR = "categoryNameFr";
	public static final String CATEGORY_NAME_ES = "categoryNameEs";

    /**
     * INTEGER DEFAULT(0) in Categories, declared just before CATEGORY_VALUE.
     */
    public static final String CATEGORY_BALANCE = "cate_balance";

    //shopname
    public static final String TABLE_SHOPNAME = "ShopName";
    // for table ShopName
    public static final String SHOPNAME_ID = "shopnameID";
    /**
     * The column layout mirrors Categories, but CREATE_TABLE_SHOPNAME makes its id AUTOINCREMENT.
     */
    public static final String SHOPNAME_NAME = "shopnameName";
    public static final String SHOPNAME_NAME_JA = "shopnameNameJa";
    public static final String SHOPNAME_NAME_ZH_SIMPLE = "shopnameNameZHSimple";
    public static final String SHOPNAME_NAME_ZH_TRADITIONAL = "shopnameNameZHTraditional";
    public static final String SHOPNAME_NAME_FR = "shopnameNameFr";
    public static final String SHOPNAME_NAME_ES = "shopnameNameEs";
    public static final String SHOPNAME_SYNCED = "synced";
    public static final String SHOPNAME_DELETE = "delete_flag";
    public static final String SHOPNAME_DEFAULT = "default_flag";
    /**
     * Declared INTEGER with no default in CREATE_TABLE_SHOPNAME, so rows inserted without it hold
     * NULL.
     */
    public static final String SHOPNAME_SORT = "shopnameSort";
    /**
     * CREATE_TABLE_SHOPNAME uses EXPENSE_REFER_NO for this column; both are "refer_no", so they
     * name the same column.
     */
    public static final String SHOPNAME_REFER_NO = "refer_no";
	/**
	 * INTEGER DEFAULT(0), the last column of the ShopName table.
	 */
	public static final String SHOPNAME_STATUS_CONFIG = "status_config";

	// for table CategoryDetail
	public static final String EXPENSE_ID = "id";
	/**
	 * Has the same string as CATEGOTY_ID, so the expense row's category column has the same name
	 * as the Categories key.
	 */
	public static final String EXPENSE_CATE_ID = "categoryID";
	public static final String DATE = "date";
	public static final String TIME = "time";
	/**
	 * The DOUBLE DEFAULT(0) column named "pice" in CategoryDetail.
	 */
	public static final String PICE = "pice";
	public static final String PHOTO = "photo";
	public static final String MEMO = "memo";
	/**
	 * Same string as PAYMENT_ID. In CategoryDetail it defaults to 1 when an insert leaves it out.
	 */
	public static final String EXPENSE_PAYMENT_ID = "payment_id";
	public static final String EXPENSE_REFER_NO = "refer_no";
	public static final String EXPENSE_SYNCED = "synced";
	public static final String EXPENSE_DELETE = "delete_flag";
	/**
	 * INTEGER DEFAULT(0) in CategoryDetail, separate from the general synced flag.
	 */
	public static final String EXPENSE_SYNCED_IMAGE = "synced_image";
	public static final String EXPENSE_PHOTO_SERVER = "photo_server";
	/**
	 * These refer-number columns are not part of CREATE_TABLE_CATEGORY_DETAILS;
	 * existsColumnInTable can tell whether a given database has them.
	 */
	public static final String EXPENSE_CATEGORY_REFER_NO = "cate_refer_no";
	public static final String EXPENSE_PAYMENT_REFER_NO = "payment_refer_no";
	public static final String EXPENSE_SHOPNAME_REFER_NO = "shopname_refer_no";
	/**
	 * INTEGER DEFAULT(1) in CategoryDetail; the default mirrors EXPENSE_PAYMENT_ID.
	 */
	public static final String EXPENSE_SHOPNAME_ID = "shopname_id";

	//table payment
	public static final String TABLE_PAYMENT_METHOD = "PaymentMethod";
	/**
	 * AUTOINCREMENT in PaymentMethod, so SQLite never hands out an id lower than the largest one
	 * it has already used there.
	 */
	public static final String PAYMENT_ID = "payment_id";
	public static final String PAYMENT_NAME = "payment_name";
	public static final String PAYMENT_SYNCED = "synced";
	public static final String PAYMENT_DELETE = "delete_flag";
	public static final String PAYMENT_NAME_JA = "payment_name_ja";
	public static final String PAYMENT_NAME_ZH_SIMPLE = "payment_name_zh_simple";
	public static final String PAYMENT_NAME_ZH_TRADITION = "payment_name_zh_tradition";
	public static final String PAYMENT_NAME_FR = "payment_name_fr";
	public static final String PAYMENT_NAME_ES = "payment_name_es";
	public static final String PAYMENT_DEFAULT = "default_flag";
	/**
	 * Plain "sort", unlike the prefixed sort columns of the other tables.
	 */
	public static final String PAYMENT_SORT = "sort";
	public static final String PAYMENT_REFER_NO = "refer_no";
	/**
	 * INTEGER DEFAULT(0), the last column of PaymentMethod.
	 */
	public static final String PAYMENT_STATUS_CONFIG = "status_config";

	// table repeat input
	public static final String TABLE_REPEAT_INPUT = "RepeatInput";
	public static final String REPEAT_ID = "repeat_id";
	public static final String REPEAT_CATEGORY_ID = "repeat_category_id";
	/**
	 * INTEGER DEFAULT (0). REPEAT_DURATION_NEW is a separate VARCHAR column, so the two can hold
	 * different forms of the duration.
	 */
	public static final String REPEAT_DURATION = "repeat_duration";
	/**
	 * DATE NOT NULL, like REPEAT_TO_DATE, so inserts into RepeatInput must supply both dates or
	 * fail.
	 */
	public static final String REPEAT_FROM_DATE = "repeat_from";
	public static final String REPEAT_TO_DATE = "repeat_to_date";
	public static final String REPEAT_PRICE = "repeat_price";
	public static final String REPEAT_MEMO = "repeat_memo";
	/**
	 * Defaults to 2 here, whereas the payment column of CategoryDetail defaults to 1.
	 */
	public static final String REPEAT_PAYMENT_ID = "repeat_payment_id";
	public static final String REPEAT_REFER_NO = "refer_no";
	public static final String REPEAT_SYNCED = "synced";
	public static final String REPEAT_DELETE = "delete_flag";
	public static final String REPEAT_CATEGORY_REFER_NO = "cate_refer_no";
	public static final String REPEAT_PAYMENT_REFER_NO = "payment_refer_no";
	public static final String REPEAT_SHOPNAME_REFER_NO = "shopname_refer_no";
	/**
	 * INTEGER DEFAULT (1), matching EXPENSE_SHOPNAME_ID's default.
	 */
	public static final String REPEAT_SHOP_ID = "repeat_shop_id";
	public static final String REPEAT_DURATION_NEW = "repeat_duration_new";
	/**
	 * TIME NOT NULL DEFAULT '00:00:00'. Because of the default, an insert without a time is
	 * accepted despite NOT NULL.
	 */
	public static final String REPEAT_TIME = "repeat_time";
	/**
	 * Key/value table: one VARCHAR key and one VARCHAR value per row. Nothing in the schema makes
	 * keys unique.
	 */
	public static final String TABLE_SETTING = "settings";
	public static final String TABLE_SETTING_ID = "settings_id";
	public static final String TABLE_SETTING_KEY = "settings_key";
	public static final String TABLE_SETTING_VALUE = "settings_value";
	/**
	 * INTEGER DEFAULT(0), used as the row's deletion flag.
	 */
	public static final String TABLE_SETTING_DELETED = "settings_deleted";

	// table mapping between repeat input and category
	public static final String TABLE_MAPPING_REPEAT_AND_CATEGORY_DETAIL = "MappingRepeatAndCategoryDetail";
	/**
	 * Each row links one RepeatInput row to one CategoryDetail row through MAPPING_REPEAT_ID and
	 * MAPPING_EXPENSE_ID, both NOT NULL.
	 */
	public static final String MAPPING_ID = "mapping_id";
	public static final String MAPPING_REPEAT_ID = "repeat_id";
	/**
	 * Holds the id of a CategoryDetail row. There is no FOREIGN KEY clause, so SQLite does not
	 * check that the row exists.
	 */
	public static final String MAPPING_EXPENSE_ID = "category_detail_id";
	/**
	 * This constant's column is named "mapping_edited", not delete_flag; it is INTEGER DEFAULT(0).
	 */
	public static final String MAPPING_DELETE = "mapping_edited";
	/**
	 * DATE NOT NULL with no default, so every mapping insert must provide it.
	 */
	public static final String MAPPING_TIME = "mapping_time";
	public static final String MAPPING_REFER_NO = "refer_no";
	public static final String MAPPING_SYNCED = "synced";

	// photo extend
	public static final String PHOTO_ID = "photo_id";
	/**
	 * NOT NULL INTEGER linking each photo to an expense row; several photos per expense are told
	 * apart by PHOTO_INDEX.
	 */
	public static final String PHOTO_EXPENSE_ID = "photo_expense_id";
	public static final String PHOTO_PATH = "photo_path";
	public static final String PHOTO_SERVER = "photo_server";
	public static final String PHOTO_SYNCED = "photo_synced";
	/**
	 * INTEGER with no default, so rows inserted without an index hold NULL.
	 */
	public static final String PHOTO_INDEX = "photo_index";
	public static final String PHOTO_DELETE = "photo_delete";

	//table total budget
	public static final String TABLE_TOTAL_BUDGET = "TotalBudget";
    /**
     * Plain INTEGER PRIMARY KEY without AUTOINCREMENT, like the Categories id.
     */
    public static final String TOTAL_BUDGET_ID = "total_budget_id";
	public static final String TOTAL_BUDGET_VALUE = "total_budget_value";

	//calendar stamp
    public static final String TABLE_CALENDAR_STAMP = "CalendarStamp";
    /**
     * Every column except the id is nullable, including the date.
     */
    public static final String CALENDAR_STAMP_ID = "calendar_stamp_id";
    public static final String CALENDAR_STAMP_DATE = "calendar_stamp_date";
    public static final String CALENDAR_STAMP_NAME = "calendar_stamp_name";
    public static final String CALENDAR_STAMP_DELETE_FLAG = "calendar_stamp_delete_flag";
    public static final String CALENDAR_STAMP_SYNC_FLAG = "calendar_stamp_sync_flag";
    public static final String CALENDAR_STAMP_REFER_NO = "calendar_stamp_refer_no";


	//label
	public static final String TABLE_LABEL = "Label";
	/**
	 * Label table with the same per-language name layout as payments. Sort, default, delete and
	 * synced are all INTEGER DEFAULT(0).
	 */
	public static final String LABEL_ID = "label_id";
	public static final String LABEL_NAME = "label_name";
	public static final String LABEL_NAME_JA = "label_name_ja";
	public static final String LABEL_NAME_ZH_SIMPLE = "label_name_zh_simple";
	public static final String LABEL_NAME_ZH_TRADITION = "label_name_zh_tradition";
	public static final String LABEL_NAME_FR = "label_name_fr";
	public static final String LABEL_NAME_ES = "label_name_es";
	public static final String LABEL_SORT = "label_sort";
	public static final String LABEL_DEFAULT = "label_default_flag";
	public static final String LABEL_DELETE = "label_delete_flag";
	public static final String LABEL_SYNCED = "label_synced";
	public static final String LABEL_REFER_NO = "label_refer_no";

	//expense label
	public static final String TABLE_EXPENSE_LABEL = "ExpenseLabel";
	/**
	 * Join table between expenses and labels. Both ids are plain INTEGER columns with no NOT NULL
	 * or foreign key.
	 */
	public static final String EXPENSE_LABEL_ID = "expense_label_id";
	public static final String EXPENSE_LABEL_EXPENSE_ID = "expense_label_expense_id";
	public static final String EXPENSE_LABEL_LABEL_ID = "expense_label_label_id";
	public static final String EXPENSE_LABEL_LABEL_REFER_NO = "expense_label_label_refer_no";

	//repeat label
	public static final String TABLE_REPEAT_LABEL = "RepeatLabel";
	/**
	 * Join table between repeat inputs and labels, built the same way as ExpenseLabel.
	 */
	public static final String REPEAT_LABEL_ID = "repeat_label_id";
	public static final String REPEAT_LABEL_REPEAT_ID = "repeat_label_repeat_id";
	public static final String REPEAT_LABEL_LABEL_ID = "repeat_label_label_id";
	public static final String REPEAT_LABEL_LABEL_REFER_NO = "repeat_label_label_refer_no";

	//client refer no
	public static final String CLIENT_REFER_NO = "client_refer_no";

	//subcriptions
	public static final String TABLE_SUBSCRIPTIONS = "subscriptions";
	/**
	 * Same string ("id") as EXPENSE_ID, but it names the subscriptions table's own key.
	 */
	public static final String SUBCRIPTION_ID = "id";
	public static final String SUBCRIPTION_SUB_ID = "subscriptionId";
	/**
	 * Stored as INTEGER. SQLite integers are up to 64-bit, so millisecond timestamps fit.
	 */
	public static final String SUBCRIPTION_INIT_TIME = "initiationTimestampMsec";
	public static final String SUBCRIPTION_EXPIRE_TIME = "validUntilTimestampMsec";
	/**
	 * Declared INTEGER DEFAULT(0) in the subscriptions table.
	 */
	public static final String SUBCRIPTION_ORDER_ID = "orderId";
	public static final String SUBCRIPTION_ITEM_TYPE = "itemType";
	public static final String SUBCRIPTION_TOKEN = "token";
	public static final String SUBCRIPTION_ORIGINALJSON = "originalJson";
	public static final String SUBCRIPTION_SIGNATURE = "signature";


	// table category
	public static final String TABLE_CATEGORY = "Categories";
	/**
	 * Plain CREATE TABLE without IF NOT EXISTS, so running it against a database that already has
	 * Categories throws. That is why onUpgrade drops the table first. The key is INTEGER PRIMARY
	 * KEY without AUTOINCREMENT, so SQLite may reuse the id of the highest deleted row.
	 */
	public static final String CREATE_TABLE_CATEGORY = "CREATE TABLE "
			+ TABLE_CATEGORY + " (" + CATEGOTY_ID + " INTEGER PRIMARY KEY,"
			+ CATEGORY_NAME
			+ " VARCHAR DEFAULT (NULL) ,"
			+ CATEGORY_NAME_JA + " VARCHAR, "
			+ CATEGORY_SORT + " INTEGER, "
			+ CATEGORY_NAME_ZH_SIMPLE + " VARCHAR, "
			+ CATEGORY_NAME_ZH_TRADITIONAL + " VARCHAR, "
			+ CATEGORY_NAME_FR + " VARCHAR, "
			+ CATEGORY_NAME_ES + " VARCHAR, "
			+ EXPENSE_REFER_NO + " VARCHAR, "
			+ CATEGORY_SYNCED
			+ " INTEGER DEFAULT(0), "
			+ CATEGORY_DELETE
			+ " INTEGER DEFAULT(0), "
			+ CATEGORY_INCOME_FLAG
			+ " INTEGER DEFAULT(0), "
			+ CATEGORY_DEFAULT
			+ " INTEGER DEFAULT(0) ,"
			+ CATEGORY_BALANCE
			+ " INTEGER DEFAULT(0), "
			+ CATEGORY_VALUE
			+ " DOUBLE DEFAULT(0))";

	// table payment
	public static final String CREATE_TABLE_PAYMENT_METHOD = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PAYMENT_METHOD
			+ "("
			+ PAYMENT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ PAYMENT_NAME
			+ " TEXT, "
			+ PAYMENT_NAME_JA
			+ " TEXT, "
			+ PAYMENT_NAME_ZH_SIMPLE
			+ " TEXT, "
			+ PAYMENT_NAME_ZH_TRADITION
			+ " TEXT, "
			+ PAYMENT_NAME_FR
			+ " TEXT, "
			+ PAYMENT_NAME_ES
			+ " TEXT, "
			+ EXPENSE_REFER_NO
			+ " VARCHAR, "
			+ EXPENSE_SYNCED
			+ " INTEGER DEFAULT(0), "
			+ EXPENSE_DELETE
			+ " INTEGER DEFAULT(0), "
			+ PAYMENT_SORT
			+ " INTEGER DEFAULT(0), "
			+ PAYMENT_DEFAULT
			+ " INTEGER DEFAULT(0), "
			+ CLIENT_REFER_NO
			+ " VARCHAR, "
			+ PAYMENT_STATUS_CONFIG
			+ " INTEGER DEFAULT(0)"
			+ ")";

    //shopname
    public static final String CREATE_TABLE_SHOPNAME = "CREATE TABLE "
            + TABLE_SHOPNAME + " (" + SHOPNAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + SHOPNAME_NAME
            + " VARCHAR DEFAULT (NULL) ,"
            + SHOPNAME_NAME_JA + " VARCHAR, "
            + SHOPNAME_SORT + " INTEGER, "
            + SHOPNAME_NAME_ZH_SIMPLE + " VARCHAR, "
            + SHOPNAME_NAME_ZH_TRADITIONAL + " VARCHAR, "
            + SHOPNAME_NAME_FR + " VARCHAR, "
            + SHOPNAME_NAME_ES + " VARCHAR, "
            + EXPENSE_REFER_NO + " VARCHAR, "
            + SHOPNAME_SYNCED
            + " INTEGER DEFAULT(0), "
            + SHOPNAME_DELETE
            + " INTEGER DEFAULT(0), "
            + SHOPNAME_DEFAULT
            + " INTEGER DEFAULT(0), "
            + CLIENT_REFER_NO
            + " VARCHAR, "
			+ SHOPNAME_STATUS_CONFIG
			+ " INTEGER DEFAULT(0))";

	// table category details
	public static final String TABLE_CATEGORY_DETAILS = "CategoryDetail";
	/**
	 * DATE and TIME are NOT NULL with no default, so an insert missing either one fails. The
	 * payment and shop columns default to 1 when left out.
	 */
	public static final String CREATE_TABLE_CATEGORY_DETAILS = "CREATE TABLE "
			+ TABLE_CATEGORY_DETAILS + "(" + EXPENSE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ," + EXPENSE_CATE_ID
			+ " INTEGER NOT NULL ," + DATE + " DATE NOT NULL ," + TIME
			+ " TIME NOT NULL ," + PICE + " DOUBLE DEFAULT (0) ," + PHOTO
			+ " TEXT," + MEMO + " TEXT, " + EXPENSE_PAYMENT_ID
			+ " INTEGER DEFAULT(1), " + EXPENSE_REFER_NO + " VARCHAR, "
			+ EXPENSE_SYNCED + " INTEGER DEFAULT(0), " + EXPENSE_DELETE
			+ " INTEGER DEFAULT(0), " + EXPENSE_SYNCED_IMAGE
			+ " INTEGER DEFAULT(0)," + EXPENSE_PHOTO_SERVER + " TEXT,"
			+ CLIENT_REFER_NO + " VARCHAR, "
            + EXPENSE_SHOPNAME_ID +" INTEGER DEFAULT(1) "
			+ ")";

	//table repeat input
	public static final String CREATE_TABLE_REPEAT_INPUT = "CREATE TABLE IF NOT EXISTS " + TABLE_REPEAT_INPUT + "("
            + REPEAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + REPEAT_CATEGORY_ID + " INTEGER NOT NULL ,"
            + REPEAT_DURATION + " INTEGER DEFAULT (0) ,"
            + REPEAT_FROM_DATE + " DATE NOT NULL ,"
            + REPEAT_TO_DATE + " DATE NOT NULL ,"
            + REPEAT_PRICE + " DOUBLE DEFAULT (0) ,"
            + REPEAT_MEMO + " TEXT, "
            + REPEAT_PAYMENT_ID + " INTEGER DEFAULT (2), "
            + REPEAT_REFER_NO + " VARCHAR, "
            + REPEAT_SYNCED + " INTEGER DEFAULT(0), "
            + REPEAT_DELETE + " INTEGER DEFAULT(0), "
            + CLIENT_REFER_NO + " VARCHAR, "
            + REPEAT_SHOP_ID + " INTEGER DEFAULT (1), "
            + REPEAT_DURATION_NEW + " VARCHAR, "
            + REPEAT_TIME + " TIME NOT NULL DEFAULT '00:00:00'"
            + ")";

    //table setting
	public static final String CREATE_TABLE_SETTING = "CREATE TABLE IF NOT EXISTS " + TABLE_SETTING + "("
			+ TABLE_SETTING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + TABLE_SETTING_KEY + " VARCHAR, "
            + TABLE_SETTING_VALUE + " VARCHAR, "
            + TABLE_SETTING_DELETED + " INTEGER DEFAULT(0), "
            + CLIENT_REFER_NO + " VARCHAR)";

    //table mapping between repeat input and category
	public static final String CREATE_TABLE_MAPPING_REPEAT_AND_CATEGORY_DETAIL = "CREATE TABLE IF NOT EXISTS " + TABLE_MAPPING_REPEAT_AND_CATEGORY_DETAIL + "("
            + MAPPING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + MAPPING_REPEAT_ID + " INTEGER NOT NULL ,"
            + MAPPING_EXPENSE_ID + " INTEGER NOT NULL,"
            + MAPPING_DELETE + " INTEGER DEFAULT(0),"
            + MAPPING_TIME + " DATE NOT NULL, "
            + MAPPING_REFER_NO + " VARCHAR, "
            + MAPPING_SYNCED + " INTEGER DEFAULT(0),"
            + CLIENT_REFER_NO + " VARCHAR)";

	//table photo extend
	public static final String TABLE_PHOTO_EXTEND = "PhotoExtend";
	/**
	 * Unlike the plain CREATE TABLE statements, IF NOT EXISTS makes this one a no-op when
	 * PhotoExtend already exists, keeping the existing layout and rows.
	 */
	public static final String CREATE_TABLE_PHOTO_EXTEND = "CREATE TABLE IF NOT EXISTS " + TABLE_PHOTO_EXTEND + "("
            + PHOTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PHOTO_EXPENSE_ID + " INTEGER NOT NULL, "
            + PHOTO_PATH + " VARCHAR, "
            + PHOTO_SERVER + " VARCHAR, "
            + PHOTO_SYNCED + " INTEGER DEFAULT(0), "
            + PHOTO_INDEX + " INTEGER, "
            + PHOTO_DELETE + " INTEGER DEFAULT(0))";

    //table total budget
	public static final String CREATE_TABLE_TOTAL_BUDGET = "CREATE TABLE "
            + TABLE_TOTAL_BUDGET + " (" + TOTAL_BUDGET_ID + " INTEGER PRIMARY KEY,"
            + TOTAL_BUDGET_VALUE + " DOUBLE DEFAULT(0))";

    //calendar stamp
    public static final String CREATE_TABLE_CALENDAR_STAMP = "CREATE TABLE IF NOT EXISTS "
            + TABLE_CALENDAR_STAMP + "("
            + CALENDAR_STAMP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CALENDAR_STAMP_DATE + " DATE, "
            + CALENDAR_STAMP_NAME + " VARCHAR, "
            + CALENDAR_STAMP_DELETE_FLAG + " INTEGER DEFAULT 0, "
            + CALENDAR_STAMP_SYNC_FLAG + " INTEGER DEFAULT 0, "
            + CALENDAR_STAMP_REFER_NO + " VARCHAR"
            + ")";

	//labels
	public static final String CREATE_TABLE_LABEL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_LABEL + "("
			+ LABEL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + LABEL_NAME + " TEXT, "
            + LABEL_NAME_JA + " TEXT, "
            + LABEL_NAME_ZH_SIMPLE + " TEXT, "
            + LABEL_NAME_ZH_TRADITION + " TEXT, "
            + LABEL_NAME_FR + " TEXT, "
            + LABEL_NAME_ES + " TEXT, "
            + LABEL_SORT + " INTEGER DEFAULT(0), "
            + LABEL_DEFAULT + " INTEGER DEFAULT(0), "
            + LABEL_DELETE + " INTEGER DEFAULT(0), "
            + LABEL_SYNCED + " INTEGER DEFAULT(0), "
            + LABEL_REFER_NO + " VARCHAR)";

	//expense label
	public static final String CREATE_TABLE_EXPENSE_LABEL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_EXPENSE_LABEL + "("
			+ EXPENSE_LABEL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + EXPENSE_LABEL_EXPENSE_ID + " INTEGER, "
            + EXPENSE_LABEL_LABEL_ID + " INTEGER, "
            + EXPENSE_LABEL_LABEL_REFER_NO + " VARCHAR)";

	//repeat label
	public static final String CREATE_TABLE_REPEAT_LABEL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_REPEAT_LABEL + "("
			+ REPEAT_LABEL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + REPEAT_LABEL_REPEAT_ID + " INTEGER, "
            + REPEAT_LABEL_LABEL_ID + " INTEGER, "
            + REPEAT_LABEL_LABEL_REFER_NO + " VARCHAR)";

	/**
	 * The subscriptions table keeps the purchase token, original JSON and signature as VARCHAR
	 * columns alongside the two timestamp columns.
	 */
	public static final String CREATE_TABLE_SUBCRIPTION = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SUBSCRIPTIONS + "("
			+ SUBCRIPTION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SUBCRIPTION_SUB_ID + " VARCHAR, "
            + SUBCRIPTION_INIT_TIME + " INTEGER, "
            + SUBCRIPTION_EXPIRE_TIME + " INTEGER, "
            + SUBCRIPTION_ORDER_ID + " INTEGER DEFAULT(0), "
            + SUBCRIPTION_ITEM_TYPE + " VARCHAR, "
            + SUBCRIPTION_TOKEN + " VARCHAR, "
            + SUBCRIPTION_ORIGINALJSON + " VARCHAR, "
            + SUBCRIPTION_SIGNATURE + " VARCHAR)";

	/**
	 * execSQL runs a single statement that returns no rows, so each CREATE string is passed on its
	 * own. A failing statement surfaces as an SQLException to the caller.
	 */
	public static void onCreate(SQLiteDatabase database, String sql) {
		database.execSQL(sql);
	}

	/**
	 * Rebuilds one table from scratch and discards all of its rows. The sql argument must create
	 * the table named by table_name; otherwise the drop removes one table and the create builds
	 * another.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion, String sql, String table_name) {
		// Logged at warning level because the rebuild loses that table's data.
		Log.w(DataSource.class.getName(), "Upgrade database from version "
				+ oldVersion + "to" + newVersion);
		// IF EXISTS lets the drop succeed on a database that never had the table. The drop must
		// come first: a plain CREATE TABLE would throw on an existing table, and an IF NOT EXISTS
		// one would keep the old layout.
		database.execSQL("DROP TABLE IF EXISTS " + table_name);
		onCreate(database, sql);
	}

	// checks whether a specific column exists in the table
	public static boolean existsColumnInTable(SQLiteDatabase inDatabase,
			String inTableName, String columnToCheck) {
		// Any value other than -1 reads as true at the end. The value is overwritten whenever the
		// query succeeds, and the catch branch returns before it is read.
		int getColumnIndex = -2;
		try {
			// Query no rows, only the column layout is needed
			String mQuery = "SELECT * FROM "+inTableName+" LIMIT 0";
			// The table name is joined into the SQL text rather than bound as an argument, since
			// SQLite does not accept parameters for identifiers.
			Cursor c = inDatabase.rawQuery(mQuery, null);

			// getColumnIndex gives us the index (0 to ...) of the column -
			// otherwise we get a -1
			getColumnIndex = c.getColumnIndex(columnToCheck);
			// Closing releases the cursor right after the index has been read.
			c.close();

		} catch (Exception Exp) {
			// Any failure returns false, including a table that does not exist (rawQuery throws),
			// so the caller cannot tell a missing table from a missing column.
			Log.d("existsColumnInTable",
					"When checking whether a column exists in the table, an error occurred: "
							+ Exp.getMessage());
			return false;
		}

		// The index is 0 or higher when the column is present. For example, checking
		// settings_value on settings gives 2 (after settings_id and settings_key), so the result
		// is true; an absent name gives -1 and false.
		return (getColumnIndex != -1);
	}
}
