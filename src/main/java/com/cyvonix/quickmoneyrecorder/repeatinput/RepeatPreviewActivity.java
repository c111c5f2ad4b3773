/*
 * Shows a month-by-month calendar preview of the repeat days between a start and an end date that
 * arrive in the launching Intent. startActivity packs the extras, and onCreate binds the list
 * before inputData reads it. inputData then validates the dates and builds one ViewItem per
 * calendar month. It fills a date-to-count map from DurationAdapter generation, from stored
 * CategoriesDetails records, or from both, and hands the months and the map to ReviewAdapter. The
 * adapter sums the day counts per month prefix to decide which month rows show a CalendarView.
 */
package com.cyvonix.quickmoneyrecorder.repeatinput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.TextUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RepeatPreviewActivity extends QuickMoneyActivity{
    private ListView listContent;

    /**
     * The extra keys written here must match the ones inputData reads; the end date travels under
     * "toDate", not "endDate".
     */
    public static void startActivity(Activity act, DurationAdapter slDuration, String strStartDate, String strEndDate, int repeatId, String editType){
        Intent intent = new Intent(act, RepeatPreviewActivity.class);
        intent.putExtra("duration_adapter", slDuration);
        intent.putExtra("startDate", strStartDate);
        intent.putExtra("toDate", strEndDate);
        intent.putExtra("repeatId", repeatId);
        intent.putExtra("editType", editType);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repeat_preview);

        // The title stays empty when the Intent is missing or date validation fails, because
        // inputData returns before setting the range.
        setTitle("");

        // Must run before inputData, which sets the adapter on listContent.
        initCompoment();
        inputData();
    }

    private void initCompoment() {
        listContent = findViewById(R.id.list_content);
    }

    private void inputData(){
        Intent intent = getIntent();
        if (intent == null) return;

        DurationAdapter slDuration = intent.getParcelableExtra("duration_adapter");
        String strStartDate = intent.getStringExtra("startDate");
        String strEndDate = intent.getStringExtra("toDate");
        int repeatId = intent.getIntExtra("repeatId", -1);

        // -1 is also the default for a missing extra, so an absent repeatId is treated the same as
        // no stored repeat.
        boolean blnNoRepeat = repeatId == -1;

        String strEditType = intent.getStringExtra("editType");
        // A null or empty edit type falls back to "edit_type_normal", which picks the
        // generate-only branch below.
        if (TextUtils.isEmpty(strEditType)) strEditType = "edit_type_normal";

        Date dStartDate, dEndDate;

        // Any exception from parsing or from the checks below shows the same invalid-date dialog;
        // equal start and end dates pass.
        try {
            dStartDate = QMRDateTimeUtils.parseDate(strStartDate);
            dEndDate = QMRDateTimeUtils.parseDate(strEndDate);

            if (dStartDate.after(dEndDate)) {
                showMessageDialog(getString(R.string.title_invalid_date), getString(R.string.msg_invalid_date));
                return;
            }

            // The end date must fall strictly before the current time plus five years.
            if (!isWithin5Years(dEndDate)){
                showMessageDialog(getString(R.string.dialog_message_limit_duration));
                return;
            }
        }catch (Exception ex){
            showMessageDialog(getString(R.string.title_invalid_date), getString(R.string.msg_invalid_date));
            return;
        }

        setTitle(FormatString.getFormattedDate(getApplicationContext(), strStartDate) + " - " +
                FormatString.getFormattedDate(getApplicationContext(), strEndDate));


        // One ViewItem per month from the start's month to the end's month; for example, start on
        // the 20th and end on the 5th two months later gives first-of-month values for all three
        // months, and the fourth month's first day is after the end, so the loop stops.
        List<ViewItem> slMonth = new ArrayList();

        GregorianCalendar srcCal = (GregorianCalendar)GregorianCalendar.getInstance(Locale.US);
        srcCal.setTime(dStartDate);
        srcCal.set(Calendar.DAY_OF_MONTH, 1);

        GregorianCalendar endCal = (GregorianCalendar)GregorianCalendar.getInstance(Locale.US);
        endCal.setTime(dEndDate);

        // The loop runs while srcCal is not after the end. An end date equal to the first of a month
        // at the same time of day as the start still adds that month.
        while (!srcCal.after(endCal)) {
            int iYear = srcCal.get(Calendar.YEAR);
            int iMonth = srcCal.get(Calendar.MONTH) + 1;
            String strMonth = QMRDateTimeUtils.parseMonthString(srcCal.getTime());

            slMonth.add(new ViewItem(strMonth, iYear, iMonth));

            srcCal.add(Calendar.MONTH, +1);
        }

        // Key is a day string as returned by genRepeatDays or getDate; value is how many entries
        // fall on that day.
        HashMap<String, Integer> hmDays = new HashMap<>();
        if (blnNoRepeat){
            if (slDuration != null){
                hmDays.putAll(DurationAdapter.genRepeatDays(getApplicationContext(),dStartDate, dEndDate, slDuration));
            }
        }
        else if (slDuration == null){
            CategoriesDataSource db = new CategoriesDataSource(this);
            db.tryOpenDataBase();
            List<CategoriesDetails> slRepeatRecord = db.getCategoriesDetailByRepeatId(repeatId);
            db.closeDataBase();
            insertRecordInHashMap(hmDays, slRepeatRecord);
        }
        else if ("edit_type_normal".equals(strEditType)){
            hmDays.putAll(DurationAdapter.genRepeatDays(getApplicationContext(), dStartDate, dEndDate, slDuration));
        }
        else {
            String strYesterday = QMRDateTimeUtils.today();
            hmDays.putAll(DurationAdapter.genRepeatDays(getApplicationContext(), dStartDate, dEndDate, slDuration, strYesterday));

            CategoriesDataSource db = new CategoriesDataSource(this);
            db.tryOpenDataBase();
            List<CategoriesDetails> slRepeatRecord = db.getCategoriesDetailByRepeatId_InDate(repeatId, QMRDateTimeUtils.parseString(dStartDate), strYesterday);
            db.closeDataBase();
            insertRecordInHashMap(hmDays, slRepeatRecord);

        }

        // An empty map leaves the list without an adapter, so not even month headers appear.
        if (hmDays.size() > 0){

            ReviewAdapter adapter = new ReviewAdapter(this, slMonth, hmDays);
            listContent.setAdapter(adapter);
        }
    }

    /**
     * Each record adds one to its date's count, so duplicates stack: two records on a day already
     * holding 1 give 3. A null or empty list leaves the map unchanged.
     */
    private void insertRecordInHashMap(HashMap<String, Integer> hmRecord, List<CategoriesDetails> slRepeatRecord){
        if (slRepeatRecord != null && slRepeatRecord.size() > 0){
            String strDate;
            for (int i = 0, iSize = slRepeatRecord.size(); i < iSize; i++){
                strDate = slRepeatRecord.get(i).getDate();
                if (hmRecord.containsKey(strDate)){
                    hmRecord.put(strDate, hmRecord.get(strDate) + 1);
                }
                else{
                    hmRecord.put(strDate, 1);
                }
            }
        }
    }


    /**
     * Sums day counts under the first seven characters of each key; two keys sharing that prefix
     * with counts 2 and 1 give 3. A key shorter than seven characters throws
     * StringIndexOutOfBoundsException, and a null or empty map returns a new empty map.
     */
    private static HashMap<String, Integer> getRepeatMonths(HashMap<String, Integer> map) {
        if ((map == null) || (map.size() == 0)) {
            return new HashMap<>();
        }
        String strMonth;
        HashMap<String, Integer> hmBack = new HashMap<>();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            strMonth = (entry.getKey()).substring(0, 7);
            int iCount = entry.getValue();
            if (hmBack.containsKey(strMonth)) {
                hmBack.put(strMonth, iCount + hmBack.get(strMonth));
            } else {
                hmBack.put(strMonth, iCount);
            }
        }
        return hmBack;
    }

    /**
     * Returns false for null; the comparison uses the device's current time, so the same end date
     * can pass today and fail later only in the other direction.
     */
    private Boolean isWithin5Years(Date endDate){
        if (endDate != null){
            Calendar cDue = Calendar.getInstance();
            cDue.add(Calendar.YEAR, 5);
            return endDate.before(cDue.getTime());
        }
        return false;
    }

    /**
     * Copies the month list and day map at construction, so later changes by the caller do not
     * reach the rows; the month totals and theme are computed once here.
     */
    public static class ReviewAdapter extends BaseAdapter {
        List<ViewItem> mDatas;
        HashMap<String, Integer> mSelectedDays;
        HashMap<String, Integer>mSelectedMonths;
        Context mContext;
        ThemeUtils.THEME mCurrentTheme;

        public ReviewAdapter(Context context, List<ViewItem> datas, HashMap<String, Integer> data02){
            mContext = context;
            mDatas = new ArrayList<>();
            mDatas.addAll(datas);

            mSelectedDays = new HashMap<>();
            mSelectedDays.putAll(data02);

            mSelectedMonths = getRepeatMonths(data02);

            mCurrentTheme = ThemeUtils.getCurrentTheme(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A recycled row reuses the holder kept in its tag, which is set again after each
            // bind.
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_repeat_review, parent, false);
                viewHolder = new ViewHolder(convertView);
            }
            else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ViewItem modelItem = mDatas.get(position);
            if (mCurrentTheme == ThemeUtils.THEME.PINK){
                viewHolder.tvTitle.setBackgroundResource(R.color.theme_pink_color);
            }
            else{
                viewHolder.tvTitle.setBackgroundResource(R.color.material_dialog_theme_green);
            }

            String strMonth = FormatString.getFormattedDate(mContext, modelItem.month);
            viewHolder.tvTitle.setText(strMonth);

            // The calendar appears only when the month string from parseMonthString equals the
            // seven-character prefix of some day key, so both formats must agree or every calendar
            // stays hidden.
            if (mSelectedMonths.containsKey(modelItem.month)){
                viewHolder.calendarView.setVisibility(View.VISIBLE);
                viewHolder.calendarView.build(modelItem.month, mSelectedDays);
                viewHolder.calendarView.forceLayout();
            }
            else{
                viewHolder.calendarView.setVisibility(View.GONE);
            }

            convertView.setTag(viewHolder);
            return convertView;
        }
    }

    /**
     * month is the key matched against the day-map prefixes; iMonth is 1-based because the loop
     * adds 1 to Calendar.MONTH.
     */
    private static class ViewItem{
        public String month;
        public int   iYear;
        public int   iMonth;

        public ViewItem(String month, int iYear, int iMonth){
            this.month = month;
            this.iYear = iYear;
            this.iMonth = iMonth;
        }
    }

    /**
     * Used as a plain view holder stored in the ListView row tag; the RecyclerView base only keeps
     * itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        CalendarView calendarView;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvMonth);
            calendarView = itemView.findViewById(R.id.grCalendar);
        }
    }
}
