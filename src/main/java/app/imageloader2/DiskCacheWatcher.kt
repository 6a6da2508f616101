package app.imageloader2

import android.content.Context
import android.os.FileObserver
import java.io.File
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.Executors

/**
 * Watches a disk cache directory inside the app cache dir and keeps a synchronized set
 * of the first 8 characters of every cached file name, for fast [isCached] lookups.
 */
class DiskCacheWatcher(appContext: Context, diskCacheName: String) {
    private val cachedKeys: MutableSet<String> = Collections.synchronizedSet(HashSet())
    private val cacheDir: File
    private val observer: FileObserver

    init {
        cacheDir = File(appContext.cacheDir, diskCacheName)
        observer = object : FileObserver(
            cacheDir.absolutePath,
            FileObserver.MOVED_FROM or FileObserver.MOVED_TO or FileObserver.CREATE or
                FileObserver.DELETE or FileObserver.DELETE_SELF or FileObserver.MOVE_SELF,
        ) {
            override fun onEvent(event: Int, path: String?) {
                // Events without a path are ignored
                path?.let {
                    // Names that share their first 8 characters map to one entry, so adding or
                    // removing either file touches the same key.
                    val shortKey = truncateFileName(fileNameOf(it))
                    when (event) {
                        MOVED_TO, CREATE -> cachedKeys.add(shortKey)
                        MOVED_FROM, DELETE -> cachedKeys.remove(shortKey)
                        // The watched directory itself was deleted or moved away, so no indexed
                        // file can be assumed present.
                        DELETE_SELF, MOVE_SELF -> cachedKeys.clear()
                    }
                }
            }
        }

        // Initial scan runs on a background thread
        Executors.newSingleThreadExecutor().submit { scanExisting() }
    }

    /** First 8 characters of the file name, or the whole name if it is shorter. */
    private fun truncateFileName(fileName: String): String = fileName.substring(0, minOf(8, fileName.length))

    private fun fileNameOf(path: String): String = File(path).name

    /**
     * Returns true if the given image URL is present in the disk cache based on
     * the current in-memory file index.
     */
    fun isCached(imageUrl: String): Boolean {
        // A hit needs a cache file whose name starts with the same 8 characters as this hash.
        val hashKey = sha256(imageUrl)
        val shortKey = truncateFileName(hashKey)
        return cachedKeys.contains(shortKey)
    }

    /**
     * Indexes the files already in the cache directory, then starts the observer.
     */
    private fun scanExisting() {
        // listFiles returns null when the directory is missing or unreadable; then nothing is
        // indexed, but watching still starts.
        cacheDir.listFiles()?.forEach { file ->
            cachedKeys.add(truncateFileName(file.name))
        }
        // Start watching once the initial scan is done
        observer.startWatching()
    }
}
