/*
 * Supplies a lazily created PathProvider that turns a key into a directory path under the app's
 * storage, using the context held by FileCacheService2. Each root lookup prefers the external
 * directory. It falls back to the internal one when the external lookup returns null or throws.
 */
package storage.paths

import android.content.Context
import app.cache2.ensureTrailingSeparator
import app.filecache2.FileCacheService2
import com.dalveren.luban.base.logger.LLog
import java.io.File

object PathProviders {

    val provider: PathProvider by lazy {
        PathProviderImpl()
    }

    private fun getCacheRoot(context: Context): File {
        var root: File?
        try {
            root = context.externalCacheDir
        } catch (e: Throwable) {
            root = null
        }
        if (root == null) {
            root = context.cacheDir
        }
        return root
    }

    private fun getFilesRoot(context: Context): File {
        var root: File?
        try {
            root = context.getExternalFilesDir(null)
        } catch (e: Throwable) {
            LLog.d("PathProviders", "message " + e.message)
            e.printStackTrace()
            root = null
        }
        if (root == null) {
            root = context.filesDir
        }
        return root
    }

    private class PathProviderImpl: PathProvider {
        // Persistent paths live under the files dir, the rest under the cache dir.
        override fun provide(key: String, persist: Boolean): String {
            val ctx = FileCacheService2.instance.appContext
            val root = if (persist) getFilesRoot(ctx) else getCacheRoot(ctx)
            // Both the root and the result end with a separator. For example, root /x/cache and
            // key logs give /x/cache/logs/.
            return (root.absolutePath.ensureTrailingSeparator() + key).ensureTrailingSeparator()
        }
    }

}
