/*
 * Collects one expense entry in a full-window, dialog-styled screen: amount, date and time,
 * category, payment method, shop name, labels, a note and up to three photos. Optional intent
 * extras pre-fill the day, date, category and price, and initData loads the default payment method
 * and shop from their data sources. Tapping a field opens a dialog fragment wired to the shared
 * CustomQuickInputListener, whose callbacks write the chosen value into the current* fields and
 * the matching view. The Input button makes input() read those fields back, pack them into a
 * CategoriesDetails plus extras and finish with RESULT_OK, while Cancel finishes with
 * RESULT_CANCELED.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopAppCompatActivity;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.calculator.CalculatorDialogActivity;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.SimpleLabelGirdAdapter;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.AddLabelDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.AddPhotoDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.AmountInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.CalendarInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.CategoryWheelDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.DateTimeInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.NoteInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.PaymentInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.PictureInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.ShopInputDialog;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ExpenseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.ImageUtils;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuickInputDialogActivity extends TopAppCompatActivity implements
		View.OnClickListener{

    /**
     * Intent extra keys used both ways. TAG_PRICE, TAG_DATE, TAG_SELECTEDDAY and
     * TAG_CHOOSECATEGORY are read in initData, while TAG_CHOOSECATEGORY, TAG_CHOOSELABEL,
     * TAG_EXPENSE_RESULT, TAG_EXTENDED_PHOTO and TAG_PRICE are written by input().
     */
    public static final String TAG_PRICE = "TAG_PRICE";
    public static final String TAG_DATE = "TAG_DATE";
    public static final String TAG_SELECTEDDAY = "TAG_SELECTEDDAY";
	/**
	 * On the way in this key carries a serializable Categories object, but on the way out input()
	 * stores only the category name String under it.
	 */
	public static final String TAG_CHOOSECATEGORY = "TAG_CHOOSECATEGORY";
	public static final String TAG_CHOOSELABEL = "TAG_CHOOSELABEL";
	public static final String TAG_EXPENSE_RESULT = "TAG_EXPENSE_RESULT";
	public static final String TAG_EXTENDED_PHOTO = "TAG_EXTENDED_PHOTO";
	/**
	 * Cached language code, filled lazily by getLanguage() and then reused for every localized
	 * name lookup.
	 */
	private String languageSetting = null;
	private Unit unit;

	/**
	 * Bundle keys for onSaveInstanceState and onRestoreInstanceState. They hold the shown texts
	 * and the category id.
	 */
	private static final String AMOUT_STATE = "AMOUT_STATE";
	private static final String DATE_STATE = "DATE_STATE";
	private static final String CATEGORY_STATE = "CATEGORY_STATE";
	private static final String CATEGORY_ID_STATE = "CATEGORY_ID_STATE";
	private static final String NOTE_STATE = "NOTE_STATE";
	private static final String SHOP_STATE = "SHOP_STATE";
	private static final String PAYMENT_METHOD_STATE = "PAYMENT_METHOD_STATE";

	/**
	 * Caption views recolored together by updateTheme(), filled in initCompoment.
	 */
	private List<TextView> labels;

	protected TextView tvAmount, tvCalendar, tvCategory, tvUnit, tvNote, tvShopName, tvPaymentMethod;
	protected PaymentMethod currentPaymenMenthod;
	protected ShopName currentShopName;

	/**
	 * Holds -1 only until initData runs, which sets it from the intent category or
	 * SyncDataUtils.categoryIdBlank.
	 */
	protected int currentCategoryId = -1;
	/**
	 * currentDay is kept as a yyyy-MM-dd string and currentTime as HH:mm, matching the patterns
	 * used when either is filled with the current clock value.
	 */
	protected String currentDay = "";
	protected String currentTime = "";
	/**
	 * Photo slots 0, 1 and 2. Only slot 0 goes into CategoriesDetails, and the other two are
	 * returned in the TAG_EXTENDED_PHOTO array.
	 */
	protected String currentImagePath = "", currentImagePath2 = "", currentImagePath3 = "";

	private ImageButton ivCaculator, ivCalendar;

    /**
     * A single listener instance is handed to every dialog, so all results flow back into this
     * activity's fields through it.
     */
    protected CustomQuickInputListener inputListener = new CustomQuickInputListener();

	private Button btnEnter, btnAddLabel, btnAddPicture;

	private ImageView ivPicture, ivPicture2, ivPicture3;

	/**
	 * Number of photo slots in use. It is raised by OnPictureResult and lowered by
	 * requestDeletePicture, and it is passed to AddPhotoDialog.
	 */
	private int currentNumberOfPhotos;

	/**
	 * Labels chosen in AddLabelDialog. input() turns them into an array of ids.
	 */
	private ArrayList<Label> currentSelectedLabels;

	/**
	 * Request code matched in onActivityResult for the calculator result.
	 */
	private final int CALCULATOR_REQUEST = 1;
	private TableRow trLabel, trPaymentMethod, trShopName;
	private GridView gvLabels;
	private TextView tvMore;
	/**
	 * Most labels shown in the grid at once; any beyond this are hidden and tvMore is shown.
	 */
	private int maxColLabel = 3;

	private Activity getActivity() {
		return this;
	}

	/**
	 * Every dialog fragment is added under this same tag.
	 */
	private String getTag() {
		return "BaseInputActivity";
	}

	protected int getActivityLayout() {
		return R.layout.dialog_quick_input;
	}


	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set. It is skipped on API level O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
		setContentView(getActivityLayout());
        // Only API level O gets an unspecified orientation; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		// Stretches the window to fill the screen behind a semi-transparent background colour, so
		// it reads as a dialog over the previous screen.
		Window window = this.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawableResource(R.color.transparent75);
		// The Handler is bound to the main looper, so the locale update runs at least 50 ms later.
		// That is after initCompoment and initData have already set their texts.
		final Handler handler = new Handler();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				
				String language = PreferenceSettings.getKeyStringPreference(
						"LanguageSetting", getApplicationContext(), "en");
				setLanguage(QuickInputDialogActivity.this, language);
			}

		};
		handler.postDelayed(r, 50);

		// Views must be bound before initData, because initData writes into tvPaymentMethod,
		// tvShopName, tvCalendar, tvCategory and tvAmount.
		initCompoment();
		initData();
	}


	 private void initCompoment() {
		// The unit comes from preferences once, and its symbol is shown next to the amount.
		unit = PreferenceSettings.getUnit(this);

		labels = new ArrayList<TextView>();
		labels.add((TextView) findViewById(R.id.tv_quickinput_amount));
		labels.add((TextView) findViewById(R.id.tv_quickinput_date));
		labels.add((TextView) findViewById(R.id.tv_quickinput_category));
		labels.add((TextView) findViewById(R.id.tv_quickinput_paymenttype));
		labels.add((TextView) findViewById(R.id.tv_quickinput_shopname));
		labels.add((TextView) findViewById(R.id.tv_quickinput_label));
		labels.add((TextView) findViewById(R.id.tv_quickinput_memo));
		labels.add((TextView) findViewById(R.id.tv_quickinput_picture));

		ivCaculator = (ImageButton) findViewById(R.id.iv_caculator);
		ivCaculator.setOnClickListener(this);

		tvAmount = (TextView) findViewById(R.id.quickinput_amount);
		tvAmount.setOnClickListener(this);

		ivCalendar = (ImageButton) findViewById(R.id.iv_calendar);
        ivCalendar .setOnClickListener(this);
		tvCalendar = (TextView) findViewById(R.id.quickinput_date);
        tvCalendar .setOnClickListener(this);
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		tvUnit.setText(unit.getSymbol());
		tvCategory = (TextView) findViewById(R.id.quickinput_category);
		tvCategory.setOnClickListener(this);

		//payment method
		trPaymentMethod =  (TableRow) findViewById(R.id.quickinput_tr_payment);
		// Hidden rows still keep their values: input() always sends currentPaymenMenthod.id and
		// the shop id, even when the row is GONE.
		if (!PreferenceSettings.isRecordPaymentMethod(getActivity())) {
			trPaymentMethod.setVisibility(View.GONE);
		}
		tvPaymentMethod = (TextView) findViewById(R.id.quickinput_paymenttype);
		tvPaymentMethod.setOnClickListener(this);

		//shopname
		trShopName = (TableRow) findViewById(R.id.quickinput_tr_shopname);
		if (!PreferenceSettings.isRecordShopName(getActivity())) {
			trShopName.setVisibility(View.GONE);
		}
		tvShopName = (TextView) findViewById(R.id.quickinput_shopname);
		tvShopName.setOnClickListener(this);

		//labels
		trLabel = (TableRow) findViewById(R.id.quickinput_tr_label);
		if (!PreferenceSettings.isShowLabel(getActivity())) {
			trLabel.setVisibility(View.GONE);
		}
		btnAddLabel = (Button) findViewById(R.id.btnAddlabel);
		btnAddLabel.setOnClickListener(this);

		ivPicture = (ImageView) findViewById(R.id.ivPicture);
		ivPicture.setOnClickListener(this);
		ivPicture2 = (ImageView) findViewById(R.id.ivPicture2);
		ivPicture2.setOnClickListener(this);
		ivPicture3 = (ImageView) findViewById(R.id.ivPicture3);
		ivPicture3.setOnClickListener(this);
		btnAddPicture = (Button) findViewById(R.id.btnAddPicture);
		btnAddPicture.setOnClickListener(this);

		tvNote = (TextView) findViewById(R.id.quickinput_memo);
		tvNote.setOnClickListener(this);
		// Lets a long note scroll inside its TextView instead of growing the layout.
		tvNote.setMovementMethod(new ScrollingMovementMethod());
		btnEnter = (Button) findViewById(R.id.quickinput_btn_input);
		btnEnter.setOnClickListener(this);

		gvLabels = (GridView) findViewById(R.id.gvLabels);
		tvMore = (TextView) findViewById(R.id.tvMore);

		findViewById(R.id.quickinput_btn_cancel).setOnClickListener(this);
	}


	/**
	 * Sets the starting state. It loads default payment and shop, applies intent extras, and
	 * resets labels and photo count.
	 */
	protected void initData() {
		currentSelectedLabels = new ArrayList<Label>();
		// Each data source is opened, queried and closed in turn. A missing default becomes an
		// empty object, so later calls such as .id never see null.
		PaymentMethodDataSource dataSource = new PaymentMethodDataSource(getApplicationContext());
		dataSource.tryOpenDataBase();
		currentPaymenMenthod = dataSource.queryPaymentDefault();
		if (currentPaymenMenthod == null) {
			currentPaymenMenthod = new PaymentMethod();
		}
		dataSource.closeDataBase();

		tvPaymentMethod.setText(currentPaymenMenthod.getName(getLanguage()));

		ShopNameDataSource shopNameDataSource = new ShopNameDataSource(getApplicationContext());
		shopNameDataSource.tryOpenDataBase();
		currentShopName = shopNameDataSource.getShopNameDefault();
		if (currentShopName == null) {
			currentShopName = new ShopName();
		}
		shopNameDataSource.closeDataBase();
		tvShopName.setText(currentShopName.getShopName(getLanguage()));


		// A null or empty selected day is replaced with today by blindDateTime, which also writes
		// tvCalendar.
		currentDay = getIntent().getStringExtra(TAG_SELECTEDDAY);
        blindDateTime();

		// Without a category extra, the id is set to the blank marker, which input() later swaps
		// for the default category.
		Categories category = (Categories) getIntent().getSerializableExtra(TAG_CHOOSECATEGORY);
		if (category != null) {
			currentCategoryId = category.getCategoryID();
			tvCategory.setText(category
					.getCategoryName(getLanguage()));
		} else {
			currentCategoryId = SyncDataUtils.categoryIdBlank;
			tvCategory.setText("");
		}
		
		// An empty or missing price leaves tvAmount with its layout text.
		String price = getIntent().getStringExtra(TAG_PRICE);
        if (!TextUtils.isEmpty(price)) {
            tvAmount.setText(price);
        }
		
		// TAG_DATE runs after blindDateTime, so a date that parses replaces both currentDay and
		// the shown text and forces the time to 00:00. On ParseException the earlier day and text
		// stay and only a log line is written.
		String date = getIntent().getStringExtra(TAG_DATE);
		if (!TextUtils.isEmpty(date)) {
			try {
				Date parseDate = QMRDateTimeUtils.parseDate(date);
				currentDay = date;
				currentTime = "00:00";
				tvCalendar.setText(QMRDateTimeUtils.parseDateString(parseDate) + " " + currentTime);
			} catch (ParseException e) {
				Log.e(e.getMessage());
			}
		}
		// No photo slot is in use at start.
		currentNumberOfPhotos = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a theme changed while this screen was paused shows up on
		// return. The keyboard is also kept hidden on each resume.
		updateTheme();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Picks one of two colour sets. The pink theme gets its own caption colour and pink icons, and
	 * any other theme gets the green set.
	 */
	protected void updateTheme() {
		if (ThemeUtils.getCurrentTheme(this) == ThemeUtils.THEME.PINK) {
			for (int i = 0, size = labels.size(); i < size; i++) {
				labels.get(i).setTextColor(Color.parseColor("#e55daf"));
			}
			ivCaculator.setBackgroundResource(R.drawable.ic_quickinput_caculator_pink);
			ivCalendar.setBackgroundResource(R.drawable.ic_quickinput_calendar_pink);
			btnEnter.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
		} else {
			for (int i = 0, size = labels.size(); i < size; i++) {
				labels.get(i).setTextColor(Color.parseColor("#87b22a"));
			}
			ivCaculator.setBackgroundResource(R.drawable.ic_quickinput_caculator_green);
			ivCalendar.setBackgroundResource(R.drawable.ic_quickinput_calendar_green);
			btnEnter.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
		}
	}

	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // responding to the result of the calculator activity
		 super.onActivityResult(requestCode, resultCode, data);
		 // Only the calculator request is handled. A result other than RESULT_OK leaves the amount
		 // as it was.
		 switch(requestCode) {
			 case CALCULATOR_REQUEST:
				 if(resultCode== Activity.RESULT_OK) {
					 final String value = data.getStringExtra("value");
					 tvAmount.setText(ExpenseUtils.makePriceText(value));
				 }
				 break;
		 }
	 }

	/**
	 * Routes each tapped view by id. Fields open a dialog fragment whose answer arrives later in
	 * CustomQuickInputListener, while Input and Cancel end the activity.
	 */
	@Override
	public void onClick(View view) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft;
		switch (view.getId()) {
			case R.id.iv_caculator:
			    // The current amount is sent with thousands separators stripped, e.g. "1,250.5"
			    // becomes "1250.5", so the calculator gets a plain number.
			    startActivityForResult(new Intent(getActivity(),
                        CalculatorDialogActivity.class).putExtra("value", tvAmount.
                        getText().toString().replace(",", "")), CALCULATOR_REQUEST);
				break;
			case R.id.iv_calendar:
				// Each dialog is shown with the same steps: build it with the current value,
				// attach inputListener with id 1, add it under getTag(), and
				// commitAllowingStateLoss so the commit does not throw if state was already saved.
				ft = fm.beginTransaction();
				CalendarInputDialog calendarInputDialog = CalendarInputDialog.newInstance(currentDay);
				calendarInputDialog.setOnCalendarResultListener(1, inputListener);
				ft.add(calendarInputDialog, getTag());
				ft.commitAllowingStateLoss();
				break;
			case R.id.quickinput_date:
				ft = fm.beginTransaction();
				DateTimeInputDialog dateTimeInputDialog = DateTimeInputDialog.newInstance(currentDay, currentTime);
				dateTimeInputDialog.setOnDateTimeResultListener(1, inputListener);
				ft.add(dateTimeInputDialog, getTag());
				ft.commitAllowingStateLoss();
				break;
			case R.id.quickinput_amount:
				ft = fm.beginTransaction();
				// Commas are removed as for the calculator, so the amount dialog starts from a
				// plain number.
				AmountInputDialog amountInputDialog = AmountInputDialog.newInstance(tvAmount.getText().toString().replace(",", ""));
				amountInputDialog.setOnAmountResultListener(1, inputListener);
				ft.add(amountInputDialog, getTag());
				ft.commitAllowingStateLoss();
				break;
			case R.id.quickinput_category:
				ft = fm.beginTransaction();
				CategoryWheelDialog fragment = CategoryWheelDialog.newInstance(true, currentCategoryId);
				fragment.setOnCategoryResultListener(1, inputListener);
				ft.add(fragment, getTag());
				ft.commitAllowingStateLoss(); 
				break;
			case R.id.quickinput_shopname:
				ft = fm.beginTransaction();
				// The current selection's id is passed so the dialog can start from it.
				ShopInputDialog shopInputDialog = ShopInputDialog.newInstance(currentShopName.getShopnameID(), true, true);
				shopInputDialog.setOnShopNameResultListener(1, inputListener);
				ft.add(shopInputDialog, getTag());
				ft.commitAllowingStateLoss();
				break;
			case R.id.quickinput_paymenttype:
				ft = fm.beginTransaction();
				PaymentInputDialog paymentInputDialog = PaymentInputDialog.newInstance(currentPaymenMenthod.id, true, true);
				paymentInputDialog.setOnPaymentMethodResultListener(1, inputListener);
				ft.add(paymentInputDialog, getTag());
				ft.commitAllowingStateLoss();
				break;
			case R.id.quickinput_memo:
				ft = fm.beginTransaction();
				NoteInputDialog fragment1 = NoteInputDialog.newInstance(tvNote.getText().toString());
				fragment1.setOnNoteResultListener(1, inputListener);
				ft.add(fragment1, getTag());
				ft.commitAllowingStateLoss();
				break;
			case R.id.btnAddlabel:
				ft = fm.beginTransaction();
				// The current selection is passed in, so the dialog can show which labels are
				// already chosen.
				AddLabelDialog fragmentAddLabel = AddLabelDialog.newInstance(currentSelectedLabels);
				fragmentAddLabel.setOnSelectedLabelListResultListener(1, inputListener);
				ft.add(fragmentAddLabel, getTag());
				ft.commitAllowingStateLoss();
				break;
			case R.id.btnAddPicture:
				ft = fm.beginTransaction();
				AddPhotoDialog addPhotoDialogFragment = new AddPhotoDialog();
				// currentNumberOfPhotos is passed, which tells the dialog how many slots are
				// already in use.
				addPhotoDialogFragment.setOnPictureResultListener(1, inputListener, currentNumberOfPhotos);
				ft.add(addPhotoDialogFragment, getTag());
				ft.commitAllowingStateLoss();
				break;
			case R.id.ivPicture:
				ft = fm.beginTransaction();
				// The last argument of both listener calls is the slot index (0, 1 or 2). It is
				// the index that OnPictureResult and requestDeletePicture receive back.
				PictureInputDialog pictureInputFragment = PictureInputDialog.newInstance(currentImagePath + "");
				pictureInputFragment.setOnPictureResultListener(1, inputListener, 0);
				pictureInputFragment.setDoDeletePictureListener(1, inputListener, 0);
				ft.add(pictureInputFragment, getTag());
				ft.commitAllowingStateLoss();
				break;
			case R.id.ivPicture2:
				ft = fm.beginTransaction();
				PictureInputDialog pictureInputFragment2 = PictureInputDialog.newInstance(currentImagePath2);
				pictureInputFragment2.setOnPictureResultListener(1, inputListener, 1);
				pictureInputFragment2.setDoDeletePictureListener(1, inputListener, 1);
				ft.add(pictureInputFragment2, getTag());
				ft.commitAllowingStateLoss();
				break;
			case R.id.ivPicture3:
				ft = fm.beginTransaction();
				PictureInputDialog pictureInputFragment3 = PictureInputDialog.newInstance(currentImagePath3);
				pictureInputFragment3.setOnPictureResultListener(1, inputListener, 2);
				pictureInputFragment3.setDoDeletePictureListener(1, inputListener, 2);
				ft.add(pictureInputFragment3, getTag());
				ft.commitAllowingStateLoss();
				break;


			// If the amount does not parse, input() returns early and the screen stays open.
			case R.id.quickinput_btn_input:
				input();

				break;
			case R.id.quickinput_btn_cancel:
				// Cancel returns no data, only RESULT_CANCELED.
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * A null or empty path hides the view; otherwise the file is decoded with the same 600 by 400
	 * sampling used in OnPictureResult.
	 */
	private void showImage(ImageView imageView, String path) {
		if (TextUtils.isEmpty(path)) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(path, 600, 400));
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Formats currentDay, defaulting it to today, and the time into tvCalendar. The time is left
	 * out when hide-time is set, shown as HH:mm in 24-hour mode, and converted to 12-hour
	 * otherwise. getCurrentTime() also fills currentTime with the current clock when it is empty.
	 */
	private void blindDateTime() {
		if (currentDay == null || currentDay.isEmpty()) {
			currentDay = FormatString.parseDate("yyyy-MM-dd");
		}
		String dateTime;
		if (PreferenceSettings.isHideTime(getActivity())) {
			dateTime = FormatString.getFormattedDate(getActivity(), currentDay);
		} else {
			if (PreferenceSettings.is24HourTimeFormat(getActivity())) {
				dateTime = FormatString.getFormattedDate(getActivity(), currentDay) + " " + getCurrentTime();
			} else {
				dateTime = FormatString.getFormattedDate(getActivity(), currentDay) + " " + convertTime24hto12h(getCurrentTime());
			}
		}
		tvCalendar.setText(dateTime);
	}

	/**
	 * Turns "HH:mm" into a 12-hour string with AM or PM. An empty input uses the current time
	 * first.
	 */
	private String convertTime24hto12h(String time) {
		String timeNew = "";
		String[] split;
		try {
			if (TextUtils.isEmpty(time)) {
				time = FormatString.parseDate("HH:mm");
			}
			split = time.split(":");
			int h = Integer.parseInt(split[0].trim());
			// Hour 0 and hour 12 are special-cased because neither maps by subtraction: "00:30"
			// gives "12:30 AM" and "12:05" gives "12:05 PM". For others, "13:05" gives "01:05 PM"
			// and "09:15" gives "09:15 AM".
			if (h == 0) {
				timeNew = "12" + ":" + split[1] + " AM";
			} else if (h == 12) {
				timeNew = "12" + ":" + split[1] + " PM";
			} else if (h > 12) {
				timeNew = String.format("%02d", h - 12) + ":" + split[1]
						+ " PM";
			} else {
				timeNew =  String.format("%02d", h) + ":"+ split[1] + " AM";
			}
		} catch (Exception e) {
			split = time.split(":");
			int h = Integer.parseInt(split[0].trim());
			if (h == 0) {
				timeNew = "12" + ":" + split[1] + " AM";
			} else if (h == 12) {
				timeNew = "12" + ":" + split[1] + " PM";
			} else if (h > 12) {
				timeNew = String.format("%02d", h - 12) + ":" + split[1]
						+ " PM";
			} else {
				timeNew =  String.format("%02d", h) + ":"+ split[1] + " AM";
			}
		}
		return timeNew;
	}

	/**
	 * Lazily fills currentTime with the current clock in HH:mm, so the value shown and the value
	 * returned by input() are the same once set.
	 */
	private String getCurrentTime() {
		if (currentTime == null || currentTime.isEmpty()) {
			currentTime = FormatString.parseDate("HH:mm");
		}
		return currentTime;
	}

	/**
	 * Same lazy default as blindDateTime, so input() always has a yyyy-MM-dd day.
	 */
	private String getCurrentDate() {
		if (currentDay == null || currentDay.isEmpty()) {
			currentDay = FormatString.parseDate("yyyy-MM-dd");
		}
		return currentDay;
	}

	/**
	 * Reads the "LanguageSetting" preference once, defaulting to "en", and caches it in
	 * languageSetting.
	 */
	protected String getLanguage () {
		if (languageSetting == null || languageSetting.isEmpty()) {
			languageSetting =  PreferenceSettings
					.getKeyStringPreference(
							"LanguageSetting", this, "en");
		}
		return languageSetting;
	}

	/**
	 * Passes every argument straight to the CategoriesDetails constructor in the same order. It is
	 * the single point where input() builds its result object.
	 */
	protected CategoriesDetails CreateCategoryDetails(int currentCategoryId, String day,
											String time, double amount, String exchange_image,
											String note, int payment_method, int shopNameId ) {
		return new CategoriesDetails(currentCategoryId, day, time,
				amount, exchange_image, note, payment_method, shopNameId);
	}

	/*returning the entered expense as the activity result
	(after user pressed the Input button*/
	protected void input()
	{
		DecimalFormat f = new DecimalFormat();
		f.setDecimalSeparatorAlwaysShown(false);
		// Commas are dropped before parsing, e.g. "1,234.50" parses to 1234.5. Text that is not a
		// number leaves through the catch with no result.
		final String amount = tvAmount.getText().toString().replaceAll(",", "");
		double amountValue;
		try {
			amountValue = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			return;
		}
		String categoryName;
		// A blank category is replaced in the field itself with the default id, and the returned
		// name is "?" instead of the empty text shown.
		if (currentCategoryId == SyncDataUtils.categoryIdBlank) {
			currentCategoryId = SyncDataUtils.categoryIdDefault;
			categoryName = "?";
		} else {
			categoryName = tvCategory.getText().toString();
		}

		// The price text is built from the shown text including commas, unlike amountValue.
		String price = ExpenseUtils.makePriceText(tvAmount.getText().toString());
		String image = (TextUtils.isEmpty(currentImagePath)) ? "" : currentImagePath;
		// Seconds are appended to the stored time, e.g. "14:30" becomes "14:30:00".
		CategoriesDetails cd = CreateCategoryDetails(
				currentCategoryId, getCurrentDate(), getCurrentTime() + ":00", amountValue,
				image, tvNote.getText().toString(), currentPaymenMenthod.id, currentShopName.getShopnameID());

		final Intent data = new Intent();
		data.putExtra(TAG_EXPENSE_RESULT, cd);
		data.putExtra(TAG_CHOOSECATEGORY, categoryName);
		// Only the ids of the selected labels are returned, in the order AddLabelDialog gave them.
		int[] labelIds = new int[currentSelectedLabels.size()];
		for (int i = 0; i < currentSelectedLabels.size(); i++) {
			labelIds[i] = currentSelectedLabels.get(i).id;
		}
		data.putExtra(TAG_CHOOSELABEL, labelIds);
		// Slots 1 and 2 travel in this two-element array, because CategoriesDetails carries only
		// the first image path.
		data.putExtra(TAG_EXTENDED_PHOTO, new String[]{currentImagePath2, currentImagePath3});
		data.putExtra(TAG_PRICE, price);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
    protected boolean hasCheckPasscodeFocus(){
		return false;
	}
	
    /**
     * Tries the base setContentView up to four times. It stops at the first success and rethrows
     * the exception from the fourth failure.
     */
    public void setContentView(int layoutResID) {
    	int i=0;
    	while (i < 4) {
    		try{
	    		super.setContentView(layoutResID);
	    		break;
    		} catch(Exception e){
    			i++;
    			if (i == 4) throw e;
    		}
    	}
    }
    
    /**
     * Builds a Locale from the code and applies it to both the JVM default and this context's
     * resources. A null or empty code keeps the current default.
     */
    private void setLanguage(Context context, String language) {
        Locale mylocale;
        if (language != null && !language.equals("")) {
            // A five-character code with '_' in the middle is split into language and country,
            // e.g. "en_US" becomes Locale("en", "US"). Anything else, such as "ja", is used as the
            // language alone.
            if(language.length() == 5 && language.charAt(2) == '_'){
                mylocale = new Locale(language.substring(0, 2), language.substring(3));
            } else{
                mylocale = new Locale(language);
            }
        } else {
            mylocale = Locale.getDefault();
        }
        Configuration config = new Configuration();
        config.locale = mylocale;
        Locale.setDefault(mylocale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

	/**
	 * Stores the shown texts of each field and the category id; the Bundle keys are the *_STATE
	 * constants.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putString(AMOUT_STATE, tvAmount.getText().toString());
		savedInstanceState.putString(DATE_STATE, tvCalendar.getText().toString());
		savedInstanceState.putString(CATEGORY_STATE, tvCategory.getText().toString());
		savedInstanceState.putInt(CATEGORY_ID_STATE, currentCategoryId);
		savedInstanceState.putString(NOTE_STATE, tvNote.getText().toString());
		savedInstanceState.putString(SHOP_STATE, tvShopName.getText().toString());
		savedInstanceState.putString(PAYMENT_METHOD_STATE, tvPaymentMethod
				.getText().toString());
	}
	
	/**
	 * Runs after onCreate, so initData's defaults are already in place. These calls then overwrite
	 * the shown texts and currentCategoryId with the saved ones.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	  super.onRestoreInstanceState(savedInstanceState);
	  
		tvAmount.setText(savedInstanceState.getString(AMOUT_STATE));
		tvCalendar.setText(savedInstanceState.getString(DATE_STATE));
		tvCategory.setText(savedInstanceState.getString(CATEGORY_STATE));
		currentCategoryId = savedInstanceState.getInt(CATEGORY_ID_STATE);
		tvNote.setText(savedInstanceState.getString(NOTE_STATE));
		tvShopName.setText(savedInstanceState.getString(SHOP_STATE));
		tvPaymentMethod.setText(savedInstanceState
				.getString(PAYMENT_METHOD_STATE));
	}


	/**
	 * Receives each dialog's answer and keeps the fields read by input() in step with what is
	 * shown. The fragmentId and requestCode arguments are not used.
	 */
	private class CustomQuickInputListener extends QuickInputListener.SimpleQuickInputListener {

        @Override
        public void OnAmountResult(int fragmentId, String amount) {
            tvAmount.setText(ExpenseUtils
                    .makePriceText(amount));
        }

        @Override
        public void OnCalendarResult(int fragmentId, String day) {
            currentDay = day;
            blindDateTime();
        }

        @Override
        public void onCategoryResult(int fragmentId, Categories categories) {
            currentCategoryId = categories.getCategoryID();
            tvCategory.setText(categories
                    .getCategoryName(getLanguage()));
        }

        @Override
        public void OnCalendarResult(int fragmentId, String day, String time) {
            currentDay = day;
            currentTime = time;
            Log.i("Result : " + day + " " + time);
            blindDateTime();

        }

        @Override
        public void OnNoteResult(int fragmentId, String note) {
            tvNote.setText(note);
        }

        @Override
        public void onPaymentMethodResult(int fragmentId, PaymentMethod paymentMethod) {
            // The object itself is stored, because input() reads its id later.
            currentPaymenMenthod = paymentMethod;
            tvPaymentMethod.setText(currentPaymenMenthod.getName(getLanguage()));
        }

        @Override
        public void onShopNameResult(int requestCode, ShopName shopName) {
            currentShopName = shopName;
            tvShopName.setText(shopName.getShopName(getLanguage()));
        }

        @Override
        public void OnPictureResult(int fragmentId, String filePath, int nextImageIndex) {
            // The count grows to the highest slot filled, plus one; e.g. count 1 with slot 1 gives
            // 2, and refilling slot 0 leaves it at 2. Once all three slots are in use, the add
            // button is hidden.
            if (currentNumberOfPhotos < nextImageIndex + 1) {
                currentNumberOfPhotos = nextImageIndex + 1;
            }
            if (currentNumberOfPhotos >= 3) {
                btnAddPicture.setVisibility(View.GONE);
            }
            // Zero or any negative index writes the first slot. Indexes above 2 write no slot,
            // though the count above still rises.
            if (nextImageIndex <= 0) {
                currentImagePath = filePath;
                ivPicture.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(currentImagePath, 600, 400));
                ivPicture.setVisibility(View.VISIBLE);
            } else if (nextImageIndex == 1) {
                currentImagePath2 = filePath;
                ivPicture2.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(currentImagePath2, 600, 400));
                ivPicture2.setVisibility(View.VISIBLE);
            } else if (nextImageIndex == 2) {
                currentImagePath3 = filePath;
                ivPicture3.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(currentImagePath3, 600, 400));
                ivPicture3.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void requestDeletePicture(int fragmentId, int pictureIndex) {
            currentNumberOfPhotos--;
            btnAddPicture.setVisibility(View.VISIBLE);
            // For example, paths A, B, C with slot 0 deleted become B, C, null; deleting slot 1
            // instead gives A, C, null.
            switch (pictureIndex) {
                case 0:
                    currentImagePath = currentImagePath2;
                    currentImagePath2 = currentImagePath3;
                    currentImagePath3 = null;
                    break;
                case 1:
                    currentImagePath2 = currentImagePath3;
                    currentImagePath3 = null;
                    break;
                case 2:
                    currentImagePath3 = null;
                    break;
            }
            // All three views are redrawn from the shifted paths, and a null or empty slot is
            // hidden by showImage.
            showImage(ivPicture, currentImagePath);
            showImage(ivPicture2, currentImagePath2);
            showImage(ivPicture3, currentImagePath3);
        }

        @Override
        public void onSelectedLabelListResult(int fragmentId, ArrayList<Label> labels) {
            if (labels != null && labels.size() != 0) {
                currentSelectedLabels.clear();
                currentSelectedLabels.addAll(labels);
                gvLabels.setVisibility(View.VISIBLE);
                ArrayList<Label> dataForAdapter = new ArrayList<Label>();
                // With more labels than maxColLabel, only the first three go to the grid and
                // tvMore appears; e.g. five labels give three cells. Fewer labels use exactly that
                // many columns.
                if (labels.size() > maxColLabel) {
                    tvMore.setVisibility(View.VISIBLE);
                    for (int i = 0; i < maxColLabel; i++) {
                        dataForAdapter.add(labels.get(i));
                    }
                    gvLabels.setNumColumns(maxColLabel);
                } else {
                    gvLabels.setNumColumns(labels.size());
                    tvMore.setVisibility(View.GONE);
                    dataForAdapter.addAll(labels);
                }
                // A new adapter is built on every result, fed only the labels that are visible.
                SimpleLabelGirdAdapter adapter = new SimpleLabelGirdAdapter(getActivity(), getLanguage());
                adapter.addAll(dataForAdapter);
                gvLabels.setAdapter(adapter);
            } else {
                currentSelectedLabels.clear();
                gvLabels.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }
        }
    }
}
