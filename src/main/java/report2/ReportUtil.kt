/*
 * Task extensions that either log a task's JSON and send it to the monitor's log sender, or hand
 * the task to the monitor's report listener.
 */
@file:JvmName("ReportUtil")

package report2

import android.util.Log
import app.log.AppLog
import monitor.core.MonitorHub
import task.model.Task2

fun Task2.report() {
    val name = this.taskName
    // If serialization throws, the error is logged and nothing is sent.
    val info = try {
        toJson()
    } catch (e: Exception) {
        Log.e(name, "format info error", e)
        return
    }

    AppLog.info("TaskApi", "[report] name:($name) $info")
    MonitorHub.logSender.send(name, info)
}

fun Task2.store() {
    MonitorHub.reportListener.onInfoReady(this)
}
