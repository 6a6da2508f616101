package com.dalveren.foody.camera.picture

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.AppContextHolder
import app.camera4.CameraState
import app.config.ConfigBundle
import app.imagecache.ChatUtils
import app.imageloader.ImageLoaderManager
import com.dalveren.apm.base.gson.toJson
import app.localmedia.LocalMedia
import app.photo.PhotoData
import app.photo.PhotoViewData
import app.support2.GlobalConfig
import backend.DriverServer
import backend.GfsRoutes
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.android.widgets.photoviewer.view.PhotoViewActivity
import com.dalveren.foody.camera.impl.CameraServiceTest
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.camera.model.PhotoSelectConfig
import com.dalveren.foody.driver.camera.model.PhotoUploadConfig
import com.dalveren.foody.driver.camera.view.DriverPhotoCaptureActivity
import com.dalveren.foody.driver.gallery.CameraActivity
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.selfregistration.camera.selfie.SelfieCameraActivity
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.tencent.mmkv.MMKV
import image.fresco.draweeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import permission.ExtraPermissions
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [CameraServiceTest.JpegCamera::class])
class PhotoJobsTest {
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

    private fun image(format: Bitmap.CompressFormat) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(format, 90, it)
    }.toByteArray()

    private fun waitFor(condition: () -> Boolean) {
        repeat(1200) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun thePhotoViewerOpensByTheRouteTheChatBuildsAndATapClosesIt() {
        // The version the build would stamp into the package; ARouter's route scan reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        val photos = arrayListOf(PhotoData(url = "/sdcard/a.jpg", photoType = 2), PhotoData(url = "/sdcard/b.jpg", photoType = 2))

        ChatUtils.openPhotoView(PhotoViewData(1, photos, false))
        val activity = Robolectric.buildActivity(PhotoViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        (pager.getChildAt(0) as ViewGroup).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anImageLoadsIntoAViewThroughTheRegisteredUrlInterceptor() {
        GfsRoutes.of(server).files["img2"] = image(Bitmap.CompressFormat.PNG)
        // The boot's image loader start registered the URL rewrite.
        assertNotNull(ImageLoaderManager.config?.interceptor)
        val view = ImageView(app).apply { layout(0, 0, 40, 30) }

        ImageLoaderManager.getImageLoader(ConfigBundle("photo", "photo", hashMapOf())).createRequestManager(app)
            .loadUrl(server.url() + "file/img2").into(view)
        waitFor { view.drawable != null }

        assertNotNull(view.drawable)
    }

    @Test
    fun aPhotoTakenOnTheCapturePageIsUploadedAndGoesBackToTheCaller() {
        val picked = File(app.cacheDir, "picked.jpg").apply { writeBytes(image(Bitmap.CompressFormat.JPEG)) }
        // The device's media store serves the picked photo's content.
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { picked.inputStream() }
        val config = PhotoCaptureConfig(
            photoSelectConfig = PhotoSelectConfig(canSelectPhoto = true, addWatermark = false),
            uploadConfig = PhotoUploadConfig(needUpload = true, uploadMode = 1, bizID = 4502),
        )
        val intent = Intent(app, DriverPhotoCaptureActivity::class.java)
            .putExtra(DriverPhotoCaptureActivity.K_CUSTOMIZED_PHOTO_CONFIG, config.toJson())
        val activity = Robolectric.buildActivity(DriverPhotoCaptureActivity::class.java, intent).setup().get()

        // The gallery answers the page's request (REQUEST_SELECT_PHOTO) with the picked photo.
        val gallery = Intent(app, Activity::class.java)
        activity.startActivityForResult(gallery, 234)
        val result = Intent().putExtra("media_list_gson", listOf(LocalMedia(path = picked.path, uriArg = uri)).toJson())
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, result)
        val confirm = activity.findViewById<android.view.View>(R.id.camera_confirm)
        waitFor { activity.findViewById<ImageView>(R.id.camera_preview_image).drawable != null }
        confirm.performClick()
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val json = shadowOf(activity).resultIntent.getStringExtra(DriverPhotoCaptureActivity.K_PICTURE_RESULT)!!
        // The media server stand-in keeps the uploaded photo under the id the page hands back.
        val mmsId = Regex("\"mmsId\":\"([^\"]+)\"").find(json)!!.groupValues[1]
        assertTrue(GfsRoutes.of(server).files.getValue(mmsId).isNotEmpty())
    }

    @Test
    @Config(shadows = [CameraXDevice.PreviewFrames::class])
    fun aPhotoTakenWithTheShutterOnTheCapturePageIsUploadedAndGoesBackToTheCaller() {
        CameraXDevice.install(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val config = PhotoCaptureConfig(uploadConfig = PhotoUploadConfig(needUpload = true, uploadMode = 1, bizID = 4502))
        val intent = Intent(app, DriverPhotoCaptureActivity::class.java)
            .putExtra(DriverPhotoCaptureActivity.K_CUSTOMIZED_PHOTO_CONFIG, config.toJson())
        val activity = Robolectric.buildActivity(DriverPhotoCaptureActivity::class.java, intent).setup().get()
        // CameraX binds the back camera's preview and capture to the page.
        waitFor { activity.basePhotoCaptureViewModel.loggedUiState.value is CameraState.Released }

        // The shutter saves the preview's frame. (Robolectric's capture session reports no frames,
        // so the preview never reads as STREAMING and a tap would find the shutter unclickable.)
        activity.findViewById<android.view.View>(R.id.camera_capture).performClick()
        waitFor { activity.findViewById<ImageView>(R.id.camera_preview_image).drawable != null }
        activity.findViewById<android.view.View>(R.id.camera_confirm).performClick()
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val json = shadowOf(activity).resultIntent.getStringExtra(DriverPhotoCaptureActivity.K_PICTURE_RESULT)!!
        val mmsId = Regex("\"mmsId\":\"([^\"]+)\"").find(json)!!.groupValues[1]
        assertTrue(GfsRoutes.of(server).files.getValue(mmsId).isNotEmpty())
    }

    @Test
    fun aSelfieTakenOnTheSelfRegistrationCameraIsUploadedAndGoesBackToTheCaller() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, *ExtraPermissions.permissions)
        // The caller names the media server's business id; the selfie goes there.
        val intent = Intent(app, SelfieCameraActivity::class.java).putExtra("mms_biz_id", 4502)
        val activity = Robolectric.buildActivity(SelfieCameraActivity::class.java, intent).setup().get()
        waitFor { activity.viewModel.getUploadSuccess().value == true }

        activity.dataBinding.onCameraTrigger()
        waitFor { activity.viewModel.getPicturePath().value != null }
        val taken = File(activity.viewModel.getPicturePath().value!!)
        assertTrue(taken.length() > 0)
        activity.dataBinding.onCaptureDone()
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(taken.path, result.getStringExtra("upload_file_path_extra"))
        assertTrue(result.getStringExtra("upload_file_name_extra")!!.isNotEmpty())
        assertEquals(taken.length().toInt(), GfsRoutes.of(server).files.values.single().size)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPictureTakenAndConfirmedOnTheCameraPageIsUploadedAndGoesBackToTheCaller() {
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
        // The shot is shown for retake or confirm, read from its file by the image pipeline.
        val shown = { (activity.binding.previewImage.draweeHolder?.hierarchy as? GenericDraweeHierarchy)?.hasImage() == true }
        waitFor { activity.viewModel.uiModeLive.value == EnumCameraActivityUiMode.PREVIEW && shown() }
        assertEquals(android.view.View.VISIBLE, activity.binding.previewImage.visibility)
        assertTrue(shown())
        activity.binding.bottomBar.performClick()
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val json = shadowOf(activity).resultIntent.getStringExtra(CameraActivity.K_IMAGE_PICK_RESULTS)!!
        // The media server stand-in keeps the picture under the id the page hands back.
        val mmsId = Regex("\"mmsID\":\"([^\"]+)\"").find(json)!!.groupValues[1]
        assertTrue(GfsRoutes.of(server).files.getValue(mmsId).isNotEmpty())
    }
}
