/*
 * Holds one pie slice's category, its position in a category list and a display text of name or
 * date plus a formatted price. The two constructors differ only in how the category id is found. A
 * blank dateOrName gives an empty detail.
 */
package com.cyvonix.quickmoneyrecorder.graph.chart;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;

import java.util.List;

public class QMPieChartData {

    public float valuePie;
    public int cateIndex;
    public String detail;
    public int cateID;
    public String price;
    public CategoriesDetails cateDetail;

    public QMPieChartData(Context mActivity, CategoriesDetails planDetail, List<Categories> listCate,
                          String dateOrName) {
        this.cateDetail = planDetail;
        int cateId = planDetail.getCategoryID();
        // Finds the category whose id matches the detail's. If none matches, cateID and cateIndex
        // keep their default 0.
        for (int j = 0; j < listCate.size(); j++) {
            Categories cc = listCate.get(j);
            int itemId = cc.getCategoryID();
            if (cateId == itemId) {
                this.cateID = cc.getCategoryID();
                this.cateIndex = j;
                break;
            }
        }

        if(!TextUtils.isEmpty(dateOrName)) {
            String priceString = new String();
            try {
                // A positive price is formatted with the currency symbol placed inside the
                // pattern. Zero or a negative price has the symbol put before the formatted
                // number. If anything in the try throws, the catch falls back to that prefix form.
                if (Double.valueOf(planDetail.getPrice()) > 0)
                    priceString = FormatString.localizedFormat(PreferenceSettings.getUnit(mActivity).getSymbol().concat("##,###,###.###"),
                            Double.valueOf(planDetail.getPrice()));
                else
                    priceString = PreferenceSettings.getUnit(mActivity).getSymbol()
                            .concat(FormatString.localizedFormat(
                            "##,###,###.###", Double.valueOf(planDetail.getPrice())));
            } catch (Exception e) {
                priceString = PreferenceSettings.getUnit(mActivity).getSymbol()
                        .concat(FormatString.localizedFormat("##,###,###.###",
                        Double.valueOf(planDetail.getPrice())));
            }
            detail = dateOrName + "\n" + priceString;
        }else
            detail = "";
    }

    /**
     * Takes the category id directly, so cateIndex stays 0. valuePie and price are set by neither
     * constructor.
     */
    public QMPieChartData(Context mActivity, CategoriesDetails planDetail,
                          String dateOrName, int cateId) {
        this.cateDetail = planDetail;
        this.cateID = cateId;
        if(!TextUtils.isEmpty(dateOrName)) {
            String priceString = new String();
            try {
                if (Double.valueOf(planDetail.getPrice()) > 0)
                    priceString = FormatString.localizedFormat(PreferenceSettings.getUnit(mActivity).getSymbol().concat("##,###,###.###"),
                            Double.valueOf(planDetail.getPrice()));
                else
                    priceString = PreferenceSettings.getUnit(mActivity).getSymbol()
                            .concat(FormatString.localizedFormat(
                            "##,###,###.###", Double.valueOf(planDetail.getPrice())));
            } catch (Exception e) {
                priceString = PreferenceSettings.getUnit(mActivity).getSymbol()
                        .concat(FormatString.localizedFormat("##,###,###.###",
                        Double.valueOf(planDetail.getPrice())));
            }
            detail = dateOrName + "\n" + priceString;
        }else
            detail = "";
    }
}
