/*
 * Contract for a block module that reports a block's type, stack trace, start and end times, and
 * reports cached files through a nullable lock and cache directory.
 */
package com.dalveren.luban.api.block

import app.filecache2.CacheFile
import java.io.File
import java.util.concurrent.locks.Lock

interface BlockModuleApi {
    fun fileLock(): Lock?
    fun reportBlock(type: BlockType, stackTraces: Array<StackTraceElement>, startTime: Long, endTime: Long)
    fun reportBlockData(file: File?)
    suspend fun reportExistsData()
    fun cacheDir(): CacheFile?
}
