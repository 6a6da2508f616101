package com.dalveren.luban.api.zennetra

import app.filecache2.CacheFile
import java.io.File
import java.util.concurrent.locks.Lock

/** The RN crash 2 module: crash files are written under cacheDir and reported by id. */
interface RnCrash2ModuleApi {
    fun reportRnCrashData(file: File?, reportId: String)
    suspend fun reportExistsData()
    fun fileLock(): Lock?
    fun cacheDir(): CacheFile?
}
