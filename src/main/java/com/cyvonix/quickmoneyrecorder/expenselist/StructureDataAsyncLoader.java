/*
 * Builds in the background the RootNode tree behind the expense list, choosing one RootNode
 * factory from the filters stored in it. Builder copies filter ids, category id, keyword, field
 * flags and three view flags from a Bundle. loadInBackground picks the first filter that is
 * present. The view flags and ID are only stored and read back through getters.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;

import java.util.ArrayList;

public class StructureDataAsyncLoader extends AsyncTaskLoader<RootNode> {

    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_PAYMENT_SELECTED_ID = "EXTRA_PAYMENT_SELECTED_ID";
    public static final String EXTRA_SHOPNAME_SELECTED_ID = "EXTRA_SHOPNAME_SELECTED_ID";
    public static final String EXTRA_LABEL_SELECTED_ID = "EXTRA_LABEL_SELECTED_ID";
    public static final String EXTRA_CATEGORY_SELECTED_ID = "EXTRA_CATEGORY_SELECTED_ID";
    /**
     * EXTRA_CATEGORY_SELECTED_ID, EXTRA_KEYWORDS and the two field keys share their strings with
     * SearchAllDataAsyncLoader, so one Bundle can configure either loader.
     */
    public static final String EXTRA_KEYWORDS = "EXTRA_KEYWORDS";

    public static final String EXTRA_IS_SEARCH_MEMO = "EXTRA_IS_SEARCH_MEMO";
    public static final String EXTRA_IS_SEARCH_LABEL = "EXTRA_IS_SEARCH_LABEL";

    public static final String EXTRA_IS_RELOAD_VIEW = "EXTRA_IS_RELOAD_VIEW";
    public static final String EXTRA_FOCUS_CHANGE_TAB_LIST = "EXTRA_FOCUS_CHANGE_TAB_LIST";
    public static final String EXTRA_FOCUS_CHANGE_TAB_GRAPH = "EXTRA_FOCUS_CHANGE_TAB_GRAPH";

    /**
     * Stays -1 unless the Bundle supplies EXTRA_ID; loading does not use it.
     */
    private int ID = -1;
    private ArrayList<Integer> paymentMethodSelectedIds;
    private ArrayList<Integer> shopSelectedIds;
    private ArrayList<Integer> labelSelectedIds;
    private String listCategoryID = "";
    private String keyword;
    private Boolean keywordSearchMemo;
    private Boolean keywordSearchLabel;

    private boolean isReloadView = true;
    private boolean focusChangeTabList = false;
    private boolean focusChangeTabGraph = false;

    public StructureDataAsyncLoader(Context context) {
        super(context);
    }

    /**
     * With null args every field keeps its default: ID -1, no filter lists, an empty category id,
     * reload true and both focus flags false, while the memo and label flags stay unset. When args
     * are given, missing id lists come back null and missing flags take the defaults written here.
     */
    public static StructureDataAsyncLoader Builder(Context context, Bundle args) {
        StructureDataAsyncLoader loader = new StructureDataAsyncLoader(context);
        if (args != null) {
            loader.ID = args.getInt(EXTRA_ID, -1);
            loader.paymentMethodSelectedIds = args.getIntegerArrayList(EXTRA_PAYMENT_SELECTED_ID);
            loader.shopSelectedIds = args.getIntegerArrayList(EXTRA_SHOPNAME_SELECTED_ID);
            loader.labelSelectedIds = args.getIntegerArrayList(EXTRA_LABEL_SELECTED_ID);
            loader.listCategoryID = args.getString(EXTRA_CATEGORY_SELECTED_ID);
            loader.keyword = args.getString(EXTRA_KEYWORDS);

            loader.keywordSearchMemo = args.getBoolean(EXTRA_IS_SEARCH_MEMO, true);
            loader.keywordSearchLabel = args.getBoolean(EXTRA_IS_SEARCH_LABEL, true);

            loader.isReloadView = args.getBoolean(EXTRA_IS_RELOAD_VIEW, true);
            loader.focusChangeTabList = args.getBoolean(EXTRA_FOCUS_CHANGE_TAB_LIST, false);
            loader.focusChangeTabGraph = args.getBoolean(EXTRA_FOCUS_CHANGE_TAB_GRAPH, false);
        }
        Log.e("StructureDataAsyncLoader.Builder()... ");
        return loader;
    }

    @Override
    public RootNode loadInBackground() {
        RootNode rootNode = null;
        // Filters are tried in a fixed order: payment methods, shops, labels, category, keyword,
        // and otherwise all data. Only the first non-empty one is used, and empty lists count as
        // absent. For example, shop ids [3] with category id 5 and keyword taxi build with shops
        // and category 5 and ignore the keyword.
        if (paymentMethodSelectedIds != null && paymentMethodSelectedIds.size() > 0) {
            rootNode = RootNode.buildWithPaymentMethods(getContext(), listCategoryID, paymentMethodSelectedIds);
        } else if (shopSelectedIds != null && shopSelectedIds.size() > 0) {
            rootNode = RootNode.buildWithShopNames(getContext(), listCategoryID, shopSelectedIds);
        } else if (labelSelectedIds != null && labelSelectedIds.size() > 0) {
            rootNode = RootNode.buildWithLabels(getContext(), listCategoryID, labelSelectedIds);
        } else if (!TextUtils.isEmpty(listCategoryID)) {
            // The keyword and field flags reach a builder only here and in the keyword-only branch
            // below.
            rootNode = RootNode.buildWithCategoryID(getContext(), listCategoryID, keyword, keywordSearchMemo, keywordSearchLabel);
        } else if (!TextUtils.isEmpty(keyword)) {
            rootNode = RootNode.buildWithKeyword(getContext(), keyword, keywordSearchMemo, keywordSearchLabel);
        } else {
            rootNode = RootNode.build(getContext());
        }
        return rootNode;
    }

    @Override
    public void onCanceled(RootNode data) {
        super.onCanceled(data);
        if (data != null) {
            Log.e("onCanceled()... " + data.size());
        } else {
            Log.e("onCanceled()... ");
        }
    }

    @Override
    public void deliverResult(RootNode data) {
        super.deliverResult(data);
    }

    public boolean isFocusChangeTabList() {
        return focusChangeTabList;
    }

    public boolean isFocusChangeTabGraph() {
        return focusChangeTabGraph;
    }

    public boolean isReloadView() {
        return isReloadView;
    }

    public int getID() {
        return ID;
    }
}
