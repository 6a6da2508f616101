package app.tracking

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import tracking.PageTracking

/** A monitor task that reports per page: it is told each page the app tracks. */
interface MonitorReportTask {
    fun onPageTracked(context: Context, pageTracking: PageTracking)
}

/** Hands each tracked page to the monitor tasks registered while they run. */
object MonitorHub {
    private val tasks = CopyOnWriteArrayList<MonitorReportTask>()

    @JvmStatic
    fun register(task: MonitorReportTask) {
        tasks.addIfAbsent(task)
    }

    @JvmStatic
    fun unregister(task: MonitorReportTask) {
        tasks.remove(task)
    }

    @JvmStatic
    fun track(context: Context, pageTracking: PageTracking) {
        tasks.forEach { it.onPageTracked(context, pageTracking) }
    }
}
