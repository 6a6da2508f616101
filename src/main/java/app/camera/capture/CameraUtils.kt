/*
 * Helpers for the legacy Camera API: they choose picture and preview sizes, find and open a camera
 * by facing, and read its orientation and parameters. They also set the preview display
 * orientation and continuous focus, and turn EXIF orientation into degrees. Most camera calls are
 * wrapped so that a RuntimeException is logged and turned into null, false or a fallback value.
 * Callers usually open a camera first, then pass it, or its id, to the other methods.
 */
package app.camera.capture

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.hardware.Camera
import android.media.ExifInterface
import android.util.Size
import android.view.Surface
import androidx.fragment.app.Fragment
import app.log.LoggerFacade

/**
 * Camera工具类
 */
object CameraUtils {

    /**
     * 获取尺寸
     */
    fun getPictureSize(params: Camera.Parameters, width: Int, height: Int): Size? {
        // If either requested dimension is zero or negative, both fall back to 720x960, so a valid
        // width alone is not used.
        val useDefault = width <= 0 || height <= 0
        return chooseSize(
            list = params.supportedPictureSizes,
            width = if (useDefault) 720 else width,
            height = if (useDefault) 960 else height,
        )
    }

    /**
     * 获取预览尺寸
     */
    fun getPreviewSize(params: Camera.Parameters, width: Int, height: Int): Size? {
        // Same fallback as for picture sizes: any non-positive dimension switches both to 720x960.
        val useDefault = width <= 0 || height <= 0
        return chooseSize(
            list = params.supportedPreviewSizes,
            width = if (useDefault) 720 else width,
            height = if (useDefault) 960 else height,
        )
    }

    /**
     * 选择一个最合适比例的尺寸
     *
     * @param list 尺寸列表
     * @param width 目标尺寸的宽度
     * @param height 目标尺寸的高度
     */
    fun chooseSize(list: List<Camera.Size>?, width: Int, height: Int): Size? {
        // A null list stays null and is passed on as is; otherwise each Camera.Size is copied into
        // an android.util.Size.
        val values = list?.map {
            Size(it.width, it.height)
        }
        return ResolutionSelector2.findPreferSize(values, width, height)
    }

