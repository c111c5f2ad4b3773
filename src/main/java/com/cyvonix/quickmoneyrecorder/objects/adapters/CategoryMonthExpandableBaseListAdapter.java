/*
 * Builds the sectioned data behind an expense list with pinned headers, where each section is a
 * CategoryGroup holding expense records or a computed summary. initCompoment, called by the full
 * constructor, first adds a total-expense summary group, then four optional balance and budget
 * groups for a balance month view, then the date groups that setListCateogryDetail appends.
 * Summary groups report no rows, so their figures and child rows are drawn inside the header by
 * getSectionHeaderView through countTotal. Which sections are expanded is kept in mVisibleIds by
 * section index, and TitleViewOnClickListener changes it when a header is tapped.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.TotalBudget;
import com.cyvonix.quickmoneyrecorder.objects.TotalBudgetDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * The no-argument constructor leaves every list and map null, so getSectionCount returns 0 until
 * initCompoment has run.
 */
public class CategoryMonthExpandableBaseListAdapter extends SectionedBaseAdapter  {

    public CategoryMonthExpandableBaseListAdapter() {
        super();
    }

    /**
     * Selects how records are grouped: YEAR adds month groups before the day groups, and only
     * MONTH together with the balance flag adds the balance and budget summary groups.
     */
    public enum TYPE_CATEGORY {
        MONTH,
        YEAR,
        WEEK,
        SEARCHALL
    }
    /**
     * Replaced by setListCateogryDetail, and read by checkBalance to decide which groups get the
     * summary look.
     */
    private TYPE_CATEGORY mTypeCategory = TYPE_CATEGORY.MONTH;

    /**
     * Category lookup by id, shared with every CategoryGroup; records whose id is missing from it
     * are moved to the default category during initialisation.
     */
    private HashMap<Integer, Categories> mAllCategories;

    /**
     * The expense records shown, in the caller's list order; day groups split wherever the date
     * string changes between neighbours.
     */
    private List<CategoriesDetails> mCatrgory;

    /**
     * Sections in display order, so a section index is a position in this list; the total-expense
     * group is always at index 0 after initCompoment.
     */
    private List<CategoryGroup> mGroups;
    /**
     * Categories iterated by countTotal and by the per-category totals; a category missing from
     * this list is never counted in a summary figure.
     */
    private List<Categories> mCatego;
    private Context mContext;

    /**
     * Raw list of the Long section tags of expanded sections; TitleViewOnClickListener adds and
     * removes the tag, and getSectionHeaderView restores the state from it on each bind.
     */
    private List mVisibleIds;
    private boolean mIsRecordPaymentMethod;
    private boolean mIsRecordShop;
    private boolean mIsShowLabel;
    private ThemeUtils.THEME mCurTheme;
    private String mLanguage;
    private SimpleDateFormat mFormatter;
    private SimpleDateFormat  mParseDate;

    private HashMap<Integer, PaymentMethod> mPaymentMethods;
    private HashMap<Integer, ShopName> mShopList;

    /**
     * Sum of the prices of every non-income record passed through setListCateogryDetail; it keeps
     * growing if that method is called again.
     */
    private double mTotalPrice;
    private boolean mIsBalance;
    private  TotalBudgetDataSource mBudgetDataSource;
    /**
     * Price total per category over all records, filled by updateCategory and used to seed the
     * total-expense group and the two visibility flags.
     */
    private HashMap<Categories, Double> hashCate;
    private CategoriesDataSource categoryDataSource;

    /**
     * Net balance before the current period (income added, expenses subtracted), computed at the
     * end of initCompoment and added to the remaining-balance figure.
     */
    private double totalPeriod = 0;

    /**
     * Passed on to CategoryDetailsHelper.getItemView with each row.
     */
    private boolean mNeedRefreshLabels = false;
    /**
     * Categories that have a budget balance, loaded once in initCompoment and shared by every
     * group; the category-budget group counts only these.
     */
    List<Categories> lsCateBalance = new ArrayList<Categories>();
    /**
     * Year-month text of the shown period, parsed in initCompoment to find the period boundaries.
     */
    private String textViewMonthDay;
    //check total expenses the choosen month
    boolean isExpendeTotal = false;
    //check monthly balance month
    boolean isMonlyBalance = false;
    //check total expended all period
    boolean isRemainBalance = false;

    /**
     * Summary groups kept by reference so header and total code can tell them apart by identity; a
     * null field means that group was not created.
     */
    private CategoryGroup groupTotalExpense = null;
    private CategoryGroup groupMonthlyBalance = null;
    private CategoryGroup groupRemainBalance = null;
    private CategoryGroup groupTotalBudgetLeft = null;
    private CategoryGroup groupCategoryBudgetLeft = null;

    /**
     * Receives the date of a day header when its add button is tapped; it must be set before a
     * tap, since the click handler calls it without a null check.
     */
    private QuickInputClickListener quickInputClickListener;

    public void setListener(QuickInputClickListener quickInputClickListener) {
        this.quickInputClickListener = quickInputClickListener;
    }

    /**
     * Does all of its work through initCompoment, which can also be called again later to rebuild
     * the adapter in place.
     */
    public CategoryMonthExpandableBaseListAdapter(Context context, List<CategoriesDetails> pCatrgory,
                                                  List<Categories> pCatego,
                                                  HashMap<Integer, Categories> pAllCategories,
                                                  List<PaymentMethod> paymentMethods, List<ShopName> shopList,
                                                  TYPE_CATEGORY pTypeCategory, boolean pIsBalance, String textViewMonthDay) {
        initCompoment(context, pCatrgory, pCatego, pAllCategories, paymentMethods, shopList, pTypeCategory, pIsBalance, textViewMonthDay);
    }

