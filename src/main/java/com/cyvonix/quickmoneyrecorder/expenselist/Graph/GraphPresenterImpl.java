/*
 * Turns a flat list of recorded money entries (CategoriesDetails) into chart data grouped by
 * category, payment method, shop or label, and hands the result to a GraphView for pie, total and
 * stacked bar displays. Each handler follows the same path: a parse method builds an id lookup
 * from the master list it was given, then sums every entry's price into income or expense per id,
 * totals the buckets and sorts them. The pie handlers parse once for the whole period. The bar
 * handlers instead parse once per header period fetched from a RootNode, turn each result into one
 * StackedBarModel, and keep the first period's list for the totals panel. Shared state is the view
 * reference set by initView and cleared by onDestroy, the lookup maps that each parse call
 * rebuilds, and appearedCateIdList, which only the expense bar path resets and fills.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.Graph;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph.GRAPH_TYPE;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.graph.chart.BarModel;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartData;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartDataList;
import com.cyvonix.quickmoneyrecorder.graph.chart.StackedBarChart;
import com.cyvonix.quickmoneyrecorder.graph.chart.StackedBarModel;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsAdapterHelper;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.CategoryColorChangeHelper;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateful presenter: the lookup-map fields are overwritten at the start of each parse call of the
 * matching kind, so after any call they describe only the most recent master list of that kind,
 * and appearedCateIdList describes only the most recent expense bar run.
 */
public class GraphPresenterImpl implements GraphPresenter {
    /**
     * Receiver of every result; assigned by initView and set to null by onDestroy. Each handler
     * checks it before calling, so once it is null the handlers still do all the aggregation work
     * but the results are dropped.
     */
    @SuppressWarnings("WeakerAccess")
    GraphView mGraphView;
    /**
     * Category id to (position, category), rebuilt from income_categories_map by
     * parseDataForTableChartForExpense. The position is the key's index in the map's keySet
     * iteration and becomes the chart item's priority.
     */
    HashMap<Integer, Map.Entry<Integer, Categories>> mCategoriesList;
    /**
     * Payment method id to (index in the paymentMethods list, method), rebuilt by each
     * parseDataForTableChartForPayment call. If two methods share an id the later one wins,
     * because put overwrites the earlier entry.
     */
    HashMap<Integer, Map.Entry<Integer, PaymentMethod>> mPaymentMethodList;
    /**
     * Shop id (from getShopnameID) to (index in the shop list, shop), rebuilt by each
     * parseDataForTableChartForShop call; duplicate ids keep the last index.
     */
    HashMap<Integer, Map.Entry<Integer, ShopName>> mShopNameList;
    /**
     * Label id to (index in the labels list, label), rebuilt by each
     * parseDataForTableChartForLabel call. Unlike the other maps, an id missing here means that
     * label's amounts are left out of the chart entirely.
     */
    HashMap<Integer, Map.Entry<Integer, Label>> mLabelList;

    // バーグラフに表示されるカテゴリーのリスト
    ArrayList<Integer> appearedCateIdList;

    @Override
    public void initView(GraphView graphView) {
        // Must run before the handlers for any output to reach a view; calling it again simply
        // replaces the target.
        mGraphView = graphView;
    }

    /**
     * Aggregates all given entries by category into one list and pushes it to the view as pie,
     * total detail and extra bar graph, in that order. graphType is passed through unchanged to
     * the parser and to every view call, so the same path serves whichever category-based
     * GRAPH_TYPE the caller selects.
     */
    @Override
    public void handleDataForExpenseChart(final Context context,
                                          final List<CategoriesDetails> all_category_details,
                                          final HashMap<Integer, Categories> income_categories_map,
                                          TabListAndGraph.GRAPH_TYPE graphType) {

        // The parse call also refreshes mCategoriesList as a side effect, whether or not a view is
        // attached.
        QMChartDataList chartSources = parseDataForTableChartForExpense(
                context,
                all_category_details,
                income_categories_map,
                graphType);

        // This handler alone passes a count to toPieChartShowList: the number of entries in
        // income_categories_map, or 0 when the map is null. The payment, shop and label handlers
        // use the no-argument form.
        ArrayList<QMChartData> pieChartSources = chartSources.toPieChartShowList(
                income_categories_map != null ? income_categories_map.size() : 0);

        // Without an attached view the computed lists are thrown away; nothing is cached for a
        // later initView.
        if (mGraphView != null) {
            mGraphView.OnShowPieChartGraph(chartSources, pieChartSources, graphType);
            mGraphView.AddShowTotalDetailGraph(chartSources, graphType);
            mGraphView.AddShowOtherBarGraph(chartSources, graphType);
        }
    }

    /**
     * Same flow as the expense handler, but entries are grouped by payment id and the graph type
     * is fixed to PAYMENT regardless of caller.
     */
    @Override
    public void handleDataForPaymentChart(Context context,
                                          List<CategoriesDetails> all_category_details,
                                          HashMap<Integer, Categories> income_categories_map,
                                          List<PaymentMethod> paymentMethods) {

        GRAPH_TYPE graphType = GRAPH_TYPE.PAYMENT;

        QMChartDataList chartSources = parseDataForTableChartForPayment(
                context,
                all_category_details,
                income_categories_map,
                        paymentMethods);

        // No divider count here; the pie list is derived from the full payment list as
        // QMChartDataList decides.
        ArrayList<QMChartData> pieChartSources = chartSources.toPieChartShowList();

        if (mGraphView != null) {
            mGraphView.OnShowPieChartGraph(chartSources, pieChartSources, graphType);
            mGraphView.AddShowTotalDetailGraph(chartSources, graphType);
            mGraphView.AddShowOtherBarGraph(chartSources, graphType);
        }
    }

    /**
     * Same flow as the expense handler, grouped by each entry's shop id, with the graph type fixed
     * to SHOPNAME.
     */
    @Override
    public void handleDataForShopChart(Context context,
                                       List<CategoriesDetails> all_category_details,
                                       HashMap<Integer, Categories> income_categories_map,
                                       List<ShopName> shopNames) {

        GRAPH_TYPE graphType = GRAPH_TYPE.SHOPNAME;

        QMChartDataList chartSources = parseDataForTableChartForShop(
                context,
                all_category_details,
                income_categories_map,
                shopNames);

        ArrayList<QMChartData> pieChartSources = chartSources.toPieChartShowList();

        if (mGraphView != null) {
            mGraphView.OnShowPieChartGraph(chartSources, pieChartSources, graphType);
            mGraphView.AddShowTotalDetailGraph(chartSources, graphType);
            mGraphView.AddShowOtherBarGraph(chartSources, graphType);
        }
    }

