package bridge

import android.webkit.WebView

/**
 * The ToB page's second JS entry besides its WebBridge: held from attach until release. The first
 * commit calls only these two members.
 */
class CrashHookHolder {
    private var webView: WebView? = null

    fun attach(webView: WebView) {
        this.webView = webView
    }

    fun release() {
        webView = null
    }
}
