/*
 * Syncs repeating inputs through BaseNewSyncData at "/syncRepeat". Local unsynced repeats come
 * from queryListDataSync. handleResponseData parses each server object with
 * RepeatWrapper.parseJson2, maps its category, payment and shop referNos to local ids, and stores
 * it through handleRepeat. handleRepeat first looks for a local repeat with the same clientReferNo
 * and falls back to referNo matching only when none is found. All data sources stay open for the
 * whole batch loop.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.objects.BaseData;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatInput;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.RepeatWrapper;
import com.cyvonix.quickmoneyrecorder.utilities.UUIDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncRepeat2 extends BaseNewSyncData {

    /**
     * Opened per query or batch, and closed once more in onDestroy.
     */
    private RepeatDataSource mDataSource;

    public SyncRepeat2(Context context) {
        super(context, "/syncRepeat", SyncEvent.Service.REPEAT);

        mDataSource = new RepeatDataSource(context);
    }

    @Override
    public void onDestroy() {
        if(mDataSource != null) {
            mDataSource.closeDataBase();
        }
    }

    @Override
    public List queryListDataSync() {
        // Open only for this single query.
        mDataSource.tryOpenDataBase();
        List<RepeatInput> listRepeat = mDataSource.queryListRepeatNotSync();
        mDataSource.closeDataBase();

        return listRepeat;
    }

    @Override
    public List<BaseData> handleResponseData(JSONArray array) throws JSONException {
        // A null array and an empty array both return null instead of an empty list.
        int count = 0;
        if(array != null) {
            count = array.length();
        }
        if(count == 0) return null;

        // Logs the incoming batch size before any database work starts.
        Log.i("QMRSync", "sync repeat : " + array.length());

        List<BaseData> listRepeat = new ArrayList<>();

        CategoriesDataSource cateDataSource = new CategoriesDataSource(getContext());
        PaymentMethodDataSource paymentDataSource = new PaymentMethodDataSource(getContext());
        ShopNameDataSource shopDataSource = new ShopNameDataSource(getContext());

        cateDataSource.tryOpenDataBase();
        paymentDataSource.tryOpenDataBase();
        shopDataSource.tryOpenDataBase();
        // mDataSource must be open here, because handleRepeat reads and writes it inside the loop.
        mDataSource.tryOpenDataBase();

        for (int i = 0; i < count; i ++) {
            JSONObject object = array.getJSONObject(i);

            RepeatWrapper repeatWrapper = new RepeatWrapper();
            // Uses parseJson2, the parser for this endpoint's format; a null conversion skips the
            // entry.
            repeatWrapper.parseJson2(object);
            RepeatInput repeatInput = repeatWrapper.convertData();

            if(repeatInput != null) {
                // get categoryID, paymentID, shopID from referNo
                int categoryID = cateDataSource.getCategoryIdFromCateReferNo(repeatInput.categoryReferNo);
                // Each id resolves only if the referenced row already exists locally.
                int paymentID = paymentDataSource.getPaymentIdFromCateReferNo(repeatInput.paymentReferNo);
                int shopID = shopDataSource.getShopIdFromReferNo(repeatInput.shopReferNo);

                repeatInput.synced = true;
                repeatInput.categoryID= categoryID;
                repeatInput.paymentId = paymentID;
                repeatInput.shopId = shopID;

                // Both a null and an empty clientReferNo lead to a new one being generated.
                if (TextUtils.isEmpty(repeatInput.clientReferNo)) {
                    repeatInput.clientReferNo = UUIDUtils.makeClientReferNo();
                    repeatInput.synced = false; // need to send back this repeat to server for save clientReferNo
                }

                // The list receives this object, even when createRepeatInput2 returns a different
                // one inside handleRepeat.
                handleRepeat(repeatInput);

                // add
                listRepeat.add(repeatInput);
            }
        }

        cateDataSource.closeDataBase();
        paymentDataSource.closeDataBase();
        shopDataSource.closeDataBase();
        mDataSource.closeDataBase();

        return listRepeat;
    }

    /**
     * Resolves the local row for one repeat, writes it, and then relinks its labels by
     * labelReferNo.
     */
    private void handleRepeat(RepeatInput repeatInput) {
        com.cyvonix.Log.i("expense_repeat", "handleRepeat ... " + repeatInput);

        if(repeatInput == null) return;

        // The clientReferNo match comes first, so a repeat that already has a local row with that
        // clientReferNo updates that row whatever its incoming id is.
        RepeatInput tempRepeat = mDataSource.getRepeatInputByClientReferNo(repeatInput.clientReferNo);
        if (tempRepeat == null) {
            boolean isExitRepeat = false;
            try {
                // Any exception is swallowed and leaves the flag false, so the repeat is inserted.
                isExitRepeat = mDataSource.existRepeatReferNo(repeatInput.referNo);
            } catch (Exception e) {

            }

            if(!isExitRepeat) {
                com.cyvonix.Log.i("expense_repeat", "createRepeatInput");
                // The returned object replaces the local reference, so the label step uses its id.
                repeatInput = mDataSource.createRepeatInput2(repeatInput);
            } else {
                com.cyvonix.Log.i("expense_repeat", "updateRepeatInputWithReferNo");
                mDataSource.updateRepeatInputWithReferNo(repeatInput);

                // The id is read back after the update so the label step targets the stored row.
                repeatInput.id = mDataSource.getRepeatIdFromRepeatReferNO(repeatInput.referNo);
            }
        } else {
            com.cyvonix.Log.i("expense_repeat", "updateRepeatInput");

            // The matched local id is copied on first, so updateRepeatInput and the label step use
            // that row.
            repeatInput.id = tempRepeat.id;

            mDataSource.updateRepeatInput(repeatInput);
        }

        // update label for repeat
        LabelDataSource labelDataSource = new LabelDataSource(getContext());
        // Runs on every path once repeatInput.id is settled.
        labelDataSource.updateRepeatLabelsByLabelReferNo(repeatInput.id, repeatInput.labelReferNo);
    }

    @Override
    protected String getDataKey() {
        // The data key passed to BaseNewSyncData for repeats.
        return "repeats";
    }

    @Override
    public String getKeyLastSyncTime() {
        // Key under which the base class keeps this service's last sync time.
        return "repeat";
    }
}
