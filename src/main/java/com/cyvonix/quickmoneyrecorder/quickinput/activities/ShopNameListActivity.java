/*
 * Shows the editable shop names from ShopNameDataSource in two lists inside a ViewFlipper: a plain
 * list with an add-new footer row, and a drag-sort list for reordering and removing. Both adapters
 * are filled from the shared mItems list, and reloadListView rebuilds them after each structural
 * change so they stay in step. Drops and removals only change mItems and mDeletedItems in memory.
 * They are written to the database in doUpdateToDB when the user leaves edit mode through the edit
 * menu item. Adding and editing go through EditShopNameDialog, whose result comes back in
 * OnSuccess, and any change sets a flag that starts a sync when the activity is destroyed.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import com.mobeta.android.dslv.DragSortListView;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.Event;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.PurchaseFunctionActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.ShopNameAdapter;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.ShopNameDropDragAdapter;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.EditShopNameDialog;

import java.util.ArrayList;
import java.util.List;

public class ShopNameListActivity extends PurchaseFunctionActivity implements
        AdapterView.OnItemClickListener, EditShopNameDialog.OnEditShopNameResultListener,
        DragSortListView.DropListener, DragSortListView.RemoveListener {

    private DragSortListView mListEdit;
    protected ShopNameDropDragAdapter mDropDragAdapter;
    private ShopNameAdapter mAdapter;
    /**
     * Shop names removed in edit mode, held here until doUpdateToDB deletes them from the database
     * and empties the list.
     */
    protected ArrayList<ShopName> mDeletedItems = new ArrayList<ShopName>();
    private ShopNameDataSource source;
    /**
     * Shared list behind both adapters; its order is the display order and, on save, the stored
     * sort order.
     */
    private List<ShopName> mItems;
    /**
     * Set by drop and cleared once doUpdateToDB has written new sort values.
     */
    private boolean isChangeShopOrder = false;
    private MenuItem mMenuItem;
    private ViewFlipper viewFlipper;
    protected View mFooterView;
    protected ListView mListView;
    /**
     * Set whenever the user changes data; onDestroy checks it to start a sync before the data
     * source is closed.
     */
    private boolean mNeedSyncData = false;
    protected AdapterView<?> parentList;

    @Override
    protected boolean hasCheckPasscodeFocus() {
        return false;
    }

    @Override
    protected boolean hasSyncData() {
        return true;
    }

    /**
     * A subclass can supply another layout, but it must still contain view_flipper,
     * dragSortListView and list_view_nor, which initCompoment looks up.
     */
    protected int getContentLayout(){
        return R.layout.activity_shopname_list;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());

        // The views must exist before initData, which sets the adapters on both lists.
        initCompoment();
        initData();
    }

    private void initCompoment() {
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        mListEdit = (DragSortListView) findViewById(R.id.dragSortListView);
        mListEdit.setDropListener(this);
        mListEdit.setRemoveListener(this);

        // The footer is inflated with no parent; onItemClick tells it apart by identity to open
        // the add dialog instead of editing a row.
        mFooterView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_shop_name_add_new, null, false);
        mListView = (ListView) findViewById(R.id.list_view_nor);
        mListView.addFooterView(mFooterView);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        // initData runs again after a successful shop sync, so any earlier data source is closed
        // before a new one replaces it.
        if (source != null) {
            source.closeDataBase();
        }
        source = new ShopNameDataSource(this);
        source.tryOpenDataBase();
        // If the database cannot be opened, mItems and both adapters are left as they were, which
        // is null on the first call.
        if (source.isOpened()) {
            mItems = source.queryEditableShopNameList();

            mAdapter = new ShopNameAdapter(this, getLanguage());
            // Both adapters get the same items in the same order, so a row position in either list
            // indexes mItems.
            mAdapter.addAll(mItems);
            mListView.setAdapter(mAdapter);

            mDropDragAdapter = new ShopNameDropDragAdapter(this, getLanguage());
            mDropDragAdapter.addAll(mItems);
            mListEdit.setAdapter(mDropDragAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(getResources().getString(R.string.quickinput_label_shopname));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public void onDestroy() {
        // The sync starts before the data source is closed and before super.onDestroy runs.
        if(mNeedSyncData){
            startSyncData();
        }
        if (source != null) {
            source.closeDataBase();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_done, menu);
        mMenuItem = menu.findItem(R.id.edit);
        MenuItemCompat.setShowAsAction(mMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.edit:
                // Child 0 is the plain list and child 1 the drag-sort list. The first tap switches
                // to editing and relabels the item Done; the next tap switches back and commits
                // pending changes through doUpdateToDB.
                if (viewFlipper.getDisplayedChild() == 0) {
                    viewFlipper.setDisplayedChild(1);
                   item.setTitle(getText(R.string.label_done));
                } else {
                    viewFlipper.setDisplayedChild(0);
                    item.setTitle(getText(R.string.label_edit));
                    doUpdateToDB();
                    mNeedSyncData = true;
                }
                return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        parentList = parent;

        // The footer comes after all item rows, so any other position is a valid index into mItems
        // for showEditShopDialog.
        if (v == mFooterView) {
            // Adding is refused once the data source reports 90 or more shop names, not counting
            // defaults.
            if (source.getItemCountWithoutDefault() >= 90) {
                Toast.makeText(this, getText(R.string.error_limited_shop), Toast.LENGTH_LONG).show();
                return;
            }

            showAddNewShopDialog();
            return;
        }

        showEditShopDialog(position);
    }

    private void showAddNewShopDialog() {
        trackingEvent("Main", "Shop Name", "Add");
        EditShopNameDialog dialog = new EditShopNameDialog();
        dialog.setOnEditShopNameResultListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "ShopNameListActivity");
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved.
        ft.commitAllowingStateLoss();
    }

    private void showEditShopDialog(int position) {
        ShopName item = mItems.get(position);
        // newInstance with the item opens the dialog filled in for editing; showAddNewShopDialog
        // uses the no-argument constructor for a new shop.
        EditShopNameDialog dialog = EditShopNameDialog.newInstance(item);
        dialog.setOnEditShopNameResultListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "ShopNameListActivity");
        ft.commitAllowingStateLoss();
    }

    private void doUpdateToDB() {
        // Sort values are 1-based positions. For example, after the third of three shops is
        // dragged to the top, it gets sort 1 and the other two get 2 and 3. Every item is written,
        // not only the moved one.
        if (isChangeShopOrder) {// Update shop order
            if (mItems != null && mItems.size() > 0) {
                int sum = mItems.size();
                for (int i = 0; i < sum; i++) {
                    ShopName item = mItems.get(i);
                    item.setShopnameSort(i + 1);
                    source.updateShopNameSort(item);
                }
                // The flag is cleared only when there were items to write.
                isChangeShopOrder = false;
            }
        }
        if (this.mDeletedItems != null && this.mDeletedItems.size() > 0) {
            int sum = mDeletedItems.size();
            for (int i = 0; i < sum; i++) {
                source.deleteShopName(mDeletedItems.get(i));
                // One Event.DeleteGroup is posted on the main thread for each deleted shop.
                BusProvider.getInstance().postOnMain(new Event.DeleteGroup());
            }
            mDeletedItems.clear();
        }
    }

    public void dialogError() {
        MaterialDialog alert = new MaterialDialog(this, getResources().getString(R.string.label_add_new_category), getResources().getString(R.string.message_add_new_category));
        alert.setButtonAcceptText(getResources().getString(R.string.dialog_ok));
        alert.show();
    }

    @Override
    public void OnSuccess(int requestCode, Intent data) {
        ShopName item = (ShopName) data.getSerializableExtra("item");
        boolean isCreateNew = data.getBooleanExtra("create_new", false);
        boolean isRevertDelete = data.getBooleanExtra("revert_delete_flag", false);
        boolean isTheSameName = data.getBooleanExtra("is_the_same_name", false);
        // A duplicate name only shows a message; nothing changes and no sync is flagged.
        if (isTheSameName) {
            MaterialDialog dialog = new MaterialDialog(this, null, getString(R.string.msg_dialog_same_shop_name));
            dialog.setButtonAcceptText(getString(R.string.dialog_ok));
            dialog.show();
            return;
        }

        mNeedSyncData = true;

        // New or restored items are appended to the end of mItems, and both lists are rebuilt.
        if (isCreateNew || isRevertDelete) {
            mItems.add(item);
            reloadListView();
            return;
        }

        // An edited item is matched by ID and updated in place, so notifying the adapters is
        // enough. If no ID matches, only the sync flag changes.
        for(ShopName shopName : mItems){
            if(shopName.getShopnameID() == item.getShopnameID()){
                shopName.updateValue(item);
                break;
            }
        }

        mAdapter.notifyDataSetChanged();
        mDropDragAdapter.notifyDataSetChanged();
    }

    @Override
    public void drop(int from, int to) {
        // Example: drop(0, 2) on [A, B, C] removes A to give [B, C], then inserts it at index 2 to
        // give [B, C, A].
        if (from != to) {
            ShopName item = mItems.get(from);
            mItems.remove(item);
            mItems.add(to, item);
            isChangeShopOrder = true;
            reloadListView();
            mNeedSyncData = true;
        }
    }

    private void reloadListView() {
        // Both adapters are cleared and refilled from mItems so that they match it after each add,
        // move or removal.
        mAdapter.clear();
        mDropDragAdapter.clear();

        mAdapter.addAll(mItems);
        mDropDragAdapter.addAll(mItems);
        mAdapter.notifyDataSetChanged();
        mDropDragAdapter.notifyDataSetChanged();
    }

    @Override
    public void remove(int which) {
        try {
            // The removed item moves to mDeletedItems and is only deleted from the database when
            // editing ends.
            ShopName item = mItems.get(which);
            mDeletedItems.add(item);
            mItems.remove(item);
            mNeedSyncData = true;
            reloadListView();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onFinishSyncData(SyncEvent event) {
        if (event.status == SyncEvent.Status.SUCESSFUL) {
            // When a successful shop sync returned data, initData reloads everything from a new
            // data source, replacing mItems and both adapters.
            if (event.service == SyncEvent.Service.SHOP && event.numberDataResponsed > 0) {
                initData();
            }
        }
    }
}
