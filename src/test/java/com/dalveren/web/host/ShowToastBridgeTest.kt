package com.dalveren.web.host

import android.app.Activity
import android.webkit.WebView
import app.bridge2.ShowToastHandler
import com.dalveren.foody.driver.hybrid.bridge.PopWindowModule
import org.robolectric.shadows.ShadowDialog
import bridge.WebBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** What the page shows the driver: a toast (showToast) and a popup whose tapped button it hears (showPopup). */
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

    @Test
    fun showPopupAsksTheDriverAndAnswersTheTappedButton() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity)
        val bridge = WebBridge.Builder().add(PopWindowModule(activity)).build()
        bridge.attachWebView(webView)
        val page = WebPageHost(webView, bridge)

        assertEquals(null, page.call("showPopup", """{"popUp":{"title":"Leave?","message":"Unsaved","okText":"Leave","cancelText":"Stay"}}""", waitMs = 300))
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("Leave?", "Unsaved", "Stay", "Leave"), textsIn(root).filter { it in setOf("Leave?", "Unsaved", "Leave", "Stay") })
        viewWithText(root, "Leave")!!.performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()

        assertEquals("""{"buttonClicked":0}""", lastAnswer(webView))
    }

    private fun lastAnswer(webView: WebView): String? {
        val script = org.robolectric.Shadows.shadowOf(webView).lastEvaluatedJavascript ?: return null
        return script.substringAfter(", ").removeSuffix(")")
    }

    private fun viewWithText(view: android.view.View, text: String): android.view.View? = when {
        view is android.widget.TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(view.getChildAt(it), text) }
        else -> null
    }

    private fun textsIn(view: android.view.View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }
}
