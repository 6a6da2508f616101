/*
 * Checks whether a path can be opened, using the app-wide context unless a caller supplies one.
 * Java can call it statically.
 */
package app.base2

import android.content.Context
import app.AppContextHolder
import app.common.FileUtils

object FilePathChecker {
    @JvmStatic
    fun isPathReadable(path: String, context: Context = AppContextHolder.appContext): Boolean {
        return FileUtils.canOpenPath(context, path)
    }
}
