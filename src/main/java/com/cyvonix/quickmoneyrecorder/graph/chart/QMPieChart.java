/*
 * Draws a pie chart of QMChartData entries as a square custom View, with a two-line label and an
 * arrow icon beside each slice, and opens a bottom dialog when a label is tapped. onMeasure sizes
 * the view and builds rectf. onDraw paints the slices from 12 o'clock, then calls drawString for
 * each label, which records a tap rectangle in narrowDownButtons. onTouchEvent hit-tests those
 * rectangles from the latest draw and shows a NarrowDownDialog. The dialog reports the choice to
 * the registered OnNarrowDownListener together with the current graphType.
 */
package com.cyvonix.quickmoneyrecorder.graph.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph.GRAPH_TYPE;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.CategoryColorChangeHelper;
import com.yy.mobile.emoji.EmojiReader;

import java.util.ArrayList;
import java.util.List;

public class QMPieChart extends View {

    int QUICK1 = Color.rgb(135, 194, 80);
    int QUICK2 = Color.rgb(248, 189, 51);
    int QUICK3 = Color.rgb(255, 131, 69);
    int QUICK4 = Color.rgb(255, 25, 68);
    int QUICK5 = Color.rgb(255, 86, 117);
    int QUICK6 = Color.rgb(205, 123, 221);
    int QUICK7 = Color.rgb(135, 128, 224);
    int QUICK8 = Color.rgb(0, 124, 220);
    int QUICK9 = Color.rgb(2, 158, 219);
    int QUICK10 = Color.rgb(0, 159, 93);
    int QUICK11 = Color.rgb(255, 204, 153);
    int QUICK12 = Color.rgb(255, 225, 255);
    int QUICK13 = Color.rgb(255, 231, 186);
    int QUICK10_ORTHER = Color.rgb(0, 0, 93);

    /**
     * Fourteen colours listed twice, giving 28 entries; slice i takes colors[i] when per-category
     * colours are not in use.
     */
    int[] colors = new int[]{QUICK1, QUICK2, QUICK3, QUICK4, QUICK5, QUICK6, QUICK7, QUICK8, QUICK9, QUICK10, QUICK11, QUICK12, QUICK13, QUICK10_ORTHER,
                    QUICK1, QUICK2, QUICK3, QUICK4, QUICK5, QUICK6, QUICK7, QUICK8, QUICK9, QUICK10, QUICK11, QUICK12, QUICK13, QUICK10_ORTHER};
    private QuickMoneyActivity mActivity;
    int iDisplayWidth;
    int iDisplayHeight;
    int lost;
    RectF rectf = null;
    private boolean flag = false;
    private List<QMChartData> mDatas;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isTabletDevice = false;
    private ArrayList<NarrowDownButton> narrowDownButtons;
    private OnNarrowDownListener mOnNarrowDownListener;
    /**
     * Text size for slice labels in pixels; setScaledTextSize can replace it.
     */
    private int scaledTextSize = getResources().getDimensionPixelOffset(R.dimen.pie_chart_detail_text_size);
    /**
     * Side length of the arrow icon drawn after each label, also added to the label's tap width; a
     * value of 0 turns off per-category colours in onDraw.
     */
    private int scaledButtonSize = getResources().getDimensionPixelSize(R.dimen.pie_chart_narrow_down_button_size);
    private boolean boldTextStyle = true;
    private String language;
    private TabListAndGraph.GRAPH_TYPE graphType = GRAPH_TYPE.EXPENSE;
    /**
     * Set while a NarrowDownDialog is open so that a second tap cannot open another one; the
     * dialog's dismiss listener clears it.
     */
    private boolean isShowingDialog = false;
    
    public QMPieChart(QuickMoneyActivity activity, ArrayList<QMChartData> datas, boolean isTabletDevice, String language) {
        super(activity);
        this.mActivity = activity;
        this.mDatas = datas;
        this.isTabletDevice = isTabletDevice;
        this.narrowDownButtons = new ArrayList<NarrowDownButton>();
        this.language = language;
        paint.setColor(getResources().getColor(R.color.color_background_choose_list_view));
    }
    
    public void setGraphType(TabListAndGraph.GRAPH_TYPE graphType) {
        this.graphType = graphType;
    }

    public void setOnNarrowDownListener(OnNarrowDownListener onNarrowDownListener) {
        this.mOnNarrowDownListener = onNarrowDownListener;
    }

