/*
 * Stores and reads recurring money entries as rows of the SQLite table RepeatInput, through the
 * singleton helper from QuickMoneyDatabaseHelper, and extends that table's schema by adding
 * columns one at a time. Most public methods call tryOpenDataBase first, then either build
 * ContentValues from a RepeatInput's fields or run a query and turn each cursor row back into a
 * RepeatInput. Some methods close the database when they finish and others leave it open.
 * getRepeatInputWithId, getRepeatInputByClientReferNo, createRepeatInput2, the bulk update
 * methods, updateClientReferNo and getRepeatIdFromRepeatReferNO use the database field as it is,
 * so the caller must open it first. Deletion only sets delete_flag. queryListRepeatNotSync returns
 * unsynced rows together with refer numbers joined from the category, payment and shop tables.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class RepeatDataSource {
	
	/**
	 * Shared handle used by every query and update. It stays null until openDataBase runs, and
	 * after closeDataBase it keeps a closed reference, so isOpened checks isOpen() and not just
	 * null.
	 */
	private SQLiteDatabase database;
	private QuickMoneyDatabaseHelper dataHelper;
	/**
	 * Columns requested by the plain queries. cursorToData reads each of these by name, so a
	 * column added by one of the addColumn methods must also be listed here and read there.
	 */
	private String[] allColumns = {
									"repeat_id",
									"repeat_category_id",
									"repeat_duration",
									"repeat_from",
									"repeat_to_date",
									"repeat_price",
									"repeat_memo",
									"repeat_payment_id",
									"refer_no",
									"synced",
									"delete_flag",
									"client_refer_no",
                                    "repeat_shop_id",
                                    "repeat_duration_new",
                                    "repeat_time"
								  };
	/**
	 * Kept only to build a LabelDataSource when sync rows are assembled.
	 */
	private Context mContext;
	
	public void beginTransaction(){
	}

	public void endTransaction(){
	}

	public void setTransactionSuccessful(){
	}

	/**
	 * Detects the table by querying it. A missing table makes the query throw, which yields false.
	 * The finally block closes the database whichever way the query ends.
	 */
	public boolean checkTableExist(){
		boolean tableExist = false;
		tryOpenDataBase();

		try { 
			// Only whether the query succeeds matters, so the cursor is closed at once without
			// reading it.
			database.query("RepeatInput", null, null, null, null, null, null).close();
				
			tableExist = true;
		} catch (Exception e) {
			tableExist = false;
			Log.d("RepeatInput doesn't exist :(((");
		} finally {
			if (isOpened()) closeDataBase();
		}
		
		return tableExist;
	}

	/**
	 * Returns false both when the column is absent and on any error, such as a missing table. The
	 * database is left open afterwards. inTable is joined into the SQL unquoted, so it must be a
	 * bare table name.
	 */
	public boolean existsColumnInTable(String inTable, String columnToCheck) {
	    tryOpenDataBase();

		Cursor cursor = null;
	    try {
	        // LIMIT 0 returns no rows, only the column layout
	        cursor = database.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

	        return cursor.getColumnIndex(columnToCheck) != -1;
	    }catch (Exception e) {
	        Log.d("... - existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
	        return false;
	    } finally {
	        if (cursor != null) cursor.close();
	    }
	}
	
	/**
	 * Each addColumn method runs a single ALTER TABLE. Running it a second time throws
	 * SQLException because the column already exists, and existsColumnInTable can check for this
	 * beforehand. Rows that already exist get the default, here payment id 2.
	 */
	public void addColumnPaymentId(){
		tryOpenDataBase();

		String sql = "ALTER TABLE RepeatInput " + 
				"ADD COLUMN repeat_payment_id " + 
				"INTEGER " +
				"DEFAULT (2)";
		database.execSQL(sql);
	}
	
	public void addColumnClientReferNo(){
		tryOpenDataBase();

		String sql = "ALTER TABLE RepeatInput " + 
				"ADD COLUMN client_refer_no " + 
				"VARCHAR" ;
		database.execSQL(sql);
	}
	
	/**
	 * Existing rows get shop id 1.
	 */
	public void addColumnShopID(){
		tryOpenDataBase();

		String sql = "ALTER TABLE RepeatInput " + 
				"ADD COLUMN repeat_shop_id " + 
				"INTEGER " +
				"DEFAULT(1)";
		database.execSQL(sql);
	}

    public void addColumnDurationNew(){
        tryOpenDataBase();

        String sql = "ALTER TABLE RepeatInput " +
                "ADD COLUMN repeat_duration_new " +
                "VARCHAR" ;
        database.execSQL(sql);
    }

    /**
     * SQLite only accepts a NOT NULL column added to an existing table when it has a non-null
     * default, so existing rows read '00:00:00'.
     */
    public void addColumnTime(){
        tryOpenDataBase();

        String sql = "ALTER TABLE RepeatInput " +
                "ADD COLUMN repeat_time " +
                "TIME NOT NULL DEFAULT '00:00:00'" ;
        database.execSQL(sql);
    }
	
	/**
	 * The three statements run separately and outside any transaction. If the second or third
	 * fails, the earlier columns stay added, and running the method again stops at refer_no.
	 */
	public void addColumnWithSyncDataFunc(){
		tryOpenDataBase();
		
		String sql = "ALTER TABLE RepeatInput " + 
							"ADD COLUMN refer_no " + 
							"VARCHAR" ;
		database.execSQL(sql);
		
		sql = "ALTER TABLE RepeatInput " + 
							"ADD COLUMN synced " +
							"INTEGER " +
							"DEFAULT(0)";
		database.execSQL(sql);
		
		sql = "ALTER TABLE RepeatInput " + 
							"ADD COLUMN delete_flag " + 
							"INTEGER " +
							"DEFAULT(0)";
		database.execSQL(sql);
	}
	
	/**
	 * getWritableDatabase can throw SQLException, and the exception passes straight to the caller.
	 */
	public void openDataBase() throws SQLException {
		database = dataHelper.getWritableDatabase();
	}

	/**
	 * Closes the helper and then the handle, and ignores any error from either. The database field
	 * is not cleared.
	 */
	public void closeDataBase() {
		try {
			if (dataHelper != null)
				dataHelper.close();
		} catch (Exception e) {
		}
		try {
			if (database != null)
				database.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Makes up to four attempts, stopping at the first open handle. If every attempt leaves the
	 * handle closed, the method returns quietly, which is why callers check isOpen again. An
	 * exception from openDataBase ends the loop and propagates.
	 */
	public void tryOpenDataBase(){
		if (isOpened()) return;
		
		int NUMBER_OF_RETRY = 4;
		
		for (int t = 0; t < NUMBER_OF_RETRY; t++){
			openDataBase();
			if (database.isOpen()) break;
		}
	}
	
	public boolean isOpened(){
		boolean result = false;
		
		if (database != null && database.isOpen()){
			result = true;
		}
		
		return result;
	}

	/**
	 * The helper is fetched here but the database is not opened; the other methods open it on
	 * demand.
	 */
	public RepeatDataSource(Context context) {
		mContext = context;
		dataHelper = QuickMoneyDatabaseHelper.getInstance(context);
	}
	
	/**
	 * Needs the database already open. It returns the first row with this id, or null when there
	 * is none. The finally block closes the cursor even on the early return.
	 */
	public RepeatInput getRepeatInputWithId(long repeatInputId){
		Cursor cursor = null;
			
		try {
			cursor = database.query("RepeatInput", 
						allColumns, "repeat_id = " + repeatInputId, 
						null, null, null, null);
			
			if (!cursor.moveToFirst()) return null;
			RepeatInput result = cursorToData(cursor);
			
			return result;
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
	}
	
	
	/**
	 * String.valueOf turns a null reference into the text "null", which sqlEscapeString quotes as
	 * 'null'. A null argument therefore matches that literal text, not SQL NULL.
	 */
	public RepeatInput getRepeatInputByClientReferNo(String referenceNo){
		Cursor cursor = null;
			
		try {
			cursor = database.query("RepeatInput", 
						allColumns, "client_refer_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(referenceNo)), 
						null, null, null, null);
			
			if (!cursor.moveToFirst()) return null;
			RepeatInput result = cursorToData(cursor);
			
			return result;
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
	}
	
	/**
	 * Same insert as createRepeatInput, but it neither opens nor closes the database. When the
	 * database is not open it returns the input untouched, with its id unchanged.
	 */
	public RepeatInput createRepeatInput2(RepeatInput repeatInput){
		if (database != null && database.isOpen()){
			ContentValues values = new ContentValues();
			values.put("repeat_category_id", repeatInput.categoryID);
			values.put("repeat_duration", repeatInput.duration);
			values.put("repeat_from", repeatInput.fromDate);
			values.put("repeat_to_date", repeatInput.toDate);
			values.put("repeat_price", repeatInput.price);
			values.put("repeat_payment_id", repeatInput.paymentId);
			values.put("repeat_shop_id", repeatInput.shopId);
			values.put("refer_no", repeatInput.referNo);
			values.put("synced", repeatInput.synced ? 1: 0);
			values.put("delete_flag", repeatInput.deleteFlag);
			values.put("client_refer_no", repeatInput.clientReferNo);
			
			// Both branches store the memo as given. An empty string stays empty and a null memo
			// is stored as NULL.
			if ("".equals(repeatInput.memo)){
				values.put("repeat_memo", "");
			} else {
				values.put("repeat_memo", repeatInput.memo);
			}

            values.put("repeat_duration_new", repeatInput.duration_new);
            // A null or empty time is left out, so the column default '00:00:00' applies.
            if (!TextUtils.isEmpty(repeatInput.time)) {
                values.put("repeat_time", repeatInput.time);
            }

			long insertId = database.insert("RepeatInput", 
								null, values);
			// insert returns -1 when it fails, so the id becomes -1 in that case. On success the
			// rowid is narrowed to int.
			repeatInput.id = (int) insertId;
		}
		
		return repeatInput;
	}
	
	/**
	 * Opens the database, inserts the row with the same rules as createRepeatInput2 and closes it
	 * again. A caller that needs the database open afterwards must reopen it.
	 */
	public RepeatInput createRepeatInput(RepeatInput repeatInput){
		tryOpenDataBase();
		
		if (database != null && database.isOpen()){
			ContentValues values = new ContentValues();
			values.put("repeat_category_id", repeatInput.categoryID);
			values.put("repeat_duration", repeatInput.duration);
			values.put("repeat_from", repeatInput.fromDate);
			values.put("repeat_to_date", repeatInput.toDate);
			values.put("repeat_price", repeatInput.price);
			values.put("repeat_payment_id", repeatInput.paymentId);
			values.put("repeat_shop_id", repeatInput.shopId);
			values.put("refer_no", repeatInput.referNo);
			values.put("synced", repeatInput.synced ? 1: 0);
			values.put("delete_flag", repeatInput.deleteFlag);
			values.put("client_refer_no", repeatInput.clientReferNo);
			
			if ("".equals(repeatInput.memo)){
				values.put("repeat_memo", "");
			} else {
				values.put("repeat_memo", repeatInput.memo);
			}

            values.put("repeat_duration_new", repeatInput.duration_new);
            if (!TextUtils.isEmpty(repeatInput.time)) {
                values.put("repeat_time", repeatInput.time);
            }
			long insertId = database.insert("RepeatInput", 
								null, values);
			repeatInput.id = (int) insertId;
			closeDataBase();
		}
		
		return repeatInput;
	}
	
	/**
	 * Rows are matched by repeat_id. refer_no, repeat_duration, repeat_from, repeat_to_date and
	 * repeat_duration_new keep their stored values. The database is left open.
	 */
	public void updateRepeatInputWithoutReferNoDuration(RepeatInput repeatInput){
		tryOpenDataBase();
		
		if (database != null && database.isOpen()){
			ContentValues values = new ContentValues();
			values.put("repeat_category_id", repeatInput.categoryID);
			values.put("repeat_price", repeatInput.price);
			values.put("repeat_payment_id", repeatInput.paymentId);
			values.put("repeat_shop_id", repeatInput.shopId);
			values.put("synced", repeatInput.synced ? 1: 0);
			values.put("delete_flag", repeatInput.deleteFlag);
			values.put("client_refer_no", repeatInput.clientReferNo);
			// Unlike the create methods, time is written even when empty; a null time is left out.
			if (repeatInput.time != null) {
				values.put("repeat_time", repeatInput.time);
			}
			
			if ("".equals(repeatInput.memo)){
				values.put("repeat_memo", "");
			} else {
				values.put("repeat_memo", repeatInput.memo);
			}
			
			database.update("RepeatInput", values, 
								"repeat_id=" + repeatInput.id, null);
		}
	}
		
	/**
	 * Overwrites every column except repeat_id on the row matched by id. The number of rows
	 * changed is not reported, so an id that matches no row goes unnoticed.
	 */
	public void updateRepeatInput(RepeatInput repeatInput){
		tryOpenDataBase();
		
		if (database != null && database.isOpen()){
			ContentValues values = new ContentValues();
			values.put("repeat_category_id", repeatInput.categoryID);
			values.put("repeat_duration", repeatInput.duration);
			values.put("repeat_from", repeatInput.fromDate);
			values.put("repeat_to_date", repeatInput.toDate);
			values.put("repeat_price", repeatInput.price);
			values.put("repeat_payment_id", repeatInput.paymentId);
			values.put("repeat_shop_id", repeatInput.shopId);
			values.put("refer_no", repeatInput.referNo);
			values.put("synced", repeatInput.synced ? 1: 0);
			values.put("delete_flag", repeatInput.deleteFlag);
			values.put("client_refer_no", repeatInput.clientReferNo);
            values.put("repeat_duration_new", repeatInput.duration_new);
            if (repeatInput.time != null) {
                values.put("repeat_time", repeatInput.time);
            }
			
			if ("".equals(repeatInput.memo)){
				values.put("repeat_memo", "");
			} else {
				values.put("repeat_memo", repeatInput.memo);
			}
			
			database.update("RepeatInput", values, 
								"repeat_id=" + repeatInput.id, null);
		}
	}

	/**
	 * Rows are matched by refer_no instead of id, so repeatInput.id is ignored and refer_no itself
	 * is not rewritten. It returns true when at least one row changed. A null referNo matches the
	 * text 'null', as in getRepeatInputByClientReferNo.
	 */
	public boolean updateRepeatInputWithReferNo(RepeatInput repeatInput){
		boolean success = false;
		tryOpenDataBase();

		if (database != null && database.isOpen()){
			ContentValues values = new ContentValues();
			values.put("repeat_category_id", repeatInput.categoryID);
			values.put("repeat_duration", repeatInput.duration);
			values.put("repeat_from", repeatInput.fromDate);
			values.put("repeat_to_date", repeatInput.toDate);
			values.put("repeat_price", repeatInput.price);
			values.put("repeat_payment_id", repeatInput.paymentId);
			values.put("repeat_shop_id", repeatInput.shopId);
			values.put("synced", repeatInput.synced ? 1: 0);
			values.put("delete_flag", repeatInput.deleteFlag);
			values.put("client_refer_no", repeatInput.clientReferNo);
            values.put("repeat_duration_new", repeatInput.duration_new);
            if (repeatInput.time != null) {
                values.put("repeat_time", repeatInput.time);
            }

			if ("".equals(repeatInput.memo)){
				values.put("repeat_memo", "");
			} else {
				values.put("repeat_memo", repeatInput.memo);
			}

			long rowsUpdate = database.update("RepeatInput", values,
							"refer_no=" + DatabaseUtils.sqlEscapeString(String.valueOf(repeatInput.referNo)), null);

			if (rowsUpdate > 0) success = true;
		}

		return success;
	}
	
	/**
	 * UPDATE Repeat set payment id for all
	 * @param oldPaymentId
	 * @param newPaymentId
	 * @return number of rows
	 */
	public int updatePaymentIdForAllRepeat(int oldPaymentId, int newPaymentId){
	    // Needs an open database. Example: with old 3 and new 5, every row with payment id 3,
	    // including rows flagged as deleted, now has 5, and the count of those rows is returned.
	    // The synced column is not changed.
	    int result = 0;
		ContentValues values = new ContentValues();
		values.put("repeat_payment_id", newPaymentId);
		result = database.update("RepeatInput", values, 
						"repeat_payment_id=" + oldPaymentId, null);
		return result;
	}

	/**
	 * Same pattern as the payment update, applied to shop ids. It needs an open database and
	 * returns the number of rows moved.
	 */
	public int updateShopIdForAllRepeat(int oldShopId, int newShopId){
		int result = 0;
		ContentValues values = new ContentValues();
		values.put("repeat_shop_id", newShopId);
		result = database.update("RepeatInput", values,
				"repeat_shop_id=" + oldShopId, null);
		return result;
	}
	
	/**
	 * Same pattern applied to category ids; it needs an open database.
	 */
	public int updateCategoryIdForAllRepeat(int oldCategoryId, int newCategoryId){
	    int result = 0;

		ContentValues values = new ContentValues();
		values.put("repeat_category_id", newCategoryId);
		result = database.update("RepeatInput", values, 
						"repeat_category_id=" + oldCategoryId, null);
		return result;
	}
	
	/**
	 * Needs an open database. It returns the number of rows changed, which is 0 when no row has
	 * this repeatId.
	 */
	public int updateClientReferNo(int repeatId, String clientReferNo){
		Log.i("RepeatDataSource updateClientReferNo()... ");

		int result = 0;
		ContentValues values = new ContentValues();
		values.put("client_refer_no", clientReferNo);
		result = database.update("RepeatInput", values, 
						"repeat_id=" + repeatId, null);
		return result;
	}
	
	/**
	 * Delete repeat object
	 * @param repeatInput
	 * @return number of rows flagged as deleted, or -1 if the database is not open
	 */
	public int deleteRepeatInput(RepeatInput repeatInput){
	    // The row is kept. Setting synced to 0 makes the deletion show up again in
	    // queryListRepeatNotSync.
	    tryOpenDataBase();
		if (database != null && database.isOpen()){
			ContentValues values = new ContentValues();
			values.put("delete_flag", 1);
			values.put("synced", 0);
			return database.update("RepeatInput", values,
					"repeat_id = " + repeatInput.id, null);
		} else return -1;
	}
	
	/**
	 * Get only values in repeat table
	 * @return list of repeat object
	 */
	public List<RepeatInput> queryRepeatInput(){
		// Skips rows flagged as deleted and sorts by start date, then time. Any exception gives an
		// empty list instead of null, and the database is closed in every case.
		List<RepeatInput> repeatList = null;

		try {
			tryOpenDataBase();

			Cursor cursor = database.query("RepeatInput", 
											allColumns, "delete_flag <> 1",
											null, null, null, "repeat_from asc, " 
                                                + "repeat_time asc" );

			repeatList = getRepeatInputsFromCursor(cursor);
			cursor.close();

		} catch (Exception ex) {
			repeatList = new ArrayList<>();
		} finally {
			if(isOpened()) closeDataBase();
		}
		return repeatList;
	}

	/**
	 * On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop never
	 * runs and an empty list comes back.
	 */
	private List<RepeatInput> getRepeatInputsFromCursor(Cursor cursor){
		List<RepeatInput> repeatList = new ArrayList<>();
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()){
			RepeatInput repeatInput = cursorToData(cursor);
			repeatList.add(repeatInput);
			
			cursor.moveToNext();
		}
		
		return repeatList;
	}

    /**
     * For each row, looks up the label refer numbers linked to its repeat id and joins them with
     * commas; for example ["a","b"] becomes "a,b". A separate LabelDataSource is opened for the
     * loop and closed after it.
     */
    private List<RepeatInput> getRepeatInputsWithSyncFromCursor(Cursor cursor) {
        LabelDataSource mLabelDataSource = new LabelDataSource(mContext);
        mLabelDataSource.tryOpenDatabase();

        List<RepeatInput> repeatInputList = new ArrayList<RepeatInput>();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            RepeatInput repeatInput = cursorToDataWithSync(cursor);
            repeatInput.labelReferNo = TextUtils.join(",", mLabelDataSource.getLabelReferNoListByRepeatId(repeatInput.id));
            repeatInputList.add(repeatInput);

            cursor.moveToNext();
        }

        mLabelDataSource.closeDatabase();

        return repeatInputList;
    }

    /**
     * Reads columns by name, so the cursor must contain each of them, as a query with allColumns
     * does. The mapping follows the stored values: synced is true only for 1, and a missing time
     * stays null.
     */
    private RepeatInput cursorToData(Cursor cursor) {
        RepeatInput repeatInput = new RepeatInput();

        repeatInput.id = cursor.getInt(cursor.getColumnIndex("repeat_id"));
        repeatInput.categoryID = cursor.getInt(cursor.
                getColumnIndex("repeat_category_id"));
        repeatInput.duration = cursor.getInt(cursor.
                getColumnIndex("repeat_duration"));
        repeatInput.fromDate = cursor.getString(cursor.
                getColumnIndex("repeat_from"));
        repeatInput.toDate = cursor.getString(cursor.
                getColumnIndex("repeat_to_date"));
        repeatInput.price = cursor.getDouble(cursor.
                getColumnIndex("repeat_price"));
        repeatInput.memo = cursor.getString(cursor.
                getColumnIndex("repeat_memo"));
        repeatInput.paymentId = cursor.getInt(cursor.
                getColumnIndex("repeat_payment_id"));
        repeatInput.referNo = cursor.getString(cursor.
                getColumnIndex("refer_no"));
        repeatInput.synced = cursor.getInt(cursor.
                getColumnIndex("synced")) == 1;
        repeatInput.deleteFlag = cursor.getInt(cursor.
                getColumnIndex("delete_flag"));
        repeatInput.clientReferNo = cursor.getString(cursor.
                getColumnIndex("client_refer_no"));
        repeatInput.shopId = cursor.getInt(cursor
                .getColumnIndex("repeat_shop_id"));
        repeatInput.duration_new = cursor.getString(cursor
                .getColumnIndex("repeat_duration_new"));
        repeatInput.time = cursor.getString(cursor
                .getColumnIndex("repeat_time"));
        return repeatInput;
    }

    /**
     * query list repeats not sync with server
     * @return list of repeats with the refer numbers of their category, payment method and shop
     */
    public List<RepeatInput> queryListRepeatNotSync(){
		List<RepeatInput> syncRepeatList = null;
		Cursor cursor = null;
	
		try {
			tryOpenDataBase();
			
			// Inner joins drop any row whose category, payment or shop id has no matching row.
			// Rows also need non-null category and payment refer numbers, while the shop refer
			// number may be null. Rows flagged as deleted are included whenever synced is not 1.
			String rawQuery = "SELECT RepeatInput.repeat_id, RepeatInput.repeat_category_id, RepeatInput.repeat_duration," +
								" RepeatInput.repeat_from, RepeatInput.repeat_to_date, RepeatInput.repeat_price," + 
								" RepeatInput.repeat_memo, RepeatInput.repeat_payment_id, RepeatInput.refer_no, RepeatInput.synced," + 
								" RepeatInput.delete_flag, Categories.refer_no as cate_refer_no, PaymentMethod.refer_no as payment_refer_no," +
								" Categories.refer_no as cate_refer_no, PaymentMethod.refer_no as payment_refer_no," + 
								" ShopName.refer_no as shopname_refer_no," +
								" RepeatInput.client_refer_no, RepeatInput.repeat_shop_id, " +
                                "RepeatInput.repeat_duration_new, " +
                                "RepeatInput.repeat_time" +
								" FROM RepeatInput INNER JOIN Categories" +
								" ON RepeatInput.repeat_category_id=Categories.categoryID" + 
								" INNER JOIN PaymentMethod ON RepeatInput.repeat_payment_id=PaymentMethod.payment_id" + 
								" INNER JOIN ShopName ON RepeatInput.repeat_shop_id=ShopName.shopnameID" + 
								" WHERE RepeatInput.synced<>1 AND Categories.refer_no IS NOT NULL AND PaymentMethod.refer_no IS NOT NULL";
			cursor = database.rawQuery(rawQuery, null);
			
			syncRepeatList = getRepeatInputsWithSyncFromCursor(cursor);
			
			cursor.close();
		} catch (Exception ex){
            // On any failure an empty list is returned, and the finally block still closes the
            // database.
            syncRepeatList = new ArrayList<>();
		} finally {
			if (isOpened()) closeDataBase();
		}
		
		return syncRepeatList;
	}
	
	/**
	 * Needs an open database. It returns the id of the first row with this refer_no that is not
	 * flagged as deleted. When no row matches, getInt on the empty cursor throws, so -199 comes
	 * back, and the same happens on any other error.
	 */
	public int getRepeatIdFromRepeatReferNO(String repeatReferNo){
        Cursor cursor = null;
	    try{
            String sSql = "SELECT repeat_id FROM RepeatInput" +
                    " WHERE refer_no=" +
                    DatabaseUtils.sqlEscapeString(String.valueOf(repeatReferNo)) + "  AND delete_flag=0" ;
            cursor = database.rawQuery(sSql, null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e){
            return -199;
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
	}
	
	/**
	 * Does repeat refer no exist or not
	 * @param repeatReferNo
	 * @return true/false
	 */
	public boolean existRepeatReferNo(String repeatReferNo){
		// Counts rows flagged as deleted too, unlike getRepeatIdFromRepeatReferNO, so this can
		// return true while that method returns -199. The database is left open.
		boolean blnResult = false;
        tryOpenDataBase();

		String sSql = "SELECT count(*) FROM RepeatInput" +
				" WHERE refer_no=" + DatabaseUtils.sqlEscapeString(String.valueOf(repeatReferNo)) ;
		
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(sSql, null);
			
			if (!cursor.moveToFirst()) return false;
	
			int count = cursor.getInt(0);
	
			if (count > 0) blnResult = true;
			else blnResult = false;
			
			return blnResult;
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
	}

	/**
	 * Reads the same columns as cursorToData and adds the three refer numbers under the aliases
	 * set in the sync query. It only works on cursors from that query.
	 */
	private RepeatInput cursorToDataWithSync(Cursor cursor) {
        RepeatInput repeatInput = new RepeatInput();

        repeatInput.id = cursor.getInt(cursor.getColumnIndex("repeat_id"));
        repeatInput.categoryID = cursor.getInt(cursor.
                getColumnIndex("repeat_category_id"));
        repeatInput.duration = cursor.getInt(cursor.
                getColumnIndex("repeat_duration"));
        repeatInput.fromDate = cursor.getString(cursor.
                getColumnIndex("repeat_from"));
        repeatInput.toDate = cursor.getString(cursor.
                getColumnIndex("repeat_to_date"));
        repeatInput.price = cursor.getDouble(cursor.
                getColumnIndex("repeat_price"));
        repeatInput.memo = cursor.getString(cursor.
                getColumnIndex("repeat_memo"));
        repeatInput.paymentId = cursor.getInt(cursor.
                getColumnIndex("repeat_payment_id"));
        repeatInput.referNo = cursor.getString(cursor.
                getColumnIndex("refer_no"));
        repeatInput.synced = cursor.getInt(cursor.
                getColumnIndex("synced")) == 1;
        repeatInput.deleteFlag = cursor.getInt(cursor.
                getColumnIndex("delete_flag"));
        repeatInput.clientReferNo = cursor.getString(cursor.
                getColumnIndex("client_refer_no"));
        repeatInput.shopId = cursor.getInt(cursor
                .getColumnIndex("repeat_shop_id"));
        repeatInput.duration_new = cursor.getString(cursor
                .getColumnIndex("repeat_duration_new"));
        repeatInput.time = cursor.getString(cursor
                .getColumnIndex("repeat_time"));

        repeatInput.categoryReferNo = cursor.getString(cursor.getColumnIndex("cate_refer_no"));
        repeatInput.paymentReferNo = cursor.getString(cursor.getColumnIndex("payment_refer_no"));
        repeatInput.shopReferNo = cursor.getString(cursor.getColumnIndex("shopname_refer_no"));

        return repeatInput;
	}

}
