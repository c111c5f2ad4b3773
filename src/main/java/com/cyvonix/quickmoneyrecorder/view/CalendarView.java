/*
 * Shows one accounting month as a seven-column grid of day cells, from the first day of the week
 * holding the period's start to the last day of the week holding its end. A caller creates the
 * view, then calls build with a month string and a map of days to highlight. build hands these to
 * CalendarAdapter, which asks QMRDateTimeUtils for the period's bounds, fills a list of
 * CalendarCell records, and has getView colour each cell. Colour depends on whether the day is
 * inside the period, is selected, or is today.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.receipt.util.AjustText;
import com.cyvonix.quickmoneyrecorder.utilities.DisplayUtil;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils.THEME;
import com.cyvonix.quickmoneyrecorder.utilities.exception.QMRDateFormatException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarView extends GridView {
    /**
     * Created once in initCompoment and reused by every build call, which refills it in place.
     */
    private CalendarAdapter mAdapter;

    public CalendarView(Context context) {
        super(context);
        initCompoment();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCompoment();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCompoment();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCompoment();
    }


    /**
     * Returns early in the layout editor preview, so no adapter is attached there. Seven columns
     * give one per weekday, so each grid row is one week.
     */
    private void initCompoment() {
        if (isInEditMode()) return;

        setHorizontalSpacing(DisplayUtil.dpToPixels(getContext(), 2));
        setVerticalSpacing(DisplayUtil.dpToPixels(getContext(), 2));
        setNumColumns(7);

        mAdapter = new CalendarAdapter(getContext());
        setAdapter(mAdapter);
    }

    /**
     * Appends "-01" to turn the month into a first-day date string for the adapter. A date error
     * is only printed, and the grid is still refreshed with whatever cells the adapter holds
     * afterwards.
     */
    public void build(String month, HashMap<String, Integer> selectedDays) {
        try {
            mAdapter.build(month + "-01", selectedDays);
        } catch (QMRDateFormatException e) {
            e.printStackTrace();
        }

        // Both calls are needed: the adapter notification updates the item count, and
        // invalidateViews redraws cells that are already on screen with the new colours.
        mAdapter.notifyDataSetChanged();
        invalidateViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // Let the grid take all the height it needs when wrapping its content
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // Integer.MAX_VALUE >> 2 is the largest size the 30-bit size field of a MeasureSpec
            // can hold, because the top two bits carry the mode. With AT_MOST, the grid measures
            // every row instead of clipping to a parent's height.
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // Adapter
    public static class CalendarAdapter extends BaseAdapter {
        /**
         * First day of the month that build parsed, passed to QMRDateTimeUtils to derive the
         * period's start and end.
         */
        private GregorianCalendar mCurrentMonth;
        /**
         * The three month-end settings start as 0, 0 and false and are passed to every
         * QMRDateTimeUtils call in build. Set them through the setters before build, or the grid
         * keeps the previous period.
         */
        int mDayOfMonthEnd = 0;
        int mTypeOfMonthEnd = 0;
        boolean checkedPayday = false;

        private HashMap<String, Integer> mSelectedDays;
        private List<CalendarCell> mCells;
        private Context mContext;
        /**
         * Read once from preferences when the adapter is built, so a later change to the setting
         * is not seen by this adapter.
         */
        int iWeekStartDate;
        /**
         * Inclusive period bounds as "yyyy-MM-dd" strings. Fixed-width, zero-padded dates sort the
         * same as text and as dates, so getView can use compareTo; for example "2024-01-31" is
         * less than "2024-02-01".
         */
        private String mStartMonthDay;
        private String mEndMonthDay;
        private THEME mCurrentTheme;
        /**
         * Compared for equality with each cell's day string to pick the today background.
         */
        private String mToday;

        public CalendarAdapter(Context context) {
            mContext = context;

            iWeekStartDate = PreferenceSettings.getWeekStartDate(mContext);
            mCells = new ArrayList<CalendarCell>();
            mToday = QMRDateTimeUtils.parseString(new Date());
            mSelectedDays = new HashMap<String, Integer>();
            mCurrentTheme = ThemeUtils.getCurrentTheme(context);
        }

        /**
         * Holds the last date passed to build. Inside build, a local variable of the same name
         * hides it after the loop.
         */
        private String dayOfMonth;

        public void build(String day, HashMap<String, Integer> SelectedDays)
                throws QMRDateFormatException {
            // Cells are cleared before any parsing, so a bad date leaves an empty grid rather than
            // the previous month.
            mCells.clear();
            dayOfMonth = day;
            // Keeps the caller's map itself; getView only checks whether a day string is a key and
            // ignores the values.
            mSelectedDays = SelectedDays;

            // Converts the day into a "year-month" string under the current month-end settings;
            // null is reported as a format error.
            String monthFromDay = QMRDateTimeUtils.getMonthFromDay(day, mDayOfMonthEnd,
                    mTypeOfMonthEnd, checkedPayday);
            if (monthFromDay == null)
                throw new QMRDateFormatException();

            try {
                // Any parse failure here, such as a missing part or non-numeric text, becomes a
                // QMRDateFormatException.
                String[] monthsplit = monthFromDay.split("-");
                int year = Integer.valueOf(monthsplit[0]);
                int monthOfYear = Integer.valueOf(monthsplit[1]);
                // Create a calendar object and set year and month
                mCurrentMonth = (GregorianCalendar) GregorianCalendar
                        .getInstance(Locale.US);
                mCurrentMonth.set(Calendar.YEAR, year);
                // Calendar months are zero-based, so month 3 (March) is stored as 2.
                mCurrentMonth.set(Calendar.MONTH, monthOfYear - 1);
                mCurrentMonth.set(Calendar.DAY_OF_MONTH, 1);
            } catch (Exception ex) {
                throw new QMRDateFormatException();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            GregorianCalendar startMonth = QMRDateTimeUtils
                    .getStartMonth(mCurrentMonth, mDayOfMonthEnd, mTypeOfMonthEnd,
                            checkedPayday);
            mStartMonthDay = sdf.format(startMonth.getTime());
            // Widens the start back to the configured first weekday, so the first grid row begins
            // in the correct column.
            Calendar dateCurrentXLOS = QMRDateTimeUtils.getFirstDayOfWeek(
                    startMonth, iWeekStartDate);
            GregorianCalendar endMonth = QMRDateTimeUtils
                    .getEndMonth(mCurrentMonth, mDayOfMonthEnd, mTypeOfMonthEnd,
                            checkedPayday);
            mEndMonthDay = sdf.format(endMonth.getTime());
            Calendar dateEndXLOS = QMRDateTimeUtils.getLastDayOfWeek(endMonth,
                    iWeekStartDate);

            // Adds one cell per day while the cursor is strictly before the last grid day. The
            // last day is then added after the loop, making the range inclusive. For example, if
            // the range runs from Sunday to the Saturday five weeks later, that gives 35 cells.
            while (dateCurrentXLOS.before(dateEndXLOS)) {
                String cellDay = sdf.format(dateCurrentXLOS.getTime());
                int cellMonth = dateCurrentXLOS.get(Calendar.MONTH) + 1;
                int cellDayOfMonth = dateCurrentXLOS.get(Calendar.DAY_OF_MONTH);
                int dayOfWeek = dateCurrentXLOS.get(Calendar.DAY_OF_WEEK);

                mCells.add(new CalendarCell(cellDay, cellMonth, cellDayOfMonth, dayOfWeek));
                dateCurrentXLOS.add(Calendar.DATE, 1);
            }

            String lastDay = sdf.format(dateCurrentXLOS.getTime());
            int month = dateCurrentXLOS.get(Calendar.MONTH) + 1;
            int dayOfMonth = dateCurrentXLOS.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = dateCurrentXLOS.get(Calendar.DAY_OF_WEEK);
            // Add day to calendar
            mCells.add(new CalendarCell(lastDay, month, dayOfMonth, dayOfWeek));
        }

        public void setDayOfMonthEnd(int dayOfMonthEnd) {
            mDayOfMonthEnd = dayOfMonthEnd;
        }

        public void setTypeOfMonthEnd(int typeOfMonthEnd) {
            mTypeOfMonthEnd = typeOfMonthEnd;
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        /**
         * Returns nothing because getView reads cells by position straight from mCells.
         */
        @Deprecated
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Deprecated
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CalendarChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_calendar, null);
                holder = new CalendarChildViewHolder(convertView);
            } else {
                // On reuse, the holder comes from the tag set at the end of an earlier getView
                // call on this same view.
                holder = (CalendarChildViewHolder) convertView.getTag();
            }

            CalendarCell cell = mCells.get(position);

            // Days outside the period fill out the first and last weeks. They always get a white
            // background, whatever their selected or today state.
            if (mStartMonthDay.compareTo(cell.day) <= 0
                    && mEndMonthDay.compareTo(cell.day) >= 0) {
                // Selection takes priority over today. The selected colour follows the theme: pink
                // for the PINK theme and green for any other theme.
                if (mSelectedDays.containsKey(cell.day)) {
                    if (mCurrentTheme == THEME.PINK) {
                        holder.layoutItem
                                .setBackgroundResource(R.color.theme_pink_color);
                    } else
                        holder.layoutItem
                                .setBackgroundResource(R.color.theme_green_color);
                } else if (mToday.equals(cell.day)) {
                    holder.layoutItem
                            .setBackgroundResource(R.color.calendar_today_bg);
                } else
                    holder.layoutItem
                            .setBackgroundResource(android.R.color.white);
            } else {
                holder.layoutItem.setBackgroundResource(android.R.color.white);
            }

            if (mStartMonthDay.compareTo(cell.day) <= 0
                    && mEndMonthDay.compareTo(cell.day) >= 0) {
                // Day-of-week 1 is Calendar.SUNDAY, so Sundays inside the period are drawn in red.
                if (cell.dayOfWeek == 1)
                    holder.dayView.setTextColor(Color.RED);
                else
                    holder.dayView.setTextColor(Color.BLACK);
            } else {
                holder.dayView.setTextColor(Color.GRAY);
                holder.dayView.setBackgroundColor(Color.TRANSPARENT);
                holder.dayView.setClickable(false);
                holder.dayView.setFocusable(false);
            }

            // The first day of a month is shown as "month/day", for example "3/1", to mark where a
            // new month starts inside the grid.
            if (cell.dayOfMonth == 1)
                holder.dayView.setText(cell.month + "/" + cell.dayOfMonth);
            else
                holder.dayView.setText(String.valueOf(cell.dayOfMonth));

            convertView.setTag(holder);

            return convertView;
        }
    }

    /**
     * One grid entry: day is the "yyyy-MM-dd" string used for all comparisons, month is one-based,
     * and dayOfWeek uses Calendar constants.
     */
    public static class CalendarCell {
        public String day;
        public int dayOfMonth;
        public int month;
        public int dayOfWeek;

        public CalendarCell(String d, int m, int dOf, int dOw) {
            day = d;
            dayOfMonth = dOf;
            month = m;
            dayOfWeek = dOw;
        }
    }


    /**
     * Caches the child views of one item_calendar layout so a recycled cell does not look them up
     * again.
     */
    private static class CalendarChildViewHolder {
        RelativeLayout layoutItem;
        final TextView dayView;
        AjustText tvExpense, tvIncome;
        ImageView imgStamp;

        public CalendarChildViewHolder(View view) {
            layoutItem = (RelativeLayout) view.findViewById(R.id.layoutItem);
            dayView = (TextView) view.findViewById(R.id.date);
            tvExpense = (AjustText) view.findViewById(R.id.tvExpense);
            tvIncome = (AjustText) view.findViewById(R.id.tvIncome);
            imgStamp = (ImageView) view.findViewById(R.id.calendar_stamp);
        }
    }
}
