package com.dalveren.luban.module.block.business

import app.cache2.DirectoryPreparer
import app.filecache2.CacheFile
import app.filecache2.FileCacheService2
import app.reporter.PortalReporter
import app.reporter.Reporter
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.module.block.data.BlockInfo
import luban.toggle.ToggleFlags
import monitor.ReportData
import portal.BaseReportModule
import teldalor.NonFatalReporter
import java.io.File
import java.util.concurrent.locks.Lock

/**
 * The block module the spear loads by name (BlockModuleSpear): a main-thread block that the block
 * monitors hand on (BlockReporter) is written as a "lag" portal report into this module's cache
 * directory and sent to the receiver; what a run left unsent goes at the next start.
 */
class BlockModule : BaseReportModule(), BlockModuleApi {

    override fun fileCacheDir(): CacheFile {
        return FileCacheService2.instance
            .getCache(FILE_DIR, true)
            .also { DirectoryPreparer.prepare(it.toFile()) }
    }

    override fun cacheDir(): CacheFile = fileMgr

    override fun fileLock(): Lock = fileLock

    override fun canReport(): Boolean = ToggleFlags.isEnabled()

    override fun createInfo(json: String): ReportData = BlockInfo(json)

    override fun reporter(): Reporter = PortalReporter

    /** The blocked main thread's stack, as it was sampled, stands as the report's stack. */
    override fun reportBlock(type: BlockType, stackTraces: Array<StackTraceElement>, startTime: Long, endTime: Long) {
        val block = Throwable("main thread blocked ($type) for ${endTime - startTime} ms")
        block.stackTrace = stackTraces
        NonFatalReporter.collectAndReport(
            block,
            PortalEventType.LAG,
            fileLock,
            fileMgr,
            ::reportData,
            mapOf("block_type" to type.name, "block_duration" to (endTime - startTime).toString()),
            null
        )
    }

    override fun reportBlockData(file: File?) {
        reportData(file, ReportedScene.RUNTIME.value, NO_ID)
    }

    override suspend fun reportExistsData() {
        reportAllExistsData(ReportedScene.DEFAULT.value)
    }

    companion object {
        private const val FILE_DIR = "block"
        private const val NO_ID = "NoId"
    }
}
