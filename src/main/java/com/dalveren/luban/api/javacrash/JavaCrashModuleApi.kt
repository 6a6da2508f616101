/*
 * Declares the Java crash module contract: reporting caught exceptions and crash data per scene or
 * event UUID, a synchronous report that returns a Boolean, and an optional lock and cache
 * directory.
 */
package com.dalveren.luban.api.javacrash

import java.io.File
import java.util.concurrent.locks.Lock
import app.filecache2.CacheFile

interface JavaCrashModuleApi {
  fun reportProtectedException(t: Throwable)

  suspend fun reportExistsData(scene: String)

  fun finishMiddleActivity()

  fun reportJavaCrashExtraData(eventUUID: String, file: File?, scene: String)

  fun fileLock(): Lock?

  fun cacheDir(): CacheFile?

  fun registCrashProtector()

  fun reportSync(file: File?, eventUUID: String) : Boolean
}
