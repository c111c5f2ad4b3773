/*
 * Checks whether a "subscriptions" table exists in the app database obtained from the shared
 * database helper. checkTableExist opens the writable database through tryOpenDataBase, runs a
 * query on the table, and in all cases closes the helper and the database again, so each check
 * leaves the connection closed for the next caller.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;

public class SubscriptionDataSource {


    private SQLiteDatabase database;
    private QuickMoneyDatabaseHelper dataHelper;

    private Context mContext;
    public SubscriptionDataSource(Context aContext) 
    {
    	mContext = aContext;
        dataHelper = QuickMoneyDatabaseHelper.getInstance(aContext);
    }

	public void tryOpenDataBase()
	{
		
		try{
			if(this.isOpened())
			{
				return;
			}
			// Up to four open attempts; an exception from an attempt ends the method at once
			// without rethrowing, leaving database as it was before.
			for(int i=0;i<4;i++)
			{
				this.openDataBase();
				if(database.isOpen())
				{
					return;
				}
			}
		}catch(Exception ex)
		{
			return;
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
    
    public SQLiteDatabase getDatabase()
    {
    	return database;
    }
    
    public void openDataBase() throws SQLException 
    {
            database = dataHelper.getWritableDatabase();
    }

    public void closeDataBase() {
    	try
    	{
	        if(dataHelper != null)
	        {
	        	dataHelper.close();
	        }
    	}catch(Exception ex)
    	{}
    	
    	try
    	{
	        if(database != null)
	        {
	        	database.close();
	        }
    	}catch(Exception ex)
    	{}
    }
    

    
    public boolean checkTableExist()
    {
    	this.tryOpenDataBase();
    	try
    	{
        	// Opens and immediately closes a cursor over the whole table without reading rows; any
        	// exception, whether the table is missing or the database was never opened, results in
        	// false.
        	database.query("subscriptions", null, null, null, null, null, null).close();
        	return true;    	    
    	}catch(Exception ex)
    	{
    		Log.d("subscriptions doesn't exist :(((");
    		return false;
    	}finally
    	{
    		// Closing here means any later use of this object has to open the database again.
    		if(isOpened())
    			this.closeDataBase();
    	}

    	
    }



}
