package app.init4

import app.config7.ClientConfig
import app.servicelocator.ServiceLoader
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.network.service.INetworkService
import inittask.BaseInitTask

/**
 * Starts the download service with downloads switched on, on the app's shared HTTP client (the
 * network service, which NetworkInitTask sets up just before this task in the Application's list).
 */
object DownloadInitTask : BaseInitTask("DownloadInitTask") {
    override fun run() {
        val config = ClientConfig().apply {
            enabled = true
            client = ServiceLoader.getService(INetworkService::class.java)?.client
        }
        ServiceLoader.getService(IDownloadService::class.java)?.init(config)
    }
}
