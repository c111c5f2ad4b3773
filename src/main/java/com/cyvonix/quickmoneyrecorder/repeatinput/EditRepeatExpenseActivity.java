/*
 * Builds or edits one repeating expense and its schedule rule. initData fills mRepeatInput, using
 * a fresh one with the default payment method and shop when the intent carries none, and also
 * fills mDuration; each field row then opens a picker dialog. Record fields and dates come back
 * through RepeatInputListener and rule choices through RuleListener; both write into mRepeatInput
 * or mDuration and redraw the screen, while amount and note live only in their text views until
 * done copies them. done checks the date range and a five-year cap, then either inserts and
 * generates records or asks whether all or only future records change and hands over to saveEdit.
 */
package com.cyvonix.quickmoneyrecorder.repeatinput;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.ChangeRepeatConfirmDialog;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatInput;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.AddLabelDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.BaseQuickInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.AmountInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.CalendarInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.CategoryWheelDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.DateTimeInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.NoteInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.PaymentInputDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.ShopInputDialog;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ExpenseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.view.bottomdialog.SelectDialog;
import com.cyvonix.quickmoneyrecorder.view.bottomdialog.WheelDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Creates a repeat expense, or edits one from the repeat list. On done the repeat row and its
 * labels are saved and RepeatExpenseHelper writes the generated records; the caller gets result
 * code 1 with "invalid_date", "added_or_edited", "is_create_new" and "need_sync_data".
 */
public class EditRepeatExpenseActivity extends QuickMoneyActivity implements View.OnClickListener {

    /**
     * Key of the Serializable RepeatInput extra; when it is absent, initData switches the screen
     * to create mode.
     */
    private static final String EXTRA_REPEAT_INPUT = "repeat_input";
    /**
     * Edit type handed to RepeatPreviewActivity with every preview request from this screen.
     */
    private static final String EDIT_TYPE_NORMAL = "edit_type_normal";

    // Listener tags, so one listener tells the two date pickers apart.
    private static final int TAG_FROM_DATE = 1;
    private static final int TAG_TO_DATE = 2;
    /**
     * Request code of the time picker; only the three-argument OnCalendarResult acts on it.
     */
    private static final int TAG_TIME = 3;
    // Tags of the rule pickers (WheelDialog and SelectDialog report them with the result).
    private static final String TAG_REPEAT_TYPE = "repeat_type";
    private static final String TAG_REPEAT_EVERY = "repeat_every";
    private static final String TAG_REPEAT_BY = "repeat_by";
    /**
     * The week picker row is visible only for a monthly rule set to repeat by weekday.
     */
    private static final String TAG_REPEAT_ON_WEEK = "repeat_on_week";
    private static final String TAG_REPEAT_ON = "repeat_on";

    /**
     * Non-null once initData has run. Pickers write ids, dates and time into it at once, but price
     * and memo are copied from their text views only in done.
     */
    private RepeatInput mRepeatInput;
    /**
     * True when no repeat came with the intent. It chooses insert or update in done, how an
     * invalid range is reported, the preview id of -1 and the is_create_new result extra.
     */
    private boolean mIsCreateNew;
    /**
     * Rule being edited; done serializes it into duration_new, so the stored rule changes only on
     * save.
     */
    private DurationAdapter mDuration;
    // The rule and dates as loaded, to tell a changed schedule from a changed record.
    private String mOriginalRule;
    /**
     * Compared with TextUtils.equals in saveEdit, so a null date on both sides counts as
     * unchanged.
     */
    private String mOriginalFromDate;
    private String mOriginalToDate;
    /**
     * Labels shown and saved for this repeat; the label dialog replaces the whole list and
     * saveLabels writes it after clearing the old links.
     */
    private ArrayList<Label> mSelectedLabels = new ArrayList<Label>();

    /**
     * tvDuration only shows the rule summary; it is not among the views that react to taps.
     */
    private TextView tvAmount, tvCategory, tvPaymentMethod, tvShopName, tvLabels, tvNote,
            tvFromDate, tvToDate, tvTime, tvDuration, tvRepeatType, tvRepeatEvery, tvRepeatBy,
            tvRepeatOnWeek, tvRepeatOn;

    // Held in a field: some dialogs keep only a weak reference to their listener.
    private final RepeatInputListener inputListener = new RepeatInputListener();
    /**
     * Receives both the single-choice wheel results and the multi-choice select results of the
     * rule rows.
     */
    private final RuleListener ruleListener = new RuleListener();

