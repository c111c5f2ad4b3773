/*
 * Builds a pinned-header list that sums a set of records by category, with one header per summary
 * group: a previous-balance group unless type is 1, then income, then expense. The constructor
 * totals the records per category into hashCate and splits those totals between the income and
 * expense groups. A group is added only if it received at least one category. Each header draws
 * its own category rows into a nested LinearLayout and shows the group total, and every group here
 * reports zero item rows. Clicking a header animates that nested layout open or shut while
 * resizing the outer countList view by the same height, and a static list of expanded sections
 * lets recycled headers restore their state.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class ExpensePinedBaseAdapter extends SectionedBaseAdapter {

	private Context mContext;
	/**
	 * Categories by ID, used by the groups and by the row helper to resolve a record's category.
	 */
	private HashMap<Integer, Categories> mAllCategories;
	/**
	 * Payment methods, and shops in the next field, are only handed on to CategoryDetailsHelper
	 * when an item row is built.
	 */
	private HashMap<Integer, PaymentMethod> mPaymentMethods;
	private HashMap<Integer, ShopName> mShopList;

	/**
	 * The records to total; they are read once, in the constructor.
	 */
	private List<CategoriesDetails> mCatrgory = null;
	/**
	 * Categories whose records are totalled; a record whose category ID matches none of these adds
	 * nothing to any total.
	 */
	private List<Categories> mCatego = null;

	// mGroups: contains all group include: {@link groupTotalIncome},
	// {@link groupTotalExpense}, {@link groupPreviod} and some others
	// (depend on mType)
	private List<CategoryGroups> mGroups;

	/**
	 * Shown as the total of the previous-balance header; it is displayed as given and is not
	 * derived from the records.
	 */
	private double mTotalPeriod = 0;
	private double mTotalPrice;
	/**
	 * Sorted categories of the header being drawn; it is rebuilt on every getSectionHeaderView
	 * call, so it only holds the order of the last header bound.
	 */
	private List<Categories> mListCategory = new ArrayList<Categories>();

	private List<Categories> mListCateBalance = new ArrayList<Categories>();
	private CategoriesDataSource categoryDataSource;
	/**
	 * Sum of record prices per category, filled by updateCategory in the constructor; the sign of
	 * each sum decides which summary group the category joins.
	 */
	private HashMap<Categories, Double> hashCate = new HashMap<Categories, Double>();
	/**
	 * This flag and the next record whether any category went into the income or expense group; a
	 * group is added to mGroups only when its flag is set.
	 */
	boolean isIncome = false;
	boolean isTotalExpense = false;

	/**
	 * This filed to indicate whether we should lock the animate collapse or expand
	 */
	boolean isLockAnimate = false;

	/**
	 * The {@link CategoryGroups} summary all income
	 */
	private CategoryGroups groupTotalIncome = null;

	/**
	 * The {@link CategoryGroups} summary all expense
	 */
	private CategoryGroups groupTotalExpense = null;

	/**
	 * The {@link CategoryGroups} summary previous balance
	 */
	private CategoryGroups groupPreviod = null;

	/**
	 * The outer view whose height grows or shrinks along with a header's nested list during the
	 * expand and collapse animations.
	 */
	private View mView;

	/**
	 * The type of current account to indicate whether we should add the previous "balance" group or not
	 * (type 1 adds no previous balance group)
	 */
	private int mType;

	private String mLanguage;

	private boolean mIsRecordPaymentMethod;

	private boolean mIsRecordShop;

	private boolean mIsShowLabel;

	private ThemeUtils.THEME mCurTheme;

	/**
	 * This list is to know which pined item is visible, so we will set this list value that item position need visible.
	 * This value will help we don't missing state pined item aftere convertView is changed
	 */
	private static List mVisibleIds = new ArrayList();

	/**
	 * All totals are computed and copied into the groups here, so later changes to the passed
	 * lists do not reach the adapter.
	 */
	public ExpensePinedBaseAdapter(Context pContext,
			List<CategoriesDetails> categoryDetails, List<Categories> categories,
			HashMap<Integer, Categories> allCategories, HashMap<Integer, PaymentMethod> paymentMethods,
			HashMap<Integer, ShopName> shopList, TYPE_CATEGORY typeCategory,
			View countList, int type, double previodBalance) {
		super();
		mContext = pContext;
		mCatego = categories;
		mCatrgory = categoryDetails;
		mTotalPeriod = previodBalance;
		mAllCategories = allCategories;
		mPaymentMethods = paymentMethods;
		mShopList = shopList;
		mView = countList;
		mType = type;
		mGroups = new ArrayList<CategoryGroups>();
		mCurTheme = ThemeUtils.getCurrentTheme(mContext);
		
		// Any type other than 1 adds the previous-balance group first so it becomes section 0; a
		// remaining-balance preference of 0 picks the whole-time title and any other value the
		// yearly one.
		if (mType == 1) {
			groupTotalIncome = new CategoryGroups(mContext, mContext.getString(R.string.title_income_total), mAllCategories, 1, 0);
			groupTotalExpense = new CategoryGroups(mContext, mContext.getString(R.string.title_expense_total), mAllCategories, 2, 0);
		} else {
			String strPrevious;
			if (PreferenceSettings.getRemainingBalanceType(mContext) == 0) {
				strPrevious = mContext.getString(R.string.title_from_last_period_whole_time);
			} else {
				strPrevious = mContext.getString(R.string.title_from_last_period_yearly);
			}
			groupPreviod = new CategoryGroups(mContext, strPrevious, mAllCategories, 3, 0);
			mGroups.add(groupPreviod);
			
			groupTotalIncome = new CategoryGroups(mContext, mContext.getString(R.string.title_income_total), mAllCategories, 1, 0);
			groupTotalExpense = new CategoryGroups(mContext, mContext.getString(R.string.title_expense_total), mAllCategories, 2, 0);
		}

		Categories category = null;

		// First pass: total every record's price per category before any category is placed into a
		// group.
		for (CategoriesDetails categoryDetail : mCatrgory) {
			updateCategory(categoryDetail);
		}
		for (int i = 0; i < mCatego.size(); i++) {
			category = mCatego.get(i);
			// A category joins the income group if it is an income category, or if it is an
			// expense category whose total is negative: an expense category with records 30 and
			// -50 totals -20 and is listed under income.
			if(hashCate.containsKey(category)) {
				if (category.getIncomeFlag() == true
						|| ((hashCate.get(category) < 0) && (category
								.getIncomeFlag() != true))) {
					isIncome = true;
					if (groupTotalIncome != null) {
						groupTotalIncome.mCategories.put(category,
								hashCate.get(category));
					}
				}
			}

			// Expense categories with a positive total join the expense group; an expense category
			// totalling exactly 0 joins neither group and so is not shown.
			if (hashCate.containsKey(category)) {
				if (hashCate.get(category) > 0
						&& category.getIncomeFlag() != true) {
					isTotalExpense = true;
					if (groupTotalExpense != null) {
						groupTotalExpense.mCategories.put(category,
								hashCate.get(category));
					}
				}
			}
		}
		// Adding after the previous-balance group keeps the section order previous balance,
		// income, expense.
		if (isIncome) {
			mGroups.add(groupTotalIncome);
		}

		if (isTotalExpense) {
			mGroups.add(groupTotalExpense);
		}
		// Opens the category database to load the categories that carry a balance.
		categoryDataSource = new CategoriesDataSource(mContext);
		categoryDataSource.tryOpenDataBase();
		mListCateBalance = categoryDataSource
				.getAllCategoriesWithBalance();

		// Display preferences are read once here and passed to the row helper on every getItemView
		// call, so a change to them needs a new adapter.
		mLanguage = PreferenceSettings.getKeyStringPreference(
				"LanguageSetting", mContext, "en");

		// true if we allow user enter payment method
		mIsRecordPaymentMethod = PreferenceSettings
				.isRecordPaymentMethod(mContext);

		mIsRecordShop = PreferenceSettings.isRecordShopName(mContext);

		mIsShowLabel = PreferenceSettings.isShowLabel(mContext);
	}
	
	/**
	 * Delegates to the main constructor with TYPE_CATEGORY.MONTH.
	 */
	public ExpensePinedBaseAdapter(Context pContext,
			List<CategoriesDetails> categoryDetails, List<Categories> categories,
			HashMap<Integer, Categories> allCategories, HashMap<Integer, PaymentMethod> paymentMethods,
			HashMap<Integer, ShopName> shopList, 
			View countList, int type, double previodBalance) {
		this(pContext,
				categoryDetails, categories,
				allCategories, paymentMethods,
				shopList, TYPE_CATEGORY.MONTH,
				countList, type, previodBalance);
	}
	
	/**
	 * Delegates with MONTH and a previous balance of -9999, which becomes the header total of the
	 * previous-balance group whenever type is not 1.
	 */
	public ExpensePinedBaseAdapter(Context pContext,
			List<CategoriesDetails> categoryDetails, List<Categories> categories,
			HashMap<Integer, Categories> allCategories,
			HashMap<Integer, PaymentMethod> paymentMethods,
			HashMap<Integer, ShopName> shopList,
			View countList, int type) {
		this(pContext,
				categoryDetails, categories,
				allCategories, paymentMethods,
				shopList, TYPE_CATEGORY.MONTH,
				countList, type, -9999);
	}

	public double getTotalPrice() {
		return mTotalPrice;
	}

	/**
	 * Adds the price of {@code record} to the total of its category in {@link #hashCate}.
	 * 
	 * @param record
	 */
	private void updateCategory(CategoriesDetails record) {
		if (record == null) {
			return;
		}
		double total = 0;
		Iterator<Categories> catsIterator = mCatego.iterator();
		Categories category = null;
		while (catsIterator.hasNext()) {
			category = catsIterator.next();
			// Matching is by category ID, so each category in mCatego with this ID receives the
			// price.
			if (record.getCategoryID() == category.getCategoryID()) {
				// The first record of a category stores its price and later ones add to it: 12.5
				// then 7.5 gives 20.0.
				if (hashCate.containsKey(category)) {
					total = hashCate.get(category).doubleValue()
							+ record.getPrice();
					hashCate.put(category, total);

				} else {
					hashCate.put(category, record.getPrice());
				}
			}
		}

	}

	/**
	 * Returns only the keys, in the iteration order of the map produced by Utils.sortByComparator
	 * with false; the prices are dropped.
	 */
	public List<Categories> getListCategories(HashMap<Categories, Double> list) {
		List<Categories> listCate = new ArrayList<Categories>();

		Map<Categories, Double> sortedMap = Utils.sortByComparator(list,
				false);
		Iterator it = sortedMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
			listCate.add((Categories) me.getKey());
		}
		return listCate;
	}

	/**
	 * Every group built here has size() 0, so this returns null for them; CategoryGroups.get also
	 * returns null for any out-of-range position.
	 */
	@Override
	public CategoriesDetails getItem(int section, int position) {
		if (mGroups != null && mGroups.size() > 0) {
			CategoryGroups groups = mGroups.get(section);
			if (groups != null && groups.size() > 0) {

				CategoriesDetails details = groups.get(position);
				return details;
			}
		}
		return null;
	}

	@Override
	public int getSectionCount() {
		return mGroups != null ? mGroups.size() : 0;
	}

	/**
	 * Zero for every section this adapter builds, so the pinned list shows only headers and the
	 * category rows live inside each header.
	 */
	@Override
	public int getCountForSection(int section) {
		return mGroups.get(section).size();
	}

	/**
	 * record is null for the summary groups, and it is passed on as is together with the cached
	 * preferences.
	 */
	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		CategoriesDetails record = getItem(section, position);

		View view = CategoryDetailsHelper.getItemView(mContext, mLanguage,
				mIsRecordPaymentMethod, mIsRecordShop, mIsShowLabel,
				this.mPaymentMethods, this.mShopList, mAllCategories, record,
				convertView, parent, this.mCurTheme);
		
		return view;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	/**
	 * Rebuilds the header's nested category rows on every call, recomputes the header total, then
	 * restores the expanded or collapsed state from mVisibleIds.
	 */
	@Override
	public View getSectionHeaderView(final int section, View convertView,
			ViewGroup parent) {
		GroupViewHolder holder = null;
		Categories cat = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.expense_group_item_child, null);
			
			holder = new GroupViewHolder(convertView, this.mCurTheme);

			convertView.setTag(holder);

			// The listener is attached only on inflation, but it reads the section from the nested
			// list's tag, which is reset on every bind, so a recycled header still toggles the
			// right key.
			convertView.setOnClickListener(new TitleViewOnClickListener(
					holder.listView, holder.iconIndicator, section));
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		CategoryGroups groups = mGroups.get(section);
		holder.txt1.setText(groups.mDayTime);
		
		// Recycled headers keep their old rows, so they are cleared before the new ones are added.
		holder.listView.removeAllViews();
		
		// The loop pairs this adapter's row i with the i-th key of mListCategory, so it relies on
		// the adapter's count matching the number of keys in the map.
		CategoriesChildAdapter mAdapter = new CategoriesChildAdapter(mContext,
				groups.mCategories, false, 0);
		mListCategory.clear();
		mListCategory = getListCategories(groups.mCategories);
		int count = mAdapter.getCount();
		double total = 0;
		
		for (int i = 0; i < count; i++) {
			cat = mListCategory.get(i);

			// In the income group, income categories add and expense categories, present only with
			// negative totals, subtract: income 1000 and an expense total of -20 give 1000 - (-20)
			// = 1020. Other groups simply sum.
			if (mGroups.get(section) == groupTotalIncome) {
				holder.listView.addView(mAdapter.getView(i, null, null));
				if (cat.getIncomeFlag()) {
					total += groups.mCategories.get(cat);
				} else {
					total -= groups.mCategories.get(cat);
				}
			} else {
				holder.listView.addView(mAdapter.getView(i, null, null));
				total += groups.mCategories.get(cat);
			}

		}
		
		// The previous-balance group has no categories, so its header shows mTotalPeriod instead
		// of the empty sum, and there is nothing to expand.
		if(mGroups.get(section) == groupPreviod){
			holder.txt2.setText(CategoryDetailsHelper.getPriceText(mContext,
					mTotalPeriod));
			holder.iconIndicator.setVisibility(View.INVISIBLE);
		}else{
			holder.iconIndicator.setVisibility(View.VISIBLE);
			holder.txt2.setText(CategoryDetailsHelper.getPriceText(mContext,
					total));
		}
		
		// The section number boxed as a Long is the key into mVisibleIds; the click listener reads
		// it back when adding or removing the key.
		holder.listView.setTag(Long.valueOf(section));
		Log.i("mVisibleIds : " + mVisibleIds + " -- " + holder.listView.getTag());
		// restore the expanded/collapsed state after the view is recycled
		if(mVisibleIds.contains(holder.listView.getTag())) {
			holder.listView.setVisibility(View.VISIBLE);
			if (this.mCurTheme == ThemeUtils.THEME.FLAT_GREEN) {
				holder.iconIndicator
						.setBackgroundResource(R.drawable.ic_group_indicator_expand_flat);
			} else {
				holder.iconIndicator
				.setBackgroundResource(R.drawable.ic_group_indicator_expand);
			}
		} else {
			holder.listView.setVisibility(View.GONE);
			if (this.mCurTheme == ThemeUtils.THEME.FLAT_GREEN) {
				holder.iconIndicator
						.setBackgroundResource(R.drawable.ic_group_indicator_colapse_flat);
			} else {
				holder.iconIndicator
						.setBackgroundResource(R.drawable.ic_group_indicator_colapse);
			}
		}

		return convertView;
	}

	/**
	 * Expands or collapses the content of a group header with a height animation.
	 */
	private class TitleViewOnClickListener implements View.OnClickListener {

		/**
		 * The header's nested category list that is shown and hidden.
		 */
		private View mContentParent;
		private ImageView mIconIndicator;
		private int mSession;

		private TitleViewOnClickListener(View contentParent,
				ImageView iconIndicator, int session) {
			mContentParent = contentParent;
			mIconIndicator = iconIndicator;
			mSession = session;
		}

		@Override
		public void onClick(View view) {
			// isLockAnimate belongs to the adapter, so while any header is animating, clicks on
			// every header are ignored.
			if(isLockAnimate) {
				Log.i("TitleViewOnClickListener lock animate to colapse or expand because some animate is not finished");
				return;
			}
			Log.i("onClick... " + mContentParent.getTag());
			boolean isVisible = mContentParent.getVisibility() == View.VISIBLE;
			if (isVisible) {
				animateCollapsing();
			} else {
				// The key is recorded as expanded right away, while collapsing removes it only
				// once its animation ends.
				animateExpanding();
				mVisibleIds.add(mContentParent.getTag());
			}
		}

		/**
		 * Shrinks the nested list from its current height to 0, then hides it and drops its key;
		 * the outer view shrinks by the same height in parallel.
		 */
		private void animateCollapsing() {
			isLockAnimate = true;
			int origHeight = mContentParent.getHeight();

			ValueAnimator animator = createHeightAnimator(origHeight, 0,
					mContentParent);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					mContentParent.setEnabled(false);
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					isLockAnimate = false;
					
					mContentParent.setVisibility(View.GONE);

					if (mCurTheme == ThemeUtils.THEME.FLAT_GREEN) {
						mIconIndicator
								.setBackgroundResource(R.drawable.ic_group_indicator_colapse_flat);
					} else {
						mIconIndicator
								.setBackgroundResource(R.drawable.ic_group_indicator_colapse);
					}
					mVisibleIds.remove(mContentParent.getTag());
				}

				// A cancel only releases the lock; the list stays visible and its key stays in
				// mVisibleIds.
				@Override
				public void onAnimationCancel(Animator animator) {
					isLockAnimate = false;
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
			animator.start();

			animateCollapsingParent(origHeight);
		}

		/**
		 * Measures the outer view, through Common.getHeightOfListView for a ListView or an
		 * unconstrained measure otherwise, and animates it down by the child's height: 600 px
		 * minus a 200 px child gives 400 px.
		 */
		private void animateCollapsingParent(int origHeightChild) {
			int origHeight = 0;
			if (mView instanceof ListView) {
				origHeight = Common.getHeightOfListView((ListView) mView);
			} else {
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				mView.measure(w, h);
				origHeight = mView.getMeasuredHeight();
			}
			int finalHeight = origHeight - origHeightChild;

			final ValueAnimator animator = createHeightAnimator(origHeight,
					finalHeight, mView);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					mContentParent.setEnabled(true);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
			animator.start();
		}

		/**
		 * The list is made visible before measuring, because a GONE view is not laid out;
		 * UNSPECIFIED on both axes lets it report the full height its rows want, and it then grows
		 * from 0 to that height.
		 */
		private void animateExpanding() {
			isLockAnimate = true;
			mContentParent.setVisibility(View.VISIBLE);
			int origHeight = 0;
			if (mContentParent instanceof ListView) {
				origHeight = Common
						.getHeightOfListView((ListView) mContentParent);
			} else {
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				mContentParent.measure(w, h);
				origHeight = mContentParent.getMeasuredHeight();
			}

			if (mCurTheme == ThemeUtils.THEME.FLAT_GREEN) {
				mIconIndicator
						.setBackgroundResource(R.drawable.ic_group_indicator_expand_flat);
			} else {
				mIconIndicator
						.setBackgroundResource(R.drawable.ic_group_indicator_expand);
			}

			mContentParent.setEnabled(false);
			ValueAnimator animator = createHeightAnimator(0, origHeight,
					mContentParent);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					isLockAnimate = false;
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					isLockAnimate = false;
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
			animator.start();

			animateExpandingParent(origHeight);
		}

		/**
		 * Grows the outer view by the child's height, measured the same way as on collapse: 400 px
		 * plus 200 px gives 600 px. The view is made visible first in case it was hidden.
		 */
		private void animateExpandingParent(int origHeight) {
			mView.setVisibility(View.VISIBLE);
			int orig = 0;
			if (mView instanceof ListView) {
				orig = Common.getHeightOfListView((ListView) mView);
			} else {
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				mView.measure(w, h);
				orig = mView.getMeasuredHeight();
			}
			int finalHeight = orig + origHeight;

			ValueAnimator animator = createHeightAnimator(orig, finalHeight,
					mView);
			animator.start();
		}

		/**
		 * Each frame writes the animated value into the target's layout height, so the view keeps
		 * that fixed height after the animation ends instead of wrapping its content.
		 */
		private ValueAnimator createHeightAnimator(int start, int end,
				final View target) {
			ValueAnimator animator = ValueAnimator.ofInt(start, end);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int value = (Integer) valueAnimator.getAnimatedValue();

					ViewGroup.LayoutParams layoutParams = target
							.getLayoutParams();
					layoutParams.height = value;
					target.setLayoutParams(layoutParams);

					mContentParent.setEnabled(true);
				}
			});
			return animator;
		}
	}

	/**
	 * A group of categories with their total prices, shown under one header
	 */
	static class CategoryGroups {
		public TYPE_CATEGORY mTypeCategory = TYPE_CATEGORY.DAY;
		private int mTotalIncomeMinus;
		/**
		 * Group kind as created by the adapter: 1 income total, 2 expense total, 3 previous
		 * balance; size() treats all three as having no record rows.
		 */
		private int mtype;
		private Context mContext;
		private Categories totalIncome = null;
		private Categories totalMinus = null;

		/**
		 * All the categories details of the group.
		 */
		private final List<CategoriesDetails> mCategoreisDetails;

		/**
		 * Hash map categories with total price in this group
		 */
		private final HashMap<Categories, Double> mCategories;

		/**
		 * Sum of every added record's price, including records whose category ID is not in
		 * mAllCategories.
		 */
		private double mTotalValue;

		/**
		 * The title of this group
		 */
		public String mDayTime;

		private final HashMap<Integer, Categories> mAllCategories;

		/**
		 * Inside CategoryGroups the name TYPE_CATEGORY refers to this nested enum, shadowing the
		 * adapter's enum of the same name, and mTypeCategory uses it.
		 */
		enum TYPE_CATEGORY {
			DAY, MONTH
		}

		public CategoryGroups(Context context, String day,
				HashMap<Integer, Categories> allCategories, int type,
				int TotalIncomeMinus) {
			this.mDayTime = day;
			this.mAllCategories = allCategories;
			this.mtype = type;
			this.mTotalIncomeMinus = TotalIncomeMinus;
			this.mContext = context;
			this.mCategories = new HashMap<Categories, Double>();
			this.mCategoreisDetails = new ArrayList<CategoriesDetails>();
		}

		/**
		 * Every record is stored and added to the total, but the per-category map changes only
		 * when the record's category ID is found in mAllCategories.
		 */
		public void addCategoryDetail(CategoriesDetails categoryDetail) {
			mCategoreisDetails.add(categoryDetail);
			mTotalValue += categoryDetail.getPrice();
			Integer categoryID = categoryDetail.getCategoryID();
			if (mAllCategories.containsKey(categoryID)) {
				updateCategory(mAllCategories.get(categoryID),
						categoryDetail.getPrice());
			}
		}

		/**
		 * Update category {@code category} with value {@code price} to
		 * {@link #mCategories}.
		 * 
		 * @param category
		 *            the category want to update
		 * @param price
		 *            the price will be added to total price of this category
		 */
		private void updateCategory(Categories category, double price) {
			// if item not exist in hash, price = amount of price
			if (category == null) {
				return;
			}
			double total = 0;
			if (mCategories.containsKey(category)) {
				total = mCategories.get(category) + price;
			} else {
				total = price;
			}

			mCategories.put(category, total);
		}

		/**
		 * Gets the number of categories details; the summary groups (type 1, 2, 3) have none
		 * 
		 * @return the number of categories details
		 */
		public int size() {
			int rst = 0;
			if (mtype == 1 || mtype == 2 || mtype == 3) {
				rst = 0;
			} else if (mCategoreisDetails != null)
				rst = mCategoreisDetails.size();
			return rst;
		}

		public CategoriesDetails get(int position) {
			// The check goes through size(), so groups of types 1 to 3 return null even if records
			// were added to them.
			if (position >= 0 && position < size()) {
				return mCategoreisDetails.get(position);
			}
			return null;
		}

	}

	/**
	 * Holds the views of a group header
	 */
	static class GroupViewHolder {
		public TextView txt1, txt2;
		public LinearLayout listView;
		public ImageView iconIndicator;

		public View headerView;

		/**
		 * Looks up the header's views once, so binding a recycled header reuses them from the tag.
		 */
		public GroupViewHolder(View convertView, ThemeUtils.THEME current) {
			headerView = convertView.findViewById(R.id.lnHeader);
			iconIndicator = (ImageView) convertView
					.findViewById(R.id.indicator);
			
			txt1 = (TextView) convertView // group title
					.findViewById(android.R.id.text1);
			txt2 = (TextView) convertView // group total
					.findViewById(android.R.id.text2);
			listView = (LinearLayout) convertView // category rows of the group
					.findViewById(R.id.list);

		}
	}

	/**
	 * Period type used by the adapter's constructors, which pass MONTH.
	 */
	public enum TYPE_CATEGORY {
		MONTH, YEAR
	}
}
