/*
 * Makes a Roboto bold font file available to the font picker. When a listener is added and no run
 * is in progress, the font is loaded from the cache path or the bundled path if either file
 * exists. Otherwise an asset is copied to the bundled path on TaskExecutor2 and loaded from there.
 * Success ends with progress 1 and notifyCompleted(), and failure ends with notifyCompleted(-1).
 */
package app.sysalia.function

import app.executor.TaskExecutor2
import app.font2.RobotoTypefaces
import app.aldato.Listener
import app.aldato.AldaTo
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary

class RobotoFontFunction : AldaTo() {

    override fun addListener(listener: Listener?) {
        super.addListener(listener)
        // isRunning means only a call made while no run is in progress starts the work. Calls made
        // during a run only register the listener.
        if (isRunning) {
            return
        }

        isRunning = true

        // When both files exist, the cached copy wins over the bundled one.
        if (java.io.File(FontPathHelper.getCachedPath(pathHelper)).exists()) {
            applyFont(FontPathHelper.getCachedPath(pathHelper))
            return
        } else if (java.io.File(FontPathHelper.getBundledPath(pathHelper)).exists()) {
            applyFont(FontPathHelper.getBundledPath(pathHelper))
            return
        }

        copyFontAsync()

    }

    override fun canUseLocal(): Boolean {
        return java.io.File(FontPathHelper.getCachedPath(pathHelper)).exists() || java.io.File(FontPathHelper.getBundledPath(pathHelper)).exists()
    }

    private fun copyFontAsync() {
        val bundledPath = FontPathHelper.getBundledPath(pathHelper)
        // bundledPath is empty when SysaLiaSupportLibrary.get() or its context is null. In that
        // case the function completes with -1 and copies nothing.
        if(bundledPath.isEmpty()){
            notifyCompleted(-1)
            return
        }
        TaskExecutor2.execute {
            copyBackupFont(bundledPath, this)
        }
    }

    /**
     * Completion is reported even when the file is missing. Only the font load itself is skipped
     * in that case.
     */
    private fun applyFont(fontPath: String) {
        if (java.io.File(fontPath).exists()) {
            font.picker.FontPickerHelper.loadFontFromPath(
                font.picker.FontDefaults.defaultFontId,
                fontPath
            )
        }
        notifyProgress(1f)
        notifyCompleted()
    }

    /**
     * Paths are recomputed on every call rather than stored. Both resolve to an empty string when
     * there is no application context.
     */
    private class FontPathHelper {
        companion object {
            fun getCachedPath(helper: FontPathHelper): String {
                return helper.resolveCachedPath()
            }

            fun getBundledPath(helper: FontPathHelper): String {
                return helper.resolveBundledPath()
            }
        }

        private fun resolveCachedPath(): String {
            val context = SysaLiaSupportLibrary.get()?.applicationContext ?: return ""
            val dir = context.cacheDir
            return java.io.File(dir, "fonts/${FONT_FILE_NAME}").path
        }

        private fun resolveBundledPath(): String {
            val context = SysaLiaSupportLibrary.get()?.applicationContext ?: return ""
            val dir = app.ids3.MediaPathUtil.getDirPath(context, "fonts")
            return dir + java.io.File.separator + FONT_FILE_NAME
        }
    }


    companion object {
        private const val FONT_FILE_NAME = "SZ-Roboto-Bold.ttf"
        private val pathHelper = FontPathHelper()
        /**
         * This runs on the TaskExecutor2 thread. An exception from either the asset copy or
         * applyFont ends the function with -1.
         */
        private fun copyBackupFont(backupFontPath: String, font: RobotoFontFunction) {
            try {
                app.files.AssetCopier.copyAsset("fonts/Roboto-Bold.ttf", backupFontPath)
                font.applyFont(backupFontPath)
            } catch (e: Exception) {
                e.printStackTrace()
                font.notifyCompleted(-1)
            }
        }
    }

}
