/*
 * Stores and reads expense labels in a SQLite database, together with the link tables that attach
 * labels to expenses (ExpenseLabel) and to repeat entries (RepeatLabel). Each public method opens
 * the database through tryOpenDatabase, runs its queries, and in most cases closes the database
 * again before returning. Methods often call each other, and the inner call closes the shared
 * connection, so every step that touches mDatabase reopens it first. Labels are soft-deleted
 * through a delete flag, and a synced flag marks rows that have changed locally. Writes are
 * serialized on one static lock shared by all instances.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Xml;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Methods fall into three groups: label rows, ExpenseLabel and RepeatLabel link rows, and the
 * LabelMapItem lists built from both for checkbox-style selection.
 */
public class LabelDataSource
{
    /**
     * Obtained once from the helper's getInstance in the constructor; closeDatabase closes through
     * it as well as through mDatabase.
     */
    private QuickMoneyDatabaseHelper mDatabaseHelper;
    /**
     * Null until openDatabase runs, and any method in this class may leave it closed, so call
     * tryOpenDatabase before each use rather than assuming it is still open.
     */
    private SQLiteDatabase mDatabase;
    private Context mContext;

    /**
     * Static, so writes from every LabelDataSource instance are serialized, not just writes from
     * one object; read methods do not take it.
     */
    private static final Object mObjSynchronized = new Object();

    public LabelDataSource(Context context)
    {
        mContext = context;
        mDatabaseHelper = QuickMoneyDatabaseHelper.getInstance(context);
    }

    public SQLiteDatabase getDatabase()
    {
        return mDatabase;
    }

    /**
     * Replaces mDatabase with the helper's writable database; tryOpenDatabase is the guarded entry
     * point used everywhere else.
     */
    public void openDatabase()
    {
        mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    /**
     * The helper is closed first, then mDatabase if it still reports open, so both paths end up
     * closed whichever one owns the connection.
     */
    public void closeDatabase()
    {
        if (mDatabaseHelper != null)
            mDatabaseHelper.close();

        if (isOpen())
            mDatabase.close();
    }

    public boolean isOpen()
    {
        return mDatabase != null && mDatabase.isOpen();
    }

    /**
     * Returns at once if the connection is already open; otherwise it calls openDatabase up to 4
     * times and stops at the first open result. If all 4 attempts fail it returns quietly, and the
     * caller's next use of mDatabase is where the failure shows up.
     */
    public void tryOpenDatabase()
    {
        if (isOpen())
            return;

        int countTryReopenDatabase = 4;
        int flyingTryCount = 0;
        while (flyingTryCount < countTryReopenDatabase)
        {
            openDatabase();
            if (isOpen())
                return;
            else
                flyingTryCount++;
        }
    }

    /**
     * Looks for a row in sqlite_master with type "table" and name "Label"; the database is closed
     * again before the result is returned.
     */
    public boolean isLabelTableExists()
    {
        boolean result = false;

        tryOpenDatabase();

        String[] tableName = {"table", "Label"};
        Cursor cursor = mDatabase.query("sqlite_master", new String[] {"name"}, "type=? AND name=?", tableName, null, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                result = true;
                cursor.close();
            }
            cursor.close();
        }

        closeDatabase();

        return result;
    }

