package com.renbelia.android.core.job.fileinfo

import app.AppContextHolder
import com.dalveren.android.spear.SpearImpl
import com.dalveren.hamster.base.apm.base.BaseTask
import com.dalveren.luban.base.logger.LLog
import java.io.File

/** Logs the size of the app's files and cache dirs and their largest files, once per start, off the main thread. */
@SpearImpl
class FileInfoTask(private val topN: Int = 5) : BaseTask() {
    override fun name() = "fileinfo"

    override fun start() {
        Thread({ collect() }, "FileInfoTask").start()
    }

    override fun stop() = Unit

    private fun collect() {
        val context = runCatching { AppContextHolder.getContext() }.getOrNull() ?: return
        for (dir in listOfNotNull(context.filesDir, context.cacheDir)) {
            val files = dir.walkTopDown().filter { it.isFile }.toList()
            val top = files.sortedByDescending(File::length).take(topN)
            LLog.info(TAG, "${dir.path}: ${files.sumOf(File::length)} bytes in ${files.size} files; top: " +
                top.joinToString { "${it.name}=${it.length()}" })
        }
    }

    companion object {
        private const val TAG = "FileInfoTask"
    }
}
