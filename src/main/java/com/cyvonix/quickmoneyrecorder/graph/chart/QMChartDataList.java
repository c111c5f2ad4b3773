/*
 * Keeps chart entries as a list, plus income and expense totals set by callers, with graphType
 * choosing whether income or expense amounts are used. toIncomeList and toExpenseList filter out
 * entries with nothing to show. toPieChartShowList turns entries into pie slices and folds each
 * entry holding at most 3.8% of the positive total into one trailing other slice. toOtherList
 * returns exactly those folded entries as a new list with its own total.
 */
package com.cyvonix.quickmoneyrecorder.graph.chart;

import com.cyvonix.quickmoneyrecorder.TabListAndGraph;

import java.util.ArrayList;

public class QMChartDataList extends ArrayList<QMChartData> {
	
	/**
	 * A fraction of the total, so 0.038 means 3.8%; only shares above it get their own slice.
	 */
	private final static double MIN_PERCENT = 0.038;
	public TabListAndGraph.GRAPH_TYPE graphType = TabListAndGraph.GRAPH_TYPE.EXPENSE;
	/**
	 * Set only by callers; the pie methods ignore these and sum the entries through
	 * getTotalExpenseWithoutMinusPrice instead.
	 */
	private double totalExpensePrice = 0;
	private double totalIncomePrice = 0;
			
	public double getTotalExpensePrice(){		
		return this.totalExpensePrice;
	}
	public double getTotalBalance(){
		return this.totalIncomePrice - this.totalExpensePrice;
	}
	public void setTotalExpensePrice(double totalExpensePrice){		
		this.totalExpensePrice = totalExpensePrice;
	}
	public double getTotalIncomePrice() {
		return totalIncomePrice;
	}
	public void setTotalIncomePrice(double totalIncomePrice) {
		this.totalIncomePrice = totalIncomePrice;
	}
	public ArrayList<QMChartData> toIncomeList(){
		ArrayList<QMChartData> listIncome = new ArrayList<QMChartData>();
		QMChartData chartData;
		for(int index = 0, leng=this.size();index<leng;index++){
			chartData = this.get(index);
			// A negative expense counts toward income: income 0 and expense -50 give 50, so the
			// entry is kept.
			if(chartData.expensePrice < 0){
				if(chartData.incomePrice - chartData.expensePrice > 0){
					listIncome.add(chartData);
				}
			}else{
				if(chartData.incomePrice > 0){
					listIncome.add(chartData);
				}
			}
		}
		return listIncome;
	}
	public ArrayList<QMChartData> toExpenseList(){
		ArrayList<QMChartData> listExpense = new ArrayList<QMChartData>();
		QMChartData chartData;
		for(int index = 0, leng=this.size();index<leng;index++){
			chartData = this.get(index);
			if(chartData.expensePrice > 0){
				listExpense.add(chartData);
			}
		}
		return listExpense;
	}
	
	public ArrayList<QMChartData> toPieChartShowList(){
		return toPieChartShowList(0);
	}
	
	public ArrayList<QMChartData> toPieChartShowList(int orther_colorDefaultIndex){
		
		ArrayList<QMChartData> listChart = new ArrayList<QMChartData>();
		QMChartData otherChart = new QMChartData(QMChartData.OTHER_ITEM_ID, "", 0);
		double tempValue;
		double otherValue = 0;
		double minPercent = MIN_PERCENT;
		// The sum of positive amounts of the type chosen by graphType; every share and angle below
		// divides by it.
		double totalValue = getTotalExpenseWithoutMinusPrice();
		if(graphType == TabListAndGraph.GRAPH_TYPE.INCOME ){
			for (QMChartData chartData : this) {
				if (chartData.incomePrice > 0) {
					tempValue = (chartData.incomePrice / totalValue);
					if(tempValue > minPercent){
						// Example: with a total of 1000, an entry of 400 has share 0.4 and gets
						// 144 degrees, while an entry of 30 (share 0.03) goes to other. The angle
						// is written onto the list's own entry object.
						chartData.valuePie = (float) ((chartData.incomePrice * 360) / totalValue);
						listChart.add(chartData);
					}else{
						otherValue += chartData.incomePrice;
					}
				}
			}
		}else{
			for (QMChartData chartData : this) {
				if (chartData.expensePrice > 0) {
					tempValue = (chartData.expensePrice / totalValue);
					if(tempValue > minPercent){
						listChart.add(chartData);
						chartData.valuePie = (float) ((chartData.expensePrice * 360) / totalValue);
					}else{
						otherValue += chartData.expensePrice;
					}
				}
			}
		}

		//Set other item
		otherChart.colorDefaultIndex = orther_colorDefaultIndex;		
		// The other slice stores its sum in expensePrice even for an INCOME graph, and it keeps
		// the default EXPENSE graphType, so getPriceShow still shows that sum. The slice is
		// appended even when nothing was folded.
		otherChart.expensePrice = otherValue;
		otherChart.valuePie = (float) ((otherValue * 360) / totalValue);
		listChart.add(otherChart);

		return listChart;
	}
	
	public QMChartDataList toOtherList(){
		QMChartDataList listOrther = new QMChartDataList();
		double tempValue;
		double minPercent = MIN_PERCENT;
		double otherValue = 0;
		double totalValue = getTotalExpenseWithoutMinusPrice();
		
		listOrther.graphType = this.graphType;
		
		if(graphType == TabListAndGraph.GRAPH_TYPE.INCOME ){
			for (QMChartData chartData : this) {
				if (chartData.incomePrice > 0) {
					tempValue = (chartData.incomePrice /  totalValue);
					// Uses <= on the same threshold where the pie list uses >, so each positive
					// entry lands in exactly one of the two lists.
					if(tempValue <= minPercent){
						listOrther.add(chartData);					
						otherValue += chartData.incomePrice;
					}
				}
			}
			listOrther.setTotalIncomePrice(otherValue);
		} else {
			for (QMChartData chartData : this) {
				if (chartData.expensePrice > 0) {
					tempValue = (chartData.expensePrice / totalValue);
					if(tempValue <= minPercent){
						listOrther.add(chartData);
						otherValue += chartData.expensePrice;
					}
				}
			}
			listOrther.setTotalExpensePrice(otherValue);
		}
		
		
		return listOrther;
	}
	/**
	 * Zero and negative amounts are skipped, so an entry of -50 neither adds to nor subtracts from
	 * the total.
	 */
	public double getTotalExpenseWithoutMinusPrice(){	
		double sumTotal = 0;
		for(QMChartData chartData : this){
			if(graphType == TabListAndGraph.GRAPH_TYPE.INCOME ){
				if(chartData.incomePrice > 0){
					sumTotal += chartData.incomePrice;
				}
			}else{
				if(chartData.expensePrice > 0){
					sumTotal += chartData.expensePrice;
				}
			}
		}
		return sumTotal;
	}
}
