package com.dalveren.foody.driver.camera

import android.app.Activity
import app.AppContextHolder
import app.servicelocator.ServiceLoader
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.android.router.service.IRouterService
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

    @Test
    fun eachCameraRouteStartsItsPage() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        // The version the build would stamp into the package; ARouter's route scan reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        val router = checkNotNull(ServiceLoader.getService(IRouterService::class.java))
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val started = pages.keys.associateWith { route ->
            router.build(route).startForResult(caller, 1)
            shadowOf(caller).nextStartedActivityForResult?.intent?.component?.className
        }
        assertEquals(pages, started)
    }
}
