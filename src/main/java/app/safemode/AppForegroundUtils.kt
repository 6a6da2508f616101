/*
 * Uses an exclusive lock on a file under the app's files directory as a foreground marker. init
 * registers this object with ForegroundTracker, creates safemode/appstatus.lock and records it in
 * lockFile. onForeground then takes the lock and keeps it in fileLock, and onBackground releases
 * it. isProcessLocked answers true from ForegroundTracker first. Otherwise it probes the file: if
 * the lock can be taken, it is released at once and the answer is false.
 */
package app.safemode

import android.content.Context
import android.util.Log
import app.AppContextHolder
import app.ForegroundTracker
import app.ForegroundTracker.ForegroundListener
import app.base2.isFileReadable
import app.error5.ErrorReporter
import app.log.LoggerFacade
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileLock

internal object AppForegroundUtils : ForegroundListener {

    /**
     * The lock taken in onForeground; after onBackground it is still referenced but no longer
     * valid.
     */
    private var fileLock: FileLock? = null
    var lockFile: File? = null
    fun init(context: Context) {

        ForegroundTracker.addListener(this)
        val fileName = "appstatus"
        val folder = File("${context.filesDir}/safemode")
        val file = File("${folder.absolutePath}/${fileName}.lock")
        lockFile = file
        try {
            if (!folder.isFileReadable() && !folder.mkdirs())
                return
            // On failure lockFile is cleared, so isProcessLocked returns false and onForeground
            // does nothing.
            if (!file.isFileReadable() && !file.createNewFile()) {

                LoggerFacade.error("AppForegroundUtils") {
                    "Create File Failed"
                }
                lockFile = null
            } else {
                LoggerFacade.debug("AppForegroundUtils") {
                    "File exists"
                }
            }
        } catch (ignore: Exception) {
            ignore.message?.let { msg ->
                LoggerFacade.error("AppForegroundUtils") {
                    msg
                }
            }
        }
    }

    fun isProcessLocked(): Boolean {
        if (ForegroundTracker.isForeground()) {
            return true
        }
        val file = lockFile ?: return false

        // Any failure to lock, including a lock this process already holds, yields null and counts
        // as locked.
        val lock = tryLock2(file)
        if (lock != null) {
            unlock(lock)
            return false
        }
        return true
    }

    fun unlock(fileLock: FileLock) {
        // A released lock is invalid, so repeated onBackground calls skip the release.
        if (!fileLock.isValid)
            return
        try {
            fileLock.release()
            // Closing the channel also closes the stream that tryLock2 opened.
            fileLock.channel().close()
            LoggerFacade.info("AppForegroundUtils") { "releaseFileLock success!" }
        } catch (e: IOException) {
            e.message?.let { message -> LoggerFacade.error("AppForegroundUtils") { message } }
        }
    }

    // Returns the acquired lock, or null; the stream stays open while the lock is held and is closed otherwise
    fun tryLock2(file: File): FileLock? {
        // Opening for writing creates the file if it is absent and truncates it.
        val stream = FileOutputStream(file)
        var held: FileLock? = null
        try {
            val lock = stream.channel.tryLock()
            if (lock.isValid) {
                LoggerFacade.info("AppForegroundUtils") {
                    "tryFileLock $file success!"
                }
                held = lock
                return lock
            }
        } catch (ee: Throwable) {
            if (AppContextHolder.isDebug()) {
                Log.d("safelyUse", "block:${ee.message}")
            }
            ErrorReporter.report(ee, "safelyUse block fail")
            return null
        } finally {
            // held is set only just before the lock is returned, so every other path closes the
            // stream here.
            if (held == null) try {
                stream.close()
            } catch (ce: Throwable) {
                if (AppContextHolder.isDebug()) {
                    Log.d("safelyUse", "close:${ce.message}")
                }
            }
        }
        return null
    }

    override fun onBackground() {
        fileLock?.let { fl ->
            unlock(fl)
        }
    }

    override fun onForeground() {
        lockFile?.let {
            fileLock = tryLock2(it)
        }
    }
}
