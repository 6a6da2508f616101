package com.dalveren.web.host

import android.app.Activity
import android.webkit.WebView
import app.AppContextHolder
import app.bridge.DeviceInfoProvider
import app.bridge2.AppInfoRequest
import app.bridge2.DeviceFingerprintRequest
import app.bridge2.DeviceInfoRequest
import app.bridge2.GetUserInfoHandler
import app.bridge2.LiveChatGetTokenCall
import app.livechat.LiveChatTokenProvider
import app.security.sps.SpsSecurity
import app.token.LongTokenRequest
import bridge.handlers.SaveImageBridge
import bridge.handlers.TrackBIEventHandler
import com.google.gson.JsonParser
import app.bridge2.JumpModuleHandler
import app.bridge2.LogBridgeHandler
import app.data.DateRange
import app.data.SdkConfig
import app.device5.DeviceIdUtils
import app.jsbridge.data.DataClearBridge
import app.jsbridge.data.DataLoadBridge
import app.jsbridge.data.SaveHandler
import app.log.LoggerFacade
import app.login.LoginRepository
import app.services.AppLogger
import app.servicelocator.ServiceLoader
import com.dalveren.android.network.service.INetworkService
import network.HttpClients
import backend.DriverServer
import bridge.WebBridge
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The page asks for the app's ids (getAppInfo, getDeviceInfo, getDeviceFingerprint, getLongToken), the driver
 * (getUserInfo, liveChatGetToken), writes to the app log (log, trackBIEvent), jumps (jump), keeps its data
 * (save/load/clear) and saves a picture (saveImage).
 */
@RunWith(RobolectricTestRunner::class)
// Records every app log line: a plain Application, so the app start's background logging stays out.
@org.robolectric.annotation.Config(application = android.app.Application::class)
class PageInfoBridgeTest {
    private val lines = mutableListOf<String>()

    @After
    fun quiet() {
        LoggerFacade.setDelegate(Recorder(mutableListOf()))
        AppContextHolder.setDebug(false)
    }