    /**
     * Resets all totals and summary groups, then rebuilds the groups from scratch in a fixed
     * order: total expense, optional balance groups, then date groups; the balance groups must
     * exist before setListCateogryDetail runs, because it adds records to them.
     */
    public void initCompoment(Context context, List<CategoriesDetails> pCatrgory, List<Categories> pCatego,
                              HashMap<Integer, Categories> pAllCategories,
                              List<PaymentMethod> paymentMethods, List<ShopName> shopList, TYPE_CATEGORY pTypeCategory,
                              boolean pIsBalance, String textViewMonthDay) {
        // Running totals and flags must be zeroed here, because a repeat call reuses the same
        // adapter object.
        mTotalPrice = 0;
        totalPeriod = 0;
        isExpendeTotal = false;
        //check monthly balance month
        isMonlyBalance = false;
        //check total expended all period
        isRemainBalance = false;

        groupTotalExpense = null;
        groupMonthlyBalance = null;
        groupRemainBalance = null;
        groupTotalBudgetLeft = null;
        groupCategoryBudgetLeft = null;

        this.textViewMonthDay = textViewMonthDay;

        mCatrgory = pCatrgory;
        mContext = context;
        mCatego = pCatego;
        mAllCategories = pAllCategories;
        mIsBalance = pIsBalance;

        // Payment methods and shops are keyed by id for row lookup; a null list just leaves the
        // map empty, and a repeated id keeps the last entry.
        hashCate = new HashMap<Categories, Double>();
        mVisibleIds = new ArrayList<>();
        mPaymentMethods = new HashMap<>();
        if(paymentMethods != null) {
            for(PaymentMethod pay: paymentMethods) {
                mPaymentMethods.put(pay.id, pay);
            }
        }

        mShopList = new HashMap<>();
        if(shopList != null) {
            for(ShopName pay: shopList) {
                mShopList.put(pay.getShopnameID(), pay);
            }
        }

        // mParseDate reads the yyyy-MM-dd date of a day group, and mFormatter adds the weekday in
        // brackets for the header text.
        Locale curLocale = Common.getCurrentLocale(mContext);
        mFormatter = new SimpleDateFormat("yyyy-MM-dd '('" + " EEE "+"')'", curLocale);
        mParseDate = new SimpleDateFormat("yyyy-MM-dd", curLocale);

        // Both data sources are opened here and used later: the budget source in countTotal, and
        // the category source for balance categories and earlier expenses.
        mBudgetDataSource = new TotalBudgetDataSource(mContext);
        mBudgetDataSource.tryOpenDataBase();

        categoryDataSource = new CategoriesDataSource(mContext);
        categoryDataSource.tryOpenDataBase();

        mCurTheme = ThemeUtils.getCurrentTheme(context);

        // A new list is made each time, so a repeat call to initCompoment discards the old
        // sections.
        mGroups = new ArrayList<CategoryGroup>();
        lsCateBalance = categoryDataSource.getAllCategoriesWithBalance();
        groupTotalExpense = new CategoryGroup(mContext,
                mContext.getString(R.string.title_expense_total), mAllCategories, 1, lsCateBalance);
        mGroups.add(groupTotalExpense);

        // Records with an unknown category id are changed to the default id in the caller's own
        // list, so later lookups in mAllCategories succeed, and each record is then added to
        // hashCate.
        for(int index = 0; index < mCatrgory.size(); index++) {
            CategoriesDetails details = mCatrgory.get(index);
            if(!mAllCategories.containsKey(details.getCategoryID())) {
                details.setCategoryID(SyncDataUtils.categoryIdDefault);
                mCatrgory.set(index, details);
            }
            updateCategory(details);
        }

        // The four balance groups are added only when the view is a balance month view and the
        // matching preference is on; their mtype 2 to 5 later picks the formula in countTotal.
        if(pTypeCategory == TYPE_CATEGORY.MONTH && mIsBalance) {
            if(PreferenceSettings.isMonthlyBalance(mContext)) {
                groupMonthlyBalance = new CategoryGroup(mContext,
                        mContext.getString(R.string.title_monthly_balance), mAllCategories, 2, lsCateBalance);
                mGroups.add(groupMonthlyBalance);
            }

            if(PreferenceSettings.isRemainBalance(mContext)) {
                groupRemainBalance = new CategoryGroup(mContext,
                        mContext.getString(R.string.title_remain_balance), mAllCategories, 3, lsCateBalance);
                mGroups.add(groupRemainBalance);
            }

            if(PreferenceSettings.isTotalBudget(mContext)) {
                groupTotalBudgetLeft = new CategoryGroup(mContext,
                        mContext.getString(R.string.title_total_budget_left), mAllCategories, 4, lsCateBalance);
                mGroups.add(groupTotalBudgetLeft);
            }

            if(PreferenceSettings.isCateBudget(mContext)) {
                groupCategoryBudgetLeft = new CategoryGroup(mContext,
                        mContext.getString(R.string.title_category_budget_left), mAllCategories, 5, lsCateBalance);
                mGroups.add(groupCategoryBudgetLeft);
            }
        }

        // Copies each category with a positive non-income total into the total-expense group;
        // isExpendeTotal records whether any did, and decides if that header shows an expand
        // indicator.
        for(Categories cate : mCatego) {
            if(hashCate.containsKey(cate)) {
                double value = hashCate.get(cate);
                if((value > 0) && (!cate.getIncomeFlag())) {
                    isExpendeTotal = true;
                    if(groupTotalExpense != null) {
                        groupTotalExpense.mCategories.put(cate, hashCate.get(cate));
                    }
                }
            }
            // In month mode any non-zero total, income included, turns on the monthly balance
            // indicator.
            if(pTypeCategory == TYPE_CATEGORY.MONTH) {
                if (hashCate.containsKey(cate)) {
                    double value = hashCate.get(cate);
                    if (value != 0) {
                        isMonlyBalance = true;
                    }
                }
            }
        }
        // Appends the date groups (and month groups in YEAR mode) after the summary groups created
        // above.
        setListCateogryDetail(pCatrgory, pTypeCategory);

        mLanguage = PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext, "en");

        mIsRecordPaymentMethod = PreferenceSettings.isRecordPaymentMethod(mContext);
        mIsRecordShop = PreferenceSettings.isRecordShopName(mContext);
        mIsShowLabel = PreferenceSettings.isShowLabel(mContext);

