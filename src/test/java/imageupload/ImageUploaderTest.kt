package imageupload

import app.AppContextHolder
import app.support2.GlobalConfig
import backend.DriverServer
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import upload.result.ImagePublishResult
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ImageUploaderTest {
    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun anImageIsUploadedToTheMediaServerAndItsUrlComesBack() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.mockUrl = server.url()
        val photo = File(app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        val done = CountDownLatch(1)

        ImageUploader(app, 4502).uploadImages(4502, arrayOf(photo.path), null, object : ImageUploader.UploadListener {
            override fun onSuccess(result: ImagePublishResult) {
                resultHolder = result
                done.countDown()
            }
        })
        done.await(60, TimeUnit.SECONDS)
        val result = resultHolder!!

        assertEquals(0, result.retCode)
        val url = result.imageUrls.single()
        assertEquals(photo.readBytes().toList(), okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build())
            .execute().use { it.body!!.bytes().toList() })
    }

    @Test
    fun aMissingFileAnswersWithAnError() {
        val app = RuntimeEnvironment.getApplication()
        GlobalConfig.mockUrl = server.url()
        val missing = File(app.cacheDir, "gone.jpg")
        val error = CountDownLatch(1)
        var code = 0

        ImageUploader(app, 4502).uploadImages(4502, arrayOf(missing.path), null, object : ImageUploader.UploadListener {
            override fun onSuccess(result: ImagePublishResult) {
            }

            override fun onError(errorCode: Int) {
                code = errorCode
                error.countDown()
            }
        })
        assertTrue("no answer", error.await(60, TimeUnit.SECONDS))
        assertNotEquals(0, code)
    }

    private var resultHolder: ImagePublishResult? = null
}
