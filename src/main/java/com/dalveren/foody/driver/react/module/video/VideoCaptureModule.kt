/*
 * Exposes video capture and stored-video records to JavaScript under the module name
 * GAVideoCapture. Each React method parses its JSON string argument into a request type with
 * safelyFromJson, then returns early if the request or its key field is null. Methods that take a
 * Promise resolve it with BridgeResult JSON even on errors, never rejecting it. Capture and its
 * activity result go to the VideoCaptureModule2 helper. Record updates, deletions and lookups run
 * on the IO dispatcher against the current user's video DAO, and playback is handed to the router
 * service.
 */
package com.dalveren.foody.driver.react.module.video

import android.content.Intent
import app.log.LoggerFacade
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import com.google.gson.reflect.TypeToken
import dispatchers.AppDispatchers
import database.UserDbProvider
import app.servicelocator.ServiceLoader
import bridge.BridgeResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import video.DeleteVideoByPathRequest
import video.DeleteVideosByIdRequest
import video.GetVideosByIdRequest
import video.PlayVideoRequest
import video.UpdateVideoRemoteUriRequest
import video.VideoCaptureModule2
import video.VideoCaptureRequest
import video.VideoListResponse

@XReactModule("GAVideoCapture")
class VideoCaptureModule(
    reactContext: ReactApplicationContext
) : ReactBaseActivityResultModule<VideoCaptureModule2>(reactContext) {

    companion object {
        private const val TAG = "VideoCaptureModule"
        const val SUCCESS = 0
        const val FAILED = 1
    }

    /**
     * Results are passed to the helper, since it starts the capture; if the helper is null, the
     * result is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        helper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
    }

    /**
     * The helper is built from whatever activity is current at the time of the call, which may be
     * null.
     */
    override fun initHelper(host: IReactHost?): VideoCaptureModule2 {
        return VideoCaptureModule2(currentActivity)
    }

    @ReactMethod
    fun takeVideo(parameter: String, promise: Promise) {
        LoggerFacade.info(TAG) { "takeVideo() >>> $parameter" }
        val params: VideoCaptureRequest? =
            GsonProvider.def().safelyFromJson(parameter, object : TypeToken<VideoCaptureRequest>() {}.type)
        // Validation failures resolve the promise with an error result rather than rejecting it,
        // so the JS side must check the BridgeResult status.
        if (params == null) {
            promise.resolve(BridgeResult.error("empty parameters").toJson())
            return
        }

        if (params.deliveryOrderId == null) {
            promise.resolve(BridgeResult.error("empty deliveryOrderId").toJson())
            return
        }

        // The helper takes over the promise from here; when helper is null, no code in this method
        // resolves it.
        helper?.startVideoCapture(params, promise)
    }

    @ReactMethod
    fun updateVideoRemoteUri(parameter: String) {
        LoggerFacade.info(TAG) { "updateVideoRemoteUri() >>> $parameter" }
        val params: UpdateVideoRemoteUriRequest? =
            GsonProvider.def().safelyFromJson(parameter, object : TypeToken<UpdateVideoRemoteUriRequest>() {}.type)
        if (params == null) {
            LoggerFacade.error(TAG) { "Empty parameters" }
            return
        }
        val videoPath = params.videoFilePath
        if (videoPath == null) {
            LoggerFacade.error(TAG) { "Empty videoPath" }
            return
        }
        // The update runs asynchronously and sends nothing back to JS; if no user database is
        // open, the safe-call chain skips it. remoteVideoUrl, mmsVideoId and remoteCoverUrl are
        // passed exactly as parsed, so any of them may be null.
        GlobalScope.launch(AppDispatchers.io) {
            UserDbProvider.currentUserDb?.videoDao()?.updateRemoteInfoByVideoPath(
                videoPath,
                params.remoteVideoUrl,
                params.mmsVideoId,
                params.remoteCoverUrl
            )
        }
    }

    @ReactMethod
    fun deleteVideoByPath(parameter: String) {
        LoggerFacade.info(TAG) { "deleteVideoByPath() >>> $parameter" }

        val params: DeleteVideoByPathRequest? =
            GsonProvider.def().safelyFromJson(parameter, object : TypeToken<DeleteVideoByPathRequest>() {}.type)
        // deliveryOrderId here holds the request's videoFilePath. A null request or path logs an
        // error and returns its Unit result, which matches this method's return type.
        val deliveryOrderId =
            params?.videoFilePath ?: return LoggerFacade.error(TAG) { "deleteVideoByPath() >>> parameter is null" }

        GlobalScope.launch(AppDispatchers.io) {
            UserDbProvider.currentUserDb?.videoDao()?.deleteVideoRecord(deliveryOrderId)
        }
    }

    @ReactMethod
    fun deleteVideosByDeliveryOrderId(parameter: String) {
        LoggerFacade.info(TAG) { "deleteVideosByDeliveryOrderId() >>> $parameter" }

        val params: DeleteVideosByIdRequest? =
            GsonProvider.def().safelyFromJson(parameter, object : TypeToken<DeleteVideosByIdRequest>() {}.type)
        val deliveryOrderId =
            params?.deliveryOrderId ?: return LoggerFacade.error(TAG) { "deleteVideosByDeliveryOrderId() >>> parameter is null" }

        // Removes every record for the order in the background; the caller gets no confirmation or
        // failure signal.
        GlobalScope.launch(AppDispatchers.io) {
            UserDbProvider.currentUserDb?.videoDao()?.deleteVideoRecordsByDeliveryOrderId(deliveryOrderId)
        }
    }

    @ReactMethod
    fun getVideoByDeliveryOrderId(parameter: String, promise: Promise) {
        LoggerFacade.info(TAG) { "getVideo() >>> $parameter" }
        val params: GetVideosByIdRequest? =
            GsonProvider.def().safelyFromJson(parameter, object : TypeToken<GetVideosByIdRequest>() {}.type)
        // The elvis return resolves an error result when either the request or its deliveryOrderId
        // is missing.
        val deliveryOrderId = params?.deliveryOrderId ?: return promise.resolve(BridgeResult.error("Empty deliveryOrderId").toJson())

        GlobalScope.launch(AppDispatchers.io) {
            val record = UserDbProvider.currentUserDb?.videoDao()?.getVideosByDeliveryOrderId(deliveryOrderId)
            LoggerFacade.info(TAG) { "getVideo() >>> return $record" }
            // A missing database or DAO also yields null here, so JS receives a success with an
            // empty list, which looks the same as an order with no videos.
            val response = VideoListResponse(record ?: emptyList())
            promise.resolve(BridgeResult.success(response).toJson())
        }
    }

    @ReactMethod
    fun playVideo(parameter: String) {
        LoggerFacade.info(TAG) { "playVideo() >>> $parameter" }

        val params: PlayVideoRequest =
            GsonProvider.def().safelyFromJson(parameter, object : TypeToken<PlayVideoRequest>() {}.type) ?: return
        // Unparseable input, a null uri or a blank uri all return silently, with no error log.
        val videoPath = params.uri?.takeIf { it.isNotBlank() } ?: return

        val router = ServiceLoader.getService(IRouterService::class.java)
        // Sends the uri under K_VIDEO_PREVIEW_URI and sets K_SHOW_CONFIRM_BUTTON to false; every
        // step is null-safe, so a missing router service does nothing.
        router?.build("/driver/vide_player")
            ?.putString("K_VIDEO_PREVIEW_URI", videoPath)
            ?.putBoolean("K_SHOW_CONFIRM_BUTTON", false)
            ?.build()
    }
}
