/*
 * Maps file ids to files in a lazily chosen cache directory and to URLs built from the configured
 * prefix.
 */
package upload2

import android.content.Context
import app.common.LazyFactory
import java.io.File

object CacheFiles {
    private val cacheDirLazy = LazyFactory.create {
        // Reads UploadManager.mContext on first access, so UploadManager.init must run first.
        getCacheDir(UploadManager.mContext)
    }

    // 存储优先级：外置沙盒（大） > 内置沙盒（小）
    private fun getCacheDir(context: Context): File {
        val contextCacheDir = try {
            context.externalCacheDir
        } catch (t: Throwable) {
            null
        } ?: context.cacheDir

        return contextCacheDir
    }

    fun getFileIdPath(fileId: String): String {
        // A blank prefix gives an empty string, not the bare id.
        return UploadManager.config.fileUrlPrefix.takeIf { it.isNotBlank() }?.let {
            it + fileId
        } ?: ""
    }

    private val cacheDir: File
        get() = cacheDirLazy.value

    fun getFile(fileId: String): File {
        return File("${cacheDir.absolutePath}${File.separator}$fileId")
    }
}
