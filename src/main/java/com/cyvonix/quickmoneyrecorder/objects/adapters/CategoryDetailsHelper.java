/*
 * Renders one expense record into a list row and supplies the lookups that row needs: names for
 * categories, payment methods and shops, the income check and the price text. getItemView inflates
 * a row and caches its child views in a Hoder on the view's tag, so a recycled row skips the view
 * lookups and the one-time styling. Each bind then resets the colours by income status and builds
 * the category line from the category name plus optional payment method, shop name and label
 * suffixes. Most lookups come as a list version and an ID-keyed map version, which differ in what
 * they return when the ID is missing.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryDetailsHelper {

    /**
     * Holds the child views of one row, stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    public static class Hoder {
        private TextView textViewDate;
        private TextView textViewTime;
        private TextView textViewPrice;
        private TextView textViewCategory;
        private ImageView imagePhoto;
        private TextView textViewMemo;
        private ImageView iconArrow;
    }

    /**
     * Uses the theme currently active for the context.
     */
    public static View getItemView(final Context context, final String languageFilter, boolean isExpand,boolean isSearchShopName
            ,boolean isSearchLabel, boolean isSearchAll,final HashMap<Integer, PaymentMethod> paymentMethods,final HashMap<Integer, ShopName> shopNames,
                                   final HashMap<Integer, Categories> categories,final CategoriesDetails categoriesDetails, View view, ViewGroup parent){
        return getItemView(context,languageFilter,isExpand,isSearchShopName,isSearchLabel,isSearchAll,paymentMethods,shopNames,categories,categoriesDetails,view,parent, ThemeUtils.getCurrentTheme(context));
    }

    /**
     * Variant without isSearchAll; labels are read with getLabels, as if isSearchAll were false.
     */
    public static View getItemView(final Context context, final String languageFilter, boolean isExpand,boolean isSearchShopName
            ,boolean isSearchLabel,final HashMap<Integer, PaymentMethod> paymentMethods,final HashMap<Integer, ShopName> shopNames,
                                   final HashMap<Integer, Categories> categories,final CategoriesDetails categoriesDetails, View view, ViewGroup parent ,ThemeUtils.THEME theme){
        return getItemView(context,languageFilter,isExpand,isSearchShopName,isSearchLabel,false,paymentMethods,shopNames,categories,categoriesDetails,view,parent, theme);
    }

    public static View getItemView(final Context context, final String languageFilter, boolean isExpand,boolean isSearchShopName
            ,boolean isSearchLabel, boolean isSearchAll,final HashMap<Integer, PaymentMethod> paymentMethods,final HashMap<Integer, ShopName> shopNames,
                                   final HashMap<Integer, Categories> categories,final CategoriesDetails categoriesDetails, View view, ViewGroup parent,ThemeUtils.THEME theme){
        Hoder hoder;
        // Styling in this branch runs only when a row is inflated, so the hide-time preference and
        // the theme are read at that moment; a recycled row keeps whatever was applied when it was
        // created.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_category_detailts, null);
            hoder = new Hoder();
            hoder.textViewDate = (TextView) view.findViewById(R.id.text_view_date);
            hoder.textViewTime = (TextView) view.findViewById(R.id.text_view_tme);
            hoder.textViewPrice = (TextView) view.findViewById(R.id.text_view_price);
            hoder.textViewCategory = (TextView) view.findViewById(R.id.text_view_category_name);
            hoder.imagePhoto = (ImageView) view.findViewById(R.id.image_view_photo);
            hoder.textViewMemo = (TextView) view.findViewById(R.id.text_view_memo);
            hoder.iconArrow = (ImageView) view.findViewById(R.id.image_arrow);

            if (PreferenceSettings.isHideTime(context))
                hoder.textViewTime.setVisibility(View.GONE);
            else
                hoder.textViewTime.setVisibility(View.VISIBLE);


            Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/MMJ_Meiryo_Bold.ttf");
            hoder.textViewPrice.setTypeface(myFont);
            // Only the PINK theme changes the arrow, the camera background and the date and time
            // colours; other themes keep the layout's defaults.
            if(theme == ThemeUtils.THEME.PINK) {
                hoder.iconArrow.setImageResource(R.drawable.arrow_right_pink);
                hoder.imagePhoto.setBackgroundResource(R.drawable.camera_2_pink);
                hoder.textViewDate.setTextColor(0xFFE670B8);
                hoder.textViewTime.setTextColor(0xFFE670B8);

            }

            view.setTag(hoder);
        } else {
            hoder = (Hoder) view.getTag();
        }
        // A null record returns the row as created or recycled, with its previous texts untouched.
        if (categoriesDetails == null) return view;

        // Both colour branches set the background, price and category colours on every bind,
        // because a recycled row may last have shown the other kind of category.
        if (checkIncomeCate(categories,categoriesDetails.getCategoryID())) {
            setColorIncomeCategory(context, hoder, view);
        }
        else {
            view.setBackgroundColor(context.getResources().getColor(R.color.list_item));
            hoder.textViewPrice.setTextColor(context.getResources().getColor(R.color.color_black));
            hoder.textViewCategory.setTextColor(context.getResources().getColor(R.color.color_category));
        }
        hoder.textViewDate.setText(FormatString.getFormattedDate(context, categoriesDetails.getDate()));
        // Drops the last three characters of the stored time before formatting, so "12:34:56"
        // becomes "12:34"; a time shorter than three characters makes subSequence throw.
        hoder.textViewTime.setText(FormatString.getFormattedTime(context,categoriesDetails.getTime().subSequence(0,categoriesDetails.getTime().length()-3).toString()));
        // If getPriceText throws IllegalArgumentException, the fallback formats with a fixed
        // pattern and puts the unit symbol and a space in front.
        try {
            hoder.textViewPrice.setText(getPriceText(context, categoriesDetails.getPrice()));
        } catch (IllegalArgumentException e){
            //TODO có lẽ lỗi này xảy ra trong trường hợp format sồ sai, must check
            String _s = new DecimalFormat("##,###,###.###").format(categoriesDetails.getPrice());
            String price= PreferenceSettings.getUnit(context).getSymbol()+" "+ _s;
            hoder.textViewPrice.setText(price);
        }

        // The category line grows by suffixes in a fixed order: the category name, the payment
        // method when expanded, the shop name when searching by shop, then the labels, giving for
        // example "Food - Cash - Market - a,b". A blank payment method or shop name adds no
        // suffix.
        if (isExpand) {
            String payMethod = getPaymentMethodName(languageFilter,paymentMethods,categoriesDetails.getPaymentId());
            String cate = getCategoryName(languageFilter,categories,categoriesDetails.getCategoryID());
            if (payMethod!= null && !TextUtils.isEmpty(payMethod.trim()))
                hoder.textViewCategory.setText(cate+" - "+payMethod);
            else
                hoder.textViewCategory.setText(cate);
        } else {
            hoder.textViewCategory.setText(getCategoryName(languageFilter,categories,categoriesDetails.getCategoryID()));
        }
        if ((isSearchShopName)){
            String orText = hoder.textViewCategory.getText().toString();
            String shopName  =getShopName(languageFilter,shopNames,categoriesDetails.getShopId());
            if (shopName != null && !TextUtils.isEmpty(shopName.trim())) {
                orText += " - " + shopName;
                hoder.textViewCategory.setText(orText);
            }
        }
        if (isSearchLabel){
            List<Label> labels;
            // With isSearchAll, labels are read with getFreshLabels; otherwise they are read with
            // getLabels.
            if (isSearchAll)
                labels = categoriesDetails.getFreshLabels(context);
            else
                labels = categoriesDetails.getLabels(context);
            if (labels != null && labels.size() > 0) {
                String orText = hoder.textViewCategory.getText().toString();
                ArrayList<String> labelNames = new ArrayList<String>();
                for (int i =0; i<labels.size();i++){
                    Label label = labels.get(i);
                    labelNames.add(label.getName(languageFilter));
                }
                orText +=" - "+TextUtils.join(",", labelNames);
                hoder.textViewCategory.setText(orText);
            }

        }
        String photo = categoriesDetails.getPhoto();
        // The camera icon shows only for a non-empty photo value that is not the "delete_photo"
        // marker, compared ignoring case.
        if (photo != null && photo.length() > 0 && !photo.equalsIgnoreCase("delete_photo"))
            hoder.imagePhoto.setVisibility(View.VISIBLE);
        else
            hoder.imagePhoto.setVisibility(View.GONE);

        hoder.textViewMemo.setText(categoriesDetails.getMemo());
        return view;
    }


    /**
     * Linear search that stops at the first matching ID and returns "?" when none matches; the
     * list must not be null.
     */
    public static String getCategoryName(String languageFilter,List<Categories> categories, int iDCatgegory) {
        Categories _categories;
        String nameCategory = "?";
        for (Categories categories1 : categories) {
            if (categories1.getCategoryID() == iDCatgegory) {
                _categories = categories1;
                nameCategory = _categories.getCategoryName(languageFilter);
                break;
            }
        }
        return nameCategory;
    }
    /**
     * Map lookup that returns "?" for a null map or a missing ID.
     */
    public static String getCategoryName(String languageFilter, HashMap<Integer, Categories> listAllCate, int iDCatgegory) {
        Categories _categories = null;
        String nameCategory = "?";
        if (listAllCate != null && listAllCate.containsKey(iDCatgegory)) {
            _categories = listAllCate.get(iDCatgegory);
            nameCategory = _categories.getCategoryName(languageFilter);
        }
        return nameCategory;
    }

    /**
     * Opens and closes the categories database on each call, and an unknown ID counts as not
     * income; getItemView uses the map version instead.
     */
    public static boolean checkIncomeCate(final Context context, int iDCatgegory) {
        Categories cate = null;
        final CategoriesDataSource categoriesDataSource = new CategoriesDataSource(
                context);
        categoriesDataSource.tryOpenDataBase();
        cate = categoriesDataSource.getCategoryFromCateId(iDCatgegory);
        boolean isIncomeCate = false;
        if (cate != null) {
            isIncomeCate = cate.getIncomeFlag();
        }
        categoriesDataSource.closeDataBase();
        return isIncomeCate;

    }

    /**
     * Returns false for a null map or a missing ID, so unknown categories are styled as expenses.
     */
    public static boolean checkIncomeCate(HashMap<Integer, Categories> listAllCate, int iDCatgegory) {
        if (listAllCate != null && listAllCate.containsKey(iDCatgegory))
            return listAllCate.get(iDCatgegory).getIncomeFlag();
        else
            return false;
    }
    /**
     * Returns "?" for a null category, matching the other getCategoryName variants.
     */
    public static String getCategoryName(String languageFilter,Categories categories){
        if (categories != null)
            return categories.getCategoryName(languageFilter);
        else
            return "?";
    }


    /**
     * Returns the matching method's name, or an empty string for a null or empty list.
     */
    public static String getPaymentMethodName(String languageFilter, List<PaymentMethod> paymentMethods, int iDPaymentMethod) {
        String paymentMethodName = "";
        if (paymentMethods != null && paymentMethods.size() != 0) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                if (iDPaymentMethod == paymentMethod.id) {
                    return paymentMethod.getName(languageFilter);
                }
            }
            // No match: fall back to the first payment method
            paymentMethodName = paymentMethods.get(0).getName(languageFilter);
        }
        return paymentMethodName;
    }

    /**
     * Unlike the list version, a missing ID gives "?" rather than the first method's name.
     */
    public static String getPaymentMethodName(String languageFilter, HashMap<Integer, PaymentMethod> listAllPaymentMethod, int iDPaymentMethod) {
        PaymentMethod _paymentMethod = null;
        String nameCategory = "?";
        if (listAllPaymentMethod != null && listAllPaymentMethod.containsKey(iDPaymentMethod)) {
            _paymentMethod = listAllPaymentMethod.get(iDPaymentMethod);
            nameCategory = _paymentMethod.getName(languageFilter);
        }
        return nameCategory;
    }

    /**
     * Returns "" for a null or empty list; with a non-empty list and no match, it returns the name
     * of a newly constructed ShopName.
     */
    public static String getShopName(String languageFilter,List<ShopName> shopNames, int iDShopName) {
        if (shopNames != null && shopNames.size() != 0) {
            for (ShopName shopName : shopNames) {
                if (iDShopName == shopName.getShopnameID()) {
                    return shopName.getShopName(languageFilter);
                }
            }
            ShopName shopName = new ShopName();
            return shopName.getShopName(languageFilter);
        } else {
            return "";
        }
    }

    /**
     * Uses the same default ShopName fallback for a missing ID, but unlike the list version, a
     * null map also gives that default name instead of "".
     */
    public static String getShopName(String languageFilter, HashMap<Integer, ShopName> listALlShopName, int iDShopName) {
        return (listALlShopName != null && listALlShopName.containsKey(iDShopName)) ?
                listALlShopName.get(iDShopName).getShopName(languageFilter) :
                (new ShopName().getShopName(languageFilter));
    }

    /**
     * Income rows use the income price, text and background colours; the non-income branch in
     * getItemView sets the same three properties.
     */
    private static void setColorIncomeCategory(Context context, Hoder hoder, View view) {
        hoder.textViewPrice.setTextColor(context.getResources().getColor(R.color.color_income_price));
        hoder.textViewCategory.setTextColor(context.getResources().getColor(R.color.color_income_text));
        view.setBackgroundColor(context.getResources().getColor(R.color.color_income_background));
    }
    /**
     * Positive prices have the unit symbol placed inside the pattern passed to
     * FormatString.localizedFormat; zero and negative prices are formatted without it, and the
     * symbol is prefixed afterwards.
     */
    public static String getPriceText(Context context, double price) {
        if (price > 0)
            return FormatString.localizedFormat(PreferenceSettings.getUnit(context).getSymbol() + "##,###,###.###", price);
        else
            return PreferenceSettings.getUnit(context).getSymbol().concat(FormatString.localizedFormat("##,###,###.###", price));
    }

}
