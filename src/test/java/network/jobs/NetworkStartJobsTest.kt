package network.jobs

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.SystemClock
import app.AppContextHolder
import app.ForegroundTracker
import app.bridge2.PopWebViewHandler
import app.login.LoginRepository
import app.servicelocator.ServiceLoader
import app.dns2.NetworkInitTask
import app.support2.GlobalConfig
import backend.CaptchaRoutes
import backend.DriverServer
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.web.host.WebPageHost
import com.dalveren.web.host.awaitStartedActivity
import com.dalveren.web.host.openHybridPage
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalveren.foody.driver.global.init.tasks.NtpInitTask
import com.tencent.mmkv.MMKV
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import ntp.NtpUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.math.abs

/**
 * The network start's jobs that read the foody base URL once, when the start first touches them
 * (NtpInitTask's timestamp URL, GlobalConfig's hosts): the stand-in's URL is the app's mock URL
 * before NetworkInitTask sets up the network service on HttpClients' client, as after a launch
 * with the debug env switch set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkStartJobsTest {

    // one server for the class: the start's URLs are fixed once per process, like on a phone
    companion object {
        private val server = DriverServer().start()

        @JvmStatic
        @AfterClass
        fun stop() = server.close()
    }

    @Before
    fun networkStart() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        // the debug env switch's setting, read when GlobalConfig loads (its hosts are fixed then)
        MMKV.mmkvWithID("global", MMKV.MULTI_PROCESS_MODE).edit().putString("url_mock", server.url()).commit()
        GlobalConfig.mockUrl = server.url()
        // logged in on an earlier launch: the device's client id and the driver's session
        LoginRepository.logout("network-client")
        LoginRepository.saveLoginToken("network-session", 31L)
        NetworkInitTask.run()
    }

    @Test
    fun theTimeSyncTaskSetsTheAppsClockToTheServers() {
        server.clockOffsetMs = 3_600_000L
        // the round trip takes 40 ms on the device's clock too (Robolectric's clock stands still otherwise)
        server.route("GET", "/api/driver/timestamp") { _, s ->
            SystemClock.sleep(40)
            DriverServer.ok(JsonObject().apply { addProperty("timestamp", s.now().toString()) })
        }

        assertTrue(NtpInitTask.instance.syncTime())

        assertTrue(abs(NtpUtil.realTimestamp - (System.currentTimeMillis() + 3_600_000L)) < 2_000L)
        val sync = server.requests.last { it.path == "/api/driver/timestamp" }
        assertTrue(sync.header("user-agent")!!.startsWith("Driver / Device:"))
    }

    @Test
    fun aRequestMetByTheCaptchaIsAnsweredOnceTheCaptchaPageHandsBackItsCertificate() {
        val app = RuntimeEnvironment.getApplication()
        CaptchaRoutes.install(server).guard(server, "GET", "/api/driver/orders") { _, _ -> DriverServer.ok(JsonArray()) }
        ForegroundTracker.register(app)
        ServiceLoader.getService(IRouterService::class.java)!!.init(app)
        Robolectric.buildActivity(Activity::class.java).setup() // the screen in front

        val answer = Executors.newSingleThreadExecutor().submit<Int> {
            ServiceLoader.getService(INetworkService::class.java)!!.doGet(server.url() + "api/driver/orders")!!.use { it.code }
        }
        // the captcha page opens on the driver's hybrid screen ...
        val url = checkNotNull(awaitStartedActivity(10_000)).getStringExtra(HybridActivity.KEY_URL)!!
        assertTrue(url, Uri.parse(url).path!!.endsWith("verify/traffic"))
        val page = openHybridPage(DriverHybridActivity::class.java, url) { listOf(PopWebViewHandler(it)) }
        // ... whose JS passes the challenge with the gateway and hands the certificate back to the app
        val verify = """{"tracking_id":"${Uri.parse(url).getQueryParameter("tracking_id")}"}"""
        val certificate = OkHttpClient().newCall(
            Request.Builder().url(server.url() + "captcha/verify").post(verify.toRequestBody("application/json".toMediaType())).build()
        ).execute().use { com.google.gson.JsonParser.parseString(it.body!!.string()).asJsonObject["data"].asJsonObject["af_certificate"].asString }
        WebPageHost(page.webView, page.webView.mWebBridge!!).call("popWebView", """{"data":"{\"status\":3,\"af_certificate\":\"$certificate\"}"}""")

        assertEquals(200, answer.get(10, TimeUnit.SECONDS))
        assertTrue(page.isFinishing)
        assertEquals(1, CaptchaRoutes.of(server).challenges.size)
    }
}
