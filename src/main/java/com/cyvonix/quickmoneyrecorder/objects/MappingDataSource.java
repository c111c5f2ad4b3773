/*
 * Reads and writes the MappingRepeatAndCategoryDetail table, which links repeat rows to category
 * details, through one database handle kept in a field. Most public methods call tryOpenDataBase
 * first. getMapping(long, long), updateCategoryDetailEdited, deleteAllWithRepeatId, createMapping
 * and both updateClientReferNo variants use the field as it is, so the caller must open the
 * database before calling them. Deleting is soft: mapping_edited becomes 1 and synced becomes 0,
 * so the row is sent again on the next sync. The sync queries pick rows not yet synced. Schema
 * helpers add the sync columns to older tables.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class MappingDataSource {

    /**
     * Set by openDataBase and shared by every method. closeDataBase does not clear it, so isOpened
     * relies on isOpen to notice a closed handle.
     */
    private SQLiteDatabase database;
    private QuickMoneyDatabaseHelper dataHelper;
    private Context mContext;
    /**
     * cursorToData reads these by position 0 to 6, so the order must stay in step with it.
     * client_refer_no is not listed, so Mappings loaded with these columns have a null
     * clientReferNo.
     */
    private String[] allColumns = { "mapping_id", "repeat_id", "category_detail_id", "mapping_edited", "mapping_time", "refer_no", "synced"};

    /**
     * Only keeps the helper; no database is opened until a method asks for one.
     */
    public MappingDataSource(Context context){
        mContext = context;
        dataHelper = QuickMoneyDatabaseHelper.getInstance(mContext);
    }

    /**
     * Returns true only when the table's result has a column with that name. Any failure, such as
     * a missing table, gives false.
     */
    public boolean existsColumnInTable(String table, String columnToCheck) {

        tryOpenDataBase();
        Cursor mCursor = null;
        try {
            // Query 1 row
            mCursor = database.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);

            // getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1
            if (mCursor.getColumnIndex(columnToCheck) != -1)
                return true;
            else
                return false;

        } catch (Exception Exp) {
            // Something went wrong. Missing the database? The table?
            Log.d("... - existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
            return false;
        } finally {
            if (mCursor != null) mCursor.close();
        }
    }

    /**
     * Detects the table by querying it: a missing table makes the query throw, which leaves
     * isExist false.
     */
    public boolean checkTableExist(){

        tryOpenDataBase();

        boolean isExist = false;
        try{
            // The cursor is closed at once because only whether the query succeeds matters.
            database.query("MappingRepeatAndCategoryDetail", null, null, null, null, null, null).close();

            isExist = true;
        }catch (Exception e){
            Log.d("MappingRepeatAndCategoryDetail doesn't exist :(((");
        }
        return isExist;
    }

    /**
     * getWritableDatabase can throw SQLException. tryOpenDataBase does not catch it, so it reaches
     * the caller.
     */
    public void openDataBase() throws SQLException {

        database = dataHelper.getWritableDatabase();
    }

    /**
     * Each close sits in its own try so that a failure closing the helper still lets the database
     * handle be closed.
     */
    public void closeDataBase(){
        try {
            if(dataHelper != null) {
                dataHelper.close();
            }
        }catch (Exception e){
            ;
        }
        try {
            if(database != null) {
                database.close();
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Does nothing if a handle is already open. Otherwise it makes up to four attempts and stops
     * at the first open handle. If all four come back closed, it returns anyway, which is why
     * callers re-check isOpen afterwards.
     */
    public void tryOpenDataBase(){
        if(isOpened()){
            return;
        }
        for(int i=0; i<4; i++){
            openDataBase();
            if(database.isOpen()) {
                break;
            }
        }
    }

    /**
     * This wrapper and the two below do nothing when no database is open. Call tryOpenDataBase
     * before beginTransaction, or the begin, success and end calls are all silently skipped.
     */
    public void beginTransaction(){
        if(!isOpened()){
            return;
        }
        database.beginTransaction();
    }

    public void endTransaction(){
        if(!isOpened()){
            return;
        }
        database.endTransaction();
    }

    public void setTransactionSuccessful(){
        if(!isOpened()){
            return;
        }
        database.setTransactionSuccessful();
    }

    public boolean isOpened(){
        if(database != null && database.isOpen()){
            return true;
        }
        return false;
    }

    /**
     * SQLite rejects adding a column that already exists, so check existsColumnInTable first.
     */
    public void addColumnClientReferNo(){

        tryOpenDataBase();

        database.execSQL("ALTER TABLE MappingRepeatAndCategoryDetail ADD COLUMN client_refer_no VARCHAR");
    }

    public void addColumnWithSyncDataFunc(){

        tryOpenDataBase();

        database.execSQL("ALTER TABLE MappingRepeatAndCategoryDetail ADD COLUMN refer_no VARCHAR");

        // Existing rows get synced 0 from the default, so they count as not yet synced.
        database.execSQL("ALTER TABLE MappingRepeatAndCategoryDetail ADD COLUMN synced INTEGER DEFAULT(0)");
    }

    /**
     * Needs an open database. It does not filter on mapping_edited, so it can return a
     * soft-deleted row. It returns the first match, or null when there is none.
     */
    public Mapping getMapping(long repeatId, long categoryDetailId){

        String selection = "repeat_id="+repeatId+" AND category_detail_id="+categoryDetailId;

        Cursor cursor = database.query("MappingRepeatAndCategoryDetail", allColumns, selection, null, null, null, null);
        if (cursor.moveToFirst()) {
            Mapping data = cursorToData(cursor);
            cursor.close();
            return data;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns only rows not soft-deleted (mapping_edited 0). It gives an empty list when the
     * database cannot be opened, but null when the query throws.
     */
    public List<Mapping> getMapping(long repeatId){

        tryOpenDataBase();
        if(database == null || !database.isOpen()){
            return new ArrayList<Mapping>();
        }
        try {
            String selection = "repeat_id=" + repeatId + " AND mapping_edited=" + 0;

            Cursor cursor = database.query("MappingRepeatAndCategoryDetail", allColumns, selection, null, null, null, null);
            List<Mapping> list = getMappingFromCursor(cursor);
            cursor.close();
            return list;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The value is bound as a parameter, so a null argument searches for the text null. The
     * returned Mapping comes from allColumns, so its own clientReferNo is left null.
     */
    public Mapping getMappingByClientReferNo(String clientReferNo){

        tryOpenDataBase();
        if(database == null || !database.isOpen()){
            return null;
        }
        Cursor cursor = null;
        try {
            String selection = "client_refer_no= ?";

            cursor = database.query("MappingRepeatAndCategoryDetail", allColumns, selection,
                    new String[]{String.valueOf(clientReferNo)}, null, null, null);
            if(cursor.moveToFirst()){

               return cursorToData(cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Also runs after the return inside the try, so the cursor is closed on every path.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns only soft-deleted rows. It has no catch, so a query error propagates to the caller,
     * while the finally still closes the cursor.
     */
    public List<Mapping> getDeletedMapping(long repeatId){

        tryOpenDataBase();
        if(database == null || !database.isOpen()){
            return new ArrayList<Mapping>();
        }
        String selection = "repeat_id="+repeatId+ " AND mapping_edited="+1;
        Cursor cursor = null;
        try {
            cursor = database.query("MappingRepeatAndCategoryDetail", allColumns, selection, null, null, null, null);
            return getMappingFromCursor(cursor);
        }finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
    }

    /**
     * Soft-deletes every mapping of this category detail under any repeat. Needs an open database.
     * Returns true when at least one row changed.
     */
    public boolean updateCategoryDetailEdited(int categoryDetailId){

        ContentValues values = new ContentValues();
        values.put("mapping_edited", 1);
        values.put("synced", 0);
        String whereClause = "category_detail_id=" + categoryDetailId;

        return database.update("MappingRepeatAndCategoryDetail", values, whereClause, null) > 0;
    }


    /**
     * Same soft delete, keyed on the repeat instead of the category detail.
     */
    public boolean deleteAllWithRepeatId(long repeatId) {

        ContentValues values = new ContentValues();
        values.put("mapping_edited", 1);
        values.put("synced", 0);
        String whereClause = "repeat_id=" + repeatId;

        return database.update("MappingRepeatAndCategoryDetail", values, whereClause, null) > 0;
    }

    /**
     * Inserts only when the database is already open and never opens it itself. When it is closed,
     * the mapping comes back with its id unchanged.
     */
    public Mapping createMapping(Mapping mapping) {

        SQLiteDatabase db = database;
        if(db != null && db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("repeat_id", mapping.repeatId);
            values.put("category_detail_id", mapping.categoryDetailId);
            // deleteFlag is stored in mapping_edited, where 1 marks a soft-deleted row.
            values.put("mapping_edited", mapping.deleteFlag);
            values.put("mapping_time", mapping.date);
            values.put("refer_no", mapping.referNo);
            values.put("synced", mapping.synced ? 1 : 0);
            values.put("client_refer_no", mapping.clientReferNo);

            // SQLiteDatabase.insert returns -1 on failure, so the id then becomes -1.
            long insertId = database.insert("MappingRepeatAndCategoryDetail", null, values);
            mapping.id = insertId;
        }
        return mapping;
    }

    /**
     * Rewrites every column of the row with this mapping_id. The affected-row count is dropped,
     * and the same object is returned whether or not a row matched.
     */
    public Mapping updateMapping(Mapping mapping) {

        tryOpenDataBase();
        if(database == null || !database.isOpen()){
            return mapping;
        }

        ContentValues values = new ContentValues();
        values.put("repeat_id", mapping.repeatId);
        values.put("category_detail_id", mapping.categoryDetailId);
        values.put("mapping_edited", mapping.deleteFlag);
        values.put("mapping_time", mapping.date);
        values.put("refer_no", mapping.referNo);
        values.put("synced", mapping.synced ? 1 : 0);
        values.put("client_refer_no", mapping.clientReferNo);

        database.update("MappingRepeatAndCategoryDetail", values, "mapping_id="
                + mapping.id, null);

        return mapping;
    }

    /**
     * Finds rows by client_refer_no and leaves that column untouched, so the value identifies the
     * row from the server side.
     */
    public Mapping updateMappingClientReferNo(Mapping mapping) {

        tryOpenDataBase();
        if(database == null || !database.isOpen()){
            return mapping;
        }

        ContentValues values = new ContentValues();
        values.put("repeat_id", mapping.repeatId);
        values.put("category_detail_id", mapping.categoryDetailId);
        values.put("mapping_edited", mapping.deleteFlag);
        values.put("mapping_time", mapping.date);
        values.put("refer_no", mapping.referNo);
        values.put("synced", mapping.synced ? 1 : 0);

        // String.valueOf turns a null clientReferNo into the text null, so no real row matches.
        database.update("MappingRepeatAndCategoryDetail", values, "client_refer_no = ?",
                new String[]{String.valueOf(mapping.clientReferNo)});

        return mapping;
    }

    /**
     * Keyed on refer_no, so every row sharing that refer number receives the same values,
     * including mapping_id-independent fields.
     */
    public Mapping updateMappingWithReferNo(Mapping mapping) {

        tryOpenDataBase();
        if(database == null || !database.isOpen()){
            return mapping;
        }

        ContentValues values = new ContentValues();
        values.put("repeat_id", mapping.repeatId);
        values.put("category_detail_id", mapping.categoryDetailId);
        values.put("mapping_edited", mapping.deleteFlag);
        values.put("mapping_time", mapping.date);
        values.put("refer_no", mapping.referNo);
        values.put("synced", mapping.synced ? 1 : 0);
        values.put("client_refer_no", mapping.clientReferNo);

        database.update("MappingRepeatAndCategoryDetail", values, "refer_no=?",
                new String[]{String.valueOf(mapping.referNo)});

        return mapping;
    }

    /**
     * Gives every mapping of one repeat the same client_refer_no. For a repeat with 3 mappings it
     * returns 3, and all three end up sharing one value. Needs an open database.
     */
    public int updateClientReferNo(long repeatId, String clientReferNo){
        Log.i("MappingDataSource updateClientReferNo()... ");
        ContentValues values = new ContentValues();

        values.put("client_refer_no", clientReferNo);
        String selection = "repeat_id="+repeatId;

        //returns the number of rows affected
        return database.update("MappingRepeatAndCategoryDetail", values, selection, null);
    }

    /**
     * Per-row variant keyed on mapping_id. Mapping.makeClientReferNo uses it after opening the
     * database. It returns 1 when the row exists and 0 otherwise.
     */
    public int updateClientReferNo2(long mappingId, String clientReferNo){
        Log.i("MappingDataSource updateClientReferNo()... ");
        ContentValues values = new ContentValues();

        values.put("client_refer_no", clientReferNo);
        String selection = "mapping_id="+mappingId;

        //returns the number of rows affected
        return database.update("MappingRepeatAndCategoryDetail", values, selection, null);
    }

    /**
     * Soft-deletes one row by id. Returns the number of rows changed, or 0 when the database
     * cannot be opened.
     */
    public int deleteMapping(Mapping mapping) {

        tryOpenDataBase();
        if(database == null || !database.isOpen()){
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("mapping_edited", 1); // 1 = deleted
        values.put("synced", 0); // set 0 to sync data to Server again
        return database.update("MappingRepeatAndCategoryDetail", values, "mapping_id"
                + " = " + mapping.id, null);
    }

    /**
     * Soft-deletes by the repeat and category detail pair. Every matching row is marked, and the
     * count is returned.
     */
    public int deleteMapping(int repeatId, int categoryDetailId) {

        tryOpenDataBase();
        if(database == null || !database.isOpen()){
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("mapping_edited", 1); // 1 = deleted
        values.put("synced", 0); // set 0 to sync data to Server again

        return database.update("MappingRepeatAndCategoryDetail", values, "repeat_id = " + repeatId + " AND "
                + "category_detail_id = "+categoryDetailId, null);
    }

    /**
     * On an empty cursor moveToFirst fails and isAfterLast is already true, so the list stays
     * empty. The cursor is not closed here; callers close it.
     */
    private List<Mapping> getMappingFromCursor(Cursor cursor) {
        List<Mapping> mappingList = new ArrayList<Mapping>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Mapping mapping = cursorToData(cursor);
            mappingList.add(mapping);
            cursor.moveToNext();
        }

        return mappingList;
    }

    /**
     * Column positions follow allColumns. synced is true only for the stored value 1, so both 0
     * and 2 read as false.
     */
    private Mapping cursorToData(Cursor cursor) {
        Mapping mapping = new Mapping();
        mapping.id = cursor.getLong(0);
        mapping.repeatId = cursor.getLong(1);
        mapping.categoryDetailId = cursor.getInt(2);
        mapping.deleteFlag = cursor.getInt(3);
        mapping.date = cursor.getString(4);
        mapping.referNo = cursor.getString(5);
        mapping.synced = cursor.getInt(6) == 1;

        return mapping;
    }

    /**
     * Returns at most limit rows whose synced is not 1. Both the linked CategoryDetail row and the
     * RepeatInput row must exist and already have a refer_no. For example, limit 50 returns up to
     * 50 rows in no fixed order, since there is no ORDER BY. Returns null when the query throws.
     */
    public List<Mapping> queryListMappingNotSync(int limit) {

        tryOpenDataBase();
        if(database == null || !database.isOpen()){
            return new ArrayList<Mapping>();
        }
        Cursor cursor = null;
        try {

            // Column order here must match the indexes read in cursorMappingWithSyncData. Each
            // parent's refer_no is aliased so the Mapping can carry it.
            String query = "SELECT Mapping.mapping_id, Mapping.repeat_id, Mapping.category_detail_id"
                    + ", Mapping.mapping_edited, Mapping.mapping_time, Mapping.refer_no"
                    + ", Mapping.synced, CategoryDetail.refer_no as expense_refer_no, "
                    + "RepeatInput.refer_no as repeat_refer_no, Mapping.client_refer_no "
                    + "FROM MappingRepeatAndCategoryDetail AS Mapping "
                    + "INNER JOIN CategoryDetail ON Mapping.category_detail_id=CategoryDetail.id "
                    + "INNER JOIN RepeatInput ON Mapping.repeat_id=RepeatInput.repeat_id "
                    + "WHERE Mapping.synced<>1 "
                    + "AND CategoryDetail.refer_no IS NOT NULL "
                    + "AND RepeatInput.refer_no IS NOT NULL "
                    + "LIMIT " + limit;

            cursor = database.rawQuery(query, null);

            List<Mapping> mappings = new ArrayList<Mapping>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Mapping mapping = cursorMappingWithSyncData(cursor);
                mappings.add(mapping);
                cursor.moveToNext();
            }
            return mappings;

        }catch (Exception e){
            e.printStackTrace();

        }finally {

            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Loads all mappings that have no client_refer_no yet.
     */
    public List<Mapping> getListMappingNotSyncWithoutClientReferNo() {

        tryOpenDataBase();
        if(database == null || !database.isOpen()){
            return new ArrayList<Mapping>();
        }

        Cursor cursor = null;
        try {

            // It does not filter on synced or mapping_edited, so deleted and synced rows are
            // included too. IS NULL misses empty strings, which makeClientReferNo treats as
            // missing.
            String query = "SELECT Mapping.mapping_id, Mapping.repeat_id, Mapping.category_detail_id"
                    + ", Mapping.mapping_edited, Mapping.mapping_time, Mapping.refer_no"
                    + ", Mapping.synced, Mapping.client_refer_no"
                    + " FROM MappingRepeatAndCategoryDetail AS Mapping "
                    + "WHERE Mapping.client_refer_no IS NULL ";

            cursor = database.rawQuery(query, null);

            List<Mapping> mappings = new ArrayList<Mapping>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Mapping mapping = new Mapping();
                mapping.id = cursor.getLong(0);
                mapping.repeatId = cursor.getLong(1);
                mapping.categoryDetailId = cursor.getInt(2);
                mapping.deleteFlag = cursor.getInt(3);
                mapping.date = cursor.getString(4);
                mapping.referNo = cursor.getString(5);
                mapping.synced = cursor.getInt(6) == 1;
                mapping.clientReferNo = cursor.getString(7);

                mappings.add(mapping);
                cursor.moveToNext();
            }
            return mappings;

        }catch (Exception e){
            e.printStackTrace();

        }finally {

            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return null;
    }
    /**
     * Indexes 0 to 9 follow the SELECT in queryListMappingNotSync. Positions 7 and 8 hold the
     * category detail and repeat refer numbers, and 9 holds client_refer_no.
     */
    private Mapping cursorMappingWithSyncData(Cursor cursor) {

        Mapping mapping = new Mapping();
        mapping.id = cursor.getLong(0);
        mapping.repeatId = cursor.getLong(1);
        mapping.categoryDetailId = cursor.getInt(2);
        mapping.deleteFlag = cursor.getInt(3);
        mapping.date = cursor.getString(4);
        mapping.referNo = cursor.getString(5);
        mapping.synced = cursor.getInt(6) == 1;
        mapping.expenseReferNo = cursor.getString(7);
        mapping.repeatReferNo = cursor.getString(8);
        mapping.clientReferNo = cursor.getString(9);

        return mapping;
    }

    /**
     * Counts rows carrying this refer_no. Any error is swallowed and reported as not existing.
     */
    public boolean existExpenseRepeatReferNo(String referNo){

        tryOpenDataBase();
        boolean isExisted = false;

        Cursor cursor = null;
        try {
            String query = "SELECT count(*) FROM MappingRepeatAndCategoryDetail "
                    + "WHERE refer_no=?";

            cursor = database.rawQuery(query, new String[]{String.valueOf(referNo)});

            if(cursor.moveToFirst()){
                int count = cursor.getInt(0);
                if(count > 0){
                    isExisted = true;
                }
            }

        }catch (Exception e){

        }finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        return isExisted;
    }
}
