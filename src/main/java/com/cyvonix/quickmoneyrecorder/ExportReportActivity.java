/*
 * Lets a premium user pick a month and year on two wheels, exports that month's expense report as
 * a PDF and hands the file to a mail composer. The export button checks the premium flag and
 * slides the picker up. Confirming runs the export at once, or after the storage permission result
 * arrives. doExportReport shows a blocking progress dialog and starts a ReportExporter loader,
 * which on a background thread queries the month's totals and grouped expenses, draws each A4 page
 * from three inflated layouts and writes the file. onLoadFinished gets the file path, or null when
 * there is nothing to send, and closes the progress dialog in both cases.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonix.quickmoneyrecorder.customcomponents.CustomeDialog;
import com.cyvonix.quickmoneyrecorder.customcomponents.CustomedialogProgressbar;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphPresenterImpl;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartData;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMPieChart;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.adapters.ExportReportListAdapter;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.MailUtil;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.libharu.PdfPage;

/**
 * Implements OnWheelChangedListener so that moving the year wheel reloads holiday data for the
 * newly selected year through onChanged.
 */
public class ExportReportActivity extends QuickMoneyActivity implements OnWheelChangedListener {

    private WheelView monthWheel;
    private WheelView yearWheel;
    /**
     * Created in doExportReport and dismissed in onLoadFinished, so it is set before the loader
     * can deliver a result.
     */
    private CustomeDialog progressDialog;
    /**
     * Request code used when asking for storage permission; onRequestPermissionsResult acts only
     * on results carrying this value.
     */
    private final int RESQUEST_PERMISSION_DATA = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_report);
        initWheel();
        final View exportPicker = findViewById(R.id.exportReportPicker);
        Button selectDialog = (Button) findViewById(R.id.exportReport);
        selectDialog.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PurchaseUtils.isPremiumAccount(ExportReportActivity.this)){
                    // The wheels are reset to the current month and year only when the picker is
                    // hidden, so a picker that is already open keeps the user's choice.
                    if (exportPicker.getVisibility() != View.VISIBLE) {
                        Calendar c = Calendar.getInstance();
                        monthWheel.setCurrentItem(c.get(Calendar.MONTH));
                        // The year adapter starts at 0, so the year itself is a valid item index
                        // and selects the item showing that year.
                        yearWheel.setCurrentItem(c.get(Calendar.YEAR));
                        slideUp(exportPicker);
                    }                 
                }else{
                    // Non-premium users get a dialog pointing to the cloud sync details instead of
                    // the picker.
                    showSyncCloudSettingDialog();
                }

            }
        });

        Button exportReportOk = (Button) findViewById(R.id.exportReportOk);
        exportReportOk.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the permission helper returns false the export starts now; otherwise it
                // waits for onRequestPermissionsResult, which starts it only on a grant.
                if (!ActivityUtils.requireStoragePerminsion(ExportReportActivity.this, RESQUEST_PERMISSION_DATA) ) {
                    doExportReport();
                }
            }
        });
        Button exportReportCancel = (Button) findViewById(R.id.exportReportCancel);
        exportReportCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideDown(exportPicker);
            }
        });

        // Holiday data for the current year is loaded at start; onChanged repeats this whenever
        // the year wheel moves.
        CalendarUtils.initHolidays(this, Calendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(R.string.export_report_title);
    }

    // Premium feature: explain cloud sync setting to non-premium users
    private void showSyncCloudSettingDialog() {
        MaterialDialog mMaterialDialog = new MaterialDialog(ExportReportActivity.this, getString(R.string.title_dialog_detail_cloud), getString(R.string.msg_dialog_detail_cloud));
        mMaterialDialog.setButtonAcceptText(getString(R.string.btn_see_detail_cloud));
        mMaterialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExportReportActivity.this, main.class);
                intent.putExtra("show_web_view_dialog", true);
                intent.putExtra("show_web_view_dialog_url", ExportReportActivity.this.getString(R.string.url_cloud_sync_setting));
                ExportReportActivity.this.startActivity(intent);
            }
        });
        mMaterialDialog.setStyle(MaterialDialog.Style.STACKED);
        mMaterialDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESQUEST_PERMISSION_DATA) {
            // Received permission result for storage permission.
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doExportReport();
            } else {
                // Reached on a denial and also when grantResults is empty, which Android reports
                // when the request is interrupted.
                Toast.makeText(ExportReportActivity.this, getString(R.string.message_error_permission_storage), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void doExportReport(){
        trackingEvent("Setting", "Monthly Report", "");
        //Init progress dialog
        progressDialog = new CustomedialogProgressbar.Builder(ExportReportActivity.this).create();
        // Not cancelable, so the user cannot dismiss it while the loader runs; only onLoadFinished
        // closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Builds the "year-month" key that every query and file name uses. A month index of 2
        // gives the suffix "-03", and the year part is the year wheel index, which equals the
        // year.
        String exportedMonth = String.valueOf(yearWheel.getCurrentItem()) + "-" + String.format("%02d", (monthWheel.getCurrentItem() + 1));

        // The callbacks capture exportedMonth, so the loader, the mail text and the file name all
        // use the same month.
        LoaderManager.LoaderCallbacks<String> report = new LoaderManager.LoaderCallbacks<String>() {

            @Override
            public Loader<String> onCreateLoader(int id, Bundle args) {
                return new ReportExporter(ExportReportActivity.this, exportedMonth);
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String attachFile) {

                // An empty or null path means either the month has no expenses or the PDF could
                // not be written; both lead to the no-data dialog.
                if (!TextUtils.isEmpty(attachFile)) {

                    String title = getString(R.string.monthly_report_mail_title);
                    title = "[Quick Money Recorder]" + title;

                    String content = getString(R.string.monthly_report_mail_content);
                    // The mail template holds the literal placeholder "YYYY/MM", which is replaced
                    // by the chosen month with the dash turned into a slash.
                    content = content.replace("YYYY/MM", exportedMonth.replace("-", "/"));

                    MailUtil.sendEmail_Gmail(ExportReportActivity.this, "", "", title, content, attachFile);

                    // The picker slides down only after a successful export; when there is no data
                    // it stays open so another month can be picked.
                    ExportReportActivity.this.slideDown(ExportReportActivity.this.findViewById(R.id.exportReportPicker));

                } else {

                    MaterialDialog dialog = new MaterialDialog(ExportReportActivity.this, R.string.label_no_data, R.string.monthly_report_no_data_msg);
                    dialog.setButtonAcceptText(R.string.ok);
                    dialog.show();

                }
                // Dismissed on both branches, so the blocking dialog never outlives the load.
                progressDialog.dismiss();
            }

            @Override
            public void onLoaderReset(Loader<String> loader) {

            }
        };


        // Destroying loader 0 first makes initLoader build a new ReportExporter for the month just
        // chosen instead of reusing one still tied to an earlier month. forceLoad is needed
        // because an AsyncTaskLoader does not start its background work on its own.
        getLoaderManager().destroyLoader(0);
        getLoaderManager().initLoader(0, null, report).forceLoad();

    }

    @Override
    protected void onDestroy() {
        // Releases the holiday holders filled by the initHolidays calls made in onCreate and
        // onChanged.
        CalendarUtils.destroyHolders();
        super.onDestroy();
    }

    private void initWheel() {
        Calendar calendar = Calendar.getInstance();
        monthWheel = (WheelView) findViewById(R.id.monthWheel);
        yearWheel = (WheelView) findViewById(R.id.yearWheel);

        // Month
        int curMonth = calendar.get(Calendar.MONTH);
        final String monthStr[] = getResources().getStringArray(R.array.array_month);

        // The adapter highlights the current month; cyclic scrolling lets the last month wrap
        // around to the first.
        monthWheel.setViewAdapter(new DateArrayAdapter(this, monthStr, curMonth));
        monthWheel.setCyclic(true);

        int curYear = calendar.get(Calendar.YEAR);
        // A range starting at 0 makes each item index equal to the year it shows, which is why
        // other code treats getCurrentItem() as the year.
        yearWheel.setViewAdapter(new DateNumericAdapter(this, 0, 5000, curYear));
        yearWheel.addChangingListener(this);
    }


    /**
     * Wheel scrolled listener
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is an item index, which equals the year because the year adapter's range starts
        // at 0.
        CalendarUtils.initHolidays(this, newValue);
    }

    private void slideUp(View view) {
        // Offsets are fractions of the parent's size: the view starts one full parent height below
        // its place and moves up to 0.
        Animation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        slideUp.setDuration(400);
        view.startAnimation(slideUp);
        // Visibility is set right after the animation starts, so the view is laid out while it
        // slides in.
        view.setVisibility(View.VISIBLE);
    }

    private void slideDown(View view) {
        // Mirror of slideUp: moves from 0 down by one parent height, in half the time, and hides
        // the view with GONE.
        Animation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        slideUp.setDuration(200);
        view.startAnimation(slideUp);
        view.setVisibility(View.GONE);
    }

    /**
     * Loader that does all database and drawing work off the main thread. loadInBackground fills
     * the language, currency, lists, totals and totalPage fields, and the page builders read them,
     * so those builders are valid only after that step.
     */
    private static class ReportExporter extends AsyncTaskLoader<String> {

        private CategoriesDataSource dataSource;
        ExportReportActivity activity;
        /**
         * Fraction, not percent: 0.03 means 3% of total expense, compared with each item's price
         * divided by totalExpense.
         */
        final double CHART_MIN_PERCENT = 0.03;
        int totalPage;
        /**
         * Index into PDF_CHART_COLOR for the list rows. It is shared by all pages and reset to 0
         * at the start of each document.
         */
        int colorCount;
        /**
         * Eighteen colours, given both to the pie chart and to the row colours of the expense
         * list.
         */
        private final int PDF_CHART_COLOR[] = {Color.rgb(129, 184, 81), Color.rgb(41, 158, 88), Color.rgb(32, 179, 162),
                Color.rgb(19, 143, 165), Color.rgb(0, 138, 200), Color
                .rgb(41, 101, 166), Color.rgb(106, 67, 183), Color.rgb(113, 61, 155), Color.rgb(162, 56, 183), Color
                .rgb(162, 59, 139), Color.rgb(210, 46, 126), Color.rgb(196, 81, 79), Color.rgb(233, 153, 82), Color
                .rgb(218, 102, 62), Color.rgb(239, 184, 24), Color.rgb(202, 154, 25), Color.rgb(174, 193, 52), Color
                .rgb(106, 152, 77)};
        String exportedMonth;
        String language;
        String currencySymbol;


        private List<CategoriesDetails> expenseList;
        private List<Categories> categoryList;
        /**
         * Set as a side effect of getExpensesByMonth, before the page headers read it.
         */
        private double totalIncome;
        private double totalExpense;


        public ReportExporter(ExportReportActivity activity, String yearMonth) {
            super(activity);
            this.activity = activity;
            this.exportedMonth = yearMonth;
        }

        @Override
        public String loadInBackground() {
            //get language setting
            language = PreferenceSettings.getKeyStringPreference("LanguageSetting", activity, "en");

            //get unit currency
            currencySymbol = PreferenceSettings.getUnit(activity).getSymbol();

            //get all month expense, income and category
            dataSource = new CategoriesDataSource(activity);
            // Opened here and closed on both return paths below.
            dataSource.openDataBase();

            // Besides returning the grouped expenses, this call also sets totalIncome.
            expenseList = getExpensesByMonth(exportedMonth);
            //check if no data, abort
            if (expenseList.size() == 0) {
                dataSource.closeDataBase();
                // A null result makes onLoadFinished show the no-data dialog instead of mailing a
                // file.
                return null;
            }

            // Ceiling division at 22 rows per page: 22 items give 1 page, 23 give 2, and 45 give
            // (44 / 22) + 1 = 3.
            totalPage = ((expenseList.size() - 1) / 22) + 1; //22 item for each page
            totalExpense = 0;
            // Only positive prices count, so zero or negative entries do not lower the total used
            // for the header and the percentages.
            for (CategoriesDetails cd : expenseList) {
                if (cd.getPrice() > 0) {
                    totalExpense += cd.getPrice();
                }
            }

            categoryList = dataSource.getAllCatrgory("<>0");

            String result;


            // create pdf document (native)
            result = createPdfNative();


            // The pages are drawn from lists already in memory, so the database can stay open
            // until the PDF is written.
            dataSource.closeDataBase();

            return result;
        }

        /**
         * Builds the SQL filter for the chosen accounting month, stores that month's income total
         * and returns the expense rows grouped by category.
         */
        private List<CategoriesDetails> getExpensesByMonth(String yearMonth) {
            String sql = "";

            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
            // A blank month key leaves sql empty, so the income and expense queries run with no
            // date range.
            if (yearMonth.trim().length() != 0) {

                int dayOfMonthEnd = PreferenceSettings.getDayOfMonthEnd(activity.getApplicationContext());
                int MonthlyCutoffDateType = PreferenceSettings.getMonthlyCutoffDateType(activity.getApplicationContext());
                boolean isCheckingPayDayCurr = PreferenceSettings.getCheckedPayday(activity.getApplicationContext());


                // Expects the "year-month" key built in doExportReport; element 0 is the year and
                // element 1 the month.
                String yearMonthData[] = yearMonth.trim().split("-");
                String year = yearMonthData[0];
                String month = yearMonthData[1];

                //check if year month is null
                if (year != null && month != null) {
                    // The start and end days follow the user's month-end day and cutoff settings,
                    // so the range can cross calendar months. If anything here throws, sql stays
                    // empty and no date range is applied.
                    try {
                        //get start day of the month
                        GregorianCalendar fromGc = QMRDateTimeUtils.getStartMonth(Integer.valueOf(year), Integer.valueOf(month), dayOfMonthEnd,
                                MonthlyCutoffDateType, isCheckingPayDayCurr);
                        //get end day of month
                        GregorianCalendar toGc = QMRDateTimeUtils.getEndMonth(Integer.valueOf(yearMonthData[0]), Integer.valueOf(yearMonthData[1]), dayOfMonthEnd, MonthlyCutoffDateType, isCheckingPayDayCurr);


                        //get start day and end day of the month for query parameter
                        String startDate = curFormater.format(fromGc.getTime());
                        String endDate = curFormater.format(toGc.getTime());
                        // Dates are compared as yyyy-MM-dd strings, where text order matches date
                        // order because every field is zero-padded.
                        sql = " and date >= '" + startDate + "' And date <= '" + endDate + "'";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Income is totalled with the date clause alone, before the income-category exclusion
            // is added in front of it.
            totalIncome = dataSource.getIncomeTotal(exportedMonth, sql, "month", null);

            List<Integer> incomes = dataSource.getAllIncomeCateID();
            String categoryIncomes = "";
            // With income categories 4 and 7 this builds ",4,7", and the substring below drops the
            // leading comma to give "4,7".
            for (int income : incomes) {
                categoryIncomes += "," + income;
            }

            if (!TextUtils.isEmpty(categoryIncomes)) {
                categoryIncomes = categoryIncomes.substring(1);
            }
            categoryIncomes = " not in (" + categoryIncomes + ") ";
            // With the example above the clause becomes " not in (4,7)  and date >= '...' And date
            // <= '...'", keeping income categories out of the expense rows.
            sql = categoryIncomes + sql;

            // Rows are grouped per categoryID and ordered descending, so each row holds one
            // category's total for the month.
            return dataSource.getAllExpenseFollowMonthGroupPice(yearMonth, sql, "categoryID", "month", "desc", null);
        }

        /**
         * Linear search that returns the category's localized name, or "" when no category
         * matches. For ID -100 the loop stops after checking the first category, so that ID
         * returns "" unless the first entry has it.
         */
        private String getCategoryNameById(int categoryID, List<Categories> categoryList, String language) {
            for (Categories category : categoryList) {
                if (categoryID == category.getCategoryID()) {
                    return (category.getCategoryName(language));
                }
                if (categoryID == -100) break;
            }
            return ("");
        }


        private String createPdfNative() {
            PdfDocument document = new PdfDocument();

            colorCount = 0;
            for (int pageNum = 1; pageNum <= totalPage; pageNum++) {

                // 595 by 842 points is A4 portrait, the same page size createPdf uses.
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
                PdfDocument.Page page = document.startPage(pageInfo);

                View top = generatePdfTop(pageNum);
                Bitmap topBitmap = getBitmapFromView(top);
                // The header is laid out at 1190 by 320 pixels and drawn into 595 by 160 points,
                // which halves it to fit the page width.
                page.getCanvas().drawBitmap(topBitmap, null, new Rect(0, 0, 595, 160), null);

                View left = generatePdfLeft();
                Bitmap leftBitmap = getBitmapFromView(left);
                // The chart panel is laid out at 562 by 1214 and drawn at half size into 281 by
                // 607 points (from y 176 to y 783).
                page.getCanvas().drawBitmap(leftBitmap, null, new Rect(0, 176, 281, 783), null);

                View right = generatePdfRight(pageNum);
                Bitmap rightBitmap = getBitmapFromView(right);
                // The list panel is laid out at 580 by 1202 and drawn at half size into 290 by 601
                // points, beside the chart.
                page.getCanvas().drawBitmap(rightBitmap, null, new Rect(289, 176, 579, 777), null);

                // Each page has to be finished before the next startPage call.
                document.finishPage(page);
            }

            String result;
            //export file
            File file = new File(activity.getExternalFilesDir(null), "Monthly_Summary_" + exportedMonth.replace("-", "_") + ".pdf");
            // write the document content
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
                result = file.getAbsolutePath();
            } catch (IOException e) {
                // Returning null on a write error sends onLoadFinished down the no-data branch.
                result = null;
                e.printStackTrace();
            }
            // close the document
            document.close();
            return result;
        }

        /**
         * Builds the same three-panel layout through the libharu binding. Its origin is the
         * bottom-left corner, so the header's y is 842 − 160 = 682, and both side panels end at y
         * 666, which is 842 − 176. It returns null when the document cannot be created or saved.
         */
        private String createPdf() {
            org.libharu.PdfDocument pdfDocument = org.libharu.PdfDocument.createPdf();

            colorCount = 0;
            String result = null;
            if (pdfDocument != null) {
                pdfDocument.setCompressionMode(2);
                for (int i = 1; i <= totalPage; i++) {
                    PdfPage page = pdfDocument.addPage();
                    page.setSize(PdfPage.Size.A4, PdfPage.Direction.PORTRAIT);

                    page.drawPngImage(convertViewToByteArray(generatePdfTop(i)), 0, 682, 595, 160);
                    page.drawPngImage(convertViewToByteArray(generatePdfLeft()), 0, 59, 281, 607);
                    page.drawPngImage(convertViewToByteArray(generatePdfRight(i)), 289, 65, 290, 601);

                }
                //export file
                File file = new File(activity.getExternalFilesDir(null), "Monthly_Summary_" + exportedMonth.replace("-", "_") + ".pdf");

                // save the document content
                if (pdfDocument.saveToFile(file.getAbsolutePath())) {
                    result = file.getAbsolutePath();
                }
                // close the document
                pdfDocument.close();

            }
            return result;
        }

        /**
         * Builds one page header. Page 2 of 3 is shown as "Page 02/03" because both numbers are
         * zero-padded to two digits.
         */
        private View generatePdfTop(int pageNum) {
            View topLayout = LayoutInflater.from(activity).inflate(R.layout.monthly_report_pdf_top, null);
            //  -- page number
            TextView pageNUm = (TextView) topLayout.findViewById(R.id.pageNumber);
            pageNUm.setText("Page " + String.format("%02d", pageNum) + "/" + String.format("%02d", totalPage));
            //  -- report month
            ((TextView) topLayout.findViewById(R.id.monthHeader)).setText(FormatString.getFormattedDate(activity, exportedMonth));
            //  -- total expense
            ((TextView) topLayout.findViewById(R.id.totalExpense)).setText(currencySymbol + " " + FormatString.localizedFormat("##,###,###.###", totalExpense));
            //  -- total income
            ((TextView) topLayout.findViewById(R.id.totalIncome)).setText(currencySymbol + " " + FormatString.localizedFormat("##,###,###.###", totalIncome));
            //  -- monthly balance
            ((TextView) topLayout.findViewById(R.id.monthlyBalance)).setText(currencySymbol + " " + FormatString.localizedFormat("##,###,###.###", totalIncome - totalExpense));


            int width = 1190;
            // Measured without limits and then laid out at a fixed size twice the area it is drawn
            // into, since a detached inflated view has no size until layout runs.
            topLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            topLayout.layout(0, 0, width, 320);

            return topLayout;
        }

        /**
         * Builds the pie chart panel. It is the same on every page because it uses the whole
         * expense list.
         */
        private View generatePdfLeft() {

            View leftLayout = LayoutInflater.from(this.activity).inflate(R.layout.monthly_report_pdf_left, null);

            //create chart object list
            GraphPresenterImpl graphPresenterImpl = new GraphPresenterImpl();

            // Indexes categories by ID for the chart parser; a null category list gives an empty
            // map.
            HashMap<Integer, Categories> categoryHashMap = new HashMap<Integer, Categories>();
            if (categoryList != null) {
                for (Categories categories : categoryList) {
                    categoryHashMap.put(categories.getCategoryID(), categories);
                }
            }

            //pie chart data
            ArrayList<QMChartData> chartDataList = graphPresenterImpl.parseDataForTableChartForExpense(getContext(), expenseList,
                    categoryHashMap, TabListAndGraph.GRAPH_TYPE.EXPENSE).toPieChartShowList();

            // The chart gets the same colour array as the list rows on the right.
            QMPieChart chart = new QMPieChart(activity, chartDataList, activity.detectDeviceTablet(), language);
            chart.setColors(PDF_CHART_COLOR);
            chart.setScaledTextSize(16);
            chart.setScaledButtonSize(0);
            chart.setBoldTextStyle(false);

            ((RelativeLayout) leftLayout.findViewById(R.id.chartWrapper)).addView(chart);

            int width = 562;
            int height = 1214;

            leftLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            leftLayout.layout(0, 0, width, height);
            return leftLayout;
        }

        /**
         * Builds the rows for one page. For 45 items, page 1 covers indices 0 to 21 and page 3
         * covers only index 44, because the last page stops at the list size.
         */
        private View generatePdfRight(int pageNum) {
            View rightLayout = LayoutInflater.from(activity).inflate(R.layout.monthly_report_pdf_right, null);

            int itemPerPage = 22;

            ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

            int index = (pageNum - 1) * itemPerPage;
            int stop = pageNum < totalPage ? index + itemPerPage : expenseList.size();

            for (; index < stop; index++) {
                HashMap<String, String> item = new HashMap<String, String>();

                //get category name
                item.put("NAME", getCategoryNameById(expenseList.get(index).getCategoryID(), categoryList, language));

                item.put("VALUE", currencySymbol + " " + FormatString.localizedFormat("##,###,###.###", expenseList.get(index).getPrice()));

                DecimalFormat dcm = new DecimalFormat("#.###");
                dcm.format(((double) expenseList.get(index).getPrice() / totalExpense) * 100);

                //calculate percent
                item.put("PERCENT", dcm.format(((double) expenseList.get(index).getPrice() / totalExpense) * 100) + "%");

                // A row takes the colour at colorCount before any increment below, so the first
                // row uses the first colour.
                item.put("COLOR", String.valueOf(PDF_CHART_COLOR[colorCount]));

                // colorCount moves forward only on page 1, for the first 17 rows, and only when
                // the row's share is above 3%. This caps it at 17, a valid index into the 18
                // colours. Rows after a small share reuse the colour of that share, and later
                // pages reuse the last colour reached.
                if (pageNum == 1 && (index < 17)) {
                    if (((double) expenseList.get(index).getPrice() / totalExpense) > CHART_MIN_PERCENT) {
                        colorCount++;
                    }
                }

                data.add(item);
            }

            ListView listView = (ListView) rightLayout.findViewById(R.id.exportReportList);
            listView.setAdapter(new ExportReportListAdapter(activity, data));

            int width = 580;
            int height = 1202;

            rightLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Laid out at 580 by 1202, twice the 290 by 601 point area it is drawn into.
            rightLayout.layout(0, 0, width, height);

            return rightLayout;
        }

        /**
         * Renders the view through its drawing cache and encodes it as PNG; the quality value has
         * no effect on PNG output. The cache bitmap is recycled after encoding, so it cannot be
         * drawn again.
         */
        private byte[] convertViewToByteArray(View view) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap viewBitmap = view.getDrawingCache();

            ByteArrayOutputStream result = new ByteArrayOutputStream();
            viewBitmap.compress(Bitmap.CompressFormat.PNG, 100, result);
            viewBitmap.recycle();

            return result.toByteArray();
        }

        /**
         * Returns the view's own drawing-cache bitmap without copying it, so the bitmap stays tied
         * to that view.
         */
        private Bitmap getBitmapFromView(View view) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap viewBitmap = view.getDrawingCache();
            return viewBitmap;
        }

    }

    /**
     * Year wheel adapter that highlights the item whose index equals currentValue; because the
     * range starts at 0, that index is the current year.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(25);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                // Opaque blue in ARGB, marking the current year.
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Stores the index before delegating, so a configureTextView call made while this item
            // is built can compare it with currentValue.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Month wheel adapter with the same highlight rule, where currentValue is the current month's
     * index in the month name array.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        /**
         * Constructor
         */
        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(25);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Stores the index so the highlight check in configureTextView sees the item being
            // built.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
