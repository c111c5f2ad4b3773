/*
 * Shows the categories that have a budget in a ViewFlipper with two lists. The normal list has a
 * footer row for adding a budget, and the drag-sort list is used in edit mode, where swiping a row
 * removes its budget. Both adapters are built over the same listCategory instance, so a removal in
 * one list appears in the other after notifyDataSetChanged. Data comes from CategoriesDataSource
 * in onCreate, in onResume and after an OK result from EditCateBudget, with the database opened
 * and closed around each query. Tapping a row or the footer starts EditCateBudget to edit or
 * create a budget, and a qualifying purchase replays the footer tap.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.core.view.MenuItemCompat;

import com.mobeta.android.dslv.DragSortListView;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CateBalanceAdapter;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CateBalanceDragAdapter;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.CategoryColorChangeHelper;

import java.util.List;

import org.json.JSONException;

public class CateBudget extends PurchaseFunctionActivity implements
		AdapterView.OnItemClickListener {

	private List<Categories> listCategory;
	/**
	 * Loaded only once, in onCreate; its size is the cap in onItemClick, because once listCategory
	 * holds as many entries the footer shows the limit dialog instead of starting a create.
	 */
	private List<Categories> listCateAllWithoutIncome;

	private ListView mListCategorynor;
	private CateBalanceAdapter mAdapterNor;

	private DragSortListView mListCategoryEdit;
	private CateBalanceDragAdapter mBalanceDragAdapter;

	private CategoriesDataSource categoryDataSource;

	private Menu mainMenu;
	private View footerView;
	private ViewFlipper viewFlipper;

	/**
	 * onActivityResult does not check these codes: any RESULT_OK reloads the lists whether the
	 * request was a create or an edit.
	 */
	private final int REQUEST_CREATE = 1;
	private final int REQUEST_EDIT = 2;

	/**
	 * Remembers the list from the last row click so onPurchaseSuccesfull can replay a footer tap;
	 * it stays null until a row has been clicked.
	 */
	private AdapterView<?> parentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cate_budget);
		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper_category);

		categoryDataSource = new CategoriesDataSource(getApplicationContext());
		// Opened for the two queries below and closed again once both lists are loaded.
		categoryDataSource.openDataBase();
		mListCategoryEdit = (DragSortListView) findViewById(R.id.list_view_category_edit);
		
		mListCategorynor = (ListView) findViewById(R.id.list_view_category_nor);
		mListCategorynor.setOnItemClickListener(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		footerView = inflater.inflate(R.layout.item_category_add_new_budget,
				null, false);			

		// The footer is added before setAdapter is called, an order that older ListView versions
		// require.
		mListCategorynor.addFooterView(footerView);
		listCategory = categoryDataSource.getAllCategoriesWithBalance();
		listCateAllWithoutIncome = categoryDataSource.getAllCatrgoryWithoutIncome();
		categoryDataSource.closeDataBase();

		mAdapterNor = new CateBalanceAdapter(this.getApplicationContext(),
				listCategory);
		
			
		// Shares listCategory with mAdapterNor, so both views show the same entries until onResume
		// or onActivityResult swaps in a new list.
		mBalanceDragAdapter = new CateBalanceDragAdapter(this.getApplicationContext(),
				listCategory);
		mListCategorynor.setAdapter(mAdapterNor);
		
		mListCategoryEdit.setAdapter(mBalanceDragAdapter);
		
		mListCategoryEdit.setDropListener(onDrop);
		mListCategoryEdit.setRemoveListener(onRemove);

		// Colors are assigned only when the preference is on and the helper reports a mismatch.
		// Each category gets its list position as its color index, so the third category gets
		// index 2.
		if (PreferenceSettings.isUseCategoryColorChange(this)) {
			if (CategoryColorChangeHelper.isUnmatchColor(this)) {//only for first time
				int count = listCategory.size();
				for (int i = 0; i < count; i++) {					
					CategoryColorChangeHelper
							.setColorForCategoryWithColorIndex(this,
									listCategory.get(i), i);
				}
			}
		}
	}

	// Reordering budget categories has no effect.
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
		}
	};

	/**
	 * Swipe removal: the ID is read before the entry is removed, because afterwards the index
	 * would point at the next category.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			int categoryID = listCategory.get(which).getCategoryID();
			listCategory.remove(which);
			deleteCategory(categoryID);
			int size = listCategory.size();
			// The menu is not updated here; the done action recomputes it from the remaining
			// count.
			if (size == 0) {
				// No budget categories left
				PreferenceSettings.setCateBudget(CateBudget.this, false);
			}
		}
	};
	
	/**
	 * Deletes the budget row, then refreshes both adapters, which share the already shortened
	 * listCategory.
	 */
	private void deleteCategory(int categoryID) {
		categoryDataSource.tryOpenDataBase();
		categoryDataSource.deleteCategoryBudget(categoryID);
		categoryDataSource.closeDataBase();

		mBalanceDragAdapter.notifyDataSetChanged();
		mAdapterNor.notifyDataSetChanged();
	}
	
	private boolean isChecked = false;

	@Override
	public void onDestroy() {
		// A sync starts on teardown only when mNeedSyncData is set; the data source is closed
		// afterwards either way.
		if (mNeedSyncData) {
			startSyncData();
		}
		
		if (categoryDataSource != null) {
			categoryDataSource.closeDataBase();
		}
		super.onDestroy();
	}
	private boolean mNeedSyncData = false;

	@Override
	protected boolean hasSyncData() {
		// Tells the base activity that this screen has no sync data of its own.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_edit_category, menu);

		mainMenu = menu;

		MenuItem item = menu.getItem(0);
		// Only the first menu item gets the if-room-with-text action style.
		MenuItemCompat.setShowAsAction(item,
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
						| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

		// The done action always starts hidden; it becomes visible only in edit mode.
		MenuItem done = menu.findItem(R.id.done);
		done.setVisible(false);

		int size = listCategory.size();

		// With no budgets, both the edit and the done actions are hidden, so edit mode cannot be
		// entered on an empty list.
		if (size > 0) {
			enableMenu();
		} else {
			unableMenu();
		}

		return true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (((event.getAction()) == (KeyEvent.ACTION_DOWN))
				&& (keyCode == (KeyEvent.KEYCODE_MENU))) {
			// The hardware menu key is routed to the R.id.edit_category action instead of opening
			// the overflow.
			mainMenu.performIdentifierAction(R.id.edit_category, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides both actions. It does nothing before onCreateOptionsMenu has stored mainMenu.
	 */
	private void unableMenu() {

		if (mainMenu != null) {

			MenuItem mIten1 = mainMenu.findItem(R.id.edit_category);
			MenuItem mIten2 = mainMenu.findItem(R.id.done);

			mIten1.setVisible(false);

			mIten2.setVisible(false);
		}
	}

	/**
	 * Normal-mode menu: edit is visible and done is hidden. It does nothing while mainMenu is
	 * null.
	 */
	private void enableMenu() {
		if (mainMenu != null) {

			MenuItem mIten1 = mainMenu.findItem(R.id.edit_category);
			MenuItem mIten2 = mainMenu.findItem(R.id.done);
			mIten1.setVisible(true);
			mIten2.setVisible(false);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		MenuItem delete = mainMenu.findItem(R.id.edit_category);
		MenuItem done = mainMenu.findItem(R.id.done);

		// Edit flips to child 1, the drag list, and swaps edit for done. Done flips back to child
		// 0, redraws both lists and recomputes the menu, so emptying the list by swipes hides
		// edit. Every item, including unknown ones, is reported as handled.
		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			break;
			

		case R.id.edit_category:
			delete.setVisible(false);
			done.setVisible(true);
			viewFlipper.setDisplayedChild(1);	
			break;
		case R.id.done:
			delete.setVisible(true);
			done.setVisible(false);
			isChecked = false;
		
			viewFlipper.setDisplayedChild(0);	

			mAdapterNor.notifyDataSetChanged();
			
			mBalanceDragAdapter.notifyDataSetChanged();
			mListCategorynor.invalidateViews();
			mListCategoryEdit.invalidateViews();

			int size = listCategory.size();

			if (size > 0) {
				enableMenu();
			} else {
				unableMenu();
			}

			break;

		}

		return true;
	}

	@Override
	protected void onPurchaseSuccesfull(String productId) {
		// Only these product IDs trigger the follow-up; any other purchase is ignored here.
		if ("sku_quickmoney_03category".equals(productId)
				|| "sku_quickmoney_monthlysubscription".equals(productId)
				|| "sku_quickmoney_syncdata_subscription".equals(productId)
				|| "sku_quickmoney_syncdata_yearly_subscription_sale".equals(productId)
				|| "sku_quickmoney_premium_subscription".equals(productId)
				|| "sku-quickmoney-premium-subscription-monthly"
						.equals(productId)) {
			// Replays a footer tap, so the limit check runs again and, under the cap,
			// EditCateBudget opens in create mode.
			onItemClick(parentList, footerView, 0, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		parentList = adapterView;

		Intent intent = new Intent(this.getApplicationContext(),
				EditCateBudget.class);

		// The footer is recognized by view identity rather than position, because its position
		// equals the row count; with 3 budgets the footer is position 3.
		if (view == footerView) {

			if (listCategory.size() == listCateAllWithoutIncome.size()) {

				dialogConfirmLimitCategory();

			} else {
				// Index -1 asks EditCateBudget to create a new budget; otherwise the tapped row
				// position selects the budget to edit.
				intent.putExtra(EditCateBudget.EDIT_CATE_INDEX, -1);
				startActivityForResult(intent, REQUEST_CREATE);
			}

		} else {
			intent.putExtra(EditCateBudget.EDIT_CATE_INDEX, position);
			startActivityForResult(intent, REQUEST_EDIT);
		}

		// The transition runs even when only the limit dialog was shown.
		overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On OK, both adapters are rebuilt over a freshly queried list, the budget flag is set and
		// the edit action is shown. RESULT_MINUS only shows the not-inputted-minus dialog, and any
		// other result changes nothing.
		if (resultCode == RESULT_OK) {
			categoryDataSource.tryOpenDataBase();
			listCategory = categoryDataSource.getAllCategoriesWithBalance();
			categoryDataSource.closeDataBase();
			mAdapterNor = new CateBalanceAdapter(this.getApplicationContext(),
					listCategory);
			
			
			mListCategorynor.setAdapter(mAdapterNor);
			
			mBalanceDragAdapter = new CateBalanceDragAdapter(this.getApplicationContext(),
					listCategory);
			mListCategoryEdit.setAdapter(mBalanceDragAdapter);
			
			PreferenceSettings.setCateBudget(CateBudget.this, true);
			enableMenu();
		} else if (resultCode == EditCateBudget.RESULT_MINUS) {
			MaterialDialog materialDialog = new MaterialDialog(this, null,
					getString(R.string.not_inputted_minus));
			materialDialog.setButtonAcceptText(R.string.dialog_ok);
			materialDialog.show();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void dialogConfirmLimitCategory() {
		MaterialDialog mMaterialDialog = new MaterialDialog(this, null,
				getString(R.string.limit_category));
		mMaterialDialog.setButtonAcceptText(getResources().getString(
				R.string.dialog_yes));
		mMaterialDialog.show();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setTitle(this.getResources().getString(R.string.cate_budget));
		// onResume also runs after onActivityResult, so an OK result queries and rebuilds the
		// adapters twice.
		categoryDataSource.tryOpenDataBase();
		listCategory = categoryDataSource.getAllCategoriesWithBalance();
		categoryDataSource.closeDataBase();
		mAdapterNor = new CateBalanceAdapter(this.getApplicationContext(),
				listCategory);

		mListCategorynor.setAdapter(mAdapterNor);

		mBalanceDragAdapter = new CateBalanceDragAdapter(this.getApplicationContext(),
				listCategory);
		mListCategoryEdit.setAdapter(mBalanceDragAdapter);
		
	}

	private int mSelectedPosition = 0;

	@Override
	protected void purchaseMonthlyFunction(String productId) {
	}

	@Override
	public void onFinishSyncData(SyncEvent event) {
		// Only failures are reported. A non-empty error detail from the event takes priority over
		// the server status code.
		if (event.status == SyncEvent.Status.FAIL) {
			String errorDetail = event.getErrorNewSyncMessage();
			if (!TextUtils.isEmpty(errorDetail)) {
				MaterialDialog materialDialog = new MaterialDialog(this,
						getString(R.string.title_dialog_sync_fail), errorDetail);
				materialDialog.setButtonAcceptText(R.string.ok);
				materialDialog.show();
			} else {
				// Show error message for server error.
				int errorCode = event.statusServer;
				// Status 407 selects the expense-category message and 40701 the income-category
				// message; for example, 40701 with number_exceeded 2 shows the income message
				// formatted with "2".
				boolean exceededNumOfCate = errorCode == 407
						|| errorCode == 40701;
				if (exceededNumOfCate 
						&& event.jsoResponse != null
						&& event.jsoResponse.has("number_exceeded")) {
					try {
						int numOfExceedCate = event.jsoResponse.getInt(
								"number_exceeded");
						// A zero or negative count, or a JSON read error, shows no dialog at all.
						if (numOfExceedCate > 0) {
							String msg = "";
							msg = event.statusServer == 407 ? getString(
									R.string.msg_exceeded_category,
									"" + numOfExceedCate)
									: getString(
											R.string.msg_exceeded_income_category,
											"" + numOfExceedCate);
							MaterialDialog materialDialog = new MaterialDialog(
									this,
									getString(R.string.title_dialog_sync_fail),
									msg);
							materialDialog.setButtonAcceptText(R.string.ok);
							materialDialog.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
