/*
 * Uploads a base64 image sent from JavaScript as a JSON string holding "base64String" and an
 * integer "mmsBizId". The bytes are decoded, written to a temp file in the app cache directory,
 * uploaded with MmsUploadHelper, and then the file is deleted. The work runs on the IO dispatcher
 * in GlobalScope. Each early exit leaves the let block, so the promise is still resolved with the
 * JSON text of an object that holds "imageId" only after a successful upload.
 */
package com.dalveren.foody.driver.react.module

import android.util.Base64
import app.AppContextHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import java.io.File
import java.io.FileOutputStream
import json.getIntOrNull
import json.getStringOrNull
import json.putString
import json.parseJsonObjectSafely
import json.toJsonText
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.mms.MmsUploadHelper
import util.safelyCreate
import util.safelyUse

@XReactModule("FoodyMMCUploadSDKModule")
class FoodyMMCUploadSDKModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "FoodyMMCUploadSDKModule"
        const val MODULE_NAME = "FoodyMMCUploadSDKModule"
    }

    @ReactMethod
    fun uploadBase64ImageToMMS(base64Image: String?, promise: Promise) {
        LoggerFacade.debug(TAG) { "show(), uploadBase64ImageToMMS: $base64Image" }

        GlobalScope.launch(AppDispatchers.io()) {
            val jsonObject = JsonObject()

            // If the input is null or fails to parse as a JSON object, the whole block is skipped
            // and an object without "imageId" is resolved.
            base64Image?.parseJsonObjectSafely()?.let { base64ImageObjectJson ->
                val base64ImageString = base64ImageObjectJson.getStringOrNull("base64String")
                val mmsBizId = base64ImageObjectJson.getIntOrNull("mmsBizId")

                // return@let leaves only the let block and not the coroutine, so the resolve at
                // the end still runs.
                if (base64ImageString.isNullOrEmpty() || mmsBizId == null) return@let

                // Android's Base64.decode throws IllegalArgumentException on malformed input. That
                // case is logged and skips the file and upload steps.
                val imageByteArray: ByteArray = try {
                    Base64.decode(base64ImageString, Base64.DEFAULT)
                } catch (e: IllegalArgumentException) {
                    LoggerFacade.error(TAG) { "decode base64 failed" }
                    return@let
                }

                // Only the current millisecond makes the file name differ between calls.
                val imagePath = AppContextHolder.appContext.cacheDir
                    .toString() + File.separator + "base64image-" + System.currentTimeMillis()

                // This flag turns true only when the uploader returns a non-null id. It stays
                // false if the stream can't be created or the upload returns null.
                var uploadSuccess = false

                // the decoded image goes through a temp file, which is removed after the upload
                safelyCreate { FileOutputStream(imagePath) }?.safelyUse { stream ->
                    stream.write(imageByteArray)
                    // The stream is closed before the upload so the written bytes are on disk when
                    // MmsUploadHelper reads the path.
                    stream.close()
                    LoggerFacade.info(TAG) { "write base64 success, will upload" }

                    val imageId = MmsUploadHelper.uploadImage(imagePath, mmsBizId)
                    if (imageId != null) {
                        uploadSuccess = true
                        jsonObject.putString("imageId", imageId)
                    }
                }

                if (!uploadSuccess) {
                    LoggerFacade.error(TAG) { "write base64 tempFile $imagePath failed" }
                }

                // Deletion is tried whether or not the upload succeeded. Any exception here is
                // only logged and does not stop the resolve.
                try {
                    LoggerFacade.debug(TAG) { "try delete temp file" }
                    val file = File(imagePath)
                    if (file.exists()) {
                        file.delete()
                    }
                } catch (e: Exception) {
                    LoggerFacade.error(TAG) { "delete file $imagePath failed" }
                }
            }

            // For example, a successful upload resolves {"imageId":"<id>"}, and any failure
            // resolves {}.
            promise.resolve(jsonObject.toJsonText())
        }
    }

}
