/*
 * Draws one dot per pager page, marks the page in view as active, and lets a tap on a dot jump the
 * pager to that page. setViewPager links the indicator to a pager that already has an adapter,
 * registers it as that pager's page-change listener, hides it when there is only one page, and
 * builds the dots. onPageSelected then repaints the dots from the items list, which
 * notifyDataSetChanged rebuilds from the adapter's current count.
 */
package com.cyvonix.quickmoneyrecorder.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cyvonix.quickmoneyrecorder.R;

import java.util.ArrayList;
import java.util.List;

public class StampViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager pager;
    /**
     * Dots in page order, so index i is page i; each dot's tag holds the same index for click
     * handling.
     */
    private List<ImageView> items;

    public StampViewPagerIndicator(Context context) {
        super(context);
        this.context = context;
        setup();
    }

    public StampViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    public StampViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setup();
    }

    /**
     * Every constructor calls this, so items is never null when notifyDataSetChanged or
     * setCurrentItem runs.
     */
    private void setup() {
        items = new ArrayList<ImageView>();
    }

    /**
     * Clears and recreates every dot from the adapter's count and marks the pager's current page
     * as active; does nothing until a pager with an adapter is set.
     */
    public void notifyDataSetChanged() {
        if (pager != null && pager.getAdapter() != null) {
            removeAllViews();
            items.clear();
            for (int i=0;i<pager.getAdapter().getCount();i++) {
                ImageView item = new ImageView(context);
                // A 10 dp square dot with a 5 dp margin on every side, so each dot takes 20 dp of
                // the row.
                int width = convertDpToPx(10);
                int height = width;
                int margin = convertDpToPx(5);

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(margin, margin, margin, margin);
                item.setLayoutParams(layoutParams);
                if (i==pager.getCurrentItem()) {
                    item.setImageResource(R.drawable.stamp_page_indicator_active);
                } else {
                    item.setImageResource(R.drawable.stamp_page_indicator);
                }
                // Boxed Integer tag, read back by itemClickListener to pick the page.
                item.setTag(i);
                item.setOnClickListener(itemClickListener);

                items.add(item);
                addView(item);
            }
        }
    }

    private int convertDpToPx(float dp) {
        // applyDimension returns float pixels, which are truncated here; for example, 10 dp at
        // density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Precondition: the pager's adapter must already be set, because its count is read right away.
     * Visibility is chosen only here: two or more pages show the dots, and one page hides them.
     */
    public void  setViewPager(ViewPager pager) {
        this.pager = pager;
        this.pager.addOnPageChangeListener(this);
        if (this.pager.getAdapter().getCount() > 1) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The scroll callbacks are empty, so only page selection moves the active dot.
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Loops to the adapter's count and indexes items directly, so items must already hold that
     * many dots from notifyDataSetChanged.
     */
    private void setCurrentItem(int position) {
        if (pager != null && pager.getAdapter() != null) {
            int count = pager.getAdapter().getCount();
            for (int i=0;i<count;i++) {
                ImageView item = items.get(i);
                if (item != null) {
                    if (i==position) {
                        item.setImageResource(R.drawable.stamp_page_indicator_active);
                    } else {
                        item.setImageResource(R.drawable.stamp_page_indicator);
                    }
                }
            }
        }
    }

    /**
     * Tapping a dot selects its page in the pager, and the pager's onPageSelected callback then
     * repaints the dots.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int page = (int) view.getTag();
            pager.setCurrentItem(page);
        }
    };
}
