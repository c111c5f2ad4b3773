package com.cyvonix.quickmoneyrecorder.graph.chart;

/**
 * One coloured segment of a stacked bar in StackedBarChart: its value and its colour.
 */
public class BarModel {
    private final double value;
    private final int color;

    public BarModel(double value, int color) {
        this.value = value;
        this.color = color;
    }

    public double getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
