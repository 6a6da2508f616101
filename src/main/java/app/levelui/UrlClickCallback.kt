package app.levelui

/**
 * Told which link of a text was clicked (UrlClickableSpan hands on the span's URL).
 */
interface UrlClickCallback {
    fun onUrlClick(url: String)
}
