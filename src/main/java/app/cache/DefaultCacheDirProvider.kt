/*
 * Builds a per-key cache directory path under the app's external storage, or under internal
 * storage when external storage is unavailable.
 */
package app.cache

import app.filecache.CacheConfig
import app.io.PathUtils

class DefaultCacheDirProvider : CacheDirProvider {
    override fun provide(key: String, persist: Boolean): String {
        val context = CacheConfig.appContext
        // When persist is true, the path uses the files directory; otherwise it uses the cache
        // directory. In both cases the external location is preferred and the internal one is the
        // fallback when it is null.
        var dir = (if (persist) context.getExternalFilesDir(null) ?: context.filesDir
        else context.externalCacheDir ?: context.cacheDir).absolutePath
        // The key becomes a single path segment, so a key containing separators yields nested
        // directories.
        dir = PathUtils.appendSeparator(dir) + key
        dir = PathUtils.appendSeparator(dir)
        return dir
    }
}
