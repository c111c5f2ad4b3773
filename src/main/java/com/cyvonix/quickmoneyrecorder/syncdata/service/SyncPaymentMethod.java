/*
 * Synchronizes payment methods with the server through BaseSyncData and adds the device language
 * to the request body. handleResponseData parses each JSON object, fills in missing French and
 * Spanish names, and merges the method into the local table. When a merged method is flagged
 * deleted, its expenses and repeats are moved to SyncDataUtils.paymentIdDefault. The payment,
 * category and repeat data sources are opened for the loop and closed after it. Once rows have
 * been merged, the default cash payment id is recalculated from the stored data.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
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

public class SyncPaymentMethod extends BaseSyncData {
	
	private PaymentMethodDataSource mDataSource;
	/**
	 * Kept for reading localized string resources in getPaymentMethodWithDefaultName.
	 */
	private Context mContext;
	
	public SyncPaymentMethod(Context context) {
		super(context, Common.QUERY_SYNC_PAYMENT_METHOD, SyncEvent.Service.PAYMENT);
		this.mContext = context;
		this.mDataSource =  new PaymentMethodDataSource(context);
	}
	
	@Override
	public void onDestroy() {
		if (mDataSource != null) {
			mDataSource.closeDataBase();
		}
	}
	
	@Override
	public List queryListDataSync() {
		mDataSource.tryOpenDataBase();
		List<PaymentMethod> list = mDataSource.queryListPaymentNotSync();
		mDataSource.closeDataBase();
		return list;
	}
	
	@Override
	protected void onCreatePostData(StringBuilder builder) {
		// Add param language
		String language = SyncDataUtils.getLanguageForServer(getContext());
		// Adds a JSON field with a trailing comma into the body being built, so further fields can
		// follow it.
		builder.append("\"language\": \"" + language + "\",");
	}
	
	@Override
	public List<BaseData> handleResponseData(JSONArray jsonArrayResp) throws JSONException {
		PaymentMethodWrapper wrapper;
		int size = (jsonArrayResp != null) ? jsonArrayResp.length() : 0;
		// A null or empty reply returns null before any data source is opened.
		if (size == 0) {
			return null;
		}
		// Parse and insert to database
		List<BaseData> list = new ArrayList<BaseData>();
		mDataSource.tryOpenDataBase();
		CategoriesDataSource cateDataSource = new CategoriesDataSource(getContext());
		cateDataSource.tryOpenDataBase();
		RepeatDataSource repeatDataSource = new RepeatDataSource(getContext());
		repeatDataSource.tryOpenDataBase();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObjPayment = jsonArrayResp.getJSONObject(i);
			wrapper = new PaymentMethodWrapper();
			wrapper.parseJson(jsonObjPayment);
			PaymentMethod paymentMethod = wrapper.convertData();
			if (paymentMethod != null) {
				// Set synced = 1
				paymentMethod.synced = true; 
				// Get default value
				if (TextUtils.isEmpty(paymentMethod.getNameFr()) || TextUtils.isEmpty(paymentMethod.getNameEs())) {
					paymentMethod = getPaymentMethodWithDefaultName(paymentMethod);
				}
				handlePaymentMethod(paymentMethod, cateDataSource, repeatDataSource);
				list.add(paymentMethod);
			}
		}
		if (size > 0) {	// Update cash payment id default
			// Runs after all rows are merged, so the default cash payment id is recalculated from
			// the final table contents.
			SyncDataUtils.updatePaymentIdCashDefault(mDataSource);
		}
		mDataSource.closeDataBase();
		cateDataSource.closeDataBase();
		repeatDataSource.closeDataBase();
		return list;
	}

	private void handlePaymentMethod(PaymentMethod payment, CategoriesDataSource cateDataSource, RepeatDataSource repeatDataSource) {
		if (payment == null) {
			return;
		}
		
		// -199 marks data that is new from the server
		if (payment.id == -199) {
			boolean exist = mDataSource.existPaymentReferNo(payment.referNo);
			// Looked up before the update so it can be written into payment.id and used to move
			// expenses and repeats.
			int paymentId = mDataSource.getPaymentIdFromCateReferNo(payment.referNo);
			if (exist) { // PAYMENT EXIST => UPDATE
				mDataSource.updatePaymentMethodWithReferNo(payment);
				payment.id = paymentId;
				// Payment remove => Update all category and repeat payment id to default payment
				if (payment.deleteFlag == 1) {
					// On deletion, every expense and repeat that used this method is moved to
					// paymentIdDefault.
					cateDataSource.updatePaymentIdForAllExpense(paymentId, SyncDataUtils.paymentIdDefault);
					repeatDataSource.updatePaymentIdForAllRepeat(paymentId, SyncDataUtils.paymentIdDefault);
				}
				
			} else { // PAYMENT NOT EXIST => NEW PAYMENT
				// - Insert
				mDataSource.createPaymentMethod(payment);
			}
		} else { // LOCAL PAYMENT => UPDATE
			mDataSource.updatePaymentMethod(payment);
			
			// Check payment remove
			if (payment.deleteFlag == 1) {
				// Update all category and repeat payment id to default payment
				boolean updateToDefaultPayment = false;
				// Passes false as the extra argument of the three-argument overload, while the
				// server-new branch above calls the two-argument form.
				cateDataSource.updatePaymentIdForAllExpense(payment.id, SyncDataUtils.paymentIdDefault, updateToDefaultPayment);
				repeatDataSource.updatePaymentIdForAllRepeat(payment.id, SyncDataUtils.paymentIdDefault);
			}
		}
		
		// When the merged method's name is "?", the default payment id is recalculated.
		if (payment.name.equals("?")) {
			SyncDataUtils.updatePaymentIdDefault(mDataSource);
		}
	}

	@Override
	public String getKeyLastSyncTime() {
		return "payment_method";
	}
	
	private PaymentMethod getPaymentMethodWithDefaultName(PaymentMethod payment) {
		// Non-default methods, and default ones whose name was changed, copy the server name into
		// both languages; for example, "Card" with isDefault 0 becomes "Card" in French and
		// Spanish.
		if (payment.isDefault != 1 || payment.isChangeName()) { // Not default payment => Get name from server
			payment.nameFr = payment.name;
			payment.nameEs = payment.name;
		} else { // Default payment => Get name from string resource
			// For untouched default methods, sort values 1 to 4 pick built-in localized names from
			// string resources; any other sort falls back to the server name.
			switch (payment.sort) {
			case 1:
				payment.nameFr = mContext.getString(R.string.payment_method_1_default_fr);
				payment.nameEs = mContext.getString(R.string.payment_method_1_default_es);
				break;
			case 2:
				payment.nameFr = mContext.getString(R.string.payment_method_2_default_fr);
				payment.nameEs = mContext.getString(R.string.payment_method_2_default_es);
				break;
			case 3:
				payment.nameFr = mContext.getString(R.string.payment_method_3_default_fr);
				payment.nameEs = mContext.getString(R.string.payment_method_3_default_es);
				break;
			case 4:
				payment.nameFr = mContext.getString(R.string.payment_method_4_default_fr);
				payment.nameEs = mContext.getString(R.string.payment_method_4_default_es);
				break;
			default:
				payment.nameFr = payment.name;
				payment.nameEs = payment.name;
				break;
			}
		}
		// Cleared so the locally filled names count as unsynced changes to send to the server.
		payment.synced = false; // Reset synced
		return payment;
	}
}
