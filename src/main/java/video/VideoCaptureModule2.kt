package video

import android.app.Activity
import android.content.Intent
import app.capture.VideoCaptureParameters
import app.capture.VideoInfo
import app.servicelocator.ServiceLoader
import bridge.BridgeResult
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import com.facebook.react.bridge.Promise
import com.google.gson.reflect.TypeToken

/**
 * GAVideoCapture's helper: opens the video capture page (/driver/video_capture) for the
 * [activity] it was made for and answers the takeVideo promise with the video it hands back
 * (K_VIDEO_RESULT), or with an error when the capture is left.
 */
class VideoCaptureModule2(private val activity: Activity?) : ReactBaseModuleHelper() {
    private var pending: Promise? = null

    fun startVideoCapture(params: VideoCaptureRequest, promise: Promise) {
        val host = activity
        val router = ServiceLoader.getService(IRouterService::class.java)
        if (host == null || router == null) {
            promise.resolve(BridgeResult.error("no page to capture from").toJson())
            return
        }
        val defaults = VideoCaptureParameters()
        val config = VideoCaptureParameters(
            minDuration = params.minDuration.takeIf { it > 0 } ?: defaults.minDuration,
            maxDuration = params.maxDuration.takeIf { it > 0 } ?: defaults.maxDuration
        )
        pending?.resolve(BridgeResult.error("video capture canceled").toJson())
        pending = promise
        router.build("/driver/video_capture")
            .putString(K_VIDEO_CAPTURE_CONFIG, GsonProvider.def().toJson(config))
            .startForResult(host, REQUEST_CODE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        val promise = pending ?: return
        pending = null
        val json = data?.getStringExtra(K_VIDEO_RESULT)
        val info: VideoInfo? = if (resultCode == Activity.RESULT_OK) {
            GsonProvider.def().safelyFromJson(json, object : TypeToken<VideoInfo>() {}.type)
        } else {
            null
        }
        promise.resolve(
            if (info == null) BridgeResult.error("video capture canceled").toJson()
            else BridgeResult.success(info).toJson()
        )
    }

    companion object {
        const val REQUEST_CODE = 4954
        const val K_VIDEO_CAPTURE_CONFIG = "K_VIDEO_CAPTURE_CONFIG"
        const val K_VIDEO_RESULT = "K_VIDEO_RESULT"
    }
}
