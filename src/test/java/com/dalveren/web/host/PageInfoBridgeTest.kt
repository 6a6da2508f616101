package com.dalveren.web.host

import android.app.Activity
import android.webkit.WebView
import app.AppContextHolder
import app.bridge2.AppInfoRequest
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

/** The page asks for the app's ids (getAppInfo), writes to the app log (log), jumps (jump) and keeps its data (save/load/clear). */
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