        // Works out totalPeriod, the net of all records from the chosen begin date up to the day
        // before the shown period, for the remaining-balance figure.
        if (pTypeCategory == TYPE_CATEGORY.MONTH && mIsBalance) {
            int startDay = PreferenceSettings.getDayOfMonthEnd(mContext.getApplicationContext());
            int typeDate = PreferenceSettings.getMonthlyCutoffDateType(mContext.getApplicationContext());
            boolean hasPayday = PreferenceSettings.getCheckedPayday(mContext.getApplicationContext());
            boolean checkLastDayBegin = (PreferenceSettings.getRemainingBalanceType(mContext.getApplicationContext()) != 0 ? true
                    : false);
            Date startDate = null;
            // If QMRDateTimeUtils cannot parse the text, the fallback splits it on '-' and adds
            // the year and zero-based month parts to a calendar from buildCalendar.
            try {
                startDate = QMRDateTimeUtils.parseMonthDate(textViewMonthDay);
            } catch (ParseException e) {
                e.printStackTrace();
                String dateString[] = textViewMonthDay.split("-");
                GregorianCalendar cal = QMRDateTimeUtils.buildCalendar(mContext);

                cal.add(GregorianCalendar.YEAR, Integer.valueOf(dateString[0]));
                cal.add(GregorianCalendar.MONTH, Integer.valueOf(dateString[1]) - 1);
                startDate = cal.getTime();
            }
            //Find month, year actually
            GregorianCalendar calendar = QMRDateTimeUtils.getStartMonth(startDate, startDay,
                    typeDate, hasPayday);
            //Find start date
            String begin = "";
            // A non-zero remaining-balance type starts the sum at the start of the first month of
            // the period's year; otherwise an empty begin string goes to the query.
            if (checkLastDayBegin) {
                begin = QMRDateTimeUtils.parseString(QMRDateTimeUtils.getStartMonth(calendar.get(GregorianCalendar.YEAR), 1,
                        startDay, typeDate, hasPayday).getTime());
            } else {
                begin = "";
            }
            //Find last date
            calendar.add(GregorianCalendar.DAY_OF_MONTH, -1);
            // After moving back one day, monthEnd is the last day before the period start returned
            // by getStartMonth.
            String monthEnd = QMRDateTimeUtils.parseString(calendar.getTime());

            List<CategoriesDetails> lsexpense = categoryDataSource.getListExpenses_InDate(begin, monthEnd, "");
            //Calculate period of month
            if (lsexpense != null && lsexpense.size() > 0)
            {
                // Skips records with deleteFlag 1; income adds and expense subtracts, so incomes
                // of 900 and expenses of 400 give totalPeriod 500.
                for (CategoriesDetails cateDetails : lsexpense) {
                    if ( cateDetails.deleteFlag != 1) {
                        if (CategoryDetailsHelper.checkIncomeCate(mAllCategories, cateDetails.getCategoryID())) {
                            totalPeriod += cateDetails.getPrice();
                        } else {
                            totalPeriod -= cateDetails.getPrice();
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the record's price to hashCate for each entry of mCatego with the same id; a null
     * record is ignored.
     */
    private void updateCategory(CategoriesDetails details) {
        if (details == null) {
            return;
        }

        for(Categories cate : mCatego) {
            if(details.getCategoryID() == cate.getCategoryID()) {
                if(hashCate.containsKey(cate)) {
                    double old = hashCate.get(cate);
                    double newVale = old + details.getPrice();
                    hashCate.put(cate, newVale);
                } else {
                    hashCate.put(cate, details.getPrice());
                }
            }
        }
    }
    /**
     * Pads a single-digit value with a leading zero, e.g. 1 to 01.
     */
    private String addZeroIfOneCharacter(int value) {
        String result = "";
        if(value < 10) {
            result += "0" + value;
        } else {
            result += value;
        }
        return result;
    }

    /**
     * Merges the category maps of all groups, summing per category; a category with 30 in the
     * total-expense group and 30 in a day group comes out as 60.
     */
    public HashMap<Categories, Double> getCategories() {
        HashMap<Categories, Double> handledHashMap = new HashMap<Categories, Double>();
        List<CategoryGroup> groups = mGroups;
        for(CategoryGroup group: groups) {
            HashMap<Categories, Double> categoreis = group.mCategories;
            if ((categoreis != null) && (categoreis.size() > 0)) {
                Set<Categories> keys = categoreis.keySet();
                for (Categories key: keys) {
                    if (handledHashMap.containsKey(key)) {
                        handledHashMap.put(key, handledHashMap.get(key) + categoreis.get(key));
                    } else {
                        handledHashMap.put(key, categoreis.get(key));
                    }
                }
            }
        }
        return handledHashMap;
    }

    /**
     * Sorts each record into the summary groups and into date groups, appending to mGroups and
     * mTotalPrice without clearing them first.
     */
    public void setListCateogryDetail(List<CategoriesDetails> pCatrgory,
                                      TYPE_CATEGORY  pTypeCategory ) {
        this.mTypeCategory = pTypeCategory;
        this.mCatrgory = pCatrgory;
        // lastGroup is the group that receives the current record; a new one starts whenever the
        // date (or month in YEAR mode) differs from the previous record's.
        CategoryGroup lastGroup = null;
        String monthNameLastGroup = "";
        String dateLastGroup = "";
        // Always keyed by the empty string, so it holds only the most recent month group.
        HashMap<String, CategoryGroup> lstMonthGroup = new HashMap<String, CategoryGroup>();
        for (CategoriesDetails cate: mCatrgory) {
            boolean isNeedAddToMonthlyBalance = false;
            boolean isNeedAddToRemainBalance = false;
            boolean isNeedAddTotalBudget = false;
            boolean isNeedAddCateBudget = false;
            boolean isNeedAddToDay = false;

            // Income records count toward the two balance groups only, while expenses also count
            // toward both budget groups.
            boolean isIncomeExpense = CategoryDetailsHelper.checkIncomeCate(mAllCategories, cate.getCategoryID());
            String timeInMiliseconds = cate.getDate();

            //We have to check monthly balance or remain balance add
            if (pTypeCategory == TYPE_CATEGORY.MONTH && mIsBalance) {
                if (isIncomeExpense) {
                    //Income, We should add monthly balance and remain balance
                    isNeedAddToMonthlyBalance = true;
                    isNeedAddToRemainBalance = true;
                } else {
                    isNeedAddToMonthlyBalance = true;
                    isNeedAddToRemainBalance = true;
                    isNeedAddTotalBudget = true;
                    isNeedAddCateBudget = true;
                }

                // Each add repeats the preference check used in initCompoment to create that
                // group, so a group field is only used when the group exists.
                if(isNeedAddToMonthlyBalance && PreferenceSettings.isMonthlyBalance(mContext)) {
                    groupMonthlyBalance.addCategoryDetail(cate);
                }

                if(isNeedAddToRemainBalance && PreferenceSettings.isRemainBalance(mContext)) {
                    groupRemainBalance.addCategoryDetail(cate);
                }

                if(isNeedAddTotalBudget && PreferenceSettings.isTotalBudget(mContext)) {
                    groupTotalBudgetLeft.addCategoryDetail(cate);
                }

                if(isNeedAddCateBudget && PreferenceSettings.isCateBudget(mContext)) {
                    groupCategoryBudgetLeft.addCategoryDetail(cate);
                }
            }

            String monthNameString = "";
            // In YEAR mode a month group is started whenever the month name from getRealMonth
            // changes; any exception in this block is ignored and the record still goes to a day
            // group.
            if (mTypeCategory == TYPE_CATEGORY.YEAR) {
                try {
                    monthNameString = cate.getRealMonth(mContext);

                    // Compares only with the previous record's month, so the same month seen again
                    // after a different one gets a second month group.
                    boolean isNewGroup = !monthNameLastGroup.equals(monthNameString);

                    if (isNewGroup) {
                        lastGroup = new CategoryGroup(mContext,
                                monthNameString, mAllCategories, 0, lsCateBalance);
                        lastGroup.mTypeCategory = CategoryGroup.TYPE_CATEGORY.MONTH;
                        mGroups.add(lastGroup);
                        // The month group gets only per-category totals through addCategories, not
                        // record rows.
                        lstMonthGroup.put("", lastGroup);
                        monthNameLastGroup = monthNameString;
                    }

                    //Update the month group overview
                    if (lstMonthGroup.containsKey("")) {
                        // mTotalValue sums expense prices only; income still reaches the
                        // per-category map.
                        CategoryGroup monthGroup = lstMonthGroup.get("");
                        if (monthGroup.mTypeCategory == CategoryGroup.TYPE_CATEGORY.MONTH) {
                            monthGroup.addCategories(cate.getCategoryID(), cate.getPrice());
                            if (!isIncomeExpense) {
                                monthGroup.mTotalValue += cate.getPrice();
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }

            // Records on the same date must be adjacent to share a day group; a date that appears
            // again later starts a new group.
            isNeedAddToDay = !timeInMiliseconds.equals(dateLastGroup);

            if (isNeedAddToDay) {
                dateLastGroup = cate.getDate();
                lastGroup = new CategoryGroup(mContext,
                        dateLastGroup, mAllCategories, 0, lsCateBalance);
                mGroups.add(lastGroup);
            }

            //Always Update Detail day
            if (lastGroup != null) {
                // Every record is also stored in the current group, which is what getItem returns
                // as that section's rows.
                lastGroup.addCategoryDetail(cate);
            }

            if (!isIncomeExpense) {
                mTotalPrice += cate.getPrice();
            }
        }
    }

    /**
     * The flag is passed to getItemView for each row built after this call.
     */
    public void setRefreshLabels(boolean pRefresh) {
        mNeedRefreshLabels = pRefresh;
    }

    /**
     * Returns null for summary sections, whose size is 0, and for an empty list of groups.
     */
    @Override
    public CategoriesDetails getItem(int section, int position) {
        if(mGroups != null && mGroups.size() > 0) {
            CategoryGroup group = mGroups.get(section);
            if(group != null && group.size() > 0) {
                return  group.get(position);
            }

        }
        return null;
    }

    /**
     * Each CategoryGroup is one pinned section.
     */
    @Override
    public int getSectionCount() {
        return mGroups != null ? mGroups.size() : 0;
    }

    /**
     * Summary groups return 0 here, so they show only their header.
     */
    @Override
    public int getCountForSection(int section) {
        return mGroups.get(section).size();
    }

    /**
     * Rows have no stable id; the adapter always returns 0.
     */
    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * Row drawing is handed to CategoryDetailsHelper with the adapter's cached settings and
     * lookups.
     */
    @Override
    public View getItemView(int section, int position, View view, ViewGroup viewGroup) {
        CategoriesDetails cate = getItem(section, position);
        return CategoryDetailsHelper.getItemView(mContext, mLanguage, mIsRecordPaymentMethod, mIsRecordShop, mIsShowLabel,
                mNeedRefreshLabels, mPaymentMethods ,mShopList, mAllCategories,
                cate, view, viewGroup, mCurTheme);
    }

    /**
     * Builds the header and, for summary and expanded groups, the child rows drawn inside it;
     * expansion state comes from mVisibleIds, not from the old view.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        View view = null;
        GroupViewHolder viewHolder = null;

        // A new header is inflated on every call and convertView is not used, so child rows built
        // by countTotal never pile up across binds.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.expense_group_item_child, null);
        viewHolder = new GroupViewHolder(view, mCurTheme);
        CategoryGroup group =  mGroups.get(section);

        // Summary headers show their title through getFormattedDate; date groups get their date
        // reformatted below.
        if (checkBalance(mGroups.get(section))) {
            viewHolder.txt1.setText(FormatString.getFormattedDate(mContext, group.mDayTime));
        } else {
            try {
                Log.i("getSectionHeaderView()... " + group.mDayTime);
                // The first 10 characters of the formatted text are the yyyy-MM-dd part; they are
                // replaced with the locale-formatted date and the bracketed weekday is kept. Text
                // that does not parse, such as a month name, takes the fallback.
                Date date = mParseDate.parse(group.mDayTime);
                String strNewDate = mFormatter.format(date);

                String datetime = mFormatter.format(date).substring(0, 10);

                strNewDate = strNewDate.replace(datetime, FormatString.getFormattedDate(mContext, datetime));
                viewHolder.txt1.setText(strNewDate);
            } catch (Exception ex) {
                ex.printStackTrace();
                viewHolder.txt1.setText(FormatString.getFormattedDate(mContext, group.mDayTime));
            }
        }

        // Summary headers use white text; the final else branch switches ordinary groups to black.
        viewHolder.listView.removeAllViews();
        viewHolder.txt1.setTextColor(Color.WHITE);
        viewHolder.txt2.setTextColor(Color.WHITE);

        // The whole total-expense header is clickable, while other headers react only to taps on
        // the left title.
        if(mGroups.get(section) == groupTotalExpense) {

            viewHolder.addButton.setVisibility(View.GONE);
            TitleViewOnClickListener titleViewOnClickListener = new TitleViewOnClickListener(
                    viewHolder.listView, viewHolder.iconIndicator, section);

            view.setOnClickListener(titleViewOnClickListener);
            viewHolder.iconIndicator.setVisibility(View.VISIBLE);

            countTotal(mContext, groupTotalExpense, viewHolder.listView, viewHolder.txt2);

            if(isExpendeTotal) {
                viewHolder.iconIndicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconIndicator.setVisibility(View.INVISIBLE);
            }
        } else {

            // The quick-add button shows only on ordinary day groups; month groups and summary
            // groups hide it.
            if (mGroups.get(section).mTypeCategory == CategoryGroup.TYPE_CATEGORY.DAY && mGroups.get(section).mtype == 0) {
                viewHolder.addButton.setVisibility(View.VISIBLE);

                if (mCurTheme == ThemeUtils.THEME.PINK) {
                    viewHolder.addButton.setBackgroundTintList(ColorStateList.valueOf(
                            mContext.getResources().getColor(R.color.color_date_time_pink)));
                } else {
                    viewHolder.addButton.setBackgroundTintList(ColorStateList.valueOf(
                            mContext.getResources().getColor(R.color.button_top_actionbar_color)));
                }

                // The date is copied into a final local so the click handler passes the date of
                // this header.
                final String date = group.mDayTime;
                viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quickInputClickListener.clickQuickInput(date);
                    }
                });
            } else {
                viewHolder.addButton.setVisibility(View.GONE);
            }

            // A new listener per bind holds this header's child layout and indicator, plus the
            // section index used for the icon choice.
            TitleViewOnClickListener titleViewOnClickListener = new TitleViewOnClickListener(
                    viewHolder.listView, viewHolder.iconIndicator, section);

            viewHolder.leftTitle.setOnClickListener(titleViewOnClickListener);
            //Monthly Balance
            if (mGroups.get(section) == groupMonthlyBalance) {
                viewHolder.iconIndicator.setVisibility(View.VISIBLE);
                countTotal( mContext, groupMonthlyBalance, viewHolder.listView, viewHolder.txt2);
                if(isMonlyBalance) {
                    viewHolder.iconIndicator.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iconIndicator.setVisibility(View.INVISIBLE);
                }
                
            } else if (mGroups.get(section) == groupRemainBalance) {
                viewHolder.iconIndicator.setVisibility(View.VISIBLE);
                countTotal( mContext, groupRemainBalance, viewHolder.listView, viewHolder.txt2);

            } else if (mGroups.get(section) == groupTotalBudgetLeft) {
                viewHolder.iconIndicator.setVisibility(View.INVISIBLE);
                countTotal( mContext, groupTotalBudgetLeft, viewHolder.listView, viewHolder.txt2);

            } else if (mGroups.get(section) == groupCategoryBudgetLeft) {
                // With no budget-balance categories the indicator is hidden, since there would be
                // no child rows; the total is computed either way.
                if (groupCategoryBudgetLeft.lsCateBalance.size() == 0) {
                    viewHolder.iconIndicator.setVisibility(View.INVISIBLE);
                    countTotal( mContext, groupCategoryBudgetLeft, viewHolder.listView, viewHolder.txt2);
                } else {
                    viewHolder.iconIndicator.setVisibility(View.VISIBLE);
                    countTotal( mContext, groupCategoryBudgetLeft, viewHolder.listView, viewHolder.txt2);
                }
            } else {
                // Ordinary day or month groups: black text, a visible indicator, and one child row
                // per category.
                viewHolder.iconIndicator.setVisibility(View.VISIBLE);
                viewHolder.txt1.setTextColor(Color.BLACK);
                viewHolder.txt2.setTextColor(Color.BLACK);

                countTotal( mContext, mGroups.get(section), viewHolder.listView, viewHolder.txt2);
            }
        }

        // The tag is a Long object so mVisibleIds.contains and remove match it by value.
        viewHolder.listView.setTag(Long.valueOf(section));
        // FLAT_GREEN selects the flat indicator drawables; summary groups use the total indicator
        // set and other groups the group set.
        int isFlat = (mCurTheme == ThemeUtils.THEME.FLAT_GREEN ? 1 : 0);

        if (mVisibleIds.contains(Long.valueOf(section))) {
            viewHolder.listView.setVisibility(View.VISIBLE);

            if (checkBalance(mGroups.get(section))) {
                if (isFlat == 1) {
                    viewHolder.iconIndicator.setBackgroundResource(R.drawable.ic_total_indicator_expand_flat);
                } else {
                    viewHolder.iconIndicator.setBackgroundResource(R.drawable.ic_total_indicator_expand);
                }
            } else {
                if (isFlat == 1) {
                    viewHolder.iconIndicator.setBackgroundResource(R.drawable.ic_group_indicator_expand_flat);
                } else {
                    viewHolder.iconIndicator.setBackgroundResource(R.drawable.ic_group_indicator_expand);
                }
            }
        } else {
            viewHolder.listView.setVisibility(View.GONE);

            if (checkBalance(mGroups.get(section))) {
                if (isFlat == 1) {
                    viewHolder.iconIndicator.setBackgroundResource(R.drawable.ic_total_indicator_colapse_flat);
                } else {
                    viewHolder.iconIndicator.setBackgroundResource(R.drawable.ic_total_indicator_colapse);
                }
            } else {
                if (isFlat == 1) {
                    viewHolder.iconIndicator.setBackgroundResource(R.drawable.ic_group_indicator_colapse_flat);
                } else {
                    viewHolder.iconIndicator.setBackgroundResource(R.drawable.ic_group_indicator_colapse);
                }
            }
        }

        // Summary headers get a theme background (pink, green, or flat green for every other
        // theme); other groups get the plain group background.
        if (checkBalance(mGroups.get(section))) {
            if (mCurTheme == ThemeUtils.THEME.PINK) {
                viewHolder.headerView.setBackgroundResource(R.drawable.expense_total_bg_pink);
            } else if (mCurTheme == ThemeUtils.THEME.GREEN) {
                viewHolder.headerView.setBackgroundResource(R.drawable.expense_total_bg);
            } else {
                viewHolder.headerView.setBackgroundResource(R.drawable.expense_total_bg_flat_green);
            }
        } else {
            viewHolder.headerView.setBackgroundResource(R.drawable.expense_group_bg);
        }

        return view;
    }

    /**
     * Computes the figure shown in a header, picking the formula by group identity, and adds the
     * matching child rows to layout; every call site passes the adapter's own context as the
     * parameter that shadows the field.
     */
    private double countTotal(Context mContext,
            CategoryGroup group, LinearLayout layout, TextView textView) {
        double totalExpense = 0;
        int length = 0;

        HashMap<Categories, Double> mapTmp = new HashMap<>();
        
        // Sums only positive category totals; the child rows use the same filtered map.
        if (group == groupTotalExpense) {
            for (Categories cate : mCatego) {
                if(group.mCategories.containsKey(cate)) {
                    if(group.mCategories.get(cate) > 0) {
                        totalExpense += group.mCategories.get(cate);
                        mapTmp.put(cate, group.mCategories.get(cate));
                    }
                }
            }

            CategoriesChildAdapter adapter = new CategoriesChildAdapter(mContext, mapTmp, false, 1);
            length = adapter.getCount();
            for(int i = 0; i < length;i++){
                layout.addView(adapter.getView(i, null, null));
            }

        } else if (group == groupMonthlyBalance) {
            // Income adds and expenses subtract: income 500 with expenses 200 gives 300.
            for (Categories cate : mCatego) {
                if (group.mCategories.containsKey(cate)) {
                    if (cate.getIncomeFlag()) {
                        totalExpense += group.mCategories.get(cate);
                    } else {
                        totalExpense -= group.mCategories.get(cate);
                    }
                }
            }

            ExpensePinedBaseAdapter adapter = new ExpensePinedBaseAdapter(
                    mContext, mCatrgory,
                    mCatego, mAllCategories,
                    mPaymentMethods, mShopList, layout, 1);
            length = adapter.getCount();
            for(int i = 0; i < length;i++) {
                layout.addView(adapter.getView(i, null, null));
            }

        } else if (group == groupRemainBalance) {
            // Same current-period net as the monthly balance, then totalPeriod is added: 300 plus
            // an earlier balance of 500 shows 800.
            for (Categories cate : mCatego) {
                if (group.mCategories.containsKey(cate)) {
                    if (cate.getIncomeFlag()) {
                        totalExpense += group.mCategories.get(cate);
                    } else {
                        totalExpense -= group.mCategories.get(cate);
                    }
                }
            }

            totalExpense += totalPeriod;
            ExpensePinedBaseAdapter adapter = new ExpensePinedBaseAdapter(
                    mContext, mCatrgory,
                    mCatego, mAllCategories,
                    mPaymentMethods, mShopList, layout, 2, totalPeriod);
            length = adapter.getCount();
            for(int i = 0; i < length; i++){
                layout.addView(adapter.getView(i, null, null));
            }

        } else if (group == groupTotalBudgetLeft) {
            // Only positive expense totals count toward the amount spent against the total budget.
            for (Categories cate : mCatego) {
                if(group.mCategories.containsKey(cate) && cate.getIncomeFlag() == false) {
                    if(group.mCategories.get(cate) > 0) {
                        totalExpense += group.mCategories.get(cate);
                    }
                }
            }

            // Without a stored total budget the budget counts as 0, so the figure is minus the
            // amount spent.
            double totalAmount = 0;
            TotalBudget totalBudget = mBudgetDataSource.getTotalBudget();
            if (totalBudget != null) {
                totalAmount = totalBudget.getValueTotal();
            }

            // Budget minus spent: a budget of 1000 with 300 spent shows 700; this group adds no
            // child rows.
            totalExpense = totalAmount - totalExpense;
        } else if (group == groupCategoryBudgetLeft) {
            // The first loop starts every budget category at its full balance and adds it to the
            // total.
            mapTmp.clear();

            for (Categories category : group.lsCateBalance) {
                mapTmp.put(category, category.getBlanceValue());
                totalExpense += category.getBlanceValue();
            }

            // A positive amount spent is taken off both the row and the total: a balance of 200
            // with 50 spent shows 150. A negative net leaves the full balance. The Categories
            // objects from lsCateBalance are the same map keys that addCategoryDetail stores for
            // this group.
            for (Categories category : group.lsCateBalance) {
                if((group.mCategories.containsKey(category)) && category.getIncomeFlag() == false) {
                    if(group.mCategories.get(category) < 0) {
                        mapTmp.put(category, category.getBlanceValue());
                    } else {
                        mapTmp.put(category, category.getBlanceValue() - group.mCategories.get(category));
                        totalExpense -= group.mCategories.get(category);
                    }
                }
            }

            // The true flag makes this child adapter list the budget-left amounts, unlike the
            // other uses, which pass false.
            CategoriesChildAdapter adapter = new CategoriesChildAdapter(mContext, mapTmp, true, 1);
            length = adapter.getCount();
            for(int i = 0; i < length; i++){
                layout.addView(adapter.getView(i, null, null));
            }

        } else {
            // Ordinary groups: the figure counts expense categories only, while the child rows
            // list every category in the group's map, income included.
            if (!checkBalance(group)) {
                for (Categories cate : mCatego) {
                    if(group.mCategories.containsKey(cate) && cate.getIncomeFlag() == false) {
                        totalExpense += group.mCategories.get(cate);
                    }
                }

                CategoriesChildAdapter adapter = new CategoriesChildAdapter(mContext, group.mCategories, false, 1);
                length = adapter.getCount();
                for(int i = 0; i < length;i++){
                    layout.addView(adapter.getView(i, null, null));
                }
            }
        }

        // Whatever the branch, the header text is formatted by CategoryDetailsHelper and the value
        // returned.
        textView.setText(CategoryDetailsHelper.getPriceText(mContext, totalExpense));

        return totalExpense;
    }

    /**
     * True for the total-expense group in any mode, and for the four balance groups in MONTH mode;
     * it chooses the summary styling and indicator icons.
     */
    private boolean checkBalance(CategoryGroup group) {
        boolean isBalance = false;
        boolean check = false;
        if (group == groupTotalExpense) {
            check = true;
        }
        if(mTypeCategory == TYPE_CATEGORY.MONTH) {
            if(group == groupTotalExpense || group == groupMonthlyBalance
                    || group == groupRemainBalance || group == groupTotalBudgetLeft
                    || group == groupCategoryBudgetLeft) {
                isBalance = true;
            }
        }
        if(check) {
            isBalance = true;
        }
        return isBalance;
    }

    /**
     * Toggles one section's child layout with a height animation and stores the new state in
     * mVisibleIds, so the next bind draws it the same way.
     */
    private class TitleViewOnClickListener implements View.OnClickListener {

        private View mContentParent;
        private ImageView mIconIndicator;
        private int mSection;

        /**
         * section is the index into mGroups used to choose the icon set.
         */
        private TitleViewOnClickListener(final View contentParent,
                                         final ImageView iconIndicator, int section) {
            this.mContentParent = contentParent;
            this.mIconIndicator = iconIndicator;
            this.mSection = section;
        }

        @Override
        public void onClick(View v) {
            Log.i("onClick... " + mContentParent.getTag());
            boolean visible = (mContentParent.getVisibility() == View.VISIBLE);

            // The tag is removed or added before the animation ends, so a rebind during the
            // animation already shows the new state.
            if (visible) {
                animateCollapsing();
                mVisibleIds.remove(mContentParent.getTag());
            } else {
                animateExpanding();
                mVisibleIds.add(mContentParent.getTag());
            }
        }

        /**
         * Shrinks the height to 0, and only when the animation ends hides the view and switches to
         * the collapsed icon.
         */
        private void animateCollapsing() {
            ValueAnimator animator = createHeightAnimator(mContentParent.getHeight(), 0);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    int isFlat = (mCurTheme == ThemeUtils.THEME.FLAT_GREEN ? 1 : 0);
                    mContentParent.setVisibility(View.GONE);
                    if (checkBalance(mGroups.get(mSection))) {
                        if (isFlat == 1) {
                            mIconIndicator.setBackgroundResource(R.drawable.ic_total_indicator_colapse_flat);
                        } else {
                            mIconIndicator.setBackgroundResource(R.drawable.ic_total_indicator_colapse);
                        }
                    } else {
                        if (isFlat == 1) {
                            mIconIndicator.setBackgroundResource(R.drawable.ic_group_indicator_colapse_flat);
                        } else {
                            mIconIndicator.setBackgroundResource(R.drawable.ic_group_indicator_colapse);
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) { }

                @Override
                public void onAnimationCancel(Animator animation) { }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            animator.start();
        }

        /**
         * The view is made visible before measuring, and the expanded icon is set at once rather
         * than at the end.
         */
        private void animateExpanding() {
            int isFlat = (mCurTheme == ThemeUtils.THEME.FLAT_GREEN ? 1 : 0);
            mContentParent.setVisibility(View.VISIBLE);

            // A ListView needs Common.getHeightOfListView; other layouts are measured with no size
            // limit to get their full content height.
            int height = 0;
            if (mContentParent instanceof ListView) {
                height = Common.getHeightOfListView((ListView) mContentParent);
            } else {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mContentParent.measure(widthMeasureSpec, heightMeasureSpec);
                height = mContentParent.getMeasuredHeight();
            }

            if (checkBalance(mGroups.get(mSection))) {
                if (isFlat == 1) {
                    mIconIndicator.setBackgroundResource(R.drawable.ic_total_indicator_expand_flat);
                } else {
                    mIconIndicator.setBackgroundResource(R.drawable.ic_total_indicator_expand);
                }
            } else {
                if (isFlat == 1) {
                    mIconIndicator.setBackgroundResource(R.drawable.ic_group_indicator_expand_flat);
                } else {
                    mIconIndicator.setBackgroundResource(R.drawable.ic_group_indicator_expand);
                }
            }

            // Grows from 0 to the measured height, which stays as the view's fixed height
            // afterwards.
            ValueAnimator animator = createHeightAnimator(0, height);
            animator.start();

        }

        /**
         * Each frame writes the animated value into the layout height and reapplies the params so
         * the view relayouts.
         */
        private ValueAnimator createHeightAnimator(int start, int end) {
            ValueAnimator animator = ValueAnimator.ofInt(start, end);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();

                    ViewGroup.LayoutParams layoutParams = mContentParent.getLayoutParams();
                    layoutParams.height = value;
                    mContentParent.setLayoutParams(layoutParams);
                }

            });

            return animator;
        }

    }

    /**
     * Only swaps the category list used by later totals and lookups; existing groups are not
     * rebuilt.
     */
    public void setCategories(List<Categories> pCatego) {
        this.mCatego = pCatego;
    }

    /**
     * Rebuilds the payment-method lookup by id; a null list leaves it empty. Rows built afterwards
     * use the new map.
     */
    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        mPaymentMethods = new HashMap<>();
        if(paymentMethods != null) {
            for(PaymentMethod pay: paymentMethods) {
                mPaymentMethods.put(pay.id, pay);
            }
        }
    }

    /**
     * Same as setPaymentMethods, for shop names keyed by shop id.
     */
    public void setShopNames(List<ShopName> shopList) {
        mShopList = new HashMap<>();
        if(shopList != null) {
            for(ShopName shop: shopList) {
                mShopList.put(shop.getShopnameID(), shop);
            }
        }
    }

    /**
     * One section: a title string, the records shown as rows, and a per-category price map used
     * for header totals. mtype 0 marks date or month groups and 1 to 5 mark the summary groups.
     */
    static class CategoryGroup {

        /**
         * DAY groups can show the quick-add button; MONTH groups are the YEAR-mode month headers
         * and are the only ones addCategories fills.
         */
        enum TYPE_CATEGORY {
            DAY,
            MONTH
        }

        /**
         * Public and mutable: setListCateogryDetail switches month groups to MONTH after creating
         * them.
         */
        public TYPE_CATEGORY mTypeCategory = TYPE_CATEGORY.DAY;

        public String mDayTime;
        /**
         * Set at creation; 1 to 5 make size() return 0, and 5 limits the category map to
         * budget-balance categories.
         */
        private int mtype;

        private double mTotalValue = 0;

        /**
         * Per-category price sums; the key objects come from mAllCategories, or from lsCateBalance
         * when mtype is 5.
         */
        private HashMap<Categories, Double> mCategories;
        /**
         * Every record added, kept even for summary groups, though size() hides them there.
         */
        private final List<CategoriesDetails> mCategoreisDetails;
        private final HashMap<Integer, Categories> mAllCategories;
        private CategoriesDataSource categoryDataSource;
        /**
         * The same list instance given to all groups; only the category-budget group reads it.
         */
        private List<Categories> lsCateBalance;

        /**
         * The context parameter is not stored; the group keeps the title, lookup map, type and
         * balance list.
         */
        public CategoryGroup(Context context, String dayTime, HashMap<Integer, Categories> pAllCategories,
                             int type, List<Categories> pLsCateBalance) {
            this.mDayTime = dayTime;
            this.mAllCategories = pAllCategories;
            this.mtype = type;
            mCategories = new HashMap<Categories, Double>();
            mCategoreisDetails = new ArrayList<CategoriesDetails>();
            lsCateBalance = pLsCateBalance;
        }

        /**
         * Has no effect unless the group is a MONTH group and the id is known.
         */
        public void addCategories(int key, double price) {
            if ((mTypeCategory == TYPE_CATEGORY.MONTH) && mAllCategories.containsKey(key)) {
                updateCategory(mAllCategories.get(key), price);
            }
        }

        /**
         * Stores the record, then adds its price to the matching category total.
         */
        public void addCategoryDetail(CategoriesDetails pCategoryDetail) {
            mCategoreisDetails.add(pCategoryDetail);
            // A record whose category has no budget balance is stored but adds nothing to the map.
            if (mtype == 5) {
                /*only categories that have a budget balance*/
                for (Categories pCategories : lsCateBalance) {
                    if (pCategoryDetail.getCategoryID() == pCategories.getCategoryID()) {
                        updateCategory(pCategories, pCategoryDetail.getPrice());
                    }
                }
            } else {
                Integer key = pCategoryDetail.getCategoryID();
                if (mAllCategories.containsKey(key)) {
                    updateCategory(mAllCategories.get(key), pCategoryDetail.getPrice());
                }
            }
        }

        /**
         * Sums prices per category; a null category is skipped, which covers a lookup that finds
         * nothing.
         */
        private void updateCategory(Categories cate, double price) {
            if (cate == null) {
                return;
            }
            if (mCategories.containsKey(cate)) {
                double total = mCategories.get(cate) + price;
                mCategories.put(cate, total);
            } else {
                mCategories.put(cate, price);
            }
        }
        /**
         * Summary groups (mtype 1 to 5) return 0, so the list shows no rows for them and their
         * content stays in the header.
         */
        public int size() {

            int sizeCate = 0;
            // Only types 0 and any value outside 1 to 5 count their stored records.
            if (mtype != 1 && mtype != 2 && mtype != 3 && mtype != 4 && mtype != 5) {
                if (mCategoreisDetails != null) {
                    sizeCate = mCategoreisDetails.size();
                }
            }
            return sizeCate;
        }

        /**
         * Out-of-range indexes, including any index on a summary group, return null instead of
         * throwing.
         */
        public CategoriesDetails get(int index) {

            if(index < 0 || index >= size()) {
                return null;
            }
            return mCategoreisDetails.get(index);
        }

    }

    /**
     * Holds the views of one inflated header; getSectionHeaderView creates one per bind rather
     * than storing it on the view.
     */
    static class GroupViewHolder {
        public LinearLayout leftTitle;
        public View headerView;
        public ImageView iconIndicator;
        public TextView txt1;
        public TextView txt2;
        public ImageButton addButton;
        public LinearLayout listView;

        /**
         * Looks up every header part once; listView is the LinearLayout that receives the child
         * rows from countTotal.
         */
        public GroupViewHolder(View view, ThemeUtils.THEME style) {
            headerView = view.findViewById(R.id.lnHeader);
            iconIndicator = (ImageView) view.findViewById(R.id.indicator);
            txt1 = (TextView) view.findViewById(android.R.id.text1);
            txt2 = (TextView) view.findViewById(android.R.id.text2);
            addButton = (ImageButton) view.findViewById(R.id.add_button);
            leftTitle = (LinearLayout) view.findViewById(R.id.left_title);
            listView = (LinearLayout) view.findViewById(R.id.list);

            // PINK overrides the header and child list backgrounds here; getSectionHeaderView
            // later sets the header background again for each section.
            if (style == ThemeUtils.THEME.PINK) {
                view.findViewById(R.id.lnHeader).setBackgroundResource(R.drawable.expense_group_bg_pink);
                listView.setBackgroundResource(R.color.color_list_view_category_with_day_pink);
            }

        }
    }
}
