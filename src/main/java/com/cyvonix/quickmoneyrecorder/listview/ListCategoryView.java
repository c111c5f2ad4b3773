/*
 * Shows the spending categories from the database as rows of three buttons, padded with blank rows
 * up to a slot count that depends on the purchase status. getListCategories reads the categories
 * and splits them into groups of three. init, updatePurchaseStatus and refresh each build a new
 * CategoryAdapter whose size is the larger of that slot count and the number of categories. A
 * click on a filled button passes its category to the registered listener, marks it as selected
 * and tells the main activity to unselect its income button. The listener and the language are
 * kept on the view so that every rebuilt adapter receives them.
 */
package com.cyvonix.quickmoneyrecorder.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ListCategoryView extends ListView {

    /**
     * Counted in buttons, not rows: 18 slots become divRound(18, 3) = 6 rows, and 90 slots become
     * 30 rows.
     */
    private static final int MAX_ITEM_DEFAULT = 18;
    private static final int MAX_ITEM_WITH_PURCHASED = 90;
    //Owner object
    private WeakReference<Activity> mActivityOwner = null;

    private CategoryAdapter mAdapter;
    private CategoriesDataSource mDataSource;
    private List<CategoryGroup> mCategoryGroup;
    private List<Categories> mCategories;
    /**
     * Starts at the default and is raised only when a purchase check passes.
     */
    private int mMaxItem = MAX_ITEM_DEFAULT;
    //Event callback
    private OnCategoryClickListener mOnCategoryClickListener;
    /**
     * Stays null until refresh is called, so the adapter built from the constructor passes null to
     * getCategoryName.
     */
    private String mCurrentLanguage;

    public ListCategoryView(Context context) {
        super(context);
        init();
    }

    public ListCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setActivityOwner(Activity activityOwner) {
        mActivityOwner = null;
        // A weak reference keeps this view from holding the activity alive, so getActivityOwner
        // returns null once the activity is collected or if no owner was set.
        mActivityOwner = new WeakReference<Activity>(activityOwner);
    }

    public Activity getActivityOwner() {
        return mActivityOwner != null ? mActivityOwner.get() : null;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        // The adapter already exists because init runs in every constructor, so the listener is
        // passed to it directly and also kept for adapters built later.
        mOnCategoryClickListener = listener;
        if (mAdapter != null)
            mAdapter.setOnCategoryClickListener(listener);
    }

    /**
     * The adapter's destroy empties the group list, which is the same list object as
     * mCategoryGroup.
     */
    public void destroy() {
        mOnCategoryClickListener = null;
        if (mAdapter != null)
            mAdapter.destroy();
    }

    private void init() {
        //Load categories from database and group them by three
        getListCategories();
        if (PurchaseUtils.isPremiumAccount(getContext()) || PurchaseUtils.checkPurchaseFuncCategoryIncrease(getContext())) {
            mMaxItem = MAX_ITEM_WITH_PURCHASED;
        }
        int orgSize = mCategories != null ? mCategories.size() : 0;
        // With 5 categories and no purchase, max(18, 5) = 18 leaves blank slots; with 20
        // categories, max(18, 20) = 20 gives every category a slot.
        int newSize = Math.max(mMaxItem, orgSize);
        mAdapter = new CategoryAdapter(getContext(), mCategoryGroup, newSize);
        mAdapter._currentLanguage = mCurrentLanguage;
        if (mOnCategoryClickListener != null)
            mAdapter.setOnCategoryClickListener(mOnCategoryClickListener);
        setAdapter(mAdapter);
    }

    public void updatePurchaseStatus() {
        // Zero stands for "no purchase found", and the checks below use it to keep the current
        // mMaxItem.
        int newMaxItem = 0;
        if (PurchaseUtils.isPremiumAccount(getContext()) || PurchaseUtils.checkPurchaseFuncCategoryIncrease(getContext())) {
            newMaxItem = MAX_ITEM_WITH_PURCHASED;
        }

        // Returns early only when a purchase is active and the limit is already 90. With no
        // purchase the limit is never lowered, but the adapter is still rebuilt.
        if (newMaxItem != 0 && mMaxItem == newMaxItem) {
            //Don't need refresh if size of categoryView had no change
            return;
        }

        if (newMaxItem > 0)
            mMaxItem = newMaxItem;

        // Reuses the groups already loaded; the database is not read again here.
        int orgSize = mCategories != null ? mCategories.size() : 0;
        int newSize = Math.max(mMaxItem, orgSize);
        // A new adapter starts with no selected category, so rebuilding also clears the highlight.
        mAdapter = new CategoryAdapter(getContext(), mCategoryGroup, newSize);
        mAdapter._currentLanguage = mCurrentLanguage;
        if (mOnCategoryClickListener != null)
            mAdapter.setOnCategoryClickListener(mOnCategoryClickListener);
        setAdapter(mAdapter);
    }

    /**
     * Opens the database, reads the categories and closes it, then splits them in order into
     * groups of three. For example, 7 categories give groups [0,1,2], [3,4,5] and [6] with indexes
     * 0, 1 and 2.
     */
    private void getListCategories() {
        mDataSource = new CategoriesDataSource(getContext());
        mDataSource.openDataBase();
        mCategories = mDataSource.getAllCatrgoryWithoutIncomeAndDefault();
        mDataSource.closeDataBase();
        mCategoryGroup = new ArrayList<CategoryGroup>();
        int count = 0;
        int size = mCategories.size();
        CategoryGroup categoryGroup = null;
        for (int i = 0; i < size; i++) {
            // The group is created before its first category is added, so categoryGroup is always
            // set by the time it is used below.
            if (i % 3 == 0)
            {
                categoryGroup = new CategoryGroup();
                categoryGroup.index = count;
                count++;
                mCategoryGroup.add(categoryGroup);
            }
            categoryGroup.addCategory(mCategories.get(i));
        }
    }

    public void refresh(String mainLanguage) {
        // Resets to the default before checking purchases again, so unlike updatePurchaseStatus
        // this can lower the limit back to 18.
        mMaxItem = MAX_ITEM_DEFAULT;
        mCurrentLanguage = mainLanguage;
        getListCategories();
        if (PurchaseUtils.isPremiumAccount(getContext()) || PurchaseUtils.checkPurchaseFuncCategoryIncrease(getContext())) {
            mMaxItem = MAX_ITEM_WITH_PURCHASED;
        }
        int orgSize = mCategories != null ? mCategories.size() : 0;
        int newSize = Math.max(mMaxItem, orgSize);
        mAdapter = new CategoryAdapter(getContext(), mCategoryGroup, newSize);
        mAdapter._currentLanguage = mCurrentLanguage;
        if (mOnCategoryClickListener != null)
            mAdapter.setOnCategoryClickListener(mOnCategoryClickListener);
        setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public void updateButtonMainIncomeSelected(boolean selected) {
        Activity activity = getActivityOwner();
        // Acts only when the owner is the main activity.
        if (activity != null && activity instanceof main) {
            ((main) activity).setButtonIncomeSelected(selected);
        }
    }

    public void clearButtonFocus() {
        updateButtonMainIncomeSelected(false);
        if (mAdapter != null)
            mAdapter.clearButtonFocus();
    }

    /**
     * Each row shows one CategoryGroup. Rows beyond the number of groups show three blank buttons,
     * up to the row count from getCount.
     */
    private static class CategoryAdapter extends BaseAdapter {

        private Context _context;
        private List<CategoryGroup> _categoryGroup;
        private OnCategoryClickListener _onCategoryClickListener;
        private String _currentLanguage;
        /**
         * Compared by reference in updateSelected to decide which button is highlighted.
         */
        private Categories mSelectedCategories;
        private int _maxItem;

        public CategoryAdapter(Context context, List<CategoryGroup> group, int maxCount) {
            _context = context;
            _categoryGroup = group;
            _maxItem = maxCount;
        }

        public void destroy() {
            _onCategoryClickListener = null;
            mSelectedCategories = null;
            if (_categoryGroup != null) {
                _categoryGroup.clear();
                _categoryGroup = null;
            }
        }

        private void clearButtonFocus() {
            mSelectedCategories = null;
            notifyDataSetChanged();
        }

        public void setOnCategoryClickListener(OnCategoryClickListener listener) {
            _onCategoryClickListener = listener;
        }

        @Override
        public int getCount() {
            return Common.divRound(_maxItem, 3);
        }

        @Override
        public Object getItem(int i) {
            // Rows are not read through items; each button holds its category in its tag.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag is null for blank slots, so clicks on those do nothing. Selection also
                // changes only when a listener is set.
                Categories category = (Categories)view.getTag();
                if (category != null && _onCategoryClickListener != null)
                {
                    _onCategoryClickListener.onCategoryClick(category);
                    mSelectedCategories = category;
                    // Redraws the visible rows so updateSelected highlights the new category and
                    // clears the old one.
                    notifyDataSetChanged();
                }
            }
        };

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            // Rows are recycled, and the holder is kept in the row view's tag. The button tags
            // hold categories, not holders.
            if (view == null) {
                view = LayoutInflater.from(_context).inflate(R.layout.layout_button_category_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder)view.getTag();
            }

            // A recycled view may still carry text and tags from an earlier row, so rows past the
            // last group are cleared explicitly.
            if (i < _categoryGroup.size())
            {
                CategoryGroup categoryGroup = _categoryGroup.get(i);
                viewHolder.btn1.setText(categoryGroup.getCategoryName(0, _currentLanguage));
                viewHolder.btn2.setText(categoryGroup.getCategoryName(1, _currentLanguage));
                viewHolder.btn3.setText(categoryGroup.getCategoryName(2, _currentLanguage));
                viewHolder.btn1.setTextColor(Color.BLACK);
                viewHolder.btn2.setTextColor(Color.BLACK);
                viewHolder.btn3.setTextColor(Color.BLACK);
                // get returns null past the end of a group. A last group with one category
                // therefore leaves btn2 and btn3 with empty text and null tags.
                viewHolder.btn1.setTag(categoryGroup.get(0));
                viewHolder.btn2.setTag(categoryGroup.get(1));
                viewHolder.btn3.setTag(categoryGroup.get(2));
                updateSelected(viewHolder.btn1);
                updateSelected(viewHolder.btn2);
                updateSelected(viewHolder.btn3);
            }
            else
            {
                viewHolder.btn1.setText("");
                viewHolder.btn2.setText("");
                viewHolder.btn3.setText("");
                viewHolder.btn1.setTag(null);
                viewHolder.btn2.setTag(null);
                viewHolder.btn3.setTag(null);
                updateSelected(viewHolder.btn1);
                updateSelected(viewHolder.btn2);
                updateSelected(viewHolder.btn3);
            }

            // The same listener instance is shared by every button and is set again on every bind.
            viewHolder.btn1.setOnClickListener(clickListener);
            viewHolder.btn2.setOnClickListener(clickListener);
            viewHolder.btn3.setOnClickListener(clickListener);

            return view;
        }

        private void updateSelected(Button btn) {
            if (btn != null) {
                boolean select = false;
                // A null tag never matches, so blank buttons always end up unselected.
                if (btn.getTag() != null && (btn.getTag() == mSelectedCategories)) {
                    select = true;
                    // Runs on each redraw while a selected button is visible, so the main income
                    // button stays unselected.
                    updateButtonMainIncomeSelected(false);
                }
                btn.setSelected(select);
            }
        }

        private void updateButtonMainIncomeSelected(boolean selected) {
            // _context is the view's context, so this only works when that context is the main
            // activity itself.
            if (_context != null && _context instanceof main) {
                ((main)_context).setButtonIncomeSelected(selected);
            }
        }
    }

    /**
     * The theme is read once per inflated row. Themes other than pink and flat green keep the
     * layout's own button backgrounds.
     */
    private static class ViewHolder {
        private Button btn1;
        private Button btn2;
        private Button btn3;

        public ViewHolder(View view)
        {
            btn1 = (Button)view.findViewById(R.id.bt1);
            btn2 = (Button)view.findViewById(R.id.bt2);
            btn3 = (Button)view.findViewById(R.id.bt3);
            ThemeUtils.THEME mCurrentTheme = ThemeUtils.getCurrentTheme(view.getContext());
            if (mCurrentTheme == ThemeUtils.THEME.PINK) {
                btn1.setBackgroundResource(R.drawable.button_left_pink);
                btn2.setBackgroundResource(R.drawable.button_center_pink);
                btn3.setBackgroundResource(R.drawable.button_right_pink);
            } else if (mCurrentTheme == ThemeUtils.THEME.FLAT_GREEN) {
                btn1.setBackgroundResource(R.drawable.main_category_button_left_flat_green);
                btn2.setBackgroundResource(R.drawable.main_category_button_center_flat_green);
                btn3.setBackgroundResource(R.drawable.main_category_button_right_flat_green);
                btn1.setTypeface(null, Typeface.BOLD);
                btn2.setTypeface(null, Typeface.BOLD);
                btn3.setTypeface(null, Typeface.BOLD);
            }
        }
    }


    /**
     * Holds the categories for one row. addCategory sets no limit; getListCategories is what keeps
     * each group to three.
     */
    private static class CategoryGroup {
        public List<Categories> categories;
        public int index;

        public CategoryGroup()
        {
            categories = new ArrayList<Categories>();
        }

        public Categories get(int pos)
        {
            // An out-of-range position gives null rather than an exception, which getView relies
            // on for partly filled rows.
            if (pos >= 0 && pos < categories.size())
                return categories.get(pos);
            return null;
        }

        public String getCategoryName(int pos, String currentLanguage)
        {
            Categories categories = get(pos);
            if (categories != null)
                return categories.getCategoryName(currentLanguage);
            // An empty name is used for positions the group does not fill.
            return "";
        }

        public void addCategory(Categories category)
        {
            categories.add(category);
        }

        public void removeCategory(Categories category)
        {
            if (categories != null && categories.contains(category))
                categories.remove(category);
        }

        public void clearAll()
        {
            if (categories != null)
                categories.clear();
        }
    }

    /**
     * Called with the category whose button was clicked, before that button is shown as selected.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(Categories categories);
    }
}
