package app.init4

import app.AppContextHolder
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.android.upload.service.IUploadService
import inittask.BaseInitTask
import upload4.UploadConfig

/**
 * Starts the upload service against the file servers of the current region and environment.
 */
class UploaderInitTask : BaseInitTask("UploaderInitTask") {
    override fun run() {
        val context = AppContextHolder.getAppContext()
        val config = UploadConfig.Builder()
            .address(GlobalConfig.getFileUploadUrl())
            .serverAddress(GlobalConfig.getFileServerAddress())
            .fileUrlPrefix(GlobalConfig.getDownloadUrl())
            .tempFolder(context.cacheDir.absolutePath + "/upload")
            .config
        ServiceLoader.getService(IUploadService::class.java)?.init(config, context)
    }
}
