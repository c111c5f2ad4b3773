/*
 * Declares the presenter side of the graph screen. A view is attached with initView and released
 * with onDestroy. In between, each chart kind (expense, shop, payment method, label) has a
 * pie-style entry point that takes a flat list of CategoriesDetails, and a bar entry point that
 * takes a RootNode plus a list of dates or year keys. Every method also receives the category map
 * keyed by id, and the shop, payment and label variants take the matching lookup list.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.Graph;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsAdapterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface GraphPresenter {
    void initView(GraphView expenseListView);

    void handleDataForExpenseChart(Context context,List<CategoriesDetails> expenseLists,HashMap<Integer, Categories> categories,TabListAndGraph.GRAPH_TYPE graphType);

    /**
     * Only the expense variants take a GRAPH_TYPE; the shop, payment and label variants do not.
     */
    void handleBarDataForExpenseChart(Context context,CategoryDetailsAdapterHelper.TYPE type, RootNode rootNode, ArrayList<String> yearPicker,HashMap<Integer,Categories> categories,TabListAndGraph.GRAPH_TYPE graphType);

    void handleDataForShopChart(Context context,List<CategoriesDetails> expenseLists,HashMap<Integer, Categories> categories, List<ShopName> shopList);

    void handleBarDataForShopChart(Context context,CategoryDetailsAdapterHelper.TYPE type, RootNode rootNode, ArrayList<String> dates, HashMap<Integer, Categories> categories, List<ShopName> shopList);

    void handleDataForPaymentChart(Context context,List<CategoriesDetails> expenseLists,HashMap<Integer, Categories> categories, List<PaymentMethod> paymentMethodList);

    void handleBarDataForPaymentChart(Context context,CategoryDetailsAdapterHelper.TYPE type, RootNode rootNode, ArrayList<String> dates, HashMap<Integer, Categories> categories, List<PaymentMethod> paymentMethodList);

    void handleDataForLabelChart(Context context,List<CategoriesDetails> expenseLists,HashMap<Integer, Categories> categories, List<Label> labelList);

    void handleBarDataForLabelChart(Context context,CategoryDetailsAdapterHelper.TYPE type, RootNode rootNode, ArrayList<String> dates, HashMap<Integer, Categories> categories, List<Label> labelList);

    void onDestroy();
}
