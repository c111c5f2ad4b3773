/*
 * Shows the items read from a scanned receipt as a list of expense entries. The user can check
 * entries and change them in bulk: date and time, category, payment method, shop, labels, tax, or
 * delete. The user can also open one entry, or a new one, in ExpenseDetailActivity. onCreate reads
 * the ReceiptInfo extra and builds the static list mListCategoriesReceipt through
 * checkReceiptItem. It then loads id-keyed lookup maps with reloadDataList and binds them all to a
 * CatelogiReceiptAdapter. Bulk edits that need a picker share one bottom panel, and checkWheel
 * records which picker group the OK button applies to. The done menu item resets unknown ids to
 * defaults with resetExpense and returns to the main screen.
 */
package com.cyvonix.quickmoneyrecorder.receipt.activity.camera.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.ReceiptCategoryActivity;
import com.cyvonix.quickmoneyrecorder.camera2.ReceiptTrailActivity;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.PaymentWheelAdapter;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ExpenseDetailActivity;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.AddLabelDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.ShopInputDialog;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.BonusPointUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.LabelUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.co.isp21.receipt.data.ItemInfo;
import jp.co.isp21.receipt.data.ReceiptInfo;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Serves as its own listener for list row taps, button clicks and wheel changes, so onItemClick,
 * onClick and onChanged dispatch on the view or wheel that fired.
 */
