package com.cyvonix.quickmoneyrecorder.game;

/**
 * One record as the game page receives it: GameActivity.selectFoodMenu sends the list as JSON
 * (Gson, field names as keys) built by CategoriesDataSource.getAllCategoryDetail.
 */
public class FoodData {
    /** client_refer_no of the record */
    private String id;
    private double amount;
    /** "yyyy-MM-dd" */
    private String date;
    /** income_flag of the category: 1 income, 0 expense */
    private int status;
    /** the category's Japanese name */
    private String category;

    public void setId(String id) {
        this.id = id;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
