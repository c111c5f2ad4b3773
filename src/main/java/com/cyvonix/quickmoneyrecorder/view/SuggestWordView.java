/*
 * A horizontally paged strip of suggested memo words, laid out in pages one screen wide, that
 * reports taps. installation loads the words from CategoriesDataSource and attaches an adapter.
 * The adapter builds pages in batches and keeps only the words not yet placed, and page selection
 * near the end triggers the next batch. Each word item is sized through ResizeRelativeLayout and
 * SuggestionTextView, and its label is shortened when it gets less room than it needs.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class SuggestWordView extends ViewPager implements View.OnClickListener {

    /**
     * The adapter receives this same list, so makeNextView may clear it.
     */
    private List<String> mMemos;
    SuggestionAdapter mAdapter;
    private CategoriesDataSource categoriesDataSource;

    private OnClickSuggestWordListener mOnClickSuggestWordListener;

    /**
     * Each page takes at least this many words before width is checked. onPageSelected also uses
     * it as the distance from the last page at which the next batch loads.
     */
    private static final int MIN_ITEM_IN_A_VIEW = 3;
    /**
     * Batch size. A shorter remainder is laid out whole.
     */
    private static final int MIN_LOAD_ITEM = 20;

    public SuggestWordView(Context context) {
        super(context);
    }

    public SuggestWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before show, since it creates the adapter. A null or empty result hides the strip
     * but still attaches an adapter with no pages. Together, the constructor and the installation
     * call below lay out two batches before the first page is shown.
     */
    public void installation() {
        categoriesDataSource = new CategoriesDataSource(getContext());

        mMemos = categoriesDataSource.getSuggestWordForMemo();
        if (mMemos == null || mMemos.size() == 0)
            this.setVisibility(GONE);
        mAdapter = new SuggestionAdapter(getContext(), mMemos, this);
        mAdapter.setOnClickListener(this);
        setOnPageChangeListener(mOnPageChangeListener);
        setAdapter(mAdapter);
        mAdapter.installation();
        this.setCurrentItem(0);

    }

    public void setOnClickSuggestWordListener(OnClickSuggestWordListener onClickSuggestWordListener) {
        this.mOnClickSuggestWordListener = onClickSuggestWordListener;
    }


    /**
     * Before installation, or when no pages exist, the strip stays hidden.
     */
    public void show() {
        if (mAdapter != null && mAdapter.getCount() != 0)
            this.setVisibility(VISIBLE);
        else
            this.setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            Log.i("onPageSelected()...");
            if (mAdapter == null) return;

            // Loads more when fewer than three pages exist or when the selected page is third from
            // the end. For example, with 8 pages this happens on page 5. Once the words run out,
            // makeNextView returns at once.
            int count = mAdapter.getCount();
            if (count < MIN_ITEM_IN_A_VIEW)
                mAdapter.installation();
            else if (i == (count - MIN_ITEM_IN_A_VIEW))
                mAdapter.installation();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public void onClick(View view) {
        // The tag is the ViewHolder from getView, so the listener gets the full word even when the
        // label is shortened.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (mOnClickSuggestWordListener != null)
            mOnClickSuggestWordListener.onClickSuggestWord(holder.text);
    }

    /**
     * Pages are built ahead of time as LinearLayouts in mViews. instantiateItem only attaches a
     * stored page and destroyItem detaches it, so pages are never rebuilt.
     */
    private static class SuggestionAdapter extends PagerAdapter {

        private LayoutInflater layoutInflate;
        private Context mContext;
        private List<String> mMemos;
        private ArrayList<LinearLayout> mViews;
        private View.OnClickListener mOnClickListener;

        /**
         * Lays out the first batch here, so getCount is already correct when the ViewPager
         * attaches the adapter.
         */
        public SuggestionAdapter(Context context, List<String> memos, View.OnClickListener onClickListener) {
            mContext = context;
            layoutInflate = LayoutInflater.from(mContext);
            mMemos = memos;
            mViews = new ArrayList<>();
            mOnClickListener = onClickListener;
            makeNextView();
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            ViewPager viewPager = (ViewPager) collection;
            LinearLayout line = mViews.get(position);
            viewPager.addView(line, 0);

            return line;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            ((ViewPager) container).removeView(v);
        }

        /**
         * Appends pages for the next batch and tells the ViewPager that the count grew.
         */
        public void installation() {
            makeNextView();
            this.notifyDataSetChanged();
        }


        /**
         * Places the first memoSize words of mMemos into new pages and returns the index of the
         * first word left unplaced. A word's start width is its text width plus four margins. A
         * page takes three words, then keeps taking words while the space left exceeds the screen
         * width divided by its child count plus one. Later words then top up the last page, and
         * each page's width is shared among its items.
         */
        private int calculateItemView(int memoSize) {

            int layout_width = Utils.getScreenWidth(mContext);
            int row_contain_count = 0;
            int row_width = 0;
            int r = 0;

            float textSize = mContext.getResources().getDimension(R.dimen.suggestword_text_size);

            float layout_margin = mContext.getResources().getDimension(R.dimen.suggestword_layout_margin_leftright);
            Utils.calculateTextSizeWidth("M", textSize);
            LinearLayout line = getLayoutView();
            // Created before the loop, so each batch adds at least one page.
            mViews.add(line);

            String data;

            Log.i("makeNextView()... " + textSize + " " + layout_margin);
            Boolean resize_lock = false;
            for (int i = 0; i < memoSize; i++)
                Log.i("makeNextView()... " + mMemos.get(i));

            Boolean showLine;

            // Calculate Default Layout.
            for (int i = 0; i < memoSize; i++) {
                data = mMemos.get(i);
                int element_width = Utils.calculateTextSizeWidth(data, textSize) + ((int) layout_margin * 4);

                if (row_contain_count < MIN_ITEM_IN_A_VIEW) {
                    showLine = false;
                    // Each word after the first on a page gets a divider and adds 1 to the row
                    // width.
                    if (row_contain_count != 0) {
                        showLine = true;
                        row_width += 1;
                    }
                    row_width += element_width;
                    line.addView(getView(data, element_width, showLine));
                } else {

                    int reserve_width = layout_width - row_width;

                    // Take a 1080 screen and three words giving a row of 752. The space left is
                    // 328, which is above 1080/4 = 270, so a fourth word of 150 is added, making
                    // 902. The space is then 178, which is at most 1080/5 = 216, so the next word
                    // opens a new page.
                    if (reserve_width <= 0 || reserve_width <= layout_width / (line.getChildCount() + 1)) {
                        Log.i("makeNextView()... " + layout_width + " " + "layout " + r + " - " + line.getChildCount() + " size: " + row_width);
                        // The row width is stored as the page tag, and the distribution step reads
                        // it back to find spare width.
                        line.setTag(row_width);
                        line = getLayoutView();
                        mViews.add(line);
                        row_width = element_width;
                        // A word that opens a page has no divider. The counter restarts at 0 and
                        // becomes 1 after the increment below.
                        line.addView(getView(data, element_width));
                        row_contain_count = 0;
                        r++;
                    } else {
                        row_width += element_width;
                        line.addView(getView(data, element_width, true));
                    }
                }
                row_contain_count++;
            }

            // Fill the last page with the following memos while they still fit.
            int next = memoSize;
            // Runs only when the batch stopped short of the list. next ends at the first word that
            // did not fit, which is the return value, or at mMemos.size() if every word fit.
            if (memoSize != mMemos.size()) {


                for (; next < mMemos.size(); next++) {

                    data = mMemos.get(next);
                    int element_width = Utils.calculateTextSizeWidth(data, textSize) + ((int) layout_margin * 4);


                    // Uses the page's child count because row_contain_count is not updated in this
                    // loop. Every word added here gets a divider.
                    if (line.getChildCount() < MIN_ITEM_IN_A_VIEW) {
                        row_width += element_width;
                        line.addView(getView(data, element_width, true));
                    } else {

                        int reserve_width = layout_width - row_width;

                        if (reserve_width <= 0 || reserve_width <= layout_width / (line.getChildCount() + 1)) {
                            break;
                        } else {
                            row_width += element_width;
                            line.addView(getView(data, element_width, true));
                        }
                    }
                }
            }

            // Stores the last page's row width, which the loops above never tagged.
            line.setTag(row_width);

            // Distribute the screen width among the items of each page.
            int width;
            int child_count;

            for (int k = 0; k < mViews.size(); k++) {

                LinearLayout layout = mViews.get(k);
                child_count = layout.getChildCount();
                // Even share per item, for example 1080 / 4 = 270.
                width = layout_width / child_count;
                // Spare width spread evenly over the items. For example, 1080 - 902 = 178 gives 44
                // each across 4 items.
                int extra = (layout_width - (Integer) layout.getTag());

                int extra_width = 0;
                if (extra > 0)
                    extra_width = extra / child_count;


                int _fix_width = layout_width;
                int _count_is_fix = 0;

                // Count the items narrower than an even share and subtract their widths.
                for (int c = 0; c < child_count; c++) {
                    RelativeLayout v = (RelativeLayout) layout.getChildAt(c);
                    ViewHolder holder = (ViewHolder) v.getTag();
                    Log.i("calculateItemView()... min size : " + width + " : " + holder.startWidth);
                    if (holder.startWidth <= width) {

                        _count_is_fix++;
                        _fix_width -= holder.startWidth;
                    }
                }

                // If all items or none fit the even share, every item gets the even share.
                // Otherwise the screen left after the fitting items is split among the wider ones:
                // 1080 - 200 - 150 = 730 over two items gives 365 each, and a single wide item
                // keeps all 730.
                if (_count_is_fix == child_count || _count_is_fix == 0) {
                    _fix_width = width;
                } else {

                    int c_fix = child_count - _count_is_fix;
                    if (c_fix != 1) {
                        if (c_fix > 0)
                            _fix_width /= c_fix;
                        else
                            _fix_width = width;
                    }
                }

                // Text room inside an item after four margins. If that is not positive, three and
                // then two margins are tried instead.
                int txt_width = _fix_width - ((int) layout_margin * 4);
                if (txt_width <= 0)
                    txt_width = _fix_width - ((int) layout_margin * 3);

                if (txt_width <= 0)
                    txt_width = _fix_width - ((int) layout_margin * 2);

                for (int c = 0; c < child_count; c++) {


                    RelativeLayout v = (RelativeLayout) layout.getChildAt(c);
                    ViewHolder holder = (ViewHolder) v.getTag();

                    holder.layout.setResizeLock(resize_lock);

                    data = holder.text;
                    // Items wider than their share are cut down and shortened with "..."
                    if (holder.startWidth > width && holder.startWidth >= _fix_width) {

                        holder.layout.setAspectRatioWitdh(_fix_width);
                        holder.textView.setAspectRatioWitdh(_fix_width);

                        int mc = holder.text.length();
                        // Finds how many leading characters fit txt_width. The cut then drops 0, 1
                        // or 3 more characters by size, so 12 fitting characters keep 9 plus
                        // "...". Text that fits whole stays unchanged.
                        mc = calculateTextLength(holder.text, mc, txt_width, textSize);

                        if (mc < holder.text.length())
                            if (mc < 5) {
                                data = holder.text.substring(0, mc) + "...";
                            } else if (mc < 10) {
                                data = holder.text.substring(0, mc - 1) + "...";
                            } else {
                                data = holder.text.substring(0, mc - 3) + "...";
                            }
                    } else {

                        // Fitting items keep their start width plus the spare share, for example
                        // 250 + 44 = 294.
                        int rw = holder.startWidth;
                        if (extra_width > 0)
                            rw += extra_width;



                        holder.layout.setAspectRatioWitdh(rw);
                        holder.textView.setAspectRatioWitdh(rw);
                    }

                    // Applied after either branch above, so the even share wins while any
                    // shortening done above remains.
                    if (_count_is_fix == child_count || _count_is_fix == 0) {
                        holder.layout.setResizeLock(resize_lock);
                        holder.layout.setAspectRatioWitdh(width);
                        holder.textView.setAspectRatioWitdh(width);
                    }

                    holder.textView.setText(data);

                    holder.textView.requestLayout();
                    holder.layout.requestLayout();
                }

            }


            // makeNextView uses this index to keep only the unplaced words.
            return next;

        }

        /**
         * Returns how many leading characters of text fit max_width at textSize. A prefix that is
         * too wide halves cut_length and recurses. A prefix that fits grows one character at a
         * time until the next one would not fit. For example, if 10 characters fit and the start
         * is 20, then 20 fails, 10 fits, 11 fails, and the result is 10. A fitting start equal to
         * the full length, or one below it, returns at once.
         */
        private int calculateTextLength(String text, int cut_length, int max_width, float textSize) {

            Log.i(text + " " + max_width);
            int len = text.length();
            if (cut_length > len)
                return len;

            int size = Utils.calculateTextSizeWidth(text.substring(0, cut_length), textSize);
            if (size == max_width)
                return cut_length;
            if (size < max_width) {

                int a = 0;
                if (cut_length == len || cut_length == (len - 1))
                    return cut_length;
                else
                    do {
                        a = cut_length;
                        cut_length += 1;
                    } while (cut_length < len && Utils.calculateTextSizeWidth(text.substring(0, cut_length), textSize) <= max_width);
                return a;
            } else cut_length = calculateTextLength(text, cut_length / 2, max_width, textSize);

            return cut_length;

        }

        /**
         * Lays out the next batch and trims mMemos to the unplaced words. With fewer than twenty
         * words left, all are laid out and the list is cleared. Otherwise twenty words, plus any
         * that topped up the last page, are placed and the rest are copied into a new list. A null
         * or empty list does nothing, which ends paging.
         */
        public void makeNextView() {
            if (mMemos == null || mMemos.size() == 0)
                return;


            int memoSize = mMemos.size();
            Log.i("makeNextView()... memo size " + memoSize);
            if (memoSize < MIN_LOAD_ITEM) {
                calculateItemView(memoSize);
                mMemos.clear();
            } else {
                int i = calculateItemView(MIN_LOAD_ITEM);
                List<String> nextLoads = new ArrayList<>();
                if (i < memoSize) {
                    for (int j = i; j < memoSize; j++)
                        nextLoads.add(mMemos.get(j));
                    mMemos = nextLoads;
                } else
                    mMemos.clear();

            }
        }

        private LinearLayout getLayoutView() {
            return (LinearLayout) layoutInflate.inflate(R.layout.suggestword_layout_item, null);
        }

        private RelativeLayout getView(String name, int width) {
            return getView(name, width, false);
        }

        /**
         * Inflates one word item and stores a ViewHolder as its tag with the word, its start width
         * and its inner views. Both the distribution step and onClick read it back. isHavingLine
         * shows the divider view.
         */
        private RelativeLayout getView(String name, int width, Boolean isHavingLine) {

            RelativeLayout rl = (RelativeLayout) layoutInflate.inflate(R.layout.listview_suggestword_items, null);
            ViewHolder holder = new ViewHolder();
            holder.layout = (ResizeRelativeLayout) rl.findViewById(R.id.layout_contain);
            holder.text = name;
            holder.textView = (SuggestionTextView) rl.findViewById(R.id.listview_suggestword_item_text);
            holder.line = (LinearLayout) rl.findViewById(R.id.suggestword_item_line);
            holder.startWidth = width;


            if (isHavingLine)
                holder.line.setVisibility(VISIBLE);
            else
                holder.line.setVisibility(GONE);

            rl.setOnClickListener(mOnClickListener);
            rl.setTag(holder);
            return rl;
        }
    }

    /**
     * startWidth is the text width plus four margins, before page sharing changes the item's
     * width.
     */
    public static class ViewHolder {
        public ResizeRelativeLayout layout;
        public String text;
        public SuggestionTextView textView;
        public LinearLayout line;
        public int startWidth;
    }

    /**
     * Receives the full, unshortened word of the tapped item.
     */
    public interface OnClickSuggestWordListener {
        void onClickSuggestWord(String data);
    }
}
