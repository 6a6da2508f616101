package network.jobs

import app.log4.AbstractLogger
import app.log4.AppLogger
import app.react2.ShopeeReactPackage
import app.support2.GlobalConfig
import backend.DriverServer
import com.dalveren.react.host.ReactJsHost
import com.dalveren.react.host.ShadowArguments
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** The network SDK's jobs in the booted app, against the driver server stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class NetworkSdkJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = DriverServer().start().also { GlobalConfig.mockUrl = it.url() }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun jsUploadsImagesThroughTheMmcUploadModuleAndGetsTheReport() {
        val photo = File(app.cacheDir, "receipt.jpg").apply { writeBytes(byteArrayOf(9, 8, 7, 6)) }
        val host = ReactJsHost(app, listOf(ShopeeReactPackage()))

        host.call("MMCUploadSDKModule", "upload", """{"biz":4502,"uploadId":"u1","imgsPath":["${photo.path}"]}""")

        val report = JsonParser.parseString(checkNotNull(host.awaitAnswer(20_000)).resolved as String).asJsonObject
        assertEquals(report.toString(), 0, report["code"].asInt)
        val image = report["imgResults"].asJsonArray.single().asJsonObject
        assertEquals(0, image["code"].asInt)
        val bytes = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(image["imageUrl"].asString).build())
            .execute().use { it.body!!.bytes() }
        assertEquals(photo.readBytes().toList(), bytes.toList())
    }

    @Test
    fun anUploadWithoutImagesIsAnsweredWithCode2007() {
        val host = ReactJsHost(app, listOf(ShopeeReactPackage()))

        assertEquals("""{"code":2007}""", host.call("MMCUploadSDKModule", "upload", """{"biz":4502,"imgsPath":[]}""").resolved)
    }

    @Test
    fun anUploadKeepsTheUserTokenOutOfTheLog() {
        val lines = mutableListOf<String>()
        val before = AppLogger.logger
        AppLogger.logger = object : AbstractLogger(0) {
            override fun println(level: Int, rootTag: String?, tag: String?, message: String, throwable: Throwable?) {
                lines += message
            }
        }
        try {
            ReactJsHost(app, listOf(ShopeeReactPackage()))
                .call("MMCUploadSDKModule", "upload", """{"biz":4502,"imgsPath":[],"userToken":"tok-8841"}""")
        } finally {
            AppLogger.logger = before
        }
        assertTrue(lines.toString(), lines.any { "upload" in it })
        assertFalse(lines.toString(), lines.any { "tok-8841" in it })
    }
}
