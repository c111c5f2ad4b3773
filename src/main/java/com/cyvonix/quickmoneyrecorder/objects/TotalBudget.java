package com.cyvonix.quickmoneyrecorder.objects;

/**
 * One row of the TotalBudget table (total_budget_id, total_budget_value). The table holds a single
 * row: TotalBudgetMain creates it from a new object and then updates that same object by id, so a
 * new object carries 1, the id SQLite gives the first row of the empty table.
 */
public class TotalBudget {
    private int id = 1;
    private double valueTotal;

    public TotalBudget() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getValueTotal() {
        return valueTotal;
    }

    public void setValueTotal(double valueTotal) {
        this.valueTotal = valueTotal;
    }
}
