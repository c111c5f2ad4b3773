/*
 * Supplies the items of a date wheel: a run of consecutive days centred on one given date. Each
 * day is labelled by weekday, month name and day of month, and today's label is swapped for a
 * "today" string. Index i stands for the centre date plus i - daysCount / 2 days, and getItemDate
 * returns that same day as "yyyy-MM-dd". increaseSize widens the run by 20 days per side, which
 * the owning view pairs with a shift of its selection. getItem builds or reuses item views through
 * a HolderWheelView tag.
 */
package com.cyvonix.quickmoneyrecorder.view.datetimewheelview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class DateWheelAdapter extends AbstractWheelTextAdapter {
    /**
     * Holds the centre date; the item methods work on clones, so it does not move after the
     * constructor.
     */
    Calendar calendar;
    /**
     * Label of today's date, matched against item labels to decide where the today string is
     * shown.
     */
    private String today = "";
    private Context context;
    private String[] months;
    /**
     * Days spanned around the centre. Items number daysCount + 1 and run from -daysCount / 2 to
     * +daysCount / 2 days.
     */
    private int daysCount = 20;

    public DateWheelAdapter(Context context, String currentDate) {
        super(context);
        this.context = context;
        months = context.getResources().getStringArray(R.array.array_month);
        setTextSize(context.getResources().getInteger(R.integer.wheel_item_text_size));
        calendar = Calendar.getInstance(Locale.US);
        if (TextUtils.isEmpty(currentDate)) currentDate = FormatString.parseDate("yyyy-MM-dd");
        Date dateTime;
        // Today's label is built first, and then the calendar is reset to the given date. If
        // either parse fails, the calendar keeps the moment from Calendar.getInstance and today
        // stays empty.
        try {
            dateTime = new SimpleDateFormat("yyyy-MM-dd").parse(currentDate);
            Date currentDate2 = new SimpleDateFormat("yyyy-MM-dd").parse(FormatString.parseDate("yyyy-MM-dd"));
            calendar.clear();
            calendar.setTime(currentDate2);
            today = getStringDay(calendar);
            calendar.clear();
            calendar.setTime(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemsCount() {
        return daysCount + 1;
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setGravity(Gravity.CENTER);
        view.setPadding(10, 0, 0, 0);
        view.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    protected CharSequence getItemText(int index) {
        Calendar newCalendar = (Calendar) calendar.clone();
        // Offset from the centre: with daysCount 20, index 13 is 3 days after the centre date and
        // index 0 is 10 days before.
        newCalendar.add(Calendar.DAY_OF_MONTH, index - daysCount / 2);
        String date = getStringDay(newCalendar);
        // Compared as formatted labels, not as Calendar values.
        if (date.equalsIgnoreCase(today))
            return context.getText(R.string.today).toString();
        else
            return date;
    }

    /**
     * Uses the same index-to-day offset as getItemText, but formats the day as "yyyy-MM-dd" rather
     * than as a display label.
     */
    public CharSequence getItemDate(int index) {
        Calendar newCalendar = (Calendar) calendar.clone();
        newCalendar.add(Calendar.DAY_OF_MONTH, index - daysCount / 2);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(newCalendar.getTime());//yyyy-MM-dd
        Log.e("getItemDate()... " + date);
        return date;
    }

    /**
     * Calendar.MONTH is 0-based (January is 0), so array_month must list the months in order
     * starting from January.
     */
    private String getStringDay(Calendar scalendar) {
        return String.format(context.getString(R.string.wheel_date_format),
                getDayOfWeek(scalendar.get(Calendar.DAY_OF_WEEK)),
                months[scalendar.get(Calendar.MONTH)],
                scalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Maps Calendar's weekday constants to short names; any other value gives an empty string.
     */
    private CharSequence getDayOfWeek(int day) {
        switch (day) {
            case Calendar.MONDAY:
                return context.getText(R.string.MON);
            case Calendar.TUESDAY:
                return context.getText(R.string.TUE);
            case Calendar.WEDNESDAY:
                return context.getText(R.string.WED);
            case Calendar.THURSDAY:
                return context.getText(R.string.THU);
            case Calendar.FRIDAY:
                return context.getText(R.string.FRI);
            case Calendar.SATURDAY:
                return context.getText(R.string.SAT);
            case Calendar.SUNDAY:
                return context.getText(R.string.SUN);
        }

        return "";
    }


    /**
     * Gets a wheel item at the specified index
     *
     * @param index      the item index
     * @param cachedView the cached view
     * @param parent     the parent ViewGroup
     * @return the wheel item View
     */
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Indexes outside 0 to getItemsCount() - 1 get null. A cached view is expected to carry
        // the HolderWheelView tag set at the end of an earlier call.
        if (index >= 0 && index < getItemsCount()) {
            View view = cachedView;
            HolderWheelView holder;
            if (view == null) {
                view = getView(itemResourceId, parent);
                holder = new HolderWheelView();
            } else {
                holder = (HolderWheelView) view.getTag();
            }

            holder.textView = getTextView(view, itemTextResourceId);
            holder.textView.setMaxEms(10);
            holder.textView.setEllipsize(TextUtils.TruncateAt.END);
            if (holder.textView != null) {
                CharSequence text = getItemText(index);
                if (text == null) {
                    text = "";
                }
                holder.textView.setText(text);
                // The default text style is applied only to the built-in TextView item, not to an
                // inflated layout.
                if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                    configureTextView(holder.textView);
                }


            }

            holder.index = index;
            view.setTag(holder);

            return view;
        }
        return null;
    }

    /**
     * With NO_RESOURCE, the item view itself must be the TextView; otherwise the id is looked up
     * inside it. A non-TextView found there becomes an IllegalStateException.
     */
    private TextView getTextView(View view, int id) {
        try {
            if (id == NO_RESOURCE && view instanceof TextView) {
                return (TextView) view;
            } else if (id != NO_RESOURCE) {
                return (TextView) view.findViewById(id);
            } else {
                return null;
            }
        } catch (ClassCastException e) {
            android.util.Log.e("AbstractWheelAdapter",
                    "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
    }

    /**
     * Adds 20 days on each side, so the centre index rises by 20. Callers therefore reset the
     * adapter and move the selection by 20 to keep the same day.
     */
    public void increaseSize() {
        this.daysCount = this.daysCount + 40;
    }

    /**
     * NO_RESOURCE yields no view, TEXT_VIEW_ITEM_RESOURCE yields a plain TextView, and any other
     * id yields an inflated layout not attached to the parent.
     */
    private View getView(int id, ViewGroup parent) {
        switch (id) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                return inflater.inflate(id, parent, false);
        }
    }
}
