/*
 * Exposes a React Native method that takes a JSON string describing a file path, uploads that path
 * through MmsUploadHelper, and settles the JS promise with a JSON string built from the upload
 * result. Params that fail to parse or carry no path are logged, reported and rejected before any
 * uploader is created.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.uploadreceipt.action.UploadReceiptFailAction
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import json.fromJsonString
import json.toJsonString
import app.log.LoggerFacade
import app.mms.MmsUploadHelper
import api.model.PathInfo
import report.EventReporter
import upload4.UploadResult

@XReactModule("Uploader")
class UploadModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    @ReactMethod
    fun upload(params: String, promise: Promise) {
        val info = fromJsonString(Gsons.default, params, PathInfo::class.java)
        if (info == null) {
            LoggerFacade.error(TAG) { "upload failed because params is invalid. params = $params." }
            // Both early failures send the same event id and are told apart only by their
            // errorCode.
            EventReporter.instance.sendReport(
                80200003,
                errorCode = UploadReceiptFailAction.RN_INVALID_PARAM.value
            )
            promise.reject(IllegalArgumentException("upload failed because params is invalid."))
            return
        }

        // The run block returns from upload, so path is non-null from here on.
        val path = info.path ?: run {
            LoggerFacade.error(TAG) { "upload failed because path is null. path = ${info.path}." }
            EventReporter.instance.sendReport(
                80200003,
                errorCode = UploadReceiptFailAction.RN_EMPTY_PATH.value
            )
            promise.reject(IllegalArgumentException("upload failed because path is null."))
            return
        }

        MmsUploadHelper.createPathUploader(
            path
        ).apply {
            onSuccess {
                promise.resolve(toJsonResult(it))
            }

            // When the uploader hands back no result, the promise still resolves, with null,
            // rather than rejecting.
            onNullableResult {
                promise.resolve(it?.let { result -> toJsonResult(result) })
            }
        }.start()
    }

    /**
     * fileId is derived from the result by MmsUploadHelper's toPathString extension, separately
     * from the raw path field.
     */
    private fun toJsonResult(result: UploadResult): String? {
        return toJsonString(
            UploadModuleResult(
                code = result.code,
                path = result.path,
                fileId = with(MmsUploadHelper) { result.toPathString() },
                url = result.url
            )
        )
    }

    /**
     * SerializedName pins the JSON keys the JS side reads, independent of the Kotlin property
     * names.
     */
    data class UploadModuleResult(
        @SerializedName("code") val code: Int = 0,
        @SerializedName("path") val path: String = "",
        @SerializedName("fileId") val fileId: String = "",
        @SerializedName("url") val url: String = ""
    )

    companion object {
        private const val TAG = "UploadModule"
    }
}
