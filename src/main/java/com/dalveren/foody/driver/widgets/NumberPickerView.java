package com.dalveren.foody.driver.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * The wheel picker of the date pickers: the platform NumberPicker (values minValue..maxValue,
 * shown as displayedValues) whose change listener is told of this view, and whose shown text
 * takes the content typeface.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private Typeface contentTextTypeface;

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener((picker, oldVal, newVal) ->
                listener.onValueChange(NumberPickerView.this, oldVal, newVal));
    }

    public Typeface getContentTextTypeface() {
        return contentTextTypeface;
    }

    public void setContentTextTypeface(Typeface typeface) {
        contentTextTypeface = typeface;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTypeface(typeface);
            }
        }
        invalidate();
    }
}
