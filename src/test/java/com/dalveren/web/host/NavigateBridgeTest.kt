package com.dalveren.web.host

import app.bridge2.NavigateHandler
import app.deeplink.base.NativePageProcessor
import com.dalveren.android.react.impl.activity.stubs.RNStubs1
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import deeplink.DeepLinkConfig
import deeplink.DeepLinkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import router.init.RouterInitTask

/** navigate on the driver's hybrid page: an app link goes to the deep link processors, then the page pops itself. */
@RunWith(RobolectricTestRunner::class)
class NavigateBridgeTest {
    @Test
    fun navigateToAnAppLinkOpensItsScreenAndPopsThePage() {
        val activity = openHybridPage(DriverHybridActivity::class.java, "https://help.examplemart.my/faq") {
            listOf(NavigateHandler(it))
        }
        RouterInitTask().run()
        DeepLinkManager.registerConfig(
            DeepLinkConfig.DeepLinkConfigBuilder().setHost("foody.examplemart.my")
                .setProcessors(listOf(NativePageProcessor())).build()
        )

        WebPageHost(activity.webView, activity.webView.mWebBridge!!).call(
            "navigate", """{"url":"tastyapp://foody.examplemart.my/n/react/REACT_STUB_1?moduleName=HELP","popSelf":1}"""
        )

        val started = checkNotNull(awaitStartedActivity())
        assertEquals(RNStubs1::class.java.name, started.component?.className)
        assertEquals("HELP", started.getStringExtra("moduleName"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun navigateToAWebPageOpensItInANewHybridScreenForItsResult() {
        val activity = openHybridPage(DriverHybridActivity::class.java, "https://help.examplemart.my/faq") {
            listOf(NavigateHandler(it))
        }
        RouterInitTask().run()

        WebPageHost(activity.webView, activity.webView.mWebBridge!!).call(
            "navigate", """{"url":"https://help.examplemart.my/contact","navbar":{"title":"Contact"}}"""
        )

        val started = checkNotNull(awaitStartedActivity())
        assertEquals(DriverHybridActivity::class.java.name, started.component?.className)
        assertEquals("https://help.examplemart.my/contact", started.getStringExtra("url"))
    }
}
