/*
 * WebView that, on construction, enables JavaScript, DOM storage and file access and appends the
 * module's sourceOperation and an SDK tag to the user agent. Callers must call
 * setReceivedErrorListener before setupClient, because the client captures the listener once when
 * it is created, and the other order leaves it with null. Exceptions thrown by either autofill
 * overload are swallowed.
 */
package com.dalveren.tob.acc

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.autofill.AutofillValue
import android.webkit.WebView
import account.ToBAccModule
import account.WebViewEventClient
import webview.callbacks.WebViewErrorListener

class ToBWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    init {
        if ("release" != "release") {
            setWebContentsDebuggingEnabled(true)
        }
        settings.run {
            // The += keeps the default user agent and adds the tags to its end.
            this.userAgentString += " ${ToBAccModule.instance.sourceOperation} shopee-tob-acc-sdk/1.3.1 "
            this.javaScriptEnabled = true
            this.domStorageEnabled = true
            this.allowFileAccess = true
        }
    }

    private var errorListener: WebViewErrorListener? = null

    fun setupClient() {
        webViewClient = WebViewEventClient(context, errorListener)
    }

    // Autofill failures are ignored
    override fun autofill(values: SparseArray<AutofillValue>) {
        try {
            super.autofill(values)
        } catch (e: Exception) {
        }
    }

    override fun autofill(value: AutofillValue?) {
        try {
            super.autofill(value)
        } catch (e: Exception) {
        }
    }

    fun setReceivedErrorListener(listener: WebViewErrorListener) {
        errorListener = listener
    }
}
