package app.init4

import app.upload3.UploadManager
import inittask.BaseInitTask

/**
 * Starts the upload service against the file servers of the current region and environment
 * (UploadManager.initUploader: the network service's Retrofit, the config's strategy and timeout).
 */
class UploaderInitTask : BaseInitTask("UploaderInitTask") {
    override fun run() {
        UploadManager.initUploader()
    }
}
