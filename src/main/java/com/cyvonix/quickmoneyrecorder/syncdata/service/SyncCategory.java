/*
 * Sends locally unsynced categories to the server and merges the server's category list back into
 * the local database, as the category service of a BaseSyncData-based sync. queryListDataSync
 * supplies the outgoing rows, and onCreatePostData adds the language field. handleResponseData
 * parses each returned JSON object, fills in any missing French or Spanish name, and passes it to
 * handleCategory. handleCategory inserts or updates the row, moves the records of deleted
 * categories, and refreshes the shared default IDs and colours. mDataSource is shared by these
 * methods, which each open it before use; onDestroy closes it.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.BaseData;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.CategoryWrapper;
import com.cyvonix.quickmoneyrecorder.utilities.CategoryColorChangeHelper;
import com.cyvonix.quickmoneyrecorder.view.UpgradeVersionHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCategory extends BaseSyncData {
    public static final int STATUS_SYNC_MAX_CATEGORY = 407;
    public static final int STATUS_SYNC_MAX_INCOME_CATEGORY = 40701;

    private CategoriesDataSource mDataSource;
    private Context mContext;

    public SyncCategory(Context context) {
        super(context, Common.QUERY_SYNC_CATEGORY, SyncEvent.Service.CATEGORY);
        this.mContext = context;
        this.mDataSource = new CategoriesDataSource(context);
    }

    @Override
    public void onDestroy() {
        if (this.mDataSource != null) {
            this.mDataSource.closeDataBase();
        }
    }

    @Override
    public List queryListDataSync() {
        // Opens the data source only for this query and closes it straight after, so it is not
        // left open between sync phases.
        this.mDataSource.tryOpenDataBase();
        List<Categories> categoriesNotSynced = this.mDataSource.queryListCategoryNotSync();
        this.mDataSource.closeDataBase();
        return categoriesNotSynced;
    }

    /**
     * Adds the language used by the server to the post data.
     */
    @Override
    protected void onCreatePostData(StringBuilder builder) {
        // Appends a raw JSON key/value fragment that ends in a comma, so more fields must follow
        // it in the builder.
        builder.append("\"language\": \""+SyncDataUtils.getLanguageForServer(getContext())+"\",");
    }

    @Override
    public List<BaseData> handleResponseData(JSONArray categories) throws JSONException {
        // A null or empty array returns null rather than an empty list, so callers must handle
        // null.
        int length = categories != null ? categories.length() : 0;
        if(length == 0) return null;
        List<BaseData> list = new ArrayList<>();
        this.mDataSource.tryOpenDataBase();
        RepeatDataSource repeatDataSource = new RepeatDataSource(getContext());
        repeatDataSource.tryOpenDataBase();
        // Default categories keyed by ID, used below only to fill in missing translated names.
        LinkedHashMap<Integer, Categories> defaultCategories = UpgradeVersionHelper.loadCategoriesDefaultFromFile(mContext);
        for(int i = 0; i < length; i++) {
            JSONObject jsonObject = categories.getJSONObject(i);

            CategoryWrapper categoryWrapper = new CategoryWrapper();
            categoryWrapper.parseJson(jsonObject);
            Categories category = categoryWrapper.convertData();
            if(category != null) {
                // Marked synced by default since it came from the server; this is cleared below if
                // names have to be filled in locally.
                category.synced = true;

                // Fills both translations when either is empty. IDs -3, 0 and -1 that exist in the
                // defaults always take the default names. Other IDs take the defaults only when
                // present and not renamed. Otherwise the base name is copied into both, so a
                // renamed category 5 named "Food" gets "Food" as its French and Spanish names.
                if(TextUtils.isEmpty(category.getCategoryNameFr()) || TextUtils.isEmpty(category.getCategoryNameEs())) {
                    //be sure we will not have a null name category
                    if((category.getCategoryID() == -3 ||
                            category.getCategoryID() == 0 ||
                            category.getCategoryID() == -1)
                             && defaultCategories.containsKey(category.getCategoryID())) {
                        Categories defaultCategory = defaultCategories.get(category.getCategoryID());
                        category.setCategoryNameFr(defaultCategory.getCategoryNameFr());
                        category.setCategoryNameEs(defaultCategory.getCategoryNameEs());
                    } else {
                        //we are not yet change the name for default category
                        if(defaultCategories.containsKey(category.getCategoryID()) && category.isChangeName() == false) {
                            Categories defaultCategory = defaultCategories.get(category.getCategoryID());
                            category.setCategoryNameFr(defaultCategory.getCategoryNameFr());
                            category.setCategoryNameEs(defaultCategory.getCategoryNameEs());
                        } else {
                            category.setCategoryNameFr(category.getCategoryName());
                            category.setCategoryNameEs(category.getCategoryName());
                        }
                    }
                    // Cleared because the names were changed locally and now differ from what the
                    // server sent.
                    category.synced = false;
                }
                // The match ignores case, so "INCOME" also gets the income flag before it is
                // stored.
                if("Income".equalsIgnoreCase(category.getCategoryName())) {
                    category.setIncomeFlag(true);
                }
                handleCategory(category, repeatDataSource);
                list.add(category);
            }
        }
        this.mDataSource.closeDataBase();
        repeatDataSource.closeDataBase();
        return list;
    }

    @Override
    public String getKeyLastSyncTime() {
        // Same key string as SyncCategory2 returns.
        return "category";
    }

    /**
     * Writes one server category into the database. An ID of -199 means the row is matched by
     * referNo: an existing row is updated and the category takes its local ID, otherwise a new row
     * is created. Any other ID updates that row directly.
     */
    private void handleCategory(Categories categories, RepeatDataSource repeatDataSource) {
        if(categories == null) return;
        this.mDataSource.tryOpenDataBase();

        //insert or update into database
        Log.i("expense", "handleCategory : " + categories.log());
        if(categories.getCategoryID() == -199) {
            boolean isExistCategoryReferNo = this.mDataSource.existCategoryReferNo(categories.referNo);
            // localID is looked up before the update and is used only when a row with this referNo
            // exists.
            int localID = this.mDataSource.getCategoryIdFromCateReferNo(categories.referNo);
            if(isExistCategoryReferNo) {
                Log.d("SyncCategory", "updateCategoryWithReferNo");
                this.mDataSource.updateCategoryWithReferNo(categories);
                categories.setCategoryID(localID);
                // Detail records and repeats of a deleted category move to
                // SyncDataUtils.categoryIdDefault as it stands here. That value depends on
                // categories handled earlier, including any "?" category passed to
                // updateCategoryIdDefault.
                if(categories.deleteFlag == 1) {
                    //update to default category
                    this.mDataSource.updateCategoryDetailsWithCategoryId(localID, SyncDataUtils.categoryIdDefault);
                    //update repeat to default
                    repeatDataSource.updateCategoryIdForAllRepeat(localID, SyncDataUtils.categoryIdDefault);
                }
            } else {
                this.mDataSource.createCategory(categories);
            }
        } else {
            this.mDataSource.updateCategory(categories);
            if(categories.deleteFlag == 1) {
                //update to default category
                this.mDataSource.updateCategoryDetailsWithCategoryId(categories.getCategoryID(), SyncDataUtils.categoryIdDefault);
                //update repeat to default
                repeatDataSource.updateCategoryIdForAllRepeat(categories.getCategoryID(), SyncDataUtils.categoryIdDefault);
            }
        }
        //check to update categoryIdIncome
        if("Income".equalsIgnoreCase(categories.getCategoryName())) {
            // Refreshes the stored income-category ID whenever a category named "Income" (in any
            // case) is written.
            SyncDataUtils.updateCategoryIdIncomeDefault(this.mDataSource);
        }
        //check to update categoryIdDefault
        if("?".equalsIgnoreCase(categories.getCategoryName())) {
            SyncDataUtils.updateCategoryIdDefault(this.mDataSource);
        }

        // A colorIndex of -199 leaves the colour unchanged; any other value recolours the
        // category.
        if(categories.colorIndex != -199) {
            //set new color for category base on new colorIndex from server
            CategoryColorChangeHelper.setColorForCategoryWithColorIndex(getContext(), categories, categories.colorIndex);
        }
    }
}
