/*
 * Specializes the camera view model to upload data under the driver-info tag and report messages
 * as errors.
 */
package app.logs.upload

import app.camera3.CommonCameraViewModel

/**
 * 司机认证信息报点
 */
class DriverInfoUploadLogger : CommonCameraViewModel() {

    override fun doUpload(data: String?) {
        uploadMmsOrS3(data, "driver-info")
    }

    override fun showToast(msg: String) {
        reportError(msg, "uploads3_self_registration")
    }
}
