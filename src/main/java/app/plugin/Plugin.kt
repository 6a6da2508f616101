/*
 * Base for plugins: each gives a log tag, a suspending main-thread preparation that reports
 * success, a suspending worker-thread availability check wrapped in Result2, and a main-thread
 * activity-result handler that returns an Int.
 */
package app.plugin

import android.content.Intent
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.log.info
import kv.cache.Result2

abstract class Plugin {

    abstract val tag: String

    /**
     * Logs under this plugin's tag.
     */
    fun logMessage(msg: String) {
        info(tag) { msg }
    }

    @MainThread
    abstract suspend fun prepare(): Boolean

    @WorkerThread
    abstract suspend fun checkAvailability(): Result2<Boolean>

    @MainThread
    abstract fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Int

    companion object
}
