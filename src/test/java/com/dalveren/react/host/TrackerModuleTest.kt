package com.dalveren.react.host

import backend.ApmRoutes
import backend.DriverServer
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper

/**
 * Tracker: what JS reports (a check-in tap, an RN error code) reaches the tracking server through the tracker the
 * app's start builds. The app is launched with the env switch's mock URL stored, as the tracker takes its upload
 * URL when the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class TrackerModuleTest {
    private val server = ApmRoutes.install(DriverServer().start())

    @After
    fun stop() = server.close()

    private fun awaitEvent(path: String, match: (JsonObject) -> Boolean): JsonObject {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            ApmRoutes.trackingBatches(server).filter { it.path == path }.flatMap { it.events }
                .map { JsonParser.parseString(it).asJsonObject }.firstOrNull(match)?.let { return it }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        throw AssertionError("no such event reached $path: ${ApmRoutes.trackingBatches(server).map { it.path to it.events }}")
    }

    @Test
    fun trackerSendsTheCheckInTapAndTheRnCodeToTheTrackingServer() {
        MMKV.initialize(null, Files.createTempDirectory("mmkv").toString())
        MMKV.mmkvWithID("global", MMKV.MULTI_PROCESS_MODE).edit().putString("url_mock", server.url()).commit()
        RuntimeEnvironment.getApplication()
        // One event is one upload.
        EventTypeStrategyManager.dic.values.forEach { it.threshold = 1 }
        val host = appReactHost()

        host.call("Tracker", "reportCheckInClicked", """{"pageType":"order_detail","tabType":"A42"}""")
        host.call("Tracker", "track", """{"code":123,"errorCode":7}""")

        val tap = awaitEvent("/tr") { it["target_type"]?.asString == "checkin_button" }
        assertEquals("click", tap["operation"].asString)
        assertEquals("order_detail", tap["data"].asJsonObject["source_biz_type"].asString)
        // RN codes are reported with an offset of 80000000.
        val report = awaitEvent("/pf") { it.toString().contains("80000123") }
        assertEquals(true, report.toString().contains("\"error_code\":\"7\""))
    }
}
