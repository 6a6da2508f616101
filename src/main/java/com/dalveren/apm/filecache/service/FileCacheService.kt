package com.dalveren.apm.filecache.service

import app.filecache2.CacheFile
import app.filecache2.FileCacheService2
import filecache.CacheStrategy2
import filecache.FileCachePresets
import storage.paths.PathProvider
import storage.paths.PathProviders

/** A cache dir handed out by the file cache service. */
typealias ICacheDir = CacheFile

/**
 * The file cache service under the name its app callers use: [fetch] hands on to
 * FileCacheService2.getCache; a discardable dir lives under the cache root, the others under files.
 * Discardable is the default, as getCache's persist defaults to false; [autoCreate] makes the dir at once.
 */
object FileCacheService {
    fun fetch(
        appId: String,
        discard: Boolean = true,
        pathProvider: PathProvider? = null,
        strategy: CacheStrategy2 = FileCachePresets.size10Mb,
        autoCreate: Boolean = false,
    ): CacheFile = FileCacheService2.getCache(appId, !discard, pathProvider ?: PathProviders.provider, strategy)
        .also { if (autoCreate) it.toFile().mkdirs() }
}
