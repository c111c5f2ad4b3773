/*
 * Renders one row per CategoriesDetails entry, showing its date, time, price, a composite category
 * line, memo and a photo marker. The entry list and the id-keyed maps of categories, payment
 * methods and shops are shared with the caller by reference. The language and the payment, shop
 * and label display switches are read from preferences once, in the full constructor or in
 * initData. getView looks up each id in those maps, colours income rows differently, and builds
 * the category line in a fixed order so that later parts append to text written by earlier ones.
 * getCategories totals prices per category over the same list.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpenseDetailListGroupDayAdapter extends BaseAdapter {
    private Context mContext;

    private List<CategoriesDetails> mExpenseList;

    private HashMap<Integer, Categories> mCategoryList;

    private HashMap<Integer, PaymentMethod> mPaymentMethods;

    private HashMap<Integer, ShopName> mShopList;

    private String mLanguage;

    /**
     * These three switches, like mLanguage and mCurTheme, are snapshots; a later preference change
     * only shows after initData runs again.
     */
    private boolean mIsRecordPaymentMethod;

    private boolean mIsRecordShop;

    private boolean mIsShowLabel;

    /**
     * Chooses between getFreshLabels and getLabels for every row drawn, and stays as set until
     * setRefreshLabels is called again.
     */
    private boolean mNeedRefreshLabels = false;

    ThemeUtils.THEME mCurTheme;

    /**
     * Leaves every field null, so getCount returns 0 until initData runs. mCurTheme also stays
     * null until initData runs.
     */
    public ExpenseDetailListGroupDayAdapter() {
    }

    public ExpenseDetailListGroupDayAdapter(Context context, List<CategoriesDetails> list,
                                            HashMap<Integer, Categories> curCategoryList,
                                            HashMap<Integer, PaymentMethod> curPaymentMethodsList,
                                            HashMap<Integer, ShopName> curShopList) {
        // The application context is stored, so the adapter holds no Activity. initData stores the
        // passed context as it is.
        mContext = context.getApplicationContext();
        mExpenseList = list;
        mCategoryList = curCategoryList;
        mPaymentMethods = curPaymentMethodsList;
        mShopList = curShopList;
        mLanguage = PreferenceSettings.
                getKeyStringPreference("LanguageSetting", mContext, "en");
        mIsRecordPaymentMethod = PreferenceSettings.isRecordPaymentMethod(mContext);
        mIsRecordShop = PreferenceSettings.isRecordShopName(mContext);
        mIsShowLabel = PreferenceSettings.isShowLabel(mContext);
        mCurTheme = ThemeUtils.getCurrentTheme(mContext);
    }

    /**
     * Does the same work as the full constructor and is how an adapter built with the empty
     * constructor gets its data; calling it again also re-reads every preference.
     */
    public void initData(Context context, List<CategoriesDetails> list,
                         HashMap<Integer, Categories> curCategoryList,
                         HashMap<Integer, PaymentMethod> curPaymentMethodsList,
                         HashMap<Integer, ShopName> curShopList) {
        mContext = context;
        mExpenseList = list;
        mCategoryList = curCategoryList;
        mPaymentMethods = curPaymentMethodsList;
        mShopList = curShopList;
        mLanguage = PreferenceSettings.
                getKeyStringPreference("LanguageSetting", mContext, "en");
        mIsRecordPaymentMethod = PreferenceSettings.isRecordPaymentMethod(mContext);
        mIsRecordShop = PreferenceSettings.isRecordShopName(mContext);
        mIsShowLabel = PreferenceSettings.isShowLabel(mContext);
        mCurTheme = ThemeUtils.getCurrentTheme(mContext);
    }

    /**
     * Sums prices per Categories object and skips entries whose category id is missing from the
     * map. Example: two entries of category 3 priced 100 and 50, plus one of unknown id 9, give a
     * single key, category 3, with 150. A list and a category map must be set first.
     */
    public HashMap<Categories, Double> getCategories() {
        HashMap<Categories, Double> mCategoryTotalPriceList = new HashMap<Categories, Double>();
        for (CategoriesDetails categoriesDetails : mExpenseList) {
            int cate_id = categoriesDetails.getCategoryID();
            if (mCategoryList.containsKey(cate_id)) {
                Categories categories = mCategoryList.get(cate_id);
                if (mCategoryTotalPriceList.containsKey(categories)) {
                    double tempPrice = mCategoryTotalPriceList.get(categories);
                    tempPrice = tempPrice + categoriesDetails.getPrice();
                    mCategoryTotalPriceList.put(categories, tempPrice);
                } else {
                    mCategoryTotalPriceList.put(categories, categoriesDetails.getPrice());
                }
            }
        }
        return mCategoryTotalPriceList;
    }

    /**
     * The three setters only swap the lookup maps; rows already on screen change only when the
     * list redraws them.
     */
    public void setCategories(HashMap<Integer, Categories> curCategoryList) {
        mCategoryList = curCategoryList;
    }

    public void setPaymentMethods(HashMap<Integer, PaymentMethod> curPaymentList) {
        mPaymentMethods = curPaymentList;
    }

    public void setShopNames(HashMap<Integer, ShopName> curShopList) {
        mShopList = curShopList;
    }

    @Override
    public int getCount() {
        if (mExpenseList != null) {
            return mExpenseList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (mExpenseList != null) {
            return mExpenseList.get(i);
        }
        return null;
    }

    /**
     * The position doubles as the item id.
     */
    @Override
    public long getItemId(int i) {
        if (mExpenseList != null) {
            return i;
        } else
            return 0;
    }

    /**
     * Appends to the list shared with the caller and does nothing while no list is set; it does
     * not trigger a redraw.
     */
    public void add(CategoriesDetails categoriesDetails) {
        if (mExpenseList != null) {
            mExpenseList.add(categoriesDetails);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        CategoriesDetails categoriesDetails = mExpenseList.get(position);
        // Settings applied here (hidden time, price font, pink-theme colours) are fixed when the
        // row view is inflated, so recycled views keep them even if the preference or theme
        // changes later. Only the PINK theme alters anything.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_detailts, null);
            holder = new Holder();
            holder.textViewDate = (TextView) convertView.findViewById(R.id.text_view_date);
            holder.textViewTime = (TextView) convertView.findViewById(R.id.text_view_tme);
            holder.textViewPrice = (TextView) convertView.findViewById(R.id.text_view_price);
            holder.textViewCategory = (TextView) convertView.findViewById(R.id.text_view_category_name);
            holder.imagePhoto = (ImageView) convertView.findViewById(R.id.image_view_photo);
            holder.textViewMemo = (TextView) convertView.findViewById(R.id.text_view_memo);
            holder.iconArrow = (ImageView) convertView.findViewById(R.id.image_arrow);

            if (PreferenceSettings.isHideTime(mContext)) {
                holder.textViewTime.setVisibility(View.GONE);
            } else {
                holder.textViewTime.setVisibility(View.VISIBLE);
            }

            Typeface face = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/MMJ_Meiryo_Bold.ttf");
            holder.textViewPrice.setTypeface(face);

            if (mCurTheme == ThemeUtils.THEME.PINK) {
                holder.iconArrow.setImageResource(R.drawable.arrow_right_pink);
                holder.imagePhoto.setBackgroundResource(R.drawable.camera_2_pink);
                holder.textViewDate.setTextColor(0xFFE670B8);
                holder.textViewTime.setTextColor(0xFFE670B8);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A null entry returns the view untouched, so a recycled view still shows the previous
        // row's text.
        if (categoriesDetails == null) {
            return convertView;
        }

        // Both branches set the background, price and category colours, so a view recycled from an
        // income row does not keep the income colours.
        if (CategoryDetailsHelper.checkIncomeCate(mCategoryList, categoriesDetails.getCategoryID())) {
            setColorIncomeCategory(mContext, holder, convertView);
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.list_item));
            holder.textViewPrice.setTextColor(mContext.getResources().getColor(R.color.color_black));
            holder.textViewCategory.setTextColor(mContext.getResources().getColor(R.color.color_category));
        }

        String strDate = FormatString.getFormattedDate(mContext, categoriesDetails.getDate());
        holder.textViewDate.setText(strDate);

        // Drops the last three characters of the stored time before formatting, so 12:34:56
        // becomes 12:34. A time shorter than three characters would throw here.
        String strTime = categoriesDetails.getTime().
                subSequence(0, categoriesDetails.getTime().length() - 3).toString();
        strTime = FormatString.getFormattedTime(mContext, strTime);
        holder.textViewTime.setText(strTime);

        // If the helper rejects the price with IllegalArgumentException, the price is formatted
        // locally instead. The pattern groups by thousands and keeps up to three decimals, so
        // 1234.5 gives 1,234.5 with default-locale separators, prefixed by the unit symbol and a
        // space.
        try {
            holder.textViewPrice.setText(CategoryDetailsHelper.getPriceText(mContext, categoriesDetails.getPrice()));
        } catch (IllegalArgumentException ex) {
            DecimalFormat df = new DecimalFormat("##,###,###.###");
            String financial_format = df.format(categoriesDetails.getPrice());
            String pricePattern = PreferenceSettings.getUnit(mContext).getSymbol() + " " + financial_format;
            holder.textViewPrice.setText(pricePattern);
        }

        // The category line grows in steps: the category name, then " - " and the payment method,
        // then " - " and the shop, then " - " and the label names. The shop and label steps read
        // back the text already set, so this order must be kept. Example: Food - Cash - Market -
        // work,trip. A null, empty or blank payment or shop name adds nothing.
        if (mIsRecordPaymentMethod) {
            String paymentTextExtend = CategoryDetailsHelper.
                    getPaymentMethodName(mLanguage,
                            mPaymentMethods, categoriesDetails.getPaymentId());
            if (paymentTextExtend != null && !TextUtils.isEmpty(paymentTextExtend.trim())) {
                paymentTextExtend = CategoryDetailsHelper.getCategoryName(mLanguage, mCategoryList,
                        categoriesDetails.getCategoryID()) + " - " + paymentTextExtend;
                holder.textViewCategory.setText(paymentTextExtend);
            } else {
                holder.textViewCategory.setText(CategoryDetailsHelper.
                        getCategoryName(mLanguage, mCategoryList, categoriesDetails.getCategoryID()));
            }
        } else {
            holder.textViewCategory.setText(CategoryDetailsHelper.
                    getCategoryName(mLanguage, mCategoryList, categoriesDetails.getCategoryID()));
        }

        if (mIsRecordShop) {
            String shopName = CategoryDetailsHelper.getShopName(mLanguage,
                    mShopList, categoriesDetails.getShopId());
            if (shopName != null && !TextUtils.isEmpty(shopName.trim())) {
                shopName = holder.textViewCategory.getText().toString() + " - " + shopName;
                holder.textViewCategory.setText(shopName);
            }
        }

        if (mIsShowLabel) {
            ArrayList<Label> labelSelected = null;
            if(mNeedRefreshLabels) {
                labelSelected = categoriesDetails.getFreshLabels(mContext);
            } else {
                labelSelected = categoriesDetails.getLabels(mContext);
            }
            if (labelSelected != null && labelSelected.size() > 0) {
                String labelNames = holder.textViewCategory.getText().toString();
                ArrayList<String> tempStrings = new ArrayList<String>();
                for (int i = 0; i < labelSelected.size(); i++) {
                    tempStrings.add(labelSelected.get(i).getName(mLanguage));
                }
                // Label names are joined by commas with no space between them.
                labelNames = labelNames + " - " + TextUtils.join(",", tempStrings);
                holder.textViewCategory.setText(labelNames);
            }
        }

        // Show the photo icon unless the entry has no photo or it was marked as deleted
        String photo = categoriesDetails.getPhoto();
        if (photo != null && photo.length() > 0 && !photo.equalsIgnoreCase("delete_photo")) {
            holder.imagePhoto.setVisibility(View.VISIBLE);
        } else {
            holder.imagePhoto.setVisibility(View.GONE);
        }

        holder.textViewMemo.setText(categoriesDetails.getMemo());

        return convertView;
    }

    public void setRefreshLabels(boolean isRefreshLabel) {
        mNeedRefreshLabels = isRefreshLabel;
    }

    /**
     * Income rows recolour the price, the category text and the whole row background from the
     * income colour resources.
     */
    private static void setColorIncomeCategory(final Context context, Holder holder, View convertView) {
        holder.textViewPrice.setTextColor(context.getResources().getColor(R.color.color_income_price));
        holder.textViewCategory.setTextColor(context.getResources().getColor(R.color.color_income_text));
        convertView.setBackgroundColor(context.getResources().getColor(R.color.color_income_background));
    }

    /**
     * Stored on each row view as its tag, so getView skips the findViewById lookups when a view is
     * recycled.
     */
    public static class Holder {
        private TextView textViewPrice;
        private TextView textViewDate;
        private TextView textViewTime;
        private TextView textViewCategory;
        private ImageView imagePhoto;
        private TextView textViewMemo;
        private ImageView iconArrow;
    }
}
