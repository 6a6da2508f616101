/*
 * Contract for an ANR module: reading a build id at an ELF start offset, dumping a trace,
 * reporting stored or file data, and exposing a nullable cache directory and lock.
 */
package com.dalveren.luban.api.anr

import app.filecache2.CacheFile
import java.io.File
import java.util.concurrent.locks.Lock

interface AnrModuleApi {
    fun getBuildId(fileName: String?, elfStartOffset: Long): String?
    fun dumpAnrTrace(pathDir: String?, sufferfix: String): String?
    suspend fun reportExistsData(scene: String)
    fun cacheDir(): CacheFile?
    fun fileLock(): Lock?
    fun reportAnrData(file: File?, scene: String, eventUUID: String): Boolean
    fun reportAnrExtraData(eventUUID: String, file: File?, scene: String)
}
