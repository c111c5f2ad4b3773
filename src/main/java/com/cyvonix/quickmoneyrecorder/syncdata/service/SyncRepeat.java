/*
 * Syncs repeating inputs through BaseSyncData at Common.QUERY_SYNC_REPEAT. queryListDataSync
 * gathers the local repeats not yet synced. handleResponseData parses each server object with
 * RepeatWrapper.parseJson, resolves its category, payment and shop referNos to local ids, and
 * stores it through handleRepeat. A repeat that arrives without a clientReferNo gets a new one and
 * stays unsynced. The four data sources open before the loop and close after it, and handleRepeat
 * relies on mDataSource being open in between.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.common.Common;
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

public class SyncRepeat extends BaseSyncData {

    /**
     * Opened and closed per query or batch, and closed once more in onDestroy.
     */
    private RepeatDataSource mDataSource;

    public SyncRepeat(Context context) {
        super(context, Common.QUERY_SYNC_REPEAT, SyncEvent.Service.REPEAT);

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
        // Open only for this one query, and closed before the list is returned.
        mDataSource.tryOpenDataBase();
        List<RepeatInput> listRepeat = mDataSource.queryListRepeatNotSync();
        mDataSource.closeDataBase();

        return listRepeat;
    }

    @Override
    public List<BaseData> handleResponseData(JSONArray array) throws JSONException {
        // A null array and an empty array both return null rather than an empty list.
        int count = 0;
        if(array != null) {
            count = array.length();
        }
        if(count == 0) return null;

        List<BaseData> listRepeat = new ArrayList<>();

        CategoriesDataSource categoryDataSource = new CategoriesDataSource(getContext());
        PaymentMethodDataSource paymentDataSource = new PaymentMethodDataSource(getContext());
        ShopNameDataSource shopDataSource = new ShopNameDataSource(getContext());

        // mDataSource opens here too, because handleRepeat, called inside the loop, writes through
        // it.
        categoryDataSource.tryOpenDataBase();
        paymentDataSource.tryOpenDataBase();
        shopDataSource.tryOpenDataBase();
        mDataSource.tryOpenDataBase();

        for (int i = 0; i < count; i ++) {
            JSONObject object = array.getJSONObject(i);

            RepeatWrapper repeatWrapper = new RepeatWrapper();
            repeatWrapper.parseJson(object);
            RepeatInput repeatInput = repeatWrapper.convertData();

            if(repeatInput != null) {
                // get categoryID, paymentID, shopID from referNo
                int categoryID = categoryDataSource.getCategoryIdFromCateReferNo(repeatInput.categoryReferNo);
                // These ids come from rows already stored locally, so they resolve only for
                // referNos that earlier syncs have written.
                int paymentID = paymentDataSource.getPaymentIdFromCateReferNo(repeatInput.paymentReferNo);
                int shopID = shopDataSource.getShopIdFromReferNo(repeatInput.shopReferNo);

                // Starts as synced; a missing clientReferNo below clears it again.
                repeatInput.synced = true;
                repeatInput.categoryID= categoryID;
                repeatInput.paymentId = paymentID;
                repeatInput.shopId = shopID;

                // TextUtils.isEmpty treats a null clientReferNo the same as an empty one.
                if (TextUtils.isEmpty(repeatInput.clientReferNo)) {
                    repeatInput.clientReferNo = UUIDUtils.makeClientReferNo();
                    repeatInput.synced = false; // need to send back this repeat to server for save clientReferNo
                }

                // The list receives this object, not the object that createRepeatInput returns
                // inside handleRepeat.
                handleRepeat(repeatInput);

                // add
                listRepeat.add(repeatInput);
            }
        }

        // Closed only after the loop, because each handleRepeat call needs mDataSource open.
        categoryDataSource.closeDataBase();
        paymentDataSource.closeDataBase();
        shopDataSource.closeDataBase();
        mDataSource.closeDataBase();

        return listRepeat;
    }

    /**
     * An id of -199 means the repeat is matched by referNo: it is inserted when absent, or updated
     * and given its local id when present. Any other id is updated in place. Labels are then
     * relinked by labelReferNo.
     */
    private void handleRepeat(RepeatInput repeatInput) {
        Log.i("expense_repeat", "handleRepeat ... " + repeatInput);

        if(repeatInput == null) return;
        if (repeatInput.id == -199) {
            boolean isExist = false;
            // An exception from the existence check is swallowed and leaves isExist false, so the
            // repeat takes the insert path.
            try {
                isExist = mDataSource.existRepeatReferNo(repeatInput.referNo);
            } catch (Exception e) {

            }

            if(!isExist) {
                Log.i("expense_repeat", "createRepeatInput");
                // Takes the returned object so the label step below uses its id.
                repeatInput = mDataSource.createRepeatInput(repeatInput);
            } else {
                Log.i("expense_repeat", "updateRepeatInputWithReferNo");
                mDataSource.updateRepeatInputWithReferNo(repeatInput);

                // The id is read back after the update so the label step targets the local row.
                repeatInput.id = mDataSource.getRepeatIdFromRepeatReferNO(repeatInput.referNo);
            }
        } else {
            Log.i("expense_repeat", "updateRepeatInput");
            mDataSource.updateRepeatInput(repeatInput);
        }

        // update label for repeat
        LabelDataSource labelDataSource = new LabelDataSource(getContext());
        // Runs after the id is settled on every path, so labels attach to the stored repeat.
        labelDataSource.updateRepeatLabelsByLabelReferNo(repeatInput.id, repeatInput.labelReferNo);
        labelDataSource.closeDatabase();
    }

    @Override
    public String getKeyLastSyncTime() {
        // Key under which the base class keeps this service's last sync time.
        return "repeat";
    }
}
