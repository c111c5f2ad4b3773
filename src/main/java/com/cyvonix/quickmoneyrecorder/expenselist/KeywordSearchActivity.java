/*
 * Shows a keyword search form for the expense list and hands the chosen criteria back to the
 * screen that started it. onCreate inflates the layout, reads the theme and wires the views, and
 * onResume then applies theme colours to those views, so the views must exist first. A search
 * starts from the button or from the keyboard action, and both paths end in doSearch. doSearch
 * checks the input and then shows a message, shows the no-result text, or finishes with RESULT_OK
 * and the four KEY_ extras.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.AlertUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

public class KeywordSearchActivity extends QuickMoneyActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private static final String TAG = "KeywordSearchActivity";

    /**
     * Extra names under which the result intent carries the keyword, the scope flag (true means
     * search all data) and the memo and label field flags.
     */
    public static final String KEY_KEYWORD = "keyword_search_input";
    public static final String KEY_TYPE = "keyword_search_type";
    public static final String KEY_SEARCH_MEMO = "keyword_search_field_memo";
    public static final String KEY_SEARCH_LABEL = "keyword_search_field_label";

    private EditText txtKeyword;
    private Button btSearch;
    private RadioGroup rdgType;
    private RadioButton rdbAll;
    private RadioButton rdbListPeriod;
    private CheckBox cbMemo;
    private CheckBox cbLabel;
    private TextView txtNoResult;

    /**
     * Read once in onCreate and applied on every onResume by updateColorTheme.
     */
    private ThemeUtils.THEME mCurTheme;

    private CategoriesDataSource categoriesDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenselist_keywordsearch);

        mCurTheme = ThemeUtils.getCurrentTheme(this);

        // Set screen title
        getSupportActionBar().setTitle(getResources().getString(R.string.title_keyword_search));

        categoriesDataSource = new CategoriesDataSource(this);

        // Must follow setContentView, since every view here is looked up in the inflated layout.
        this.initCompoment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateColorTheme();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.bt_expensivelist_search:
                doSearch();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the search and the done keys run the search. Returning true marks the action as
        // handled, and any other action falls through to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            doSearch();
            return true;
        }
        return false;
    }

    private void initCompoment () {
        txtKeyword = (EditText) findViewById(R.id.txt_expensivelist_searchkey);
        btSearch = (Button) findViewById(R.id.bt_expensivelist_search);
        rdgType = (RadioGroup) findViewById(R.id.rd_expensivelist_allorperiod);
        rdbAll = (RadioButton) findViewById(R.id.rd_expensivelist_all);
        rdbListPeriod = (RadioButton) findViewById(R.id.rd_expensivelist_period);
        cbMemo = (CheckBox) findViewById(R.id.checkbox_keyword_search_memo);
        cbLabel = (CheckBox) findViewById(R.id.checkbox_keyword_search_label);
        txtNoResult = (TextView) findViewById(R.id.txt_expensivelist_noresult);

        txtKeyword.setOnEditorActionListener(this);
        btSearch.setOnClickListener(this);

        View view = findViewById(R.id.option_search_label);

        // When labels are turned off in preferences, the label option is hidden and unchecked.
        // Searches then cover the memo field only and cannot be switched to labels.
        if(PreferenceSettings.isShowLabel(this)) {
            view.setVisibility(View.VISIBLE);
            cbLabel.setChecked(true);
        } else {
            view.setVisibility(View.GONE);
            cbLabel.setChecked(false);
        }
    }
    private void doSearch () {
        Log.i(TAG, "doSearch()... ");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard before any dialog or result is shown.
        imm.hideSoftInputFromWindow(txtKeyword.getWindowToken(), 0);

        // True only when the all radio button is checked; any other state, including none checked,
        // counts as searching the list period.
        Boolean isWithAll = rdgType.getCheckedRadioButtonId() == R.id.rd_expensivelist_all;
        Boolean isMemo = cbMemo.isChecked();
        Boolean isLabel = cbLabel.isChecked();

        // At least one field must be chosen, otherwise the search stops here with a message.
        if (!isMemo && !isLabel) {
            showMessageDialog(getString(R.string.message_no_checked_search_option));
            return;
        }

        // Trimmed, so input of only spaces counts as empty below.
        String keyword = txtKeyword.getText().toString().trim();

        // Reset NoResult text view
        txtNoResult.setVisibility(View.GONE);

        if (TextUtils.isEmpty(keyword)) {
            AlertUtils.showMessageDialog(this, getString(R.string.message_input_is_empty));
        } else if (isWithAll && !categoriesDataSource.hasExpenseContainKeyword(keyword, isMemo, isLabel)) {
            txtNoResult.setVisibility(View.VISIBLE);
        } else {
            // Finish this activity, send result (new input) back to parent
            Intent i = new Intent();
            i.putExtra(KEY_KEYWORD, keyword);
            i.putExtra(KEY_TYPE, isWithAll);
            i.putExtra(KEY_SEARCH_MEMO, isMemo);
            i.putExtra(KEY_SEARCH_LABEL, isLabel);
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    private void updateColorTheme() {
        if (mCurTheme == ThemeUtils.THEME.PINK) {
            btSearch.setBackgroundResource(R.drawable.button_pink);
            rdbAll.setButtonDrawable(R.drawable.rd_expensive_list_keyword_pink);
            rdbListPeriod.setButtonDrawable(R.drawable.rd_expensive_list_keyword_pink);
        } else {
            btSearch.setBackgroundResource(R.drawable.button_green);
            rdbAll.setButtonDrawable(R.drawable.rd_expensive_list_keyword_green);
            rdbListPeriod.setButtonDrawable(R.drawable.rd_expensive_list_keyword_green);
        }
    }
}
