/*
 * Loads expense records from the database in the background into the year/month/day node tree
 * passed in, and returns that same tree. Its options come from a Bundle read by Builder: filters
 * by payment method, shop, label, category or keyword, plus a graph flag. In graph mode it first
 * loads up to six years before the requested one, then the requested year itself. A year already
 * marked loaded is skipped, so repeated runs on the same tree query only the years not yet filled.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.cyvonix.quickmoneyrecorder.expenselist.Entries.MonthNode;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.YearNode;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentDataAsyncLoader extends AsyncTaskLoader<RootNode> {

	private String TAG;
	public static final String EXTRA_TAG = "LOAD_TAG";
	public static final String EXTRA_YEAR = "YEAR";
    public static final String EXTRA_SELECTED_DATE = "SELECTED_DATE";
	public static final String EXTRA_INDEX = "INDEX";
	public static final String EXTRA_GRAPH = "GRAPH";

	public static final String EXTRA_PAYMENT_SELECTED_ID = "EXTRA_PAYMENT_SELECTED_ID";
	public static final String EXTRA_SHOPNAME_SELECTED_ID = "EXTRA_SHOPNAME_SELECTED_ID";
	public static final String EXTRA_LABEL_SELECTED_ID = "EXTRA_LABEL_SELECTED_ID";
	public static final String EXTRA_CATEGORY_SELECTED_ID = "EXTRA_CATEGORY_SELECTED_ID";
	public static final String EXTRA_KEYWORDS = "EXTRA_KEYWORDS";
	public static final String EXTRA_IS_SEARCH_MEMO = "EXTRA_IS_SEARCH_MEMO";
	public static final String EXTRA_IS_SEARCH_LABEL = "EXTRA_IS_SEARCH_LABEL";
	public static final String EXTRA_IS_BAR_CHART = "IS_BAR_CHART";

	private ArrayList<Integer> paymentMethodSelectedIds;
	private ArrayList<Integer> shopSelectedIds;
	private ArrayList<Integer> labelSelectedIds;
	private String listCategoryID = "";
	private String keyword;
	private Boolean keywordSearchMemo;
	private Boolean keywordSearchLabel;

	private RootNode mRootNode;
	private String mYear;
    private String mSelectedDate;
	private int mIndex;
	private boolean mIsGraph;

	public ContentDataAsyncLoader(Context context, RootNode rootNode) {
		super(context);
		mRootNode = rootNode;
	}

	/**
	 * Use this rather than the constructor so the options get applied. With a null bundle every
	 * option keeps its field default: no filters, an empty category, graph off and index 0. With a
	 * bundle, a missing index becomes -1 and both keyword-search flags default to true.
	 */
	public static ContentDataAsyncLoader Builder(Context context, RootNode rootNode, Bundle bundle) {
		ContentDataAsyncLoader loader = new ContentDataAsyncLoader(context, rootNode);

		if (bundle != null) {
			loader.TAG = bundle.getString(EXTRA_TAG);
			loader.mYear = bundle.getString(EXTRA_YEAR);
            loader.mSelectedDate = bundle.getString(EXTRA_SELECTED_DATE);
			loader.mIndex = bundle.getInt(EXTRA_INDEX, -1);
			loader.mIsGraph = bundle.getBoolean(EXTRA_GRAPH, false);
			loader.paymentMethodSelectedIds = bundle.getIntegerArrayList(EXTRA_PAYMENT_SELECTED_ID);
			loader.shopSelectedIds = bundle.getIntegerArrayList(EXTRA_SHOPNAME_SELECTED_ID);
			loader.labelSelectedIds = bundle.getIntegerArrayList(EXTRA_LABEL_SELECTED_ID);
			loader.listCategoryID = bundle.getString(EXTRA_CATEGORY_SELECTED_ID);
			loader.keyword = bundle.getString(EXTRA_KEYWORDS);
			loader.keywordSearchMemo = bundle.getBoolean(EXTRA_IS_SEARCH_MEMO, true);
			loader.keywordSearchLabel = bundle.getBoolean(EXTRA_IS_SEARCH_LABEL, true);
		}

		return loader;
	}

	@Override
	public RootNode loadInBackground() {
		if (mIsGraph) {
			final int DEFAULT_GRAPH_YEAR = 6;

			// the graph also needs the preceding years, so load those first
			String year = mYear;
			for (int i = 0; i < DEFAULT_GRAPH_YEAR; i++) {
				YearNode node = mRootNode.getPreviousNode(year);
				if (node == null) {
					break;
				}
				if (node.getStatus() != RootNode.STATUS_LOADED_DATA) {
					loadData(node.toString());
				}
				year = node.toString();
			}
			return loadData(mYear);
		} else {
			return loadData(mYear);
		}
	}

	/**
	 * Assumes the year has at least one month, and that its first and last months each have at
	 * least one day. The query range runs from the first day of the first month to the last day of
	 * the last month.
	 */
	public RootNode loadData(String year) {
		final YearNode temp = mRootNode.getNode(year);
		final int index = mRootNode.getIndexOf(year);

		if (temp.getStatus() == RootNode.STATUS_LOADED_DATA) {
			return mRootNode;
		}

		final int len = temp.size();

		final String fromDate = temp.get(0).get(0).toString();
		final MonthNode lastMonthValue = temp.get(temp.size() - 1);
		final String toDate = lastMonthValue.get(lastMonthValue.size() - 1).toString();

		CategoriesDataSource source = new CategoriesDataSource(getContext());
		source.tryOpenDataBase();
		HashMap<String, List<CategoriesDetails>> data;
		// Only one filter applies per query, in this order: payment ids, then shop ids, then label
		// ids, then category (with keyword), then keyword alone, then no filter. An empty id list
		// counts as no selection, and a null or empty category or keyword is skipped.
		if (paymentMethodSelectedIds != null && paymentMethodSelectedIds.size() > 0) {
			data = source.getExpense_InDateWithListPayment(fromDate, toDate, listCategoryID, paymentMethodSelectedIds);
		} else if (shopSelectedIds != null && shopSelectedIds.size() > 0) {
			data = source.getExpense_InDateWithListShop(fromDate, toDate, listCategoryID, shopSelectedIds);
		} else if (labelSelectedIds != null && labelSelectedIds.size() > 0) {
			data = source.getExpense_InDateWithListLabel(fromDate, toDate, listCategoryID, labelSelectedIds);
		} else {
			if (!TextUtils.isEmpty(listCategoryID)) {
				data = source.getExpense_InDate(fromDate, toDate, listCategoryID, keyword, keywordSearchMemo, keywordSearchLabel);
			} else if (!TextUtils.isEmpty(keyword)) {
				data = source.getExpense_InDate(fromDate, toDate, keyword, keywordSearchMemo, keywordSearchLabel);
			} else {
				data = source.getExpense_InDate(fromDate, toDate, "");
			}
		}
		// The returned map is keyed by date string. Each day node whose toString matches a key has
		// its records replaced, while days with no entry keep their earlier contents and status.
		source.closeDataBase();
		for (int i = 0; i < len; i++) {
			final MonthNode _temp = temp.get(i);
			final int LEN = _temp.size();
			for (int j = 0; j < LEN; j++) {
				String dateValue = _temp.get(j).toString();
				if (data.containsKey(dateValue)) {
					mRootNode.get(index).get(i).get(j).clear();
					mRootNode.get(index).get(i).get(j).addAll(data.get(dateValue));
					mRootNode.get(index).get(i).get(j).setStatus(RootNode.STATUS_LOADED_DATA);
				}
				// This runs inside the day loop, so a month is marked loaded only if it has at
				// least one day node.
				mRootNode.get(index).get(i).setStatus(RootNode.STATUS_LOADED_DATA);
			}
		}
		mRootNode.get(index).setStatus(RootNode.STATUS_LOADED_DATA);

		return mRootNode;
	}

    /**
     * These getters hand back values from the bundle unchanged.
     */
    public String getSelectedDate() {
        return mSelectedDate;
    }

	public String getTag() {
		return TAG;
	}

	public int getIndex() {
		return mIndex;
	}

	public boolean isGraph() {
		return mIsGraph;
	}

}
