/*
 * Measures how long a thread pool takes to start a task by repeatedly submitting an empty probe
 * Runnable and timing the gap between submission and the moment it runs. A coroutine loop on the
 * IO dispatcher wakes every monitorIntervalMillis. On each wake it submits a new probe once the
 * previous one has finished. It checks whether the outstanding probe has waited longer than
 * overTimeMillis and, if so, logs thread stacks and pulls the probe from the queue. It also
 * collects running averages and hands the mean of their top percentage to a callback every
 * reportIntervalMillis. The probe, running on a pool thread, and the loop share state only through
 * volatile flags and atomic counters.
 */
package threadpool.monitor

import app.AppContextHolder
import app.log.LoggerFacade
import callbacks.LogCallback
import callbacks.TopTimeCallback
import threadpool.AppDispatchers
import threadpool.TrackingThreadFactory
import java.lang.ref.WeakReference
import java.util.PriorityQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 线程池运转监控工具<br/><br/>
 * 执行时间：线程池每次处理任务的耗时<br/><br/>
 * 平铺均值：一段时间内每次线程池处理任务的平均耗时<br/><br/>
 * 平铺数据：取平铺均值是取所有的执行时间平均值，其中触发生成均值的频率为 monitorIntervalMillis<br/><br/>
 * top均值：取平铺数据top x %的所有执行时间计算均值<br/><br/>
 * reportBlock: 触发生成节点平均值的回调函数，具体逻辑可以在回调中实现<br/><br/>
 * monitorIntervalMillis：生成节点平均值的间隔(Block正常调度间隔)<br/><br/>
 * reportIntervalMillis：生成节点top均值的间隔(Block正常调度间隔)<br/><br/>
 * overTimeMonitorSwitch: 是否开启超时监控<br/><br/>
 * topAvgTimeDataPercent: 设置 reportBlock 中数据量筛选，(0, 100]
 */
class ThreadPoolMonitor private constructor(builder: Builder) {

    companion object

    private val threadPoolName = builder.getThreadPoolName()
    private val threadPool = builder.getThreadPool()
    private val monitorIntervalMillis = builder.getMonitorIntervalMillis()
    //for report config
    private val reportBoussoleSwitch = builder.isReportBoussoleSwitch()
    private val reportCallBack = builder.getReportCallBack()
    private var reportIntervalMillis = builder.getReportIntervalMillis()
    private val topAvgTimeDataPercent = builder.getTopAvgTimeDataPercent()
    //for over time config
    private val overTimeMonitorSwitch = builder.isOverTimeMonitorSwitch()
    private val overTimeMillis = builder.getOverTimeMillis()
    private val overTimeCallBack = builder.getOverTimeCallBack()

    /**
     * True when no probe is outstanding, so the loop may submit the next one; the probe sets it
     * back on finishing, and so does a successful removal from the queue.
     */
    @Volatile
    private var readyToStart = true
    private var monitorJob: Job? = null

    @Volatile
    private var overTimeReportable = true   // 控制超时日志回调

    @Volatile
    private var monitorNotStarted = true    // 监控是否尚未启动

    /**
     * Submission time of the current probe, so both the recorded time and the over-time check
     * include time spent waiting in the pool's queue.
     */
    @Volatile
    private var lastStartTime = 0L

    /**
     * 当前统计数据中线程池执行的task数量或者当前节点平铺均值的执行频次
     */
    @Volatile
    private var maxSampleTime: Long = 0

    /**
     * 单位时间内线程池执行次数
     */
    private var executionCount: AtomicLong = AtomicLong(0)

    /**
     * 单位时间内线程池执行时间
     */
    private var totalExecutionTime: AtomicLong = AtomicLong(0)

    /**
     * onTaskFinished.invoke() <- threadPool.execute(monitorTask) <- scheduleMonitorTask() <- startMonitor()
     */
    private val monitorTask = Runnable {
        onTaskFinished()
    }

    /**
     * Runs on a pool thread, and the probe does no other work, so totalTime is how long the pool
     * took to start it. Example: submitted at 1000, run at 1040, adds 40. The counters are never
     * reset, so the sample the loop takes from them is a running average since the monitor
     * started.
     */
    private fun onTaskFinished() {
        val totalTime = System.currentTimeMillis() - lastStartTime
        totalExecutionTime.getAndAdd(totalTime)
        executionCount.getAndIncrement()
        readyToStart = true
        // Only a probe that actually runs re-enables over-time reports, so after one report no
        // further report follows until the pool makes progress.
        overTimeReportable = true
    }

