/*
 * Loads default categories and units from semicolon-separated asset files into model objects, and
 * deletes an expense photo file unless a CategoryDetail row still stores its path. Both readers
 * swallow exceptions and return whatever was parsed before the failure. The photo deletion opens
 * the categories database itself and closes it on both exit paths.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReadAndWriteFiles {

    /**
     * Each line needs at least eight fields, with fields 0 and 3 numeric; a bad line ends the
     * read, keeping the categories from earlier lines.
     */
    public static List<Categories> readCateCoryDefaults(Context context) {
        List<Categories> categoriesList = new ArrayList<Categories>();
        try {
            AssetManager assetManager = context.getAssets();
            String fileName = "database/datadefaults/Categories.sql";
            InputStream inputstream = assetManager.open(fileName);
            DataInputStream in = new DataInputStream(inputstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String readLine = null;
            while ((readLine = br.readLine()) != null) {
                // split drops trailing empty strings, so a line ending in empty fields yields
                // under eight elements and stops the read.
                String[] read = readLine.toString().split(";");
                Categories category = new Categories(Integer.parseInt(read[0]), read[1], read[2],
                        Integer.parseInt(read[3]), read[4], read[5], read[6], read[7]);
                categoriesList.add(category);
            }
            in.close();
        } catch (Exception e) {

        }
        return categoriesList;
    }

    /**
     * The first three file lines keep their order at the top; the rest are sorted by name. For
     * example, lines A, B, C, Z, M give A, B, C, M, Z.
     */
    public static List<Unit> getUnits(Context context) {
        List<Unit> units = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        String fileName = "database/datadefaults/unit.sql";
        try {
            InputStream inputStream = assetManager.open(fileName);
            DataInputStream in = new DataInputStream(inputStream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String readLine = null;
            while ((readLine = br.readLine()) != null) {
                String[] read = readLine.toString().split(";");
                // Fields 1 and 2 go to the constructor in swapped order.
                Unit unit = new Unit(Integer.valueOf(read[0]), read[2], read[1], read[3]);
                units.add(unit);
            }
            // With fewer than three units this throws, and the list is returned unsorted as read.
            Unit unit1 = units.get(0);
            Unit unit2 = units.get(1);
            Unit unit3 = units.get(2);
            // Each removal shifts the list, so removing index 0 three times drops the first three
            // units.
            units.remove(0);
            units.remove(0);
            units.remove(0);
            Collections.sort(units, new Comparator<Unit>() {
                @Override
                public int compare(Unit lhs, Unit rhs) {
                    // String.compareTo is case-sensitive, so upper-case names sort before
                    // lower-case ones.
                    return lhs.getUnitName().compareTo(rhs.getUnitName());
                }
            });
            units.add(0, unit1);
            units.add(1, unit2);
            units.add(2, unit3);
            in.close();
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
        }
        return units;
    }
    public static void deleteExpensePhotoFromStorage(Context context, String photoPath) {
        // Make sure we do have valid path
        if (TextUtils.isEmpty(photoPath)) { return; }
        CategoriesDataSource source = new CategoriesDataSource(context);
        source.tryOpenDataBase();

        // Matches any CategoryDetail row whose photo column equals the path exactly.
        Cursor cursor = source.getDatabase().query("CategoryDetail", new String[]{"photo"},
                "photo = ?", new String[]{String.valueOf(photoPath)}, null, null, null);

        // If cursor has a return value, this means at least 1 other expense
        // also uses this photo path. Thus we shouldn't delete this photo!
        int count = cursor.getCount();
        cursor.close();
        // The database is closed before this early return so the connection is not left open.
        if (count != 0) {
            source.closeDataBase();
            return;
        }

        // File.delete returns false rather than throwing when the file is missing or cannot be
        // removed; only success is logged.
        boolean photoDeleted = new File(photoPath).delete();
        if (photoDeleted) {
            Log.d("Deleted " + photoPath);
        }

        source.closeDataBase();
    }
}
