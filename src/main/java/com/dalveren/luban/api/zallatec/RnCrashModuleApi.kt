package com.dalveren.luban.api.zallatec

import app.filecache2.CacheFile
import java.io.File
import java.util.concurrent.locks.Lock

interface RnCrashModuleApi {
    fun reportRnCrashData(file: File?)
    suspend fun reportExistsData()
    fun fileLock(): Lock?
    fun cacheDir(): CacheFile?
}
