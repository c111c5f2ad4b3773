/*
 * Loads in the background the expenses matching a keyword, optionally limited to a category id,
 * and passes the memo and label flags along to the query. Builder copies the criteria from a
 * Bundle. loadInBackground opens the data source, runs one query and closes it again.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

import java.util.List;

public class SearchAllDataAsyncLoader extends AsyncTaskLoader<List<CategoriesDetails>> {

    public static final String EXTRA_GRAPH = "GRAPH";

    public static final String EXTRA_CATEGORY_SELECTED_ID = "EXTRA_CATEGORY_SELECTED_ID";
    public static final String EXTRA_KEYWORDS = "EXTRA_KEYWORDS";
    public static final String EXTRA_IS_SEARCH_MEMO = "EXTRA_IS_SEARCH_MEMO";
    public static final String EXTRA_IS_SEARCH_LABEL = "EXTRA_IS_SEARCH_LABEL";

    private String listCategoryID = "";
    private String keyword;
    private Boolean keywordSearchMemo;
    private Boolean keywordSearchLabel;

    private boolean mIsGraph;

    public SearchAllDataAsyncLoader(Context context) {
        super(context);
    }

    /**
     * With null args the defaults stay: an empty category id, no keyword and unset memo and label
     * flags. When args are given, both flags default to true and the graph flag defaults to false.
     */
    public static SearchAllDataAsyncLoader Builder(Context context, Bundle args) {
        SearchAllDataAsyncLoader loader = new SearchAllDataAsyncLoader(context);
        if (args != null) {
            loader.mIsGraph = args.getBoolean(EXTRA_GRAPH, false);
            loader.listCategoryID = args.getString(EXTRA_CATEGORY_SELECTED_ID);
            loader.keyword = args.getString(EXTRA_KEYWORDS);
            loader.keywordSearchMemo = args.getBoolean(EXTRA_IS_SEARCH_MEMO, true);
            loader.keywordSearchLabel = args.getBoolean(EXTRA_IS_SEARCH_LABEL, true);
        }
        return loader;
    }

    @Override
    public List<CategoriesDetails> loadInBackground() {
        CategoriesDataSource categoriesDataSource = new CategoriesDataSource(getContext());
        categoriesDataSource.tryOpenDataBase();
        List<CategoriesDetails> listCategories;
        // A category id missing from the Bundle arrives as null and, like an empty one, selects
        // the query without a category.
        if(!TextUtils.isEmpty(listCategoryID)) {
            listCategories = categoriesDataSource.getListExpenses_InDate("", "", listCategoryID, keyword, keywordSearchMemo, keywordSearchLabel);
        } else {
            listCategories = categoriesDataSource.getListExpenses_InDate("", "", keyword, keywordSearchMemo, keywordSearchLabel);
        }
        // Opened and closed inside this call, so each load uses its own data source instance.
        categoriesDataSource.closeDataBase();
        return listCategories;
    }

    public boolean isGraph() {
        return mIsGraph;
    }
}
