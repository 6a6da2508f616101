/*
 * Button that loads a typeface chosen by an integer font code, read from the font styleable
 * attribute (default 3) at construction and changeable later through the font property. The code
 * is mapped through FontResources to a font resource, which ResourcesCompat fetches and hands to
 * fontCallback to apply.
 */
package com.renreren.widget.control

import com.dalveren.foody.driver.R
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import app.font.FontResources

open class APButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.APButtonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    val fontCallback = object : ResourcesCompat.FontCallback() {

        override fun onFontRetrieved(typeface: Typeface) = setTypeface(typeface)

        // A failed fetch leaves the current typeface in place.
        override fun onFontRetrievalFailed(reason: Int) {
            //do nothing
        }
    }

    var font: Int = 0
        set(value) {
            if (field != value && !isInEditMode) {
                ResourcesCompat.getFont(context, FontResources.getFontResource(value), fontCallback, null)
                field = value
            }
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.APButton, defStyleAttr, 0).let { a ->
            font = a.getInteger(R.styleable.APButton_font, 3)
            a.recycle()
        }
    }
}
