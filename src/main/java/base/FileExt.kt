package base

import android.content.Context
import app.AppContextHolder
import app.common.FileUtils
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import app.common.safelyUse as appSafelyUse

// File helpers under the base package, in the forms the camera's picture saving calls.

/** True when the file can be opened for reading through the content resolver. */
fun File.isFileReadable(context: Context = AppContextHolder.getContext()): Boolean = FileUtils.canOpenFile(context, this)

/** Opens the file for writing; null when it cannot be opened. */
fun File.safelyCreate(): FileOutputStream? =
    try {
        FileOutputStream(this)
    } catch (e: Exception) {
        null
    }

inline fun <T : Closeable?, R> T.safelyUse(block: (T) -> R): R? = appSafelyUse(block)
