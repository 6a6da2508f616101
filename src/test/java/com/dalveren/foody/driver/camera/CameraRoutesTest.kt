package com.dalveren.foody.driver.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.view.View
import android.widget.TextView
import app.AppContextHolder
import app.camera3.CommonCameraActivity
import app.push.assignment.OrderPopScreen
import app.servicelocator.ServiceLoader
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.camera.impl.CameraServiceTest
import com.dalveren.foody.driver.camera.view.DriverPhotoCaptureActivity
import com.dalveren.foody.driver.gallery.CameraActivity
import com.dalveren.foody.driver.my.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

/**
 * The camera pages are reached by their routes: each route, opened for a result through the app's router
 * service (as CameraLauncher, SlcService and ScanModuleHelper open theirs), starts its page (the page tests
 * show each page at work).
 */
@RunWith(RobolectricTestRunner::class)
class CameraRoutesTest {

    private val pages = mapOf(
        "/driver/new_camera" to "com.dalveren.foody.driver.camera.view.DriverPhotoCaptureActivity",
        "/driver/camera" to "com.dalveren.foody.driver.gallery.CameraActivity",
        "/driver/video_capture" to "com.dalveren.foody.driver.camera.DriverVideoCaptureActivity",
        "/driver/vide_player" to "com.dalveren.foody.driver.player.DriverVideoPlayerActivity",
        "/player/video_player" to "com.dalveren.android.player.videoplayer.VideoPlayerActivity",
        "/driver/id_camera" to "com.dalveren.foody.driver.selfregistration.camera.id.IdCameraActivity",
        "/driver/selfie_camera" to "com.dalveren.foody.driver.selfregistration.camera.selfie.SelfieCameraActivity",
        "/driver/profile_camera" to "com.dalveren.foody.driver.selfregistration.camera.profile.ProfileCameraActivity",
        "/driver/profile_camera_new" to "com.dalveren.foody.driver.selfregistration.camera.profile.NewProfileCameraActivity",
        "/driver/selfie" to "com.dalveren.foody.driver.selfregistration.camera.selfietip.SelfieTipCameraActivity",
        "/driver/self_reg_normal_camera" to "com.dalveren.foody.driver.selfregistration.camera.selfregmormal.SelfRegNormalCameraActivity",
        "/driver/profile_update_selfie_camera" to "com.dalveren.foody.driver.selfregistration.camera.selfie.ProfileUpdateSelfieIDCardCameraActivity",
        "/driver/photo_picker" to "com.dalveren.foody.driver.gallery.PhotoPickerActivity",
        "/driver/photo_selector" to "com.dalveren.foody.driver.gallery.PhotoSelectorActivity",
        "/driver/scan_code" to "com.dalveren.foody.driver.camera.qrcode.QrScanActivity",
        "/driver/slc/slc_checking" to "com.dalveren.foody.driver.slc.view.SlcActivity",
        "/base/photo_view" to "com.dalveren.android.widgets.photoviewer.view.PhotoViewActivity",
    )

    private val app get() = RuntimeEnvironment.getApplication()

