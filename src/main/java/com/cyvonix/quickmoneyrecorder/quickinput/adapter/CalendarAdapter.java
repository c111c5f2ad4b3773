/*
 * Backs a calendar grid in which each cell is one "yyyy-MM-dd" string. refreshDays builds the
 * cells from the period that QMRDateTimeUtils derives from the cutoff preferences around the
 * anchor month, then widens them to week boundaries. It also loads the filtered records for that
 * range into per-day income and expense totals and fetches the stamps. getView paints each cell
 * from that shared state and routes clicks to the onChooseDay callback. Setters for filters, month
 * and holidays only store values: refreshDays and notifyDataSetChanged must follow before the grid
 * shows them.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.receipt.util.AjustText;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ExpenseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {
    private final Context mContext;
    String itemvalue;
    private static final String TAG = "CalendarAdapter";
    /**
     * Receives cell clicks. It is only called if non-null, so the adapter works without a
     * listener.
     */
    public onChooseDay mChooseDay;

    /**
     * onChoose gets clicks on days inside the period. onLastMonth and onNextMonth get clicks on
     * grayed padding days before or after the period.
     */
    public interface onChooseDay {
        void onChoose(String day, int position, View view);

        void onLastMonth();

        void onNextMonth();
    }

    /**
     * Shared day format. It builds the dayString keys, parses them back in getView, and the record
     * dates must use it too to match mDailyDatas keys.
     */
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.US);
    /**
     * Ascending day strings shown in the grid; getCount and getItem read it directly.
     */
    private List<String> dayString;
    /**
     * Anchor month, kept on day 1 so month arithmetic in setNextMonth and setPreviousMonth never
     * overflows into a following month.
     */
    private final GregorianCalendar month;
    /**
     * Starts as the construction-time instant for curentDateString, then is reused as scratch in
     * getView, so it no longer holds the current time after the first cell is drawn.
     */
    private final GregorianCalendar mCalendar = new GregorianCalendar();
    private GregorianCalendar pmonth;
    /**
     * When false, refreshDays skips the database query and getView leaves both amount fields
     * blank.
     */
    private boolean isShowExpense = true;

    /**
     * Maps a day string to a stamp name, which mStamps then turns into a drawable.
     */
    private HashMap<String, String> mStampValues;
    private HashMap<String, Drawable> mStamps;

    private List<CategoriesDetails> lsCate = new ArrayList<>();

    private List<Categories> mListCategory = new ArrayList<>();

    /**
     * Raw comma-separated category id list, placed verbatim inside the SQL IN(...) by
     * getStrWhereCategory; null or empty means no category filter.
     */
    private String listCategoryID = null;
    private HashMap<Integer, PaymentMethod> mSelectedPaymentMethods;
    private HashMap<Integer, ShopName> mSelectedShopNames;
    private HashMap<Integer, Label> mSelectedLabels;
    private CategoriesDataSource categoriesDataSource;

    /**
     * Category ids flagged as income; appendDailyData looks records up here to decide income
     * versus expense.
     */
    private final SparseArray<Categories> mIncomeCategories = new SparseArray<>();

    /**
     * Day string to totals, rebuilt by calculateDailyDatas on every refresh with expenses enabled.
     */
    private final HashMap<String, DailyData> mDailyDatas = new HashMap<>();

    public CalendarAdapter(Context context, String date,
                           List<Categories> listCategory, onChooseDay chooseDay) {
        this(context, date, listCategory, chooseDay, null, null, null, null);
    }

    public CalendarAdapter(Context context, String date,
                           List<Categories> listCategory, onChooseDay chooseDay,
                           String cate, HashMap<Integer, PaymentMethod> paymentMethods,
                           HashMap<Integer, ShopName> shopNames, HashMap<Integer, Label> labels) {
        mContext = context;
        this.mChooseDay = chooseDay;
        mHolidays = new HashMap<>();
        this.mListCategory = listCategory;
        dayString = new ArrayList<>();
        // Changes the process-wide default locale, so formatters without an explicit locale, such
        // as the yyyy-MM parser below, use US rules.
        Locale.setDefault(Locale.US);
        month = (GregorianCalendar) GregorianCalendar.getInstance();

        // An empty date is replaced by FormatString.parseDate's value for the day pattern before
        // anything derives from it.
        if (TextUtils.isEmpty(date))
            date = FormatString.parseDate("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        strmonth = QMRDateTimeUtils.getMonthFromDay(context, date);
        // Only a 10-character value, the length of yyyy-MM-dd, becomes the selected day; a
        // 7-character yyyy-MM value selects the fallback instead.
        if (date.length() == 10)
            setSelectedDay(date);
        else
            setSelectedDay(FormatString.parseDate("yyyy-MM-dd"));

        String month_string = QMRDateTimeUtils.getMonthFromDay(mContext, date);

        // DateFormat.parse(String) stops at the end of the pattern, so the yyyy-MM parser also
        // accepts a full yyyy-MM-dd string in the fallback path.
        try {
            month.setTime(simpleDateFormat.parse(month_string));
        } catch (ParseException e) {
            String todate = FormatString.parseDate("yyyy-MM-dd");
            try {
                month.setTime(simpleDateFormat.parse(todate));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        // Pins the anchor to day 1. Otherwise a day such as 31 would roll into the following month
        // when setNextMonth moves into a 30-day month.
        month.set(GregorianCalendar.DAY_OF_MONTH, 1);

        items = new ArrayList<>();

        mCategories = new HashMap<>();

        // "Today" is fixed here at construction; the adapter does not update it afterwards.
        curentDateString = mDateFormater.format(mCalendar.getTime());

        this.listCategoryID = cate;
        this.mSelectedPaymentMethods = paymentMethods;
        this.mSelectedShopNames = shopNames;
        this.mSelectedLabels = labels;

        mStamps = CalendarUtils.getStamps(mContext);

        // create income categories map.
        mIncomeCategories.clear();
        // Built only from the list given to the constructor; setListCategory later replaces
        // mListCategory but does not rebuild this map.
        for (final Categories category : mListCategory) {
            if (category.getIncomeFlag()) {
                mIncomeCategories.append(category.getCategoryID(), category);
            }
        }

        // Must run last, since it clears items and reads the filters, holidays-independent fields
        // and mListCategory set above.
        refreshDays();
    }

    public void setListCategory(List<Categories> mListCategory) {
        this.mListCategory = mListCategory;
    }

    /**
     * Drops every filter, then rebuilds and redraws at once, unlike the individual setters.
     */
    public void clearOrder() {
        listCategoryID = null;
        mSelectedPaymentMethods = null;
        mSelectedShopNames = null;
        mSelectedLabels = null;
        refreshDays();
        notifyDataSetChanged();
    }

    /**
     * Stores the filter only; it takes effect at the next refreshDays.
     */
    public void setSelectedListCategory(String cateList) {
        this.listCategoryID = cateList;
    }

    public void setSelectedPaymentMethods(HashMap<Integer, PaymentMethod> selectedPaymentMethods) {
        this.mSelectedPaymentMethods = selectedPaymentMethods;
    }

    public void setSelectedShopNames(HashMap<Integer, ShopName> selectedShopNames) {
        this.mSelectedShopNames = selectedShopNames;
    }

    public void setSelectedLabels(HashMap<Integer, Label> selectedLabels) {
        this.mSelectedLabels = selectedLabels;
    }

    private ArrayList<String> items;

    /**
     * Left-pads one-character entries in place, so "5" becomes "05", then keeps the caller's list
     * itself as items.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    @Override
    public int getCount() {
        return dayString.size();
    }

    @Override
    public Object getItem(int position) {
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0; cells are identified by getItem's day string instead.
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    @Override
    public View getView(final int posittion, View convertView, ViewGroup parent) {
        CategoriesChildViewHolder viewHolder;
        if (convertView == null) { // if it's not recycled, initialize some
            // attributes
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_calendar, null);
            viewHolder = new CategoriesChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (CategoriesChildViewHolder) convertView.getTag();
        }

        viewHolder.dayView.setText("1");

        //set stamp
        String day = dayString.get(posittion);
        // A null or empty stamp name clears the image, because recycled views may still show a
        // previous cell's stamp.
        String stampName = mStampValues.get(day);
        if (!TextUtils.isEmpty(stampName)) {
            viewHolder.imgStamp.setImageDrawable(mStamps.get(stampName));
        }
        else {
            viewHolder.imgStamp.setImageDrawable(null);
        }

        // Four cases: today selected, today unselected, other day selected, other day unselected,
        // each with its own background.
        if (day.equals(curentDateString)) { // If it is today, set a
            // background
            if (day.equalsIgnoreCase(getSelectedDay())) {
                viewHolder.layoutItem
                        .setBackgroundResource(R.drawable.calendar_today_selected);
            }
            else
            {
                viewHolder.layoutItem
                        .setBackgroundResource(R.drawable.calendar_today_normal);
            }
        }
        else {
            if (day.equalsIgnoreCase(getSelectedDay()))
                viewHolder.layoutItem
                        .setBackgroundResource(R.drawable.calendar_selected);
            else
                viewHolder.layoutItem
                        .setBackgroundResource(R.drawable.calendar_normal);
        }

        String day_test = dayString.get(posittion);

        // Calculate expense/income amount
        if (isShowExpense == true) {
            if (mDailyDatas.containsKey(day_test)) {
                DailyData dailyData = mDailyDatas.get(day_test);
                double income = dailyData.getIncome();
                String sIncome;
                double expense = dailyData.getExpense();
                String sExpense;

                // Only positive totals are shown, prefixed with the unit symbol; zero leaves the
                // field blank.
                if (income > 0) {
                    sIncome = getUnit()
                            + ExpenseUtils.makePriceText(String
                            .valueOf(income));
                    viewHolder.tvIncome.setText(sIncome);
                }
                else {
                    viewHolder.tvIncome.setText("");
                }

                if (expense > 0) {
                    sExpense = getUnit()
                            +
                            ExpenseUtils.makePriceText(String
                                    .valueOf(expense));
                    viewHolder.tvExpense.setText(sExpense);
                }
                else {
                    viewHolder.tvExpense.setText("");
                }
            }
            else {
                viewHolder.tvExpense.setText("");
                viewHolder.tvIncome.setText("");
            }
        }
        else {
            viewHolder.tvExpense.setText("");
            viewHolder.tvIncome.setText("");
        }

        // Splitting "yyyy-MM-dd" gives year, month and day. The replaceFirst below strips leading
        // zeros, so "07" becomes "7" and "10" stays "10".
        String[] separatedTime = dayString.get(posittion).split("-");

        // day of month without leading zeros, e.g. 01 becomes 1
        String weekDayStr = separatedTime[2].replaceFirst("^0*", "");
        // gray out days outside the period, mark Sundays and holidays red
        try {
            // Cells before startCalendar or after endCalendar are padding outside the period and
            // turn gray. Inside the period, Sundays and holidays are red and other days black.
            final Date date = mDateFormater.parse(dayString.get(posittion));
            mCalendar.setTime(date);
            final int weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);

            if (date.before(startCalendar.getTime())) {
                // gray item
                viewHolder.dayView.setTextColor(Color.GRAY);
                viewHolder.dayView.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.dayView.setClickable(false);
                viewHolder.dayView.setFocusable(false);
            }
            else if (date.after(endCalendar.getTime())) {
                // gray item
                viewHolder.dayView.setTextColor(Color.GRAY);
                viewHolder.dayView.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.dayView.setClickable(false);
                viewHolder.dayView.setFocusable(false);
            }
            else if (weekDay != Calendar.SUNDAY && !mHolidays.containsKey(date)) {
                viewHolder.dayView.setTextColor(Color.BLACK);
            }
            else
                viewHolder.dayView.setTextColor(Color.RED);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The first day of each month also shows its month, so "05-01" is displayed as "5/1".
        if (weekDayStr.equalsIgnoreCase("1"))
            weekDayStr = separatedTime[1].replaceFirst("^0*", "") + "/"
                    + weekDayStr;
        viewHolder.dayView.setText(weekDayStr);

        // The listener sits on the whole cell, so grayed cells still receive clicks and route to
        // onLastMonth or onNextMonth. The selection moves before routing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String selectedDay = dayString.get(posittion);
                    Date todate = mDateFormater.parse(selectedDay);
                    setSelectedView(null, posittion);
                    if (mChooseDay != null) {
                        // Only in-period clicks redraw the grid here; the previous and next
                        // callbacks are left to change the month themselves.
                        if (todate.before(startCalendar.getTime()))
                            mChooseDay.onLastMonth();
                        else if (todate.after(endCalendar.getTime()))
                            mChooseDay.onNextMonth();
                        else {
                            mChooseDay.onChoose(selectedDay, posittion, v);
                            notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return convertView;
    }

    /**
     * Marks the day at the given grid position as selected; the caller redraws.
     */
    private void setSelectedView(View view, int selected) {
        setSelectedDay(dayString.get(selected));
    }

    String strmonth;

    /**
     * Rebuilds the grid for the anchor month and, if enabled, reloads daily totals and stamps.
     * Call it after any month or filter change and before notifyDataSetChanged.
     */
    public void refreshDays() {
        items.clear();
        dayString.clear();
        Locale.setDefault(Locale.US);
        // Works on a copy so changing the first day of week leaves the anchor month untouched.
        pmonth = (GregorianCalendar) month.clone();
        // get start day of month
        int datecutoffD = PreferenceSettings.getDayOfMonthEnd(mContext);
        int moncutoffT = PreferenceSettings.getMonthlyCutoffDateType(mContext);
        int weekStartDate = PreferenceSettings.getWeekStartDate(mContext);
        boolean isPayday = PreferenceSettings.getCheckedPayday(mContext);
        // A week-start preference of 1 makes Monday (Calendar.MONDAY is 2) the first day of the
        // week; any other value makes it Sunday.
        if (weekStartDate == 1) {
            pmonth.setFirstDayOfWeek(2);
        }
        else {
            pmonth.setFirstDayOfWeek(1);
        }
        Calendar first = QMRDateTimeUtils.getStartMonth(pmonth, datecutoffD,
                moncutoffT, isPayday);
        // startCalendar and endCalendar keep the references returned by getStartMonth and
        // getEndMonth. The grid range then widens to getFirstDayOfWeek and getLastDayOfWeek.
        this.startCalendar = (GregorianCalendar) first;
        first = QMRDateTimeUtils.getFirstDayOfWeek(first, weekStartDate);
        String from_string = QMRDateTimeUtils.parseString(first.getTime());

        Calendar last = QMRDateTimeUtils.getEndMonth(pmonth, datecutoffD,
                moncutoffT, isPayday);
        this.endCalendar = (GregorianCalendar) last;
        last = QMRDateTimeUtils.getLastDayOfWeek(last, weekStartDate);
        String to_string = QMRDateTimeUtils.parseString(last.getTime());

        // Adds every day strictly before last, then appends last separately, so the range is
        // inclusive. If first equals last, only the one day is added.
        while (first.before(last)) {
            itemvalue = mDateFormater.format(first.getTime());

            dayString.add(itemvalue);
            first.add(Calendar.DAY_OF_MONTH, 1);
        }

        // add last day
        itemvalue = mDateFormater.format(last.getTime());
        dayString.add(itemvalue);

        // The query spans the widened range from_string to to_string, so padding days also get
        // totals.
        if (isShowExpense == true) {
            // init datasource
            categoriesDataSource = new CategoriesDataSource(mContext);
            categoriesDataSource.tryOpenDataBase();

            lsCate.clear();
            // Each filter fragment is either empty or starts with AND and ends with a space, so
            // any combination concatenates into one valid condition string.
            lsCate = categoriesDataSource.getListExpenses_InDate(from_string,
                    to_string,
                    getStrWhereCategory() + getStrWherePayment() + getStrWhereShop() + getStrWhereLabel(), "asc");

            categoriesDataSource.closeDataBase();

            calculateDailyDatas();
        }

        // Stamps are fetched only for the unpadded period, so padding days find no stamp name and
        // show none.
        String startDateStr = mDateFormater.format(startCalendar.getTime());
        String endDateStr = mDateFormater.format(endCalendar.getTime());
        mStampValues = CalendarUtils.getStampOnCalendar(mContext, startDateStr, endDateStr);
    }

    public void setShowExpense(boolean isShowExpense) {
        this.isShowExpense = isShowExpense;
    }

    /**
     * Period bounds before week padding; they gray out cells and route clicks.
     */
    GregorianCalendar startCalendar;
    GregorianCalendar endCalendar;
    String curentDateString;
    /**
     * Defaults to an empty map and is never null, because setHolidays ignores null.
     */
    private HashMap<Date, String> mHolidays;
    private HashMap<Categories, Double> mCategories;

    /**
     * A null or empty result leaves the map empty, so every cell shows no amounts.
     */
    private void calculateDailyDatas() {
        mDailyDatas.clear();
        if (lsCate != null && lsCate.size() > 0) {
            for (CategoriesDetails detail : lsCate) {
                appendDailyData(detail);
            }
        }

    }

    private void appendDailyData(CategoriesDetails detail) {
        String date = detail.getDate();
        DailyData dailyData = null;
        // A record counts as income when its category id is in mIncomeCategories; all others go
        // into per-category expense sums.
        boolean isIncome = (mIncomeCategories.get(detail.getCategoryID()) != null);
        if (!mDailyDatas.containsKey(date)) {
            dailyData = new DailyData();
            dailyData.addExpenseData(detail, isIncome);
            mDailyDatas.put(date, dailyData);
        }
        else {
            dailyData = mDailyDatas.get(date);
            dailyData.addExpenseData(detail, isIncome);
        }
    }

    /**
     * For example, "3,7" yields "and categoryID in(3,7) "; empty or null yields "".
     */
    private String getStrWhereCategory() {
        Log.d(TAG, "getStrWhereCategory()... " + listCategoryID);
        if (TextUtils.isEmpty(listCategoryID)) {
            return "";
        }
        return "and categoryID in(" + listCategoryID + ") ";
    }

    private String getStrWherePayment() {
        List<Integer> listPaymentData = null;
        if (mSelectedPaymentMethods != null) {
            listPaymentData = new ArrayList<>(mSelectedPaymentMethods.keySet());
        }

        if (listPaymentData == null || listPaymentData.size() == 0) {
            return "";
        }

        // Joins the selected payment ids, for example {2, 5} into "AND payment_id in (2,5) "; the
        // order follows the HashMap keys, which an IN list ignores.
        StringBuffer strLevels = new StringBuffer();
        if (listPaymentData != null && listPaymentData.size() > 0) {
            int size = listPaymentData.size();
            strLevels.append("AND payment_id in (");
            for (int i = 0; i < size; i++) {
                int nLevel = listPaymentData.get(i);
                if (i == size - 1) {
                    strLevels.append("" + nLevel);
                }
                else {
                    strLevels.append(nLevel + ",");
                }
            }
            strLevels.append(")");
        }
        strLevels.append(" ");
        return strLevels.toString();
    }

    /**
     * Same construction as getStrWherePayment, using the selected shop ids against shopname_id.
     */
    private String getStrWhereShop() {
        List<Integer> listShopNameData = null;
        if (mSelectedShopNames != null) {
            listShopNameData = new ArrayList<>(mSelectedShopNames.keySet());
        }

        if (listShopNameData == null || listShopNameData.size() == 0) {
            return "";
        }

        StringBuffer strLevels = new StringBuffer();
        if (listShopNameData != null && listShopNameData.size() > 0) {
            int size = listShopNameData.size();
            strLevels.append("AND shopname_id in (");
            for (int i = 0; i < size; i++) {
                int nLevel = listShopNameData.get(i);
                if (i == size - 1) {
                    strLevels.append("" + nLevel);
                }
                else {
                    strLevels.append(nLevel + ",");
                }
            }
            strLevels.append(")");
        }
        strLevels.append(" ");
        return strLevels.toString();
    }

    /**
     * Turns the selected label keys into record ids through LabelDataSource and returns "AND (X OR
     * id IN (...)) ". X is "1=0", which adds nothing, unless the -4 key is selected.
     */
    private String getStrWhereLabel() {
        ArrayList<Integer> listLabelData = null;
        if (mSelectedLabels != null) {
            listLabelData = new ArrayList<>(mSelectedLabels.keySet());
        }

        if (listLabelData == null || listLabelData.size() == 0) {
            return "";
        }

        LabelDataSource labelDataSource = new LabelDataSource(mContext);
        List<Integer> expenseIds = labelDataSource.getExpenseIdsByLabelIds(listLabelData);
        String byIdStatement = "id IN (" + TextUtils.join(", ", expenseIds) + ")";
        String unlabeledStatement = "1=0";
        // With -4 selected, X admits every record not in getLabeledExpenseIds(), or all records
        // ("1=1") when that list is empty.
        if (listLabelData.contains(-4)) {
            List<Integer> labeledExpenseIds = labelDataSource.getLabeledExpenseIds();
            unlabeledStatement = labeledExpenseIds.isEmpty() ? "1=1" : "id NOT IN (" + TextUtils.join(", ", labeledExpenseIds) + ")";
        }
        labelDataSource.closeDatabase();

        // For example, ids 4 and 9 without -4 give "AND (1=0 OR id IN (4, 9)) ".
        String mainClause = "AND (" + unlabeledStatement + " OR " + byIdStatement + ") ";
        return mainClause;
    }

    /**
     * Moves the anchor forward one month, wrapping from the last month to the first month of the
     * next year. It does not rebuild; refreshDays must follow.
     */
    public void setNextMonth() {
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMaximum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) + 1),
                    month.getActualMinimum(GregorianCalendar.MONTH), 1);
        }
        else
            month.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) + 1);
    }

    /**
     * Mirror of setNextMonth: it wraps from the first month to the last month of the previous year
     * and also needs refreshDays afterwards.
     */
    public void setPreviousMonth() {
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) - 1),
                    month.getActualMaximum(GregorianCalendar.MONTH), 1);
        }
        else
            month.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) - 1);
    }

    /**
     * Anchor month as "yyyy-MM"; month is final and set in the constructor, so the "" branch is
     * not reached.
     */
    public String getMonth() {
        if (month != null) {
            return DateFormat.format("yyyy-MM", month).toString();
        }
        return "";
    }

    private String getUnit() {
        return PreferenceSettings.getUnit(mContext).getSymbol();
    }

    /**
     * Returns the selection only when it is a full day of more than 9 characters; a 7-character
     * "yyyy-MM" value gives "".
     */
    public String getSelectedDay() {
        return SelectedDay.length() > 9 ? SelectedDay : "";
    }

    /**
     * Falls back from the selected day to the anchor month string, so the result is either
     * yyyy-MM-dd or yyyy-MM.
     */
    public String getIngoreDay() {
        String day = getSelectedDay();
        if (TextUtils.isEmpty(day)) {
            day = getMonth();
        }
        return day;
    }

    private String SelectedDay;

    private void setSelectedDay(String day) {
        SelectedDay = day;
    }

    /**
     * Per-day totals. Income-category prices go straight into _income; other prices are netted per
     * category id so that negative net sums count as income.
     */
    private static class DailyData {
        private SparseArray<Double> expensePrice = new SparseArray<>();
        private double _income;
        private double _expense;

        public DailyData() {
            expensePrice.clear();
        }

        /**
         * SparseArray.append falls back to put when the key is not above the last key, so an
         * existing category's entry is replaced by the new running sum.
         */
        public void addExpenseData(CategoriesDetails detail, boolean isIncome) {
            double price = detail.getPrice();
            int cateID = detail.getCategoryID();
            if (isIncome) {
                _income += price;
            }
            else {
                if (expensePrice.get(cateID) != null) {
                    double eachCatePrice = expensePrice.get(cateID);
                    expensePrice.append(cateID, (eachCatePrice + price));
                }
                else {
                    expensePrice.append(cateID, price);
                }
            }
        }

        /**
         * Adds the magnitude of each negative category net to _income; for example, a category
         * netting -20 adds 20.
         */
        public double getIncome() {
            int count = expensePrice.size();
            double totalIncome = _income;

            for (int i = 0; i < count; i++) {
                int cateID = expensePrice.keyAt(i);
                double eachCatePrice = expensePrice.get(cateID);
                if (eachCatePrice < 0) {
                    // negative price is income
                    totalIncome += (-1) * eachCatePrice;
                }
            }

            return totalIncome;
        }

        /**
         * Sums only positive category nets; for example, entries 30 and -10 in one category net
         * 20, giving expense 20 and no income.
         */
        public double getExpense() {
            int count = expensePrice.size();
            double totalExpense = 0;

            for (int i = 0; i < count; i++) {
                int cateID = expensePrice.keyAt(i);
                double eachCatePrice = expensePrice.get(cateID);
                if (eachCatePrice > 0) {
                    totalExpense += eachCatePrice;
                }
            }

            return totalExpense;
        }
    }

    /**
     * Holds a cell's views, looked up once per inflated view and reused through the view tag.
     */
    private static class CategoriesChildViewHolder {
        final TextView dayView;
        AjustText tvExpense;
        AjustText tvIncome;
        RelativeLayout layoutItem;
        ImageView imgStamp;

        public CategoriesChildViewHolder(View view) {
            layoutItem = (RelativeLayout) view.findViewById(R.id.layoutItem);
            dayView = (TextView) view.findViewById(R.id.date);
            tvExpense = (AjustText) view.findViewById(R.id.tvExpense);
            tvIncome = (AjustText) view.findViewById(R.id.tvIncome);
            imgStamp = (ImageView) view.findViewById(R.id.calendar_stamp);
        }
    }

    /**
     * A null map is ignored, keeping the previous one. Keys must be the midnight Dates that
     * parsing yyyy-MM-dd gives, and the grid only reflects them after a redraw.
     */
    public void setHolidays(HashMap<Date, String> holidays) {
        if (holidays != null)
            this.mHolidays = holidays;
    }

    /**
     * Sets the anchor from getMonthFromDay's yyyy-MM string, which puts it on day 1. On any
     * failure the anchor stays unchanged, and refreshDays must still follow.
     */
    public void setMonth(String date) {
        try {
            String month_string = QMRDateTimeUtils.getMonthFromDay(mContext, date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            month.setTime(simpleDateFormat.parse(month_string));
            strmonth = month_string;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
