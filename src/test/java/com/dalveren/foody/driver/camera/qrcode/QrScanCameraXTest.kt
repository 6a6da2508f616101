package com.dalveren.foody.driver.camera.qrcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Point
import android.media.Image
import android.view.ViewGroup
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import app.AppContextHolder
import camera.api.ScanResult2
import camera.scan.CameraScanView2
import camera.scan.ScanSelectorView
import com.dalveren.foody.camera.picture.CameraXDevice
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.tencent.mmkv.MMKV
import com.dalveren.foody.driver.my.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.nio.ByteBuffer

/** The QR scan on a phone whose camera is above the legacy level: CameraX's analysis frames, decoded by ZXing. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [CameraXDevice.PreviewFrames::class])
class QrScanCameraXTest {

    /** The analysis stream's YUV frame (its luminance plane) showing [text] as a QR code. */
    private class QrFrame(text: String, private val size: Int = 240) : Image() {
        private val luminance = ByteBuffer.wrap(ByteArray(size * size).also { frame ->
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
            for (y in 0 until size) for (x in 0 until size) frame[y * size + x] = if (matrix[x, y]) 0 else 255.toByte()
        })
        private val plane = object : Image.Plane() {
            override fun getRowStride() = size
            override fun getPixelStride() = 1
            override fun getBuffer() = luminance
        }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = size
        override fun getHeight() = size
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = arrayOf<Image.Plane>(plane)
        override fun close() {}
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    /** The scan page, opened with the camera granted. */
    private fun scanPage(): QrScanActivity {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        CameraXDevice.install(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(QrScanActivity::class.java, Intent(app, QrScanActivity::class.java)).setup().get()
    }

    @Test
    fun aQrCodeInTheAnalysisFrameGoesBackToTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        val activity = scanPage()
        // the toolbar names the page and shows its back
        assertEquals(app.getString(R.string.camera_title_scan), activity.binding.toolbar.title)
        assertEquals(app.getString(R.string.screens_back), activity.binding.toolbar.navigationContentDescription)
        assertNotNull(activity.binding.toolbar.navigationIcon)
        val view = activity.scanView.getActiveView() as CameraScanView2
        // CameraX binds the back camera's preview and analysis; then the view spots.
        waitFor { view.spotting }

        // Plays the camera: the frame, wrapped as CameraX wraps an ImageReader's image (AndroidImageProxy, package-private),
        // goes to the view's analyzer on the analysis thread.
        val proxy = Class.forName("androidx.camera.core.AndroidImageProxy").getDeclaredConstructor(Image::class.java)
            .apply { isAccessible = true }.newInstance(QrFrame("ORDER-4711")) as ImageProxy
        CameraXExecutors.ioExecutor().execute { view.analyzer.analyze(proxy) }
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("ORDER-4711", shadowOf(activity).resultIntent.getStringExtra("referenceOrderId"))
    }

    @Test
    fun aChoiceOfCodesAfterTheCameraViewLeftItsPageGoesStraightToTheCaller() {
        val view = scanPage().scanView.getActiveView() as CameraScanView2
        val square = arrayOf(Point(10, 10), Point(50, 10), Point(50, 50), Point(10, 50))
        val codes = listOf(ScanResult2("ORDER-1", 0, 1, square), ScanResult2("ORDER-2", 0, 1, square))
        val chosen = mutableListOf<List<ScanResult2>>()
        // Two codes in a frame: the selector shows them over the page; later the camera view leaves the page.
        val selector = ScanSelectorView(view.context)
        selector.updateAndShow(view, Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), codes) { chosen += it }
        (view.parent as ViewGroup).removeView(view)

        // Its next frame with two codes: with no page to show them on, they go to the caller as they are.
        selector.updateAndShow(view, Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), codes) { chosen += it }
        assertEquals(listOf(codes), chosen)
    }
}
