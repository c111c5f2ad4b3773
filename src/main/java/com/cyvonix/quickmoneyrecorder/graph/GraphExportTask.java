/*
 * Exports a chart screen to a one-page PDF and hands the file to MailUtil for emailing.
 * onPreExecute shows a blocking progress dialog on the UI thread, doInBackground calls createPdf,
 * and onPostExecute emails the returned path, if there is one, and then dismisses that dialog.
 * createPdf draws three bitmaps onto an A4 landscape page: a title strip built by getViewTitle, a
 * snapshot of the live graph view, and a totals table built by getViewDetail from the chart data.
 * The two off-screen views are measured and laid out at fixed pixel sizes 1.5 times their page
 * rectangles, so they are scaled down when drawn. createPdfByLibrary lays out the same three
 * images through the libharu bindings, which use a bottom-up y axis.
 */
package com.cyvonix.quickmoneyrecorder.graph;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.customcomponents.CustomedialogProgressbar;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartData;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartDataList;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.MailUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GraphExportTask extends AsyncTask<Void, Void, String> {

    private static final int MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;

    private static final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;

    private Context mContext;

    /**
     * Raw date string; it is formatted for the title and the email body, and reduced to the PDF
     * file name in createPdf.
     */
    private String mStrDate;

    /**
     * Supplies the income, expense and balance totals and the per-category rows in getViewDetail;
     * its graphType decides whether the expense rows appear.
     */
    private QMChartDataList mChartDatas;

    /**
     * An already laid-out on-screen view whose current width and height set the aspect ratio of
     * the graph image on the page; a zero width makes the integer division in createPdf throw.
     */
    private View mGraph;

    /**
     * Created in onPreExecute and dismissed in onPostExecute, so those two callbacks must run as a
     * pair.
     */
    private Dialog mProgressDialog;

    /**
     * Read once in the constructor, on the calling thread, and prefixed to every amount by
     * formatPrice.
     */
    private String mCurrencySymbol;

    public GraphExportTask(Context context, String strDate, View graph, QMChartDataList qmChartDatas) {
        mContext = context;
        mStrDate = strDate;
        mChartDatas = qmChartDatas;
        mGraph = graph;
        mCurrencySymbol = PreferenceSettings.getUnit(mContext).getSymbol();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is not cancelable, so the user cannot dismiss it while the file is being
        // built; it stays until onPostExecute.
        mProgressDialog = new CustomedialogProgressbar.Builder(mContext).create();
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Any runtime failure while building the views or bitmaps, such as a zero graph width, is
        // caught here and reported as a null path, which onPostExecute treats as nothing to send.
        try {
            return createPdf();
        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
    }

    @Override
    protected void onPostExecute(String pdfFile) {
        super.onPostExecute(pdfFile);
        // TextUtils.isEmpty covers both the null from a failure and an empty path; in either case
        // no email is sent, but the dialog is still dismissed below.
        if (!TextUtils.isEmpty(pdfFile)) {
            String subject = mContext.getString(R.string.graph_output_pdf_email_subject);
            String date = FormatString.getFormattedDate(mContext, mStrDate);
            // The formatted date fills the placeholder in the email body resource.
            String body = String.format(mContext.getString(R.string.graph_output_pdf_email_content),
                    date);
            MailUtil.sendEmail_Gmail(mContext, "", "", subject, body, pdfFile);
        }
        mProgressDialog.dismiss();
    }

    /**
     * Renders the page in a fixed order: the background colour first, then the title, graph and
     * detail images on top of it, then finishPage before writeTo, as PdfDocument requires. Returns
     * the absolute path of the written file, or null when writing fails.
     */
    private String createPdf() {
        PdfDocument document = new PdfDocument();

        // A4 landscape in points
        PageInfo pageInfo = new PageInfo.Builder(842, 595, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        page.getCanvas().drawColor(ContextCompat.getColor(mContext, R.color.color_background_list));
        // The title view is laid out at 1263x123 pixels and drawn into this 842x82 band across the
        // top, a uniform 1.5 reduction.
        Rect rect = new Rect(0, 0, 842, 82);
        page.getCanvas().drawBitmap(getBitmapFromView(getViewTitle()), null, rect, null);

        // The width is fixed at 450 points and the height keeps the graph's aspect ratio: a
        // 900x600 view gives 600 * 450 / 900 = 300, so the rectangle spans y 120 to 420.
        // Multiplying before the integer division keeps the precision.
        rect = new Rect(0, 120, 450, 120 + mGraph.getHeight() * 450 / mGraph.getWidth());
        page.getCanvas().drawBitmap(getBitmapFromView(mGraph), null, rect, null);

        // The detail view is laid out at 540x690 pixels and drawn into this 360x460 rectangle to
        // the right of the graph, again a 1.5 reduction; 120 + 460 = 580 leaves 15 points at the
        // bottom of the 595-point page.
        rect = new Rect(460, 120, 460 + 360, 120 + 460);
        page.getCanvas().drawBitmap(getBitmapFromView(getViewDetail()), null, rect, null);

        document.finishPage(page);

        // Hyphens and slashes are replaced so the date becomes a single path segment; for example
        // "a-b/c" gives "Export_a_b_c.pdf". Exporting the same date again overwrites that file in
        // the app's external files directory.
        String fileName = mStrDate.replace("-", "_").replace("/", "_");
        fileName = String.format("Export_%1$s.pdf", fileName);

        File file = new File(mContext.getExternalFilesDir(null), fileName);

        // try-with-resources closes the stream, and the finally block closes the document whether
        // writing succeeded or threw.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            document.writeTo(fos);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            document.close();
        }
        return null;
    }

    /**
     * Builds the same page through the libharu bindings, which take PNG bytes and place each image
     * by its bottom-left corner. Returns the saved file's absolute path, or null when the document
     * cannot be created or saveToFile reports failure.
     */
    private String createPdfByLibrary() {
        org.libharu.PdfDocument document = org.libharu.PdfDocument.createPdf();
        if (document != null) {

            document.setCompressionMode(2);

            org.libharu.PdfPage page = document.addPage();
            page.setSize(org.libharu.PdfPage.Size.A4, org.libharu.PdfPage.Direction.LANDSCAPE);

            // libharu measures y from the bottom of the page
            page.drawPngImage(getByteArrayFromView(getViewTitle()), 0, 513, 842f,
                    82f);

            // The graph's top edge stays 120 points below the page top: 595 - 120 = 475, so its
            // bottom y is 475 minus the scaled height. The title's 513 is likewise 595 - 82.
            int graph_height = mGraph.getHeight() * 450 / mGraph.getWidth();
            page.drawPngImage(getByteArrayFromView(mGraph), 0, 475 - graph_height, 450f,
                    graph_height);

            // A bottom y of 15 with a height of 460 puts the top at 475, level with the graph,
            // matching the layout in createPdf.
            page.drawPngImage(getByteArrayFromView(getViewDetail()), 460, 15, 360f,
                    460f);

            String fileName = mStrDate.replace("-", "_").replace("/", "_");
            fileName = String.format("Export_%1$s.pdf", fileName);

            File file = new File(mContext.getExternalFilesDir(null), fileName);

            if (document.saveToFile(file.getAbsolutePath())) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Builds an off-screen 1263x123 strip: a 120-pixel bold centred date above a 3-pixel white
     * rule, which together fill the measured height exactly. measure and layout are called by hand
     * because the view is never attached to a window, and the drawing cache needs a laid-out size.
     */
    private View getViewTitle() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        {
            TextView tvTitle = new TextView(mContext);
            tvTitle.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 120));
            tvTitle.setText(
                    FormatString.getFormattedDate(mContext, mStrDate));
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            tvTitle.setTypeface(null, Typeface.BOLD);
            tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            root.addView(tvTitle);
        }
        {
            View line = new View(mContext);
            line.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 3));
            line.setBackgroundColor(Color.WHITE);
            root.addView(line);
        }
        root.measure(MeasureSpec.makeMeasureSpec(1263, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(123, MeasureSpec.EXACTLY));
        root.layout(0, 0, 1263, 123);
        return root;
    }

    /**
     * Builds an off-screen 540x690 table of name and amount rows. Each row gives its name a layout
     * weight of 1 and its amount a fixed, end-aligned 300-pixel cell, so the amounts line up at
     * the right edge. The income total always appears; the expense section and the balance are
     * added only when the chart is not the income graph.
     */
    private View getViewDetail() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        {
            LinearLayout total = new LinearLayout(mContext);
            total.setOrientation(LinearLayout.HORIZONTAL);
            {
                TextView tvFieldName = new TextView(mContext);
                tvFieldName.setTextColor(ContextCompat.getColor(mContext, R.color.color_income_price));
                tvFieldName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
                tvFieldName.setText(mContext.getString(R.string.income_total));
                tvFieldName.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1));
                total.addView(tvFieldName);
            }
            {
                TextView tvFieldValue = new TextView(mContext);
                tvFieldValue.setTextColor(ContextCompat.getColor(mContext, R.color.color_income_price));
                tvFieldValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
                tvFieldValue.setText(formatPrice(mChartDatas.getTotalIncomePrice()));
                tvFieldValue.setGravity(Gravity.END);
                tvFieldValue.setLayoutParams(new LinearLayout.LayoutParams(300, WRAP_CONTENT));
                total.addView(tvFieldValue);
            }
            root.addView(total);
        }

        // For INCOME charts the table ends after the income total.
        if (mChartDatas.graphType != TabListAndGraph.GRAPH_TYPE.INCOME) {
            {
                double other = 0;
                int index = 0;
                LinearLayout expenseTotal = new LinearLayout(mContext);
                expenseTotal
                        .setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                expenseTotal.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(expenseTotal);
                {
                    TextView tvFieldName = new TextView(mContext);
                    tvFieldName.setLayoutParams(
                            new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1));
                    tvFieldName.setTextColor(Color.BLACK);
                    tvFieldName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
                    tvFieldName.setText(mContext.getString(R.string.expense_total));
                    expenseTotal.addView(tvFieldName);
                }

                {
                    TextView tvFieldValue = new TextView(mContext);
                    tvFieldValue
                            .setLayoutParams(new LinearLayout.LayoutParams(300, WRAP_CONTENT));
                    tvFieldValue.setTextColor(Color.BLACK);
                    tvFieldValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
                    tvFieldValue.setText(formatPrice(mChartDatas.getTotalExpensePrice()));
                    tvFieldValue.setGravity(Gravity.END);
                    expenseTotal.addView(tvFieldValue);
                }
                // Categories with no positive expense are skipped and do not advance index.
                // Because index is pre-incremented, the first 17 counted categories get their own
                // rows, and from the 18th on the amounts are summed into other. With 20 positive
                // categories, 17 rows are shown and the last 3 are combined into one extra row.
                for (QMChartData chartData : mChartDatas.toPieChartShowList()) {
                    if (chartData.expensePrice <= 0) {
                        continue;
                    }
                    if (++index < 18) {
                        LinearLayout detail = new LinearLayout(mContext);
                        detail.setLayoutParams(
                                new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                        detail.setOrientation(LinearLayout.HORIZONTAL);
                        {
                            TextView tvFieldName = new TextView(mContext);
                            tvFieldName.setLayoutParams(
                                    new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1));
                            tvFieldName.setTextColor(Color.BLACK);
                            tvFieldName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
                            // An empty chart name is shown as the none string, so a row never has
                            // a blank label.
                            tvFieldName.setText(
                                    TextUtils.isEmpty(chartData.getChartName(mContext)) ?
                                            mContext.getString(
                                                    R.string.none) :
                                            chartData.getChartName(mContext));
                            detail.addView(tvFieldName);
                        }
                        {
                            TextView tvFieldValue = new TextView(mContext);
                            tvFieldValue
                                    .setLayoutParams(new LinearLayout.LayoutParams(300, WRAP_CONTENT));
                            tvFieldValue.setTextColor(Color.BLACK);
                            tvFieldValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
                            tvFieldValue.setGravity(Gravity.END);
                            tvFieldValue.setText(formatPrice(chartData.expensePrice));
                            detail.addView(tvFieldValue);
                        }
                        root.addView(detail);
                    } else {
                        other += chartData.expensePrice;
                    }
                }

                // The combined row appears only when there are at least 18 positive categories,
                // since other stays 0 otherwise.
                if (other > 0) {
                    LinearLayout detail = new LinearLayout(mContext);
                    detail.setLayoutParams(
                            new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    detail.setOrientation(LinearLayout.HORIZONTAL);
                    {
                        TextView tvFieldName = new TextView(mContext);
                        tvFieldName.setLayoutParams(
                                new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1));
                        tvFieldName.setTextColor(Color.BLACK);
                        tvFieldName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
                        tvFieldName.setText(
                                mContext.getString(
                                        R.string.expense_total_orther));
                        detail.addView(tvFieldName);
                    }
                    {
                        TextView tvFieldValue = new TextView(mContext);
                        tvFieldValue
                                .setLayoutParams(new LinearLayout.LayoutParams(300, WRAP_CONTENT));
                        tvFieldValue.setTextColor(Color.BLACK);
                        tvFieldValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
                        tvFieldValue.setGravity(Gravity.END);
                        tvFieldValue.setText(formatPrice(other));
                        detail.addView(tvFieldValue);
                    }
                    root.addView(detail);
                }
            }
            {
                LinearLayout balance = new LinearLayout(mContext);
                balance
                        .setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                balance.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(balance);
                {
                    TextView tvFieldName = new TextView(mContext);
                    tvFieldName.setLayoutParams(
                            new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1));
                    tvFieldName.setTextColor(Color.BLACK);
                    tvFieldName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
                    tvFieldName.setText(mContext.getString(R.string.total_balance));
                    balance.addView(tvFieldName);
                }
                {
                    TextView tvFieldValue = new TextView(mContext);
                    tvFieldValue
                            .setLayoutParams(
                                    new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tvFieldValue.setTextColor(Color.BLACK);
                    tvFieldValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
                    tvFieldValue.setText(formatPrice(mChartDatas.getTotalBalance()));
                    tvFieldValue.setGravity(Gravity.END);
                    balance.addView(tvFieldValue);
                }
            }
        }
        // Exact specs force the 540x690 size regardless of content; rows that reach past that
        // height fall outside the captured bitmap.
        root.measure(MeasureSpec.makeMeasureSpec(540, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(690, MeasureSpec.EXACTLY));
        root.layout(0, 0, 540, 690);
        return root;
    }

    /**
     * Joins the currency symbol, a space and the amount formatted by FormatString.localizedFormat
     * with the given grouping pattern.
     */
    private String formatPrice(double price) {
        return mCurrencySymbol + " " + FormatString.localizedFormat("##,###,###.###", price);
    }

    /**
     * Copies the view's drawing cache into a new bitmap before the cache is disabled, because
     * disabling it discards the cached bitmap. The view must already have a non-zero laid-out
     * size.
     */
    private Bitmap getBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Produces PNG bytes for the libharu path; PNG is lossless, so the quality argument of 100 has
     * no effect.
     */
    private byte[] getByteArrayFromView(View view) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        getBitmapFromView(view).compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
