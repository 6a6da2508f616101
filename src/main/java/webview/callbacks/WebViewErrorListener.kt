/*
 * Declares a single callback for WebView load errors, given as an error code, a description and
 * the failing URL.
 */
package webview.callbacks

import android.webkit.WebView

/**
 * Receives WebView load errors.
 */
interface WebViewErrorListener {
    fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    )
}
