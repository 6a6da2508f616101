/*
 * Text view with the same font-code loading as the other controls, plus two adjustments: after
 * each measure it caps maxLines to the lines that fit when ellipsizing at the end, and every
 * setText passes plain String text through TextFormatter, which keeps Thai text from wrapping at
 * spaces and hyphens.
 */
package com.renreren.widget.control

import com.dalveren.foody.driver.R
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.font.FontResources
import java.util.regex.Pattern

open class APTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    val fontCallback = object : ResourcesCompat.FontCallback() {

        override fun onFontRetrieved(typeface: Typeface) {
            setTypeface(typeface)
        }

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
        context.obtainStyledAttributes(attrs, R.styleable.APTextView, defStyleAttr, 0).let { a ->
            font = a.getInteger(R.styleable.APTextView_font, 3)
            a.recycle()
        }
    }

    fun applyEllipsis(ellipsize: TextUtils.TruncateAt?) {
        if (ellipsize === TextUtils.TruncateAt.END) {
            // Integer division rounds down, so a measured height of 100 px with a 24 px line
            // height gives 4 lines.
            maxLines = measuredHeight / lineHeight
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        applyEllipsis(ellipsize)
    }

    fun formatText(text: CharSequence?): CharSequence? = TextFormatter.replaceSpaces(text)

    override fun setText(text: CharSequence?, type: TextView.BufferType) = super.setText(formatText(text), type)

    companion object TextFormatter {

        private fun replaceSpaces(text: CharSequence?): CharSequence? {
            if (TextUtils.isEmpty(text))
                return text
            // Spanned and other non-String text is returned unchanged, keeping its spans.
            if (text !is String)
                return text
            var s: CharSequence = text
            // Any Thai-block character other than U+0E3F triggers the swap to no-break space
            // U+00A0 and non-breaking hyphen U+2011, so line breaks cannot fall at those
            // characters.
            if (Pattern.compile("[\\p{InThai}&&[^\\u0e3f]]").matcher(text).find()) {
                s = s.replace(" ".toRegex(), "\u00A0")
                s = s.replace("-".toRegex(), "\u2011")
            }
            return s
        }
    }
}
