/*
 * Provides file helpers for the cache: creating a file along with its parent directories,
 * appending text through a writer that logs errors instead of throwing them, and listing every
 * regular file under a directory with the newest first. Logging happens only while
 * CacheConfig.isEnabled is set.
 */
package app.io

import android.util.Log
import app.filecache.CacheConfig
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

/**
 * Returns true when the file already exists, otherwise whatever createNewFile returns;
 * createNewFile can still throw an IOException.
 */
internal fun ensureFile(file: File): Boolean {
    var ret = true
    if (!file.exists()) {
        file.parentFile?.mkdirs()
        ret = file.createNewFile()
    }
    return ret
}

// Appends to the file; failures are only logged, never thrown.
internal inline fun writeSafely(file: File, block: (BufferedWriter) -> Unit) {
    val writer = try {
        BufferedWriter(OutputStreamWriter(FileOutputStream(file, true)))
    } catch (e: Throwable) {
        if (CacheConfig.isEnabled) Log.d("safelyCreate", e.message.toString())
        null
    }
    if (writer != null) {
        try {
            block.invoke(writer)
            // The flush is inside the try, so a failed write surfaces here as a block error before
            // close runs.
            writer.flush()
        } catch (e: Throwable) {
            if (CacheConfig.isEnabled) Log.d("safelyUse", "block:${e.message}")
        } finally {
            try {
                writer.close()
            } catch (e: Throwable) {
                if (CacheConfig.isEnabled) Log.d("safelyUse", "close:${e.message}")
            }
        }
    }
}

/**
 * walk() descends recursively from the root and directories are filtered out; sorting then buffers
 * every file so the one modified most recently comes first.
 */
internal fun listFilesByTime(file: File): Sequence<File> {
    return file
        .walk()
        .filter { it.isFile }
        .sortedByDescending {
            it.lastModified()
        }
}
