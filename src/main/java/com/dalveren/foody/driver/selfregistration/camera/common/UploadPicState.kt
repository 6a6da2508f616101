package com.dalveren.foody.driver.selfregistration.camera.common

/**
 * Steps of a registration camera: preparing, taking the photo, uploading it, finished.
 */
enum class UploadPicState {
    PREPARE,
    TAKE_PHOTO,
    UPLOAD,
    FINISH,
}
