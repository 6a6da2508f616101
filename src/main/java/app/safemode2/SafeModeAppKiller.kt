/*
 * Shuts the app down across its processes. init registers an exit-broadcast receiver in the
 * calling process. The broadcast is guarded by a package-specific permission that is used both
 * when registering and when sending. The two exit methods look for other running processes of the
 * app and, if they find any, send that ordered broadcast so each of those processes kills itself.
 * The exiting flag lets only the first exit request in a process take effect.
 */
package app.safemode2

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Process.myPid
import androidx.core.content.ContextCompat
import app.log.LoggerFacade
import app.AppContextHolder
import app.ProcessUtils2
import com.dalveren.android.safemode.ProcessKiller

object SafeModeAppKiller {
    /**
     * Built from the package name by adding ".Broadcast.permission", so it differs for each app
     * package.
     */
    private val receiverPermission = AppContextHolder.accessor.getAppContext().packageName + ".Broadcast.permission"
    /**
     * Set by the first exit call; any later exit call in this process returns at once.
     */
    private var exiting = false
    fun init() {
        val cachedProcessSuffix = ProcessUtils2.getCachedProcessSuffix(AppContextHolder.accessor.getAppContext())
        LoggerFacade.debug("safemode.AppKiller") { "[$cachedProcessSuffix]init app killer." }

        registerExitReceiver()
    }

    private fun registerExitReceiver() {
        val context = AppContextHolder.accessor.getAppContext()
        IntentFilter(SafeModeReceiver.ACTION_NOTIFY_EXIT_APP).apply {
            // 主进程优先级更低，在其他进程之后收到退出广播
            priority = if (ProcessUtils2.isMainProcess(context)) {
                5
            } else {
                10
            }
            // Not exported, and it also requires receiverPermission. For an ordered broadcast,
            // higher-priority receivers run first, so other processes (10) act before the main
            // process (5).
            ContextCompat.registerReceiver(
                context,
                SafeModeReceiver(),
                this,
                receiverPermission,
                null,
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )
        }
    }

    fun safelyExitOnCrash() {
        if (exiting) {
            return
        }
        exiting = true
        LoggerFacade.info("safemode.AppKiller") { "safelyExitOnCrash" }
        val app = AppContextHolder.accessor.getAppContext()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager?
        var hasMultiProcess = false
        // If the ActivityManager or its process list is null, no other processes are assumed and
        // only this process is killed.
        val processes = am?.runningAppProcesses
        if (processes != null) {
            for (process in processes) {
                if (process.pid != myPid()
                    && !process.processName.contains("safemode")
                ) {
                    hasMultiProcess = true
                    break
                }
            }
        }
        if (hasMultiProcess) {
            LoggerFacade.info("safemode.AppKiller") { "[safelyExitOnCrash] has multi process, notify every process to exit. process count = ${am?.runningAppProcesses?.size}" }
            app.sendOrderedBroadcast(
                Intent(SafeModeReceiver.ACTION_NOTIFY_EXIT_APP),
                receiverPermission,
            )
        }
        // Only the main process waits 500 ms after broadcasting, giving the other processes time
        // to exit before it kills itself.
        if (hasMultiProcess && ProcessUtils2.isMainProcess(app)) {
            Thread.sleep(500)
        }
        // Reached in every case after the early return, so a crash exit always ends this process
        // directly.
        ProcessKiller.instance.kill()
    }

    fun safelyExitOnRuntime() {
        if (exiting) {
            return
        }
        exiting = true
        LoggerFacade.info("safemode.AppKiller") { "safelyExitOnRuntime" }
        val app = AppContextHolder.accessor.getAppContext()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        var hasMultiProcess = false
        val processes = am?.runningAppProcesses
        if (processes != null) {
            for (process in processes) {
                if (process.pid != myPid()
                    && !process.processName.contains("safemode")
                ) {
                    hasMultiProcess = true
                    break
                }
            }
        }
        // Unlike the crash path, this process is not killed here when other processes exist. Its
        // end is left to the receiver that init registered.
        if (hasMultiProcess) {
            LoggerFacade.info("safemode.AppKiller") { "[safelyExitOnRuntime] has multi process, notify every process to exit. process count = ${am?.runningAppProcesses?.size}" }
            app.sendOrderedBroadcast(
                Intent(SafeModeReceiver.ACTION_NOTIFY_EXIT_APP),
                receiverPermission,
            )
        } else {
            LoggerFacade.info("safemode.AppKiller") { "[safelyExitOnRuntime] only has one process, just exit this process." }
            ProcessKiller.instance.kill()
        }
    }
}
