/*
 * Edits the hour and minute of one expense entry with two cyclic wheels. The entry arrives as the
 * string list extra "ListExpense", whose item 4 holds a time text split on ':'. onCreate seeds
 * both wheels and labels from that text. onChanged keeps the labels in step with the wheels.
 * onBackPressed rebuilds the time, keeping any seconds, writes it back into item 4 and returns the
 * list with result code 1.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.cyvonix.quickmoneyrecorder.utilities.FormatString;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimePickerActivity extends QuickMoneyActivity implements
        OnWheelChangedListener {
    private WheelView hours;
    private WheelView mins;
    private TextView hourValue;
    private TextView minuValue;
    private ArrayList<String> arrayList;
    private String[] expenseList;
    /**
     * array holds the ':'-split pieces of item 4. onBackPressed reuses it to carry the seconds
     * through.
     */
    private String[] array;

    private boolean activitySwitchFlag = false;
    private Intent intent;
    private Button buttonBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // The list must have at least five items, and item 4 must contain at least two colons, or
        // the parsing below throws.
        arrayList = intent.getStringArrayListExtra("ListExpense");
        setContentView(R.layout.edit_time);
        expenseList = getResources().getStringArray(R.array.list_expense);
        hours = (WheelView) findViewById(R.id.hour);
        hours.addChangingListener(this);
        hours.setTag("hour");
        // The range 0..23 starts at 0, so a wheel index equals the hour it shows. That is why
        // setCurrentItem and onChanged can use the value as the index. The minute adapter works
        // the same way with 0..59.
        NumericWheelAdapter hour = new NumericWheelAdapter(this, 0, 23, "%02d");
        hour.setItemResource(R.layout.wheel_text_item);
        hour.setItemTextResource(R.id.text);
        hours.setViewAdapter(hour);
        hours.setCyclic(true);

        mins = (WheelView) findViewById(R.id.mins);
        mins.addChangingListener(this);
        mins.setTag("minute");
        NumericWheelAdapter min = new NumericWheelAdapter(this, 0, 59, "%02d");
        min.setItemResource(R.layout.wheel_text_item);
        min.setItemTextResource(R.id.text);
        mins.setViewAdapter(min);
        mins.setCyclic(true);

        hourValue = (TextView) findViewById(R.id.hourValue);
        minuValue = (TextView) findViewById(R.id.minuValue);

        System.err.println(arrayList.get(4).toString());
        // For example, a text "X: 09:30:15" splits into ["X", " 09", "30", "15"]. Pieces 1 and 2
        // are trimmed into hour and minute, and piece 3, when present, holds the seconds.
        array = arrayList.get(4).split(":");
        hourValue.setText(array[1].trim() + ":");
        minuValue.setText(array[2].trim());
        hours.setCurrentItem(Integer.parseInt(array[1].trim()));
        mins.setCurrentItem(Integer.parseInt(array[2].trim()));

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == hours) {
            // The hour label keeps a trailing ':' so that the two labels joined read as "HH:MM".
            hourValue.setText(String.format("%02d", newValue) + ":");
        } else if (wheel == mins) {
            minuValue.setText(String.format("%02d", newValue));
        }
    }

    @Override
    public void onBackPressed() {
        try {
            String showTime = new String();
            // With seconds present, "09:" + "45" + ":" + "15" gives "09:45:15". Without them,
            // ":00" is appended instead. The parsed result is trimmed and stored at item 4 behind
            // the label expenseList[3].
            if (array.length > 3) {
                showTime = FormatString.parseTime(hourValue.getText().toString() + minuValue.getText() + ":" + array[3]);
            } else {
                showTime = FormatString.parseTime(hourValue.getText().toString() + minuValue.getText() + ":00");
            }
            arrayList.set(4, expenseList[3] + showTime.trim());
            Intent returnIntent = new Intent();
            returnIntent.putStringArrayListExtra("ListExpense", arrayList);
            setResult(1, returnIntent);
            finish();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        super.onBackPressed();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assumes the support action bar exists. The title is reapplied on every resume.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(
                R.string.title_expense_detail));
    }


}