    /** The app's router service, set up as the app sets it up, and a page that opens routes for a result. */
    private fun router(): Pair<IRouterService, Activity> {
        AppContextHolder.init(app)
        MMKV.initialize(app)
        // The version the build would stamp into the package; ARouter's route scan reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        return checkNotNull(ServiceLoader.getService(IRouterService::class.java)) to Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** The intent [route] starts from [caller] (for a result, as the app's callers open the camera pages). */
    private fun open(router: IRouterService, caller: Activity, route: String): Intent {
        router.build(route).startForResult(caller, 1)
        return checkNotNull(shadowOf(caller).nextStartedActivityForResult).intent
    }

    @Test
    fun eachCameraRouteStartsItsPage() {
        val (router, caller) = router()
        val started = pages.keys.associateWith { route -> open(router, caller, route).component?.className }
        assertEquals(pages, started)
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(600) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /** The control on [page]'s screen worded [word] (a button's text, or an icon's description under its word), shown with a size. */
    private fun control(page: Activity, word: Int): View? = OrderPopScreen.views(page.window.decorView).firstOrNull {
        val words = listOf(it.contentDescription, (it as? TextView)?.text).map { w -> w?.toString() }
        page.getString(word) in words && it.isShown && it.width > 0 && it.height > 0
    }

    /** Taps [word]'s control as a driver does (the button it is on: a word laid over an icon, a button's own text). */
    private fun tap(page: Activity, word: Int) {
        val shown = checkNotNull(control(page, word)) { "${page.getString(word)} not shown on ${page.javaClass.simpleName}" }
        generateSequence(shown) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /**
     * Each camera page, opened by its route, shows its controls over the (black, deviceless) preview: close and the
     * shutter, which takes the picture; the picture is then shown with retake and confirm, retake goes back to the
     * shutter, and close leaves the page cancelled. Pages that offer more show those too (tips, album).
     */
    @Test
    @Config(shadows = [CameraServiceTest.JpegCamera::class])
    fun eachCameraPageShowsItsControlsAndTheShutterAndCloseAct() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, *ExtraPermissions.permissions)
        val (router, caller) = router()
        val more = mapOf("/driver/camera" to listOf(R.string.camera_ctrl_tips, R.string.camera_ctrl_album), "/driver/selfie" to listOf(R.string.camera_ctrl_tips))
        for (route in listOf("/driver/camera", "/driver/id_camera", "/driver/profile_camera", "/driver/selfie", "/driver/selfie_camera",
                "/driver/self_reg_normal_camera", "/driver/profile_camera_new")) {
            // The camera page's caller may ask for a tip banner and the gallery entrance.
            val intent = open(router, caller, route).putExtra("tips", "Hold the phone steady").putExtra("show_gallery", true)
            @Suppress("UNCHECKED_CAST")
            val page = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // The camera is open (the self-registration cameras report it as uploadSuccess).
            waitFor { if (page is CommonCameraActivity) page.viewModel.getUploadSuccess().value == true else (page as CameraActivity).viewModel.captureSuccessLive.value == true }
            (more[route].orEmpty() + R.string.camera_ctrl_close).forEach { checkNotNull(control(page, it)) { "$route: ${page.getString(it)}" } }

            tap(page, R.string.camera_ctrl_shoot)
            waitFor { control(page, R.string.confirm) != null }
            assertNull(route, control(page, R.string.camera_ctrl_shoot))
            tap(page, R.string.camera_retake)
            waitFor { control(page, R.string.camera_ctrl_shoot) != null }
            tap(page, R.string.camera_ctrl_close)
            assertTrue(route, page.isFinishing)
            assertEquals(route, Activity.RESULT_CANCELED, shadowOf(page).resultCode)
        }
    }

    /** The photo capture page (/driver/new_camera) shows, for each scene its callers name, its frame's page with close, flash, camera switch and shutter; close cancels. */
    @Test
    fun eachPhotoCaptureSceneShowsItsControls() {
        val (router, caller) = router()
        for (scene in 0..9) {
            val intent = open(router, caller, "/driver/new_camera").putExtra(DriverPhotoCaptureActivity.K_PHOTO_SCENE, scene)
            val page = Robolectric.buildActivity(DriverPhotoCaptureActivity::class.java, intent).setup().get()
            waitFor { control(page, R.string.camera_ctrl_close) != null }
            listOf(R.string.camera_ctrl_flash, R.string.camera_ctrl_switch, R.string.camera_ctrl_shoot).forEach {
                checkNotNull(control(page, it)) { "scene $scene: ${page.getString(it)}" }
            }
            tap(page, R.string.camera_ctrl_close)
            assertTrue("scene $scene", page.isFinishing)
            assertEquals("scene $scene", Activity.RESULT_CANCELED, shadowOf(page).resultCode)
        }
    }
}
