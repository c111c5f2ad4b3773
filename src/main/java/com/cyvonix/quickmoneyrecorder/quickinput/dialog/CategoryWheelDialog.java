/*
 * Shows a scrolling wheel of categories loaded from the database and reports the one the user
 * confirms to a registered listener. The factory methods store a starting category ID and two
 * flags in the arguments. onCreateView reads them before initData fills the wheel, and initData
 * runs again when the category editor returns. The field newId carries the chosen category ID
 * between the wheel callbacks and the OK button, which maps it back to a list entry. The listener
 * is held through a weak reference, so a result is delivered only while the caller can still be
 * reached.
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
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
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

public class CategoryWheelDialog extends BaseQuickInputDialog implements OnWheelChangedListener, OnWheelScrollListener, View.OnClickListener {
    /**
     * Request code for the category editor, matched in onActivityResult.
     */
    private static final int ACTIVITY_EDIT_CATEGORY = 99;

    private CustomWheelView wheelView;
    /**
     * Wheel positions index this list directly: entry i is shown as wheel item i, and the optional
     * blank entry sits at position 0.
     */
    private List<Categories> listCategory;
    private Button btnOK;
    private TextView btnCustomize;
    private WeakReference<QuickInputListener.OnCategoryResultListener> mOnCategoryResultListener;

    /**
     * Holds a category ID, not a wheel position. It starts as the passed-in ID, or as
     * SyncDataUtils.categoryIdDefault when the arguments lack one.
     */
    private int newId = 0;
    /**
     * Handed back unchanged with each result so one listener can tell which caller the result
     * belongs to.
     */
    private int tagListener = -1;
    private boolean isAllowCustomize = true;
    /**
     * When true, initData puts a nameless entry with SyncDataUtils.categoryIdBlank in front of the
     * database categories.
     */
    private boolean hasBlankCategory = false;

    public static CategoryWheelDialog newInstance(int currentCategory) {
        CategoryWheelDialog categoryWheelDialog = new CategoryWheelDialog();

        Bundle args = new Bundle();
        args.putInt("currentCateId", currentCategory);
        categoryWheelDialog.setArguments(args);

        return categoryWheelDialog;
    }

    public static CategoryWheelDialog newInstance(boolean hasBlankCategory, int currentCategory) {
        CategoryWheelDialog categoryWheelDialog = new CategoryWheelDialog();

        Bundle args = new Bundle();
        args.putInt("currentCateId", currentCategory);
        args.putBoolean("hasBlankCategory", hasBlankCategory);
        categoryWheelDialog.setArguments(args);

        return categoryWheelDialog;
    }

    /**
     * No current ID is stored here, so onCreateView falls back to SyncDataUtils.categoryIdDefault
     * as the starting category.
     */
    public static CategoryWheelDialog newInstance(boolean isAllowCustomize) {
        CategoryWheelDialog categoryWheelDialog = new CategoryWheelDialog();

        Bundle args = new Bundle();
        args.putBoolean("isAllowCustomize", isAllowCustomize);
        categoryWheelDialog.setArguments(args);

        return categoryWheelDialog;
    }

    public static CategoryWheelDialog newInstance(int currentCategory, boolean isAllowCustomize) {
        CategoryWheelDialog categoryWheelDialog = new CategoryWheelDialog();

        Bundle args = new Bundle();
        args.putInt("currentCateId", currentCategory);
        args.putBoolean("isAllowCustomize", isAllowCustomize);
        categoryWheelDialog.setArguments(args);

        return categoryWheelDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_category_input, container, false);

        wheelView = rootView.findViewById(R.id.categoryinput_wheelview);
        wheelView.addChangingListener(this);

        btnOK = rootView.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);

        btnCustomize = rootView.findViewById(R.id.btn_customize);
        btnCustomize.setOnClickListener(this);

        // Arguments must be read before initData, because it uses newId and hasBlankCategory to
        // build and position the wheel.
        Bundle arguments = getArguments();

        if (arguments != null) {
            newId = arguments.getInt("currentCateId", SyncDataUtils.categoryIdDefault);
            isAllowCustomize = arguments.getBoolean("isAllowCustomize", true);
            hasBlankCategory = arguments.getBoolean("hasBlankCategory", false);
        }

        initData();

        if (isAllowCustomize) {
            btnCustomize.setVisibility(View.VISIBLE);
        } else {
            btnCustomize.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Rebuilds listCategory and the wheel adapter from the database on each call, then scrolls to
     * the entry whose ID equals newId. When nothing matches, it falls back to position 0. Example:
     * with the blank entry prepended and newId equal to the ID of the third database category, the
     * wheel starts at position 3.
     */
    private void initData() {
        int mposition = 0;
        CategoriesDataSource dataSource = new CategoriesDataSource(getActivity());
        dataSource.openDataBase();

        // The income-category setting decides whether income sub-categories are loaded.
        if (PreferenceSettings.isEnableIncomeCategory(getActivity().getApplicationContext())) {
            listCategory = dataSource.getAllCatrgoryIncludeDefault();
        } else {
            listCategory = dataSource.getAllCategoryIncludeDefaultWithoutSubIncome();
        }

        // The database is closed straight after the query; the loaded list stays in memory for the
        // dialog's lifetime.
        dataSource.closeDataBase();

        // Inserting at index 0 shifts every database entry down by one wheel position.
        if (hasBlankCategory) {
            Categories blankCategory = Categories.newDefaultInstance();
            blankCategory.setCategoryID(SyncDataUtils.categoryIdBlank);
            blankCategory.setCategoryName("");
            listCategory.add(0, blankCategory);
        }

        for (int i = 0; i < listCategory.size(); i++) {
            if (newId == listCategory.get(i).getCategoryID()) {

                mposition = i;
                break;
            }
        }

        // Names are built in list order, which keeps wheel item i matched to listCategory entry i.
        String[] currencyName = getCategoryNameWithLanguage();

        StringArrayWheelAdapter arrayCurrencyAdapter = new StringArrayWheelAdapter(wheelView, getActivity(), currencyName);
        wheelView.setViewAdapter(arrayCurrencyAdapter);
        wheelView.setCurrentItem(mposition);
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();

        if (mCurTheme == ThemeUtils.THEME.PINK) {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
            btnCustomize.setBackgroundResource(R.drawable.bg_quickinput_customize_pink);
        } else {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
            btnCustomize.setBackgroundResource(R.drawable.bg_quickinput_customize_green);
        }
    }

    /**
     * Returns null, not an empty array, when the list is null or empty.
     */
    private String[] getCategoryNameWithLanguage() {
        String[] results = null;

        if (listCategory != null && listCategory.size() > 0) {
            List<String> lstCategoryName = new ArrayList<>();

            for (Categories obj : listCategory) {
                lstCategoryName.add(obj.getCategoryName(getLanguage()));
            }

            results = new String[lstCategoryName.size()];
            lstCategoryName.toArray(results);
        }

        return results;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The result is reported before dismiss, while the list and the listener are still
            // held.
            case R.id.btn_ok:

                callCategoryResultEvent();
                dismiss();

                break;
            case R.id.btn_customize:

                // The editor is started from the fragment so that its result reaches this dialog's
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), EditCategory.class), ACTIVITY_EDIT_CATEGORY);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);

                break;
        }
    }

    /**
     * Turns the new wheel position into a category ID, so that after each change newId again holds
     * an ID.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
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

    /**
     * Only a weak reference is kept, so the dialog does not keep the caller alive.
     */
    public void setOnCategoryResultListener(int tagListener, QuickInputListener.OnCategoryResultListener onCategoryResultListener) {
        mOnCategoryResultListener = new WeakReference<>(onCategoryResultListener);
        this.tagListener = tagListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_EDIT_CATEGORY:

                if (resultCode == Activity.RESULT_OK) {
                    handlePurchase(data);
                }

                // The list is reloaded whatever the result code, since categories may have been
                // edited. newId is kept, so the previous choice is reselected if its ID still
                // exists; otherwise the wheel shows position 0.
                initData();
            default:
                break;
        }
    }

    /**
     * Acts only when the host is main. It starts a sync when the editor returned need_sync_data,
     * requests the sync-data purchase for TYPE 1, 2 or 3, and refreshes the host's category title.
     * A missing TYPE extra leaves the value at 0, which requests nothing.
     */
    private void handlePurchase(Intent data) {
        if (getActivity() instanceof main) {
            main mainActivity = ((main) getActivity());

            if (data != null && data.hasExtra("need_sync_data") && (getActivity() instanceof BaseSyncDataActivity)) {
                mainActivity.startSyncData();
            }

            int VALUE_PURCHASE = 0;

            if (data != null && data.getExtras() != null && data.getExtras().containsKey("TYPE")) {
                VALUE_PURCHASE = data.getExtras().getInt("TYPE");
            }

            if (VALUE_PURCHASE == 3) {
                mainActivity.requestPurchaseSyncData();
            } else if (VALUE_PURCHASE == 1 || VALUE_PURCHASE == 2) {
                mainActivity.requestPurchaseSyncData();
            }

            mainActivity.setTitleCategory(getLanguage());
        }
    }

    /**
     * Finds the list entry whose ID equals newId and hands it to the listener together with
     * tagListener; when no ID matches, entry 0 is sent. Nothing is sent when the list is empty or
     * the listener is unset or has been collected.
     */
    private void callCategoryResultEvent() {
        if (listCategory == null || listCategory.size() == 0) return;

        if (mOnCategoryResultListener == null || mOnCategoryResultListener.get() == null)
            return;

        int position = 0;
        for (int i = 0; i < listCategory.size(); i++) {
            if (newId == listCategory.get(i).getCategoryID()) {
                position = i;
                break;
            }
        }

        mOnCategoryResultListener.get().onCategoryResult(tagListener, listCategory.get(position));
    }
}
