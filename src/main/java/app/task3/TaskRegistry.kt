package app.task3

import android.app.Application
import android.content.Context
import app.config4.ConfigHolder
import app.device5.DeviceIdUtils
import app.filecache.CacheConfig
import app.servicelocator.ServiceLoader
import app.thread.DispatcherHolder
import com.dalveren.hamster.base.apm.base.BaseTask
import java.util.concurrent.ConcurrentSkipListMap
import kotlin.math.abs
import manager.Manager
import monitor.core.MonitorHub
import zc.j_2

object TaskRegistry {

    private val tasks = ConcurrentSkipListMap<String, BaseTask>()

    fun checkRunning(taskName: String): Boolean {
        if (tasks.containsKey(taskName)) {
            Manager.getInstance().onTaskExists()
            return true
        }
        return false
    }

    fun getTask(name: String): BaseTask? {
        return tasks[name]
    }

    fun <T> getTaskAs(name: String, cls: Class<T>): T? {
        return try {
            // A missing name and a failed cast both yield null.
            j_2.b(cls).cast(getTask(name))
        } catch (e: Exception) {
            null
        }
    }

    fun checkTask(task: BaseTask): Boolean = checkRunning(task.name())

    /**
     * Starts the monitor tasks (ServiceLoader's BaseTask list, each name once) on the devices that
     * the app config's hamsterSampling picks: per mille of device ids, none at 0. Main thread: the
     * frame-rate task posts to this thread's Choreographer.
     */
    fun startSampled(context: Context) {
        MonitorHub.appContext = context.applicationContext
        // The monitors' report folders (ApmReporter's file cache) resolve and clean on these.
        CacheConfig.appContext = context.applicationContext
        CacheConfig.ioDispatcher = DispatcherHolder.getIoDispatcher()
        val rate = ConfigHolder.configManager.config.apmSampling
        if (rate <= 0) return
        val deviceId = DeviceIdUtils.getDeviceIdWithCache(context.applicationContext as? Application) ?: return
        if (abs(deviceId.hashCode() % 1000) >= rate) return
        ServiceLoader.loadServices(BaseTask::class.java)?.forEach {
            if (tasks.putIfAbsent(it.name(), it) == null) it.start()
        }
    }

}
