/*
 * Shows a small input dialog for adding a category or renaming an existing one, and raises the
 * keyboard when it opens. A factory puts the optional category and the income flag into the
 * arguments. onCreateView wires the views, and initData loads them together with a snapshot of
 * every category. inputCategory later checks the typed name against that snapshot through
 * validName before it writes to the database. It reports the outcome to a weakly held listener
 * through callBack, then dismisses the dialog; hiding the keyboard or a second resume also
 * dismisses it without a result.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Uncategorized;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.ResizeRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class EditCategoryDialog extends BaseQuickInputDialog implements ResizeRelativeLayout.OnResizeLayout,
        View.OnClickListener {

    private Button btnOk;
    private EditText etCategory;
    private ImageButton btnDel;
    /**
     * The category being edited, or null in add mode. After a successful add it is replaced by the
     * newly created record so that record can be returned.
     */
    private Categories categories = null;
    private LinearLayout llEdittext;
    private ResizeRelativeLayout rootLayout;
    /**
     * Snapshot of all categories, defaults included, read once in initData. Duplicate checks and
     * the new color index rely on it, and they do not see later database changes.
     */
    private List<Categories> mListCategories;
    /**
     * True until the first onResume, so only a later resume, when the dialog comes back to the
     * foreground, dismisses it.
     */
    private boolean isFrist = true;
    private CategoriesDataSource datasource;

    /**
     * Whether the category is income rather than expense. It limits which duplicates count and
     * picks the sort range for new records.
     */
    private boolean mIncomeFlag = false;

    /**
     * Held weakly, so the dialog never keeps the listener reachable; once the listener is
     * collected, results are dropped.
     */
    private WeakReference<OnEditCategoryResultListener> mOnEditCategoryResultListener;

    public interface OnEditCategoryResultListener {
        public void OnSuccess(int requestCode, int resultCode, Intent data);
    }

    /**
     * Add mode: the arguments hold no category, so initData leaves the field empty and
     * inputCategory reports request code 1.
     */
    public static EditCategoryDialog newInstance(boolean incomeFlag) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("incomeFlag", incomeFlag);
        EditCategoryDialog fragment = new EditCategoryDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Edit mode: the category is stored as a Serializable, so changes are written back through the
     * data source rather than shared with the caller's object.
     */
    public static EditCategoryDialog newInstance(Categories category, boolean incomeFlag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("categories", category);
        bundle.putBoolean("incomeFlag", incomeFlag);
        EditCategoryDialog fragment = new EditCategoryDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_editcategory_input, container, false);
        rootLayout = (ResizeRelativeLayout) view.findViewById(R.id.dialog_rootView);
        rootLayout.setOnResizeLayout(this);
        llEdittext = (LinearLayout) view.findViewById(R.id.ll_editcategory_input_edittext);

        btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        btnDel = (ImageButton) view.findViewById(R.id.btn_clear);
        btnDel.setOnClickListener(this);


        etCategory = (EditText) view.findViewById((R.id.et_editcategory_content));
        // Submits on any key-down event or any event carrying the Enter key code. A null event is
        // not handled and returns false.
        etCategory.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        inputCategory();
                        return true;
                    }
                }
                return false;
            }
        });

        // Must run after etCategory is found, because it fills that field with the edited name.
        initData();

        // The keyboard is raised here because onSoftKeyboardHide closes the dialog, so the
        // keyboard is expected to stay visible for the dialog's whole life.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        etCategory.requestFocus();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFrist) {
            isFrist = false;
        } else {
            EditCategoryDialog.this.dismiss();
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categories = (Categories) bundle.getSerializable("categories");
            mIncomeFlag = bundle.getBoolean("incomeFlag", false);
        }
        // The database is opened only long enough to read the list and is closed again;
        // inputCategory reopens it for its own writes.
        datasource = new CategoriesDataSource(getActivity());
        datasource.tryOpenDataBase();
        mListCategories = datasource.getAllCatrgoryIncludeDefault();
        datasource.closeDataBase();

        if (categories != null) {
            // Shows the name in the current language; inputCategory compares against this same
            // string to detect an unchanged name.
            etCategory.setText(categories.getCategoryName(getLanguage()));
        }
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();

        // Only pink has its own drawables; every other theme gets the green ones.
        if (mCurTheme == ThemeUtils.THEME.PINK) {
            btnOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
            llEdittext.setBackgroundResource(R.drawable.background_amountinput_edittext_pink);
        } else {
            btnOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
            llEdittext.setBackgroundResource(R.drawable.background_amountinput_edittext_green);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                inputCategory();
                break;
            case R.id.btn_clear:
                etCategory.setText("");
                break;
            default:
                break;
        }

    }

    @Override
    public void onSoftKeyboardShow() {
    }

    /**
     * Closing the keyboard counts as cancel: the dialog dismisses without calling back.
     */
    @Override
    public void onSoftKeyboardHide() {
        EditCategoryDialog.this.dismiss();
    }

    private void inputCategory() {
        // Request code reported to the listener: 1 when adding, 2 when editing a category passed
        // in the arguments.
        int requestCode = 1; //Add New Category

        if (categories != null) {
            requestCode = 2;//Edit Category
        }

        String name = etCategory.getText().toString().trim();
        Intent intent = new Intent();

        // A blank name cancels with result 0, the only path here that reports that code.
        if (TextUtils.isEmpty(name.trim())) {
            callBack(requestCode, 0, intent);
            EditCategoryDialog.this.dismiss();
            return;
        }

        // An unchanged name in the current language closes the dialog without touching the
        // database or calling back.
        if (categories != null) {
            if (name.equals(categories.getCategoryName(getLanguage()))) {
                EditCategoryDialog.this.dismiss();
                return;
            }
        }


        // Opened before validation so that both the valid and the rejected paths can close it
        // before returning.
        datasource.tryOpenDataBase();

        // the uncategorized name is checked as "?"
        if (validName(Uncategorized.isUncategorized(name) ? "?" : name)) {
            // Saving sets the primary and Japanese names to the typed text and marks the record
            // unsynced and not default; no other language name is set here.
            if (categories != null) {
                categories.setCategoryName(name);
                categories.setCategoryNameJa(name);

                //set to unsynced
                categories.synced = false;
                categories.isDefault = 0;

                datasource.updateCategoryWithoutReferNo(categories);
            } else {
                categories = new Categories();
                categories.setCategoryName(name);

                categories.setCategoryNameJa(name);

                //set to unsynced
                categories.synced = false;
                categories.isDefault = 0;

                //set income flag
                categories.setIncomeFlag(mIncomeFlag);

                int sortNo;
                // Income categories are numbered from 900 upward: a max of 905 gives 906, and a
                // max of 12 gives 900. Expense categories just follow the current max, so a max of
                // 7 gives 8.
                if (mIncomeFlag) {
                    int maxSort = datasource.getMaxSortOfIncome();
                    sortNo = maxSort >= 900 ? maxSort + 1 : 900;
                } else {
                    sortNo = datasource.getMaxSortOfExpense() + 1;
                }
                categories.setCategorySort(sortNo);
                // Color comes from the snapshot size: with 20 categories loaded, the new one gets
                // index 19.
                categories.colorIndex = mListCategories.size() - 1;

                int id = datasource.createCategory(categories);
                // The id returned by the insert is stored so the record passed back as "item"
                // identifies the new row.
                categories.setCategoryID(id);
            }
        } else {
            // Rejected name: reported as result 1 with no item. The is_the_same_name flag is added
            // when the typed name differs from the current one; in add mode the current name is
            // empty, so the flag is always set.
            String newName = categories != null ? categories.getCategoryName(getLanguage()) : "";
            if (!newName.equals(name)) {
                intent.putExtra("is_the_same_name", true);
            }
            datasource.closeDataBase();
            callBack(requestCode, 1, intent);
            EditCategoryDialog.this.dismiss();
            return;
        }

        datasource.closeDataBase();
        intent.putExtra("item", categories);
        callBack(requestCode, 1, intent);
        EditCategoryDialog.this.dismiss();
    }


    public void setOnEditCategoryResultListener(OnEditCategoryResultListener onEditCategoryResultListener) {
        this.mOnEditCategoryResultListener = new WeakReference<OnEditCategoryResultListener>(onEditCategoryResultListener);
    }

    //Flag: 1:1:1
    //1. RequestCode:1: Add New Category; 2: Edit Category
    //2. isSucess:0/1
    //3. isTheSameName:0/1
    private void callBack(int requestCode, int resultCode, Intent data) {

        if (mOnEditCategoryResultListener != null && mOnEditCategoryResultListener.get() != null) {
            mOnEditCategoryResultListener.get().OnSuccess(requestCode, resultCode, data);
        }
    }

    /**
     * Returns false when the name matches a built-in default category, or another category of the
     * same income or expense kind. Matching is case-insensitive across six language names. A match
     * with the category being edited returns true at once. A match with a category of the other
     * kind is skipped and scanning continues. With no match it returns true.
     */
    private boolean validName(String categoryName) {
        for (Categories category : mListCategories) {
            if (category.getCategoryName().equalsIgnoreCase(categoryName)
                    || category.getCategoryNameJa().equalsIgnoreCase(categoryName)
                    || category.getCategoryNameZHSimple().equalsIgnoreCase(categoryName)
                    || category.getCategoryNameZHTraditional().equalsIgnoreCase(categoryName)
                    || category.getCategoryNameFr().equalsIgnoreCase(categoryName)
                    || category.getCategoryNameEs().equalsIgnoreCase(categoryName)) {
                if (category.getCategoryID() == SyncDataUtils.categoryIdIncomeDefault
                        || category.getCategoryID() == SyncDataUtils.categoryIdDefault) {
                    return false;
                } else if (categories != null && category.getCategoryID() == categories.getCategoryID()) {
                    return true;
                } else if (category.getIncomeFlag() && mIncomeFlag) {
                    return false;
                } else if (!category.getIncomeFlag() && !mIncomeFlag) {
                    return false;
                }
            }
        }
        return true;
    }

}
