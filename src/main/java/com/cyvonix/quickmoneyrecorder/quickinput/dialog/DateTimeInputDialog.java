/*
 * Lets the user pick a date, a date with a time, or only a time on wheel views, and returns the
 * picked values with a caller tag to a listener. The mode comes from the type argument. getType
 * resolves TAG_AUTO, or any unknown value, from the hide-time and 24-hour preferences each time it
 * is called. initData shows and fills the one wheel that matches the mode and installTitle sets
 * matching texts. On OK, getCurrentDate and getCurrentTime read back from that same wheel before
 * the dialog closes, and the listener is dropped on dismiss.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.datetimewheelview.DateTime12hWheelView;
import com.cyvonix.quickmoneyrecorder.view.datetimewheelview.DateTime24hWheelView;
import com.cyvonix.quickmoneyrecorder.view.datetimewheelview.DateWheelView;
import com.cyvonix.quickmoneyrecorder.view.datetimewheelview.Time12hWheelView;
import com.cyvonix.quickmoneyrecorder.view.datetimewheelview.Time24hWheelView;

public class DateTimeInputDialog extends BaseQuickInputDialog implements View.OnClickListener {

    /**
     * Mode values accepted as the type argument; TAG_AUTO leaves the choice to the user's
     * preferences.
     */
    public static final int TAG_AUTO = 0;
    public static final int TAG_DATE = 1;
    public static final int TAG_DATETIME_12H = 2;
    public static final int TAG_DATETIME_24H = 3;
    public static final int TAG_TIME_12H = 4;
    public static final int TAG_TIME_24H = 5;

    private DateWheelView dateWheelView;
    private DateTime12hWheelView dateTime12hWheelView;
    private DateTime24hWheelView dateTime24hWheelView;
    private Time12hWheelView time12hWheelView;
    private Time24hWheelView time24hWheelView;

    private TextView tvTitle;
    private TextView tvSuggest;
    private Button btnOK;
    private QuickInputListener.OnDateTimeResultListener mOnDateTimeResultListener;

    /**
     * Empty strings are the defaults when the arguments lack these keys; the time is stored under
     * the key mCurrentTime.
     */
    private String currentDate = "";
    private String currentTime = "";
    private int tagListener = -1;
    /**
     * Raw tag taken from the arguments; getType maps it to a concrete mode.
     */
    private int currentTag = TAG_AUTO;

    /**
     * No type is stored, so the dialog runs in TAG_AUTO mode, and no start time is passed, so
     * currentTime stays empty.
     */
    public static DateTimeInputDialog newInstance(String currentDate) {
        DateTimeInputDialog dateTimeInputDialog = new DateTimeInputDialog();

        Bundle args = new Bundle();
        args.putString("currentDate", currentDate);
        dateTimeInputDialog.setArguments(args);

        return dateTimeInputDialog;
    }

    /**
     * @param currentDate
     * @param tag         {@linkplain #TAG_AUTO or #TAG_DATE or #TAG_DATETIME_12H or #TAG_DATETIME_24H or #TAG_TIME_12H or #TAG_TIME_24H}
     * @return DateTimeInputDialog
     */

    public static DateTimeInputDialog newInstance(String currentDate, int tag) {
        DateTimeInputDialog dateTimeInputDialog = new DateTimeInputDialog();

        Bundle args = new Bundle();
        args.putString("currentDate", currentDate);
        args.putInt("type", tag);


        dateTimeInputDialog.setArguments(args);

        return dateTimeInputDialog;
    }

    /**
     * No type is stored, so the mode is resolved from preferences as in TAG_AUTO.
     */
    public static DateTimeInputDialog newInstance(String currentDate, String currentTime) {
        DateTimeInputDialog dateTimeInputDialog = new DateTimeInputDialog();

        Bundle args = new Bundle();
        args.putString("currentDate", currentDate);
        args.putString("mCurrentTime", currentTime);

        dateTimeInputDialog.setArguments(args);

        return dateTimeInputDialog;
    }

    /**
     * @param currentDate
     * @param mCurrentTime
     * @param tag          {@linkplain #TAG_AUTO or #TAG_DATE or #TAG_DATETIME_12H or #TAG_DATETIME_24H or #TAG_TIME_12H or #TAG_TIME_24H}
     * @return DateTimeInputDialog
     */
    public static DateTimeInputDialog newInstance(String currentDate, String mCurrentTime, int tag) {
        DateTimeInputDialog dateTimeInputDialog = new DateTimeInputDialog();

        Bundle args = new Bundle();
        args.putString("currentDate", currentDate);
        args.putString("mCurrentTime", mCurrentTime);
        args.putInt("type", tag);

        dateTimeInputDialog.setArguments(args);

        return dateTimeInputDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_datetime_input, container, false);

        dateWheelView = rootView.findViewById(R.id.datetimeinput_datewheel);
        dateTime12hWheelView = rootView.findViewById(R.id.datetimeinput_datewheel12h);
        dateTime24hWheelView = rootView.findViewById(R.id.datetimeinput_datewheel24h);
        time12hWheelView = rootView.findViewById(R.id.datetimeinput_timewheel12h);
        time24hWheelView = rootView.findViewById(R.id.datetimeinput_timewheel24h);

        tvTitle = rootView.findViewById(R.id.dialog_title);
        tvSuggest = rootView.findViewById(R.id.dialog_suggest);
        btnOK = rootView.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);

        // installTitle depends on currentTag, which initData loads from the arguments, so initData
        // must come first.
        initData();
        installTitle();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();

        if (mCurTheme == ThemeUtils.THEME.PINK) {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
        } else {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
        }
    }

    /**
     * Loads the arguments, then makes visible and fills only the wheel for the resolved mode,
     * calling installation before setCurrentDate on it. The date-only mode gets currentDate,
     * time-only modes get currentTime, and combined modes get both.
     */
    private void initData() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            currentDate = arguments.getString("currentDate", "");
            currentTime = arguments.getString("mCurrentTime", "");
            currentTag = arguments.getInt("type", TAG_AUTO);
        }

        switch (getType()) {
            case TAG_DATE:
                dateWheelView.setVisibility(View.VISIBLE);
                dateWheelView.installation();
                dateWheelView.setCurrentDate(currentDate);
                break;

            case TAG_DATETIME_12H:
                dateTime12hWheelView.setVisibility(View.VISIBLE);
                dateTime12hWheelView.installation();
                dateTime12hWheelView.setCurrentDate(currentDate, currentTime);
                break;

            case TAG_DATETIME_24H:
                dateTime24hWheelView.setVisibility(View.VISIBLE);
                dateTime24hWheelView.installation();
                dateTime24hWheelView.setCurrentDate(currentDate, currentTime);
                break;

            case TAG_TIME_12H:
                time12hWheelView.setVisibility(View.VISIBLE);
                time12hWheelView.installation();
                time12hWheelView.setCurrentDate(currentTime);
                break;

            case TAG_TIME_24H:
                time24hWheelView.setVisibility(View.VISIBLE);
                time24hWheelView.installation();
                time24hWheelView.setCurrentDate(currentTime);
                break;
        }
    }

    /**
     * Combined and date-only modes share the date texts, while time-only modes get the time texts.
     */
    private void installTitle() {
        switch (getType()) {
            case TAG_DATE:
            case TAG_DATETIME_12H:
            case TAG_DATETIME_24H:
                tvSuggest.setText(R.string.datetimeinput_label_suggest);
                tvTitle.setText(R.string.datetimeinput_label_title);
                break;
            case TAG_TIME_12H:
            case TAG_TIME_24H:
                tvSuggest.setText(R.string.choose_the_time_and_press_ok);
                tvTitle.setText(R.string.change_time);
                break;
        }
    }

    /**
     * Reads the time from the active wheel. TAG_DATE has no time wheel, so the fixed value 00:00
     * is reported in that mode.
     */
    private String getCurrentTime() {
        switch (getType()) {
            case TAG_TIME_12H:
                return time12hWheelView.getCurrenTime();
            case TAG_TIME_24H:
                return time24hWheelView.getCurrenTime();
            case TAG_DATETIME_12H:
                return dateTime12hWheelView.getCurrenTime();
            case TAG_DATETIME_24H:
                return dateTime24hWheelView.getCurrenTime();
        }

        return "00:00";
    }

    /**
     * Reads the date from whichever wheel holds one in the current mode.
     */
    private String getCurrentDate() {
        switch (getType()) {
            case TAG_DATE:
                return dateWheelView.getCurrentDate();
            case TAG_DATETIME_12H:
                return dateTime12hWheelView.getCurrenDate();
            case TAG_DATETIME_24H:
                return dateTime24hWheelView.getCurrenDate();
        }

        // Time-only modes have no date wheel, so the passed-in date is kept; without one, the date
        // comes from FormatString.parseDate with the "yyyy-MM-dd" pattern.
        if (!currentDate.isEmpty()) {
            return currentDate;
        }
        String date = FormatString.parseDate("yyyy-MM-dd");

        return date;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_ok:

                // Date and time are read and sent before dismiss, because onDismiss clears the
                // listener.
                callDateTimeResultEvent(getCurrentDate());
                dismiss();
                break;
        }
    }

    /**
     * Known tags pass through unchanged. TAG_AUTO and unknown values become TAG_DATE when the time
     * is hidden, otherwise TAG_DATETIME_24H or TAG_DATETIME_12H according to the 24-hour setting.
     * Example: tag 0 with hide-time off and 24-hour on yields 3.
     */
    private int getType() {
        switch (currentTag) {
            case TAG_DATE:
                return TAG_DATE;

            case TAG_DATETIME_12H:
                return TAG_DATETIME_12H;

            case TAG_DATETIME_24H:
                return TAG_DATETIME_24H;

            case TAG_TIME_12H:
                return TAG_TIME_12H;

            case TAG_TIME_24H:
                return TAG_TIME_24H;

            default:
                if (PreferenceSettings.isHideTime(getActivity())) {
                    return TAG_DATE;
                } else {
                    if (PreferenceSettings.is24HourTimeFormat(getActivity())) {
                        return TAG_DATETIME_24H;
                    } else {
                        return TAG_DATETIME_12H;
                    }
                }
        }
    }

    /**
     * The listener is held strongly until the dialog is dismissed.
     */
    public void setOnDateTimeResultListener(int tag, QuickInputListener.OnDateTimeResultListener mOnDateTimeResultListener) {
        this.mOnDateTimeResultListener = mOnDateTimeResultListener;
        tagListener = tag;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the listener means no result is sent after close and the dialog stops referring
        // to the caller.
        mOnDateTimeResultListener = null;
    }

    /**
     * Sends tagListener, the given date and the active wheel's time; without a listener nothing
     * happens.
     */
    private void callDateTimeResultEvent(String date) {
        if (mOnDateTimeResultListener != null) {
            mOnDateTimeResultListener.OnCalendarResult(tagListener, date, getCurrentTime());
        }
    }
}
