package manager

import app.log.AppLog

/**
 * Told by TaskRegistry when a monitor task's name is already running.
 */
object Manager {
    fun getInstance(): Manager = this

    fun onTaskExists() {
        AppLog.warn("TaskRegistry", "task is already running")
    }
}
