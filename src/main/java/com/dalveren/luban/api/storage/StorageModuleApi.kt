package com.dalveren.luban.api.storage

import app.cache.CacheKey
import app.filecache2.CacheFile
import app.luban.block.BlockListener
import app.resource.Resource
import java.io.File
import java.util.concurrent.locks.Lock

interface StorageModuleApi {
    /** Told of the Glide memory cache's changes. */
    interface CacheListener {
        fun onItemAdded(key: CacheKey, item: Resource<*>?)
        fun onItemRemoved(key: CacheKey)
        fun onItemEvicted(key: CacheKey)
    }

    fun setListener(listener: BlockListener)
    fun getListener(): BlockListener?
    fun trimPath(fullPath: String): String
    fun forceCollect()
    fun addHttpCacheDirs(dirs: List<File>)
    fun cacheDir(): CacheFile?
    fun fileLock(): Lock?
    fun getFolderDiskSize(folderPath: String): Long
    fun getGlideMemoryCacheListener(): CacheListener
}
