/*
 * Detects crashes and counts recent ones for the safe-mode logic. setup creates a crash directory
 * under filesDir, gives the native library a per-process record file path, registers with
 * CrashHandler and starts a FileObserver on that file. A crash in this process reaches
 * uncaughtException2, which stops the observer, has the native side record the crash and then
 * notifies listeners. A MODIFY on the watched file notifies listeners and the native side.
 * countRecentCrashes reads every record file as one epoch-second timestamp per line.
 */
package com.dalveren.android.safemode

import android.content.Context
import android.os.FileObserver
import android.util.Log
import app.AppContextHolder
import app.ProcessUtils2
import app.error5.ErrorReporter
import app.base2.isFileReadable
import app.log.LoggerFacade
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.concurrent.ConcurrentLinkedQueue

object CrashWatcher : CrashHandler.UncaughtListener {

    interface CrashListener {
        fun onCrash()
    }

    private var observer: CrashFileObserver? = null

    /**
     * A concurrent queue lets listeners be added and iterated from the crash thread and the
     * FileObserver thread without ConcurrentModificationException.
     */
    private val listeners = ConcurrentLinkedQueue<CrashListener>()

    /**
     * Both directories stay null until setup succeeds; while crashDir is null, countRecentCrashes
     * returns 0.
     */
    private var workDir: File? = null
    private var crashDir: File? = null

    fun addListener(listener: CrashListener) {
        // Duplicates are found by equals, so a listener registered twice still gets one onCrash
        // per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * gap is in seconds and the count spans all processes' files; with now at 1000 and gap 60, a
     * line of 950 counts (50 < 60) but 930 does not (70).
     */
    fun countRecentCrashes(gap: Long): Int {
        var count = 0
        val curTimestamp: Long = System.currentTimeMillis() / 1000
        crashDir?.listFiles()?.forEach {
            if (it.isFile) {
                // failures while opening or reading a record file are reported, not thrown
                val br = try {
                    BufferedReader(FileReader(it))
                } catch (e: Throwable) {
                    if (AppContextHolder.isDebug()) {
                        Log.d("safelyCreate", e.message.toString())
                    }
                    ErrorReporter.report(e, "safelyCreate fail")
                    null
                }
                if (br != null) {
                    try {
                        while (true) {
                            // Reading ends at end of file; a non-numeric line throws
                            // NumberFormatException, which stops this file but keeps what was
                            // already counted.
                            val timestamp = (br.readLine() ?: break).toLong()
                            if (curTimestamp - timestamp < gap) {
                                count++
                            }
                        }
                    } catch (e: Throwable) {
                        if (AppContextHolder.isDebug()) {
                            Log.d("safelyUse", "block:" + e.message)
                        }
                        ErrorReporter.report(e, "safelyUse block fail")
                    } finally {
                        try {
                            br.close()
                        } catch (e: Throwable) {
                            if (AppContextHolder.isDebug()) {
                                Log.d("safelyUse", "close:" + e.message)
                            }
                        }
                    }
                }
                // Logs the running total after each file, not a per-file count.
                LoggerFacade.info(TAG) { "after +${it.name} CrashCount is $count" }
            }
        }
        return count
    }

    fun setup(context: Context) {
        // Without a filesDir, setup returns before anything is registered or observed.
        val workDirPath = context.filesDir?.absolutePath ?: return
        val workDirStr = "$workDirPath/${SafeModeImpl.WORK_DIR}"
        val crashDirStr = "$workDirStr/crash"
        val workDirFile = File(workDirStr)
        val crashDirFile = File(crashDirStr)
        try {
            // Each directory must already be readable or be created; if mkdirs fails, setup
            // returns before the fields are set. If a check throws instead, the error is logged
            // and setup continues with the fields still null.
            if (!workDirFile.isFileReadable() && !workDirFile.mkdirs()) return
            if (!crashDirFile.isFileReadable() && !crashDirFile.mkdirs()) return
            workDir = workDirFile
            crashDir = crashDirFile
        } catch (e: Exception) {
            e.message?.let { LoggerFacade.error(TAG) { it } }
        }

        // A per-process file name keeps each process's records separate while countRecentCrashes
        // sums them all.
        val crashRecordSuffix = ProcessUtils2.getCachedProcessSuffix(context)
        val crashFilePath = "$crashDirStr/$crashRecordSuffix"
        // The native side learns the record path before the crash hook and the observer are
        // installed.
        setCrashRecordPath(crashFilePath)
        CrashHandler.addWatcher(this)
        startObserving(crashFilePath)
    }

    private fun startObserving(path: String) {
        observer = CrashFileObserver(path)
        observer?.startWatching()
    }

    /**
     * Runs on whichever thread reports the crash, either the crashing thread or the FileObserver's
     * event thread.
     */
    fun notifyListeners() {
        LoggerFacade.debug(TAG) { "notifyCrash" }
        listeners.forEach {
            it.onCrash()
        }
    }

    override fun uncaughtException2(t: Thread?, e: Throwable?) {
        // The observer is stopped before recording, so a MODIFY made while recording does not
        // reach onEvent and listeners are notified once, below.
        observer?.stopWatching()
        recordToFile()
        notifyListeners()
    }

    class CrashFileObserver(path: String) : FileObserver(path, MODIFY) {
        override fun onEvent(event: Int, path: String?) {
            // The mask is MODIFY only, and the exact equality check ignores any other event value.
            if (event == MODIFY) {
                LoggerFacade.info(TAG) { "onEvent $event, $path" }
                notifyListeners()
                notifyNative()
            }
        }
    }

    private fun setCrashRecordPath(path: String) = SafeModeNative.setCrashRecordPath(path)
    private fun recordToFile() = SafeModeNative.recordToFile()
    private fun notifyNative() = SafeModeNative.notifyNative()

    fun testNativeProcess() = SafeModeNative.testNativeProcess()
    fun mockCrash() = SafeModeNative.mockCrash()

    /**
     * The object's init runs on first access, so the library is loaded before setup makes any
     * native call.
     */
    init {
        SafeModeNative.loadLibrary("safemode")
    }

    private const val TAG = "safemode-CrashWatcher"
}
