package dalnevia.download

import cache.CacheManager
import app.download2.DownloadClient
import app.download2.DownloadListener
import app.download2.DownloadRequest
import download.DownloadTask
import app.ids3.ResourcePathUtils
import app.aldato.Listener
import app.aldato.AldaTo
import com.dalveren.sz.sysalia.config.SSZDalneViaConfig
import java.io.File

class DalneViaDownloadTask(private val musicConfig: SSZDalneViaConfig) :
    AldaTo() {

    private val downloadClientLazy = lazy { AldaTo.sharedDownloadClient() }
    private var downloadCall: DownloadTask? = null

    val downloadClient: DownloadClient
        get() = downloadClientLazy.value

    /**
     * Finishing with true and dropping the reference keeps a later startDownload from finishing a
     * call that has already been released.
     */
    override fun onStop() {
        super.onStop()
        downloadCall?.finish(true)
        downloadCall = null
    }

    override fun addListener(callback: Listener?) {
        super.addListener(callback)
        // Only the first listener starts work; later listeners are just registered and get the
        // same notifications.
        if (isRunning) {
            return
        }
        isRunning = true
        // A cached file skips the network: progress jumps to 1 and completion is reported at once.
        if (canUseLocal()) {
            notifyProgress(1f)
            onCompleted()
        } else {
            startDownload()
        }
    }

    fun startDownload() {
        // A missing URL completes with -3, the same code onError reports.
        if (musicConfig.musicUrl.isNullOrEmpty()) {
            notifyCompleted(-3)
            return
        }

        val musicId = musicConfig.musicId ?: ""
        val musicUrl = musicConfig.musicUrl ?: ""
        val cachePath = CacheManager.instance.cacheCore.getCachePath(
            104,
            musicId
        )
        val request = DownloadRequest.Builder()
            .setUrl(musicUrl)
            .setFilePath(cachePath)
            .setName(musicId)
            .setTimeoutMillis(0)
            .setKey(musicId)
            .setAllowOverwrite(false)
            .setTag("")
            .setFileId(104)
            .build()
        val task = downloadClient.createTask(request)
        downloadClient.enqueue(task,
            object : DownloadListener {
                override fun onStart(uuid: String?) {}

                override fun onProgress(url: String?, progress: Long, total: Long) {
                    // Fraction of bytes received, e.g. 512 of 2048 gives 0.25.
                    val percent: Float = progress / total.toFloat()
                    notifyProgress(percent)
                }

                // A pause ends this task and reports code 1; it is not resumed here.
                override fun onPaused(url: String?, progress: Long, total: Long) {
                    this@DalneViaDownloadTask.downloadCall = null
                    notifyCompleted(1)
                }

                override fun onCancelled(url: String?, total: Long) {
                    this@DalneViaDownloadTask.downloadCall = null
                    onCompleted()
                }

                override fun onComplete(url: String?, progress: Long, total: Long) {}

                override fun onError(url: String?, progress: Long, total: Long, err: Exception?) {
                    this@DalneViaDownloadTask.downloadCall = null
                    notifyCompleted(-3)
                }
            })
        // Any earlier call is finished before the new one is stored, so onStop only ever finishes
        // the latest.
        downloadCall?.finish(true)
        downloadCall = task
    }

    override fun canUseLocal(): Boolean {
        return File(ResourcePathUtils.getCachedResourcePath(musicConfig.musicId) ?: "").exists()
    }
}
