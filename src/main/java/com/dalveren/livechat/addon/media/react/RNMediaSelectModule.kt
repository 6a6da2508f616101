/*
 * Exposes media selection, upload, status and cleanup calls to React Native JavaScript as the
 * native module "GAMediaSelect". Each @ReactMethod wraps its promise in a new CalreTiaModule,
 * parses the JSON params into a request object through JsonUtils, and hands both to the injected
 * MediaService, which settles the promise. Exceptions thrown synchronously during parsing or the
 * service call are caught and turned into a rejection through the same wrapper. The module
 * registers itself for activity results when constructed and forwards them to whatever
 * MediaSelectorApi the ServiceRegistry holds at that moment.
 */
package com.dalveren.livechat.addon.media.react

import android.app.Activity
import android.content.Intent
import app.media.api.MediaSelectorApi
import app.media.api.MediaService
import app.media.bridge.CalreTiaModule
import app.servicerouter.ServiceRegistry
import jsonutil.JsonUtils
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.livechat.addon.media.proto.MediaCleanWithTimeRequest
import com.dalveren.livechat.addon.media.proto.MediaGetStatusRequest
import com.dalveren.livechat.addon.media.proto.MediaOnlyIdsRequest
import com.dalveren.livechat.addon.media.proto.MediaSelectRequest
import com.dalveren.livechat.addon.media.proto.MediaStartUploadRequest

/**
 * The annotation name and the string returned by getName are the same, so JavaScript finds this
 * module under one name.
 */
@ReactModule(name = "GAMediaSelect")
class RNMediaSelectModule(private val context: ReactApplicationContext, private val mediaProvider: MediaService) : ReactContextBaseJavaModule(context), ActivityEventListener {

    /**
     * Registering in the constructor means onActivityResult is called for every result, from the
     * moment the module exists.
     */
    init  {
        context.addActivityEventListener(this)
    }

    override fun getName(): String {
        return "GAMediaSelect"
    }

    @ReactMethod
    fun mediaSelect(reactTag: Int, params: String?, promise: Promise) {
        // With no current activity the let block is skipped, and the call returns without
        // resolving or rejecting the promise.
        getCurrentActivity()?.let { activity ->
            val bridgeModule = CalreTiaModule(context, promise)
            try {
                mediaProvider.selectMedia(
                    activity,
                    JsonUtils.fromJson(params, MediaSelectRequest::class.java),
                    bridgeModule
                )
            } catch (t : Exception) {
                // A null exception message is passed on as an empty string.
                bridgeModule.rejectWithMessage(t.message ?: "")
            }
        }
    }

    //function: Listener to observe progress update when exporting a media
    @ReactMethod
    fun mediaStartListeningForExportProgress(reactTag: Int, params: String?, promise: Promise) {
        val calreTia = CalreTiaModule(context, promise)
        // The listener and the service get the same wrapper, so progress events and the promise
        // result go through one CalreTiaModule.
        mediaProvider.addListener(ExportProgressListener(calreTia), calreTia)
    }


    @ReactMethod
    fun mediaStopListeningForExportProgress(reactTag: Int, params: String?, promise: Promise) {
        val calreTia = CalreTiaModule(context, promise)
        mediaProvider.cancelSelect(calreTia)
    }

    @ReactMethod
    fun mediaStartUploadWithId(reactTag: Int, params: String?, promise: Promise) {
        getCurrentActivity()?.let { activity ->
            val calreTia = CalreTiaModule(context, promise)
            try {
                mediaProvider.startUpload(activity,
                    JsonUtils.fromJson(params, MediaStartUploadRequest::class.java),
                    calreTia
                )
            } catch (t : Exception) {
                calreTia.rejectWithMessage(t.message ?: "")
            }
        }
    }

    @ReactMethod
    fun mediaStartListeningForUploadProgress(reactTag: Int, params: String?, promise: Promise) {
        val calreTia = CalreTiaModule(context, promise)
        // Each event the service raises reaches JavaScript as MEDIA_SELECT_UPLOAD_PROGRESS_EVENT
        // through UploadProgressListener.
        mediaProvider.addTaskListener(UploadProgressListener(calreTia), calreTia)
    }

    @ReactMethod
    fun mediaStopListeningForUploadProgress(reactTag: Int, params: String?, promise: Promise) {
        val calreTia = CalreTiaModule(context, promise)
        mediaProvider.queryAll(calreTia)
    }

    @ReactMethod
    fun mediaCleanUpWithTimestamp(reactTag: Int, params: String?, promise: Promise) {
        val calreTia = CalreTiaModule(context, promise)
        try {
            // The parse runs inside the try, so malformed params are rejected rather than thrown
            // back to the bridge.
            mediaProvider.cleanWithTime(JsonUtils.fromJson(params, MediaCleanWithTimeRequest::class.java), calreTia)
        } catch (t : Exception) {
            calreTia.rejectWithMessage(t.message ?: "")
        }
    }


    @ReactMethod
    fun mediaCancelUploadWithIds(reactTag: Int, params: String?, promise: Promise) {
        val calreTia = CalreTiaModule(context, promise)

        try {
            // This call and mediaDeleteWithIds both parse their params as MediaOnlyIdsRequest and
            // differ only in the service method they call.
            mediaProvider.queryIds(
                JsonUtils.fromJson(params, MediaOnlyIdsRequest::class.java),
                calreTia
            )
        } catch (t : Exception) {
            calreTia.rejectWithMessage(t.message ?: "")
        }
    }

    @ReactMethod
    fun mediaDeleteWithIds(reactTag: Int, params: String?, promise: Promise) {
        val calreTia = CalreTiaModule(context, promise)
        try {
            mediaProvider.queryOnlyIds(
                JsonUtils.fromJson(params, MediaOnlyIdsRequest::class.java),
                calreTia
            )
        } catch (t : Exception) {
            calreTia.rejectWithMessage(t.message ?: "")
        }
    }

    @ReactMethod
    fun mediaGetStatusWithId(reactTag: Int, params: String?, promise: Promise) {
        val calreTia = CalreTiaModule(context, promise)

        try {
            mediaProvider.getUploadStatus(
                JsonUtils.fromJson(params, MediaGetStatusRequest::class.java),
                calreTia
            )
        } catch (t : Exception) {
            calreTia.rejectWithMessage(t.message ?: "")
        }
    }

    /**
     * The activity argument is not used. requestCode, resultCode and data are passed on unchanged,
     * and nothing is forwarded if the registry has no MediaSelectorApi.
     */
    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        serviceRouterApi?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The getter looks the service up again on every access and never caches it, so it finds a
     * selector registered after this module was built.
     */
    private val serviceRouterApi: MediaSelectorApi? get() = ServiceRegistry.getService(MediaSelectorApi::class.java)

    /**
     * ActivityEventListener requires this method, and new intents are ignored here.
     */
    override fun onNewIntent(intent: Intent?) = Unit
}
