/*
 * A dialog for picking a day. It shows a month grid through CalendarAdapter, a year-month label,
 * previous and next buttons, and left and right swipes. The start day comes from the "currentDay"
 * argument, or from FormatString.parseDate("yyyy-MM-dd") when that is missing or empty. Holiday
 * data for the current year and the years on either side is requested in onCreate, and a
 * neighbouring year is requested as the user navigates. Each CalendarHolidayEvent then pushes the
 * shared holiday holder into the adapter. OK sends the adapter's selected day, with the tag from
 * setOnCalendarResultListener, to a weakly held listener and dismisses.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.Event;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.graph.chart.OnSwipeTouchListener;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.CalendarAdapter;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CalendarInputDialog extends BaseQuickInputDialog implements View.OnClickListener {

    private CalendarAdapter adapter;
    private GridView gvCalendar;
    private TextView textViewMonthDay;
    private ImageButton btnPre;
    private ImageButton btnNext;
    private Button btnOK;
    private String str_month;
    private int tagListener = -1;
    private WeakReference<QuickInputListener.OnCalendarResultListener> mOnCalendarResultListener;

    public static CalendarInputDialog newInstance(String currentDay){
        Bundle args = new Bundle();
        args.putString("currentDay",currentDay);
        CalendarInputDialog fragment = new CalendarInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; between the two calls, onEvent receives holiday
        // updates.
        BusProvider.getInstance().register(this);

        // pre-fetch holiday list
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Covers the current year and the years on either side, so the first months visited in
        // either direction already have holiday data requested.
        CalendarUtils.initHolidays(getActivity(), currentYear);
        CalendarUtils.initHolidays(getActivity(), currentYear-1);
        CalendarUtils.initHolidays(getActivity(), currentYear+1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_calendar_input, container, false);

        gvCalendar = rootView.findViewById(R.id.gvCalendar);
        textViewMonthDay = rootView.findViewById(R.id.tvCalendar);
        btnPre = rootView.findViewById(R.id.button_pre_month_day);
        btnPre.setOnClickListener(this);
        btnNext = rootView.findViewById(R.id.button_next_month_day);
        btnNext.setOnClickListener(this);
        btnOK = rootView.findViewById(R.id.calendarinput_btn_ok);
        btnOK.setOnClickListener(this);

        // Swipes call performClick on the arrow buttons, so they take the same onClick path,
        // holiday prefetch included.
        gvCalendar.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            @Override
            public void onSwipeLeft() {
                btnNext.performClick();
            }

            @Override
            public void onSwipeRight() {
                btnPre.performClick();
            }

        });
        // createCalendar needs gvCalendar and textViewMonthDay, so it must run after they are
        // looked up above.
        createCalendar();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void updateTheme(){
        super.updateTheme();

        if(mCurTheme==ThemeUtils.THEME.PINK){
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
            btnPre.setBackgroundResource(R.drawable.button_previous_pink);
            btnNext.setBackgroundResource(R.drawable.button_nexts_pink);
        }
        else{
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
            btnPre.setBackgroundResource(R.drawable.button_previous);
            btnNext.setBackgroundResource(R.drawable.button_nexts);
        }

    }

    public void createCalendar() {

        Bundle arguments = getArguments();
        if(arguments!=null){
            str_month = arguments.getString("currentDay","");
        }

        if(TextUtils.isEmpty(str_month))
            str_month = FormatString.parseDate("yyyy-MM-dd");

        CategoriesDataSource catSource = new CategoriesDataSource(getActivity());
        catSource.openDataBase();
        // The category list is read once per calendar build, and the database is closed before the
        // adapter is created.
        List<Categories> categories = catSource.getAllCatrgory("<>0");
        catSource.closeDataBase();

        // The adapter's month callbacks move its month and refresh the grid. onChoose does
        // nothing, so the selection is only read when OK is pressed, through getSelectedDay.
        adapter = new CalendarAdapter(getActivity(),str_month,categories, new CalendarAdapter.onChooseDay() {
            @Override
            public void onNextMonth() {
                adapter.setNextMonth();
                refreshCalendar();
            }

            @Override
            public void onLastMonth() {
                adapter.setPreviousMonth();
                refreshCalendar();
            }

            @Override
            public void onChoose(String day, int position, View v) {

            }

        });

        // Whatever holidays are loaded so far are shown; years still loading arrive later through
        // onEvent.
        adapter.setHolidays(CalendarUtils.getHolidayHolder());

        gvCalendar.setAdapter(adapter);
        // From here on str_month holds the adapter's month string, and the label shows its first
        // seven characters, so that string must be at least seven long.
        str_month = adapter.getMonth();
        textViewMonthDay.setText(str_month.substring(0, 7));
    }

    public void refreshCalendar() {
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        str_month = adapter.getMonth();
        textViewMonthDay.setText(str_month.substring(0, 7));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_pre_month_day:
                adapter.setPreviousMonth();
                refreshCalendar();

                // Get preload holiday
                String preMonth = adapter.getMonth();
                // The year comes from the first four characters and is read only when the month
                // string is exactly seven characters. Going back into year Y requests year Y-1,
                // keeping holiday data one year ahead of navigation.
                if(preMonth!=null && preMonth.length()==7)
                    CalendarUtils.initHolidays(getActivity(), Integer.valueOf(preMonth.substring(0,4))-1);

                break;
            case R.id.button_next_month_day:
                adapter.setNextMonth();
                refreshCalendar();

                // Get preload holiday
                String nextMonth = adapter.getMonth();
                if(nextMonth!=null && nextMonth.length()==7)
                    CalendarUtils.initHolidays(getActivity(), Integer.valueOf(nextMonth.substring(0,4))+1);

                break;
            case R.id.calendarinput_btn_ok:
                // The selected day is passed on unchanged. Dismissal happens whether or not a
                // listener received it.
                String day = adapter.getSelectedDay();
                callCalendarResultEvent(day);
                dismiss();
                break;
        }
    }

    /**
     * The listener is held weakly, so the caller must keep a strong reference. The tag is returned
     * unchanged, and stays -1 if this is never called.
     */
    public void setOnCalendarResultListener(int tag,QuickInputListener.OnCalendarResultListener onCalendarResult){
        mOnCalendarResultListener = new WeakReference<>(onCalendarResult);
        tagListener = tag;
    }


    private void callCalendarResultEvent(String date){
        if(mOnCalendarResultListener!=null && mOnCalendarResultListener.get()!=null)
            mOnCalendarResultListener.get().OnCalendarResult(tagListener, date);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onEvent(Event.CalendarHolidayEvent event) {
        // An event can arrive after registration in onCreate but before onCreateView builds the
        // adapter, hence the null check.
        if(adapter!=null){
            adapter.setHolidays(CalendarUtils.getHolidayHolder());
            adapter.notifyDataSetChanged();
        }
    }
}
