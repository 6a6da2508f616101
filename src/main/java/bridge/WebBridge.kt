package bridge

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONObject

/**
 * Joins a WebView's page to its bridge handlers. The page calls
 * `window.WebBridge.invoke(methodName, paramsJson, callbackId)`; the answer comes back as
 * `window.WebBridge.onResponse(callbackId, responseJson)`, and events as
 * `window.WebBridge.onEvent(name, dataJson)`.
 */
class WebBridge private constructor(private val handlers: Map<String, BaseBridgeHandler<*, *>>) {
    private var webView: WebView? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        handlers.values.forEach { it.setBridge(this) }
    }

    fun attachWebView(webView: WebView) {
        this.webView = webView
        handlers.values.forEach { it.setWebView(webView) }
        webView.addJavascriptInterface(this, JS_NAME)
    }

    /** The entry the page's JS calls. Returns false when no handler has that name. */
    @JavascriptInterface
    fun invoke(methodName: String?, params: String?, callbackId: String?): Boolean {
        val handler = handlers[methodName] ?: return false
        mainHandler.post {
            try {
                handler.call(params) { json -> evaluate("onResponse", callbackId, json) }
            } catch (e: Exception) {
                evaluate("onResponse", callbackId, BaseResponse2.GSON.toJson(BridgeResult.error(e.toString())))
            }
        }
        return true
    }

    /** Sends an event (a name and JSON data) to the page. */
    fun sendEvent(name: String, dataJson: String?) {
        evaluate("onEvent", name, dataJson)
    }

    private fun evaluate(function: String, id: String?, json: String?) {
        val script = "window.$JS_NAME && window.$JS_NAME.$function(${JSONObject.quote(id ?: "")}, ${json ?: "null"})"
        mainHandler.post { webView?.evaluateJavascript(script, null) }
    }

    fun getHandler(methodName: String): BaseBridgeHandler<*, *>? = handlers[methodName]

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        handlers.values.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
    }

    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        handlers.values.forEach { it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults) }
    }

    /** True when a handler used the back press. */
    fun canGoBack(): Boolean = handlers.values.any { it.handlesBack() }

    fun onResume() = handlers.values.forEach { it.onResume() }

    fun onPause() = handlers.values.forEach { it.onPause() }

    fun onDestroy() {
        handlers.values.forEach { it.onDestroy() }
        webView?.removeJavascriptInterface(JS_NAME)
        webView = null
    }

    class Builder {
        private val handlers = LinkedHashMap<String, BaseBridgeHandler<*, *>>()

        /** Throws when a handler of the same method name was added already. */
        fun add(handler: BaseBridgeHandler<*, *>): Builder {
            val name = handler.getMethodName()
            if (handlers.containsKey(name)) {
                throw IllegalStateException("bridge method $name is registered twice")
            }
            handlers[name] = handler
            return this
        }

        fun build(): WebBridge = WebBridge(LinkedHashMap(handlers))
    }

    companion object {
        const val JS_NAME = "WebBridge"
    }
}
