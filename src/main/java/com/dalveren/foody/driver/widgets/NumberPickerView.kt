package com.dalveren.foody.driver.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView

/**
 * A wheel of values (the date pickers' year, month and day): the platform NumberPicker with its own
 * change-listener type and the typeface of the shown values.
 */
class NumberPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    interface OnValueChangeListener {
        fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int)
    }

    /** The typeface of the value texts. */
    var contentTextTypeface: Typeface? = null
        set(value) {
            field = value
            applyTypeface(this, value)
        }

    fun setOnValueChangedListener(listener: OnValueChangeListener?) {
        super.setOnValueChangedListener(listener?.let { l ->
            NumberPicker.OnValueChangeListener { _, oldVal, newVal -> l.onValueChange(this, oldVal, newVal) }
        })
    }

    private fun applyTypeface(view: View, typeface: Typeface?) {
        when (view) {
            is TextView -> view.typeface = typeface
            is ViewGroup -> for (i in 0 until view.childCount) applyTypeface(view.getChildAt(i), typeface)
        }
    }
}
