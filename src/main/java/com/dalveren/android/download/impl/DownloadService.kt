/*
 * Sets up a process-wide OkDownload singleton from a ClientConfig, then turns the app's own
 * download task wrappers into OkDownload tasks to enqueue or cancel. init must run before enqueue,
 * cancel or cancelAll, since those reach the singleton through OkDownload.with(). Downloads run on
 * the app's shared executor, which is swapped into the dispatcher by reflection. Library logs are
 * routed to LoggerFacade when the config enables it.
 */
package com.dalveren.android.download.impl

import app.log.LoggerFacade
import app.AppContextHolder
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.dispatcher.CallbackDispatcher
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.liulishuo.okdownload.core.download.DownloadStrategy
import com.liulishuo.okdownload.core.file.DownloadUriOutputStream
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.spear.SpearImpl
import executors.AppDispatchers
import download.DownloadListener
import app.config7.ClientConfig
import app.config7.DownloadRequest
import downloadimpl.DownloadTaskImpl
import downloadimpl.OkHttpConnectionFactory
import filestrategy.AppProcessFileStrategy
import download.DownloadTask as DownloadTask2

@SpearImpl
class DownloadService: IDownloadService {
    override fun init(config: ClientConfig) {
        val okHttpClient = config.client
        if (okHttpClient == null) {
            throw IllegalArgumentException("please provide a okHttpClient for download service in config!")
        }

        // level doubles as the maximum parallel running count, so 0 or 11 throws before any global
        // state is touched.
        if (config.level !in 1..10) {
            throw IllegalArgumentException("maxParallelRunningCount must between 1 to 10!")
        }
        val connectionCount = config.level

        val dispatcher = DownloadDispatcher()
        // The executor is swapped before the dispatcher is handed to the builder. If reflection
        // fails, the error is only logged and the dispatcher keeps its own executor.
        modifyExecutorService(dispatcher)

        OkDownload.setSingletonInstance(
            OkDownload.Builder(AppContextHolder.context.applicationContext).apply {
                downloadStore(
                    Util.createDefaultDatabase(AppContextHolder.context)
                )
                callbackDispatcher(CallbackDispatcher())
                downloadDispatcher(dispatcher)
                connectionFactory(OkHttpConnectionFactory(okHttpClient))
                outputStreamFactory(DownloadUriOutputStream.Factory())
                processFileStrategy(AppProcessFileStrategy())
                downloadStrategy(DownloadStrategy())
            }.build()
        )

        // This is a static setting on DownloadDispatcher, applied after the singleton is built.
        // For example, level 3 limits running tasks to three.
        DownloadDispatcher.setMaxParallelRunningCount(connectionCount)

        if (config.isEnabled) {
            enableLog()
        }
    }

    private fun enableLog() {
        Util.setLogger(DownloadLogger())
    }

    override fun build(config: DownloadRequest): DownloadTask2 {
        return DownloadTaskImpl(config)
    }

    override fun enqueue(tasks: Array<DownloadTask2>, listener: DownloadListener?) {
        val downloadList = ArrayList<DownloadTask>()
        for (downloadTask in tasks) {
            // Entries that are not DownloadTaskImpl are skipped silently. Each kept task gets the
            // same listener, possibly null, before its inner OkDownload task is collected.
            val task: DownloadTaskImpl? = downloadTask as? DownloadTaskImpl

            if (task != null) {
                task.setListener(listener)
                downloadList.add(task.task)
            }
        }
        OkDownload.with().downloadDispatcher().enqueue(downloadList.toTypedArray())
    }

    override fun cancelAll() {
        OkDownload.with().downloadDispatcher().cancelAll()
    }

    /**
     * Mirrors enqueue: foreign task types and wrappers without an inner task are dropped, and
     * listeners are left unchanged.
     */
    override fun cancel(tasks: Array<DownloadTask2>) {
        val cancelList = ArrayList<DownloadTask>()

        for (downloadTask in tasks) {
            val task = (downloadTask as? DownloadTaskImpl)?.task
            if (task != null) {
                cancelList.add(task)
            }
        }

        OkDownload.with().downloadDispatcher().cancel(cancelList.toTypedArray())
    }

    /**
     * Adapts OkDownload's logger to LoggerFacade, and a null tag or message drops the entry.
     */
    class DownloadLogger: Util.Logger {
        override fun d(tag: String?, msg: String?) {
            tag ?: return
            msg ?: return
            LoggerFacade.debug(tag) { msg }
        }

        override fun i(tag: String?, msg: String?) {
            tag ?: return
            msg ?: return
            LoggerFacade.info(tag) { msg }
        }

        override fun w(tag: String?, msg: String?) {
            tag ?: return
            msg ?: return
            LoggerFacade.warn(tag) { msg }
        }

        override fun e(tag: String?, msg: String?, e: Exception?) {
            tag ?: return
            msg ?: return
            LoggerFacade.error(tag) { msg }
        }
    }

    // Replaces the dispatcher's private executor with the app's shared one via reflection.
    private fun modifyExecutorService(downloadDispatcher: DownloadDispatcher) {
        val clazz = downloadDispatcher::class.java
        try {
            // Looks up the field by its declared name on the runtime class, so a renamed or
            // missing field ends up in the catch below.
            val field = clazz.getDeclaredField("executorService")
            field.isAccessible = true
            field.set(downloadDispatcher, AppDispatchers.getInstance().executorService)
        } catch (e: Exception) {
            LoggerFacade.error("DownloadService") { "modifyExecutorService() >>> Exception while getting field:$e" }
        }
    }
}
