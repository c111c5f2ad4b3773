/*
 * Turns the text of an expense CSV into CategoriesDetails records, and can pre-check whether any
 * row would import. Each public entry point loads the user's categories, payment methods, shop
 * names and labels, then reads the whole stream into one string. It parses that string with ',' as
 * the separator and retries with ';' only when InvalidParameterException is thrown. Rows after a
 * header line are used when they split into 5 to 10 fields. Their date, time, amount, category,
 * payment method, shop and labels are normalized, or matched by name in any of six languages
 * against the loaded lists. Bad values fall back to defaults (current date and time, zero amount,
 * a default category) rather than rejecting the row.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.text.TextUtils;

import au.com.bytecode.opencsv.CSVReader;

import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CSVExpenseInputHelper {
    /**
     * This is also the separator getLabelsFromNames splits on, so a labels field must join names
     * with a comma followed by one space.
     */
    public static final String LABEL_SEPARATOR = ", ";

    /**
     * Reads line by line, so every line ending becomes "\n", and the result ends with "\n"
     * whenever there is at least one line; an empty stream yields "". An unsupported charsetName
     * throws an IOException subclass, which the callers treat as a read failure.
     */
    public static String readFullText (InputStream inputStream, String charsetName) throws IOException {
        InputStreamReader is = new InputStreamReader(inputStream, charsetName);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(is);
        for (String line = br.readLine(); line != null; line = br.readLine()) {
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns true when nothing could be imported. That covers a null stream, a read failure,
     * empty text, a parse exception, or no qualifying row.
     */
    public static boolean checkCSVImportIsEmpty (Context context, InputStream inputStream, String charsetName) {
        if (inputStream == null) {
            return true;
        }

        // need to get user categories before parsing
        CategoriesDataSource categoriesDataSource = new CategoriesDataSource(context);
        categoriesDataSource.tryOpenDataBase();
        List<Categories> categoriesList = categoriesDataSource.getAllCatrgory("<>-2");
        categoriesDataSource.closeDataBase();

        // get payment methods
        PaymentMethodDataSource paymentMethodDataSource = new PaymentMethodDataSource(context);
        paymentMethodDataSource.tryOpenDataBase();
        ArrayList<PaymentMethod> list = paymentMethodDataSource.queryListPaymentMethod();
        paymentMethodDataSource.closeDataBase();

        // get shop name
        ShopNameDataSource shopNameDataSource = new ShopNameDataSource(context);
        ArrayList<ShopName> shopNames = shopNameDataSource.queryAllShopNameIncludeDefault();

        // get labels
        LabelDataSource labelDataSource = new LabelDataSource(context);
        ArrayList<Label> labels = labelDataSource.getAllLabels();

        // fullText stays null if reading fails, which sends control straight to the final return
        // true.
        String fullText = null;
        try {
            fullText = readFullText(inputStream, charsetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fullText != null && fullText.length() > 0) {
            try {
                // An IOException, or any exception other than InvalidParameterException, ends up
                // here and falls through to return true without a ';' retry.
                return checkCSVImportIsEmpty(context, ',', fullText, categoriesList, list, shopNames, labels);
            } catch (IOException e1) {
            } catch (InvalidParameterException e) {
                // try with ";"
                try {
                    return checkCSVImportIsEmpty(context, ';', fullText, categoriesList, list, shopNames, labels);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e1) {
            }
        }

        return true;
    }

    /**
     * A null stream returns null, while read failures, empty text and parse exceptions return an
     * empty list, so callers need both checks.
     */
    public static ArrayList<CategoriesDetails> parseCategoriesDetail(Context context, InputStream inputStream, String charsetName) {
        if (inputStream == null) {
            return null;
        }
        // need to get user categories before parsing
        CategoriesDataSource categoriesDataSource = new CategoriesDataSource(context);
        categoriesDataSource.tryOpenDataBase();
        List<Categories> categoriesList = categoriesDataSource.getAllCatrgory("<>-2");
        categoriesDataSource.closeDataBase();

        // get payment methods
        PaymentMethodDataSource paymentMethodDataSource = new PaymentMethodDataSource(context);
        paymentMethodDataSource.tryOpenDataBase();
        ArrayList<PaymentMethod> list = paymentMethodDataSource.queryListPaymentMethod();
        paymentMethodDataSource.closeDataBase();

        // get shop name
        ShopNameDataSource shopNameDataSource = new ShopNameDataSource(context);
        ArrayList<ShopName> shopNames = shopNameDataSource.queryAllShopNameIncludeDefault();

        // get labels
        LabelDataSource labelDataSource = new LabelDataSource(context);
        ArrayList<Label> labels = labelDataSource.getAllLabels();

        String fullText = null;
        try {
            fullText = readFullText(inputStream, charsetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fullText != null && fullText.length() > 0) {
            try {
                // This call goes through the private overload that fixes the separator to ','. The
                // same text is retried with ';' only on InvalidParameterException.
                return parseCategoriesDetail(context, fullText, categoriesList, list, shopNames, labels);
            } catch (IOException e1) {
            } catch (InvalidParameterException e) {
                // try with ";"
                try {
                    return parseCategoriesDetail(context, ';', fullText, categoriesList, list, shopNames, labels);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e1) {
            }
        }

        return new ArrayList<CategoriesDetails>();
    }

    private static ArrayList<CategoriesDetails> parseCategoriesDetail(Context context, String fullText, List<Categories> categoriesList,
                                                        List<PaymentMethod> paymentMethodList, List<ShopName> shopNames, List<Label> labels) throws IOException, InvalidParameterException {
        return parseCategoriesDetail(context, ',', fullText, categoriesList, paymentMethodList, shopNames, labels);
    }

    private static boolean checkCSVImportIsEmpty(Context context, char separator, String fullText, List<Categories> categoriesList,
                                                 List<PaymentMethod> paymentMethodList, List<ShopName> shopNames, List<Label> labels) throws IOException {
        // CSVReader handles quoting for the given separator. Rows it leaves as a single field are
        // re-split by hand below.
        StringReader is = new StringReader(fullText);
        CSVReader csvReader = new CSVReader(is, separator);

        String[] tmpSplit;

        // bypass first line
        csvReader.readNext();

        // Captured once, so every row in one call that needs a fallback gets the same current date
        // and time.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
        Date tmpDate = new Date(System.currentTimeMillis());
        String currentDate = sdfDate.format(tmpDate);
        String currentTime = sdfTime.format(tmpDate);

        boolean canImportOneItem = false;

        while ((tmpSplit = csvReader.readNext()) != null) {
            // With a limit of 10, a line with more than ten comma-separated values puts the rest
            // into the tenth field instead of being rejected, and trailing empty fields are kept.
            // If the comma split does not give 5 to 10 parts, semicolons are tried.
            if (tmpSplit != null && tmpSplit.length == 1) {
                String value = tmpSplit[0];
                // try parsing with word split ","
                tmpSplit = value.split(",", 10); // at most 10 fields
                if (tmpSplit != null && !(tmpSplit.length == 5 || tmpSplit.length == 6 || tmpSplit.length == 7
                        || tmpSplit.length == 8 || tmpSplit.length == 9 || tmpSplit.length == 10)) {
                    // fall back to splitting with ";"
                    tmpSplit = value.split(";");
                }
            }

            if (tmpSplit != null && (tmpSplit.length == 5 || tmpSplit.length == 6 || tmpSplit.length == 7
                    || tmpSplit.length == 8 || tmpSplit.length == 9 || tmpSplit.length == 10)) {
                try {
                    // 0:日付、1:時間、2:科目、3:メモ、4:金額、5:写真ファイルパス
                    // + 6:payment method, 7:shop name, 8:labels
                    // + 9: incomeflag
                    String rawDate = tmpSplit[0].replaceAll("/", "-");
                    String date = rawDate;
                    // Slashes were already turned into dashes, so slash-separated input also
                    // parses here. Reformatting pads a one-digit month or day to two digits, which
                    // isValidDate requires; the lenient parse also rolls an out-of-range day or
                    // month forward.
                    try {
                        // make sure date is YYYY-MM-DD
                        date = sdfDate.format(sdfDate.parse(rawDate));
                    } catch (Exception e) {
                    }

                    String time = getFormatTime(tmpSplit[1]);

                    String categoriesName = tmpSplit[2];

                    String memo = tmpSplit[3];

                    String label = null;
                    if (tmpSplit.length > 5) {
                        label = tmpSplit[5];
                    }

                    String incomeFlag = null;
                    if (tmpSplit.length > 9) {
                        incomeFlag = tmpSplit[9].replace("\"", "");
                    }

                    // If the value is still not a valid yyyy-MM-dd string, month-first forms are
                    // tried on the dashed text, first with a four-digit year and then with a
                    // two-digit year. The current date is the last resort.
                    if (!isValidDate(date)) {
                        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
                        try {
                            date = sdfDate.format(formatter.parse(rawDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!isValidDate(date)) {
                        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yy");
                        try {
                            date = sdfDate.format(formatter.parse(rawDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!isValidDate(date)) {
                        date = currentDate;
                    }
                    if (!isValidTime(time)) {
                        time = currentTime;
                    }

                    double money = 0.0;
                    try {
                        money = Double.parseDouble(tmpSplit[4]);
                    } catch (Exception e) {
                    }

                    // After the fallbacks above, date and time are both non-empty here.
                    if ((date != null && date.length() != 0) && (time != null && time.length() != 0)) {
                        // getCategoriesFromName returns a default category when no name matches,
                        // and null only for a null list. So with a loaded list, the first row that
                        // reaches this point ends the scan.
                        Categories categories = getCategoriesFromName(categoriesName, categoriesList, incomeFlag);

                        if (categories != null) {
                            canImportOneItem = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        csvReader.close();

        // The result is inverted: true means no importable row was found.
        return !canImportOneItem;
    }

    /**
     * Collects one CategoriesDetails per accepted row. Rows with the wrong field count, rows
     * flagged by Utils.checkEmptyArrayString, and rows that throw are skipped without stopping the
     * parse. Unlike the check, this overload strips double quotes from most fields and resolves
     * payment method, shop and labels.
     */
    private static ArrayList<CategoriesDetails> parseCategoriesDetail(Context context, char separator, String fullText, List<Categories> categoriesList,
                                                    List<PaymentMethod> paymentMethodList, List<ShopName> shopNames, List<Label> labels) throws IOException, InvalidParameterException {
        ArrayList<CategoriesDetails> categoriesDetailArrayList = new ArrayList<CategoriesDetails>();

        StringReader is = new StringReader(fullText);
        CSVReader csvReader = new CSVReader(is, separator);

        String[] tmpSplit;

        // bypass first line
        csvReader.readNext();

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
        Date tmpDate = new Date(System.currentTimeMillis());
        String currentDate = sdfDate.format(tmpDate);
        String currentTime = sdfTime.format(tmpDate);

        while ((tmpSplit = csvReader.readNext()) != null) {
            if (tmpSplit != null && tmpSplit.length == 1) {
                // This split has no limit, so trailing empty fields are dropped. For example,
                // "a,b,c,d," gives four parts and the row is rejected, whereas the check's
                // split(",", 10) gives five parts and accepts it.
                String value = tmpSplit[0];
                // try parsing with word split ","
                tmpSplit = value.split(",");
                if (tmpSplit != null && !(tmpSplit.length == 5 || tmpSplit.length == 6 || tmpSplit.length == 7
                        || tmpSplit.length == 8 || tmpSplit.length == 9 || tmpSplit.length == 10)) {
                    // fall back to splitting with ";"
                    tmpSplit = value.split(";");
                }
            }

            if (tmpSplit == null || !(tmpSplit.length == 5 || tmpSplit.length == 6 || tmpSplit.length == 7
                    || tmpSplit.length == 8 || tmpSplit.length == 9 || tmpSplit.length == 10)) {
                continue;
            }
            try {
                if (Utils.checkEmptyArrayString(tmpSplit)) {
                    continue;
                }
                // 0:日付、1:時間、2:科目、3:メモ、4:金額、5:写真ファイルパス
                // + 6:payment method, 7:shop name, 8:labels
                // + 9: incomeflag

                String rawDate = tmpSplit[0].replace("\"", "").replaceAll("/", "-");
                // Rows split by hand keep any quote characters, which is why rawDate and most
                // fields below remove " before use.
                String date = rawDate;
                try {
                    // make sure date is YYYY-MM-DD
                    date = sdfDate.format(sdfDate.parse(rawDate));
                } catch (Exception e) {
                }

                String time = getFormatTime(tmpSplit[1].replace("\"", ""));

                String categoriesName = tmpSplit[2].replace("\"", "");

                String memo = tmpSplit[3].replace("\"", "");
                String label = "";
                if (tmpSplit.length > 5) {
                    // Column 5 is taken as read, without quote removal, and passed to the
                    // CategoriesDetails constructor; the labels in column 8 are resolved
                    // separately.
                    label = tmpSplit[5];
                }
                String paymentMethod = null;
                if (tmpSplit.length > 6) {
                    paymentMethod = tmpSplit[6].replace("\"", "");
                }
                String shopName = null;
                if (tmpSplit.length > 7) {
                    shopName = tmpSplit[7].replace("\"", "");
                }
                String labelNames = null;
                if (tmpSplit.length > 8) {
                    labelNames = tmpSplit[8].replace("\"", "");
                }
                String incomeFlag = null;
                if (tmpSplit.length > 9) {
                    incomeFlag = tmpSplit[9].replace("\"", "");
                }

                if (!isValidDate(date)) {
                    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
                    try {
                        date = sdfDate.format(formatter.parse(rawDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (!isValidDate(date)) {
                    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yy");
                    try {
                        date = sdfDate.format(formatter.parse(rawDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (!isValidDate(date)) {
                    date = currentDate;
                }
                if (!isValidTime(time)) {
                    time = currentTime;
                }

                double money = 0.0;
                try {
                    // A missing or unparsable amount leaves 0.0, so the row is still imported with
                    // a zero amount.
                    money = Double.parseDouble(tmpSplit[4].replace("\"", ""));
                } catch (Exception e) {
                }

                date = date != null && date.length() != 0 ? date : currentDate;
                time = time != null && time.length() != 0 ? time : currentTime;

                Categories categories = getCategoriesFromName(categoriesName, categoriesList, incomeFlag);
                // Both lookups return a newly built object instead of null when nothing matches,
                // so the id reads in the constructor call below need no null check.
                PaymentMethod paymentMethodObj = getPaymentMethodFromName(context, paymentMethod, paymentMethodList);
                ShopName shopNameObj = getShopFromName(shopName, shopNames);

                if (categories != null) {
                    CategoriesDetails categoriesDetails = new CategoriesDetails(categories.getCategoryID(), date, time, money, "", label,
                            paymentMethodObj.id, shopNameObj.getShopnameID());
                    // Label names that match no existing label are dropped, so a row can end up
                    // with fewer labels than it listed.
                    categoriesDetails.setLabels(getLabelsFromNames(labelNames, labels));
                    categoriesDetailArrayList.add(categoriesDetails);
                }
            } catch (Exception e) {
                continue;
            }
        }

        // Failures while closing are only logged, and the list built so far is still returned.
        try {
            csvReader.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return categoriesDetailArrayList;
    }

    /**
     * Requires at least three dash-separated parts: a four-digit year above 1000, a two-digit
     * month from 1 to 12, and a two-digit day from 1 to 31. The day is not checked against the
     * month's length, and parts after the third are ignored. Any failure, including null input,
     * too few parts or non-digits, returns false.
     */
    private static boolean isValidDate(String dateStr) {
        try {
            String[] dateArray = dateStr.split("-");
            if (dateArray[0].length() != 4 || dateArray[1].length() != 2 || dateArray[2].length() != 2) {
                return false;
            }
            int year = Integer.parseInt(dateArray[0]);
            int month = Integer.parseInt(dateArray[1]);
            int day = Integer.parseInt(dateArray[2]);

            return year > 1000 && (month > 0 && month <= 12) && (day > 0 && day <= 31);
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Requires hh:mm:ss with exactly two digits per part, within 00–23, 00–59 and 00–59. Example:
     * "9:30" becomes "9:30:00" in getFormatTime, but the one-digit hour fails here, so the row
     * takes the current time.
     */
    private static boolean isValidTime(String timeStr) {
        try {
            String[] dateArray = timeStr.split(":");
            if (dateArray[0].length() != 2 || dateArray[1].length() != 2 || dateArray[2].length() != 2) {
                return false;
            }
            int hour = Integer.parseInt(dateArray[0]);
            int minute = Integer.parseInt(dateArray[1]);
            int second = Integer.parseInt(dateArray[2]);

            return hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59 && second >= 0 && second <= 59;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Appends ":00" only when there are exactly two colon-separated parts, turning "14:05" into
     * "14:05:00". Other shapes pass through unchanged, and null comes back as null after the
     * caught exception.
     */
    private static String getFormatTime(String time) {
        try {
            String[] timeArray = time.split(":");
            if (timeArray.length == 2) {
                time += ":00";
            }
        } catch (Throwable e) {
        }

        return time;
    }

    /**
     * English names match ignoring case, while the other five language names must match exactly. A
     * name match counts only if its income flag equals the row's, except that the default income
     * category matches either way. The row counts as income when incomeFlag is "yes" in any case;
     * anything else, or null, means expense. The first match in list order wins. With no match, a
     * placeholder Categories carrying SyncDataUtils.categoryIdDefault is returned, so the result
     * is null only for a null list.
     */
    public static Categories getCategoriesFromName(String categoryName, List<Categories> categoriesList, String incomeFlag) {
        if (categoriesList == null) {
            return null;
        }
        boolean isIncome = incomeFlag != null && "YES".equalsIgnoreCase(incomeFlag);
        for (Categories categories : categoriesList) {
            String tmp = categoryName;
            String name = categories.getCategoryName();
            if (tmp.equalsIgnoreCase(name) || tmp.equals(categories.getCategoryNameJa()) || tmp.equals(categories.getCategoryNameZHSimple())
                    || tmp.equals(categories.getCategoryNameZHTraditional()) || tmp.equals(categories.getCategoryNameFr()) || tmp.equals(categories.getCategoryNameEs())) {
                if (isIncome == categories.getIncomeFlag() || categories.getCategoryID() == SyncDataUtils.categoryIdIncomeDefault) {
                    return categories;
                }
            }
        }

        return new Categories(SyncDataUtils.categoryIdDefault, "?", "?", 1000, "?", "?", "?", "?");
    }

    /**
     * Compares the name, ignoring case, against all six language names and returns the first hit
     * in list order. A null or empty name, an empty list or no match all yield a new PaymentMethod
     * instead of null.
     */
    public static PaymentMethod getPaymentMethodFromName(Context context, String paymentMethod, List<PaymentMethod> paymentMethodList) {
        if (TextUtils.isEmpty(paymentMethod)) {
            return new PaymentMethod();
        }

        if (paymentMethodList == null || paymentMethodList.size() == 0) {
            return new PaymentMethod();
        }

        for (PaymentMethod item : paymentMethodList) {
            if (item.getName().equalsIgnoreCase(paymentMethod) ||
                item.getNameJA().equalsIgnoreCase(paymentMethod) ||
                item.getNameZHSimple().equalsIgnoreCase(paymentMethod) ||
                item.getNameZHTraditional().equalsIgnoreCase(paymentMethod) ||
                item.getNameFr().equalsIgnoreCase(paymentMethod) ||
                item.getNameEs().equalsIgnoreCase(paymentMethod)) {
                return item;
            }
        }
        // not found
        return new PaymentMethod();
    }

    /**
     * Follows the same rules as getPaymentMethodFromName, applied to the six shop name variants.
     */
    public static ShopName getShopFromName(String shopName, List<ShopName> shopNames) {
        if (TextUtils.isEmpty(shopName)) {
            return new ShopName();
        }

        if (shopNames == null || shopNames.size() == 0) {
            return new ShopName();
        }

        for (ShopName item : shopNames) {
            if (item.getShopName().equalsIgnoreCase(shopName) ||
                item.getShopNameJA().equalsIgnoreCase(shopName) ||
                item.getShopNameZHSimple().equalsIgnoreCase(shopName) ||
                item.getShopNameZHTraditional().equalsIgnoreCase(shopName) ||
                item.getShopNameFr().equalsIgnoreCase(shopName) ||
                item.getShopNameEs().equalsIgnoreCase(shopName)) {
                return item;
            }
        }
        // not found
        return new ShopName();
    }

    /**
     * Names must be joined by exactly ", ": "Food, Work" gives two names, while "Food,Work" stays
     * one name that matches no label. Each name adds at most the first label that matches it,
     * ignoring case, in any language. Results keep the input order, and a name listed twice adds
     * its label twice.
     */
    public static ArrayList<Label> getLabelsFromNames(String labelNames, List<Label> labels) {
        if (labelNames == null || TextUtils.isEmpty(labelNames.trim())) {
            return new ArrayList<Label>();
        }

        if (labels == null || labels.size() == 0) {
            return new ArrayList<Label>();
        }

        String[] labelNameArr = TextUtils.split(labelNames, LABEL_SEPARATOR);
        ArrayList<Label> result = new ArrayList<Label>();
        for (String labelName : labelNameArr) {
            for (Label label : labels) {
                String tmp = labelName;
                String name = label.name;
                if (tmp.equalsIgnoreCase(name) || tmp.equalsIgnoreCase(label.nameJa) || tmp.equalsIgnoreCase(label.nameZhSimple) ||
                        tmp.equalsIgnoreCase(label.nameZhTradition) || tmp.equalsIgnoreCase(label.nameFr) || tmp.equalsIgnoreCase(label.nameEs)) {
                    result.add(label);
                    break;
                }
            }
        }

        return result;
    }

}
