/*
 * Splits a list of stamp names into pages of image buttons for a ViewPager and tracks which single
 * stamp is selected. Each page is built on demand as two horizontal rows, each holding half the
 * per-page count, filled in list order; slots past the end of the list stay blank. Taps toggle the
 * highlight or move it and report through the listener, while mCurrentSelectedView and
 * mInitialSelectedStamp keep the selected view and its name in step. Every bound button is also
 * collected in mStampImageViews so the owning fragment can repaint highlights, and destroyItem
 * drops the buttons of pages the pager discards.
 */
package com.cyvonix.quickmoneyrecorder.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.cyvonix.quickmoneyrecorder.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StampPagerAdapter extends PagerAdapter {

    /**
     * Stamp names in display order; never null after construction, because a null list is replaced
     * by an empty array.
     */
    private String [] mStampList;
    private Context mContext;
    /**
     * Drawable for each stamp name, looked up by name when a button is bound.
     */
    private HashMap<String, Drawable> mStamps;
    /**
     * Defaults to 16 and is replaced by the calendar_stamps_per_page resource when the context has
     * resources; each page shows this count as two rows of half as many cells.
     */
    private int mStampsPerPage = 16;
    private StampImageView.OnClickListener mOnSelectStampListener;
    private View mCurrentSelectedView;
    /**
     * Name of the selected stamp, matched when a page is built so the highlight survives pages
     * being destroyed and rebuilt.
     */
    private String mInitialSelectedStamp;

    /**
     * Bound buttons on the pages that currently exist; blank placeholder slots are never added.
     */
    private ArrayList<StampImageView> mStampImageViews;

    StampPagerAdapter(Context context, String stampList[], HashMap<String, Drawable> stamps,
                      StampImageView.OnClickListener listener, String selectedStamp) {
        mContext = context;
        if (stampList == null) {
            stampList = new String[0];
        }
        mStampList = stampList;
        mStamps = stamps;
        mOnSelectStampListener = listener;

        // Without a context or its resources, the default of 16 stays in use.
        if (context != null && context.getResources() != null) {
            mStampsPerPage = mContext.getResources().getInteger(R.integer.calendar_stamps_per_page);
        }
        mInitialSelectedStamp = selectedStamp;
        mStampImageViews = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Ceiling division, so a partial last page still counts. With 16 per page, 33 stamps give
        // 32/16+1 = 3 pages and 32 give 31/16+1 = 2. An empty list gives -1/16+1 = 1, because Java
        // division truncates toward zero, so one blank page is shown.
        return (mStampList.length - 1) / mStampsPerPage + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the key object, so an identity check
        // matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        if (mContext != null) {
            LinearLayout pageLayout = new LinearLayout(mContext);
            pageLayout.setOrientation(LinearLayout.VERTICAL);
            pageLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            for (int i=0;i<2;i++) {
                LinearLayout rowLayout = new LinearLayout(mContext);
                pageLayout.addView(rowLayout);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                for (int j=0;j<mStampsPerPage/2;j++) {
                    // Index into the flat list: the page offset, plus half the per-page count for
                    // the second row, plus the column. With 16 per page, page 1, row 1, column 3
                    // gives 16 + 8 + 3 = 27.
                    int listPosition = position * mStampsPerPage + mStampsPerPage * i/2 + j;

                    StampImageView button = new StampImageView(mContext);
                    rowLayout.addView(button);
                    // Zero width and height with weight 1 share the row width equally, and
                    // StampImageView then sets the height from that width.
                    button.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1.0f));

                    // Slots past the end of the list stay as empty placeholders.
                    if (listPosition >= mStampList.length) {
                        continue;
                    }
                    String stampName = mStampList[listPosition];
                    button.setTag(stampName);
                    // A name missing from mStamps yields a null drawable, which leaves the cell
                    // empty but still clickable.
                    button.setImageDrawable(mStamps.get(stampName));

                    int paddingPixel = 5;
                    float density =mContext.getResources().getDisplayMetrics().density;
                    // Converts 5 dp to pixels, rounding to the nearest pixel; at density 1.5 this
                    // is (int)(7.5 + 0.5) = 8 px.
                    int paddingDp = (int) (density * paddingPixel + 0.5f);
                    button.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);

                    // Highlights the currently selected stamp and makes it the current
                    // selection.
                    if (stampName.equals(mInitialSelectedStamp)) {
                        button.setBackgroundResource(R.drawable.calendar_stamp_selected);
                        mCurrentSelectedView = button;
                    }

                    // Three cases. With nothing selected, the tapped stamp is highlighted and
                    // reported. Tapping the selected stamp clears it and calls onRemove. Tapping
                    // another stamp moves the highlight to it. Each case also updates
                    // mInitialSelectedStamp so that rebuilt pages show the same choice.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mCurrentSelectedView == null) {
                                view.setBackgroundResource(R.drawable.calendar_stamp_selected);
                                mOnSelectStampListener.onAdd(String.valueOf(view.getTag()));
                                mInitialSelectedStamp = String.valueOf(view.getTag());
                                mCurrentSelectedView = view;
                            } else if (mCurrentSelectedView == view) {
                                mCurrentSelectedView.setBackground(null);
                                mOnSelectStampListener.onRemove();
                                mInitialSelectedStamp = null;
                                mCurrentSelectedView = null;
                            } else {
                                mCurrentSelectedView.setBackground(null);
                                view.setBackgroundResource(R.drawable.calendar_stamp_selected);
                                mOnSelectStampListener.onAdd(String.valueOf(view.getTag()));
                                mInitialSelectedStamp = String.valueOf(view.getTag());
                                mCurrentSelectedView = view;
                            }
                        }
                    });

                    // Tracked so the fragment can repaint highlights without rebuilding pages;
                    // destroyItem removes these entries again.
                    mStampImageViews.add(button);
                }
            }
            // The pager expects instantiateItem to attach the page to the container itself.
            container.addView(pageLayout);
            return pageLayout;
        } else {
            LinearLayout pageLayout = new LinearLayout(mContext);
            return pageLayout;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        // Walks backward so that removing by index skips no entries. A button belongs to the
        // destroyed page when its row's parent is that page layout, since buttons sit two levels
        // below the page.
        for (int i = mStampImageViews.size() - 1; i >= 0; i--) {
            View row = (View) mStampImageViews.get(i).getParent();
            if (row != null && row.getParent() == object) {
                mStampImageViews.remove(i);
            }
        }
    }

    ArrayList<StampImageView> getStampImageViews() {
        // Returns the live list, not a copy, so callers see entries added and removed as pages are
        // created and destroyed.
        return mStampImageViews;
    }

    /**
     * Changes the selection without a tap. The name is read from the view's tag so that pages
     * built later highlight the same stamp, and null clears both the view and the name.
     */
    public void setCurrentSelectedView(View currentSelectedView) {
        mCurrentSelectedView = currentSelectedView;
        mInitialSelectedStamp = currentSelectedView == null
                ? null : String.valueOf(currentSelectedView.getTag());
    }

}
