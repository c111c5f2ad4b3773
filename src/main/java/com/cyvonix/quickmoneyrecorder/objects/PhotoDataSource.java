/*
 * Stores an expense's photos in SQLite. The main photo lives in the CategoryDetail row's photo,
 * photo_server and synced_image columns, and further photos live in PhotoExtend rows keyed by
 * photo_expense_id and a zero-based photo_index. Every public query or update except the
 * main-photo wrapper first calls tryOpenDatabase, so the handle is opened lazily and kept until
 * closeDatabase. Removal has two steps: rows are flagged with photo_delete = 1 (a CategoryDetail
 * photo of 'delete_photo' is treated the same way for the main photo), getNotSyncedDeletedPhotoMap
 * lists their server paths, and the removeDeleted methods purge them afterwards. Methods that need
 * an expense's details open and close their own CategoriesDataSource.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.utilities.ReadAndWriteFiles;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoDataSource {
    private Context mContext = null;
    /**
     * Null until openDatabase runs, so getDatabase returns null before the first query.
     */
    private SQLiteDatabase mDatabase = null;
    private QuickMoneyDatabaseHelper mDatabaseHelper = null;

    /**
     * Only resolves the helper; the database itself is opened lazily by tryOpenDatabase inside
     * each method.
     */
    public PhotoDataSource(Context context) {
        mContext = context;
        mDatabaseHelper = QuickMoneyDatabaseHelper.getInstance(context);
    }

    public SQLiteDatabase getDatabase() {
        return this.mDatabase;
    }

    public void openDatabase() {
        this.mDatabase = this.mDatabaseHelper.getWritableDatabase();
    }

    /**
     * Closes the helper before the handle; isOpen guards the second close so a handle that was
     * never opened (still null) is skipped.
     */
    public void closeDatabase() {
        if (this.mDatabaseHelper != null) {
            this.mDatabaseHelper.close();
        }
        if (isOpen()) {
            this.mDatabase.close();
        }
    }

    public boolean isOpen() {
        return this.mDatabase != null && this.mDatabase.isOpen();
    }

    /**
     * Returns at once if a handle is already open; otherwise asks the helper up to four times and
     * stops at the first open handle. It reports no failure, so callers go on to use mDatabase as
     * it stands.
     */
    public void tryOpenDatabase() {
        if (isOpen()) {
            return;
        }

        for (int i = 0; i < 4; i++) {
            openDatabase();

            if (isOpen()) {
                break;
            }
        }
    }

    /**
     * Reads by position, so the cursor must give id, expense id, path, server, synced, index and
     * delete in that order: the table's column order for queries with a null column list, or the
     * explicit select list in getNotDownloadedExtendedPhotos.
     */
    private Photo getPhotoFromCursor(Cursor cursor) {
        Photo photo = new Photo();
        photo.id = cursor.getInt(0);
        photo.expenseId = cursor.getInt(1);
        photo.path = cursor.getString(2);
        photo.server = cursor.getString(3);
        photo.synced = cursor.getInt(4) == 1;
        photo.index = cursor.getInt(5);
        photo.isDeleted = cursor.getInt(6) == 1;

        return photo;
    }

    /**
     * Live slots only: rows with a path, not flagged deleted and at index 0 or above, so a removed
     * main photo parked at index -1 by deleteMainPhoto is skipped. getTotalPhotos and
     * deleteMainPhoto use the size of this list as the extended photo count.
     */
    public ArrayList<Photo> getExtendedPhotosByExpenseId(int expenseId) {
        tryOpenDatabase();
        // At most two extended photos are returned besides the main photo
        Cursor cursor = this.mDatabase.query(
                "PhotoExtend",
                null,
                "photo_expense_id = ? AND photo_path IS NOT NULL AND photo_delete <> 1 AND photo_index >= 0",
                new String[] { String.valueOf(expenseId) },
                null, null,
                "photo_index ASC, photo_id ASC", String.valueOf(2));

        ArrayList<Photo> photoArrayList = new ArrayList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            photoArrayList.add(getPhotoFromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();

        return photoArrayList;
    }

    /**
     * Uses the same filter, order and limit as getExtendedPhotosByExpenseId, but reads only
     * photo_path, and reads it by name.
     */
    public ArrayList<String> getExtendedPhotoPathsByExpenseId(int expenseId) {
        tryOpenDatabase();
        Cursor cursor = this.mDatabase.query(
                "PhotoExtend",
                null,
                "photo_expense_id = ? AND photo_path IS NOT NULL AND photo_delete <> 1 AND photo_index >= 0",
                new String[] { String.valueOf(expenseId) },
                null, null,
                "photo_index ASC, photo_id ASC", String.valueOf(2));

        ArrayList<String> photoPathArrayList = new ArrayList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            photoPathArrayList.add(cursor.getString(cursor.getColumnIndex("photo_path")));
            cursor.moveToNext();
        }

        cursor.close();

        return photoPathArrayList;
    }

    /**
     * Returns null when the slot is empty, flagged deleted or has no local path; if several rows
     * share the slot, only the first is read.
     */
    public Photo getExtendedPhoto(int expenseId, int photoIndex) {
        tryOpenDatabase();
        Cursor cursor = this.mDatabase.query(
                "PhotoExtend",
                null,
                "photo_expense_id = ? AND photo_index = ? AND photo_path IS NOT NULL AND photo_delete <> 1",
                new String[] { String.valueOf(expenseId), String.valueOf(photoIndex) },
                null, null, null, null);

        Photo photo = null;

        if (cursor.moveToFirst()) {
            photo = getPhotoFromCursor(cursor);
        }

        cursor.close();

        return photo;
    }

    public void addExtendedPhoto(Photo photo) {
        tryOpenDatabase();

        // The slot is cleared first, including a flagged row, so the write below cannot leave two
        // rows at one expense and index.
        this.mDatabase.delete("PhotoExtend", "photo_expense_id = ? AND photo_index = ?", new String[] { String.valueOf(photo.expenseId), String.valueOf(photo.index) });

        ContentValues modifiedContentValues = new ContentValues();
        modifiedContentValues.put("photo_expense_id", photo.expenseId);
        modifiedContentValues.put("photo_path", photo.path);
        modifiedContentValues.put("photo_server", photo.server);
        modifiedContentValues.put("photo_synced", photo.synced? 1 : 0);
        modifiedContentValues.put("photo_index", photo.index);

        // Matches on server path alone, so an existing row with the same server path is rewritten
        // to this expense and index wherever it was; photo_delete is not set, so that row keeps
        // its current flag. Only when nothing matches is a new row inserted.
        long result = this.mDatabase.update(
                "PhotoExtend",
                modifiedContentValues,
                "photo_server = ?",
                new String[] { photo.server });

        if (result == 0) {
            this.mDatabase.insert("PhotoExtend", null, modifiedContentValues);
        }
    }

    /**
     * Upsert for a local photo placed in a slot: it clears the delete flag and the synced flag, so
     * a previously flagged slot becomes live again and is picked up as not uploaded.
     */
    public void updateExtendedPhotoPath(int expenseId, int photoIndex, String photoPath) {
        tryOpenDatabase();
        ContentValues modifiedContentValues = new ContentValues();
        modifiedContentValues.put("photo_path", photoPath);
        modifiedContentValues.put("photo_delete", 0);
        modifiedContentValues.put("photo_synced", 0);

        long result = this.mDatabase.update(
                "PhotoExtend",
                modifiedContentValues,
                "photo_expense_id = ? AND photo_index = ?",
                new String[] { String.valueOf(expenseId), String.valueOf(photoIndex) });

        if (result == 0) {
            // The key columns are added only on insert, because the update already matched on
            // them.
            modifiedContentValues.put("photo_expense_id", expenseId);
            modifiedContentValues.put("photo_index", photoIndex);

            this.mDatabase.insert("PhotoExtend", null, modifiedContentValues);
        }
    }

    /**
     * Collects live, unsynced extended rows of every expense, each paired with its expense's
     * details, in cursor order. Rows at index -1 and rows without a path are not excluded by this
     * filter.
     */
    public LinkedHashMap<Photo, CategoriesDetails> getNotUploadedExtendedPhotoMap() {
        LinkedHashMap<Photo, CategoriesDetails> photoMap = new LinkedHashMap<>();

        try {
            tryOpenDatabase();

            Cursor cursor = this.mDatabase.query(
                    "PhotoExtend",
                    null,
                    "photo_delete <> 1 AND photo_synced <> 1",
                    null, null, null, null);

            // Opened once before the loop so each row's expense lookup shares one connection, and
            // closed after it.
            CategoriesDataSource categoriesDataSource = new CategoriesDataSource(mContext);
            categoriesDataSource.tryOpenDataBase();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Photo photo = getPhotoFromCursor(cursor);
                if (!photoMap.containsKey(photo)) {
                    photoMap.put(photo, categoriesDataSource.getCategoriesDetailFromID(photo.expenseId));
                }

                cursor.moveToNext();
            }

            categoriesDataSource.closeDataBase();

            cursor.close();
        } catch (IllegalStateException ex1) {
            // Either failure is only logged, and the entries gathered so far are returned.
            Log.e("getNotUploadedExtendedPhotoMap()... error1", ex1.getMessage());
        } catch (Exception ex2) {
            Log.e("getNotUploadedExtendedPhotoMap()... error2", ex2.getMessage());
        }

        return photoMap;
    }

    /**
     * Same filter as getNotUploadedExtendedPhotoMap, but returns the rows without expense details
     * and lets exceptions propagate.
     */
    public ArrayList<Photo> getNotUploadedExtendedPhotos() {
        tryOpenDatabase();
        Cursor cursor = this.mDatabase.query(
                "PhotoExtend",
                null,
                "photo_delete <> 1 AND photo_synced <> 1",
                null, null, null, null);

        ArrayList<Photo> photoArrayList = new ArrayList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            photoArrayList.add(getPhotoFromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();

        return photoArrayList;
    }

    /**
     * Finds photos known on the server but missing locally: the row has a server path and no local
     * path, and the joined expense is not flagged deleted and has a reference number.
     */
    public LinkedHashMap<Photo, CategoriesDetails> getNotDownloadedExtendedPhotos() {
        LinkedHashMap<Photo, CategoriesDetails> photoMap = new LinkedHashMap<>();

        try {
            tryOpenDatabase();

            // photo_server is qualified because CategoryDetail has a column of the same name; the
            // select order matches what getPhotoFromCursor reads by position.
            Cursor cursor = this.mDatabase.rawQuery("SELECT photo_id, photo_expense_id, photo_path" +
                            ", PhotoExtend.photo_server, photo_synced, photo_index, photo_delete" +
                            " FROM PhotoExtend INNER JOIN CategoryDetail ON id = photo_expense_id" +
                            " WHERE delete_flag <> 1 AND refer_no IS NOT NULL AND photo_path IS NULL AND PhotoExtend.photo_server IS NOT NULL", null);

            if (cursor != null) {
                cursor.moveToFirst();

                CategoriesDataSource categoriesDataSource = new CategoriesDataSource(mContext);
                categoriesDataSource.tryOpenDataBase();

                while (!cursor.isAfterLast()) {
                    Photo photo = getPhotoFromCursor(cursor);
                    if (!photoMap.containsKey(photo)) {
                        photoMap.put(photo, categoriesDataSource.getCategoriesDetailFromID(photo.expenseId));
                    }

                    cursor.moveToNext();
                }

                cursor.close();

                categoriesDataSource.closeDataBase();
            } else {
                Log.e("getNotDownloadedExtendedPhotos()... null");
            }
        } catch (IllegalStateException ex1) {
            Log.e("getNotDownloadedExtendedPhotos()... error", ex1.getMessage());
        } catch (Exception ex2) {
            Log.e("getNotDownloadedExtendedPhotos()... error", ex2.getMessage());
        }

        return photoMap;
    }

    /**
     * With extended photos, the main photo is counted as present without checking: two live
     * extended rows give 2 + 1 = 3, the most possible because of the query limit of 2.
     */
    public int getTotalPhotos(int expenseId) {
        tryOpenDatabase();
        int totalExtendedPhotos = getExtendedPhotosByExpenseId(expenseId).size();
        if (totalExtendedPhotos > 0) {
            return totalExtendedPhotos + 1;
        }

        CategoriesDataSource categoriesDataSource = new CategoriesDataSource(mContext);
        categoriesDataSource.tryOpenDataBase();
        CategoriesDetails categoriesDetails = categoriesDataSource.getCategoriesDetailFromID(expenseId);
        categoriesDataSource.closeDataBase();

        // With no extended rows, the answer comes from the main photo alone: 1 if the expense
        // exists and its photo is non-empty, otherwise 0.
        return (categoriesDetails == null || TextUtils.isEmpty(categoriesDetails.getPhoto()))? 0 : 1;
    }

    /**
     * Changes the slot of one row chosen by row id rather than by expense and index, and returns
     * the number of rows updated.
     */
    public int updateExtendedPhotoIndex(int photoId, int photoIndex) {
        tryOpenDatabase();
        ContentValues cv = new ContentValues();
        cv.put("photo_index", photoIndex);

        return this.mDatabase.update(
                "PhotoExtend",
                cv,
                "photo_id = ?",
                new String[] { String.valueOf(photoId) });
    }

    public int updatePhotoSyncFlag(String referNo, boolean isSynced, String photoPath, String serverPhotoPath) {
        // An empty path or the delete marker is not an uploadable photo, so nothing is written and
        // 0 is returned.
        if (TextUtils.isEmpty(photoPath) || "delete_photo".equals(photoPath)) {
            return 0;
        }

        tryOpenDatabase();

        CategoriesDataSource categoriesDataSource = new CategoriesDataSource(mContext);
        categoriesDataSource.tryOpenDataBase();
        int expenseId = categoriesDataSource.getCategoryDetailsByReferNo(referNo).getId();
        categoriesDataSource.closeDataBase();

        ContentValues cv = new ContentValues();
        cv.put("synced_image", isSynced? 1 : 0);
        cv.put("photo_server", serverPhotoPath);

        // The main photo is updated only if its CategoryDetail.photo equals this path. That count
        // is discarded, so the return value counts only PhotoExtend rows of the same expense that
        // share the path.
        this.mDatabase.update("CategoryDetail", cv, "refer_no = ? AND photo = ?", new String[] { referNo, photoPath });

        ContentValues cv2 = new ContentValues();
        cv2.put("photo_synced", isSynced? 1 : 0);
        cv2.put("photo_server", serverPhotoPath);

        return this.mDatabase.update(
                "PhotoExtend",
                cv2,
                "photo_expense_id = ? AND photo_path = ?",
                new String[] { String.valueOf(expenseId), photoPath });
    }

    /**
     * Like updatePhotoSyncFlag, but picks the extended row by slot instead of by local path and
     * does not touch the main photo.
     */
    public int updateExtendedPhotoSyncFlag(String referNo, boolean isSynced, int photoIndex, String serverPhotoPath) {
        tryOpenDatabase();

        CategoriesDataSource categoriesDataSource = new CategoriesDataSource(mContext);
        categoriesDataSource.tryOpenDataBase();
        int expenseId = categoriesDataSource.getCategoryDetailsByReferNo(referNo).getId();
        categoriesDataSource.closeDataBase();

        ContentValues cv2 = new ContentValues();
        cv2.put("photo_synced", isSynced? 1 : 0);
        cv2.put("photo_server", serverPhotoPath);

        return this.mDatabase.update(
                "PhotoExtend",
                cv2,
                "photo_expense_id = ? AND photo_index = ?",
                new String[] { String.valueOf(expenseId), String.valueOf(photoIndex) });
    }

    public void deletePhotosByExpenseId(int expenseId) {
        // Order matters: once the extended rows are flagged, deleteMainPhoto sees none left and
        // takes its else branch, recording the main photo at index -1. Run the other way round, it
        // would promote extended photo 0 into the main slot instead.
        deleteExtendedPhotos(expenseId);
        deleteMainPhoto(expenseId);
    }

    public int deleteExtendedPhotos(int expenseId) {
        tryOpenDatabase();

        // Paths are read before the rows are flagged, because the same filter would match nothing
        // afterwards.
        Cursor cursor = this.mDatabase.query(
                "PhotoExtend",
                new String[] { "photo_path" },
                "photo_expense_id = ? AND photo_delete <> 1",
                new String[] { String.valueOf(expenseId) },
                null, null, null);

        ArrayList<String> extendedPhotoPathsToDelete = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            extendedPhotoPathsToDelete.add(cursor.getString(0));

            cursor.moveToNext();
        }

        cursor.close();

        ContentValues cv = new ContentValues();
        cv.put("photo_delete", 1);
        // Rows are only flagged, not removed; they stay so their server paths can be reported for
        // remote removal. The return value is the number flagged.
        int updatedExtendedPhotos = mDatabase.update("PhotoExtend", cv, "photo_expense_id = ? AND photo_delete <> 1", new String[] { String.valueOf(expenseId) });

        for (String path : extendedPhotoPathsToDelete) {
            ReadAndWriteFiles.deleteExpensePhotoFromStorage(mContext, path);
        }

        return updatedExtendedPhotos;
    }

    /**
     * Flags the slot's row and moves it to index -1, which frees the slot and keeps it out of
     * every index >= 0 query.
     */
    public int deleteExtendedPhoto(int expenseId, int photoIndex) {
        tryOpenDatabase();

        ContentValues cv = new ContentValues();
        cv.put("photo_delete", 1);
        cv.put("photo_index", -1);

        int affectedRows = mDatabase.update("PhotoExtend", cv, "photo_expense_id = ? AND photo_index = ?", new String[] { String.valueOf(expenseId), String.valueOf(photoIndex) });

        // Closes the gap: with slots 0, 1 and 2, deleting 1 moves old 2 down to 1. The flagged row
        // now holds -1, so the greater-than test skips it.
        mDatabase.execSQL("UPDATE PhotoExtend SET photo_index = photo_index - 1 WHERE photo_expense_id = " + String.valueOf(expenseId) + " AND photo_index > " + String.valueOf(photoIndex));

        // Removes stored files for every row of the expense that is flagged deleted, including
        // rows flagged by earlier calls, not only the one flagged here.
        Cursor cursor2 = this.mDatabase.query(
                "PhotoExtend",
                new String[] { "photo_path" },
                "photo_expense_id = ? AND photo_delete = 1",
                new String[] { String.valueOf(expenseId) },
                null, null, null);

        cursor2.moveToFirst();
        while (!cursor2.isAfterLast()) {
            String path = cursor2.getString(0);
            ReadAndWriteFiles.deleteExpensePhotoFromStorage(mContext, path);
            cursor2.moveToNext();
        }

        cursor2.close();

        return affectedRows;
    }

    /**
     * Builds (server path, reference number) pairs for removals the server still has to apply:
     * main photos marked 'delete_photo' and flagged extended rows, both limited to expenses that
     * have a reference number.
     */
    public ArrayList<PhotoData> getNotSyncedDeletedPhotoMap() {
        tryOpenDatabase();
        ArrayList<PhotoData> photoServerPathIdPairMap = new ArrayList<>();

        try {
            Cursor cursor = this.mDatabase.query(
                    "CategoryDetail",
                    new String[] { "photo_server", "refer_no" },
                    "refer_no IS NOT NULL AND photo = 'delete_photo'",
                    null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                photoServerPathIdPairMap.add(new PhotoData(cursor.getString(0), cursor.getString(1)));
                cursor.moveToNext();
            }

            cursor.close();

            Cursor cursor2 = this.mDatabase.rawQuery("SELECT PhotoExtend.photo_server, refer_no" +
                    " FROM PhotoExtend INNER JOIN CategoryDetail ON id = photo_expense_id" +
                    " WHERE refer_no IS NOT NULL AND photo_delete = 1", null);

            cursor2.moveToFirst();
            while (!cursor2.isAfterLast()) {
                String photoServerPath = cursor2.getString(0);
                // Extended rows without a server path were never uploaded, so nothing needs
                // removing remotely and they are left out. Main-photo entries above are not
                // filtered this way.
                if (!TextUtils.isEmpty(photoServerPath)) {
                    photoServerPathIdPairMap.add(new PhotoData(photoServerPath, cursor2.getString(1)));
                }

                cursor2.moveToNext();
            }

            cursor2.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return photoServerPathIdPairMap;
    }

    /**
     * Purges one server path after a remote removal: flagged PhotoExtend rows with that path are
     * deleted outright.
     */
    public int removeDeletedPhotosAfterSync(String serverPhotoPath) {
        if (TextUtils.isEmpty(serverPhotoPath)) {
            return 0;
        }

        tryOpenDatabase();
        int affectedRows = this.mDatabase.delete("PhotoExtend", "photo_server = ? AND photo_delete = 1", new String[] { serverPhotoPath });

        ContentValues cv = new ContentValues();
        cv.put("photo", "");
        // The main photo's marker is reset to an empty string rather than the row being removed.
        // The returned count is the sum of both statements.
        affectedRows += this.mDatabase.update("CategoryDetail", cv, "photo_server = ? AND photo = ?", new String[] { serverPhotoPath, "delete_photo" });

        return affectedRows;
    }

    /**
     * Keys are server paths and values are reference numbers. Neither statement filters on the
     * delete flag or the 'delete_photo' marker, so matching is by server path and reference number
     * alone.
     */
    public void removeDeletedExtendedPhotosAfterSync(LinkedHashMap<String, String> photoServerExpenseReferNoMap) {
        tryOpenDatabase();

        for (String photoServerPath : photoServerExpenseReferNoMap.keySet()) {
            if (TextUtils.isEmpty(photoServerPath)) {
                continue;
            }

            String sqlQuery = "DELETE FROM PhotoExtend WHERE photo_server = ? AND photo_expense_id"
                            + " IN (SELECT id FROM CategoryDetail WHERE refer_no = ?)";

            mDatabase.execSQL(sqlQuery, new Object[] { photoServerPath, photoServerExpenseReferNoMap.get(photoServerPath) });

            ContentValues cv = new ContentValues();
            cv.put("photo", "");
            mDatabase.update("CategoryDetail", cv, "refer_no = ? AND photo_server = ?", new String[] { photoServerExpenseReferNoMap.get(photoServerPath), photoServerPath });
        }
    }

    public int removeRedundantPhoto(int photoId) {
        tryOpenDatabase();
        // Only a synced row is deleted, so a photo not yet uploaded survives the call.
        return this.mDatabase.delete("PhotoExtend", "photo_synced = 1 AND photo_id = ?", new String[] { String.valueOf(photoId) });
    }

    public int removeRedundantExtendedPhotos(int expenseId, int maxPhotosRetains) {
        tryOpenDatabase();

        // Deletes synced rows in slots from maxPhotosRetains upward: with 2, indices 0 and 1 stay
        // and 2, 3 and beyond go. Unsynced rows are kept whatever their slot.
        return this.mDatabase.delete("PhotoExtend", "photo_synced = 1 AND photo_expense_id = ? AND photo_index >= ?", new String[] { String.valueOf(expenseId), String.valueOf(maxPhotosRetains) });
    }

    /**
     * Has two paths. With live extended photos, extended photo 0 is promoted to main photo and the
     * old main photo is kept as a flagged row. Without them, the old main photo is recorded as a
     * flagged row at index -1 and the main columns are cleared.
     */
    public void deleteMainPhoto(int expenseId) {
        tryOpenDatabase();
        int totalExtendedPhotosRecord = getExtendedPhotosByExpenseId(expenseId).size();
        if (totalExtendedPhotosRecord > 0) {
            // If live rows exist but none sits at index 0, nothing is changed and no file is
            // removed.
            Photo photo = getExtendedPhoto(expenseId, 0);

            if (photo != null) {
                String photoPath = "";
                Cursor cursor = this.mDatabase.query(
                        "CategoryDetail",
                        new String[] { "photo", "photo_server", "synced_image" },
                        "id = ? AND photo <> 'delete_photo'",
                        new String[] { String.valueOf(expenseId) },
                        null, null, null);

                // The filter also skips a null photo, because a comparison with NULL is never true
                // in SQL.
                if (cursor.moveToFirst()) {
                    photoPath = cursor.getString(0);
                    ContentValues cvMainPhoto = new ContentValues();
                    cvMainPhoto.put("photo_path", cursor.getString(0));
                    cvMainPhoto.put("photo_server", cursor.getString(1));
                    cvMainPhoto.put("photo_synced", cursor.getInt(2));
                    cvMainPhoto.put("photo_delete", 1);

                    // Slot 0 is overwritten with the old main photo's data and flagged, before the
                    // extended photo it held is promoted into CategoryDetail.
                    this.mDatabase.update("PhotoExtend", cvMainPhoto, "photo_expense_id = ? AND photo_index = ?", new String[] { String.valueOf(expenseId), "0" });

                    ContentValues cvExtendedPhoto = new ContentValues();
                    cvExtendedPhoto.put("photo", photo.path);
                    cvExtendedPhoto.put("photo_server", photo.server);
                    cvExtendedPhoto.put("synced_image", photo.synced? 1 : 0);

                    this.mDatabase.update("CategoryDetail", cvExtendedPhoto, "id = ?", new String[] { String.valueOf(expenseId) });
                    // Shifts every row of the expense, flagged ones included. With main M,
                    // extended A at 0 and B at 1, the result is main A, flagged M at -1 and B at
                    // 0.
                    mDatabase.execSQL("UPDATE PhotoExtend SET photo_index = photo_index - 1 WHERE photo_expense_id = " + String.valueOf(expenseId));
                }

                cursor.close();

                // Runs after the cursor is closed, whether or not a main photo row was found.
                ReadAndWriteFiles.deleteExpensePhotoFromStorage(mContext, photoPath);
            }
        } else {
            String photoPath = "";
            Cursor cursor = this.mDatabase.query(
                    "CategoryDetail",
                    new String[]{ "photo", "photo_server", "synced_image" },
                    "id = ? AND photo <> 'delete_photo'",
                    new String[]{ String.valueOf(expenseId) },
                    null, null, null);

            if (cursor.moveToFirst()) {
                photoPath = cursor.getString(0);
                ContentValues cv = new ContentValues();
                cv.put("photo_expense_id", expenseId);
                cv.put("photo_path", cursor.getString(0));
                cv.put("photo_server", cursor.getString(1));
                cv.put("photo_synced", cursor.getInt(2));
                // Index -1 keeps this record out of every index >= 0 query, while photo_delete = 1
                // lets getNotSyncedDeletedPhotoMap report its server path.
                cv.put("photo_index", -1);
                cv.put("photo_delete", 1);

                this.mDatabase.insert("PhotoExtend", null, cv);
            }

            cursor.close();

            // Cleared whether or not a main photo row was found.
            ContentValues cvMainPhoto = new ContentValues();
            cvMainPhoto.put("photo", "");
            cvMainPhoto.put("photo_server", "");
            cvMainPhoto.put("synced_image", 0);

            this.mDatabase.update("CategoryDetail", cvMainPhoto, "id = ?", new String[] { String.valueOf(expenseId) });

            ReadAndWriteFiles.deleteExpensePhotoFromStorage(mContext, photoPath);
        }
    }

    /**
     * Records a downloaded file: every PhotoExtend row with this server path, in any expense, gets
     * the local path and is marked synced. The main photo in CategoryDetail is not touched.
     */
    public void updateExtendedPhotoPath(String photoServerPath, String photoLocalPath) {
        if (TextUtils.isEmpty(photoServerPath)) {
            return;
        }
        tryOpenDatabase();
        ContentValues modifiedContentValues = new ContentValues();
        modifiedContentValues.put("photo_path", photoLocalPath);
        modifiedContentValues.put("photo_synced", 1);
        this.mDatabase.update(
                "PhotoExtend",
                modifiedContentValues,
                "photo_server = ?",
                new String[] { photoServerPath });
    }

    public List<Photo> getAllPhotoExtends() {
        tryOpenDatabase();
        // Every live row at index 0 or above, across all expenses, in no set order. Rows with a
        // null path are included.
        Cursor cursor = this.mDatabase.query(
                "PhotoExtend",
                null,
                "photo_delete <> 1 AND photo_index >= 0",
                null,
                null, null, null, null);

        ArrayList<Photo> photoArrayList = new ArrayList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            photoArrayList.add(getPhotoFromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();

        return photoArrayList;
    }

    /**
     * One (server path, expense reference number) pair as produced by getNotSyncedDeletedPhotoMap.
     */
    public static class PhotoData {
        public String photoServer;
        public String expenseReferNo;

        public PhotoData(String photoServer, String expenseReferNo) {
            this.photoServer = photoServer;
            this.expenseReferNo = expenseReferNo;
        }
    }
}
