/*
 * Holds one chart entry: an id, a display name, expense and income amounts, a default color index,
 * a pie sweep angle, and the graph type that decides which amount is shown. The constructors chain
 * down to the three-argument one, so unset amounts stay 0 and graphType stays EXPENSE.
 * getChartName and getPriceShow turn an entry into display text.
 */
package com.cyvonix.quickmoneyrecorder.graph.chart;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;

public class QMChartData {
	public int chartID = 0;
	public String chartName;
	private String chartFullName;
	public double expensePrice = 0;
	public double incomePrice = 0;
	public double balancePrice = 0;
	public int colorDefaultIndex;
	/**
	 * Sweep angle in degrees, set by QMChartDataList.toPieChartShowList as the amount's share of
	 * 360.
	 */
	public float valuePie = 0;
	public TabListAndGraph.GRAPH_TYPE graphType = TabListAndGraph.GRAPH_TYPE.EXPENSE;
	/**
	 * Marks the aggregated slice of small entries; getChartName then shows a localized label
	 * instead of chartName.
	 */
	public final static int OTHER_ITEM_ID = -100;
	
	public QMChartData(int id, String name, double expensePrice) {
		this.chartID = id;
		this.chartName = name;
		this.expensePrice = expensePrice;
	}
	public QMChartData(int id, String name, int colorDefaultIndex, TabListAndGraph.GRAPH_TYPE graphType) {
		this(id, name, 0, colorDefaultIndex);
		this.graphType = graphType;
	}
	
	public QMChartData(int id, String name, double expensePrice, int colorDefaultIndex, TabListAndGraph.GRAPH_TYPE graphType) {
		this(id, name, expensePrice, colorDefaultIndex);
		this.graphType = graphType;
	}
	
	public QMChartData(int id, String name, double expensePrice, int colorDefaultIndex) {
		this(id, name, expensePrice);
		this.colorDefaultIndex = colorDefaultIndex;
	}
	
	/**
	 * Computed from the two amounts rather than read from balancePrice; income 500 and expense 200
	 * give 300.
	 */
	public double getBalancePrice(){
		return this.incomePrice - this.expensePrice;
	}
	
	
	/**
	 * INCOME entries show incomePrice, and every other type shows expensePrice. A positive amount
	 * is formatted with the currency symbol placed inside the pattern. A zero or negative amount
	 * is formatted alone and the symbol is prefixed, which is also the fallback when formatting
	 * throws.
	 */
	public String getPriceShow(Context context){
		String sPrice;
		try{
			if(this.graphType == TabListAndGraph.GRAPH_TYPE.INCOME){
				if(incomePrice > 0){
					sPrice = FormatString.localizedFormat(PreferenceSettings.getUnit(context).getSymbol().concat("##,###,###.###"), incomePrice);
				}else{
					sPrice = PreferenceSettings.getUnit(context).getSymbol().concat(FormatString.localizedFormat("##,###,###.###", incomePrice));
				}
			}else{
				if(expensePrice > 0){
					sPrice = FormatString.localizedFormat(PreferenceSettings.getUnit(context).getSymbol().concat("##,###,###.###"), expensePrice);
				}else{
					sPrice = PreferenceSettings.getUnit(context).getSymbol().concat(FormatString.localizedFormat("##,###,###.###", expensePrice));
				}
			}
		}catch(Exception ex) {
			if(this.graphType == TabListAndGraph.GRAPH_TYPE.INCOME){
				sPrice = PreferenceSettings.getUnit(context).getSymbol().concat(FormatString.localizedFormat("##,###,###.###", incomePrice));
			}else{
				sPrice = PreferenceSettings.getUnit(context).getSymbol().concat(FormatString.localizedFormat("##,###,###.###", expensePrice));
			}			
		}
		return sPrice;
	}
	public String getChartName(Context context){
		if(this.chartID == OTHER_ITEM_ID){
			return context.getString(R.string.expense_total_orther);
		}else{
			return this.chartName;
		}
	}
	
}
