package app.network7

import app.AppContextHolder
import app.config4.ConfigHolder
import app.cronet.queue.HttpConfig
import app.security.sps.SpsSecurity
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import backend.DriverServer
import com.dalveren.android.network.service.INetworkService
import com.google.gson.JsonArray
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The security SDK's request-defense headers: added to requests for the configured hosts once the SDK is up. */
@RunWith(RobolectricTestRunner::class)
class SignatureInterceptorTest {

    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun requestsToSecurityHostsCarryTheDeviceFingerprintAndSignature() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        server.config.add("spp_security_hosts", JsonArray().apply { add("127.0.0.1") })
        runBlocking { ConfigHolder.getConfigManager().requestConfigsSafely(server.url(), 1, "1.0.0") }

        GlobalConfig.instance.isShowReminder = false // privacy agreed
        SpsSecurity.init()
        val fingerprint = SpsSecurity.getDeviceFingerPrint()
        assertNotNull(fingerprint)

        val client = OkHttpClient.Builder().addNetworkInterceptor(SignatureInterceptor()).build()
        val body = """{"order_id":42}""".toRequestBody("application/json".toMediaType())
        client.newCall(Request.Builder().url(server.url() + "api/driver/orders/accept").post(body).build()).execute().close()
        val signed = server.requests.last()
        assertEquals(fingerprint, signed.header("x-sps-df"))
        assertNotNull(signed.header("x-sps-sign"))

        client.newCall(Request.Builder().url(server.url().replace("127.0.0.1", "localhost") + "api/driver/orders").build()).execute().close()
        assertNull(server.requests.last().header("x-sps-sign"))
    }
}
