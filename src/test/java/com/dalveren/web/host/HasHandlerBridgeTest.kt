package com.dalveren.web.host

import android.app.Activity
import android.webkit.WebView
import app.bridge2.HasHandlerBridge
import app.bridge2.ShowToastHandler
import bridge.WebBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HasHandlerBridgeTest {
    @Test
    fun hasHandlerTellsWhichBridgeMethodsThePageHas() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity)
        val bridge = WebBridge.Builder().add(HasHandlerBridge(activity)).add(ShowToastHandler(activity)).build()
        bridge.attachWebView(webView)
        val page = WebPageHost(webView, bridge)

        assertEquals("""{"hasHandler":true}""", page.call("hasHandler", """{"handlerName":"showToast"}"""))
        assertEquals("""{"hasHandler":false}""", page.call("hasHandler", """{"handlerName":"openWallet"}"""))
    }
}
