/*
 * Builds and keeps the list adapter for a set of expense records. The DAY view type gets a flat
 * adapter and every other view type gets an expandable, grouped adapter. initAdapter stores the
 * records, categories, payment methods and shop names, indexes the categories by ID, and hands
 * everything to whichever adapter the type selects. The setters later push replacement lists into
 * any adapter already built. The stored records and category index also feed the per-category
 * totals, which skip income categories and categories whose sum is not positive; the grand total
 * is cached in a field that initAdapter resets.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import java.util.HashMap;
import java.util.List;

public class CategoryDetailsAdapterHelper {

    /**
     * DAY selects the flat CategoryDetailtsBaseListAdapter; YEAR, MONTH, WEEK and SEARCHALL select
     * the expandable adapter and are passed on as its matching TYPE_CATEGORY.
     */
    public static enum TYPE
    {
        YEAR,MONTH,DAY,WEEK,SEARCHALL
    }

    protected TYPE mType;
    /**
     * Built on the first initAdapter call with a non-DAY type and reused afterwards, as mAdapter2
     * is for DAY; both can exist if the type changes between calls, and mType decides which one
     * getAdapter returns.
     */
    protected CategoryMonthExpandableBaseListAdapter mAdapter1;
    protected CategoryDetailtsBaseListAdapter mAdapter2;
    private List<CategoriesDetails> mCatrgory;
    private List<Categories> mCatego;
    private List<PaymentMethod> mPaymentMethods;
    private List<ShopName> mShopName;
    /**
     * Cached result of getTotalPriceNoMinusAndNoIncome; zero means not yet computed, and
     * initAdapter sets it back to zero.
     */
    private double mTotalPrice;
    /**
     * Category ID to category index, rebuilt from mCatego in initAdapter and setCategories; with
     * duplicate IDs the later list entry wins.
     */
    private HashMap<Integer, Categories> mAllCategories;
    private Context mContext;
    private boolean mNeedRefreshLabels;
    private boolean mIsbalance;

    /**
     * Leaves every field unset, so initAdapter must run before getAdapter or notifyDataSetChanged
     * is used.
     */
    public CategoryDetailsAdapterHelper()
    {

    }

    public CategoryDetailsAdapterHelper(Context context, List<CategoriesDetails> catrgory,
                                        List<Categories> catego, List<PaymentMethod> paymentMethods, List<ShopName> shopNames,
                                        TYPE type, boolean isBalance,String languageFilter) {
        initAdapter(context, catrgory, catego, paymentMethods, shopNames,type,isBalance,languageFilter);
    }

    /**
     * Shorthand that uses the MONTH view type.
     */
    public CategoryDetailsAdapterHelper(Context context, List<CategoriesDetails> catrgory,
            List<Categories> catego, List<PaymentMethod> paymentMethods, List<ShopName> shopNames, boolean isBalance,String languageFilter) {
        this(context,catrgory,catego,paymentMethods,shopNames,TYPE.MONTH,isBalance,languageFilter);
    }

    public void initAdapter(Context context, List<CategoriesDetails> catrgory,
                              List<Categories> catego, List<PaymentMethod> paymentMethods, List<ShopName> shopNames,
                              TYPE type, boolean isBalance,String languageFilter)
    {
        initAdapter(context,catrgory,catego,paymentMethods,shopNames,type,isBalance,languageFilter,null);
    }

    public void initAdapter(Context context, List<CategoriesDetails> catrgory,
                            List<Categories> catego, List<PaymentMethod> paymentMethods, List<ShopName> shopNames,
                            TYPE type, boolean isBalance,String languageFilter,QuickInputClickListener listener)
    {
        //set data
        mContext = context;
        mCatrgory = catrgory;
        mCatego = catego;
        mType = type;
        mPaymentMethods = paymentMethods;
        mShopName = shopNames;
        mIsbalance = isBalance;

        mAllCategories = new HashMap<Integer,Categories>();
        for (Categories cate : mCatego) {
            mAllCategories.put(cate.getCategoryID(), cate);
        }

        // Resetting here forces the next getTotalPriceNoMinusAndNoIncome call to recompute from
        // the new records.
        mTotalPrice = 0;
        CategoryMonthExpandableBaseListAdapter.TYPE_CATEGORY categoryType;
        switch (type)
        {
            case MONTH:
                categoryType = CategoryMonthExpandableBaseListAdapter.TYPE_CATEGORY.MONTH;
                break;
            case YEAR:
                categoryType = CategoryMonthExpandableBaseListAdapter.TYPE_CATEGORY.YEAR;
                break;
            case WEEK:
                categoryType = CategoryMonthExpandableBaseListAdapter.TYPE_CATEGORY.WEEK;
                break;
            case SEARCHALL:
                categoryType = CategoryMonthExpandableBaseListAdapter.TYPE_CATEGORY.SEARCHALL;
                break;
            // DAY lands here, but its value is never read because the DAY branch below uses the
            // flat adapter.
            default:
                categoryType = CategoryMonthExpandableBaseListAdapter.TYPE_CATEGORY.MONTH;
                break;
        }

        if (mType == TYPE.DAY)
        {
            if (mAdapter2  == null)
                mAdapter2 = new CategoryDetailtsBaseListAdapter();
            mAdapter2.initData(mContext, mCatrgory, mCatego,mPaymentMethods,mShopName,mAllCategories);
            mAdapter2.setRefreshLabels(mNeedRefreshLabels);
        }
        else
        {
            if (mAdapter1 == null)
                mAdapter1 = new CategoryMonthExpandableBaseListAdapter();
            // A null listener leaves any listener set by an earlier call in place, because the
            // adapter instance is reused.
            if (listener != null)
            {
                mAdapter1.setListener(listener);
            }
            mAdapter1.initCompoment(mContext, mCatrgory, mCatego, mAllCategories, mPaymentMethods, mShopName,categoryType,mIsbalance,languageFilter);
            mAdapter1.setRefreshLabels(mNeedRefreshLabels);
        }
    }

    /**
     * Replaces the category list and index and forwards the list to whichever adapters exist;
     * mTotalPrice is left as it is, so a cached total still comes from the earlier categories.
     */
    public void setCategories(List<Categories> categories)
    {
        mCatego = categories;
        mAllCategories = new HashMap<Integer,Categories>();
        for (Categories cate : mCatego) {
            mAllCategories.put(cate.getCategoryID(), cate);
        }
        if (mAdapter2 != null)
            mAdapter2.setCategories(categories);
        if (mAdapter1 != null)
            mAdapter1.setCategories(categories);
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods)
    {
        mPaymentMethods = paymentMethods;
        if (mAdapter2 != null)
            mAdapter2.setPaymentMethods(paymentMethods);
        if (mAdapter1 != null)
            mAdapter1.setPaymentMethods(paymentMethods);
    }

    public void setShopNames(List<ShopName> shopNames)
    {
        mShopName = shopNames;
        if (mAdapter2 != null)
            mAdapter2.setShopNames(shopNames);
        if (mAdapter1 != null)
            mAdapter1.setShopNames(shopNames);
    }

    /**
     * The flag is copied into an adapter only during initAdapter, so it takes effect on the next
     * initAdapter call, not on an adapter already built.
     */
    public void setRefreshLabels(boolean needRefresh)
    {
        mNeedRefreshLabels = needRefresh;
    }

    /**
     * Sums record prices per category, then keeps only categories that are not income and whose
     * sum is above zero. A record whose category ID is not indexed is counted under
     * SyncDataUtils.categoryIdDefault, and it is dropped if that ID is not indexed either.
     * Example: records of 30 and -50 in one expense category sum to -20 and are left out, while 30
     * and 10 give 40 and are kept.
     */
    public HashMap<Categories, Double> getCategoriesNoMinusAnNoIncome(){
        HashMap<Categories, Double> categories = new HashMap<Categories, Double>();
        HashMap<Categories, Double> caculateCategories = new HashMap<Categories, Double>();

        for (CategoriesDetails categoriesDetails : mCatrgory) {
            Categories _cate = null;
            int categoryId =  categoriesDetails.getCategoryID();
            if (mAllCategories.containsKey(categoryId))
            {
                _cate = mAllCategories.get(categoryId);
            }
            else{
                _cate = mAllCategories.get(SyncDataUtils.categoryIdDefault);
            }
            if (_cate != null)
            {
                if (caculateCategories.containsKey(_cate)) {
                    caculateCategories.put(_cate, caculateCategories.get(_cate) + categoriesDetails.getPrice());
                } else {
                    caculateCategories.put(_cate, categoriesDetails.getPrice());
                }
            }
        }

        // Only categories in the current mCatego list can appear in the result.
        for (Categories category : mCatego) {
            if (caculateCategories.containsKey(category))
            {
                final double totalvalue = caculateCategories.get(category);
                if (!category.getIncomeFlag() && totalvalue > 0)
                    categories.put(category, caculateCategories.get(category));
            }
        }

        return categories;
    }

    /**
     * Returns the cached total when it is positive; otherwise it adds the filtered per-category
     * sums into mTotalPrice. Example: Food 20 and Transport 15 give 35, and later calls return 35
     * until initAdapter resets the field. A true total of zero is recomputed on every call.
     */
    public double getTotalPriceNoMinusAndNoIncome(){
        double totalPrice = mTotalPrice;
        if (totalPrice > 0)
            return totalPrice;

        HashMap<Categories, Double> categories = getCategoriesNoMinusAnNoIncome();
        for (Categories category : mCatego) {
            if (categories.containsKey(category))
            {
                final double totalvalue = categories.get(category);
                mTotalPrice += totalvalue;
            }
        }
        return mTotalPrice;
    }

    /**
     * Chooses by mType, so it returns the adapter that the latest initAdapter call filled.
     */
    public BaseAdapter getAdapter()
    {
        if (mType == TYPE.DAY)
            return mAdapter2;
        else
            return mAdapter1;
    }

    /**
     * Notifies only the adapter that belongs to the current type.
     */
    public void notifyDataSetChanged()
    {
        if (mType == TYPE.DAY)
            mAdapter2.notifyDataSetChanged();
        else
            mAdapter1.notifyDataSetChanged();
    }
}
