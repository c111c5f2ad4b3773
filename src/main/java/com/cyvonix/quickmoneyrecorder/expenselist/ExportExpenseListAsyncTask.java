/*
 * Builds an expense report from a list of expense details off the UI thread, as an .xls workbook
 * or a .csv file, and passes the resulting paths to MailUtil.sendEmail_Gmail. The task takes two
 * integers: the export type and a photo flag. onPreExecute shows a non-cancelable progress dialog.
 * doInBackground runs one save method, which sets the shared fields sheetName, pathFile_Export and
 * pathPhoto_Export, then builds the subject and body from string resources with sheetName.
 * onPostExecute closes the dialog, notifies the listener and sends the path list; lookup helpers
 * turn category, payment, shop and label ids into localized names for each row.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import au.com.bytecode.opencsv.CSVWriter;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.customcomponents.CustomedialogProgressbar;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.MailUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Inputs are the integers for export type and photo handling, there is no progress type, and the
 * result is the list of file paths to attach.
 */
public class ExportExpenseListAsyncTask extends AsyncTask<Integer, Void, ArrayList<String>> {

    /**
     * Values for params[0]; any other value runs neither save method, so subject and body stay
     * empty strings and the attachment list holds only the empty initial path.
     */
    public static final int EXPORT_EXEL = 0;
    public static final int EXPORT_CSV = 1;

    QuickMoneyActivity mActivity;
    private List<CategoriesDetails> mlistDetails;
    /**
     * The constructor replaces this empty list with the list it is given.
     */
    private List<Categories> mlistCategory = new ArrayList<Categories>();
    private List<PaymentMethod> mPaymentMethods;
    private List<ShopName> mShopName;
    private String language;
    private String money;
    private PhotoDataSource mPhotoDataSource;
    private String mDate;
    private String mKeyWord;
    /**
     * Collected by whichever save method runs: for each exported expense, its main photo and then
     * its extended photo paths, in list order, with no duplicate removal.
     */
    private ArrayList<String> pathPhoto_Export = new ArrayList<String>();
    /**
     * Set only after a file is fully written; doInBackground adds it to the attachment list
     * whether or not the save succeeded.
     */
    private String pathFile_Export = new String();
    private String subject_email = new String();
    private String body_email = new String();
    /**
     * Set by the save method and then formatted into the email body, so the save must run before
     * subject and body are built.
     */
    private String sheetName = new String();

    /**
     * Called on the UI thread in onPostExecute, after the progress dialog is closed and just
     * before the mail call.
     */
    public interface SendMailWithDetailListListener {
        void OnPreSendMail();
    }

    SendMailWithDetailListListener listener;

    public void setOnPreSendMail(SendMailWithDetailListListener l) {
        listener = l;
    }


    Dialog dialog_progressbar;

    /**
     * The dialog is not cancelable, so the user cannot dismiss it while the file is written;
     * onPostExecute closes it.
     */
    private void show_dialog_progessbar() {
        dialog_progressbar = new CustomedialogProgressbar.Builder(mActivity).create();
        dialog_progressbar.setCancelable(false);
        dialog_progressbar.show();
    }

    /**
     * Stores the lists by reference and reads the language preference (default "en") and the
     * currency symbol once, so later preference changes do not affect this export; date and
     * keyword decide the sheet and file name.
     */
    public ExportExpenseListAsyncTask(QuickMoneyActivity activity, String date, String keyword, List<CategoriesDetails> listDetails,
                                      List<Categories> listCategory, List<PaymentMethod> paymentMethods,
                                      List<ShopName> shopName) {
        mActivity = activity;
        mlistDetails = listDetails;
        mlistCategory = listCategory;
        mPaymentMethods = paymentMethods;
        mShopName = shopName;
        language = PreferenceSettings.getKeyStringPreference(
                "LanguageSetting",
                mActivity.getApplicationContext(),
                "en");
        money = PreferenceSettings.getUnit(mActivity.getApplicationContext()).getSymbol();
        mDate = date;
        mKeyWord = keyword;
        mPhotoDataSource = new PhotoDataSource(activity.getApplicationContext());

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        show_dialog_progessbar();
    }

