package app.init4

import app.config7.ClientConfig
import app.servicelocator.ServiceLoader
import com.dalveren.android.download.service.IDownloadService
import inittask.BaseInitTask

/**
 * Starts the download service with downloads switched on.
 */
object DownloadInitTask : BaseInitTask("DownloadInitTask") {
    override fun run() {
        val config = ClientConfig().apply { enabled = true }
        ServiceLoader.getService(IDownloadService::class.java)?.init(config)
    }
}
