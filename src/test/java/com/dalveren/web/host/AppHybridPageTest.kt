package com.dalveren.web.host

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.dalveren.android.filepreview.FoodyFilePreviewActivity
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.react.impl.activity.stubs.RNStubs1
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.livechat.chatcore.view.ProxyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * The driver's hybrid page with the hybrid config the app's start builds (HybridInitTask: its bridge methods and URL
 * interceptors), as the /main/hybrid route opens it.
 */
@RunWith(RobolectricTestRunner::class)
class AppHybridPageTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<DriverHybridActivity>

    private fun openPage(): DriverHybridActivity {
        val intent = Intent(app, DriverHybridActivity::class.java).putExtra(HybridActivity.KEY_URL, "https://help.examplemart.my/faq")
        controller = Robolectric.buildActivity(DriverHybridActivity::class.java, intent).setup()
        clearStartedActivities()
        return controller.get()
    }

    private fun DriverHybridActivity.page() = WebPageHost(webView, webView.mWebBridge!!)

    private fun DriverHybridActivity.lastScript(): String? {
        ShadowLooper.idleMainLooper()
        return shadowOf(webView).lastEvaluatedJavascript
    }

    @Test
    fun openLivechatOpensLiveChatFromThePage() {
        val page = openPage()

        page.page().call("openLivechat", """{"from":"help_center"}""")

        val chat = checkNotNull(awaitStartedActivity())
        assertEquals(ProxyActivity::class.java.name, chat.component?.className)
        assertTrue(chat.getStringExtra("KEY_CHAT_ELDANOR")!!.contains("from=help_center"))
    }

    @Test
    fun thePageHearsWhenItLeavesAndComesBackToTheFront() {
        val page = openPage()

        controller.pause()
        assertTrue(page.lastScript()!!.endsWith(""".onEvent("viewDidDisappear", null)"""))

        controller.resume()
        assertTrue(page.lastScript()!!.contains(""".onEvent("viewWillReappear""""))
    }

    @Test
    fun previewFileOpensTheFilesPreview() {
        val page = openPage()

        assertEquals("""{"error":0}""", page.page().call("previewFile", """{"url":"https://files.examplemart.my/receipt.pdf","fileName":"receipt.pdf"}"""))
        val preview = checkNotNull(awaitStartedActivity())
        assertEquals(FoodyFilePreviewActivity::class.java.name, preview.component?.className)
        assertEquals("https://files.examplemart.my/receipt.pdf", preview.getStringExtra("FILE_URL"))

        assertEquals("""{"error":1,"errorMessage":"Request object or URL is null"}""", page.page().call("previewFile", "{}"))
    }

    @Test
    fun cleartextLinksAreStoppedOutsideDebugBuilds() {
        val page = openPage()

        assertTrue(page.webView.webViewClient.shouldOverrideUrlLoading(page.webView, "http://help.examplemart.my/faq"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aMarketLinkOpensTheAppMarket() {
        val page = openPage()
        val link = "market://details?id=com.example.wallet"
        // The phone has an app market.
        val market = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Market" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), market)

        assertTrue(page.webView.webViewClient.shouldOverrideUrlLoading(page.webView, link))

        val started = checkNotNull(shadowOf(app).nextStartedActivity)
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(link, started.dataString)
    }

    @Test
    fun aMicrositeUniversalLinkOpensTheAppLinkItCarries() {
        val page = openPage()
        val inner = Uri.encode("foody://driver/n/react/REACT_STUB_1?moduleName=HELP")

        assertTrue(page.webView.webViewClient.shouldOverrideUrlLoading(page.webView,
            "https://food-driver.shopee.com.my/driver/universal-link/?url=$inner"))

        val started = checkNotNull(awaitStartedActivity())
        assertEquals(RNStubs1::class.java.name, started.component?.className)
        assertEquals("HELP", started.getStringExtra("moduleName"))
    }

    @Test
    fun aShopeeLinkOpensTheShopeeAppWhenItIsInstalled() {
        val page = openPage()
        val link = "https://shopee.com.my/universal-link/flash_sale"
        // Without the Shopee app the link stays in the page.
        assertEquals(false, page.webView.webViewClient.shouldOverrideUrlLoading(page.webView, link))

        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.dalveren.my" })
        assertTrue(page.webView.webViewClient.shouldOverrideUrlLoading(page.webView, link))

        assertEquals(link, checkNotNull(shadowOf(app).nextStartedActivity).dataString)
    }
}
