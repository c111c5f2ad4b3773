/*
 * Shows the items of the list_repeat_expense array as a list. Tapping position 0 opens
 * EditRepeatExpenseActivity to add an entry, position 1 opens ListRepeatExpenseActivity for a
 * result, and other positions do nothing. onActivityResult may start a data sync and shows a
 * dialog for an invalid date or a saved entry. A newly created entry sets a flag that
 * onResumeFragments consumes by updating the daily and bonus-point input counts.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.repeatinput.EditRepeatExpenseActivity;
import com.cyvonix.quickmoneyrecorder.repeatinput.ListRepeatExpenseActivity;
import com.cyvonix.quickmoneyrecorder.utilities.AdivisorUtils;
import com.cyvonix.quickmoneyrecorder.utilities.BonusPointUtils;

public class RepeatExpenseActivity extends QuickMoneyActivity {

    /**
     * Reuses a recycled row when one is given and otherwise inflates check_text_field_pruchase;
     * that layout's root must be a TextView for the casts to hold.
     */
    private static class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context context, String[] items) {
            super(context, R.layout.check_text_field_pruchase, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) convertView;
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = (TextView) inflater.inflate(R.layout.check_text_field_pruchase, null);
            }
            v.setText(getItem(position));
            return v;
        }

    }

    private String[] mItems;
    private ListView mListView;
    private MyAdapter mAdapter;

    private boolean mNeedUpdateInputCount = false;

    @Override
    protected void onPreCreateActivity() {
        super.onPreCreateActivity();
        // Done in the pre-create hook so the flag is already set when the base onCreate runs.
        needSyncDataWhenServiceConnected = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.repeat_expense_activity);

        mItems = getResources().getStringArray(R.array.list_repeat_expense);
        mAdapter = new MyAdapter(this, mItems);
        mListView = (ListView) findViewById(R.id.list);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        trackingEvent("Setting", "Repeat Expense/Income", "Add");
                        EditRepeatExpenseActivity.startActivity(RepeatExpenseActivity.this, 1);
                        break;
                    case 1:
                        trackingEvent("Setting", "Repeat Expense/Income", "Edit");
                        Intent listRepeatExpenseIntent = new Intent(getApplicationContext(), ListRepeatExpenseActivity.class);
                        // Request code 1 is the one onActivityResult checks, together with result
                        // code 1.
                        RepeatExpenseActivity.this.startActivityForResult(listRepeatExpenseIntent, 1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected boolean hasSyncData() {
        return true;
    }

    @Override
    protected boolean hasSyncExpensePhoto() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The sync check runs for any request and result code; it needs only a non-null intent
        // whose need_sync_data extra is true.
        if (data != null
                && data.hasExtra("need_sync_data")
                && data.getBooleanExtra("need_sync_data", false)) {
            startSyncData();
        }

        if (resultCode == 1 && requestCode == 1) {
            // Extras are read with false defaults, so a missing extra counts as false; data must
            // be non-null for this branch.
            boolean invalidDate =  data.getBooleanExtra("invalid_date", false);
            boolean addedOrEdited =  data.getBooleanExtra("added_or_edited", false);
            boolean isCreateNew = data.getBooleanExtra("is_create_new", false);

            // An invalid date takes precedence, so only one dialog is shown, and the input count
            // is flagged only when the saved entry is a new one.
            if (invalidDate) {
                MaterialDialog ad = new MaterialDialog(this, R.string.title_invalid_date, R.string.msg_invalid_date);
                ad.setButtonAcceptText(R.string.ok);
                ad.show();
            } else if (addedOrEdited) {
                MaterialDialog ad = new MaterialDialog(this, R.string.title_dialog_created_repeat_expense, R.string.msg_dialog_created_repeat_expense);
                ad.setButtonAcceptText(R.string.ok);
                ad.show();

                if (isCreateNew) {
                    // create new repeat expense -> update daily input count
                    mNeedUpdateInputCount = true;
                }
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Cleared before the updates, so the counts are bumped once per resume that follows a
        // creation, however many entries were created before it.
        if (mNeedUpdateInputCount) {
            mNeedUpdateInputCount = false;
            AdivisorUtils.updateDailyInputCount(this);
            BonusPointUtils.updateInputCount(this);
            BonusPointUtils.checkInputCountToAddPoint(this);
        }
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set in onResume rather than onCreate, so the title is applied again each time the screen
        // comes back.
        getSupportActionBar().setTitle(getResources().getString(R.string.repeat_expense_income));
    }
}
