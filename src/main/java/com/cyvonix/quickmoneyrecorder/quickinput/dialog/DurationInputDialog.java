/*
 * Lets the user pick a day of the month, or the end of the month, on a wheel and returns the
 * chosen wheel position with a caller tag to a weakly held listener. The position is the value
 * itself: 0 stands for end of month and 1 to 31 for that day, so onClick passes getCurrentItem on
 * unchanged. The starting position comes from the lastDay argument.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.StringArrayWheelAdapter;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.CustomWheelView;

import java.lang.ref.WeakReference;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class DurationInputDialog extends BaseQuickInputDialog implements View.OnClickListener, OnWheelChangedListener {

    private CustomWheelView wheelView;
    private Button btnOK;

    private WeakReference<QuickInputListener.OnDurationResultListener> onDurationResultListenerWeakReference;
    /**
     * Stays -1 when the argument is absent and is passed as-is to setCurrentItem.
     */
    private int lastDay = -1;
    /**
     * Handed back with the result; it is 1 until setOnDurationInputLisnener sets another value.
     */
    private int tagListener = 1;

    public static DurationInputDialog newInstance(int lastDay) {
        DurationInputDialog newInstance = new DurationInputDialog();

        Bundle args = new Bundle();
        args.putInt("lastDay", lastDay);
        newInstance.setArguments(args);

        return newInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_duration_input, container, false);

        wheelView = rootView.findViewById(R.id.wheelview);
        wheelView.addChangingListener(this);

        btnOK = rootView.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);

        initData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Builds the 32-entry day list and selects the lastDay position, so lastDay uses the same
     * 0-to-31 scale as the result.
     */
    private void initData() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            lastDay = arguments.getInt("lastDay", -1);
        }

        StringArrayWheelAdapter wheelAdapter = new StringArrayWheelAdapter(wheelView, getActivity(), getListDay());

        wheelView.setViewAdapter(wheelAdapter);
        wheelView.setCurrentItem(lastDay);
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

    // Index 0 is "end of month", 1..31 are the days themselves
    private String[] getListDay() {
        String[] days = new String[32];
        days[0] = getString(R.string.day_of_month_end);

        for (int i = 1; i <= 31; i++) {
            days[i] = String.valueOf(i);
        }

        return days;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    /**
     * OK is the only view given this click listener. The result is sent only if the listener is
     * still reachable, but the dialog closes either way.
     */
    @Override
    public void onClick(View v) {
        if (onDurationResultListenerWeakReference != null && onDurationResultListenerWeakReference.get() != null) {
            int currentItem = wheelView.getCurrentItem();

            onDurationResultListenerWeakReference.get().OnDurationResult(tagListener, currentItem);
        }

        dismiss();
    }

    /**
     * A weak reference is stored, so the caller is not kept alive by this dialog.
     */
    public void setOnDurationInputLisnener(int tagListener, QuickInputListener.OnDurationResultListener onDurationResultListener) {
        onDurationResultListenerWeakReference = new WeakReference<>(onDurationResultListener);
        this.tagListener = tagListener;
    }
}
