/*
 * Bridges React Native calls to a MediaModuleHelper that opens image pickers and camera captures
 * and settles the JavaScript promises. JSON parameters from JavaScript are parsed with Gson, and
 * an unparsable or rejected picker config resolves with code 0 instead of rejecting. Results
 * arriving through onActivityResult are cached in unRecallResult, so a later takePhoto or
 * getLastPhotoResult call returns them instead of opening the camera again, and that read clears
 * the cache. When a result is cached while an activity is current, an UnRecallActivityMonitor
 * clears the cache once that activity is destroyed.
 */
package com.dalveren.foody.driver.react.module

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import json.fromJsonString
import json.fromJsonStringType
import json.toJsonString
import app.log.LoggerFacade
import app.mediapicker.MediaModuleHelper
import app.moduleregistry.ImagePickerConfig
import app.moduleregistry.MediaPickResult
import app.moduleregistry.validateConfig
import api.model.FaceRecognitionResponse
import api.model.ImageUploadRequest
import api.model.RegistrationCameraRequest
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import java.lang.ref.WeakReference

@XReactModule(GAImagePicker.MODULE_NAME)
class GAImagePicker(reactContext: ReactApplicationContext) : ReactBaseActivityResultModule<MediaModuleHelper>(reactContext) {

    companion object {
        const val MODULE_NAME = "GAImagePicker"
        const val DEFAULT_PREFER_WIDTH = 1080
        const val DEFAULT_PREFER_HEIGHT = 1440
    }

    private var moduleName = MODULE_NAME
    /**
     * Result string cached from the last activity result; null means nothing is pending. It is
     * cleared by takePhoto, getLastPhotoResult or the activity monitor.
     */
    private var unRecallResult: String? = null

    @ReactMethod
    fun pickImage(tag: Int, params: String, promise: Promise) {
        val pr = PromiseResolver<MediaPickResult>(promise)
        // An anonymous TypeToken subclass keeps the generic type so Gson can deserialize into
        // ImagePickerConfig.
        val type = object : TypeToken<ImagePickerConfig>() {}.type

        val config = Gsons.getDefault().fromJsonStringType<ImagePickerConfig>(params, type)
        // A parse failure resolves the promise, not rejects it, with a result whose code is 0.
        if (config == null) {
            LoggerFacade.error(MODULE_NAME) { "pickImage() >>> parameters invalid" }
            promise.resolve(MediaPickResult().apply {
                code = 0
            })
            return
        }

        // Any exception thrown by validateConfig or by starting the selector resolves pr with code
        // 0, so JavaScript gets a failure result rather than a rejection.
        runCatching {
            config.validateConfig()
            getHelper()?.startMediaSelector(pr, config)
        }.onFailure {
            pr.resolve(MediaPickResult().apply { code = 0 })
            LoggerFacade.error(MODULE_NAME) { "pickImage() >>> error: $it" }
        }
    }

    @ReactMethod
    @Deprecated("no use")
    fun getFaceRecognitionResult(tag: Int, promise: Promise) {
        LoggerFacade.info(MODULE_NAME) { "[getFaceRecognitionResult] tag=$tag" }
        // Answers with a fixed FaceRecognitionResponse serialized to JSON; no recognition is
        // performed.
        val result = FaceRecognitionResponse(0, "")
        promise.resolve(result.toJsonString())
    }

    @ReactMethod
    @Deprecated("rn never use")
    fun getLastPhotoResult(promise: Promise) {
        LoggerFacade.info(MODULE_NAME) { "[getLastPhotoResult] result=$unRecallResult" }
        // Resolves with whatever is cached, possibly null, and then clears it, so a second call
        // resolves with null.
        promise.resolve(unRecallResult)
        clearUnRecall("getLastPhotoResult")
    }

    @ReactMethod
    fun getRecentImage(params: String, promise: Promise) {
        // Intentionally a no-op: the promise is never settled.
    }

    @ReactMethod
    fun registrationTakePhoto(tag: Int, type: Int, promise: Promise) {
        LoggerFacade.info(MODULE_NAME) { "[registrationTakePhoto] tag=$tag type=$type" }
        // Passes no request object and request code 10003, while the params variant passes its
        // parsed request and 10004.
        getHelper()?.takePhoto(type, null, 10003, promise)
    }