    /**
     * Opens the screen in create mode; the caller reads the outcome from the result intent with
     * result code 1.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EditRepeatExpenseActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen in edit mode for the given repeat, which travels as a Serializable extra
     * and is read back in initData.
     */
    public static void startActivity(Activity activity, RepeatInput repeatInput, int requestCode) {
        Intent intent = new Intent(activity, EditRepeatExpenseActivity.class);
        intent.putExtra(EXTRA_REPEAT_INPUT, repeatInput);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * initComponent must run before initData, because initData writes into the text views that
     * initComponent looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_repeat_expense);

        initComponent();
        initData();
    }

    private void initComponent() {
        ((TextView) findViewById(R.id.tv_unit)).setText(PreferenceSettings.getUnit(this).getSymbol());
        tvAmount = findViewById(R.id.quickinput_amount);
        tvCategory = findViewById(R.id.quickinput_category);
        tvPaymentMethod = findViewById(R.id.quickinput_paymenttype);
        tvShopName = findViewById(R.id.quickinput_shopname);
        tvLabels = findViewById(R.id.repeat_labels);
        tvNote = findViewById(R.id.quickinput_memo);
        tvFromDate = findViewById(R.id.repeat_from_date);
        tvToDate = findViewById(R.id.repeat_to_date);
        tvTime = findViewById(R.id.repeat_time);
        tvDuration = findViewById(R.id.repeat_duration);
        tvRepeatType = findViewById(R.id.repeat_type);
        tvRepeatEvery = findViewById(R.id.repeat_every);
        tvRepeatBy = findViewById(R.id.repeat_by);
        tvRepeatOnWeek = findViewById(R.id.repeat_on_week);
        tvRepeatOn = findViewById(R.id.repeat_on);

        // Every row and the preview button are routed to the single onClick switch by view id.
        View[] clickables = {tvAmount, tvCategory, tvPaymentMethod, tvShopName, tvLabels, tvNote,
                tvFromDate, tvToDate, tvTime, tvRepeatType, tvRepeatEvery, tvRepeatBy, tvRepeatOnWeek,
                tvRepeatOn, findViewById(R.id.repeat_btn_preview)};
        for (View v : clickables) {
            v.setOnClickListener(this);
        }

        // Rows follow the same settings as the expense input.
        if (!PreferenceSettings.isRecordPaymentMethod(this)) {
            // Hidden rows still keep their ids in mRepeatInput, so a hidden payment method or shop
            // is saved with its default.
            findViewById(R.id.quickinput_tr_payment).setVisibility(View.GONE);
        }
        if (!PreferenceSettings.isRecordShopName(this)) {
            findViewById(R.id.quickinput_tr_shopname).setVisibility(View.GONE);
        }
        if (!PreferenceSettings.isShowLabel(this)) {
            findViewById(R.id.quickinput_tr_label).setVisibility(View.GONE);
        }
        // Hiding the time row only affects display; mRepeatInput.time is kept and saved as loaded.
        if (PreferenceSettings.isHideTime(this)) {
            findViewById(R.id.repeat_tr_time).setVisibility(View.GONE);
        }
    }

    private void initData() {
        // getSerializableExtra returns null when the extra is missing, and that null is what
        // selects create mode.
        mRepeatInput = (RepeatInput) getIntent().getSerializableExtra(EXTRA_REPEAT_INPUT);
        mIsCreateNew = mRepeatInput == null;

        // One language is used to pick the display names of category, payment method, shop and
        // labels.
        String language = getLanguage();
        if (mIsCreateNew) {
            mRepeatInput = new RepeatInput();
            // Monthly on today's day of the month until the user picks another day.
            mRepeatInput.duration = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // As in the expense input: no category yet, the default payment method and shop.
            mRepeatInput.categoryID = SyncDataUtils.categoryIdBlank;
            // The category starts blank and stays categoryIdBlank until picked; done turns a blank
            // into categoryIdDefault.
            tvCategory.setText("");

            PaymentMethodDataSource paymentDataSource = new PaymentMethodDataSource(getApplicationContext());
            // Each data source is opened before its query and closed right after it.
            paymentDataSource.tryOpenDataBase();
            PaymentMethod payment = paymentDataSource.queryPaymentDefault();
            paymentDataSource.closeDataBase();
            // Without a stored default, a new PaymentMethod supplies the id and name, so paymentId
            // is never read from null.
            if (payment == null) {
                payment = new PaymentMethod();
            }
            mRepeatInput.paymentId = payment.id;
            tvPaymentMethod.setText(payment.getName(language));

            ShopNameDataSource shopDataSource = new ShopNameDataSource(getApplicationContext());
            shopDataSource.tryOpenDataBase();
            ShopName shop = shopDataSource.getShopNameDefault();
            shopDataSource.closeDataBase();
            if (shop == null) {
                shop = new ShopName();
            }
            mRepeatInput.shopId = shop.getShopnameID();
            tvShopName.setText(shop.getShopName(language));
        } else {
            // In edit mode the stored ids are turned back into display names through lookups in
            // the database.
            CategoriesDataSource categoriesDataSource = new CategoriesDataSource(getApplicationContext());
            categoriesDataSource.tryOpenDataBase();
            tvCategory.setText(CategoryDetailsHelper.getCategoryName(language,
                    categoriesDataSource.getCategoryFromCateId(mRepeatInput.categoryID)));
            categoriesDataSource.closeDataBase();

            PaymentMethodDataSource paymentDataSource = new PaymentMethodDataSource(getApplicationContext());
            paymentDataSource.tryOpenDataBase();
            // The name is looked up by paymentId in a map of all payment methods.
            tvPaymentMethod.setText(CategoryDetailsHelper.getPaymentMethodName(language,
                    paymentDataSource.queryListPaymentMethodHaspMap(), mRepeatInput.paymentId));
            paymentDataSource.closeDataBase();

            // The shop name is looked up by shopId in a map of all shop names, the default one
            // included.
            tvShopName.setText(CategoryDetailsHelper.getShopName(language,
                    new ShopNameDataSource(this).queryAllShopNameIncludeDefaultHashMap(), mRepeatInput.shopId));

            // These are the labels linked to this repeat id; a null result is treated as no
            // labels.
            ArrayList<Label> labels = new LabelDataSource(this).getRepeatLabels(mRepeatInput.id);
            if (labels != null) {
                mSelectedLabels.addAll(labels);
            }
        }

        // A repeat saved with the old rule (one day of the month in "duration") is shown as the
        // same rule in the new form.
        mDuration = DurationAdapter.parserJson(mRepeatInput.duration_new);
        // When duration_new yields no rule, as for a new repeat, createDefault builds a rule from
        // the day of the month stored in duration.
        if (mDuration == null) {
            mDuration = DurationAdapter.createDefault(mRepeatInput.duration);
        }
        // Keeping the JSON lets saveEdit compare strings: done stores mDuration.toJson() in
        // duration_new, so an untouched rule gives an identical string and the schedule counts as
        // unchanged.
        mOriginalRule = mDuration.toJson();
        mOriginalFromDate = mRepeatInput.fromDate;
        mOriginalToDate = mRepeatInput.toDate;

        // done strips commas before parsing this text, so a grouped amount such as 1,200 reads
        // back as 1200.0.
        tvAmount.setText(ExpenseUtils.makePriceText(String.valueOf(mRepeatInput.price)));
        tvNote.setText(mRepeatInput.memo);
        showLabels();
        showDatesAndRule();
    }

    /**
     * Joins the label names with ", "; an empty list leaves the row empty.
     */
    private void showLabels() {
        ArrayList<String> names = new ArrayList<String>();
        for (Label label : mSelectedLabels) {
            names.add(label.getName(getLanguage()));
        }
        tvLabels.setText(TextUtils.join(", ", names));
    }

    /**
     * Redraws dates, time, summary and every rule row from mRepeatInput and mDuration. Each change
     * calls it, so row visibility always follows the current rule.
     */
    private void showDatesAndRule() {
        tvFromDate.setText(FormatString.getFormattedDate(this, mRepeatInput.fromDate));
        tvToDate.setText(FormatString.getFormattedDate(this, mRepeatInput.toDate));
        // With no stored time, tvTime keeps whatever text it already had.
        if (!TextUtils.isEmpty(mRepeatInput.time)) {
            tvTime.setText(FormatString.getFormattedTimeWithoutSeconds(this, mRepeatInput.time));
        }
        tvDuration.setText(mDuration.genText(this));

        // repeat_type 0 means weekly; byWeekday holds only for a monthly rule with a nonzero
        // repeat_by. For example, monthly with repeat_by 1 shows the week row and lists weekdays
        // in the on row.
        boolean weekly = mDuration.repeat_type == 0;
        boolean byWeekday = !weekly && mDuration.repeat_by != 0;
        tvRepeatType.setText(getResources().getStringArray(R.array.dialog_select_type_repeat_items)[weekly ? 0 : 1]);
        // repeat_every is 1-based, so every 3 shows item index 2. It must stay within everyItems,
        // which RuleListener enforces when the type changes.
        tvRepeatEvery.setText(everyItems()[mDuration.repeat_every - 1]);
        findViewById(R.id.repeat_tr_by).setVisibility(weekly ? View.GONE : View.VISIBLE);
        tvRepeatBy.setText(getResources().getStringArray(R.array.dialog_select_repeat_by_items)[byWeekday ? 1 : 0]);
        findViewById(R.id.repeat_tr_on_week).setVisibility(byWeekday ? View.VISIBLE : View.GONE);
        tvRepeatOnWeek.setText(joinItems(R.array.dialog_monthly_repeat_on_count_items, weeksToPositions()));
        // The on row lists weekdays for weekly or by-weekday rules, otherwise days of the month
        // mapped through daysToPositions.
        tvRepeatOn.setText(weekly || byWeekday
                ? joinItems(R.array.day_of_week, DurationAdapter.parseListDayOfWeekToDialog(mDuration.repeat_on_day_of_week))
                : TextUtils.join(", ", selected(daysOfMonth(), daysToPositions())));
    }

    // The rule pickers: weekly on weekdays every 1-10 weeks, or monthly every 1-12 months on days
    // of the month or on weekdays of given weeks. Picker positions follow the arrays; the
    // converters are DurationAdapter's (weekdays) and the "0 = last" convention of its lists.

    private String[] everyItems() {
        // Weekly rules read the week-count array, monthly ones the month-count array; the array
        // length sets the top value of repeat_every.
        return getResources().getStringArray(mDuration.repeat_type == 0
                ? R.array.dialog_select_count_week_items : R.array.dialog_monthly_repeat_every);
    }

    /**
     * Builds 32 picker items: positions 0 to 30 hold "1" to "31" and position 31 holds the string
     * for last.
     */
    private String[] daysOfMonth() {
        String[] days = new String[32];
        for (int i = 0; i < 31; i++) {
            days[i] = String.valueOf(i + 1);
        }
        days[31] = getString(R.string.last);
        return days;
    }

    private ArrayList<Integer> daysToPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (int day : mDuration.repeat_on_day_of_month) {
            // Stored day 0 means last and maps to position 31; day 15 maps to position 14.
            positions.add(day == 0 ? 31 : day - 1);
        }
        return positions;
    }

    private ArrayList<Integer> weeksToPositions() {
        // Stored week 0 means last and maps to the final item of the week array; week 2 maps to
        // position 1.
        int last = getResources().getStringArray(R.array.dialog_monthly_repeat_on_count_items).length - 1;
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (int week : mDuration.repeat_on_week_of_month) {
            positions.add(week == 0 ? last : week - 1);
        }
        return positions;
    }

    /**
     * Returns the item labels at the given positions, in the list's order.
     */
    private static ArrayList<String> selected(String[] items, ArrayList<Integer> positions) {
        ArrayList<String> names = new ArrayList<String>();
        for (int position : positions) {
            names.add(items[position]);
        }
        return names;
    }

    private String joinItems(int arrayId, ArrayList<Integer> positions) {
        return TextUtils.join(", ", selected(getResources().getStringArray(arrayId), positions));
    }

    /**
     * Single-choice picker opened at the given position; its tag comes back to RuleListener to
     * tell the rows apart.
     */
    private void showWheel(String tag, int titleId, String[] items, int selected) {
        WheelDialog dialog = WheelDialog.createDialog(tag, getString(titleId), items, selected);
        dialog.setOnItemClickListener(ruleListener);
        showDialog(dialog);
    }

    /**
     * Multi-choice picker with the given positions preselected; the result comes back to
     * RuleListener as arrays of values and positions.
     */
    private void showSelect(String tag, int titleId, String[] items, ArrayList<Integer> selected, int colSpan) {
        SelectDialog dialog = SelectDialog.createDialog(tag, getString(titleId), items, selected, colSpan);
        dialog.setOnItemClickListener(ruleListener);
        showDialog(dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume.
        setActionBarTitle(getString(R.string.repeat_expense_income));
    }

    /**
     * commitAllowingStateLoss lets a dialog be shown even after the activity state has been saved,
     * without an exception, but such a dialog is not restored with that state.
     */
    private void showDialog(DialogFragment dialog) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every dialog is added under this same fragment tag.
        ft.add(dialog, "EditRepeatExpenseActivity");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quickinput_amount:
                // The amount dialog is seeded with the shown amount, commas removed.
                AmountInputDialog amountInputDialog = AmountInputDialog.newInstance(tvAmount.getText().toString().replace(",", ""));
                // Non-date pickers all use request code 1, and their callbacks ignore the code.
                amountInputDialog.setOnAmountResultListener(1, inputListener);
                showDialog(amountInputDialog);
                break;
            case R.id.quickinput_category:
                CategoryWheelDialog categoryWheelDialog = CategoryWheelDialog.newInstance(true, mRepeatInput.categoryID);
                categoryWheelDialog.setOnCategoryResultListener(1, inputListener);
                showDialog(categoryWheelDialog);
                break;
            case R.id.quickinput_paymenttype:
                PaymentInputDialog paymentInputDialog = PaymentInputDialog.newInstance(mRepeatInput.paymentId, true, true);
                paymentInputDialog.setOnPaymentMethodResultListener(1, inputListener);
                showDialog(paymentInputDialog);
                break;
            case R.id.quickinput_shopname:
                ShopInputDialog shopInputDialog = ShopInputDialog.newInstance(mRepeatInput.shopId, true, true);
                shopInputDialog.setOnShopNameResultListener(1, inputListener);
                showDialog(shopInputDialog);
                break;
            case R.id.repeat_labels:
                AddLabelDialog addLabelDialog = AddLabelDialog.newInstance(mSelectedLabels);
                addLabelDialog.setOnSelectedLabelListResultListener(1, inputListener);
                showDialog(addLabelDialog);
                break;
            case R.id.quickinput_memo:
                NoteInputDialog noteInputDialog = NoteInputDialog.newInstance(tvNote.getText().toString());
                noteInputDialog.setOnNoteResultListener(1, inputListener);
                showDialog(noteInputDialog);
                break;
            case R.id.repeat_from_date:
                // The picker opens on the current from-date; TAG_FROM_DATE tells OnCalendarResult
                // which date to set.
                CalendarInputDialog fromDialog = CalendarInputDialog.newInstance(mRepeatInput.fromDate);
                fromDialog.setOnCalendarResultListener(TAG_FROM_DATE, inputListener);
                showDialog(fromDialog);
                break;
            case R.id.repeat_to_date:
                CalendarInputDialog toDialog = CalendarInputDialog.newInstance(mRepeatInput.toDate);
                toDialog.setOnCalendarResultListener(TAG_TO_DATE, inputListener);
                showDialog(toDialog);
                break;
            case R.id.repeat_time:
                // A stored time such as 08:30:00 is cut to 08:30. An empty time, or one shorter
                // than five characters, falls back to the value from FormatString.parseDate with
                // the HH:mm pattern.
                String time = TextUtils.isEmpty(mRepeatInput.time) || mRepeatInput.time.length() < 5
                        ? FormatString.parseDate("HH:mm") : mRepeatInput.time.substring(0, 5);
                // The picker style follows the 24-hour preference.
                DateTimeInputDialog timeDialog = DateTimeInputDialog.newInstance(mRepeatInput.fromDate, time,
                        PreferenceSettings.is24HourTimeFormat(this) ? DateTimeInputDialog.TAG_TIME_24H : DateTimeInputDialog.TAG_TIME_12H);
                timeDialog.setOnDateTimeResultListener(TAG_TIME, inputListener);
                showDialog(timeDialog);
                break;
            case R.id.repeat_type:
                showWheel(TAG_REPEAT_TYPE, R.string.dialog_select_type_repeat,
                        getResources().getStringArray(R.array.dialog_select_type_repeat_items), mDuration.repeat_type == 0 ? 0 : 1);
                break;
            case R.id.repeat_every:
                // Preselects the current repeat_every as a 0-based position.
                showWheel(TAG_REPEAT_EVERY, R.string.dialog_title_repeat_every, everyItems(), mDuration.repeat_every - 1);
                break;
            case R.id.repeat_by:
                showWheel(TAG_REPEAT_BY, R.string.dialog_select_repeat_by,
                        getResources().getStringArray(R.array.dialog_select_repeat_by_items), mDuration.repeat_by == 0 ? 0 : 1);
                break;
            case R.id.repeat_on_week:
                showSelect(TAG_REPEAT_ON_WEEK, R.string.dialog_title_repeat_on,
                        getResources().getStringArray(R.array.dialog_monthly_repeat_on_count_items), weeksToPositions(), 5);
                break;
            case R.id.repeat_on:
                // This is the same weekday-or-day test as in showDatesAndRule and RuleListener;
                // all three must agree, or positions would be read against the wrong array.
                if (mDuration.repeat_type == 0 || mDuration.repeat_by != 0) {
                    showSelect(TAG_REPEAT_ON, R.string.dialog_title_repeat_on, getResources().getStringArray(R.array.day_of_week),
                            DurationAdapter.parseListDayOfWeekToDialog(mDuration.repeat_on_day_of_week), 4);
                } else {
                    showSelect(TAG_REPEAT_ON, R.string.dialog_title_choose_day_of_month, daysOfMonth(), daysToPositions(), 7);
                }
                break;
            case R.id.repeat_btn_preview:
                // The preview gets the unsaved rule and dates. A new repeat has no id yet, so -1
                // is passed.
                RepeatPreviewActivity.startActivity(this, mDuration, mRepeatInput.fromDate, mRepeatInput.toDate,
                        mIsCreateNew ? -1 : mRepeatInput.id, EDIT_TYPE_NORMAL);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_repeat_input, menu);
        // Deleting is done from the repeat list; this screen only saves.
        menu.findItem(R.id.delete).setVisible(false);
        // Returning true makes the menu, with its done item, appear.
        menu.findItem(R.id.more).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only done is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.done) {
            done();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the view-held fields into mRepeatInput, checks the dates, then saves a new repeat
     * directly or asks how to apply an edit.
     */
    private void done() {
        String amount = tvAmount.getText().toString().replace(",", "");
        // An empty amount is saved as 0.0.
        mRepeatInput.price = TextUtils.isEmpty(amount) ? 0.0 : Double.parseDouble(amount);
        mRepeatInput.memo = tvNote.getText().toString();
        // A repeat is never saved with the blank category; it falls back to the default category.
        if (mRepeatInput.categoryID == SyncDataUtils.categoryIdBlank) {
            mRepeatInput.categoryID = SyncDataUtils.categoryIdDefault;
        }
        // The rule is serialized here, before saveEdit compares it with mOriginalRule.
        mRepeatInput.duration_new = mDuration.toJson();
        // Marks the repeat as not yet synced.
        mRepeatInput.synced = false;

        Date fromDate = null, toDate = null;
        // A date that fails to parse is logged and left null, which the following check treats as
        // an invalid range.
        try {
            fromDate = QMRDateTimeUtils.parseDate(mRepeatInput.fromDate);
            toDate = QMRDateTimeUtils.parseDate(mRepeatInput.toDate);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        // Only a from-date after the to-date is rejected, so a range that starts and ends on the
        // same day passes.
        if (fromDate == null || toDate == null || fromDate.after(toDate)) {
            // RepeatExpenseActivity shows the invalid-date dialog for a new repeat; the repeat
            // list does not read the flag, so an edit shows it here and stays open.
            if (mIsCreateNew) {
                // Finishes with invalid_date true and added_or_edited false; the repeat is not
                // saved.
                finishWithResult(true, false);
            } else {
                showMessageDialog(getString(R.string.title_invalid_date), getString(R.string.msg_invalid_date));
            }
            return;
        }
        // Every record is written now, so the range has the preview's five-year limit.
        Calendar limit = Calendar.getInstance();
        // The limit is the current moment plus five years; any to-date at or beyond it is refused,
        // and the screen stays open.
        limit.add(Calendar.YEAR, 5);
        if (!toDate.before(limit.getTime())) {
            showMessageDialog(getString(R.string.dialog_message_limit_duration));
            return;
        }

        // createRepeatInput is expected to set the new id on mRepeatInput; an id of zero or less
        // is treated as a failed insert, and the screen finishes with nothing saved.
        if (mIsCreateNew) {
            RepeatDataSource repeatDataSource = new RepeatDataSource(getApplicationContext());
            repeatDataSource.createRepeatInput(mRepeatInput);
            if (mRepeatInput.id <= 0) {
                finishWithResult(false, false);
                return;
            }
            // Labels need the new id, and they are written before the records are generated, as in
            // saveEdit.
            saveLabels();
            // Generates the records of the whole range for the new repeat.
            RepeatExpenseHelper.createRepeatExpense(this, new CategoriesDataSource(getApplicationContext()), mRepeatInput);
            finishWithResult(false, true);
            return;
        }

        // Nothing is saved until the user chooses a scope; cancelling leaves the screen open with
        // the edits intact.
        ChangeRepeatConfirmDialog dialog = new ChangeRepeatConfirmDialog(this);
        dialog.setOnDialogListener(new ChangeRepeatConfirmDialog.OnDialogListener() {
            @Override
            public void doChangeAll() {
                saveEdit(null);
            }

            @Override
            public void doChangeFuture() {
                // Uses today's date as the cut-off, so only records after today change.
                saveEdit(QMRDateTimeUtils.today());
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Saves an edited repeat. A null afterDate changes all its records; otherwise only those after
     * that day. A changed rule or range regenerates the records; otherwise they are rewritten in
     * place, and records edited by hand are left alone.
     */
    private void saveEdit(String afterDate) {
        // For example, changing only the amount leaves this false and the existing records are
        // rewritten in place. Moving the to-date makes it true and the records are regenerated.
        boolean scheduleChanged = !mOriginalRule.equals(mRepeatInput.duration_new)
                || !TextUtils.equals(mOriginalFromDate, mRepeatInput.fromDate)
                || !TextUtils.equals(mOriginalToDate, mRepeatInput.toDate);

        if (scheduleChanged) {
            if (afterDate == null) {
                // Old records are deleted before regeneration, either all of them or only those
                // after afterDate.
                RepeatExpenseHelper.deleteRepeatExpenses(this, mRepeatInput.id);
            } else {
                RepeatExpenseHelper.deleteFutureRepeatInput(this, mRepeatInput.id, afterDate);
            }
        }

        RepeatDataSource repeatDataSource = new RepeatDataSource(getApplicationContext());
        // Stores the edited repeat row, then closes the data source.
        repeatDataSource.updateRepeatInput(mRepeatInput);
        repeatDataSource.closeDataBase();
        // Labels are saved before the helper runs: it reads them back from the repeat.
        saveLabels();

        CategoriesDataSource categoriesDataSource = new CategoriesDataSource(getApplicationContext());
        if (scheduleChanged) {
            // Regenerates from the new rule; afterDate limits it to records after the cut-off, and
            // null means the whole range.
            RepeatExpenseHelper.createRepeatExpense(this, categoriesDataSource, mRepeatInput, afterDate);
        } else {
            RepeatExpenseHelper.updateRepeatExpense(this, categoriesDataSource, mRepeatInput, true, afterDate);
        }
        // Reports added_or_edited, and with it need_sync_data, as true.
        finishWithResult(false, true);
    }

    /**
     * Replaces the repeat's label links: it removes them all, then adds one link for each entry in
     * mSelectedLabels. It needs a valid repeat id, so on create it runs only after the insert.
     */
    private void saveLabels() {
        LabelDataSource labelDataSource = new LabelDataSource(getApplicationContext());
        labelDataSource.removeAllRepeatLabelsByRepeatId(mRepeatInput.id);
        for (Label label : mSelectedLabels) {
            labelDataSource.addRepeatLabel(mRepeatInput.id, label.id);
        }
    }

    /**
     * Result code 1 in both outcomes; need_sync_data always equals added_or_edited.
     */
    private void finishWithResult(boolean invalidDate, boolean addedOrEdited) {
        Intent data = new Intent();
        data.putExtra("invalid_date", invalidDate);
        data.putExtra("added_or_edited", addedOrEdited);
        data.putExtra("is_create_new", mIsCreateNew);
        data.putExtra("need_sync_data", addedOrEdited);
        setResult(1, data);
        finish();
    }

    /**
     * Extends the simple listener so only the needed callbacks are overridden; each one updates
     * state or a view and redraws where the rule summary depends on it.
     */
    private class RepeatInputListener extends QuickInputListener.SimpleQuickInputListener {

        @Override
        public void OnAmountResult(int requestCode, String amount) {
            // The amount is held only in the view until done parses it.
            tvAmount.setText(ExpenseUtils.makePriceText(amount));
        }

        @Override
        public void onCategoryResult(int requestCode, Categories category) {
            // The category id is stored at once, and the name follows the current language.
            mRepeatInput.categoryID = category.getCategoryID();
            tvCategory.setText(category.getCategoryName(getLanguage()));
        }

        @Override
        public void onPaymentMethodResult(int requestCode, PaymentMethod paymentMethod) {
            mRepeatInput.paymentId = paymentMethod.id;
            tvPaymentMethod.setText(paymentMethod.getName(getLanguage()));
        }

        @Override
        public void onShopNameResult(int requestCode, ShopName shopName) {
            mRepeatInput.shopId = shopName.getShopnameID();
            tvShopName.setText(shopName.getShopName(getLanguage()));
        }

        @Override
        public void onSelectedLabelListResult(int requestCode, ArrayList<Label> labels) {
            // The list is replaced as a whole; a null result clears it.
            mSelectedLabels.clear();
            if (labels != null) {
                mSelectedLabels.addAll(labels);
            }
            showLabels();
        }

        @Override
        public void OnNoteResult(int requestCode, String note) {
            // The note is held only in the view until done copies it.
            tvNote.setText(note);
        }

        @Override
        public void OnCalendarResult(int requestCode, String date) {
            // An empty date result is ignored, so the stored date is kept.
            if (TextUtils.isEmpty(date)) {
                return;
            }
            // The request code tells the two date pickers apart.
            if (requestCode == TAG_FROM_DATE) {
                mRepeatInput.fromDate = date;
            } else if (requestCode == TAG_TO_DATE) {
                mRepeatInput.toDate = date;
            }
            showDatesAndRule();
        }

        @Override
        public void OnCalendarResult(int requestCode, String date, String time) {
            // The time picker's result: "HH:mm", stored with seconds.
            if (requestCode == TAG_TIME && !TextUtils.isEmpty(time)) {
                // For example, 08:30 is stored as 08:30:00, the form that onClick cuts back to
                // five characters.
                mRepeatInput.time = time + ":00";
                showDatesAndRule();
            }
        }

    }

    /**
     * Handles every rule picker by tag; each change edits mDuration in place and redraws.
     */
    private class RuleListener implements BaseQuickInputDialog.OnItemClickListener<String>,
            BaseQuickInputDialog.OnSelectedItemsClickListener<String> {

        @Override
        public void onItemClick(String tag, String value, int position) {
            // Switching the type keeps repeat_by and the chosen days, and the every value is
            // clamped to the new array, so every 12 months becomes every 10 weeks.
            if (TAG_REPEAT_TYPE.equals(tag)) {
                mDuration.repeat_type = position == 0 ? 0 : 1;
                // Weekly rules repeat every 1-10 weeks, monthly ones every 1-12 months.
                mDuration.repeat_every = Math.min(mDuration.repeat_every, everyItems().length);
            } else if (TAG_REPEAT_EVERY.equals(tag)) {
                // Wheel positions are 0-based, so position 2 means every 3.
                mDuration.repeat_every = position + 1;
            } else if (TAG_REPEAT_BY.equals(tag)) {
                // Position 0 keeps days of the month, and any other position selects weekdays.
                mDuration.repeat_by = position;
            }
            showDatesAndRule();
        }

        @Override
        public void onItemClick(String tag, String[] values, int[] positions) {
            if (TAG_REPEAT_ON_WEEK.equals(tag)) {
                // Reverses weeksToPositions: the last position is stored as 0 for last, and the
                // others as position plus one.
                int last = getResources().getStringArray(R.array.dialog_monthly_repeat_on_count_items).length - 1;
                // The list is rebuilt in the order of the positions the dialog returns.
                mDuration.repeat_on_week_of_month.clear();
                for (int position : positions) {
                    mDuration.repeat_on_week_of_month.add(position == last ? 0 : position + 1);
                }
            } else if (TAG_REPEAT_ON.equals(tag)) {
                // The same weekday-or-day test that opened the picker decides how its positions
                // are read.
                if (mDuration.repeat_type == 0 || mDuration.repeat_by != 0) {
                    // DurationAdapter converts picker positions to stored weekdays, the reverse of
                    // parseListDayOfWeekToDialog.
                    mDuration.repeat_on_day_of_week = DurationAdapter.parseListDayOfWeekFromDialog(positions);
                } else {
                    mDuration.repeat_on_day_of_month.clear();
                    for (int position : positions) {
                        // Position 31 is stored as 0 for last; position 14 becomes day 15.
                        mDuration.repeat_on_day_of_month.add(position == 31 ? 0 : position + 1);
                    }
                }
            }
            // Redraws, so the rows and the summary show the new rule.
            showDatesAndRule();
        }
    }
}
