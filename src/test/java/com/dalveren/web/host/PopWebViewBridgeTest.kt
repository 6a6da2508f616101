package com.dalveren.web.host

import android.app.Activity
import app.bridge2.PopWebViewHandler
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** popWebView on the driver's hybrid page (/main/hybrid), with the handler HybridInitTask registers. */
@RunWith(RobolectricTestRunner::class)
class PopWebViewBridgeTest {
    @Test
    fun popWebViewClosesThePageAndHandsTheRestOfTheCountAndTheDataBelow() {
        val activity = openHybridPage(DriverHybridActivity::class.java, "https://pay.examplemart.my/topup") {
            listOf(PopWebViewHandler(it))
        }

        val answer = WebPageHost(activity.webView, activity.webView.mWebBridge!!)
            .call("popWebView", """{"count":2,"data":"{\"paid\":true}"}""")

        assertEquals("""{"status":1}""", answer)
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(1, result.resultIntent.getIntExtra(DriverHybridActivity.POP_WEB_VIEW_COUNT_KEY, -1))
        assertEquals("""{"paid":true}""", result.resultIntent.getStringExtra(DriverHybridActivity.POP_WEB_VIEW_DATA_KEY))
    }
}
