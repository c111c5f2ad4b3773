package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.util.AttributeSet;

import kankan.wheel.widget.WheelView;

/**
 * The wheel that the app's layouts name (pickers for category, payment, shop, date and time, tax).
 * It is the library wheel as it is; the item look comes from the adapters
 * (StringArrayWheelAdapter, DateWheelAdapter).
 */
public class CustomWheelView extends WheelView {

    public CustomWheelView(Context context) {
        super(context);
    }

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
