/*
 * Builds timestamped file paths under a cache handle's directory and creates those files on disk;
 * one variant turns any failure into a logged null.
 */
package app.io

import android.util.Log
import app.filecache.CacheConfig
import app.filecache.CacheHandle
import java.io.File

/**
 * With dailyClassify, prefix "log" and ext "txt" give path + day + separator + "log_" + time +
 * ".txt", one folder per day; otherwise path + "log_" + date-time + ".txt". The handle's path is
 * appended as is, so it must already end with a separator.
 */
internal fun buildFilePath(cacheHandle: CacheHandle, prefix: String?, ext: String?, dailyClassify: Boolean): String {
    return StringBuilder().apply {
        append(cacheHandle.path)
        if (dailyClassify) {
            append(FileDateFormats.dateFormat.formatNow())
            append(File.separator)
            prefix?.let {
                append(it)
                append('_')
            }
            append(FileDateFormats.timeFormat.formatNow())
        } else {
            prefix?.let {
                append(it)
                append('_')
            }
            append(FileDateFormats.dateTimeFormat.formatNow())
        }
        ext?.let {
            append('.')
            append(it)
        }
    }.toString()
}

internal fun createFile(path: String): File {
    return File(path).apply {
        // ensureFile's Boolean result is ignored, so the File is returned whether or not it was
        // created.
        ensureFile(this)
    }
}

fun createFileFor(
    cacheHandle: CacheHandle,
    prefix: String?,
    ext: String?,
    dailyClassify: Boolean
): File {
    return createFile(buildFilePath(cacheHandle, prefix, ext, dailyClassify))
}

fun createFileSafely(
    cacheHandle: CacheHandle,
    prefix: String?,
    ext: String?,
    dailyClassify: Boolean
): File? {
    // Any Throwable from building or creating the file is logged when enabled and becomes a null
    // result.
    return runCatching {
        createFileFor(cacheHandle, prefix, ext, dailyClassify)
    }.onFailure {
        if (CacheConfig.isEnabled) Log.d("safelyCreate", it.message.toString())
    }.getOrNull()
}
