/*
 * Syncs payment methods with the server through BaseNewSyncData at "/syncPaymentMethod".
 * queryListDataSync supplies the local rows that are not yet synced, and handleResponseData
 * applies the server's JSON array to the local tables. Each entry is parsed with
 * PaymentMethodWrapper.parseJson2, converted, marked synced and given French and Spanish names
 * when either is empty, then written by handlePaymentMethod. A method that arrives with deleteFlag
 * 1 has its expenses and repeats moved to SyncDataUtils.paymentIdDefault. The payment, category
 * and repeat sources open at the start of handleResponseData and close at its end, and the helpers
 * rely on that open window.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.BaseData;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.PaymentMethodWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPaymentMethod2 extends BaseNewSyncData {
    /**
     * Opened and closed around each query or response batch, and closed once more in onDestroy.
     */
    private PaymentMethodDataSource mDataSource;
    /**
     * Used only for string resource lookups in getPaymentMethodWithDefaultName.
     */
    private Context mContext;

    public SyncPaymentMethod2(Context context) {
        // The data source is created here but stays closed until a query or a response batch opens
        // it.
        super(context, "/syncPaymentMethod", SyncEvent.Service.PAYMENT);
        this.mContext = context;
        mDataSource = new PaymentMethodDataSource(context);
    }


    @Override
    public void onDestroy() {
        // If a JSONException leaves handleResponseData before its closing calls, this close still
        // releases the payment source.
        if (mDataSource != null) {
            mDataSource.closeDataBase();
        }
    }

    @Override
    public List queryListDataSync() {
        // The database is open only for this one query and is closed before the list is returned.
        mDataSource.tryOpenDataBase();
        List<PaymentMethod> listPaymentNotSync = mDataSource.queryListPaymentNotSync();
        mDataSource.closeDataBase();

        return listPaymentNotSync;
    }

    @Override
    public List<BaseData> handleResponseData(JSONArray array) throws JSONException {
        // A null array and an empty array both give count 0, and the method then returns null
        // rather than an empty list.
        int count = 0;
        if (array != null) {
            count = array.length();
        }
        if (count == 0) return null;

        List<BaseData> listPaymentMethod = new ArrayList<>();
        // All three sources stay open for the whole loop, because handlePaymentMethod writes
        // payments and may reassign expenses and repeats.
        mDataSource.tryOpenDataBase();

        CategoriesDataSource cateDataSource = new CategoriesDataSource(getContext());
        cateDataSource.tryOpenDataBase();
        RepeatDataSource repeatDataSource = new RepeatDataSource(getContext());
        repeatDataSource.tryOpenDataBase();

        for (int i = 0; i < count; i++) {
            JSONObject object = array.getJSONObject(i);
            PaymentMethodWrapper paymentWrapper = new PaymentMethodWrapper();
            // If convertData returns null, the entry is skipped, so the result can be shorter than
            // the array; 3 entries with one unconvertible give a list of 2.
            paymentWrapper.parseJson2(object);
            PaymentMethod paymentMethod = paymentWrapper.convertData();
            if (paymentMethod != null) {
                // Set before the name check, because getPaymentMethodWithDefaultName sets it back
                // to false.
                paymentMethod.synced = true;
                // The names are filled before the database write, so the stored row carries both
                // translations.
                if (TextUtils.isEmpty(paymentMethod.getNameFr()) || TextUtils.isEmpty(paymentMethod.getNameEs())) {
                    paymentMethod = getPaymentMethodWithDefaultName(paymentMethod);
                }

                handlePaymentMethod(paymentMethod, cateDataSource, repeatDataSource);

                listPaymentMethod.add(paymentMethod);
            }
        }

        // Runs after every entry is written, so the cash default id is resolved against the
        // updated payment table.
        if (count > 0) {
            //update default cash payment id
            SyncDataUtils.updatePaymentIdCashDefault(mDataSource);
        }

        mDataSource.closeDataBase();
        cateDataSource.closeDataBase();
        repeatDataSource.closeDataBase();

        return listPaymentMethod;
    }

    /**
     * Entries with id -199 are matched to local rows by referNo and then updated or inserted; any
     * other id is updated directly. Deletion moves linked expenses and repeats to the default
     * payment id.
     */
    private void handlePaymentMethod(PaymentMethod paymentMethod,
                                     CategoriesDataSource cateDataSource, RepeatDataSource repeatDataSource) {
        if (paymentMethod == null) {
            return;
        }

        if (paymentMethod.id == -199) {
            boolean isExist = mDataSource.existPaymentReferNo(paymentMethod.referNo);
            // This lookup runs before the existence branch, but its result is used only when the
            // referNo already exists.
            int paymentID = mDataSource.getPaymentIdFromCateReferNo(paymentMethod.referNo);
            if (isExist) {
                mDataSource.updatePaymentMethodWithReferNo(paymentMethod);
                // Puts the local id on the object, so the deletion reassignment and the returned
                // list use the local key.
                paymentMethod.id = paymentID;

                if (paymentMethod.deleteFlag == 1) {
                    // The expense reassignment here uses the two-argument overload, while the
                    // id-based branch passes false as a third argument.
                    cateDataSource.updatePaymentIdForAllExpense(paymentID, SyncDataUtils.paymentIdDefault);
                    repeatDataSource.updatePaymentIdForAllRepeat(paymentID, SyncDataUtils.paymentIdDefault);
                }
            } else {
                // Inserted as a new row; this branch does not assign paymentMethod.id in this
                // method.
                mDataSource.createPaymentMethod(paymentMethod);
            }
        } else {
            mDataSource.updatePaymentMethod(paymentMethod);
            if (paymentMethod.deleteFlag == 1) {
                cateDataSource.updatePaymentIdForAllExpense(paymentMethod.id, SyncDataUtils.paymentIdDefault, false);
                repeatDataSource.updatePaymentIdForAllRepeat(paymentMethod.id, SyncDataUtils.paymentIdDefault);
            }
        }

        // name is dereferenced without a null check, so every converted method needs a non-null
        // name. A name of "?" refreshes SyncDataUtils' default payment id.
        if (paymentMethod.name.equals("?")) {
            //update payment Id default
            SyncDataUtils.updatePaymentIdDefault(mDataSource);
        }
    }

    /**
     * An unrenamed default method with sort 1 to 4 gets the matching localized resources. Every
     * other case copies name into both fields. For example, isDefault 1 with sort 2 takes the
     * payment_method_2 strings, while sort 7 or isDefault 0 copies name. Both translations are
     * overwritten even if only one was empty.
     */
    private PaymentMethod getPaymentMethodWithDefaultName(PaymentMethod paymentMethod) {
        if (paymentMethod.isDefault == 1 && !paymentMethod.isChangeName()) {
            switch (paymentMethod.sort) {
                case 1:
                    paymentMethod.nameFr = mContext.getString(R.string.payment_method_1_default_fr);
                    paymentMethod.nameEs = mContext.getString(R.string.payment_method_1_default_es);

                    break;
                case 2:
                    paymentMethod.nameFr = mContext.getString(R.string.payment_method_2_default_fr);
                    paymentMethod.nameEs = mContext.getString(R.string.payment_method_2_default_es);

                    break;
                case 3:
                    paymentMethod.nameFr = mContext.getString(R.string.payment_method_3_default_fr);
                    paymentMethod.nameEs = mContext.getString(R.string.payment_method_3_default_es);
                    break;
                case 4:
                    paymentMethod.nameFr = mContext.getString(R.string.payment_method_4_default_fr);
                    paymentMethod.nameEs = mContext.getString(R.string.payment_method_4_default_es);
                    break;
                default:
                    paymentMethod.nameFr = paymentMethod.name;
                    paymentMethod.nameEs = paymentMethod.name;
                    break;
            }
        } else {
            paymentMethod.nameFr = paymentMethod.name;
            paymentMethod.nameEs = paymentMethod.name;
        }

        // Cleared so the row is stored as not synced once the filled-in names are written.
        paymentMethod.synced = false;
        return paymentMethod;
    }

    @Override
    public String getKeyLastSyncTime() {
        // Key under which the base class keeps this service's last sync time.
        return "payment_method";
    }

    @Override
    protected String getDataKey() {
        // The data key passed to BaseNewSyncData for payments.
        return "payments";
    }
}
