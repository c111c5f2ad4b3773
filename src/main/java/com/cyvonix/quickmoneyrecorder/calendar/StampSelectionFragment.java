/*
 * Shows a pager of stamp buttons with a page indicator and an OK button, for choosing one stamp.
 * newInstance hands in the stamp names, their drawables and both listeners as plain fields, so
 * they exist only on that instance, and onCreate removes any instance found without them. The
 * KEY_SELECTED_STAMP argument seeds the StampPagerAdapter built in onCreateView, and
 * reloadSelectedStamp later repaints highlights on the buttons that adapter currently holds.
 */
package com.cyvonix.quickmoneyrecorder.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StampSelectionFragment extends Fragment {

    public static final String TAG = "stamp_selection";
    /**
     * Argument key for the initially selected stamp name; onCreateView calls getArguments
     * directly, so an arguments bundle must be set before the view is created.
     */
    public static final String KEY_SELECTED_STAMP = "selected_stamp";

    private StampImageView.OnClickListener mOnSelectStampListener;
    private View.OnClickListener mOnOkButtonClickListener;
    private String [] mStampList;
    private HashMap<String, Drawable> mStamps;
    /**
     * Set only through newInstance and not restored when the fragment is recreated, which is the
     * case onCreate checks for.
     */
    private Context mActivity;
    private StampPagerAdapter mStampPagerAdapter;

    public static StampSelectionFragment newInstance(
            Context activity, StampImageView.OnClickListener listener, View.OnClickListener onOkButtonClickListener) {
        StampSelectionFragment fragment = new StampSelectionFragment();
        fragment.setListener(activity, listener, onOkButtonClickListener);
        return fragment;
    }

    private void setListener(
            Context activity, StampImageView.OnClickListener listener, View.OnClickListener onOkButtonClickListener) {
        mActivity = activity;
        // Names load first because the drawables are looked up by those names.
        mStampList = CalendarUtils.getStampList(mActivity);
        mStamps = CalendarUtils.getStamps(mActivity, mStampList);
        mOnSelectStampListener = listener;
        mOnOkButtonClickListener = onOkButtonClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, the fragment has lost the activity's stamps and listeners, so
        // it removes itself and the stamp button makes a new one.
        if (mActivity == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stamp_selection, container, false);

        ViewPager viewPager = view.findViewById(R.id.calendar_stamp_list_pager);
        StampViewPagerIndicator pagerIndicator = view.findViewById(R.id.stamp_page_indicators);
        // The OK listener comes straight from the caller; this fragment adds no handling of its
        // own.
        view.findViewById(R.id.calendar_stamp_button_ok).setOnClickListener(mOnOkButtonClickListener);

        mStampPagerAdapter =
                new StampPagerAdapter(
                        mActivity, mStampList, mStamps, mOnSelectStampListener, getArguments().getString(KEY_SELECTED_STAMP));
        viewPager.setAdapter(mStampPagerAdapter);

        // The adapter must be set first, because setViewPager reads its page count to choose
        // visibility and build the dots.
        pagerIndicator.setViewPager(viewPager);

        return view;
    }

    /**
     * Requires onCreateView to have run, since it uses the adapter created there. It repaints only
     * the buttons of pages that currently exist; pages built later take the selection from the
     * name stored by setCurrentSelectedView. A null or empty name clears every highlight, and any
     * other name highlights the button whose tag matches and clears the rest.
     */
    public void reloadSelectedStamp(String selectedStampName) {
        ArrayList<StampImageView> stampImageViews = mStampPagerAdapter.getStampImageViews();
        if (TextUtils.isEmpty(selectedStampName)) {
            // 一旦全部クリア
            for (int i=0;i<stampImageViews.size();i++) {
                stampImageViews.get(i).setBackground(null);
                mStampPagerAdapter.setCurrentSelectedView(null);
            }
        } else {
            for (int i = 0; i < stampImageViews.size(); i++) {
                // Tags are the stamp names set by the adapter, and placeholders are not in the
                // list, so every tag compared here is a name.
                if (selectedStampName.equals(stampImageViews.get(i).getTag())) {
                    stampImageViews.get(i).setBackgroundResource(R.drawable.calendar_stamp_selected);
                    // If no existing button has this name, all highlights are cleared but the
                    // adapter keeps its previous selection.
                    mStampPagerAdapter.setCurrentSelectedView(stampImageViews.get(i));
                } else {
                    stampImageViews.get(i).setBackground(null);
                }
            }
        }
    }
}
