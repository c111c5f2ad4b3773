/*
 * Reads and writes the category table (Categories) and the expense table (CategoryDetail) of the
 * app's SQLite database through one SQLiteDatabase handle, which tryOpenDataBase fills on demand
 * from QuickMoneyDatabaseHelper. Most public methods call tryOpenDataBase first, while several
 * update methods use the handle as an earlier call left it. Category and expense rows are
 * soft-deleted with delete_flag and queued for upload by writing synced = 0, and the sync queries
 * select rows by synced, refer_no and client_refer_no. Expense listings build SQL WHERE text by
 * concatenation and usually exclude delete_flag = 1. They either group rows by date into a HashMap
 * or pass ascending distinct dates to buildRawRootNode, which folds them into year, month, day and
 * week nodes. Schema helpers add columns with ALTER TABLE or rebuild Categories, and category
 * writes that must not interleave lock mObjSynchronizedCategory.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Strings;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.DayNode;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.MonthNode;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.WeekNode2;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.YearNode;
import com.cyvonix.quickmoneyrecorder.game.FoodData;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CategoryColorChangeHelper;
import com.cyvonix.quickmoneyrecorder.utilities.JapaneseConverter;
import com.cyvonix.quickmoneyrecorder.utilities.ReadAndWriteFiles;
import com.cyvonix.quickmoneyrecorder.utilities.TestTimer;
import com.cyvonix.quickmoneyrecorder.utilities.UUIDUtils;
import com.cyvonix.quickmoneyrecorder.view.UpgradeVersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Each instance has its own handle field and its own lock, so the synchronized blocks only order
 * callers that share one instance.
 */
public class CategoriesDataSource {
	public static boolean check_Installed = false;
	/**
	 * Set by openDataBase and null until the first successful open. Several update methods use it
	 * without calling tryOpenDataBase, so they depend on an earlier call having opened it.
	 */
	private SQLiteDatabase database;
	/**
	 * Lock taken by the category create and update methods, updateIncomeFlag and
	 * getCategoryIdFromCateReferNo. The rename passes, the category deletes and all expense
	 * methods do not take it.
	 */
	private final Object mObjSynchronizedCategory = new Object();
	private QuickMoneyDatabaseHelper dataHelper;
	private Context mContext;
	/**
	 * Public sentinel of -999 for callers. A memo over the limit that reaches
	 * createCategoryDetails is only logged, and that method still returns the insert id.
	 */
	public final int ERROR_OVER_MAX_MEMO = -999;
	
	/**
	 * Returns the current handle without opening it, so the result can be null or closed.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}
	
	
	/**
	 * Full CategoryDetail projection. cursorToCategoryDetails maps columns by name, so their order
	 * here does not matter; 'pice' is the stored amount column.
	 */
	private String[] allColumnsCategoryDetail = { "id", "categoryID", "date", "time", "pice", "photo", "memo",
			"payment_id", "refer_no", "synced", "delete_flag", "synced_image", "photo_server", "client_refer_no",
			"shopname_id" };
	
	/**
	 * Aggregate projection. SUM(pice) is aliased back to pice, so cursorToCategoryDetails reads
	 * the group total where it would read one amount. For the other, bare columns SQLite returns
	 * the values of some row in each group.
	 */
	private String[] allColumnsCategoryDetailGroupPice = { "id", "categoryID", "date", "time", "SUM(pice) as pice",
			"photo", "memo", "payment_id", "refer_no", "synced", "delete_flag", "synced_image", "photo_server",
			"client_refer_no", "shopname_id" };
	
	private String[] columnPriceAndID = { "categoryID", "SUM(pice) AS pice" };
	
	private String[] incomeTotal = { "SUM(pice) as price" };
	
	
	/**
	 * Keeps the context for preferences and resources and takes the helper from
	 * QuickMoneyDatabaseHelper.getInstance. The database is not opened until a method calls
	 * tryOpenDataBase.
	 */
	public CategoriesDataSource(Context context) {
		mContext = context;
		dataHelper = QuickMoneyDatabaseHelper.getInstance(context);
	}
	
	//========== RECREATE TABLE ===================================================== 
	public void recreateTable(){
		// Drops Categories and recreates it with the full current column set. Every category row
		// is lost, while CategoryDetail rows keep their categoryID values, and nothing runs if the
		// handle could not be opened. The new table already has every column the Categories
		// addColumn* helpers add, and SQLite rejects ALTER TABLE ADD COLUMN for an existing name,
		// so those helpers must not run on a rebuilt table.
		tryOpenDataBase();
		if (database!=null && database.isOpen()) {
			StringBuilder param = new StringBuilder();
			String CATEGORIES_TABLE_CREATE = "DROP TABLE IF EXISTS Categories";
	        database.execSQL(CATEGORIES_TABLE_CREATE);
	        
	        param.append("CREATE TABLE ");
	        param.append("Categories");
	        param.append(" (");
	        // INTEGER PRIMARY KEY makes categoryID an alias of the rowid. Inserts without an id,
	        // as in createCategory, get one from SQLite, while createCategoryDefaults supplies
	        // fixed ids.
	        param.append("categoryID INTEGER PRIMARY KEY,");
			param.append("categoryName VARCHAR DEFAULT (NULL) ,");
			param.append("categoryNameJa VARCHAR, ");
			param.append("categorySort INTEGER, ");
			param.append("categoryNameZHSimple VARCHAR, ");
			param.append("categoryNameZHTraditional VARCHAR, ");
            param.append("categoryNameFr VARCHAR, ");
            param.append("categoryNameEs VARCHAR, ");
			param.append("refer_no VARCHAR, ");
			// The flag columns default to 0, so a row inserted without them starts unsynced, not
			// deleted, as an expense category and not marked default.
			param.append("synced INTEGER DEFAULT(0), ");
			param.append("delete_flag INTEGER DEFAULT(0), ");
			param.append("income_flag INTEGER DEFAULT(0), ");
			param.append("default_flag INTEGER DEFAULT(0) ,");
			param.append("cate_balance INTEGER DEFAULT(0), ");
			param.append("cate_value DOUBLE DEFAULT(0))");
			
			database.execSQL(param.toString());
		}
	}
		
	/**
	 * Answers whether no category has both Chinese names filled; a true result is the cue for
	 * updateCategoryNameForChinese. In SQL, NULL <> '' is NULL, so rows with a NULL name count the
	 * same as rows with an empty one. Any failure, or a null handle, also yields true.
	 */
	public boolean isEmptyChineseLanguage(){
		tryOpenDataBase();
		try {			
			if (database!=null) {
				String sql = "SELECT count(*) FROM Categories"
						+ " WHERE categoryNameZHSimple"
						+ "<>'' AND categoryNameZHTraditional"
						+ "<>''";
				
				Cursor cursor = database.rawQuery(sql, null);
				if (cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					cursor.close();
					// Example: three rows, only one with both names set, give count 1, so the
					// method returns false.
					return (count == 0);
				}
				
			}
		} catch (Exception e) {
			// ignore
		}
		return true;
	}		
	
