/*
 * Implements the storage module interface with no behaviour. Setters and collection calls do
 * nothing, accessors return null, and queries return fixed values. The Glide listener it hands out
 * is the interface's nested CacheListener type, which ignores every event.
 */
package app.luban.storage

import com.bumptech.glide.load.Key
import app.filecache2.CacheFile
import app.luban.block.BlockListener
import com.bumptech.glide.load.engine.Resource
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.api.storage.StorageModuleApi.CacheListener
import java.io.File
import java.util.concurrent.locks.Lock

class NoopStorageModuleApi : StorageModuleApi {

    private class NoopCacheListener : CacheListener {
        override fun onItemAdded(key: Key, item: Resource<*>?) {}
        override fun onItemRemoved(key: Key) {}
        override fun onItemEvicted(key: Key) {}
    }

    override fun setListener(listener: BlockListener) {}
    override fun getListener(): BlockListener? = null
    /**
     * Returns an empty string for every input path.
     */
    override fun trimPath(fullPath: String): String = ""
    override fun forceCollect() {}
    override fun addHttpCacheDirs(dirs: List<File>) {}
    override fun cacheDir(): CacheFile? = null
    override fun fileLock(): Lock? = null
    /**
     * Returns -1 for any folder rather than measuring it.
     */
    override fun getFolderDiskSize(folderPath: String): Long = -1L
    /**
     * A new ignoring listener is created on each call.
     */
    override fun getGlideMemoryCacheListener(): CacheListener = NoopCacheListener()
}
