package com.dalveren.web.host

import android.webkit.WebView
import bridge.WebBridge
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Plays a web page's JS (Robolectric's WebView runs none): it calls the bridge entry the page's JS
 * calls, window.WebBridge.invoke(method, json, callbackId), and reads back the answer the page
 * would get through window.WebBridge.onResponse(callbackId, json).
 */
class WebPageHost(private val webView: WebView, private val bridge: WebBridge) {
    private var nextId = 1

    /**
     * Returns the JSON answer the page gets, or null when the method sent none. A method that
     * answers from a background thread is waited for up to [waitMs].
     */
    fun call(method: String, paramsJson: String?, waitMs: Long = 0): String? {
        val id = "cb${nextId++}"
        check(bridge.invoke(method, paramsJson, id)) { "no bridge method $method" }
        val end = System.currentTimeMillis() + waitMs
        while (true) {
            ShadowLooper.idleMainLooper()
            answerTo(id)?.let { return it }
            if (System.currentTimeMillis() >= end) return null
            Thread.sleep(10)
        }
    }

    private fun answerTo(id: String): String? {
        val script = shadowOf(webView).lastEvaluatedJavascript ?: return null
        val prefix = "window.WebBridge.onResponse(\"$id\", "
        val start = script.indexOf(prefix)
        if (start < 0) return null
        return script.substring(start + prefix.length, script.length - 1)
    }
}
