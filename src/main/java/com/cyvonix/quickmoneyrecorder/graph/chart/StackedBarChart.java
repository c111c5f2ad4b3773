/*
 * Draws a stacked bar chart as a full-size Android view. Callers add StackedBarModel entries with
 * addBar or addAllBar and may set a value prefix. onDraw then lays out up to maxBar bars from the
 * right edge leftward, in list order. Bar heights are scaled against the largest stacked total,
 * and segments are painted bottom-up in their own colours. The label below each bar and the
 * formatted total on a slanted path above it are drawn in black, using one shared Paint and Path.
 */
package com.cyvonix.quickmoneyrecorder.graph.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Bar Chart的显示界面
 */
public class StackedBarChart extends View {
    /**
     * Shared by every drawing step; its colour is switched per segment and set back to black for
     * text, so the order of calls in onDraw matters.
     */
    private Paint paint;
    //柱状图
    private ArrayList<StackedBarModel> stackedBarModelList;
    //一个画面最大显示多少bar
    private int maxBar;
    //bar上方数值文字的路径
    private Path path;
    /**
     * Prepended to each bar's total when drawn; empty by default, so totals appear as plain
     * numbers.
     */
    private String valuePrefix  = "";
    public static final int DEFAULT_COLOR = Color.rgb(135, 194, 80);
    /**
     * Bar Chart
     */
    public StackedBarChart(Context context, int maxBar) {
        super(context);
        this.maxBar = maxBar;
        paint = new Paint();
        // 设置字体大小
        paint.setTextSize(getResources().getDimension(
                R.dimen.pie_chart_detail_text_size));
        //粗体
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        path = new Path();
        //bar model list
        stackedBarModelList = new ArrayList<>();
        // Fills the parent in both directions, so the width and height read in onDraw follow the
        // parent's size.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    //添加bar到此Chart
    public void addBar(StackedBarModel barModel){
        stackedBarModelList.add(barModel);
    }

    //添加多个bar到此Chart
    public void addAllBar(ArrayList<StackedBarModel> barModelList) {
        stackedBarModelList.addAll(barModelList);
    }

    // 显示bar
    protected void onDraw(Canvas canvas){
        double scale = 0.0;
        Log.i("StackedBarChart.onDraw()... ");
        float barWidth =
                getResources().getDimension(R.dimen.barchart_width);
        float textSize =
                getResources().getDimension(R.dimen.pie_chart_detail_text_size) / 2f;
        // Splits the space the bars leave unused into maxBar + 1 equal gaps; e.g. width 1000,
        // barWidth 60 and maxBar 5 give (1000 - 300) / 6 ≈ 116.7 px.
        float barInterval =
                (getWidth() - (barWidth * maxBar))
                        / (float)(maxBar + 1);
        //底部Label距离底部的margin
        float bottomMargin = 80 * getResources().getDisplayMetrics().density;
        // Every bar sits on the baseline bottomMargin + barMaxHeight, which equals getHeight() - 4
        // * textSize, leaving room below it for the label.
        float barMaxHeight = getHeight() - bottomMargin - 4 * textSize;
        float barMinHeight = 2 * getResources().getDisplayMetrics().density;
        //Barchart右上脚，
        float endTop = getWidth();

        // The maximum covers the whole list, including bars beyond maxBar that are never drawn, so
        // those can still shrink the visible bars.
        double maxValue = 0.0;
        for (StackedBarModel barModel : stackedBarModelList ){
            if (maxValue < barModel.getValue()){
                maxValue = barModel.getValue();
            }
        }
        //每单位数值对应的高度

        if (maxValue > 0) {
            // Stays 0 when every total is zero or negative, which makes every segment fall back to
            // barMinHeight.
            scale = barMaxHeight / maxValue;
        }
        // Only the first maxBar models in list order are drawn, and the first one lands at the
        // right edge.
        int currentBarCount = 0; // 显示在一个画面上的bar个数
        for (StackedBarModel barModel : stackedBarModelList) {
            //只显示从head到maxBar个bar

            if (currentBarCount < maxBar) {
                // With the example above, the first bar spans x 823.3 to 883.3, and each next bar
                // moves one gap plus one bar width to the left.
                currentBarCount++;
                //矩形右端
                float startTop = endTop - barInterval;
                //矩形左端
                endTop = startTop - barWidth;
                //矩形的底部
                float endBottom = bottomMargin + barMaxHeight;

                for (int i = 0; i< barModel.getBarModelList().size(); i++) {
                    BarModel bar = barModel.getBarModelList().get(i);
                    paint.setColor(bar.getColor());
                    double barHeight = bar.getValue() * scale;
                    // Each segment is at least barMinHeight tall, so a stack of many small
                    // segments can rise above barMaxHeight.
                    double startHeight = barHeight < barMinHeight ? barMinHeight
                            : barHeight;
                    //绘制bar中的数据

                    canvas.drawRect(endTop, endBottom - (float) startHeight,
                            startTop, endBottom, paint);
                    // Raising the bottom stacks the next segment on this one; after the loop,
                    // endBottom is the top of the stack and places the value text.
                    endBottom -= (float) startHeight;
                }
                paint.setColor(Color.BLACK);
                // The label is left-aligned to the bar's left edge, near the bottom of the view.
                canvas.drawText(barModel.getLegendLabel(), endTop, getHeight() - textSize, paint);
                path.reset();
                String value = valuePrefix + formatValue(barModel.getValue());
                if (value.length() < 8)
                {
                    // The path rises 400 px while moving 400 px right, so the total is drawn at 45
                    // degrees, starting just above the stack.
                    path.moveTo(endTop,
                            endBottom - textSize);
                    path.lineTo(endTop+400,
                            endBottom - textSize - 400);
                }else{
                    // Strings of 8 or more characters start half a gap further left.
                    path.moveTo(endTop - barInterval/2,
                            endBottom - textSize);
                    path.lineTo(endTop -barInterval/2 + 400,
                            endBottom - textSize - 400);
                }
                canvas.drawTextOnPath(value, path, 0, 0, paint);
            }

        }
    }

    public void setValuePrefix(String valuePrefix){
        this.valuePrefix = valuePrefix;
    }

    //以千位逗号格式显示数值
    public String formatValue(double value){
        DecimalFormat decimalFormat = new DecimalFormat("##,###,###.###");
        String valueDisplay = decimalFormat.format(value);
        // A single decimal digit gets a trailing zero, so 1234.5 becomes 1,234.50, while 1234
        // stays 1,234 and 1234.567 is unchanged.
        if (valueDisplay.indexOf(".") > 0) {
            if (valueDisplay.substring(valueDisplay
                    .indexOf(".")).length() < 3)
                valueDisplay += "0";
        }
        return valueDisplay;
    }
}