    private fun openPage(): Pair<Activity, WebPageHost> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppContextHolder.init(activity.application)
        // As DriverApplication does before anything reads the device's stores.
        MMKV.initialize(activity.application)
        val webView = WebView(activity)
        val bridge = WebBridge.Builder()
            .add(AppInfoRequest(activity)).add(LogBridgeHandler(activity)).add(JumpModuleHandler(activity))
            .build()
        bridge.attachWebView(webView)
        return activity to WebPageHost(webView, bridge)
    }

    @Test
    fun getAppInfoAnswersTheDevicesId() {
        val (_, page) = openPage()
        val id = DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.getApplication())
        assertTrue(!id.isNullOrEmpty())

        val answer = page.call("getAppInfo", null, waitMs = 5000)

        assertEquals("""{"deviceID":"$id","deviceFingerprint":"","BCAXOWidgetDeviceID":""}""", answer)
    }

    @Test
    fun logWritesThePagesLineUnderItsTag() {
        val (_, page) = openPage()
        LoggerFacade.setDelegate(Recorder(lines))

        assertEquals("""{"error":0}""", page.call("log", """{"tag":"pay","data":{"step":3}}"""))
        assertEquals("""{"error":1,"errorMessage":"Tag is required"}""", page.call("log", """{"data":{}}"""))

        assertEquals(listOf("I WebLog#pay {\"step\":3}"), lines)
    }

    @Test
    fun jumpShowsTheRequestedPathInDebugBuilds() {
        val (_, page) = openPage()
        AppContextHolder.setDebug(true)

        page.call("jump", """{"path":"/driver/wallet"}""")

        val shown = ShadowToast.getLatestToast().view as android.view.ViewGroup
        assertEquals(listOf("TODO\nbridge.jump\nrequest: /driver/wallet"), textsIn(shown))
    }

    @Test
    fun saveLoadAndClearKeepThePagesDataUnderTheLoggedInDriver() {
        val (activity, _) = openPage()
        LoginRepository.saveLoginToken("tob-1", 42L)
        val webView = WebView(activity)
        val bridge = WebBridge.Builder()
            .add(SaveHandler(activity)).add(DataLoadBridge(activity)).add(DataClearBridge(activity))
            .build()
        bridge.attachWebView(webView)
        val page = WebPageHost(webView, bridge)

        assertEquals("""{"status":1}""", page.call("save", """{"key":"draft","data":"a","persist":1}"""))
        assertEquals("""{"data":"a"}""", page.call("load", """{"key":"draft"}"""))
        assertEquals("""{"status":0}""", page.call("save", """{"key":"draft","data":"b","persist":2}"""))
        assertEquals("""{"status":1}""", page.call("clear", """{"key":"draft"}"""))
        assertEquals("""{"data":""}""", page.call("load", """{"key":"draft"}"""))
    }

    private fun page(activity: Activity, vararg handlers: bridge.BaseBridgeHandler<*, *>): WebPageHost {
        val webView = WebView(activity)
        val bridge = WebBridge.Builder().apply { handlers.forEach { add(it) } }.build()
        bridge.attachWebView(webView)
        return WebPageHost(webView, bridge)
    }

    private fun json(answer: String?) = JsonParser.parseString(checkNotNull(answer)).asJsonObject

    @Test
    fun theDevicesInfoFingerprintAndLongTokenAnswerFromTheDevice() {
        val (activity, _) = openPage()
        val page = page(activity, DeviceInfoRequest(activity), DeviceFingerprintRequest(activity),
            LongTokenRequest(activity, DeviceInfoProvider()))

        // A device's build time in milliseconds, past the Int range (Robolectric's build has none).
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build::class.java, "TIME", 1_700_000_000_000L)
        val info = json(page.call("getDeviceInfo", null)).getAsJsonObject("deviceinfo_LF")
        assertEquals(android.os.Build.MODEL, info.get("model").asString)
        assertEquals(display.DensityUtils.getScreenWidth(activity), info.get("screen_width").asInt)
        assertEquals(1_700_000_000_000L, info.get("build_time").asLong)

        val fingerprint = json(page.call("getDeviceFingerprint", null, waitMs = 5000))
        assertEquals(0, fingerprint.get("error").asInt)
        assertEquals(SpsSecurity.getDeviceFingerPrint(), fingerprint.getAsJsonObject("data").get("fingerprint")?.asString)

        val token = json(page.call("getLongToken", null))
        assertEquals(DeviceInfoProvider().getDeviceId(), token.getAsJsonObject("data").get("token").asString)
    }

    @Test
    fun getUserInfoAnswersTheLoggedInDriverAndLiveChatNeedsAProfile() {
        val (activity, _) = openPage()
        LoginRepository.saveLoginToken("tob-1", 42L)
        val page = page(activity, GetUserInfoHandler(activity), LiveChatGetTokenCall(activity, LiveChatTokenProvider()))

        val user = json(page.call("getUserInfo", null, waitMs = 10000))
        assertEquals("tob-1", user.get("shopee_token").asString)
        assertEquals("42", user.get("userid").asString)

        // No driver profile could be fetched, so there is no live chat token.
        val chat = json(page.call("liveChatGetToken", null, waitMs = 10000))
        assertEquals(-1, chat.get("error").asInt)
        assertEquals("Fail", chat.get("errorMessage").asString)
    }

    @Test
    fun trackBIEventLogsThePagesEvents() {
        val (activity, _) = openPage()
        val appLog = app.log4.AppLogger.logger
        app.log4.AppLogger.logger = object : app.log4.AbstractLogger(android.util.Log.VERBOSE) {
            override fun println(level: Int, rootTag: String?, tag: String?, message: String?, throwable: Throwable?) { lines += message.orEmpty() }
        }
        try {
            page(activity, TrackBIEventHandler(activity)).call("trackBIEvent", """{"events":{"name":"tap"}}""")
            page(activity, TrackBIEventHandler(activity)).call("trackBIEvent", """{"events":""}""")
        } finally {
            app.log4.AppLogger.logger = appLog
        }

        assertEquals(1, lines.count { it.startsWith("[bridge.trackBIEvent]: trace BI event request.") })
    }

    @Test
    fun saveImageStoresThePagesPictureInTheGallery() {
        val (activity, _) = openPage()
        val page = page(activity, SaveImageBridge(activity))

        assertEquals("""{"status":1}""", page.call("saveImage", """{"imageUrl":"data:image/png;base64,iVBORw0KGgo=","filename":"receipt"}""", waitMs = 5000))
        assertEquals("""{"status":0}""", page.call("saveImage", """{"imageUrl":"","filename":"receipt"}"""))
    }

    @Test
    fun saveImageFailsWhenTheServerHasNoSuchPicture() {
        val server = DriverServer().start()
        try {
            val (activity, _) = openPage()
            // As the app's network init task does before a page can load.
            ServiceLoader.getService(INetworkService::class.java)!!.init(activity.application, HttpClients.cronetClient)
            val page = page(activity, SaveImageBridge(activity))

            assertEquals("""{"status":0}""", page.call("saveImage", """{"imageUrl":"${server.url()}receipt.png","filename":"receipt"}""", waitMs = 5000))
        } finally {
            server.close()
        }
    }

    private fun textsIn(view: android.view.View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    private class Recorder(val lines: MutableList<String>) : AppLogger {
        override fun init(config: SdkConfig) = Unit
        override fun debug(tag: String, stringProvider: () -> String) { lines += "D $tag ${stringProvider()}" }
        override fun error(tag: String, stringProvider: () -> String) { lines += "E $tag ${stringProvider()}" }
        override fun info(tag: String, stringProvider: () -> String) { lines += "I $tag ${stringProvider()}" }
        override fun warn(tag: String, stringProvider: () -> String) { lines += "W $tag ${stringProvider()}" }
        override fun verbose(tag: String, stringProvider: () -> String) { lines += "V $tag ${stringProvider()}" }
        override fun sendLog(logCollectMsg: DateRange) = Unit
        override fun setUploadUrl(uploadUrl: String) = Unit
    }
}
