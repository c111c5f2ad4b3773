/*
 * Shows the user's categories (expense, income or both, chosen from an intent extra and a
 * preference) and lets the user add, edit, reorder and delete them. initData loads two shared
 * lists from CategoriesDataSource, and both adapters are refilled from those lists: the plain list
 * in ViewFlipper child 0 and the drag-sort list in child 1. The edit and done menu items switch
 * between the two children, and done writes the new sort order back to the database. New or edited
 * categories come back through onActivityResult, either from CustomizeCategories or from
 * EditCategoryDialog via OnSuccess, and each change starts a sync. Sync results can reload the
 * lists, and finish reports whether a sync is still needed.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import com.mobeta.android.dslv.DragSortListView;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.Event;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.CategoriesListAdapter;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.DragCategoriesListAdapter;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.EditCategoryDialog;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CategoryColorChangeHelper;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Besides being the activity, it listens for taps on the plain list, results from
 * EditCategoryDialog, and drop and remove gestures from the drag-sort list.
 */
public class EditCategory extends PurchaseFunctionActivity implements AdapterView.OnItemClickListener,
        EditCategoryDialog.OnEditCategoryResultListener,
        DragSortListView.DropListener, DragSortListView.RemoveListener {

    private static final String TAG = "EditCategory";

    /**
     * Request codes for CustomizeCategories and EditCategoryDialog. onActivityResult appends the
     * returned item for REQUEST_CREATE and updates the matching item in place for REQUEST_EDIT.
     */
    public static final int REQUEST_CREATE = 1;
    public static final int REQUEST_EDIT = 2;

    /**
     * When this extra is true, tapping an expense category or adding one opens CustomizeCategories
     * instead of EditCategoryDialog.
     */
    public static final String EXTRA_EDIT_COLOR = "EXTRA_EDIT_COLOR";
    /**
     * 1 selects income, 2 selects both, and any other value keeps expense only. The value takes
     * effect only while income categories are enabled in the preferences.
     */
    public static final String EXTRA_LIST_TYPE = "EXTRA_LIST_TYPE";

    private CategoriesDataSource mCategoryDataSource;
    /**
     * These lists are shared by both adapters and by the sort and delete logic. Each stays null
     * while mType excludes that kind, unless onActivityResult later creates it.
     */
    protected List<Categories> mExpenseCategories, mIncomeCategories;

    protected ListView mNormalListView;

    private DragSortListView mEditListView;

    private DragCategoriesListAdapter mEditListAdapter;

    private CategoriesListAdapter mNormalAdapter;

    private ViewFlipper viewFlipper;

    /**
     * Read by finish to decide whether the caller is told that a sync is needed.
     */
    private boolean mNeedSyncData = false;

    private Menu mMainMenu;

    /**
     * Set in onResume and cleared in onPause. It gates the expire-date dialog.
     */
    private Boolean isVisibleActivity = true;

    private boolean mCanEditColor = false;

    private TYPE mType = TYPE.EXPENSE_CATEGORY;

    /**
     * Cleared while a sync-failure dialog is showing, so repeated failure events do not stack
     * dialogs. The dialog's dismiss listener sets it again.
     */
    private boolean isCanShowErrorDialog = true;

    /**
     * True while the expire-date dialog is on screen, so a second 402 failure does not open
     * another one.
     */
    private boolean isShowedExpireDateDialog = false;

    @Override
    protected boolean hasCheckPasscodeFocus() {
        return false;
    }

    public enum TYPE {
        ALL,
        EXPENSE_CATEGORY,
        INCOME_CATEGORY
    }

    @Override
    protected void onPreCreateActivity() {
        super.onPreCreateActivity();
        // Sets the inherited flag during the pre-create hook, before onCreate runs.
        needSyncDataWhenServiceConnected = true;
    }

    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }

    @Override
    protected boolean hasSyncData() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tool_bar_top_edit_catrgoty);

        // Must run before initData, which attaches adapters to the views found here.
        initComponment();

        initData();
    }

    private void initComponment() {
        viewFlipper = findViewById(R.id.view_flipper_category);

        mEditListView = findViewById(R.id.list_view_category_edit);
        mNormalListView = findViewById(R.id.list_view_category_nor);
        mNormalListView.setOnItemClickListener(this);

        mEditListView.setDropListener(this);

        mEditListView.setRemoveListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCanEditColor = intent.getBooleanExtra(EXTRA_EDIT_COLOR, false);
        }

        // Trace: extra 1 with income enabled gives INCOME_CATEGORY. Extra 1 with income disabled
        // leaves the default EXPENSE_CATEGORY. No extra with income enabled gives ALL.
        if (intent != null && intent.hasExtra(EXTRA_LIST_TYPE)) {
            int type = intent.getIntExtra(EXTRA_LIST_TYPE, 0);
            if (PreferenceSettings.isEnableIncomeCategory(getApplicationContext())) {
                if (type == 1) {
                    mType = TYPE.INCOME_CATEGORY;
                } else if (type == 2) {
                    mType = TYPE.ALL;
                }
            }
        } else {
            if (PreferenceSettings.isEnableIncomeCategory(getApplicationContext())) {
                mType = TYPE.ALL;
            }
        }

        mCategoryDataSource = new CategoriesDataSource(getApplicationContext());
        // The database stays open for the activity's whole life and is closed in onDestroy.
        mCategoryDataSource.openDataBase();

        if (mType == TYPE.ALL || mType == TYPE.EXPENSE_CATEGORY) {
            // Only the lists the current type needs are loaded; the other stays null.
            mExpenseCategories = mCategoryDataSource.getAllCatrgoryWithoutIncomeAndDefault();
        }

        if (mType == TYPE.ALL || mType == TYPE.INCOME_CATEGORY) {
            mIncomeCategories = mCategoryDataSource.getIncomeCategoriesWithoutDefault();
        }

        mNormalAdapter = new CategoriesListAdapter(this, mType);
        mNormalAdapter.addExpenseCate(mExpenseCategories);
        mNormalAdapter.addIncomeCate(mIncomeCategories);

        mEditListAdapter = new DragCategoriesListAdapter(this, mType);

        mEditListView.setAdapter(mEditListAdapter);

        mNormalListView.setAdapter(mNormalAdapter);

        // If color change is in use and the helper reports a mismatch, each expense category is
        // recolored by its position. For example, the third category is given color index 2.
        if (mExpenseCategories != null) {
            if (PreferenceSettings.isUseCategoryColorChange(this)) {
                if (CategoryColorChangeHelper.isUnmatchColor(this)) {
                    int size = mExpenseCategories.size();
                    for (int index = 0; index < size; index++) {
                        Categories category = mExpenseCategories.get(index);
                        CategoryColorChangeHelper.setColorForCategoryWithColorIndex(this, category, index);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mCategoryDataSource != null) {
            mCategoryDataSource.closeDataBase();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_category, menu);

        mMainMenu = menu;
        // Assumes the edit item is the first item in menu_edit_category.
        MenuItem edit_item = menu.getItem(0);
        MenuItemCompat.setShowAsAction(edit_item, (MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT));

        // The done item is shown only while the drag-sort list is displayed.
        menu.findItem(R.id.done).setVisible(false);

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (msg.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                // edit menu
                mMainMenu.performIdentifierAction(R.id.edit_category, 0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuItem edit_cate = mMainMenu.findItem(R.id.edit_category);
        MenuItem done = mMainMenu.findItem(R.id.done);

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.edit_category:
                // Entering edit mode refills the drag adapter from the shared lists each time, so
                // it includes items added or edited in normal mode.
                mEditListAdapter.clear();
                mEditListAdapter.addExpenseCate(mExpenseCategories);
                mEditListAdapter.addIncomeCate(mIncomeCategories);
                mEditListAdapter.notifyDataSetChanged();
                edit_cate.setVisible(false);
                done.setVisible(true);
                viewFlipper.setDisplayedChild(1);
                break;
            case R.id.done:
                edit_cate.setVisible(true);
                done.setVisible(false);
                viewFlipper.setDisplayedChild(0);

                // The flag is set here, but updateCategorySort clears it again after starting the
                // sync itself.
                mNeedSyncData = true;

                updateCategorySort();

                // Rebuilds the plain list from the shared lists, which drop has already brought
                // into the new order.
                mNormalAdapter.clear();
                mNormalAdapter.addExpenseCate(mExpenseCategories);
                mNormalAdapter.addIncomeCate(mIncomeCategories);
                mNormalAdapter.notifyDataSetChanged();

                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onPurchaseSuccesfull(String sku) {
        // A completed purchase of any of these IDs retries adding an expense category, and
        // addNewExpenseCategory re-checks the limit under the new purchase state.
        if ("sku_quickmoney_03category".equals(sku) || "sku_quickmoney_monthlysubscription".equals(sku)
                || "sku_quickmoney_syncdata_subscription".equals(sku)
                || "sku_quickmoney_syncdata_yearly_subscription_sale".equals(sku)
                || "sku_quickmoney_premium_subscription".equals(sku)
                || "sku-quickmoney-premium-subscription-monthly".equals(sku)) {
            addNewExpenseCategory();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // getType drives the tap: a negative value is ignored, 0 is an existing category row, and
        // any other value is an add row.
        int resultType = mNormalAdapter.getType(position);
        if (resultType < 0) {
            // nothing to do, return
            return;
        }

        if (resultType == 0) {
            Categories item = mNormalAdapter.getItem(position);
            // Income categories always use the dialog. Expense categories use CustomizeCategories
            // only when color editing was requested.
            if (!item.getIncomeFlag()) {
                // only edit expense category
                if (mCanEditColor) {
                    // The position in the expense list, not in the adapter, is passed as
                    // category_index. It is -1 if the ID is not found.
                    int pos = getPosInExpenseCategoriesList(item.getCategoryID());

                    Intent intent = new Intent(getApplicationContext(), CustomizeCategories.class);
                    intent.putExtra("category_index", pos);
                    startActivityForResult(intent, REQUEST_EDIT);
                    overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                } else {
                    showEditCategoryDialog(item);
                }
            } else {
                showEditCategoryDialog(item);
            }
        } else {
            // When income categories are listed, the last row adds an income category. Every other
            // add row adds an expense category.
            if ((mType == TYPE.ALL || mType == TYPE.INCOME_CATEGORY) && position == mNormalAdapter.getCount() - 1) {
                addNewIncomeCategory();
            } else {
                addNewExpenseCategory();
            }
        }
    }

    /**
     * @param categoryId id of the category to look up
     * @return index of the category in the expense list, or -1 if it is not there
     */
    private int getPosInExpenseCategoriesList(int categoryId) {
        // Linear search by category ID over the expense list.
        if (mExpenseCategories != null && mExpenseCategories.size() > 0) {
            int size = mExpenseCategories.size();
            for (int i = 0; i < size; i++) {
                if (categoryId == mExpenseCategories.get(i).getCategoryID())
                    return i;
            }
        }
        return -1;
    }

    @Override
    protected void purchaseMonthlyFunction(String itemKey) {
        // The runnable opens CustomizeCategories in create mode. Its index is the current expense
        // count, so with 5 categories the new one gets index 5.
        PurchaseUtils.checkTimeOver_PremiumAccount(this, new Runnable() {
            @Override
            public void run() {
                int size = 0;
                if (mExpenseCategories != null)
                    size = mExpenseCategories.size();
                // the new category is placed after the existing ones
                Intent intent = new Intent(getApplicationContext(), CustomizeCategories.class);
                intent.putExtra("category_index", size);

                startActivityForResult(intent, REQUEST_CREATE);
            }
        }, getString(R.string.request_category_increase), getString(R.string.request_category_increase_msg));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_FIRST_USER marks success both from CustomizeCategories and from
        // EditCategoryDialog, which arrives through OnSuccess. Any other result code is ignored.
        if (resultCode == RESULT_FIRST_USER) { // created or edited successfully
            Categories item = (Categories) data.getSerializableExtra("item");
            Boolean isTheSameName = data.getBooleanExtra("is_the_same_name", false);

            // The same-name warning is only informational; a non-null item is still added or
            // updated below.
            if (isTheSameName) {
                MaterialDialog dialog = new MaterialDialog(this, null, getString(R.string.msg_dialog_same_category));
                dialog.setButtonAcceptText(getString(R.string.dialog_ok));
                dialog.show();
            }

            if (item != null) {
                if (requestCode == REQUEST_CREATE) {
                    // On create, the item goes into both the shared list and the plain adapter. A
                    // null list is created first, for example an income list when the screen was
                    // opened for expense only.
                    if (item.getIncomeFlag()) {
                        if (mIncomeCategories == null)
                            mIncomeCategories = new ArrayList<>();
                        mIncomeCategories.add(item);
                        mNormalAdapter.addIncomeCate(item);
                    } else {
                        // mExpenseCategories list
                        if (mExpenseCategories == null)
                            mExpenseCategories = new ArrayList<>();
                        mExpenseCategories.add(item);

                        // normal list adapter
                        mNormalAdapter.addExpenseCate(item);
                    }

                    mNormalAdapter.notifyDataSetChanged();
                } else if (requestCode == REQUEST_EDIT) {
                    // On edit, the existing object with the same ID is updated through updateValue
                    // rather than replaced. Holders of that reference, such as the adapters, then
                    // see the change after notifyDataSetChanged.
                    if (item.getIncomeFlag()) {
                        for (Categories cate : mIncomeCategories) {
                            if (cate.getCategoryID() == item.getCategoryID()) {
                                cate.updateValue(item);
                                break;
                            }
                        }
                    } else {
                        for (Categories cate : mExpenseCategories) {
                            if (cate.getCategoryID() == item.getCategoryID()) {
                                cate.updateValue(item);
                                break;
                            }
                        }
                    }

                    mNormalAdapter.notifyDataSetChanged();
                }

                // Every non-null result, created or edited, starts a sync.
                startSyncData();
            }
        }
    }

    /**
     * Writes the drag adapter's order to the database: expense categories get sorts 1..n and
     * income categories start at 900. With three expense and two income items the values are 1, 2,
     * 3, 900, 901. Each item is marked unsynced before saving so the following sync picks it up.
     */
    private void updateCategorySort() {
        int sort = 0;
        for (Categories item : mEditListAdapter.getExpenseCateList()) {
            item.setCategorySort(++sort);
            item.synced = false;

            // Holds the item's monitor during the database write, so other code synchronizing on
            // the same Categories object waits for the write to finish.
            synchronized (item) {
                mCategoryDataSource.updateCategoryWithoutReferNo(item);
            }
        }

        // income categories are sorted from 900 upwards
        sort = 900;
        for (Categories item : mEditListAdapter.getIncomeCateList()) {
            item.setCategorySort(sort++);
            item.synced = false;

            synchronized (item) {
                mCategoryDataSource.updateCategoryWithoutReferNo(item);
            }
        }

        // The flag is cleared because the sync is started right here.
        mNeedSyncData = false;
        startSyncData();
    }

    @Override
    public void finish() {
        // A result is set only when a sync is still pending. Otherwise the caller receives the
        // activity's default result.
        if (mNeedSyncData) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("need_sync_data", true);
            setResult(RESULT_OK, returnIntent);
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisibleActivity = true;

        if (mType == TYPE.INCOME_CATEGORY) {
            setTitle(R.string.label_edit_income_category);
        } else {
            setTitle(R.string.label_edit_category);
        }
        // Keeps the soft keyboard hidden every time the screen returns to the foreground.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisibleActivity = false;
    }

    /**
     * Shown when a purchased account reaches the larger expense limit.
     */
    public void dialogError() {
        MaterialDialog dialog = new MaterialDialog(this, getResources().getString(R.string.label_add_new_category),
                getResources().getString(R.string.message_add_new_category));
        dialog.setButtonAcceptText(getResources().getString(R.string.dialog_ok));
        dialog.show();
    }

    private void showErrorDialog(String message) {
        if (!isCanShowErrorDialog) {// prevent show many dialog when message sync come already
            return;
        }
        isCanShowErrorDialog = false;
        MaterialDialog dialog = new MaterialDialog(this, getString(R.string.title_dialog_sync_fail),
                message);
        dialog.setButtonAcceptText(R.string.ok);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isCanShowErrorDialog = true;
            }
        });

        dialog.show();
    }

    private void handleSyncAccountExpireDate() {
        // The dialog is shown only while the activity is visible. A 402 arriving in the background
        // is dropped, not queued.
        if (isShowedExpireDateDialog) {
            // already show dialog, return
            return;
        }
        if (isVisibleActivity) {
            isShowedExpireDateDialog = true;
            MaterialDialog dialog = new MaterialDialog(this, "", getString(R.string.cloud_expired_dialog_description2));
            dialog.setButtonAcceptText(R.string.ok);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShowedExpireDateDialog = false;
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onFinishSyncData(SyncEvent syncEvent) {
        // Lists are reloaded only after a successful category sync that returned at least one
        // record. Only the adapter of the visible child is refilled; the other is refilled when
        // edit or done switches children.
        if (syncEvent.status == SyncEvent.Status.SUCESSFUL) { //sync sucessfull
            if (syncEvent.service == SyncEvent.Service.CATEGORY) {
                if (syncEvent.numberDataResponsed > 0) {
                    //refresh list
                    mCategoryDataSource.tryOpenDataBase();
                    if (mType == TYPE.ALL || mType == TYPE.EXPENSE_CATEGORY) {
                        mExpenseCategories = mCategoryDataSource.getAllCatrgoryWithoutIncomeAndDefault();
                    }
                    if (mType == TYPE.ALL || mType == TYPE.INCOME_CATEGORY) {
                        mIncomeCategories = mCategoryDataSource.getIncomeCategoriesWithoutDefault();
                    }

                    //update UI
                    if (viewFlipper.getDisplayedChild() == 0) {
                        mNormalAdapter.clear();
                        mNormalAdapter.addExpenseCate(mExpenseCategories);
                        mNormalAdapter.addIncomeCate(mIncomeCategories);
                        mNormalAdapter.notifyDataSetChanged();
                    } else {
                        mEditListAdapter.clear();
                        mEditListAdapter.addExpenseCate(mExpenseCategories);
                        mEditListAdapter.addIncomeCate(mIncomeCategories);
                        mEditListAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (syncEvent.status == SyncEvent.Status.FAIL) {
            // A non-empty error message from the server takes priority: status 402 goes to the
            // expire-date handling, and any other status shows the message.
            String messageNewVersion = syncEvent.getErrorNewSyncMessage();
            if (!TextUtils.isEmpty(messageNewVersion)) {
                if (syncEvent.statusServer == 402) {// account expire date
                    // handle expire date
                    handleSyncAccountExpireDate();
                } else {
                    showErrorDialog(messageNewVersion);
                }
            } else {
                // 407: expense categories exceeded, 40701: income categories exceeded
                boolean isExceeded = syncEvent.statusServer == 407
                        | syncEvent.statusServer == 40701;
                // The exceeded dialog appears only for these two statuses when the response
                // carries a positive number_exceeded. For example, 407 with number_exceeded 3
                // formats msg_exceeded_category with "3". A parse error is only printed.
                if (isExceeded && syncEvent.jsoResponse != null && syncEvent.jsoResponse.has("number_exceeded")) {
                    try {
                        int number_exceeded = syncEvent.jsoResponse.getInt("number_exceeded");
                        if (number_exceeded > 0) {
                            String content = "";
                            if (syncEvent.statusServer == 407) {
                                content = getString(R.string.msg_exceeded_category, "" + number_exceeded);
                            } else {
                                content = getString(R.string.msg_exceeded_income_category, "" + number_exceeded);
                            }
                            MaterialDialog dialog = new MaterialDialog(this, getString(R.string.title_dialog_sync_fail), content);
                            dialog.setButtonAcceptText(R.string.ok);
                            dialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showEditCategoryDialog(Categories category) {
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved, at the cost that the transaction may be lost on restore.
        EditCategoryDialog editCategoryDialog = EditCategoryDialog.newInstance(category, category.getIncomeFlag());
        editCategoryDialog.setOnEditCategoryResultListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(editCategoryDialog, "CustomEditCategory");
        ft.commitAllowingStateLoss();
    }

    private void addNewIncomeCategory() {
        int size = 0;
        if (mIncomeCategories != null) {
            size = mIncomeCategories.size();
        }

        // The income limit is 18 whether or not anything was purchased.
        if (size >= 18) {
            MaterialDialog dialog = new MaterialDialog(this, null, getString(R.string.error_limited_income_category));
            dialog.setButtonAcceptText(getString(R.string.dialog_ok));
            dialog.show();
        } else {
            showAddNewCategoryDialog(true);
        }
    }

    private void addNewExpenseCategory() {
        int size = 0;
        if (mExpenseCategories != null)
            size = mExpenseCategories.size();

        // A premium account or the category-increase purchase raises the expense limit from 18 to
        // 90. For example, 18 existing categories without a purchase already hit the limit.
        boolean purchase = (PurchaseUtils.isPremiumAccount(this) || PurchaseUtils.checkPurchaseFuncCategoryIncrease(this));

        int maxItem = purchase ? 90 : 18;

        Log.i("CustomEditCategory .... purchase : " + purchase);
        Log.i("CustomEditCategory .... maxItem : " + maxItem);

        if (size >= maxItem) {
            if (purchase) {
                dialogError();
            } else {
                // When a listed subscription can be restored, a saved Time_Over value decides the
                // path. With no value the increase dialog is shown. A still-valid date offers a
                // premium restore. An expired one shows the membership-period dialog, which can
                // still go on to create the category.
                if (!purchase && (getSyncDataBillingService().canRestore("sku_quickmoney_monthlysubscription")
                        || getSyncDataBillingService().canRestore("sku_quickmoney_syncdata_subscription")
                        || getSyncDataBillingService().canRestore("sku_quickmoney_syncdata_yearly_subscription_sale")
                        || getSyncDataBillingService().canRestore("sku-quickmoney-premium-subscription-monthly")
                        || getSyncDataBillingService()
                        .canRestore("sku_quickmoney_premium_subscription"))) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    if (!prefs.contains("Time_Over")) {
                        showIncreaseCategoryDialog();
                    } else {
                        // Check the Time_Over time
                        if (PurchaseUtils.isPurchasedStillValid(MainPreferenceHelper.loadDatePuchase("Time_Over", this))) {// time is not over
                            // If it still valid, then Restore premium
                            PurchaseUtils.showDialogRestorePremium(this, "sku_quickmoney_03category");
                        } else {
                            PurchaseUtils.show_Dialog_MembershipPeriod(this, getString(R.string.warning_msg_seven_day),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            createExpenseCategory();
                                        }
                                    });
                        }
                    }
                } else {
                    showIncreaseCategoryDialog();
                }
            }
        } else {
            createExpenseCategory();
        }
    }

    public void showIncreaseCategoryDialog() {
        // showDialog is inherited; it receives the increase-category URL string and the title and
        // message resources.
        showDialog(getString(R.string.url_increase_category), R.string.request_category_increase,
                R.string.request_category_increase_msg);
    }

    private void createExpenseCategory() {
        // the new category is placed after the existing ones
        if (mCanEditColor) {
            int size = 0;
            if (mExpenseCategories != null)
                size = mExpenseCategories.size();

            Intent intent = new Intent(getApplicationContext(), CustomizeCategories.class);
            intent.putExtra("category_index", size);

            startActivityForResult(intent, REQUEST_CREATE);
        } else {
            showAddNewCategoryDialog(false);
        }
    }

    /**
     * Show add new category dialog
     */
    private void showAddNewCategoryDialog(boolean incomeFlag) {
        // Without an existing category, the dialog creates a new one of the given kind. Its result
        // comes back through OnSuccess.
        EditCategoryDialog editCategoryDialog = EditCategoryDialog.newInstance(incomeFlag);
        editCategoryDialog.setOnEditCategoryResultListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(editCategoryDialog, "CustomEditCategory");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void OnSuccess(int resquestCode, int resultCode, Intent data) {
        onActivityResult(resquestCode, resultCode, data);
    }

    /**
     * Removes the first entry with the same ID from the matching shared list. A null category or
     * null list does nothing.
     */
    private void removeCategoryInList(Categories category) {
        if (category == null) return;
        if (category.getIncomeFlag()) {
            //delete category in income category list
            if (mIncomeCategories == null)
                return;

            int size = mIncomeCategories.size();
            for (int index = 0; index < size; index++) {
                if (mIncomeCategories.get(index).getCategoryID() == category.getCategoryID()) {
                    mIncomeCategories.remove(index);
                    return;
                }
            }
        } else {
            if (mExpenseCategories == null)
                return;
            //delete category in expense category list
            int size = mExpenseCategories.size();
            for (int index = 0; index < size; index++) {
                if (mExpenseCategories.get(index).getCategoryID() == category.getCategoryID()) {
                    mExpenseCategories.remove(index);
                    break;
                }
            }
        }
    }

    @Override
    public void drop(int from, int to) {
        // Dropping an item where it started changes nothing.
        if (from != to) {
            Categories cate = mEditListAdapter.getItem(from);
            if (cate == null) {
                android.util.Log.e(TAG, "Err can't get item from adapter");
                return;
            }

            // The return value of moveTo decides the outcome. A positive value rebuilds the shared
            // lists from the adapter's new order, in place, so other holders of these lists see
            // it. -1 and -2 show the rejection dialogs. Any other value leaves the lists as they
            // are.
            int ret = mEditListAdapter.moveTo(cate, to);
            if (ret > 0) {
                // update category lists
                if (mExpenseCategories != null) {
                    mExpenseCategories.clear();
                    mExpenseCategories.addAll(mEditListAdapter.getExpenseCateList());
                }
                if (mIncomeCategories != null) {
                    mIncomeCategories.clear();
                    mIncomeCategories.addAll(mEditListAdapter.getIncomeCateList());
                }
            } else if (ret == -1) {
                MaterialDialog dialog = new MaterialDialog(this, null, getString(R.string.error_move_income_to_expense));
                dialog.setButtonAcceptText(getString(R.string.dialog_ok));
                dialog.show();
            } else if (ret == -2) {
                MaterialDialog dialog = new MaterialDialog(this, null, getString(R.string.error_move_expense_to_income));
                dialog.setButtonAcceptText(getString(R.string.dialog_ok));
                dialog.show();
            }

            // The list is redrawn and the sync flag is set after any drop to a new position, even
            // a rejected one.
            mEditListAdapter.notifyDataSetChanged();

            mNeedSyncData = true;
        }
    }

    @Override
    public void remove(int which) {
        // Deletion runs in this order: database, a bus event, the shared list, and finally the
        // adapter. If the item cannot be found, the list is only redrawn.
        Categories cate = mEditListAdapter.getItem(which);
        if (cate == null) {
            android.util.Log.e(TAG, "Err can't get item from adapter");
            mEditListAdapter.notifyDataSetChanged();
            return;
        }

        android.util.Log.d("Categories", "" + cate.getCategoryID());
        deleteCategory(cate.getCategoryID());

        // Posts a DeleteGroup event on the main thread with the ID and income flag, so other
        // subscribers can drop their references.
        BusProvider.getInstance().postOnMain(new Event.DeleteGroup(cate.getCategoryID(), cate.getIncomeFlag()));
        mNeedSyncData = true;

        removeCategoryInList(cate); //delete in the list data

        mEditListAdapter.remove(cate);
        mEditListAdapter.notifyDataSetChanged();
    }

    /**
     * Delete a category
     *
     * @param id : category's id
     */
    private void deleteCategory(int id) {
        // Records a tracking event before touching the database.
        trackingEvent("Setting", "Customize Category", "Delete");
        // The delete is given a Categories built from the ID alone, with empty other fields. Only
        // when it reports a nonzero result are detail records and repeat entries moved to
        // SyncDataUtils.categoryIdDefault.
        if (mCategoryDataSource.deleteCategory(new Categories(id, "", "", 0, "", "", "", "")) != 0) {
            int detailID = SyncDataUtils.categoryIdDefault;
            mCategoryDataSource.updateCategoryDetailsWithCategoryId(id, detailID);

            // RepeatDataSource is opened and closed within this call, unlike the category source,
            // which stays open.
            RepeatDataSource repeatDS = new RepeatDataSource(this);
            repeatDS.tryOpenDataBase();
            repeatDS.updateCategoryIdForAllRepeat(id, detailID); // SyncDataUtils.categoryIdDefault

            repeatDS.closeDataBase();
        }

        // Both adapters are redrawn even when the database delete reported zero.
        mEditListAdapter.notifyDataSetChanged();

        mNormalAdapter.notifyDataSetChanged();
    }
}
