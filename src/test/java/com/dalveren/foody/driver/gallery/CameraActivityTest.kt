package com.dalveren.foody.driver.gallery

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.view.View
import app.AppContextHolder
import app.support2.GlobalConfig
import backend.DriverServer
import backend.GfsRoutes
import com.dalveren.foody.camera.impl.CameraServiceTest
import com.dalveren.foody.camera.impl.DirectoryOpeningDescriptor
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [DirectoryOpeningDescriptor::class, CameraServiceTest.JpegCamera::class])
class CameraActivityTest {
    private val server = DriverServer().start()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.mockUrl = server.url()
    }

    @After
    fun stop() = server.close()

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun aPictureTakenAndConfirmedIsUploadedAndGoesBackToTheCaller() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, CameraActivity::class.java)
            .putExtra("upload_to_mms", true)
            .putExtra("mms_biz_id", 4502)
            .putExtra("save_to_album", false)
        val activity = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        waitFor { activity.viewModel.captureSuccessLive.value == true }

        activity.binding.shutterIcon.performClick()
        waitFor { activity.viewModel.uiModeLive.value == EnumCameraActivityUiMode.PREVIEW }
        // The shot is shown for retake or confirm.
        assertEquals(View.VISIBLE, activity.binding.previewImage.visibility)
        activity.binding.bottomBar.performClick()
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val json = shadowOf(activity).resultIntent.getStringExtra(CameraActivity.K_IMAGE_PICK_RESULTS)!!
        // The media server stand-in keeps the picture under the id the page hands back.
        val mmsId = Regex("\"mmsID\":\"([^\"]+)\"").find(json)!!.groupValues[1]
        assertTrue(GfsRoutes.of(server).files.getValue(mmsId).isNotEmpty())
    }
}
