/*
 * Reads and writes rows of the ShopName table in the app's SQLite database, through a helper
 * instance fetched once at construction. Most public methods first call tryOpenDataBase to put a
 * writable handle into the database field, and many list and count queries close it again in a
 * finally block, so a later call on the same object opens it again. Write methods hold a lock on a
 * static object shared by all instances. Two special rows are handled apart from ordinary entries:
 * the row named "?" and the row with status_config = 1, which several queries exclude and
 * queryAllShopNameIncludeDefault appends. Rows link to sync records by refer_no and carry synced
 * and delete_flag; deleting only sets the flag and moves expense and repeat rows to
 * SyncDataUtils.shopIdDefault.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class ShopNameDataSource {

    /**
     * Fetched with getInstance on each construction; closeDataBase closes this helper as well as
     * the handle.
     */
    private QuickMoneyDatabaseHelper dataHelper;

    /**
     * Null until the first open; after closeDataBase it still holds the closed handle, which is
     * why isOpened checks both null and isOpen.
     */
    private SQLiteDatabase database;

    /**
     * Static, so the lock serializes write methods across every instance of this class in the
     * process, not only this one.
     */
    private static Object mObjSynchronized = new Object();

    /**
     * Used to write the max sort into preferences and to build the category and repeat data
     * sources on delete.
     */
    private Context mContext;

    public ShopNameDataSource(Context context) {
        mContext = context;
        dataHelper = QuickMoneyDatabaseHelper.getInstance(context);
    }

    /**
     * Returns at once if a handle is already open; otherwise calls getWritableDatabase up to four
     * times and stops as soon as the handle reports open. Every exception, including SQLException
     * from openDataBase, is swallowed here, so a method that needs a real handle must check
     * isOpened or the database field itself, as the write methods do.
     */
    public void tryOpenDataBase() {
        try {
            if (isOpened()) {
                return;
            }
            for (int i = 0; i < 4; i++) {
                openDataBase();
                if (database.isOpen()) {
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean isOpened() {
        return database != null && database.isOpen();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Detects the table by running an unfiltered query and closing its cursor at once; any
     * exception, such as a missing table, yields false. The finally block closes the database in
     * every case, so the next method must reopen it, which the others do through tryOpenDataBase.
     */
    public boolean checkTableExist(){
        tryOpenDataBase();
        boolean tableExist = true;
        try {
            database.query(
                    "ShopName", null, null,
                    null, null, null, null).close();
        } catch (Exception e) {
            Log.d("ShopName doesn't exist :(((");
            tableExist = false;
        }finally {
            if (isOpened()) {
                closeDataBase();
            }
        }

        return tableExist;
    }

    /**
     * Closes the helper first and then the handle, each in its own try so that a failure in one
     * does not skip the other. The field keeps its reference, so isOpened reports false afterwards
     * and tryOpenDataBase opens a new handle.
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

    /**
     * In this class it is called only from tryOpenDataBase, which catches the SQLException it may
     * throw.
     */
    public void openDataBase() throws SQLException {
        database = dataHelper.getWritableDatabase();
    }

    /**
     * "LIMIT 0" returns no rows, but the cursor still carries the column names, so a
     * getColumnIndex result of -1 means the column is absent. Any error, such as an unknown table,
     * is logged and gives false. The database is left open.
     */
    public boolean existColumnInTable(String tableName, String column) {
        tryOpenDataBase();

        boolean result = false;
        try {
            String query = "SELECT * FROM " + tableName + " LIMIT 0";
            Cursor cursor = database.rawQuery(query, null);
            result = cursor.getColumnIndex(column) != -1;
            cursor.close();
        } catch (Exception e) {
            Log.e("existsColumnInTable", "When checking whether a column exists in the table, an error occurred: "
                    + e.getMessage());
        }
        return result;
    }

    /**
     * Adds status_config with default 0 only when it is missing, then marks the existing blank
     * row; that order is needed because findBlankAndUpdateStatusConfig writes to the new column.
     * When the column already exists nothing runs, so repeated calls change nothing. Errors from
     * ALTER TABLE are not caught.
     */
    public void addColumnStatusConfig() {
        Log.i("addColumnStatusConfig()... checking");
        tryOpenDataBase();

        if (!existColumnInTable("ShopName", "status_config")) {
            Log.i("addColumnStatusConfig()... add column");
            database.execSQL("ALTER TABLE ShopName ADD COLUMN status_config INTEGER DEFAULT(0)");
            findBlankAndUpdateStatusConfig();
        }
    }

    /**
     * Inserts the seed rows: the "?" row with sort 9999 and isDefault 0, then five localized rows
     * with isDefault 1 and sorts 1 to 4 for the shop_name_2 to shop_name_5 strings and sort 5 for
     * the shop_name_1 strings, inserted last. createShopName closes the database after each insert
     * and reopens it on the next call, and refreshes the stored max sort every time. Nothing
     * checks for existing rows, so a second call inserts all six again.
     */
    public static void createDefaultData(Context context) {
        Log.i("ShopNameDataSource.createDefaultData()... ");
        ShopNameDataSource shopNameSource = new ShopNameDataSource(context);
        shopNameSource.tryOpenDataBase();

        // create untitled
        ShopName untitled = new ShopName();
        untitled.setShopName("?");
        untitled.setShopnameSort(9999);
        // A random UUID is 36 characters with four dashes; removing them leaves a 32-character hex
        // string.
        untitled.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
        untitled.isDefault = 0;
        shopNameSource.createShopName(untitled);

        ShopName shopName2 = new ShopName();
        shopName2.setShopNameEn(context.getString(R.string.shop_name_2_default_en));
        shopName2.setShopNameJa(context.getString(R.string.shop_name_2_default_ja));
        shopName2.setShopNameZHTraditional(context.getString(R.string.shop_name_2_default_cht));
        shopName2.setShopNameZHSimple(context.getString(R.string.shop_name_2_default_chs));
        shopName2.setShopNameFr(context.getString(R.string.shop_name_2_default_fr));
        shopName2.setShopNameEs(context.getString(R.string.shop_name_2_default_es));
        shopName2.setShopnameSort(1);
        shopName2.isDefault = 1;
        shopName2.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
        shopNameSource.createShopName(shopName2);

        ShopName shopName3 = new ShopName();
        shopName3.setShopNameEn(context.getString(R.string.shop_name_3_default_en));
        shopName3.setShopNameJa(context.getString(R.string.shop_name_3_default_ja));
        shopName3.setShopNameZHTraditional(context.getString(R.string.shop_name_3_default_cht));
        shopName3.setShopNameZHSimple(context.getString(R.string.shop_name_3_default_chs));
        shopName3.setShopNameFr(context.getString(R.string.shop_name_3_default_fr));
        shopName3.setShopNameEs(context.getString(R.string.shop_name_3_default_es));
        shopName3.setShopnameSort(2);
        shopName3.isDefault = 1;
        shopName3.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
        shopNameSource.createShopName(shopName3);

        ShopName shopName4 = new ShopName();
        shopName4.setShopNameEn(context.getString(R.string.shop_name_4_default_en));
        shopName4.setShopNameJa(context.getString(R.string.shop_name_4_default_ja));
        shopName4.setShopNameZHTraditional(context.getString(R.string.shop_name_4_default_cht));
        shopName4.setShopNameZHSimple(context.getString(R.string.shop_name_4_default_chs));
        shopName4.setShopNameFr(context.getString(R.string.shop_name_4_default_fr));
        shopName4.setShopNameEs(context.getString(R.string.shop_name_4_default_es));
        shopName4.setShopnameSort(3);
        shopName4.isDefault = 1;
        shopName4.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
        shopNameSource.createShopName(shopName4);

        ShopName shopName5 = new ShopName();
        shopName5.setShopNameEn(context.getString(R.string.shop_name_5_default_en));
        shopName5.setShopNameJa(context.getString(R.string.shop_name_5_default_ja));
        shopName5.setShopNameZHTraditional(context.getString(R.string.shop_name_5_default_cht));
        shopName5.setShopNameZHSimple(context.getString(R.string.shop_name_5_default_chs));
        shopName5.setShopNameFr(context.getString(R.string.shop_name_5_default_fr));
        shopName5.setShopNameEs(context.getString(R.string.shop_name_5_default_es));
        shopName5.setShopnameSort(4);
        shopName5.isDefault = 1;
        shopName5.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
        shopNameSource.createShopName(shopName5);

        ShopName shopName1 = new ShopName();
        shopName1.setShopNameEn(context.getString(R.string.shop_name_1_default_en));
        shopName1.setShopNameJa(context.getString(R.string.shop_name_1_default_ja));
        shopName1.setShopNameZHTraditional(context.getString(R.string.shop_name_1_default_cht));
        shopName1.setShopNameZHSimple(context.getString(R.string.shop_name_1_default_chs));
        shopName1.setShopNameFr(context.getString(R.string.shop_name_1_default_fr));
        shopName1.setShopNameEs(context.getString(R.string.shop_name_1_default_es));
        shopName1.setShopnameSort(5);
        shopName1.isDefault = 1;
        shopName1.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
        shopNameSource.createShopName(shopName1);
    }

    /**
     * Inserts the blank row (empty name, sort 20000, isDefault 1, status_config 1) only when no
     * row has an empty name or status_config = 1, so repeated calls add at most one. The query
     * needs the status_config column to exist, otherwise it throws. The cursor is used only for
     * its count.
     */
    public void createDefaultDataBlank(){
        tryOpenDataBase();
        String selection = "shopnameName = ''" +
                " OR " +
                "status_config = 1";
        Cursor cursor = database.query(
                "ShopName", null, selection,
                null, null, null, null);
        if (cursor.getCount() <= 0){
            ShopName shopNameBlank = new ShopName();
            shopNameBlank.setShopName("");
            shopNameBlank.setShopnameSort(20000);
            shopNameBlank.isDefault = 1;
            shopNameBlank.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
            shopNameBlank.statusConfig = 1;
            createShopName(shopNameBlank);
        }
        cursor.close();
    }

    /**
     * Merges the local blank row with the blank row that arrived under shopName.referNo. If a row
     * with that refer_no exists, the local blank row (status_config 1 and no refer_no) is looked
     * up; when its id differs, CategoryDetail rows are repointed before that local row is deleted,
     * so no detail row is left pointing at a removed id, and then the refer_no row is overwritten.
     * Example: local blank id 7, synced row id 12 gives CategoryDetail shopname_id 7 → 12, row 7
     * deleted, row 12 updated. With no row for that refer_no, every status_config = 1 row is
     * updated in place and takes on the refer_no.
     */
    public void updateBlankItem(ShopName shopName){
        tryOpenDataBase();
        ContentValues values = new ContentValues();
        values.put("shopnameName", shopName.getShopName());
        values.put("shopnameNameJa", shopName.getShopNameJA());
        values.put("shopnameNameZHSimple", shopName.getShopNameZHSimple());
        values.put("shopnameNameZHTraditional", shopName.getShopNameZHTraditional());
        values.put("shopnameNameFr", shopName.getShopNameFr());
        values.put("shopnameNameEs", shopName.getShopNameEs());
        values.put("shopnameSort", shopName.getShopnameSort());
        values.put("refer_no", shopName.referNo);
        values.put("synced", shopName.synced ? 1 : 0);
        values.put("default_flag", shopName.isDefault);
        values.put("delete_flag", shopName.deleteFlag);
        values.put("status_config", shopName.statusConfig);

        String whereClause = "refer_no = ?";
        String[] whereArgs = new String[]{shopName.referNo};
        String[] columns = new String[]{"shopnameID"};
        Cursor cursor = database.query("ShopName", columns, whereClause, whereArgs, null, null, null);
        if (cursor.moveToFirst()){
            int idShopNameNew = cursor.getInt(0);
            // The first cursor is closed here because the variable is reused for the second query;
            // the close after the if/else releases whichever cursor is current.
            cursor.close();
            cursor = database.query(
                    "ShopName", columns, "status_config = 1"
                            + " AND " + "refer_no IS NULL",
                    null, null, null, null);
            if (cursor.moveToFirst()){
                int idShopNameBlankFlagNull = cursor.getInt(0);

                if (idShopNameNew != idShopNameBlankFlagNull) {
                    // update shop name id in transaction
                    ContentValues valuesUpdateExpense = new ContentValues();
                    valuesUpdateExpense.put("shopname_id", idShopNameNew);
                    database.update(
                            "CategoryDetail", valuesUpdateExpense, "shopname_id = ?",
                            new String[]{String.valueOf(idShopNameBlankFlagNull)});
                }
            }

            // Runs whether or not a local blank row was found; with none it deletes nothing.
            database.delete("ShopName",
                    "status_config = 1"
                            + " AND " + "refer_no IS NULL", null);
            database.update(
                    "ShopName", values, whereClause,
                    new String[]{shopName.referNo});
        } else {
            String where = "status_config = 1";
            database.update(
                    "ShopName", values, where,
                    null);
        }
        cursor.close();

    }

    /**
     * Reads synced from the first status_config = 1 row; false when there is no such row or its
     * value is not 1.
     */
    public boolean isSyncedBlankItem(){
        tryOpenDataBase();
        boolean isSynced = false;
        String where = "status_config = 1";
        String[] columns = new String[]{"synced"};
        Cursor cursor = database.query("ShopName", columns, where, null, null, null, null);
        if (cursor.moveToFirst()){
            isSynced = cursor.getInt(0) == 1;
        }
        cursor.close();
        return isSynced;
    }

    /**
     * Finds the blank row by a null or empty name or a sort of 20000, and sets status_config = 1
     * on the first match only. idBlank stays 0 when nothing matches, and then the update is
     * skipped.
     */
    public void findBlankAndUpdateStatusConfig(){
        tryOpenDataBase();
        int idBlank = 0;
        String where = "shopnameName IS NULL" +
                " OR " +
                "shopnameName IS ''" +
                " OR " +
                "shopnameSort = 20000";
        String[] columns = new String[]{"shopnameID"};
        Cursor cursor = database.query("ShopName", columns, where, null, null, null, null);
        if (cursor.moveToFirst()){
            idBlank = cursor.getInt(0);
        }
        if (idBlank > 0){
            ContentValues values = new ContentValues();
            values.put("status_config", 1);
            database.update(
                    "ShopName", values, "shopnameID = " + idBlank, null);
        }
        cursor.close();
    }

    /**
     * Returns the first non-deleted row with status_config = 1, or null when there is none.
     */
    public ShopName getShopNameDefault(){
        tryOpenDataBase();
        String where = "status_config = 1"
                + " AND " + "delete_flag <> 1";
        Cursor cursor = database.query(
                "ShopName", null, where,
                null, null, null, null);
        ShopName shopName = null;
        if (cursor.moveToFirst()) {
            shopName = cursorToData(cursor);
        }
        cursor.close();
        return shopName;
    }

    /**
     * Returns the first row whose name is exactly "?", or null; delete_flag is not checked, so a
     * soft-deleted "?" row is still returned.
     */
    public ShopName getShopNameUntitled() {
        tryOpenDataBase();
        String where = "shopnameName = '?'";
        Cursor cursor = database.query(
                "ShopName", null, where,
                null, null, null, null);
        ShopName shopName = null;
        if (cursor.moveToFirst()) {
            shopName = cursorToData(cursor);
        }
        cursor.close();
        return shopName;
    }

    /**
     * Overwrites every column of the row with this shopnameID, refer_no and client_refer_no
     * included, so a null referNo on the object stores NULL. Returns silently when the database
     * could not be opened, and leaves it open afterwards.
     */
    public void updateShopName(ShopName shopName) {
        Log.i("updateShopName()... " + shopName.getShopName());
        synchronized (mObjSynchronized) {
            tryOpenDataBase();
            if (database == null || !database.isOpen()) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("shopnameID",
                    shopName.getShopnameID());

            values.put("shopnameName", shopName.getShopName());
            values.put("shopnameNameJa", shopName.getShopNameJA());
            values.put("shopnameNameZHSimple", shopName.getShopNameZHSimple());
            values.put("shopnameNameZHTraditional", shopName.getShopNameZHTraditional());
            values.put("shopnameNameFr", shopName.getShopNameFr());
            values.put("shopnameNameEs", shopName.getShopNameEs());

            values.put("refer_no",
                    shopName.referNo);
            values.put("synced",
                    shopName.synced ? 1 : 0);
            values.put("delete_flag",
                    shopName.deleteFlag);

            values.put("client_refer_no",
                    shopName.clientReferNo);

            values.put("shopnameSort", shopName.getShopnameSort());
            values.put("default_flag", shopName.isDefault);
            values.put("status_config", shopName.statusConfig);

            database.update(
                    "ShopName",
                    values,
                    "shopnameID="
                            + shopName.getShopnameID(), null);
        }
    }

    /**
     * Writes the same columns as updateShopName except refer_no, so the stored refer_no is kept
     * even when the object's referNo is null.
     */
    public void updateShopNameWithoutReferNo(ShopName shopName) {
        Log.i("updateShopName()... " + shopName.getShopName());
        synchronized (mObjSynchronized) {
            tryOpenDataBase();
            if (database == null || !database.isOpen()) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("shopnameID",
                    shopName.getShopnameID());

            values.put("shopnameName", shopName.getShopName());
            values.put("shopnameNameJa", shopName.getShopNameJA());
            values.put("shopnameNameZHSimple", shopName.getShopNameZHSimple());
            values.put("shopnameNameZHTraditional", shopName.getShopNameZHTraditional());
            values.put("shopnameNameFr", shopName.getShopNameFr());
            values.put("shopnameNameEs", shopName.getShopNameEs());

            values.put("synced",
                    shopName.synced ? 1 : 0);
            values.put("delete_flag",
                    shopName.deleteFlag);

            values.put("client_refer_no",
                    shopName.clientReferNo);

            values.put("shopnameSort", shopName.getShopnameSort());
            values.put("default_flag", shopName.isDefault);
            values.put("status_config", shopName.statusConfig);

            database.update(
                    "ShopName",
                    values,
                    "shopnameID="
                            + shopName.getShopnameID(), null);
        }
    }

    /**
     * Inserts every column under the lock, writes the new row id back into the object and returns
     * it. insert gives -1 on failure, so the object then carries id -1; if the database could not
     * be opened, the object comes back with its id unchanged. The handle is closed before
     * returning.
     */
    public ShopName createShopName(ShopName shopName) {
        Log.i("createShopName()... " + shopName.referNo);
        synchronized (mObjSynchronized) {
            tryOpenDataBase();

            if (database == null || !database.isOpen()) {
                return shopName;
            }

            ContentValues values = new ContentValues();
            values.put("shopnameName",
                    shopName.getShopName());
            values.put("shopnameNameJa",
                    shopName.getShopNameJA());

            values.put("shopnameNameZHSimple",
                    shopName.getShopNameZHSimple());
            values.put("shopnameNameZHTraditional",
                    shopName.getShopNameZHTraditional());
            values.put("shopnameNameFr",
                    shopName.getShopNameFr());
            values.put("shopnameNameEs",
                    shopName.getShopNameEs());

            values.put("refer_no",
                    shopName.referNo);
            values.put("synced",
                    shopName.synced ? 1 : 0);
            values.put("delete_flag",
                    shopName.deleteFlag);

            values.put("client_refer_no",
                    shopName.clientReferNo);

            values.put("shopnameSort", shopName.getShopnameSort());
            values.put("default_flag", shopName.isDefault);
            values.put("status_config", shopName.statusConfig);

            int idInserted = (int) database.insert("ShopName",
                    null, values);
            shopName.setShopnameID(idInserted);
            // Must come before closeDataBase, because updateMaxSortShopName reads from the current
            // handle without opening one.
            updateMaxSortShopName();
            closeDataBase();
            Log.i("Create shop name " + shopName.getShopName());
            return shopName;
        }
    }

    /**
     * Computes the highest shopnameSort among ordinary rows (not "?", not status_config 1, not
     * deleted) and stores it in preferences. It does not open the database, so the handle must
     * already be open. With only the seed rows the result is 5: the "?" row at 9999 is excluded.
     * SQLite reads the double-quoted "?" as a string literal because no column has that name.
     */
    public void updateMaxSortShopName() {
        String selection = "shopnameName <> \"?\""
                + " AND " + "status_config <> 1"
                + " AND " + "delete_flag <> 1";
        Cursor cursor = database.query(
                "ShopName", new String[]{"max(shopnameSort) as maxsort"}, selection,
                null, null, null, null);

        // An aggregate query without GROUP BY returns exactly one row, even when no row matches.
        cursor.moveToFirst();

        PreferenceSettings.setMaxSortShopName(mContext, cursor.getInt(0));
        cursor.close();
    }

    public ArrayList<ShopName> queryAllShopNameIncludeDefault() {
        // Passes false, so the status_config 1 row goes at the end of the list.
        return queryAllShopNameIncludeDefault(false);
    }

    /**
     * Builds the full list: ordinary non-deleted rows sorted by shopnameSort then refer_no, then
     * the "?" row appended, then the status_config 1 row placed at index 0 when defaultFirst is
     * true or last otherwise. Example with the seed rows and defaultFirst true: [blank, sorts 1 to
     * 5, "?"]. The two lookup calls reopen nothing because the handle is still open. Any exception
     * gives an empty list, and the finally block closes the database in every case.
     */
    public ArrayList<ShopName> queryAllShopNameIncludeDefault(boolean defaultFirst) {
        List<ShopName> listShopName;

        try {
            tryOpenDataBase();
            String selection = "delete_flag <> 1"
                    + " AND " + "status_config <> 1"
                    + " AND " + "shopnameName <> '?'";
            Cursor cursor = database.query(
                    "ShopName", null, selection,
                    null, null, null, "shopnameSort,refer_no ASC");
            listShopName = getDataFromCursor(cursor);
            cursor.close();

            ShopName shopNameUntitled = getShopNameUntitled();
            if (shopNameUntitled != null) {
                listShopName.add(shopNameUntitled);
            }

            ShopName shopName = getShopNameDefault();
            if (shopName != null){
                if (defaultFirst) {
                    listShopName.add(0, shopName);
                } else {
                    listShopName.add(shopName);
                }
            }
        }catch (Exception e){
            return  new ArrayList<ShopName>();
        }finally {
            if (isOpened()) {
                closeDataBase();
            }
        }

        // getDataFromCursor builds an ArrayList, so the cast holds.
        return (ArrayList<ShopName>) listShopName;
    }

    /**
     * Maps id to row for every non-deleted row, the "?" and blank rows included; a HashMap does
     * not keep the ORDER BY order. Any exception gives an empty map.
     */
    public HashMap<Integer, ShopName> queryAllShopNameIncludeDefaultHashMap() {
        HashMap<Integer, ShopName> listShopName;
        try {
            tryOpenDataBase();
            String selection = "delete_flag <> 1";
            Cursor cursor = database.query(
                    "ShopName", null, selection,
                    null, null, null, "shopnameSort,refer_no ASC");
            listShopName = new HashMap<>();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ShopName shopName = cursorToData(cursor);
                    listShopName.put(shopName.getShopnameID(), shopName);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }catch (Exception e){
            return  new HashMap<Integer, ShopName>();
        }finally {
            if (isOpened()) {
                closeDataBase();
            }
        }

        return listShopName;
    }

    /**
     * Excludes only the "?" row and deleted rows, so the status_config 1 row is still in this
     * list, unlike queryEditableShopNameList.
     */
    public ArrayList<ShopName> queryListShopNameWithoutDefault() {
        List<ShopName> listShopName;

        try {
            tryOpenDataBase();
            String selection = "shopnameName <> \"?\""
                    + " AND " + "delete_flag <> 1";
            Cursor cursor = database.query(
                    "ShopName", null, selection,
                    null, null, null,
                    "shopnameSort,refer_no ASC");
            listShopName = getDataFromCursor(cursor);
            cursor.close();
        }catch (Exception e){
            return  new ArrayList<ShopName>();
        }finally {
            if (isOpened()) {
                closeDataBase();
            }
        }

        return (ArrayList<ShopName>) listShopName;
    }

    /**
     * Uses the same filter and order as the first query of queryAllShopNameIncludeDefault but
     * appends nothing. The return inside try still runs the finally block, which closes the
     * database.
     */
    public ArrayList<ShopName> queryEditableShopNameList() {
        ArrayList<ShopName> listShopName;

        try {
            tryOpenDataBase();
            String selection = "shopnameName <> '?'"
                    + " AND " + "status_config <> 1"
                    + " AND " + "delete_flag <> 1";
            Cursor cursor = database.query(
                    "ShopName", null, selection,
                    null, null, null, "shopnameSort, refer_no ASC");
            listShopName = getDataFromCursor(cursor);
            cursor.close();
            return listShopName;
        }catch (Exception e){
            e.printStackTrace();
            return  new ArrayList<ShopName>();
        }finally {
            if (isOpened()) {
                closeDataBase();
            }
        }
    }

    /**
     * Walks the cursor from first to last row. On an empty cursor moveToFirst fails and
     * isAfterLast is already true, so an empty list comes back. The cursor is not closed here;
     * every caller closes it.
     */
    private ArrayList<ShopName> getDataFromCursor(Cursor cursor) {
        ArrayList<ShopName> listShopName = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ShopName shopName = cursorToData(cursor);
            listShopName.add(shopName);
            cursor.moveToNext();
        }

        return listShopName;
    }

    /**
     * Soft-deletes by setting delete_flag 1 and clearing synced, so queryListShopNotSync picks the
     * row up. Only when a row actually changed are expenses and repeats that point at this id
     * moved to SyncDataUtils.shopIdDefault through their own data sources. Returns the number of
     * rows updated: 0 when no row has that id, -1 when the database could not be opened.
     */
    public int deleteShopName(ShopName shopName) {
        int count = 0;
        synchronized (mObjSynchronized) {
            tryOpenDataBase();
            if (database == null || !database.isOpen()) {
                return -1;
            }

            ContentValues values = new ContentValues();
            values.put("delete_flag",
                    1);
            values.put("synced", 0);
            count = database.update(
                    "ShopName",
                    values,
                    "shopnameID = "
                            + shopName.getShopnameID(), null);

            Log.e("deleteShopName()... " + shopName.getShopnameID()
                    + " result: " + count);

            if (count > 0){
                CategoriesDataSource categoriesDataSource = new CategoriesDataSource(mContext);
                categoriesDataSource.tryOpenDataBase();
                categoriesDataSource.updateShopIdForAllExpense(shopName.getShopnameID(), SyncDataUtils.shopIdDefault);
                categoriesDataSource.closeDataBase();

                RepeatDataSource repeatDataSource = new RepeatDataSource(mContext);
                repeatDataSource.tryOpenDataBase();
                repeatDataSource.updateShopIdForAllRepeat(shopName.getShopnameID(), SyncDataUtils.shopIdDefault);
                repeatDataSource.closeDataBase();
            }
        }

        return count;
    }

    /**
     * Writes only the sort and clears synced, so queryListShopNotSync returns the row afterwards.
     * Returns the updated row count, or -1 when the database could not be opened. The stored max
     * sort is not refreshed here.
     */
    public int updateShopNameSort(ShopName shopName) {
        int count = 0;
        synchronized (mObjSynchronized) {
            tryOpenDataBase();
            if (database == null || !database.isOpen()) {
                return -1;
            }

            ContentValues values = new ContentValues();
            values.put("shopnameSort",
                    shopName.getShopnameSort());
            values.put("synced", 0);
            count = database.update(
                    "ShopName",
                    values,
                    "shopnameID = "
                            + shopName.getShopnameID(), null);
        }

        return count;
    }

    /**
     * Needs a cursor on a row that holds every column read below, so it is used only with full-row
     * queries (null projection); with a narrower projection getColumnIndex would return -1 for a
     * missing column. The shopnameName column goes into the English name.
     */
    private ShopName cursorToData(Cursor cursor) {
        ShopName shopName = new ShopName();
        shopName.setShopnameID(cursor.getInt(cursor
                .getColumnIndex("shopnameID")));
        shopName.setShopNameEn(cursor.getString(cursor
                .getColumnIndex("shopnameName")));
        shopName.setShopNameJa(cursor.getString(cursor
                .getColumnIndex("shopnameNameJa")));
        shopName.setShopNameZHTraditional(cursor.getString(cursor.
                getColumnIndex("shopnameNameZHTraditional")));
        shopName.setShopNameZHSimple(cursor.getString(cursor
                .getColumnIndex("shopnameNameZHSimple")));
        shopName.setShopNameFr(cursor.getString(cursor
                .getColumnIndex("shopnameNameFr")));
        shopName.setShopNameEs(cursor.getString(cursor
                .getColumnIndex("shopnameNameEs")));

        shopName.referNo = cursor.getString(cursor
                .getColumnIndex("refer_no"));
        shopName.clientReferNo = cursor.getString(cursor
                .getColumnIndex("client_refer_no"));
        // Any stored value other than 1 reads as false.
        shopName.synced = cursor.getInt(cursor
                .getColumnIndex("synced")) == 1;
        shopName.deleteFlag = cursor.getInt(cursor
                .getColumnIndex("delete_flag"));
        shopName.setShopnameSort(cursor.getInt(cursor
                .getColumnIndex("shopnameSort")));
        shopName.isDefault = cursor.getInt(cursor
                .getColumnIndex("default_flag"));
        shopName.statusConfig = cursor.getInt(cursor
                .getColumnIndex("status_config"));

        return shopName;
    }

    /**
     * Counts every non-deleted row, the "?" and blank rows included, by loading the rows and
     * taking the cursor count. Any error gives 0, and the database is closed afterwards.
     */
    public int getItemCount() {
        int count = 0;
        try {
            tryOpenDataBase();
            String countQuery = "SELECT  * FROM ShopName"
                    + " WHERE delete_flag <> 1";
            Cursor cursor = database.rawQuery(countQuery, null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (isOpened()) {
                closeDataBase();
            }
        }
        return count;
    }

    /**
     * Leaves out the "?" row but still counts the status_config 1 row.
     */
    public int getItemCountWithoutDefault() {
        int count = 0;
        try {
            tryOpenDataBase();
            String selection = "delete_flag <> 1"
                    + " AND " + "shopnameName <> \"?\"";
            Cursor cursor = database.query(
                    "ShopName", null, selection,
                    null, null, null, null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (isOpened()) {
                closeDataBase();
            }
        }
        return count;
    }

    /**
     * Returns every row whose synced is not 1, deleted rows included, sorted so rows with
     * default_flag 1 come first and, within each flag value, deleted rows come before live ones. A
     * NULL synced also fails "<> 1", so such rows are left out. Any exception gives an empty list.
     */
    public List<ShopName> queryListShopNotSync() {
        List<ShopName> listShopName;
        try {
            tryOpenDataBase();
            String selection = "synced<> 1";
            Cursor cursor = database.query(
                    "ShopName", null, selection,
                    null, null, null, "default_flag DESC, delete_flag DESC");
            listShopName = getDataFromCursor(cursor);
            cursor.close();
        }catch (Exception e){
            return  new ArrayList<ShopName>();
        }finally {
            if (isOpened()) {
                closeDataBase();
            }
        }
        return (ArrayList<ShopName>) listShopName;
    }

    /**
     * Counts rows with that refer_no whether deleted or not. String.valueOf turns a null referNo
     * into the text "null", so the query is bound to that text rather than to NULL. The database
     * is left open.
     */
    public boolean existShopReferNo(String referNo) {
        Log.i("existShopReferNo()... " + referNo);
        tryOpenDataBase();
        String countQuery = "SELECT count(*) FROM ShopName"
                + " WHERE refer_no=?";
        Cursor cursor = database.rawQuery(countQuery, new String[]{String.valueOf(referNo)});
        if (cursor.moveToFirst()) {
            int result = cursor.getInt(0);
            cursor.close();
            Log.i("Shop name exist refer no");
            return result > 0;
        }
        cursor.close();
        Log.i("Shop name dont exist refer no");
        return false;
    }

    /**
     * Returns the id of the first row with that refer_no whose delete_flag is exactly 0; with no
     * match or on any exception it returns SyncDataUtils.shopIdDefault. The database is left open.
     */
    public int getShopIdFromReferNo(String referNo) {
        Log.i("getShopIdFromReferNo()... " + referNo);
        tryOpenDataBase();
        try {
            String selectSql = "SELECT shopnameID"
                    + " FROM ShopName"
                    + " WHERE refer_no=?"
                    + " AND delete_flag = 0";
            Cursor cursor = database.rawQuery(selectSql, new String[]{String.valueOf(referNo)});
            if (cursor.moveToFirst()) {
                int result = cursor.getInt(0);
                cursor.close();
                Log.i("getShopIdFromReferNo()... id = " + result);
                return result;
            }
            cursor.close();
        } catch (Exception e) {
            // do nothing
        }
        return SyncDataUtils.shopIdDefault;
    }

    /**
     * Updates every row whose refer_no matches, writing all columns except shopnameID and
     * refer_no. As in existShopReferNo, a null referNo is bound as the text "null". Returns
     * silently when the database could not be opened.
     */
    public void updateShopWithReferNo(ShopName shopName) {
        Log.i("updateShopWithReferNo()... "
                + shopName.getShopnameID()
                + " delete_flag= "
                + shopName.deleteFlag);
        synchronized (mObjSynchronized) {
            tryOpenDataBase();
            if (database == null || !database.isOpen()) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("shopnameName", shopName.getShopName());
            values.put("shopnameNameJa", shopName.getShopNameJA());
            values.put("shopnameNameZHSimple", shopName.getShopNameZHSimple());
            values.put("shopnameNameZHTraditional", shopName.getShopNameZHTraditional());
            values.put("shopnameNameFr", shopName.getShopNameFr());
            values.put("shopnameNameEs", shopName.getShopNameEs());

            values.put("synced",
                    shopName.synced ? 1 : 0);
            values.put("delete_flag",
                    shopName.deleteFlag);

            values.put("shopnameSort", shopName.getShopnameSort());
            values.put("default_flag", shopName.isDefault);
            values.put("client_refer_no",
                    shopName.clientReferNo);
            values.put("status_config", shopName.statusConfig);

            database.update(
                    "ShopName",
                    values,
                    "refer_no=?", new String[]{String.valueOf(shopName.referNo)});
        }
    }

    /**
     * Maps refer_no to id for non-deleted rows, in the order the query returns them, since there
     * is no ORDER BY. When several rows share a refer_no, the id read last wins; rows with a NULL
     * refer_no all share the null key, which LinkedHashMap allows. The database is left open.
     */
    public LinkedHashMap<String, Integer> mapReferNoAndKeyShopName(){
        tryOpenDataBase();
        LinkedHashMap<String, Integer> mapReferNoKeyShopName;
        String[] columns = new String[]{"shopnameID", "refer_no"};
        String where = "delete_flag <> 1";
        Cursor cursor = database.query(
                "ShopName", columns,
                where, null, null, null, null);
        mapReferNoKeyShopName = new LinkedHashMap<String, Integer>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String referNo = cursor.getString(1);
            mapReferNoKeyShopName.put(referNo, id);
            cursor.moveToNext();
        }
        cursor.close();
        return mapReferNoKeyShopName;
    }
}
