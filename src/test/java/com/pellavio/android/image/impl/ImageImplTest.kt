package com.pellavio.android.image.impl

import android.app.Activity
import android.graphics.Bitmap
import app.AppContextHolder
import app.imageview.ImageLoadListener
import app.servicelocator.ServiceLoader
import com.facebook.drawee.backends.pipeline.Fresco
import com.pellavio.android.image.service.IImageService
import tags.ImageTags
import backend.DriverServer
import backend.GfsRoutes
import com.pellavio.android.image.init.ImageInitTask
import com.pellavio.android.image.service.AsyncImageView
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HeapMemoryChunk::class], instrumentedPackages = ["com.facebook.imagepipeline.memory"])
class ImageImplTest {
    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun afterTheStartsImageTaskAnAsyncImageViewLoadsAnImageFromTheServer() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        GfsRoutes.of(server).files["img1"] = png.toByteArray()

        ImageInitTask().run()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AsyncImageView(activity).also { activity.setContentView(it) }
        var size: IntArray? = null
        var failure: Throwable? = null
        view.loadUrl(server.url() + "file/img1", listener = object : ImageLoadListener {
            override fun onSuccess(width: Int, height: Int, originalWidth: Int, originalHeight: Int) {
                size = intArrayOf(originalWidth, originalHeight)
            }

            override fun onFailure(throwable: Throwable?) {
                failure = throwable ?: Exception("failed")
            }
        })
        // The page's frames run (the window becomes visible, the holder attaches its controller) while the pipeline
        // fetches and decodes on its own threads.
        repeat(400) {
            if (size != null || failure != null) return@repeat
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
            Thread.sleep(25)
        }

        failure?.let { throw it }
        assertTrue(Fresco.hasBeenInitialized() && ServiceLoader.getService(IImageService::class.java) is ImageImpl)
        assertArrayEquals("holder: ${view.getTag(ImageTags.HOLDER)}", intArrayOf(8, 6), size)
        assertNotNull(view.drawable)
    }
}
