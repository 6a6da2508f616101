package debugflow

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.ProcessUtils2
import com.dalveren.android.base.initmanager.core.TaskExecutor

/**
 * The debug page's start-up cost buttons (show_init_cost, show_daemon_cost): a dialog with each
 * init task that finished in this process and its time, from the init manager's records.
 */
object DebugFlowHelper {

    /** The init cost: this process's start-up tasks. */
    fun next(activity: Activity) {
        showCosts(activity, "Init cost")
    }

    /** The daemon cost: the tasks of the init manager's "daemon" process, known only inside it. */
    fun back(activity: Activity) {
        if (ProcessUtils2.getCachedProcessSuffix(activity) == "daemon") {
            showCosts(activity, "Daemon cost")
        } else {
            AlertDialog.Builder(activity)
                .setTitle("Daemon cost")
                .setMessage("The daemon's init tasks run in its own process (:daemon)")
                .setPositiveButton("Ok", null)
                .show()
        }
    }

    private fun showCosts(activity: Activity, title: String) {
        val tasks = TaskExecutor.finishedTasks
        val lines = tasks.joinToString("\n") { "${it.name}: ${it.costMillis} ms" + (it.error?.let { e -> " ($e)" } ?: "") }
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage("total: ${tasks.sumOf { it.costMillis }} ms\n$lines")
            .setPositiveButton("Ok", null)
            .show()
    }
}
