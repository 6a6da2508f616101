package com.dalveren.foody.driver.selfregistration.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import app.AppContextHolder
import app.camera3.CommonCameraActivity
import app.support2.GlobalConfig
import backend.DriverFileRoutes
import backend.DriverServer
import backend.GfsRoutes
import com.dalveren.foody.camera.impl.CameraServiceTest
import com.dalveren.foody.driver.selfregistration.camera.id.IdCameraActivity
import com.dalveren.foody.driver.selfregistration.camera.profile.NewProfileCameraActivity
import com.dalveren.foody.driver.selfregistration.camera.profile.ProfileCameraActivity
import com.dalveren.foody.driver.selfregistration.camera.selfie.ProfileUpdateSelfieIDCardCameraActivity
import com.dalveren.foody.driver.selfregistration.camera.selfietip.SelfieTipCameraActivity
import com.dalveren.foody.driver.selfregistration.camera.selfregmormal.SelfRegNormalCameraActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import permission.ExtraPermissions
import java.io.File

/** The self-registration cameras (besides /driver/selfie_camera, in PhotoJobsTest): take, upload, hand back. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [CameraServiceTest.JpegCamera::class])
class SelfRegistrationCamerasTest {
    private val server = DriverFileRoutes.install(DriverServer().start())
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.mockUrl = server.url()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, *ExtraPermissions.permissions)
    }

    @After
    fun stop() = server.close()

    private fun waitFor(condition: () -> Boolean) {
        repeat(1200) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /** Opens the page as its route would, takes a picture, confirms it; the page's result and the taken file. */
    private fun takeAndConfirm(page: Class<out CommonCameraActivity>, intent: Intent = Intent()): Pair<Intent, File> {
        val activity = Robolectric.buildActivity(page, intent.setClass(app, page)).setup().get()
        waitFor { activity.viewModel.getUploadSuccess().value == true }
        activity.dataBinding.onCameraTrigger()
        waitFor { activity.viewModel.getPicturePath().value != null }
        val taken = File(activity.viewModel.getPicturePath().value!!)
        activity.dataBinding.onCaptureDone()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent to taken
    }

    private fun assertStoredOnTheDriverFileServer(result: Intent, taken: File, scene: String) {
        val name = result.getStringExtra("upload_file_name_extra")!!
        assertEquals(taken.path, result.getStringExtra("upload_file_path_extra"))
        assertEquals(taken.length().toInt(), GfsRoutes.of(server).files.getValue(name).size)
        assertEquals(scene, DriverFileRoutes.of(server).scenes[name])
    }

    /** The media server stand-in keeps the picture under the id at the end of the handed-back URL. */
    private fun assertStoredOnTheMediaServer(result: Intent, taken: File) {
        val url = result.getStringExtra("upload_file_name_extra")!!
        assertEquals(taken.length().toInt(), GfsRoutes.of(server).files.getValue(url.substringAfterLast('/')).size)
    }

    @Test
    fun theIdCameraUploadsToTheDriverFileServer() {
        val (result, taken) = takeAndConfirm(IdCameraActivity::class.java)
        assertStoredOnTheDriverFileServer(result, taken, "driver-info")
    }

    @Test
    fun theNormalCameraUploadsToTheDriverFileServer() {
        val (result, taken) = takeAndConfirm(SelfRegNormalCameraActivity::class.java)
        assertStoredOnTheDriverFileServer(result, taken, "driver-info")
    }

    @Test
    fun theSelfieTipCameraUploadsTheSelfie() {
        val (result, taken) = takeAndConfirm(SelfieTipCameraActivity::class.java)
        assertStoredOnTheDriverFileServer(result, taken, "driver-selfie")
    }

    @Test
    fun theSelfieTipCameraWithoutARealUploadClosesWithNoFile() {
        val (result, _) = takeAndConfirm(SelfieTipCameraActivity::class.java, Intent().putExtra("key_real_upload", false))
        assertNull(result.getStringExtra("upload_file_name_extra"))
        assertTrue(GfsRoutes.of(server).files.isEmpty())
    }

    @Test
    fun theProfileCameraUploadsToTheMediaServer() {
        val (result, taken) = takeAndConfirm(ProfileCameraActivity::class.java)
        assertStoredOnTheMediaServer(result, taken)
        assertEquals(taken.path, result.getStringExtra("upload_file_path_extra"))
    }

    @Test
    fun theNewProfileCameraUploadsToTheMediaServer() {
        val (result, taken) = takeAndConfirm(NewProfileCameraActivity::class.java)
        assertStoredOnTheMediaServer(result, taken)
    }

    @Test
    fun theProfileUpdateSelfieCameraUploadsTheSelfieForTheCheck() {
        val (result, taken) = takeAndConfirm(ProfileUpdateSelfieIDCardCameraActivity::class.java)
        assertStoredOnTheMediaServer(result, taken)
    }
}
