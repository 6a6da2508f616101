/*
 * Watches activity lifecycle callbacks and, on the first activity pause, reports the current
 * launch timings and then replays launches saved in the failed-launch history. The first pause
 * sends the snapshot report, then unregisters the callbacks, then sets the reported flag, so later
 * pauses do no reporting. Both reporting jobs run on TaskExecutor2. reportLaunch turns raw
 * timestamps into intervals and passes them to ApmDataBuilder and ApmDataReporter.
 */
package app.launch

import android.app.Activity
import android.app.Application
import android.content.Context
import app.apm.ApmDataBuilder
import app.apm.ApmDataReporter
import app.lifecycle.ActivityCallbacksAdapter
import app.thread.TaskExecutor2
import app.log.AppLog
import app.launch.model.LaunchInfo
import kotlin.math.max

class LaunchMonitor(private val context: Context) : ActivityCallbacksAdapter() {

    companion object {
        const val TAG = "LaunchMonitor"

        var instance: LaunchMonitor? = null
            private set

        /**
         * Lazily creates one shared monitor. Only the context passed on the first call is kept;
         * contexts given later are ignored.
         */
        fun obtain(context: Context): LaunchMonitor {
            return instance ?: synchronized(this) {
                instance ?: LaunchMonitor(context).also {
                    instance = it
                }
            }
        }
    }

    private var application: Application? = null

    /**
     * 是否已经上报
     */
    @Volatile
    var reported = false
        private set

    private var channel = ""

    fun register(app: Application) {
        this.application = app
        // Unregistering first keeps a repeated register call from adding this callback twice.
        app.unregisterActivityLifecycleCallbacks(this)
        app.registerActivityLifecycleCallbacks(this)
        AppLog.info(TAG, "LaunchMonitor is registered in start()")
    }

    override fun onActivityPaused(activity: Activity) {
        AppLog.info(TAG,  "lifecycle: onActivityPaused()")
        if (reported) {
            AppLog.warn(TAG,  "total startup time is already reported")
            return
        }

        // The snapshot is taken inside the task, so it reflects the holder's values when the task
        // runs, not when the pause happened.
        TaskExecutor2.execute {
            this.reportLaunch(LaunchInfoHolder.toLaunchInfo())
        }

        // 解注册防止 onXxPause() 被多次调用
        application?.unregisterActivityLifecycleCallbacks(this)
        reported = true

        TaskExecutor2.execute {
            // After the stored failed launches are reported, the list is cleared and the history
            // saved again, so they are not sent twice. A null history, from a failed read, skips
            // this.
            LaunchHistoryAccess.loadHistory(context)?.let { history ->
                history.failedLaunchList.filterNotNull().forEach {
                    reportLaunch(it)
                }

                history.failedLaunchList.clear()
                LaunchHistoryAccess.saveHistory(context, history)
                AppLog.info(TAG, "Launch history is sent and cleared")
            } ?: AppLog.info(TAG,  "History is null and no sending happen")
        }
    }


    /**
     * Data build
     */
    internal fun reportLaunch(info: LaunchInfo) {
        // Home type: 0 unknown, 1 native, 2 React Native
        var reportedHomeType = LaunchInfoHolder.homeType
        // Home type and mode are read from LaunchInfoHolder, not from info, so replayed history
        // entries are computed with the current launch's settings.
        if (LaunchInfoHolder.homeType == 0) {
            if (info.nativeHomeTimeMs > 0) {
                AppLog.debug(TAG, "Reported home type is unknown, but real home type is native")
                reportedHomeType = 1
            } else if (info.homeShownTimeMs > 0) {
                AppLog.debug(TAG, "Reported home type is unknown, but real home type is rn")
                reportedHomeType = 2
            }
        }

        // Mode 0 measures from app start, mode 1 from process start
        val totalInterval = when (reportedHomeType) {
            1 -> when (LaunchInfoHolder.mode) {
                // For example, nativeHomeTimeMs 1500 with appStartTimeMs 1000 gives 500. An unset
                // home time of -1 gives a negative difference, which max clamps to 0.
                0 -> max(0L, info.nativeHomeTimeMs - info.appStartTimeMs)
                1 -> max(0L, info.nativeHomeTimeMs - info.processStartTimeMs)
                else -> 0L
            }

            2 -> when (LaunchInfoHolder.mode) {
                0 -> max(0L, info.homeShownTimeMs - info.appStartTimeMs)
                1 -> max(0L, info.homeShownTimeMs - info.processStartTimeMs)
                else -> 0L
            }

            else -> 0L
        }
        val splashInitInterval = max(0L, info.activityCreateTimeMs - info.appStartTimeMs)
        val splashTotalInterval = max(0L, info.mainActivityCreateTimeMs - info.processStartTimeMs)
        val splashTotalInterval2 = max(0L, info.splashResumeTimeMs - info.mainActivityCreateTimeMs)
        // Measured only when the start mark was recorded, so an unset start of -1 cannot produce a
        // huge interval.
        val rnInterval = if (info.rnStartTimeMs > 0) max(0L, info.rnReadyTimeMs - info.rnStartTimeMs) else 0L
        val rnHomeInterval = if (info.nativeRenderStartTimeMs > 0) max(0L, info.homeShownTimeMs - info.nativeRenderStartTimeMs) else 0L
        val providerInitInterval = max(0L, info.appStartTimeMs - info.providerOnCreateTimeMs)
        // Unlike most intervals, this one and bundleLoadInterval are not clamped, so missing or
        // out-of-order marks can give negative values.
        val zygoteInitInterval = when (LaunchInfoHolder.mode) {
            0 -> (info.splashResumeTimeMs - info.appStartTimeMs)
            1 -> (info.splashResumeTimeMs - info.processStartTimeMs)
            else -> 0L
        }

        val totalHomeInterval = max(0L, info.nativeHomeTimeMs - info.hostReadyTimeMs)
        val hostReadyInterval = max(0L, info.hostReadyTimeMs - info.hostStartTimeMs)
        val firstFrameInterval = max(0L, info.firstFrameDoneTimeMs - info.firstFrameTimeMs)

        val imgReqInterval = max(0L, info.loadDoneTimeMs - info.loadStartTimeMs)

        val bundleLoadInterval = info.initDoneTimeMs - info.initStartTimeMs
        val bundleBindInterval = max(0L, info.bindDoneTimeMs - info.bindStartTimeMs)
        val attachInterval = max(0L, info.contentStartTimeMs - info.bindDoneTimeMs)
        val contentInterval = max(0L, info.contentDoneTimeMs - info.contentStartTimeMs)
        val layoutInterval = max(0L, info.layoutDoneTimeMs - info.contentDoneTimeMs)
        val drawInterval = max(0L, info.drawDoneTimeMs - info.layoutDoneTimeMs)


        // The positional argument order must match ApmDataBuilder.build's parameter order. The
        // null fallbacks cover LaunchInfo objects read back from history JSON.
        val data = ApmDataBuilder.build(context, totalInterval, splashInitInterval, splashTotalInterval,
            splashTotalInterval2, rnInterval, rnHomeInterval, providerInitInterval, zygoteInitInterval,
            totalHomeInterval, hostReadyInterval, firstFrameInterval, imgReqInterval, bundleLoadInterval,
            bundleBindInterval, attachInterval, contentInterval, layoutInterval, drawInterval,
            info.launchCase ?: "", info.mode.toString(), reportedHomeType.toString(), info.redirected ?: "false", channel,
        )

        // 上报
        ApmDataReporter.sendTaskData(data, "launch_monitor")
        AppLog.info(TAG,  "Launch monitor data to send: $data")
    }

}
