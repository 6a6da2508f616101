package app.bridge2

/**
 * A page screen that takes the result of web pages popped above it (bridge method popWebView):
 * the data the top page finishes with and how many pages are popped.
 */
interface PopWebViewListener {
    fun onPopWebViewResult(finishData: String?, count: Int)
}
