/*
 * An EditText that takes its font from XML attributes, skipping that in the layout editor, and
 * rescales its initial pixel text size once, so 18px at SMALL becomes 16.2px.
 */
package com.dalveren.android.base.roboto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText
import com.dalveren.android.base.roboto.RobotoFontConfig
import app.font.FontUtils

class RobotoEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle) {

    init {
        if (!isInEditMode) {
            FontUtils.applyFromAttributes(this, context, attrs)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * RobotoFontConfig.getScale().value)
    }
}