public class MyListReceipt extends QuickMoneyActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, OnWheelChangedListener,
		OnWheelScrollListener {
	/** User interface views */
	private RelativeLayout layoutTotal;
	/**
	 * Bottom panel that holds the date/time, payment, tax rate and tax rounding pickers plus the
	 * OK and cancel buttons; it is shown with slideToTop and hidden with slideToBottom.
	 */
	private LinearLayout ln_option;
	private RelativeLayout layoutPayment;
	private RelativeLayout layoutTaxRounded;

	/**
	 * Despite its name this wheel picks a day: index 25000 is today, and each step moves one day,
	 * so 25001 is tomorrow and 24999 is yesterday.
	 */
	private WheelView year;
	private WheelView hour;
	private WheelView minute;

	/**
	 * Wheel indexes line up with positions in lsPaymentMethods, which is how onChanged and the OK
	 * handler turn an index into a PaymentMethod.
	 */
	private WheelView whellPaymentMethod;
	/**
	 * Integer part of the tax rate, 0 to 99; wheelTaxFractional adds the tenths digit, so indexes
	 * 8 and 5 give a rate of 8.5.
	 */
	private WheelView wheelTaxInteger;
	private WheelView wheelTaxFractional;
	/**
	 * Index 0 to 3 is saved as the tax rounding type that getRoundedValue switches on.
	 */
	private WheelView wheelTaxRounded;

	private LinearLayout lnDateTime;
	private LinearLayout lnTaxPicker;
	/**
	 * Small confirm bar slid up by the tax button; its add and cancel buttons both slide it back
	 * down.
	 */
	private LinearLayout lnTaxConfirmDialog;

	private TextView tvTotalReceipt;
	private Button btnCategory;
	private Button btnPayment;
	private Button btnTime;
	private Button btnDelete;
	private Button bt_ok;
	private Button bt_cancel;

	private Button bt_saveDb;
	/** The ArrayList object to fill data */
	public static ArrayList<CategoriesDetails> mListCategoriesReceipt;
	private CatelogiReceiptAdapter receiptAdapter;
	/** The image to chick check all item */
	private ImageView imgCheckAll;
	/** The category id for the receipt items */
	private int idCatelogy = SyncDataUtils.categoryIdDefault;
	/** The value to check resum activity */
	public static boolean check_resum;
	/** The value to check check all */
	private boolean checkAll = false;

	/** The String return value date time from whell */
	private String wheel_hour;
	private String wheel_minute;
	private String second_init;
	/**
	 * Pending picker values: wheel_date as year-MM-dd and wheel_hour and wheel_minute as two-digit
	 * strings. InitTime seeds them with the current time and onChanged updates them; the OK
	 * handler applies them to checked entries.
	 */
	private String wheel_date;
	/** The String return value date time init */
	private String[] timeArray;
	/**
	 * Payment method picked on the payment wheel. Initially an empty PaymentMethod, whose id is
	 * what the OK handler applies if lsPaymentMethods is empty.
	 */
	private PaymentMethod mPaymentMethod;
	private List<PaymentMethod> lsPaymentMethods;
	/**
	 * Position of the last tapped row. With no header view, a value equal to the list size means
	 * the footer was tapped, and onActivityResult then appends instead of replacing.
	 */
	public static int positionSelect;
	/** The interface object to get data */
	private CategoriesDataSource categoryDataSource;
	/**
	 * Id-keyed lookup maps, refreshed by reloadDataList and handed to the adapter for display.
	 * resetExpense uses them to spot ids that no longer exist.
	 */
	private HashMap<Integer, Categories> listCategory = new HashMap<Integer, Categories>();
	private HashMap<Integer, PaymentMethod> mPaymentMethods = new HashMap<Integer, PaymentMethod>();
	private HashMap<Integer, ShopName> mShopNames = new HashMap<Integer, ShopName>();

	/** Set once the receipt items have been saved */
	public static boolean _flag;

	private String laguage;

	private ListView mListReceipt;
	/**
	 * Not assigned here, so startActivityForResult for the detail screen gets its default of 0.
	 */
	int requestCode;
	private Context mContext;
	private PaymentWheelAdapter mAdapter;
	private boolean mIsRecordPaymentMethod = false;
	private String pathImageReceipt;
	/**
	 * Kept so the hardware menu key can trigger a menu action; it is null until
	 * onCreateOptionsMenu has run.
	 */
	private Menu mainMenu;

	/**
	 * Values of checkWheel, which tell the OK button which picker's value to apply.
	 */
	private static final int WHEEL_DATE_TIME = 0;
	private static final int WHEEL_PAYMENT = 1;
	private static final int WHEEL_TAX_RATE = 2;
	private static final int WHEEL_TAX_ROUNDED = 3;
	/**
	 * Starts at 0, that is WHEEL_DATE_TIME.
	 */
	private int checkWheel = 0;

	/**
	 * Holds the same preference as laguage; this copy is assigned in onCreate and read by
	 * YearNumericAdapter when it formats a day, while laguage feeds the payment wheel adapter.
	 */
	private String language;
	/**
	 * Receives shop and label results from the bulk edit dialogs and applies them to checked
	 * entries.
	 */
	protected CustomQuickInputListener inputListener = new CustomQuickInputListener();

	/**
	 * Scratch values written by checkReceiptItem and getCategoriesDetails_receipt as year-MM-dd
	 * and HH:mm:ss, then copied into new entries.
	 */
	private String date = new String();
	private String timeCurrent = new String();
	/**
	 * Used as the request code for the category screen; onActivityResult matches the result code
	 * against this same value.
	 */
	private int REQUEST_CODE_CATEGORY = 101;

    /**
     * Builds the screen from the receipt passed in the intent. The list must exist and the lookup
     * maps must be loaded before the adapter is created, because both are handed to its
     * constructor.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mlist_receipt);
		mContext = this;
		InitUI();
		mPaymentMethod = new PaymentMethod();

		Intent intent = getIntent();
		// The ReceiptInfo extra is required; its total is read on the next line without a null
		// check.
		ReceiptInfo receiptinfo = (ReceiptInfo) intent.getSerializableExtra(ReceiptInfo.KEY);
		System.out.println("total: "+receiptinfo.getTotal());
		pathImageReceipt = intent.getStringExtra("path");
		System.out.println("path LA : "+pathImageReceipt);
		idCatelogy = intent.getIntExtra("idCatelogy", SyncDataUtils.categoryIdDefault);
		// Removing the extras means later getIntent calls no longer see the receipt, path or
		// category.
		getIntent().removeExtra(ReceiptInfo.KEY);
		getIntent().removeExtra("path");
		getIntent().removeExtra("idCatelogy");
		// Fills mListCategoriesReceipt and the total text before the adapter is built on top of
		// that list.
		checkReceiptItem(receiptinfo);
		reloadDataList();
		receiptAdapter = new CatelogiReceiptAdapter(getApplicationContext(),
				mListCategoriesReceipt, listCategory, mPaymentMethods,
				mShopNames,new ReceiptListenner() {

					// Called by the adapter with a row index; it flips that entry's checked flag
					// and redraws the list.
					@Override
					public void onCheck(int pos) {
						CategoriesDetails mCategoriesDetails = mListCategoriesReceipt
								.get(pos);
						if (mCategoriesDetails.isChoose()) {
							mCategoriesDetails.setChoose(false);
						} else {
							mCategoriesDetails.setChoose(true);
						}
						receiptAdapter.notifyDataSetChanged();
						
					}
				});
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.layout_footer_listview, null);
		inflater.inflate(R.layout.layout_header_listview, null);
		imgCheckAll = (ImageView) footer.findViewById(R.id.imgCheckAll);
		// Toggles every entry between checked and unchecked together with the icon; checkAll only
		// tracks the last state set by this footer button, not taps on single rows.
		imgCheckAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkAll) {
					checkAll = true;
					imgCheckAll.setImageResource(R.drawable.checked);
					for (CategoriesDetails mDetails : mListCategoriesReceipt) {
						mDetails.setChoose(true);
						receiptAdapter.notifyDataSetChanged();
					}
				} else {
					checkAll = false;
					imgCheckAll.setImageResource(R.drawable.check_box);
					for (CategoriesDetails mDetails : mListCategoriesReceipt) {
						mDetails.setChoose(false);
						receiptAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		if (mCurTheme == ThemeUtils.THEME.PINK) {
			ImageView img = (ImageView) footer.findViewById(R.id.image_arrow);
			img.setImageResource(R.drawable.arrow_right_pink);
		}//if (mCurTheme == THEME.PINK)
		
		// The footer is added before setAdapter; it takes position list size, which onItemClick
		// treats as a request for a new entry.
		mListReceipt.addFooterView(footer);
		mListReceipt.setAdapter(receiptAdapter);
		language = PreferenceSettings.getKeyStringPreference("LanguageSetting",
				getApplicationContext(), "en");
		// When the receipt carries a date later than now, the user only gets a warning; the
		// entries keep that date.
		if(receiptinfo.getDate()!=null){
			Boolean isFuture = isFuture(receiptinfo.getDate().getYear(), receiptinfo.getDate().getMonth(), receiptinfo.getDate().getDay(),
		     		receiptinfo.getDate().getHour(), receiptinfo.getDate().getMinute());
			     if (isFuture) {
			     	MaterialDialog dialog = new MaterialDialog(this, R.string.receipt_date_is_future_warning_title,
			     			R.string.receipt_date_is_future_warning_message);
			     	dialog.setButtonAcceptText(R.string.dialog_ok);
			     	dialog.show();
			     }
		}

	}

	/**
	 * Method init Object.*
	 */
	public void InitUI() {
		// InitTime runs before InitWheel, so wheel_date, wheel_hour and wheel_minute already hold
		// the current time before any wheel reports a change.
		InitTime();
		laguage = PreferenceSettings.getKeyStringPreference("LanguageSetting",
				this, "en");
		mListReceipt = (ListView) findViewById(R.id.list_category_detailts);
		tvTotalReceipt = (TextView) findViewById(R.id.tvTotalReceipt);
		btnCategory = (Button) findViewById(R.id.btnCategory);
		btnPayment = (Button) findViewById(R.id.btnPayment);
		btnTime = (Button) findViewById(R.id.btnTime);
		layoutTotal = (RelativeLayout) findViewById(R.id.layoutTotal);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		bt_cancel = (Button) findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) findViewById(R.id.bt_ok_id);
		ln_option = (LinearLayout) findViewById(R.id.option_id);
		lnDateTime = (LinearLayout) findViewById(R.id.date_picker_id);
		layoutPayment = (RelativeLayout) findViewById(R.id.layoutPayment);
		layoutTaxRounded = (RelativeLayout) findViewById(R.id.layoutTaxRounded);

		lnTaxPicker = (LinearLayout) findViewById(R.id.taxPicker);
		lnTaxConfirmDialog = (LinearLayout) findViewById(R.id.taxConfirmDialog);

		// With payment recording on, the OK button gets the themed top bar background.
		mIsRecordPaymentMethod = PreferenceSettings
				.isRecordPaymentMethod(this);

		if (mIsRecordPaymentMethod) {
			if (mCurTheme == ThemeUtils.THEME.PINK) {
				bt_ok.setBackgroundResource(R.drawable.top_bar_bg_pink);
			} else {
				bt_ok.setBackgroundResource(R.drawable.top_bar_bg);
			}
		}

		if (mCurTheme == ThemeUtils.THEME.PINK) {
			layoutTotal.setBackgroundResource(R.drawable.expense_total_bg_pink);
		} else {
			layoutTotal.setBackgroundResource(R.drawable.expense_total_bg);
		}

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		mListReceipt.setOnItemClickListener(this);
		btnCategory.setOnClickListener(this);
		btnTime.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnPayment.setOnClickListener(this);

		// InitWheel runs after btnPayment is looked up, because it sets that button's visibility.
		InitWheel();

		// The shop and label buttons are hidden when their preferences are off, but keep their
		// click listeners.
		Button btnShop = (Button) findViewById(R.id.btnShop);
		if (PreferenceSettings.isRecordShopName(mContext)) {
			btnShop.setVisibility(View.VISIBLE);
		} else {
			btnShop.setVisibility(View.GONE);
		}
		btnShop.setOnClickListener(this);

		Button btnLabel = (Button) findViewById(R.id.btnLabel);
		if (PreferenceSettings.isShowLabel(mContext)) {
			btnLabel.setVisibility(View.VISIBLE);
		} else {
			btnLabel.setVisibility(View.GONE);
		}
		btnLabel.setOnClickListener(this);

		findViewById(R.id.btnTax).setOnClickListener(this);
		findViewById(R.id.taxAdd).setOnClickListener(this);
		findViewById(R.id.taxCancel).setOnClickListener(this);
	}

	/**
	 * Methot Init Object Whell *
	 */
	public void InitWheel() {
		// timeArray holds the current time as HH, mm and ss, and is read later to set the hour and
		// minute wheels.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String currentTime = sdf.format(calendar.getTime());
		timeArray = currentTime.split(":");

		year = (WheelView) findViewById(R.id.year);
		year.setTag("year");

		hour = (WheelView) findViewById(R.id.hour);
		hour.addChangingListener(this);
		hour.setTag("hour");
		// Hour wheel 0 to 23 shown as two digits, for example 7 as 07; cyclic, so scrolling past
		// 23 wraps to 00.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(mContext, 0,
				23, "%02d");
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hour.setViewAdapter(hourAdapter);
		hour.setCyclic(true);

		minute = (WheelView) findViewById(R.id.minute);
		minute.addChangingListener(this);
		minute.setTag("minute");
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(mContext,
				0, 59, "%02d");
		minuteAdapter.setItemResource(R.layout.wheel_text_item);
		minuteAdapter.setItemTextResource(R.id.text);
		minute.setViewAdapter(minuteAdapter);
		minute.setCyclic(true);

		hour.setCurrentItem(Integer.parseInt(timeArray[0].trim()));
		minute.setCurrentItem(Integer.parseInt(timeArray[1].trim()));

		// Day wheel with 50001 indexes centred on 25000 for today, about 68 years either way;
		// setCurrentItem(25000) starts it on today.
		year.setViewAdapter(new YearNumericAdapter(mContext, 0, 50000, 25000));

		year.addChangingListener(this);
		year.setCurrentItem(25000);

		// When the time is hidden, the day wheel takes the whole row with weight 3.
		if (PreferenceSettings.isHideTime(getApplicationContext())) {
			hour.setVisibility(View.GONE);
			minute.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 3);
			year.setLayoutParams(param);
		}

		// Show payment method
		PaymentMethodDataSource paymentMethodDataSource = new PaymentMethodDataSource(
				mContext);
		paymentMethodDataSource.tryOpenDataBase();
		lsPaymentMethods = paymentMethodDataSource
				.queryListPaymentMethodWithoutDefault();
		paymentMethodDataSource.closeDataBase();

		// This local array shadows the mPaymentMethods HashMap field, which is not changed here.
		PaymentMethod[] mPaymentMethods = new PaymentMethod[lsPaymentMethods
				.size()];

		lsPaymentMethods.toArray(mPaymentMethods);

		mAdapter = new PaymentWheelAdapter(mContext, mPaymentMethods, 0,
				laguage);

		if (PreferenceSettings.isRecordPaymentMethod(mContext)) {
			btnPayment.setVisibility(View.VISIBLE);
		} else {
			btnPayment.setVisibility(View.GONE);
		}

		whellPaymentMethod = (WheelView) findViewById(R.id.wheel_payment);
		whellPaymentMethod.setViewAdapter(mAdapter);
		// The change listener keeps mPaymentMethod in step with the wheel while it scrolls.
		whellPaymentMethod.addChangingListener(this);

		// Tax wheels
		wheelTaxInteger = (WheelView) findViewById(R.id.wheelTaxInteger);
		wheelTaxFractional = (WheelView) findViewById(R.id.wheelTaxFractional);

		// Tax integer wheel 0 to 99 starting at 8, and fractional wheel starting at index 0, so
		// the picker opens on 8.0 percent.
		NumericWheelAdapter wheelTaxIntegerAdapter = new NumericWheelAdapter(
				mContext, 0, 99);
		wheelTaxIntegerAdapter.setItemResource(R.layout.wheel_text_item);
		wheelTaxIntegerAdapter.setItemTextResource(R.id.text);
		wheelTaxInteger.setViewAdapter(wheelTaxIntegerAdapter);
		wheelTaxInteger.setCurrentItem(8);

		ArrayWheelAdapter<String> wheelTaxFractionalAdapter = new ArrayWheelAdapter<String>(mContext, new String[] { ".0 %", ".1 %", ".2 %",
				".3 %", ".4 %", ".5 %", ".6 %", ".7 %", ".8 %", ".9 %" });
		wheelTaxFractionalAdapter.setItemResource(R.layout.wheel_text_item);
		wheelTaxFractionalAdapter.setItemTextResource(R.id.text);
		wheelTaxFractional.setViewAdapter(wheelTaxFractionalAdapter);
		wheelTaxFractional.setCurrentItem(0);

		// wheel_tax_rounded
		ArrayWheelAdapter<String> wheelTaxRoundedAdapter = new ArrayWheelAdapter<String>(this,
				new String[] { getString(R.string.tax_no_rounding), getString(R.string.tax_round_down_to_decimal),
						getString(R.string.tax_round_off_to_decimal), getString(R.string.tax_round_up_to_decimal) });
		wheelTaxRoundedAdapter.setItemResource(R.layout.wheel_text_item);
		wheelTaxRoundedAdapter.setItemTextResource(R.id.text);

		wheelTaxRounded = (WheelView) findViewById(R.id.wheel_tax_rounded);
		wheelTaxRounded.setViewAdapter(wheelTaxRoundedAdapter);
		wheelTaxRounded.setCurrentItem(0);
		wheelTaxRounded.addChangingListener(this);

	}

	/**
	 * Method get Check Receipt Item*
	 */
	public void checkReceiptItem(ReceiptInfo receiptInfo) {
		// Preference 0 gives one entry per receipt item. Any other value gives a single entry
		// holding the sum of all item prices, the default category and an empty memo. For example,
		// items of 120 and 80 give one entry of 200.
		if (PreferenceSettings.getChooseReceptItem(this) == 0) {
			mListCategoriesReceipt = new ArrayList<CategoriesDetails>();
			mListCategoriesReceipt = getCategoriesDetails_receipt(receiptInfo);
			settextTextviewTotal(getTotal(mListCategoriesReceipt));
		} else {
			mListCategoriesReceipt = new ArrayList<CategoriesDetails>();
			ArrayList<CategoriesDetails> listTemp = new ArrayList<CategoriesDetails>();
			listTemp = getCategoriesDetails_receipt(receiptInfo);
			CategoriesDetails mCategoriesDetails = new CategoriesDetails();
			try {
				// Pads to two digits, so month 5 and day 7 become -05-07 in the date string.
				NumberFormat nF01 = new DecimalFormat("00");
				// The receipt's own date is used only when year, month and day are all non-zero.
				// Otherwise the current date and time are used.
				if(receiptInfo.getDate() != null 
    					&& receiptInfo.getDate().getYear()!= 0 
    					&&  receiptInfo.getDate().getMonth()!= 0
    					&&  receiptInfo.getDate().getDay()!= 0){
    				
    				date = receiptInfo.getDate().getYear()
    						+ "-"
    						+ nF01.format(receiptInfo.getDate()
    								.getMonth())
    						+ "-"
    						+ nF01.format(receiptInfo.getDate()
    								.getDay());
    				// If any of hour, minute or second is 99, the time falls back to 00:00:00
    				// while the receipt's date is kept.
    				if(receiptInfo.getDate().getHour() != 99 && receiptInfo.getDate().getMinute() != 99 && receiptInfo.getDate().getSecond() != 99){
    					
    					timeCurrent = nF01.format(receiptInfo.getDate().getHour())
        						+ ":"
        						+ nF01.format(receiptInfo.getDate().getMinute())
        						+ ":"
        						+ nF01.format(receiptInfo.getDate().getSecond());
    				}else{
    					timeCurrent = nF01.format(0)
        						+ ":"
        						+ nF01.format(0)
        						+ ":"
        						+ nF01.format(0);
    				}
    			}else{
    				// Calendar months are zero-based, hence the +1 before formatting.
    				final Calendar c = Calendar.getInstance();
    				date = c.get(Calendar.YEAR) + "-"
    				+ nF01.format((c.get(Calendar.MONTH) + 1)) + "-"
    				+ nF01.format(c.get(Calendar.DAY_OF_MONTH));
    				timeCurrent = nF01.format(c.get(Calendar.HOUR_OF_DAY)) + ":"
    				+ nF01.format(c.get(Calendar.MINUTE)) + ":"
    				+ nF01.format(c.get(Calendar.SECOND));
    			}
    				// Preference 0 attaches the receipt photo and 1 clears it; any other value
    				// leaves the photo as CategoriesDetails created it.
    				int chooseImage = PreferenceSettings
    						.getChooseReceptImage(this);
    				double value = getTotal(listTemp);

    				mCategoriesDetails.setDate(date);
    				mCategoriesDetails.setTime(timeCurrent);
    				mCategoriesDetails.setPrice(value);
    				mCategoriesDetails
    						.setCategoryID(SyncDataUtils.categoryIdDefault);
    				mCategoriesDetails.setMemo("");
    				if (chooseImage == 0) {
    					mCategoriesDetails.setPhoto(pathImageReceipt);
    				} else if (chooseImage == 1) {
    					mCategoriesDetails.setPhoto(null);
    				}
    				mListCategoriesReceipt.add(mCategoriesDetails);

    				settextTextviewTotal(value);

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Method create options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_receipt, menu);
		mainMenu = menu;
		// The first menu item is shown in the action bar with its text when there is room.
		MenuItemCompat.setShowAsAction(menu.getItem(0), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the menu button is pressed, perform the save receipt action
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				// The hardware menu key is routed to the menu's save_receipt action; this relies
				// on mainMenu having been set by onCreateOptionsMenu.
				mainMenu.performIdentifierAction(R.id.save_receipt, 0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Method on item menu selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.done:
			// resetExpense runs first, so any category, payment or shop id missing from the lookup
			// maps falls back to its default.
			resetExpense();
			BonusPointUtils.updateInputCount(this);
			categoryDataSource.closeDataBase();
			Intent main = new Intent(this, main.class);
			main.putExtra("TYPE", 4);
			// This activity is finished before the main screen starts, with TYPE 4 in the intent.
			finish();
			startActivity(main);
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			_flag = true;
			// Logs the number of entries left in the list.
			trackingEvent("Expense", "Receipt", Integer.toString(mListCategoriesReceipt.size()));
			break;
		case android.R.id.home:
			// The home button asks whether to retake the receipt instead of leaving at once.
			showConfirm_Dialog();
			break;
		}
		return true;
	}

	/**
	 * Method get Categories Details form receipt*
	 */
	private ArrayList<CategoriesDetails> getCategoriesDetails_receipt(
			ReceiptInfo receiptInfo) {
		// Turns each ItemInfo into one entry carrying the price as a double, the item name as
		// memo, idCatelogy and the shared date and time. Null items give an empty list. An
		// exception returns the entries built so far. It also overwrites the date and timeCurrent
		// fields as a side effect.
		ArrayList<CategoriesDetails> list = new ArrayList<CategoriesDetails>();

		try {
			NumberFormat nF01 = new DecimalFormat("00");
		if(receiptInfo.getDate() != null 
				&& receiptInfo.getDate().getYear()!= 0 
				&&  receiptInfo.getDate().getMonth()!= 0
				&&  receiptInfo.getDate().getDay()!= 0){
			
			date = receiptInfo.getDate().getYear()
					+ "-"
					+ nF01.format(receiptInfo.getDate()
							.getMonth())
					+ "-"
					+ nF01.format(receiptInfo.getDate()
							.getDay());
			if(receiptInfo.getDate().getHour() != 99 && receiptInfo.getDate().getMinute() != 99 && receiptInfo.getDate().getSecond() != 99){
				
				timeCurrent = nF01.format(receiptInfo.getDate().getHour())
						+ ":"
						+ nF01.format(receiptInfo.getDate().getMinute())
						+ ":"
						+ nF01.format(receiptInfo.getDate().getSecond());
			}else{
				timeCurrent = nF01.format(0)
						+ ":"
						+ nF01.format(0)
						+ ":"
						+ nF01.format(0);
			}
		}else{
			final Calendar c = Calendar.getInstance();
			date = c.get(Calendar.YEAR) + "-"
			+ nF01.format((c.get(Calendar.MONTH) + 1)) + "-"
			+ nF01.format(c.get(Calendar.DAY_OF_MONTH));
			timeCurrent = nF01.format(c.get(Calendar.HOUR_OF_DAY)) + ":"
			+ nF01.format(c.get(Calendar.MINUTE)) + ":"
			+ nF01.format(c.get(Calendar.SECOND));
		}

		// The photo preference is read once and applied to every item in the loop.
		ItemInfo[] items = receiptInfo.getItems();
		if (items != null) {
			int chooseImage = PreferenceSettings.getChooseReceptImage(this);
			for (int i = 0; i < items.length; i++) {
				CategoriesDetails mCategoriesDetails = new CategoriesDetails();

				mCategoriesDetails.setDate(date);
				mCategoriesDetails.setTime(timeCurrent);
				mCategoriesDetails
				.setPrice((double) items[i].getPrice());
				mCategoriesDetails.setCategoryID(idCatelogy);
				mCategoriesDetails.setMemo(items[i].getName());
				if (chooseImage == 0) {
					mCategoriesDetails.setPhoto(pathImageReceipt);
				} else if (chooseImage == 1) {
					mCategoriesDetails.setPhoto(null);
				}
				list.add(mCategoriesDetails);

			}

		}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Method show Dialog *
	 */
	private void showConfirm_Dialog() {
		// The dialog cannot be cancelled with the back key. Accepting opens the camera screen,
		// finishes this one and closes the category data source; declining keeps the user here.
		final MaterialDialog dialog = new MaterialDialog(this,
				getString(R.string.confirm_title),
				getString(R.string.confirm_message));
		dialog.addCancelButton(getString(R.string.confirm_button_no));
		dialog.setButtonAcceptText(getString(R.string.confirm_button_yes));
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamera();
				finish();
				overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
				categoryDataSource.closeDataBase();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Method open Camera *
	 */
	private void openCamera() {
		trackingEvent("ui_action", "button_press", "camera");
		// All three branches start ReceiptTrailActivity with IDCATELOGY; only the Lollipop branch
		// also flags the start as a retake.
		if (ActivityUtils.isLOLLIPOP()) {
			Intent intent = new Intent(getApplicationContext(),
					ReceiptTrailActivity.class);
			intent.putExtra("IDCATELOGY", idCatelogy);
			intent.putExtra("EXTRA_IS_RETAKE", true);
			startActivity(intent);
		} else {
			if (!getLanguage().equalsIgnoreCase("ja")) {
				Intent intent = new Intent(getApplicationContext(),
						ReceiptTrailActivity.class);
				intent.putExtra("IDCATELOGY", idCatelogy);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						ReceiptTrailActivity.class);
				intent.putExtra("IDCATELOGY", idCatelogy);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is set on every resume from a fixed string rather than a resource.
		setTitle("レシート認識");
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity; the data source is then closed and the main
		// screen started.
		super.onBackPressed();
		categoryDataSource.closeDataBase();
		startActivity(new Intent(this, main.class));
		finish();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Stored first, so onActivityResult knows which row the detail screen was opened for,
			// including the footer position.
			positionSelect = position;
			int chooseImage = PreferenceSettings
					.getChooseReceptImage(MyListReceipt.this);
			CategoriesDetails mCategoriesDetails = null;
			if (mListCategoriesReceipt != null
					&& mListCategoriesReceipt.size() > 0) {

				// A tap on an existing row edits that entry in place, with its photo reset
				// according to the photo preference.
				if (position >= 0 && position < mListCategoriesReceipt.size()) {
					mCategoriesDetails = mListCategoriesReceipt.get(position);
					if (chooseImage == 0) {
						mCategoriesDetails.setPhoto(pathImageReceipt);
					} else if (chooseImage == 1) {
						mCategoriesDetails.setPhoto(null);
					}
				}
			}

			// No entry at this position, which happens when the footer is tapped, so a new default
			// entry is built. It is prefilled with each value that all current entries share. For
			// example, three entries with the same category but different payments give a new
			// entry with that category and the default payment.
			if (mCategoriesDetails == null) {
				mCategoriesDetails = CategoriesDetails.createDefault();

				if (mListCategoriesReceipt != null
						&& mListCategoriesReceipt.size() > 0) {

					// Copy the values shared by all items into the new item
					Boolean b_atDate = true;
					Boolean b_category = true;
					Boolean b_payment = true;
					Boolean b_shopName = true;
					Boolean b_label = true;

					int size = mListCategoriesReceipt.size();
					CategoriesDetails tmp = mListCategoriesReceipt.get(0);
					// Every entry is compared with the first one, and each flag stays true only
					// while all entries match it.
					for (int i = 1; i < size; i++) {
						CategoriesDetails current = mListCategoriesReceipt.get(i);
						if (b_atDate && !tmp.getDateTime().equalsIgnoreCase(current.getDateTime())) {
							b_atDate = false;
						}

						if (b_category && tmp.getCategoryID() != current.getCategoryID()) {
							b_category = false;
						}

						if (b_payment && tmp.getPaymentId() != current.getPaymentId()) {
							b_payment = false;
						}

						if (b_shopName && tmp.getShopId() != current.getShopId()) {
							b_shopName = false;
						}

						if (b_label) {
							b_label = LabelUtils.compare(tmp.getLabels(), current.getLabels());
						}

						// The loop stops early once no field can still be shared.
						if (!b_atDate && !b_category && !b_payment && !b_shopName
								&& !b_label) {
							// No checked value need to set
							break;
						}
					}// for

					if (b_atDate) {
						mCategoriesDetails.setDate(tmp.getDate());
						mCategoriesDetails.setTime(tmp.getTime());
					}

					if (b_category) {
						mCategoriesDetails.setCategoryID(tmp.getCategoryID());
					}

					if (b_payment) {
						mCategoriesDetails.setPaymentId(tmp.getPaymentId());
					}

					if (b_shopName) {
						mCategoriesDetails.setShopId(tmp.getShopId());
					}

					if (b_label) {
						mCategoriesDetails.setLabels(tmp.getLabels());
					}
				}// if (mListCategoriesReceipt != null &&

				if (chooseImage == 0) {
					mCategoriesDetails.setPhoto(pathImageReceipt);
				} else if (chooseImage == 1) {
					mCategoriesDetails.setPhoto(null);
				}
			}

			// The detail screen gets the entry with the photo check off and the future date check
			// on; its result comes back in onActivityResult.
			Intent intent = new Intent(this, ExpenseDetailActivity.class);
			intent.putExtra("cate_detail", mCategoriesDetails);
			intent.putExtra("TAG_CHECK_PHOTO", false);
			intent.putExtra("TAG_CHECK_FUTURE_DATE", true);
			startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
		} catch (Exception e) {
			// On any exception the detail screen still opens, with a default entry carrying the
			// receipt photo.
			CategoriesDetails mCategoriesDetails = CategoriesDetails.createDefault();
			
			mCategoriesDetails.setPhoto(pathImageReceipt);
			Intent intent = new Intent(this, ExpenseDetailActivity.class);
			intent.putExtra("cate_detail", mCategoriesDetails);
			intent.putExtra("TAG_CHECK_PHOTO", false);
			intent.putExtra("TAG_CHECK_FUTURE_DATE", true);
			startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("MyListReceipt... onActivityResult : "
				+ requestCode + ", " + resultCode +" -- "+ data);
		// The lookup maps are read again before any branch, so the adapter's resetDataList gets
		// fresh maps.
		reloadDataList();

		// Result 3 removes the entry at positionSelect when the detail screen sends one back, then
		// refreshes the list and total; exceptions in this branch are ignored.
		if (resultCode == 3) {
			try {
				CategoriesDetails mDetails = (CategoriesDetails) data.getSerializableExtra("cate_detail");
				if (mDetails != null) {
					mListCategoriesReceipt.remove(positionSelect);
				}

				receiptAdapter.resetDataList(listCategory, mPaymentMethods, mShopNames);
				receiptAdapter.notifyDataSetChanged();
				settextTextviewTotal(getTotal(mListCategoriesReceipt));
				mListReceipt.invalidate();
			} catch (Exception e) {}
		} else if (resultCode == 1) {
			CategoriesDetails mDetails = (CategoriesDetails) data
					.getSerializableExtra("cate_detail");
			if (mDetails != null) {
				// Result 1 with an entry appends it when positionSelect equals the list size, the
				// footer case, and otherwise replaces the tapped entry.
				if (positionSelect == mListCategoriesReceipt.size()) {
					mListCategoriesReceipt.add(mDetails);
				} else {
					mListCategoriesReceipt.set(positionSelect, mDetails);
				}

				receiptAdapter.resetDataList(listCategory, mPaymentMethods,
						mShopNames);
				receiptAdapter.notifyDataSetChanged();
				settextTextviewTotal(getTotal(mListCategoriesReceipt));
				mListReceipt.invalidate();
			} else {
				receiptAdapter.resetDataList(listCategory, mPaymentMethods,
						mShopNames);
				receiptAdapter.notifyDataSetChanged();
			}
		} else if (resultCode == REQUEST_CODE_CATEGORY) {
			// The returned category id is applied to every checked entry.
			int cate_name = data.getExtras().getInt("cate_name");
			for (CategoriesDetails mDetails : mListCategoriesReceipt) {
				if (mDetails.isChoose()) {
					mDetails.setCategoryID(cate_name);
				}
			}

			receiptAdapter.resetDataList(listCategory, mPaymentMethods,
					mShopNames);
			receiptAdapter.notifyDataSetChanged();
		} else {
			receiptAdapter.resetDataList(listCategory, mPaymentMethods,
					mShopNames);
			receiptAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Method insert Data Default.
	 */
	public void insertDataDefaults() {
		// Default categories are inserted only when checkSize reports false. Because
		// reloadDataList runs on the UI thread, runOnUiThread runs the insert at once, before the
		// categories are read.
		if (!categoryDataSource.checkSize()) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					categoryDataSource.insertCategoryDefaults();
				}
			});

		}
	}

	/**
	 * Method on click.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok_id:
			// OK hides the panel and then applies the picker that checkWheel names, for example
			// the tax rate, to the checked entries.
			slideToBottom(ln_option);
			String second_Current;
			switch (checkWheel) {
			case WHEEL_DATE_TIME:
				Calendar calendar = Calendar.getInstance();
				// Seconds come from the clock, not from a wheel, so hour 09, minute 05 at second
				// 42 give 09:05:42.
				second_Current = String.format("%02d", calendar.get(Calendar.SECOND));
				for (CategoriesDetails mCategoriesDetails : mListCategoriesReceipt) {
					if (mCategoriesDetails.isChoose()) {
						mCategoriesDetails.setDate(wheel_date);
						mCategoriesDetails.setTime(wheel_hour + ":" + wheel_minute + ":" + second_Current);
					}
				}
				receiptAdapter.notifyDataSetChanged();
				break;

			case WHEEL_PAYMENT: {
				// The payment wheel's current index is read again here, so the value applied is
				// what the wheel shows even without a change event.
				if (!lsPaymentMethods.isEmpty()) {
					mPaymentMethod = lsPaymentMethods.get(whellPaymentMethod.getCurrentItem());
				}
				for (CategoriesDetails mCategoriesDetails : mListCategoriesReceipt) {
					if (mCategoriesDetails.isChoose()) {
						mCategoriesDetails.setPaymentId(mPaymentMethod.id);
					}
				}
				receiptAdapter.notifyDataSetChanged();
				break;
			}

			case WHEEL_TAX_RATE: {
				// Builds the rate string from both wheels, for example integer 8 and fractional
				// index 5 give "8.5", which handleTax later parses as a double.
				String taxRate = String.valueOf(wheelTaxInteger.getCurrentItem()) + ".";
				String taxFractional = String.valueOf(wheelTaxFractional.getCurrentItem());
			 	taxRate += taxFractional;
			 	PreferenceSettings.setTaxRate(mContext, taxRate);
				addTax(true);
				break;
			}

			// Saves the chosen rounding type, confirms it and then applies the tax that was
			// waiting for a rounding choice.
			case WHEEL_TAX_ROUNDED:
				PreferenceSettings.setTaxRounding(this, wheelTaxRounded.getCurrentItem());

				MaterialDialog dialog = new MaterialDialog(mContext, null, getString(R.string.tax_saved_alert));
				dialog.setButtonAcceptText(R.string.button_ok_);
				dialog.show();
				handleTax();
				break;
			}
			break;
		case R.id.bt_cancel_id:
			slideToBottom(ln_option);
			break;
		case R.id.btnCategory:
			// Each bulk action below runs only when at least one entry is checked.
			if (listChecked()) {
				check_resum = true;
				Intent intent = new Intent(this, ReceiptCategoryActivity.class);
				startActivityForResult(intent, REQUEST_CODE_CATEGORY);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
			break;
		case R.id.btnTime:
			if (listChecked()) {
				// The wheels are rebuilt and set back to today and the current hour and minute
				// before the date panel is shown.
				InitTime();
				InitWheel();
				checkWheel = WHEEL_DATE_TIME;
				ln_option.setVisibility(View.VISIBLE);
				layoutPayment.setVisibility(View.GONE);
				layoutTaxRounded.setVisibility(View.GONE);
				lnDateTime.setVisibility(View.VISIBLE);
				year.setCurrentItem(25000);
				hour.setCurrentItem(Integer.parseInt(timeArray[0].trim()));
				minute.setCurrentItem(Integer.parseInt(timeArray[1].trim()));
				slideToTop(ln_option);
			}
			break;

		case R.id.btnTax:
			if (listChecked()) {
				slideToTop(lnTaxConfirmDialog);
			}
			break;

		case R.id.btnPayment:
			if (listChecked()) {
				checkWheel = WHEEL_PAYMENT;
				ln_option.setVisibility(View.VISIBLE);
				layoutPayment.setVisibility(View.VISIBLE);
				layoutTaxRounded.setVisibility(View.GONE);
				lnDateTime.setVisibility(View.GONE);
				slideToTop(ln_option);
			}
			break;
		case R.id.btnDelete:
			if (listChecked()) {
				// The iterator's remove is used, so removing checked entries while walking the
				// list does not throw ConcurrentModificationException.
				Iterator<CategoriesDetails> i = mListCategoriesReceipt.iterator();
				while (i.hasNext()) {
					CategoriesDetails dt = i.next(); // next() must be called before remove()
						
					if (dt.isChoose()) {
						i.remove();
					}
				}
				receiptAdapter.notifyDataSetChanged();
				settextTextviewTotal(getTotal(mListCategoriesReceipt));
			}
			break;
		case R.id.taxAdd:
			slideToBottom(lnTaxConfirmDialog);

			// With no saved tax rate, the user is first asked to pick one in the tax picker.
			// Otherwise addTax(false) applies the saved rate without the saved alert.
			if (!PreferenceSettings.isTaxRateExists(mContext)) {
				MaterialDialog dialogTax = new MaterialDialog(mContext, R.string.tax_rate_setting_dialog_title,
						R.string.tax_rate_setting_dialog_message);
				dialogTax.setButtonAcceptText(R.string.button_ok_);
				dialogTax.setOnAcceptButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						checkWheel = WHEEL_TAX_RATE;
						ln_option.setVisibility(View.VISIBLE);
						layoutPayment.setVisibility(View.GONE);
						layoutTaxRounded.setVisibility(View.GONE);

						lnDateTime.setVisibility(View.GONE);
						lnTaxPicker.setVisibility(View.VISIBLE);
						slideToTop(ln_option);
					}
				});
				dialogTax.addCancelButton(R.string.cancel_restore);
				dialogTax.setCancelable(false);
				dialogTax.setCanceledOnTouchOutside(true);
				dialogTax.show();
			} else {
				addTax(false);
			}
			break;
		case R.id.taxCancel:
			slideToBottom(lnTaxConfirmDialog);
			break;
		case R.id.btnShop:
			if (listChecked()) {
				// The chosen shop is delivered to inputListener, which sets it on the checked
				// entries.
				ShopInputDialog dialog = ShopInputDialog.newInstance(false);
				dialog.setOnShopNameResultListener(1, inputListener);
				dialog.show(getSupportFragmentManager(), "shop");
			}
			break;
		case R.id.btnLabel:
			if (listChecked()) {
				AddLabelDialog dialog = AddLabelDialog.newInstance(false);
				dialog.setOnSelectedLabelListResultListener(1, inputListener);
				dialog.show(getSupportFragmentManager(), "label");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True as soon as one entry is checked; an empty list gives false, which blocks the bulk
	 * actions.
	 */
	public boolean listChecked() {
		for (CategoriesDetails mCategoriesDetails : mListCategoriesReceipt) {
			if (mCategoriesDetails.isChoose()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the view up from one parent height below its place to its place in 200 ms and makes it
	 * visible.
	 */
	public void slideToTop(View view) {
		TranslateAnimation slide = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
				0, Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_PARENT, 0);
		slide.setDuration(200);
		view.startAnimation(slide);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * The view is set to GONE at once while the 200 ms slide plays; its animation is cleared one
	 * second later.
	 */
	public void slideToBottom(final View view) {
		TranslateAnimation slide = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
		slide.setDuration(200);
		view.startAnimation(slide);
		view.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				view.clearAnimation();
			}
		}, 1000);
	}

	/**
	 * Turns a day wheel index into Japanese-style date text for the day that far from today; index
	 * 25000 returns a fixed label instead, and 25001 gives tomorrow's date.
	 */
	public String getDateFromIndex(int index) {
		String dayName, dateText;
		final Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, index - 25000);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		String month01 = month < 10 ? "0" + month : "" + month, day01 = day < 10 ? "0" + day : "" + day;
		dateText = year + getResources().getString(R.string.mode_japan_year) + " " + month01 + "月 " + day01 + "日";

		if (index == 25000) {
			dayName = "今日";
		} else {
			dayName = dateText;
		}
		return dayName;
	}

	/**
	 * Day wheel adapter: each row shows a date relative to today rather than a number. The row for
	 * the index given as current is drawn in blue.
	 */
	private class YearNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */

		public YearNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			// The value passed as current, 25000 from InitWheel, is the row that gets highlighted.
			super(context, minValue, maxValue);
			this.currentValue = current;
			this.setTextSize(25);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// For languages other than ja the device's short date format is used; for ja the text
			// comes from getDateFromIndex.
			if (!language.equalsIgnoreCase("ja")) {
				Date date1 = null;
				final Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_MONTH, currentItem - 25000);
				java.text.DateFormat df = DateFormat.getDateFormat(mContext);
				date1 = new java.sql.Date(calendar.getTimeInMillis());
				view.setText(df.format(date1));
			} else {
				view.setText(getDateFromIndex(currentItem));
			}

			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);

		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// configureTextView reads currentItem, so it is set before super.getItem builds the
			// row.
			currentItem = index;
			return super.getItem(index, convertView, parent);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Index to date uses the same offset as getDateFromIndex, so 24999 sets wheel_date to
		// yesterday as year-MM-dd.
		if (wheel == year) {
			final Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, newValue - 25000);

			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String month01 = month < 10 ? "0" + month : "" + month, day01 = day < 10 ? "0" + day : "" + day;
			wheel_date = year + "-" + month01 + "-" + day01;
		}

		// Hours and minutes are padded to two digits, for example 7 to 07, to match the stored
		// HH:mm:ss time.
		if (wheel == hour) {
			if (newValue < 10) {
				wheel_hour = "0" + newValue;
			} else {
				wheel_hour = "" + newValue;
			}
		}
		if (wheel == minute) {
			if (newValue < 10) {
				wheel_minute = "0" + newValue;
			} else {
				wheel_minute = "" + newValue;
			}
		}
		if (wheel == whellPaymentMethod) {
			// Keeps mPaymentMethod in step with the payment wheel's index.
			mPaymentMethod = lsPaymentMethods.get(newValue);
		}
	}

	/**
	 * Method Init Get Time *
	 */
	public void InitTime() {
		// Seeds the pending picker values with the current date and time so OK gives sensible
		// values even when a wheel was never moved.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		String month01 = month < 10 ? "0" + month : "" + month;
		String day01 = day < 10 ? "0" + day : "" + day;
		String hour01 = hour < 10 ? "0" + hour : "" + hour;
		String minute01 = minute < 10 ? "0" + minute : "" + minute;
		String second01 = second < 10 ? "0" + second : "" + second;

		wheel_date = year + "-" + month01 + "-" + day01;
		wheel_hour = hour01;
		wheel_minute = minute01;
		second_init = second01;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {

	}

	/**
	 * Method set get Total value *
	 */
	private double getTotal(List<CategoriesDetails> list) {
		// Plain sum of entry prices; an empty list gives 0.
		double value = 0;
		for (CategoriesDetails item : list) {
			value += item.getPrice();
		}
		return value;
	}

	/**
	 * Method set and get data list *
	 */
	private void reloadDataList() {
		// Each data source is opened and closed around its own query; categoryDataSource stays in
		// the field, and other handlers call closeDataBase on it again.
		categoryDataSource = new CategoriesDataSource(getApplicationContext());
		categoryDataSource.openDataBase();
		insertDataDefaults();
		listCategory = categoryDataSource.getAllCategoryHashMap("<>0");
		categoryDataSource.closeDataBase();

		PaymentMethodDataSource mPaymentMethodDataSource = new PaymentMethodDataSource(
				this);
		mPaymentMethodDataSource.tryOpenDataBase();
		mPaymentMethods = mPaymentMethodDataSource
				.queryListPaymentMethodHaspMap();
		mPaymentMethodDataSource.closeDataBase();

		ShopNameDataSource mShopNameDataSource = new ShopNameDataSource(this);
		mShopNameDataSource.tryOpenDataBase();
		mShopNames = mShopNameDataSource
				.queryAllShopNameIncludeDefaultHashMap();
		mShopNameDataSource.closeDataBase();
	}

	/**
	 * Method set text TextView Total *
	 */
	private void settextTextviewTotal(double total) {
		try {
			// Negative totals are shown with an explicit minus in front of the absolute value.
			// With three-digit grouping, 1234567.891 shows as 1,234,567.891 after the unit symbol.
			if (Double.valueOf(total) >= 0) {
				String format = PreferenceSettings.getUnit(mContext)
						.getSymbol() + "##,###,###.###";

				tvTotalReceipt.setText(FormatString.localizedFormat(format,
						Double.valueOf(total)));
			} else {
				String format = PreferenceSettings.getUnit(mContext)
						.getSymbol() + "-##,###,###.###";
				tvTotalReceipt.setText(FormatString.localizedFormat(format,
						(Double.valueOf(total) * -1)));
			}

		} catch (IllegalArgumentException ie) {
			// If localizedFormat rejects the pattern, a plain DecimalFormat is used, with a space
			// between unit and amount.
			DecimalFormat formatter = new DecimalFormat("##,###,###.###");
			if (Double.valueOf(total) >= 0) {
				String str = formatter.format(Double.valueOf(total));
				String unit = PreferenceSettings.getUnit(mContext).getSymbol();
				tvTotalReceipt.setText(unit + " " + str);
			} else {
				String str = formatter.format((Double.valueOf(total) * -1));
				String unit = PreferenceSettings.getUnit(mContext).getSymbol();
				tvTotalReceipt.setText(unit + " -" + str);
			}
		}
	}

	private void resetExpense() {
		// Any entry whose category, payment or shop id is not a key in the lookup maps gets the
		// matching default id.
		int i = 0;
		int size = mListCategoriesReceipt.size();

		while (i < size) {
			CategoriesDetails d = mListCategoriesReceipt.get(i);
			if (!listCategory.containsKey(d.getCategoryID())) {
				d.setCategoryID(SyncDataUtils.categoryIdDefault);
			}

			if (!mPaymentMethods.containsKey(d.getPaymentId())) {
				d.setPaymentId(SyncDataUtils.paymentIdDefault);
			}

			if (!mShopNames.containsKey(d.getShopId())) {
				d.setShopId(SyncDataUtils.shopIdDefault);
			}

			mListCategoriesReceipt.set(i, d);
			i++;
		}
	}

	/**
	 * Handles results from the shop and label dialogs by setting the returned shop id or label
	 * list on every checked entry, then redrawing.
	 */
	private class CustomQuickInputListener extends QuickInputListener.SimpleQuickInputListener {
		@Override
		public void onShopNameResult(int type, ShopName shopName) {
			for (CategoriesDetails mCategoriesDetails : mListCategoriesReceipt) {
				if (mCategoriesDetails.isChoose()) {
					mCategoriesDetails.setShopId(shopName.getShopnameID());
				}
			}

			receiptAdapter.notifyDataSetChanged();
		}

		@Override
		public void onSelectedLabelListResult(int type, ArrayList<Label> labels) {
			for (CategoriesDetails mCategoriesDetails : mListCategoriesReceipt) {
				if (mCategoriesDetails.isChoose()) {
					mCategoriesDetails.setLabels(labels);
				}
			}

			receiptAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * When no rounding type is saved yet, the user is first sent to the rounding picker, and the
	 * tax is applied from the OK handler. Otherwise the tax is applied now, with the saved alert
	 * shown only when inback is true.
	 */
	private void addTax(final boolean inback) {
		if (!PreferenceSettings.isTaxRoundingExists(this)) {
			updateRoundingMode();
		} else {
			if (inback) {
				MaterialDialog dialog = new MaterialDialog(mContext, null, getString(R.string.tax_saved_alert));
				dialog.setButtonAcceptText(R.string.button_ok_);
				dialog.show();
			}
			handleTax();
		}
	}

	private void updateRoundingMode() {
		MaterialDialog dialog = new MaterialDialog(mContext, R.string.tax_rounding_setting_dialog_title,
				R.string.tax_rounding_setting_dialog_message);
		dialog.setButtonAcceptText(R.string.button_ok_);
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows only the rounding wheel inside the shared panel and sets checkWheel so OK
				// saves the rounding.
				checkWheel = WHEEL_TAX_ROUNDED;
				ln_option.setVisibility(View.VISIBLE);
				layoutPayment.setVisibility(View.GONE);
				layoutTaxRounded.setVisibility(View.VISIBLE);
				lnDateTime.setVisibility(View.GONE);
				lnTaxPicker.setVisibility(View.GONE);
				slideToTop(ln_option);
			}
		});
		dialog.addCancelButton(R.string.cancel_restore);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void handleTax() {
		// Adds tax to each checked price and rounds it. For example, 999 at 8.5 gives 1083.915,
		// which becomes 1083, 1084 or 1084 for floor, round and ceil. Applying it twice compounds,
		// so 1000 becomes 1080 and then 1166.4.
		double taxRate = Double.valueOf(PreferenceSettings.getTaxRate(mContext));

		for (CategoriesDetails details : mListCategoriesReceipt) {
			if (details.isChoose()) {
				double price = details.getPrice();
				double tax = price * (100 + taxRate) / 100;
				price = getRoundedValue(tax);
				details.setPrice(price);
			}
		}
		settextTextviewTotal(getTotal(mListCategoriesReceipt));
		receiptAdapter.notifyDataSetChanged();
	}

	/**
	 * Type 0 or any value other than 1 to 3 returns the value unchanged.
	 */
	private double getRoundedValue(double value) {
		double result = value;
		int type = PreferenceSettings.getTaxRounding(this);

		switch (type) {
		case 1:
			result = Math.floor(value);
			break;
		case 2:
			result = Math.round(value);
			break;
		case 3:
			result = Math.ceil(value);
			break;
		}

		return result;
	}
	
	/**
	 * Compares the receipt date with now. If hour or minute is 99, only the date is set and the
	 * current time of day is kept, so a receipt dated today is not after now. When the time is
	 * set, the seconds still come from now.
	 */
	private boolean isFuture(int year, int month, int day, int hour,
			int minute) {
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();
		if (hour != 99 && minute != 99) {
			calendar.set(year, month - 1, day, hour, minute);
		} else {
			calendar.set(year, month - 1, day);
		}
		return calendar.getTime().after(now);
	}
	/**
	 * Callback the adapter uses to report a tapped row checkbox by its position in the list.
	 */
	public interface ReceiptListenner {
		void onCheck(int pos);
	}
}
