/*
 * An open TextView base that applies attribute fonts outside edit mode and scales its initial text
 * size by the stored factor.
 */
package com.dalveren.android.base.roboto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.dalveren.android.base.roboto.RobotoFontConfig
import app.font.FontUtils

open class RobotoTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * True only when the style was passed to FontUtils; in the layout editor nothing is applied.
     */
    fun applyTypeface(typeface: Int): Boolean {
        return if (!isInEditMode) {
            FontUtils.setFontStyle(this, typeface)
            true
        } else {
            false
        }
    }

    /**
     * Final because init calls it, so no subclass override runs before the subclass is
     * initialized.
     */
    final override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
    }

    init {
        if (!isInEditMode) {
            FontUtils.applyFromAttributes(this, context, attrs)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * RobotoFontConfig.getScale().value)
    }
}
