package com.dalveren.luban.api.storage

import c4.c_2 as CacheKey
import app.filecache2.CacheFile
import app.luban.block.BlockListener
import f4.l as Resource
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
