/*
 * Shows the user's labels in two lists held in a ViewFlipper. The first is a plain list with an
 * add-new footer for creating and renaming labels; the second is a drag-sort list for reordering
 * and removing them. Both adapters are built over the same mItems list loaded from
 * LabelDataSource, and each change calls reloadListView to refresh both. Renamed and new labels
 * arrive from EditLabelNameDialog through onSuccess. Reorders and removals change only memory
 * until the user taps Done, which calls updateDatabase to write sort order and deletions and then
 * starts a sync.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.mobeta.android.dslv.DragSortListView;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.Event;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.LabelAdapter;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.LabelDropDragAdapter;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.EditLabelNameDialog;

import java.util.ArrayList;
import java.util.List;

public class LabelListActivity extends QuickMoneyActivity implements AdapterView.OnItemClickListener,
        EditLabelNameDialog.OnEditLabelNameResultListener,
        DragSortListView.DropListener,
        DragSortListView.RemoveListener{

    // Load all label in dtb
    private List<Label> mItems;

    // View Flipper
    private ViewFlipper mViewFlipper;

    // No editable list
    private LabelAdapter mAdapter;

    // Editable list
    private LabelDropDragAdapter mEditableAdapter;

    /**
     * Add-new row appended below the plain list; onItemClick compares the clicked view with it to
     * tell an add from an edit.
     */
    private View mFooterView;

    // Label data source
    private LabelDataSource mLabelDataSource;

    // Check list change order
    private boolean mIsChangeOrder = false;

    /**
     * Labels removed in edit mode; they are kept here until updateDatabase deletes them from the
     * database and clears the list.
     */
    private ArrayList<Label> mDeletedItems = new ArrayList<Label>();



    @Override
    protected boolean hasCheckPasscodeFocus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_list);

        // Load label list in db
        mLabelDataSource = new LabelDataSource(this);
        mItems = mLabelDataSource.getAllLabels();

        // Initialize the View
        mViewFlipper = (ViewFlipper)findViewById(R.id.view_flipper);

        // Init the no editable List
        ListView normalList = (ListView) findViewById(R.id.normal_list);
        // Create the footer view with add new label layout
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFooterView = inflater.inflate(R.layout.item_label_add_new, null);


        normalList.addFooterView(mFooterView);
        mAdapter = new LabelAdapter(this, mItems, languageSetting);
        normalList.setAdapter(mAdapter);
        normalList.setOnItemClickListener(this);

        // Init the editable list
        DragSortListView editableList = (DragSortListView) findViewById(R.id.editable_list);
        // Given the same mItems as the plain adapter, so reloadListView must notify both adapters
        // after any change.
        mEditableAdapter = new LabelDropDragAdapter(this, mItems, languageSetting);
        editableList.setAdapter(mEditableAdapter);
        editableList.setDropListener(this);
        editableList.setRemoveListener(this);

        getSupportActionBar().setTitle(R.string.title_lable_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater blowUp = getMenuInflater();
        blowUp.inflate(R.menu.menu_edit_done, menu);
        // Always show the edit option in the action bar
        MenuItemCompat.setShowAsAction(
                menu.findItem(R.id.edit),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS
        );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.edit:
                // Child 0 is the plain list and child 1 is the drag-sort list. The same menu item
                // toggles between them, and its title switches between Edit and Done.
                if (mViewFlipper.getDisplayedChild() == 0) {
                    mViewFlipper.setDisplayedChild(1);
                    item.setTitle(getText(R.string.label_done));
                } else {
                    // Leaving edit mode is the point where pending order changes and removals are
                    // written, and a sync is started after that.
                    mViewFlipper.setDisplayedChild(0);
                    item.setTitle(getText(R.string.label_edit));

                    // Update database
                    updateDatabase();

                    // sync to online
                    startSyncData();
                }
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view == mFooterView)
        { // Click on add new label layout
            // Adding is refused once the database already holds 90 labels.
            if (mLabelDataSource.getLabelCount() >= 90) {
                Toast.makeText(this, getText(R.string.error_limited_label), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            showAddNewLabelDialog();
        }
        else {
            // position indexes mAdapter directly; the footer sits after the rows, so a row
            // position matches the adapter index.
            showEditLabelDialog(position);
        }
    }

    private void showAddNewLabelDialog() {

        DialogFragment addNewLabelDialog = new EditLabelNameDialog();
        ((EditLabelNameDialog) addNewLabelDialog)
                .setOnEditLabelNameResultListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(addNewLabelDialog, "LabelListActivity");
        ft.commitAllowingStateLoss();
    }

    private void showEditLabelDialog(int position) {
        Label item = mAdapter.getItem(position);
        DialogFragment addLabelDialog = EditLabelNameDialog.newInstance(item);
        ((EditLabelNameDialog) addLabelDialog)
                .setOnEditLabelNameResultListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(addLabelDialog, "LabelListActivity");
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onSuccess(int newLabelId, Intent data) {
        // The dialog reports through intent extras: the edited label, plus flags for a new label,
        // a label restored from deletion, and a name clash. A missing flag reads as false.
        Label editedItem = (Label) data.getSerializableExtra("item");
        boolean isCreateNew = data.getBooleanExtra("create_new", false);
        boolean isInDeletedList = data.getBooleanExtra("revert_delete_flag", false);
        boolean isTheSameName = data.getBooleanExtra("is_the_same_name", false);

        // A name clash takes precedence over the other flags: it only shows a message and leaves
        // mItems unchanged.
        if (isTheSameName)
        {
            MaterialDialog dialog = new MaterialDialog(this, null, getString(R.string.msg_dialog_same_label_name));
            dialog.setButtonAcceptText(getString(R.string.dialog_ok));
            dialog.show();
        } else if (isCreateNew || isInDeletedList)
        { // Add item to last position.
            // New and restored labels are appended, so they appear last in both lists.
            mItems.add(editedItem);
            reloadListView();
        }
        else {
            // Modify
            for (int i = 0; i < mItems.size(); i++) {
                Label item = mItems.get(i);
                // Matching is by id. If no label matches, nothing is replaced, but the lists still
                // refresh.
                if (item.id == editedItem.id) {
                    mItems.set(i, editedItem);
                    break;
                }
            }
            reloadListView();
        }
    }

    @Override
    public void drop(int from, int to) {

        if (from != to)
        {
            // Moves the label by removing it and reinserting it at the target index. For example,
            // drop(0, 2) on [A, B, C] gives [B, C] after the removal, then [B, C, A].
            Label temp = mItems.get(from);
            mItems.remove(temp);
            mItems.add(to,temp);

            // Marks the order as changed so updateDatabase rewrites every sort value on Done.
            mIsChangeOrder = true;
            reloadListView();
        }
    }

    @Override
    public void remove(int position) {

        // The label leaves only the in-memory list here; its database row stays until
        // updateDatabase runs.
        Label temp = mItems.get(position);
        mDeletedItems.add(temp);
        mItems.remove(temp);

        reloadListView();
    }

    /**
     * Both adapters are notified because either list may be shown after the flipper switches.
     */
    private void reloadListView() {
        mAdapter.notifyDataSetChanged();
        mEditableAdapter.notifyDataSetChanged();
    }

    private void updateDatabase() {
        Log.d("Update database...");
        if (mIsChangeOrder){
            if (mItems != null && mItems.size() > 0) {
                // Sort values are renumbered from 1 in list order, so three labels get 1, 2 and 3.
                // Each label is marked unsynced before it is saved.
                int sort = 0;
                for (Label it : mItems){
                    it.sort = ++sort;

                    // Set Synced to false
                    it.synced = false;

                    // Save to database
                    mLabelDataSource.updateLabelWithoutReferNo(it);
                }
                // The flag is cleared only when there were labels to save; an emptied list leaves
                // it set.
                mIsChangeOrder = false;
            }
        }

        if (mDeletedItems != null && mDeletedItems.size() > 0) {
            int size = mDeletedItems.size();

            // Each deleted label has its row removed and posts one DeleteGroup event through
            // BusProvider, so n deletions post n events.
            for (int i=0; i< size; i++) {
                // Delete database
                mLabelDataSource.deleteLabel(mDeletedItems.get(i).id);

                // Broadcast the message
                BusProvider.getInstance().postOnMain(new Event.DeleteGroup());
            }
            // Clearing the list prevents the same labels being deleted again on the next Done.
            mDeletedItems.clear();
        }
    }

    @Override
    protected boolean hasSyncData() {
        return true;
    }
}
