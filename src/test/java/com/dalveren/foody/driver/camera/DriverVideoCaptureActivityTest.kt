package com.dalveren.foody.driver.camera

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import androidx.camera.video.AudioStats
import androidx.camera.video.OutputOptions
import androidx.camera.video.OutputResults
import androidx.camera.video.RecordingStats
import androidx.camera.video.VideoRecordEvent
import androidx.databinding.DataBindingUtil
import androidx.databinding.MergedDataBinderMapper
import app.AppContextHolder
import app.capture.VideoCaptureParameters
import app.capture.VideoInfo
import app.error4.CameraEvent
import app.error4.CameraState
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.android.player.videoplayer.DataBinderMapperImpl as PlayerBinderMapper
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.camera.video.VideoCaptureActivity
import com.dalveren.foody.driver.R
import com.dalveren.foody.driver.player.DriverVideoPlayerActivity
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DriverVideoCaptureActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The recorder's end-of-recording event; CameraX builds it through package-private factories. */
    private fun finalizeEvent(options: OutputOptions, uri: Uri, seconds: Long): VideoRecordEvent.Finalize {
        fun method(owner: Class<*>, name: String, vararg types: Class<*>) =
            owner.getDeclaredMethod(name, *types).apply { isAccessible = true }
        val audio = method(AudioStats::class.java, "of", Int::class.java, Throwable::class.java, Double::class.java, Long::class.java)
            .invoke(null, AudioStats.AUDIO_STATE_ACTIVE, null, 0.0, 0L)
        val stats = method(RecordingStats::class.java, "of", Long::class.java, Long::class.java, AudioStats::class.java)
            .invoke(null, TimeUnit.SECONDS.toNanos(seconds), 2048L, audio)
        val results = method(OutputResults::class.java, "of", Uri::class.java).invoke(null, uri)
        return method(VideoRecordEvent::class.java, "finalize", OutputOptions::class.java, RecordingStats::class.java, OutputResults::class.java)
            .invoke(null, options, stats, results) as VideoRecordEvent.Finalize
    }

    /** Opens the page (minimum 3 s), records a clip of [seconds] and lets the recorder finish it. */
    private fun record(seconds: Long): Pair<DriverVideoCaptureActivity, File> {
        AppContextHolder.init(app)
        MMKV.initialize(app)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        // 1 GB free on the device, above the page's 100 MB floor.
        ShadowStatFs.registerStats(app.filesDir, 262144, 262144, 262144)
        val config = VideoCaptureParameters(minDuration = 3000, maxDuration = 60000)
        val intent = Intent(app, DriverVideoCaptureActivity::class.java)
            .putExtra(VideoCaptureActivity.K_VIDEO_CAPTURE_CONFIG, config.toJson())
        val activity = Robolectric.buildActivity(DriverVideoCaptureActivity::class.java, intent).setup().get()

        // The record button: the page prepares the output file for the recorder.
        activity.vm.startRecording()
        val options = (activity.vm.getUiState().value as CameraEvent.CameraEventRecordOptions).videoOutput
        val video = options.file.apply { writeBytes(ByteArray(4096)) }
        ShadowMediaMetadataRetriever.addMetadata(video.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "${seconds * 1000}")
        // The recorder stops and hands the page its file.
        activity.vm.accept(finalizeEvent(options, Uri.fromFile(video), seconds))
        ShadowLooper.idleMainLooper()
        return activity to video
    }

    @Test
    fun aRecordedVideoConfirmedOnThePreviewGoesBackToTheCaller() {
        val (activity, video) = record(6)

        // The page opens the take on the preview page by its route (/driver/vide_player, request 457).
        val preview = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VideoCaptureActivity.PREVIEW_REQUEST_CODE, preview.requestCode)
        assertEquals(DriverVideoPlayerActivity::class.java.name, preview.intent.component?.className)
        (DataBindingUtil::class.java.getDeclaredField("sMapper").apply { isAccessible = true }.get(null) as MergedDataBinderMapper)
            .addMapper(PlayerBinderMapper())
        val player = Robolectric.buildActivity(DriverVideoPlayerActivity::class.java, preview.intent).setup().get()
        assertEquals(Uri.fromFile(video).toString(), player.videoUri)
        // The driver confirms the take there.
        player.findViewById<View>(R.id.confirm_button).performClick()
        shadowOf(activity).receiveResult(preview.intent, shadowOf(player).resultCode, Intent())

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = GsonProvider.def().fromJson(
            shadowOf(activity).resultIntent.getStringExtra(VideoCaptureActivity.K_VIDEO_RESULT), VideoInfo::class.java
        )
        assertEquals(video.absolutePath, result.videoFilePath)
        assertEquals(6000L, result.durationMills)
    }

    @Test
    fun aClipShorterThanTheMinimumIsDroppedAndThePageStaysForANewTake() {
        val (activity, video) = record(1)
        repeat(1200) { if (video.exists()) { Thread.sleep(50); ShadowLooper.idleMainLooper() } }

        assertFalse(video.exists())
        // The page tells the driver the minimum (its toast on the short-clip state).
        assertTrue(activity.vm.getCompressState().value is CameraState.CameraStateIdle)
        assertFalse(activity.isFinishing)
    }
}
