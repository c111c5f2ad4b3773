/*
 * A key-value store for app settings in the "settings" table, reached through the shared
 * QuickMoneyDatabaseHelper. The reads and writes open the database through tryOpenDataBase, and
 * most close it again before returning. getAllValues uses the current handle without opening it,
 * so the caller must have opened the database first. Rows are soft-deleted through the
 * settings_deleted flag, and each value lookup matches only rows where it is 0.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.utilities.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingDataSource {
	private SQLiteDatabase database;
	private Context mContext;
	private QuickMoneyDatabaseHelper dataHelper;

	public SettingDataSource(Context c) {
		mContext = c;
		dataHelper = QuickMoneyDatabaseHelper.getInstance(c);
	}

	/**
	 * Tries up to four times and stops at the first open handle. Any exception ends the attempts
	 * without a report, so database may still be null or closed afterwards, and callers check the
	 * handle themselves.
	 */
	public void tryOpenDataBase() {
		try {
			if (isOpened()) {
				return;
			}
			for (int i = 0; i < 4; i++) {
				openDataBase();
				if (database.isOpen()) {
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	public boolean isOpened() {
		if (database != null && database.isOpen()) {
			return true;
		}
		return false;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public boolean checkTableExist() {
		boolean result = false;
		tryOpenDataBase();
		try {
			database.query("settings", null,
					null, null, null, null, null).close();
			result = true;
		} catch (Exception e) {
			Log.d("settings doesn't exist :(((");
		} finally {
			if (isOpened()) {
				closeDataBase();
			}
		}
		return result;
	}

	/**
	 * Closes the helper and then the handle, each in its own try, so a failure in the first still
	 * lets the second run.
	 */
	public void closeDataBase() {
		try {
			if (dataHelper != null) {
				dataHelper.close();
			}
		} catch (Exception e) {
		}
		try {
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
		}
	}

	public void openDataBase() throws SQLException {
		database = dataHelper.getWritableDatabase();
	}

	/**
	 * Updates the row when a live row with this key exists, otherwise inserts one. A key whose row
	 * was soft-deleted gets a new row, because getIdByKey ignores deleted rows.
	 */
	public void saveItem(String itemKey, String itemValue) {
		int itemId = getIdByKey(itemKey);
		if (itemId > 0) {
			updateItem(itemId, itemValue);
		} else {
			addItem(itemKey, itemValue);
		}
	}

	private void addItem(String itemKey, String itemValue) {
		tryOpenDataBase();
		if (database == null || !database.isOpen()) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("settings_key", itemKey);
		values.put("settings_value", itemValue);
		values.put("client_refer_no",
				UUIDUtils.makeClientReferNo());
		long insertId = database.insert(
				"settings", null, values);
		Log.i("add setting : id = " + insertId);
		closeDataBase();
	}

	/**
	 * Returns 0 when no live row matches or the query fails. On a match it returns with the
	 * database still open, and saveItem's following update reuses that handle.
	 */
	private int getIdByKey(String key) {
		tryOpenDataBase();
		try {
			String sql = "SELECT settings_id FROM settings WHERE settings_key=? AND settings_deleted = 0";
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(key) });
			if (cursor.moveToFirst()) {
				int id = cursor.getInt(0);
				cursor.close();
				Log.i("getIdByKey()... id = " + id);
				return id;
			}
			cursor.close();
		} catch (Exception e) {

		}
		closeDataBase();
		return 0;
	}

	private void updateItem(int id, String value) {
		tryOpenDataBase();
		if (database == null || !database.isOpen()) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("settings_value", value);
		database.update("settings", values,
				"settings_id=" + id, null);
		closeDataBase();
	}

	public String getValue(String key) {
		tryOpenDataBase();
		try {
			String value = "";
			String sql = "SELECT settings_value FROM settings WHERE settings_key=? AND settings_deleted = 0";
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(key) });
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
				cursor.close();
				Log.i("getValue()... value = " + value);
				// Concatenating with "" turns a stored SQL NULL into the text "null".
				return "" + value;
			}
			cursor.close();
		} catch (Exception e) {
		}
		closeDataBase();
		return "";
	}

	public Map<String, String> getAllValues() {
		Map<String, String> settingsMap = new HashMap<String, String>();
		try {
			String sql = "SELECT * FROM settings WHERE settings_deleted = 0";
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					settingsMap.put(cursor.getString(cursor
							.getColumnIndex("settings_key")),
							cursor.getString(cursor
									.getColumnIndex("settings_value")));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		return settingsMap;
	}

	/**
	 * Marks every row with this key as deleted instead of removing it, so getValue then returns ""
	 * for the key.
	 */
	public void deleteItem(String key) {
		tryOpenDataBase();
		if (database == null || !database.isOpen()) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("settings_deleted", 1);
		database.update("settings", values,
				"settings_key=?",
				new String[] { String.valueOf(key) });
		closeDataBase();
	}
}
