/*
 * Holds one stacked bar: a legend label plus an ordered list of segments. StackedBarChart draws
 * the segments bottom to top in list order, and their summed values give the bar's height and its
 * displayed total.
 */
package com.cyvonix.quickmoneyrecorder.graph.chart;

import java.util.ArrayList;

/**
 *  StackedBarChart中的一个堆叠bar
 */
public class StackedBarModel {
    private String legendLabel;
    private ArrayList<BarModel> barModelList;
    public StackedBarModel(String legendLabel){
        this.legendLabel = legendLabel;
        this.barModelList = new ArrayList<>();
    }

    public void addBar(BarModel barModel){
        barModelList.add(barModel);
    }
    /**
     * 计算一个Stacked Bar的总和
     * @return
     */
    public double getValue(){
        double value = 0.0;
        // A bar with no segments totals 0.0.
        if (barModelList == null || barModelList.size() == 0){
            return value;
        }
        for (BarModel barModel : barModelList){
            value += barModel.getValue();
        }
        return value;
    }

    /**
     * LegendLabel
     * @return
     */
    public String getLegendLabel() {
        return legendLabel;
    }

    /**
     * 一个Stacked Bar中的bar model
     * @return
     */
    public ArrayList<BarModel> getBarModelList() {
        // Returns the live list rather than a copy, so changes made through it show up in the next
        // draw.
        return barModelList;
    }

}
