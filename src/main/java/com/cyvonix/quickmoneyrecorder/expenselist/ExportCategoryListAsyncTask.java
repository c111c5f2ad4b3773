/*
 * Builds a one-month spending report as an Excel or CSV file and then opens an email with it
 * attached. onPreExecute shows a progress dialog. doInBackground turns the "first-second" month
 * string into a date range using the cutoff preferences. It then sums expense prices by date and
 * category, collects photo paths, and writes rows: a header, one row per day and a total row.
 * onPostExecute closes the dialog, calls the optional listener, picks a subject and body by
 * language and format, and mails the file first, followed by the photos. The background step sets
 * withPhoto and pathPhoto_Export, and the UI step reads them, so they must only be touched after
 * the task has finished.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import au.com.bytecode.opencsv.CSVWriter;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.customcomponents.CustomedialogProgressbar;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.MailUtil;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * The first Integer parameter picks photo attachment: 1 attaches photos, any other value does not.
 * The String result is the written file path, or null when nothing was written.
 */
public class ExportCategoryListAsyncTask extends AsyncTask<Integer, Void, String> {

    /**
     * Called on the UI thread after the progress dialog is closed and before the mail is sent.
     */
    public interface ExportListener {
        void OnPreSendMail();
    }

    /**
     * Optional; when it is null, no callback is made.
     */
    ExportListener listener;
    CategoriesDataSource categoriesDataSource;
    Context mContext;
    /**
     * Created in onPreExecute; onPostExecute reads it without a null check, so the task has to run
     * through execute().
     */
    Dialog dialog_progressbar;
    /**
     * month holds two integers joined by '-', for example "a-b". doInBackground trims it, and
     * getSheetName uses its two parts.
     */
    String month, language, mSheetName;
    private PhotoDataSource mPhotoDataSource;
    /**
     * Any value other than 0 takes the CSV path in doInBackground.
     */
    int formatExport;//0:excel, 1:csv
    /**
     * Written in doInBackground from params[0] and read in onPostExecute.
     */
    private Boolean withPhoto = false;
    /**
     * Filled with photo paths during the background work; onPostExecute puts the export file at
     * index 0 so it is always the first attachment.
     */
    private ArrayList<String> pathPhoto_Export = new ArrayList<>();

