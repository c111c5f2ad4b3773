/*
 * Downloads server expenses and merges them into the local expense tables, through the hooks of
 * BaseNewSyncData with the "/syncExpense" path and the "expenses" data key. Batching, the photo
 * domain, the refer number to id mapping, labels and extended photos work as in SyncExpense. Items
 * are parsed with parseJson2. handleExpense matches a local row by client refer number first and
 * falls back to the server refer number. An empty or literal "null" client refer number is
 * replaced with a new one made on this device. mDataSource is shared by every step, and
 * handleResponseData holds it open across its loop.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.BaseData;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Photo;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.ExpenseWrapper;
import com.cyvonix.quickmoneyrecorder.utilities.UUIDUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncExpense2 extends BaseNewSyncData {

    /**
     * Opened in the constructor and closed in onDestroy, and also reopened and closed around each
     * query. It stays open through handleResponseData's loop so handleExpense can use it.
     */
    private CategoriesDataSource mDataSource;
    /**
     * This source and the shop name source are opened only while handleResponseData builds their
     * refer number maps.
     */
    private PaymentMethodDataSource mPMDataSource;
    private ShopNameDataSource mShopNameDataSource;

    public SyncExpense2(Context context) {
        super(context, "/syncExpense", SyncEvent.Service.EXPENSE);
        mDataSource = new CategoriesDataSource(context);
        mPMDataSource = new PaymentMethodDataSource(context);
        mShopNameDataSource = new ShopNameDataSource(context);
        mDataSource.tryOpenDataBase();
    }

    @Override
    public void onDestroy() {
        if (mDataSource != null) mDataSource.closeDataBase();
        super.onDestroy();
    }

    @Override
    protected boolean isRestoreDataNotSyncYet() {
        return super.isRestoreDataNotSyncYet();
    }

    @Override
    protected void preHandleResponse(JSONObject response, Context context) {
        // After the base handling, a "domain_photo" value is saved with
        // PreferenceSettings.setDomain. A JSONException is printed and nothing is stored.
        super.preHandleResponse(response, context);

        if(null != response && response.has("domain_photo")){
            try {
                PreferenceSettings.setDomain(context, response.getString("domain_photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void postSyncSuccesful(int countOfExpense) {
        mDataSource.tryOpenDataBase();
        int countRemain = mDataSource.getNotSyncExpenseCount();
        mDataSource.closeDataBase();

        // 300 matches the batch asked for in queryListDataSync. Example: 300 or more still
        // unsynced keeps mIsSyncing true through the base handler and calls startSync again. 299
        // or fewer ends the rounds with mIsSyncing false.
        if(countRemain>=300) {
            mIsSyncing = true;
            super.postSyncSuccesful(countOfExpense);
            startSync();
        } else {
            mIsSyncing = false;
            super.postSyncSuccesful(countOfExpense);
        }
    }

    @Override
    public List queryListDataSync() {
        mDataSource.tryOpenDataBase();
        List listNoSync = mDataSource.queryListExpenseNotSync(300);
        mDataSource.closeDataBase();
        Log.d("size expense : " + listNoSync.size());

        return listNoSync;
    }

    @Override
    public List<BaseData> handleResponseData(JSONArray jsonArray) throws JSONException {
        // A null or empty array returns null, not an empty list.
        int size = jsonArray != null ? jsonArray.length() : 0;

        if (size == 0) return null;
        android.util.Log.i("QMRSync", "sync expense : " + jsonArray.length());
        List<BaseData> list = new ArrayList<BaseData>();

        //Load refer number -> id maps of categories, payment methods and shop names
        mDataSource.tryOpenDataBase();
        // mDataSource, opened above, is left open until after the loop, because handleExpense
        // reads and writes through it for each item.
        LinkedHashMap<String, Integer> mapCategories = mDataSource.mapReferNoAndKeyCategory();

        mPMDataSource.tryOpenDataBase();
        LinkedHashMap<String, Integer> mapPaymentMethods = mPMDataSource.mapReferNoAndKeyPaymentMethod();
        mPMDataSource.closeDataBase();

        mShopNameDataSource.tryOpenDataBase();
        LinkedHashMap<String, Integer> mapShopName = mShopNameDataSource.mapReferNoAndKeyShopName();
        mShopNameDataSource.closeDataBase();

        for (int i = 0; i < size; i++) {
            JSONObject json = jsonArray.getJSONObject(i);

            ExpenseWrapper wrapper = new ExpenseWrapper();
            wrapper.parseJson2(json);
            CategoriesDetails detail = wrapper.convertData();
            if (detail != null) {

                // Any refer number not found in its map keeps its SyncDataUtils default. Example:
                // an unknown shopReferNo gives shopIdDefault.
                int idDefault = SyncDataUtils.categoryIdDefault;
                int idPaymentMethod = SyncDataUtils.paymentIdDefault;
                int idShopName = SyncDataUtils.shopIdDefault;

                // add sync categories
                if (mapCategories.containsKey(detail.categoryReferNo)) {
                    idDefault = mapCategories.get(detail.categoryReferNo);
                }

                // add sync payment method
                if (mapPaymentMethods.containsKey(detail.paymentReferNo)) {
                    idPaymentMethod = mapPaymentMethods.get(detail.paymentReferNo);
                }

                // add sync shop name
                if (mapShopName.containsKey(detail.shopReferNo)) {
                    idShopName = mapShopName.get(detail.shopReferNo);
                }

                detail.setCategoryID(idDefault);
                detail.setPaymentId(idPaymentMethod);
                detail.setShopId(idShopName);

                // handleExpense may clear synced again when it replaces a missing client refer
                // number.
                detail.synced = true;
                if (!Common.isEmpty(detail.photoServer)) {
                    detail.syncedPhoto = true;
                }
                handleExpense(detail);

                //Add list
                list.add(detail);
            }
        }

        mDataSource.getMaxCategoryDetail();
        // Closes the connection opened before the maps were built.
        mDataSource.closeDataBase();

        return list;
    }

    /**
     * Branches on whether a local row has detail's client refer number. If none does, the server
     * refer number decides between insert and update. If one does, a deletion on both sides only
     * marks the row synced, a local-only deletion is kept, and otherwise the row is overwritten.
     * Labels and extended photos then follow detail's id.
     */
    private void handleExpense(CategoriesDetails detail) {
        Log.i("SyncExpense", "handleExpense: " + (detail != null ? detail.referNo : ""));
        if(detail == null){
            return;
        }
        CategoriesDetails oldDetail = mDataSource.getExpenseByClientReferNo(detail.clientReferNo);

        if(oldDetail == null) {
            boolean isExisted = false;
            try {
                // Errors in the refer number check are swallowed and count as "not existed", which
                // leads to the insert path.
                isExisted = mDataSource.existExpenseReferNo(detail.referNo);
            } catch (Throwable e) {
            }

            if(!isExisted) {
                // A deleted server row with no local match is not inserted, and its id is left as
                // parsed for the steps after the branches.
                if (detail.deleteFlag != 1) {
                    // The literal string "null" is treated like an empty value, so it is never
                    // stored as a client refer number.
                    if(TextUtils.isEmpty(detail.clientReferNo) || "null".equalsIgnoreCase(detail.clientReferNo)) {
                        detail.clientReferNo = UUIDUtils.makeClientReferNo();
                        detail.synced = false;
                    }

                    long resId = mDataSource.createCategoryDetails(detail, false);
                    detail.setId((int) resId);
                }
            } else {
                if(TextUtils.isEmpty(detail.clientReferNo) || "null".equalsIgnoreCase(detail.clientReferNo)) {
                    detail.clientReferNo = UUIDUtils.makeClientReferNo();
                    detail.synced = false;
                }
                // The cached photo is kept only when the count is zero or less. Otherwise it is
                // cleared and the update skips the photo check.
                int countExpenseWithOtherPhotoServerById = mDataSource.getCountExpenseWithOtherPhotoServerByReferNo(detail);
                if(countExpenseWithOtherPhotoServerById<=0) {
                    mDataSource.updateCategoryDetailsWithReferNo(detail, false);
                } else {
                    // if server photo is updated -> remove cache photo
                    detail.setPhoto(null);
                    mDataSource.updateCategoryDetailsWithReferNoWithoutCheckPhoto(detail, false);
                }

                // update expense ID into detail
                CategoriesDetails newDetail = mDataSource.getCategoryDetailsByReferNo(detail.referNo);
                if(newDetail!=null) {
                    detail.setId(newDetail.getId());
                }
            }
        } else {
            // Copying the local id lets the id-keyed calls and the label and photo steps reach the
            // existing row.
            detail.setId(oldDetail.getId());
            // The sync flag is set by client refer number here, not by id.
            if (oldDetail.deleteFlag == 1 && detail.deleteFlag == 1) {
                //update sync
                mDataSource.updateSyncFlagOfExpense(oldDetail.getClientReferNo(), true);
            } else if (oldDetail.deleteFlag == 1) {

            } else {
                // This branch runs when the local row was found by an empty or "null" client refer
                // number. The update is then keyed by id, and synced is cleared after the new
                // number is made.
                if(TextUtils.isEmpty(detail.clientReferNo) || "null".equalsIgnoreCase(detail.clientReferNo)) {

                    // check latest cached photo URL of not synced detail.
                    // In case of server photo is the same as previous cached photo -> not remove cache
                    int countExpenseWithOtherPhotoServerById = mDataSource.getCountExpenseWithOtherPhotoServerById(detail);

                    detail.clientReferNo = UUIDUtils.makeClientReferNo();
                    detail.synced = false;

                    Log.d("Expense " + detail.getId() + " - " + detail.getClientReferNo());

                    if (countExpenseWithOtherPhotoServerById <= 0) {
                        mDataSource.updateCategoryDetails(detail, false);
                    } else {
                        // if server photo is updated -> remove cache photo
                        detail.setPhoto(null);
                        mDataSource.updateCategoryDetailsWithoutCheckPhoto(detail, false);
                    }
                } else {

                    // check latest cached photo URL of not synced detail.
                    // In case of server photo is the same as previous cached photo -> not remove cache
                    int countExpenseWithOtherPhotoServerById = mDataSource.getCountExpenseWithOtherPhotoServerByClientReferNoId(detail);

                    Log.d("Expense " + detail.getId() + " - " + detail.getClientReferNo());

                    if (countExpenseWithOtherPhotoServerById <= 0) {
                        mDataSource.updateCategoryDetailsByClientReferNo(detail, false);
                    } else {
                        // if server photo is updated -> remove cache photo
                        detail.setPhoto(null);
                        mDataSource.updateCategoryDetailsWithoutCheckPhotoByClientReferNo(detail, false);
                    }
                }
            }
        }

        LabelDataSource labelDataSource = new LabelDataSource(getContext());
        // Labels are rebuilt from the server label refer numbers against detail's final id.
        labelDataSource.updateExpenseLabelsByLabelReferNo(detail.getId(), detail.labelReferNo);

        //Handle Extended Photo in PhotoTable instead of Expense Table
        updateExtendedPhoto(detail);

    }

    /**
     * Each URL in photoServerExtend takes the slot index of its position. Example: "a_-_b" fills
     * slots 0 and 1, and slots from 2 up are removed. An empty value clears every slot from 0.
     */
    private void updateExtendedPhoto(CategoriesDetails detail) {

        if(TextUtils.isEmpty(detail.photoServerExtend)) {
            //Handle Extended Photo in PhotoTable instead of Expense Table
            PhotoDataSource mPhotoDataSource = new PhotoDataSource(getContext());
            mPhotoDataSource.tryOpenDatabase();

            mPhotoDataSource.removeRedundantExtendedPhotos(detail.getId(), 0);

            mPhotoDataSource.closeDatabase();
            return;
        }

        Log.d("Extended photo URLs: "+detail.photoServerExtend);

        PhotoDataSource mPhotoDataSource = new PhotoDataSource(getContext());
        mPhotoDataSource.tryOpenDatabase();

        //SplitUrls
        String[] splitUrls = detail.photoServerExtend.split("_-_");
        // String.split drops trailing empty strings, so "a_-_b_-_" counts as two URLs when the
        // extra slots are trimmed.
        for(int index=0;index<splitUrls.length;index++){

            // Skipping an empty segment keeps its index, so "a_-__-_c" stores "c" in slot 2.
            if(TextUtils.isEmpty(splitUrls[index])) continue;

            Photo extPhoto = mPhotoDataSource.getExtendedPhoto(detail.getId(), index);

            //Create/ Add or Update this photo when (null photo or different url)
            if(extPhoto == null || TextUtils.isEmpty(extPhoto.server) || !extPhoto.server.equals(splitUrls[index])) {

                // Only a missing, empty or changed stored URL leads to a new Photo row, marked
                // synced with the server URL.
                extPhoto = new Photo();
                extPhoto.expenseId = detail.getId();
                extPhoto.server = splitUrls[index];
                extPhoto.index = index;
                extPhoto.synced = true;

                mPhotoDataSource.addExtendedPhoto(extPhoto);
            }
        }

        //Remove extra extended photos in case of url.length is reduced
        mPhotoDataSource.removeRedundantExtendedPhotos(detail.getId(), splitUrls.length);

        mPhotoDataSource.closeDatabase();
    }

    @Override
    protected String getDataKey() {
        // Key passed to BaseNewSyncData for the expense data in the sync exchange.
        return "expenses";
    }

    @Override
    public String getKeyLastSyncTime() {
        return "expense";
    }

}
