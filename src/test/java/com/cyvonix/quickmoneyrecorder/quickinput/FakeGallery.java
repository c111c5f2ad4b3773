/*
 * A content provider for tests that answers each query with a one-column cursor holding the file
 * path under MediaStore's DATA column. It returns no row for a uri it does not know. The other
 * write methods change nothing.
 */
package com.cyvonix.quickmoneyrecorder.quickinput;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The gallery's media provider for tests: each picked image uri answers the path of a file the
 * test wrote.
 */
public class FakeGallery extends ContentProvider {

    /**
     * A static map shared by every instance and every test, keyed by uri.toString() and filled by
     * the tests.
     */
    static final Map<String, String> FILES = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // An unknown uri gives an empty cursor and not a null one.
        if (FILES.containsKey(uri.toString())) {
            cursor.addRow(new Object[]{FILES.get(uri.toString())});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
