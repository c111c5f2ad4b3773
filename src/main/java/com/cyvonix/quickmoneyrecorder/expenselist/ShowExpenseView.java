/*
 * Callbacks for switching the expense screen between list and graph display and for changing the
 * expenses by payment, shop, label, category or keyword. Other callbacks pick a graph kind or move
 * to a day, week, month or year given as a date string.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

public interface ShowExpenseView {

    public void OnShowList();
    public void OnShowGraph();

    public void OnChangeExpenseByPaymentId();
    public void OnChangeExpenseByShopId();
    public void OnChangeExpenseByLabelId();
    public void OnChangeExpenseByCategoryId();
    public void OnChangeExpenseByKeyword();

    public void OnChangeIncomeGraph();

    public void OnChangePaymentGraph();
    public void OnChangeShopGraph();
    public void OnChangeLabelGraph();

    public void OnShowWeek(String date);
    public void OnShowMonth(String date);
    public void OnShowYear(String date);
    public void OnShowDay(String date);
}
