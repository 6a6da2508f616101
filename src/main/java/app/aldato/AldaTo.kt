/*
 * Base for a function that runs a task and reports progress and a final result code to listeners
 * kept in a concurrent queue. Subclasses react through the open hooks. Both notifyCompleted and
 * stop clear isRunning, and ResourceFunction reads that flag to decide whether a new listener
 * starts work. All instances share one lazily built DownloadClient.
 */
package app.aldato

import com.dalveren.sz.sysalia.function.resource.bean.SSZResourceConfig
import app.download2.DownloadClient
import app.log3.MediaLog
import runtime.AppRuntimeConfig
import java.util.concurrent.ConcurrentLinkedQueue

abstract class AldaTo {
    companion object {
        /**
         * Built from the runtime config on the first access of client, and then shared by every
         * instance through the companion.
         */
        private val clientLazy = lazy {
            DownloadClient(AppRuntimeConfig.getInstance().getConfig().client)
        }

        val client: DownloadClient by clientLazy
    }

    private val listeners =
        ConcurrentLinkedQueue<Listener>()

    @Volatile
    var isRunning: Boolean = false

    open fun addListener(listener: Listener?) {
        listener ?: return

        this.listeners.add(listener)
    }

    fun removeListener(listener: Listener?) {
        listener ?: return

        this.listeners.remove(listener)
    }

    open fun onReset() {
    }

    open fun onConfigured(
        resourceConfig: SSZResourceConfig,
    ) {
    }

    fun stop() {
        onStop()
        this.isRunning = false
    }

    protected open fun onStop() {
    }

    abstract fun canUseLocal(): Boolean

    protected fun notifyCompleted(
        errCode: Int = 0,
    ) {
        onCompleted(errCode)
        // Notifies a copy of the queue, so listeners added or removed inside onComplete do not
        // change this round.
        listeners.toList()
            .forEach {
                MediaLog.logInfo(
                    "SSZMediaManager",
                    "SSZFunction - notifyCompleted  errCode = $errCode",
                )
                it.onComplete(errCode)
            }
        // Cleared only after every listener has been told, so a listener added later can start a
        // new run.
        this.isRunning = false
    }

    protected open fun onCompleted(errCode: Int) {
    }

    protected fun notifyProgress(
        progress: Float,
    ) {
        listeners.forEach {
            it.onProgressUpdate(progress)
        }
    }
}
