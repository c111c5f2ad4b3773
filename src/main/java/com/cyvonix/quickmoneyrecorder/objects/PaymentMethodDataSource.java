/*
 * Wraps the PaymentMethod table of the app's SQLite database: schema migrations that add columns
 * and backfill per-language names, creation of the seed rows, inserts, updates, soft deletes, and
 * list and count queries. Every method goes through the shared `database` field, opened lazily by
 * `tryOpenDataBase()`. Many query methods and `createPaymentMethod` close it again when they
 * finish, so later calls reopen it. Two rows are special: an item named "?" that most lists hide,
 * and one config row with status_config = 1 that some lists sort or filter separately. Deleting
 * only sets delete_flag to 1 and clears synced, so deleted rows stay visible to the sync query.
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

/**
 * Holds no cursor or transaction between calls; the only per-instance state is the possibly open
 * `database` handle, which the methods below open and close on their own.
 */
public class PaymentMethodDataSource {
	private Context mContext;
	private SQLiteDatabase database;
	private QuickMoneyDatabaseHelper dataHelper;
	/**
	 * Static, so `synchronized` blocks on it serialize inserts, updates and deletes across all
	 * instances, not just this one; the read methods don't take it.
	 */
	private static Object mObjSynchronized = new Object();

	public PaymentMethodDataSource(Context context) {
		mContext = context;
		// Only the helper is fetched here; `database` stays null until `tryOpenDataBase()` or
		// `openDataBase()` runs.
		dataHelper = QuickMoneyDatabaseHelper.getInstance(context);
	}

	/**
	 * May return null before the first open, or a closed handle after any method that calls
	 * `closeDataBase()`.
	 */
	public SQLiteDatabase getDatabase() {
		return this.database;
	}

