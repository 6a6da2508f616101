package manager

import app.log.AppLog

/**
 * Told by TaskRegistry each time a monitor task's name is checked and found running.
 */
object Manager {
    fun getInstance(): Manager = this

    fun onTaskExists() {
        AppLog.d("TaskRegistry", "task is running")
    }
}
