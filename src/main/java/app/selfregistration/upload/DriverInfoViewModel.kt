/*
 * Camera view model that uploads photos under "driver-info" and sends messages to reportError
 * rather than to a toast.
 */
package app.selfregistration.upload

import app.camera3.CommonCameraViewModel

class DriverInfoViewModel : CommonCameraViewModel() {

    override fun doUpload(path: String?) {
        uploadMmsOrS3(path, "driver-info")
    }

    override fun showToast(msg: String) {
        reportError(msg, "uploads3_self_registration")
    }
}