	public boolean existsColumnInTable(String nameTable, String columnToCheck) {
		// If opening fails, `database` stays null and the `rawQuery` below throws, which the catch
		// turns into false.
		tryOpenDataBase();
		try {
			// query no rows, only the column layout is needed
			Cursor mCursor = database.rawQuery("SELECT * FROM " + nameTable
					+ " LIMIT 0", null);

			// getColumnIndex gives us the index (0 to ...) of the column -
			// otherwise we get a -1
			boolean exists = mCursor.getColumnIndex(columnToCheck) != -1;
			// The database itself is left open; only the cursor is released.
			mCursor.close();
			if (exists)
				return true;
			else
				return false;

		} catch (Exception Exp) {
			// something went wrong. Missing the database? The table?
			Log.d("... - existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
			// Any failure, including a missing table, reads as "column absent", so callers can't
			// tell the two cases apart.
			return false;
		}
	}

    //check payment name before Create, Update
    public boolean existValue(String tableName, String columnName, String value) {
        // Table and column names are concatenated into the SQL; only the value is bound.
        tryOpenDataBase();
        boolean exist = false;
        String query = "SELECT count(*) FROM " + tableName + " WHERE "
                + columnName + "=?";

        try {
            // `String.valueOf` turns a null value into the text "null", so a null argument is
            // compared against that literal string.
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(value)});
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                if (count > 0) {
                    exist = true;
                }
            }
        } catch (Exception e) {
        }

        // Returns false on an empty result, a zero count, or any exception, all alike.
        return exist;
    }

	public void addColumnWithSyncDataFunc() {
		tryOpenDataBase();
		// SQLite rejects ALTER TABLE ADD COLUMN for a column that already exists, and the
		// exception then stops the remaining statements, so each column is added only if the
		// earlier ones succeeded.
		database.execSQL("ALTER TABLE PaymentMethod ADD COLUMN refer_no VARCHAR");
		database.execSQL("ALTER TABLE PaymentMethod ADD COLUMN synced INTEGER DEFAULT(0)");
		database.execSQL("ALTER TABLE PaymentMethod ADD COLUMN delete_flag INTEGER DEFAULT(0)");
		database.execSQL("ALTER TABLE PaymentMethod ADD COLUMN default_flag INTEGER DEFAULT(0)");

	}

	public void addColumnSort(){
		tryOpenDataBase();
		database.execSQL("ALTER TABLE PaymentMethod ADD COLUMN sort INTEGER DEFAULT(0)");
	}

	//add payment french
	public void addColumnFrenchPayment() {
		tryOpenDataBase();
		database.execSQL("ALTER TABLE PaymentMethod ADD COLUMN payment_name_fr TEXT");
		// Backfill runs right after the column appears, so existing rows don't keep a NULL French
		// name.
		updatePaymentNameFrench();

	}

	public void updatePaymentNameFrench() {
		// The list skips deleted rows and the "?" item, and `queryListPaymentMethod` closes the
		// database before returning, hence the reopen before each update below; deleted rows keep
		// NULL in the new column.
		List<PaymentMethod> listPayment = queryListPaymentMethod();
		for (PaymentMethod payment : listPayment) {

			// Only untouched seed rows get translated names, chosen by their sort slot; e.g. a
			// default row with sort 2 gets `payment_method_2_default_fr`, while a user row named
			// "Wallet" gets "Wallet" copied.
			if (payment.isDefault == 1 && !payment.isChangeName()) {
				switch (payment.sort) {
					case 1:
						payment.nameFr = mContext
								.getString(R.string.payment_method_1_default_fr);
						break;

					case 2:
						payment.nameFr = mContext
								.getString(R.string.payment_method_2_default_fr);
						break;

					case 3:
						payment.nameFr = mContext
								.getString(R.string.payment_method_3_default_fr);
						break;
					case 4:
						payment.nameFr = mContext
								.getString(R.string.payment_method_4_default_fr);
						break;
					default:
						payment.nameFr = payment.name;
						break;
				}
			} else {
				payment.nameFr = payment.name;
			}

			ContentValues values = new ContentValues();
			values.put("payment_name_fr", payment.nameFr);
			// update
			tryOpenDataBase();
			// The id is concatenated into the WHERE clause, so exactly the row loaded above is
			// written.
			database.update("PaymentMethod",
					values, "payment_id" + "="
							+ payment.id, null);
			closeDataBase();
		}

		// the '?' item keeps '?' as its name
		ContentValues values = new ContentValues();
		// The "?" row was excluded from the list above, so it gets its French name in this
		// separate statement.
		values.put("payment_name_fr", "?");
		tryOpenDataBase();
		database.update("PaymentMethod", values,
				"payment_name" + "=" + "'?'", null);
		closeDataBase();

	}

	// add payment spanish
	public void addColumnSpanishPayment() {
		tryOpenDataBase();
		database.execSQL("ALTER TABLE PaymentMethod ADD COLUMN payment_name_es TEXT");
		updatePaymentNameSpanish();
	}

	public void updatePaymentNameSpanish() {
		List<PaymentMethod> listPayment = queryListPaymentMethod();
		for (PaymentMethod payment : listPayment) {

			if (payment.isDefault == 1 && !payment.isChangeName()) {
				switch (payment.sort) {
					case 1:
						payment.nameEs = mContext
								.getString(R.string.payment_method_1_default_es);
						break;

					case 2:
						payment.nameEs = mContext
								.getString(R.string.payment_method_2_default_es);
						break;

					case 3:
						payment.nameEs = mContext
								.getString(R.string.payment_method_3_default_es);
						break;
					case 4:
						payment.nameEs = mContext
								.getString(R.string.payment_method_4_default_es);
						break;
					default:
						payment.nameEs = payment.name;
						break;
				}
			} else {
				payment.nameEs = payment.name;
			}

			ContentValues values = new ContentValues();
			values.put("payment_name_es", payment.nameEs);
			// update
			tryOpenDataBase();
			database.update("PaymentMethod",
					values, "payment_id" + "="
							+ payment.id, null);
			closeDataBase();
		}

		// the '?' item keeps '?' as its name
		ContentValues values = new ContentValues();
		values.put("payment_name_es", "?");
		tryOpenDataBase();
		database.update("PaymentMethod", values,
				"payment_name" + "=" + "'?'", null);
		closeDataBase();

	}

	// the '?' item keeps '?' as its name, the cash default gets its French and Spanish names
	public void updateOldDefaultPaymentMethod() {
		// The first update sets the "?" row's French and Spanish names to "?"; the second puts the
		// cash default's translated names on the row that `getPaymentMethodCashDefault()` picks.
		ContentValues valuesRepeatedly = new ContentValues();
		valuesRepeatedly.put("payment_name_fr", "?");
		valuesRepeatedly.put("payment_name_es", "?");
		tryOpenDataBase();
		database.update("PaymentMethod",
				valuesRepeatedly,
				"payment_name" + "=" + "'?'", null);

		//to update
		PaymentMethod payment = getPaymentMethodCashDefault();
		// `getPaymentMethodCashDefault()` closes the database in its finally block, which is why
		// it is reopened before the second update.
		ContentValues values = new ContentValues();
		values.put("payment_name_fr",
				mContext.getString(R.string.payment_method_1_default_fr));
		values.put("payment_name_es",
				mContext.getString(R.string.payment_method_1_default_es));
		tryOpenDataBase();
		// A null result means no eligible row existed, and the cash-name update is skipped.
		if (payment != null)
			database.update("PaymentMethod", values,
					"payment_id" + "=" + String.valueOf(payment.id), null);		
	}

	public void editDefaultChineseNames() {
		tryOpenDataBase();

		// Opening first is not enough: this query closes the database again, so each update below
		// reopens it.
		List<PaymentMethod> listPayment = queryListPaymentMethod();
		for (PaymentMethod payment : listPayment) {

			// Unlike the French and Spanish backfills, rows that fail this test are not written at
			// all.
			if (payment.isDefault == 1 && !payment.isChangeName()) {
				switch (payment.sort) {
				case 1:
					payment.nameZHSimple = mContext
							.getString(R.string.payment_method_1_default_zh_simple);
					payment.nameZHTradition = mContext
							.getString(R.string.payment_method_1_default_zh_traditiona);
					break;

				case 2:
					payment.nameZHSimple = mContext
							.getString(R.string.payment_method_2_default_zh_simple);
					payment.nameZHTradition = mContext
							.getString(R.string.payment_method_2_default_zh_traditiona);    				
					break;

				case 3:
					payment.nameZHSimple = mContext
							.getString(R.string.payment_method_3_default_zh_simple);
					payment.nameZHTradition = mContext
							.getString(R.string.payment_method_3_default_zh_traditiona); 								
					break;

				// Sort slot 4 and any other slot fall through here, so those rows are rewritten
				// with the Chinese names they were loaded with.
				default:
					break;
				}

				ContentValues values = new ContentValues();
				values.put("payment_name_zh_simple",
						payment.nameZHSimple);
				values.put("payment_name_zh_tradition",
						payment.nameZHTradition);

				// The database is left open after the loop and after the final "?" update.
				tryOpenDataBase();
				database.update("PaymentMethod",
						values,
						"payment_id" + "=" + payment.id,
						null);
			}
		}
		// the '?' item keeps '?' as its name
		ContentValues values = new ContentValues();
		values.put("payment_name_zh_simple",
				"?");
		values.put("payment_name_zh_tradition",
				"?");
		tryOpenDataBase();
		database.update("PaymentMethod",
				values,
				"payment_name" + "='?'", null);

	}

    public void addColumnClientReferNo() {
        tryOpenDataBase();
        database.execSQL("ALTER TABLE PaymentMethod ADD COLUMN client_refer_no VARCHAR");
    }

	public void addColumnStatusConfig(){
		tryOpenDataBase();
		database.execSQL("ALTER TABLE PaymentMethod ADD COLUMN status_config INTEGER DEFAULT(0)");
	}

	// create default payment methods
	public void createDefaultData(){
		tryOpenDataBase();
		// The "?" row is inserted first; no `isDefault` is set on it, so it keeps whatever
		// `PaymentMethod` starts with.
		PaymentMethod mPaymentBlank = new PaymentMethod();
		mPaymentBlank.setName("?");
		// Sort 0 puts this row ahead of the seeded defaults (1 to 4) in every list ordered by
		// sort.
		mPaymentBlank.sort = 0;//important
		// A random UUID is 36 characters; removing its 4 dashes leaves a 32-character hex key.
		mPaymentBlank.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");

		createPaymentMethod(mPaymentBlank);

		//mPaymentCash default

		PaymentMethod mPaymentCash = new PaymentMethod();
		mPaymentCash.name = mContext.getString(R.string.payment_method_1_default_en);
		mPaymentCash.nameJa = mContext.getString(R.string.payment_method_1_default_ja);
		mPaymentCash.nameZHSimple = mContext.getString(R.string.payment_method_1_default_zh_simple);
		mPaymentCash.nameZHTradition = mContext.getString(R.string.payment_method_1_default_zh_traditiona);
		mPaymentCash.nameFr = mContext.getString(R.string.payment_method_1_default_fr);
		mPaymentCash.nameEs = mContext.getString(R.string.payment_method_1_default_es);

		mPaymentCash.sort = 1;
		mPaymentCash.isDefault = 1;

		mPaymentCash.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
		createPaymentMethod(mPaymentCash);



		PaymentMethod mPaymentCard = new PaymentMethod();
		mPaymentCard.name = mContext.getString(R.string.payment_method_2_default_en);
		mPaymentCard.nameJa = mContext.getString(R.string.payment_method_2_default_ja);
		mPaymentCard.nameZHSimple = mContext.getString(R.string.payment_method_2_default_zh_simple);
		mPaymentCard.nameZHTradition = mContext.getString(R.string.payment_method_2_default_zh_traditiona);
		mPaymentCard.nameFr = mContext.getString(R.string.payment_method_2_default_fr);
		mPaymentCard.nameEs = mContext.getString(R.string.payment_method_2_default_es);

		mPaymentCard.sort = 2;
		mPaymentCard.isDefault = 1;
		mPaymentCard.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
		createPaymentMethod(mPaymentCard);

		PaymentMethod mPaymentBank = new PaymentMethod();
		mPaymentBank.name = mContext.getString(R.string.payment_method_3_default_en);
		mPaymentBank.nameJa = mContext.getString(R.string.payment_method_3_default_ja);
		mPaymentBank.nameZHSimple = mContext.getString(R.string.payment_method_3_default_zh_simple);
		mPaymentBank.nameZHTradition = mContext.getString(R.string.payment_method_3_default_zh_traditiona);
		mPaymentBank.nameFr = mContext.getString(R.string.payment_method_3_default_fr);
		mPaymentBank.nameEs = mContext.getString(R.string.payment_method_3_default_es);

		mPaymentBank.sort = 3;
		mPaymentBank.isDefault = 1;
		mPaymentBank.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
		createPaymentMethod(mPaymentBank);

		PaymentMethod mPaymentCheck = new PaymentMethod();
		mPaymentCheck.name = mContext.getString(R.string.payment_method_4_default_en);
		mPaymentCheck.nameJa = mContext.getString(R.string.payment_method_4_default_ja);
		mPaymentCheck.nameZHSimple = mContext.getString(R.string.payment_method_4_default_zh_simple);
		mPaymentCheck.nameZHTradition = mContext.getString(R.string.payment_method_4_default_zh_traditiona);

		mPaymentCheck.nameFr = mContext.getString(R.string.payment_method_4_default_fr);
		mPaymentCheck.nameEs = mContext.getString(R.string.payment_method_4_default_es);

		mPaymentCheck.sort = 4;
		mPaymentCheck.isDefault = 1;
		mPaymentCheck.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");
		createPaymentMethod(mPaymentCheck);

        //add blank item
        PaymentMethod mPaymentBlankConfig = new PaymentMethod();
        // The config row has an empty name, so `findBlankAndUpdateStatusConfig` can find it by
        // that name or by sort 20000.
        mPaymentBlankConfig.setName("");
        mPaymentBlankConfig.sort = 20000;//important
        mPaymentBlankConfig.isDefault = 1;
        mPaymentBlankConfig.clientReferNo = UUID.randomUUID().toString().replaceAll("-", "");

        // status_config 1 keeps this row out of `updateMaxSortPaymentMethod`'s maximum and out of
        // `queryEditablePaymentMethodList`; with the max skipping it, the stored maximum after
        // seeding is 4, not 20000.
        mPaymentBlankConfig.statusConfig = 1;

        //item for config, Lock,...
        createPaymentMethod(mPaymentBlankConfig);

		Log.i("Create payment method Blank");
	}


    public void updateBlankItem(PaymentMethod payment) {
        tryOpenDataBase();
        ContentValues values = new ContentValues();
        // Everything except payment_id and client_refer_no is overwritten, including refer_no.
        values.put("payment_name", payment.name);
        values.put("payment_name_ja", payment.nameJa);
        values.put("payment_name_zh_simple", payment.nameZHSimple);
        values.put("payment_name_zh_tradition", payment.nameZHTradition);
        values.put("payment_name_fr", payment.nameFr);
        values.put("payment_name_es", payment.nameEs);
        values.put("refer_no", payment.referNo);
        values.put("synced", payment.synced ? 1 : 0);
        values.put("sort", payment.sort);
        values.put("default_flag", payment.isDefault);
        values.put("delete_flag", payment.deleteFlag);
        values.put("status_config", payment.statusConfig);

        //check exist refer_no
        Cursor correctData = database.query(
                "PaymentMethod",
                new String[]{"payment_id"},
                "refer_no" + " = ?",
                new String[]{payment.referNo},
                null, null, null);

        // `payment.referNo` is bound as a selection argument, which Android rejects when null, so
        // callers must pass a row with a refer_no.
        if (correctData.moveToFirst()) {
            int correct_payment_id = correctData.getInt(0);
            //find in blank Config
            Cursor blankData = database.query(
                    "PaymentMethod",
                    new String[]{"payment_id"},
                    "status_config" + " = 1 AND "
                            + "refer_no" + " IS NULL",
                    null, null, null, null);

            // The local config row is the status_config = 1 row that has no refer_no yet.
            if (blankData.moveToFirst()) {
                int blank_payment_id = blankData.getInt(0);

                // Example: the local config row is id 7 with no refer_no, and row 12 already holds
                // the incoming refer_no; CategoryDetail rows pointing at 7 are repointed to 12,
                // then row 7 is deleted and row 12 is overwritten.
                if (correct_payment_id != blank_payment_id) {
                    // move the details of the local blank item to the item with this refer_no
                    ContentValues valuesTransaction = new ContentValues();
                    valuesTransaction.put("payment_id", correct_payment_id);

                    // Repointing must happen before the delete below, or the details would be left
                    // pointing at a payment_id that no longer exists.
                    database.update(
                            "CategoryDetail",
                            valuesTransaction,
                            "payment_id" + " = ?",
                            new String[]{String.valueOf(blank_payment_id)}
                    );
                }
            }
            blankData.close();

            // delete the local blank item without refer_no
            database.delete(	"PaymentMethod",
                    "status_config" + " = 1 AND "
                            + "refer_no" + " IS NULL",
                    null);

            // The row that already carries this refer_no receives the incoming values, so it
            // becomes the config row.
            database.update("PaymentMethod", values,
                    "refer_no" + " = ?", new String[]{payment.referNo});


        } else {
            // No row has this refer_no yet, so every status_config = 1 row takes the values,
            // refer_no included, and the local config row adopts the incoming key.
            database.update("PaymentMethod", values,
                    "status_config" + " = 1", null);
        }

        correctData.close();
    }

    public boolean isSyncedBlankItem() {
        try {
            tryOpenDataBase();
            //find in blank Config
            Cursor blankData = database.query(
                    "PaymentMethod",
                    new String[]{"synced"},
                    "status_config" + " = 1",
                    null, null, null, null);

            // False when there is no config row or its synced is 0; only the first status_config =
            // 1 row is checked.
            boolean synced = false;
            if (blankData.moveToFirst()) {
                if (blankData.getInt(0) == 1) {
                    synced = true;
                }
            }

            blankData.close();
            return synced;

        } catch (Exception e) {
            // Any failure, such as a missing column, reports "synced", which tells callers there
            // is nothing to push.
            return true;
        }
    }


    public void findBlankAndUpdateStatusConfig() {
        tryOpenDataBase();
        //find in blank Config
        Cursor blankData = database.query(
                "PaymentMethod",
                new String[]{"payment_id"},
                "payment_name"
                        + " IS NULL OR " + "payment_name" + " IS ''"
                        + " OR " + "sort" + " = 20000",
                null, null, null, null);

        // 0 doubles as "not found", so the update below runs only for a positive payment_id from
        // the first matching row.
        int payment_id = 0;
        if (blankData.moveToFirst()) {
            payment_id = blankData.getInt(0);
        }

        // Marks the first row with a NULL or empty name, or with sort 20000, as the config row;
        // the database is left open afterwards.
        if (payment_id > 0) {
            ContentValues values = new ContentValues();
            values.put("status_config", 1);
            database.update("PaymentMethod", values,
                    "payment_id" + " = " + payment_id, null);
        }
        blankData.close();
    }


    public boolean checkTableExist() {
		tryOpenDataBase();

		try {
			// Querying a missing table throws, which is the only thing this check relies on; the
			// cursor is closed straight away.
			database.query("PaymentMethod",
					null, null, null, null, null, null).close();
			return true;

		} catch (Exception ex) {
			Log.d("PaymentMethod doesn't exist :(((");
			return false;
		} finally {
			if (isOpened()) {
				closeDataBase();
			}

		}

	}

	public void openDataBase() throws SQLException {
		// The handle comes from the shared helper and can throw when the file can't be opened.
		database = dataHelper.getWritableDatabase();
	}

	public void closeDataBase() {
		// The helper and the handle are closed in separate try blocks, so a failure in one still
		// lets the other close; all errors are swallowed.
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

	public void tryOpenDataBase() {
		try {
			// An already open handle is reused, so repeated calls within one method are cheap.
			if (isOpened())
				return;

			int count = 0;
			// Up to four attempts at opening; any exception ends the loop silently, leaving
			// `database` null or closed, so callers must cope with either.
			while (count < 4) {
				openDataBase();
				if (database.isOpen()) {
					return;
				}
				count = count + 1;
			}
		} catch (Exception ex) {

		}
	}

	public void beginTransaction() {
		// When the database is closed, this call does nothing, and no transaction is started.
		if (!isOpened())
			return;
		database.beginTransaction();
	}

	public void endTransaction() {
		// Also a silent no-op when closed, so a method that closes the database between begin and
		// end leaves this call without effect.
		if (!isOpened())
			return;
		database.endTransaction();
	}

	public void setTransactionSuccessful() {
		if (!isOpened())
			return;
		database.setTransactionSuccessful();
	}

	public boolean isOpened() {
		if (database != null && database.isOpen())
			return true;

		return false;
	}

	public PaymentMethod getPaymentMethod(long paymentMethodId) {
		// No open is attempted here; the caller must have opened the database, or this throws on a
		// null handle.
		Cursor cursor = database.query("PaymentMethod",
				null,
				"payment_id" + " = " + paymentMethodId,
				null, null, null, null);

		if (cursor.moveToFirst()) {
			PaymentMethod payment = cursorToData(cursor);
			cursor.close();
			return payment;
		} else {
			cursor.close();
			return null;
		}
	}

	// kiem tra xem ket qua nhap co nameExist chua, neu co return pay Category co ten do
	public PaymentMethod existPaymentMethodName(PaymentMethod payment) {

        // Each name field is compared only with its own column, e.g. `nameJa` with
        // payment_name_ja; one equal name among non-deleted rows is enough to match.
        String whereCondition = "(" + "payment_name" + "=?"
                + " OR " + "payment_name_ja" + "=?"
                + " OR " + "payment_name_zh_simple" + "=?"
                + " OR " + "payment_name_zh_tradition" + "=?"
                + " OR " + "payment_name_fr" + "=?"
                + " OR " + "payment_name_es" + "=?" + ")"

                + " AND " + "delete_flag" + "=0";
        // Null fields become the text "null" through `String.valueOf`, so they only match a stored
        // "null" string.
        String[] whereArgs = new String[]{
                String.valueOf(payment.name),
                String.valueOf(payment.nameJa),
                String.valueOf(payment.nameZHSimple),
                String.valueOf(payment.nameZHTradition),
                String.valueOf(payment.nameFr),
                String.valueOf(payment.nameEs)};

        // Like `getPaymentMethod`, this expects the database to be open already.
        Cursor cursor = database.query("PaymentMethod",
                null, whereCondition,
                whereArgs, null, null, null);
        PaymentMethod payments;

        Log.i("payment_method", "createPaymentMethod ... check name before create: " + whereCondition);
        int countNameSame = cursor.getCount();
        Log.d("payment_method", "check name before create.... countNameSame = " + countNameSame);
        // With several matches, only the first row the query returns is handed back.
        if (countNameSame > 0) {
            cursor.moveToFirst();
            payments = cursorToData(cursor);
            cursor.close();
            return payments;
        } else {
            cursor.close();
            return null;
        }

	}

	/**
	 * **********************Insert
	 * ********************************************************
	 */
	public PaymentMethod createPaymentMethod(PaymentMethod payment) {

		// The lock covers open, insert, the max-sort refresh and the close, so two inserts can't
		// interleave with each other's close.
		synchronized (mObjSynchronized) {

			// If the database can't be opened, the payment is returned unchanged with its id
			// untouched.
			tryOpenDataBase();

			if (database != null) {
				if (database.isOpen()) {
					ContentValues values = new ContentValues();
					values.put("payment_name", payment.name);
					values.put("payment_name_ja", payment.nameJa);
					values.put("payment_name_zh_simple", payment.nameZHSimple);
					values.put("payment_name_zh_tradition", payment.nameZHTradition);

					values.put("payment_name_fr", payment.nameFr);
					values.put("payment_name_es", payment.nameEs);

					values.put("refer_no", payment.referNo);
					values.put("synced", payment.synced ? 1 : 0);
					values.put("delete_flag", payment.deleteFlag);
					values.put("sort", payment.sort);
					values.put("default_flag", payment.isDefault);
					values.put("client_refer_no", payment.clientReferNo);

					values.put("status_config", payment.statusConfig);

					// `SQLiteDatabase.insert` returns the new row id, or -1 on failure, so a
					// failed insert leaves `payment.id` at -1.
					long insertid = database.insert("PaymentMethod", null,
							values);
					// The row id is a long; the cast to int keeps only the low 32 bits.
					payment.id = (int) insertid;

					// Must run while the database is still open, since
					// `updateMaxSortPaymentMethod` does not open it.
					updateMaxSortPaymentMethod();

					// Closing here means the next caller reopens; `createDefaultData` relies on
					// this for each of its inserts.
					closeDataBase();
				}
			}

			return payment;
		}

	}

	public void updatePaymentMethodSort(int id, int sort ) {
		synchronized (mObjSynchronized) {
			tryOpenDataBase();
			if (database == null)
				return;
			if (database.isOpen()) {
				ContentValues values = new ContentValues();
				// Only the sort column changes; the database is left open.
				values.put("sort", sort);
				database.update("PaymentMethod", values,
						"payment_id" + "=" + id, null);
			}
		}
	}
	/**
	 * **********************Update
	 * ********************************************************
	 */
	public void updatePaymentMethod(PaymentMethod payment) {
		synchronized (mObjSynchronized) {
			tryOpenDataBase();
			if (database == null)
				return;
			if (database.isOpen()) {
				ContentValues values = new ContentValues();
				// payment_id is written back with its own value, so the row keeps its id; refer_no
				// is overwritten even when null.
				values.put("payment_id", payment.id);
				values.put("payment_name", payment.name);
				values.put("payment_name_ja", payment.nameJa);
				values.put("payment_name_zh_simple", payment.nameZHSimple);
				values.put("payment_name_zh_tradition", payment.nameZHTradition);

				values.put("payment_name_fr", payment.nameFr);
				values.put("payment_name_es", payment.nameEs);

				values.put("refer_no", payment.referNo);
				values.put("synced", payment.synced ? 1 : 0);
				values.put("delete_flag", payment.deleteFlag);
				values.put("sort", payment.sort);
				values.put("default_flag", payment.isDefault);
				values.put("client_refer_no", payment.clientReferNo);

				values.put("status_config", payment.statusConfig);

				database.update("PaymentMethod", values,
								"payment_id" + "=" + payment.id, null);

			}
		}
	}

	public void updatePaymentMethodWithoutReferNo(PaymentMethod payment) {
		synchronized (mObjSynchronized) {
			tryOpenDataBase();
			if (database == null)
				return;
			if (database.isOpen()) {
				ContentValues values = new ContentValues();
				// Same as `updatePaymentMethod`, but the stored refer_no is left as it was.
				values.put("payment_id", payment.id);
				values.put("payment_name", payment.name);
				values.put("payment_name_ja", payment.nameJa);
				values.put("payment_name_zh_simple", payment.nameZHSimple);
				values.put("payment_name_zh_tradition", payment.nameZHTradition);

				values.put("payment_name_fr", payment.nameFr);
				values.put("payment_name_es", payment.nameEs);

				values.put("synced", payment.synced ? 1 : 0);
				values.put("delete_flag", payment.deleteFlag);
				values.put("sort", payment.sort);
				values.put("default_flag", payment.isDefault);
				values.put("client_refer_no", payment.clientReferNo);

				values.put("status_config", payment.statusConfig);

				database.update("PaymentMethod", values,
							"payment_id" + "=" + payment.id, null);

			}
		}
	}

	public void updatePaymentMethodWithReferNo(PaymentMethod payment) {
		synchronized (mObjSynchronized) {
			tryOpenDataBase();
			if (database == null)
				return;
			if (database.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("payment_name", payment.name);
                values.put("payment_name_ja", payment.nameJa);
                values.put("payment_name_zh_simple", payment.nameZHSimple);
                values.put("payment_name_zh_tradition", payment.nameZHTradition);

                values.put("payment_name_fr", payment.nameFr);
                values.put("payment_name_es", payment.nameEs);

                values.put("synced", payment.synced ? 1 : 0);
                values.put("delete_flag", payment.deleteFlag);
                values.put("sort", payment.sort);
                values.put("default_flag", payment.isDefault);
                values.put("client_refer_no", payment.clientReferNo);

                // Matches by refer_no, so every row sharing it is updated; a null referNo is bound
                // as the text "null", and status_config and refer_no are never written.
                database.update("PaymentMethod", values,
                        "refer_no" + "=?", new String[]{String.valueOf(payment.referNo)});

			}
		}
	}

	/**
	 * ******************Delete
	 * ***********************************************************
	 */
	public int deletePaymentMethod(PaymentMethod payment) {
		synchronized (mObjSynchronized) {
			tryOpenDataBase();
			if (database == null)
				return -1;
			if (database.isOpen()) {
				ContentValues values = new ContentValues();
				// A soft delete: the row stays and synced 0 makes `queryListPaymentNotSync` pick
				// it up again.
				values.put("delete_flag", 1);
				values.put("synced", 0);

				// Returns the number of rows changed: 1 for an existing id, 0 for an unknown id.
				return database.update("PaymentMethod", values,
						"payment_id" + " = " + payment.id, null);
			} else {
				// -1 signals that the database could not be opened, as opposed to 0 for "no such
				// row".
				return -1;
			}
		}
	}

	/**
	 * *************************Query
	 * ***************************************************************
	 */
	public ArrayList<PaymentMethod> queryListPaymentMethodWithoutDefault() {
		// Defaults to ascending status_config, which puts the config row after the others.
		return queryListPaymentMethodWithoutDefault(false);
	}

	public ArrayList<PaymentMethod> queryListPaymentMethodWithoutDefault(boolean statusConfigDescending) {
		try {
            ArrayList<PaymentMethod> list;
			tryOpenDataBase();
			// Only the "?" row and deleted rows are dropped; rows with default_flag 1 stay.
			// Descending order moves the config row (status_config 1) to the front.
			String orderBy = statusConfigDescending ? "status_config" + " DESC, "
					: "status_config" + " ASC, ";

            orderBy += "sort" + " ASC, "
                    + "refer_no" + " ASC";

            // Any exception yields an empty list, and the finally block closes the database either
            // way.
            Cursor cursor = database.query("PaymentMethod",
                    null,
                    "payment_name" + " <> \"?\" AND " +
                            "delete_flag" + " " + "<> 1",
                    null, null, null, orderBy);
            list = getDataFromCursor(cursor);

            cursor.close();
            return list;
        } catch (Exception e) {
            return new ArrayList<PaymentMethod>();
        } finally {
            if (isOpened()) {
                closeDataBase();
            }
        }

	}

    public ArrayList<PaymentMethod> queryEditablePaymentMethodList() {
        try {
            ArrayList<PaymentMethod> list;
            tryOpenDataBase();
            // Also hides the config row, leaving only rows a user can rename or reorder.
            Cursor cursor = database.query("PaymentMethod",
                    null,
                    "payment_name" + " <> '?' AND " +
                            "status_config" + " <> 1 AND " +
                            "delete_flag" + " " + "<> 1",
                    null, null, null, "sort" + ", " + "refer_no" + " ASC");
            list = getDataFromCursor(cursor);

            cursor.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<PaymentMethod>();
        } finally {
            if (isOpened()) {
                closeDataBase();
            }
        }

    }

	public ArrayList<PaymentMethod> queryAllPaymentMethodIncludeDefault(

	) {
		try {
			ArrayList<PaymentMethod> list;
			tryOpenDataBase();
			// Only deleted rows are dropped, so the "?" row (sort 0) comes first and the config
			// row (sort 20000) last, unless user sorts run past it.
			Cursor cursor = database.query("PaymentMethod",
					null,
					"delete_flag" + " " + "<> 1",
					null, null, null, "sort" + "," + "refer_no" + " ASC");
			list = getDataFromCursor(cursor);
			cursor.close();
			return list;
		} catch (Exception e) {
			return new ArrayList<PaymentMethod>();
		} finally {
			if (isOpened()) {
				closeDataBase();
			}
		}
	}

	public ArrayList<PaymentMethod> queryListPaymentMethod() {
		try {
			ArrayList<PaymentMethod> list;
			tryOpenDataBase();

            // This is the list the language backfills iterate, which is why those methods handle
            // the "?" row separately.
            Cursor cursor = database.query("PaymentMethod",
					null,
					"delete_flag" + " " + "<> 1 AND "
					+ "payment_name" + " <> \"?\"",
					null, null, null, "status_config" + ","
							+ "sort" + "," + "refer_no" + " ASC");
            list = getDataFromCursor(cursor);
			cursor.close();
			return list;
		} catch (Exception e) {
			return new ArrayList<PaymentMethod>();
		} finally {
			if (isOpened()) {
				closeDataBase();
			}
		}
	}

	public HashMap<Integer, PaymentMethod> queryListPaymentMethodHaspMap() {

		try {
			HashMap<Integer, PaymentMethod> map = null;
			tryOpenDataBase();
			// Keys are payment_id, so each row appears once.
			Cursor cursor = database.query("PaymentMethod",
					null,
					"delete_flag" + " " + "<> 1 AND "
							+ "payment_name" + "<> \"?\"",
					null, null, null, "sort" + "," + "refer_no"
							+ " ASC");
			map = new HashMap<Integer, PaymentMethod>();
			if (cursor != null) {
				// On an empty result, `moveToFirst` fails and `isAfterLast` is true, so the loop
				// is skipped and an empty map is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					PaymentMethod payment = cursorToData(cursor);
					int id = payment.id;
					map.put(Integer.valueOf(id), payment);
					cursor.moveToNext();
				}
				cursor.close();
			}
			return map;
		} catch (Exception e) {
			return new HashMap<Integer, PaymentMethod>();
		} finally {
			if (isOpened()) {
				closeDataBase();
			}
		}
	}

	public ArrayList<PaymentMethod> getAllPaymentMethod() {

		try {
			ArrayList<PaymentMethod> list;
			tryOpenDataBase();

			Cursor cursor = database.query("PaymentMethod",
					null,
					"delete_flag" + " " + "<> 1",
					null, null, null, "sort" + "," + "refer_no" + " ASC");
			list = getDataFromCursor(cursor);
			// One extra blank `PaymentMethod` is appended after the stored rows, e.g. 5 rows give
			// 6 entries; the error path returns an empty list without it.
			list.add(new PaymentMethod());
			cursor.close();
			return list;
		} catch (Exception e) {
			return new ArrayList<PaymentMethod>();
		} finally {
			if (isOpened()) {
				closeDataBase();
			}
		}
	}

	public LinkedHashMap<String, Integer> mapReferNoAndKeyPaymentMethod() {
		tryOpenDataBase();
		LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();

		String[] columns = new String[] { "payment_id",
				"refer_no" };
		// Deleted rows are skipped, and with no ORDER BY the map follows SQLite's row order.
		Cursor cursor = database.query("PaymentMethod",
				columns, "delete_flag" + " " + "<> 1", null,
				null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			int id = cursor.getInt(0);
			String referNo = cursor.getString(1);
			// Rows that share a refer_no, or several rows with a NULL refer_no, collapse to one
			// key, and the last row read wins.
			map.put(referNo, id);

			cursor.moveToNext();
		}

		cursor.close();
		return map;

	}

	private ArrayList<PaymentMethod> getDataFromCursor(Cursor cursor) {
		ArrayList<PaymentMethod> payments = new ArrayList<PaymentMethod>();
		// Handles an empty cursor by falling straight through; the caller still owns and closes
		// the cursor.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PaymentMethod payment = cursorToData(cursor);
			payments.add(payment);
			cursor.moveToNext();
		}
		return payments;
	}

	private PaymentMethod cursorToData(Cursor cursor) {
		PaymentMethod payment = new PaymentMethod();
		// Columns are located by name, so this works for any query that selects all columns,
		// whatever their order.
		int idIndex = cursor.getColumnIndex("payment_id");
		payment.id = cursor.getInt(idIndex);
		payment.name = cursor.getString(cursor.getColumnIndex("payment_name"));
		payment.nameJa = cursor.getString(cursor.getColumnIndex("payment_name_ja"));
		payment.nameZHSimple = cursor.getString(cursor.getColumnIndex("payment_name_zh_simple"));
		payment.nameZHTradition = cursor.getString(cursor.getColumnIndex("payment_name_zh_tradition"));

		// If reading the French or Spanish column throws, the English name stands in; the Spanish
		// read below works the same way.
		try {
			payment.nameFr = cursor.getString(cursor.getColumnIndex("payment_name_fr"));
		} catch (Exception e) {
			payment.nameFr = payment.name;
		}

		try {
			payment.nameEs = cursor.getString(cursor.getColumnIndex("payment_name_es"));
		} catch (Exception e) {
			payment.nameEs = payment.name;
		}

		payment.referNo = cursor.getString(cursor.getColumnIndex("refer_no"));
		payment.synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1 ? true : false;
		payment.deleteFlag = cursor.getInt(cursor.getColumnIndex("delete_flag"));
		payment.sort = cursor.getInt(cursor.getColumnIndex("sort"));
		payment.isDefault = cursor.getInt(cursor.getColumnIndex("default_flag"));
		payment.statusConfig = cursor.getInt(cursor.getColumnIndex
				("status_config"));

		// If this read throws, `clientReferNo` stays at its initial value and the trace is
		// printed.
		try {
			payment.clientReferNo = cursor.getString(cursor.getColumnIndex("client_refer_no"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return payment;
	}

	public List<PaymentMethod> queryListPaymentNotSync() {

		try {
			ArrayList<PaymentMethod> list;
			tryOpenDataBase();

			// Returns every row not yet synced, including deleted, "?" and config rows; defaults
			// come first, then deleted rows.
			Cursor cursor = database.query("PaymentMethod",
					null,
					"synced" + "<> 1",
					null, null, null,
					"default_flag" + " DESC, "
							+ "delete_flag" + " DESC");
			list = getDataFromCursor(cursor);
			cursor.close();
			return list;
		} catch (Exception e) {
			return new ArrayList<PaymentMethod>();
		} finally {
			if (isOpened()) {
				closeDataBase();
			}
		}
	}

	public int getPaymentIdFromCateReferNo(String cateReferNo) {
		tryOpenDataBase();
		try {
			String query = "SELECT " + "payment_id" + " FROM "
					+ "PaymentMethod" + " WHERE "
					+ "refer_no" + "=?"
					+ " AND " + "delete_flag" + " = 0";

			// Only non-deleted rows count; a null reference is bound as the text "null".
			Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(cateReferNo)});
			if (cursor.moveToFirst()) {
				int cateId = cursor.getInt(0);
				cursor.close();
				return cateId;
			}

			cursor.close();
		} catch (Exception e) {
		}

		// Falls back to `SyncDataUtils.paymentIdDefault` when no row matches or the query fails.
		return SyncDataUtils.paymentIdDefault;
	}

	public boolean existPaymentReferNo(String payMethodReferNo) {

		tryOpenDataBase();

		String query = "SELECT count(*) FROM "
				+ "PaymentMethod" + " WHERE "
				+ "refer_no" + "=?";

		// Unlike `getPaymentIdFromCateReferNo`, deleted rows count here, and query errors are not
		// caught.
		Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(payMethodReferNo)});
		if (cursor.moveToFirst()) {
			int count = cursor.getInt(0);
			cursor.close();
			if (count > 0) {
				return true;
			}
		} else {
			cursor.close();
		}

		return false;

	}

	public PaymentMethod getPaymentMethodCashDefault() {
		try {
			PaymentMethod payMethodDefault;
			tryOpenDataBase();
			// Limit "1" with default_flag DESC picks one non-deleted, non-"?" row, preferring
			// default rows; ties among default_flag 1 rows, which include the config row, have no
			// set order.
			Cursor cursor = database.query(
					"PaymentMethod", null,
					"payment_name" + " <> \"?\" AND "
                            + "delete_flag" + " <> 1",
                    null, null, null,
                    "default_flag" + " DESC", "1");
			// On an empty result, `cursorToData` throws, and the catch turns that into null.
			cursor.moveToFirst();
			payMethodDefault = cursorToData(cursor);
			cursor.close();
			return payMethodDefault;
		} catch (Exception e) {
			return null;
		} finally {
			if (isOpened()) {
				closeDataBase();
			}

		}
	}

	// store the highest sort value of the non-config items
	public void updateMaxSortPaymentMethod() {
        // The caller must have the database open; `createPaymentMethod` calls this before closing
        // it.
        Cursor cursor = database.query("PaymentMethod",
                new String[]{"max(" + "sort" + ") as maxsort"},
                "status_config"
                        + " <> 1",
                null, null, null, null);

        cursor.moveToFirst();
        // Example: rows with sorts 0 to 4 plus the config row at 20000 store 4, because
        // status_config 1 rows are excluded.
        int maxSort = cursor.getInt(0);
        PreferenceSettings.setMaxSortPaymentMethod(mContext, maxSort);
		cursor.close();
	}

	// returns the config item
	public PaymentMethod queryPaymentDefault(){
		try {
			PaymentMethod miscDefault;
			tryOpenDataBase();

			// Expects a single config row; with several, the first one the query returns is used,
			// and with none, the result is null.
			Cursor cursor = database.query("PaymentMethod", null,
					"status_config" + " = 1 AND "
					+ "delete_flag" + " <> 1",
					null, null, null, null);

			cursor.moveToFirst();
			miscDefault = cursorToData(cursor);
			cursor.close();

			return miscDefault;
		} catch (Exception e) {
			return null;
		} finally {
			if (isOpened()) {
				closeDataBase();
			}
		}
	}

	public void updateColumnIsDefaultForAllPaymentDefault() {
		// A row is flagged as default when its English and Japanese names differ; if either is
		// NULL, the comparison is not true and the row is left unchanged.
		String query = "UPDATE " + "PaymentMethod" + " "
				+ "SET " + "default_flag" + "=1 "
				+ "WHERE " + "delete_flag" + " <> 1 AND "
				+ "payment_name" + " <> \"?\" AND "
				+ "payment_name" + " <> "
				+ "payment_name_ja";

		Log.i("payment", "updateColumnIsDefaultForAllCategoryDefault... " + query);

		tryOpenDataBase();
		database.execSQL(query);

	}

	public int getItemCount() {
		try {
			tryOpenDataBase();
			// Counts every non-deleted row, including the "?" row and the config row; the whole
			// row set is read just to get its size.
			String query = "SELECT " + " *" + " FROM " + "PaymentMethod"
					+ " WHERE " + "delete_flag" + " <> 1";

			Cursor cursor = database.rawQuery(query, null);
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (Exception ex) {
			return 0;
		} finally {
			if (isOpened()) {
				closeDataBase();
			}

		}
	}

	public int getItemCountWithoutDefault() {
		try {
			tryOpenDataBase();
			// Excludes the "?" row but still counts the config row; both counts return 0 on error.
			Cursor cursor = database.query(
					"PaymentMethod",
					null,
					"delete_flag" + " <> 1 AND "
							+ "payment_name" + " <> \"?\"",
					null, null, null, null);
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (Exception ex) {
			return 0;
		} finally {
			if (isOpened()) {
				closeDataBase();
			}

		}
	}

}
