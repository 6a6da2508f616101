package app.image2

import android.graphics.Bitmap
import app.config.ConfigBundle
import app.imageloader.ImageLoaderManager
import backend.DriverServer
import backend.GfsRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GlideEngineTest {
    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun anImageLoadsFromTheServerThroughTheGlideEngine() {
        val app = RuntimeEnvironment.getApplication()
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        GfsRoutes.of(server).files["img1"] = png.toByteArray()
        ImageLoaderManager.setEngineFactory(GlideEngineFactory(app))
        val requests = ImageLoaderManager.getImageLoader(ConfigBundle("test", "test", hashMapOf())).createRequestManager(app)

        val bitmap = Executors.newSingleThreadExecutor().submit<Bitmap> {
            requests.asBitmap().loadUrl(server.url() + "file/img1").loadSync()
        }.get(60, TimeUnit.SECONDS)

        assertEquals(8, bitmap.width)
        assertEquals(6, bitmap.height)
    }
}
