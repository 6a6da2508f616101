/*
 * A Button that applies fonts from its XML attributes outside edit mode, then multiplies its
 * theme-derived pixel text size by the configured scale, so 15px at LARGE becomes 16.5px.
 */
package com.dalveren.android.base.roboto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton
import com.dalveren.android.base.roboto.RobotoFontConfig
import app.font.FontUtils

class RobotoButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyle) {

    init {
        if (!isInEditMode) {
            FontUtils.applyFromAttributes(this, context, attrs)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * RobotoFontConfig.getScale().value)
    }
}
