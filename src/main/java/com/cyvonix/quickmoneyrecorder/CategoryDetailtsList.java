/*
 * Lists the expense details for one period key, taken from the "monthandday" intent extra and
 * sorted by the ExpenseListOrder preference, which defaults to "desc". onCreate loads payment
 * methods, shop names and categories for the adapter, then fills its list through loadData. The
 * category data source stays open for the life of the activity and is closed in onDestroy. Tapping
 * a row only logs its category ID.
 */
package com.cyvonix.quickmoneyrecorder;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailtsBaseListAdapter;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailtsList extends QuickMoneyActivity implements
		AdapterView.OnItemClickListener{
	
	private static final String MONTH_AND_DAY = "monthandday";
	private CategoriesDataSource categoryDataSource = null;
	private List<Categories> listCategory = new ArrayList<Categories>();
	private ListView mListView;
	private List<CategoriesDetails> listCAtegoryDetails = new ArrayList<CategoriesDetails>();
	private CategoryDetailtsBaseListAdapter mAdapter;	
	private List<PaymentMethod> mPaymentMethods;
	private List<ShopName> mShopName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.list_category_detailts);	
		
	    // The intent must carry extras; loadData reads the period key from them at the end of
	    // onCreate.
	    Bundle extras = getIntent().getExtras();	    
			
		mListView = (ListView) findViewById(R.id.list_category_detailts);
		mListView.setOnItemClickListener(this);
		
		PaymentMethodDataSource pMethodDataSource = new PaymentMethodDataSource(this);
		pMethodDataSource.tryOpenDataBase();
		mPaymentMethods = pMethodDataSource.queryListPaymentMethod();
		pMethodDataSource.closeDataBase();
		ShopNameDataSource shopNameDataSource = new ShopNameDataSource(this);
		mShopName = shopNameDataSource.queryAllShopNameIncludeDefault();
		categoryDataSource = new CategoriesDataSource(getApplicationContext());	
		categoryDataSource.tryOpenDataBase();
		
		// The database is left open here because loadData queries it; onDestroy closes it.
		listCategory = categoryDataSource.getAllCatrgory("<>0");			
		mAdapter = new CategoryDetailtsBaseListAdapter(CategoryDetailtsList.this, listCAtegoryDetails, listCategory,
				mPaymentMethods, mShopName);
		mListView.setAdapter(mAdapter);		
		
		loadData(extras.getString(MONTH_AND_DAY), PreferenceSettings.getKeyStringPreference("ExpenseListOrder", getApplicationContext(), "desc"));
		
	}	
	
	/**
	 * The shared list is cleared at once and refilled in a posted runnable, so the adapter sees it
	 * empty until the query finishes. When called on the UI thread, runOnUiThread runs the
	 * runnable immediately. The "<> -2" and "month" arguments are passed unchanged to
	 * getAllExpenseFollowMonth.
	 */
	public void loadData(final String monthAndDay, final String order){
		listCAtegoryDetails.clear();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<CategoriesDetails> detailts = categoryDataSource.getAllExpenseFollowMonth(monthAndDay,
						"<> -2",null, "month",order);
				listCAtegoryDetails.addAll(detailts);
				mAdapter.notifyDataSetChanged();
				// Notifying both a change and an invalidation, then invalidating views, forces
				// every row to redraw from the new data.
				mAdapter.notifyDataSetInvalidated();
				mListView.invalidateViews();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		categoryDataSource.closeDataBase();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		CategoriesDetails detailts = (CategoriesDetails) adapterView.getItemAtPosition(position);
		Log.w("", "" + detailts.getCategoryID());
	}	
	
	 private boolean activitySwitchFlag = false;
	 
	@Override
	protected void onResume() {
		super.onResume();		
	}
	
}
