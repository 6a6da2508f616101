package com.dalveren.web.host

import android.app.Activity
import android.webkit.WebView
import app.bridge2.BackPressedRequest
import bridge.WebBridge
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackPressedBridgeTest {
    @Test
    fun didTapBackGoesBackOnThePagesScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity)
        // As HybridInitTask registers it: the back press goes to the hosting screen.
        val bridge = WebBridge.Builder().add(BackPressedRequest(activity) { activity.onBackPressed() }).build()
        bridge.attachWebView(webView)

        WebPageHost(webView, bridge).call("didTapBack", null)

        assertTrue(activity.isFinishing)
    }
}