    private fun checkOverTime() {
        if (isOverTimeConfigValid() && overTimeReportable) {
            getOverTimeElapsed().also { if (it > 0) onOverTime(it) }
        }
    }

    private fun isOverTimeConfigValid(): Boolean {
        if (!overTimeMonitorSwitch) return false
        return overTimeMillis > 0 || runOnConfigError {
            "judgeReportConfig >>> $threadPoolName monitor pararms:[overTimeMillis = $overTimeMillis]"
        }
    }

    /**
     * Returns -1 as the "not over" marker. Example: overTimeMillis 3000 and a probe submitted 4000
     * ms ago gives 4000; submitted 2000 ms ago gives -1.
     */
    private fun getOverTimeElapsed(): Long {
        val now = System.currentTimeMillis()
        val elapsedTime = now - lastStartTime
        return if (elapsedTime > overTimeMillis) elapsedTime else -1
    }

    private fun isReportConfigValid(): Boolean {
        if (!reportBoussoleSwitch)
            return false
        return (reportIntervalMillis > 0 && topAvgTimeDataPercent > 0.0) ||
                runOnConfigError {
                    "judgeReportConfig >>> $threadPoolName monitor pararms:" +
                            "[reportBoussoleSwitch = $reportBoussoleSwitch, " +
                            "reportIntervalMillis = $reportIntervalMillis, " +
                            "topAvgTimeDataPercent = $topAvgTimeDataPercent]"
                }
    }

    /**
     * Checked on every loop pass, so a pool that is later shut down ends the monitor loop.
     */
    private fun isThreadPoolValid(): Boolean {
        return (threadPool != null && !threadPool.isShutdown) ||
                runOnConfigError { "Thread pool is null or shutdown!" }
    }

    /**
     * Only the first call that passes validation launches the loop; monitorNotStarted is never set
     * back to true, so later calls return even after the loop has ended. A call that fails
     * validation leaves the flag set, so a later call can still start the monitor.
     */
    fun startMonitor() {
        logMonitorConfig()
        if (!monitorNotStarted) return
        // The monitor starts when the report switch or the over-time switch is on with its own
        // settings positive, and the monitor interval is positive.
        if (!isMonitorConfigValid() ||
            !isThreadPoolValid() ||
            !(isReportConfigValid() ||
            isOverTimeConfigValid()))
            return
        monitorNotStarted = false
        monitorJob = GlobalScope.launch(AppDispatchers.io()) {
            val reportIntervalData = ArrayList<Long>()
            var lastTopAvgDataTime = System.currentTimeMillis()
            // The same checks run on each pass, so a setting that becomes invalid or a pool that
            // shuts down stops the loop. In debug builds the check throws inside the coroutine
            // instead.
            while (!monitorNotStarted &&
                isMonitorConfigValid() &&
                (isReportConfigValid() ||
                isOverTimeConfigValid()) &&
                isThreadPoolValid()) {
                // Submitting comes before checkOverTime so that lastStartTime is fresh whenever a
                // new probe has just been sent.
                if (readyToStart) scheduleMonitorTask()
                checkOverTime()
                val currentExecutionCount = executionCount.get()
                // maxSampleTime holds the count at the last sample, so a sample is added only when
                // a new probe has finished since then, and only while reports are switched on.
                if (reportBoussoleSwitch && currentExecutionCount > 0 && currentExecutionCount > maxSampleTime) {
                    maxSampleTime = currentExecutionCount
                    reportIntervalData.add(totalExecutionTime.get() / currentExecutionCount)
                    val now = System.currentTimeMillis()
                    // Example: with monitorIntervalMillis 1000 and reportIntervalMillis 5000,
                    // about five samples build up per report, or fewer when probes do not finish
                    // on every pass.
                    if (isReportConfigValid() && now - lastTopAvgDataTime >= reportIntervalMillis) {
                        reportAverage(reportIntervalData)
                        lastTopAvgDataTime = System.currentTimeMillis()
                        // The buffer holds only samples since the last report, but each sample is
                        // itself a running average since start.
                        reportIntervalData.clear()
                    }
                }
                delay(monitorIntervalMillis)
            }
        }
    }

    /**
     * Clearing overTimeReportable first means the next loop pass does not report the same stalled
     * probe again.
     */
    private fun onOverTime(overtime: Long) {
        overTimeReportable = false
        overTimeCallBack?.onLog(buildOverTimeMessage(overtime))
        removeMonitorTask()
    }

