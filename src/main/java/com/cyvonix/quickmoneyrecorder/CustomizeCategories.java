/*
 * Lets the user rename an existing category and pick its graph color, or add a new category, and
 * reports the outcome through the activity result. onCreate loads categories with
 * getAllCatrgoryWithoutIncomeAndDefault and takes the one at the intent's index if that index is
 * in range. It then preselects the category's color in a grid built by GraphColorAdapter. Nothing
 * is saved while the screen is open. On the back press, editCategory2 checks the typed name with
 * validName, writes through CategoriesDataSource, and sets the result before the activity
 * finishes. A missing or out-of-range index leaves mData null, which makes the save path create a
 * new category.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Uncategorized;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CategoryColorChangeHelper;

import java.util.List;

public class CustomizeCategories extends QuickMoneyActivity {
	/**
	 * Position of the category in the list that onCreate loads; the default of -1, or any
	 * out-of-range value, means a category is being added.
	 */
	public static final String EXTRA_CATEGORY_INDEX = "category_index";
	private EditText textBox;
	/**
	 * Category being edited, or null in add mode; in add mode the save path fills it with the
	 * newly created category.
	 */
	private Categories mData;

	private CategoriesDataSource datasource;
	private List<Categories> mCategories;

	/**
	 * Starts as the list position from the intent and is then replaced by the color position from
	 * CategoryColorChangeHelper.getPosition when a category is found.
	 */
	private int mCategoryIndex;

	private GraphColorAdapter mAdapter;
	private GridView mGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textbox_edit_category);
		datasource = new CategoriesDataSource(this);
		datasource.tryOpenDataBase();
		// The incoming index is a position in this list, so the caller must count from the same
		// list; the database is closed as soon as the list is loaded.
		mCategories = datasource.getAllCatrgoryWithoutIncomeAndDefault();
		datasource.closeDataBase();

		mCategoryIndex = getIntent().getIntExtra(EXTRA_CATEGORY_INDEX, -1);

		if (mCategoryIndex >= 0 && mCategoryIndex < mCategories.size()) {
			mData = mCategories.get(mCategoryIndex);
		}
		if(mData != null)
		{
			// The value passed in is swapped for whatever color position getPosition returns for
			// this category's ID, and that value also seeds the adapter's preselection.
			mCategoryIndex = CategoryColorChangeHelper.getPosition(getApplicationContext(), mData.getCategoryID(), mCategoryIndex);
			mData.colorIndex = mCategoryIndex;
		}

		textBox = (EditText) findViewById(R.id.editText_categories);
		if (mData != null) {
			textBox.setText(mData.getCategoryName(languageSetting));
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		// With mData null the index is still the raw intent value; the adapter falls back to the
		// last color for any value outside the color range.
		mAdapter = new GraphColorAdapter(mCategoryIndex);
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView.setAdapter(mAdapter);

		// The grid is shown only when color change is enabled, and editCategory2 checks the same
		// preference before it writes any color.
		if(PreferenceSettings.isUseCategoryColorChange(getApplicationContext()))
		{
			findViewById(R.id.lnGridGraphColor).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.lnGridGraphColor).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, so saving runs
		// first.
		editCategory2();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// editCategory2 and onFinishSyncData can leave the database open on some paths, and this
		// close covers them.
		if(datasource != null)
			datasource.closeDataBase();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void editCategory2() {
		String newName = textBox.getText().toString().trim();

		Intent intent = new Intent();

		// A blank name cancels without saving anything, including a changed color.
		if (TextUtils.isEmpty(newName.trim())) {
			setResult(RESULT_CANCELED, intent);
			return;
		}
		// A color change for an existing category is written to CategoryColorChangeHelper here,
		// before the name check, so it takes effect even when the name is rejected below.
		if(mData != null && PreferenceSettings.isUseCategoryColorChange(getApplicationContext()) && mAdapter.isChanged())
		{
			int graphColor = CategoryColorChangeHelper.getColor(mAdapter.getSelectedPosition());
			CategoryColorChangeHelper.setColorForCategory(getApplicationContext(),
					mData.getCategoryID(), graphColor);
			mData.colorIndex = mAdapter.getSelectedPosition();
			mData.synced = false;
			intent.putExtra("change_grap_color", mAdapter.isChanged());
			intent.putExtra("item", mData);
		}
		
		datasource.tryOpenDataBase();
		// Names that Uncategorized.isUncategorized recognizes are checked as "?" instead of as
		// typed.
		if (!validName(Uncategorized.isUncategorized(newName) ? "?" : newName)) {
			// In add mode the old name is empty, so any non-empty typed name sets the extra.
			String oldName = mData != null ? mData.getCategoryName(languageSetting) : "";
			if(!oldName.equals(newName))
			{
				intent.putExtra("is_the_same_name", true);
			}
			
			// The rejected path also returns RESULT_FIRST_USER; the item extra is present only if
			// the color branch above ran.
			setResult(RESULT_FIRST_USER, intent);
			
			//update for changed graphColor
			if(mAdapter.isChanged() && mData != null)
			{
				// Only a changed color for an existing category is persisted here; the rejected
				// name is not.
				datasource.updateCategory(mData);
				datasource.closeDataBase();
			}
			
			return;
		}

		if (mData != null) {

			trackingEvent("Setting", "Customize Category", "Edit");
			// Only the rename depends on this comparison; synced and isDefault are reset on every
			// edit.
			if (!newName.equals(mData.getCategoryName(getLanguage())))
				mData.setCategoryName(newName);
				mData.synced = false;
				mData.isDefault = 0;
			mData.colorIndex = mAdapter.getSelectedPosition();
			datasource.updateCategoryWithoutReferNo(mData);
		} else {
			trackingEvent("Setting", "Customize Category", "Add");
			mData = new Categories();
			mData.setCategoryName(newName);
			mData.synced = false;
			mData.isDefault = 0;
            // A new category goes after the current last expense category; for example, a maximum
            // sort of 7 gives 8.
            int sort = datasource.getMaxSortOfExpense() + 1;
			mData.setCategorySort(sort);
            mData.colorIndex = mAdapter.getSelectedPosition();
			// createCategory returns the new row's ID, which must be set before the color call
			// below so the color is stored under that ID.
			int categoryID = datasource.createCategory(mData);
			mData.setCategoryID(categoryID);
			if(PreferenceSettings.isUseCategoryColorChange(getApplicationContext()))
				CategoryColorChangeHelper.setColorForCategoryWithColorIndex(this, mData, mData.colorIndex);
		}
		datasource.closeDataBase();
		intent.putExtra("item", mData);

		setResult(RESULT_FIRST_USER, intent);
	}
	
	/**
	 * Scans every category, defaults included, for one whose name in any of the six languages
	 * equals newName when case is ignored. A match on the default income category, or on a
	 * category with a false income flag other than mData, rejects the name. A match on mData
	 * itself accepts it at once, so re-saving "Food" as "food" passes. Matches on other categories
	 * are skipped, and with no deciding match the name is accepted.
	 */
	private boolean validName(String newName) {
		if (TextUtils.isEmpty(newName))
			return false;
		List<Categories> data = datasource.getAllCatrgoryIncludeDefault();
		for(Categories item : data)
		{
			if(!newName.equalsIgnoreCase(item.getCategoryName())
	    			&& !newName.equalsIgnoreCase(item.getCategoryNameJa())
	    			&& !newName.equalsIgnoreCase(item.getCategoryNameZHSimple())
	    			&& !newName.equalsIgnoreCase(item.getCategoryNameZHTraditional())
	    			&& !newName.equalsIgnoreCase(item.getCategoryNameFr())
	    			&& !newName.equalsIgnoreCase(item.getCategoryNameEs())

	    					)
				continue;
	    	else 
	    	{
	    		// This runs before the self-match test, so a name matching the default income
	    		// category is rejected even when mData has that ID.
	    		if(item.getCategoryID() == SyncDataUtils.categoryIdIncomeDefault)
	    			return false;
	    		if(mData != null && mData.getCategoryID() == item.getCategoryID())
	    		{
	    			return true;
	    		}
	    		if(item.getIncomeFlag() == false)
	    		{
	    			return false;
	    		}
	    	}
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		setTitle(R.string.label_customize_categories);
	}

	@Override
	public void onFinishSyncData(SyncEvent event) {
		// The list is reloaded only after a successful category sync that returned data; the
		// database stays open until onDestroy closes it.
		if (event.status == SyncEvent.Status.SUCESSFUL && event.service == SyncEvent.Service.CATEGORY
				&& event.numberDataResponsed > 0) {
			datasource.tryOpenDataBase();
			mCategories = datasource.getAllCatrgoryWithoutIncomeAndDefault();
		}
	}
	
	@Override
	protected boolean hasSyncData() {
		return true;
	}
	
	@Override
	protected boolean hasSyncExpensePhoto() {
		return false;
	}
	
	/**
	 * Grid with one cell per color from CategoryColorChangeHelper. Tapping a cell moves the single
	 * selection, and isChanged compares that selection with the position chosen at construction.
	 */
	private class GraphColorAdapter extends BaseAdapter {
		private int mOriginalSelectedPosition;
		private int mSelectedPosition;
		@SuppressWarnings("deprecation")
		public GraphColorAdapter(int selectedPos) {
			// getCount works here because it reads the helper's size, not adapter state; with 10
			// colors, a selectedPos of -1 leaves position 9 selected.
			mOriginalSelectedPosition = mSelectedPosition = getCount() - 1;
			if(selectedPos >= 0 && selectedPos < CategoryColorChangeHelper.size())
			{
				mSelectedPosition = selectedPos;
				mOriginalSelectedPosition = selectedPos;
			}
		}
		public boolean isChanged()
		{
			// Choosing another color and then the original one again counts as unchanged.
			return mOriginalSelectedPosition != mSelectedPosition;
		}
		
		public int getSelectedPosition()
		{
			return mSelectedPosition;
		}
		
		@Override
		public int getCount() {
			return CategoryColorChangeHelper.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.graph_color_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				
			holder.graphColorView.setBackgroundColor(CategoryColorChangeHelper.getColor(position));
			
			if(position == mSelectedPosition)
			{
				// Unselected cells must clear the check, because a recycled view may still show
				// the check from an earlier position.
				holder.graphColorView.setImageResource(R.drawable.check_white);
			}
			else
			{
				holder.graphColorView.setImageBitmap(null);
			}
			
			// Listeners on both the cell and its image let a tap on either one select the
			// position; notifyDataSetChanged redraws the grid so the check moves.
			View.OnClickListener onItemClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mSelectedPosition = position;
					notifyDataSetChanged();
				}
			};
			
			convertView.setOnClickListener(onItemClick);
			holder.graphColorView.setOnClickListener(onItemClick);
			return convertView;
		}

		private class ViewHolder {
			public ImageView graphColorView;
			public ViewHolder(View view) {
				graphColorView = (ImageView) view.findViewById(R.id.graphColorView);
			}
		}
	}
}
