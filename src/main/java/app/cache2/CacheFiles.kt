package app.cache2

import app.filecache2.CacheFile
import app.filecache2.FileCacheService2
import com.dalveren.luban.base.logger.LLog
import java.io.File

// With dailyClassify the file goes into a per-day subfolder and is named by time of day
private fun CacheFile.buildFilePath(prefix: String?, ext: String?, dailyClassify: Boolean): String {
    return buildString {
        append(path)
        if (dailyClassify) {
            append(DateFormats.dayFormat.formatNow())
            append(File.separator)
            if (prefix != null) {
                append(prefix).append('_')
            }
            append(DateFormats.timeFormat.formatNow())
        } else {
            if (prefix != null) {
                append(prefix).append('_')
            }
            append(DateFormats.dateTimeFormat.formatNow())
        }
        if (ext != null) {
            append('.').append(ext)
        }
    }
}

private fun createDirs(path: String): File {
    val file = File(path)
    DirectoryPreparer.prepare(file)
    return file
}

/**
 * Names resolve to the millisecond, so two calls in the same millisecond with the same arguments
 * give the same path.
 */
fun CacheFile.createFile(prefix: String? = null, ext: String? = null, dailyClassify: Boolean = false):File = buildFilePath(prefix, ext, dailyClassify).let { createDirs(it)}

fun CacheFile.createFileSafely(prefix: String? = null, ext: String? = null, dailyClassify: Boolean = false):File? {
    return try {
        createFile(prefix, ext, dailyClassify)
    } catch (e: Throwable) {
        if (FileCacheService2.debug) {
            LLog.log("safelyCreate", e.message.toString())
        }
        null
    }
}

/** Writes the file anew through a buffered writer (its directory is made first). */
fun File.writeBuffered(block: (java.io.Writer) -> Unit) {
    DirectoryPreparer.prepare(this)
    bufferedWriter().use(block)
}

/** As [writeBuffered]; a failure goes to [onError] instead of the caller, and gives false. */
fun File.writeBufferedSafely(block: (java.io.Writer) -> Unit, onError: (Throwable) -> Unit): Boolean {
    return try {
        writeBuffered(block)
        true
    } catch (e: Throwable) {
        onError(e)
        false
    }
}
