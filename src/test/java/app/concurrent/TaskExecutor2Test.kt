package app.concurrent

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class TaskExecutor2Test {

    private val original = TaskExecutor2.executor

    @After
    fun restore() {
        TaskExecutor2.executor = original
    }

    @Test
    fun delayedTaskRunsOnTheScheduledPool() {
        val done = CountDownLatch(1)
        TaskExecutor2.postDelayed({ done.countDown() }, 20)
        assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    @Test(expected = IllegalArgumentException::class)
    fun delayNeedsASchedulingExecutor() {
        TaskExecutor2.executor = Executor { it.run() }
        TaskExecutor2.postDelayed({ }, 10)
    }

    @Test
    fun noDelayRunsOnAPlainExecutor() {
        var ran = false
        TaskExecutor2.executor = Executor { it.run() }
        TaskExecutor2.postDelayed({ ran = true }, 0)
        assertTrue(ran)
    }
}