    /**
     * language has to be assigned before getSheetName runs, because the sheet name is built from
     * it.
     */
    public ExportCategoryListAsyncTask(int formatExport, Context mContext, String month) {
        this.mContext = mContext;
        this.month = month;
        categoriesDataSource = new CategoriesDataSource(mContext);
        mPhotoDataSource = new PhotoDataSource(mContext);
        language = PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext, "en");
        mSheetName = getSheetName();
        this.formatExport = formatExport;
    }


    public void setOnPreSendMail(ExportListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        show_dialog_progessbar();
    }

    /**
     * A null or empty path means the month was empty, the date range could not be worked out,
     * storage was not writable or an exception was caught; in each case no mail is sent.
     */
    @Override
    protected void onPostExecute(String pathFile) {
        super.onPostExecute(pathFile);
        if (dialog_progressbar.isShowing()) {
            dialog_progressbar.cancel();
        }
        if (listener != null) {
            listener.OnPreSendMail();
        }
        Log.e("Result = " + pathFile);
        // Photos are always collected in the background, so they are dropped here when not wanted,
        // leaving only the export file.
        if (!withPhoto) {
            pathPhoto_Export.clear();
        }
        if (!TextUtils.isEmpty(pathFile)) {
            String body, subject;
            // For languages other than "ja", Excel and CSV share the same subject and body
            // strings.
            if (formatExport == 0) {
                if (language.equals("ja")) {
                    subject = mContext.getResources().getString(R.string.subj_email_excel);
                    body = String.format(mContext.getResources().getString(R.string.body_email_excell), mSheetName);
                } else {
                    subject = mContext.getString(R.string.subj_email);
                    body = mContext.getString(R.string.body_email, mSheetName);
                }
            } else {
                if (language.equals("ja")) {
                    subject = mContext.getResources().getString(R.string.subj_email_csv);
                    body = String.format(mContext.getResources().getString(R.string.body_email_csv), mSheetName);
                } else {
                    subject = mContext.getString(R.string.subj_email);
                    body = mContext.getString(R.string.body_email, mSheetName);
                }
            }
            pathPhoto_Export.add(0, pathFile);
            // Both recipient arguments are empty strings, so the user fills in the address.
            MailUtil.sendEmail_Gmail(mContext, "", "", subject, body, pathPhoto_Export);
        }
    }

    /**
     * Returns null early or on any exception, and onPostExecute then skips the mail.
     */
    @Override
    protected String doInBackground(Integer... params) {
        if (TextUtils.isEmpty(month)) {
            return null;
        }

        // This read is outside the try block, so the caller must pass at least one value.
        int f = params[0];
        withPhoto = f == 1;
        try {
            String[] arr = month.trim().split("-");

            // The same three preferences go into both the start and end calculations, so the range
            // follows the configured cutoff day and payday setting.
            int date_start = PreferenceSettings.getDayOfMonthEnd(mContext);
            int cutoff = PreferenceSettings.getMonthlyCutoffDateType(mContext);
            boolean isPayday = PreferenceSettings.getCheckedPayday(mContext);
            GregorianCalendar startMon = QMRDateTimeUtils.getStartMonth(Integer
                    .valueOf(arr[0]), Integer.valueOf(arr[1]), date_start, cutoff,
                    isPayday);
            GregorianCalendar endMon = QMRDateTimeUtils.getEndMonth(Integer
                    .valueOf(arr[0]), Integer.valueOf(arr[1]), date_start, cutoff,
                    isPayday);

            String start_date = null, end_date = null;
            // If either bound is null the export stops and returns null.
            if (startMon != null && endMon != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                start_date = sdf.format(startMon.getTime());
                end_date = sdf.format(endMon.getTime());
            } else {
                return null;
            }
            categoriesDataSource.tryOpenDataBase();
            List<CategoriesDetails> allCatDataIncludeDate = categoriesDataSource
                    .getListExpense(start_date, end_date, "", "ASC");
            List<Categories> allCatrgory = categoriesDataSource
                    .getAllCatrgoryIncludeDefaultOrderCategoryId();
            categoriesDataSource.closeDataBase();

            // Maps a date string to a map of category id and summed price. Later lookups use
            // yyyy-MM-dd keys, so a record only lands in a row when its stored date uses that same
            // form.
            HashMap<String, HashMap<Integer, Double>> mapSumDataByDate = new HashMap<String, HashMap<Integer, Double>>();

            mPhotoDataSource.tryOpenDatabase();
            for (CategoriesDetails catDetails : allCatDataIncludeDate) {
                String curDate = catDetails.getDate();
                // Example: two records on the same date for category 3, priced 5.0 and 2.5, leave
                // 7.5 under that date and id 3.
                if (mapSumDataByDate.containsKey(curDate)) {
                    HashMap<Integer, Double> valueMapData = mapSumDataByDate
                            .get(curDate);
                    int catID = catDetails.getCategoryID();
                    if (valueMapData.containsKey(catDetails.getCategoryID())) {
                        Double c = valueMapData.get(catDetails.getCategoryID());
                        c += catDetails.getPrice();
                        valueMapData.put(catID, c);
                    } else {
                        valueMapData.put(catID, catDetails.getPrice());
                    }
                } else {
                    HashMap<Integer, Double> curMapCate = new HashMap<Integer, Double>();
                    curMapCate.put(catDetails.getCategoryID(),
                            catDetails.getPrice());
                    mapSumDataByDate.put(curDate, curMapCate);
                }

                // Each record can add its main photo plus any extended photo paths from the photo
                // database; repeated paths are not removed.
                String photoPath = catDetails.getPhoto();
                if (!TextUtils.isEmpty(photoPath)) {
                    pathPhoto_Export.add(photoPath);
                }
                ArrayList<String> list = mPhotoDataSource
                        .getExtendedPhotoPathsByExpenseId(catDetails.getId());
                if (list != null && list.size() > 0) {
                    pathPhoto_Export.addAll(list);
                }
            }
            mPhotoDataSource.closeDatabase();
            // The columns are Date, then one per category, then income total, expense total and
            // balance. With 3 categories that makes 7 columns: index 0 is the date, 1 to 3 are
            // categories, and 4, 5 and 6 are the totals.
            int numCat = allCatrgory.size();
            int totalColums = numCat + 4;

            ArrayList<String[]> arraySaveData = new ArrayList<String[]>();

            String[] firstRow = new String[totalColums];
            firstRow[0] = "Date";
            firstRow[numCat + 1] = "Income Total";
            firstRow[numCat + 2] = "Expense Total";
            firstRow[numCat + 3] = "Total Balance";

            for (int i = 0; i < numCat; i++) {
                Categories cat = allCatrgory.get(i);
                firstRow[i + 1] = cat.getCategoryName();
            }
            arraySaveData.add(firstRow);
            // The range strings are parsed back into Dates so the loop below can step one day at a
            // time.
            Date startDate = new SimpleDateFormat("yyyy-MM-dd")
                    .parse(start_date);
            Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(end_date);
            Calendar cal = Calendar.getInstance(Locale.US);
            cal.setTime(startDate);
            Calendar calEnd = Calendar.getInstance(Locale.US);
            calEnd.setTime(endDate);
            // Moving the end one day forward makes the before() loop include the last day of the
            // range.
            calEnd.add(Calendar.DATE, 1);

            // These running totals cover every day and feed the final total row.
            Double totalExp = 0d;
            Double totalIncome = 0d;
            SimpleDateFormat tempSdf = new SimpleDateFormat("yyyy-MM-dd");
            // Total categories
            HashMap<Integer, Double> totalCatMap = new HashMap<Integer, Double>();

            // Writes one row for every day in the range, even days with no records.
            while (cal.before(calEnd)) {
                String[] contentRow = new String[totalColums];
                String curDate = tempSdf.format(cal.getTime());
                contentRow[0] = FormatString.getFormattedDate(mContext,
                        curDate);

                if (mapSumDataByDate.containsKey(curDate)) {
                    HashMap<Integer, Double> categoriesByDate = mapSumDataByDate
                            .get(curDate);
                    Double totalExpByDate = 0d;
                    Double totalIncomeByDate = 0d;

                    // Category columns follow the order of allCatrgory, matching the header row.
                    for (int i = 0; i < numCat; i++) {
                        Categories cat = allCatrgory.get(i);
                        int catID = cat.getCategoryID();
                        if (categoriesByDate.containsKey(catID)) {
                            Double value = categoriesByDate.get(catID);
                            contentRow[i + 1] = FormatString.localizedFormat(
                                    "##,###,###.###", value);
                            // update total expense by date
                            // (income/expense)
                            boolean isIncome = cat.getIncomeFlag();
                            // The category's income flag decides which daily and overall total the
                            // value is added to.
                            if (isIncome) {
                                totalIncomeByDate += value;
                                totalIncome += value;
                            } else {
                                totalExpByDate += value;
                                totalExp += value;
                            }
                            // update total by category
                            if (totalCatMap.containsKey(catID)) {
                                Double currentVal = totalCatMap.get(catID);
                                currentVal += value;
                                totalCatMap.put(catID, currentVal);
                            } else {
                                totalCatMap.put(catID, value);
                            }
                        } else
                            contentRow[i + 1] = "0";
                    }
                    contentRow[numCat + 1] = FormatString.localizedFormat(
                            "##,###,###.###", totalIncomeByDate);
                    contentRow[numCat + 2] = FormatString.localizedFormat(
                            "##,###,###.###", totalExpByDate);
                    // The daily balance is income minus expense; for example, income 100 and
                    // expense 30 give 70.
                    contentRow[numCat + 3] = FormatString.localizedFormat(
                            "##,###,###.###", totalIncomeByDate
                                    - totalExpByDate);
                } else {
                    // A day with no records gets "0" in every column except the date.
                    for (int i = 1; i < totalColums; i++) {
                        contentRow[i] = "0";
                    }
                }
                arraySaveData.add(contentRow);
                cal.add(Calendar.DATE, 1);
            }
            // add total row at the end
            String[] totalRow = new String[totalColums];
            // The total row uses the same column layout as the header, filled with the overall
            // sums.
            totalRow[0] = "Total";
            totalRow[numCat + 1] = FormatString.localizedFormat("##,###,###.###",
                    totalIncome);
            totalRow[numCat + 2] = FormatString.localizedFormat("##,###,###.###",
                    totalExp);
            totalRow[numCat + 3] = FormatString.localizedFormat("##,###,###.###",
                    totalIncome - totalExp);
            for (int i = 0; i < numCat; i++) {
                Categories cat = allCatrgory.get(i);
                int catID = cat.getCategoryID();
                if (totalCatMap.containsKey(catID)) {
                    Double value = totalCatMap.get(catID);
                    totalRow[i + 1] = FormatString.localizedFormat(
                            "##,###,###.###", value);
                } else
                    totalRow[i + 1] = "0";
            }

            arraySaveData.add(totalRow);
            String pathFile = "";
            // A value of 0 writes .xls; any other value writes CSV.
            if (formatExport == 0)// excel
                pathFile = saveExcelFile(arraySaveData);
            else
                pathFile = saveCSVFile(arraySaveData);
            return pathFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // save to csv
    private String saveCSVFile(ArrayList<String[]> arrSave) {
        // Stays null unless the write finishes without an IOException.
        String resultPath = null;
        if (!ActivityUtils.isExternalStorageAvailable()
                || ActivityUtils.isExternalStorageReadOnly()) {
            Log.e("ERROR", "Storage not available or read only");
            return resultPath;
        }

        String name = "CSV_" + mSheetName + ".csv";
        // The file goes to the app's external files directory, and its name depends only on the
        // sheet name, so exporting the same month again overwrites it.
        String filePath = mContext.getExternalFilesDir(null) + "/" + name;
        try {
            // Closing in finally releases the file even if writeAll throws; that IOException then
            // reaches the catch below and the method returns null.
            CSVWriter writer = new CSVWriter(new FileWriter(filePath));
            try {
                writer.writeAll(arrSave);
            } finally {
                writer.close();
            }
            resultPath = filePath;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultPath;
    }

    // save to excel
    private String saveExcelFile(ArrayList<String[]> arrSave) {
        if (!ActivityUtils.isExternalStorageAvailable()
                || ActivityUtils.isExternalStorageReadOnly()) {
            Log.e("ERROR", "Storage not available or read only");
            return null;
        }

        // HSSFWorkbook writes the binary .xls format, which matches the file extension used below.
        Workbook wb = new HSSFWorkbook();
        CellStyle cs = wb.createCellStyle();
        cs.setFillForegroundColor((short) 50);// lime
        cs.setFillPattern((short) 1);// solid foreground
        cs.setAlignment((short) 2);// center

        CellStyle dataCellStyle = wb.createCellStyle();
        dataCellStyle.setFillForegroundColor((short) 50);// lime
        dataCellStyle.setAlignment((short) 2);// center

        // create a new sheet for the workbook
        Sheet sheet1 = wb.createSheet(mSheetName);

        CellStyle curCS;
        for (int rowIndex = 0, l = arrSave.size(); rowIndex < l; rowIndex++) {
            // Row 0 of arrSave is the header and gets the filled style; every other row gets the
            // data style.
            if (rowIndex == 0) {
                curCS = cs;
            } else
                curCS = dataCellStyle;

            String[] rowData = arrSave.get(rowIndex);
            // Sheet rows start at rowIndex + 1, so sheet row 0 stays empty and the header sits in
            // row 1.
            Row curRow = sheet1.createRow(rowIndex + 1);
            for (int i = 0, len = rowData.length; i < len; i++) {
                Cell cell;
                cell = curRow.createCell(i);
                // Every cell, including the formatted numbers, is stored as a string.
                cell.setCellValue(rowData[i]);
                cell.setCellStyle(curCS);
            }
        }

        // Write the output to a file
        String fileName = "Export_" + mSheetName + ".xls";
        File file = new File(mContext.getExternalFilesDir(null), fileName);
        // save
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            wb.write(stream);
            // The finally block still closes the stream after this return.
            return file.getPath();
        } catch (IOException e) {
            Log.w("FileUtils", "Error writing " + file, e);
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
        } finally {
            // Errors from close are ignored, so they do not change the result.
            try {
                if (stream != null)
                    stream.close();
            } catch (Exception e) {
            }
        }
        // Reached only when writing the workbook threw.
        return null;
    }

    /**
     * For "ja", the name is the first part, the year string, the second part and the month string
     * joined together; other languages use month as-is. Spaces are then removed and "/" becomes
     * "_", because the name is used in file names and as the sheet name.
     */
    private String getSheetName() {
        String[] arr = month.split("-");
        String name;
        if (language.equals("ja")) {
            name = arr[0] + mContext.getResources().getString(R.string.year)
                    + arr[1] + mContext.getResources().getString(R.string.month);
        } else {
            name = month;
        }
        return name.replace(" ", "").replace("/", "_");
    }

    /**
     * The dialog cannot be cancelled, so it stays up until onPostExecute closes it.
     */
    private void show_dialog_progessbar() {
        this.dialog_progressbar = new CustomedialogProgressbar.Builder(mContext)
                .create();
        dialog_progressbar.setCancelable(false);
        dialog_progressbar.show();
    }

}
