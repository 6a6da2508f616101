/*
 * Holds the monitoring module's shared objects for the whole process. These are the application
 * context and sampling recorder, both lateinit and needing assignment before first read, plus an
 * enabled flag, event store, settings, trace holder, log sender and report listener.
 */
package monitor.core

import android.content.Context
import apm.report.ReportListener
import apm.report.ApmReporter
import app.context3.ModuleHolder
import app.eventstore.EventStore
import app.filecache.CacheRegistry
import app.json3.GsonProvider
import app.logsender.DefaultLogSender
import app.logsender.LogSender
import task.model.Task2

object MonitorHub {

    lateinit var appContext: Context

    lateinit var samplingRecorder: app.task.TaskListener

    var enabled: Boolean = false

    /**
     * The CacheRegistry is only built on the first read of apiHub.
     */
    val apiHub: CacheRegistry by lazy {
        CacheRegistry()
    }

    val eventStore: EventStore = EventStore()

    // Debug mode shortens StorageTask's interval to 30 s.
    @JvmField
    val settings: Settings = Settings()

    class Settings {
        var isDebug: Boolean = false
    }

    @JvmField
    val traceRecorder: ModuleHolder = ModuleHolder()

    var logSender: LogSender = DefaultLogSender()

    // Writes each finished task's info as pretty-printed JSON under the task's name.
    var reportListener: ReportListener = object : ReportListener {
        override fun onInfoReady(info: Task2) {
            ApmReporter.writeContent(
                GsonProvider.prettyPrint().toJson(info),
                info.getTaskName()
            )
        }
    }

    /**
     * Lets Java callers reach the object through getInstance(), as with a singleton class.
     */
    @JvmStatic
    fun getInstance(): MonitorHub = this
}
