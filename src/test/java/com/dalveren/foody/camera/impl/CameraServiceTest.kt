package com.dalveren.foody.camera.impl

import android.graphics.BitmapFactory
import android.hardware.Camera
import app.AppContextHolder
import app.callback6.OperationCallback
import app.callback6.ResultListener
import com.dalveren.foody.camera.service.EnumFlashLight
import com.dalveren.foody.camera.service.ICameraService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CameraServiceTest.JpegCamera::class])
class CameraServiceTest {

    /** The camera device: Robolectric's camera, whose shutter hands over a real 640x480 JPEG. */
    @Implements(Camera::class)
    class JpegCamera : ShadowCamera() {
        @Implementation
        override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            val out = ByteArrayOutputStream()
            ImageIO.write(BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out)
            jpeg?.onPictureTaken(out.toByteArray(), null)
        }
    }

    @Test
    fun takesAPictureWithTheBackCameraIntoAFile() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply {
            facing = Camera.CameraInfo.CAMERA_FACING_BACK
            orientation = 90
        })
        // Found the way the view models find it: through the ServiceLoader under the tag "CameraService".
        val service = ICameraService.create()
        assertTrue(service is CameraService)
        val opened = CountDownLatch(1)
        var error: Throwable? = null
        service.prepare(RuntimeEnvironment.getApplication(), Camera.CameraInfo.CAMERA_FACING_BACK, object : OperationCallback {
            override fun onSuccess() = opened.countDown()
            override fun onError(e: Exception) {
                error = e
                opened.countDown()
            }
        })
        assertTrue(opened.await(60, TimeUnit.SECONDS))
        assertNull(error)
        assertEquals(1, service.cameraCount())

        val saved = CountDownLatch(1)
        var path: String? = null
        service.takePicture(0, object : ResultListener {
            override fun onResult(content: String?) {
                path = content
                saved.countDown()
            }

            override fun onFailure(e: Throwable) {
                error = e
                saved.countDown()
            }
        }, 80, 512 * 1024, null)
        assertTrue(saved.await(60, TimeUnit.SECONDS))
        assertNull(error)
        val file = File(checkNotNull(path))
        assertTrue(file.length() > 0)
        assertNotNull(BitmapFactory.decodeFile(file.path))

        runBlocking { CameraService.CameraState.releaseCamera().join() }
        assertNull(CameraService.CameraState.camera)
        assertNull(CameraService.CameraState.cameraId)
    }

    @Test
    fun flashModeCyclesAutoOnOffAndNoneStays() {
        val service = CameraService()
        assertEquals(EnumFlashLight.ON, service.getNextFlashMode(EnumFlashLight.AUTO))
        assertEquals(EnumFlashLight.OFF, service.getNextFlashMode(EnumFlashLight.ON))
        assertEquals(EnumFlashLight.AUTO, service.getNextFlashMode(EnumFlashLight.OFF))
        assertEquals(EnumFlashLight.NONE, service.getNextFlashMode(EnumFlashLight.NONE))
        assertEquals(0, service.getNextCameraID(null))
        assertEquals(1, service.getNextCameraID(0))
    }
}
