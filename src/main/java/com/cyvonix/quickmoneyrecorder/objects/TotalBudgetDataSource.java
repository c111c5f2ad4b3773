/*
 * Reads and writes the TotalBudget table through the shared database helper: insert, update, read
 * the first row, delete all rows and drop-and-recreate the table, plus checks for a column and for
 * the database file. Most operations first call tryOpenDataBase, which makes up to four attempts,
 * and because openDataBase swallows errors the database field can still be null afterwards.
 * Inserts and updates lock on a static object shared by all instances. The transaction methods
 * only pass through to the open database and do nothing when it is closed.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;

public class TotalBudgetDataSource {

    
	/**
	 * Static, so createTotalBudget and updateTotalBudget are serialized across all instances and
	 * threads.
	 */
	private static Object mObjSynchronizedCategory = new Object();
	public static boolean check_Installed = false;

    private SQLiteDatabase database;
    private QuickMoneyDatabaseHelper dataHelper;

    private Context mContext;
    public TotalBudgetDataSource(Context aContext) 
    {
    	mContext = aContext;
        dataHelper = QuickMoneyDatabaseHelper.getInstance(aContext);
    }

	 /**
	  * cursorToTotalBudget reads by position, so index 0 must stay the id and index 1 the value.
	  */
	 private String[] allColumns = { 
	     		"total_budget_id", 
	    		"total_budget_value",
	    		
	 };
	 
	 
	 public SQLiteDatabase getDatabase()
	    {
	    	return database;
	    }
	    /**
	     * Drops and recreates TotalBudget, deleting all rows; the value column defaults to 0.
	     * Nothing happens when the database could not be opened.
	     */
	    public void recreateTable()
	    {
	   
	    	this.tryOpenDataBase();
	    	
	    	if(database != null && database.isOpen())
	    	{
	    		database.execSQL("DROP TABLE IF EXISTS TotalBudget");
	       		database.execSQL("CREATE TABLE TotalBudget (total_budget_id INTEGER PRIMARY KEY,total_budget_value DOUBLE DEFAULT(0))");
	    	}
	    }
	    

	    
	    
	    
	    public void openDataBase() throws SQLException 
	    {
	    	try
	    	{
	            // Any failure is swallowed, so database keeps its previous value, which may be
	            // null.
	            database = dataHelper.getWritableDatabase();
	    	}catch(Exception ex)
	    	{
	    		
	    	}
	    	
	    }

	    
	    
	    public boolean isOpened()
	    {
	    	if(database == null)
	    	{
	    		return false;
	    	}
	    	return database.isOpen();
	    }
	    
	    /**
	     * The helper and the database are closed in separate try blocks, so a failure closing the
	     * first does not stop the second.
	     */
	    public void closeDataBase() {
	    	
	    	try
	    	{
		        if(dataHelper != null)
		        {
		        	dataHelper.close();
		        }
	    	}catch(Exception ex){
	    		
	    	}
	    	
	    	try
	    	{
		        if(database != null)
		        {
		        	database.close();
		        }
	    	}catch(Exception ex){
	    		
	    	}


	    }


        public boolean existsColumnInTable(String inTable, String columnToCheck) {
        tryOpenDataBase();
    	Cursor cursor = null;
    	
        try {
            // LIMIT 0 returns no rows but the cursor still carries the column names, so
            // getColumnIndex shows whether the column exists; an error such as a missing table is
            // logged and the method returns false.
            cursor = database.rawQuery("SELECT * FROM " + inTable + " LIMIT 0",
                    null);
            
            if (cursor.getColumnIndex(columnToCheck) != -1){            	
                    return true;
            }

        } catch (Exception e) {
            Log.d("... - existsColumnInTable","When checking whether a column exists in the table, an error occurred: " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
                    
        return false;
    }

        
        /**
         * Opens the database file at the app's database path read-only and closes it again;
         * checkDB stays null only when the open throws SQLiteException, so true means the file
         * could be opened.
         */
        public boolean checkDataBase() {

    		SQLiteDatabase checkDB = null;
    		try {
    			String myPath = mContext.getApplicationContext().getDatabasePath("mmj.db").getPath();
    			checkDB = SQLiteDatabase.openDatabase(myPath, null,
    					SQLiteDatabase.OPEN_READONLY);
    			checkDB.close();
    		} catch (SQLiteException e) {
    			// database doesn't exist yet.
    		}
    		return checkDB != null;
    	}
        
        public void deleteAllRecord()
        {
        	this.tryOpenDataBase();
            database.execSQL("DELETE FROM TotalBudget");
        }

        public int createTotalBudget(TotalBudget aTotalBudget)
        {
            synchronized (mObjSynchronizedCategory)
            {
            	this.tryOpenDataBase();
            	// Returns -1 when no open database is available; otherwise the row id from insert,
            	// which is itself -1 when the insert fails, narrowed to int.
            	if(database == null || database.isOpen() == false)
            	{
            		return -1;
            	}
                ContentValues values = new ContentValues();
                values.put("total_budget_value", aTotalBudget.getValueTotal());
                
                long insertId = database.insert("TotalBudget", null,
                        values);
                return (int)insertId;
            }
        }
        
        
     
        
    	/**
    	 * These three calls do not open the database; call beginTransaction, then
    	 * setTransactionSuccessful, then endTransaction, since endTransaction without the success
    	 * mark rolls the changes back.
    	 */
    	public void beginTransaction()
		{
    		if(this.isOpened() == false) return ;
			database.beginTransaction();
		}
		
		
		public void endTransaction()
		{
			if(this.isOpened() == false) return ;
			database.endTransaction();
		}
		
		public void setTransactionSuccessful ()
		{
			if(this.isOpened() == false) return ;
			database.setTransactionSuccessful();
		}
		
        public int updateTotalBudget(TotalBudget aTotalBudget)
        {
        	// A null budget returns -1 before any database access; otherwise the result is the
        	// number of rows updated for that id.
        	if (aTotalBudget == null)
        	{
        		return -1;
        	}

            synchronized (mObjSynchronizedCategory)
            {
            	
            	// The current database field is used as is, so the database must already be open
            	// from an earlier call on this object.
            	ContentValues values = new ContentValues();
                values.put("total_budget_value", aTotalBudget.getValueTotal());

	            return database.update("TotalBudget",
	            		values, 
	            		"total_budget_id = "+aTotalBudget.getId()	            		
	            		, null);  
	        }
        }

        public TotalBudget getTotalBudget()
        {
        
        	this.tryOpenDataBase();
        	Cursor cursor;

			try {
				// Reads at most one row, the first the query returns; an empty table or any
				// exception gives null.
				cursor = database.query("TotalBudget",
						allColumns, null, null, null, null, null, "1");
	            if (cursor.moveToFirst()) 
	            {
	            	TotalBudget mResult = cursorToTotalBudget(cursor);
	            	cursor.close();
	                return mResult;
	            }
	            cursor.close();
			} catch (Exception ex) {
				return null;
			}
            return null;
        }

        
        
    
        private TotalBudget cursorToTotalBudget(Cursor cursor)
        {
            TotalBudget mResult = new TotalBudget();
            mResult.setId(cursor.getInt(0));
            mResult.setValueTotal(cursor.getDouble(1));
            
            return mResult;
        }
        
		public void tryOpenDataBase()
		{
			// An already open database is reused, so repeated calls do not reopen it.
			if(this.isOpened())
			{
				return;
			}
			for(int i=0;i<4;i++)
			{
				this.openDataBase();
				if(database != null && database.isOpen())
				{
					return;
				}
			}
		}
}
