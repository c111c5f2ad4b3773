/*
 * Reads and writes rows of the CalendarStamp table, which pairs a date string with a stamp name
 * plus delete and sync flags. openDatabase must be called first, because every query uses the
 * handle it takes from the shared QuickMoneyDatabaseHelper. Writes update a matching row and
 * insert only when none matched. Removal is a soft delete that sets the delete flag. Each write
 * also sets the sync flag, so queryListStampNotSync can collect rows still to be synced, and all
 * writes share one static lock across instances.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.objects.CalendarStamp;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarStampDataSource {
	
	private SQLiteDatabase mDatabase;
	private QuickMoneyDatabaseHelper mDatabaseHelper;
	/**
	 * Static, so writes from different instances of this class are serialized together; reads do
	 * not take the lock.
	 */
	static private final Object mObjSynchronized = new Object();
	
	public CalendarStampDataSource(Context pContext){
		this.mDatabaseHelper = QuickMoneyDatabaseHelper.getInstance(pContext);
	}
	
	/**
	 * Fetches a writable handle only when none is open, so repeated calls reuse it and a call
	 * after closeDatabase opens it again.
	 */
	public void openDatabase(){
		if(isOpen()){
			return;
		}else{
			this.mDatabase =  mDatabaseHelper.getWritableDatabase();
		}
		
	}
	
	public void closeDatabase(){
		if(isOpen()){
			mDatabase.close();
		}
	}
	
	/**
	 * False before the first openDatabase and after closeDatabase, since the closed handle stays
	 * referenced but reports that it is not open.
	 */
	public boolean isOpen(){
		return (this.mDatabase==null ? false :
			   (this.mDatabase.isOpen() ? true : false));
	}
	
	/**
	 * Writing a delete flag of 0 revives a date that removeStamp had marked deleted, and a sync
	 * flag of 0 marks the row for syncing.
	 */
	public void addStamp(String date ,String name){
		synchronized (mObjSynchronized) {
			ContentValues priContentValues = new ContentValues();
			priContentValues.put("calendar_stamp_name", name);
			priContentValues.put("calendar_stamp_sync_flag", 0);
			priContentValues.put("calendar_stamp_delete_flag", 0);
			// update returns the number of rows changed, not an id. The date is added only on the
			// insert path, because existing rows are matched by it.
			int id = mDatabase.update("CalendarStamp", 
					 					priContentValues,
					 					"calendar_stamp_date = ?",
					 					new String[] { date});
			// No row for this date yet: insert a new one
			if(id == 0) {
				priContentValues.put("calendar_stamp_date", date);
				mDatabase.insert("CalendarStamp", 
	                     		null, priContentValues);
				}
		}
	}
	/**
	 * Upsert keyed by the stamp's id. The id column is never put into the values, so an inserted
	 * row does not carry pCalendarStamp.id.
	 */
	public void updateStamp(CalendarStamp pCalendarStamp) {
		synchronized (mObjSynchronized) {
			ContentValues pContentValues = new ContentValues();					 	
			pContentValues.put("calendar_stamp_date", pCalendarStamp.date);
			pContentValues.put("calendar_stamp_name", pCalendarStamp.name);
			pContentValues.put("calendar_stamp_delete_flag", pCalendarStamp.deleteFlag);
			pContentValues.put("calendar_stamp_sync_flag", (pCalendarStamp.synced? 1 : 0));
			pContentValues.put("calendar_stamp_refer_no", pCalendarStamp.referNo);
			
			int id = mDatabase.update("CalendarStamp", 
					 					pContentValues,
					 					"calendar_stamp_id = ?",
					 					new String[] { String.valueOf(pCalendarStamp.id)});
			if(id == 0) {
	  		     mDatabase.insert("CalendarStamp", 
	                     		null, pContentValues);
			}									 
		}
	}
	/**
	 * Same upsert, but keyed by date, so an update never changes a row's date; the date is written
	 * only when a new row is inserted.
	 */
	public void updateStamp(CalendarStamp pCalendarStamp,String date) {
		synchronized (mObjSynchronized) {
			ContentValues pContentValues = new ContentValues();	
			pContentValues.put("calendar_stamp_name", pCalendarStamp.name);
			pContentValues.put("calendar_stamp_delete_flag", pCalendarStamp.deleteFlag);
			pContentValues.put("calendar_stamp_sync_flag", (pCalendarStamp.synced? 1 : 0));
			pContentValues.put("calendar_stamp_refer_no", pCalendarStamp.referNo);
			
			int id = mDatabase.update("CalendarStamp", 
					 					pContentValues,
					 					"calendar_stamp_date = ?",
					 					new String[] { date});
			if(id == 0) {
				pContentValues.put("calendar_stamp_date",date);
	  		     mDatabase.insert("CalendarStamp", 
	                     		null, pContentValues);
			}									 
		}
	}
	/**
	 * Marks matching rows as deleted and unsynced instead of removing them, so
	 * queryListStampNotSync still returns the deletion. A date with no row changes nothing.
	 */
	public void removeStamp(String date) {
		synchronized (mObjSynchronized) {
			ContentValues sContentValues = new ContentValues();
			sContentValues.put("calendar_stamp_delete_flag", 1);
			sContentValues.put("calendar_stamp_sync_flag", 0);
			
			mDatabase.update("CalendarStamp", 
								sContentValues,
								"calendar_stamp_date = ?",
								new String[] { date});
		}
	}
	
	public String getStampNameByDate(String date) {		
		// Skips deleted rows and orders by id descending with a limit of 1, so it returns the name
		// from the newest row for that date, or null when none exists.
		Cursor pCur =  mDatabase.query(true,"CalendarStamp", 
										new String[] {"calendar_stamp_name"}, 
										"calendar_stamp_date = ? AND calendar_stamp_delete_flag <> 1", 
										new String[] {date},
										null, null,"calendar_stamp_id DESC", "1");
		
		String sReturn = null;
		if(pCur.moveToFirst()){
			sReturn = pCur.getString(0);
		}
		pCur.close();
		return sReturn;
	}

	public HashMap<String, String> getStampNamesByDateRange(String dateStart,String dateEnd) {
		// Both bounds are inclusive. For a date with several rows the cursor yields newer ids
		// first and later puts overwrite them: with ids 5 and 3 on one date, the map keeps the
		// name from id 3.
		Cursor pCur =  mDatabase.query(true,"CalendarStamp",
										new String[] {"calendar_stamp_date","calendar_stamp_name"},
										"calendar_stamp_date >= ? AND calendar_stamp_date <= ?"
										+ " AND "
										+ "calendar_stamp_delete_flag <> 1",
										new String[] {dateStart,dateEnd},
										null, null,"calendar_stamp_id DESC", null);
		
		HashMap<String, String> sReturnList = new HashMap<String, String>();
		while(pCur.moveToNext()){
			sReturnList.put(pCur.getString(pCur.getColumnIndex("calendar_stamp_date")),
							pCur.getString(pCur.getColumnIndex("calendar_stamp_name")));
		}
		pCur.close();
		return sReturnList;
	}

	/**
	 * Only the sync flag is tested, so soft-deleted rows are returned for syncing too.
	 */
	public ArrayList<CalendarStamp> queryListStampNotSync() {
		Cursor pCur =  mDatabase.query("CalendarStamp",null,
										"calendar_stamp_sync_flag <> 1",
										null,	null, null,"calendar_stamp_id DESC");
		
		ArrayList<CalendarStamp> sReturnList = new ArrayList<CalendarStamp>();
		
		// On an empty cursor, moveToFirst leaves it after the last row, so the loop does not run
		// and an empty list comes back.
		pCur.moveToFirst();
		while(!pCur.isAfterLast()){
			
			sReturnList.add(getDataFromCursor(pCur));
			
			pCur.moveToNext();
		}
		pCur.close();
		return sReturnList;
	}

	private CalendarStamp getDataFromCursor(Cursor pCur){
		CalendarStamp sCalendarStamp = new CalendarStamp();
		sCalendarStamp.id = pCur.getInt(pCur.getColumnIndex("calendar_stamp_id"));
		sCalendarStamp.date = pCur.getString(pCur.getColumnIndex("calendar_stamp_date"));
		sCalendarStamp.name = pCur.getString(pCur.getColumnIndex("calendar_stamp_name"));
		sCalendarStamp.deleteFlag = pCur.getInt(pCur.getColumnIndex("calendar_stamp_delete_flag"));
		// Only a stored value of exactly 1 counts as synced; 0 or any other value reads as false.
		sCalendarStamp.synced = (pCur.getInt(pCur.getColumnIndex("calendar_stamp_sync_flag")) == 1 ? true : false);
		sCalendarStamp.referNo = pCur.getString(pCur.getColumnIndex("calendar_stamp_refer_no"));
		
		return sCalendarStamp;
	}
}
