package com.dalveren.web.host

import account.ToBAccModule
import account.WebConfig
import android.app.Activity
import android.webkit.WebView
import app.AppContextHolder
import app.device.AppInfo
import backend.ApmRoutes
import backend.DriverServer
import bridge.WebBridge
import com.dalveren.foody.driver.login.FoodyApplicationProvider
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.tob.acc.ToBWebActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The ToB account page's tracking methods (trackBIEvent, BITrackingAutoPv) with the module's own tracker channel: the
 * page's events reach the tracking server as the tracker uploads them.
 */
@RunWith(RobolectricTestRunner::class)
// The tracker is pointed at the server stand-in: a plain Application, so the app start's tracker stays out.
@org.robolectric.annotation.Config(application = android.app.Application::class)
class ToBPageTrackingBridgeTest {
    companion object {
        // The tracker's senders keep the endpoints of the first tracker, so one server serves every test.
        val server: DriverServer by lazy { ApmRoutes.install(DriverServer().start()) }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun openAccountPage(): WebPageHost {
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ShopeeTracker.initialize(ShopeeTracker.Builder(app).setTrackingUrl(server.url() + "tr").setApmsTrackingUrl(server.url() + "apms"))
        // One event is one upload. The last send times are elapsedRealtime values, and Robolectric's clock starts again
        // with each test: a time left by the other test would hold the threshold send back.
        EventTypeStrategyManager.dic.values.forEach { it.lastSendTime = 0L; it.currentCount = 0 }
        EventTypeStrategyManager.dic[6]!!.threshold = 1
        val appInfo = AppInfo.AppInfoBuilder().setAppDeviceId("dev-1").setAppLanguage("en").build()
        ToBAccModule.init(app, WebConfig.Builder()
            .setApplicationProvider(FoodyApplicationProvider(appInfo))
            .setBaseUrl("https://accounts.example.test")
            .build())
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        ToBAccModule.openAccountPage(launcher)
        val page = Robolectric.buildActivity(ToBWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val webView = ToBWebActivity::class.java.getDeclaredMethod("getWebView").apply { isAccessible = true }.invoke(page) as WebView
        val bridge = ToBWebActivity::class.java.getDeclaredField("webBridge").apply { isAccessible = true }.get(page) as WebBridge
        return WebPageHost(webView, bridge)
    }

    private fun awaitEvent(match: (JsonObject) -> Boolean): JsonObject {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            ApmRoutes.trackingBatches(server).filter { it.path == "/tr" }.flatMap { it.events }
                .map { JsonParser.parseString(it).asJsonObject }.firstOrNull(match)?.let { return it }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        throw AssertionError("no such event reached the tracking server")
    }

    @Test
    fun trackBIEventSendsEachOfThePagesEvents() {
        val page = openAccountPage()
        val event = """{"type":"v3","info":{"operation":"click","page_type":"account","target_type":"change_phone"}}"""

        page.call("trackBIEvent", JsonObject().apply { addProperty("events", "[$event]") }.toString())

        val sent = awaitEvent { it["target_type"]?.asString == "change_phone" }
        assertEquals("click", sent["operation"].asString)
        assertEquals("account", sent["page_type"].asString)
    }

    @Test
    fun biTrackingAutoPvSendsThePagesView() {
        val page = openAccountPage()

        page.call("BITrackingAutoPv", """{"payload":{"type":"v3","info":{"operation":"view","page_type":"account_phone"}}}""")

        assertEquals("view", awaitEvent { it["page_type"]?.asString == "account_phone" }["operation"].asString)
    }
}