	/**
	 * Asks the helper for a writable handle and swallows any failure. The field then keeps its
	 * previous value (null on first use), so callers must check it, which tryOpenDataBase does
	 * with retries.
	 */
	public void openDataBase() throws SQLException {
		try {
			database = dataHelper.getWritableDatabase();
		} catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * True only for a non-null handle that reports itself open; tryOpenDataBase and the
	 * transaction wrappers rely on it.
	 */
	public boolean isOpened(){
		return (database!=null && database.isOpen());
	}
	
	/**
	 * Closes the helper first and then this handle, ignoring errors from either. The field is not
	 * cleared, so isOpened depends on isOpen() returning false, and the next tryOpenDataBase call
	 * opens a fresh handle.
	 */
	public void closeDataBase(){
		try {
			if (dataHelper!=null) dataHelper.close();
		} catch (Exception e) {
			// ignore;
		}
		try {
			if (database!=null) database.close();
		} catch (Exception e) {
			// ignore;
		}
		
	}
	
	/**
	 * Check table exists column name
	 */
	public boolean existsColumnInTable(String tableName, String columnName) {
		// Reads only the column names: LIMIT 0 returns no rows, but the cursor still describes the
		// table's columns. A missing table makes rawQuery throw and the empty catch turns that
		// into false. A missing column gives getColumnIndex -1 and also false.
		tryOpenDataBase();
	    Cursor cursor = null;
	    try {
	        cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
	        // if table exists, move on to check column name
	        if ( cursor.getColumnIndex(columnName) != -1 ) return true;
	        else return false;
	    } catch (Exception e) {
	    } finally {
	        if (cursor != null) cursor.close(); 
	    }
	    return false;
	}
	
	/**
	 * The migration helpers from here on each run ALTER TABLE ADD COLUMN without checking first.
	 * SQLite throws when the column already exists, so they only suit a schema that lacks it,
	 * which existsColumnInTable can test.
	 */
	public void addColumnPaymentIdIntoCategoriesDetailTable() {
		tryOpenDataBase();
        // ADD COLUMN fills existing rows with the DEFAULT, so every older expense gets payment_id
        // 2.
        String sql6 = "ALTER TABLE CategoryDetail ADD COLUMN payment_id INTEGER DEFAULT 2";
        database.execSQL(sql6);
	}
	
	/**
	 * Adds both Chinese name columns in two statements outside any transaction, so if the second
	 * fails the first one stays.
	 */
	public void addColumnCateNameZH() {
		tryOpenDataBase();
		String sql1 = "ALTER TABLE Categories"
				+ " ADD COLUMN categoryNameZHSimple TEXT";
		database.execSQL(sql1);
		String sql2 = "ALTER TABLE Categories"
				+ " ADD COLUMN categoryNameZHTraditional TEXT";
		database.execSQL(sql2);
	}

    public void addColumnCategoryNameFr(){
        tryOpenDataBase();
        String sql1 = "ALTER TABLE Categories"
                + " ADD COLUMN categoryNameFr TEXT";
        database.execSQL(sql1);
    }

    public void addColumnCategoryNameEs(){
        tryOpenDataBase();
        String sql1 = "ALTER TABLE Categories"
                + " ADD COLUMN categoryNameEs TEXT";
        database.execSQL(sql1);
    }

    /**
     * Existing expenses get NULL here. New rows receive a key from UUIDUtils.makeClientReferNo
     * inside createCategoryDetails.
     */
    public void addColumnClientReferNo() {
        tryOpenDataBase();
        String sql = "ALTER TABLE CategoryDetail ADD COLUMN client_refer_no VARCHAR";
        database.execSQL(sql);
    }

    public void addColumnShopNameId() {
        tryOpenDataBase();
        // Existing expenses take shopname_id 1 from the default, which matters for the inner joins
        // on ShopName in the sync queries.
        String sql = "ALTER TABLE CategoryDetail ADD COLUMN shopname_id INTEGER DEFAULT(1)";
        database.execSQL(sql);
    }

    public void addColumnIncomeFlag() {
        tryOpenDataBase();
        // Existing categories start with income_flag 0, that is, as expense categories.
        String sql = "ALTER TABLE Categories ADD COLUMN income_flag INTEGER DEFAULT(0)";
        database.execSQL(sql);
    }

	/**
	 * Adds the sync bookkeeping columns: refer_no, synced, delete_flag and default_flag on
	 * Categories, then refer_no, synced, delete_flag, synced_image and photo_server on
	 * CategoryDetail. The nine statements run one after another with no transaction. A failure
	 * partway leaves the earlier columns in place, and a rerun then stops at the first duplicate.
	 */
	public void addColumnWithSyncDataFunc(){
		tryOpenDataBase();
		String sql = "ALTER TABLE Categories ADD COLUMN refer_no VARCHAR";
		database.execSQL(sql);
		String sql_category_synced = "ALTER TABLE Categories ADD COLUMN synced INTEGER DEFAULT(0)";
		database.execSQL(sql_category_synced);
		String sql_category_delete = "ALTER TABLE Categories ADD COLUMN delete_flag INTEGER DEFAULT(0)";
		database.execSQL(sql_category_delete);
		String sql_category_default = "ALTER TABLE Categories ADD COLUMN default_flag INTEGER DEFAULT(0)";
		database.execSQL(sql_category_default);
		
		
		//DETAILS
		String sql_category_detail = "ALTER TABLE CategoryDetail ADD COLUMN refer_no VARCHAR";
		database.execSQL(sql_category_detail);
		String sql_category_detail_synced = "ALTER TABLE CategoryDetail ADD COLUMN synced INTEGER DEFAULT(0)";
		database.execSQL(sql_category_detail_synced);
		
		String sql_category_detail_delete = "ALTER TABLE CategoryDetail ADD COLUMN delete_flag INTEGER DEFAULT(0)";
		database.execSQL(sql_category_detail_delete);
		
		String sql_category_detail_photo_synced = "ALTER TABLE CategoryDetail ADD COLUMN synced_image INTEGER DEFAULT(0)";
		
		database.execSQL(sql_category_detail_photo_synced);
		
		
		String sql_category_detail_photo_server = "ALTER TABLE CategoryDetail ADD COLUMN photo_server TEXT";
		
		database.execSQL(sql_category_detail_photo_server);
	}
	
	//======== CHECK DATA BASE ==============================================
	
	
    public boolean checkDataBase()
	{
		// Tests whether the database file exists and can be opened. A read-only open that succeeds
		// is closed at once and leaves checkDB non-null, while a SQLiteException leaves it null.
		// Other exception types are not caught here.
		SQLiteDatabase checkDB = null;
		try
		{
			// The app's database file mmj.db, wherever the system keeps the app's databases (not
			// only /data/data/<package>/databases, which holds for the first user alone).
			String myPath = mContext.getApplicationContext().getDatabasePath("mmj.db").getPath();
			
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			checkDB.close();
		}
		catch(SQLiteException e)
		{
			//database doesn't exist yet
		}
		// checkDB stays null only when openDatabase threw, so the result is true exactly when the
		// file could be opened.
		return checkDB == null ? false : true ;
	}
    
    /**
     * Reports whether the user has any category besides id 0 and the two ids held in
     * SyncDataUtils. The count does not test delete_flag, so soft-deleted categories still make it
     * true.
     */
    public boolean checkSize() {
    	tryOpenDataBase();    			
    	StringBuilder query = new StringBuilder();
    	query.append("SELECT COUNT(").append("categoryID").append(")");
    	query.append(" FROM ");
    	query.append("Categories");
    	query.append(" WHERE ");
    	StringBuilder where = new StringBuilder();
    	where.append("categoryID").append("<> 0 AND ");
    	where.append("categoryID").append(" <> ").append(SyncDataUtils.categoryIdDefault).append(" AND ");
    	where.append("categoryID").append(" <> ").append(SyncDataUtils.categoryIdIncomeDefault);
    	// Every id test but the last ends with ' AND ', so the clause reads 'categoryID<> 0 AND
    	// categoryID <> X AND categoryID <> Y', with X and Y the SyncDataUtils ids.
    	query.append(where);    	
    	
    	boolean hasData = false;
    	Cursor cursor = null;
		try {
			cursor = database.rawQuery(query.toString(), null);
			if (cursor.moveToFirst()) {
				int size = cursor.getInt(0);
				cursor.close();
				
				if (size>0) hasData = true;
			}
		} finally {
			// The cursor is closed here only if the success path did not already close it, which
			// covers an exception thrown by getInt.
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return hasData;
    }
    
   
	
	//============ CATEGORIES ===========================================================================================
    
	public int createCategory(Categories categories) {
		// Inserts a category under the category lock without a categoryID, so SQLite assigns the
		// next rowid, and returns that id cast to int. The result is -1 both when the handle is
		// unavailable and when SQLiteDatabase.insert fails, because insert reports failure as -1.
		synchronized (mObjSynchronizedCategory) {
			tryOpenDataBase();
			if (database!=null && database.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("categoryName", categories.getCategoryName());
				values.put("categoryNameJa", categories.getCategoryNameJa());
				values.put("categorySort", categories.getCategorySort());
				values.put("categoryNameZHSimple", categories.getCategoryNameZHSimple());
				values.put("categoryNameZHTraditional", categories.getCategoryNameZHTraditional());
                values.put("categoryNameFr", categories.getCategoryNameFr());
                values.put("categoryNameEs", categories.getCategoryNameEs());

				
				// Booleans are stored as 0/1 integers. delete_flag and default_flag are already
				// ints on the model and are stored as given.
				values.put("synced", (categories.synced? 1 : 0));
				values.put("delete_flag", categories.deleteFlag);
                values.put("income_flag", (categories.getIncomeFlag()?1:0));

				values.put("default_flag", categories.isDefault);
				Common.putStringToContentValues(values, "refer_no", categories.referNo);
				
				long insertId = database.insert("Categories", null, values);
				Log.d("createCategory", "" + insertId + " "+categories.getCategorySort()+" -- " + categories.getCategoryName());
				return (int) insertId;
			}
			
			return -1;
		}		
		
	}
	
	/**
	 * Inserts one built-in category with its fixed categoryID and reads the row back. The returned
	 * object therefore carries the column defaults (synced 0, delete_flag 0) as well as the flags
	 * set here. When the handle is unavailable a blank Categories is returned.
	 */
	public Categories createCategoryDefaults(Categories categories) {
		tryOpenDataBase();
		if (database!=null && database.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("categoryID", categories.getCategoryID());
			values.put("categoryName", categories.getCategoryName());
			values.put("categoryNameJa", categories.getCategoryNameJa());
			values.put("categorySort", categories.getCategorySort());
			values.put("categoryNameZHSimple", categories.getCategoryNameZHSimple());	
			values.put("categoryNameZHTraditional", categories.getCategoryNameZHTraditional());
			values.put("categoryNameFr", categories.getCategoryNameFr());
			values.put("categoryNameEs", categories.getCategoryNameEs());
            // default_flag becomes 1 for every built-in name except Income, ? and All, compared
            // ignoring case; those three keep the column default 0. Example: an entry named
            // 'income' gets default_flag 0 and, by the next branch, income_flag 1.
            if(!"Income".equalsIgnoreCase(categories.getCategoryName())
                    && !"?".equalsIgnoreCase(categories.getCategoryName())
                    && !"All".equalsIgnoreCase(categories.getCategoryName())){
                values.put("default_flag", 1);
            }

            // The Income row is forced to income_flag 1 whatever the model says; every other row
            // stores the model's own flag.
            if("Income".equalsIgnoreCase(categories.getCategoryName())){
                values.put("income_flag", 1);
            }else{
                values.put("income_flag", (categories.getIncomeFlag()? 1:0));
            }
			long insertId = database.insert("Categories", null, values);

			// The row is found again by the id that insert returned, which for a fixed categoryID
			// is that same id.
			Cursor cursor = database.query("Categories",
					null, "categoryID = " + insertId, null,
					null, null, null);

			cursor.moveToFirst();
			Categories newCategories = cursorToCategoryWithSyncData(cursor);
			cursor.close();
			return newCategories;
		}
		
		return new Categories();
	}
					
	
	/**
	 * Runs the French/Spanish rename without reading income_flag from the table.
	 */
	public void updateCategoryNameForFrenchAndSpanish(){
        updateCategoryNameForFrenchAndSpanish(false);
    }
	/**
	 * Updates categoryNameFr, categoryNameEs of all categories.
	 */
	public void updateCategoryNameForFrenchAndSpanish(boolean importData){
		// Rewrites the French and Spanish names of every category row, soft-deleted ones included,
		// and writes synced = 0 so each rewritten row is uploaded again. Names come from the
		// bundled defaults that UpgradeVersionHelper loads, for ids present there and not renamed
		// by the user; otherwise the English categoryName is copied. With importData, income_flag
		// joins the projection so the income sub-category skip uses the stored flag.
		tryOpenDataBase();		
		List<Categories> allCategories = new ArrayList<Categories>();
		String[] columns;
        // Rows are read by position, so the order here matters. Indexes 0 to 7 feed the
        // eight-argument Categories constructor (traditional Chinese before simplified), 8 is
        // default_flag, and 9, present only with importData, is income_flag.
        if(importData) {
            columns = new String[] {"categoryID",
                        "categoryName",
                        "categoryNameJa",
                        "categorySort",
                        "categoryNameZHTraditional",
                        "categoryNameZHSimple",
                        "categoryNameFr",
                        "categoryNameEs",
                        "default_flag",
                        "income_flag"};
        }else{
            columns = new String[] {"categoryID",
                    "categoryName",
                    "categoryNameJa",
                    "categorySort",
                    "categoryNameZHTraditional",
                    "categoryNameZHSimple",
                    "categoryNameFr",
                    "categoryNameEs",
                    "default_flag"};
        }

		Cursor cursor = database.query("Categories", columns, null, null, null, null, null);
		
		cursor.moveToFirst();
        Categories categoryItem;
		while (!cursor.isAfterLast()) {
            categoryItem = new Categories(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getInt(3), cursor.getString(4),
					cursor.getString(5), cursor.getString(6),
					cursor.getString(7));

            categoryItem.isDefault = cursor.getInt(8);
            // Without importData the income flag is whatever the Categories constructor set, so
            // the skip below sees stored flags only on the import path.
            if(importData){
                int incomeFlag = cursor.getInt(9);
                categoryItem.setIncomeFlag(incomeFlag == 1);
            }

			allCategories.add(categoryItem);
			
			cursor.moveToNext();
		}
		cursor.close();
		
		// Load Data Categories default
		LinkedHashMap<Integer, Categories> mapCateDefault = UpgradeVersionHelper.loadCategoriesDefaultFromFile(mContext);
				
		// The default map is loaded once for the whole loop; its keys are category ids and its
		// values carry the translated names.
		for (Categories categories : allCategories) {

            // No change name of subcate income
            if (categories.getIncomeFlag() && categories.getCategoryID() != -3) {
                continue;
            }

            // Ids -3, 0 and -1 take the bundled names whenever the map holds them, even after a
            // user rename, because the isChangeName test appears only in the else branch.
            if( (categories.getCategoryID() == -3 || categories.getCategoryID()==0 || categories.getCategoryID() ==-1)  // income, default, color
                    && mapCateDefault.containsKey(categories.getCategoryID())   ){ // set new category name for income, default, color 
				Categories objCategory = mapCateDefault.get(categories.getCategoryID());
				categories.setCategoryNameFr(objCategory.getCategoryNameFr());
				categories.setCategoryNameEs(objCategory.getCategoryNameEs());
			
			}
			else { // category name
				// Category name default
				if (mapCateDefault.containsKey(categories.getCategoryID()) && !categories.isChangeName()) {
					// A default id whose name the user has not changed takes the bundled
					// translations.
					Categories objCategory = mapCateDefault.get(categories.getCategoryID());
					categories.setCategoryNameFr(objCategory.getCategoryNameFr());
					categories.setCategoryNameEs(objCategory.getCategoryNameEs());
				}// Category name made by user
				else {
					// Example: a user-made category named 'Gym', whose id is absent from the map,
					// is stored with 'Gym' as both its French and its Spanish name.
					categories.setCategoryNameFr(categories.getCategoryName());
					categories.setCategoryNameEs(categories.getCategoryName());
				}
			}
            // Only the ContentValues reach the table. They write synced 0, so every row not
            // skipped above, changed or not, is queued for upload.
            categories.synced = false;
            ContentValues values = new ContentValues();
            values.put("categoryNameFr", categories.getCategoryNameFr());
            values.put("categoryNameEs", categories.getCategoryNameEs());
            values.put("synced", 0);
            // Each row is updated by its own statement keyed on categoryID, outside any
            // transaction unless the caller opened one with beginTransaction.
            database.update("Categories", values,
                    "categoryID = ?",
                    new String[] { String.valueOf(categories.getCategoryID())});
		}		
	}

    /**
     * Runs the Chinese rename without reading income_flag from the table.
     */
    public void updateCategoryNameForChinese(){
        updateCategoryNameForChinese(false); }

	/**
	 * Updates categoryNameZHSimple, categoryNameZHTraditional of all categories.
	 */
	public void updateCategoryNameForChinese(boolean importData){
		// Same procedure as updateCategoryNameForFrenchAndSpanish, applied to the simplified and
		// traditional Chinese names. The special ids and unrenamed default ids take the bundled
		// names, any other row takes its English categoryName, and synced = 0 is written on each
		// row. Income sub-categories are skipped, and only with importData does that skip use
		// income_flag read from the table.
		tryOpenDataBase();
		List<Categories> allCategories = new ArrayList<Categories>();
		String[] columns;

        // Positional projection again: index 4 is the traditional name and 5 the simplified one,
        // matching the constructor's parameter order.
        if(importData) {
            columns = new String[] {"categoryID",
                    "categoryName",
                    "categoryNameJa",
                    "categorySort",
                    "categoryNameZHTraditional",
                    "categoryNameZHSimple",
                    "categoryNameFr",
                    "categoryNameEs",
                    "default_flag",
                    "income_flag"};
        }else{
            columns = new String[] {"categoryID",
                    "categoryName",
                    "categoryNameJa",
                    "categorySort",
                    "categoryNameZHTraditional",
                    "categoryNameZHSimple",
                    "categoryNameFr",
                    "categoryNameEs",
                    "default_flag"};
        }

		Cursor cursor = database.query("Categories", columns, null, null, null, null, null);

		cursor.moveToFirst();
        Categories categoryItem;
		while (!cursor.isAfterLast()) {
            categoryItem = new Categories(cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6),
                    cursor.getString(7));

            categoryItem.isDefault = cursor.getInt(8);
            if(importData){
                int incomeFlag = cursor.getInt(9);
                categoryItem.setIncomeFlag(incomeFlag == 1);
            }

			allCategories.add(categoryItem);

			cursor.moveToNext();
		}
		cursor.close();

		// Load Data Categories default
		LinkedHashMap<Integer, Categories> mapCateDefault = UpgradeVersionHelper.loadCategoriesDefaultFromFile(mContext);

		for (Categories categories : allCategories) {

            // No change name of subcate income
            if (categories.getIncomeFlag() && categories.getCategoryID() != -3) {
                continue;
            }

			// The special ids take the bundled Chinese names whenever the map holds them,
			// regardless of user renames.
			if( (categories.getCategoryID() == -3 || categories.getCategoryID()==0 || categories.getCategoryID() ==-1)  // income, default, color
					&& mapCateDefault.containsKey(categories.getCategoryID())   ){ // set new category name for income, default, color 
				Categories objCategory = mapCateDefault.get(categories.getCategoryID());
				categories.setCategoryNameZHSimple(objCategory.getCategoryNameZHSimple());
				categories.setCategoryNameZHTraditional(objCategory.getCategoryNameZHTraditional());

			}
			else { // category name
				// Category name default
				if (mapCateDefault.containsKey(categories.getCategoryID()) && !categories.isChangeName()) {
					Categories objCategory = mapCateDefault.get(categories.getCategoryID());
					categories.setCategoryNameZHSimple(objCategory.getCategoryNameZHSimple());
					categories.setCategoryNameZHTraditional(objCategory.getCategoryNameZHTraditional());
				}// Category name made by user
				else {
					// A user-made or renamed category reuses its English categoryName for both
					// Chinese scripts.
					categories.setCategoryNameZHSimple(categories.getCategoryName());
					categories.setCategoryNameZHTraditional(categories.getCategoryName());
				}
			}
			categories.synced = false;
			ContentValues values = new ContentValues();
			values.put("categoryNameZHSimple", categories.getCategoryNameZHSimple());
			values.put("categoryNameZHTraditional", categories.getCategoryNameZHTraditional());
			values.put("synced", 0);
			// synced = 0 is written on every row not skipped, so the whole category list is
			// uploaded again after this pass.
			database.update("Categories", values,
					"categoryID = ?",
                    new String[] { String.valueOf(categories.getCategoryID())});
		}
	}
	
	/**
	 * Overwrites every category column except the budget fields, keyed by categoryID. It returns
	 * the number of rows changed, which is 0 when no row has that id and -1 for a null argument.
	 * It uses the handle as an earlier call left it.
	 */
	public int updateCategory(final Categories categories) {
		if(categories==null){
			return -1;
		}
		synchronized (mObjSynchronizedCategory) {
			ContentValues values = new ContentValues();
			// categoryID is written with the same value the WHERE clause matches, so the id itself
			// never changes here.
			values.put("categoryID", categories.getCategoryID());
			values.put("categoryName", categories.getCategoryName());
			values.put("categoryNameJa", categories.getCategoryNameJa());
			values.put("categorySort", categories.getCategorySort());			
			values.put("categoryNameZHSimple", categories.getCategoryNameZHSimple());
			values.put("categoryNameZHTraditional", categories.getCategoryNameZHTraditional());
			values.put("categoryNameFr", categories.getCategoryNameFr());
			values.put("categoryNameEs", categories.getCategoryNameEs());
			values.put("synced", (categories.synced? 1 : 0));
            values.put("income_flag", (categories.getIncomeFlag()?1:0));
			values.put("delete_flag", categories.deleteFlag);
			values.put("default_flag", categories.isDefault);

			// refer_no is included, so the server key on the model replaces the one stored in the
			// table.
			Common.putStringToContentValues(values, "refer_no", categories.referNo);
			
			return database.update("Categories", values, "categoryID"
					+ " = " + categories.getCategoryID(), null);
		}
	}

    /**
     * Same write as updateCategory without refer_no, so the row keeps whatever server key it
     * already has.
     */
    public int updateCategoryWithoutReferNo(final Categories categories) {
        if(categories==null){
            return -1;
        }
        synchronized (mObjSynchronizedCategory) {
            ContentValues values = new ContentValues();
            values.put("categoryID", categories.getCategoryID());
            values.put("categoryName", categories.getCategoryName());
            values.put("categoryNameJa", categories.getCategoryNameJa());
            values.put("categorySort", categories.getCategorySort());
            values.put("categoryNameZHSimple", categories.getCategoryNameZHSimple());
            values.put("categoryNameZHTraditional", categories.getCategoryNameZHTraditional());
            values.put("categoryNameFr", categories.getCategoryNameFr());
            values.put("categoryNameEs", categories.getCategoryNameEs());
            values.put("synced", (categories.synced? 1 : 0));
            values.put("income_flag", (categories.getIncomeFlag()?1:0));
            values.put("delete_flag", categories.deleteFlag);
            values.put("default_flag", categories.isDefault);
            return database.update("Categories", values, "categoryID"
                    + " = " + categories.getCategoryID(), null);
        }
    }
	
	/**
	 * Writes only the budget pair: cate_value from getBlanceValue and cate_balance as 0/1. synced
	 * is left alone, so a budget change by itself does not queue the category for upload.
	 */
	public int updateCategoryBudget(final Categories categories) {
		if(categories==null){
			return -1;
		}
		synchronized (mObjSynchronizedCategory) {
			ContentValues values = new ContentValues();
			values.put("cate_value", categories.getBlanceValue());
			values.put("cate_balance", (categories.isBalance()?1:0));
			
			return database.update("Categories", values, "categoryID"
					+ " = " + categories.getCategoryID(), null);
		}
	}
	
	
	/**
	 * Updates by server key instead of local id, for rows matched from downloaded data; categoryID
	 * is not written, so local expenses stay linked. A null referNo becomes the text 'null'
	 * through String.valueOf and matches only a row that stores that text.
	 */
	public int updateCategoryWithReferNo(Categories categories) {
		synchronized (mObjSynchronizedCategory) {
			ContentValues values = new ContentValues();

			values.put("categoryName", categories.getCategoryName());
			values.put("categoryNameJa", categories.getCategoryNameJa());
			values.put("categorySort", categories.getCategorySort());			
			values.put("categoryNameZHSimple", categories.getCategoryNameZHSimple());
			values.put("categoryNameZHTraditional", categories.getCategoryNameZHTraditional());
			values.put("categoryNameFr", categories.getCategoryNameFr());
			values.put("categoryNameEs", categories.getCategoryNameEs());
			values.put("synced", (categories.synced? 1 : 0));
			values.put("delete_flag", categories.deleteFlag);
            values.put("income_flag", (categories.getIncomeFlag()?1:0));
			values.put("default_flag", categories.isDefault);
			
			return database.update("Categories", values, "refer_no = ?",
					new String[] { String.valueOf(categories.referNo) });
		}
	}
	
	/**
	 * Soft delete: delete_flag 1 and synced 0 hide the row from listings that filter delete_flag
	 * <> 1, while queryListCategoryNotSync still finds it for upload. Expenses that point at this
	 * categoryID are not changed here. -1 means the handle could not be opened.
	 */
	public int deleteCategory(Categories categories) {
		android.util.Log.i("CategoriesDataSource", "deleteCategory()... " + categories.getCategoryName());
		tryOpenDataBase();
		if (database!=null && database.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("delete_flag", 1);
			values.put("synced", 0);
			long id = categories.getCategoryID();
			return database.update("Categories", values, "categoryID"
					+ "=" + id, null);
		}
		return -1;
		
		
	}		

	/**
	 * Turns the category's budget off by clearing cate_balance, keeps cate_value, and queues the
	 * row for upload with synced 0.
	 */
	public int deleteCategoryBudget(int cateId) {
		
		tryOpenDataBase();
		if (database!=null && database.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("cate_balance",  0);
			values.put("synced", 0);
			long id = cateId;
			return database.update("Categories", values, "categoryID"
					+ "=" + id, null);
		}
		
		return -1;
	}
	
        
	/**
	 * Lists every non-deleted category except id 0, ordered by categoryID. dataHelper is assigned
	 * in the constructor, so the null test normally skips openDataBase and the query uses the
	 * handle opened earlier. If that handle is null, the exception lands in the catch and the list
	 * comes back empty.
	 */
	public List<Categories> getAllCatrgoryIncludeDefaultOrderCategoryId() {
    	List<Categories> categories = new ArrayList<Categories>();
    	try {
			if (dataHelper==null) {
				openDataBase();
			}
			Cursor cursor = database.query("Categories",
					null, "categoryID <> 0 AND "
					+ "delete_flag <> 1", null, null, null,
					"categoryID asc");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                Categories cateItem = cursorToCategoryWithSyncData(cursor);
				categories.add(cateItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			// ignore;
		}

    	return categories;
    }

    /**
     * Like getAllCatrgoryIncludeDefault, but drops income sub-categories. A row stays when
     * income_flag is not 1 or when it is the SyncDataUtils income category itself. Order is
     * categorySort, then refer_no ascending.
     */
    public List<Categories> getAllCategoryIncludeDefaultWithoutSubIncome() {
        List<Categories> categories = new ArrayList<Categories>();
        try {
            if (dataHelper==null) {
                openDataBase();
            }
            Cursor cursor = database.query("Categories",
                    null, "categoryID <> 0 AND "
                            + "delete_flag <> 1 AND ("
                            + "categoryID = " + SyncDataUtils.categoryIdIncomeDefault + " OR "
                            + "income_flag <> 1)", null, null, null,
                    "categorySort,refer_no asc");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Categories cateItem = cursorToCategoryWithSyncData(cursor);
                categories.add(cateItem);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // ignore;
        }

        return categories;
    }

    /**
     * Get all category include Default, Income
     */
    public List<Categories> getAllCatrgoryIncludeDefault() {
    	// Every non-deleted category except id 0, the default and Income rows included, ordered by
    	// categorySort; rows with the same sort value fall back to refer_no order.
    	List<Categories> categories = new ArrayList<Categories>();
    	try {
			if (dataHelper==null) {
				openDataBase();
			}
			Cursor cursor = database.query("Categories",
					null, "categoryID <> 0 AND "
					+ "delete_flag <> 1", null, null, null,
					"categorySort,refer_no asc");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                Categories cateItem = cursorToCategoryWithSyncData(cursor);
				categories.add(cateItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			// ignore;
		}

    	return categories;
    }
        
	/**
	 * where_query is appended straight after the word categoryID, so it must begin with an
	 * operator. Example: ' <> 0' yields 'categoryID <> 0 AND delete_flag <> 1'. Any failure, an
	 * unopened handle included, returns the rows gathered so far or an empty list.
	 */
	public List<Categories> getAllCatrgory(String where_query) {
		List<Categories> categories = new ArrayList<Categories>();

		try {
			if (dataHelper == null) {
				openDataBase();
			}
			Cursor cursor = database.query("Categories",
					null, "categoryID" + where_query
							+ " AND delete_flag <> 1",
					null, null, null, "categorySort"
                            +",refer_no asc");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                Categories cateItem = cursorToCategoryWithSyncData(cursor);
				categories.add(cateItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			// ignore;
		}

		return categories;
	}

    /**
     * Combines the caller's categoryID condition with the sub-income filter of
     * getAllCategoryIncludeDefaultWithoutSubIncome.
     */
    public List<Categories> getAllCatrgoryWithoutSubIncome(String where_query) {
        List<Categories> categories = new ArrayList<Categories>();

        try {
            if (dataHelper == null) {
                openDataBase();
            }
            Cursor cursor = database.query("Categories",
                    null, "categoryID" + where_query
                            + " AND delete_flag <> 1 AND ("
                            + "categoryID = " + SyncDataUtils.categoryIdIncomeDefault + " OR "
                            + "income_flag <> 1)",
                    null, null, null, "categorySort"
                            +",refer_no asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Categories cateItem = cursorToCategoryWithSyncData(cursor);
                categories.add(cateItem);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // ignore;
        }

        return categories;
    }

    /**
     * Same rows as getAllCatrgoryIncludeDefault, keyed by categoryID.
     */
    public HashMap<Integer, Categories> getAllCategoryHashMapIncludeDefault() {
        return getAllCategoryHashMap(" <> 0");
    }

    /**
     * Builds an id-to-category map in which each id appears once, since categoryID is the primary
     * key. The ORDER BY does not carry over, because a HashMap keeps no order.
     */
    public HashMap<Integer, Categories> getAllCategoryHashMap(String where_query) {
        HashMap<Integer, Categories> hashMap = new HashMap<Integer, Categories>();

        try {
            if (dataHelper == null) {
                openDataBase();
            }
            Cursor cursor = database.query("Categories",
                    null, "categoryID" + where_query
                            + " AND delete_flag <> 1",
                    null, null, null, "categorySort"
                            +", refer_no asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Categories cateItem = cursorToCategoryWithSyncData(cursor);
                hashMap.put(cateItem.getCategoryID(), cateItem);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // ignore;
        }

        return hashMap;
    }
        
	/**
	 * selection is raw SQL ANDed after delete_flag <> 1, so it must be a complete condition such
	 * as 'categoryID <> -2'. Unlike the listing methods above, this one calls tryOpenDataBase
	 * first.
	 */
	public List<Categories> getAllCatrgoryWithSelection(String selection) {
		tryOpenDataBase();
    	List<Categories> categories = new ArrayList<Categories>();
    	try {
			if (dataHelper==null) {
				openDataBase();
			}
			Cursor cursor = database.query("Categories",
					null, "delete_flag <> 1 AND " + selection,  null, null, null,
					"categorySort,refer_no asc");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                Categories cateItem = cursorToCategoryWithSyncData(cursor);
				categories.add(cateItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			// ignore;
		}
	
		return categories;
    }

    /**
     * Returns only the ids for the same kind of selection, in categorySort then refer_no order.
     * getIncomeTotal and the day totals reach it through getAllIncomeCateID.
     */
    public List<Integer> getAllCateID(String selection) {
        tryOpenDataBase();
        List<Integer> cateIDs = new ArrayList<Integer>();
        try {
            if (dataHelper==null) {
                openDataBase();
            }
            String[] columns = new String[]{"categoryID"};
            Cursor cursor = database.query("Categories",
                    columns, "delete_flag <> 1 AND " + selection,  null, null, null,
                    "categorySort,refer_no asc");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int cateID = cursor.getInt(cursor.getColumnIndex("categoryID"));
                cateIDs.add(cateID);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // ignore;
        }
        return cateIDs;
    }

    /**
     * Highest categorySort among the income categories, leaving out id 0 and both SyncDataUtils
     * ids; SQLite treats == the same as =.
     */
    public int getMaxSortOfIncome(){
        String wherequery = "" + "categoryID<> 0 AND "
                + "categoryID <> "
                + SyncDataUtils.categoryIdDefault + " AND "
                + "categoryID <> "
                + SyncDataUtils.categoryIdIncomeDefault +" AND "
                + "income_flag == 1";
        return getMaxSort(wherequery);
    }

    /**
     * Highest categorySort among expense categories, with the same id exclusions.
     */
    public int getMaxSortOfExpense(){
        String wherequery = "" + "categoryID<> 0 AND "
                + "categoryID <> "
                + SyncDataUtils.categoryIdDefault + " AND "
                + "categoryID <> "
                + SyncDataUtils.categoryIdIncomeDefault +" AND "
                + "income_flag <> 1";
        return getMaxSort(wherequery);
    }

    /**
     * max() over no rows yields NULL, which Cursor.getInt reads as 0, so an empty selection
     * returns 0. A query error is logged and also gives 0.
     */
    public int getMaxSort(String selection) {
		tryOpenDataBase();
    	int maxSort = 0;
    	try {
    		String[] columnMaxSort = {"max(categorySort) as maxsort"};
    		Cursor cursor = database.query("Categories", columnMaxSort, "delete_flag <> 1 AND " + selection,  null, null, null, null);
    		cursor.moveToFirst();
    		maxSort = cursor.getInt(0);
    		cursor.close();
    	}
    	catch (Exception e) {
			Log.e("Categories", "Query error: " + e.getMessage());
		}
    	
    	return maxSort;
    }
	
    /**
     * Same as getAllCatrgoryWithSelection, but rows go through cursorToCategoryWithBalance, so the
     * budget fields are filled.
     */
    public List<Categories> getAllCategoryBalanceWithSelection(String selection) {
		tryOpenDataBase();
    	List<Categories> categories = new ArrayList<Categories>();
    	try {
			if (dataHelper==null) {
				openDataBase();
			}
			Cursor cursor = database.query("Categories",
					null, "delete_flag <> 1 AND " + selection,  null, null, null,
					"categorySort,refer_no asc");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Categories cateItem = cursorToCategoryWithBalance(cursor);
				categories.add(cateItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			// ignore;
		}
	
		return categories;
    }
    
    /**
     * Expense categories only: drops id 0, both SyncDataUtils ids and every row with income_flag
     * 1.
     */
    public List<Categories> getAllCatrgoryWithoutIncomeAndDefault() {
        String wherequery = "" + "categoryID<> 0 AND "
                + "categoryID <> " + SyncDataUtils.categoryIdDefault + " AND "
                + "categoryID <> " + SyncDataUtils.categoryIdIncomeDefault + " AND "
                + "income_flag <> 1";
        return getAllCatrgoryWithSelection(wherequery);     
    }

    /**
     * Income sub-categories: income_flag 1, but neither id 0 nor either SyncDataUtils id.
     */
    public List<Categories> getIncomeCategoriesWithoutDefault() {
        String wherequery = "" + "categoryID<> 0 AND "
                + "categoryID <> " + SyncDataUtils.categoryIdDefault + " AND "
                + "categoryID <> " + SyncDataUtils.categoryIdIncomeDefault + " AND "
                + "income_flag == 1";
        return getAllCatrgoryWithSelection(wherequery);
    }

    /**
     * Unlike getIncomeCategoriesWithoutDefault, the SyncDataUtils income id is not excluded. The
     * Income parent is therefore listed once its income_flag is 1, which updateIncomeFlag sets.
     */
    public List<Categories> getAllIncomeCategories() {
        String wherequery = "" + "categoryID<> 0 AND "
                + "categoryID <> " + SyncDataUtils.categoryIdDefault + " AND "
                + "income_flag == 1";
        return getAllCatrgoryWithSelection(wherequery);
    }

    /**
     * Id list that separates income from spending in getIncomeTotal, getTotalPriceInDay and
     * getTotalPriceBetweenDate.
     */
    public List<Integer> getAllIncomeCateID() {
        String wherequery = "" + "categoryID<> 0 AND "
                + "categoryID <> " + SyncDataUtils.categoryIdDefault + " AND "
                + "income_flag == 1";
        return getAllCateID(wherequery);
    }

    /**
     * Expense categories, including the SyncDataUtils default id that
     * getAllCatrgoryWithoutIncomeAndDefault leaves out.
     */
    public List<Categories> getAllCatrgoryWithoutIncome() {
    	String wherequery = "" + "categoryID<> 0 AND "
    							+ "categoryID <> " + SyncDataUtils.categoryIdIncomeDefault + " AND "
    								+ "income_flag <> 1";
    	return getAllCatrgoryWithSelection(wherequery);    	
    }
    
    /**
     * Expense categories whose budget is on (cate_balance = 1), read together with their budget
     * values.
     */
    public List<Categories> getAllCategoriesWithBalance() {
    	String wherequery = "" + "categoryID<> 0 AND "
    							+ "categoryID <> " + SyncDataUtils.categoryIdIncomeDefault + " AND "
    								+ "income_flag <> 1 AND "
    									+ "cate_balance = 1";
    	return getAllCategoryBalanceWithSelection(wherequery);
    }
    
    /**
     * The rest of the expense categories: those whose cate_balance is anything but 1.
     */
    public List<Categories> getAllCategoriesWithoutBalance() {
    	String wherequery = "" + "categoryID<> 0 AND "
    							+ "categoryID <> " + SyncDataUtils.categoryIdIncomeDefault + " AND "
    								+ "income_flag <> 1 AND "
    									+ "cate_balance <> 1";
    	return getAllCategoryBalanceWithSelection(wherequery);    	
    }
    
    /**
     * All non-deleted categories except id -2, in sort order.
     */
    public List<Categories> getAllCatrgory() {
    	return getAllCatrgoryWithSelection("categoryID <> -2");
    }
    
 // ========================================================================================
 	public LinkedHashMap<String, Integer> mapReferNoAndKeyCategory() {
 		// Maps each non-deleted category's refer_no to its categoryID, in the order the table
 		// returns them. A later row with the same refer_no replaces the earlier id. Rows without a
 		// refer_no share the single null key, which keeps the last one read.
 		tryOpenDataBase();
 		LinkedHashMap<String, Integer> mapReferNoAndCateID = new LinkedHashMap<String, Integer>();
 		try {
 			if (dataHelper==null) {
 				openDataBase();
 			}
 			String[] columns = new String[] {"categoryID", "refer_no"};
 			Cursor cursor = database.query("Categories",
 					columns, "delete_flag <> 1",  null, null, null, null);
 			
 			cursor.moveToFirst();
 			int cateID = 0; 
 			String refer_no = "";
 			while (!cursor.isAfterLast()) {
 				cateID = cursor.getInt(0);
 				refer_no = cursor.getString(1);  								
 				mapReferNoAndCateID.put(refer_no, cateID);
 				cursor.moveToNext();
 			}
 			cursor.close();
 		} catch (Exception e) {
 			// ignore;
 		}
 	
 		return mapReferNoAndCateID;
 	}
 	
 	
 	//=======================================================================================
 	public List<Categories> getAllCatrgoryWithOldVersion(String where_query) {
 		// Reads only the four columns of the oldest schema, so it also works before the sync and
 		// language migrations. cursorToCategoryWithOldVersion reads them by position, so the order
 		// id, name, Japanese name, sort must stay.
 		String[] columns = new String[]{"categoryID", "categoryName", 
 				"categoryNameJa", "categorySort"};
 		List<Categories> categories = new ArrayList<Categories>();
 		try {
			if (dataHelper==null) {
				openDataBase();
			}
			Cursor cursor = database.query("Categories",
					columns, "categoryID" + where_query 
								+ " AND delete_flag <> 1",  null, null, null, null);
	
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Categories cateItem = cursorToCategoryWithOldVersion(cursor);
				categories.add(cateItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			// ignore;
		}
    	return categories;
    }

 	
 	
 	private Categories cursorToCategoryWithOldVersion(Cursor cursor) {
 		Categories cate =new Categories();
 		cate.setCategoryID(cursor.getInt(0));
 		cate.setCategoryName(cursor.getString(1));
 		cate.setCategoryNameJa(cursor.getString(2));
 		cate.setCategorySort(cursor.getInt(3));
		return cate;
	}

	/**
	 * Seeds the built-in categories from the file that ReadAndWriteFiles reads, each with its
	 * fixed id, and then adds the five built-in income categories.
	 */
	public void insertCategoryDefaults() {
		List<Categories> listCategoryDefaults = ReadAndWriteFiles.readCateCoryDefaults(mContext);
		for (Categories category : listCategoryDefaults) {
			createCategoryDefaults(category);
		}

        createIncomeCategoriesDataDefault();
	}

	/**
	 * Maps a full Categories row by column name, so column order does not matter, but every named
	 * column must be present. categoryNameFr and categoryNameEs may be missing on a database from
	 * before those migrations. getColumnIndex then returns -1, getString(-1) throws, and the catch
	 * falls back to the English categoryName.
	 */
	private Categories cursorToCategoryWithSyncData(Cursor cursor) {
		Categories cate = new Categories();
		cate.setCategoryID(cursor.getInt(cursor.getColumnIndex("categoryID")));
		cate.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
		cate.setCategoryNameJa(cursor.getString(cursor.getColumnIndex("categoryNameJa")));
		cate.setCategorySort(cursor.getInt(cursor.getColumnIndex("categorySort")));
		cate.setCategoryNameZHSimple(cursor.getString(cursor
                .getColumnIndex("categoryNameZHSimple")));
		cate.setCategoryNameZHTraditional(cursor.getString(cursor
                .getColumnIndex("categoryNameZHTraditional")));
        try{
            cate.setCategoryNameFr(cursor.getString(cursor.getColumnIndex("categoryNameFr")));
        }catch (Exception e){
            cate.setCategoryNameFr(cursor.getString(cursor.getColumnIndex("categoryName")));
        }

        try{
            cate.setCategoryNameEs(cursor.getString(cursor.getColumnIndex("categoryNameEs")));
        }catch (Exception e){
            cate.setCategoryNameEs(cursor.getString(cursor.getColumnIndex("categoryName")));
        }
		cate.referNo = cursor.getString(cursor.getColumnIndex("refer_no"));
		// Stored 0/1 integers become booleans, and any value other than 1 reads as false.
		cate.synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
		cate.deleteFlag = cursor.getInt(cursor.getColumnIndex("delete_flag"));
		cate.isDefault = cursor.getInt(cursor.getColumnIndex("default_flag"));
        cate.setIncomeFlag(cursor.getInt(cursor.getColumnIndex("income_flag"))==1);
		
		return cate;
	}
        
	/**
	 * Same mapping as cursorToCategoryWithSyncData, plus the budget columns cate_balance (1 means
	 * on) and cate_value.
	 */
	private Categories cursorToCategoryWithBalance(Cursor cursor) {
		Categories cate = new Categories();					
		cate.setCategoryID(cursor.getInt(cursor.getColumnIndex("categoryID")));
		cate.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
		cate.setCategoryNameJa(cursor.getString(cursor.getColumnIndex("categoryNameJa")));
		cate.setCategorySort(cursor.getInt(cursor.getColumnIndex("categorySort")));
		cate.setCategoryNameZHSimple(cursor.getString(cursor
                .getColumnIndex("categoryNameZHSimple")));
		cate.setCategoryNameZHTraditional(cursor.getString(cursor
                .getColumnIndex("categoryNameZHTraditional")));
        try{
            cate.setCategoryNameFr(cursor.getString(cursor.getColumnIndex("categoryNameFr")));
        }catch (Exception e){
            cate.setCategoryNameFr(cursor.getString(cursor.getColumnIndex("categoryName")));
        }

        try{
            cate.setCategoryNameEs(cursor.getString(cursor.getColumnIndex("categoryNameEs")));
        }catch (Exception e){
            cate.setCategoryNameEs(cursor.getString(cursor.getColumnIndex("categoryName")));
        }

		cate.referNo = cursor.getString(cursor.getColumnIndex("refer_no"));
		cate.synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
		cate.deleteFlag = cursor.getInt(cursor.getColumnIndex("delete_flag"));
		cate.isDefault = cursor.getInt(cursor.getColumnIndex("default_flag"));
		if (cursor.getInt(cursor.getColumnIndex("cate_balance"))==1) {
			cate.setBalance(true);
		}
		else {
			cate.setBalance(false);
		}
		
		cate.setBlanceValue(cursor.getDouble(cursor.getColumnIndex("cate_value")));
        cate.setIncomeFlag(cursor.getInt(cursor.getColumnIndex("income_flag"))==1);
        return cate;
	}		
	
	/** For sync data */
	public List<Categories> queryListCategoryNotSync() {
		// Collects categories that still need uploading: synced <> 1 with any delete_flag, so soft
		// deletions are included, and never the 'All' row. Default categories come first, then
		// deleted rows within each group. colorIndex comes from CategoryColorChangeHelper, called
		// with the id and id - 1. Errors are printed, and the rows read so far are returned.
		List<Categories> categories = new ArrayList<Categories>();
		try {

			tryOpenDataBase();
			String where = "synced <> 1 AND "
						+ "categoryName <> \"All\"";
			String order_by = "default_flag DESC, delete_flag DESC";
			Cursor cursor = database.query("Categories",
					null, where, null, null, null, order_by);
			cursor.moveToFirst();
			com.cyvonix.Log.i("count category not sync : " + cursor.getCount());
			while (!cursor.isAfterLast()) {
                Categories cateItem = cursorToCategoryWithSyncData(cursor);
				cateItem.colorIndex = CategoryColorChangeHelper.getPosition(mContext, cateItem.getCategoryID(), cateItem.getCategoryID()-1);
				categories.add(cateItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}	
	
//===========================  END CATE ======================================================

	//============= CATEGORY DETAILS ==================================================
	public long createCategoryDetails(CategoriesDetails cateDetail) {
		// Inserts an expense and also refreshes the stored maximum expense id.
		return createCategoryDetails(cateDetail, true);
	}
	
	/**
	 * Inserts one expense row and returns SQLite's new id, -1 on failure. Steps, in order: the
	 * model gets a client_refer_no if it lacks one; its id is set to the insert result; with
	 * calculate, the highest expense id is saved to preferences; the last input date is recorded;
	 * and the expense's labels are written under the new id. That last step is why setId must come
	 * before the label update.
	 */
	public long createCategoryDetails(CategoriesDetails cateDetail, boolean calculate) {
		tryOpenDataBase();

		String memo = cateDetail.getMemo();
		// A memo longer than 2000 characters is only logged, and the row is still inserted with
		// the full memo.
		if (memo!=null && memo.length()>2000) {
			Log.e("CategoriesDataSource", "Error length of memo over 2000;");
		}

		// The generated client_refer_no is written into the caller's object, so the table and the
		// model carry the same key afterwards.
		if(TextUtils.isEmpty(cateDetail.clientReferNo)){
            cateDetail.clientReferNo = UUIDUtils.makeClientReferNo();
        }
		
		ContentValues values = new ContentValues();
		values.put("categoryID", cateDetail.getCategoryID());
		values.put("date", cateDetail.getDate());
		values.put("time", cateDetail.getTime());
		values.put("pice", cateDetail.getPrice());
        values.put("payment_id", cateDetail.getPaymentId());
        values.put("shopname_id", cateDetail.getShopId());
		values.put("synced", (cateDetail.synced?1:0));
		values.put("delete_flag", cateDetail.deleteFlag);
		values.put("synced_image", (cateDetail.syncedPhoto?1:0));
		
		// photo is added only when non-empty, so a new expense without a photo leaves that column
		// at its default.
		if (!Common.isEmpty(cateDetail.getPhoto())) {
			Common.putStringToContentValues(values, "photo", cateDetail.getPhoto());
		}
		
		Common.putStringToContentValues(values, "memo", cateDetail.getMemo());
		Common.putStringToContentValues(values, "photo_server", cateDetail.photoServer);
		Common.putStringToContentValues(values, "refer_no", cateDetail.referNo);
		Common.putStringToContentValues(values, "client_refer_no", cateDetail.clientReferNo);
		
		long insertId = database.insert("CategoryDetail", null, values);
		cateDetail.setId((int)insertId);
		com.cyvonix.Log.i("ID added", ""+insertId);

        if(calculate){
            // Stores max(id) over all rows, deleted ones included, through
            // PreferenceSettings.setMaxCategoryDetail.
            getMaxCategoryDetail();
        }
        // Recorded on every insert, including those made with calculate false.
        PreferenceSettings.updateLastDateUserInputExpense(mContext);

        // Label
        LabelDataSource labelDataSource = new LabelDataSource(mContext);
        labelDataSource.updateExpenseLabelsByLabelList(cateDetail.getId(), cateDetail.getLabels());

		return insertId;
	}
	
	
	/**
	 * Looks up one expense by local id, deleted rows included, and returns null when none exists.
	 * With a unique id the ORDER BY has nothing to sort.
	 */
	public CategoriesDetails getCategoriesDetailFromID(final int id) {
		tryOpenDataBase();
		
		Cursor cursor = database.query("CategoryDetail",
				allColumnsCategoryDetail, "id"
						+ " = " + id, null, null, null, "COALESCE(date, '1929-9-9') ");
		
		if (cursor.moveToFirst()) {
			CategoriesDetails cateDetail = cursorToCategoryDetails(cursor);			
			cursor.close();				
			return cateDetail;			
		}
		cursor.close();
		
		
		return null;
	}
	
	/**
	 * long-id twin of the int lookup, with the same query and the same null result when nothing
	 * matches.
	 */
	public CategoriesDetails getCategoriesDetailFromID(final long id) {
		tryOpenDataBase();
		
		Cursor cursor = database.query("CategoryDetail",
				allColumnsCategoryDetail, "id"
						+ " = " + id, null, null, null, "COALESCE(date, '1929-9-9') ");
		
		if (cursor.moveToFirst()) {
			CategoriesDetails cateDetail = cursorToCategoryDetails(cursor);			
			cursor.close();				
			return cateDetail;			
		}
		cursor.close();
		
		
		return null;
	}

    public List<CategoriesDetails> getCategoriesDetailByRepeatId(final int repeatId) {
        // No date bounds: every live, unedited occurrence of the repeat.
        return getCategoriesDetailByRepeatId_InDate(repeatId, null, null);
    }

	public List<CategoriesDetails> getCategoriesDetailByRepeatId_UntilDate(final int repeatId, final String beforeDate) {
		// Upper bound only, inclusive.
		return getCategoriesDetailByRepeatId_InDate(repeatId, null, beforeDate);
	}

	/**
	 * Expenses produced by a repeat rule, joined through MappingRepeatAndCategoryDetail. Mappings
	 * marked edited and deleted expenses are left out. Each bound is optional and inclusive. Dates
	 * compare as text, so the bounds must use the same format as the stored dates. Any error
	 * returns what was collected so far.
	 */
	public List<CategoriesDetails> getCategoriesDetailByRepeatId_InDate(final int repeatId, final String afterDate, final String beforeDate) {

		List<CategoriesDetails> listExpense = new ArrayList<CategoriesDetails>();
		try {
			tryOpenDataBase();
			// SQL Query
			String query = "SELECT CategoryDetail.* FROM CategoryDetail "
					+ "INNER JOIN MappingRepeatAndCategoryDetail "
					+ "ON CategoryDetail.id=MappingRepeatAndCategoryDetail.category_detail_id "
					+ "WHERE CategoryDetail.delete_flag <>1 "
					+ " AND MappingRepeatAndCategoryDetail.mapping_edited <> 1"
					+ " AND MappingRepeatAndCategoryDetail.repeat_id = "+repeatId;
			if(!TextUtils.isEmpty(afterDate)) query+= " AND CategoryDetail.date >= '"+afterDate+"'";
			if(!TextUtils.isEmpty(beforeDate)) query+= " AND CategoryDetail.date <= '"+beforeDate+"'";

			Cursor cursor = database.rawQuery(query, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				listExpense.add(cursorToCategoryDetails(cursor));
				cursor.moveToNext();
			}

			cursor.close();
		} catch (Exception e) {

		}
		return listExpense;
	}

	/**
	 * Same join as getCategoriesDetailByRepeatId_InDate with a strict lower bound, so an expense
	 * dated exactly afterDate is excluded.
	 */
	public List<CategoriesDetails> getCategoriesDetailByRepeatId_AfterDate(final int repeatId, final String afterDate){
		List<CategoriesDetails> listExpense = new ArrayList<CategoriesDetails>();
		try {
			tryOpenDataBase();
			// SQL Query
			String query = "SELECT CategoryDetail.* FROM CategoryDetail "
					+ "INNER JOIN MappingRepeatAndCategoryDetail "
					+ "ON CategoryDetail.id=MappingRepeatAndCategoryDetail.category_detail_id "
					+ "WHERE CategoryDetail.delete_flag <>1 "
					+ " AND MappingRepeatAndCategoryDetail.mapping_edited <> 1"
					+ " AND MappingRepeatAndCategoryDetail.repeat_id = "+repeatId
					+ " AND CategoryDetail.date > '"+afterDate+"'";

			Cursor cursor = database.rawQuery(query, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				listExpense.add(cursorToCategoryDetails(cursor));
				cursor.moveToNext();
			}

			cursor.close();
		} catch (Exception e) {

		}
		return listExpense;
	}
	
	/**
	 * Uses the handle as an earlier call left it. max(id) of an empty table is NULL, which getInt
	 * reads as 0, so the stored maximum becomes 0.
	 */
	public void getMaxCategoryDetail() {  //get max detail id
		 Cursor cursor = database.query("CategoryDetail", new String[]{"max(id) as maxsort"}, null, null, null, null, null);
		 cursor.moveToFirst();                      
		 PreferenceSettings.setMaxCategoryDetail(mContext, cursor.getInt(0));
		 cursor.close();                                                                                                                                                         
	}
    /**
     * Counts expenses ready to upload: not yet synced, and whose category, payment method and shop
     * already have a server refer_no. The inner joins also drop expenses whose category, payment
     * or shop row is missing. The filter matches queryListExpenseNotSync without its LIMIT and
     * includes soft-deleted expenses, so their deletion can be sent.
     */
    public int getNotSyncExpenseCount(){
        int count = 0;
        String sql = "SELECT CategoryDetail.id"
                + " FROM CategoryDetail INNER JOIN Categories"
                + " ON CategoryDetail.categoryID"
                + "=Categories.categoryID"
                + " INNER JOIN PaymentMethod ON "
                + "CategoryDetail.payment_id"
                + "=PaymentMethod.payment_id"
                + " INNER JOIN ShopName"
                + " ON CategoryDetail.shopname_id"
                + "=ShopName.shopnameID"
                + " WHERE CategoryDetail.synced"
                + "<>1 AND Categories.refer_no"
                + " IS NOT NULL AND PaymentMethod.refer_no"
                + " IS NOT NULL AND ShopName.refer_no"
                + " IS NOT NULL";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor!=null) {
            count = cursor.getCount();
            cursor.close();
        }
        android.util.Log.d("CategoriesDataSource", "getNotSyncExpenseCount()... " + count);
        return count;
    }
	
	/**
	 * Maps a CategoryDetail row by column name, so every column named here must be in the
	 * projection; allColumnsCategoryDetail, SELECT * and SELECT CategoryDetail.* all provide them.
	 * With allColumnsCategoryDetailGroupPice, pice holds the group sum.
	 */
	private CategoriesDetails cursorToCategoryDetails(Cursor cursor) {
		
		CategoriesDetails cateDetails = new CategoriesDetails();

		cateDetails.setId(cursor.getInt(cursor.getColumnIndex("id")));
		cateDetails.setCategoryID(cursor.getInt(cursor.getColumnIndex("categoryID")));
		cateDetails.setDate(cursor.getString(cursor.getColumnIndex("date")));
		cateDetails.setTime(cursor.getString(cursor.getColumnIndex("time")));
		cateDetails.setPrice(cursor.getDouble(cursor.getColumnIndex("pice")));
		cateDetails.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
		cateDetails.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
		cateDetails.setPaymentId(cursor.getInt(cursor.getColumnIndex("payment_id")));
        cateDetails.setShopId(cursor.getInt(cursor.getColumnIndex("shopname_id")));
		cateDetails.referNo = cursor.getString(cursor.getColumnIndex("refer_no"));
		cateDetails.synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
		cateDetails.deleteFlag = cursor.getInt(cursor.getColumnIndex("delete_flag"));
		cateDetails.syncedPhoto = cursor.getInt(cursor.getColumnIndex("synced_image")) == 1;
		cateDetails.photoServer =  cursor.getString(cursor.getColumnIndex("photo_server"));
        cateDetails.clientReferNo = cursor.getString(cursor.getColumnIndex("client_refer_no"));

		return cateDetails;
	}

	/**
	 * Returns column 0 of the cursor's current row, or 0.0 for an empty cursor, so the caller must
	 * already have moved onto a row.
	 */
	private double cursorToCategoryPriceIncome(Cursor cursor) {
		if (cursor.getCount() > 0) {
			return cursor.getDouble(0);
		}
		return 0.0;
	}
	
	/**
	 * Partial edit by local id: category, amount, memo, payment, shop and sync flag only, while
	 * date, time, photo and the keys stay as stored. The handle is used as an earlier call left
	 * it.
	 */
	public int updateCategoryDetails(int _id, double newPice, int newCategoryID, String newMemo, int payment_id, int shop_id, boolean synced) {
		
		ContentValues values = new ContentValues();
		values.put("categoryID", newCategoryID);
		values.put("pice", newPice);
		values.put("memo", newMemo);
        values.put("payment_id", payment_id);
        values.put("shopname_id", shop_id);
		values.put("synced", (synced?1:0));
		return database.update("CategoryDetail", values, "id=" + _id, null);
	}

	
	/**
	 * Sets only the sync flag of one expense, found by local id, and returns the rows changed.
	 */
	public int updateSyncFlagOfExpense(final int categoryDetailId, boolean synced){
		ContentValues values = new ContentValues();
		values.put("synced", (synced?1:0));
		return database.update("CategoryDetail", values, "id=" + categoryDetailId, null);
	}

    /**
     * Same flag update keyed by client_refer_no; a null key becomes the text 'null' through
     * String.valueOf.
     */
    public int updateSyncFlagOfExpense(final String clientReferNo, boolean synced){
        ContentValues values = new ContentValues();
        values.put("synced", (synced?1:0));
        return database.update("CategoryDetail", values, "client_refer_no = ?",
                new String[] { String.valueOf(clientReferNo) });
    }

	public int updateCategoryDetails(CategoriesDetails cateDetails) {
		return updateCategoryDetails(cateDetails, true);
	}
	
	/**
	 * Full update by local id with values from createContentValueFromExpense. With checkPhoto
	 * false, synced_image is removed from the values, so the stored photo-upload state survives
	 * the edit. Labels are rewritten first and then the row; a null model returns -1.
	 */
	public int updateCategoryDetails(CategoriesDetails cateDetails, boolean checkPhoto) {
		ContentValues values = createContentValueFromExpense(cateDetails);
		if(values!=null){
			if(!checkPhoto)	values.remove("synced_image");

            // label
            LabelDataSource labelDataSource = new LabelDataSource(mContext);
            labelDataSource.updateExpenseLabelsByLabelList(cateDetails.getId(), cateDetails.getLabels());

			return database.update("CategoryDetail", values, "id=" + cateDetails.getId(), null);
		}
		return -1;
	}

    /**
     * Same as the checkPhoto update, but the row is found by client_refer_no, while the labels are
     * still written under the model's local id.
     */
    public int updateCategoryDetailsByClientReferNo(CategoriesDetails cateDetails, boolean checkPhoto) {
        ContentValues values = createContentValueFromExpense(cateDetails);
        if(values!=null){
            if(!checkPhoto)	values.remove("synced_image");

            // label
            LabelDataSource labelDataSource = new LabelDataSource(mContext);
            labelDataSource.updateExpenseLabelsByLabelList(cateDetails.getId(), cateDetails.getLabels());

            return database.update("CategoryDetail",
                    values, "client_refer_no = ?",
                    new String[] { String.valueOf(cateDetails.getClientReferNo()) });
        }
        return -1;
    }

    /**
     * Updates by local id without touching refer_no or client_refer_no, so server keys already
     * stored stay put. photo is written only when non-empty, and labels are rewritten.
     */
    public int updateCategoryDetailsWithoutReferNo(CategoriesDetails cateDetails) {
        Log.e("CategoriesDetails", "updateCategoryDetails()... " + cateDetails.getPrice() + " : syn -1");
        ContentValues values = new ContentValues();
        values.put("categoryID", cateDetails.getCategoryID());
        values.put("pice", cateDetails.getPrice());
        values.put("payment_id", cateDetails.getPaymentId());
        values.put("shopname_id", cateDetails.getShopId());
        values.put("synced", (cateDetails.synced ? 1 : 0));
        values.put("delete_flag", cateDetails.deleteFlag);
        values.put("synced_image", (cateDetails.syncedPhoto ? 1 : 0));

        if (!Common.isEmpty(cateDetails.getPhoto())) {
            Common.putStringToContentValues(values, "photo", cateDetails.getPhoto());
        }

        Common.putStringToContentValues(values, "date", cateDetails.getDate());
        Common.putStringToContentValues(values, "time", cateDetails.getTime());
        Common.putStringToContentValues(values, "memo", cateDetails.getMemo());
        Common.putStringToContentValues(values, "photo_server", cateDetails.photoServer);

        // label
        LabelDataSource labelDataSource = new LabelDataSource(mContext);
        labelDataSource.updateExpenseLabelsByLabelList(cateDetails.getId(), cateDetails.getLabels());

        return database.update("CategoryDetail", values,
                "id=" + cateDetails.getId(), null);
    }

	/**
	 * Edit for one occurrence of a repeat. No photo fields and no keys are written, and labels are
	 * rewritten only when isUpdateLabel is true.
	 */
	public int updateCategoryDetailsOfRepeat(final CategoriesDetails cateDetails, final boolean isUpdateLabel) {
		Log.e("CategoriesDetails", "updateCategoryDetails()... " + cateDetails.getPrice() + " : syn -1");
		ContentValues values = new ContentValues();
		values.put("categoryID", cateDetails.getCategoryID());
		values.put("pice", cateDetails.getPrice());
		values.put("payment_id", cateDetails.getPaymentId());
		values.put("shopname_id", cateDetails.getShopId());
		values.put("synced", (cateDetails.synced?1:0));
		values.put("delete_flag", cateDetails.deleteFlag);

		Common.putStringToContentValues(values, "date", cateDetails.getDate());
		Common.putStringToContentValues(values, "time", cateDetails.getTime());
		Common.putStringToContentValues(values, "memo", cateDetails.getMemo());

        if(isUpdateLabel){
            // label
            LabelDataSource labelDataSource = new LabelDataSource(mContext);
            labelDataSource.updateExpenseLabelsByLabelList(cateDetails.getId(), cateDetails.getLabels());
        }

		return database.update("CategoryDetail", values, "id=" + cateDetails.getId(), null);
	}
	
	/**
	 * Full update by local id, with synced taken from the int argument instead of the model's
	 * flag.
	 */
	public int updateCategoryDetails(CategoriesDetails cateDetails, int synced) {
		
		
		Log.e("CategoriesDetails", "updateCategoryDetails()... " + cateDetails.getPrice() + " : syn -1");
		ContentValues values = new ContentValues();
		values.put("categoryID", cateDetails.getCategoryID());
		values.put("pice", cateDetails.getPrice());
		values.put("payment_id", cateDetails.getPaymentId());
		values.put("shopname_id", cateDetails.getShopId());
		values.put("synced", synced);
		values.put("delete_flag", cateDetails.deleteFlag);
		values.put("synced_image", (cateDetails.syncedPhoto?1:0));
		
		if (!Common.isEmpty(cateDetails.getPhoto())) {
			Common.putStringToContentValues(values, "photo", cateDetails.getPhoto());
		}
		
		Common.putStringToContentValues(values, "date", cateDetails.getDate());
		Common.putStringToContentValues(values, "time", cateDetails.getTime());
		Common.putStringToContentValues(values, "memo", cateDetails.getMemo());
		Common.putStringToContentValues(values, "refer_no", cateDetails.referNo);
		Common.putStringToContentValues(values, "client_refer_no", cateDetails.clientReferNo);
		Common.putStringToContentValues(values, "photo_server", cateDetails.photoServer);

        // label
        LabelDataSource labelDataSource = new LabelDataSource(mContext);
        labelDataSource.updateExpenseLabelsByLabelList(cateDetails.getId(), cateDetails.getLabels());

		return database.update("CategoryDetail", values, "id=" + cateDetails.getId(), null);
	}
	
	public int updateCategoryDetailsWithoutCheckPhoto(CategoriesDetails cateDetails) {
		return updateCategoryDetailsWithoutCheckPhoto(cateDetails, true);
	}
	
	/**
	 * Uses createContentValueFromExpenseWithoutCheckPhoto, so the photo column is written even
	 * when the model's photo is empty, replacing any stored path. Labels are not touched by this
	 * variant.
	 */
	public int updateCategoryDetailsWithoutCheckPhoto(CategoriesDetails cateDetails, boolean checkPhoto) {
		ContentValues values = createContentValueFromExpenseWithoutCheckPhoto(cateDetails);
		if(values!=null){
			if(!checkPhoto)	values.remove("synced_image");
			return database.update("CategoryDetail", values, "id=" + cateDetails.getId(), null);
		}
		return -1;
	}

    /**
     * Same always-write-photo update, with the row found by client_refer_no.
     */
    public int updateCategoryDetailsWithoutCheckPhotoByClientReferNo(CategoriesDetails cateDetails, boolean checkPhoto) {
        ContentValues values = createContentValueFromExpenseWithoutCheckPhoto(cateDetails);
        if(values!=null){
            if(!checkPhoto)	values.remove("synced_image");
            return database.update("CategoryDetail",
                    values,
                    "client_refer_no = ?",
                    new String[] { String.valueOf(cateDetails.getClientReferNo()) });
        }
        return -1;
    }

	public int updateCategoryDetailsWithReferNo(CategoriesDetails cateDetails) {
		return updateCategoryDetailsWithReferNo(cateDetails, true);
	}
	
	/**
	 * Full update keyed by server refer_no, for rows matched to downloaded data. Labels are not
	 * touched, and photo is written only when non-empty.
	 */
	public int updateCategoryDetailsWithReferNo(CategoriesDetails cateDetails, boolean checkPhoto) {
		ContentValues values = createContentValueFromExpense(cateDetails);
		if(values!=null){
			if(!checkPhoto)	values.remove("synced_image");
			return database.update("CategoryDetail", values, "refer_no = ?",
					new String[] { String.valueOf(cateDetails.referNo) });
		}
		return -1;
	}
	
	public int updateCategoryDetailsWithReferNoWithoutCheckPhoto(CategoriesDetails cateDetails) {
		return updateCategoryDetailsWithReferNoWithoutCheckPhoto(cateDetails, true);
	}
	
	/**
	 * Update keyed by server refer_no that always writes the photo column, an empty value
	 * included.
	 */
	public int updateCategoryDetailsWithReferNoWithoutCheckPhoto(CategoriesDetails cateDetails, boolean checkPhoto) {
		ContentValues values = createContentValueFromExpenseWithoutCheckPhoto(cateDetails);
		if(values!=null){
			if(!checkPhoto)	values.remove("synced_image");
			return database.update("CategoryDetail", values, "refer_no = ?",
					new String[] { String.valueOf(cateDetails.referNo) });
		}
		return -1;
	}
	
	
	/**
	 * Builds the full value set for an expense update, or returns null for a null model. photo is
	 * added only when non-empty, so an update with a blank photo keeps the path already stored.
	 * The other strings go through Common.putStringToContentValues.
	 */
	private ContentValues createContentValueFromExpense(CategoriesDetails cateDetails){
		if(cateDetails==null){
			return null;
		}else {
			ContentValues values = new ContentValues();
			values.put("categoryID", cateDetails.getCategoryID());
			values.put("pice", cateDetails.getPrice());
			values.put("payment_id", cateDetails.getPaymentId());
			values.put("shopname_id", cateDetails.getShopId());
			values.put("synced", (cateDetails.synced?1:0));
			values.put("delete_flag", cateDetails.deleteFlag);
			values.put("synced_image", (cateDetails.syncedPhoto?1:0));
			
			if (!Common.isEmpty(cateDetails.getPhoto())) {
				Common.putStringToContentValues(values, "photo", cateDetails.getPhoto());
			}
			
			Common.putStringToContentValues(values, "date", cateDetails.getDate());
			Common.putStringToContentValues(values, "time", cateDetails.getTime());
			Common.putStringToContentValues(values, "memo", cateDetails.getMemo());
			Common.putStringToContentValues(values, "refer_no", cateDetails.referNo);
			Common.putStringToContentValues(values, "client_refer_no", cateDetails.clientReferNo);
			Common.putStringToContentValues(values, "photo_server", cateDetails.photoServer);
			return values;
		}
	}
	
	/**
	 * Same value set as createContentValueFromExpense, except that photo is always handed to
	 * Common.putStringToContentValues, so a blank photo on the model reaches the row.
	 */
	private ContentValues createContentValueFromExpenseWithoutCheckPhoto(CategoriesDetails cateDetails){
		if(cateDetails==null){
			return null;
		}else {
			ContentValues values = new ContentValues();
			values.put("categoryID", cateDetails.getCategoryID());
			values.put("pice", cateDetails.getPrice());
			values.put("payment_id", cateDetails.getPaymentId());
			values.put("shopname_id", cateDetails.getShopId());
			values.put("synced", (cateDetails.synced?1:0));
			values.put("delete_flag", cateDetails.deleteFlag);
			values.put("synced_image", (cateDetails.syncedPhoto?1:0));

			Common.putStringToContentValues(values, "photo", cateDetails.getPhoto());

			Common.putStringToContentValues(values, "date", cateDetails.getDate());
			Common.putStringToContentValues(values, "time", cateDetails.getTime());
			Common.putStringToContentValues(values, "memo", cateDetails.getMemo());
			Common.putStringToContentValues(values, "refer_no", cateDetails.referNo);
			Common.putStringToContentValues(values, "client_refer_no", cateDetails.clientReferNo);
			Common.putStringToContentValues(values, "photo_server", cateDetails.photoServer);
			return values;
		}
	}
	
	
	/**
	 * Moves every expense from one payment method to another. When synced is true, each moved row
	 * is also queued for upload with synced 0. Example: old 3, new 2 turns every payment_id 3 into
	 * 2 and returns how many rows changed.
	 */
	public int updatePaymentIdForAllExpense(int old_payment_id, int new_payment_id, boolean synced){
		ContentValues values = new ContentValues();
		values.put("payment_id", new_payment_id);
		if(synced)	values.put("synced", 0);
		return database.update("CategoryDetail", values, "payment_id=" + old_payment_id, null);
	}

    /**
     * Shop counterpart of updatePaymentIdForAllExpense, with the same synced rule.
     */
    public int updateShopIdForAllExpense(int old_shop_id, int new_shop_id, boolean synced){
        Log.i("CATEGORIES", "CategoriesDataSource.updateShopIdForAllExpense()... ");
        ContentValues values = new ContentValues();
        values.put("shopname_id", new_shop_id);

        if(synced) values.put("synced", 0);
        return database.update("CategoryDetail", values, "shopname_id=" + old_shop_id, null);
    }

	/**
	 * Defaults to queueing the moved expenses for upload.
	 */
	public int updatePaymentIdForAllExpense(int old_payment_id, int new_payment_id){
		return updatePaymentIdForAllExpense(old_payment_id, new_payment_id, true);
	}

    public int updateShopIdForAllExpense(int old_shop_id, int new_shop_id) {
        return updateShopIdForAllExpense(old_shop_id, new_shop_id, true);
    }

    /**
     * Reassigns every expense of one category to another; synced true also queues them for upload.
     */
    public int updateCategoryDetailsWithCategoryId(int old_category_id, int new_category_id, boolean synced){
		android.util.Log.i("CategoriesDataSource", "updateCategoryDetailsWithCategoryId()... ");
		ContentValues values = new ContentValues();
		values.put("categoryID", new_category_id);
		if(synced)	values.put("synced", 0);
		return database.update("CategoryDetail", values,"categoryID=" + old_category_id, null);
	}

	/**
	 * The default here is false, so moved expenses keep their sync flag, whereas the payment and
	 * shop versions default to true.
	 */
	public int updateCategoryDetailsWithCategoryId(int old_category_id, int new_category_id){
		return updateCategoryDetailsWithCategoryId(old_category_id, new_category_id, false);
	}
	
	/**
	 * Deletes one expense. When the user is signed in to the cloud, the row is only flagged
	 * (delete_flag 1, synced 0) so the deletion can be uploaded; otherwise it is removed outright.
	 * Returns true when a row was affected, and false on no match or any error.
	 */
	public boolean deleteCategoryDetail(int cateDetailId) {
		boolean delete = false;
		try {
			tryOpenDataBase();
			//Check logged cloud
            if (PreferenceSettings.isLoginCloud(mContext)) {
            	ContentValues values = new ContentValues();
            	values.put("delete_flag", 1);
        		values.put("synced", 0);
    			delete = database.update("CategoryDetail", values, "id=" + cateDetailId, null) > 0;
            }
            else {
            	delete = database.delete("CategoryDetail", "id=" + cateDetailId, null) > 0;
            }
		} catch (Exception e) {
			// ignore;
		}
		return delete;
	}
	
	/**
	 * Sums income amounts for one day or for a whole period. Income category ids come from
	 * getAllIncomeCateID; SQL groups rows per categoryID and Java adds up the group sums.
	 * where_query is inserted raw after the category test, so it must be empty or begin with AND.
	 * For period 'month' it is the only date filter; otherwise date must equal the given value.
	 */
	public double getIncomeTotal(String date, String where_query, String period, List<Integer> listPaymentId){
		double total = 0;
		
		try {
			StringBuffer queryPayment = new StringBuffer();
			// Example: payment ids [1, 4] produce ' AND payment_id in (1,4)'; a null or empty list
			// adds no payment filter.
			if (listPaymentId!=null && listPaymentId.size()>0) {
				int countPayment = listPaymentId.size();
				queryPayment.append(" AND ");
				queryPayment.append("payment_id");
				queryPayment.append(" in (");
				for (int i = 0; i < countPayment; i++) {
					int id = listPaymentId.get(i);
					if (i==countPayment-1) {
						queryPayment.append(""+id);
					}
					else {
						queryPayment.append(id+",");
					}
				}
				queryPayment.append(")");
			}
			
			String listIncomeCateID = "";
			List<Integer> listIncomeCateIDs = getAllIncomeCateID();
			int size = listIncomeCateIDs.size();
			for (int i = 0; i < size; i++) {
				listIncomeCateID += "," + listIncomeCateIDs.get(i);
			}
			// The loop leaves a leading comma, which substring(1) drops, so ids 900 and 901 give
			// '900,901'. With no income ids the list stays empty, SQLite reads 'categoryID in ()'
			// as matching nothing, and the total is 0.
			if (!TextUtils.isEmpty(listIncomeCateID)) {
				listIncomeCateID = listIncomeCateID.substring(1);
			}
			Cursor cursor = null;
			if ("month".equals(period)) {
				StringBuffer whereQuery = new StringBuffer();
				whereQuery.append(" ");				
				whereQuery.append("categoryID");
				whereQuery.append(" in (");
				whereQuery.append(listIncomeCateID);
				whereQuery.append(") ");				
				whereQuery.append(where_query);
				whereQuery.append(queryPayment);
				whereQuery.append(" AND ");
				whereQuery.append("delete_flag");
				whereQuery.append(" <> 1");
				
				// GROUP BY categoryID returns one summed row per income category, and the loop
				// below adds them, so the pice desc order does not change the total.
				cursor = database.query("CategoryDetail",
						new String[]{"SUM(pice) AS pice"}, whereQuery.toString(), null, "categoryID", null, "pice desc");
				
			}
			else {
				StringBuffer whereQuery = new StringBuffer();
				whereQuery.append("date");
				whereQuery.append(" = \'");
				whereQuery.append(date);
				whereQuery.append("\' and ");
				whereQuery.append("categoryID");
				whereQuery.append(" in (");
				whereQuery.append(listIncomeCateID);
				whereQuery.append(") ");				
				whereQuery.append(where_query);
				whereQuery.append(queryPayment);
				whereQuery.append(" AND ");
				whereQuery.append("delete_flag");
				whereQuery.append(" <> 1");
				
				cursor = database.query("CategoryDetail",
						new String[]{"SUM(pice) AS pice"}, whereQuery.toString() , null, "categoryID", null, "pice desc");
			}
	
			// If any step throws, total keeps what had been added so far, 0 when the query itself
			// failed.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {				
				total += cursor.getDouble(0);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			// ignore
		}
		
		return total;
	}


    /**
     * Returns at once if the handle is open; otherwise it calls openDataBase up to four times in a
     * row with no pause. After four failures database may still be null, so callers that carry on
     * must check it.
     */
    public void tryOpenDataBase(){
    	if (isOpened()) {
    		return;
    	}
        int count=0;
        while (count<4) {
        	openDataBase();
            if(database!=null && database.isOpen()){   // Database is opened
                return;
            } else{  // Try open database again
                count++;
            }
        }
    }
    
    /**
     * The transaction wrappers do nothing while the handle is closed. As with SQLiteDatabase,
     * endTransaction commits only if setTransactionSuccessful was called after beginTransaction
     * and rolls back otherwise.
     */
    public void beginTransaction(){
    	if (!isOpened()) {
    		return;
    	}
    	database.beginTransaction();
    }
    
    public void endTransaction(){
    	if (!isOpened()) {
    		return;
    	}
    	database.endTransaction();
    }
    
    public void setTransactionSuccessful(){
    	if (!isOpened()) {
    		return;
    	}
    	database.setTransactionSuccessful();
    }

    /**
     * Folds an ascending list of date strings from cursor column 0 into a RootNode tree: days into
     * months, months into years, and the same days separately into weeks. Month windows follow the
     * month-end day, cutoff type and payday settings, and week windows the configured start day. A
     * null cursor, or one without a usable date, yields an empty RootNode.
     */
    private RootNode buildRawRootNode(Cursor cursor){
        if (cursor==null){
            return new RootNode();
        }

        TestTimer.clear();
        TestTimer.now("buildRootNode");

        int dayEndMonth = PreferenceSettings.getDayOfMonthEnd(mContext);
        int monthCycleType = PreferenceSettings.getMonthlyCutoffDateType(mContext);
        int startDayDataWeek = PreferenceSettings.getWeekStartDate(mContext);
        boolean isPayDay = PreferenceSettings.getCheckedPayday(mContext);

        // rootNode collects weeks and years directly. The year, month and day nodes start with the
        // placeholder '0', and the equals("0") tests below are how the loop tells that placeholder
        // from a node it has begun.
        RootNode rootNode = new RootNode();
        YearNode yearNode = new YearNode("0"); // contains all month nodes in a year
        MonthNode monthNode = new MonthNode("0"); // contains all day nodes in a month
        DayNode dayNode = new DayNode("0"); // contains all expense nodes in a day

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String date = cursor.getString(0);

            // skip null and invalid date
            if (TextUtils.isEmpty(date) || date.contains("-00")){
                // Leading rows with a NULL date, or a date containing '-00', are skipped so that
                // the first week and month are set up from a real date.
                while (!cursor.isAfterLast()){
                    cursor.moveToNext();
                    date = cursor.getString(0);
                    if(!TextUtils.isEmpty(date) && !date.contains("-00")) break;
                }
            }

            // not found date
            if (TextUtils.isEmpty(date) || date.contains("-00")){
                return rootNode;
            }

            // The first valid date fixes both the first week window and the first month window.
            WeekNode2 weekNode2 = new WeekNode2();
            weekNode2.setupWeek(date, startDayDataWeek);
            monthNode.setupMonth(date, dayEndMonth, monthCycleType, isPayDay);

            int i = 0;
            while (!cursor.isAfterLast()) {
                // The first pass reuses the date already read, and later rows are read fresh.
                // Concatenating with '' turns a SQL NULL into the text 'null', which is why the
                // test below also rejects 'null'.
                if (i != 0) { date = "" + cursor.getString(0); }

                if (!TextUtils.isEmpty(date) && !date.contains("-00") && !date.equalsIgnoreCase("null")) {
                    // Load by day
                    if (!dayNode.equals("0")) { monthNode.add(dayNode); }

                    // When a new date arrives, the previous DayNode, if it is not the placeholder,
                    // is added to the current month before being replaced.
                    dayNode = new DayNode(date);
                    // Dates compare as text, which orders correctly for the fixed yyyy-MM-dd
                    // layout that the callers' strftime produces. A date past the week's last day
                    // closes that week into the root and opens a week around the new date.
                    if(date.compareTo(weekNode2.getWeekEndDay())<=0) {
                        weekNode2.add(dayNode);
                    }
                    else { // load by week
                        rootNode.addWeek2(weekNode2);
                        weekNode2 = new WeekNode2();
                        weekNode2.setupWeek(date, startDayDataWeek);

                        weekNode2.add(dayNode);
                    }

                    // A date after the month window's end closes the month into the year node,
                    // unless it is the placeholder, and opens a new window around this date.
                    if((date.compareTo(monthNode.getEndMonthDay()) > 0)) { // load by month
                        if (!monthNode.equals("0")) {
                            yearNode.add(monthNode);
                        }

                        monthNode = new MonthNode();
                        monthNode.setupMonth(date, dayEndMonth, monthCycleType, isPayDay);
                    }

                    // The year comes from the month window, so a cutoff month that spans two
                    // calendar years stays in one YearNode. When the year changes, the finished
                    // year node goes to the root.
                    String yearOfCalendar = monthNode.getYear();
                    if (!yearNode.equals(yearOfCalendar)) {
                        // add the previous year node into the root node
                        if (!yearNode.equals("0")){
                            rootNode.add(yearNode);
                        }
                        yearNode = new YearNode(yearOfCalendar); // start a new year node
                    }
                }
                cursor.moveToNext();
                i++;
            }

            // add days/months/years into the root node
            monthNode.add(dayNode);
            // After the loop, the last open day, month, year and week have not been added yet, so
            // they are appended here.
            yearNode.add(monthNode);
            rootNode.add(yearNode);
            rootNode.addWeek2(weekNode2);
        }
        return rootNode;
    }

    /**
     * Returns the given node unchanged; cursor and extraCond are not read.
     */
    private RootNode importDataRootNode(RootNode rootNodeCategory, Cursor cursor, String extraCond){
        return rootNodeCategory;
    }

    /**
     * Builds the date tree for the expense list, filtered by category ids and, when searchText is
     * set, by memo and/or label keywords. listCategoryId is a comma-separated id string placed
     * into IN (...). The distinct day of each matching expense, ascending, goes to
     * buildRawRootNode. An error returns the tree built so far, and an unavailable handle returns
     * an empty one.
     */
    public RootNode getExpense_FromTableBylistCategoryId(String listCategoryId, String searchText, Boolean isLookingInMemo, Boolean isLookingInLabel) {
        tryOpenDataBase();
        if (database != null && database.isOpen()) {
            RootNode rootNode = new RootNode();
            try {
                StringBuilder whereclause = new StringBuilder();
                whereclause.append("delete_flag")
                        .append(" <> 1 AND categoryid in(").append(listCategoryId).append(")");

                if (!TextUtils.isEmpty(searchText)) {
                    // By memo
                    whereclause.append(" AND ((1 = 0)");
                    // ' AND ((1 = 0)' seeds an OR chain that each enabled source extends with ' OR
                    // (...)'. If neither memo nor labels are searched, the closing parenthesis
                    // leaves ((1 = 0)), which matches nothing.
                    if (isLookingInMemo == true) {
                        StringBuilder wherefromkeyword = new StringBuilder();
                        wherefromkeyword.append(getWherefromkeyword(searchText, "memo"));

                        // Each kana variant is added only when it differs from the typed text. The
                        // variant is trimmed and searchText is not, so text with a trailing space
                        // always adds its variants too.
                        String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                        if (!searchHiragana.equals(searchText)) {
                            wherefromkeyword.append(getWherefromkeyword(searchHiragana, "memo"));
                        }

                        String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                        if (!searchKatakana.equals(searchText)) {
                            wherefromkeyword.append(getWherefromkeyword(searchKatakana, "memo"));
                        }

                        String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                        if (!searchHalfKatakana.equals(searchText)) {
                            wherefromkeyword.append(getWherefromkeyword(searchHalfKatakana, "memo"));
                        }
                        // substring(3) drops the 'OR ' that opens the first clause from
                        // getWherefromkeyword, so the group reads (memo like '%a%' OR memo like
                        // '%b%' ...).
                        whereclause.append(" OR (").append(wherefromkeyword.substring(3)).append(")");
                    }

                    if(isLookingInLabel){
                        // By labels
                        String labelColumn;
                        // Label names are matched in the column for the current language setting,
                        // and any other or unset language uses label_name.
                        String language = PreferenceSettings.getKeyStringPreference(
                                "LanguageSetting", mContext, "en");
                        switch (language){
                            case "zh_CN":
                                labelColumn = "label_name_zh_simple";
                                break;
                            case "zh_TW":
                                labelColumn = "label_name_zh_tradition";
                                break;
                            case "fr":
                                labelColumn = "label_name_fr";
                                break;
                            case "es":
                                labelColumn = "label_name_es";
                                break;
                            case "ja":
                                labelColumn = "label_name_ja";
                                break;
                            default:
                                labelColumn = "label_name";
                                break;
                        }

                        // Here the first clause loses its 'OR ' at once while the variants keep
                        // theirs, giving the same OR list as the memo branch.
                        String wherefromkeyword = getWherefromkeyword(searchText, labelColumn).substring(3);
                        // full-half search
                        String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                        if(!searchHiragana.equals(searchText)){
                            wherefromkeyword += getWherefromkeyword(searchHiragana, labelColumn);
                        }

                        String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                        if(!searchKatakana.equals(searchText)){
                            wherefromkeyword += getWherefromkeyword(searchKatakana, labelColumn);
                        }

                        String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                        if(!searchHalfKatakana.equals(searchText)){
                            wherefromkeyword += getWherefromkeyword(searchHalfKatakana, labelColumn);
                        }

                        // The keyword clauses become a query over non-deleted labels. Its expense
                        // ids are collected and turned into an id IN (...) test; with no matching
                        // label the list is empty, and 'id IN ()' matches nothing.
                        wherefromkeyword = "SELECT expense_label_expense_id"
                                + " FROM Label, ExpenseLabel"
                                + " WHERE label_id = expense_label_label_id"
                                + " AND label_delete_flag <> 1 AND (" + wherefromkeyword + ")";

                        Cursor cursorLabel = database.rawQuery(wherefromkeyword, null);
                        cursorLabel.moveToFirst();
                        ArrayList<String> listExpenseId = new ArrayList<String>();
                        while (!cursorLabel.isAfterLast()){
                            listExpenseId.add(String.valueOf(cursorLabel.getInt(0)));
                            cursorLabel.moveToNext();
                        }
                        cursorLabel.close();
                        whereclause.append(" OR (id IN (")
                                .append(TextUtils.join(", ", listExpenseId)).append("))");
                    }
                    whereclause.append(")");
                }

                // strftime normalises each date to yyyy-MM-dd and DISTINCT leaves one row per day.
                // A NULL date sorts as '1929-9-9' through COALESCE, so those rows come first, and
                // buildRawRootNode drops them.
                String query =
                        "Select distinct strftime('%Y-%m-%d', date) from CategoryDetail"
                                + " where " + whereclause
                                + " ORDER BY COALESCE(date,'1929-9-9') asc, time asc";
                android.util.Log.i("DATASOURCE", "getExpense_FromTable()... " + query);


                Cursor cursor = database.rawQuery(query, null);
                rootNode = buildRawRootNode(cursor);
                cursor.close();
            } catch (Exception e) {
                // ignore;
            }
            return rootNode;
        }
        return new RootNode();
    }

    /**
     * Returns expenses between dateStart and dateEnd, grouped by date, limited to the listed
     * categories and, with searchText set, to memo or label keyword matches. It only assembles the
     * extra ' AND ...' clause, with the same OR chain as getExpense_FromTableBylistCategoryId, and
     * passes it to getExpense_InDate(dateStart, dateEnd, where_query).
     */
    public HashMap<String, List<CategoriesDetails>> getExpense_InDate(String dateStart, String dateEnd, String listCategoryId,
                                                                      String searchText, Boolean isLookingInMemo, Boolean isLookingInLabel){
        tryOpenDataBase();

        // The clause starts with AND because getExpense_InDate appends it directly after its own
        // date and delete_flag conditions.
        String whereclause = "  AND categoryid in(" + listCategoryId + ")";
        if (!TextUtils.isEmpty(searchText)) {
            // By memo
            whereclause += " AND ((1 = 0)";
            if (isLookingInMemo == true) {
                String wherefromkeyword = getWherefromkeyword(searchText, "memo");

                String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                if (!searchHiragana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchHiragana, "memo");
                }

                String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                if (!searchKatakana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchKatakana, "memo");
                }

                String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                if (!searchHalfKatakana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchHalfKatakana, "memo");
                }
                // Unlike the StringBuilder variants, the whole keyword string is built first and
                // its leading 'OR ' removed once.
                whereclause += " OR (" + wherefromkeyword.substring(3) + ")";
            }

            if(isLookingInLabel){
                // By Labels
                String labelColumn;
                String language = PreferenceSettings.getKeyStringPreference(
                        "LanguageSetting", mContext, "en");
                switch (language){
                    case "es":
                        labelColumn = "label_name_es";
                        break;
                    case "fr":
                        labelColumn = "label_name_fr";
                        break;
                    case "ja":
                        labelColumn = "label_name_ja";
                        break;
                    case "zh_CN":
                        labelColumn = "label_name_zh_simple";
                        break;
                    case "zh_TW":
                        labelColumn = "label_name_zh_tradition";
                        break;
                    default:
                        labelColumn = "label_name";
                        break;
                }

                String wherefromkeyword = getWherefromkeyword(searchText, labelColumn).substring(3);
                // full-half search
                String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                if(!searchHiragana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchHiragana, labelColumn);
                }

                String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                if(!searchKatakana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchKatakana, labelColumn);
                }

                String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                if(!searchHalfKatakana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchHalfKatakana, labelColumn);
                }

                wherefromkeyword = "SELECT expense_label_expense_id"
                        + " FROM Label, ExpenseLabel"
                        + " WHERE label_id = expense_label_label_id"
                        + " AND label_delete_flag <> 1 AND (" + wherefromkeyword + ")";

                Cursor cursorLabel = database.rawQuery(wherefromkeyword, null);
                cursorLabel.moveToFirst();
                ArrayList<String> listExpenseId = new ArrayList<String>();
                while (!cursorLabel.isAfterLast()){
                    listExpenseId.add(String.valueOf(cursorLabel.getInt(0)));
                    cursorLabel.moveToNext();
                }
                cursorLabel.close();
                // Matching expense ids are fetched now and embedded as literals, so the final
                // query contains no subquery.
                whereclause += " OR (id IN (" + TextUtils.join(", ", listExpenseId) + "))";
            }
            whereclause += ")";
        }

        return getExpense_InDate(dateStart, dateEnd, whereclause);
    }

    /**
     * List counterpart of the grouped search. It builds the same extra clause and hands it to
     * getListExpenses_InDate, which also accepts empty date bounds and sorts by the
     * ExpenseListOrder setting.
     */
    public List<CategoriesDetails> getListExpenses_InDate(String dateStart, String dateEnd, String listCategoryId,
                                                          String searchText, Boolean isLookingMemo, Boolean isLookingInLabel){
        tryOpenDataBase();

        String whereclause = "  AND categoryid in(" + listCategoryId + ")";
        if (!TextUtils.isEmpty(searchText)) {
            // By memo
            whereclause += " AND ((1 = 0)";
            if (isLookingMemo == true) {
                String wherefromkeyword = getWherefromkeyword(searchText, "memo");

                String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                if (!searchHiragana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchHiragana, "memo");
                }

                String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                if (!searchKatakana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchKatakana, "memo");
                }

                String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                if (!searchHalfKatakana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchHalfKatakana, "memo");
                }
                whereclause += " OR (" + wherefromkeyword.substring(3) + ")";
            }

            if(isLookingInLabel){
                // By Labels
                String labelColumn;
                String language = PreferenceSettings.getKeyStringPreference(
                        "LanguageSetting", mContext, "en");
                switch (language){
                    case "es":
                        labelColumn = "label_name_es";
                        break;
                    case "fr":
                        labelColumn = "label_name_fr";
                        break;
                    case "ja":
                        labelColumn = "label_name_ja";
                        break;
                    case "zh_CN":
                        labelColumn = "label_name_zh_simple";
                        break;
                    case "zh_TW":
                        labelColumn = "label_name_zh_tradition";
                        break;
                    default:
                        labelColumn = "label_name";
                        break;
                }

                String wherefromkeyword = getWherefromkeyword(searchText, labelColumn).substring(3);
                // full-half search
                String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                if(!searchHiragana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchHiragana, labelColumn);
                }

                String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                if(!searchKatakana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchKatakana, labelColumn);
                }

                String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                if(!searchHalfKatakana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchHalfKatakana, labelColumn);
                }

                wherefromkeyword = "SELECT expense_label_expense_id"
                        + " FROM Label, ExpenseLabel"
                        + " WHERE label_id = expense_label_label_id"
                        + " AND label_delete_flag <> 1 AND (" + wherefromkeyword + ")";

                Cursor cursorLabel = database.rawQuery(wherefromkeyword, null);
                cursorLabel.moveToFirst();
                ArrayList<String> listExpenseId = new ArrayList<String>();
                while (!cursorLabel.isAfterLast()){
                    listExpenseId.add(String.valueOf(cursorLabel.getInt(0)));
                    cursorLabel.moveToNext();
                }
                cursorLabel.close();
                whereclause += " OR (id IN (" + TextUtils.join(", ", listExpenseId) + "))";
            }
            whereclause += ")";
        }

        return getListExpenses_InDate(dateStart, dateEnd, whereclause);
    }

    /**
     * Reports whether any non-deleted expense in any category matches the keyword search. With an
     * empty searchText every non-deleted expense counts, so the result is true whenever one
     * exists.
     */
    public boolean hasExpenseContainKeyword(String searchText, Boolean isLookingInMemo, Boolean isLookingInLabel){

        boolean hasExpense = false;

        tryOpenDataBase();
        if (database != null && database.isOpen()) {
            try {
                StringBuilder whereclause = new StringBuilder();
                whereclause.append("delete_flag")
                        .append(" <> 1");

                if (!TextUtils.isEmpty(searchText)) {
                    // By memo
                    whereclause.append(" AND ((1 = 0)");
                    if (isLookingInMemo == true) {
                        StringBuilder wherefromkeyword = new StringBuilder();
                        wherefromkeyword.append(getWherefromkeyword(searchText, "memo"));

                        String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                        if (!searchHiragana.equals(searchText)) {
                            wherefromkeyword.append(getWherefromkeyword(searchHiragana, "memo"));
                        }

                        String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                        if (!searchKatakana.equals(searchText)) {
                            wherefromkeyword.append(getWherefromkeyword(searchKatakana, "memo"));
                        }

                        String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                        if (!searchHalfKatakana.equals(searchText)) {
                            wherefromkeyword.append(getWherefromkeyword(searchHalfKatakana, "memo"));
                        }
                        whereclause.append(" OR (").append(wherefromkeyword.substring(3)).append(")");
                    }

                    if(isLookingInLabel){
                        // By labels
                        String labelColumn;
                        String language = PreferenceSettings.getKeyStringPreference(
                                "LanguageSetting", mContext, "en");
                        switch (language){
                            case "zh_CN":
                                labelColumn = "label_name_zh_simple";
                                break;
                            case "zh_TW":
                                labelColumn = "label_name_zh_tradition";
                                break;
                            case "fr":
                                labelColumn = "label_name_fr";
                                break;
                            case "es":
                                labelColumn = "label_name_es";
                                break;
                            case "ja":
                                labelColumn = "label_name_ja";
                                break;
                            default:
                                labelColumn = "label_name";
                                break;
                        }

                        String wherefromkeyword = getWherefromkeyword(searchText, labelColumn).substring(3);
                        // full-half search
                        String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                        if(!searchHiragana.equals(searchText)){
                            wherefromkeyword += getWherefromkeyword(searchHiragana, labelColumn);
                        }

                        String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                        if(!searchKatakana.equals(searchText)){
                            wherefromkeyword += getWherefromkeyword(searchKatakana, labelColumn);
                        }

                        String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                        if(!searchHalfKatakana.equals(searchText)){
                            wherefromkeyword += getWherefromkeyword(searchHalfKatakana, labelColumn);
                        }

                        wherefromkeyword = "SELECT expense_label_expense_id"
                                + " FROM Label, ExpenseLabel"
                                + " WHERE label_id = expense_label_label_id"
                                + " AND label_delete_flag <> 1 AND (" + wherefromkeyword + ")";

                        Cursor cursorLabel = database.rawQuery(wherefromkeyword, null);
                        cursorLabel.moveToFirst();
                        ArrayList<String> listExpenseId = new ArrayList<String>();
                        while (!cursorLabel.isAfterLast()){
                            listExpenseId.add(String.valueOf(cursorLabel.getInt(0)));
                            cursorLabel.moveToNext();
                        }
                        cursorLabel.close();
                        whereclause.append(" OR (id IN (")
                                .append(TextUtils.join(", ", listExpenseId)).append("))");
                    }
                    whereclause.append(")");
                }

                String query = "Select * from CategoryDetail"
                        + " where " + whereclause
                        + " ORDER BY COALESCE(date,'1929-9-9') asc, "
                        + "time asc";
                android.util.Log.i("DATASOURCE", "getExpense_FromTable()... " + query);

                Cursor cursor = database.rawQuery(query, null);
                // Only the row count is used; the rows themselves are never read.
                if(cursor!=null && cursor.getCount()>0){
                    hasExpense = true;

                }
                cursor.close();
            } catch (Exception e) {
                // ignore;
            }
        }
        return hasExpense;
    }

    /**
     * Date tree for a keyword search over all categories. With both flags off it returns an empty
     * tree before querying. With an empty searchText the filter is only delete_flag <> 1, so every
     * expense date is included.
     */
    public RootNode getExpense_FromTableByKeywords(String searchText, Boolean isLookingInMemo, Boolean isLookingInLabel) {
        tryOpenDataBase();
        if (database != null && database.isOpen()) {
            RootNode rootNode = new RootNode();
            if(!isLookingInMemo && !isLookingInLabel) return rootNode;
            try {
                StringBuilder whereclause = new StringBuilder();
                whereclause.append("delete_flag")
                        .append(" <> 1");

                if (!TextUtils.isEmpty(searchText)) {
                    // By memo
                    whereclause.append(" AND ((1 = 0)");
                    if (isLookingInMemo == true) {
                        StringBuilder wherefromkeyword = new StringBuilder();
                        wherefromkeyword.append(getWherefromkeyword(searchText, "memo"));

                        String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                        if (!searchHiragana.equals(searchText)) {
                            wherefromkeyword.append(getWherefromkeyword(searchHiragana, "memo"));
                        }

                        String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                        if (!searchKatakana.equals(searchText)) {
                            wherefromkeyword.append(getWherefromkeyword(searchKatakana, "memo"));
                        }

                        String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                        if (!searchHalfKatakana.equals(searchText)) {
                            wherefromkeyword.append(getWherefromkeyword(searchHalfKatakana, "memo"));
                        }
                        whereclause.append(" OR (").append(wherefromkeyword.substring(3)).append(")");
                    }

                    if(isLookingInLabel){
                        // By labels
                        String labelColumn;
                        String language = PreferenceSettings.getKeyStringPreference(
                                "LanguageSetting", mContext, "en");
                        switch (language){
                            case "zh_CN":
                                labelColumn = "label_name_zh_simple";
                                break;
                            case "zh_TW":
                                labelColumn = "label_name_zh_tradition";
                                break;
                            case "fr":
                                labelColumn = "label_name_fr";
                                break;
                            case "es":
                                labelColumn = "label_name_es";
                                break;
                            case "ja":
                                labelColumn = "label_name_ja";
                                break;
                            default:
                                labelColumn = "label_name";
                                break;
                        }

                        String wherefromkeyword = getWherefromkeyword(searchText, labelColumn).substring(3);
                        // full-half search
                        String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                        if(!searchHiragana.equals(searchText)){
                            wherefromkeyword += getWherefromkeyword(searchHiragana, labelColumn);
                        }

                        String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                        if(!searchKatakana.equals(searchText)){
                            wherefromkeyword += getWherefromkeyword(searchKatakana, labelColumn);
                        }

                        String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                        if(!searchHalfKatakana.equals(searchText)){
                            wherefromkeyword += getWherefromkeyword(searchHalfKatakana, labelColumn);
                        }

                        wherefromkeyword = "SELECT expense_label_expense_id"
                                + " FROM Label, ExpenseLabel"
                                + " WHERE label_id = expense_label_label_id"
                                + " AND label_delete_flag <> 1 AND (" + wherefromkeyword + ")";

                        Cursor cursorLabel = database.rawQuery(wherefromkeyword, null);
                        cursorLabel.moveToFirst();
                        ArrayList<String> listExpenseId = new ArrayList<String>();
                        while (!cursorLabel.isAfterLast()){
                            listExpenseId.add(String.valueOf(cursorLabel.getInt(0)));
                            cursorLabel.moveToNext();
                        }
                        cursorLabel.close();
                        whereclause.append(" OR (id IN (")
                                .append(TextUtils.join(", ", listExpenseId)).append("))");
                    }
                    whereclause.append(")");
                }

                String query =
                        "Select distinct strftime('%Y-%m-%d', date) from CategoryDetail"
                                + " where " + whereclause
                                + " ORDER BY COALESCE(date,'1929-9-9') asc, time asc";
                android.util.Log.i("DATASOURCE", "getExpense_FromTable()... " + query);

                Cursor cursor = database.rawQuery(query, null);
                rootNode = buildRawRootNode(cursor);
                cursor.close();
            } catch (Exception e) {
                // ignore;
            }
            return rootNode;
        }
        return new RootNode();
    }

    /**
     * Grouped keyword search across all categories in a date range. An empty searchText adds no
     * condition, so every expense in the range is returned.
     */
    public HashMap<String, List<CategoriesDetails>> getExpense_InDate(String dateStart, String dateEnd,
                                                                      String searchText, Boolean isLookingInMemo, Boolean isLookingInLabel){
        tryOpenDataBase();

        String whereclause = "";
        if (!TextUtils.isEmpty(searchText)) {
            // By memo
            if (isLookingInMemo == true) {
                String wherefromkeyword = getWherefromkeyword(searchText, "memo");

                String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                if (!searchHiragana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchHiragana, "memo");
                }

                String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                if (!searchKatakana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchKatakana, "memo");
                }

                String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                if (!searchHalfKatakana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchHalfKatakana, "memo");
                }
                // Here the seed and the memo group are written together. When memo search is off
                // the seed alone opens the group, so a label-only search still yields a complete
                // condition.
                whereclause = " AND ((1 = 0) OR (" + wherefromkeyword.substring(3) + ")";
            } else {
                whereclause = " AND ((1 = 0)";
            }

            if(isLookingInLabel){
                // By Labels
                String labelColumn;
                String language = PreferenceSettings.getKeyStringPreference(
                        "LanguageSetting", mContext, "en");
                switch (language){
                    case "es":
                        labelColumn = "label_name_es";
                        break;
                    case "fr":
                        labelColumn = "label_name_fr";
                        break;
                    case "ja":
                        labelColumn = "label_name_ja";
                        break;
                    case "zh_CN":
                        labelColumn = "label_name_zh_simple";
                        break;
                    case "zh_TW":
                        labelColumn = "label_name_zh_tradition";
                        break;
                    default:
                        labelColumn = "label_name";
                        break;
                }

                String wherefromkeyword = getWherefromkeyword(searchText, labelColumn).substring(3);
                // full-half search
                String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                if(!searchHiragana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchHiragana, labelColumn);
                }

                String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                if(!searchKatakana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchKatakana, labelColumn);
                }

                String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                if(!searchHalfKatakana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchHalfKatakana, labelColumn);
                }

                wherefromkeyword = "SELECT expense_label_expense_id"
                        + " FROM Label, ExpenseLabel"
                        + " WHERE label_id = expense_label_label_id"
                        + " AND label_delete_flag <> 1 AND (" + wherefromkeyword + ")";

                Cursor cursorLabel = database.rawQuery(wherefromkeyword, null);
                cursorLabel.moveToFirst();
                ArrayList<String> listExpenseId = new ArrayList<String>();
                while (!cursorLabel.isAfterLast()){
                    listExpenseId.add(String.valueOf(cursorLabel.getInt(0)));
                    cursorLabel.moveToNext();
                }
                cursorLabel.close();
                whereclause += " OR (id IN (" + TextUtils.join(", ", listExpenseId) + "))";
            }
            whereclause += ")";
        }

        return getExpense_InDate(dateStart, dateEnd, whereclause);
    }

    /**
     * List form of the cross-category keyword search, handed to getListExpenses_InDate with the
     * ExpenseListOrder setting.
     */
    public List<CategoriesDetails> getListExpenses_InDate(String dateStart, String dateEnd,
                                                          String searchText, Boolean isLookingInMemo, Boolean isLookingInLabel){
        tryOpenDataBase();

        String whereclause = "";
        if (!TextUtils.isEmpty(searchText)) {
            // By memo
            if (isLookingInMemo == true) {
                String wherefromkeyword = getWherefromkeyword(searchText, "memo");

                String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                if (!searchHiragana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchHiragana, "memo");
                }

                String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                if (!searchKatakana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchKatakana, "memo");
                }

                String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                if (!searchHalfKatakana.equals(searchText)) {
                    wherefromkeyword += getWherefromkeyword(searchHalfKatakana, "memo");
                }
                whereclause = " AND ((1 = 0) OR (" + wherefromkeyword.substring(3) + ")";
            } else {
                whereclause = " AND ((1 = 0)";
            }

            if(isLookingInLabel){
                // By Labels
                String labelColumn;
                String language = PreferenceSettings.getKeyStringPreference(
                        "LanguageSetting", mContext, "en");
                switch (language){
                    case "es":
                        labelColumn = "label_name_es";
                        break;
                    case "fr":
                        labelColumn = "label_name_fr";
                        break;
                    case "ja":
                        labelColumn = "label_name_ja";
                        break;
                    case "zh_CN":
                        labelColumn = "label_name_zh_simple";
                        break;
                    case "zh_TW":
                        labelColumn = "label_name_zh_tradition";
                        break;
                    default:
                        labelColumn = "label_name";
                        break;
                }

                String wherefromkeyword = getWherefromkeyword(searchText, labelColumn).substring(3);
                // full-half search
                String searchHiragana = JapaneseConverter.convertToHiragana(searchText).trim();
                if(!searchHiragana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchHiragana, labelColumn);
                }

                String searchKatakana = JapaneseConverter.convertToKatakana(searchText).trim();
                if(!searchKatakana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchKatakana, labelColumn);
                }

                String searchHalfKatakana = JapaneseConverter.convertToHalfKatakana(searchText).trim();
                if(!searchHalfKatakana.equals(searchText)){
                    wherefromkeyword += getWherefromkeyword(searchHalfKatakana, labelColumn);
                }

                wherefromkeyword = "SELECT expense_label_expense_id"
                        + " FROM Label, ExpenseLabel"
                        + " WHERE label_id = expense_label_label_id"
                        + " AND label_delete_flag <> 1 AND (" + wherefromkeyword + ")";

                Cursor cursorLabel = database.rawQuery(wherefromkeyword, null);
                cursorLabel.moveToFirst();
                ArrayList<String> listExpenseId = new ArrayList<String>();
                while (!cursorLabel.isAfterLast()){
                    listExpenseId.add(String.valueOf(cursorLabel.getInt(0)));
                    cursorLabel.moveToNext();
                }
                cursorLabel.close();
                whereclause += " OR (id IN (" + TextUtils.join(", ", listExpenseId) + "))";
            }
            whereclause += ")";
        }

        return getListExpenses_InDate(dateStart, dateEnd, whereclause);
    }

    /**
     * Date tree for expenses in the given shops, and in listCategoryId when that is set. The shop
     * ids are joined into a comma list, so an empty list yields 'shopname_id in()', which matches
     * nothing and gives an empty tree.
     */
    public RootNode getExpense_FromTableByListShopId(String listCategoryId, ArrayList<Integer> listShopId) {
        tryOpenDataBase();
        if (database != null && database.isOpen()) {
            String listShopIds = "";
            int size = listShopId.size();
            for (int i = 0; i < size; i++) {
                String id = String.valueOf(listShopId.get(i));
                listShopIds += "," + id;
            }
            // Example: shops [2, 5] build ',2,5', and substring(1) leaves '2,5'.
            if (listShopIds.length() > 0) {
                listShopIds = listShopIds.substring(1);
            }
            RootNode rootNode = new RootNode();
            try {
                StringBuilder whereclause = new StringBuilder();
                whereclause.append("delete_flag")
                        .append(" <> 1 AND ")
                        .append("shopname_id").append(" in(").append(listShopIds).append(") ");
                if (!TextUtils.isEmpty(listCategoryId)) {
                    whereclause.append(" AND categoryid in(").append(listCategoryId).append(") ");
                }

                String query =
                        "Select distinct strftime('%Y-%m-%d', date) from CategoryDetail"
                                + " where " + whereclause
                                + " ORDER BY COALESCE(date,'1929-9-9') asc, time asc";
                android.util.Log.i("DATASOURCE", "getExpense_FromTable()... " + query);

                Cursor cursor = database.rawQuery(query, null);
                rootNode = buildRawRootNode(cursor);
                cursor.close();
            } catch (Exception e) {
                // ignore;
            }
            return rootNode;
        }
        return new RootNode();
    }

    /**
     * Expenses grouped by date in a range, for the listed shops; an empty listCategoryId means all
     * categories.
     */
    public HashMap<String, List<CategoriesDetails>> getExpense_InDateWithListShop(String dateStart, String dateEnd, String listCategoryId,
                                                                                  ArrayList<Integer> listShopId){
        String listShopIds = "";
        int size = listShopId.size();
        for (int i = 0; i < size; i++) {
            String id = String.valueOf(listShopId.get(i));
            listShopIds += "," + id;
        }
        if (listShopIds.length() > 0) {
            listShopIds = listShopIds.substring(1);
        }

        String whereclause = " AND shopname_id in(" + listShopIds + ")";
        if (!TextUtils.isEmpty(listCategoryId)) {
            whereclause += " AND categoryid in(" + listCategoryId + ") ";
        }

        return getExpense_InDate(dateStart, dateEnd, whereclause);
    }

    /**
     * Date tree for expenses carrying any of the given labels, where the id -4 selects expenses
     * without labels. The first query lists every expense id that has at least one label. It
     * decides both how the no-label condition is written and which final query runs.
     */
    public RootNode getExpense_FromTableByListLabelId(String listCategoryId, ArrayList<Integer> listLabelId) {
        tryOpenDataBase();
        android.util.Log.i("CategoriesDataSource", "getExpense_FromTableByListLabelId()... ");
        if (database != null && database.isOpen()) {

            // query list expense has label
            String sql_expenselabel = "SELECT DISTINCT expense_label_expense_id FROM ExpenseLabel";
            Cursor cursor = database.rawQuery(sql_expenselabel, null);

            int size = listLabelId.size();
            String listLabelIds = "";
            String expenseWithoutLabel = "";
            for (int i = 0; i < size; i++) {
                if(listLabelId.get(i)==-4){ // query list expense has no label
                    // Some expense has a label, so 'no label' becomes an extra OR branch meaning
                    // the expense id is not among the labelled ids. Example: labelled ids 3 and 8
                    // give ' OR CategoryDetail.id NOT IN (3,8)'.
                    if(cursor.moveToFirst() ){
                        String listExpenseIds = "";
                        while (!cursor.isAfterLast()){
                            String id = String.valueOf(cursor.getInt(0));
                            listExpenseIds += ","+ id;
                            cursor.moveToNext();
                        }
                        expenseWithoutLabel = " OR CategoryDetail.id NOT IN (" + listExpenseIds.substring(1) + ")" ;
                    }
                    else{
                        // No expense has a label, so every expense is unlabelled. The no-label
                        // case becomes a complete query over all non-deleted dates, with the
                        // category filter when one is given.
                        expenseWithoutLabel = "SELECT DISTINCT strftime('%Y-%m-%d', CategoryDetail.date) FROM CategoryDetail"
                                + " WHERE CategoryDetail.delete_flag <> 1";
                        if (!TextUtils.isEmpty(listCategoryId)) {
                            expenseWithoutLabel += " AND CategoryDetail.categoryid in(" + listCategoryId + ") ";
                        }
                        expenseWithoutLabel += " ORDER BY COALESCE(date,'1929-9-9') asc, time asc";

                    }
                }else {
                    String id = String.valueOf(listLabelId.get(i));
                    listLabelIds += "," + id;
                }
            }
            if (listLabelIds.length() > 0) {
                listLabelIds = listLabelIds.substring(1);
            }

            RootNode rootNode = new RootNode();
            try {
                String query = expenseWithoutLabel; // query for no label
                // When labels exist, the query joins CategoryDetail with ExpenseLabel without an
                // ON clause. Each unlabelled expense therefore pairs with every ExpenseLabel row,
                // and DISTINCT collapses these to one date. If only -4 was chosen, listLabelIds is
                // empty and 'in()' matches nothing, leaving the NOT IN branch alone. With no
                // labelled expense at all, the query is the stand-alone no-label query built
                // above.
                if(cursor.getCount()>0) {
                    query = "SELECT distinct strftime('%Y-%m-%d', CategoryDetail.date) FROM CategoryDetail, ExpenseLabel"
                            + " WHERE (";
                    query += "(CategoryDetail.id = ExpenseLabel.expense_label_expense_id"
                            + " AND ExpenseLabel.expense_label_label_id in(" + listLabelIds + ")" + ")";
                    query += expenseWithoutLabel;
                    query += ") AND CategoryDetail.delete_flag <> 1 ";
                    if (!TextUtils.isEmpty(listCategoryId)) {
                        query += " AND CategoryDetail.categoryid in(" + listCategoryId + ") ";
                    }
                    query += " ORDER BY COALESCE(date,'1929-9-9') asc, time asc";
                }
                android.util.Log.i("DATASOURCE", "getExpense_FromTableByListLabelId()... " + query);

                Cursor cursor_by_date = database.rawQuery(query, null);
                rootNode = buildRawRootNode(cursor_by_date);
                cursor_by_date.close();
            } catch (Exception e) {
                // ignore;
            }
            // The labelled-ids cursor stays open until the tree is built, and is closed here on
            // both the success and the error path.
            cursor.close();
            return rootNode;
        }
        return new RootNode();
    }

    /**
     * Expenses grouped by date in a range, with the same label rules as
     * getExpense_FromTableByListLabelId, -4 for unlabelled expenses included. The date bounds, the
     * delete_flag test and the ExpenseListOrder sort are appended to whichever query is chosen.
     */
    public HashMap<String, List<CategoriesDetails>> getExpense_InDateWithListLabel(String dateStart, String dateEnd, String listCategoryId,
                                                                                   ArrayList<Integer> listLabelId){
        tryOpenDataBase();
        if (database != null && database.isOpen()) {
            HashMap<String, List<CategoriesDetails>> groupedTitleExpenses = new HashMap<String, List<CategoriesDetails>>();
            try {
                String orderExpenseList = PreferenceSettings.getKeyStringPreference("ExpenseListOrder",
                        mContext,
                        "desc");

                // query list expense has label
                String sql_expenselabel = "SELECT DISTINCT expense_label_expense_id FROM ExpenseLabel";
                Cursor cursor = database.rawQuery(sql_expenselabel, null);

                int size = listLabelId.size();
                String listLabelIds = "";
                String expenseWithoutLabel = "";
                for (int i = 0; i < size; i++) {
                    if(listLabelId.get(i)==-4){ // query list expense has no label
                        if(cursor.moveToFirst() ){
                            String listExpenseIds = "";
                            while (!cursor.isAfterLast()){
                                String id = String.valueOf(cursor.getInt(0));
                                listExpenseIds += ","+ id;
                                cursor.moveToNext();
                            }
                            expenseWithoutLabel =" OR CategoryDetail.id NOT IN (" + listExpenseIds.substring(1) + ")" ;
                        }
                        else{
                            // With no labelled expense at all this becomes the complete query, and
                            // the date conditions appended later attach after its WHERE.
                            expenseWithoutLabel ="SELECT DISTINCT CategoryDetail.* FROM CategoryDetail"
                                    + " WHERE CategoryDetail.delete_flag <> 1";
                            if (!TextUtils.isEmpty(listCategoryId)) {
                                expenseWithoutLabel +=" AND CategoryDetail.categoryid in(" + listCategoryId + ") ";
                            }
                        }
                    }else {
                        String id = String.valueOf(listLabelId.get(i));
                        listLabelIds += "," + id;
                    }
                }
                if (listLabelIds.length() > 0) {
                    listLabelIds = listLabelIds.substring(1);
                }
                String wherefromdate = " AND date >='" + dateStart + "'"
                        + " AND date <= '" + dateEnd + "' AND delete_flag <> 1 ";

                String orderbydate = " ORDER BY COALESCE(date,'1929-9-9') "
                        + orderExpenseList + ", time " + orderExpenseList;

                String query = expenseWithoutLabel; // query for no label
                // Same shape as the tree version but selecting whole CategoryDetail rows; DISTINCT
                // removes the copies that the join without ON produces.
                if(cursor.getCount()>0) {
                    query =  "SELECT DISTINCT CategoryDetail.* FROM CategoryDetail, ExpenseLabel"
                            + " WHERE ((CategoryDetail.id = ExpenseLabel.expense_label_expense_id"
                            + " AND ExpenseLabel.expense_label_label_id in(" + listLabelIds + ")" + ")";
                    query += expenseWithoutLabel;
                    query += ") AND CategoryDetail.delete_flag <> 1";
                    if (!TextUtils.isEmpty(listCategoryId)) {
                        query += " AND CategoryDetail.categoryid in(" + listCategoryId + ") ";
                    }
                }
                query += wherefromdate + orderbydate;
                cursor.close();

                Cursor cursor_by_date = database.rawQuery(query, null);
                cursor_by_date.moveToFirst();

                while (!cursor_by_date.isAfterLast()) {

                    // Rows whose first column is NULL are skipped. The rest go under their date
                    // string in a HashMap, which keeps no key order, while each day's list follows
                    // the query order.
                    if(cursor_by_date.getString(0)!=null){
                        CategoriesDetails expenseForTheDate = cursorToCategoryDetails(cursor_by_date);

                        String date = expenseForTheDate.getDate();
                        if (groupedTitleExpenses.containsKey(date)) {
                            List<CategoriesDetails> listExpense = groupedTitleExpenses.get(date);
                            listExpense.add(expenseForTheDate);
                        } else {
                            List<CategoriesDetails> listExpense = new ArrayList<CategoriesDetails>();
                            listExpense.add(expenseForTheDate);
                            groupedTitleExpenses.put(date, listExpense);
                        }
                    }
                    cursor_by_date.moveToNext();
                }
                cursor_by_date.close();
            } catch (Exception e) {
                // ignore;
            }
            return groupedTitleExpenses;
        }
        return new HashMap<String, List<CategoriesDetails>>();
    }

    /**
     * Date tree for the given payment methods, limited to categories when listCategoryId is set.
     * Unlike its siblings it starts from null, so an exception during the query makes it return
     * null rather than an empty tree.
     */
    public RootNode getExpense_FromTableByPaymentMethods(String listCategoryId, ArrayList<Integer> listPaymentId) {
        tryOpenDataBase();
        if (database != null && database.isOpen()) {

            RootNode rootNode = null;
            try {
                StringBuffer whereclause = new StringBuffer();
                if (listPaymentId!=null && listPaymentId.size()>0) {
                    int countPayment = listPaymentId.size();
                    whereclause.append(" AND ");
                    whereclause.append("payment_id");
                    whereclause.append(" in (");
                    for (int i = 0; i < countPayment; i++) {
                        int id = listPaymentId.get(i);
                        if (i==countPayment-1) {
                            whereclause.append(""+id);
                        }
                        else {
                            whereclause.append(id+",");
                        }
                    }
                    whereclause.append(")");
                }
                
                // The payment test is built first with its leading ' AND ', and then 'delete_flag
                // <> 1 ' is inserted in front. Example: [1, 4] gives 'delete_flag <> 1  AND
                // payment_id in (1,4)'. A null or empty list leaves only the delete test, which
                // means all payment methods.
                whereclause.insert(0, "delete_flag <> 1 ");

                String query =
                        "Select distinct strftime('%Y-%m-%d', date) from CategoryDetail"
                                + " where " + whereclause;
                
                if (!TextUtils.isEmpty(listCategoryId)) {
                	query += " AND categoryid in(" + listCategoryId + ") ";
                }
                
                query += " ORDER BY COALESCE(date,'1929-9-9') asc, time asc";

                android.util.Log.i("DATASOURCE", "getExpense_FromTable()... " + query);

                Cursor cursor = database.rawQuery(query, null);
                rootNode = buildRawRootNode(cursor);
                cursor.close();
            } catch (Exception e) {
                // ignore;
            }
            
            return rootNode;
        }
        return new RootNode();
    }

    /**
     * Expenses grouped by date in a range, for the given payment methods. The extra clause begins
     * with AND, or is empty when no ids are given, as getExpense_InDate requires.
     */
    public HashMap<String, List<CategoriesDetails>> getExpense_InDateWithListPayment(String dateStart, String dateEnd, String listCategoryId,
                                                                                     ArrayList<Integer> listPaymentId){

        StringBuffer whereclause = new StringBuffer();
        if (listPaymentId!=null && listPaymentId.size()>0) {
            int countPayment = listPaymentId.size();
            whereclause.append(" AND ");
            whereclause.append("payment_id");
            whereclause.append(" in (");
            for (int i = 0; i < countPayment; i++) {
                int id = listPaymentId.get(i);
                if (i==countPayment-1) {
                    whereclause.append(""+id);
                }
                else {
                    whereclause.append(id+",");
                }
            }
            whereclause.append(")");
        }

        String whereclause_custom = whereclause.toString();

        if (!TextUtils.isEmpty(listCategoryId)) {
            whereclause_custom += " AND categoryid in(" + listCategoryId + ") ";
        }

        return getExpense_InDate(dateStart, dateEnd, whereclause_custom);
    }

    /**
     * Date tree over every non-deleted expense, ordered by date only.
     */
    public RootNode buildRootNode2() {
        tryOpenDataBase();
        if (database != null && database.isOpen()) {

            RootNode rootNode = new RootNode();
            try {
                String query =
                        "Select distinct strftime('%Y-%m-%d', date) from CategoryDetail WHERE "
                                + "delete_flag<>1 ORDER BY "
                                + "date ASC";

                Cursor cursor = database.rawQuery(query, null);
                rootNode = buildRawRootNode(cursor);
                cursor.close();
            } catch (Exception e) {
                // ignore;
            }
            return rootNode;
        }
        return new RootNode();
    }

    /**
     * The two strings become the inclusive start and end bounds of getListExpense, sorted by the
     * ExpenseListOrder setting, which is desc when unset.
     */
    public List<CategoriesDetails> getListExpense(String monthString, String yearString) {
        String order = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", mContext, "desc");
        return getListExpense(monthString, yearString, "", order);
    }

    public List<CategoriesDetails> getListExpense(String monthString, String yearString, String where_query) {
        String order = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", mContext, "desc");
        return getListExpense(monthString, yearString, where_query, order);
    }


    public List<CategoriesDetails> getAllExpense(String where_query) {
        String order = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", mContext, "desc");
        return getAllExpense(where_query, order);
    }

    /**
     * Every non-deleted expense, narrowed by where_query when that is set, ANDed as a full
     * condition. order goes raw into ORDER BY for both date and time, so it must be asc or desc.
     * Rows whose first column is NULL are skipped.
     */
    public List<CategoriesDetails> getAllExpense(String where_query, String order) {
        tryOpenDataBase();
        if (database != null && database.isOpen()) {
            List<CategoriesDetails> listExpense = new ArrayList<CategoriesDetails>();
            try {
                String whereclause = " delete_flag <> 1 ";
                if (!TextUtils.isEmpty(where_query)) {
                    whereclause = " delete_flag <> 1 AND "
                            + where_query;
                }

                String query = "Select * from CategoryDetail where " + whereclause
                        + " ORDER BY COALESCE(date,'1929-9-9') "
                        + order + ", time " + order;

                Cursor cursor = database.rawQuery(query, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if(cursor.getString(0)!=null){
                        listExpense.add(cursorToCategoryDetails(cursor));
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception e) {
                // ignore;
            }
            return listExpense;
        }
        return new ArrayList<CategoriesDetails>();
    }

    /**
     * Expenses whose date falls inside the inclusive text range. where_query is appended right
     * after 'delete_flag <> 1 ', so it must be empty or start with AND.
     */
    public List<CategoriesDetails> getListExpense(String dateStart, String dateEnd, String where_query, String order) {
        tryOpenDataBase();
        if (database != null && database.isOpen()) {
            List<CategoriesDetails> listExpense = new ArrayList<CategoriesDetails>();
            try {
                String whereclause =
                        "date >='" + dateStart + "'"
                                + " AND date <= '" + dateEnd + "' AND "
                                + "delete_flag <> 1 ";
                if (!TextUtils.isEmpty(where_query)) {
                    whereclause += where_query;
                }

                String query = "Select * from CategoryDetail where " + whereclause
                        + " ORDER BY COALESCE(date,'1929-9-9') "
                        + order + ", time " + order;

                Cursor cursor = database.rawQuery(query, null);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if(cursor.getString(0)!=null){
                        listExpense.add(cursorToCategoryDetails(cursor));
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception e) {
                // ignore;
            }
            return listExpense;
        }
        return new ArrayList<CategoriesDetails>();
    }

    /**
     * Expenses in an inclusive date range, plus an optional AND clause, grouped into a HashMap by
     * date string. Each date's list keeps the query order set by ExpenseListOrder. The map itself
     * has no key order, so callers sort the keys when order matters.
     */
    public HashMap<String, List<CategoriesDetails>> getExpense_InDate(String dateStart, String dateEnd, String where_query) {
        tryOpenDataBase();
        if (database != null && database.isOpen()) {
            HashMap<String, List<CategoriesDetails>> gruopedTitleAlgumn = new HashMap<String, List<CategoriesDetails>>();
            try {
                String order = PreferenceSettings.getKeyStringPreference("ExpenseListOrder",
                        mContext,
                        "desc");
                String whereclause = "date >='" + dateStart + "'"
                        + " AND date <= '" + dateEnd + "' AND "
                        + "delete_flag <> 1 ";
                if (!TextUtils.isEmpty(where_query)) {
                    whereclause += where_query;
                }

                String query = "Select * from CategoryDetail where " + whereclause
                        + " ORDER BY COALESCE(date,'1929-9-9') "
                        + order + ", time " + order;

                Cursor cursor = database.rawQuery(query, null);

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    if(cursor.getString(0)!=null){
                        CategoriesDetails expenseForTheDate = cursorToCategoryDetails(cursor);

                        String date = expenseForTheDate.getDate();

                        if (gruopedTitleAlgumn.containsKey(date)) {
                            List<CategoriesDetails> listExpenseForTheDate = gruopedTitleAlgumn.get(date);
                            listExpenseForTheDate.add(expenseForTheDate);
                        } else {
                            List<CategoriesDetails> listExpenseForTheDate = new ArrayList<CategoriesDetails>();
                            listExpenseForTheDate.add(expenseForTheDate);
                            gruopedTitleAlgumn.put(date, listExpenseForTheDate);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception e) {
                // ignore;
            }

            return gruopedTitleAlgumn;
        }
        return new HashMap<String, List<CategoriesDetails>>();
    }

    /**
     * Like getListExpense, but either bound may be empty. With no bounds every expense is listed,
     * and one bound gives an open range. extraCondition is appended raw after the delete test and
     * must begin with AND. Errors are logged, and the partial list is returned.
     */
    public List<CategoriesDetails> getListExpenses_InDate(String dateStart, String dateEnd, String extraCondition, String order) {
        tryOpenDataBase();
        if (database != null && database.isOpen()) {
            List<CategoriesDetails> listExpense = new ArrayList<CategoriesDetails>();
            try {
                String whereclause;
                if(TextUtils.isEmpty(dateStart) && TextUtils.isEmpty(dateEnd)){
                    whereclause= "delete_flag <> 1 ";
                }
                else if (TextUtils.isEmpty(dateStart)) {
                    // Example: an empty dateStart with dateEnd set gives 'date <= dateEnd AND
                    // delete_flag <> 1 ', with the end value quoted.
                    whereclause = "date <= '" + dateEnd + "'"
                            + " AND delete_flag <> 1 ";
                }
                else if (TextUtils.isEmpty(dateEnd)){
                    whereclause = "date >= '" + dateStart + "'"
                            + " AND delete_flag <> 1 ";
                }
                else {
                    whereclause = "date >='" + dateStart + "'"
                            + " AND date <= '" + dateEnd + "' AND "
                            + "delete_flag <> 1 ";
                }
                if (!TextUtils.isEmpty(extraCondition)) {
                    whereclause = whereclause + extraCondition;
                }

                String query = "Select * from CategoryDetail where " + whereclause
                        + " ORDER BY COALESCE(date,'1929-9-9') "
                        + order + ", time " + order;

                Cursor cursor = database.rawQuery(query, null);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    if(cursor.getString(0)!=null){
                        listExpense.add(cursorToCategoryDetails(cursor));
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception e) {
                Log.e("Calendar Adapter", e.getMessage());
            }
            return listExpense;
        }
        return new ArrayList<CategoriesDetails>();
    }

    public List<CategoriesDetails> getListExpenses_InDate(String dateStart, String dateEnd, String extraCondition){
        String order = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", mContext, "desc");
        return getListExpenses_InDate(dateStart, dateEnd, extraCondition, order);
    }

    /**
     * Memo suggestions: the distinct non-null memos of live expenses, newest id first. Values are
     * trimmed after DISTINCT, so 'lunch' and 'lunch ' both appear as 'lunch', and blank memos are
     * dropped. Any error returns an empty list, discarding rows already read.
     */
    public List<String> getSuggestWordForMemo(){
        tryOpenDataBase();
        if (database != null && database.isOpen()) {
            List<String> listSuggestWord = null;
            try {

                String query = "Select distinct memo from CategoryDetail"
                        + " where delete_flag <> 1 AND "
                        + "memo IS NOT NULL ORDER BY id desc";

                android.util.Log.i("DATASOURCE", "getSuggestWordForMemo()... " + query);

                Cursor cursor = database.rawQuery(query, null);

                cursor.moveToFirst();
                listSuggestWord = new ArrayList<String>();
                while (!cursor.isAfterLast()) {
                    String memo = cursor.getString(0).trim();
                    if(!TextUtils.isEmpty(memo)){
                        listSuggestWord.add(memo);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                android.util.Log.i("DATASOURCE", "getSuggestWordForMemo()... " + listSuggestWord.size());

            } catch (Exception e) {
                // ignore;
                listSuggestWord = new ArrayList<String>();
            }
            return listSuggestWord;
        }
        return new ArrayList<String>();
    }

    /**
     * Turns a keyword into LIKE clauses, one per space-separated word, each starting with 'OR ';
     * callers strip the first 'OR ' with substring(3). Example: 'tea  cake' splits into 'tea', '',
     * 'cake', the empty piece is skipped, and the result is "OR memo like '%tea%' OR memo like
     * '%cake%' ". A keyword of only spaces splits into an empty array, so the else branch matches
     * the whole keyword.
     */
    private String getWherefromkeyword(String keyword, String column) {
        android.util.Log.i("DATASOURCE", "getWherefromkeyword()... " + keyword);
        String query = "";
        String[] splits = keyword.split(" ");
        if (splits != null && splits.length > 0) {
            for (int i = 0; i < splits.length; i++) {
                String temp = splits[i];
                if (!TextUtils.isEmpty(temp)) {
                    // escape quotes so the keyword stays inside the SQL literal
                    query += "OR " + column + " like " + "'%" + temp.replace("'", "''") + "%' ";
                }
            }
        }else{
            query = "OR " + column + " like " + "'%" + keyword.replace("'", "''") + "%' ";
        }
        return query;
    }
    
    
    /**
     * Expenses whose categoryid satisfies where_query, which is appended after 'categoryid' and
     * must start with an operator. There is no delete_flag test, so deleted expenses are included.
     * The handle is used as an earlier call left it.
     */
    public List<CategoriesDetails> getAllExpenseRemainPeriod(String where_query){
        List<CategoriesDetails> cateDetails = new ArrayList<CategoriesDetails>();
        
        try {
			if (dataHelper==null) {
				openDataBase();
			}
			
			Cursor cursor = database.query("CategoryDetail", 
					allColumnsCategoryDetail, "categoryid"
					+ where_query, null, null, null, null);
	
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				cateDetails.add(cursorToCategoryDetails(cursor));
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();
		} catch (Exception e) {
			Log.d("cusor error", e.getMessage());
		}
        
        return cateDetails;
    }	

    
    /**
     * Expenses for a period: with period 'month' only the category condition applies, otherwise
     * date must equal value_query. The orderby argument goes into the groupBy slot of
     * SQLiteDatabase.query, so it groups rows, and the actual sort is by date and time in the
     * direction given by time_type. Returns null on any error.
     */
    public List<CategoriesDetails> getAllExpenseFollowMonth(String value_query, String where_query, String orderby, String period, String time_type) {
    	try {
    		tryOpenDataBase();
        	Cursor cursor = null;
        	if ("month".equals(period)) {			
        		StringBuffer whQuery = new StringBuffer();
        		whQuery.append(" categoryid ");
        		whQuery.append(""+where_query);
        		whQuery.append(" AND ");
        		whQuery.append("delete_flag");
        		whQuery.append(" <> 1");
        		
        		cursor = database.query("CategoryDetail",
    					allColumnsCategoryDetail, whQuery.toString() , null, orderby, null, "COALESCE(date, '1929-9-9') " + time_type+ ", time " + time_type);
        	}
        	else {			
        		StringBuffer whQuery = new StringBuffer();
        		whQuery.append("date");
        		whQuery.append(" = '");
        		whQuery.append(value_query);
        		whQuery.append("' and ");
        		
        		whQuery.append("categoryid ");
        		whQuery.append(""+where_query);
        		whQuery.append(" AND ");
        		whQuery.append("delete_flag");
        		whQuery.append(" <> 1");

    	    	cursor = database.query("CategoryDetail",
    					allColumnsCategoryDetail, whQuery.toString() , null, orderby, null, "COALESCE(date, '1929-9-9') " + time_type+ ", time " + time_type);
    		}	

    		List<CategoriesDetails> listCategoriesDetails = getCategoriesFrom(cursor);
    		cursor.close();

    		return listCategoriesDetails;
		} catch (Exception e) {
			return null;
		}
    }	



    public List<CategoriesDetails> getAllExpenseFollowMonthFirst(String value_query, String where_query, String orderby, String period, String time_type) {

    	try {
        	if (dataHelper==null) {
				openDataBase();
			}
        	// Matches dates that begin with value_query followed by '-', so a year-month prefix
        	// selects every day of that month. The orderby argument again fills the groupBy slot.
        	// Returns null on any error.
        	Cursor cursor = database.query("CategoryDetail",
    				allColumnsCategoryDetail, " categoryid "
    				+ where_query + " AND delete_flag <> 1" 
    						+ " AND date LIKE '" + value_query + "-%'", null, orderby, null, "COALESCE(date, '1929-9-9') " + time_type+ ", time " + time_type);			
    		List<CategoriesDetails> listCategoriesDetails= getCategoriesFrom (cursor);
    		cursor.close();

    		return listCategoriesDetails;
		} catch (Exception e) {
			return null;
		}
    }	
    
    
    /**
     * One row per category, with pice replaced by that category's summed amount and the largest
     * first. Rows are filtered by category, by payment ids when given and, outside period 'month',
     * by an exact date. The other columns come from one row of each group. Returns null on any
     * error.
     */
    public List<CategoriesDetails> getAllExpenseFollowMonthGroupPice(String value_query, String where_query, String orderby, String period, String time_type, List<Integer> listPaymentId) {
    	
    	StringBuffer queryPayment = new StringBuffer();
		if (listPaymentId!=null && listPaymentId.size()>0) {
			int countPayment = listPaymentId.size();
			queryPayment.append(" AND ");
			queryPayment.append("payment_id");
			queryPayment.append(" in (");
			for (int i = 0; i < countPayment; i++) {
				int id = listPaymentId.get(i);
				if (i==countPayment-1) {
					queryPayment.append(""+id);
				}
				else {
					queryPayment.append(id+",");
				}
			}
			queryPayment.append(")");
		}
		
    	try {
			if (dataHelper==null) {
				openDataBase();
			}
			Cursor cursor = null;
			if ("month".equals(period)) {
				StringBuffer whereQuery = new StringBuffer();				
				whereQuery.append(" ");
				whereQuery.append("categoryID");
				whereQuery.append(" ");
				whereQuery.append(where_query);
				whereQuery.append(queryPayment);
				whereQuery.append(" AND ");
				whereQuery.append("delete_flag");
				whereQuery.append(" <> 1");
				
				cursor = database.query("CategoryDetail",
						allColumnsCategoryDetailGroupPice, whereQuery.toString() , null, "categoryID", null, "pice desc");
				
			}
			else {
				StringBuffer whereQuery = new StringBuffer();
				whereQuery.append("date");
				whereQuery.append(" = '");
				whereQuery.append(value_query);
				whereQuery.append("' and ");
				whereQuery.append("categoryid");
				whereQuery.append(" ");
				whereQuery.append(where_query);
				whereQuery.append(queryPayment);
				whereQuery.append(" AND ");
				whereQuery.append("delete_flag");
				whereQuery.append(" <> 1");
				
		    	cursor = database.query("CategoryDetail",
						allColumnsCategoryDetailGroupPice, whereQuery.toString() , null, "categoryID", null, "pice desc");
			}
	    	
	    	
			List<CategoriesDetails> listCategoriesDetails= getCategoriesFrom (cursor);
			cursor.close();

			return listCategoriesDetails;
		} catch (Exception e) {
			return null;
		}
    }
    
    /**
     * Reads every row into expense objects without closing the cursor, which stays the caller's
     * job.
     */
    private List<CategoriesDetails> getCategoriesFrom (Cursor cursor){
    	List<CategoriesDetails> cateDetails = new ArrayList<CategoriesDetails>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cateDetails.add(cursorToCategoryDetails(cursor));
			cursor.moveToNext();
		}
		
		return cateDetails;
    }
        
    /**
     * Expenses ready to upload, at most limit rows. They are unsynced, deleted ones included so
     * deletions are sent, and only when category, payment method and shop already have server
     * refer_no values, selected under alias names. For each expense, its label refer_nos are
     * fetched with one extra query and stored as a comma list.
     */
    public List<CategoriesDetails> queryListExpenseNotSync(final int limit) {
        List<CategoriesDetails> listExpenseDetails = new ArrayList<CategoriesDetails>();
        try {
            tryOpenDataBase();
            String query = "SELECT  CategoryDetail.id, CategoryDetail.categoryID, CategoryDetail.date, CategoryDetail.time,"
                    + " CategoryDetail.pice, CategoryDetail.photo, CategoryDetail.memo, CategoryDetail.payment_id,"
                    + " CategoryDetail.refer_no, CategoryDetail.synced, CategoryDetail.delete_flag, CategoryDetail.synced_image,"
                    + " CategoryDetail.photo_server, Categories.refer_no as cate_refer_no,"
                    + " PaymentMethod.refer_no as payment_refer_no, ShopName.refer_no as shopname_refer_no,"
                    + " CategoryDetail.client_refer_no, CategoryDetail.shopname_id"
                    + " FROM CategoryDetail"
                    + " INNER JOIN Categories ON CategoryDetail.categoryID=Categories.categoryID"
                    + " INNER JOIN PaymentMethod ON CategoryDetail.payment_id=PaymentMethod.payment_id"
                    + " INNER JOIN ShopName ON CategoryDetail.shopname_id=ShopName.shopnameID"
                    + " WHERE CategoryDetail.synced<>1"
                    + " AND Categories.refer_no IS NOT NULL"
                    + " AND PaymentMethod.refer_no IS NOT NULL"
                    + " AND ShopName.refer_no IS NOT NULL"
                    + " LIMIT " + limit;

            Cursor cursor = database.rawQuery(query, null);

            // Label
            LabelDataSource labelDataSource = new LabelDataSource(mContext);
            CategoriesDetails expenseItem;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                expenseItem = cursorToExpenseWithSync(cursor);
                List<String> listReferNo = labelDataSource.getLabelReferNoListByExpenseId(expenseItem.getId());
                expenseItem.labelReferNo = TextUtils.join(",", listReferNo);
                listExpenseDetails.add(expenseItem);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
        }
        return listExpenseDetails;
    }

    /**
     * Refer_nos of expenses whose photo column holds the marker text 'delete_photo', joined with
     * commas; rows without a refer_no are skipped. Example: 'a' and 'b' build 'a,b,', and the last
     * comma is removed.
     */
    public String getAllExpenseReferNoDeletePhoto(){
        StringBuilder listReferNo = new StringBuilder();
        try {
            tryOpenDataBase();

            String query = "SELECT refer_no FROM CategoryDetail"
                    + " WHERE photo='delete_photo'";
            Cursor cursor = database.rawQuery(query, null);

            cursor.moveToFirst();
            com.cyvonix.Log.i("getAllExpenseReferNoDeletePhoto ... " + cursor.getCount());

            while (!cursor.isAfterLast()) {
                String referNo = cursor.getString(0);
                if(referNo!=null) listReferNo.append(referNo + ",");
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
        }

        if(listReferNo.length()>0) listReferNo.deleteCharAt(listReferNo.length()-1);

        return listReferNo.toString();
    }

    /**
     * Live expenses with a server refer_no and a local photo whose upload is still pending
     * (synced_image <> 1). They are mapped with their related refer_nos and labels, as in
     * queryListExpenseNotSync.
     */
    public List<CategoriesDetails> queryListExpenseNotUploadImage() {
        List<CategoriesDetails> listExpenseDetails = new ArrayList<CategoriesDetails>();
        try {
            tryOpenDataBase();
            String query = "SELECT  CategoryDetail.id, CategoryDetail.categoryID, CategoryDetail.date, CategoryDetail.time,"
                    + " CategoryDetail.pice, CategoryDetail.photo, CategoryDetail.memo, CategoryDetail.payment_id,"
                    + " CategoryDetail.refer_no, CategoryDetail.synced, CategoryDetail.delete_flag, CategoryDetail.synced_image,"
                    + " CategoryDetail.photo_server, Categories.refer_no as cate_refer_no,"
                    + " PaymentMethod.refer_no as payment_refer_no, ShopName.refer_no as shopname_refer_no,"
                    + " CategoryDetail.client_refer_no, CategoryDetail.shopname_id"
                    + " FROM CategoryDetail"
                    + " INNER JOIN Categories ON CategoryDetail.categoryID=Categories.categoryID"
                    + " INNER JOIN PaymentMethod ON CategoryDetail.payment_id=PaymentMethod.payment_id"
                    + " INNER JOIN ShopName ON CategoryDetail.shopname_id=ShopName.shopnameID"
                    + " WHERE CategoryDetail.delete_flag<>1"
                    + " AND CategoryDetail.synced_image<>1"
                    + " AND CategoryDetail.photo IS NOT NULL"
                    + " AND CategoryDetail.refer_no IS NOT NULL";

            Cursor cursor = database.rawQuery(query, null);

            // Label
            LabelDataSource labelDataSource = new LabelDataSource(mContext);
            CategoriesDetails expenseItem;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                expenseItem = cursorToExpenseWithSync(cursor);
                List<String> listReferNo = labelDataSource.getLabelReferNoListByExpenseId(expenseItem.getId());
                expenseItem.labelReferNo = TextUtils.join(",", listReferNo);
                listExpenseDetails.add(expenseItem);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            com.cyvonix.Log.e("" + e.toString());
        }
        return listExpenseDetails;
    }

    /**
     * Live, server-known expenses that have a server photo but no local one (NULL or empty),
     * newest first, so their images can be fetched.
     */
    public List<CategoriesDetails> queryListExpenseDownloadImage() {
        List<CategoriesDetails> listExpenseDetails = new ArrayList<CategoriesDetails>();
        try {
            tryOpenDataBase();
            String query = "SELECT  CategoryDetail.id, CategoryDetail.categoryID, CategoryDetail.date, CategoryDetail.time,"
                    + " CategoryDetail.pice, CategoryDetail.photo, CategoryDetail.memo, CategoryDetail.payment_id,"
                    + " CategoryDetail.refer_no, CategoryDetail.synced, CategoryDetail.delete_flag, CategoryDetail.synced_image,"
                    + " CategoryDetail.photo_server, Categories.refer_no as cate_refer_no,"
                    + " PaymentMethod.refer_no as payment_refer_no, ShopName.refer_no as shopname_refer_no,"
                    + " CategoryDetail.client_refer_no, CategoryDetail.shopname_id"
                    + " FROM CategoryDetail"
                    + " INNER JOIN Categories ON CategoryDetail.categoryID=Categories.categoryID"
                    + " INNER JOIN PaymentMethod ON CategoryDetail.payment_id=PaymentMethod.payment_id"
                    + " INNER JOIN ShopName ON CategoryDetail.shopname_id=ShopName.shopnameID"
                    + " WHERE CategoryDetail.delete_flag<>1"
                    + " AND CategoryDetail.refer_no NOT NULL"
                    + " AND (CategoryDetail.photo IS NULL OR CategoryDetail.photo == \"\")"
                    + " AND CategoryDetail.photo_server IS NOT NULL"
                    + " AND CategoryDetail.photo_server <> \"\""
                    + " ORDER BY CategoryDetail.date DESC, CategoryDetail.time DESC";

            Cursor cursor = database.rawQuery(query, null);

            // Label
            LabelDataSource labelDataSource = new LabelDataSource(mContext);
            CategoriesDetails expenseItem;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                expenseItem = cursorToExpenseWithSync(cursor);
                List<String> listReferNo = labelDataSource.getLabelReferNoListByExpenseId(expenseItem.getId());
                expenseItem.labelReferNo = TextUtils.join(",", listReferNo);
                listExpenseDetails.add(expenseItem);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            com.cyvonix.Log.e("" + e.toString());
        }
        return listExpenseDetails;
    }

    /**
     * Marks the photo of the expense with this refer_no as uploaded. Only synced_image is written;
     * photoServer and synced do not reach the row.
     */
    public int updateSyncExpensePhoto(final String referNo, final String photoServer, boolean synced) {
        ContentValues values = new ContentValues();
        values.put("synced_image", 1);
        return database.update("CategoryDetail", values,
                "refer_no = ?", new String[] { String.valueOf(referNo) });
    }

    /**
     * Clears the local photo to an empty string, which takes the row out of the 'delete_photo'
     * list; if photo_server is set, queryListExpenseDownloadImage then picks it up.
     */
    public int updateExpenseDeletePhoto(final String referNo){
        ContentValues values = new ContentValues();
        values.put("photo", "");

        return database.update("CategoryDetail", values,
                "refer_no = ?", new String[] { String.valueOf(referNo) });
    }

    /**
     * Replaces the client_refer_no of one expense, found by local id, and returns the rows
     * changed.
     */
    public int updateClientReferNo(long expenseId, final String clientReferNo) {
        com.cyvonix.Log.i("ExpenseDataSource updateClientReferNo()... ");
        ContentValues values = new ContentValues();
        values.put("client_refer_no", clientReferNo);

        return database.update("CategoryDetail", values,
                "id=" + expenseId, null);
    }


    public void updateExpensePhoto(int id, String photo) {
        ContentValues values = new ContentValues();
        values.put("photo", photo);
        database.update("CategoryDetail", values,
                "id = " + id, null);
    }

    /**
     * Resolves a server refer_no to a live local category id under the category lock; the key is
     * quoted with DatabaseUtils.sqlEscapeString. When no live row matches, or anything fails, the
     * SyncDataUtils default id is returned.
     */
    public int getCategoryIdFromCateReferNo(String cateReferNo) {
        synchronized (mObjSynchronizedCategory) {
            try {
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT ").append("categoryID");
                sql.append(" FROM ").append("Categories");
                sql.append(" WHERE ").append("refer_no").append("=")
                        .append(DatabaseUtils.sqlEscapeString(String.valueOf(cateReferNo)));
                sql.append(" AND ");
                sql.append("delete_flag").append(" = 0");

                Cursor cursor = database.rawQuery(sql.toString(), null);
                if (cursor.moveToFirst()) {
                    int cateId = cursor.getInt(0);
                    cursor.close();
                    return cateId;
                }
                cursor.close();
            } catch (Exception e) {
                // ignore
            }
        }
        return SyncDataUtils.categoryIdDefault;
    }

    /**
     * Returns {id as text, date} for the expense with this refer_no, deleted rows included, or
     * null when none exists or the query fails.
     */
    public String[] getExpenseIdAndDateFromExpenseReferNo(String expenseReferNo){
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ").append("id").
                    append(", ").append("date");
            sql.append(" FROM ").append("CategoryDetail");
            sql.append(" WHERE ").append("refer_no").append("=")
                    .append(DatabaseUtils.sqlEscapeString(String.valueOf(expenseReferNo)));

            cursor = database.rawQuery(sql.toString(), null);

            if (cursor.moveToFirst()) {
                int expenseId = cursor.getInt(0);
                String date = cursor.getString(1);
                cursor.close();
                return new String[]{expenseId + "", date};
            }
            cursor.close();
        } catch (Exception e) {
            // ignore
        } finally {
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Counts categories with this refer_no, soft-deleted ones included, so a deleted row still
     * counts as existing.
     */
    public boolean existCategoryReferNo(String cateReferNo) {
        tryOpenDataBase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(*) FROM ");
        sql.append("Categories");
        sql.append(" WHERE ").append("refer_no").append("=")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(cateReferNo)));

        Cursor cursor = database.rawQuery(sql.toString(), null);

        if (cursor.moveToFirst()) {
            int resutl = cursor.getInt(0);
            cursor.close();
            return (resutl > 0);
        }
        cursor.close();
        return false;
    }

    /**
     * Counts expenses with this refer_no, soft-deleted ones included.
     */
    public boolean existExpenseReferNo(String expenseReferNo) {
        tryOpenDataBase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(*) FROM ");
        sql.append("CategoryDetail");
        sql.append(" WHERE ").append("refer_no").append("=")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(expenseReferNo)));

        Cursor cursor = database.rawQuery(sql.toString(), null);

        if (cursor.moveToFirst()) {
            int resutl = cursor.getInt(0);
            cursor.close();
            return (resutl > 0);
        }
        cursor.close();
        return false;
    }

    /**
     * Returns the expense with this client_refer_no, deleted rows included. The result is null
     * when the key is null, the text 'null', or unmatched. The key is passed as a bound argument.
     */
    public CategoriesDetails getExpenseByClientReferNo(String clientReferNo) {
        if(clientReferNo==null || "null".equalsIgnoreCase(clientReferNo)){
            // do nothing
        }
        else {
            tryOpenDataBase();
            Cursor cursor = database.query("CategoryDetail",
                    allColumnsCategoryDetail, "client_refer_no = ?", new String[] { clientReferNo }, null, null, "COALESCE(date, '1929-9-9') ");

            if (cursor.moveToFirst()) {
                CategoriesDetails expenseItem = cursorToCategoryDetails(cursor);
                cursor.close();
                return expenseItem;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Counts the row with this expense's id whose photo_server is set, non-empty and different
     * from the model's; id is unique, so the result is 0 or 1. A null photoServer on the model is
     * escaped as the text 'null', so any stored non-empty value counts.
     */
    public int getCountExpenseWithOtherPhotoServerById(final CategoriesDetails expenseItem) {
        tryOpenDataBase();
        int resutl = 0;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(");
        sql.append("categoryID");
        sql.append(") FROM ");
        sql.append("CategoryDetail");
        sql.append(" WHERE ");
        sql.append("id");
        sql.append(" = ").append(expenseItem.getId());
        sql.append(" AND ");
        sql.append("photo_server");
        sql.append(" IS NOT NULL AND ").append("photo_server");
        sql.append(" <> ").append(DatabaseUtils.sqlEscapeString(String.valueOf(expenseItem.photoServer)));
        sql.append(" AND ").append("photo_server").append(" <> ''");

        Cursor cursor = database.rawQuery(sql.toString(), null);

        if (cursor.moveToFirst()) {
            resutl = cursor.getInt(0);
            cursor.close();
            return resutl;
        }
        cursor.close();
        return resutl;
    }
    
    /**
     * Same count, with the row found by client_refer_no.
     */
    public int getCountExpenseWithOtherPhotoServerByClientReferNoId(final CategoriesDetails expenseItem) {
        tryOpenDataBase();
        int resutl = 0;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(");
        sql.append("categoryID");
        sql.append(") FROM ");
        sql.append("CategoryDetail");
        sql.append(" WHERE ");
        sql.append("client_refer_no").append(" = ")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(expenseItem.getClientReferNo())));
        sql.append(" AND ");
        sql.append("photo_server");
        sql.append(" IS NOT NULL AND ").append("photo_server");
        sql.append(" <> ").append(DatabaseUtils.sqlEscapeString(String.valueOf(expenseItem.photoServer)));
        sql.append(" AND ").append("photo_server").append(" <> ''");

        Cursor cursor = database.rawQuery(sql.toString(), null);

        if (cursor.moveToFirst()) {
            resutl = cursor.getInt(0);
            cursor.close();
            return resutl;
        }
        cursor.close();
        return resutl;
    }

    /**
     * Same count keyed by server refer_no. There is no IS NOT NULL test, but a NULL photo_server
     * makes the <> comparison NULL, so that row is not counted either.
     */
    public int getCountExpenseWithOtherPhotoServerByReferNo(final CategoriesDetails cateDetails) {
        tryOpenDataBase();
        int resutl = 0;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(");
        sql.append("categoryID");
        sql.append(") FROM ");
        sql.append("CategoryDetail");
        sql.append(" WHERE ");
        sql.append("refer_no").append("= ").append(DatabaseUtils.sqlEscapeString(String.valueOf(cateDetails.referNo)));
        sql.append(" AND ").append("photo_server").append(" <> ").append(DatabaseUtils.sqlEscapeString(String.valueOf(cateDetails.photoServer)));
        sql.append(" AND ").append("photo_server").append(" <> ''");

        Cursor cursor = database.rawQuery(sql.toString(), null);

        if (cursor.moveToFirst()) {
            resutl = cursor.getInt(0);
            cursor.close();
            return resutl;
        }
        cursor.close();
        return resutl;
    }


    /**
     * Maps rows from the three sync queries, which add the aliased columns cate_refer_no,
     * payment_refer_no and shopname_refer_no. Other queries lack those columns, so this mapper
     * only fits those three.
     */
    private CategoriesDetails cursorToExpenseWithSync(Cursor cursor) {
        CategoriesDetails cateDetails = new CategoriesDetails();

        cateDetails.setId(cursor.getInt(cursor
                .getColumnIndex("id")));
        cateDetails.setCategoryID(cursor.getInt(cursor.getColumnIndex("categoryID")));
        cateDetails.setDate(cursor.getString(cursor.getColumnIndex("date")));
        cateDetails.setTime(cursor.getString(cursor.getColumnIndex("time")));
        cateDetails.setPrice(cursor.getDouble(cursor.getColumnIndex("pice")));
        cateDetails.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
        cateDetails.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
        cateDetails.setPaymentId(cursor.getInt(cursor.getColumnIndex("payment_id")));
        cateDetails.referNo = cursor.getString(cursor.getColumnIndex("refer_no"));
        cateDetails.synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
        cateDetails.deleteFlag = cursor.getInt(cursor.getColumnIndex("delete_flag"));
        cateDetails.syncedPhoto = cursor.getInt(cursor.getColumnIndex("synced_image")) == 1;
        cateDetails.photoServer =  cursor.getString(cursor.getColumnIndex("photo_server"));

        cateDetails.categoryReferNo = cursor.getString(cursor.getColumnIndex("cate_refer_no"));
        cateDetails.paymentReferNo = cursor.getString(cursor.getColumnIndex("payment_refer_no"));
        cateDetails.shopReferNo = cursor.getString(cursor.getColumnIndex("shopname_refer_no"));
        cateDetails.clientReferNo = cursor.getString(cursor.getColumnIndex("client_refer_no"));
        cateDetails.setShopId(cursor.getInt(cursor.getColumnIndex("shopname_id")));
        return cateDetails;
    }
    
    /**
     * Finds the Income category by name 'Income' and categorySort 999, not deleted, limited to one
     * row. Returns null when none exists or on error.
     */
    public Categories queryCategoryIncome(){
    	Categories cate = null;
    	tryOpenDataBase();
        try {
            Cursor cursor = database.query("Categories", null, 
            		"categoryName = " + "\"Income\"" + " AND " 
            		+ "delete_flag <> 1"
            		+ " AND categorySort = 999", null, null, null, "categorySort desc", "1");
            
            if (cursor.moveToFirst()) {
            	cate = cursorToCategoryWithSyncData(cursor);
            	cursor.close();
            	return cate;
            }
            
            cursor.close();
		} catch (Exception e) {
			// Ignore
		}
        
        return cate;
    }
    
    /**
     * Finds the '?' category by name and categorySort 1000, not deleted. Returns null when none
     * exists.
     */
    public Categories queryCategoryDefault(){
    	Categories cate = null;
    	tryOpenDataBase();
        try {
            Cursor cursor = database.query("Categories", null, 
            		"categoryName = " + "\"?\"" + " AND " 
            		+ "delete_flag <> 1"
            		+ " AND categorySort = 1000", null, null, null, "categorySort desc", "1");
            
            if (cursor.moveToFirst()) {
            	cate = cursorToCategoryWithSyncData(cursor);
            	cursor.close();
            	return cate;
            }
            
            cursor.close();
		} catch (Exception e) {
			// Ignore
		}
        
        return cate;
    }
    
    /**
     * Live category with this id, or null. The default_flag order and the limit of 1 only matter
     * if several rows matched.
     */
    public Categories getCategoryFromCateId(int cateId){
    	Categories cate = null;
    	tryOpenDataBase();
        try {
        	StringBuffer whereClause = new StringBuffer();
        	whereClause.append("categoryID");
        	whereClause.append(" = ");
        	whereClause.append(cateId+"");
        	whereClause.append(" AND ");        	
        	whereClause.append("delete_flag");
        	whereClause.append(" <> 1");
            Cursor cursor = database.query("Categories", null, whereClause.toString(), null, null, null, "default_flag DESC", "1");
            
            if (cursor.moveToFirst()) {
            	cate = cursorToCategoryWithSyncData(cursor);
            	cursor.close();
            	return cate;
            }
            
            cursor.close();
		} catch (Exception e) {
			// Ignore
		}
        
        return cate;
    }    

    
    /**
     * Marks the default categories (name differs from the Japanese name, not "?" or "Income") with default_flag=1.
     */
    public void updateColumnIsDefaultForAllCategoryDefault(){
    	
    	// categoryName <> categoryNameJa is NULL when either name is NULL, so such rows are not
    	// updated. The statement text is logged and then run, written out twice.
    	android.util.Log.i("category", "updateColumnIsDefaultForAllCategoryDefault... "+
    			"UPDATE Categories" 
    			+ " SET default_flag=1"
    			+ " WHERE delete_flag <> 1"
    				+ " AND categoryID<> 0"
    				+ " AND categoryName <> \"?\""
    				+ " AND categoryName <> \"Income\""
    				+ " AND categoryName <> categoryNameJa" );
    	tryOpenDataBase();
    	String query = 
    			"UPDATE Categories" 
    			+ " SET default_flag=1"
    			+ " WHERE delete_flag <> 1"
    				+ " AND categoryID<> 0"
    				+ " AND categoryName <> \"?\""
    				+ " AND categoryName <> \"Income\""
    				+ " AND categoryName <> categoryNameJa" ; 
    	database.execSQL(query);
    }
    
    /**
     * Total spending on one date. Non-income rows are summed per category, categories whose sum is
     * not positive are dropped, and the rest are added. Example: category A with 30 and category B
     * with -10 on that day total 30. With no income ids the list is empty, and 'NOT IN ()'
     * excludes nothing.
     */
    public double getTotalPriceInDay(String currentDate){
    	tryOpenDataBase();
        double total = 0;
        List<Integer> incomeIds = getAllIncomeCateID();
    	String listIds="";
    	int size = incomeIds.size();
    	for(int i = 0; i < size; i++){	
    		listIds += ","+incomeIds.get(i);
    	}
    	if (!TextUtils.isEmpty(listIds)) {
    		listIds = listIds.substring(1);
		}

    	Cursor cursor = null;
        try{

        	// Deleted rows are excluded with delete_flag = 0. With no rows the outer SUM is NULL,
        	// which getDouble reads as 0.
        	String query =
            		"select sum(price) as price from (select categoryID, sum(pice) as price from CategoryDetail"
                            + " where delete_flag=0 AND date='" + currentDate + "'"
                            + " and categoryId NOT IN (" + listIds + ") group by categoryID) as expense1 where price>0";
            cursor = database.rawQuery(query, null);

            if(cursor.moveToFirst()){
                total =  cursor.getDouble(0);
            }
        }catch (Exception e){

        }
        finally {
        	if (cursor!=null && !cursor.isClosed()) {
        		cursor.close();
        	}
        }
        return total;
    }
    
    
    /**
     * Same positive per-category sum over an inclusive date range, compared as text.
     */
    public double getTotalPriceBetweenDate(String startDate, String endDate){
    	tryOpenDataBase();
        double total = 0;
        List<Integer> incomeIds = getAllIncomeCateID();
    	String listIds="";
    	int size = incomeIds.size();
    	for(int i = 0; i < size; i++){				
    		listIds += ","+incomeIds.get(i);
    	}
    	
    	if (!TextUtils.isEmpty(listIds)) {
    		listIds = listIds.substring(1);
		}
    	
    	Cursor cursor = null;
        try{
        	
        	String query =
            		"select sum(price) as price from (select categoryID, sum(pice) as price from CategoryDetail"
                            + " where delete_flag=0 AND date >= '" + startDate + 
                            "' AND date<='"+endDate+"' and categoryId NOT IN (" + listIds + ") group by categoryID) as expense1 where price>0";
            cursor = database.rawQuery(query, null);
            if(cursor.moveToFirst()){
                total =  cursor.getDouble(0);
            }
        }catch (Exception e){
        }
        finally {
        	if (cursor!=null && !cursor.isClosed()) {
        		cursor.close();
        	}
        }
        return total;
    }

    /**
     * Expense by server refer_no, deleted rows included, or null. finally closes the cursor on
     * every path, the early return included.
     */
    public CategoriesDetails getCategoryDetailsByReferNo(final String referNo){
        tryOpenDataBase();
        Cursor cursor = null;
        try {
            cursor = database.query("CategoryDetail",
                    null, "refer_no = ?",
                    new String[] { String.valueOf(referNo) }, null, null, null);

            if (cursor.moveToFirst()) {
                CategoriesDetails categoriesDetails = cursorToCategoryDetails(cursor);
                return categoriesDetails;
            }
            return null;
        } finally {
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }

    }

    /**
     * Expenses whose photo column contains a comma, meaning several photo entries in one value;
     * deleted rows are included.
     */
    public ArrayList<CategoriesDetails> getCategoryDetailsHasMultiPhoto(){
        tryOpenDataBase();
        ArrayList<CategoriesDetails> listExpenses = new ArrayList<CategoriesDetails>();
        Cursor cursor = database.query("CategoryDetail",
                null, "photo LIKE '%,%'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            listExpenses.add(cursorToCategoryDetails(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return listExpenses;
    }

    /**
     * Creates the five built-in income categories with ids and sort values 900 to 904. Names come
     * from string resources, in the constructor's order with traditional Chinese before
     * simplified. None is named Income, ? or All, so createCategoryDefaults gives each of them
     * default_flag 1.
     */
    public void createIncomeCategoriesDataDefault(){
        tryOpenDataBase();
        createCategoryDefaults(new Categories(900, getString(R.string.income_category_1_default_en),
                getString(R.string.income_category_1_default_ja), 900,
                getString(R.string.income_category_1_default_cht),
                getString(R.string.income_category_1_default_chs),
                getString(R.string.income_category_1_default_fr),
                getString(R.string.income_category_1_default_es), true));

        createCategoryDefaults(new Categories(901, getString(R.string.income_category_2_default_en),
                getString(R.string.income_category_2_default_ja), 901,
                getString(R.string.income_category_2_default_cht),
                getString(R.string.income_category_2_default_chs),
                getString(R.string.income_category_2_default_fr),
                getString(R.string.income_category_2_default_es), true));

        createCategoryDefaults(new Categories(902, getString(R.string.income_category_3_default_en),
                getString(R.string.income_category_3_default_ja), 902,
                getString(R.string.income_category_3_default_cht),
                getString(R.string.income_category_3_default_chs),
                getString(R.string.income_category_3_default_fr),
                getString(R.string.income_category_3_default_es), true));

        createCategoryDefaults(new Categories(903, getString(R.string.income_category_4_default_en),
                getString(R.string.income_category_4_default_ja), 903,
                getString(R.string.income_category_4_default_cht),
                getString(R.string.income_category_4_default_chs),
                getString(R.string.income_category_4_default_fr),
                getString(R.string.income_category_4_default_es), true));

        createCategoryDefaults(new Categories(904, getString(R.string.income_category_5_default_en),
                getString(R.string.income_category_5_default_ja), 904,
                getString(R.string.income_category_5_default_cht),
                getString(R.string.income_category_5_default_chs),
                getString(R.string.income_category_5_default_fr),
                getString(R.string.income_category_5_default_es), true));
    }

    /**
     * Sets income_flag 1 on the SyncDataUtils income category and queues it for upload. This is
     * what lets getAllIncomeCategories and getAllIncomeCateID include it.
     */
    public void updateIncomeFlag(){
        tryOpenDataBase();
        synchronized (mObjSynchronizedCategory) {
            ContentValues values = new ContentValues();
            values.put("income_flag", 1);
            values.put("synced", 0);
            database.update("Categories", values,
                    "categoryID = " + SyncDataUtils.categoryIdIncomeDefault, null);
        }
    }

    /**
     * Resource text as a plain String, used for the built-in income names.
     */
    public String getString(int resId){
        return mContext.getText(resId).toString();
    }

    /**
     * Builds FoodData items from live expenses joined to their categories: id from
     * client_refer_no, amount, date, income_flag as status, and the Japanese category name. The
     * inner join leaves out expenses whose category row is missing. Both bounds apply only when
     * dateStart is set, so an empty dateStart returns every expense whatever dateEnd is. Errors
     * are printed and the items built so far returned.
     */
    public List<FoodData> getAllCategoryDetail(String dateStart, String dateEnd) {
        List<FoodData> listExpense = new ArrayList<FoodData>();
        try {
            String query;
            tryOpenDataBase();
            // SQL Query
            if(!Strings.isNullOrEmpty(dateStart)){
                query = "SELECT a.client_refer_no"
                        + ", a.categoryID"
                        + ", a.pice"
                        + ", a.date"
                        + ", b.income_flag"
                        + ", b.categoryNameJa"
                        + " FROM CategoryDetail"
                        + " as a INNER JOIN Categories"
                        + " as b ON a.categoryID=b.categoryID"
                        + " WHERE a.delete_flag <>1 "
                        + " AND a.date >= '"+dateStart +"'"
                        + " AND a.date <= '"+dateEnd+"'";
            }else{
                query = "SELECT a.client_refer_no"
                        + ", a.categoryID"
                        + ", a.pice"
                        + ", a.date"
                        + ", b.income_flag"
                        + ", b.categoryNameJa"
                        + " FROM CategoryDetail"
                        + " as a INNER JOIN Categories"
                        + " as b ON a.categoryID=b.categoryID"
                        + " WHERE a.delete_flag <>1 ";
            }

            Cursor cursor = database.rawQuery(query, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FoodData item = new FoodData();
                item.setId(cursor.getString(cursor
                        .getColumnIndex("client_refer_no")));
                item.setAmount(cursor.getDouble(cursor.getColumnIndex("pice")));
                item.setDate(cursor.getString(cursor.getColumnIndex("date")));
                item.setStatus(cursor.getInt(cursor.getColumnIndex("income_flag")));
                item.setCategory(cursor.getString(cursor.getColumnIndex("categoryNameJa")));

                listExpense.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listExpense;
    }
}
