package com.dalveren.foody.driver.camera.qrcode

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import app.AppContextHolder
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import zxing.ZxingCameraView

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class QrScanActivityTest {

    private val size = 240

    private fun openScanner(): QrScanActivity = scanner(true).get()

    /** A legacy-level camera device, so the scan view picks the legacy-camera (ZXing) view. */
    private fun scanner(cameraGranted: Boolean): ActivityController<QrScanActivity> {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        if (cameraGranted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
        shadowOf(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("0", characteristics)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        return Robolectric.buildActivity(QrScanActivity::class.java, Intent(app, QrScanActivity::class.java)).setup()
    }

    /** The legacy camera's preview frame (NV21: luminance, then chroma) showing [text] as a QR code. */
    private fun previewFrame(text: String?): ByteArray {
        val frame = ByteArray(size * size * 3 / 2) { 128.toByte() }
        val matrix = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, size, size) }
        for (y in 0 until size) for (x in 0 until size) {
            frame[y * size + x] = if (matrix?.get(x, y) == true) 0 else 255.toByte()
        }
        return frame
    }

    /** Plays the camera: hands the frame to the preview callback the view registered. */
    private fun showFrame(activity: QrScanActivity, text: String?) {
        val view = activity.scanView.getActiveView() as ZxingCameraView
        val camera = view.camera!!
        camera.parameters = camera.parameters.apply { setPreviewSize(size, size) }
        shadowOf(camera).invokePreviewCallback(previewFrame(text))
        repeat(1200) {
            ShadowLooper.idleMainLooper()
            if (activity.isFinishing || (view.decodeTask?.status == android.os.AsyncTask.Status.FINISHED)) return
            Thread.sleep(50)
        }
    }

    @Test
    fun aScannedQrCodeGoesBackToTheCaller() {
        val activity = openScanner()
        assertTrue(activity.scanView.getActiveView() is ZxingCameraView)

        showFrame(activity, "ORDER-4711")

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("ORDER-4711", shadowOf(activity).resultIntent.getStringExtra("referenceOrderId"))
    }

    @Test
    fun aFrameWithoutACodeKeepsScanning() {
        val activity = openScanner()

        showFrame(activity, null)

        assertFalse(activity.isFinishing)
        showFrame(activity, "ORDER-9")
        assertEquals("ORDER-9", shadowOf(activity).resultIntent.getStringExtra("referenceOrderId"))
    }

    @Test
    fun aDeniedCameraIsNotAskedForAgainOnReturn() {
        val controller = scanner(false)
        val activity = controller.get()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions.single())

        // The driver denies; the permission dialog closes and the page is in front again.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        controller.pause().resume()

        assertSame(asked, shadowOf(activity).lastRequestedPermission)
    }
}