    /**
     * Places and draws one label of the form name + "\n" + price at the slice point (x, y), then
     * draws the arrow and records a tap rectangle for category iIndex. Empty text, x < 0 or y <= 0
     * draw nothing and register no button. Positions are first measured on the wider of the first
     * two lines.
     */
    void drawString(Canvas canvas, Paint paint, String string, float x,
                    float y, int iIndex) {
        if (TextUtils.isEmpty(string) || x < 0 || y <= 0)
            return;
        paint.setTextSize(scaledTextSize);
        Rect myText = new Rect();
        String a[] = string.split("\n");
        String sString = "";
        if (paint.measureText(a[0]) > paint.measureText(a[1])) {
            sString = a[0];
        } else {
            sString = a[1];
        }
        Rect rect = new Rect();
        paint.getTextBounds(sString, 0, sString.length(), rect);
        float fTest = paint.measureText(sString);
        // If the text plus the icon would pass iDisplayWidth - 20, it is moved left so it ends 3
        // px before the edge. Example: width 1000, text 200, icon 40, x 800 gives x = 757.
        if ((x + fTest) + scaledButtonSize > (iDisplayWidth - 20)) {
            x = iDisplayWidth - fTest - scaledButtonSize - 3;
            paint.setTextAlign(Align.LEFT);
        } else {
            // Labels starting too close to the left edge are pinned to x = 10. Points from 100 px
            // left of the centre line up to 20 px right of it are shifted left by the text width
            // and raised 4 px.
            if (x - fTest < 20) {
                paint.setTextAlign(Align.LEFT);
                x = 10;
            } else if ((x - iDisplayWidth / 2 > -100  && x - iDisplayWidth / 2 <= 0 ) || (x - iDisplayWidth / 2 < 20 && x - iDisplayWidth / 2 >= 0)) {
                x -= fTest;
                paint.setTextAlign(Align.LEFT);
                y = y - 4;
            } else {
                x = x;
            }
        }
        // Labels near the top are pushed down to 2y + 10. Example: y = 10 becomes 30.
        if (y < 25) {
            y += 10 + y;
        }
        // Keeps two text lines inside the bottom of the square view; the width is used because
        // onMeasure makes the view square.
        if (y > (iDisplayWidth - 22 - rect.height()*2 - 3)) {
            y = iDisplayWidth - 22 - rect.height()*2 - 3;
        }

        // myText is still empty here, so the first line is drawn 22 px below y. Each later line is
        // drawn 25 px plus the previous line's height below y.
        int nextPositionY = 22 + myText.height();
        for (int i = 0; i < a.length; i++) {
            canvas.drawText(a[i], x, nextPositionY + y, paint);
            String s = a[i];
            paint.getTextBounds(s, 0, s.length(), myText);
            nextPositionY = myText.height() + 22 + 3;
        }

        Drawable d = getResources().getDrawable(R.drawable.graph_arrow);
        if (d != null) {
            // The arrow sits 5 px right of the widest line and 10 px below y, sized
            // scaledButtonSize on both sides.
            d.setBounds((int) x + 5 + rect.width(), (int) y + 10,
                    (int) x + 5 + rect.width() + scaledButtonSize, (int) y
                    + 10 + scaledButtonSize);
            d.draw(canvas);
        }

        final int left = (int) x;
        final int top = (int) y;
        // The tap area runs from the label's top-left corner across the text, the gap and the
        // arrow. Its height is the last line offset from the loop.
        Rect r = new Rect(left, top, left + 5 + rect.width() + scaledButtonSize, top + nextPositionY);
        narrowDownButtons.add(new NarrowDownButton(r, iIndex));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Buttons are rebuilt on every draw, so touches always test the positions of the last
        // frame.
        narrowDownButtons.clear();

        // Android measures angles clockwise from 3 o'clock, so 270 starts the first slice at 12
        // o'clock; each valuePie is a sweep in degrees.
        float mStartAngle = 270;
        boolean isChangeCategoryColor = PreferenceSettings.isUseCategoryColorChange(mActivity.getApplicationContext())
                && scaledButtonSize > 0;
        for (int i = 0; i < mDatas.size(); i++) {
            QMChartData data = mDatas.get(i);
            // Fixed palette colours are used for all non-expense charts, and for expense charts
            // when category colours are off. Otherwise, including for slice 28 and later,
            // CategoryColorChangeHelper supplies the colour stored for the category.
            if ((!isChangeCategoryColor
                    && i < colors.length)
                    || data.graphType != GRAPH_TYPE.EXPENSE)
                paint.setColor(colors[i]);
            else {
                paint.setColor(CategoryColorChangeHelper.getColor(mActivity.getApplicationContext(), data.chartID,
                        data.colorDefaultIndex));
            }
            canvas.drawArc(rectf, mStartAngle, data.valuePie, true, paint);
            mStartAngle += data.valuePie;
        }
        float mStartAngle1 = 270;
        if (!isTabletDevice) {
            for (int i = 0; i < mDatas.size(); i++) {
                // A slice's label point lies on its middle angle, rectf.right / 2 away from
                // (rectf.right / 2, rectf.right / 2). Example: width 1000 gives rectf.right 900,
                // so a 90° slice from 270 has mid angle 315, giving X ≈ 768 and Y ≈ 132.
                float mAngle = (mStartAngle1 + (mStartAngle1 + mDatas.get(i).valuePie)) / 2;
                float x = (float) ((rectf.right / 2) * Math.cos(Math.toRadians(mAngle)));
                float y = (float) ((rectf.right / 2) * Math.sin(Math.toRadians(mAngle)));
                float X = rectf.right / 2 + x;
                float Y = rectf.right / 2 + y;
                Paint tp = new Paint();
                float textSize = getResources().getDimension(R.dimen.text_size);
                tp.setTextSize(textSize);
                tp.setColor(Color.BLACK);
                tp.setAntiAlias(true);
                tp.setDither(true);
                if(boldTextStyle)
                    tp.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                String value = new String();
                String nameG = "" + mDatas.get(i).chartName;
                String priceString = mDatas.get(i).getPriceShow(getContext());
                if (!TextUtils.isEmpty(nameG)) {
                    // Names longer than 10 characters are cut to 6 leading code points for
                    // Japanese or 9 otherwise. EmojiReader is used so an emoji is never split.
                    if (nameG.length() > 10) {
                        if ("ja".equals(language))
                            value = EmojiReader.INSTANCE.subSequence(nameG, 0, 6) + "...\n" + priceString;
                        else
                            value = EmojiReader.INSTANCE.subSequence(nameG, 0, 9) + "...\n" + priceString;
                    } else {
                        value = nameG + "\n" + priceString;
                    }
                } else if(mDatas.get(i).chartID != -100) {
                    value = getContext().getString(R.string.none) + "\n" + priceString;
                }
                drawString(canvas, tp, value, X, Y, mDatas.get(i).chartID);
                mStartAngle1 += mDatas.get(i).valuePie;
            }
        } else {
            for (int i = 0; i < mDatas.size(); i++) {
                float mAngle = (mStartAngle1 + (mStartAngle1 + mDatas.get(i).valuePie)) / 2;
                float x = (float) ((rectf.right / 2) * Math.cos(Math.toRadians(mAngle)));
                float y = (float) ((rectf.right / 2) * Math.sin(Math.toRadians(mAngle)));
                float X = rectf.right / 2 + x;
                float Y = rectf.right / 2 + y;
                Paint tp = new Paint();
                // Tablet labels always use a fixed bold 17 px paint and cut long names with plain
                // substring. boldTextStyle and the text_size dimension are ignored here.
                tp.setTextSize((float) (17));
                tp.setColor(Color.BLACK);
                tp.setAntiAlias(true);
                tp.setDither(true);
                tp.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                String value = new String();
                String nameG = "" + mDatas.get(i).chartName;
                String priceString = mDatas.get(i).getPriceShow(getContext());
                if (!TextUtils.isEmpty(nameG)) {
                    if (nameG.length() > 10) {
                        value = nameG.substring(0, 10) + "...\n" + priceString;
                    } else {
                        value = nameG + "\n" + priceString;
                    }
                } else if(mDatas.get(i).chartID != -100) {
                    value = getContext().getString(R.string.none) + "\n" + priceString;
                }
                drawString(canvas, tp, value, X, Y, mDatas.get(i).chartID);
                mStartAngle1 += mDatas.get(i).valuePie;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The smaller of the given width and height becomes the side of a square view.
        iDisplayWidth = MeasureSpec.getSize(widthMeasureSpec);
        iDisplayHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (iDisplayWidth > iDisplayHeight) {
            iDisplayWidth = iDisplayHeight;
        }
        
        if (!isTabletDevice) {
            int iStartX = iDisplayWidth / 2;
            int iStartY = iStartX;
            // The pie's radius is width / 2.5 around the centre. Example: width 1000 gives rectf
            // from 100 to 900 on both axes.
            int right = (int) (iDisplayWidth / 2.5);
            int bottom = right;
            // rectf is rebuilt on every measure, so it follows the current size.
            rectf = new RectF(iStartX - right, iStartY - bottom, iStartX + right, iStartY + bottom);

        } else {
            int iStartX = iDisplayWidth / 2;
            int iStartY = iStartX;
            int right = (int) (iDisplayWidth / 2.5);
            int bottom = right;
            rectf = new RectF(iStartX - right, iStartY - bottom, iStartX + right, iStartY + bottom);
        }
        setMeasuredDimension(iDisplayWidth, iDisplayWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A tap on a label opens the dialog for that label's category id. The breaks
                // inside leave only the loop, not the switch.
                for(NarrowDownButton button : narrowDownButtons) {
                    if(button.bound.contains(x, y)) {
                        // Do not allow confirm dialog when income category is disabled
                        if(graphType == GRAPH_TYPE.INCOME
                                && !PreferenceSettings.isEnableIncomeCategory(getContext())
                                && narrowDownButtons.size() == 1) {
                            break;
                        }

                        // Prevent showing multiple dialogs
                        if(isShowingDialog) {
                            break;
                        }else {
                            isShowingDialog = true;
                        }

                        NarrowDownDialog dialog = new NarrowDownDialog(mActivity, button.narrowDownByCategoryId);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isShowingDialog = false;
                            }
                        });
                        dialog.show();
                    }
                }
                break;
        }

