/*
 * Wheel picker view that adds one setter to recolor the divider paint it inherits from
 * WheelPickerView.
 */
package com.dalveren.sz.szwidget.picker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.picker.WheelPickerView;

public class SZPickerView extends WheelPickerView {
    public SZPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the paint color changes and no invalidate is issued, so the new color appears on the
     * next redraw.
     */
    public void setDecorColor(int color) {
        dividerPaint.setColor(color);
    }
}
