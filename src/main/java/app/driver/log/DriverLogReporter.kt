/*
 * Sends uploads through uploadMmsOrS3 with the "driver-info" tag and reports toast messages as
 * errors instead of showing them.
 */
package app.driver.log

import app.camera3.CommonCameraViewModel

class DriverLogReporter:CommonCameraViewModel(){
    override fun doUpload(localPath: String?) {
        uploadMmsOrS3(localPath, "driver-info")
    }

    override fun showToast(msg: String) {
        reportError(msg, "uploads3_self_registration")
    }


}