        // Stops a parent container from taking over the gesture, so taps reach this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    public void setScaledTextSize(int scaledTextSize) {
        this.scaledTextSize = scaledTextSize;
    }

    public void setScaledButtonSize(int scaledButtonSize) {
        this.scaledButtonSize = scaledButtonSize;
    }

    private class NarrowDownButton {
        public Rect bound;
        public int narrowDownByCategoryId;

        public NarrowDownButton(Rect bound, int narrowDownByCategoryId) {
            this.bound = bound;
            this.narrowDownByCategoryId = narrowDownByCategoryId;
        }
    }

    /**
     * Bottom-anchored, full-width, untitled dialog offering narrow-down, hide and cancel for one
     * category. Button captions are replaced for payment, shop name and label charts; other types
     * keep the layout's text.
     */
    private class NarrowDownDialog extends TopDialog implements View.OnClickListener {

        private Button bConfirmNarrowDown;
        private Button bConfirmHideItem;
        private Button bCancelNarrowDown;
        private int narrowDownByCategoryId;

        public NarrowDownDialog(Context context, int narrowDownByCategoryId) {
            super(context);
            this.narrowDownByCategoryId = narrowDownByCategoryId;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.narrow_down_confirm_dialog);
            // make the dialog transparent
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bConfirmNarrowDown = (Button) findViewById(R.id.bConfirmNarrowDown);
            bConfirmHideItem = (Button) findViewById(R.id.btnRemoveItem);
            if (graphType == GRAPH_TYPE.PAYMENT) {
                bConfirmNarrowDown.setText(context.getText(R.string.narrow_down_by_payment));
                bConfirmHideItem.setText(context.getText(R.string.narrow_down_by_remove_payment));
            } else if (graphType == GRAPH_TYPE.SHOPNAME) {
                bConfirmNarrowDown.setText(context.getText(R.string.narrow_down_by_shop));
                bConfirmHideItem.setText(context.getText(R.string.narrow_down_by_remove_shopname));
            } else if (graphType == GRAPH_TYPE.LABEL) {
                bConfirmNarrowDown.setText(context.getText(R.string.narrow_down_by_label));
                bConfirmHideItem.setText(context.getText(R.string.narrow_down_by_remove_label));
            }
            bCancelNarrowDown = (Button) findViewById(R.id.bCancelNarrowDown);

            bConfirmNarrowDown.setOnClickListener(this);
            bConfirmHideItem.setOnClickListener(this);
            bCancelNarrowDown.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Narrow-down and hide each notify the listener, if one is set, and then dismiss;
            // cancel only dismisses. Clicks from any other id leave the dialog open.
            switch(v.getId()) {
                case R.id.bConfirmNarrowDown:
                    if(mOnNarrowDownListener != null) {
                        mOnNarrowDownListener.onCatagoryButtonClick(v, narrowDownByCategoryId, graphType);
                    }
                    break;
                case R.id.btnRemoveItem:
                    if(mOnNarrowDownListener != null) {
                        mOnNarrowDownListener.onHideCatagory(v, narrowDownByCategoryId, graphType);
                    }
                    break;
                case R.id.bCancelNarrowDown:
                    break;
                default:
                    return;
            }
            dismiss();
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setBoldTextStyle(boolean boldTextStyle) {
        this.boldTextStyle = boldTextStyle;
    }

    public interface OnNarrowDownListener {
        void onCatagoryButtonClick(View view, int narrowDownByCategoryId, TabListAndGraph.GRAPH_TYPE graphType);
        void onHideCatagory(View view, int hideCategoryId, TabListAndGraph.GRAPH_TYPE graphType);
    }
}
