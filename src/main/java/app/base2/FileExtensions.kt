/*
 * Extension that tells whether a file can be opened, using the app-wide context by default.
 */
package app.base2

import android.content.Context
import app.AppContextHolder
import app.common.FileUtils
import java.io.File

fun File.isFileReadable(context: Context = AppContextHolder.appContext) =
    FileUtils.canOpenFile(context, this)
