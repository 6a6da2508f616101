package com.dalveren.web.host

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.widget.Toolbar
import app.AppContextHolder
import app.bridge2.AppInfoRequest
import app.bridge2.JumpModuleHandler
import app.bridge2.LogBridgeHandler
import app.bridge2.ShowToastHandler
import app.deeplink4.IntentUrlHandler
import app.hybrid.HybridConfig
import app.hybrid.ProviderFactory
import app.hybrid.StringFilter
import bridge.BaseBridgeHandler
import bridge.handlers.ConfigurePageHandler
import bridge.handlers.ZenbedexBlackboxHandler
import com.dalveren.android.hybrid.HybridActivity
import com.tencent.mmkv.MMKV
import config2.ConfigHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The hybrid page as the app opens it: HybridInitTask's config (allowed hosts, the bridge
 * handlers), then HybridActivity with the page's URL; the page's JS calls the bridge of the
 * page's own CustomWebView.
 */
@RunWith(RobolectricTestRunner::class)
class HybridPageTest {
    private fun openPage(url: String): HybridActivity {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ConfigHolder.config = HybridConfig.Builder()
            .withUrlChecker(object : StringFilter {
                override fun accept(url: String): Boolean = Uri.parse(url).host == "help.examplemart.my"
            })
            .withBridgeFactory(object : ProviderFactory {
                override fun createProviders(context: Context): List<BaseBridgeHandler<*, *>> = listOf(
                    ConfigurePageHandler(context), ShowToastHandler(context), AppInfoRequest(context),
                    LogBridgeHandler(context), JumpModuleHandler(context), ZenbedexBlackboxHandler(context),
                )
            })
            .withInterceptors(listOf(IntentUrlHandler()))
            .build()
        val intent = Intent(app, HybridActivity::class.java).putExtra(HybridActivity.KEY_URL, url)
        return Robolectric.buildActivity(HybridActivity::class.java, intent).setup().get()
    }

    private fun HybridActivity.page() = WebPageHost(webView, webView.mWebBridge!!)

    private fun HybridActivity.awaitLoaded(): String? {
        val end = System.currentTimeMillis() + 5000
        while (shadowOf(webView).lastLoadedUrl == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return shadowOf(webView).lastLoadedUrl
    }

    @Test
    fun anAllowedPageLoadsAndSetsItsTitleThroughConfigurePage() {
        val activity = openPage("https://help.examplemart.my/faq")
        // The URL is loaded once the common cookies are set off the main thread.
        assertEquals("https://help.examplemart.my/faq", activity.awaitLoaded())

        activity.page().call("configurePage", """{"navbar":{"title":"Help centre"}}""")
        ShadowLooper.idleMainLooper()

        assertEquals("Help centre", activity.findViewById<Toolbar>(hybridres.R.id.toolbar).title)
    }

    @Test
    fun aPageOutsideTheAllowedHostsIsNotLoaded() {
        val activity = openPage("https://elsewhere.example.org/")
        ShadowLooper.idleMainLooper()

        assertEquals(null, shadowOf(activity.webView).lastLoadedUrl)
    }

    @Test
    fun getZenbedexBlackboxAnswersAnEmptyBlackbox() {
        val activity = openPage("https://help.examplemart.my/faq")

        assertEquals("""{"data":"","error":0,"errorMessage":""}""",
            activity.page().call("getZenbedexBlackbox", null, waitMs = 5000))
    }

    @Test
    fun anIntentLinkNoAppTakesOpensItsBrowserFallbackInThePage() {
        val activity = openPage("https://elsewhere.example.org/")
        val link = "intent://scan/#Intent;scheme=zxing;" +
            "S.browser_fallback_url=https%3A%2F%2Fhelp.examplemart.my%2Fscan;end"

        assertTrue(activity.webView.webViewClient.shouldOverrideUrlLoading(activity.webView, link))

        assertEquals("https://help.examplemart.my/scan", activity.awaitLoaded())
    }

    @Test
    fun anIntentLinkNamingAnInnerPageDoesNotOpenIt() {
        val activity = openPage("https://elsewhere.example.org/")
        val link = "intent://deletion/#Intent;component=com.dalveren.foody.driver/" +
            "com.dalveren.foody.driver.account.deletion.AccountDeletionActivity;end"
        shadowOf(activity).clearNextStartedActivities()

        activity.webView.webViewClient.shouldOverrideUrlLoading(activity.webView, link)

        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
