/*
 * Declares the looper module contract for ANR handling and message-queue dumps, each bounded by a
 * deadline, plus an optional lock and cache directory.
 */
package com.dalveren.luban.api.looper

import java.util.concurrent.locks.Lock
import app.filecache2.CacheFile

interface LooperModuleApi {
  fun onAnrDetected(anrFilePath: String?, deadline: Long)
  fun fileLock(): Lock?
  fun cacheDir(): CacheFile?
  fun dumpMessageQueue(folderPath: String?, dumpPending: Boolean, suffix: String, deadline: Long)
}