    /**
     * Same flow as the expense handler, grouped by label with the type fixed to LABEL; see the
     * label parser for how multi-label and unlabelled entries are counted.
     */
    @Override
    public void handleDataForLabelChart(Context context, List<CategoriesDetails> all_category_details, HashMap<Integer, Categories> income_categories_map, List<Label> labels) {
        GRAPH_TYPE graphType = GRAPH_TYPE.LABEL;

        QMChartDataList chartSources = parseDataForTableChartForLabel(
                context,
                all_category_details,
                income_categories_map,
                labels);


        ArrayList<QMChartData> pieChartSources = chartSources.toPieChartShowList();

        if (mGraphView != null) {
            mGraphView.OnShowPieChartGraph(chartSources, pieChartSources, graphType);
            mGraphView.AddShowTotalDetailGraph(chartSources, graphType);
            mGraphView.AddShowOtherBarGraph(chartSources, graphType);
        }
    }

    @Override
    public void onDestroy() {
        mGraphView = null;
    }


    /**
     * Groups entries by label. An entry with no labels is counted in the bucket with id -4, an
     * entry with several labels is counted in full under each of them, and a label id not found in
     * the labels list is skipped. Because of the multi-label rule, bucket totals can add up to
     * more than the sum of the entries. Returns a LABEL-typed list, possibly empty, sorted by
     * SortDescByPice.
     */
    public QMChartDataList parseDataForTableChartForLabel(Context context,
                                                          List<CategoriesDetails> all_category_details,
                                                          HashMap<Integer, Categories> income_categories_map,
                                                          List<Label> labels) {

        // Rebuilt on every call so the priorities always match the labels list passed in this
        // call; a null list leaves the map empty, which means every label id is skipped below.
        mLabelList = new HashMap<>();
        if (labels != null) {
            int size = labels.size();
            for (int i = 0; i < size; i++) {
                Label item = labels.get(i);
                // The entry's key is the label's position in the incoming list; it is later used
                // as the QMChartData priority, so the caller's list order drives the priority.
                Map.Entry<Integer, Label> itemToAdd = new SimpleEntry<>(i, item);
                mLabelList.put(item.id, itemToAdd);
            }
        }

        // Language preference with "en" as the default; it picks the localized name for each chart
        // item.
        String languageCode = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "en");
        QMChartDataList chartList = new QMChartDataList();
        // The type is set before any data check, so null or empty input still yields a typed,
        // empty list.
        chartList.graphType = GRAPH_TYPE.LABEL;

        // For null or empty input no bucket is built and setTotalExpensePrice and
        // setTotalIncomePrice are never called, so the totals keep whatever a new QMChartDataList
        // starts with.
        if (all_category_details != null) {

            if (all_category_details.size() > 0) {

                // Accumulator keyed by label id. Each QMChartData is created for the first entry
                // with that id and then updated in place for later ones.
                HashMap<Integer, QMChartData> item_dis = new HashMap<>();
                for (CategoriesDetails categoriesDetails : all_category_details) {
                    int category_id = categoriesDetails.getCategoryID();
                    // Labels are resolved per entry through the context; the result decides
                    // whether the entry goes to the -4 bucket or to one bucket per label.
                    ArrayList<Label> labelItems = categoriesDetails.getLabels(context);

                    //ラベルがない時にラベル -4のデータとして格納する
                    if (labelItems == null || labelItems.size() == 0) {
                        // Once the -4 bucket exists, later unlabelled entries only add their price
                        // to it.
                        if (item_dis.containsKey(-4)) {
                            QMChartData chartItem = item_dis.get(-4);
                            // Income or expense is decided by the entry's category through
                            // CategoryDetailsHelper.checkIncomeCate against income_categories_map,
                            // not by the label; the price is added unchanged, including its sign.
                            if (CategoryDetailsHelper.checkIncomeCate(income_categories_map, category_id)) {
                                chartItem.incomePrice = chartItem.incomePrice + categoriesDetails.getPrice();
                            } else {
                                chartItem.expensePrice = chartItem.expensePrice + categoriesDetails.getPrice();
                            }

                            // Re-putting the same object leaves the mapping unchanged; the sum was
                            // already applied in place above.
                            item_dis.put(-4, chartItem);

                        } else {
                            String labelName = "";
                            // The -4 bucket is created only when the labels list itself holds an
                            // item with id -4. Otherwise unlabelled entries make no bucket and are
                            // left out of both the chart and its totals.
                            if (mLabelList.containsKey(-4)) {
                                Map.Entry<Integer, Label> entryItem = mLabelList.get(-4);
                                labelName = entryItem.getValue().getName(languageCode);
                                int priority = entryItem.getKey();

                                // The -4 bucket takes its name and priority from the matching list
                                // item, just like a real label.
                                QMChartData chartItem = new QMChartData(-4, labelName, priority, GRAPH_TYPE.LABEL);
                                if (CategoryDetailsHelper.checkIncomeCate(income_categories_map, category_id)) {
                                    chartItem.incomePrice = chartItem.incomePrice + categoriesDetails.getPrice();
                                } else {
                                    chartItem.expensePrice = chartItem.expensePrice + categoriesDetails.getPrice();
                                }

                                item_dis.put(-4, chartItem);
                            }
                        }
                        // Skips the per-label loop, so an unlabelled entry is counted at most
                        // once, and only in -4.
                        continue;
                    }

                    // Each label on the entry gets the entry's whole price. Example: one 300
                    // expense tagged with labels 1 and 2 puts 300 in bucket 1 and 300 in bucket 2,
                    // so totalEx below comes to 600.
                    for (Label details : labelItems
                            ) {
                        int label_id = details.id;

                        // A label repeated within one entry's list would add the price again to
                        // the same bucket.
                        if (item_dis.containsKey(label_id)) {
                            QMChartData chartItem = item_dis.get(label_id);
                            if (CategoryDetailsHelper.checkIncomeCate(income_categories_map, category_id)) {
                                chartItem.incomePrice = chartItem.incomePrice + categoriesDetails.getPrice();
                            } else {
                                chartItem.expensePrice = chartItem.expensePrice + categoriesDetails.getPrice();
                            }
                            item_dis.put(label_id, chartItem);
                        } else {
                            String labelName = "";
                            // Label ids not present in mLabelList get no bucket and their amount
                            // is dropped. The shop, payment and category parsers instead fall back
                            // to an empty name.
                            if (mLabelList.containsKey(label_id)) {
                                Map.Entry<Integer, Label> entryItem = mLabelList.get(label_id);
                                labelName = entryItem.getValue().getName(languageCode);
                                int priority = entryItem.getKey();

                                QMChartData chartItem = new QMChartData(label_id, labelName, priority, GRAPH_TYPE.LABEL);
                                if (CategoryDetailsHelper.checkIncomeCate(income_categories_map, category_id)) {
                                    chartItem.incomePrice = chartItem.incomePrice + categoriesDetails.getPrice();
                                } else {
                                    chartItem.expensePrice = chartItem.expensePrice + categoriesDetails.getPrice();
                                }

                                item_dis.put(label_id, chartItem);
                            }
                        }
                    }


                }

                // HashMap.values order is unspecified; the sort at the end of the method fixes the
                // final order.
                chartList.addAll(item_dis.values());

                int size = chartList.size();
                double totalEx = 0;
                double totalIn = 0;
                // Totals fold a bucket whose expense sum is negative into income with its sign
                // flipped, and that bucket adds nothing to expense. Example: income 100 with
                // expense -30 adds 130 to totalIn; income 0 with expense 50 adds 50 to totalEx.
                for (int i = 0; i < size; i++) {
                    QMChartData item = chartList.get(i);
                    if (item.expensePrice < 0) {
                        totalIn = totalIn + item.incomePrice - item.expensePrice;
                    } else {
                        totalIn = totalIn + item.incomePrice;
                        totalEx = totalEx + item.expensePrice;
                    }
                }
                chartList.setTotalExpensePrice(totalEx);
                chartList.setTotalIncomePrice(totalIn);
            }
        }

