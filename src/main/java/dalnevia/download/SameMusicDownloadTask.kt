/*
 * Supplies the music file described by a config, either from the local cache or by downloading it,
 * and reports progress and completion through the base task's notify methods. Adding a listener
 * starts the work once: if the cached file exists, it reports full progress and completes at once;
 * otherwise startDownload enqueues a request on the shared download client. The download callbacks
 * clear the held task and map pause, cancel and error to different completion codes. onStop
 * finishes any held task.
 */
package dalnevia.download

import app.cache.manager.CacheManager2
import app.download2.DownloadClient
import app.download2.DownloadListener
import app.download2.DownloadRequest
import app.download2.DownloadTask2
import app.ids3.ResourcePathUtils
import app.aldato.Listener
import app.aldato.AldaTo
import com.dalveren.sz.sysalia.config.SSZSameMusicConfig
import java.io.File

class SameMusicDownloadTask(private val musicConfig: SSZSameMusicConfig) :
    AldaTo() {

    /**
     * The client is read from the base class only on first access.
     */
    private val downloadClientLazy = lazy { AldaTo.client }
    private var downloadCall: DownloadTask2? = null

    val downloadClient: DownloadClient
        get() = downloadClientLazy.value

    override fun onStop() {
        super.onStop()
        // Finishes the in-flight download and drops the reference.
        downloadCall?.finish(true)
        downloadCall = null
    }

    override fun addListener(callback: Listener?) {
        super.addListener(callback)
        // Later listeners are only registered; this check keeps a second caller from starting the
        // work again.
        if (isRunning) {
            return
        }
        isRunning = true
        if (canUseLocal()) {
            notifyProgress(1f)
            notifyCompleted()
        } else {
            startDownload()
        }
    }

    fun startDownload() {
        // A missing or empty URL ends at once with code -3, the same code used for download
        // errors.
        if (musicConfig.musicUrl.isNullOrEmpty()) {
            notifyCompleted(-3)
            return
        }

        val musicId = musicConfig.musicId ?: ""
        val musicUrl = musicConfig.musicUrl ?: ""
        // The same type value 104 is passed here and to the request, so the cache path and the
        // download agree on type.
        val cachePath = CacheManager2.getInstance().cacheCore.generateResourcePath(
            104,
            musicId
        )
        val request = DownloadRequest.Builder()
            .setUrl(musicUrl)
            .setDirectory(cachePath)
            .setFileName(musicId)
            .setStartOffset(0)
            .setSource(musicId)
            .setNeedUnzip(false)
            .setExtraInfo("")
            .setType(104)
            .build()
        val task = downloadClient.createTask(request)
        downloadClient.enqueue(task,
            object : DownloadListener {
                override fun onStart(uuid: String?) {}

                override fun onProgress(url: String?, progress: Long, total: Long) {
                    // For example, 250 of 1000 bytes gives 0.25.
                    val percent: Float = progress / total.toFloat()
                    notifyProgress(percent)
                }

                // Pause completes with code 1, cancel with the default code, and error with -3.
                override fun onPaused(url: String?, progress: Long, total: Long) {
                    this@SameMusicDownloadTask.downloadCall = null
                    notifyCompleted(1)
                }

                override fun onCancelled(url: String?, total: Long) {
                    this@SameMusicDownloadTask.downloadCall = null
                    notifyCompleted()
                }

                override fun onComplete(url: String?, progress: Long, total: Long) {}

                override fun onError(url: String?, progress: Long, total: Long, err: Exception?) {
                    this@SameMusicDownloadTask.downloadCall = null
                    notifyCompleted(-3)
                }
            })
        // Any earlier task is finished before the new one is held, so only the latest enqueued
        // task is tracked.
        downloadCall?.finish(true)
        downloadCall = task
    }

    override fun canUseLocal(): Boolean {
        // Local use depends only on whether a file exists at the cached path for this music id.
        return File(ResourcePathUtils.getCachedResourcePath(musicConfig.musicId) ?: "").exists()
    }
}
