package com.dalveren.web.host

import app.bridge2.NavigateAppPathHandler
import app.bridge2.NavigateAppLinkHandler
import app.bridge2.NavigateHandler
import app.bridge2.OpenExternalLinkHandler
import app.init4.DeepLinkInitTask
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import com.dalveren.foody.driver.account.deletion.AccountDeletionActivity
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

/**
 * The page's navigation bridge methods on the driver's hybrid page: navigate (an app link goes to the deep link
 * processors, then the page pops itself), navigateAppPath, navigateEldaNor and openExternalLink.
 */
@RunWith(RobolectricTestRunner::class)
class NavigateBridgeTest {
    @Test
    fun navigateToAnAppLinkOpensItsScreenAndPopsThePage() {
        val activity = openHybridPage(DriverHybridActivity::class.java, "https://help.examplemart.my/faq") {
            listOf(NavigateHandler(it))
        }
        RouterInitTask().run()
        DeepLinkManager.registerConfig(
            DeepLinkConfig.DeepLinkConfigBuilder().setHost("driver")
                .setProcessors(listOf(NativePageProcessor())).build()
        )

        WebPageHost(activity.webView, activity.webView.mWebBridge!!).call(
            "navigate", """{"url":"foody://driver/n/react/REACT_STUB_1?moduleName=HELP","popSelf":1}"""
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

    private fun openPageWithItsLinks(): DriverHybridActivity {
        val activity = openHybridPage(DriverHybridActivity::class.java, "https://help.examplemart.my/faq") {
            listOf(NavigateAppPathHandler(it), NavigateAppLinkHandler(it), OpenExternalLinkHandler(it))
        }
        RouterInitTask().run()
        DeepLinkInitTask().run()
        return activity
    }

    @Test
    fun navigateAppPathOpensTheReactModuleAndPopsThePage() {
        val activity = openPageWithItsLinks()

        WebPageHost(activity.webView, activity.webView.mWebBridge!!).call(
            "navigateAppPath", """{"path":"@shopee-rn/main/WALLET?tab=2","popSelf":true}"""
        )

        val started = checkNotNull(awaitStartedActivity())
        assertEquals(BusinessReactActivity::class.java.name, started.component?.className)
        assertEquals("@shopee-rn/main/WALLET", started.getStringExtra("moduleName"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun navigateEldaNorOpensAnAppLinkThroughTheDeepLinks() {
        val activity = openPageWithItsLinks()

        WebPageHost(activity.webView, activity.webView.mWebBridge!!).call(
            "navigateEldaNor", """{"eldanor":"foody://driver/n/react/REACT_STUB_1?moduleName=HELP"}"""
        )

        val started = checkNotNull(awaitStartedActivity())
        assertEquals(RNStubs1::class.java.name, started.component?.className)
        assertEquals("HELP", started.getStringExtra("moduleName"))
    }

    @Test
    fun openExternalLinkOpensTheAccountDeletionScreenForItsLink() {
        val activity = openPageWithItsLinks()

        val answer = WebPageHost(activity.webView, activity.webView.mWebBridge!!).call(
            "openExternalLink", """{"url":"foodymy://driver/n/driver/account_deletion","popSelf":true}"""
        )

        assertEquals("""{"status":1}""", answer)
        assertEquals(AccountDeletionActivity::class.java.name, awaitStartedActivity()?.component?.className)
        assertTrue(activity.isFinishing)
    }
}