    /**
     * 获取指定朝向的摄像机id
     *
     * @param receive 摄像机朝向
     * @return 找到的摄像机id；未找到返回-1
     */
    @SuppressLint("NewApi")
    fun getCameraId(receive: Int): Int {
        val info = Camera.CameraInfo()
        val cameraCount = Camera.getNumberOfCameras()
        LoggerFacade.info(tag) { "getCameraId() >>> cameraCount:$cameraCount" }
        // One CameraInfo is refilled for each index, and the first id whose facing matches wins;
        // for example, with cameras 0 back and 1 front, asking for front gives 1.
        return (0 until cameraCount).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == receive
        } ?: -1
    }

    /**
     * 打开摄像机
     *
     * @param target 优先打开的摄像机, [Camera.CameraInfo.CAMERA_FACING_BACK]/[Camera.CameraInfo.CAMERA_FACING_FRONT]
     * @return instance
     */
    @SuppressLint("NewApi")
    fun openCamera(target: Int): Camera? {
        LoggerFacade.info(tag) { "getCameraInstance() >>> facing:$target" }
        val startTime = System.currentTimeMillis()
        var c: Camera? = null
        try {
            val targetCameraId = getCameraId(target)
            LoggerFacade.info(tag) { "getCameraInstance() >>> targetCameraId:$targetCameraId" }
            // When no camera has the requested facing, camera 0 is opened instead, so the result
            // can face the other way.
            if (targetCameraId >= 0) {
                c = Camera.open(targetCameraId)
                Camera.getCameraInfo(targetCameraId, Camera.CameraInfo())
                LoggerFacade.info(tag) { "getCameraInstance() >>> open target camera" }
            } else {
                c = Camera.open(0)
                Camera.getCameraInfo(0, Camera.CameraInfo())
                LoggerFacade.info(tag) { "getCameraInstance() >>> open default camera[0]" }
            }
        } catch (e: Exception) {
            LoggerFacade.error(tag) { e.toString() }
            c = null
        }
        LoggerFacade.info(tag) { "getCameraInstance() >>> time cost[${System.currentTimeMillis() - startTime}]ms" }
        return c
    }

    /**
     * 获取摄像机方向
     */
    fun getCameraOrientation(cameraId: Int): Int? {
        val info = Camera.CameraInfo()
        // Stays null when getCameraInfo throws, for example for an id that does not exist.
        var orientation: Int? = null
        try {
            Camera.getCameraInfo(cameraId, info)
            orientation = info.orientation
        } catch (e: RuntimeException) {
            LoggerFacade.error(tag) { "getCameraOrientation() >>> RuntimeException while getting camera info:\n$e" }
        }
        return orientation
    }

    /**
     * 判断[rect]的四条边是否都在[-corner, corner]范围内，且left<=right、top<=bottom
     */
    fun isRectInBounds(rect: Rect, corner: Int): Boolean {
        // The sign of corner is dropped, so corner -1000 and 1000 both allow -1000..1000; an
        // inverted rect such as left 10, right 5 fails even if all edges are in range.
        val bound = Math.abs(corner).let {
            -it..it
        }
        return rect.left in bound && rect.top in bound && rect.right in bound &&
                rect.bottom in bound && rect.left <= rect.right && rect.top <= rect.bottom
    }

    /**
     * 获取摄像机参数
     */
    fun getCameraParameters(camera: Camera): Camera.Parameters? {
        var parameters: Camera.Parameters? = null
        try {
            parameters = camera.parameters
        } catch (e: RuntimeException) {
            LoggerFacade.error(tag) { "get camera parameters failed. ${e.message}" }
        }
        return parameters
    }

    /**
     * 设置相机预览方向
     */
    fun setCameraDisplayOrientation(context: Context, cameraId: Int, camera: Camera): Int {
        // Contexts that are not an Activity give rotation 0.
        val rotation = when (context) {
            is Activity -> {
                context.windowManager.defaultDisplay.rotation
            }
            is Fragment -> {
                context.activity?.windowManager?.defaultDisplay?.rotation ?: 0
            }
            else -> {
                0
            }
        }
        // A rotation value not among the four Surface constants leaves degrees at 0.
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        val info = Camera.CameraInfo()
        kotlin.runCatching {
            Camera.getCameraInfo(cameraId, info)
        }.onFailure {
            // If the camera info can't be read, 0 is returned and no display orientation is set.
            return 0
        }
        // 计算出应该展示的角度, 前置摄像机是镜像处理的，需要单独处理
        val result = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360 // compensate the mirror
        } else {
            (info.orientation - degrees + 360) % 360
        }
        LoggerFacade.info(tag) {
            """
            setCameraDisplayOrientation() >>> 
            display.rotation[${rotation}]
            degrees[${degrees}]
            camera.orientation[${info.orientation}]
            result[$result]
            """.trimIndent()
        }
        // The computed angle is returned even when setting it fails here.
        try {
            // 调用系统方法设置相机预览角度
            camera.setDisplayOrientation(result)
        } catch (e: RuntimeException) {
            LoggerFacade.error(tag) { "setCameraDisplayOrientation() >>> RuntimeException while setting orientation:\n$e" }
        }
        return result
    }

    /**
     * 设置连续对焦模式
     *
     * - [Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE]
     */
    fun setFocusModeContinuous(camera: Camera): Boolean {
        val focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        // Returns false when parameters are unavailable, the device lists no focus modes or
        // continuous picture focus is not among them.
        val parameters = getCameraParameters(camera) ?: return false
        val supports = parameters.supportedFocusModes ?: return false
        if (!supports.contains(focusMode)) {
            return false
        }
        // The mode is set on the parameters object and only takes effect once it is written back
        // to the camera; a failed write returns false.
        parameters.focusMode = focusMode
        try {
            camera.parameters = parameters
        } catch (e: RuntimeException) {
            LoggerFacade.error(tag) {
                "setFocusModeAsPicture() >>> RuntimeException while set param:$e"
            }
            return false
        }
        LoggerFacade.info(tag) {
            "setFocusModeAsPicture() >>> device support FOCUS_MODE_CONTINUOUS_PICTURE, enable:$focusMode"
        }
        return true
    }

    /**
     * 将exif旋转角度转换为数值
     *
     * @see ExifInterface
     */
    fun exifToDegrees(exifOrientation: Int): Int {
        // Only the three pure rotations map to degrees; normal, undefined and the flip or
        // transpose values all give 0.
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                90
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                180
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                270
            }
            else -> {
                0
            }
        }
    }

    private const val tag = "CameraUtils"

}
