/*
 * Keeps at most one PaymentSelectWebView for reuse. A released view is stored only if the slot is
 * empty and is destroyed otherwise. obtain hands out the stored view and always empties the slot,
 * destroying the view instead of returning it if it ended in ERROR.
 */
package com.dalveren.foody.driver.wallet.spm

import android.content.Context
import android.content.MutableContextWrapper
import androidx.annotation.MainThread
import app.AppContextHolder
import log.logInfo
import log.logWarning

object WebViewPool {
    private const val TAG = "spm.PaymentSelectWebViewPool"

    private var instance: PaymentSelectWebView? = null

    @MainThread
    fun release(instance: PaymentSelectWebView) {
        if (this.instance == null) {
            // Re-points the wrapper at the application context, so the pooled view no longer uses
            // the releasing caller's context.
            val context = instance.context as? MutableContextWrapper
            context?.baseContext = AppContextHolder.accessor.getAppContext().applicationContext
            this.instance = instance
            logInfo(TAG) { "release a webView to pool success." }
        } else {
            instance.destroy()
            logWarning(TAG) { "release a webView to pool failed because there is one in pool." }
        }
    }

    @MainThread
    fun obtain(context: Context): PaymentSelectWebView? {
        logInfo(TAG) { "obtain preload webView. hint = ${instance != null}, webView.state = ${instance?.state}" }
        var tempWebView: PaymentSelectWebView? = null

        instance?.let {
            if (it.state == PaymentSelectWebView.State.ERROR) {
                it.destroy()
            } else {
                (it.context as? MutableContextWrapper)?.baseContext = context
                tempWebView = it
            }
        }

        // The slot is emptied in both cases, so a second obtain returns null until another
        // release.
        instance = null
        return tempWebView
    }

    @MainThread
    fun clear() {
        logInfo(TAG) { "clear all webViews in pool." }
        instance?.destroy()
        instance = null
    }

    @MainThread
    fun isEmpty() = instance == null
}
