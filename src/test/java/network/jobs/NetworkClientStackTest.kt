package network.jobs

import action2.TestCoreLink.waitFor
import android.net.Uri
import app.config4.ConfigHolder
import app.config7.DownloadRequest
import app.init4.ConfigInitTask
import app.init4.UploaderInitTask
import app.security.sps.SpsSecurity
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.url2.UrlSplitter
import backend.DriverServer
import backend.GfsRoutes
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.upload.service.IUploadService
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import download.DownloadListenerAdapter
import download.DownloadTask
import java.io.File
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs

/**
 * The network jobs in the booted app, on the client stack its start sets up (NetworkInitTask:
 * the network service on HttpClients' interceptors; DownloadInitTask: downloads on that client;
 * UploaderInitTask: uploads through the network service's Retrofit),
 * against the driver server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkClientStackTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = DriverServer().start().also { GlobalConfig.mockUrl = it.url() }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    private fun fetchConfig() {
        val before = server.requests.size
        ConfigInitTask.instance.run()
        waitFor { server.requests.drop(before).any { it.path == "/api/driver/configs" } }
        waitFor { ConfigHolder.getConfigManager().config.pushPingInternal == 30L }
    }

    @Test
    fun theStartsConfigTaskFetchesTheConfigThroughTheAppsClientAndAppliesIt() {
        server.config.addProperty("push_ping_internal", 30)

        fetchConfig()

        val fetch = server.requests.last { it.path == "/api/driver/configs" }
        assertTrue(fetch.header("user-agent")!!.startsWith("Driver / Device:"))
        assertEquals("2", fetch.query["platform"])
    }

    @Test
    fun requestsToTheConfiguredSecurityHostsCarryTheSecuritySdksHeaders() {
        server.config.addProperty("push_ping_internal", 30)
        server.config.add("spp_security_hosts", JsonArray().apply { add("127.0.0.1") })
        fetchConfig()
        GlobalConfig.isShowReminder = false // privacy agreed
        SpsSecurity.init()

        val network = ServiceLoader.getService(INetworkService::class.java)!!
        network.doPost(server.url() + "api/driver/orders/accept", JsonObject().apply { addProperty("order_id", 42) })!!.close()
        val signed = server.requests.last()
        assertEquals(SpsSecurity.getDeviceFingerPrint(), signed.header("x-sps-df"))
        assertNotNull(signed.header("x-sps-sign"))

        network.doGet(server.url().replace("127.0.0.1", "localhost") + "api/driver/orders")!!.close()
        assertNull(server.requests.last().header("x-sps-sign"))
    }

    @Test
    fun aRequestsMetricsUrlHidesOnlyItsPathParam() {
        // the client's metrics listener reports each request under this url
        assertEquals("https://api.example.com/api/v1/orders/-/accept",
            UrlSplitter().pureUrl("https://api.example.com/api/v1/orders/1/accept?id=1"))
    }

    @Test
    fun aFileIsDownloadedByTheDownloadServiceTheStartSetUp() {
        val payload = ByteArray(120_000) { (it % 199).toByte() }
        GfsRoutes.of(server).files["manual"] = payload
        val dir = File(app.cacheDir, "downloads").apply { mkdirs() }
        ShadowStatFs.registerStats(dir, 1_000, 1_000, 1_000) // OkDownload checks the free space first

        val service = ServiceLoader.getService(IDownloadService::class.java)!!
        val task = service.build(DownloadRequest(server.url() + "file/manual", Uri.fromFile(dir), "manual.pdf", autoCallbackToUiThread = false))
        val done = CountDownLatch(1)
        var error: String? = null
        service.enqueue(arrayOf(task), object : DownloadListenerAdapter() {
            override fun onFinished(task: DownloadTask, averageSpeed: String) = done.countDown()
            override fun onError(task: DownloadTask, curCount: Int, errMsg: String, averageSpeed: String) {
                error = errMsg
                done.countDown()
            }
        })

        assertTrue(done.await(20, TimeUnit.SECONDS))
        assertEquals(null, error)
        assertArrayEquals(payload, File(dir, "manual.pdf").readBytes())
        assertTrue(server.requests.last { it.path == "/file/manual" }.header("user-agent")!!.startsWith("Driver / Device:"))
    }

    @Test
    fun aFileIsUploadedInChunksByTheUploadServiceTheStartSetUp() {
        UploaderInitTask().run() // the start's task, the app now pointed at the stand-in
        val file = File(app.cacheDir, "receipt.jpg").apply { writeBytes(ByteArray(70_000) { (it % 251).toByte() }) }

        val result = runBlocking { ServiceLoader.getService(IUploadService::class.java)!!.upload(file.path) }

        assertEquals(0, result.code)
        assertArrayEquals(file.readBytes(), GfsRoutes.of(server).files[result.fileName])
        assertEquals(server.url() + "file/" + result.fileName, result.url)
        val (obtain, chunk) = server.requests.filter { it.path == "/upload" }
        assertEquals(file.length().toString(), obtain.form()["filesize"])
        assertTrue(chunk.header("content-type")!!.startsWith("multipart/form-data"))
        assertTrue(chunk.header("user-agent")!!.startsWith("Driver / Device:"))
    }

    @Test
    fun theUploadTakesTheFetchedConfigsTimeoutOnlyAboveOneSecond() {
        server.config.addProperty("upload_http_timeout", 800)
        ConfigInitTask.instance.run()
        waitFor { ConfigHolder.getConfigManager().config.uploadHttpTimeout == 800L }
        UploaderInitTask().run()
        assertEquals(30_000, upload2.UploadManager.config.timeout) // the upload's own default stays

        server.config.addProperty("upload_http_timeout", 15_000)
        ConfigInitTask.instance.run()
        waitFor { ConfigHolder.getConfigManager().config.uploadHttpTimeout == 15_000L }
        UploaderInitTask().run()
        assertEquals(15_000, upload2.UploadManager.config.timeout)
    }
}
