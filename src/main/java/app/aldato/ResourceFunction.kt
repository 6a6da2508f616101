/*
 * Drives a resource download. Adding a listener starts work unless a run is already going, and the
 * code then chooses between giving up, downloading, using a local cache or failing. The downloader
 * comes from createDownloader, is built once on first use and is wired to a DownloadListener that
 * turns pause, cancel, error and progress events into notifyCompleted and notifyProgress. Each
 * download attempt counts against getMaxRetries, and onReset clears that count. Result codes used
 * here are 0 for done or cancelled, 1 for paused, -1 when there is neither a new version nor a
 * cache, and -3 for errors.
 */
package app.aldato

import com.dalveren.sz.sysalia.function.resource.bean.SSZResourceConfig
import app.download2.DownloadListener
import app.log3.MediaLog
import function.resource.FunctionResource

abstract class ResourceFunction : AldaTo() {
    private var retryCount = 0

    companion object

    private val downloaderLazy = lazy {
        prepareDownload()
    }

    protected val downloader: FunctionResource by downloaderLazy

    protected open fun getMaxRetries(): Int {
        return Int.MAX_VALUE
    }

    override fun onReset() {
        this.retryCount = 0
        super.onReset()
    }

    override fun addListener(
        listener: Listener?,
    ) {
        super.addListener(listener)
        // A listener added during a run only joins the queue and waits for the same completion.
        if (this.isRunning) {
            return
        }

        this.isRunning = true
        // Once the attempts reach the limit, it reports 0 without downloading; the default limit
        // of Int.MAX_VALUE makes this practically unreachable.
        if (this.retryCount >= this.getMaxRetries()) {
            this.notifyCompleted()
        } else if (hasLocalResource()) {
            MediaLog.logInfo(
                "SSZResourceFunction",
                "startDownLoad: ${downloader.getResourceId()}",
            )
            // Taken when hasLocalResource, which returns the downloader's hasNewVersion, is true.
            this.startDownload()
        } else if (canUseLocal()) {
            // There is no new version but a local cache exists, so it completes with 0 at once.
            this.notifyCompleted()
        } else {
            // There is neither a new version nor a cache, so it completes with -1.
            this.notifyCompleted(
                -1,
            )
        }
    }

    abstract fun createDownloader(): FunctionResource

    private fun prepareDownload(): FunctionResource {
        return createDownloader().apply {
            setListener(
                object : DownloadListener {
                    override fun onPaused(
                        url: String,
                        downloadedBytes: Long,
                        totalBytes: Long,
                    ) {
                        this@ResourceFunction.notifyCompleted(
                            1,
                        )
                    }

                    override fun onCancelled(url: String, totalBytes: Long) {
                        this@ResourceFunction.notifyCompleted()
                    }

                    override fun onStart(url: String) {
                    }

                    override fun onProgress(
                        url: String,
                        downloadedBytes: Long,
                        totalBytes: Long,
                    ) {
                        // Example: 512 of 2048 bytes gives 0.25.
                        val progress = downloadedBytes.toFloat() / totalBytes
                        this@ResourceFunction.notifyProgress(progress)
                    }

                    // Empty, so a finished download sends no notifyCompleted through this
                    // listener.
                    override fun onComplete(
                        url: String,
                        downloadedBytes: Long,
                        totalBytes: Long,
                    ) {
                    }

                    override fun onError(
                        url: String,
                        downloadedBytes: Long,
                        totalBytes: Long,
                        err: Exception,
                    ) {
                        this@ResourceFunction.notifyCompleted(
                            -3,
                        )
                    }
                }
            )
        }
    }

    open fun startDownload() {
        // Counted before the start, so a start that throws still uses up an attempt.
        this.retryCount++

        try {
            downloader.startDownload()
        } catch (ex: Exception) {
            ex.printStackTrace()

            // A failure thrown while starting reports -3, the same code that onError uses.
            this.notifyCompleted(
                -3,
            )
        }
    }

    override fun onConfigured(
        resourceConfig: SSZResourceConfig,
    ) {
        super.onConfigured(resourceConfig)
        // Reading downloader here creates it if it was not built yet.
        downloader.onRemoteUpdate(resourceConfig)
    }

    override fun onStop() {
        super.onStop()
        // stop() runs this before it clears isRunning.
        downloader.cancelDownload()
    }

    override fun canUseLocal(): Boolean {
        return downloader.hasLocalCache()
    }

    open fun getDownloadedCount(): Int {
        return downloader.getResourceId()
    }

    protected open fun hasLocalResource(): Boolean {
        return downloader.hasNewVersion()
    }
}