    /**
     * Seeds the Label table from the bundled asset database/datadefaults/labels.xml. The file must
     * have a Labels root whose Label children each hold Name, NameJa, NameZhSimple,
     * NameZhTradition, NameFr and NameEs in exactly that order, because readXmlTag requires the
     * next start tag to match. Labels get sort 1, 2, 3 … in file order and defaultFlag 1. A parse
     * error stops the loop, and labels already inserted stay in the table.
     */
    public void createDefaultLabels()
    {
        try
        {
            AssetManager am = mContext.getAssets();
            InputStream instream = am.open("database/datadefaults/labels.xml");
            XmlPullParser parser = Xml.newPullParser();
            try
            {
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(instream, null);
                // Moves to the root start tag, skipping any whitespace or prolog before it.
                parser.nextTag();

                parser.require(XmlPullParser.START_TAG, null, "Labels");
                int index = 0;
                // nextTag returns the Labels end tag after the last Label, which ends the loop.
                while (parser.nextTag() != XmlPullParser.END_TAG)
                {
                    parser.require(XmlPullParser.START_TAG, null, "Label");
                    Label label = new Label();
                    label.name = readXmlTag(parser, null, "Name");
                    label.nameJa = readXmlTag(parser, null, "NameJa");
                    label.nameZhSimple = readXmlTag(parser, null, "NameZhSimple");
                    label.nameZhTradition = readXmlTag(parser, null, "NameZhTradition");
                    label.nameFr = readXmlTag(parser, null, "NameFr");
                    label.nameEs = readXmlTag(parser, null, "NameEs");
                    // Steps past the whitespace after NameEs onto the Label end tag so that
                    // require can check it.
                    parser.nextTag();
                    parser.require(XmlPullParser.END_TAG, null, "Label");
                    // Incremented before it is assigned, so the first default label gets sort 1,
                    // not 0.
                    index++;
                    label.sort = index;
                    label.defaultFlag = 1;
                    // Each insert also recomputes the max sort preference inside addLabel, so the
                    // stored value keeps up with the running index.
                    addLabel(label);
                    Log.d("Create default labels: " + label.name + label.nameZhTradition);
                }
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
            instream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Expects the parser to sit just before the start tag named tag. It reads that element's text
     * and leaves the parser on the element's end tag, ready for the next sibling. Any exception is
     * caught and printed, and the method returns "" if the failure came before the text was read,
     * or the text if it came after.
     */
    private String readXmlTag(XmlPullParser parser, String ns, String tag)
    {
        String result = "";
        try
        {
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, ns, tag);
            // Moves from the start tag onto the text event whose content getText returns.
            parser.next();
            result = parser.getText();
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, ns, tag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Counts only labels whose delete flag is not 1, so soft-deleted labels are excluded.
     */
    public int getLabelCount()
    {
        tryOpenDatabase();
        String query = "SELECT COUNT(*) FROM Label WHERE label_delete_flag <> 1";

        Cursor cursor = mDatabase.rawQuery(query, null);
        cursor.moveToFirst();

        int result = cursor.getInt(0);

        cursor.close();

        return result;
    }

    /**
     * Inserts every column of label except the id and writes the generated row id back into the
     * same object, which is also the return value. SQLiteDatabase.insert returns -1 on failure, so
     * label.id becomes -1 in that case.
     */
    public Label addLabel(Label label)
    {
        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            ContentValues values = new ContentValues();
            values.put("label_name", label.name);
            values.put("label_name_ja", label.nameJa);
            values.put("label_name_zh_simple", label.nameZhSimple);
            values.put("label_name_zh_tradition", label.nameZhTradition);
            values.put("label_name_fr", label.nameFr);
            values.put("label_name_es", label.nameEs);
            values.put("label_sort", label.sort);
            values.put("label_default_flag", label.defaultFlag);
            values.put("label_delete_flag", label.deleteFlag);
            values.put("label_synced", label.synced? 1 : 0);
            values.put("label_refer_no", label.referNo);
            long insertId = mDatabase.insert("Label", null, values);
            // The connection is closed before updateMaxSortLabel runs; that method reopens it
            // itself.
            closeDatabase();

            updateMaxSortLabel();

            label.id = (int)insertId;
            return label;
        }
    }

    /**
     * Saves the largest label_sort among labels whose delete flag is not 1 into preferences. When
     * no rows match, MAX gives NULL, which Cursor.getInt reads as 0.
     */
    public void updateMaxSortLabel()
    {
        tryOpenDatabase();
        Cursor cursor = mDatabase.query("Label", new String[] { "MAX(label_sort) AS maxsort" }, "label_delete_flag <> 1", null, null, null, null);
        cursor.moveToFirst();

        PreferenceSettings.setMaxSortLabel(mContext, cursor.getInt(0));

        cursor.close();

        closeDatabase();
    }

    /**
     * Overwrites every column of the row whose label_id equals label.id with the object's values,
     * including label_refer_no; the id is also written back unchanged.
     */
    public void updateLabel(Label label)
    {
        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            ContentValues values = new ContentValues();
            values.put("label_id", label.id);
            values.put("label_name", label.name);
            values.put("label_name_ja", label.nameJa);
            values.put("label_name_zh_simple", label.nameZhSimple);
            values.put("label_name_zh_tradition", label.nameZhTradition);
            values.put("label_name_fr", label.nameFr);
            values.put("label_name_es", label.nameEs);
            values.put("label_sort", label.sort);
            values.put("label_default_flag", label.defaultFlag);
            values.put("label_delete_flag", label.deleteFlag);
            values.put("label_synced", label.synced ? 1 : 0);
            values.put("label_refer_no", label.referNo);
            mDatabase.update("Label", values, "label_id = " + label.id, null);
            closeDatabase();
        }
    }
    /**
     * Same write as updateLabel except that label_refer_no is not in the values, so the stored
     * refer number is left as it is.
     */
    public void updateLabelWithoutReferNo(Label label)
    {
        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            ContentValues values = new ContentValues();
            values.put("label_id", label.id);
            values.put("label_name", label.name);
            values.put("label_name_ja", label.nameJa);
            values.put("label_name_zh_simple", label.nameZhSimple);
            values.put("label_name_zh_tradition", label.nameZhTradition);
            values.put("label_name_fr", label.nameFr);
            values.put("label_name_es", label.nameEs);
            values.put("label_sort", label.sort);
            values.put("label_default_flag", label.defaultFlag);
            values.put("label_delete_flag", label.deleteFlag);
            values.put("label_synced", label.synced ? 1 : 0);
            mDatabase.update("Label", values, "label_id = " + label.id, null);
            closeDatabase();
        }
    }

    /**
     * Soft-deletes the label: the row stays, with delete flag 1 and synced 0 so that
     * queryListLabelNotSync picks it up. The link rows are hard-deleted, so no expense or repeat
     * entry keeps pointing at it.
     */
    public void deleteLabel(int labelId)
    {
        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            ContentValues args = new ContentValues();
            args.put("label_delete_flag", 1);
            args.put("label_synced", 0);
            mDatabase.update("Label", args, "label_id = " + labelId, null);
            closeDatabase();

            // These calls run inside the already-held lock; Java locks are reentrant, so their own
            // synchronized blocks do not block.
            removeAllExpenseLabelsByLabelId(labelId);
            removeAllRepeatLabelsByLabelId(labelId);
        }
    }

