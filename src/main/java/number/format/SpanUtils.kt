/*
 * Builds styled text for links. makeClickable marks the first occurrence of a target substring as
 * clickable and colors it. replaceUrlSpans swaps each existing URLSpan for a UrlClickableSpan that
 * reports to the given callback, keeping its range and flags. Both use the login_link color from
 * app resources.
 */
package number.format

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import app.AppContextHolder
import app.dialog3.UrlClickableSpan
import app.dialog3.BaseClickableSpan
import app.levelui.UrlClickCallback
import com.dalveren.foody.driver.my.R

object SpanUtils {
    fun String.makeClickable(targetText: String, onClick: () -> Unit): SpannableString {
        val spannable = SpannableString(this)
        // Only the first occurrence is marked. For "Read terms" with target "terms", the start is
        // 5 and the end is 10.
        val spanStartIndex = this.indexOf(targetText)

        val spanEndIndex = spanStartIndex + targetText.length

        // When the target is absent, indexOf returns -1, so the derived end is ignored and the
        // text comes back unstyled.
        if (spanStartIndex != -1) {
            spannable.setSpan(ClickableLinkSpan(onClick), spanStartIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val blue = AppContextHolder.accessor.getAppContext().resources.getColor(R.color.login_link)
            spannable.setSpan(ForegroundColorSpan(blue), spanStartIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    fun Spanned.replaceUrlSpans(
        urlSpanClickListener: UrlClickCallback,
    ): Spanned {
        val spannableStringBuilder = SpannableStringBuilder(this)

        // Collects every URLSpan over the whole text before any of them are replaced.
        val urlSpanList = spannableStringBuilder.getSpans(0, this.length, URLSpan::class.java)

        urlSpanList.forEach { originUriSpan ->
            val urlUri = originUriSpan.url
            val clickableSpan = UrlClickableSpan(urlUri)
            clickableSpan.setClickListener(urlSpanClickListener)
            // Range and flags are copied so the replacement spans cover exactly what the original
            // link covered.
            val start = spannableStringBuilder.getSpanStart(originUriSpan)
            val end = spannableStringBuilder.getSpanEnd(originUriSpan)
            val flags = spannableStringBuilder.getSpanFlags(originUriSpan)

            val color = AppContextHolder.accessor.getAppContext().resources.getColor(R.color.login_link)
            val colorfulSpan = ForegroundColorSpan(color)

            /* replace with our custom clickable span */
            spannableStringBuilder.setSpan(clickableSpan, start, end, flags)

            spannableStringBuilder.setSpan(colorfulSpan, start, end, flags);
            // The original URLSpan is removed so only the custom span handles the click.
            spannableStringBuilder.removeSpan(originUriSpan)
        }

        return spannableStringBuilder
    }

    class ClickableLinkSpan(private val clickAction: () -> Unit) : BaseClickableSpan() {
        override fun onClick(widget: View) {
            clickAction()
        }
    }
}
