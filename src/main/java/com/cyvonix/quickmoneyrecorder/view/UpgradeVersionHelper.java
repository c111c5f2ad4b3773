package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Static helpers that fill the localized category name columns from the bundled defaults.
 */
public class UpgradeVersionHelper {

	/**
	 * Checks if the Categories table contains the categoryNameZHSimple column
	 * and whether Chinese category names are present.
	 * If the column is missing or the Chinese names are empty, they are filled up.
	 */
	public static void checkCreateDataCateNameWithChineseLanguage(Context context) {
		CategoriesDataSource datasource = new CategoriesDataSource(context);
		
		boolean isNewColumnofChinese = datasource.existsColumnInTable("Categories", 
				"categoryNameZHSimple");
		boolean isEmptyDataofChinese = datasource.isEmptyChineseLanguage();

		// Fill when the column is missing or when its data is empty.
		boolean needToInsertDataCateChinese = !isNewColumnofChinese || isEmptyDataofChinese;
		
		// Update new data of Chinese
		if (needToInsertDataCateChinese) {
			datasource.updateCategoryNameForChinese();
		}
		datasource.closeDataBase();
	}
	
	public static void createCategoryNameForFrenchAndSpanish(Context context) {
		CategoriesDataSource datasource = new CategoriesDataSource(context);
		List<Categories> listTable = datasource.getAllCatrgory();
		// Load Categories default in file
		LinkedHashMap<Integer, Categories> hashMapCategoriesDefault = loadCategoriesDefaultFromFile(context);
		// Every row is written back with synced set to false, so all categories are marked for
		// syncing again.
		for (Categories categoriesFile : listTable) {
			// IDs -3, 0 and -1 always take the file names, even if renamed. Other IDs found in the
			// file take them only when not renamed. Otherwise the current name is copied into both
			// the French and Spanish fields.
			if ((categoriesFile.getCategoryID() == -3 ||
					categoriesFile.getCategoryID() == 0 ||
					categoriesFile.getCategoryID() == -1) &&
					hashMapCategoriesDefault.containsKey(categoriesFile.getCategoryID())) {
				// Special default categories always take their names from the file
				Categories catDefault = hashMapCategoriesDefault.get(categoriesFile.getCategoryID());
				categoriesFile.setCategoryNameFr(catDefault.getCategoryNameFr());
				categoriesFile.setCategoryNameEs(catDefault.getCategoryNameEs());
				datasource.updateCategory(categoriesFile);
			} else if (hashMapCategoriesDefault.containsKey(categoriesFile.getCategoryID()) && !categoriesFile.isChangeName()) {
				// ID exists in the file and the name was not changed, use the name in the file
				Categories catDefault = hashMapCategoriesDefault.get(categoriesFile.getCategoryID());
				categoriesFile.setCategoryNameFr(catDefault.getCategoryNameFr());
				categoriesFile.setCategoryNameEs(catDefault.getCategoryNameEs());
			} else {
				// Otherwise use the current name for French/Spanish
				categoriesFile.setCategoryNameFr(categoriesFile.getCategoryName());
				categoriesFile.setCategoryNameEs(categoriesFile.getCategoryName());
			}
			categoriesFile.synced = false;
			// Update data in database
			datasource.updateCategory(categoriesFile);
		}
		datasource.closeDataBase();
	}
	
	/**
	 * Each line holds at least 8 semicolon-separated fields. Any read or parse failure ends
	 * loading and returns the entries read so far, possibly an empty map. A later line with the
	 * same ID replaces the earlier entry but keeps its original position.
	 */
	public static LinkedHashMap<Integer, Categories> loadCategoriesDefaultFromFile(Context context) {
		LinkedHashMap<Integer, Categories> hashMapCate = new LinkedHashMap<Integer, Categories>();
		try {
			InputStream fstream = context.getAssets().open("database/datadefaults/Categories.sql");
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			while ((strLine = br.readLine()) != null) {
				// Create Category and add
				String[] cateContent = strLine.split(";");
				// Fields 0 and 3 must parse as integers, otherwise the exception stops the whole
				// load.
				Categories cat = new Categories(Integer.parseInt(cateContent[0]),
						cateContent[1], cateContent[2],
						Integer.parseInt(cateContent[3]),
						cateContent[4], cateContent[5], cateContent[6], cateContent[7]);
				hashMapCate.put(cat.getCategoryID(), cat);
			}
			in.close();
		} catch (Exception e) {
		}
		return hashMapCate;
	}
	
	private static boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
		try {
			// Query no rows, only the column layout is needed
			Cursor mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
			// getColumnIndex gives us the index (0 to ...) of the column -
			// otherwise we get a -1
			int columnIndex = mCursor.getColumnIndex(columnToCheck);
			mCursor.close();
			return columnIndex != -1;
		} catch (Exception Exp) {
			Log.d("... - existsColumnInTable",
					"When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
			// Any query error, such as a missing table, is reported as the column being absent.
			return false;
		}
	} 
	
}