    /**
     * Walks the cursor from its first row to past its last and closes it. An empty cursor gives an
     * empty list, because moveToFirst fails and isAfterLast is already true.
     */
    private ArrayList<Label> getDataFromCursor(Cursor cursor)
    {
        ArrayList<Label> labels = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            Label label = cursorToData(cursor);
            labels.add(label);
            cursor.moveToNext();
        }

        cursor.close();

        return labels;
    }

    /**
     * Reads columns by name, so it relies on the cursor coming from a query that returns all Label
     * columns (null projection). label_synced becomes true only for the value 1.
     */
    private Label cursorToData(Cursor cursor)
    {
        Label label = new Label();
        label.id = cursor.getInt(cursor.getColumnIndex("label_id"));
        label.name = cursor.getString(cursor.getColumnIndex("label_name"));
        label.nameJa = cursor.getString(cursor.getColumnIndex("label_name_ja"));
        label.nameZhSimple = cursor.getString(cursor.getColumnIndex("label_name_zh_simple"));
        label.nameZhTradition = cursor.getString(cursor.getColumnIndex("label_name_zh_tradition"));
        label.nameFr = cursor.getString(cursor.getColumnIndex("label_name_fr"));
        label.nameEs = cursor.getString(cursor.getColumnIndex("label_name_es"));
        label.sort = cursor.getInt(cursor.getColumnIndex("label_sort"));
        label.defaultFlag = cursor.getInt(cursor.getColumnIndex("label_default_flag"));
        label.deleteFlag = cursor.getInt(cursor.getColumnIndex("label_delete_flag"));
        label.synced = cursor.getInt(cursor.getColumnIndex("label_synced")) == 1;
        label.referNo = cursor.getString(cursor.getColumnIndex("label_refer_no"));
        return label;
    }

    /**
     * Returns labels whose delete flag is not 1, ordered by label_sort, with ties broken by
     * label_refer_no.
     */
    public ArrayList<Label> getAllLabels()
    {
        tryOpenDatabase();
        Cursor cursor = mDatabase.query("Label", null,
                                        "label_delete_flag <> 1",
                                        null, null, null,
                                        "label_sort ASC, label_refer_no ASC");
        ArrayList<Label> labels = getDataFromCursor(cursor);
        cursor.close();
        closeDatabase();
        return labels;
    }

    /**
     * Includes soft-deleted rows, since only the synced flag is filtered. Default labels come
     * first, and within each group deleted rows come before live ones.
     */
    public ArrayList<Label> queryListLabelNotSync()
    {
        tryOpenDatabase();
        Cursor cursor = mDatabase.query("Label", null,
                                        "label_synced <> 1",
                                        null, null, null,
                                        "label_default_flag DESC, label_delete_flag DESC");

        ArrayList<Label> labels = getDataFromCursor(cursor);
        closeDatabase();
        return labels;
    }

    /**
     * Returns false when name matches, ignoring case, any of the six name columns of a label that
     * is not soft-deleted. For example, "food" is rejected if some label's name is "Food". name
     * must not be null, because equalsIgnoreCase is called on it.
     */
    public boolean isValidLabelName(String name)
    {
        ArrayList<Label> labels = getAllLabels();
        for (Label label : labels)
        {
            if (name.equalsIgnoreCase(label.name)
            ||  name.equalsIgnoreCase(label.nameJa)
            ||  name.equalsIgnoreCase(label.nameZhSimple)
            ||  name.equalsIgnoreCase(label.nameZhTradition)
            ||  name.equalsIgnoreCase(label.nameFr)
            ||  name.equalsIgnoreCase(label.nameEs))
                return false;
        }

        return true;
    }

    /**
     * Counts rows with this refer number without filtering on the delete flag, so a soft-deleted
     * label still counts as existing, unlike getLabelByReferNo. COUNT(*) returns exactly one row,
     * so the result rests on count > 0.
     */
    public boolean existLabelReferNo(String labelReferNo)
    {
        tryOpenDatabase();

        String sql = "SELECT COUNT(*) FROM Label WHERE label_refer_no = ?";

        Cursor cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(labelReferNo) });

        boolean result = cursor.moveToFirst();
        if (result)
        {
            int count = cursor.getInt(0);
            cursor.close();
            Log.i("Exist label refer no");
            return count > 0;
        }
        else
        {
            cursor.close();
            Log.i("Do not exist label refer no");
            return false;
        }
    }

    /**
     * Looks up by id without a delete-flag filter, so soft-deleted labels are still returned; null
     * means no row has that id.
     */
    public Label getLabelById(int labelId)
    {
        tryOpenDatabase();
        Cursor cursor = mDatabase.query("Label", null, "label_id = " + labelId, null, null, null, null);
        if (cursor.moveToFirst())
        {
            Label label = cursorToData(cursor);
            cursor.close();
            closeDatabase();
            return label;
        }
        cursor.close();
        closeDatabase();
        return null;
    }

    /**
     * Re-reads each label from the database by id and drops those whose row no longer exists. Each
     * lookup opens and closes the database once, so the cost grows with the list length.
     */
    public ArrayList<Label> getFreshLabels(ArrayList<Label> labels)
    {
        ArrayList<Label> freshLabels = new ArrayList<>();

        for (int i = 0; i < labels.size(); i++)
        {
            Label label = getLabelById(labels.get(i).id);
            if (label != null)
                freshLabels.add(label);
        }

        return freshLabels;
    }

    /**
     * Unlike existLabelReferNo, only rows with delete flag exactly 0 match, so a soft-deleted
     * label is treated as absent here.
     */
    public Label getLabelByReferNo(String labelReferNo)
    {
        tryOpenDatabase();
        Cursor cursor = mDatabase.query("Label", null,
                "label_refer_no = ? AND label_delete_flag = 0",
                new String[] { String.valueOf(labelReferNo) }, null, null, null);
        if (cursor.moveToFirst())
        {
            Label label = cursorToData(cursor);
            cursor.close();
            closeDatabase();
            return label;
        }
        cursor.close();
        closeDatabase();
        return null;
    }

    /**
     * Returns the refer numbers of the labels linked to one expense, in the order the links were
     * inserted (by expense_label_id).
     */
    public ArrayList<String> getLabelReferNoListByExpenseId(int expenseId)
    {
        tryOpenDatabase();

        String sql = "SELECT label_refer_no FROM Label"
                + " INNER JOIN ExpenseLabel"
                + " ON label_id = expense_label_label_id"
                + " WHERE expense_label_expense_id = " + expenseId
                + " ORDER BY expense_label_id ASC";

        Cursor cursor = mDatabase.rawQuery(sql, null);

        ArrayList<String> labelReferNoList = new ArrayList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            labelReferNoList.add(cursor.getString(0));
            cursor.moveToNext();
        }

        cursor.close();
        closeDatabase();
        return labelReferNoList;
    }

    /**
     * Repeat-entry counterpart of getLabelReferNoListByExpenseId, ordered by repeat_label_id.
     */
    public ArrayList<String> getLabelReferNoListByRepeatId(int repeatId)
    {
        tryOpenDatabase();

        String sql = "SELECT label_refer_no FROM Label"
                + " INNER JOIN RepeatLabel"
                + " ON label_id = repeat_label_label_id"
                + " WHERE repeat_label_repeat_id = " + repeatId
                + " ORDER BY repeat_label_id ASC";

        Cursor cursor = mDatabase.rawQuery(sql, null);

        ArrayList<String> labelReferNoList = new ArrayList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            labelReferNoList.add(cursor.getString(0));
            cursor.moveToNext();
        }

        cursor.close();
        closeDatabase();
        return labelReferNoList;
    }

    /**
     * Replaces all links of one expense with the given labels. A null list returns before anything
     * is touched, so existing links stay; an empty list removes all links.
     */
    public void updateExpenseLabelsByLabelList(int expenseId, ArrayList<Label> labels)
    {
        if (labels == null)
            return;

        tryOpenDatabase();

        mDatabase.delete("ExpenseLabel",
                "expense_label_expense_id = " + expenseId,
                null);

        for (int i = 0; i < labels.size(); i++)
        {
            // addExpenseLabel closes the database after each insert, so the loop depends on it
            // reopening before every insert.
            addExpenseLabel(expenseId, labels.get(i).id);
        }

        closeDatabase();
    }

    /**
     * Replaces the expense's links with the labels named in a comma-separated refer number list.
     * For "A1, B2" the split gives "A1" and " B2", and after trimming each refer number that
     * matches a label with delete flag 0 gets a link. Unknown or deleted refer numbers are skipped
     * without error.
     */
    public void updateExpenseLabelsByLabelReferNo(int expenseId, String labelReferNoList)
    {
        // -199 marks an invalid expense id
        if (expenseId == -199)
            return;

        tryOpenDatabase();

        mDatabase.delete("ExpenseLabel",
                "expense_label_expense_id = " + expenseId,
                null);

        // TextUtils.split returns an empty array for an empty string, so "" just clears the links.
        String[] labelReferNos = TextUtils.split(labelReferNoList, ",");

        if (labelReferNos.length > 0)
        {
            for (String labelReferNo : labelReferNos)
            {
                // getLabelByReferNo closes the database on return, so it is reopened by
                // addExpenseLabel on the next step.
                Label label = getLabelByReferNo(labelReferNo.trim());
                if (label != null)
                {
                    addExpenseLabel(expenseId, label.id);
                }
            }
        }

        closeDatabase();
    }

    /**
     * Same steps as updateExpenseLabelsByLabelReferNo, applied to RepeatLabel rows for one repeat
     * entry.
     */
    public void updateRepeatLabelsByLabelReferNo(int repeatId, String labelReferNoList)
    {
        // The same -199 sentinel used for expense ids also means no valid repeat id here.
        if (repeatId == -199)
            return;

        tryOpenDatabase();

        mDatabase.delete("RepeatLabel",
                "repeat_label_repeat_id = " + repeatId,
                null);

        String[] labelReferNos = TextUtils.split(labelReferNoList, ",");

        if (labelReferNos.length > 0)
        {
            for (String labelReferNo : labelReferNos)
            {
                Label label = getLabelByReferNo(labelReferNo.trim());
                if (label != null)
                {
                    addRepeatLabel(repeatId, label.id);
                }
            }
        }

        closeDatabase();
    }

    /**
     * Inserts one ExpenseLabel row linking expenseId to labelId, and does nothing for the -199
     * sentinel expense id.
     */
    public void addExpenseLabel(int expenseId, int labelId)
    {
        if (expenseId == -199)
            return;

        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            ContentValues values = new ContentValues();
            values.put("expense_label_expense_id", expenseId);
            values.put("expense_label_label_id", labelId);
            mDatabase.insert("ExpenseLabel", null, values);
            closeDatabase();
        }
    }

    /**
     * Copies the labels attached to a repeat entry onto each expense produced from it. The label
     * ids are read first, then, for each mapping returned for repeatId, one link row per label is
     * added using the mapping's categoryDetailId as the expense id. Existing links of those
     * expenses are not removed first.
     */
    public void updateRepeatExpenseLabels(int repeatId)
    {
        tryOpenDatabase();
        Cursor cursor = mDatabase.query("RepeatLabel",
                                        new String[] { "repeat_label_label_id" },
                                        "repeat_label_repeat_id = " + repeatId,
                                        null, null, null, "repeat_label_id ASC");

        ArrayList<Integer> labelIds = new ArrayList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            labelIds.add(cursor.getInt(0));
            cursor.moveToNext();
        }

        // The cursor is read fully and closed before the inserts, because each addExpenseLabel
        // call closes the database.
        cursor.close();

        MappingDataSource mappingDataSource = new MappingDataSource(mContext);

        for (Mapping mapping : mappingDataSource.getMapping(repeatId))
        {
            int expenseId = mapping.categoryDetailId;

            for (int i = 0; i < labelIds.size(); i++)
                addExpenseLabel(expenseId, labelIds.get(i));
        }

        closeDatabase();
    }

    /**
     * Deletes the single link between this expense and this label.
     */
    public void removeExpenseLabel(int expenseId, int labelId)
    {
        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            mDatabase.delete("ExpenseLabel",
                    "expense_label_expense_id = " + String.valueOf(expenseId) + " AND "
                            + "expense_label_label_id = " + String.valueOf(labelId),
                    null);
            closeDatabase();
        }
    }

    /**
     * Deletes every label link of one expense, leaving the labels themselves untouched.
     */
    public void removeAllExpenseLabelsByExpenseId(int expenseId)
    {
        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            mDatabase.delete("ExpenseLabel",
                    "expense_label_expense_id = " + String.valueOf(expenseId),
                    null);
            closeDatabase();
        }
    }

    /**
     * Deletes every expense link to one label; deleteLabel uses this for its hard-delete of links.
     */
    public void removeAllExpenseLabelsByLabelId(int labelId)
    {
        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            mDatabase.delete("ExpenseLabel",
                    "expense_label_label_id = " + String.valueOf(labelId),
                    null);
            closeDatabase();
        }
    }

    /**
     * Runs in two passes: first it collects the linked label ids in link order, then it loads each
     * label by id. Ids whose label row is gone are skipped, and soft-deleted labels are still
     * returned because there is no delete filter.
     */
    public ArrayList<Label> getExpenseLabels(int expenseId)
    {
        tryOpenDatabase();
        Cursor cursor = mDatabase.query("ExpenseLabel",
                                        new String[] { "expense_label_label_id" },
                                        "expense_label_expense_id = " + String.valueOf(expenseId),
                                        null, null, null, "expense_label_id ASC");
        // Both passes share one open connection; nothing between the tryOpenDatabase above and
        // closeDatabase below closes it.
        cursor.moveToFirst();

        ArrayList<Integer> labelIds = new ArrayList<>();

        while (!cursor.isAfterLast())
        {
            labelIds.add(cursor.getInt(0));
            cursor.moveToNext();
        }

        cursor.close();

        ArrayList<Label> labels = new ArrayList<>();
        if (labelIds.size() > 0)
        {
            for (int i = 0; i < labelIds.size(); i++)
            {
                Cursor labelCursor = mDatabase.query("Label", null, "label_id = " + labelIds.get(i), null, null, null, null);
                if (labelCursor.moveToFirst())
                {
                    Label label = cursorToData(labelCursor);
                    labels.add(label);
                }
                labelCursor.close();
            }
        }

        closeDatabase();

        return labels;
    }

    /**
     * Runs one query per label id and appends the results, so an expense linked to two of the
     * given labels appears twice. The order follows labelIds and then storage order within each
     * label.
     */
    public ArrayList<Integer> getExpenseIdsByLabelIds(ArrayList<Integer> labelIds)
    {
        ArrayList<Integer> expenseIds = new ArrayList<>();

        tryOpenDatabase();

        Cursor cursor;

        String[] columns = new String[] { "expense_label_expense_id" };

        for (Integer labelId : labelIds)
        {
            cursor = mDatabase.query("ExpenseLabel",
                    columns,
                    "expense_label_label_id = " + labelId,
                    null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                expenseIds.add(cursor.getInt(0));
                cursor.moveToNext();
            }

            cursor.close();
        }

        closeDatabase();

        return expenseIds;
    }

    /**
     * Uses a DISTINCT query, so each expense id with at least one label appears once. The database
     * is left open afterwards.
     */
    public ArrayList<Integer> getLabeledExpenseIds()
    {
        ArrayList<Integer> expenseIds = new ArrayList<>();

        tryOpenDatabase();

        Cursor cursor = mDatabase.query(true,
                "ExpenseLabel",
                new String[] { "expense_label_expense_id" },
                null, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            expenseIds.add(cursor.getInt(0));
            cursor.moveToNext();
        }

        cursor.close();

        return expenseIds;
    }

    /**
     * Builds one item per non-deleted label in getAllLabels order, with flag 1 when the label is
     * linked to this expense and 0 otherwise. For example, labels [3, 5, 7] with expense links to
     * [5] give flags [0, 1, 0]. A linked label that is soft-deleted does not appear, since it is
     * missing from getAllLabels.
     */
    public ArrayList<LabelMapItem> getExpenseLabelMap(int expenseId)
    {
        ArrayList<Label> labels = getAllLabels();
        ArrayList<Label> expenseLabels = getExpenseLabels(expenseId);

        ArrayList<LabelMapItem> map = new ArrayList<>();

        for (int i = 0; i < labels.size(); i++)
        {
            LabelMapItem item = new LabelMapItem();
            item.label = labels.get(i);
            item.flag = 0;
            for (Label label : expenseLabels)
            {
                // Matching is by id, because the two lists hold separate Label objects.
                if (label.id == (labels.get(i).id))
                {
                    item.flag = 1;
                    break;
                }
            }

            map.add(item);
        }

        return map;
    }

    /**
     * Inserts one RepeatLabel row. Unlike addExpenseLabel, it has no -199 check.
     */
    public void addRepeatLabel(int repeatId, int labelId)
    {
        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            ContentValues values = new ContentValues();
            values.put("repeat_label_repeat_id", repeatId);
            values.put("repeat_label_label_id", labelId);
            mDatabase.insert("RepeatLabel", null, values);
            closeDatabase();
        }
    }

    /**
     * Deletes the single link between this repeat entry and this label.
     */
    public void removeRepeatLabel(int repeatId, int labelId)
    {
        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            mDatabase.delete("RepeatLabel",
                    "repeat_label_repeat_id = " + String.valueOf(repeatId) + " AND "
                            + "repeat_label_label_id = " + String.valueOf(labelId),
                    null);
            closeDatabase();
        }
    }

    /**
     * Deletes every label link of one repeat entry.
     */
    public void removeAllRepeatLabelsByRepeatId(int repeatId)
    {
        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            mDatabase.delete("RepeatLabel",
                    "repeat_label_repeat_id = " + String.valueOf(repeatId),
                    null);
            closeDatabase();
        }
    }

    /**
     * Deletes every repeat-entry link to one label; called from deleteLabel.
     */
    public void removeAllRepeatLabelsByLabelId(int labelId)
    {
        synchronized (mObjSynchronized)
        {
            tryOpenDatabase();
            mDatabase.delete("RepeatLabel",
                    "repeat_label_label_id = " + String.valueOf(labelId),
                    null);
            closeDatabase();
        }
    }

    /**
     * Repeat counterpart of getExpenseLabels: link ids in repeat_label_id order, then one lookup
     * per label, with missing rows skipped.
     */
    public ArrayList<Label> getRepeatLabels(int repeatId)
    {
        tryOpenDatabase();
        Cursor cursor = mDatabase.query("RepeatLabel",
                new String[] { "repeat_label_label_id" },
                "repeat_label_repeat_id = " + String.valueOf(repeatId),
                null, null, null, "repeat_label_id ASC");
        cursor.moveToFirst();

        ArrayList<Integer> labelIds = new ArrayList<>();

        while (!cursor.isAfterLast())
        {
            labelIds.add(cursor.getInt(0));
            cursor.moveToNext();
        }

        cursor.close();

        ArrayList<Label> labels = new ArrayList<>();
        if (labelIds.size() > 0)
        {
            for (int i = 0; i < labelIds.size(); i++)
            {
                Cursor labelCursor = mDatabase.query("Label", null, "label_id = " + labelIds.get(i), null, null, null, null);
                if (labelCursor.moveToFirst())
                {
                    Label label = cursorToData(labelCursor);
                    labels.add(label);
                }
                labelCursor.close();
            }
        }

        closeDatabase();

        return labels;
    }

    /**
     * Same flagging as getExpenseLabelMap, but against the labels linked to a repeat entry;
     * expenseLabels here holds repeat labels.
     */
    public ArrayList<LabelMapItem> getRepeatLabelMap(int repeatId)
    {
        ArrayList<Label> labels = getAllLabels();
        ArrayList<Label> expenseLabels = getRepeatLabels(repeatId);

        ArrayList<LabelMapItem> map = new ArrayList<>();

        for (int i = 0; i < labels.size(); i++)
        {
            LabelMapItem item = new LabelMapItem();
            item.label = labels.get(i);
            item.flag = 0;
            for (Label label : expenseLabels)
            {
                if (label.id == (labels.get(i).id))
                {
                    item.flag = 1;
                    break;
                }
            }

            map.add(item);
        }

        return map;
    }

    /**
     * Pairs a label with a selection flag; the map builders set flag to 1 for a linked label and 0
     * otherwise.
     */
    public static class LabelMapItem
    {
        public Label label;
        public int flag;

        public LabelMapItem()
        {
            label = null;
            flag = 0;
        }

        public LabelMapItem(Label label, int flag)
        {
            this.label = label;
            this.flag = flag;
        }
    }
}
