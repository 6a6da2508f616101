/*
 * Thin static entry points that hand launch-history loading and saving to
 * LaunchHistoryFileManager, both marked for worker threads because they do file I/O.
 */
package app.launch

import android.content.Context
import androidx.annotation.WorkerThread
import app.launch.model.LaunchHistory

object LaunchHistoryAccess {
    @JvmStatic
    @WorkerThread
    fun loadHistory(context: Context): LaunchHistory? {
        // Returns whatever the file manager yields: a fresh empty history when no file exists, the
        // parsed history, or null after a failed read.
        return LaunchHistoryFileManager.loadHistorySync(context)
    }

    @JvmStatic
    @WorkerThread
    fun saveHistory(context: Context, history: LaunchHistory) {
        // The boolean success result from the file manager is dropped here, so callers cannot tell
        // whether the write succeeded.
        LaunchHistoryFileManager.saveHistorySync(context, history)
    }
}
