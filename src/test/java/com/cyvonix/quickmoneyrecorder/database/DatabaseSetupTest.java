/*
 * Robolectric test that opens the app database through QuickMoneyDatabaseHelper, runs
 * UpgradeDatabaseHelper's upgrade check, then lists the tables in sqlite_master to confirm that
 * each named table still exists.
 */
package com.cyvonix.quickmoneyrecorder.database;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSetupTest {

    @Test
    public void upgradeCheckLeavesEveryTableTheDataSourcesUse() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = QuickMoneyDatabaseHelper.getInstance(context).getWritableDatabase();
        // The database is opened first, so the upgrade check runs against an already created
        // schema.
        UpgradeDatabaseHelper.checkUpgradeDB(context);

        Set<String> tables = new HashSet<>();
        // A fresh handle is taken from the helper after the check instead of reusing the earlier
        // one.
        db = QuickMoneyDatabaseHelper.getInstance(context).getWritableDatabase();
        // Filtering sqlite_master on type 'table' leaves out indexes, views and triggers.
        // try-with-resources closes the cursor.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String table : new String[] {"Categories", "CategoryDetail", "RepeatInput",
                "MappingRepeatAndCategoryDetail", "TotalBudget", "CalendarStamp", "PaymentMethod",
                "ShopName", "Label", "ExpenseLabel", "RepeatLabel", "PhotoExtend", "settings",
                "subscriptions", "qmaNotice"}) {
            // The message includes the whole set of tables found, so a failure shows what does
            // exist.
            assertTrue(table + " in " + tables, tables.contains(table));
        }
    }
}
