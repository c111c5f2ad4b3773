/*
 * Stores notices in a local SQLite table and reads them back as Notification objects or as a raw
 * Cursor. Every data method first calls tryOpenDatabase, which opens a writable handle from the
 * shared QuickMoneyDatabaseHelper, so callers need no explicit open. The handle then stays open
 * until closeDatabase is called. Inserts and updates build ContentValues from a Notification,
 * while the read methods build SQL strings, then count rows or copy columns into new Notification
 * instances. Rows carry both an autoincrement _id key and a separate id column, and different
 * methods match on different ones.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NoticeDataSource {

	public static final String TABLE_NOTICE = "qmaNotice";

	public static final String NOTICE_ID = "id";
	public static final String NOTICE_TITLE = "title";
	public static final String IMAGE_URL = "imageUrl";
	public static final String CLICK_URL = "clickUrl";
	public static final String DELIVER_TIME = "time";
	public static final String READED = "readed";
	public static final String LANG = "lang";
	public static final String MEMBER_SHIP = "membership";

	/**
	 * Null until openDatabase runs, which is why isOpen checks for both null and a closed handle.
	 */
	private SQLiteDatabase mDatabase;
	/**
	 * Obtained through getInstance, so every data source built from a context shares one helper.
	 */
	private QuickMoneyDatabaseHelper mDatabaseHelper;
	private Context mContext;

	/**
	 * The _id column is the local row key matched by updateReadNotice, while the id column holds
	 * the notice's own id, matched by updateNotice and isExistNotice. When an insert leaves them
	 * out, readed and lang default to 0 and membership defaults to 4.
	 */
	public static final String CREATE_TABLE_NOTICE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NOTICE
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ NOTICE_ID
			+ " INTEGER, "
			+ NOTICE_TITLE
			+ " VARCHAR, "
			+ IMAGE_URL
			+ " VARCHAR, "
			+ CLICK_URL
			+ " VARCHAR, "
			+ DELIVER_TIME
			+ " VARCHAR, "
			+ READED
			+ " INTEGER DEFAULT 0, "
			+ LANG
			+ " INTEGER DEFAULT 0, "
			+ MEMBER_SHIP
			+ " INTEGER DEFAULT 4)";

	public NoticeDataSource(Context context) {
		mContext = context;
		mDatabaseHelper = QuickMoneyDatabaseHelper.getInstance(mContext);
	}

	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	public void openDatabase() {
		mDatabase = mDatabaseHelper.getWritableDatabase();
	}

	/**
	 * Closes the helper first, then the handle if it is still open; the next data method call
	 * reopens it through tryOpenDatabase.
	 */
	public void closeDatabase() {
		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
		}
		if (isOpen()) {
			mDatabase.close();
		}
	}

	public boolean isOpen() {
		return mDatabase != null && mDatabase.isOpen();
	}

	/**
	 * Returns at once when a handle is already open. Otherwise it calls openDatabase up to four
	 * times and stops at the first open handle; if all four attempts fail it returns quietly and
	 * the following query uses whatever mDatabase holds.
	 */
	public void tryOpenDatabase() {
		if (isOpen()) {
			return;
		}
		for (int i = 0; i < 4; i++) {
			openDatabase();
			if (isOpen()) {
				return;
			}
		}
	}

	/**
	 * Probes the table with a full query whose cursor is closed straight away, and any exception
	 * means false. The finally block closes the database in both outcomes, so the next call has to
	 * reopen it.
	 */
	public boolean checkTableExist() {
		tryOpenDatabase();
		try {
			mDatabase.query(TABLE_NOTICE, null, null, null, null,
					null, null).close();
		} catch (Exception e) {
			Log.d("subscriptions doesn't exist :(((");
			return false;
		} finally {
			if (isOpen()) {
				closeDatabase();
			}
		}

		return true;
	}

	/**
	 * Nothing enforces uniqueness on the id column, so inserting the same id twice yields two
	 * rows. Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
	 */
	public long addNotice(Notification item) {
		tryOpenDatabase();
		ContentValues values = new ContentValues();
		values.put(NOTICE_ID, item.getId());
		values.put(NOTICE_TITLE, item.getTitle());
		values.put(IMAGE_URL, item.getImageUrl());
		values.put(CLICK_URL, item.getClickUrl());
		values.put(DELIVER_TIME, item.getDeliverTime());
		values.put(READED, item.isReaded() ? 1 : 0);
		values.put(LANG, item.getLangCode());
		values.put(MEMBER_SHIP, item.getMemberShip());
		return mDatabase.insert(TABLE_NOTICE, null, values);
	}

	/**
	 * Marks one row as read by its local _id key, not by the notice id column. Returns the number
	 * of rows changed, which is 0 when no row has that _id.
	 */
	public long updateReadNotice(int id) {
		tryOpenDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put(READED, 1);
		return mDatabase.update(TABLE_NOTICE, values, "_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Matches rows by the notice id column and rewrites title, image, time, language and
	 * membership. It also resets readed to 0, so an updated notice reads as unread again, and it
	 * leaves the click URL as stored. Returns the number of rows changed.
	 */
	public long updateNotice(Notification item) {
		tryOpenDatabase();
		ContentValues values = new ContentValues();
		values.put(NOTICE_TITLE, item.getTitle());
		values.put(IMAGE_URL, item.getImageUrl());
		values.put(DELIVER_TIME, item.getDeliverTime());
		values.put(READED, 0);
		values.put(LANG, item.getLangCode());
		values.put(MEMBER_SHIP, item.getMemberShip());
		return mDatabase.update(TABLE_NOTICE, values, NOTICE_ID + " = ?",
				new String[] { String.valueOf(item.getId()) });
	}

	/**
	 * Counts the rows for one membership and language pair by selecting the id column and taking
	 * the cursor's row count; returns 0 if the cursor is null.
	 */
	public int getTotalNotice(int langCode, int memberShip) {
		tryOpenDatabase();
		String query = "Select " + NOTICE_ID + " FROM " + TABLE_NOTICE
				+ " WHERE " + MEMBER_SHIP + " = " + memberShip + " AND "
				+ LANG + " = " + langCode;

		Cursor cursor = mDatabase.rawQuery(query, null);
		int result = 0;
		if (cursor != null) {
			result = cursor.getCount();
			cursor.close();
		}
		return result;
	}
	

	/**
	 * SELECT EXISTS always yields exactly one row holding 1 or 0, so moveToFirst followed by
	 * getInt(0) reads the answer directly; id 7 stored twice still gives 1.
	 */
	public boolean isExistNotice(int id) {
		tryOpenDatabase();
		String query  = "SELECT EXISTS ( Select 1  FROM "
				+ TABLE_NOTICE 
				+ " WHERE " 
				+ NOTICE_ID + " = " + id + " )";
		Cursor cursor = mDatabase.rawQuery(query, null);
		if ( cursor != null) {
			cursor.moveToFirst();
			boolean exists = cursor.getInt(0) == 1;
			cursor.close();
			return exists;
		}
		return false;
	}

    /**
     * The inner query finds the newest time for this lang and membership, the outer WHERE
     * matches that time within the same lang and membership, and just the first returned row is
     * read. When nothing matches, an empty
     * Notification is returned, never null. The lang column is not read back.
     */
    public Notification getLastNotice(int langCode, int memberShip) {
        tryOpenDatabase();
        String query = "Select *  FROM "
                + TABLE_NOTICE
                + " WHERE "
                + MEMBER_SHIP + " = ? AND "
                + LANG + " = ? AND "
                + DELIVER_TIME
                +" =  (SELECT max("+DELIVER_TIME+") FROM "+
                TABLE_NOTICE + " WHERE " + MEMBER_SHIP + " = " + memberShip + " AND "
                + LANG + " = " + langCode + " )";

        // Only the outer WHERE uses the two placeholders, bound in the order membership then
        // language; the subquery has the same values written straight into its text.
        Cursor cursor = mDatabase.rawQuery(query,
                new String[] { String.valueOf(memberShip), String.valueOf(langCode) });
        Notification notice = new Notification();
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                notice.setId(cursor.getInt(cursor
                        .getColumnIndex(NOTICE_ID)));
                notice.setTitle(cursor.getString(cursor
                        .getColumnIndex(NOTICE_TITLE)));
                notice.setImageUrl(cursor.getString(cursor
                        .getColumnIndex(IMAGE_URL)));
                notice.setClickUrl(cursor.getString(cursor
                        .getColumnIndex(CLICK_URL)));
                notice.setDeliverTime(cursor.getString(cursor
                        .getColumnIndex(DELIVER_TIME)));
                notice.setReaded(cursor.getInt(cursor
                        .getColumnIndex(READED)) == 1);
                notice.setMemberShip(cursor.getInt(cursor
                        .getColumnIndex(MEMBER_SHIP)));
            }
            cursor.close();
        }
        return notice;
    }

	/**
	 * Pages through all notices, highest id first, regardless of language or membership. For
	 * example, from 20 with limit 10 returns the 21st to 30th rows in that order. If any step
	 * throws, the notices read so far are returned, which may be an empty list.
	 */
	public List<Notification> getNoticesLimit(int from, int limit) {
		tryOpenDatabase();

		String query = "SELECT * FROM " + TABLE_NOTICE + " ORDER BY "
				+ NOTICE_ID + " DESC" + " LIMIT " + limit + " OFFSET " + from;
		List<Notification> lstNotice = new ArrayList<Notification>();
		try {
			Cursor cursor = mDatabase.rawQuery(query, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				Notification objNotice = new Notification();
				objNotice.setId(cursor.getInt(cursor
						.getColumnIndex(NOTICE_ID)));
				objNotice.setTitle(cursor.getString(cursor
						.getColumnIndex(NOTICE_TITLE)));
				objNotice.setImageUrl(cursor.getString(cursor
						.getColumnIndex(IMAGE_URL)));
				objNotice.setClickUrl(cursor.getString(cursor
						.getColumnIndex(CLICK_URL)));
				objNotice.setDeliverTime(cursor.getString(cursor
						.getColumnIndex(DELIVER_TIME)));
				objNotice.setReaded(cursor.getInt(cursor
						.getColumnIndex(READED)) == 1);
				objNotice.setMemberShip(cursor.getInt(cursor
						.getColumnIndex(MEMBER_SHIP)));
				lstNotice.add(objNotice);

				cursor.moveToNext();
			}

			cursor.close();
		} catch (Exception e) {
		}
		return lstNotice;
	}

	/**
	 * Returns a Cursor over the notices for one language and membership whose delivery time,
	 * compared as text, is not after the current time as formatted by QMRDateTimeUtils, ordered
	 * highest id first. The cursor is already moved to its first row and the caller must close it;
	 * the result is null if rawQuery throws.
	 */
	public Cursor getNotices(int langCode, int memberShip) {
		tryOpenDatabase();
		String query = "SELECT * FROM " + TABLE_NOTICE + " WHERE "
				+ LANG + " = " + langCode + " AND " + MEMBER_SHIP + " = "
				+ memberShip
				+ " AND " + DELIVER_TIME + " <= " + "\""
				+ QMRDateTimeUtils.parseDateTimeString(Calendar.getInstance().getTime())
				+ "\" ORDER BY " + NOTICE_ID + " DESC";
		List<Notification> lstNotice = new ArrayList<Notification>();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(query, null);
			cursor.moveToFirst();
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
		return cursor;
	}
}