    @Override
    protected ArrayList<String> doInBackground(Integer... params) {

        // params[0] selects the format and params[1] the photo handling; both must be passed, or
        // indexing throws ArrayIndexOutOfBoundsException.
        int typeExport = params[0];

        // The boolean from the save methods is ignored, so the email is prepared even when no file
        // was written.
        if (typeExport == EXPORT_EXEL) {

            saveExcelFile(mActivity.getApplicationContext(), mlistDetails);

            // Japanese uses format-specific subject and body strings filled through String.format;
            // other languages share one subject and a body formatted with sheetName.
            if (language.equals("ja")) {

                subject_email = mActivity.getResources().getString(R.string.subj_email_excel);
                body_email = String.format(mActivity.getResources().getString(R.string.body_email_excell), sheetName);

            } else {
                subject_email = mActivity.getString(R.string.subj_email);
                body_email = mActivity.getString(R.string.body_email, sheetName);
            }


        } else if (typeExport == EXPORT_CSV) {
            saveCSVFile(mActivity.getApplicationContext(), mlistDetails);

            if (language.equals("ja")) {

                subject_email = mActivity.getResources().getString(R.string.subj_email_csv);
                body_email = String.format(mActivity.getResources().getString(R.string.body_email_csv), sheetName);

            } else {
                subject_email = mActivity.getString(R.string.subj_email);
                body_email = mActivity.getString(R.string.body_email, sheetName);
            }
        }

        //Send mail
        ArrayList<String> mListFilePath = new ArrayList<String>();

        // The report path always comes first, ahead of any photos.
        mListFilePath.add(pathFile_Export);
        // 1 appends every collected photo path after the report, 2 clears the collected photos,
        // and any other value leaves them collected but not attached.
        if (params[1] == 1) {

            mListFilePath.addAll(pathPhoto_Export);
        } else if (params[1] == 2) {
            pathPhoto_Export.clear();
        }

        return mListFilePath;
    }

    @Override
    protected void onPostExecute(ArrayList<String> arrayList) {
        super.onPostExecute(arrayList);

        // dialog_progressbar is set in onPreExecute, which runs before this method.
        if (dialog_progressbar.isShowing()) {
            dialog_progressbar.cancel();
        }

        if (listener != null) {
            listener.OnPreSendMail();
        }

        // Empty strings go in the second and third arguments; the list carries the report path and
        // then any photos.
        MailUtil.sendEmail_Gmail(mActivity, "", "", subject_email, body_email, arrayList);
    }

