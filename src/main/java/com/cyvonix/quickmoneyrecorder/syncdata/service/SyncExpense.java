/*
 * Downloads server expenses and merges them into the local expense tables, through the hooks of
 * BaseSyncData. queryListDataSync supplies up to 300 unsynced local expenses and preHandleResponse
 * saves the photo domain. handleResponseData turns each JSON item into a CategoriesDetails and
 * swaps its category, payment and shop refer numbers for local ids. handleExpense then inserts or
 * updates the row, rewrites its labels and its extended photos. postSyncSuccesful counts what is
 * still unsynced and starts another round when 300 or more remain. mDataSource is shared by every
 * step and is opened and closed around each use.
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

public class SyncExpense extends BaseSyncData {

    /**
     * Opened in the constructor and closed in onDestroy, and also reopened and closed around each
     * query. handleResponseData keeps it open for its whole loop because handleExpense reads and
     * writes through it.
     */
    private CategoriesDataSource mDataSource;
    /**
     * This source and the shop name source are opened only in handleResponseData, to build their
     * refer number maps, and are closed right after.
     */
    private PaymentMethodDataSource mPMDataSource;
    private ShopNameDataSource mShopNameDataSource;

    public SyncExpense(Context context) {
        super(context, Common.QUERY_SYNC_EXPENSE, SyncEvent.Service.EXPENSE);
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
        // The base handling runs first. If the response has "domain_photo", that string goes to
        // PreferenceSettings.setDomain. A JSONException is only printed, so nothing is stored and
        // the sync carries on.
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

        // The threshold matches the 300 that queryListDataSync asks for. Example: 450 left keeps
        // mIsSyncing true through the base handler, then startSync begins a new round. 120 left
        // sets it false and the rounds stop.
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
        // 300 is the same figure postSyncSuccesful compares against, so a round handles a bounded
        // batch.
        List listNoSync = mDataSource.queryListExpenseNotSync(300);
        mDataSource.closeDataBase();
        Log.d("size expense : " + listNoSync.size());

        return listNoSync;
    }

    @Override
    public List<BaseData> handleResponseData(JSONArray jsonArray) throws JSONException {

        // A null or empty array returns null rather than an empty list, so callers must allow for
        // null.
        int size = jsonArray != null ? jsonArray.length() : 0;

        if (size == 0) return null;
        android.util.Log.i("QMRSync", "sync expense : " + jsonArray.length());
        List<BaseData> list = new ArrayList<BaseData>();

        //Load refer number -> id maps of categories, payment methods and shop names
        mDataSource.tryOpenDataBase();
        // The connection opened just above stays open until after the loop, because handleExpense
        // uses mDataSource for every item.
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
            wrapper.parseJson(json);
            CategoriesDetails detail = wrapper.convertData();
            if (detail != null) {

                // Each id starts at its SyncDataUtils default and is replaced only when the refer
                // number is a key in its map. Example: a categoryReferNo missing from
                // mapCategories leaves categoryIdDefault as the category id.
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

                // Server rows start as synced, and as photo-synced when a server photo exists.
                // handleExpense clears synced again if it has to make a client refer number.
                detail.synced = true;
                if (!Common.isEmpty(detail.photoServer)) {
                    detail.syncedPhoto = true;
                }
                // handleExpense sets the local id on detail, and this same object is the one
                // returned in the list.
                handleExpense(detail);

                //Add list
                list.add(detail);
            }
        }

        mDataSource.getMaxCategoryDetail();
        // Closes the connection opened before the maps were loaded.
        mDataSource.closeDataBase();

        return list;
    }

    /**
     * Finds the local row one of three ways: by refer number when the id is -199, by client refer
     * number when that fails, or by the given id. When both sides are deleted, only the sync flag
     * is set. A local deletion stays and the server row is ignored. Otherwise the row is created
     * or overwritten. Labels and extended photos then follow detail's final id.
     */
    private void handleExpense(CategoriesDetails detail) {
        Log.i("SyncExpense", "handleExpense: " + (detail != null ? detail.referNo : ""));
        if(detail == null){
            return;
        }
        CategoriesDetails oldDetail = null;

        // -199: expense received from the server without a local id
        if(detail.getId() == -199) {
            try {
                // Lookup errors are swallowed, which leaves oldDetail null, so the client refer
                // number path runs.
                oldDetail = mDataSource.getCategoryDetailsByReferNo(detail.referNo);
            } catch (Throwable e) {
            }

            if (oldDetail == null) {
                if (TextUtils.isEmpty(detail.clientReferNo)) {
                    // A deleted server row that has no local match is not inserted, and its id
                    // stays -199 for the steps after the branches.
                    if (detail.deleteFlag != 1) {
                        // The client refer number is made on this device, so synced is cleared and
                        // the row counts as unsynced again.
                        detail.clientReferNo = UUIDUtils.makeClientReferNo();
                        detail.synced = false;

                        long resId = mDataSource.createCategoryDetails(detail, false);
                        detail.setId((int) resId);
                    }

                } else {
                    CategoriesDetails oldDetail1 = mDataSource.getExpenseByClientReferNo(detail.clientReferNo);
                    if (oldDetail1 == null) {
                        if (detail.deleteFlag != 1) {
                            long resId = mDataSource.createCategoryDetails(detail, false);
                            detail.setId((int) resId);
                        }

                    } else {
                        // Taking the local id makes the update and the later label and photo steps
                        // address the existing row.
                        int oldID = oldDetail1.getId();
                        detail.setId(oldID);
                        // Both deleted: only the sync flag is set. Deleted only locally: nothing
                        // is written, so the local deletion stands. Otherwise the server data is
                        // written over the row.
                        if (oldDetail1.deleteFlag == 1 && detail.deleteFlag == 1) {
                            //update sync
                            mDataSource.updateSyncFlagOfExpense(oldID, true);
                        } else if (oldDetail1.deleteFlag == 1) {

                        } else {

                            // check latest cached photo URL of not synced detail.
                            // In case of server photo is the same as previous cached photo -> not remove cache
                            int countExpenseWithOtherPhotoServerById = mDataSource.getCountExpenseWithOtherPhotoServerById(detail);

                            // A count of zero or less means no other server photo is recorded, so
                            // the plain update runs and keeps the cached photo. Otherwise the
                            // cached photo is cleared and the update skips the photo check.
                            if(countExpenseWithOtherPhotoServerById<=0) {
                                mDataSource.updateCategoryDetails(detail, false);
                            } else {
                                // if server photo is updated -> remove cache photo
                                detail.setPhoto(null);
                                mDataSource.updateCategoryDetailsWithoutCheckPhoto(detail, false);
                            }
                        }
                    }
                }

            } else {
                // The deletion rules are the same as for a match by client refer number, but the
                // row is addressed by oldDetail's id.
                if (detail.deleteFlag == 1 && oldDetail.deleteFlag == 1) {
                    //update sync
                    mDataSource.updateSyncFlagOfExpense(oldDetail.getId(), true);
                } else if (oldDetail.deleteFlag == 1) {

                } else {

                    // check latest cached photo URL of not synced detail.
                    // In case of server photo is the same as previous cached photo -> not remove cache
                    int countExpenseWithOtherPhotoServerById = mDataSource.getCountExpenseWithOtherPhotoServerByReferNo(detail);

                    // A missing client refer number is filled in before the update, so it is saved
                    // with the row.
                    if(TextUtils.isEmpty(detail.clientReferNo)) {
                        detail.clientReferNo = UUIDUtils.makeClientReferNo();
                        detail.synced = false;
                    }
                    if(countExpenseWithOtherPhotoServerById<=0) {
                        mDataSource.updateCategoryDetailsWithReferNo(detail, false);
                    } else {
                        // if server photo is updated -> remove cache photo
                        detail.setPhoto(null);
                        mDataSource.updateCategoryDetailsWithReferNoWithoutCheckPhoto(detail, false);
                    }

                    // update expense ID into detail
                    CategoriesDetails newDetail = mDataSource.getCategoryDetailsByReferNo(detail.referNo);
                    // The update was keyed by refer number, so the row is read back to put its
                    // local id on detail for the label and photo steps.
                    if(newDetail!=null) {
                        detail.setId(newDetail.getId());
                    }
                }
            }

        } else {
            // With a real id, the row is loaded directly by that id.
            int oldId = detail.getId();
            CategoriesDetails oldDetail1 = mDataSource.getCategoriesDetailFromID(oldId);
            // The deletion and overwrite rules match the -199 branches.
            if (oldDetail1.deleteFlag == 1 && detail.deleteFlag == 1) {
                //update sync
                mDataSource.updateSyncFlagOfExpense(oldId, true);
            } else if (oldDetail1.deleteFlag == 1) {

            } else {

                // check latest cached photo URL of not synced detail.
                // In case of server photo is the same as previous cached photo -> not remove cache
                int countExpenseWithOtherPhotoServerById = mDataSource.getCountExpenseWithOtherPhotoServerById(detail);

                if(TextUtils.isEmpty(detail.clientReferNo)) {
                    detail.clientReferNo = UUIDUtils.makeClientReferNo();
                    // As in the refer number branch, a client refer number made here marks the
                    // row unsynced so it is uploaded again.
                    detail.synced = false;
                }
                if(countExpenseWithOtherPhotoServerById<=0) {
                    mDataSource.updateCategoryDetails(detail, false);
                } else {
                    // if server photo is updated -> remove cache photo
                    detail.setPhoto(null);
                    mDataSource.updateCategoryDetailsWithoutCheckPhoto(detail, false);
                }
            }
        }

        LabelDataSource labelDataSource = new LabelDataSource(getContext());
        // Rewrites the expense's labels from the server's label refer numbers, against the final
        // local id.
        labelDataSource.updateExpenseLabelsByLabelReferNo(detail.getId(), detail.labelReferNo);

        //Handle Extended Photo in PhotoTable instead of Expense Table
        updateExtendedPhoto(detail);

    }

    /**
     * Extended photos are rows in the photo table, keyed by expense id and slot index. Example:
     * "a_-_b" splits into ["a","b"]. Slots 0 and 1 get new rows unless the stored URL already
     * matches, and then every slot from 2 up is removed. An empty photoServerExtend removes every
     * slot from 0.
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
        // String.split drops trailing empty strings, so "a_-_" gives one entry, and slots from 1
        // up are removed at the end.
        for(int index=0;index<splitUrls.length;index++){

            // An empty segment is skipped but still takes up its index, so later URLs keep their
            // positions. "a_-__-_c" writes slots 0 and 2.
            if(TextUtils.isEmpty(splitUrls[index])) continue;

            Photo extPhoto = mPhotoDataSource.getExtendedPhoto(detail.getId(), index);

            //Create/ Add or Update this photo when (null photo or different url)
            if(extPhoto == null || TextUtils.isEmpty(extPhoto.server) || !extPhoto.server.equals(splitUrls[index])) {

                // A row whose stored URL already matches is left alone. A new Photo is built only
                // for a missing, empty or changed URL.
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
    public String getKeyLastSyncTime() {
        // The key under which this service's last sync time is tracked.
        return "expense";
    }

}
