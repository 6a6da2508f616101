/*
 * Declares the native crash module contract: scene-based and UUID-based reporting, a Boolean
 * synchronous report, binary architecture lookup, a test crash trigger, and an optional lock and
 * cache.
 */
package com.dalveren.luban.api.nativecrash

import java.io.File
import java.util.concurrent.locks.Lock
import app.filecache2.CacheFile

interface NativeCrashModuleApi {
  suspend fun reportExistsData(scene: String)
  fun cacheDir(): CacheFile?
  fun testNativeCrash()
  fun reportNativeCrashExtraData(eventUUID: String, file: File?, scene: String)
  fun reportSync(file: File?, eventUUID: String) : Boolean
  fun getBinaryArch() : String?
  fun fileLock(): Lock?
}
