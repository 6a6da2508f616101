package app.cache2

import app.filecache2.CacheFile
import app.filecache2.FileCacheService2.DebugFlags
import app.logger.Logger2
import java.io.File

// With dailyClassify the file goes into a per-day subfolder and is named by time of day
private fun CacheFile.buildFilePath(prefix: String?, ext: String?, dailyClassify: Boolean): String {
    return buildString {
        append(path)
        if (dailyClassify) {
            append(DateFormats.dayFormat.format())
            append(File.separator)
            if (prefix != null) {
                append(prefix).append('_')
            }
            append(DateFormats.timeFormat.format())
        } else {
            if (prefix != null) {
                append(prefix).append('_')
            }
            append(DateFormats.dateTimeFormat.format())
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
        if (DebugFlags.isDebug()) {
            Logger2.log("safelyCreate", e.message.toString())
        }
        null
    }
}
