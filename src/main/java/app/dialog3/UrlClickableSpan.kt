/*
 * A clickable span that holds a URL and, after the base click handling, passes that URL to an
 * optional callback.
 */
package app.dialog3

import android.view.View
import app.levelui.UrlClickCallback

/**
 * Click span with optional callback.
 */
class UrlClickableSpan(
    val url: String,
) : BaseClickableSpan() {

    private var clickListener: UrlClickCallback? = null

    override fun onClick(widget: View) {
        super.onClick(widget)
        clickListener?.onUrlClick(url)
    }

    /**
     * This replaces any earlier callback; until one is set, clicks run only the base handling.
     */
    fun setClickListener(urlSpanClickListener: UrlClickCallback) {
        this.clickListener = urlSpanClickListener
    }
}
