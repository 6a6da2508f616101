package com.dalveren.android.fullscreen

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.AppContextHolder
import app.imagebrowser.ImageBrowserLauncher
import app.media5.Media
import app.media5.MediaBrowserCallback
import app.media5.MediaBrowserRequest
import app.media5.MediaBrowserResponse
import app.support2.GlobalConfig
import backend.DriverServer
import backend.GfsRoutes
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ImageBrowserTest {
    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun theMediaBrowserShowsAServerImagePlaysALocalVideoAndAnswersWhereBrowsingStopped() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.mockUrl = server.url()
        GfsRoutes.of(server).files["img1"] = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, it)
        }.toByteArray()
        val video = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val responses = mutableListOf<MediaBrowserResponse>()
        val launcher = ImageBrowserLauncher()

        val media = listOf(Media(server.url() + "file/img1", null, 0, 0.0, null), Media(null, Uri.fromFile(video).toString(), 1, 0.0, null))
        launcher.launch(host, MediaBrowserRequest(media, 0, false), object : MediaBrowserCallback {
            override fun onResponse(response: MediaBrowserResponse) {
                responses += response
            }
        })
        val started = shadowOf(host).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val page = Class.forName(started.intent.component!!.className) as Class<Activity>
        val browser = Robolectric.buildActivity(page, started.intent).setup().get()

        val image = find(browser.window.decorView, ImageView::class.java)!!
        val deadline = System.currentTimeMillis() + 60_000
        while (image.drawable == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertNotNull(image.drawable)
        find(browser.window.decorView, ViewPager::class.java)!!.currentItem = 1
        ShadowLooper.idleMainLooper()
        val player = find(browser.window.decorView, PlayerView::class.java)!!.player
        assertEquals(Uri.fromFile(video), player.currentMediaItem?.localConfiguration?.uri)
        assertTrue(player.playWhenReady)

        browser.onBackPressed()
        launcher.onActivityResult(host, started.requestCode, shadowOf(browser).resultCode, shadowOf(browser).resultIntent)
        assertEquals(1, responses.single().index)
        assertEquals(true, responses.single().isPlaying)
    }
}
