/*
 * Declares the callbacks a graph screen implements to draw results: a pie chart, a stacked bar
 * chart with its per-bar totals, a total-detail block and a further bar graph, each tagged with
 * the GRAPH_TYPE it belongs to.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.Graph;

import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartData;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartDataList;
import com.cyvonix.quickmoneyrecorder.graph.chart.StackedBarModel;

import java.util.ArrayList;

public interface GraphView {

    void OnShowPieChartGraph(QMChartDataList qmChartDataList, ArrayList<QMChartData> mPrices, TabListAndGraph.GRAPH_TYPE type);

    void AddShowBarChartGraph(QMChartDataList qmChartDataList, ArrayList<StackedBarModel> list, TabListAndGraph.GRAPH_TYPE type);

    void AddShowBarChartGraphDesc(ArrayList<Integer> mListTotal, TabListAndGraph.GRAPH_TYPE type);

    void AddShowTotalDetailGraph(QMChartDataList qmChartDataList, TabListAndGraph.GRAPH_TYPE type);

    void AddShowOtherBarGraph(QMChartDataList qmChartDataList, TabListAndGraph.GRAPH_TYPE type);
}
