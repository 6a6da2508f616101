/*
 * Bundles camera, file, selection and upload settings into one capture request; every part has a
 * default, so PhotoCaptureConfig() alone is valid, and extraData holds free-form Gson JSON.
 */
package com.dalveren.foody.driver.camera.model

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class PhotoCaptureConfig(
    val cameraConfig: CameraConfig = CameraConfig(),
    val photoFileProcessConfig: PhotoFileProcessConfig = PhotoFileProcessConfig(),
    var photoSelectConfig: PhotoSelectConfig = PhotoSelectConfig(),
    var uploadConfig: PhotoUploadConfig = PhotoUploadConfig(),
    var extraData: JsonObject? = null
)