    /**
     * ThreadPoolExecutor.remove succeeds only while the probe is still queued. Only then is
     * readyToStart reset, so that a fresh probe is submitted. If the probe is already running, the
     * flag stays false until the probe finishes.
     */
    private fun removeMonitorTask() {
        if (threadPool != null && threadPool.remove(monitorTask)) {
            readyToStart = true
        }
    }

    /**
     * Integer mean of the filtered samples. Example: [30, 50, 70] sums to 150, and 150 / 3 reports
     * 50.
     */
    private fun reportAverage(reportIntervalData: ArrayList<Long>) {
        val filterData = filterTopData(topAvgTimeDataPercent, reportIntervalData)
        LoggerFacade.debug("ThreadPoolMonitor") { "$threadPoolName reportBlock >>> filterData size: ${filterData.size}" }
        if (filterData.isNotEmpty()) {
            reportCallBack?.onAverageTopTime((filterData.sumOf { it.toInt() } / filterData.size).toLong())
        }
    }

    /**
     * The flag and start time are set before execute; otherwise a fast probe could finish first
     * and have its readyToStart = true overwritten with false, so no further probe would ever be
     * submitted.
     */
    private fun scheduleMonitorTask() {
        readyToStart = false
        lastStartTime = System.currentTimeMillis()
        threadPool?.execute(monitorTask)
    }

    private fun buildOverTimeMessage(overtime: Long): String {
        // Only a TrackingThreadFactory knows the pool's threads. With any other factory the log
        // gives the blocked time without thread stacks.
        val tf = threadPool?.threadFactory as? TrackingThreadFactory
        return buildStackLog(tf?.activeThreadList().orEmpty(), overtime).toString()
    }

    /**
     * Threads whose weak reference has been cleared are skipped, so the log lists only threads
     * still alive.
     */
    private fun buildStackLog(activeThreadList: List<WeakReference<Thread>>, overtime: Long): StringBuilder {
        val builder = StringBuilder()
        builder.append("\n$threadPoolName blocked for $overtime ms, over $overTimeMillis ms, print each core thread's stack.\n")
        for (weakThread in activeThreadList) {
            val thread = weakThread.get() ?: continue
            builder.append("\tcore thread name: ${thread.name}\n")
            val stacks = thread.stackTrace
            stacks.forEach {
                builder.append("\t\t$it\n")
            }
        }
        return builder
    }

    /**
     * 过滤百分占比top的数据
     * @param topDataPercentage top使用的数据百分比
     * @param dataList 数据集
     * @return top数据集
     */
    private fun filterTopData(topDataPercentage: Double, dataList: ArrayList<Long>): List<Long> {
        // Keeps the largest samples in a min-heap whose head is the smallest kept value.
        // numberToTake is a Double, so a fractional count rounds up. Example: 10 samples at 25%
        // gives 2.5, the heap fills to 3 and then swaps its minimum out for any larger value,
        // returning the 3 largest in heap order.
        if (topDataPercentage <= 0) return mutableListOf()
        if (topDataPercentage >= 100) return dataList
        val numberToTake = dataList.size * topDataPercentage / 100
        val pq = PriorityQueue<Long>()
        for (data in dataList) {
            if (pq.size < numberToTake) {
                pq.offer(data)
            } else if (data > (pq.peek() ?: -1L)) {
                pq.poll()
                pq.offer(data)
            }
        }
        return pq.toList()
    }

    private fun isMonitorConfigValid(): Boolean {
        return monitorIntervalMillis > 0 || runOnConfigError {
            "judgeMonitorConfig >>> $threadPoolName monitor pararms: [monitorIntervalMillis = $monitorIntervalMillis]"
        }
    }

    // 调试环境下直接抛异常，否则打印错误日志
    private inline fun runOnConfigError(crossinline message: () -> String): Boolean {
        val apply = AppContextHolder.accessor.isDebug()
        if (apply)
            throw IllegalArgumentException(message())
        LoggerFacade.error("ThreadPoolMonitor") { message() }
        return false
    }

    /**
     * Runs on every startMonitor call, even ones that return early, so the log shows the settings
     * each time.
     */
    private fun logMonitorConfig() {
        LoggerFacade.info("ThreadPoolMonitor") {
            "$threadPoolName monitor pararms:" +
                    "[monitorIntervalMillis = $monitorIntervalMillis, " +
                    "reportBoussoleSwitch = $reportBoussoleSwitch, " +
                    "reportIntervalMillis = $reportIntervalMillis, " +
                    "topAvgTimeDataPercent = $topAvgTimeDataPercent, " +
                    "overTimeMonitorSwitch = $overTimeMonitorSwitch, " +
                    "overTimeMillis = $overTimeMillis]"
        }
    }

