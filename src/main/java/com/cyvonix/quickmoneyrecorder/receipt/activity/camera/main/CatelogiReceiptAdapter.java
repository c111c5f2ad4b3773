/*
 * Builds the rows of a receipt list, one per CategoriesDetails entry, each showing date, time,
 * price with the currency symbol, a combined category line, a photo marker, the memo and a
 * checkbox. Language, payment-method, shop and label settings and the theme are read once in the
 * constructor, so later changes to them only show after a new adapter is built. The entry list is
 * held by reference, while the id-to-object lookup maps can be swapped through resetDataList. The
 * adapter only draws each entry's choose flag and hands checkbox taps to the listener by position.
 */
package com.cyvonix.quickmoneyrecorder.receipt.activity.camera.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class CatelogiReceiptAdapter extends BaseAdapter {

	/**
	 * Entries in display order; getView reads the entry at the row's position straight from this
	 * list.
	 */
	private ArrayList<CategoriesDetails> mCatrgory;
	private LayoutInflater layoutInflate;
	private Context mContext;
	/**
	 * Id-keyed lookup maps that CategoryDetailsHelper uses to turn an entry's category, shop and
	 * payment ids into display names.
	 */
	private HashMap<Integer, Categories> mCatego;
	private HashMap<Integer, ShopName> mShopName;
	private HashMap<Integer, PaymentMethod> mPaymentMethods;
	private MyListReceipt.ReceiptListenner mReceiptListenner;
	private String mLanguage;
	private boolean mIsRecordPaymentMethod;
	private ThemeUtils.THEME mCurTheme;
	private Boolean isRecordShop;
    private Boolean isShowLabel;

	public CatelogiReceiptAdapter(Context context,
			ArrayList<CategoriesDetails> catrgory,
			HashMap<Integer, Categories> cato,
			HashMap<Integer, PaymentMethod> paymentMethods,
			HashMap<Integer, ShopName> shopName,
			MyListReceipt.ReceiptListenner receiptListener) {
		mContext = context;
		mCatrgory = catrgory;
		mCatego = cato;
		mPaymentMethods = paymentMethods;
		layoutInflate = LayoutInflater.from(mContext);
		mReceiptListenner = receiptListener;
		// Language code passed to every name lookup and label name, defaulting to "en" when the
		// preference is unset.
		mLanguage = PreferenceSettings.getKeyStringPreference(
				"LanguageSetting", mContext,
				"en");
		mIsRecordPaymentMethod = PreferenceSettings
				.isRecordPaymentMethod(mContext);
		mCurTheme = ThemeUtils.getCurrentTheme(mContext);
		isRecordShop = PreferenceSettings
				.isRecordShopName(context);
		mShopName = shopName;
		isShowLabel = PreferenceSettings
				.isShowLabel(context);
	}
	
	/**
	 * Only replaces the lookup maps and requests no redraw, so rows already on screen keep their
	 * old names until the list is drawn again.
	 */
	public void resetDataList(HashMap<Integer, Categories> cato,
			HashMap<Integer, PaymentMethod> paymentMethods, HashMap<Integer, ShopName> shopName){
		mCatego = cato;
		mPaymentMethods = paymentMethods;
		mShopName = shopName;
	}

	@Override
	public int getCount() {
		return mCatrgory != null ? mCatrgory.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return mCatrgory != null ? mCatrgory.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so it follows the slot, not the entry, when the list
		// changes.
		return mCatrgory != null ? arg0 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// This holder is filled and stored as the tag only when a row is inflated; a recycled row
		// replaces it with the holder from its tag.
		Hoder hoder = new Hoder();
		final CategoriesDetails _detail = mCatrgory.get(position);

		if (convertView == null) {
			convertView = layoutInflate.inflate(
					R.layout.row_receipt_categorydetail, null);
			hoder.textViewDate = (TextView) convertView
					.findViewById(R.id.text_view_date);
			hoder.textViewTime = (TextView) convertView
					.findViewById(R.id.text_view_tme);
			hoder.textViewPrice = (TextView) convertView
					.findViewById(R.id.text_view_price);
			hoder.textViewCategory = (TextView) convertView
					.findViewById(R.id.text_view_category_name);
			hoder.imagePhoto = (ImageView) convertView
					.findViewById(R.id.image_view_photo);
			hoder.textViewMemo = (TextView) convertView
					.findViewById(R.id.text_view_memo);
			hoder.iconArrow = (ImageView) convertView.findViewById(R.id.image_arrow);
			hoder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
			// Time visibility, the price font and the pink-theme colours are applied only at
			// inflation, so a recycled row keeps what it was given when created.
			if (PreferenceSettings
					.isHideTime(mContext)) {
				hoder.textViewTime.setVisibility(View.GONE);
			} else {
				hoder.textViewTime.setVisibility(View.VISIBLE);
			}
			// Font
			Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/MMJ_Meiryo_Bold.ttf");
			hoder.textViewPrice.setTypeface(tf);

			if (mCurTheme== ThemeUtils.THEME.PINK){
				hoder.iconArrow.setImageResource(R.drawable.arrow_right_pink);
				hoder.imagePhoto.setBackgroundResource(R.drawable.camera_2_pink);
				hoder.textViewDate.setTextColor(Color.parseColor("#E670B8"));
				hoder.textViewTime.setTextColor(Color.parseColor("#E670B8"));
			}
			
			convertView.setTag(hoder);
		} else {
			hoder = (Hoder) convertView.getTag();
		}
		final ImageView checkImage = hoder.imgCheck;
		// The check image is set on every bind because a recycled row may still show another
		// entry's state.
		if (_detail.isChoose()) {
			checkImage.setImageResource(R.drawable.checked);
		} else {
			checkImage.setImageResource(R.drawable.check_box);
		}
		// The listener is replaced on every bind so a tap reports this row's current position, not
		// the one the view was first built for.
		hoder.imgCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mReceiptListenner != null) {
					mReceiptListenner.onCheck(position);
				}
			}
		});
		hoder.textViewDate.setText(FormatString.getFormattedDate(mContext,
				mCatrgory.get(position).getDate()));

		// Drop the trailing ":ss" when the time includes seconds
		if (mCatrgory.get(position).getTime().split(":").length > 2) {

			// With seconds, e.g. "12:34:56" splits into three parts, and cutting the last three
			// characters leaves "12:34" for formatting.
			hoder.textViewTime.setText(FormatString.getFormattedTime(mContext,
					mCatrgory
							.get(position)
							.getTime()
							.subSequence(
									0,
									mCatrgory.get(position).getTime().length() - 3)
							.toString()));
		} else {
			hoder.textViewTime.setText(FormatString.getFormattedTime(mContext,
					mCatrgory.get(position).getTime()));
		}
		try {
			// For a negative price the minus is written into the pattern right after the currency
			// symbol and the absolute value is formatted, so the sign sits between symbol and
			// digits.
			if (Double.valueOf(mCatrgory.get(position).getPrice().doubleValue()) >= 0) {
				String formatTotalNumber = FormatString.localizedFormat(
						PreferenceSettings
								.getUnit(mContext)
								.getSymbol() + "##,###,###.###", Double.valueOf(mCatrgory
								.get(position).getPrice().doubleValue()));

				hoder.textViewPrice.setText(formatTotalNumber);
			} else {
				String formatTotalNumber = FormatString.localizedFormat(
						PreferenceSettings
								.getUnit(mContext)
								.getSymbol() + "-##,###,###.###", Double.valueOf(mCatrgory
								.get(position).getPrice().doubleValue()) * (-1));
				hoder.textViewPrice.setText(formatTotalNumber);
			}
		} catch (IllegalArgumentException x) {
			DecimalFormat df = new DecimalFormat("##,###,###.###");
			if (Double.valueOf(mCatrgory.get(position).getPrice().doubleValue()) >= 0) {
				String formatTotalNumber = df.format(Double.valueOf(mCatrgory
						.get(position).getPrice().doubleValue()));
				formatTotalNumber = PreferenceSettings
						.getUnit(mContext)
						.getSymbol() + " " + formatTotalNumber;
				hoder.textViewPrice.setText(formatTotalNumber);
			} else {
				String formatTotalNumber = df.format(Double.valueOf(mCatrgory
						.get(position).getPrice().doubleValue()) * (-1));
				formatTotalNumber = PreferenceSettings
						.getUnit(mContext)
						.getSymbol()
						+ " -" + formatTotalNumber;
				hoder.textViewPrice.setText(formatTotalNumber);
			}
		}

		// The category line is built in stages: the category name, then " - payment" when enabled
		// and not blank, then " - shop", then " - " with the labels, e.g. "Food - Cash - Market -
		// a,b".
		if (mIsRecordPaymentMethod){
			String paymentName = CategoryDetailsHelper.getPaymentMethodName(mLanguage, mPaymentMethods, mCatrgory.get(position).getPaymentId());
			if (paymentName!=null && !TextUtils.isEmpty(paymentName.trim())){
				hoder.textViewCategory.setText(CategoryDetailsHelper.getCategoryName(
						mLanguage,
						mCatego,
						mCatrgory.get(position)
								.getCategoryID())+ " - "+paymentName);
			} else {
				hoder.textViewCategory.setText(CategoryDetailsHelper
						.getCategoryName(
								mLanguage,
								mCatego,
								mCatrgory.get(position).getCategoryID())
						);
			}
		} else {
			hoder.textViewCategory.setText(CategoryDetailsHelper
					.getCategoryName(
							mLanguage,
							mCatego,
							mCatrgory.get(position).getCategoryID())
					);
		}
		// Appends to the text already set in this bind, so it must run after the category and
		// payment step.
		if(isRecordShop){
			String shopName = CategoryDetailsHelper.getShopName(mLanguage, mShopName, mCatrgory.get(position).getShopId());
			if (shopName != null && !TextUtils.isEmpty(shopName.trim())){
				 shopName = hoder.textViewCategory.getText().toString() + " - "+ shopName;
				hoder.textViewCategory.setText(shopName);
			}
		}
        // Label
        if (isShowLabel){
            // Label names are taken in the current language and joined with commas without spaces;
            // no labels leaves the line unchanged.
            ArrayList<Label> lstLabels = mCatrgory.get(position).getLabels(mContext);
            if (lstLabels != null && lstLabels.size()>0){
                String rs = hoder.textViewCategory.getText().toString();
                ArrayList<String> lLabels = new ArrayList<>();
                for (int j=0; j<lstLabels.size(); j++){
                    lLabels.add(lstLabels.get(j).getName(mLanguage));
                }
                rs = rs + " - "+ TextUtils.join(",", lLabels);
                hoder.textViewCategory.setText(rs);
            }
        }

		String filename = mCatrgory.get(position).getPhoto();
		// The photo icon only marks that an entry has a photo file; the image itself is not loaded
		// here.
		if (filename != null && filename.length() > 0) {
			hoder.imagePhoto.setVisibility(View.VISIBLE);
		} else {
			hoder.imagePhoto.setVisibility(View.GONE);
		}
		try {
			// A null or empty memo clears the text so a recycled row never keeps the previous
			// entry's memo.
			if (TextUtils.isEmpty(mCatrgory.get(position).getMemo())) {
				hoder.textViewMemo.setText("");
			} else {
				hoder.textViewMemo.setText(mCatrgory.get(position).getMemo());
			}
		} catch (Exception e) {

		}

		return convertView;
	}

	/**
	 * Caches the views looked up once per inflated row so later binds skip findViewById.
	 */
	static class Hoder {
		private TextView textViewTime;
		private TextView textViewDate;
		private TextView textViewPrice;
		private TextView textViewCategory;
		private TextView textViewMemo;
		private ImageView imagePhoto;
		private ImageView iconArrow;
		private ImageView imgCheck;
	}

}
