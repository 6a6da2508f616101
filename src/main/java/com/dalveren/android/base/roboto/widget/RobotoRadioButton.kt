/*
 * A RadioButton that applies attribute fonts outside edit mode and multiplies its starting pixel
 * text size by the stored scale, so 14px at VERY_LARGE becomes 16.8px.
 */
package com.dalveren.android.base.roboto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatRadioButton
import com.dalveren.android.base.roboto.RobotoFontConfig
import app.font.FontUtils

class RobotoRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyle) {

    init {
        if (!isInEditMode) {
            FontUtils.applyFromAttributes(this, context, attrs)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * RobotoFontConfig.getScale().value)
    }
}
