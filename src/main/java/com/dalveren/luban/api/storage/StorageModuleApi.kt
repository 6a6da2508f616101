package com.dalveren.luban.api.storage

import com.bumptech.glide.load.Key
import app.filecache2.CacheFile
import app.luban.block.BlockListener
import com.bumptech.glide.load.engine.Resource
import java.io.File
import java.util.concurrent.locks.Lock

interface StorageModuleApi {
    /** Told of the Glide memory cache's changes. */
    interface CacheListener {
        fun onItemAdded(key: Key, item: Resource<*>?)
        fun onItemRemoved(key: Key)
        fun onItemEvicted(key: Key)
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
