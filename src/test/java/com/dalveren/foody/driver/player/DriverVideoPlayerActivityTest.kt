package com.dalveren.foody.driver.player

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.MergedDataBinderMapper
import app.AppContextHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.android.player.videoplayer.DataBinderMapperImpl
import com.dalveren.android.player.videoplayer.VideoPlayerActivity
import com.dalveren.foody.driver.R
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DriverVideoPlayerActivityTest {

    @Test
    fun backAsksBeforeTheRecordedVideoIsDropped() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        (DataBindingUtil::class.java.getDeclaredField("sMapper").apply { isAccessible = true }.get(null) as MergedDataBinderMapper)
            .addMapper(DataBinderMapperImpl())
        // ARouter injects the extras into the player; its route scan reads the package version.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        val video = File(app.filesDir, "recorded.mp4").apply { writeBytes(ByteArray(64)) }
        val intent = Intent(app, DriverVideoPlayerActivity::class.java)
            .putExtra(VideoPlayerActivity.K_VIDEO_PREVIEW_URI, Uri.fromFile(video).toString())
            .putExtra(VideoPlayerActivity.K_SHOW_CONFIRM_BUTTON, true)
        val activity = Robolectric.buildActivity(DriverVideoPlayerActivity::class.java, intent).setup().get()

        activity.findViewById<android.view.View>(R.id.back_button).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)
        assertEquals("Delete", dialog.findViewById<TextView>(R.id.positive).text.toString())

        dialog.findViewById<TextView>(R.id.positive).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
