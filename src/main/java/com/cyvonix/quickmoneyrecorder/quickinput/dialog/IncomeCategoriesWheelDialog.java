/*
 * A dialog with a wheel for choosing one income category. The arguments give the starting category
 * ID and whether the customize button is shown; onCreateView reads them and initData loads the
 * income categories, fills the wheel with their localized names and moves it to the starting
 * category. Turning the wheel updates newId, and OK turns newId back into a list position and
 * passes that category to the weakly held listener. Customize opens the category editor for a
 * result; on return the list is reloaded and a successful result may start syncing or purchase
 * requests in the main activity.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.BaseSyncDataActivity;
import com.cyvonix.quickmoneyrecorder.EditCategory;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.StringArrayWheelAdapter;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.CustomWheelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class IncomeCategoriesWheelDialog extends BaseQuickInputDialog implements OnWheelChangedListener, OnWheelScrollListener, View.OnClickListener {
	private WeakReference<QuickInputListener.OnCategoryResultListener> mOnCategoryResultListener;

	/**
	 * Request code matched in onActivityResult to know the result comes from the category editor.
	 */
	private static final int ACTIVITY_EDIT_CATEGORY = 99;

	private Button btnOK;
	private TextView btnCustomize;
	private TextView tvTitle;

	/**
	 * Holds a category ID, not a wheel position; it is converted to a position where needed.
	 */
	private int newId = 0;
	/**
	 * Returned unchanged to the listener so the caller can tell which request it answers.
	 */
	private int tagListener = -1;
	private CustomWheelView wheelView;

	private List<Categories> listCategory;
	private boolean isAllowCustomize = true;

	public static IncomeCategoriesWheelDialog newInstance(int cateInputID) {
		Bundle bundle = new Bundle();

		bundle.putInt("currentCateId", cateInputID);
		IncomeCategoriesWheelDialog f = new IncomeCategoriesWheelDialog();

		f.setArguments(bundle);

		return f;
	}


	/**
	 * Without a starting ID, onCreateView uses SyncDataUtils.categoryIdDefault.
	 */
	public static IncomeCategoriesWheelDialog newInstance(boolean isAllowCustomize) {
		Bundle bundle = new Bundle();

		bundle.putBoolean("isAllowCustomize", isAllowCustomize);
		IncomeCategoriesWheelDialog f = new IncomeCategoriesWheelDialog();

		f.setArguments(bundle);

		return f;
	}

	public static IncomeCategoriesWheelDialog newInstance(int cateInputID, boolean isAllowCustomize) {
		Bundle bundle = new Bundle();

		bundle.putInt("currentCateId", cateInputID);

		bundle.putBoolean("isAllowCustomize", isAllowCustomize);
		IncomeCategoriesWheelDialog f = new IncomeCategoriesWheelDialog();

		f.setArguments(bundle);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_category_input, container, false);

		wheelView = (CustomWheelView) view.findViewById(R.id.categoryinput_wheelview);
		wheelView.addChangingListener(this);

		tvTitle = (TextView) view.findViewById(R.id.categories_title);
		tvTitle.setText(R.string.categoryinput_income_label_title);

		btnOK = (Button) view.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(this);
		btnCustomize = (TextView) view.findViewById(R.id.btn_customize);
		btnCustomize.setOnClickListener(this);

		Bundle data = getArguments();
		if (data != null) {
			// Missing keys fall back to the default category and to showing customize; with no
			// arguments at all newId stays 0.
			newId = data.getInt("currentCateId", SyncDataUtils.categoryIdDefault);
			isAllowCustomize = data.getBoolean("isAllowCustomize", true);
		}

		initData();

		if (isAllowCustomize) {
			btnCustomize.setVisibility(View.VISIBLE);
		}
		else {
			btnCustomize.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void initData() {
		CategoriesDataSource datasource = new CategoriesDataSource(getActivity());
		datasource.openDataBase();
		listCategory = datasource.getAllIncomeCategories();
		datasource.closeDataBase();

		// If newId matches no category the wheel starts on the first one; with IDs [5, 9, 12] and
		// newId 9 it starts at position 1.
		int itemIndex = 0;
		for (int i = 0; i < listCategory.size(); i++) {
			if (newId == listCategory.get(i).getCategoryID()) {
				itemIndex = i;
				break;
			}
		}

		String[] arrName = getCategoryNameWithLanguage();

		StringArrayWheelAdapter workAdapter = new StringArrayWheelAdapter(wheelView, getActivity(), arrName);
		wheelView.setViewAdapter(workAdapter);

		wheelView.setCurrentItem(itemIndex);
	}

	@Override
	protected void updateTheme() {
		super.updateTheme();
		if (mCurTheme == ThemeUtils.THEME.PINK) {
			btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
			btnCustomize.setBackgroundResource(R.drawable.bg_quickinput_customize_pink);
		}
		else {
			btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
			btnCustomize.setBackgroundResource(R.drawable.bg_quickinput_customize_green);
		}
	}

	/**
	 * Returns null rather than an empty array when there are no categories; names keep list order
	 * so wheel positions match list indexes.
	 */
	private String[] getCategoryNameWithLanguage() {
		String[] arrName = null;

		if (listCategory != null && listCategory.size() > 0) {
			List<String> listName = new ArrayList<>();
			for (Categories item : listCategory) {
				String name = item.getCategoryName(getLanguage());
				listName.add(name);
			}
			arrName = new String[listName.size()];
			listName.toArray(arrName);
		}

		return arrName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_customize:
			{
				Intent intent = new Intent(getActivity(), EditCategory.class);
				// The editor's result comes back through onActivityResult with
				// ACTIVITY_EDIT_CATEGORY.
				intent.putExtra("EXTRA_LIST_TYPE", 1);
				startActivityForResult(intent, ACTIVITY_EDIT_CATEGORY);
				getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
			break;
		case R.id.btn_ok:
			callCategoryResultEvent();
			dismiss();
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Converts the wheel position to an ID: with IDs [5, 9, 12], moving to position 2 sets
		// newId to 12.
		newId = listCategory.get(newValue).getCategoryID();
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		newId = wheel.getCurrentItem();
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		wheel.setCurrentItem(newId, true);
	}

	public void setOnCategoryResultListener(int tag, QuickInputListener.OnCategoryResultListener onCategoryResultListener) {
		// Held weakly, so callCategoryResultEvent skips a listener that has been garbage
		// collected.
		mOnCategoryResultListener = new WeakReference<>(onCategoryResultListener);
		this.tagListener = tag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_EDIT_CATEGORY) {
			if (resultCode == Activity.RESULT_OK) {
				handlePurchase(data);
			}
			// Reloads after any result, so edits in the editor appear on the wheel, which is moved
			// back to newId if that category still exists.
			initData();
		}
	}

	/**
	 * Runs only when the host is the main activity; otherwise a successful result only leads to
	 * the reload.
	 */
	private void handlePurchase(Intent data) {
		if (getActivity() instanceof main) {
			main activity = (main) getActivity();
			int typePurchase = 0;
			// Sync starts only when the editor set need_sync_data and the host also extends
			// BaseSyncDataActivity.
			if (data != null && data.hasExtra("need_sync_data") && getActivity() instanceof BaseSyncDataActivity) {
				activity.startSyncData();
			}

			// TYPE values 1, 2 and 3 each request the purchase for sync; any other value or a
			// missing extra requests nothing.
			if (data != null && data.getExtras() != null && data.getExtras().containsKey("TYPE")) {
				typePurchase = data.getExtras().getInt("TYPE");
			}
			if (typePurchase == 3) {
				activity.requestPurchaseSyncData();
			}
			else if (typePurchase == 1 || typePurchase == 2) {
				activity.requestPurchaseSyncData();
			}
			// Refreshes the host's category title, since names may have changed in the editor.
			activity.setTitleCategory(getLanguage());
		}
	}

	private void callCategoryResultEvent() {
		// An empty or missing list sends no result, so the caller is not notified.
		if (listCategory == null || listCategory.size() == 0) {
			//no event
		}
		else if (mOnCategoryResultListener != null) {
			if (mOnCategoryResultListener.get() != null) {
				int id = 0;
				// If newId is no longer in the list, position 0 is reported, so the first category
				// is returned.
				for (int i = 0; i < listCategory.size(); i++) {
					if (newId == listCategory.get(i).getCategoryID()) {
						id = i;
						break;
					}
				}
				mOnCategoryResultListener.get().onCategoryResult(tagListener, listCategory.get(id));
			}
		}
	}
}
