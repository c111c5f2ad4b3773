package com.cyvonix.quickmoneyrecorder.objects;

/**
 * One row of the TotalBudget table (total_budget_id, total_budget_value).
 */
public class TotalBudget {
    private int id;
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
