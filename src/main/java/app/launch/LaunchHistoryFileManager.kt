/*
 * Stores one LaunchHistory as Gson JSON in a private app file and reads it back. Reads and writes
 * run under the object's monitor, so a load and a save never overlap. A failed read resets the
 * file to an empty history. A failed write deletes the file, so the next read starts from an empty
 * history.
 */
package app.launch

import android.content.Context
import androidx.annotation.WorkerThread
import app.log.AppLog
import app.json3.GsonHolder
import app.launch.model.LaunchHistory
import com.google.gson.reflect.TypeToken
import java.io.File

object LaunchHistoryFileManager {
    private const val TAG = "LaunchHistoryFileManager"

    private class HistoryTypeToken : TypeToken<LaunchHistory>()

    @WorkerThread
    @Synchronized
    fun loadHistory(context: Context): LaunchHistory? {
        try {
            val historyFile = getHistoryFile(context)
            if (!historyFile.exists()) return LaunchHistory()

            // Each line is prefixed with a newline, so the text starts with an extra newline; Gson
            // ignores that whitespace.
            val json = context.openFileInput(HISTORY_FILENAME).bufferedReader().readLines().fold("") { acc, line -> "$acc\n$line" }
            val history = GsonHolder.plainGson.fromJson<LaunchHistory>(json, HistoryTypeToken().type)

            AppLog.info(TAG, "History loaded success, json=$json")
            return history
        } catch (e: Exception) {
            saveHistorySync(context, LaunchHistory())
            AppLog.info(TAG, "History loaded failed")
            AppLog.error(TAG, e)
        }
        return null
    }

    @WorkerThread
    fun loadHistorySync(context: Context): LaunchHistory? {
        val result = loadHistory(context)
        AppLog.info(TAG, "loadHistorySync is called")
        return result
    }

    @WorkerThread
    @Synchronized
    fun saveHistory(context: Context, history: LaunchHistory): Boolean {
        try {
            val json = GsonHolder.plainGson.toJson(history)
            context.openFileOutput(HISTORY_FILENAME, Context.MODE_PRIVATE).use {
                it.write(json.toByteArray())
            }

            AppLog.info(TAG, "History is updated: $json")
            return true
        } catch (t: Throwable) {
            // Removing the file after a failed write means the next load sees no file and returns
            // an empty history instead of parsing partial JSON.
            try { getHistoryFile(context).delete() } catch (t: Throwable) {
                AppLog.error("Exception inside updateHistoryInternal() catch", t)
            }
            AppLog.error(TAG, t)
        }
        return false
    }

    @WorkerThread
    fun saveHistorySync(context: Context, history: LaunchHistory): Boolean {
        val result = saveHistory(context, history)
        AppLog.info(TAG, "updateHistorySync is called")
        return result
    }

    fun getHistoryFile(context: Context): File {
        return File(context.filesDir, HISTORY_FILENAME)
    }

    private const val HISTORY_FILENAME = "hamster_launch_history"
}
