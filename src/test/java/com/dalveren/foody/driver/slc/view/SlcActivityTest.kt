package com.dalveren.foody.driver.slc.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.ImageFormat
import app.AppContextHolder
import app.support2.GlobalConfig
import app.vector.SlcViewModel
import backend.DriverServer
import backend.GfsRoutes
import backend.SlcRoutes
import com.dalveren.foody.driver.my.R
import com.dalveren.safe.SAFEProcessor
import com.tencent.mmkv.MMKV
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SlcActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.mockUrl = server.url()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    companion object {
        // One server for the class: the app's face data source keeps the API it built first.
        private val server = DriverServer().start()

        @JvmStatic
        @AfterClass
        fun stop() = server.close()
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(1200) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun openCheck(): SlcActivity {
        val intent = Intent(app, SlcActivity::class.java)
            .putExtra("K_TRIGGER_TYPE", "1")
            .putExtra("K_TASK_ID", "task-7")
            .putExtra("K_MAX_EXPIRE_TIME", (System.currentTimeMillis() + 600_000L).toString())
        return Robolectric.buildActivity(SlcActivity::class.java, intent).setup().get()
    }

    /** A preview frame reaches the face engine as the camera hands it on (NV21, one grey level). */
    private fun showFace(activity: SlcActivity, grey: Int) {
        activity.findViewById<android.view.View>(R.id.btn_start).performClick()
        val viewModel = activity.viewModels()
        val processor = SlcViewModel::class.java.getDeclaredField("processor").apply { isAccessible = true }
            .get(viewModel) as SAFEProcessor
        val width = 48
        val height = 64
        val frame = ByteArray(width * height * 3 / 2) { grey.toByte() }
        processor.receiveFrames(frame, width, height, 0, ImageFormat.NV21)
    }

    private fun SlcActivity.viewModels(): SlcViewModel =
        SlcActivity::class.java.getDeclaredField("mViewModel\$delegate").apply { isAccessible = true }
            .get(this).let { (it as Lazy<*>).value as SlcViewModel }

    @Test
    fun aFaceThatMatchesTheIdIsComparedOnTheServerAndThePassGoesBackToTheCaller() {
        // The driver's ID vector: the engine's luminance histogram of a face of grey level 128.
        SlcRoutes.of(server).idVector = FloatArray(16).also { it[8] = 1f }
        val activity = openCheck()

        showFace(activity, 128)
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(1, result.getIntExtra("K_SLC_RESULT", 0))
        assertEquals("task-7", result.getStringExtra("K_TASK_ID"))
        // The face photo went to the media server, and the comparison's id came back.
        assertEquals(true, GfsRoutes.of(server).files.isNotEmpty())
        assertEquals(true, result.getStringExtra("VECTOR_COMPARE_ID")!!.isNotEmpty())
    }

    @Test
    fun backLeavesTheCheckAsCancelled() {
        val activity = openCheck()

        activity.onBackPressed()

        assertEquals(2, shadowOf(activity).resultIntent.getIntExtra("K_SLC_RESULT", 0))
        assertEquals(true, activity.isFinishing)
    }
}
