/*
 * Holds one recorded expense: its category, date and time, price, memo, photos, payment method,
 * shop and labels, plus the reference numbers used when syncing with a server. Date text is kept
 * in yyyy-MM-dd form. setDate and setMakeDate derive the year, month and day fields from it, while
 * the week and the real month are computed on first use and cached in fields. Labels are loaded on
 * demand through LabelDataSource using the record's id. Both JSON builders first call
 * makeClientReferNo, which may write a new client reference number to the database before the
 * payload is produced.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.Context;
import android.util.Log;

import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesDetails extends BaseData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts at -199 and keeps that value until setId or one of the id-taking constructors sets
     * it; label loading and makeClientReferNo use whatever value is held.
     */
    private int id = -199;
    private int categoryID = SyncDataUtils.categoryIdDefault;
    // Year part of the date, ex: yyyy
    private String year;
    // Month part of the date, ex: yyyy-MM
    private String month;
    // Day of the record, ex: yyyy-MM-dd
    private String day;
    /**
     * Cached weekday text filled by getWeek on first use; because the field is public it can also
     * be set directly, which stops getWeek from computing it.
     */
    public String week;
    // Record day
    private String date;
    // Record time ,ex: HH:mm:ss
    private String time;
    // Price
    private Double price;
    // The path of photo
    private String photo;
    // memo
    private String memo = "";
    // Payment id
    private int paymentId = SyncDataUtils.paymentIdDefault;
    //shopName ID
    private int shopId = SyncDataUtils.shopIdDefault;

    //LabelID
    private ArrayList<Label> labels;

    /**
     * Cache for getRealMonth; an empty string means the value has not been computed yet.
     */
    public String mRealMonth = "";
    public String categoryReferNo;
    public String photoServer;

    public String clientReferNo;
    public String paymentReferNo;
    public String shopReferNo;
    public String labelReferNo;

    /**
     * May stay null; getExtendedPhotos hides that from callers.
     */
    private ArrayList<String> mExtendedPhotos; //list extended photos
    public String photoServerExtend;
    public boolean syncedPhoto  = false; //sync photo server
    public boolean isChoose;//for ckbox select multiple item

    public CategoriesDetails() {

    }

    /**
     * Stamps the record with the current local time: date and day both get yyyy-MM-dd, year gets
     * yyyy, month gets yyyy-MM and time gets HH:mm:ss. Price is zero, photo and memo are empty,
     * and id keeps its field default.
     */
    public static CategoriesDetails createDefault(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat realTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        Date rightnow = new Date(System.currentTimeMillis());
        CategoriesDetails categoriesDetails = new CategoriesDetails();
        categoriesDetails.categoryID = SyncDataUtils.categoryIdDefault;
        categoriesDetails.date = dateFormat.format(rightnow);
        categoriesDetails.year = yearFormat.format(rightnow);
        categoriesDetails.month = monthFormat.format(rightnow);
        categoriesDetails.day = realTimeFormat.format(rightnow);
        categoriesDetails.time = timeFormat.format(rightnow);
        categoriesDetails.price = new Double(0);
        categoriesDetails.photo = "";
        categoriesDetails.memo = "";
        categoriesDetails.paymentId = SyncDataUtils.paymentIdDefault;
        categoriesDetails.shopId = SyncDataUtils.shopIdDefault;
        return categoriesDetails;
    }

    /**
     * Stores the date as given without calling setMakeDate, so year, month and day remain null
     * until setDate or setMakeDate is called.
     */
    public CategoriesDetails(int catID, String d, String t,
                             Double price, String photo, String memo) {
        this.categoryID = catID;
        this.date = d;
        this.time = t;
        this.price = price;
        this.photo = photo;
        this.memo = memo;

    }

    /**
     * Copies the stored fields and the sync state, but not labels, extended photos, week or the
     * refer numbers other than referNo. A null source leaves every field at its default, and the
     * final setMakeDate call needs the source date to be non-null and to contain a dash.
     */
    public CategoriesDetails(CategoriesDetails ori) {
        if (ori == null) {
            return;
        }
        this.id = ori.getId();
        this.categoryID = ori.getCategoryID();
        this.date = ori.getDate();
        this.time = ori.getTime();
        this.price = ori.getPrice();
        this.photo = ori.getPhoto();
        this.photoServer = ori.photoServer;
        this.memo = ori.getMemo();
        this.paymentId = ori.getPaymentId();
        this.shopId = ori.getShopId();

        //sync data
        this.referNo = ori.referNo;
        this.deleteFlag = ori.deleteFlag;
        this.synced = ori.synced;

        // Rebuilds year, month and day from the copied date, since the getters above do not carry
        // them over.
        setMakeDate(ori.getDate());
    }

    public CategoriesDetails(int catID, String date, String time,
                             Double price, String photo, String memo, String categoryReferNo) {
        this(catID, date, time, price, photo, memo);
        this.categoryReferNo = categoryReferNo;
    }

    public CategoriesDetails(int catID, String date, String time,
                             Double price, String photo, String memo, int paymentId, int shopId) {
        this(catID, date, time, price, photo, memo);
        this.paymentId = paymentId;
        this.shopId = shopId;
    }

    //Add ID
    public CategoriesDetails(int id, int catID, String d, String t,
                             Double price, String photo, String memo) {
        this(catID, d, t, price, photo, memo);
        this.id = id;
    }

    //Add ID
    public CategoriesDetails(int id, int catID, String d, String t,
                             Double price, String photo, String memo, int paymentId, int shopId) {
        this(catID, d, t, price, photo, memo);
        this.id = id;
        this.paymentId = paymentId;
        this.shopId = shopId;
    }

    //Add ID
    public CategoriesDetails(int id, int catID, String d, String t,
                             Double price, String photo, String memo, int paymentId, int shopId, String categoryReferNo) {
        this(catID, d, t, price, photo, memo);
        this.id = id;
        this.paymentId = paymentId;
        this.shopId = shopId;
        this.categoryReferNo = categoryReferNo;
    }

    /**
     * Splits a date of format yyyy-MM-dd into year, month and day.
     *
     * @param dateGMT date of format yyyy-MM-dd.
     */
    public void setMakeDate(String dateGMT) {
        // Splitting on '-' gives the year, month and day parts, and month joins the first two
        // parts back with a dash, so a yyyy-MM-dd value yields yyyy and yyyy-MM. A null argument
        // throws NullPointerException, and a value with no dash throws
        // ArrayIndexOutOfBoundsException at temp[1].
        String[] temp = dateGMT.split("-");
        this.year = temp[0];
        this.month = temp[0] + "-" + temp[1];
        this.day = dateGMT;
    }

    /**
     * Computes the weekday label once and caches it in week. If the date cannot be parsed, the
     * exception is swallowed, week stays empty, and the next call tries again.
     */
    public String getWeek(Context context) {
        if (TextUtils.isEmpty(week)) {
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
                Date dt = formater.parse(this.date);
                week = FormatString.parseWeekToDate(context, dt);
            } catch (Exception e) {

            }
        }
        return week;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int id) {
        this.categoryID = id;
    }

    public String getDate() {
        return this.date;
    }

    /**
     * Set the date and its year, month and day parts.
     *
     * @param date the date by format yyyy-MM-dd
     */
    public void setDate(String date) {
        this.date = date;
        // Keeps year, month and day in step with the new date; the same format rules as
        // setMakeDate apply.
        setMakeDate(date);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Get string of date time format yyyy-MM-dd HH:mm:ss
     *
     * @return date and time joined by a space
     */
    public String getDateTime() {
        // Uses plain concatenation, so the result is only in yyyy-MM-dd HH:mm:ss form when both
        // fields hold those formats.
        return date + " " + time;
    }

    public Double getPrice() {
        return this.price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMemo() {
        // Returns an empty string in place of a memo that TextUtils.isEmpty reports as empty, so
        // update and the copy constructor copy that normalised value.
        if (TextUtils.isEmpty(this.memo)) {
            return "";
        }
        return this.memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getPaymentId() {
        return this.paymentId;
    }

    public int getShopId() {
        return this.shopId;
    }

    public void setShopId(int id) {
        this.shopId = id;
    }

    public void setPaymentId(int id) {
        this.paymentId = id;
    }

    public ArrayList<Label> getLabels() {
        return labels;
    }

    /**
     * Loads labels from LabelDataSource only while the cache is null; once loaded, even an empty
     * list is returned as is. With a null context nothing is loaded, and null may be returned.
     */
    public ArrayList<Label> getLabels(Context context) {
        if (labels != null) {
            return labels;
        }
        if (context != null) {
            labels = new LabelDataSource(context).getExpenseLabels(id);
        }
        return labels;
    }

    public void setLabels(ArrayList<Label> labels) {
        // Copies the given list into a new one, so later changes to the caller's list do not reach
        // this record. A null argument gives an empty list, which also stops getLabels(Context)
        // from querying the database.
        this.labels = new ArrayList<>();
        if (labels != null) {
            this.labels.addAll(labels);
        }
    }

    /**
     * Always queries again and replaces the cached list, unlike getLabels(Context).
     */
    public ArrayList<Label> getFreshLabels(Context context) {
        labels = new LabelDataSource(context).getExpenseLabels(id);
        return this.labels;
    }

    public ArrayList<String> getExtendedPhotos() {
        if (mExtendedPhotos != null) {
            return mExtendedPhotos;
        }
        // Returns a fresh empty list without storing it, so items added to it are not kept.
        return new ArrayList<>();
    }

    public void setExtendedPhotos(ArrayList<String> extendedPhotos) {
        mExtendedPhotos = extendedPhotos;
    }


    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getClientReferNo() {
        return clientReferNo;
    }

    /**
     * Overwrites this record with the other record's stored fields, labels and sync state,
     * including categoryReferNo; a null argument changes nothing.
     */
    public void update(CategoriesDetails categoriesDetails) {
        if (categoriesDetails == null) {
            return;
        }
        this.id = categoriesDetails.getId();
        this.categoryID = categoriesDetails.getCategoryID();
        this.date = categoriesDetails.getDate();
        this.time = categoriesDetails.getTime();
        this.price = categoriesDetails.getPrice();
        this.photo = categoriesDetails.getPhoto();
        this.memo = categoriesDetails.getMemo();
        this.paymentId = categoriesDetails.getPaymentId();
        this.shopId = categoriesDetails.getShopId();
        // Goes through setLabels, so the labels are copied and a null list becomes an empty one.
        this.setLabels(categoriesDetails.getLabels());
        //sync data
        this.referNo = categoriesDetails.referNo;
        this.deleteFlag = categoriesDetails.deleteFlag;
        this.synced = categoriesDetails.synced;
        this.categoryReferNo = categoriesDetails.categoryReferNo;
    }

    @Override
    public String toString() {
        return "CategoriesDetails [categoryID=" + categoryID + ", date="
                + date + ", time=" + time + ", price=" + price + ", photo="
                + photo + ", memo=" + memo + ",paymentId=" + paymentId + ",shopname_id=" + shopId + "]";
    }

    //START Synchronize
    @Override
    public String createPostJsonSyncData(Context context) {
        // Built by string concatenation: string values are quoted, id, price and delete_flag are
        // written bare, count is always 1, and time comes from getDateTime. Keys here differ from
        // those in parseJsonData, for example payment_method_refer_no against payment_refer_no.
        String json = "{";
        // Must run before clientReferNo is written below, so a record without one gets it
        // generated and stored first.
        makeClientReferNo(context);
        json += "\"id\":" + id + ",";
        json += "\"category_refer_no\":" + "\"" + categoryReferNo + "\"" + ",";
        json += "\"payment_method_refer_no\":\"" + paymentReferNo + "\",";
        json += "\"shop_name_refer_no\":\"" + shopReferNo + "\",";
        json += "\"label_refer_no\":\"" + labelReferNo + "\",";
        json += "\"refer_no\":\"" + TextUtils.getString(referNo) + "\",";
        json += "\"memo\":\"" + convertString(memo) + "\",";
        json += "\"time\":\"" + getDateTime() + "\",";
        // The Double is printed by its toString, so 12.5 becomes 12.5 and zero becomes 0.0.
        json += "\"price\":" + price + ",";
        json += "\"count\":1,";
        json += "\"delete_flag\":" + deleteFlag + ",";
        json += "\"client_refer_no\":\"" + TextUtils.getString(clientReferNo) + "\"";
        json += "}";
        Log.i("createPostJsonSyncData", "createPostJsonSyncData()... " + json);
        return json;
    }

    @Override
    public JSONObject parseJsonData(Context context) {

        // Same ordering need as in createPostJsonSyncData: the client reference number is created
        // before it is read.
        makeClientReferNo(context);
        try {
            JSONObject json = new JSONObject();
            json.put("category_refer_no", convertString(categoryReferNo));
            json.put("payment_refer_no", convertString(paymentReferNo));
            json.put("shop_refer_no", convertString(shopReferNo));
            json.put("label_refer_no", convertString(labelReferNo));
            json.put("client_refer_no", convertString(TextUtils.getString(clientReferNo)));
            json.put("refer_no", convertString(TextUtils.getString(referNo)));
            json.put("delete_flag", deleteFlag);
            // With org.json, putting a null value removes the key, so a null price leaves price
            // out of the object.
            json.put("price", price);
            json.put("time", getDateTime());
            json.put("memo", convertStringForJsonObject(memo));
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException, such as for a NaN or infinite price, so
        // callers must handle null.
        return null;
    }

    private void makeClientReferNo(Context context) {
        // Only creates a number when none exists, so repeated sync calls reuse the same value.
        if (TextUtils.isEmpty(clientReferNo)) {
            CategoriesDataSource db = new CategoriesDataSource(context);
            db.tryOpenDataBase();

            // A random UUID with its dashes removed, giving 32 hex characters.
            String randomId = UUID.randomUUID().toString().replaceAll("-", "");
            // Written to the database under this record's id before the field is set, so the
            // stored row and the object hold the same value.
            db.updateClientReferNo(id, randomId);
            clientReferNo = randomId;
            db.closeDataBase();
        }
    }

    public void setRealMonth(String monthReal) {
        mRealMonth = monthReal;
    }
    /**
     * Computes the month from the date through QMRDateTimeUtils on first use and caches it;
     * setRealMonth can preset the value to skip that.
     */
    public String getRealMonth(Context context) {
        if (TextUtils.isEmpty(mRealMonth)) {
            mRealMonth = QMRDateTimeUtils.getMonthFromDay(context, date);
        }
        return mRealMonth;
    }



}
