/*
 * Lists the editable payment methods from the database in two views that share one list, mItems: a
 * plain ListView with an "add new" footer row for editing, and a DragSortListView for reordering
 * and removing. The edit_payment and done menu items switch between the two views. Tapping a row
 * or the footer opens EditPaymentMethodAcitivity for a result, and onActivityResult merges the
 * returned item into mItems. Drops and removals change mItems through the drag adapter, "done"
 * writes the new order to the database, and any change sets mNeedSyncData so that onDestroy starts
 * a sync.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.mobeta.android.dslv.DragSortListView;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.Event;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import java.util.ArrayList;
import java.util.List;

public class ListPaymentMethodActivity extends QuickMoneyActivity implements AdapterView.OnItemClickListener,
																			 DragSortListView.DropListener,
																			 DragSortListView.RemoveListener{
	/**
	 * Used for both the add and the edit launch; onActivityResult accepts only this request code.
	 */
	protected final int REQUEST_CODE_EDIT = 1;

	/**
	 * View
	 */
	private Menu mainMenu;

	protected PaymentAdapter mAdapter;
	/**
	 * onItemClick compares the clicked view with this footer by reference to tell an add from an
	 * edit.
	 */
	protected View mFooterView;

	private ListView mListView;

	/**
	 * Drag and drop view.
	 */
	private DragSortListView mDragSortListView;

	private DragSortAdapter mDragSortAdapter;

	/**
	 * Data
	 */
	protected PaymentMethodDataSource mDataSource;
	/**
	 * Both adapters are built on this same list, and ArrayAdapter works on the list it is given,
	 * so a remove or insert through either adapter changes what both of them show.
	 */
	protected ArrayList<PaymentMethod> mItems;

	/**
	 * Set by every change made on this screen; onDestroy reads it once to decide whether to start
	 * a sync.
	 */
	private boolean mNeedSyncData = false;

	public ListPaymentMethodActivity() {
		super();
	}
	
	@Override
	protected void onPreCreateActivity() {
		super.onPreCreateActivity();
		needSyncDataWhenServiceConnected = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_payment_method);

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		mFooterView = inflater.inflate(R.layout.item_payment_method_add_new, null, false);

		mListView = (ListView)findViewById(R.id.listView);
		// Added before fillDataToListView calls setAdapter, because older Android versions require
		// footers to be added before the adapter is set.
		mListView.addFooterView(mFooterView);
		mListView.setOnItemClickListener(this);

		mDragSortListView = (DragSortListView)findViewById(R.id.dragSortListView);
		mDragSortListView.setDropListener(this);
		mDragSortListView.setRemoveListener(this);

		mDataSource = new PaymentMethodDataSource(this);
		fillDataToListView();
	}

	/**
	 * If the database cannot be opened, no new adapters are made and the views keep their current
	 * ones. On success, mItems and both adapters are replaced with fresh objects, which is how
	 * onFinishSyncData reloads the screen.
	 */
	private void fillDataToListView() {
		//Load payment method data
		mDataSource.tryOpenDataBase();
		if (mDataSource.isOpened()) {
			mItems = mDataSource.queryEditablePaymentMethodList();

			mAdapter = new PaymentAdapter(this, mItems, languageSetting);
			mListView.setAdapter(mAdapter);

			mDragSortAdapter = new DragSortAdapter(this, mItems, languageSetting);
			mDragSortListView.setAdapter(mDragSortAdapter);
		}
	}

	@Override
	protected void onDestroy() {
		// Started before the data source is closed below.
		if (mNeedSyncData) {
			startSyncData();
		}

		if (mDataSource != null) {
			mDataSource.closeDataBase();
		}

		super.onDestroy();
	}

	@Override
	protected void updateTheme() {
		super.updateTheme();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSupportActionBar().setTitle(getResources().getString(R.string.title_list_payment_method));
	}

	@Override
	public void remove(int which) {
		try {
			PaymentMethod payment = mDragSortAdapter.getItem(which);
			if(payment.id != SyncDataUtils.paymentIdCashDefault) {
				mItems.remove(which);
				mAdapter.remove(payment);

				// Delete payment method.
				deletePaymentMethod(payment);
			}

			BusProvider.getInstance().postOnMain(new Event.DeleteGroup());

			mDragSortAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();

			mNeedSyncData = true;
		}
		catch(Exception e) {
		}
	}

	/**
	 * Removing and then inserting through the drag adapter reorders mItems in place. For example,
	 * [A,B,C] with from 0 and to 2 becomes [B,C] and then [B,C,A]. The new sort numbers reach the
	 * database only when "done" calls updateCategorySort.
	 */
	@Override
	public void drop(int from, int to) {
		if (from != to) {
			PaymentMethod paymentMethod = mDragSortAdapter.getItem(from);
			mDragSortAdapter.remove(paymentMethod);
			mDragSortAdapter.insert(paymentMethod, to);

			mDragSortAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();

			mNeedSyncData = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, EditPaymentMethodAcitivity.class);
		intent.putExtra("list_item", mItems);
		// For the footer, position equals mItems.size(), so this case must be handled before
		// mAdapter.getItem(position) is called.
		if(view == mFooterView) {
			trackingEvent("Setting", "Payment Method", "Add");
			startActivityForResult(intent, REQUEST_CODE_EDIT);
		}
		else {
			trackingEvent("Setting", "Payment Method", "Edit");
			PaymentMethod item = mAdapter.getItem(position);
			// The default cash method cannot be edited, so a toast is shown and no editor is
			// opened.
			if(SyncDataUtils.paymentIdCashDefault == item.id) {
				Toast.makeText(this, R.string.msg_can_not_change_defalt_cash_payment_method, Toast.LENGTH_LONG).show();
				return;
			}
			
			intent.putExtra("item_index", position);
			startActivityForResult(intent, REQUEST_CODE_EDIT);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The editor reports success with result code 1, not with Activity.RESULT_OK, which is -1.
		if( requestCode == REQUEST_CODE_EDIT && resultCode == 1) {
			PaymentMethod item = (PaymentMethod)data.getSerializableExtra("item");

			boolean isAddNew = data.getBooleanExtra("create_new", false);
			boolean isRevertDeleteOperator = data.getBooleanExtra("revert_delete_flag", false);
			boolean isTheSameName = data.getBooleanExtra("is_the_same_name", false);

			// A name clash leaves mItems unchanged; only the alert is shown and the list
			// refreshed.
			if(isTheSameName) {
				//show alert about existing the same name
				MaterialDialog dialog = new MaterialDialog(this, null, getString(R.string.msg_dialog_same_payment_method));
				dialog.setButtonAcceptText(getString(R.string.dialog_ok));
				dialog.show();
			}
			else {
				//in case add new 
				if(isAddNew || isRevertDeleteOperator) {
					//Data needed for sync
					mItems.add(item);
					mNeedSyncData = true;
				}
				else { //In case edit
					//Find item in list item
					for(PaymentMethod obj : mItems) {
						// An edit is matched by id, not by position, and updated in place, so both
						// adapters show the change. If no id matches, nothing changes, but a sync
						// is still flagged.
						if(obj.id == item.id) {
							obj.updateValue(item);
							break;
						}
					}
					mNeedSyncData = true;
				}
			}
			//Update list view
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_edit_payment_method, menu);

		mainMenu = menu;

		// This assumes the edit item is the first entry in the menu resource.
		MenuItem menuEditPayment = menu.getItem(0);
		MenuItemCompat.setShowAsAction(menuEditPayment, MenuItem.SHOW_AS_ACTION_IF_ROOM |
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		MenuItem menuDone = menu.findItem(R.id.done);
		// "Done" stays hidden until edit mode is entered through edit_payment.
		menuDone.setVisible(false);
		
		return true;
	}

	@Override 
	public boolean onKeyDown( int keyCode, KeyEvent event ) { 
		if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
	        switch ( keyCode ) {
		        case KeyEvent.KEYCODE_MENU:
		        {
		        	// The hardware menu key triggers the R.id.edit_payment action instead of opening
		        	// the menu.
		        	mainMenu.performIdentifierAction(R.id.edit_payment, 0);
		        	return true;
		        }
	        }    
		}
	    return super.onKeyDown( keyCode, event );    
	}  

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		MenuItem menuEditPayment = mainMenu.findItem(R.id.edit_payment);
		MenuItem menuDone = mainMenu.findItem(R.id.done);
		
		switch(item.getItemId()){ 
			// Leaving edit mode restores the plain list and saves the order that was dragged in
			// the sort list.
			case R.id.done:
				menuDone.setVisible(false);
				menuEditPayment.setVisible(true);

				mListView.setVisibility(View.VISIBLE);
				mDragSortListView.setVisibility(View.GONE);

				//Update sort order data
				updateCategorySort();

				mNeedSyncData = true;
				break;
			case R.id.edit_payment:
				menuEditPayment.setVisible(false);
				menuDone.setVisible(true);

				mListView.setVisibility(View.GONE);
				mDragSortListView.setVisibility(View.VISIBLE);
				break;
			case android.R.id.home:
				this.onBackPressed();
				break;
		}
		
		return true; 
	}
	
	/**
	 * Numbers the sort field from 1 in list order, so [B,C,A] gives B=1, C=2 and A=3. Every row is
	 * written, not only the moved ones, and each is marked unsynced.
	 */
	private void updateCategorySort() {
		mDataSource.tryOpenDataBase();
		
		int order = 0;
		for(PaymentMethod item : mItems) {
			item.sort = ++order;
			item.synced = false;
			synchronized(item) {
				mDataSource.updatePaymentMethodWithoutReferNo(item);
			}
		}
	}

	/**
	 * The database delete runs first, and the item is taken out of mItems whatever its result.
	 * Only when at least one row was deleted are the expenses and repeats that point at delItem.id
	 * moved to paymentIdDefault. Each of these updates opens and closes its own data source.
	 */
	private void deletePaymentMethod(PaymentMethod delItem) {
		trackingEvent("Setting", "Payment Method", "Delete");
		
		boolean isDelete = false;
		
		//Delete PaymentMethod
		mDataSource.tryOpenDataBase();
		isDelete = (mDataSource.deletePaymentMethod(delItem) > 0);
		
		//Delete current item
		mItems.remove(delItem);
		mAdapter.notifyDataSetChanged();

		if(isDelete) {
			//Update user_expense
			CategoriesDataSource cDataSource = new CategoriesDataSource(this);
			cDataSource.tryOpenDataBase();
			cDataSource.updatePaymentIdForAllExpense(delItem.id, SyncDataUtils.paymentIdDefault);
			cDataSource.closeDataBase();
			
			//Update repeat
			RepeatDataSource rDataSource = new RepeatDataSource(this);
			rDataSource.tryOpenDataBase();
			rDataSource.updatePaymentIdForAllRepeat(delItem.id, SyncDataUtils.paymentIdDefault);
			rDataSource.closeDataBase();
		}
	}

	@Override
	protected boolean hasSyncData() {
		//Data needed for sync
		return true;
	}

	@Override
	public void onFinishSyncData(SyncEvent event) {
		// The list reloads only after a successful payment sync that returned at least one record.
		if(event.status == SyncEvent.Status.SUCESSFUL && event.service == SyncEvent.Service.PAYMENT) {
			if(event.numberDataResponsed > 0) {
				fillDataToListView();
			}
		}
	}

	/**
	 * Rows for the drag list. The drag handle is hidden for the default cash method, so that row
	 * shows no handle.
	 */
	private static class DragSortAdapter extends ArrayAdapter<PaymentMethod> {
		private String _language;

		private class ViewHolder {
			private TextView _text;
			private ImageView _imgHandler;

			public  ViewHolder(View view) { 
				_text = (TextView) view.findViewById(R.id.text); 
				_imgHandler = (ImageView)view.findViewById(R.id.drag_handle);
			} 
		}

		public DragSortAdapter(Context context, List<PaymentMethod> objects, String language) {
			super(context, R.layout.list_item_checkable, R.id.text, objects);
			_language = language;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {

			ViewHolder holder;
			// The holder is stored in the view's tag, so recycled rows skip the findViewById
			// lookups.
			if( convertView == null ) { 
				convertView = LayoutInflater.from( getContext() ).inflate( R.layout.list_item_checkable, parent, false );
				holder = new ViewHolder( convertView );
				convertView.setTag( holder );

			} else { 
				holder = ( ViewHolder )convertView.getTag(); 
			}

			PaymentMethod item = getItem( position );
			holder._text.setText(item.getName(_language));
			
			if(item.id == SyncDataUtils.paymentIdCashDefault){
				holder._imgHandler.setVisibility(View.GONE);
			}
			else {
				holder._imgHandler.setVisibility(View.VISIBLE);
			}

			return convertView; 
		}
	}

	/**
	 * Rows for the plain list; each row shows the item's name in the language passed in.
	 */
	public class PaymentAdapter extends ArrayAdapter<PaymentMethod> {
		private Context _context;
		private String _langugage;
		private List<PaymentMethod> _items;

		public PaymentAdapter(Context context, List<PaymentMethod> arrays, String language) {
			super(context, R.layout.text_field_payment_method, arrays);
			_context = context;
			_items = arrays;
			_langugage = language;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(_context);
				convertView = mInflater.inflate(R.layout.text_field_payment_method,null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} 
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			PaymentMethod item = getItem(position);

			holder.txtView.setText(item.getName(_langugage));
			return convertView;
		}
	}

	/**
	 * Holder for PaymentAdapter rows; it caches the text view that shows the name.
	 */
	private static class ViewHolder {
		public TextView txtView;
		public ViewHolder(View view) {
			txtView = (TextView)view.findViewById(R.id.text);
		}
	}
}