        // Runs for empty lists too and orders by getBalancePrice through SortDescByPice.
        Collections.sort(chartList, new SortDescByPice());
        return chartList;
    }

    /**
     * Groups entries by shop id. Every entry falls into exactly one bucket, so, apart from the
     * negative-expense folding, the totals equal the sum of all entries. Ids missing from
     * shopNameList still get a bucket, with an empty name and a fallback priority. Returns a
     * SHOPNAME-typed list sorted by SortDescByPice.
     */
    public QMChartDataList parseDataForTableChartForShop(Context context,
                                                         List<CategoriesDetails> all_category_details,
                                                         HashMap<Integer, Categories> income_categories_map,
                                                         List<ShopName> shopNameList) {

        // Rebuilt per call; each shop's position in shopNameList becomes its chart priority, keyed
        // by getShopnameID.
        mShopNameList = new HashMap<>();
        if (shopNameList != null) {
            int size = shopNameList.size();
            for (int i = 0; i < size; i++) {
                ShopName item = shopNameList.get(i);
                Map.Entry<Integer, ShopName> itemToAdd = new SimpleEntry<>(i, item);
                mShopNameList.put(item.getShopnameID(), itemToAdd);
            }
        }

        // Localized shop names are read with this language code; the default is "en".
        String languageCode = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "en");
        QMChartDataList chartList = new QMChartDataList();
        chartList.graphType = GRAPH_TYPE.SHOPNAME;
        // Null or empty input returns an empty SHOPNAME list without setting totals, the same as
        // the label parser.
        if (all_category_details != null) {

            if (all_category_details.size() > 0) {

                HashMap<Integer, QMChartData> item_dis = new HashMap<>();
                for (CategoriesDetails categoriesDetails : all_category_details) {
                    int category_id = categoriesDetails.getCategoryID();
                    // Each entry has exactly one shop id, so, unlike labels, a price never lands
                    // in more than one bucket.
                    int shopName_id = categoriesDetails.getShopId();


                    // A known id only adds to the existing bucket; name and priority are fixed by
                    // the first entry seen for that id.
                    if (item_dis.containsKey(shopName_id)) {
                        QMChartData chartItem = item_dis.get(shopName_id);
                        if (CategoryDetailsHelper.checkIncomeCate(income_categories_map, category_id)) {
                            chartItem.incomePrice = chartItem.incomePrice + categoriesDetails.getPrice();
                        } else {
                            chartItem.expensePrice = chartItem.expensePrice + categoriesDetails.getPrice();
                        }
                        item_dis.put(shopName_id, chartItem);
                    } else {
                        String shopNameStr = "";
                        // Fallback for ids not in the list: empty name and priority size - 1, the
                        // same as the last listed shop. Example: with 5 shops an unknown id gets
                        // priority 4; with a null or empty list it gets -1.
                        int priority = mShopNameList.size() - 1;
                        if (mShopNameList.containsKey(shopName_id)) {
                            Map.Entry<Integer, ShopName> entryItem = mShopNameList.get(shopName_id);
                            shopNameStr = entryItem.getValue().getShopName(languageCode);
                            priority = entryItem.getKey();
                        }

                        // The QMChartData id is the raw shop id, so unknown ids stay distinct
                        // buckets even though they share an empty name.
                        QMChartData chartItem = new QMChartData(shopName_id, shopNameStr, priority, GRAPH_TYPE.SHOPNAME);
                        if (CategoryDetailsHelper.checkIncomeCate(income_categories_map, category_id)) {
                            chartItem.incomePrice = chartItem.incomePrice + categoriesDetails.getPrice();
                        } else {
                            chartItem.expensePrice = chartItem.expensePrice + categoriesDetails.getPrice();
                        }

                        item_dis.put(shopName_id, chartItem);
                    }
                }

                // Moves the buckets into the result list in HashMap order before totalling.
                chartList.addAll(item_dis.values());

                // Same totals rule as the label parser: a bucket with negative expense counts its
                // income minus that expense toward income and nothing toward expense.
                int size = chartList.size();
                double totalEx = 0;
                double totalIn = 0;
                for (int i = 0; i < size; i++) {
                    QMChartData item = chartList.get(i);
                    if (item.expensePrice < 0) {
                        totalIn = totalIn + item.incomePrice - item.expensePrice;
                    } else {
                        totalIn = totalIn + item.incomePrice;
                        totalEx = totalEx + item.expensePrice;
                    }
                }
                chartList.setTotalExpensePrice(totalEx);
                chartList.setTotalIncomePrice(totalIn);
            }
        }

        // Sorts ascending by getBalancePrice, even when the list is empty.
        Collections.sort(chartList, new SortDescByPice());
        return chartList;
    }

    /**
     * Groups entries by payment id. Each entry goes into exactly one bucket, and ids missing from
     * paymentMethods get an empty name and priority size - 1. Returns a PAYMENT-typed list sorted
     * by SortDescByPice.
     */
    public QMChartDataList parseDataForTableChartForPayment(Context context,
                                                            List<CategoriesDetails> all_category_details,
                                                            HashMap<Integer, Categories> income_categories_map,
                                                            List<PaymentMethod> paymentMethods) {

        // Rebuilt per call from paymentMethods; position in that list becomes priority, keyed by
        // the method's id; duplicate ids keep the later position.
        mPaymentMethodList = new HashMap<>();
        if (paymentMethods != null) {
            int size = paymentMethods.size();
            for (int i = 0; i < size; i++) {
                PaymentMethod item = paymentMethods.get(i);
                Map.Entry<Integer, PaymentMethod> itemToAdd = new SimpleEntry<>(i, item);
                mPaymentMethodList.put(item.id, itemToAdd);
            }
        }

        // The language setting picks the localized method name; the default is "en".
        String languageCode = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "en");
        QMChartDataList chartList = new QMChartDataList();
        chartList.graphType = GRAPH_TYPE.PAYMENT;
        // Null or empty input returns an empty PAYMENT list with totals never set.
        if (all_category_details != null) {

            if (all_category_details.size() > 0) {

                HashMap<Integer, QMChartData> item_dis = new HashMap<>();
                for (CategoriesDetails categoriesDetails : all_category_details) {
                    int category_id = categoriesDetails.getCategoryID();
                    // One payment id per entry, so each price is counted once.
                    int paymentMethod_id = categoriesDetails.getPaymentId();


                    if (item_dis.containsKey(paymentMethod_id)) {
                        QMChartData chartItem = item_dis.get(paymentMethod_id);
                        // The side is chosen by the entry's category via checkIncomeCate,
                        // whichever payment method was used.
                        if (CategoryDetailsHelper.checkIncomeCate(income_categories_map, category_id)) {
                            chartItem.incomePrice = chartItem.incomePrice + categoriesDetails.getPrice();
                        } else {
                            chartItem.expensePrice = chartItem.expensePrice + categoriesDetails.getPrice();
                        }
                        item_dis.put(paymentMethod_id, chartItem);
                    } else {
                        String paymentMethodStr = "";
                        // Unknown payment ids: empty name and priority size - 1. Example: with 3
                        // methods an unknown id gets priority 2; with a null list it gets -1.
                        int priority = mPaymentMethodList.size() - 1;
                        if (mPaymentMethodList.containsKey(paymentMethod_id)) {
                            Map.Entry<Integer, PaymentMethod> entryItem = mPaymentMethodList.get(paymentMethod_id);
                            paymentMethodStr = entryItem.getValue().getName(languageCode);
                            priority = entryItem.getKey();
                        }

                        // The bucket keeps the raw payment id as chartID, so unknown ids remain
                        // separate buckets.
                        QMChartData chartItem = new QMChartData(paymentMethod_id, paymentMethodStr, priority, GRAPH_TYPE.PAYMENT);
                        if (CategoryDetailsHelper.checkIncomeCate(income_categories_map, category_id)) {
                            chartItem.incomePrice = chartItem.incomePrice + categoriesDetails.getPrice();
                        } else {
                            chartItem.expensePrice = chartItem.expensePrice + categoriesDetails.getPrice();
                        }

                        item_dis.put(paymentMethod_id, chartItem);
                    }
                }

                // Bucket order is unspecified until the sort below.
                chartList.addAll(item_dis.values());

                int size = chartList.size();
                double totalEx = 0;
                double totalIn = 0;
                // Same folding rule: negative bucket expense is moved into income with its sign
                // flipped.
                for (int i = 0; i < size; i++) {
                    QMChartData item = chartList.get(i);
                    if (item.expensePrice < 0) {
                        totalIn = totalIn + item.incomePrice - item.expensePrice;
                    } else {
                        totalIn = totalIn + item.incomePrice;
                        totalEx = totalEx + item.expensePrice;
                    }
                }
                chartList.setTotalExpensePrice(totalEx);
                chartList.setTotalIncomePrice(totalIn);
            }
        }

        // Final ordering is ascending by getBalancePrice.
        Collections.sort(chartList, new SortDescByPice());
        return chartList;
    }

    /**
     * Compares the first item's getBalancePrice to the second's in natural numeric order, so
     * Collections.sort places the smallest balance first.
     */
    public static class SortDescByPice implements Comparator<QMChartData> {
        @Override
        public int compare(QMChartData categoriesItem, QMChartData compItem) {
            // Double.compareTo gives a total order: NaN sorts above every number and -0.0 below
            // 0.0, so the sort stays consistent for those values too.
            return Double.valueOf(categoriesItem.getBalancePrice()).compareTo(compItem.getBalancePrice());
        }
    }


    /**
     * Groups entries by category id and copies graphType onto the list and every item. Names and
     * priorities come from income_categories_map, whose keySet order sets the priority. Categories
     * not in that map get an empty name and priority size - 1. Like the other parsers, it returns
     * an empty typed list without totals for null or empty input.
     */
    public QMChartDataList parseDataForTableChartForExpense(Context context,
                                                            List<CategoriesDetails> all_category_details,
                                                            HashMap<Integer, Categories> income_categories_map,
                                                            GRAPH_TYPE graphType) {

        mCategoriesList = new HashMap<>();
        if (income_categories_map != null) {

            // Positions follow the HashMap's keySet iteration order, not id order or insertion
            // order, so priorities reflect the map's hashing layout.
            ArrayList<Integer> key_data = new ArrayList<>(income_categories_map.keySet());
            int size = key_data.size();
            for (int i = 0; i < size; i++) {
                int cate_id = key_data.get(i);
                // The same map supplies both the display name here and, through checkIncomeCate
                // below, the income-or-expense decision.
                Map.Entry<Integer, Categories> itemToAdd = new SimpleEntry<>(i, income_categories_map.get(cate_id));
                mCategoriesList.put(cate_id, itemToAdd);
            }
        }

        // The language code picks the localized category name; the default is "en".
        String languageCode = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "en");
        QMChartDataList chartList = new QMChartDataList();
        // Unlike the other parsers the type is not fixed, so one method serves each category-based
        // graph type the caller passes.
        chartList.graphType = graphType;
        if (all_category_details != null) {

            if (all_category_details.size() > 0) {

                HashMap<Integer, QMChartData> item_dis = new HashMap<>();
                // Indexed loop; size is reused below for the result list's length once the buckets
                // are built.
                int size = all_category_details.size();
                for (int i = 0; i < size; i++) {
                    CategoriesDetails categoriesDetails = all_category_details.get(i);

                    //Make category data list
                    int category_id = categoriesDetails.getCategoryID();
                    // Entries with the same category id are summed into one bucket, split into
                    // income and expense by checkIncomeCate.
                    if (item_dis.containsKey(category_id)) {
                        QMChartData chartItem = item_dis.get(category_id);
                        if (CategoryDetailsHelper.checkIncomeCate(income_categories_map, category_id)) {
                            chartItem.incomePrice = chartItem.incomePrice + categoriesDetails.getPrice();
                        } else {
                            chartItem.expensePrice = chartItem.expensePrice + categoriesDetails.getPrice();
                        }

                        item_dis.put(category_id, chartItem);
                    } else {
                        String categoryStr = "";
                        // Categories missing from the map: empty name and priority size - 1.
                        // Example: with 10 categories that is 9; with a null map it is -1.
                        int priority = mCategoriesList.size() - 1;
                        if (mCategoriesList.containsKey(category_id)) {
                            Map.Entry<Integer, Categories> entryItem = mCategoriesList.get(category_id);
                            categoryStr = entryItem.getValue().getCategoryName(languageCode);
                            priority = entryItem.getKey();
                        }

                        // The bucket carries graphType, so items built for different graph types
                        // do not share a type.
                        QMChartData chartItem = new QMChartData(category_id, categoryStr, priority, graphType);
                        if (CategoryDetailsHelper.checkIncomeCate(income_categories_map, category_id)) {
                            chartItem.incomePrice = chartItem.incomePrice + categoriesDetails.getPrice();
                        } else {
                            chartItem.expensePrice = chartItem.expensePrice + categoriesDetails.getPrice();
                        }

                        item_dis.put(category_id, chartItem);
                    }
                }

                // Buckets enter the result in HashMap order; the sort at the end sets the final
                // order.
                chartList.addAll(item_dis.values());

                size = chartList.size();
                double totalEx = 0;
                double totalIn = 0;
                // Same totals folding as the other parsers: income 50 with expense -20 adds 70 to
                // totalIn and 0 to totalEx.
                for (int i = 0; i < size; i++) {
                    QMChartData item = chartList.get(i);
                    if (item.expensePrice < 0) {
                        totalIn = totalIn + item.incomePrice - item.expensePrice;
                    } else {
                        totalIn = totalIn + item.incomePrice;
                        totalEx = totalEx + item.expensePrice;
                    }
                }
                chartList.setTotalExpensePrice(totalEx);
                chartList.setTotalIncomePrice(totalIn);
            }
        }

        // Ascending by getBalancePrice, applied to empty lists too.
        Collections.sort(chartList, new SortDescByPice());
        return chartList;
    }

    /**
     * Builds one stack for a period, with one default-coloured segment per item whose expense is
     * above zero. Items with only income, or with zero or negative expense, add no segment, so the
     * payment, shop and label bar charts that use this show expense only. An all-income period
     * gives a stack with no bars.
     */
    private StackedBarModel makeStackedBarModelDefault(String barStackName, ArrayList<QMChartData> pieChartSources) {
        StackedBarModel s = new StackedBarModel(barStackName);
        int size = pieChartSources.size();
        for (int i = 0; i < size; i++) {
            QMChartData item = pieChartSources.get(i);
            if (item.expensePrice > 0) {
                s.addBar(new BarModel(item.expensePrice, StackedBarChart.DEFAULT_COLOR));
            }

        }
        return s;
    }

    /**
     * Income counterpart of the default builder: one default-coloured segment per item with
     * positive incomePrice; expense amounts are ignored.
     */
    private StackedBarModel makeStackedBarModelForIncome(String barStackName, ArrayList<QMChartData> pieChartSources) {
        StackedBarModel s = new StackedBarModel(barStackName);
        int size = pieChartSources.size();
        for (int i = 0; i < size; i++) {
            QMChartData item = pieChartSources.get(i);
            if (item.incomePrice > 0) {
                s.addBar(new BarModel(item.incomePrice, StackedBarChart.DEFAULT_COLOR));
            }

        }
        return s;
    }

    /**
     * Expense stack for category charts. When the colour-change preference is on, each segment
     * gets its category's colour from CategoryColorChangeHelper and the category id is recorded
     * for the legend. When it is off, every segment uses the default colour and appearedCateIdList
     * is left untouched, so the legend list stays empty.
     */
    private StackedBarModel makeStackedBarModelForCategories(Context context, String barStackName, ArrayList<QMChartData> pieChartSources) {
        StackedBarModel s = new StackedBarModel(barStackName);

        // Read once per stack rather than per item.
        boolean useColorChange = PreferenceSettings.isUseCategoryColorChange(context);

        int size = pieChartSources.size();
        for (int i = 0; i < size; i++) {
            QMChartData item = pieChartSources.get(i);
            if (item.expensePrice > 0) {
                if (useColorChange) {
                    // The colour is looked up by chartID, with colorDefaultIndex also passed to
                    // CategoryColorChangeHelper.getColor.
                    s.addBar(new BarModel(item.expensePrice, CategoryColorChangeHelper.getColor(context, item.chartID, item.colorDefaultIndex)));
                    //表示されたカテゴリのリストに追加する
                    if (!appearedCateIdList.contains(item.chartID)) {
                        appearedCateIdList.add(item.chartID);
                    }

                } else {
                    s.addBar(new BarModel(item.expensePrice, StackedBarChart.DEFAULT_COLOR));
                }
            }
        }
        return s;
    }

    /**
     * Draws one stacked bar per header period. The TYPE chooses which RootNode getter fetches that
     * period's entries and how the bar is labelled. Each period is parsed by category and split
     * into pie rows, then built as an income stack for INCOME or a coloured category stack
     * otherwise. The first period's parsed list also feeds the bar chart header and the totals
     * panel.
     */
    @Override
    public void handleBarDataForExpenseChart(Context context,
                                             CategoryDetailsAdapterHelper.TYPE type, RootNode mRootNode,
                                             ArrayList<String> headerItems,
                                             HashMap<Integer, Categories> income_categories_map,
                                             GRAPH_TYPE graphType) {

        // A null root or a null or empty header list returns before anything is computed or sent
        // to the view.
        if (mRootNode == null) return;
        if (headerItems == null) return;
        if (headerItems.size() == 0) return;

        int size = headerItems.size();

        ArrayList<StackedBarModel> stackedList = new ArrayList<>();

        // 最初の期間のデータをグラフの合計表示に使う
        QMChartDataList chartSources = null;
        //バーグラフの表示される凡例のカテゴリ名部分
        appearedCateIdList = new ArrayList<>();

        // The same pie split count as in handleDataForExpenseChart, computed once and reused for
        // every period.
        int divIndex = income_categories_map != null ? income_categories_map.size() : 0;
        // MONTH and any TYPE not listed here share the default branch, which reads monthly data
        // and formats the label as a month.
        switch (type) {
            case YEAR:
                for (int i = 0; i < size; i++) {
                    // For YEAR the header string is used both as the RootNode lookup key and,
                    // unchanged, as the bar label.
                    String barStackName = headerItems.get(i);

                    QMChartDataList itemSources = parseDataForTableChartForExpense(
                            context,
                            mRootNode.getYearCategoriesDetails(barStackName),
                            income_categories_map,
                            graphType);
                    // Only the first header's parsed list is kept; later periods contribute only
                    // their stacks.
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList(divIndex);

                    // INCOME draws income segments in the default colour; every other type draws
                    // expense segments that may use category colours and fill the legend list.
                    StackedBarModel s = graphType == GRAPH_TYPE.INCOME
                            ? makeStackedBarModelForIncome(barStackName, pieChartSources)
                            : makeStackedBarModelForCategories(context, barStackName, pieChartSources);
                    stackedList.add(s);

                }

                break;
            case WEEK:
                for (int i = 0; i < size; i++) {
                    String ymdStr = headerItems.get(i);

                    // Week data is looked up with the full header string before any reformatting.
                    QMChartDataList itemSources = parseDataForTableChartForExpense(
                            context,
                            mRootNode.getWeekCategoriesDetails2(ymdStr),
                            income_categories_map,
                            graphType);
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList(divIndex);

                    // The label uses characters 5 to 9 of the header, with '/' replaced by '-',
                    // passed to FormatString.getFormattedDate. For a header shaped yyyy/MM/dd and
                    // longer, that is the MM-dd part. A header shorter than 10 characters throws
                    // StringIndexOutOfBoundsException.
                    String toString = headerItems.get(i).substring(5, 10);
                    toString = toString.replace("/", "-");
                    toString = FormatString.getFormattedDate(context, toString);

                    StackedBarModel s = graphType == GRAPH_TYPE.INCOME
                            ? makeStackedBarModelForIncome(toString, pieChartSources)
                            : makeStackedBarModelForCategories(context, toString, pieChartSources);
                    stackedList.add(s);
                }
                break;
            case DAY:
                for (int i = 0; i < size; i++) {
                    String barStackName = headerItems.get(i);

                    // Day data needs the context as well as the raw header key.
                    QMChartDataList itemSources = parseDataForTableChartForExpense(
                            context,
                            mRootNode.getDayCategoriesDetails(context, barStackName),
                            income_categories_map,
                            graphType);
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    // Only the label is reformatted, after the raw header has already been used
                    // for the RootNode lookup.
                    barStackName = getBarChartStackName(context, CategoryDetailsAdapterHelper.TYPE.DAY, barStackName);
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList(divIndex);

                    StackedBarModel s = graphType == GRAPH_TYPE.INCOME
                            ? makeStackedBarModelForIncome(barStackName, pieChartSources)
                            : makeStackedBarModelForCategories(context, barStackName, pieChartSources);
                    stackedList.add(s);
                }
                break;
            case MONTH:
            default:
                for (int i = 0; i < size; i++) {
                    String barStackName = headerItems.get(i);

                    // Monthly lookup by the raw header; getBarChartStackName below expects that
                    // header as yyyy-MM.
                    QMChartDataList itemSources = parseDataForTableChartForExpense(
                            context,
                            mRootNode.getMonthCategoriesDetails(barStackName),
                            income_categories_map,
                            graphType
                    );
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    // On a parse failure getBarChartStackName keeps the raw header as the label,
                    // so the bar is still drawn.
                    barStackName = getBarChartStackName(context, CategoryDetailsAdapterHelper.TYPE.MONTH, barStackName);
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList(divIndex);

                    StackedBarModel s = graphType == GRAPH_TYPE.INCOME
                            ? makeStackedBarModelForIncome(barStackName, pieChartSources)
                            : makeStackedBarModelForCategories(context, barStackName, pieChartSources);
                    stackedList.add(s);
                }
                break;
        }

        // With a non-empty header list chartSources is always set on the first iteration, because
        // the parser never returns null, so in practice this checks only for the view.
        if (mGraphView != null && chartSources != null) {
            mGraphView.AddShowBarChartGraph(chartSources, stackedList, graphType);
            // Sends the category ids gathered in first-seen order across all periods; the list is
            // empty when INCOME was drawn or the colour preference is off.
            mGraphView.AddShowBarChartGraphDesc(appearedCateIdList, graphType);
            mGraphView.AddShowTotalDetailGraph(chartSources, graphType);
        }
    }

    /**
     * Same period loop and guards as the expense bar handler, but grouped by payment id, with
     * every stack built by makeStackedBarModelDefault, so the bars show expense only in the
     * default colour.
     */
    @Override
    public void handleBarDataForPaymentChart(Context context, CategoryDetailsAdapterHelper.TYPE type, RootNode mRootNode, ArrayList<String> headerItems, HashMap<Integer, Categories> income_categories_map, List<PaymentMethod> paymentMethods) {
        if (mRootNode == null) return;
        if (headerItems == null) return;
        if (headerItems.size() == 0) return;

        int size = headerItems.size();

        ArrayList<StackedBarModel> stackedList = new ArrayList<>();

        // Fixed type; the caller cannot override it on this path.
        GRAPH_TYPE graphType = GRAPH_TYPE.PAYMENT;
        QMChartDataList chartSources = null;

        switch (type) {
            case YEAR:
                for (int i = 0; i < size; i++) {
                    String barStackName = headerItems.get(i);

                    QMChartDataList itemSources = parseDataForTableChartForPayment(
                            context,
                            mRootNode.getYearCategoriesDetails(barStackName),
                            income_categories_map,
                                    paymentMethods);
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    // No split count, matching handleDataForPaymentChart.
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    StackedBarModel s = makeStackedBarModelDefault(barStackName, pieChartSources);
                    stackedList.add(s);
                }
                break;
            case DAY:
                for (int i = 0; i < size; i++) {
                    String barStackName = headerItems.get(i);

                    QMChartDataList itemSources = parseDataForTableChartForPayment(
                            context,
                            mRootNode.getDayCategoriesDetails(context, barStackName),
                            income_categories_map,
                                    paymentMethods);
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    // For DAY, getBarChartStackName drops the first five characters of the header
                    // before formatting.
                    barStackName = getBarChartStackName(context, CategoryDetailsAdapterHelper.TYPE.DAY, barStackName);
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    StackedBarModel s = makeStackedBarModelDefault(barStackName, pieChartSources);
                    stackedList.add(s);
                }
                break;
            case WEEK:
                for (int i = 0; i < size; i++) {
                    String ymdStr = headerItems.get(i);

                    QMChartDataList itemSources = parseDataForTableChartForPayment(
                            context,
                            mRootNode.getWeekCategoriesDetails2(ymdStr),
                            income_categories_map,
                                    paymentMethods);
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    // Same week label rule as the expense handler: characters 5 to 9, with '/'
                    // turned into '-', then FormatString.getFormattedDate.
                    String toString = headerItems.get(i).substring(5, 10);
                    toString = toString.replace("/", "-");
                    toString = FormatString.getFormattedDate(context, toString);
                    StackedBarModel s = makeStackedBarModelDefault(toString, pieChartSources);
                    stackedList.add(s);
                }
                break;
            case MONTH:
            default:
                for (int i = 0; i < size; i++) {
                    String barStackName = headerItems.get(i);

                    QMChartDataList itemSources = parseDataForTableChartForPayment(
                            context,
                            mRootNode.getMonthCategoriesDetails(barStackName),
                            income_categories_map,
                                    paymentMethods
                    );
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    barStackName = getBarChartStackName(context, CategoryDetailsAdapterHelper.TYPE.MONTH, barStackName);
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    StackedBarModel s = makeStackedBarModelDefault(barStackName, pieChartSources);
                    stackedList.add(s);
                }
                break;
        }

        if (mGraphView != null && chartSources != null) {
            mGraphView.AddShowBarChartGraph(chartSources, stackedList, graphType);
            // appearedCateIdList is neither reset nor filled here, so the view receives whatever
            // the last expense bar run left, or null if none has run on this instance.
            mGraphView.AddShowBarChartGraphDesc(appearedCateIdList, graphType);
            mGraphView.AddShowTotalDetailGraph(chartSources, graphType);
        }
    }

    /**
     * Same period loop as the payment bar handler, grouped by shop id with type SHOPNAME, with
     * expense-only stacks in the default colour.
     */
    @Override
    public void handleBarDataForShopChart(Context context, CategoryDetailsAdapterHelper.TYPE type, RootNode mRootNode, ArrayList<String> headerItems, HashMap<Integer, Categories> income_categories_map, List<ShopName> shopNames) {
        if (mRootNode == null) return;
        if (headerItems == null) return;
        if (headerItems.size() == 0) return;

        int size = headerItems.size();

        ArrayList<StackedBarModel> stackedList = new ArrayList<>();

        GRAPH_TYPE graphType = GRAPH_TYPE.SHOPNAME;
        QMChartDataList chartSources = null;

        switch (type) {
            case YEAR:
                for (int i = 0; i < size; i++) {
                    String barStackName = headerItems.get(i);

                    // Each period rebuilds mShopNameList from the same shopNames list, so
                    // priorities stay the same across periods.
                    QMChartDataList itemSources = parseDataForTableChartForShop(
                            context,
                            mRootNode.getYearCategoriesDetails(barStackName),
                            income_categories_map,
                            shopNames);
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    // Pie rows are taken without a split count, as in handleDataForShopChart.
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    StackedBarModel s = makeStackedBarModelDefault(barStackName, pieChartSources);
                    stackedList.add(s);
                }
                break;
            case DAY:
                for (int i = 0; i < size; i++) {
                    String barStackName = headerItems.get(i);

                    QMChartDataList itemSources = parseDataForTableChartForShop(
                            context,
                            mRootNode.getDayCategoriesDetails(context, barStackName),
                            income_categories_map,
                            shopNames);
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    // For DAY, the raw header has already been used for the lookup; only the label
                    // changes.
                    barStackName = getBarChartStackName(context, CategoryDetailsAdapterHelper.TYPE.DAY, barStackName);
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    StackedBarModel s = makeStackedBarModelDefault(barStackName, pieChartSources);
                    stackedList.add(s);
                }
                break;
            case WEEK:
                for (int i = 0; i < size; i++) {
                    String ymdStr = headerItems.get(i);

                    QMChartDataList itemSources = parseDataForTableChartForShop(
                            context,
                            mRootNode.getWeekCategoriesDetails2(ymdStr),
                            income_categories_map,
                            shopNames);
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    // The week label takes characters 5 to 9 of the header and needs a header of
                    // at least 10 characters.
                    String toString = headerItems.get(i).substring(5, 10);
                    toString = toString.replace("/", "-");
                    toString = FormatString.getFormattedDate(context, toString);
                    StackedBarModel s = makeStackedBarModelDefault(toString, pieChartSources);
                    stackedList.add(s);
                }
                break;
            case MONTH:
            default:
                for (int i = 0; i < size; i++) {
                    String barStackName = headerItems.get(i);

                    QMChartDataList itemSources = parseDataForTableChartForShop(
                            context,
                            mRootNode.getMonthCategoriesDetails(barStackName),
                            income_categories_map,
                            shopNames
                    );
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    barStackName = getBarChartStackName(context, CategoryDetailsAdapterHelper.TYPE.MONTH, barStackName);
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    StackedBarModel s = makeStackedBarModelDefault(barStackName, pieChartSources);
                    stackedList.add(s);
                }
                break;
        }

        if (mGraphView != null && chartSources != null) {
            mGraphView.AddShowBarChartGraph(chartSources, stackedList, graphType);
            // As in the payment handler, the legend list comes from the last expense bar run
            // rather than from this call.
            mGraphView.AddShowBarChartGraphDesc(appearedCateIdList, graphType);
            mGraphView.AddShowTotalDetailGraph(chartSources, graphType);
        }
    }

    /**
     * Same period loop as the other bar handlers, grouped by label with type LABEL. Multi-label
     * entries count in full in each label's segment, so a period's stack can be taller than the
     * sum of its entries.
     */
    @Override
    public void handleBarDataForLabelChart(Context context, CategoryDetailsAdapterHelper.TYPE type, RootNode mRootNode, ArrayList<String> headerItems, HashMap<Integer, Categories> income_categories_map, List<Label> labels) {
        if (mRootNode == null) return;
        if (headerItems == null) return;
        if (headerItems.size() == 0) return;

        int size = headerItems.size();

        ArrayList<StackedBarModel> stackedList = new ArrayList<>();

        GRAPH_TYPE graphType = GRAPH_TYPE.LABEL;
        QMChartDataList chartSources = null;

        switch (type) {
            case YEAR:
                for (int i = 0; i < size; i++) {
                    String barStackName = headerItems.get(i);

                    // Unlabelled entries appear only when labels contains an item with id -4;
                    // otherwise they add no segment.
                    QMChartDataList itemSources = parseDataForTableChartForLabel(
                            context,
                            mRootNode.getYearCategoriesDetails(barStackName),
                            income_categories_map,
                            labels);
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    // The pie rows of each period supply the expense segments; labels with only
                    // income add nothing.
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    StackedBarModel s = makeStackedBarModelDefault(barStackName, pieChartSources);
                    stackedList.add(s);
                }
                break;
            case DAY:
                for (int i = 0; i < size; i++) {
                    String barStackName = headerItems.get(i);

                    QMChartDataList itemSources = parseDataForTableChartForLabel(
                            context,
                            mRootNode.getDayCategoriesDetails(context, barStackName),
                            income_categories_map,
                            labels);
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    // The DAY label is reformatted after the raw header has served as the lookup
                    // key.
                    barStackName = getBarChartStackName(context, CategoryDetailsAdapterHelper.TYPE.DAY, barStackName);
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    StackedBarModel s = makeStackedBarModelDefault(barStackName, pieChartSources);
                    stackedList.add(s);
                }
                break;
            case WEEK:
                for (int i = 0; i < size; i++) {
                    String ymdStr = headerItems.get(i);

                    QMChartDataList itemSources = parseDataForTableChartForLabel(
                            context,
                            mRootNode.getWeekCategoriesDetails2(ymdStr),
                            income_categories_map,
                            labels
                    );
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    // The week label takes characters 5 to 9 with '/' replaced by '-', as in the
                    // other bar handlers.
                    String toString = headerItems.get(i).substring(5, 10);
                    toString = toString.replace("/", "-");
                    toString = FormatString.getFormattedDate(context, toString);
                    StackedBarModel s = makeStackedBarModelDefault(toString, pieChartSources);
                    stackedList.add(s);
                }
                break;
            case MONTH:
            default:
                for (int i = 0; i < size; i++) {
                    String barStackName = headerItems.get(i);

                    QMChartDataList itemSources = parseDataForTableChartForLabel(
                            context,
                            mRootNode.getMonthCategoriesDetails(barStackName),
                            income_categories_map,
                            labels
                    );
                    if (i == 0) {
                        chartSources = itemSources;
                    }
                    // MONTH labels are derived from a yyyy-MM header; the raw header is kept if
                    // parsing fails.
                    barStackName = getBarChartStackName(context, CategoryDetailsAdapterHelper.TYPE.MONTH, barStackName);
                    ArrayList<QMChartData> pieChartSources = itemSources.toPieChartShowList();

                    StackedBarModel s = makeStackedBarModelDefault(barStackName, pieChartSources);
                    stackedList.add(s);
                }
                break;
        }

        if (mGraphView != null && chartSources != null) {
            mGraphView.AddShowBarChartGraph(chartSources, stackedList, graphType);
            // The legend list is not rebuilt by this handler; it holds whatever the last expense
            // bar run left.
            mGraphView.AddShowBarChartGraphDesc(appearedCateIdList, graphType);
            mGraphView.AddShowTotalDetailGraph(chartSources, graphType);
        }
    }

    /**
     * Formats a bar label from a period header. MONTH parses the header as yyyy-MM and reprints it
     * with the user's date format shortened to two-digit years and no day. Every other type drops
     * the first five characters and passes the rest to FormatString.getFormattedDate.
     */
    private String getBarChartStackName(Context context, CategoryDetailsAdapterHelper.TYPE type, String barStackName) {
        if (type == CategoryDetailsAdapterHelper.TYPE.MONTH) {
            try {
                // DateFormat.parse(String) reads from the start of the text and ignores anything
                // after a valid yyyy-MM prefix. A ParseException is caught below and leaves the
                // raw header as the label.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date date = sdf.parse(barStackName);

                // Derives a month pattern from the saved date format by turning yyyy into yy and
                // removing dd with its -, / or . separator on either side. Example: yyyy/MM/dd
                // becomes yy/MM/dd and then yy/MM; dd.MM.yyyy becomes dd.MM.yy and then MM.yy.
                String savedFormat = PreferenceSettings.getDateFormat(context);
                savedFormat = savedFormat.replace("yyyy", "yy");
                savedFormat = savedFormat.replace("-dd", "");
                savedFormat = savedFormat.replace("/dd", "");
                savedFormat = savedFormat.replace(".dd", "");
                savedFormat = savedFormat.replace("dd-", "");
                savedFormat = savedFormat.replace("dd/", "");
                savedFormat = savedFormat.replace("dd.", "");
                // Formats in the default locale. An invalid derived pattern throws
                // IllegalArgumentException, which the catch below does not handle.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(savedFormat);
                barStackName = simpleDateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Drops the first five characters, such as a yyyy- prefix, before formatting. A header
            // of exactly five characters leaves an empty string, and a shorter one throws
            // StringIndexOutOfBoundsException.
            barStackName = FormatString.getFormattedDate(context, barStackName.substring(5));
        }
        return barStackName;
    }
}
