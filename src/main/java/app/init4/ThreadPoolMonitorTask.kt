/*
 * Optionally attaches a `ThreadPoolMonitor` to the API and IO thread pools from `AppDispatchers`.
 * All settings come from `threadPoolMonitorConfig` when the task is constructed. `run` starts
 * monitoring only when reporting and overtime monitoring are both on, the config passes
 * `isConfigValid`, a user is logged in and that user's id ends with `endCode`. Each monitor
 * reports its average top time as cost event 80700002, tagged with the pool name. Overtime logs go
 * to `ErrorReporter` only if the user id also ends with `overtimeEndCode`.
 */
package app.init4

import app.config4.ConfigHolder
import app.config5.ThreadPoolMonitorConfig
import app.dispatch.AppDispatchers
import app.error5.ErrorReporter
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.LoginServiceHelper
import inittask.InitTask
import callbacks.LogCallback
import callbacks.TopTimeCallback
import report.EventReporter
import threadpool.monitor.ThreadPoolMonitor
import java.util.concurrent.ThreadPoolExecutor

class ThreadPoolMonitorTask : InitTask("ThreadPoolMonitorTask") {
    /**
     * The fields below copy the config once at construction, so later config updates don't affect
     * this instance.
     */
    private val config: ThreadPoolMonitorConfig = ConfigHolder.configManager.config.threadPoolMonitorConfig

    private val monitorIntervalMillis = config.monitorIntervalMillis
    private val endCode = config.endCode
    private val reportEnabled: Boolean = config.reportBoussole
    private val reportIntervalMillis = config.reportIntervalMillis
    private val topAvgTimeDataPercent: Double = config.topAvgTimeDataPercent
    private val overtimeMonitorSwitch: Boolean = config.overtimeMonitorSwitch
    private val overtimeMillis: Long = config.overTimeMillis
    private val overtimeEndCode: Int = config.overtimeEndCode

    /**
     * Intervals, the percentage and the overtime threshold must be positive, and both end codes
     * must be at least zero.
     */
    private fun isConfigValid() = endCode >= 0 && overtimeEndCode >= 0 &&
            monitorIntervalMillis > 0 && reportIntervalMillis > 0 &&
            topAvgTimeDataPercent > 0 && overtimeMillis > 0

    /**
     * Compares decimal text. For example, 12345 ends with code 5 and with code 45, but not with 4.
     */
    private fun Long.endsWithCode(code: Int) = toString().endsWith(code.toString())
    override fun run() {
        // The config is logged before the gate, so it appears even when monitoring is skipped.
        logConfig()
        // 根据线上配置开启线程池耗时统计
        if (reportEnabled && overtimeMonitorSwitch && isConfigValid() && LoginServiceHelper.isLoggedIn()) {
            // Despite the name `sampleTime`, this holds the user id; it is used to sample which
            // users get monitoring.
            val sampleTime = LoginRepository.dataStore.getUserIdLong()
            if (!sampleTime.endsWithCode(endCode)) return
            // An executor that is not a `ThreadPoolExecutor` becomes null here, and `monitorPool`
            // then skips it without error.
            val apiThreadPool = AppDispatchers.getApi().getExecutor() as? ThreadPoolExecutor
            val ioThreadPool = AppDispatchers.getIo().getExecutor() as? ThreadPoolExecutor

            monitorPool(apiThreadPool, "apiThreadPool", sampleTime)
            monitorPool(ioThreadPool, "ioThreadPool", sampleTime)
        }
    }

    private fun monitorPool(
        threadPoolExecutor: ThreadPoolExecutor?,
        threadPoolName: String,
        sampleTime: Long,
    ) {
        threadPoolExecutor?.let {
            ThreadPoolMonitor.Builder()
                .setThreadPoolName(threadPoolName)
                .setThreadPool(it)
                .setMonitorIntervalMillis(monitorIntervalMillis)
                .setBoussoleSwitch(reportEnabled)
                .setReportIntervalMillis(reportIntervalMillis)
                .setTopAvgTimeDataPercent(topAvgTimeDataPercent)
                // 订阅耗时数据
                .setReportCallBack(object : TopTimeCallback {
                    // Reports the average as the cost value and the pool name as the message, so
                    // the two pools can be told apart.
                    override fun onAverageTopTime(averageTopTime: Long) {
                        EventReporter.logWithCost(
                            80700002,
                            averageTopTime,
                            msg = threadPoolName,
                        )
                        LoggerFacade.info(TAG) { "$threadPoolName averageTopTime = $averageTopTime" }
                    }
                })
                // 订阅超过指定时间的等待总数
                .setOverTimeMonitorSwitch(overtimeMonitorSwitch)
                .setOverTimeMillis(overtimeMillis)
                .setOverTimeCallBack(object : LogCallback {
                    override fun onLog(log: String) {
                        // A second, narrower sample. With user id 1234 and `endCode` 4, a code of
                        // 34 lets overtime logs through, but 5 drops them while the average
                        // reports continue.
                        if (!sampleTime.endsWithCode(overtimeEndCode)) return
                        ErrorReporter.report(MonitorException(log), log)
                        LoggerFacade.info(TAG) { log }
                    }
                }).build().startMonitor()
        }
    }

    private fun logConfig() {
        LoggerFacade.info(TAG) {
            "config:[monitorIntervalMillis = $monitorIntervalMillis, reportBoussole = $reportEnabled," +
                    " endCode = $endCode," +
                    " reportIntervalMillis = $reportIntervalMillis," +
                    " topAvgTimeDataPercent = $topAvgTimeDataPercent," +
                    " overtimeMonitorSwitch = $overtimeMonitorSwitch," +
                    " overtimeMillis = $overtimeMillis," +
                    " overtimeEndCode = $overtimeEndCode]"
        }
    }

    /**
     * Wraps the overtime log text in a throwable, because `ErrorReporter.report` is called here
     * with an exception.
     */
    class MonitorException(message: String) : Exception(message)

    companion object {
        private const val TAG = "ThreadPoolMonitorTask"
    }
}
