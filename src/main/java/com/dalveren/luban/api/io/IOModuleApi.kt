/*
 * Declares the IO module contract: reporting existing and written-file data, registering
 * GalleryPageFragment listeners, forwarding typed path events, and exposing an optional lock and
 * cache directory.
 */
package com.dalveren.luban.api.io

import app.io2.GalleryPageFragment
import java.io.File
import java.util.concurrent.locks.Lock
import app.filecache2.CacheFile

interface IOModuleApi {
  suspend fun reportExistsData()
  fun registerListener(listener: GalleryPageFragment)
  fun unregisterListener(listener: GalleryPageFragment)
  fun notifyEvent(type: Int, path: String)
  fun fileLock(): Lock?
  fun cacheDir(): CacheFile?
  fun reportWriteIOData(file: File?)
}
