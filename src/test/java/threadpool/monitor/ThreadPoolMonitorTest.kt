package threadpool.monitor

import callbacks.LogCallback
import callbacks.TopTimeCallback
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import threadpool.TrackingThreadFactory
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ThreadPoolMonitorTest {

    @Test
    fun aBlockedPoolIsReportedWithTheStacksOfItsThreads() {
        val log = overTimeLogOfABlockedPool("ioThreadPool", TrackingThreadFactory("monitored")) {
            setBoussoleSwitch(true)
                .setReportIntervalMillis(1_000)
                .setTopAvgTimeDataPercent(50.0)
        }
        assertNotNull(log)
        assertTrue(log!!.contains("ioThreadPool blocked for"))
        assertTrue(log.contains("core thread name: monitored-1"))
        assertTrue(log.contains("CountDownLatch.await"))
    }

    @Test
    fun reportsAreSentWithTheOverTimeSwitchOff() {
        val pool = ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
        val averages = LinkedBlockingQueue<Long>()

        ThreadPoolMonitor.Builder()
            .setThreadPoolName("apiThreadPool")
            .setThreadPool(pool)
            .setMonitorIntervalMillis(20)
            .setBoussoleSwitch(true)
            .setReportIntervalMillis(50)
            .setTopAvgTimeDataPercent(100.0)
            .setReportCallBack(object : TopTimeCallback {
                override fun onAverageTopTime(averageTopTime: Long) {
                    averages.add(averageTopTime)
                }
            }).build().startMonitor()

        val average = averages.poll(10, TimeUnit.SECONDS)
        pool.shutdown()
        assertNotNull(average)
    }

    @Test
    fun aBlockedPoolWithAnotherThreadFactoryIsReported() {
        val log = overTimeLogOfABlockedPool("apiThreadPool", Executors.defaultThreadFactory())
        assertNotNull(log)
        assertTrue(log!!.contains("apiThreadPool blocked for"))
    }

    /** The over-time log of a one-thread pool whose thread stays blocked, with [configure]'s further monitor settings. */
    private fun overTimeLogOfABlockedPool(name: String, factory: ThreadFactory, configure: ThreadPoolMonitor.Builder.() -> Unit = {}): String? {
        val pool = ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), factory)
        val release = CountDownLatch(1)
        pool.execute { release.await() }
        val logs = LinkedBlockingQueue<String>()

        ThreadPoolMonitor.Builder()
            .setThreadPoolName(name)
            .setThreadPool(pool)
            .setMonitorIntervalMillis(20)
            .setOverTimeMonitorSwitch(true)
            .setOverTimeMillis(100)
            .setOverTimeCallBack(object : LogCallback {
                override fun onLog(log: String) {
                    logs.add(log)
                }
            }).apply(configure).build().startMonitor()

        val log = logs.poll(60, TimeUnit.SECONDS)
        release.countDown()
        pool.shutdown()
        return log
    }
}