    /**
     * Numeric defaults of -1 and switches off mean any value left unset fails the matching
     * validity check. The monitor copies each value once at construction, so changing the Builder
     * afterwards does not affect a built monitor.
     */
    class Builder {
        private var threadPool: ThreadPoolExecutor? = null
        private var monitorIntervalMillis: Long = -1L
        private var reportBoussoleSwitch = false
        private var reportCallBack: TopTimeCallback? = null
        private var reportIntervalMillis: Long = -1L
        private var topAvgTimeDataPercent: Double = -1.0
        private var overTimeMonitorSwitch = false
        private var overTimeMillis = -1L
        private var overTimeCallBack: LogCallback? = null
        private var threadPoolName: String = ""
        /**
         * The monitor is not started here; startMonitor must be called on the result.
         */
        fun build() : ThreadPoolMonitor = ThreadPoolMonitor(this)
        fun getMonitorIntervalMillis(): Long {
            return monitorIntervalMillis
        }

        fun getOverTimeCallBack(): LogCallback? {
            return overTimeCallBack
        }

        fun getOverTimeMillis(): Long {
            return overTimeMillis
        }

        fun isOverTimeMonitorSwitch(): Boolean {
            return overTimeMonitorSwitch
        }

        fun getReportCallBack(): TopTimeCallback? {
            return reportCallBack
        }

        fun isReportBoussoleSwitch(): Boolean {
            return reportBoussoleSwitch
        }

        fun getReportIntervalMillis(): Long {
            return reportIntervalMillis
        }

        fun getThreadPool(): ThreadPoolExecutor? {
            return threadPool
        }

        fun getThreadPoolName(): String {
            return threadPoolName
        }

        fun getTopAvgTimeDataPercent(): Double {
            return topAvgTimeDataPercent
        }

        /**
         * 监控的采集频率
         * @param monitorIntervalMillis 最小调度间隔是block的调度间隔
         */
        fun setMonitorIntervalMillis(monitorIntervalMillis: Long): Builder {
            this.monitorIntervalMillis = monitorIntervalMillis
            return this
        }

        /**
         * 线程总体超时监控，当线程执行时间大于overTimeMillis是触发overTimeCallBack回调
         *
         * @param overTimeMillis 超时阈值
         */
        fun setOverTimeMillis(overTimeMillis: Long): Builder {
            this.overTimeMillis = overTimeMillis
            return this
        }

        /**
         * 超时监控回调
         */
        fun setOverTimeCallBack(overTimeCallBack: LogCallback): Builder {
            this.overTimeCallBack = overTimeCallBack
            return this
        }

        /**
         * 超时监控开关
         */
        fun setOverTimeMonitorSwitch(overTimeMonitorSwitch: Boolean): Builder {
            this.overTimeMonitorSwitch = overTimeMonitorSwitch
            return this
        }

        /**
         * top均值报告回调
         */
        fun setReportCallBack(reportBoussoleCallBack: TopTimeCallback): Builder {
            reportCallBack = reportBoussoleCallBack
            return this
        }

        /**
         * 均值和top均值报告开关
         */
        fun setReportBoussoleSwitch(boussoleSwitch: Boolean) {
            // Returns Unit, so chained setup goes through setBoussoleSwitch instead.
            reportBoussoleSwitch = boussoleSwitch
        }

        /**
         * 均值和top均值报告开关
         */
        fun setBoussoleSwitch(boussoleSwitch: Boolean): Builder {
            setReportBoussoleSwitch(boussoleSwitch)
            return this
        }

        /**
         * top均值报告间隔(monitorIntervalMillis * 倍数)
         */
        fun setReportIntervalMillis(reportIntervalMillis: Long): Builder {
            // Compared against wall-clock time since the last report, so the actual gap is rounded
            // up to the next loop pass that adds a sample.
            this.reportIntervalMillis = reportIntervalMillis
            return this
        }

        /**
         * 需要监控的线程池
         */
        fun setThreadPool(threadPool: ThreadPoolExecutor): Builder {
            this.threadPool = threadPool
            return this
        }

        fun setThreadPoolName(threadPoolName: String): Builder {
            this.threadPoolName = threadPoolName
            return this
        }

        /**
         * top均值数据筛选百分比
         */
        fun setTopAvgTimeDataPercent(topAvgTimeDataPercent: Double): Builder {
            // Values of 100 or more pass every sample through. Values at or below zero fail the
            // report check in startMonitor.
            this.topAvgTimeDataPercent = topAvgTimeDataPercent
            return this
        }
    }
}
