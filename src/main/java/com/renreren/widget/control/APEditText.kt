/*
 * Edit text with the same font-code loading as the button, plus selection calls that tolerate bad
 * indices. The font attribute (default 3) is read in init and routed through the font setter,
 * whose fetched typeface is applied in fontCallback.
 */
package com.renreren.widget.control

import com.dalveren.foody.driver.R
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import app.font.FontResources

open class APEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.APEditTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    val fontCallback = object : ResourcesCompat.FontCallback() {

        override fun onFontRetrieved(typeface: Typeface) = setTypeface(typeface)

        override fun onFontRetrievalFailed(reason: Int) {
            //do nothing
        }
    }

    var font: Int = 0
        set(value) {
            // Only a changed code triggers a fetch, so assigning the current value, including the
            // initial 0, does nothing; the layout editor preview skips fetching and keeps the code
            // unchanged.
            if (field != value && !isInEditMode) {
                ResourcesCompat.getFont(context, FontResources.getFontResource(value), fontCallback, null)
                field = value
            }
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.APEditText, defStyleAttr, 0).let { a ->
            font = a.getInteger(R.styleable.APEditText_font, 3)
            a.recycle()
        }
    }

    override fun setSelection(index: Int) {
        // An exception from the framework, such as an index beyond the text length, is logged at
        // verbose level instead of propagating to the caller.
        try {
            super.setSelection(index)
        } catch (e: Exception) {
            Log.v("APEditText", e.message!!)
        }
    }

    override fun setSelection(start: Int, stop: Int) {
        try {
            super.setSelection(start, stop)
        } catch (e: Exception) {
            Log.v("APEditText", e.message!!)
        }
    }
}
