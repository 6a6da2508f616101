package com.pellavio.android.image.impl

import android.app.Activity
import android.graphics.Bitmap
import app.imageview.ImageLoadListener
import app.servicelocator.ServiceLoader
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import image.fresco.draweeHolder
import image.fresco.getGenericHierarchy
import com.pellavio.android.image.service.IImageService
import tags.ImageTags
import backend.DriverServer
import backend.GfsRoutes
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumAsyncImageScaleType
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageImplTest {
    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun afterTheStartAnAsyncImageViewLoadsAnImageFromTheServer() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        GfsRoutes.of(server).files["img1"] = png.toByteArray()

        // The booted app's start (ImageInitTask) has set Fresco up.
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
        // The page's frames run while the pipeline fetches and decodes on its own threads (a generous wait: the
        // suite runs in parallel forks).
        val deadline = System.currentTimeMillis() + 60_000
        while (size == null && failure == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
            Thread.sleep(25)
        }

        failure?.let { throw it }
        assertTrue(Fresco.hasBeenInitialized() && ServiceLoader.getService(IImageService::class.java) is ImageImpl)
        assertArrayEquals("holder: ${view.getTag(ImageTags.HOLDER)}", intArrayOf(8, 6), size)
        assertNotNull(view.drawable)
    }

    @Test
    fun theScaleTypeNoneKeepsTheViewsScaleType() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AsyncImageView(activity)
        view.setActualScaleType(EnumAsyncImageScaleType.NONE)
        assertEquals(ScalingUtils.ScaleType.CENTER_CROP, view.draweeHolder!!.getGenericHierarchy()!!.actualImageScaleType)
    }
}