    @SuppressWarnings("ConstantConditions")
    private boolean saveExcelFile(Context context, List<CategoriesDetails> mlistCategoryDetails) {

        boolean success = false;
        sheetName = new String();

        Cell cell = null;
        // A non-empty keyword takes precedence over the date. Otherwise, in Japanese, a dashed
        // date of at most 10 characters is split: two parts X-Y become X+year+Y+month, three parts
        // add Z+day, and any other part count leaves sheetName empty. A dashless Japanese date
        // gets the year suffix, and all other cases keep mDate as is.
        if (TextUtils.isEmpty(mKeyWord)) {
            if (mDate.contains("-")) {
                // When mDate is over 10 characters, the Japanese split is skipped and mDate is
                // used unchanged.
                Boolean checkLengthDateKey = mDate.length() > 10;
                String[] arrDate = mDate.split("-");

                if (language.equals("ja") && !checkLengthDateKey) {
                    // handle for Japanese
                    if (arrDate.length == 2) {
                        sheetName = arrDate[0] + mActivity.getResources().getString(R.string.year)
                                + arrDate[1] + mActivity.getResources().getString(R.string.month);
                    } else if (arrDate.length == 3) {
                        sheetName = arrDate[0] + mActivity.getResources().getString(R.string.year)
                                + arrDate[1] + mActivity.getResources().getString(R.string.month)
                                + arrDate[2] + mActivity.getResources().getString(R.string.day);
                    }
                } else if (language.equals("ja") && checkLengthDateKey) {
                    sheetName = mDate;
                } else {
                    sheetName = mDate;
                }
            } else if (language.equals("ja")) {
                sheetName = mDate + mActivity.getResources().getString(R.string.year);
            } else {
                sheetName = mDate;
            }

        } else {
            sheetName = mKeyWord;
        }

        // Strips spaces and turns slashes into underscores so the name can be part of a file name;
        // for example "a b/c" becomes "ab_c".
        sheetName = sheetName.replace(" ", "").replace("/", "_");
        String saveNameFile_Export = "Export_" + sheetName + ".xls";

        // The check comes after sheetName is set, so the email text still gets a name when nothing
        // is written.
        if (!ActivityUtils.isExternalStorageAvailable() || ActivityUtils.isExternalStorageReadOnly()) {
            Log.e("ERROR", "Storage not available or read only");
            return false;
        }

        Workbook wb = new HSSFWorkbook();

        CellStyle styleTableHeader = wb.createCellStyle();
        // Both styles use fill colour index 50, but only the header sets a solid pattern, so only
        // header cells show the fill.
        styleTableHeader.setFillForegroundColor((short) 50);
        styleTableHeader.setFillPattern(CellStyle.SOLID_FOREGROUND);
        styleTableHeader.setAlignment(CellStyle.ALIGN_CENTER);

        CellStyle styleItemRow = wb.createCellStyle();
        styleItemRow.setFillForegroundColor((short) 50);
        styleItemRow.setAlignment(CellStyle.ALIGN_CENTER);

        Sheet sheet;
        // createSafeSheetName adjusts the name to Excel's sheet-name rules, such as the
        // 31-character limit; the file name uses the unadjusted sheetName.
        sheet = wb.createSheet(WorkbookUtil.createSafeSheetName(sheetName));

        // Begin create table header row
        Row row = sheet.createRow(0);

        cell = row.createCell(0);
        cell.setCellValue("DATE");
        cell.setCellStyle(styleTableHeader);

        cell = row.createCell(1);
        cell.setCellValue("TIME");
        cell.setCellStyle(styleTableHeader);

        cell = row.createCell(2);
        cell.setCellValue("CATEGORY");
        cell.setCellStyle(styleTableHeader);

        cell = row.createCell(3);
        cell.setCellValue("CURRENCY");
        cell.setCellStyle(styleTableHeader);

        cell = row.createCell(4);
        cell.setCellValue("PRICE");
        cell.setCellStyle(styleTableHeader);

        cell = row.createCell(5);
        cell.setCellValue("MEMO");
        cell.setCellStyle(styleTableHeader);

        cell = row.createCell(6);
        cell.setCellValue("PAYMENT");
        cell.setCellStyle(styleTableHeader);

        cell = row.createCell(7);
        cell.setCellValue("SHOP NAME");
        cell.setCellStyle(styleTableHeader);

        cell = row.createCell(8);
        cell.setCellValue("LABEL");
        cell.setCellStyle(styleTableHeader);

        cell = row.createCell(9);
        cell.setCellValue("INCOME");
        cell.setCellStyle(styleTableHeader);
        // End create table header row

        sheet.setColumnWidth(0, 4500);
        sheet.setColumnWidth(1, 4500);
        sheet.setColumnWidth(2, 6000);
        sheet.setColumnWidth(3, 4500);
        sheet.setColumnWidth(4, 4500);
        sheet.setColumnWidth(5, 7500);
        sheet.setColumnWidth(6, 6000);
        sheet.setColumnWidth(7, 6000);
        sheet.setColumnWidth(8, 7500);
        sheet.setColumnWidth(9, 6000);


        // A new list for this save, filled in step with the rows below.
        pathPhoto_Export = new ArrayList<String>();
        // The photo database stays open for the whole loop and is closed right after it.
        mPhotoDataSource.tryOpenDatabase();


        for (int i = 0; i < mlistCategoryDetails.size(); i++) {

            // Expense i goes in row i + 1 because row 0 holds the header.
            Row rowItem = sheet.createRow(i + 1);
            CategoriesDetails item = new CategoriesDetails();
            item = mlistCategoryDetails.get(i);

            // An expense's main photo, if set, is added before its extended photos.
            if (!TextUtils.isEmpty(item.getPhoto())) {
                pathPhoto_Export.add(item.getPhoto());
            }

            ArrayList<String> mListIDPhoto = mPhotoDataSource.getExtendedPhotoPathsByExpenseId(item.getId());
            if (mListIDPhoto != null && mListIDPhoto.size() > 0) {
                pathPhoto_Export.addAll(mListIDPhoto);
            }

            cell = rowItem.createCell(0);
            cell.setCellValue(item.getDate());
            cell.setCellStyle(styleItemRow);

            cell = rowItem.createCell(1);
            cell.setCellValue(item.getTime());
            cell.setCellStyle(styleItemRow);

            cell = rowItem.createCell(2);
            cell.setCellValue(getCategoryName(item.getCategoryID()));
            cell.setCellStyle(styleItemRow);

            cell = rowItem.createCell(3);
            // Every row gets the same currency symbol, read once in the constructor.
            cell.setCellValue(money);
            cell.setCellStyle(styleItemRow);

            cell = rowItem.createCell(4);
            // Written as a numeric cell; getPrice must return a non-null value, or doubleValue
            // throws.
            cell.setCellValue(item.getPrice().doubleValue());
            cell.setCellStyle(styleItemRow);

            cell = rowItem.createCell(5);
            cell.setCellValue(item.getMemo());
            cell.setCellStyle(styleItemRow);

            cell = rowItem.createCell(6);
            cell.setCellValue(getPaymentMethodName(item.getPaymentId()));
            cell.setCellStyle(styleItemRow);

            cell = rowItem.createCell(7);
            cell.setCellValue(getShopName(item.getShopId()));
            cell.setCellStyle(styleItemRow);

            cell = rowItem.createCell(8);
            // Each row opens its own LabelDataSource through getLabelNames.
            cell.setCellValue(getLabelNames(item.getId()));
            cell.setCellStyle(styleItemRow);

            cell = rowItem.createCell(9);
            cell.setCellValue(getIncomeFlag(item.getCategoryID()));
            cell.setCellStyle(styleItemRow);

        }

        mPhotoDataSource.closeDatabase();

        // Create a path where we will place our List of objects on external storage
        File file = new File(context.getExternalFilesDir(null), saveNameFile_Export);
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(file);
            wb.write(os);
            // Set only after wb.write returns, so a failed write leaves the previous path in
            // place.
            pathFile_Export = file.getPath();
            Log.w("FileUtils", "Writing file" + pathFile_Export);
            success = true;
        } catch (IOException e) {
            Log.w("FileUtils", "Error writing " + file, e);
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
        } finally {
            // Errors on close are ignored, so a close failure does not change the result.
            try {
                if (null != os)
                    os.close();
            } catch (Exception ex) {
            }
        }

