/*
 * Feeds a list view with expense detail rows and totals the expense prices per category. A
 * constructor or initData stores the detail list and turns the payment method and shop lists into
 * maps keyed by id. It also caches the language and three display switches read from preferences.
 * getView passes these cached values, together with the row's detail, to
 * CategoryDetailsHelper.getItemView and returns the view it gives back. The setters replace single
 * inputs between binds, so later getView calls see the new values.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.HashMap;
import java.util.List;

public class CategoryDetailtsBaseListAdapter extends BaseAdapter {
	/**
	 * Leaves every field null until initData is called; getCount then reports zero rows.
	 */
	public CategoryDetailtsBaseListAdapter() {
	}

	/**
	 * Builds the category lookup itself, keyed by getCategoryID. Where ids repeat, the last entry
	 * wins in each map. A null payment method or shop list yields an empty map rather than null.
	 */
	public CategoryDetailtsBaseListAdapter(Context context,
			List<CategoriesDetails> expenseList,
			List<Categories> categories,
			List<PaymentMethod> paymentMethods,
			List<ShopName> shopNames) {

		this.mContext = context;
		this.mExpenseList = expenseList;
		this.mCatego = categories;
		mPaymentMethods = new HashMap<Integer, PaymentMethod>();
		if (paymentMethods != null) {
			for (PaymentMethod p : paymentMethods) {
				mPaymentMethods.put(p.id, p);
			}
		}
		mShopList = new HashMap<Integer, ShopName>();
		if (shopNames != null) {
			for (ShopName s : shopNames) {
				mShopList.put(s.getShopnameID(), s);
			}
		}
		
		mAllCategories = new HashMap<Integer, Categories>();
		for (Categories cate : mCatego) {
			mAllCategories.put(cate.getCategoryID(), cate);
		}

		layoutInflate = LayoutInflater.from(context);
		// The language and the three switches are read once here, so later preference changes take
		// effect only when initData runs again.
		mLanguage = PreferenceSettings.getKeyStringPreference(
				"LanguageSetting", this.mContext,
				"en");
		mIsRecordPaymentMethod = PreferenceSettings
				.isRecordPaymentMethod(mContext);
		mIsRecordShop = PreferenceSettings.isRecordShopName(mContext);
		mIsShowLabel = PreferenceSettings.isShowLabel(mContext);
	}

	/**
	 * Takes a ready category map instead of building one. The field refers to the caller's map, so
	 * later changes the caller makes to it show up here.
	 */
	public CategoryDetailtsBaseListAdapter(Context context,
			List<CategoriesDetails> expenseList,
			List<Categories> categories,
			List<PaymentMethod> paymentMethods,
			List<ShopName> shopNames,
			HashMap<Integer, Categories> allCategories) {

		initData(context, expenseList, categories, paymentMethods, shopNames,
				allCategories);
	}

	/**
	 * Resets every field except mNeedRefreshLabels, so one adapter can be rebound to new data. It
	 * does not notify the list itself.
	 */
	public void initData(Context context, List<CategoriesDetails> expenseList,
			List<Categories> categories,
			List<PaymentMethod> paymentMethods,
			List<ShopName> shopNames,
			HashMap<Integer, Categories> allCategories) {

		this.mContext = context;
		this.mExpenseList = expenseList;
		this.mCatego = categories;
		layoutInflate = LayoutInflater.from(context);

		mAllCategories = allCategories;

		mPaymentMethods = new HashMap<Integer, PaymentMethod>();
		if (paymentMethods != null) {
			for (PaymentMethod p : paymentMethods) {
				mPaymentMethods.put(p.id, p);
			}
		}

		mShopList = new HashMap<Integer, ShopName>();
		if (shopNames != null) {
			for (ShopName s : shopNames) {
				mShopList.put(s.getShopnameID(), s);
			}
		}
		mLanguage = PreferenceSettings.getKeyStringPreference(
				"LanguageSetting", this.mContext,
				"en");
		mIsRecordPaymentMethod = PreferenceSettings
				.isRecordPaymentMethod(mContext);
		mIsRecordShop = PreferenceSettings.isRecordShopName(mContext);
		mIsShowLabel = PreferenceSettings.isShowLabel(mContext);
	}

	/**
	 * Sums prices per category object, for example details (category 3, 5.0), (3, 2.5) and (9,
	 * 1.0), where 9 is not in the map, give {category 3: 7.5}. An empty list gives an empty map.
	 */
	public HashMap<Categories, Double> getCategories() {
		HashMap<Categories, Double> categorySet = new HashMap<Categories, Double>();
		for (CategoriesDetails cateDetails : mExpenseList) {
			int categoryID = cateDetails.getCategoryID();
			// Details whose category id has no entry are skipped, so their price is counted in no
			// total.
			if (mAllCategories.containsKey(categoryID)) {
				Categories cate = mAllCategories.get(categoryID);
				if (categorySet.containsKey(cate)) {
					categorySet.put(cate, categorySet.get(cate)
							+ cateDetails.getPrice());
				} else {
					categorySet.put(cate, cateDetails.getPrice());
				}
			}
		}
		return categorySet;
	}

	/**
	 * Replaces only the list; the id map used by getCategories and getView stays as it was built.
	 */
	public void setCategories(List<Categories> categories) {
		mCatego = categories;
	}

	/**
	 * Starts a fresh map so that methods missing from the new list are dropped; null leaves the
	 * map empty.
	 */
	public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
		mPaymentMethods = new HashMap<Integer, PaymentMethod>();
		if (paymentMethods != null) {
			for (PaymentMethod p : paymentMethods) {
				mPaymentMethods.put(p.id, p);
			}
		}
	}

	/**
	 * Same rebuild as for payment methods: a fresh map keyed by shop id, left empty on null.
	 */
	public void setShopNames(List<ShopName> shopNames) {
		mShopList = new HashMap<Integer, ShopName>();
		if (shopNames != null) {
			for (ShopName s : shopNames) {
				mShopList.put(s.getShopnameID(), s);
			}
		}
	}

	/**
	 * Set whether the labels of the items need to be refreshed when their
	 * views are built in getView().
	 */
	public void setRefreshLabels(boolean b) {
		// Keeps its value until it is set again; each later getView passes it on to the helper.
		mNeedRefreshLabels = b;
	}

	private Context mContext;
	private List<CategoriesDetails> mExpenseList;
	private List<Categories> mCatego;

	private String mLanguage;
	private LayoutInflater layoutInflate;

	private HashMap<Integer, PaymentMethod> mPaymentMethods;
	private HashMap<Integer, ShopName> mShopList;
	private HashMap<Integer, Categories> mAllCategories;

	private boolean mIsRecordPaymentMethod;
	private boolean mIsRecordShop;
	private boolean mIsShowLabel;

	private boolean mNeedRefreshLabels = false;

	@Override
	public int getCount() {
		return mExpenseList != null ? mExpenseList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mExpenseList != null ? mExpenseList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an item's id shifts when entries are added before it.
		return mExpenseList != null ? position : 0;
	}

	/**
	 * Appends to the caller's own list, because the field holds that reference; it does nothing
	 * when no list was given and does not notify the view.
	 */
	public void add(CategoriesDetails e) {
		if (mExpenseList != null) {
			mExpenseList.add(e);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position must lie below getCount().
		CategoriesDetails cate = mExpenseList.get(position);

		// convertView may be null or a recycled row; the helper gets all cached maps and flags
		// along with it.
		convertView = CategoryDetailsHelper.getItemView(mContext, mLanguage,
				mIsRecordPaymentMethod, mIsRecordShop, mIsShowLabel,
				mNeedRefreshLabels, mPaymentMethods, mShopList, mAllCategories,
				cate, convertView, parent);
		return convertView;
	}
};
