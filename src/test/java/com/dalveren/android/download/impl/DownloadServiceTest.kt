package com.dalveren.android.download.impl

import android.net.Uri
import app.AppContextHolder
import app.config7.ClientConfig
import app.config7.DownloadRequest
import app.servicelocator.ServiceLoader
import backend.DriverServer
import backend.GfsRoutes
import com.dalveren.android.download.service.IDownloadService
import download.DownloadListenerAdapter
import download.DownloadTask
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs

/** A file downloaded by the download service (OkDownload over the app's OkHttp client) from the file server. */
@RunWith(RobolectricTestRunner::class)
// A unit test: a plain Application, not the app start (DriverApplication already sets this up once).
@org.robolectric.annotation.Config(application = android.app.Application::class)
class DownloadServiceTest {

    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun enqueuedTaskWritesTheServedFileAndEndsFinished() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val payload = ByteArray(200_000) { (it % 251).toByte() }
        GfsRoutes.of(server).files["receipt"] = payload

        val service = ServiceLoader.getService(IDownloadService::class.java)!!
        service.init(ClientConfig().apply { client = OkHttpClient() })
        val dir = File(app.cacheDir, "downloads").apply { mkdirs() }
        ShadowStatFs.registerStats(dir, 1_000, 1_000, 1_000) // OkDownload checks the free space first
        val task = service.build(
            DownloadRequest(server.url() + "file/receipt", Uri.fromFile(dir), "receipt.bin", autoCallbackToUiThread = false)
        )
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
        assertArrayEquals(payload, File(dir, "receipt.bin").readBytes())
    }
}