        return success;
    }

    /**
     * Writes the same columns as saveExcelFile to CSV_<sheetName>.csv with CSVWriter. The Japanese
     * naming here has no 10-character check, and a dashed date with neither two nor three parts
     * gets the year suffix. Returns true only when all rows were written.
     */
    private boolean saveCSVFile(Context context, List<CategoriesDetails> mlistCategoryDetails) {
        boolean success = false;

        sheetName = new String();

        // Unlike the Excel path, this check comes before naming, so on failure sheetName stays
        // empty and the email body is formatted with an empty name.
        if (!ActivityUtils.isExternalStorageAvailable() || ActivityUtils.isExternalStorageReadOnly()) {
            Log.e("ERROR", "Storage not available or read only");
            return false;
        }

        pathPhoto_Export = new ArrayList<String>();
        sheetName = new String();

        if (TextUtils.isEmpty(mKeyWord)) {
            if (mDate.contains("-")) {
                String[] arrDate = mDate.split("-");

                if (language.equals("ja")) {
                    // handle for Japanese
                    if (arrDate.length == 2) {
                        sheetName = arrDate[0] + mActivity.getResources().getString(R.string.year)
                                + arrDate[1] + mActivity.getResources().getString(R.string.month);
                    } else if (arrDate.length == 3) {
                        sheetName = arrDate[0] + mActivity.getResources().getString(R.string.year)
                                + arrDate[1] + mActivity.getResources().getString(R.string.month)
                                + arrDate[2] + mActivity.getResources().getString(R.string.day);
                    } else {
                        sheetName = mDate + mActivity.getResources().getString(R.string.year);
                    }
                } else {
                    sheetName = mDate;
                }

            } else if (language.equals("ja")) {
                sheetName = mDate + mActivity.getResources().getString(R.string.year);
            } else {
                sheetName = mDate;
            }

        } else {
            sheetName = mKeyWord;
        }

        sheetName = sheetName.replace(" ", "").replace("/", "_");
        String saveNameFile_CSV = "CSV_" + sheetName + ".csv";
        String filePath = context.getExternalFilesDir(null) + "/" + saveNameFile_CSV;

        // Opened before the writer and closed after the try block, so an IOException during
        // writing still reaches closeDatabase.
        mPhotoDataSource.tryOpenDatabase();
        CSVWriter writer = null;
        try {
            writer = new CSVWriter(new FileWriter(filePath));
            List<String[]> data = new ArrayList<String[]>();
            // The shop column header is "SHOP" here but "SHOP NAME" in the Excel export.
            data.add(new String[]{"DATE", "TIME", "CATEGORY", "CURRENCY", "PRICE", "MEMO", "PAYMENT", "SHOP", "LABEL", "INCOME"});

            for (int i = 0; i < mlistCategoryDetails.size(); i++) {
                CategoriesDetails item = mlistCategoryDetails.get(i);

                if (!TextUtils.isEmpty(item.getPhoto())) {
                    pathPhoto_Export.add(item.getPhoto());
                }

                ArrayList<String> mListIDPhoto = mPhotoDataSource.getExtendedPhotoPathsByExpenseId(item.getId());
                if (mListIDPhoto != null && mListIDPhoto.size() > 0) {
                    pathPhoto_Export.addAll(mListIDPhoto);
                }

                // The price is written as String.valueOf of the price object instead of as a
                // double.
                data.add(new String[]{
                        item.getDate(),
                        item.getTime(),
                        getCategoryName(item.getCategoryID()),
                        money, String.valueOf(item.getPrice()),
                        item.getMemo(),
                        getPaymentMethodName(item.getPaymentId()),
                        getShopName(item.getShopId()),
                        getLabelNames(item.getId()),
                        getIncomeFlag(item.getCategoryID())
                });
            }
            // All rows are buffered in memory and written in one call.
            writer.writeAll(data);
            // Closing here flushes the file before its path is published; the close in the finally
            // block repeats it.
            writer.close();
            pathFile_Export = filePath;
            Log.w("FileUtils", "Writing file" + pathFile_Export);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                }
            }
        }

        mPhotoDataSource.closeDatabase();

        return success;
    }

    /**
     * Scans mlistCategory in order and returns the localized name of the first category whose id
     * matches. For id -100, the first category that does not match returns an empty string. No
     * match, or an empty list, returns null.
     */
    private String getCategoryName(int catID) {
        String result = null;
        for (Categories mCategory : mlistCategory) {
            if (catID == mCategory.getCategoryID()) {
                result = mCategory.getCategoryName(language);
                return result;
            } else if (catID == -100) {
                result = "";
                return result;
            }
        }
        return result;
    }

    /**
     * Returns the text "YES" only when a category with this id has its income flag set; unknown
     * ids and an empty list give "NO".
     */
    private String getIncomeFlag(int catID) {
        String result = "NO";
        boolean isIncome;
        for (Categories mCategory : mlistCategory) {
            if (catID == mCategory.getCategoryID()) {
                isIncome = mCategory.getIncomeFlag();
                if (isIncome == true) {
                    result = "YES";
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Finds and returns the payment name that matches the id.
     *
     * @param id Payment method id
     * @return Payment method name
     */
    public String getPaymentMethodName(int id) {
        String paymentMethodName = "";
        // With no payment methods, the result is an empty string.
        if (mPaymentMethods == null || mPaymentMethods.size() == 0) {
            return paymentMethodName;
        }

        for (PaymentMethod paymentMethod : mPaymentMethods) {
            if (paymentMethod.id == id) {
                return paymentMethod.getName(language);
            }
        }

        // An id that matches nothing falls back to the first method; for example, id 9 with
        // methods [1, 2] returns method 1's name.
        return mPaymentMethods.get(0).getName(language);
    }

    /**
     * Finds a shop name that matches the id.
     *
     * @param id Shop id
     * @return Shop name
     */
    public String getShopName(int id) {
        // With no shops, or an id that matches nothing, the result is the name of a
        // default-constructed ShopName.
        if (mShopName == null || mShopName.size() == 0) {
            return new ShopName().getShopName(language);
        }

        for (ShopName shopName : mShopName) {
            if (shopName.getShopnameID() == id) {
                return shopName.getShopName(language);
            }
        }

        return new ShopName().getShopName(language);
    }

    /**
     * Queries one expense's labels through a new LabelDataSource and joins their localized names
     * with ", "; labels A and B give "A, B", and no labels give an empty string.
     */
    public String getLabelNames(int expenseID) {

        LabelDataSource mLabelDataSource = new LabelDataSource(mActivity.getApplicationContext());
        ArrayList<Label> listLabel = mLabelDataSource.getExpenseLabels(expenseID);
        String strResult_ID = "";


        ArrayList<String> arr = new ArrayList<>();
        int i = 0;
        while (i < listLabel.size()) {
            arr.add(listLabel.get(i).getName(language));

            i++;
        }

        strResult_ID = TextUtils.join(", ", arr);

        return strResult_ID;
    }
}
