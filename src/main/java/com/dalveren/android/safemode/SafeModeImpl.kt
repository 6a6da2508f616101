/*
 * Puts the app into safe mode after repeated crashes. init prepares the shared work directory and,
 * in the main process only, consumes an exitNextTime mark left by an earlier run. It then
 * initialises foreground tracking and the app killer and subscribes to CrashWatcher. On each crash
 * notification, three or more crashes within 60 seconds trigger an exit. When AppForegroundUtils
 * reports the process locked, the main process tells the listener first and other processes only
 * log. Otherwise the main process writes the mark file, so the next main-process start reports
 * checkSafeMode true. clearAllData empties the app's data, cache, files and external directories.
 */
package com.dalveren.android.safemode

import android.content.Context
import app.safemode2.SafeModeAppKiller
import app.ProcessUtils2
import com.dalveren.android.spear.SpearImpl
import app.base2.isFileReadable
import app.safemode.AppForegroundUtils
import app.log.LoggerFacade
import java.io.File

@SpearImpl
class SafeModeImpl : SafeModeService, CrashWatcher.CrashListener {
    private var mContext : Context? = null
    /**
     * Set only when initStatus finds the mark file at a main-process start; checkSafeMode returns
     * it unchanged.
     */
    private var isExitAtThisTime = false

    private var workDirPath: String? = null

    companion object {
        private const val TAG = "SafeModeImpl"
        const val WORK_DIR = "safemode"
        /**
         * Threshold and window (seconds) passed to countRecentCrashes: for example, timestamps at
         * now-10, now-30 and now-50 give 3, which reaches the limit.
         */
        private const val SAFE_CRASH_COUNT = 3
        private const val SAFE_GAP = 60L
    }

//    private method
    private fun deleteFilesByDirectory(file: File?) {
        // Only readable directories are emptied; the directory itself is kept and its children are
        // removed.
        if (file != null && file.isFileReadable() && file.isDirectory) {
            file.listFiles().forEach {
                if (it.isDirectory) {
                    it.deleteRecursively()
                } else {
                    it.delete()
                }
            }
        }
    }

    private fun initStatus(context: Context) {
        // The same filesDir/safemode directory that CrashWatcher.setup uses, so either call may be
        // the one that creates it.
        workDirPath = "${context.filesDir?.absolutePath}/$WORK_DIR"
        val workDirFile = File(workDirPath)
        try {
            if (!workDirFile.isFileReadable() && !workDirFile.mkdirs()) return
        } catch (e: Exception) {
            e.message?.let { LoggerFacade.error(TAG) { it } }
        }

        // Only the main process consumes the mark, and deleting it means safe mode is reported for
        // that one start only.
        if (ProcessUtils2.isMainProcess(context)) {
            val markFile = File(getMarkFilePath())
            if (markFile.isFileReadable()) {
                try {
                    // The flag is set before the delete, so a failed delete still reports safe
                    // mode for this start.
                    isExitAtThisTime = true
                    markFile.delete()
                } catch (e: Exception) {
                    e.message?.let { LoggerFacade.error(TAG) { it } }
                }
            }
        }
    }

    private fun getMarkFilePath(): String = "$workDirPath/exitNextTime"


//    public method
    private var processCleaner: SafeModeService.ProcessCleaner? = null
    private var safeModeListener: SafeModeService.SafeModeListener? = null

    override fun getProcessCleaner() = processCleaner

    override fun setProcessCleaner(processCleaner: SafeModeService.ProcessCleaner?) {
        this.processCleaner = processCleaner
    }

    override fun getSafeModeListener() = safeModeListener

    override fun setSafeModeListener(safeModeListener: SafeModeService.SafeModeListener?) {
        this.safeModeListener = safeModeListener
    }

    override fun clearAllData(context: Context) {
        // The parent of cacheDir is the app's data directory; only its databases and shared_prefs
        // subdirectories are emptied there.
        context.cacheDir.parent?.also {
            try {
                val parent = File(it)
                parent.listFiles().forEach { file ->
                    if (file.isDirectory && (file.name == "databases" || file.name == "shared_prefs")) {
                        deleteFilesByDirectory(file)
                    }
                }
                deleteFilesByDirectory(context.cacheDir)
                deleteFilesByDirectory(context.filesDir)
            } catch (e: java.lang.Exception) {
                e.message?.let { LoggerFacade.error(TAG) { it } }
            }
        }
        try {
            context.externalCacheDir?.let {
                deleteFilesByDirectory(it)
            }
            // getExternalFilesDir(WORK_DIR) resolves to a subdirectory of the external files root,
            // so its parent is that root and all of its contents are removed.
            context.getExternalFilesDir(WORK_DIR)?.parentFile?.let {
                deleteFilesByDirectory(it)
            }
        } catch (e: Exception) {
            e.message?.let { LoggerFacade.error(TAG) { it } }
        }
    }

    override fun init(context: Context) {
        mContext = context
        if (context == null) return
//        init private status, based on one work dir
        initStatus(context)

//        safe mode runtime check
        AppForegroundUtils.init(context)
        // initStatus runs before CrashWatcher.setup, so the mark file is read before any crash in
        // this run can write a new one.
        SafeModeAppKiller.init()

//        safe mode crash check
        CrashWatcher.setup(context)
        // Subscribing after setup means onCrash only fires once the crash hook and the file
        // observer exist.
        CrashWatcher.addListener(this)
    }

    override fun checkSafeMode(): Boolean {
        return isExitAtThisTime
    }

    override fun onCrash() {
        LoggerFacade.debug(TAG) { "OnCrash" }
        if (CrashWatcher.countRecentCrashes(SAFE_GAP) < SAFE_CRASH_COUNT) return

        // The log messages label the locked case as foreground and the other case as background.
        if (AppForegroundUtils.isProcessLocked()) {
            mContext?.let {
                if (ProcessUtils2.isMainProcess(it)) {
                    // The listener is told before the process exits, since the exit call follows
                    // directly.
                    safeModeListener?.onSafeMode()
                    LoggerFacade.info(TAG) { "OnCrash in main process when app foreground" }
                    SafeModeAppKiller.safelyExitOnCrash()
                } else {
                    LoggerFacade.info(TAG) { "OnCrash in other process when app foreground" }
                }
            }
        } else {
            LoggerFacade.info(TAG) { "OnCrash in background" }
            mContext?.run {
                if(ProcessUtils2.isMainProcess(this)) {
                    LoggerFacade.debug(TAG) { "Create Mark File" }
                    try {
                        // createNewFile leaves an existing mark untouched; initStatus removes it
                        // at the next main-process start.
                        File(getMarkFilePath()).createNewFile()
                    } catch (e: Exception) {
                        e.message?.let { LoggerFacade.error(TAG) { it } }
                    }

                }
            }
            // In the background branch every process exits, not only the main one.
            SafeModeAppKiller.safelyExitOnCrash()
        }
    }

    override fun safeExit() {
        LoggerFacade.debug(TAG) { "safeExit" }
        // The runtime variant of the killer is used here, not the crash variant that onCrash
        // calls.
        SafeModeAppKiller.safelyExitOnRuntime()
    }
}
