package com.dalveren.android.player.videoplayer

import android.net.Uri
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.MergedDataBinderMapper
import app.AppContextHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.foody.driver.R
import com.google.android.exoplayer2.ui.PlayerView
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {

    @Test
    fun opensByItsRouteAndPlaysALocalFile() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        // The player module's binding mapper, which the app's mapper (not yet built) collects.
        (DataBindingUtil::class.java.getDeclaredField("sMapper").apply { isAccessible = true }.get(null) as MergedDataBinderMapper)
            .addMapper(DataBinderMapperImpl())
        val video = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }

        // The version the build would stamp into the package; ARouter's route scan reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        ARouter.getInstance().build(VideoPlayerActivity.ROUTER_PATH)
            .withString(VideoPlayerActivity.K_VIDEO_PREVIEW_URI, Uri.fromFile(video).toString())
            .navigation(app)
        val controller = Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup()

        val player = checkNotNull(controller.get().findViewById<PlayerView>(R.id.player_view).player)
        assertEquals(Uri.fromFile(video), player.currentMediaItem?.localConfiguration?.uri)
        assertTrue(player.playWhenReady)
        // Its back button is drawn, as a "Close" control.
        val close = controller.get().findViewById<ImageView>(R.id.back_button)
        checkNotNull(close.drawable)
        assertEquals("Close", close.contentDescription.toString())
        controller.pause()
        assertFalse(player.playWhenReady)
        controller.destroy()
    }
}
