/*
 * Lets the user check several expenses in a list and change them together: date and time, payment
 * method, category, shop, labels, a tax mark-up on the price, soft deletion and photo removal.
 * Every bulk button first requires at least one checked row. It then slides up the shared wheel
 * panel, opens a dialog, or starts the category picker. The chosen value is written onto each
 * checked CategoriesDetails and the item is queued in editedItems, and which action the shared OK
 * button applies is held in checkWheel, set by whichever button or dialog opened the panel.
 * Nothing reaches the database until updateDataSource is called, which writes the queued edits and
 * removes photos of items queued in photoDeletedItems.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.MultipleChoiceExpenseListAdapter;
import com.cyvonix.quickmoneyrecorder.objects.adapters.PaymentWheelAdapter;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.AddLabelDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.ShopInputDialog;
import com.cyvonix.quickmoneyrecorder.repeatinput.RepeatExpenseHelper;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class BulkEditorFragment extends Fragment implements OnWheelChangedListener, OnWheelScrollListener {
    /**
     * Bulk action buttons along the bottom; each is bound and given a click listener in
     * onCreateView.
     */
    Button bBulkEditDate;
    Button bBulkEditPayment;
    Button bBulkEditTax;
    Button bBulkEditShop;
    Button bBulkEditLabel;
    Button bBulkEditDelete;
    Button bBulkEditDeletePhoto;
    Button bBulkEditCategory;
    /**
     * Argument keys under which createInstance stores the lists and onCreateView reads them back.
     */
    public static final String EXTRA_LIST_PAYMENT = "extra_list_payment";
    public static final String EXTRA_LIST_CATEGORY = "extra_list_category";
    public static final String EXTRA_LIST_EXPENSE = "extra_list_expense";
    public static final String EXTRA_LIST_SHOP = "extra_list_shop";
    /**
     * Request code for the category picker; onHandleActivityResult acts only on results carrying
     * this code.
     */
    private final int REQUEST_CODE_CATEGORY = 199;
    /**
     * Wheel of days: each index is a day offset from today, with index 25000 standing for today.
     */
    private WheelView year;
    private WheelView hour;
    private WheelView minute;
    private WheelView wheelTaxInteger;
    private WheelView wheelTaxFractional;
    private WheelView wheelTaxRounded;
    /**
     * Payment methods shown on the payment wheel, loaded from the database in InitWheel without
     * the default method; wheel index n maps to element n.
     */
    private List<PaymentMethod> lsPaymentMethods;
    /**
     * Payment chosen on the wheel and applied by OK; stays null until the wheel moves or the
     * payment button fills in the first entry.
     */
    private PaymentMethod mPaymentMethod;
    private PaymentWheelAdapter paymentWheelAdapter;
    private WheelView whellPaymentMethod;
    private RelativeLayout layoutPayment;
    private RelativeLayout layoutTaxRounded;
    /**
     * Language code from preferences, default "en"; "ja" switches the date wheel labels to
     * getDateFromIndex.
     */
    private String language;
    /**
     * Selected date and time parts as zero-padded strings, the date as year-month-day. They are
     * set by InitTime, kept current by onChanged, and copied onto expenses when the date panel is
     * confirmed.
     */
    private String wheel_date;
    private String wheel_hour;
    private String wheel_minute;
    /**
     * Seconds at the moment InitTime ran, zero-padded.
     */
    private String second_init;
    /**
     * Hours, minutes and seconds of the moment InitWheel ran, split from an "HH:mm:ss" string;
     * entries 0 and 1 position the hour and minute wheels.
     */
    private String[] timeArray;
    private Button bt_ok, bt_cancel;
    /**
     * Select-all boxes in the list header and footer, kept in step by mOnSelectAllClickListener.
     */
    CheckBox cbCheckAllAtTop;
    CheckBox cbCheckAllAtBottom;
    /**
     * Sliding panel that holds the date, payment, tax rate and rounding pickers; each opener shows
     * one group and hides the others.
     */
    private LinearLayout ln_option;
    private LinearLayout lnDateTime;
    private LinearLayout lnTaxPicker;
    /**
     * Confirmation strip shown by the tax button before any tax is applied.
     */
    private LinearLayout lnTaxConfirmDialog;
    ListView listView;
    private View fragmentView;
    /**
     * Lists read from the fragment arguments in onCreateView. detailsList bounds every loop over
     * the adapter's checked positions, so index i of detailsList and of checkedExpensePositions
     * are treated as the same expense.
     */
    private List<PaymentMethod> paymentMethodList;
    private List<ShopName> shopNameList;
    private List<Categories> categoriesList;
    private List<CategoriesDetails> detailsList;
    /**
     * Receives shop and label choices from the dialogs opened by the shop and label buttons.
     */
    protected CustomQuickInputListener inputListener = new CustomQuickInputListener();
    private MultipleChoiceExpenseListAdapter mAdapter;
    /**
     * Expenses changed since the fragment was created, in edit order. An expense changed more than
     * once is added once per change, and updateDataSource writes every entry.
     */
    private List<CategoriesDetails> editedItems = new ArrayList<>();
    /**
     * Expenses whose photos were cleared; their photo rows are deleted by expense id in
     * updateDataSource.
     */
    private List<CategoriesDetails> photoDeletedItems = new ArrayList<>();
    /**
     * Tells the OK button which panel is open; holds one of the four WHEEL_ constants below.
     */
    private int checkWheel = 0;
    private static final int WHEEL_DATE_TIME = 0;
    private static final int WHEEL_PAYMENT = 1;
    private static final int WHEEL_TAX_RATE = 2;
    private static final int WHEEL_TAX_ROUNDED = 3;

    /**
     * Builds the fragment with its lists in the arguments bundle so they can be read back in
     * onCreateView. Payment, shop and category lists are placed into new ArrayLists with the same
     * elements, while each expense passes through the CategoriesDetails copy constructor, so the
     * fragment works on new expense objects rather than the caller's. A null list is left out of
     * the bundle, and onCreateView then leaves the matching field null.
     */
    public static BulkEditorFragment createInstance(List<PaymentMethod> _paymentMethodList,
                                                    List<ShopName> _shopNameList,
                                                    List<Categories> _categoriesList,
                                                    List<CategoriesDetails> _detailsList) {
        BulkEditorFragment fragment = new BulkEditorFragment();

        Bundle bundle = new Bundle();
        ArrayList<PaymentMethod> paymentMethodList = _paymentMethodList == null ? null : new ArrayList<PaymentMethod>(_paymentMethodList);
        ArrayList<ShopName> shopNameList = _shopNameList == null ? null : new ArrayList<ShopName>(_shopNameList);
        ArrayList<Categories> categoriesList = _categoriesList == null ? null : new ArrayList<Categories>(_categoriesList);
        ArrayList<CategoriesDetails> detailsList = null;
        if (_detailsList != null) {
            detailsList = new ArrayList<CategoriesDetails>();
            for (CategoriesDetails details : _detailsList) {
                detailsList.add(new CategoriesDetails(details));
            }
        }

        if (paymentMethodList != null) bundle.putSerializable(EXTRA_LIST_PAYMENT, paymentMethodList);
        if (shopNameList != null) bundle.putSerializable(EXTRA_LIST_SHOP, shopNameList);
        if (categoriesList != null) bundle.putSerializable(EXTRA_LIST_CATEGORY, categoriesList);
        if (detailsList != null) bundle.putSerializable(EXTRA_LIST_EXPENSE, detailsList);
        fragment.setArguments(bundle);

        fragment.editedItems = new ArrayList<>();
        fragment.photoDeletedItems = new ArrayList<>();
        return fragment;
    }

    /**
     * Only the adapter's state is saved; the same bundle comes back to the adapter constructor in
     * onCreateView as savedInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mAdapter != null) mAdapter.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments written by createInstance; each list is read only when its key is present.
        Bundle intent = getArguments();

        // get parameter's view from intent extra
        if (intent != null && intent.containsKey(EXTRA_LIST_PAYMENT)) {
            paymentMethodList = (ArrayList<PaymentMethod>) intent.getSerializable(EXTRA_LIST_PAYMENT);
        }
        if (intent != null && intent.containsKey(EXTRA_LIST_SHOP)) {
            shopNameList = (ArrayList<ShopName>) intent.getSerializable(EXTRA_LIST_SHOP);
        }
        if (intent != null && intent.containsKey(EXTRA_LIST_CATEGORY)) {
            categoriesList = (ArrayList<Categories>) intent.getSerializable(EXTRA_LIST_CATEGORY);
        }
        if (intent != null && intent.containsKey(EXTRA_LIST_EXPENSE)) {
            detailsList = (ArrayList<CategoriesDetails>) intent.getSerializable(EXTRA_LIST_EXPENSE);
        }

        fragmentView = inflater.inflate(R.layout.bulk_editor_fragment, container, false);

        // Get language from preferenceSetting
        language = PreferenceSettings.getKeyStringPreference("LanguageSetting", getActivity(), "en");
        ln_option = (LinearLayout) fragmentView.findViewById(R.id.option_id);
        lnDateTime = (LinearLayout) fragmentView.findViewById(R.id.date_picker_id);

        layoutPayment = (RelativeLayout) fragmentView.findViewById(R.id.layoutPayment);
        layoutTaxRounded = (RelativeLayout) fragmentView.findViewById(R.id.layoutTaxRounded);

        lnTaxPicker = (LinearLayout) fragmentView.findViewById(R.id.taxPicker);
        lnTaxConfirmDialog = (LinearLayout) fragmentView.findViewById(R.id.taxConfirmDialog);

        listView = (ListView) fragmentView.findViewById(R.id.lvExpenseListBulkEdit);

        // Prepare adapter
        mAdapter = new MultipleChoiceExpenseListAdapter(
                getActivity(),
                savedInstanceState,
                paymentMethodList,
                shopNameList,
                categoriesList,
                detailsList);
        // The header and footer rows hold the two select-all boxes and are added before
        // setAdapter. The bulk loops call mAdapter.getItem directly rather than going through the
        // ListView, so their indices are not shifted by the header row.
        View topView = View.inflate(getActivity(), R.layout.checkbox_select_all_at_top, null);
        listView.addHeaderView(topView);
        View footerView = View.inflate(getActivity(), R.layout.checkbox_select_all_at_bottom, null);
        listView.addFooterView(footerView);
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Sets the date and time strings to now, then builds every wheel; InitWheel looks its
        // views up in fragmentView, so it must run after the inflate above.
        InitTime(); //Create date time
        InitWheel();

        cbCheckAllAtTop = (CheckBox) fragmentView.findViewById(R.id.checkAllAtTop);
        cbCheckAllAtTop.setOnClickListener(mOnSelectAllClickListener);
        cbCheckAllAtBottom = (CheckBox) fragmentView.findViewById(R.id.checkAllAtBottom);
        cbCheckAllAtBottom.setOnClickListener(mOnSelectAllClickListener);

        // Initialize view of bottom button
        // for bulk category edit
        bBulkEditCategory = (Button) fragmentView.findViewById(R.id.bulkeditCategory);
        bBulkEditCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every bulk action starts this way: with nothing checked, the tap does nothing.
                if (!hasCheckedExpense()) return;

                // Started through the activity, so the result arrives at the activity, which must
                // pass it to onHandleActivityResult for the category to be applied.
                Intent intent = new Intent(getActivity(), CategorySelectBox.class);
                getActivity().startActivityForResult(intent, REQUEST_CODE_CATEGORY);
            }
        });

        // for bulk date(date & time) edit
        bBulkEditDate = (Button) fragmentView.findViewById(R.id.bulkeditDate);
        bBulkEditDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasCheckedExpense()) return;

                // Resets the date, hour and minute strings to the current moment and rebuilds the
                // wheels, so each opening starts from now rather than from the previous choice.
                InitTime(); //Create date time
                InitWheel();
                checkWheel = WHEEL_DATE_TIME;

                ln_option.setVisibility(View.VISIBLE);
                layoutPayment.setVisibility(View.GONE);
                layoutTaxRounded.setVisibility(View.GONE);
                lnDateTime.setVisibility(View.VISIBLE);
                lnTaxPicker.setVisibility(View.GONE);

                // set current item for wheel
                year.setCurrentItem(25000);
                // Index 25000 is today on the date wheel; the hour and minute wheels are indexed
                // by their own value, so 14:05 puts the hour wheel at 14 and the minute wheel at
                // 5.
                int hourTime = Integer.parseInt(timeArray[0].trim());
                int minuteTime = Integer.parseInt(timeArray[1].trim());
                hour.setCurrentItem(hourTime);
                minute.setCurrentItem(minuteTime);

                slideToTop(ln_option);
            }
        });

        // for bulk payment edit
        bBulkEditPayment = (Button) fragmentView.findViewById(R.id.bulkeditPayment);
        bBulkEditPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasCheckedExpense()) return;

                checkWheel = WHEEL_PAYMENT; // id for payment
                // set default payment if not exists
                if (mPaymentMethod == null) {
                    // With no selection yet, the first non-default payment method is chosen and
                    // shown, so OK has a method to apply.
                    mPaymentMethod = lsPaymentMethods.get(0);
                    whellPaymentMethod.setCurrentItem(0);
                }

                ln_option.setVisibility(View.VISIBLE);
                layoutPayment.setVisibility(View.VISIBLE);
                layoutTaxRounded.setVisibility(View.GONE);
                lnDateTime.setVisibility(View.GONE);
                lnTaxPicker.setVisibility(View.GONE);

                slideToTop(ln_option);
            }
        });
        // Payment editing is offered only when the preference to record payment methods is on.
        if (PreferenceSettings.isRecordPaymentMethod(getActivity())) {
            bBulkEditPayment.setVisibility(View.VISIBLE);
        } else {
            bBulkEditPayment.setVisibility(View.GONE);
        }

        // Bottom wheel button
        bt_ok = (Button) fragmentView.findViewById(R.id.bt_ok_id);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Slide Down
                slideToBottom(ln_option);

                // checkWheel picks the action to apply while the panel slides down.
                switch (checkWheel) {
                    case WHEEL_DATE_TIME://Bulk edit date & time operation
                        //Get second from current time
                        Calendar cal = Calendar.getInstance();
                        // Seconds come from the moment OK is pressed, not from the wheels, so
                        // 09:30 confirmed at second 7 is stored as "09:30:07".
                        String second = String.format("%02d", cal.get(Calendar.SECOND));

                        // Each checked index gets the change, has synced cleared so it counts as
                        // unsynced, and is queued for updateDataSource.
                        for (int i = 0; i < detailsList.size(); i++) {
                            // check the expense list position
                            if (mAdapter.checkedExpensePositions[i]) {
                                // get detail item at i position
                                CategoriesDetails detail = (CategoriesDetails) mAdapter.getItem(i);
                                detail.setDate(wheel_date);
                                detail.setTime(wheel_hour + ":" + wheel_minute + ":" + second);
                                detail.synced = false;

                                editedItems.add(detail);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        break;

                    case WHEEL_PAYMENT: //Bulk edit payment operation
                        for (int i = 0; i < detailsList.size(); i++) {
                            // check the expense list position
                            if (mAdapter.checkedExpensePositions[i]) {
                                // get detail item at i position
                                CategoriesDetails detail = (CategoriesDetails) mAdapter.getItem(i);
                                detail.setPaymentId(mPaymentMethod.id);
                                detail.synced = false;

                                editedItems.add(detail);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        break;

                    case WHEEL_TAX_RATE: //Bulk edit tax operation
                        // Builds the rate from the integer wheel, a dot, then the fractional wheel
                        // index; integer 8 and fractional 5 give "8.5", matching the ".5 %" label.
                        String taxRate = String.valueOf(wheelTaxInteger.getCurrentItem()) + ".";
                        taxRate += String.valueOf(wheelTaxFractional.getCurrentItem());
                        PreferenceSettings.setTaxRate(getActivity(), taxRate);
                        // true makes addTax show the saved alert when it goes on to apply the tax.
                        addTax(true);
                        break;

                    case WHEEL_TAX_ROUNDED:
                        // The rounding wheel index is stored as is; 0 to 3 are the cases read by
                        // getRoundedValue.
                        PreferenceSettings.setTaxRounding(
                                getActivity(),
                                wheelTaxRounded.getCurrentItem());
                        MaterialDialog message = new MaterialDialog(getActivity(), null, getString(R.string.tax_saved_alert));
                        message.setButtonAcceptText(R.string.button_ok_);
                        message.show();
                        // Applies the tax with the rate already stored, now that a rounding mode
                        // exists.
                        handleTax();
                        break;
                }
            }
        });

        bt_cancel = (Button) fragmentView.findViewById(R.id.bt_cancel_id);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Slide Down
                slideToBottom(ln_option);
            }
        });

        bBulkEditTax = (Button) fragmentView.findViewById(R.id.bulkeditTax);
        bBulkEditTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tax button only asks for confirmation; prices change when taxAdd is tapped.
                if (!hasCheckedExpense()) return;
                slideToTop(lnTaxConfirmDialog);
            }
        });

        Button taxAdd = (Button) fragmentView.findViewById(R.id.taxAdd);
        taxAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideToBottom(lnTaxConfirmDialog);
                // With a stored rate the tax is applied right away. Otherwise the user is told to
                // set one, and accepting opens the tax rate wheels, whose OK stores the rate and
                // continues through addTax.
                if (PreferenceSettings.isTaxRateExists(getActivity())) {
                    addTax(false);
                } else {
                    MaterialDialog notifyDialog = new MaterialDialog(
                            getActivity(),
                            R.string.tax_rate_setting_dialog_title,
                            R.string.tax_rate_setting_dialog_message);
                    notifyDialog.setButtonAcceptText(R.string.button_ok_);
                    notifyDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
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
                    notifyDialog.addCancelButton(R.string.cancel_restore);
                    // Back does not close the dialog, but a touch outside it does.
                    notifyDialog.setCancelable(false);
                    notifyDialog.setCanceledOnTouchOutside(true);
                    notifyDialog.show();
                }
            }
        });

        Button taxCancel = (Button) fragmentView.findViewById(R.id.taxCancel);
        taxCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideToBottom(lnTaxConfirmDialog);
            }
        });

        bBulkEditDelete = (Button) fragmentView.findViewById(R.id.bulkeditDelete);
        bBulkEditDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasCheckedExpense()) return;

                final MaterialDialog dialog = new MaterialDialog(
                        getActivity(),
                        null,
                        getString(R.string.bulk_edit_confirm_message_delete_multi_item));
                dialog.setButtonAcceptText(getResources().getString(R.string.bt_delete));
                dialog.setOnAcceptButtonClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked items are collected first and removed from detailsList
                        // afterwards, because removing inside the index loop would shift later
                        // items away from their checkedExpensePositions entries.
                        ArrayList<CategoriesDetails> deletedItems = new ArrayList<>();
                        for (int i = 0; i < detailsList.size(); i++) {
                            // check the expense list position
                            if (mAdapter.checkedExpensePositions[i]) {
                                // get detail item at i position
                                CategoriesDetails detail = (CategoriesDetails) mAdapter.getItem(i);
                                detail.synced = false;
                                // Deletion is stored as deleteFlag 1 on the queued item rather
                                // than as a row removal, so updateDataSource writes it as an
                                // ordinary update.
                                detail.deleteFlag = 1;
                                editedItems.add(detail);
                                deletedItems.add(detail);
                            }
                        }

                        // update detail list
                        for (int i = 0; i < deletedItems.size(); i++) {
                            detailsList.remove(deletedItems.get(i));
                        }

                        // update check all
                        cbCheckAllAtTop.setChecked(false);
                        cbCheckAllAtBottom.setChecked(false);
                        if (mAdapter != null)
                            mAdapter.selectAllItem(false);

                        mAdapter.notifyDataSetChanged();
                    }
                });
                dialog.addCancelButton(getResources().getString(R.string.warning_cancel));
                dialog.show();
            }
        });

        bBulkEditDeletePhoto = (Button) fragmentView.findViewById(R.id.bulkeditDeletePhoto);
        bBulkEditDeletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasCheckedExpense()) return;

                final MaterialDialog mMaterialDialog = new MaterialDialog(
                        getActivity(),
                        null,
                        getString(R.string.bulk_edit_delete_photo_confirm_message));
                mMaterialDialog.addCancelButton(R.string.cancel_delete_photo);
                mMaterialDialog.setButtonAcceptText(R.string.delete_photo_confirm);
                mMaterialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < detailsList.size(); i++) {
                            if (mAdapter.checkedExpensePositions[i]) {
                                CategoriesDetails details = (CategoriesDetails) mAdapter.getItem(i);
                                // Only the in-memory photo value is cleared here; the photo rows
                                // themselves are deleted by expense id in updateDataSource.
                                photoDeletedItems.add(details);
                                details.setPhoto("");
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
                mMaterialDialog.show();
            }
        });

        bBulkEditShop = (Button) fragmentView.findViewById(R.id.bulkeditShop);
        // Shop editing is offered only when shop names are recorded.
        if (PreferenceSettings.isRecordShopName(getActivity())) {
            bBulkEditShop.setVisibility(View.VISIBLE);
        } else {
            bBulkEditShop.setVisibility(View.GONE);
        }
        bBulkEditShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasCheckedExpense()) return;
                ShopInputDialog dialog = ShopInputDialog.newInstance(false);
                // Request code 1 is passed to the dialog; the listener methods ignore it and apply
                // the result to every checked expense.
                dialog.setOnShopNameResultListener(1, inputListener);
                dialog.show(getFragmentManager(), getTag());
            }
        });

        bBulkEditLabel = (Button) fragmentView.findViewById(R.id.bulkeditLabel);
        // Label editing is offered only when labels are shown.
        if (PreferenceSettings.isShowLabel(getActivity())) {
            bBulkEditLabel.setVisibility(View.VISIBLE);
        } else {
            bBulkEditLabel.setVisibility(View.GONE);
        }
        bBulkEditLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasCheckedExpense()) return;
                AddLabelDialog dialog = AddLabelDialog.newInstance(false);
                dialog.setOnSelectedLabelListResultListener(1, inputListener);
                dialog.show(getFragmentManager(), getTag());
            }
        });

        return fragmentView;
    }

    /**
     * Returns true at the first checked index below detailsList.size(); an empty list gives false.
     */
    private boolean hasCheckedExpense() {
        for (int i = 0; i < detailsList.size(); i++) {
            if (mAdapter.checkedExpensePositions[i]) return true;
        }
        return false;
    }

    /**
     * Called by the hosting activity with its own result. It handles only REQUEST_CODE_CATEGORY
     * with non-null data, and resultCode is logged but not checked. A missing CategoryID extra
     * falls back to SyncDataUtils.categoryIdDefault. Returns true when the result was used,
     * telling the caller it was consumed.
     */
    public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("BulkEditorFragment... onActivityResult: " + requestCode + " -- resultCode:" + resultCode);
        if (requestCode == REQUEST_CODE_CATEGORY && data != null) {
            int categoryID = data.getIntExtra("CategoryID", SyncDataUtils.categoryIdDefault);
            for (int i = 0; i < detailsList.size(); i++) {
                // check the expense list position
                if (mAdapter.checkedExpensePositions[i]) {
                    // get detail item at i position
                    CategoriesDetails detail = (CategoriesDetails) mAdapter.getItem(i);
                    detail.setCategoryID(categoryID);
                    detail.synced = false;
                    editedItems.add(detail);
                }
            }
            mAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == year) {
            //Handle date select operation: index 25000 is today
            Calendar mycal = Calendar.getInstance();
            // Index 25000 is today, so newValue 24998 gives diff -2 and the date two days back;
            // Calendar.add carries across month and year ends.
            int diff = newValue - 25000;
            mycal.add(Calendar.DAY_OF_MONTH, diff);

            int dayOfMonth = mycal.get(Calendar.DAY_OF_MONTH);
            int year = mycal.get(Calendar.YEAR);

            int month = mycal.get(Calendar.MONTH) + 1;

            String Month = "" + month;
            String Day = "" + dayOfMonth;

            // Month is 1-based after the +1 above, so 3 becomes "03".
            if (month < 10) {
                Month = "0" + month;
            }
            if (dayOfMonth < 10) {
                Day = "0" + dayOfMonth;
            }

            // get selected date: year-month-day
            wheel_date = year + "-" + Month + "-" + Day;
        }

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
            // Wheel index equals list index because the payment adapter was built from the same
            // list.
            mPaymentMethod = lsPaymentMethods.get(newValue);
        }
    }

    /**
     * Scrolling events are not used.
     */
    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
    }

    /**
     * Sets wheel_date, wheel_hour, wheel_minute and second_init from the current clock, each part
     * padded to two digits. Called before InitWheel in onCreateView and on every date button
     * press.
     */
    public void InitTime() {
        //Get current datetime
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added.
        int month = c.get(Calendar.MONTH) + 1;

        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);

        String month_cs = "" + month;
        String day_cs = "" + day;
        String hour_cs = "" + hour;
        String minute_cs = "" + minute;
        String sec_cs = "" + sec;

        if (month < 10) {
            month_cs = "0" + month;
        }
        if (day < 10) {
            day_cs = "0" + day;
        }
        if (hour < 10) {
            hour_cs = "0" + hour;
        }
        if (minute < 10) {
            minute_cs = "0" + minute;
        }
        if (sec < 10) {
            sec_cs = "0" + sec;
        }
        // return database data format
        wheel_date = year + "-" + month_cs + "-" + day_cs;
        wheel_hour = hour_cs;
        wheel_minute = minute_cs;
        second_init = sec_cs;
    }

    /**
     * Finds and configures every wheel in the panel: hour and minute wheels indexed 0–23 and 0–59,
     * the date wheel with 50001 day offsets, the payment wheel from a fresh database query, the
     * tax rate wheels and the rounding wheel. Runs on creation and again on each date button
     * press, so all wheels return to their defaults then.
     */
    public void InitWheel() {
        Calendar c = Calendar.getInstance();

        //Get current time
        String cur_time = new SimpleDateFormat("HH:mm:ss").format(c.getTime());
        timeArray = cur_time.split(":");

        year = (WheelView) fragmentView.findViewById(R.id.year);
        year.setTag("year");
        hour = (WheelView) fragmentView.findViewById(R.id.hour);
        hour.addChangingListener(this);
        hour.setTag("hour");
        // "%02d" makes the wheel show 7 as 07, and cyclic lets 23 roll over to 0.
        NumericWheelAdapter numericWheelAdapterhour = new NumericWheelAdapter(getActivity(), 0, 23, "%02d");
        numericWheelAdapterhour.setItemResource(R.layout.wheel_text_item);
        numericWheelAdapterhour.setItemTextResource(R.id.text);
        hour.setViewAdapter(numericWheelAdapterhour);
        hour.setCyclic(true);
        minute = (WheelView) fragmentView.findViewById(R.id.minute);
        minute.addChangingListener(this);
        minute.setTag("minute");
        NumericWheelAdapter numericWheelAdapterminute = new NumericWheelAdapter(getActivity(), 0, 59, "%02d");
        numericWheelAdapterminute.setItemResource(R.layout.wheel_text_item);
        numericWheelAdapterminute.setItemTextResource(R.id.text);
        minute.setViewAdapter(numericWheelAdapterminute);
        minute.setCyclic(true);

        // Listeners are added before these calls, so any change here also updates wheel_hour and
        // wheel_minute through onChanged.
        int hourTime = Integer.parseInt(timeArray[0].trim());
        int minuteTime = Integer.parseInt(timeArray[1].trim());
        hour.setCurrentItem(hourTime);
        minute.setCurrentItem(minuteTime);

        //Only change layout hide time
        if (PreferenceSettings.isHideTime(getActivity())) {
            hour.setVisibility(View.GONE);
            minute.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 3f);
            year.setLayoutParams(param);
        }

        // 0 to 50000 with today at 25000 allows about 68 years either way; 25000 is also passed as
        // the highlighted index.
        YearNumericAdapter yearNumericAdapter = new YearNumericAdapter(getActivity(), 0, 50000, 25000);
        year.setViewAdapter(yearNumericAdapter);
        year.addChangingListener(this);
        year.setCurrentItem(25000);

        // Open, query, close; the list excludes the default payment method, so wheel index 0 is
        // the first non-default method.
        PaymentMethodDataSource dataSource = new PaymentMethodDataSource(getActivity());
        dataSource.tryOpenDataBase();
        //select all payment methods on database, ignoring the default payment
        lsPaymentMethods = dataSource.queryListPaymentMethodWithoutDefault();
        dataSource.closeDataBase();

        PaymentMethod[] paymentMethods = new PaymentMethod[lsPaymentMethods.size()];
        lsPaymentMethods.toArray(paymentMethods);
        paymentWheelAdapter = new PaymentWheelAdapter(getActivity(), paymentMethods, 0, language);
        whellPaymentMethod = (WheelView) fragmentView.findViewById(R.id.wheel_payment);
        whellPaymentMethod.setViewAdapter(paymentWheelAdapter);
        whellPaymentMethod.addChangingListener(this);

        wheelTaxInteger = (WheelView) fragmentView.findViewById(R.id.wheelTaxInteger);
        wheelTaxFractional = (WheelView) fragmentView.findViewById(R.id.wheelTaxFractional);

        // Whole part of the rate, 0 to 99 percent, starting at 8.
        NumericWheelAdapter wheelAdapterInteger = new NumericWheelAdapter(getActivity(), 0, 99);
        wheelAdapterInteger.setItemResource(R.layout.wheel_text_item);
        wheelAdapterInteger.setItemTextResource(R.id.text);
        wheelTaxInteger.setViewAdapter(wheelAdapterInteger);
        wheelTaxInteger.setCurrentItem(8);

        // The label at index n reads "." n " %", so the index is the tenths digit used in the rate
        // string built at OK.
        String fractionalNumbers[] = {".0 %", ".1 %", ".2 %", ".3 %", ".4 %", ".5 %", ".6 %", ".7 %", ".8 %", ".9 %"};
        ArrayWheelAdapter wheelAdapterFractional = new ArrayWheelAdapter(getActivity(), fractionalNumbers);
        wheelAdapterFractional.setItemResource(R.layout.wheel_text_item);
        wheelAdapterFractional.setItemTextResource(R.id.text);
        wheelTaxFractional.setViewAdapter(wheelAdapterFractional);
        wheelTaxFractional.setCurrentItem(0);

        // Order must match getRoundedValue: 0 none, 1 down, 2 off, 3 up.
        String roundOptions[] = new String[]{
                getString(R.string.tax_no_rounding),
                getString(R.string.tax_round_down_to_decimal),
                getString(R.string.tax_round_off_to_decimal),
                getString(R.string.tax_round_up_to_decimal),
        };
        ArrayWheelAdapter wheelAdapterRounded = new ArrayWheelAdapter(getActivity(), roundOptions);
        wheelAdapterRounded.setItemResource(R.layout.wheel_text_item);
        wheelAdapterRounded.setItemTextResource(R.id.text);
        wheelTaxRounded = (WheelView) fragmentView.findViewById(R.id.wheel_tax_rounded);
        wheelTaxRounded.setViewAdapter(wheelAdapterRounded);
        wheelTaxRounded.setCurrentItem(0);
        wheelTaxRounded.addChangingListener(this);
    }

    /**
     * Date wheel adapter that replaces the numeric label of each row with a date. getItem records
     * the row index in currentItem just before the superclass builds the row, so configureTextView
     * can compute that row's date as today plus (index - 25000) days. Outside "ja" the date uses
     * the device's short date format; for "ja" it uses getDateFromIndex. The row whose index
     * equals currentValue, the index passed at construction, is drawn in blue.
     */
    private class YearNumericAdapter extends NumericWheelAdapter {
        int currentItem;
        int currentValue;

        public YearNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(25);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (!language.equalsIgnoreCase("ja")) {
                Calendar c = Calendar.getInstance();

                int diff = currentItem - 25000;

                c.add(Calendar.DAY_OF_MONTH, diff);

                view.setText(DateFormat.getDateFormat(getActivity()).format(new Date(c.getTimeInMillis())));
            } else {
                view.setText(getDateFromIndex(currentItem));
            }
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Formats the Japanese label for a wheel index. The index minus 25000 gives the day offset
     * from today, and the year, zero-padded month and zero-padded day are joined with the year
     * string resource and fixed characters. Index 25000 returns a fixed label instead of a date.
     */
    public String getDateFromIndex(int index) {
        // index 25000 is today
        Calendar mycal = Calendar.getInstance();
        int diff = index - 25000;
        mycal.add(Calendar.DAY_OF_MONTH, diff);

        int dayOfMonth = mycal.get(Calendar.DAY_OF_MONTH);
        int year = mycal.get(Calendar.YEAR);

        int month = mycal.get(Calendar.MONTH) + 1;

        String Month = "" + month;
        String Day = "" + dayOfMonth;

        if (month < 10) {
            Month = "0" + month;
        }
        if (dayOfMonth < 10) {
            Day = "0" + dayOfMonth;
        }

        // get date
        String wheel_day = year + getResources().getString(R.string.mode_japan_year) + " " + Month + "\u6708 " + Day + "\u65e5";

        // set display current date
        String dateNow = "";
        if (index == 25000) {
            dateNow = "今日";
            return dateNow;
        }

        return wheel_day;
    }

    /**
     * Slides the view up from one full height below its place into its place over 200 ms, and
     * makes it visible.
     */
    public void slideToTop(final View ln_option) {
        TranslateAnimation animation = new TranslateAnimation(

                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animation.setDuration(200);

        ln_option.startAnimation(animation);
        ln_option.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the view down by its own height over 200 ms and hides it at once; the animation is
     * cleared one second later, after it has had time to finish.
     */
    public void slideToBottom(final View ln_option) {
        TranslateAnimation animation = new TranslateAnimation(

                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        animation.setDuration(200);
        ln_option.startAnimation(animation);
        ln_option.setVisibility(View.GONE);

        // A Handler created with no looper posts to the calling thread's looper, which is the UI
        // thread when called from a click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ln_option.clearAnimation();
            }
        }, 1000);
    }

    // Save modified items to database
    public void updateDataSource() {
        //Update Expense Details
        CategoriesDataSource catalogdatasource = new CategoriesDataSource(getActivity());
        // Opens the expense database once for all queued edits. Each item first goes through
        // RepeatExpenseHelper.updateCategoryDetailEdited with its id, then is written with
        // updateCategoryDetailsWithoutReferNo.
        catalogdatasource.tryOpenDataBase();

        for (int i = 0; i < editedItems.size(); i++) {
            //Update dirty flag
            RepeatExpenseHelper.updateCategoryDetailEdited(getActivity(), editedItems.get(i).getId());
            //Bulk update expense
            catalogdatasource.updateCategoryDetailsWithoutReferNo(editedItems.get(i));
        }
        catalogdatasource.closeDataBase();

        // Photo rows are deleted for every expense in photoDeletedItems, with the id narrowed to
        // int for that call. Neither list is cleared here, so a second call writes the same items
        // again.
        PhotoDataSource photoDataSource = new PhotoDataSource(getActivity());
        photoDataSource.tryOpenDatabase();
        for (int i = 0; i < photoDeletedItems.size(); i++) {
            long expenseId = photoDeletedItems.get(i).getId();
            photoDataSource.deletePhotosByExpenseId((int) expenseId);
        }
        photoDataSource.closeDatabase();
    }


    /**
     * Applies tax once a rounding mode is stored; without one it asks the user to choose it first,
     * and the rounding wheel's OK later applies the tax. showTaxValueChanged shows the saved alert
     * before applying and is passed as true when the rate was just set.
     */
    private void addTax(boolean showTaxValueChanged) {
        if (!PreferenceSettings.isTaxRoundingExists(getActivity())) {
            updateRoundingMode();
        } else {
            if (showTaxValueChanged) {
                MaterialDialog message = new MaterialDialog(getActivity(), null, getString(R.string.tax_saved_alert));
                message.setButtonAcceptText(R.string.button_ok_);
                message.show();
            }
            handleTax();
        }
    }

    /**
     * Asks for a rounding mode; accepting opens the panel with only the rounding wheel and sets
     * checkWheel so OK stores the choice and applies the tax. Cancelling leaves the prices
     * unchanged.
     */
    private void updateRoundingMode() {
        MaterialDialog notifyDialog = new MaterialDialog(
                getActivity(),
                R.string.tax_rounding_setting_dialog_title,
                R.string.tax_rounding_setting_dialog_message);
        notifyDialog.setButtonAcceptText(R.string.button_ok_);
        notifyDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWheel = WHEEL_TAX_ROUNDED;
                ln_option.setVisibility(View.VISIBLE);
                layoutPayment.setVisibility(View.GONE);
                layoutTaxRounded.setVisibility(View.GONE);
                layoutTaxRounded.setVisibility(View.VISIBLE);
                lnDateTime.setVisibility(View.GONE);
                lnTaxPicker.setVisibility(View.GONE);
                slideToTop(ln_option);
            }
        });
        notifyDialog.addCancelButton(R.string.cancel_restore);
        notifyDialog.setCancelable(false);
        notifyDialog.setCanceledOnTouchOutside(true);
        notifyDialog.show();
    }

    /**
     * Marks up each checked expense's price by the stored tax rate, rounded by the stored mode:
     * price 199 at rate "8.5" gives 199 × 108.5 / 100 = 215.915. That becomes 215 rounding down,
     * 216 rounding off or up, and stays 215.915 with no rounding.
     */
    private void handleTax() {
        String taxRate = PreferenceSettings.getTaxRate(getActivity());
        // The stored rate is parsed as a decimal percentage. Applying tax again compounds it: 1000
        // at 8 twice gives 1080, then 1166.4.
        double PriceRate = Double.valueOf(taxRate);

        for (int i = 0; i < detailsList.size(); i++) {
            // check the expense list position
            if (mAdapter.checkedExpensePositions[i]) {
                // get detail item at i position
                CategoriesDetails detail = (CategoriesDetails) mAdapter.getItem(i);

                // update new price
                double NewPrice = detail.getPrice();
                NewPrice = NewPrice * (PriceRate + 100) / 100;
                NewPrice = getRoundedValue(NewPrice);
                detail.setPrice(NewPrice);

                detail.synced = false;
                editedItems.add(detail);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    // calculate rounded tax value
    private double getRoundedValue(double originValue) {
        double newValue;
        int rounding = PreferenceSettings.getTaxRounding(getActivity());
        switch (rounding) {
            case 1: //round down to decimal
                newValue = Math.floor(originValue);
                break;

            case 2: //round off to decimal
                newValue = Math.round(originValue);
                break;

            case 3: //round up to decimal
                newValue = Math.ceil(originValue);
                break;

            case 0: //none rounding
            default:
                newValue = originValue;
                break;
        }

        return newValue;
    }

    /**
     * Applies the shop and label dialog results to all checked expenses, clears synced and queues
     * them like the other bulk edits; requestCode is not looked at.
     */
    private class CustomQuickInputListener extends QuickInputListener.SimpleQuickInputListener {
        @Override
        public void onShopNameResult(int requestCode, ShopName shopName) {
            for (int i = 0; i < detailsList.size(); i++) {
                // check the expense list position
                if (mAdapter.checkedExpensePositions[i]) {
                    // get detail item at i position
                    CategoriesDetails detail = (CategoriesDetails) mAdapter.getItem(i);
                    detail.setShopId(shopName.getShopnameID());

                    detail.synced = false;
                    editedItems.add(detail);
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSelectedLabelListResult(int requestCode, ArrayList<Label> labels) {
            for (int i = 0; i < detailsList.size(); i++) {
                // check the expense list position
                if (mAdapter.checkedExpensePositions[i]) {
                    // get detail item at i position
                    CategoriesDetails detail = (CategoriesDetails) mAdapter.getItem(i);
                    detail.setLabels(labels);

                    detail.synced = false;
                    editedItems.add(detail);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors the tapped select-all box onto the other one, then checks or unchecks every item in
     * the adapter.
     */
    private final View.OnClickListener mOnSelectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean selected = ((CheckBox) view).isChecked();
            if (view == cbCheckAllAtTop) {
                cbCheckAllAtBottom.setChecked(selected);
            } else if (view == cbCheckAllAtBottom) {
                cbCheckAllAtTop.setChecked(selected);
            }

            if (mAdapter != null)
                mAdapter.selectAllItem(selected);
        }
    };

}
