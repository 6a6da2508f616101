package com.dalveren.web.host

import android.app.Activity
import android.webkit.WebView
import app.bridge2.ShowToastHandler
import bridge.WebBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShowToastBridgeTest {
    @Test
    fun showToastShowsThePagesMessage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity)
        val bridge = WebBridge.Builder().add(ShowToastHandler(activity)).build()
        bridge.attachWebView(webView)

        WebPageHost(webView, bridge).call("showToast", """{"toast":{"message":"Saved","iconType":"success"}}""")

        val shown = ShadowToast.getLatestToast().view as android.view.ViewGroup
        assertEquals("Saved", textsIn(shown).single())
    }

    private fun textsIn(view: android.view.View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }
}
