/*
 * Shows one saved expense or income record, received in the intent, and lets the user edit each
 * field through a dialog. Every dialog reports back to the inner listener, which compares the new
 * value with the record, sets the change flags, writes the record and its labels through
 * updateData and refreshes the matching view. The record can have up to three photos: the main one
 * lives in the record's photo field, and the two extra ones come from PhotoDataSource for a saved
 * record or from the record's own list otherwise. onCreate runs initCompoment, installtion and
 * initData in that order, because the later steps use the views bound by the first. Back returns
 * the record with RESULT_CODE_CHANGED when anything changed, delete returns it with
 * RESULT_CODE_DELETE, and onDestroy starts sync for changed data or photos when auto sync is on.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.calculator.CalculatorDialogActivity;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Photo;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Uncategorized;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.SimpleLabelGirdAdapter;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.AddLabelDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.AddPhotoDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.AmountInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.CalendarInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.CategoryWheelDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.DateTimeInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.EditPhotoDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.NoteInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.PaymentInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.PictureInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.ShopInputDialog;
import com.cyvonix.quickmoneyrecorder.repeatinput.RepeatExpenseHelper;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.BonusPointUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ExpenseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.ImageUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ReadAndWriteFiles;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.AspectRatioImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpenseDetailActivity extends QuickMoneyActivity implements View.OnClickListener, DialogInterface.OnDismissListener
{	
	public static final String EXTRA_ADD_DETAIL = "add_detail";
	/**
	 * Intent key holding the CategoriesDetails record; initData reads it, and both results send
	 * the edited record back under the same key.
	 */
	public static final String EXTRA_CATEGORY_DETAIL = "cate_detail";
	/**
	 * Built in onPreCreateActivity and handed to every dialog, so all edits arrive in one place
	 * whatever dialog produced them.
	 */
	protected CustomQuickInputListener inputListener;
	/**
	 * Column count for the label grid; refreshGridView also uses it to work out how many rows the
	 * grid needs.
	 */
	private final int MAX_COL_GRID_LABEL = 3;
	
	protected TextView tvCalendar;
	protected ImageButton ivCalendar;
	protected TextView tvNote;
	protected TextView tvAmount;
	protected TextView tvUnit;
	protected ImageButton ivCaculator;
	protected TextView tvCategory;
	protected TextView tvPaymentMethod;
	protected TextView tvShopName;
	protected GridView gvLabels;
	/**
	 * Field captions that updateTheme recolours; they are bound in initCompoment in on-screen
	 * order.
	 */
	protected List<TextView> labels;
	protected TableRow trPicture;
	private ImageView ivPicture2;
	private ImageView ivPicture3;
	private String languageSetting = null;
	/**
	 * Must stay equal to the literal 1 that onClick passes to startActivityForResult for the
	 * calculator, or onActivityResult would ignore the calculator's answer.
	 */
	protected final int CALCULATOR_REQUEST = 1;

	protected TextView btnEditPhoto;
	protected TextView btnEditPhoto2;
	protected TextView btnEditPhoto3;
	protected TableRow trShopName;
	protected TableRow trPaymentMethod;
	protected TableRow trLabel;
	protected List<PaymentMethod> mPaymentMethods;
	protected List<ShopName> mShopNames;
	/**
	 * Stays -1 until initData copies the record's category; the category dialog uses it as its
	 * starting selection.
	 */
	protected int currentCategoryId = -1;
	protected String currentDay = "";
	/**
	 * Paths of the three photo slots; an empty string marks an empty slot. Deleting a slot shifts
	 * later paths down, so a filled slot never follows an empty one after a delete.
	 */
	protected String currentImagePath = "";
	protected String currentImagePath2 = "";
	protected String currentImagePath3 = "";
	/**
	 * Kept as HH:mm; initData cuts the stored seconds off and OnCalendarResult adds ":00" back
	 * when writing the record.
	 */
	protected String currentTime = "";
	protected ImageView buttonTrash;
	/**
	 * The record being edited. The listener changes it in place, and the same object is written to
	 * the database and returned to the caller.
	 */
	protected CategoriesDetails details;
	private LinearLayout mLnPictures;
	private View layoutPicture2;
	private View layoutPicture3;
	public static final int RESULT_CODE_CHANGED = 1;
	public static final int RESULT_CODE_DELETE = 3;

	/**
	 * Label ids (the values are always 0) from the last load or selection;
	 * onSelectedLabelListResult compares a new selection against these keys to spot added or
	 * removed labels.
	 */
	protected HashMap<Integer, Integer> fristLabelsList;
	protected CategoriesDataSource dataSource;
	/**
	 * Gates every database write in updateData. Nothing in this class resets it, so once set,
	 * every later updateData call writes.
	 */
	protected boolean mIsChanged = false;
	/**
	 * Set by photo changes; onDestroy uses it to start photo sync when auto sync is on.
	 */
	protected boolean mIsChangedPhoto = false;
	protected PaymentMethod currentPaymenMenthod;
	protected ShopName currentShopName;
	protected ArrayList<Label> currentSelectedLabels;
	/**
	 * Number of filled photo slots, from 0 to 3. At 3 the add button is hidden, and the count is
	 * passed to AddPhotoDialog.
	 */
	protected int currentNumberOfPhotos;
	/**
	 * From the intent, default true; when false the add and edit photo controls are hidden.
	 */
	private boolean check_photo = true;
	protected HashMap<Integer, Categories> mCategories;
	
	/**
	 * True while the note dialog is open. Photo clicks are ignored meanwhile, and the next
	 * onDismiss only clears it instead of reloading the lists.
	 */
	private Boolean isShowEditNote = false;

	public static final String TAG_CHECK_PHOTO = "TAG_CHECK_PHOTO";
	public static final String TAG_CHECK_FUTURE_DATE = "TAG_CHECK_FUTURE_DATE";
	public static final String TAG_CHECK_WINCODE = "TAG_CHECK_WINCODE";
	/**
	 * When true, the date and time dialog opens at the current moment instead of the record's date
	 * and time.
	 */
	private boolean check_future_date = false;
	private boolean check_wincode;
	protected Button btnAddLabel;
	protected Button btnAddPicture;
	
	/**
	 * Set on every image view that showImage creates for the main photo; it opens the picture
	 * dialog for slot 0.
	 */
	private View.OnClickListener onClickPhoto = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isShowEditNote){
				return;
			}
			
			PictureInputDialog dialog = PictureInputDialog.newInstance("" + currentImagePath, check_photo);
			// The last argument is the slot index, 0 for the main photo, which OnPictureResult and
			// requestDeletePicture receive back.
			dialog.setOnPictureResultListener(1, inputListener, 0);
			dialog.setDoDeletePictureListener(1, inputListener, 0);
			dialog.show(getSupportFragmentManager(), getTag());
		}
	};

	@Override
	protected void onPreCreateActivity()
	{
		super.onPreCreateActivity();
		// Created before onCreate binds any views, so any dialog built later can be given this
		// listener.
		inputListener = new CustomQuickInputListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: installtion sets btnEditPhoto visibility, and initData then reads
		// check_photo, which installtion has already set.
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());

		initCompoment();
		installtion();
		initData();

    }

	/**
	 * Reads the photo, future date and wincode flags from the intent. With no intent, all three
	 * keep their defaults (true, false, false).
	 */
	protected void installtion(){
		Intent intent = getIntent();
		if(intent == null){
			return;
		}
		check_photo = intent.getBooleanExtra(TAG_CHECK_PHOTO, true);
		check_future_date = intent.getBooleanExtra(TAG_CHECK_FUTURE_DATE, false);
		// initData's later showImage call sets this button again, depending on whether a main
		// photo exists.
		if(check_photo)
			btnEditPhoto.setVisibility(View.VISIBLE);
		else
			btnEditPhoto.setVisibility(View.GONE);
		//Receive check wincode to UP POINT
		check_wincode = intent.getBooleanExtra(TAG_CHECK_WINCODE, false);
		// The flag is kept because the delete confirmation lowers the stored wincode input count
		// by one.
		if(check_wincode) {
			BonusPointUtils.checkInputCountToAddPoint(this);
		}
	}
	
	protected void initCompoment(){

		// Caption order only matters to updateTheme, which colours them all the same way.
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

		tvUnit = (TextView) findViewById(R.id.tv_unit);
		tvUnit.setText(PreferenceSettings.getUnit(this).getSymbol());
		
		ivCalendar = (ImageButton) findViewById(R.id.iv_calendar);
		ivCalendar.setOnClickListener(this);
		tvCalendar = (TextView) findViewById(R.id.quickinput_date);
		tvCalendar.setOnClickListener(this);

		tvCategory = (TextView) findViewById(R.id.quickinput_category);
		tvCategory.setOnClickListener(this);


		trPaymentMethod = (TableRow) findViewById(R.id.quickinput_tr_payment);
		// Payment, shop name and label rows are hidden per user preference, but their views are
		// still bound and filled.
		if (!PreferenceSettings.isRecordPaymentMethod(getActivity())) {
			trPaymentMethod.setVisibility(View.GONE);
		}
		tvPaymentMethod = (TextView) findViewById(R.id.quickinput_paymenttype);
		tvPaymentMethod.setOnClickListener(this);
		trShopName = (TableRow) findViewById(R.id.quickinput_tr_shopname);
		if (!PreferenceSettings.isRecordShopName(getActivity())) {
			trShopName.setVisibility(View.GONE);
		}
		tvShopName = (TextView) findViewById(R.id.quickinput_shopname);
		tvShopName.setOnClickListener(this);
		trLabel = (TableRow) findViewById(R.id.quickinput_tr_label);
		if (!PreferenceSettings.isShowLabel(getActivity())) {
			trLabel.setVisibility(View.GONE);
		}
		gvLabels = (GridView) findViewById(R.id.gvLabels);
		// Must match the column count refreshGridView is given, or the computed grid height will
		// be wrong.
		gvLabels.setNumColumns(MAX_COL_GRID_LABEL);
		btnAddLabel = (Button) findViewById(R.id.btnAddlabel);
		btnAddLabel.setOnClickListener(this);

		trPicture = (TableRow) findViewById(R.id.quickinput_tr_picture);
		
		btnEditPhoto = (TextView) findViewById(R.id.btnEditPicture);
		btnEditPhoto.setOnClickListener(this);
		btnAddPicture = (Button) findViewById(R.id.btnAddPicture);
		btnAddPicture.setOnClickListener(this);
		
		mLnPictures = (LinearLayout) findViewById(R.id.lnPictures);
		mLnPictures.setOnClickListener(this);
		
		
		//Extended photos
		layoutPicture2 = findViewById(R.id.layoutPicture2);
		// Slots 2 and 3 have fixed views in the layout, while the main photo's image views are
		// created at run time inside mLnPictures.
		ivPicture2 = (ImageView) findViewById(R.id.ivPicture2);
		ivPicture2.setOnClickListener(this);
		btnEditPhoto2 = (TextView) findViewById(R.id.btnEditPicture2);
		btnEditPhoto2.setOnClickListener(this);
		
		layoutPicture3 = findViewById(R.id.layoutPicture3);
		ivPicture3 = (ImageView) findViewById(R.id.ivPicture3);
		ivPicture3.setOnClickListener(this);
		btnEditPhoto3 = (TextView) findViewById(R.id.btnEditPicture3);
		btnEditPhoto3.setOnClickListener(this);

		tvNote = (TextView) findViewById(R.id.quickinput_memo);
		tvNote.setOnClickListener(this);
		buttonTrash = (ImageView) findViewById(R.id.button_trash);
		buttonTrash.setOnClickListener(this);

	}

	@SuppressWarnings("unchecked")
	protected void initData() {
		// Default payment method and shop name are shown first; lines further down replace them
		// with the record's values.
		currentPaymenMenthod = new PaymentMethod();
		tvPaymentMethod.setText(currentPaymenMenthod.getName(getLanguage()));
		/*
		 * Label
		 */
		fristLabelsList = new HashMap<Integer, Integer>();
		
		currentShopName = new ShopName();
		tvShopName.setText(currentShopName.getShopName(getLanguage()));

		currentSelectedLabels = new ArrayList<Label>();

		// Init current day
		currentDay = FormatString.parseDate("yyyy-MM-dd");
		tvCalendar.setText(FormatString.getFormattedDate(getActivity(), currentDay));
        
        dataSource = new CategoriesDataSource(getApplicationContext());
        dataSource.tryOpenDataBase();
        // The category map, keyed by id, feeds getCategoryName and the income or expense title
        // choice in onResume.
        mCategories = dataSource.getAllCategoryHashMap("<>-2");
        
        PaymentMethodDataSource paymentMethodDataSource = new PaymentMethodDataSource(getApplicationContext());
        paymentMethodDataSource.tryOpenDataBase();
        // If the payment table cannot be opened the list is left empty, so getPaymentMethodName
        // returns "".
        if (paymentMethodDataSource.isOpened()) {
        	mPaymentMethods = paymentMethodDataSource.queryListPaymentMethod();
        	paymentMethodDataSource.closeDataBase();
		} else {
			mPaymentMethods = new ArrayList<>();
		}
        //getting shopname from database
        ShopNameDataSource shoppingDataSource = new ShopNameDataSource(getActivity());
        mShopNames = shoppingDataSource.queryAllShopNameIncludeDefault();
        shoppingDataSource.closeDataBase();
        
		Intent intent = getIntent();
		details = (CategoriesDetails) intent.getSerializableExtra(EXTRA_CATEGORY_DETAIL);
		
		tvAmount.setText(ExpenseUtils.makePriceText("" + details.getPrice()));
		
		currentDay = details.getDate();
		currentTime = details.getTime();
		// Drops seconds so the time matches the dialog format, e.g. "14:30:00" becomes "14:30".
		if(currentTime.length() > 5){
			currentTime = currentTime.substring(0, 5);
		}
		
		blindDateTime();

		currentCategoryId = details.getCategoryID();
		tvCategory.setText(getCategoryName(details.getCategoryID()));
		tvPaymentMethod.setText(getPaymentMethodName(details.getPaymentId()));
		tvShopName.setText(getShopName(details.getShopId()));

		/*
		 * Label
		 */
		currentSelectedLabels = details.getLabels(this);
		// The loaded label ids seed fristLabelsList, so later selections are compared against what
		// the record had when it was opened.
		if (currentSelectedLabels != null && currentSelectedLabels.size() > 0) {
			SimpleLabelGirdAdapter labelAdapter = new SimpleLabelGirdAdapter(this, getLanguage());
			labelAdapter.addAll(currentSelectedLabels);
			gvLabels.setAdapter(labelAdapter);
			gvLabels.setVisibility(View.VISIBLE);
			for (Label newLabel : currentSelectedLabels) {
				fristLabelsList.put(newLabel.id, 0);
			}
			refreshGridView(labelAdapter.getCount(), MAX_COL_GRID_LABEL);
		}

		tvNote.setText(details.getMemo());

		currentImagePath = details.getPhoto();
		currentNumberOfPhotos = 0;
		// "delete_photo" is treated like an empty path here, in showImage and in
		// showExtendedImage, so it never counts as a photo.
		if(!TextUtils.isEmpty(currentImagePath) && !"delete_photo".equals(currentImagePath)){
			currentNumberOfPhotos = 1;
		}
		showImage(details.getPhoto());
		
		// Get other photos
		mPhotoDataSource = new PhotoDataSource(this);
		mPhotoDataSource.tryOpenDatabase();
		// A saved record (id above 0) takes its extra photos from the photo table; an unsaved one
		// takes them from its own list. The count includes the main photo, so main plus one extra
		// gives 2 and fills only the second slot.
		if(details.getId() > 0){
			ArrayList<Photo> extraPhotos = mPhotoDataSource.getExtendedPhotosByExpenseId(details.getId());			
			currentNumberOfPhotos += extraPhotos.size();
			if(currentNumberOfPhotos >= 2){
				Log.i("Index of photo 2: " + extraPhotos.get(0).index);
				currentImagePath2 = extraPhotos.get(0).path;
			}
			
			if(currentNumberOfPhotos >= 3){
				Log.i("Index of photo 3: " + extraPhotos.get(1).index);
				currentImagePath3 = extraPhotos.get(1).path;
			}		
			
			showImage(1, currentImagePath2);
			showImage(2, currentImagePath3);
		}else{	
			ArrayList<String> extraPhotos = details.getExtendedPhotos();
			currentNumberOfPhotos += extraPhotos.size();
			if(currentNumberOfPhotos >= 2){
				Log.i("Index of photo 2: " + extraPhotos.get(0));
				currentImagePath2 = extraPhotos.get(0);
			}
			
			if(currentNumberOfPhotos >= 3){
				Log.i("Index of photo 3: " + extraPhotos.get(1));
				currentImagePath3 = extraPhotos.get(1);
			}
			
			showImage(1, currentImagePath2);
			showImage(2, currentImagePath3);
		}
		
		// Hidden at the end, after the showImage calls, which may have made the add button
		// visible.
		if(!check_photo){
			btnAddPicture.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Draws the main photo slot. An empty path or "delete_photo" hides the strip and the edit
	 * button. Otherwise the strip is rebuilt from details.getPhoto(), not from the argument, so
	 * callers must update the record's photo first.
	 */
	private void showImage(String paths){
		if(TextUtils.isEmpty(paths) || paths.equals("delete_photo")){
			mLnPictures.setVisibility(View.GONE);
			btnEditPhoto.setVisibility(View.GONE);
			if(check_photo)
			btnAddPicture.setVisibility(View.VISIBLE);
			if(check_photo)
				trPicture.setVisibility(View.VISIBLE);
			else
				trPicture.setVisibility(View.GONE);
		}else{
			String[] listPaths = details.getPhoto().split(",");
			// Clearing first keeps repeated calls from stacking duplicate image views.
			mLnPictures.removeAllViews();
			for(String path : listPaths){
				if(!TextUtils.isEmpty(path)){
					// Paths whose file is missing are skipped, yet the strip is still shown even
					// if no image view was added.
					if(!new File(path.trim()).exists()) continue;
					AspectRatioImageView imageView = new AspectRatioImageView(this);
					imageView.setAdjustViewBounds(true);
				    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				    // Each image is decoded through ImageUtils with the argument 1200 rather than
				    // loaded at full size.
				    Bitmap bitmap = ImageUtils.decodeSampledBitmapFromResource(path.trim(), 1200);
					imageView.setImageBitmap(bitmap);
					imageView.setOnClickListener(onClickPhoto);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mLnPictures.addView(imageView, llp);
				}
			}
			mLnPictures.setVisibility(View.VISIBLE);
			btnEditPhoto.setVisibility(View.VISIBLE);
			// Three photos fill every slot, so the add button goes away.
			if(!check_photo || currentNumberOfPhotos >= 3){
				btnAddPicture.setVisibility(View.GONE);
			}if(check_photo)
				btnEditPhoto.setVisibility(View.VISIBLE);
			else{
				btnEditPhoto.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Sends slot 0 to the main photo view and slots 1 and 2 to the fixed extra views; any other
	 * index does nothing.
	 */
	private void showImage(int photoIndex, String path) {
		switch(photoIndex){
		case 0:
			showImage(path);
			break;
		case 1:
			showExtendedImage(layoutPicture2, ivPicture2, path);
			break;
		case 2:
			showExtendedImage(layoutPicture3, ivPicture3, path);
			break;
		}
	}

	/**
	 * An empty path hides the slot. A path whose file is missing leaves the slot's visibility as
	 * it was.
	 */
	private void showExtendedImage(View v, ImageView iv, String path) {
		if(TextUtils.isEmpty(path) || "delete_photo".equals(path)){
			v.setVisibility(View.GONE);		
			if(check_photo)
				btnAddPicture.setVisibility(View.VISIBLE);
		}else{
			if((new File(path)).exists()){
				if(currentNumberOfPhotos >= 3){
					btnAddPicture.setVisibility(View.GONE);
				}
				Bitmap bitmap = ImageUtils.decodeSampledBitmapFromResource(path, 1200);
				iv.setImageBitmap(bitmap);
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume()
	{
        super.onResume();

        updateTheme();
        
        // Keeps the soft keyboard closed when the screen comes back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// An income category gets the income title; a missing record, a missing map or an unknown
		// category all fall back to the expense title.
		if(details != null && mCategories!=null) {
			Categories category = mCategories.get(details.getCategoryID());
			if (category != null && category.getIncomeFlag()) {
				this.setTitle(getString(R.string.label_income_detail));
			} else {
				this.setTitle(getString(R.string.label_expense_detail));
			}
		} else {
			this.setTitle(getString(R.string.label_expense_detail));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
    public void onBackPressed()
	{
		// When nothing changed, no result is set, so the caller gets the platform default,
		// RESULT_CANCELED.
		if(mIsChanged || mIsChangedPhoto){
			Intent intent = new Intent();
			intent.putExtra(EXTRA_CATEGORY_DETAIL, details);
			setResult(RESULT_CODE_CHANGED, intent);
		}
		finish();
    }
	
	@Override
	protected void onDestroy() {
		// AUTO_SYNC comes from the base activity. Record changes and photo changes start separate
		// syncs.
		if(AUTO_SYNC){
			if(mIsChanged){
				Log.e("sync from expense detail activity");
				startSyncData();
			}
			if(mIsChangedPhoto){
				startSyncExpensePhoto();
			}
		}
		// Closes the photo source that initData opened; if initData never ran, the field is still
		// null here.
		mPhotoDataSource.closeDatabase();
		super.onDestroy();
	}

	@Override
	protected void updateTheme() {
		// Pink theme or the default green. Each branch sets the same set of views, so adding a
		// themed view means adding it to both.
		if (ThemeUtils.getCurrentTheme(this) == ThemeUtils.THEME.PINK) {
			for (TextView item : labels) {
				item.setTextColor(Color.parseColor("#e55daf"));
			}
			ivCaculator.setBackgroundResource(R.drawable.ic_quickinput_caculator_pink);
			ivCalendar.setBackgroundResource(R.drawable.ic_quickinput_calendar_pink);
			btnEditPhoto.setBackgroundResource(R.drawable.bg_quickinput_btn_edit_pink);
			buttonTrash.setBackgroundResource(R.drawable.button_trash_pink);
		} else {
			for (TextView item : labels) {
				item.setTextColor(Color.parseColor("#87b22a"));
			}
			ivCaculator.setBackgroundResource(R.drawable.ic_quickinput_caculator_green);
			ivCalendar.setBackgroundResource(R.drawable.ic_quickinput_calendar_green);
			btnEditPhoto.setBackgroundResource(R.drawable.bg_quickinput_btn_edit_green);
			buttonTrash.setBackgroundResource(R.drawable.button_trash);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case CALCULATOR_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				// The calculator returns its value as a string; it goes through the same path as
				// the amount dialog, so the change check and the database write happen the same
				// way.
				String receiveValue = data.getStringExtra("value");
				inputListener.OnAmountResult(1, receiveValue);
			} 
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// One transaction is begun per click. Every dialog case commits with
		// commitAllowingStateLoss, so a click after the state has been saved does not throw.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		switch (id) {
		case R.id.quickinput_category:
			// Category, note, label, shop and payment dialogs also register this activity for
			// dismiss, so onDismiss reloads the lookup lists afterwards.
			CategoryWheelDialog dialogCate = CategoryWheelDialog.newInstance(currentCategoryId);
			dialogCate.setOnCategoryResultListener(1, inputListener);
			dialogCate.setOnDismissListener(this);
			ft.add(dialogCate,getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.iv_caculator:
			Intent intent = new Intent(getActivity(), CalculatorDialogActivity.class);
			// Thousands separators are removed before the value is handed over, e.g. "1,234.5"
			// becomes "1234.5".
			intent.putExtra("value", tvAmount.getText().toString().replace(",", ""));
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_calendar:
			CalendarInputDialog dialogCalendar = CalendarInputDialog.newInstance(currentDay);
			dialogCalendar.setOnCalendarResultListener(1, inputListener);
			ft.add(dialogCalendar,getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.quickinput_date:
			DateTimeInputDialog dateTimeInputDialog;
			if (check_future_date) {
				// With the future date flag set, the dialog opens at the current date and time
				// instead of the record's.
				dateTimeInputDialog = DateTimeInputDialog.newInstance(FormatString.parseDate("yyyy-MM-dd"), FormatString.parseDate("HH:mm"));
			} else {
				dateTimeInputDialog = DateTimeInputDialog.newInstance(currentDay, currentTime);
			}
			dateTimeInputDialog.setOnDateTimeResultListener(1, inputListener);
			ft.add(dateTimeInputDialog,getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.quickinput_amount:
			AmountInputDialog amountInputDialog = AmountInputDialog.newInstance(tvAmount.getText().toString().replace(",", ""));
			amountInputDialog.setOnAmountResultListener(1, inputListener);
			ft.add(amountInputDialog,getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.quickinput_memo:
			// Set before the dialog is shown, so photo clicks are blocked and the dismiss handler
			// skips its reload.
			isShowEditNote = true;
			NoteInputDialog noteInputDialog = NoteInputDialog.newInstance(tvNote.getText().toString());
			noteInputDialog.setOnDismissListener(this);
			noteInputDialog.setOnNoteResultListener(1, inputListener);
			ft.add(noteInputDialog,getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.btnAddPicture:
			AddPhotoDialog addPhotoDialog = new AddPhotoDialog();
			addPhotoDialog.setOnPictureResultListener(1, inputListener, currentNumberOfPhotos);
			ft.add(addPhotoDialog, getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.ivPicture:
			PictureInputDialog dialog = PictureInputDialog.newInstance("" + currentImagePath, check_photo);
			dialog.setOnPictureResultListener(1, inputListener, 0);
			dialog.setDoDeletePictureListener(1, inputListener, 0);
			ft.add(dialog, getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.btnAddlabel:
			AddLabelDialog dialogLabel = AddLabelDialog.newInstance(currentSelectedLabels);
			dialogLabel.setOnSelectedLabelListResultListener(1, inputListener);
			dialogLabel.setOnDismissListener(this);
			ft.add(dialogLabel,getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.quickinput_shopname:
			// The dialog opens with the record's current shop selected.
			ShopInputDialog shopInputDialog = ShopInputDialog.newInstance(details.getShopId(), true, true);
			shopInputDialog.setOnShopNameResultListener(1, inputListener);
			shopInputDialog.setOnDismissListener(this);
			ft.add(shopInputDialog, getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.btnEditPicture:
			EditPhotoDialog dialogEdit = new EditPhotoDialog();
			// The third argument is the slot index (0 main, 1 second, 2 third); OnPictureResult
			// and requestDeletePicture receive it back to pick which path to change.
			dialogEdit.setOnPictureResultListener(1, inputListener, 0);
			dialogEdit.setDoDeletePictureListener(1, inputListener, 0);
			ft.add(dialogEdit, getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.quickinput_paymenttype:
			PaymentInputDialog paymentInputDialog = PaymentInputDialog.newInstance(details.getPaymentId(),true, true);
			paymentInputDialog.setOnPaymentMethodResultListener(1, inputListener);
			paymentInputDialog.setOnDismissListener(this);
			ft.add(paymentInputDialog, getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.btnEditPicture2:
			EditPhotoDialog dialogEditPicture2 = new EditPhotoDialog();
			dialogEditPicture2.setOnPictureResultListener(1, inputListener, 1);
			dialogEditPicture2.setDoDeletePictureListener(1, inputListener, 1);
			ft.add(dialogEditPicture2, getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.btnEditPicture3:
			EditPhotoDialog dialogEditPicture3 = new EditPhotoDialog();
			dialogEditPicture3.setOnPictureResultListener(1, inputListener, 2);
			dialogEditPicture3.setDoDeletePictureListener(1, inputListener, 2);
			ft.add(dialogEditPicture3, getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.ivPicture2:
			PictureInputDialog dialogPictures2 = PictureInputDialog.newInstance(currentImagePath2, check_photo);
			dialogPictures2.setOnPictureResultListener(1, inputListener, 1);
			dialogPictures2.setDoDeletePictureListener(1, inputListener, 1);
			ft.add(dialogPictures2, getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.ivPicture3:
			PictureInputDialog dialogPictures3 = PictureInputDialog.newInstance(currentImagePath3, check_photo);
			dialogPictures3.setOnPictureResultListener(1, inputListener, 2);
			dialogPictures3.setDoDeletePictureListener(1, inputListener, 2);
			ft.add(dialogPictures3, getTag());
			ft.commitAllowingStateLoss();
			break;
		case R.id.button_trash:{
			// Only asks for confirmation here; deletion happens in the dialog's accept handler.
			conformDelete(details);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Each callback first compares the new value with the record to set mIsChanged, then stores it
	 * and calls updateData, because updateData writes nothing unless the flag is set.
	 */
	private class CustomQuickInputListener extends QuickInputListener.SimpleQuickInputListener {
		@Override
		public void OnAmountResult(int requestCode, String amount) {
			// Commas are removed before parsing, e.g. "2,500" becomes 2500.0; text that is not a
			// number throws here.
			double amount_double = Double.parseDouble(amount.replace(",",""));
			if (details.getPrice() != amount_double) {
				mIsChanged = true;
			}
			// The record is changed before updateData so the write carries the new price.
			details.setPrice(amount_double);
			updateData();
			tvAmount.setText(ExpenseUtils.makePriceText("" + amount_double));
		}
		
		@Override
		public void OnCalendarResult(int requestCode, String dateString) {
			// A null date is still stored; it just does not mark the record as changed.
			if (dateString != null && !dateString.equals(details.getDate())) {
				mIsChanged = true;
			}
			details.setDate(dateString);
			updateData();
			currentDay = dateString;
			blindDateTime();

		}

		@Override
		public void onCategoryResult(int requestCode, Categories category) {
			int cateId = category.getCategoryID();
			if(details.getCategoryID() != cateId){
				mIsChanged = true;				
			}
			details.setCategoryID(cateId);
			updateData();
			currentCategoryId = category.getCategoryID();
			tvCategory.setText(category.getCategoryName(getLanguage()));
		}

		@Override
		public void OnCalendarResult(int requestCode, String dateString, String time){
			if(dateString != null && !dateString.equals(details.getDate())){
				mIsChanged = true;				
			}
			details.setDate(dateString);

			if (time != null && !time.equals(currentTime)) {
				mIsChanged = true;
			}
			details.setTime(time + ":00");
			updateData();
			currentDay = dateString;
			currentTime = time;
			blindDateTime();
		}
		
		@Override
		public void OnNoteResult(int requestCode, String content) {
			if(content != null && !content.equals(details.getMemo())){
				mIsChanged = true;
			}
			details.setMemo(content);
			updateData();
			tvNote.setText(content);
		}

		@Override
		public void onPaymentMethodResult(int requestCode, PaymentMethod paymentMethod) {
			if(details.getPaymentId() != paymentMethod.id){
				mIsChanged = true;			
			}
			details.setPaymentId(paymentMethod.id);
			updateData();
			currentPaymenMenthod = paymentMethod;
			tvPaymentMethod.setText(paymentMethod.getName(getLanguage()));
		}

		@Override
		public void onShopNameResult(int requestCode, ShopName shopName) {
			// Unlike the other callbacks, the record, the view and currentShopName change only
			// when the shop id differs.
			if (details.getShopId() != shopName.getShopnameID()) {
				mIsChanged = true;
				details.setShopId(shopName.getShopnameID());
				updateData();
				currentShopName = shopName;
				tvShopName.setText(shopName.getShopName(getLanguage()));
			}
		}

		@Override
		public void onSelectedLabelListResult(int requestCode, ArrayList<Label> selectedLabels) {
			// A new id missing from the previous set catches additions, and a size difference
			// catches removals. Example: previous {3,5} with new [3] is unchanged by ids but 1
			// differs from 2, so it counts as changed; [3,7] is changed because 7 is new.
			HashMap<Integer, Integer> newLabelsList = new HashMap<Integer, Integer>();
			for(Label newLabel : selectedLabels){
				newLabelsList.put(newLabel.id, 0);
				if(!fristLabelsList.containsKey(newLabel.id)){
					mIsChanged = true;
				}
			}
			// check if any selected labels is removed(or changed)
			int fristLabelSize = selectedLabels == null ? 0 : selectedLabels.size();
			if (fristLabelSize != fristLabelsList.size()) {
				mIsChanged = true;			
			}
			fristLabelsList = newLabelsList;
			// mIsChanged may already be true from an earlier edit, in which case the labels are
			// rewritten even when this selection is the same.
			if(mIsChanged){
				if (selectedLabels != null && selectedLabels.size() != 0){
					currentSelectedLabels.clear();
					currentSelectedLabels.addAll(selectedLabels);
					gvLabels.setVisibility(View.VISIBLE);
					SimpleLabelGirdAdapter labelAdapter = new SimpleLabelGirdAdapter(getActivity(), getLanguage());
					labelAdapter.addAll(selectedLabels);
					gvLabels.setAdapter(labelAdapter);
					refreshGridView(selectedLabels.size(), MAX_COL_GRID_LABEL);

				} else {
					currentSelectedLabels.clear();
					gvLabels.setVisibility(View.GONE);
				}
				// The record's labels are set before updateData, which replaces the stored label
				// links from currentSelectedLabels.
				details.setLabels(currentSelectedLabels);
				updateData();
			}else{
				return;
			}
		}
		
		@Override
		public void OnPictureResult(int requestCode, String path, int photoIndex) {
			Log.i("OnPictureResult()... ");
			if (!TextUtils.isEmpty(path)) {
				// The count rises to cover the slot filled, e.g. adding slot index 1 when the
				// count is 1 makes it 2. It never falls here.
				if(currentNumberOfPhotos < photoIndex + 1){
					currentNumberOfPhotos = photoIndex + 1;
				}
				// Extra slots are stored at photoIndex - 1 in the photo table (0 for the second
				// photo, 1 for the third) and return early without setting mIsChanged.
				if(photoIndex > 0){
					switch(photoIndex){
					case 1:
						currentImagePath2 = path;
						break;
					case 2:
						currentImagePath3 = path;
						break;
					}
					updateExtendedPhoto(photoIndex - 1, path);
					mIsChangedPhoto = true;
					showImage(photoIndex, path);
					return;
				}
				String oldPath = details.getPhoto();
				if(oldPath == null){
					oldPath = ""; 
				}
				// The comparison ignores case. Only a different path updates the record, clears
				// its photo sync mark and writes it at once through syncPhotoEdit.
				if (path != null && path.length() > 0 
						&& !oldPath.equalsIgnoreCase(path)) {
					details.setPhoto(path);
					details.syncedPhoto = false;
					mIsChanged = true;
					mIsChangedPhoto = true;
					syncPhotoEdit();
				}
				updateData();
				currentImagePath = path;
				showImage(currentImagePath);
				// The old file is removed only after the new path is shown and only when the path
				// really changed.
				if (!oldPath.equalsIgnoreCase(path)) {
					ReadAndWriteFiles.deleteExpensePhotoFromStorage(getApplicationContext(), oldPath);
				}
			}
		}

		@Override
		public void requestDeletePicture(int requestCode, int photoIndex){
			mIsChanged = true;
			// Removing a slot shifts later photos up. Example: paths A, B, C with slot 0 deleted
			// gives main B, second C, third "" and a count of 2.
			currentNumberOfPhotos -= 1;
			String oldPath = null;
			switch(photoIndex){
			// case main photo
			case 0:
				oldPath = details.getPhoto();	
				if(TextUtils.isEmpty(currentImagePath2)){
					details.setPhoto("");
					currentImagePath = "";
				}else{
					// change value of current image path
					details.setPhoto(currentImagePath2);
					currentImagePath = currentImagePath2;
					if(TextUtils.isEmpty(currentImagePath3)){
						currentImagePath2 = "";
					}else{
						currentImagePath2 = currentImagePath3;
						currentImagePath3 = "";
					}					
				}
				deleteMainPhoto();
				break;
			case 1:
				oldPath = currentImagePath2;
				if(TextUtils.isEmpty(currentImagePath3)){
					currentImagePath2 = "";
				}else{
					currentImagePath2 = currentImagePath3;
					currentImagePath3 = "";
				}
				// Extra photos are removed from the photo table at photoIndex - 1, matching the
				// index scheme used by updateExtendedPhoto.
				deleteExtendedPhoto(photoIndex - 1);				
				break;
			case 2:
				oldPath = currentImagePath3;
				currentImagePath3 = "";
				deleteExtendedPhoto(photoIndex - 1);
				break;
			}
			// All three slots are redrawn because the shift can change each of them; the old file
			// is deleted only after that.
			showImage(0, currentImagePath);
			showImage(1, currentImagePath2);
			showImage(2, currentImagePath3);
			ReadAndWriteFiles.deleteExpensePhotoFromStorage(getApplicationContext(), oldPath);
		}

	}

	@Override
	protected String getLanguage() {
		if (TextUtils.isEmpty(languageSetting)) {
			languageSetting = PreferenceSettings.getKeyStringPreference("LanguageSetting", this, "en");
		}
		return languageSetting;
	}
	
	/**
	 * -100 gives an empty name. The default id, or an id not found in the map, gives the localized
	 * uncategorized label.
	 */
	protected String getCategoryName(int categoryId) {
		if(categoryId == -100) {
			return "";
		} else if (categoryId == SyncDataUtils.categoryIdDefault) {
			return Uncategorized.getValue(languageSetting);
		} else if (mCategories != null && mCategories.containsKey(categoryId)) {
			return mCategories.get(categoryId).getCategoryName(languageSetting);
		}
		return Uncategorized.getValue(languageSetting);
	}
	
	/**
	 * An empty list gives ""; an unknown id falls back to the first payment method's name.
	 */
	protected String getPaymentMethodName(int id) {
		if (mPaymentMethods == null || mPaymentMethods.size() == 0) {
			return "";
		}
		for (PaymentMethod paymentMethod : mPaymentMethods) {
			if (paymentMethod.id == id) {
				return paymentMethod.getName(languageSetting);
			}
		}
		return mPaymentMethods.get(0).getName(getLanguage());
	}
	
	/**
	 * An empty list or unknown id shows a default ShopName and also resets currentShopName to it.
	 */
	protected String getShopName(int id) {
		if (mShopNames == null || mShopNames.size() == 0) {
	        currentShopName = new ShopName();
	        return currentShopName.getShopName(getLanguage());
		}
        for (ShopName shopName : mShopNames) {
			if (shopName.getShopnameID() == id) {
				return shopName.getShopName(languageSetting);
			}
		}
        currentShopName = new ShopName();
        return currentShopName.getShopName(getLanguage());
	}

	protected PhotoDataSource mPhotoDataSource;
	
	/**
	 * Writes the whole record through updateCategoryDetails, used only for main photo changes,
	 * whereas updateData uses the variant without the reference number.
	 */
	public void syncPhotoEdit(){
		RepeatExpenseHelper.updateCategoryDetailEdited(getApplicationContext(), details.getId());
		dataSource.updateCategoryDetails(details);
	}
	
	/**
	 * Writes only when mIsChanged is set. It clears the record's sync mark, saves the record, then
	 * removes all of this expense's label links and adds back one per current label.
	 */
	protected void updateData(){
		if(mIsChanged){
			RepeatExpenseHelper.updateCategoryDetailEdited(getApplicationContext(), details.getId());
			details.synced = false;
			dataSource.updateCategoryDetailsWithoutReferNo(details);
			LabelDataSource mLabelDataSource = new LabelDataSource(getActivity());
			mLabelDataSource.tryOpenDatabase();
			mLabelDataSource.removeAllExpenseLabelsByExpenseId(details.getId());
			for(Label label : currentSelectedLabels){
				mLabelDataSource.addExpenseLabel(details.getId(), label.id);
			}
			mLabelDataSource.closeDatabase();
		}
	}
	
	protected void updateExtendedPhoto(int photoIndex, String photoPath){
		// Only saved records (id above 0) touch the photo table; for an unsaved record the new
		// path lives only in the path fields.
		if(details.getId() > 0){
			mPhotoDataSource.updateExtendedPhotoPath(details.getId(), photoIndex, photoPath);
			RepeatExpenseHelper.updateCategoryDetailEdited(getApplicationContext(), details.getId());
		}
	}

	protected void deleteExtendedPhoto(int photoIndex) {
		if(details.getId() > 0){
			mPhotoDataSource.deleteExtendedPhoto(details.getId(), photoIndex);
		}
	}

	protected void deleteMainPhoto(){
		if(details.getId() > 0){
			mPhotoDataSource.deleteMainPhoto(details.getId());
		}
	}
	
	@Override
	public void onFinishSyncData(SyncEvent event) {
		if (event.status == SyncEvent.Status.SUCESSFUL && event.service == SyncEvent.Service.CATEGORY) {
			int numberDataResponsed = event.numberDataResponsed;
		}
	}
	
	/**
	 * On accept the record is deleted, the wincode count is lowered if this screen raised it, and
	 * the record goes back to the caller with RESULT_CODE_DELETE.
	 */
	private void conformDelete(final CategoriesDetails cateDetails) {
		MaterialDialog dialog = new MaterialDialog(this, null,
				getString(R.string.message_expense));
		
		dialog.setButtonAcceptText(getResources().getString(R.string.dialog_yes));
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.i("delete expense with id : " + String.valueOf(cateDetails));
				deleteCategoryDetail(cateDetails.getId());
				if(check_wincode){
					int minusPoint = PreferenceSettings.getCountInputWincode(ExpenseDetailActivity.this);
					PreferenceSettings.setCountInputWincode(ExpenseDetailActivity.this, minusPoint - 1);
				}
				Intent intent = new Intent();
				intent.putExtra(EXTRA_CATEGORY_DETAIL, cateDetails);
				setResult(RESULT_CODE_DELETE, intent);
				// Cleared before finishing, so the same screen never lowers the wincode count
				// twice.
				check_wincode = false;
				finish();
				
			}
		});
		dialog.addCancelButton(getString(R.string.dialog_No));
		dialog.show();
	}
	
	/**
	 * Subclasses can override this to supply a different layout, but it must have the same view
	 * ids that initCompoment binds.
	 */
	protected int getActivityLayout() {
		return R.layout.activity_expense_layout;
	}
	
	private void deleteCategoryDetail(int id){
		// Removes the record row; sync starts at once when auto sync is on, apart from the sync
		// onDestroy may start.
		dataSource.deleteCategoryDetail(id);
		if(AUTO_SYNC){
			startSyncData();
		}
	}
	
	@Override
	protected boolean hasSyncData() {
		return true;
	}
	
	@Override
	protected boolean hasDownloadExpensePhoto() {
		return true;
	}
	
	@Override
	protected boolean hasCheckPasscodeFocus() {
		return false;
	}
	
	@Override
	protected boolean hasSyncExpensePhoto() {
		return true;
	}
	
	/**
	 * Builds the date label. With the hide-time preference it shows only the date; otherwise it
	 * adds the time in 24-hour form or converted to 12-hour form. An empty day falls back to
	 * today.
	 */
	protected void blindDateTime() {

		if (TextUtils.isEmpty(currentDay)) {
			currentDay = FormatString.parseDate("yyyy-MM-dd");
		}
		String dateTime;
		if (PreferenceSettings.isHideTime(getActivity())) {
			dateTime = FormatString.getFormattedDate(getActivity(),
					currentDay);
		} else {
			if (PreferenceSettings.is24HourTimeFormat(getActivity())) {
				dateTime = FormatString.getFormattedDate(getActivity(),
						currentDay)
						+ " " + getCurrentTime();

			} else {
				dateTime = FormatString.getFormattedDate(getActivity(),
						currentDay)
						+ " " + covertTime24hto12h(getCurrentTime());
			}
		}
		tvCalendar.setText(dateTime);
	}
	
	/**
	 * Converts HH:mm to 12-hour text, keeping minutes as given: "00:15" gives "12:15 AM", "12:05"
	 * gives "12:05 PM", "18:30" gives "06:30 PM", "09:00" gives "09:00 AM". An empty time uses the
	 * current time.
	 */
	private String covertTime24hto12h(String time) {
		
		try {
			if (TextUtils.isEmpty(time)) {
				time = FormatString.parseDate("HH:mm");
			}
			String[] timeArray = time.split(":");
			int hour = Integer.parseInt(timeArray[0].trim());
			
			if (hour == 0) {
				return "12" + ":" + timeArray[1] + " AM";
			} else if (hour == 12){
				return "12" + ":" + timeArray[1] + " PM";
			} else if (hour > 12){
				return String.format("%02d", hour - 12) + ":" + timeArray[1] + " PM";
			} else {
				return String.format("%02d", hour) + ":" + timeArray[1] + " AM";
			}
		} catch (Exception e) {
			String[] timeArray = time.split(":");
			int hour = Integer.parseInt(timeArray[0].trim());
			
			if (hour == 0) {
				return "12" + ":" + timeArray[1] + " AM";
			} else if (hour == 12){
				return "12" + ":" + timeArray[1] + " PM";
			} else if (hour > 12){
				return String.format("%02d", hour - 12) + ":" + timeArray[1] + " PM";
			} else {
				return String.format("%02d", hour) + ":" + timeArray[1] + " AM";
			}
		}
	}
	
	private String getCurrentTime() {
		// An empty time is replaced by the current time and kept in currentTime, so later
		// comparisons in OnCalendarResult are made against that value.
		if (TextUtils.isEmpty(currentTime)) {
			currentTime = FormatString.parseDate("HH:mm");
		}
		return currentTime;
	}
	
	private String getCurrentDate() {
		if (TextUtils.isEmpty(currentDay)) {
			currentDay = FormatString.parseDate("yyyy-MM-dd");
		}
		return currentDay;
	}
	
	/**
	 * Sets the grid height to item_height times the number of rows, rounded up. Example: 4 labels
	 * in 3 columns gives 1 full row plus 1 partial row, so 2 rows; 0 labels gives height 0. The
	 * grid's parent must be a LinearLayout for the cast to hold.
	 */
	protected void refreshGridView(int numSelects, int numColumns) {
		Log.i("refreshGridView()... " + numSelects + " " + numColumns);
		int totalHeight = 0;
		int row = numSelects / numColumns;
		totalHeight += (int) getResources().getDimension(R.dimen.item_height) * (row + (numSelects % numColumns > 0 ? 1 : 0));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gvLabels.getLayoutParams();
		params.height = totalHeight;
		gvLabels.setLayoutParams(params);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The note dialog only clears its flag, because editing the memo does not affect the
		// lookup lists.
		if(isShowEditNote){
			isShowEditNote = false;
			return;
		}
		
		// Reloads categories, payment methods and shop names so the text views reflect any change
		// made to those tables while the dialog was open.
		if (dataSource == null) {
			dataSource = new CategoriesDataSource(getApplicationContext());
		}
        dataSource.tryOpenDataBase();
        mCategories = dataSource.getAllCategoryHashMap("<>-2");
        
        PaymentMethodDataSource paymentMethodDataSource = new PaymentMethodDataSource(getApplicationContext());
        paymentMethodDataSource.tryOpenDataBase();
        if (paymentMethodDataSource.isOpened()) {
        	mPaymentMethods = paymentMethodDataSource.queryListPaymentMethod();
        	paymentMethodDataSource.closeDataBase();
		} else {
			mPaymentMethods = new ArrayList<>();
		}
        //getting shopname from database
        ShopNameDataSource shoppingDataSource = new ShopNameDataSource(getActivity());
        mShopNames = shoppingDataSource.queryAllShopNameIncludeDefault();
        shoppingDataSource.closeDataBase();
        
        tvCategory.setText(getCategoryName(details.getCategoryID()));
		tvPaymentMethod.setText(getPaymentMethodName(details.getPaymentId()));
		tvShopName.setText(getShopName(details.getShopId()));
		
		LabelDataSource mLabelDataSource = new LabelDataSource(this);
		mLabelDataSource.tryOpenDatabase();
		currentSelectedLabels = details.getLabels(this);
		if (currentSelectedLabels != null && currentSelectedLabels.size() > 0) {
			// Labels are re-read through getFreshLabels so edited names show; their ids are added
			// to fristLabelsList, but old ids are not removed from it.
			currentSelectedLabels = mLabelDataSource.getFreshLabels(currentSelectedLabels);
			SimpleLabelGirdAdapter labelAdapter = new SimpleLabelGirdAdapter(this, getLanguage());
			labelAdapter.addAll(currentSelectedLabels);
			gvLabels.setAdapter(labelAdapter);
			gvLabels.setVisibility(View.VISIBLE);
			for (Label newLabel : currentSelectedLabels) {
				fristLabelsList.put(newLabel.id, 0);
			}
			refreshGridView(labelAdapter.getCount(), MAX_COL_GRID_LABEL);
		}
		mLabelDataSource.closeDatabase();
	}
	
	private String getTag() {
		// Every dialog is added under this one fixed tag.
		return "BaseInputActivity";
	}
	
	protected Activity getActivity() {
		return this;
	}
}
