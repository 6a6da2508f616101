/*
 * Contract for a frame graph module: an integer initialization result, a dump for an EventType
 * with optional id, times and extra data, and reporting stored or file data through a nullable
 * lock and cache directory.
 */
package com.dalveren.luban.api.framegraph

import app.filecache2.CacheFile
import java.io.File
import java.util.concurrent.locks.Lock

interface FrameGraphModuleApi {
    fun initResult(): Int
    fun dump(
        type: EventType,
        eventId: String?,
        startTime: Long?,
        endTime: Long?,
        extra: Any?
    ): Boolean
    suspend fun reportExistsData(scene: String)
    fun reportFrameGraphData(
        file: File?,
        scene: String,
        eventUUID: String
    )
    fun fileLock(): Lock?
    fun cacheDir(): CacheFile?
}
