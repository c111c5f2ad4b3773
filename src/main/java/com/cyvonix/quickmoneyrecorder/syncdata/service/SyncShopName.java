/*
 * Syncs shop names through BaseSyncData at Common.QUERY_SYNC_SHOP_NAME. queryListDataSync returns
 * the local shops not yet synced. handleResponseData parses each server object with
 * ShopWrapper.parseJson, marks it synced and writes it through handleShopName. When a shop arrives
 * with deleteFlag 1, its expenses and repeats move to SyncDataUtils.shopIdDefault. The request
 * body also carries a language field, and the shop, category and repeat sources stay open for the
 * whole response batch.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.BaseData;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.ShopWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncShopName extends BaseSyncData {

    /**
     * Opened per query or batch, and closed once more in onDestroy.
     */
    private ShopNameDataSource mDataSource;
    private Context mContext;

    public SyncShopName(Context context) {
        super(context, Common.QUERY_SYNC_SHOP_NAME, SyncEvent.Service.SHOP);
        this.mContext = context;
        mDataSource = new ShopNameDataSource(context);
    }


    @Override
    public void onDestroy() {
        if(mDataSource != null) {
            mDataSource.closeDataBase();
        }
    }

    @Override
    public List queryListDataSync() {
        // Open only for this one query.
        mDataSource.tryOpenDataBase();
        List<ShopName> listShopName = mDataSource.queryListShopNotSync();
        mDataSource.closeDataBase();

        return listShopName;
    }

    @Override
    public List<BaseData> handleResponseData(JSONArray array) throws JSONException {
        // A null array and an empty array both return null rather than an empty list.
        int count = 0;
        if(array != null) {
            count = array.length();
        }
        if(count == 0) return null;

        List<BaseData> listShopName = new ArrayList<>();
        // All three sources stay open through the loop, because handleShopName may reassign
        // expenses and repeats.
        mDataSource.tryOpenDataBase();

        CategoriesDataSource cateDataSource = new CategoriesDataSource(getContext());
        cateDataSource.tryOpenDataBase();
        RepeatDataSource repeatDataSource = new RepeatDataSource(getContext());
        repeatDataSource.tryOpenDataBase();

        for (int i = 0; i < count; i ++) {
            JSONObject object = array.getJSONObject(i);

            ShopWrapper shopWrapper = new ShopWrapper();
            shopWrapper.parseJson(object);
            // A null conversion skips the entry, so the returned list can be shorter than the
            // array.
            ShopName shopName = shopWrapper.convertData();
            if(shopName != null) {
                shopName.synced = true;

                handleShopName(shopName, cateDataSource, repeatDataSource);

                listShopName.add(shopName);
            }
        }

        mDataSource.closeDataBase();
        cateDataSource.closeDataBase();
        repeatDataSource.closeDataBase();

        return listShopName;
    }

    /**
     * Shops with id -199 are matched by referNo and updated or inserted; others are updated by
     * their own id. A deleted shop hands its expenses and repeats to the default shop id.
     */
    private void handleShopName(ShopName shopName, CategoriesDataSource cateDataSource, RepeatDataSource repeatDataSource) {
        if(shopName == null) {
            return;
        }

        if (shopName.getShopnameID() == -199) {
            boolean isExist = mDataSource.existShopReferNo(shopName.referNo);
            if (isExist) {
                // The local id is set on the object before the update, so the deletion step and
                // the returned list carry it.
                int shopID = mDataSource.getShopIdFromReferNo(shopName.referNo);
                shopName.setShopnameID(shopID);

                mDataSource.updateShopWithReferNo(shopName);
                if (shopName.deleteFlag == 1) {
                    // Expenses and repeats still pointing at the deleted shop move to
                    // SyncDataUtils.shopIdDefault.
                    cateDataSource.updateShopIdForAllExpense(shopID, SyncDataUtils.shopIdDefault, false);
                    repeatDataSource.updateShopIdForAllRepeat(shopID, SyncDataUtils.shopIdDefault);
                }
            } else {
                // Inserted as a new row; the shop id is not set in this method.
                mDataSource.createShopName(shopName);
            }
        } else {
            mDataSource.updateShopName(shopName);
            // Same reassignment as the referNo path, using the incoming shop id.
            if(shopName.deleteFlag == 1) {
                cateDataSource.updateShopIdForAllExpense(shopName.getShopnameID(), SyncDataUtils.shopIdDefault, false);
                repeatDataSource.updateShopIdForAllRepeat(shopName.getShopnameID(), SyncDataUtils.shopIdDefault);
            }
        }
    }

    @Override
    protected void onCreatePostData(StringBuilder strWriteLog) {
        // Adds a language field, taken from SyncDataUtils.getLanguageForServer, to the post body
        // as a JSON fragment with a trailing comma.
        strWriteLog.append("\"language\": \"" + SyncDataUtils.getLanguageForServer(getContext()) + "\",");
    }

    @Override
    protected void updateLastSyncTime(Context context, String LAST_TIME_SYNC, String strTime) {
        // Delegates unchanged to the base behaviour.
        super.updateLastSyncTime(context, LAST_TIME_SYNC, strTime);
    }

    @Override
    public String getKeyLastSyncTime() {
        // Key under which the base class keeps this service's last sync time.
        return "shop_name";
    }
}
