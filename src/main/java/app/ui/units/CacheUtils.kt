/*
 * Measures, formats and deletes the app's internal cache directory, and the external one when
 * external storage is mounted. Sizes are summed in whole kilobytes per file by getDirSize and
 * passed through Dimension.create by getCacheSize. formatSize then turns a kilobyte count into a
 * KB, MB or GB string. The context comes lazily from AppContextHolder on first use.
 */
package app.ui.units

import android.content.Context
import android.os.Environment
import androidx.annotation.WorkerThread
import app.AppContextHolder
import app.common.LazyFactory
import app.log.AppLogger
import java.io.File
import java.text.DecimalFormat

object CacheUtils {

    /**
     * Keeps at most one decimal digit, so 1.56 formats as "1.6" and 2.0 as "2".
     */
    private val sizeFormat = DecimalFormat("0.#")

    private val contextLazy = LazyFactory.lazy {
        AppContextHolder.accessor.getAppContext()
    }

    val context: Context
        get() = contextLazy.value

    @WorkerThread
    fun clearCache() {
        deleteRecursively(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteRecursively(context.externalCacheDir)
        }
    }

    /**
     * Deletes children depth-first and stops at the first child that fails. A SecurityException is
     * logged and reported as true. A null dir returns false.
     */
    fun deleteRecursively(dir: File?): Boolean {
        if (dir == null) {
            return false
        }

        if (dir.isDirectory) {
            // listFiles can return null on an I/O error; the directory itself is then still
            // attempted.
            val children = dir.listFiles()
            if (children != null) {
                for (child in children) {
                    val success = deleteRecursively(child)
                    if (!success) {
                        return false
                    }
                }
            }
        }
        return try {
            dir.delete()
        } catch (e: SecurityException) {
            AppLogger.error("CacheUtils") {
                "Delete file: ${dir.absolutePath} failed, error: ${e.message}"
            }
            true
        }
    }

    @WorkerThread
    fun getCacheSize(): Float {
        var size = getDirSize(context.cacheDir)
        AppLogger.debug("CacheUtils") {
            "cache size: $size"
        }
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val externalSize = getDirSize(context.externalCacheDir)
            size += externalSize
            AppLogger.debug("CacheUtils") {
                "external cache size: $externalSize"
            }
        }
        return Dimension.create(size.toFloat())
    }

    /**
     * Each file's length is divided by 1024 on its own, so a 1500-byte file adds 1 and files under
     * 1024 bytes add 0. A null or unlistable dir gives 0.
     */
    fun getDirSize(dir: File?): Long {
        var res: Long = 0
        if (dir != null) {
            val files = dir.listFiles()
            if (files != null) {
                for (file in files) {
                    res += if (file.isDirectory) {
                        getDirSize(file)
                    } else {
                        file.length() / 1024
                    }
                }
            }
        }
        return res
    }

    /**
     * Takes a kilobyte count, for example 500 gives "500KB" and 1536 gives "1.5MB". Any value
     * below 1, including 0, is shown as "1KB".
     */
    fun formatSize(f: Float): String {
        if (f < 1) {
            return "1KB"
        }

        val size1 = f / 1024
        if (size1 < 1) {
            return sizeFormat.format(f) + "KB"
        }

        val size2 = size1 / 1024
        if (size2 < 1) {
            return sizeFormat.format(size1) + "MB"
        }

        return sizeFormat.format(size2) + "GB"
    }

}