    @ReactMethod
    fun registrationTakePhotoWithParams(tag: Int, params: String, promise: Promise) {
        LoggerFacade.info(MODULE_NAME) { "[registrationTakePhoto] tag=$tag params=$params" }
        val type = object : TypeToken<RegistrationCameraRequest?>() {}.type
        // Missing or unparsable params fall back to a default RegistrationCameraRequest, whose
        // type becomes the pick type.
        val request = Gsons.getDefault().fromJsonStringType<RegistrationCameraRequest>(params, type)
            ?: RegistrationCameraRequest()
        val pickType = request.type
        getHelper()?.takePhoto(pickType, request, 10004, promise)
    }

    @ReactMethod
    fun takePhoto(tag: Int, params: String, promise: Promise) {
        val request = Gsons.getDefault().fromJsonString<ImageUploadRequest>(params, ImageUploadRequest::class.java)
            ?: ImageUploadRequest()

        // An upload needs a biz id, so the promise is rejected before any camera page is opened.
        if (request.needUpload && request.mmsBizId == null) {
            promise.reject(Exception("missed bizId"))
            return
        }

        // A cached non-blank result is returned directly instead of opening the camera page.
        if (unRecallResult.isNullOrBlank()) {
            LoggerFacade.info(MODULE_NAME) { "[takePhoto] to cameraPage, tag=$tag" }
            getHelper()?.startPhotoCapture(request, promise)
        } else {
            LoggerFacade.info(MODULE_NAME) { "[takePhoto] return unRecallResult, tag=$tag" }
            promise.resolve(unRecallResult)
        }
        // Runs after either branch, so a cached result is handed out at most once and a blank
        // cached string is discarded too.
        clearUnRecall(tag.toString())
    }

    override fun initHelper(host: IReactHost): MediaModuleHelper {
        // The helper is bound to the activity that is current when it is created.
        return MediaModuleHelper(currentActivity)
    }

    override fun getName(): String {
        return moduleName
    }

    override fun onNewIntent(intent: Intent?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The helper passes the result to this lambda, which caches it instead of resolving any
        // promise here.
        getHelper()?.onActivityResult(requestCode, resultCode, intent) { result ->
            unRecallResult = result
            val activity = currentActivity
            if (activity != null) {
                LoggerFacade.info(MODULE_NAME) { "[onActivityResult] cache un-recall result: ${activity.javaClass.simpleName}" }
                // A new monitor is registered for each result that arrives while an activity is
                // current.
                UnRecallActivityMonitor(WeakReference(activity), this@GAImagePicker).registerCallbacks()
            } else {
                LoggerFacade.info(MODULE_NAME) { "[onActivityResult] cache un-recall result" }
            }
        }
    }

    private fun clearUnRecall(tag: String) {
        val result = unRecallResult
        if (result != null) {
            LoggerFacade.info(MODULE_NAME) { "[clearLastPhotoResult] tag=$tag result.length=${result.length}" }
        }
        unRecallResult = null
    }

    override fun setName(name: String) {
        moduleName = name
    }

    // Clears the cached result once the activity that received it is destroyed.
    class UnRecallActivityMonitor(
        val activityRef: WeakReference<Activity>,
        val imagePickerModule: GAImagePicker
    ) : Application.ActivityLifecycleCallbacks {

        override fun onActivityDestroyed(activity: Activity) {
            val monitorActivity = activityRef.get()
            // The watched activity is being destroyed: drop the cached result and stop listening.
            if (activity == monitorActivity) {
                LoggerFacade.info(MODULE_NAME) { "[onActivityDestroyed] clear un-recall, monitorActivity=${activity.javaClass.simpleName}" }
                imagePickerModule.clearUnRecall("onActivityDestroyed")
                unregisterCallbacks(activity)
            } else if (monitorActivity == null) {
                LoggerFacade.info(MODULE_NAME) { "[onActivityDestroyed] clear un-recall, monitorActivity=null" }
                imagePickerModule.clearUnRecall("onActivityDestroyed")
                unregisterCallbacks(activity)
            } else {
                // Another activity was destroyed; the monitor stays registered and keeps the
                // cache.
                LoggerFacade.debug(MODULE_NAME) { "[onActivityDestroyed] ignore, currentActivity=${activity.javaClass.simpleName} monitorActivity=${monitorActivity.javaClass.simpleName}" }
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        fun registerCallbacks() {
            // If the activity has already been collected, no callbacks are registered and the
            // cache is not cleared by this monitor.
            activityRef.get()?.application?.registerActivityLifecycleCallbacks(this)
        }

        fun unregisterCallbacks(activity: Activity) {
            activity.application?.unregisterActivityLifecycleCallbacks(this)
        }
    }
}
