package com.dalveren.shopeetracker

import org.robolectric.shadows.ShadowLooper
import android.app.Activity
import app.AppContextHolder
import app.duration.tasks.PageEndTask
import app.duration.tasks.PageStartTask
import app.duration.tasks.PageUpdateTask
import app.tracker2.TrackingTask
import app.cyneza.PageLoadingInfo
import app.support2.GlobalConfig
import app.tracking.TrackerHolder
import app.tracking.config.TrackingConfig
import app.tracking8.TrackerUtils
import backend.ApmRoutes
import backend.DriverServer
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.hamster.sg.monitor.launch.LaunchTask
import com.dalveren.shopeetracker.duration.model.PageEndModel
import com.dalveren.shopeetracker.duration.model.PageStartModel
import com.dalveren.shopeetracker.duration.model.PageUpdateModel
import com.dalveren.shopeetracker.data.CacheManager
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import com.dalveren.shopeetracker.model.EventDataSource
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.protobuf.CodedInputStream
import com.tencent.mmkv.MMKV
import monitor.core.MonitorHub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import pageloading.PageLaunchMonitor
import spear.ModuleRegistry
import apm.image.ImageReporter
import kotlinx.coroutines.runBlocking
import oe0.TaskManager
import java.util.concurrent.TimeUnit
import taskfactory.DynamicTaskProvider
import app.context4.AppContextHolder as LuBanContext

@RunWith(RobolectricTestRunner::class)
// A unit test: a plain Application, not the app start (DriverApplication already sets this up once).
@org.robolectric.annotation.Config(application = android.app.Application::class)
class TrackingPipelineTest {
    companion object {
        // The senders keep the endpoints of the first tracker, so one server serves every test.
        val server: DriverServer by lazy { ApmRoutes.install(DriverServer().start()) }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShopeeTracker.initialize(
            ShopeeTracker.Builder(app)
                .setTrackingUrl(server.url() + "tr")
                .setApmsTrackingUrl(server.url() + "apms")
        )
        ApmRoutes.trackingBatches(server).clear()
        // The tracker's threads and its process-wide upload flag outlive each test's app: a timed
        // send cut off by the last app's teardown leaves the flag set, and no batch would go out.
        // A new process starts with it clear; cleared on the send thread, between two sends.
        ExecutorsManager.networkService.submit { CacheManager.endUpload() }.get(60, TimeUnit.SECONDS)
        // The strategies' last send times are elapsedRealtime values, and Robolectric's clock starts
        // again with each test: a time left by an earlier test lies ahead of this test's clock and
        // holds every threshold send back, so only the 40 s timer would send. Their counts are of
        // the events cached since, and each test's cache starts empty.
        EventTypeStrategyManager.dic.values.forEach { it.lastSendTime = 0L; it.currentCount = 0 }
    }

    /** What this test queued is sent while its app (and the tracker's provider) still stands. */
    @After
    fun drainTracker() {
        ExecutorsManager.dataService.submit {}.get(60, TimeUnit.SECONDS)
        ExecutorsManager.networkService.submit {}.get(60, TimeUnit.SECONDS)
    }

    private fun awaitBatch(path: String): ApmRoutes.TrackingBatch {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            ApmRoutes.trackingBatches(server).firstOrNull { it.path == path }?.let { return it }
            // Work the tracker posts to the main thread runs while the test waits.
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        throw AssertionError("no batch at $path")
    }

    private fun awaitEvent(path: String, match: (JsonObject) -> Boolean): JsonObject {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            ApmRoutes.trackingBatches(server).filter { it.path == path }.flatMap { it.events }
                .map { JsonParser.parseString(it).asJsonObject }.firstOrNull(match)?.let { return it }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        throw AssertionError("no such event at $path")
    }

    @Test
    fun userBehaviourEventsReachTheServerInOneBatch() {
        EventTypeStrategyManager.dic[6]!!.threshold = 2

        TrackerFactory.ubtTracker.reportEventSource(EventDataSource("click", "home", "", "accept_button", mapOf("order" to 42)))
        TrackerFactory.ubtTracker.reportEventSource(EventDataSource("view", "order_detail"))

        val batch = awaitBatch("/tr")
        assertEquals(2, batch.events.size)
        val first = JsonParser.parseString(batch.events[0]).asJsonObject
        assertEquals("click", first["operation"].asString)
        assertEquals("accept_button", first["target_type"].asString)
        assertEquals(42, first["data"].asJsonObject["order"].asInt)
    }

    @Test
    fun launchTimesAreReportedAsAnApmRecordOnTheFirstPause() {
        MonitorHub.appContext = app
        EventTypeStrategyManager.dic[5]!!.threshold = 1

        LaunchTask(app).start()
        Robolectric.buildActivity(Activity::class.java).setup().pause()

        val record = awaitBatch("/apms").records.single()
        // Data: the metric is field 1, its event type field 1.
        val data = CodedInputStream.newInstance(record)
        assertEquals((1 shl 3) or 2, data.readTag())
        val metric = CodedInputStream.newInstance(data.readBytes().toByteArray())
        assertEquals(1 shl 3, metric.readTag())
        assertEquals(1009, metric.readInt32())
        assertTrue(data.readTag() == ((2 shl 3) or 2))
    }

