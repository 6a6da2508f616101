// Stand-in for react-native-webview's view manager (an npm-only library, not on Maven Central):
// the "RNCWebView" view is a platform WebView that loads the uri of its "source" prop.
package com.reactnativecommunity.webview

import android.webkit.WebView
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class RNCWebViewManager : SimpleViewManager<WebView>() {
    override fun getName(): String = "RNCWebView"

    override fun createViewInstance(reactContext: ThemedReactContext): WebView = WebView(reactContext)

    @ReactProp(name = "source")
    fun setSource(view: WebView, source: ReadableMap?) {
        val uri = source?.takeIf { it.hasKey("uri") }?.getString("uri") ?: return
        view.loadUrl(uri)
    }
}