    @Test
    fun aCustomEventOfTheFirstRunIsReportedAsAnApmRecord() {
        // The first-run flag lives in the app's preferences, opened through the app's context.
        AppContextHolder.init(app)
        LuBanContext.setContext(app)
        EventTypeStrategyManager.dic[5]!!.threshold = 1
        ModuleRegistry.registerSpearApis()

        // 9007 on a fresh install is always reported (no toggle, no sampling).
        ModuleRegistry.getCustomModule()!!.newEvent(9007)!!.addDimension("first_open").addValue(3.0).report()

        val data = CodedInputStream.newInstance(awaitBatch("/apms").records.single())
        assertEquals((1 shl 3) or 2, data.readTag())
        val metric = CodedInputStream.newInstance(data.readBytes().toByteArray())
        assertEquals(1 shl 3, metric.readTag())
        assertEquals(9007, metric.readInt32())
    }

    @Test
    fun anImageLoadSeenByTheImageModuleIsReportedAsAnApmRecord() {
        LuBanContext.setContext(app)
        EventTypeStrategyManager.dic[5]!!.threshold = 1
        ModuleRegistry.registerSpearApis()
        val module = ModuleRegistry.getImageModule()!!
        // The image task, as the task pipeline launches it, switches its reporter on.
        runBlocking { TaskManager.buildAndLaunch((module as DynamicTaskProvider).taskFactory()!!) }
        val deadline = System.currentTimeMillis() + 60_000
        while (!ImageReporter.isReady() && System.currentTimeMillis() < deadline) Thread.sleep(20)

        // The stages of one Glide request, as the image loader's hooks tell them.
        val url = server.url() + "file/avatar.png"
        module.imageEventListener!!.apply {
            requestStart(url, "req-1", "Glide")
            downloadStart(url, "req-1")
            downloadEnd(url, "req-1", false, null)
            requestEnd(url, "req-1", false, null)
        }

        val data = CodedInputStream.newInstance(awaitBatch("/apms").records.single())
        assertEquals((1 shl 3) or 2, data.readTag())
        val metricBytes = data.readBytes().toByteArray()
        val metric = CodedInputStream.newInstance(metricBytes)
        assertEquals(1 shl 3, metric.readTag())
        assertEquals(1017, metric.readInt32())
        assertTrue(String(metricBytes, Charsets.ISO_8859_1).contains(url))
    }

    private fun startTrackerHolder() {
        // The tracker's APM endpoint follows the mock URL, so it stays the one the other tests use.
        val mockUrl = GlobalConfig.mockUrl
        GlobalConfig.mockUrl = server.url()
        TrackerHolder.start(app, object : TrackingConfig {
            override fun getHttpClient() = OkHttpClient()
            override fun getAppId() = 17
            override fun getFingerPrint(): String? = null
            override fun getShortDfpToken(): String? = null
            override fun getAbtestSignature(): String? = null
            override fun getExpData(key: String): AbtestExperimentsData? = null
        }, ApmParams("5", "device-5", country = "SG", trackerUrl = server.url() + "tr"))
        GlobalConfig.mockUrl = mockUrl
    }

    @Test
    fun trackerUtilsEventsReachTheServerOnceTheTrackerHolderStarts() {
        AppContextHolder.init(app)
        MMKV.initialize(app)
        EventTypeStrategyManager.dic[6]!!.threshold = 1
        val data = JsonObject().apply { addProperty("order", 7) }
        // Sent before the tracker starts (unless another test started it): the event waits for it.
        TrackerUtils.track("wallet", targetType = "withdraw_button", operation = "click", data = data)

        startTrackerHolder()

        // Events other tests queued before the tracker started may share the batch.
        val event = awaitEvent("/tr") { it["page_type"]?.asString == "wallet" }
        assertEquals("withdraw_button", event["target_type"].asString)
        assertEquals(7, event["data"].asJsonObject["order"].asInt)
    }

    @Test
    fun pageLaunchMonitorReportsAMappedPageLaunchToTheTracker() {
        AppContextHolder.init(app)
        MMKV.initialize(app)
        EventTypeStrategyManager.dic[6]!!.threshold = 1
        startTrackerHolder()

        PageLaunchMonitor.reportLaunch("@shopee-rn/main/REBORN_ORDER_HOME", PageLoadingInfo().apply { detectionEndType = 1 })

        val event = awaitEvent("/tr") { it["operation"]?.asString == "page_launch" }
        assertEquals("foody_driver_home", event["page_type"].asString)
        assertEquals(1, event["data"].asJsonObject["launch_state"].asInt)
    }

    @Test
    fun aPageShownAndLeftIsReportedWithTheTimeItWasShown() {
        EventTypeStrategyManager.dic[6]!!.threshold = 1

        PageStartTask(PageStartModel("order_detail", trackerId = 3, targetType = "order_card"), 1_000).run()
        PageUpdateTask(PageUpdateModel("order_detail", trackerId = 3, targetProperty = mapOf("order" to 42))).run()
        PageEndTask(PageEndModel("order_detail", trackerId = 3), 4_500, false).run()

        val event = awaitEvent("/tr") { it["page_type"]?.asString == "order_detail" }
        assertEquals("view", event["operation"].asString)
        assertEquals("order_card", event["target_type"].asString)
        assertEquals(42, event["target_property"].asJsonObject["order"].asInt)
        assertEquals(3_500, event["data"].asJsonObject["duration"].asLong)
    }

    @Test
    fun aDeviceTokenTrackingTaskReportsTheTokenOnce() {
        EventTypeStrategyManager.dic[6]!!.threshold = 1

        TrackingTask("push-token-1").run()

        val event = awaitEvent("/tr") { it["operation"]?.asString == "action_report_device_token" }
        assertEquals("push-token-1", event["data"].asJsonObject["device_token"].asString)
    }
}
