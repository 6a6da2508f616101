package app.init

import inittask.BaseInitTask
import inittask.InitTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InitTaskKtTest {

    private val ran: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private inner class Sync(name: String, val fail: Boolean = false) : BaseInitTask(name) {
        override fun run() {
            ran += "$taskName@${Thread.currentThread().name}"
            if (fail) throw IllegalStateException("boom")
        }
    }

    private inner class Async(name: String, val done: CountDownLatch) : InitTask(name) {
        override fun run() {
            ran += taskName
            done.countDown()
        }
    }

    @Test
    fun syncTasksRunInOrderOnTheCallerAndAFailureDoesNotStopTheRest() {
        val caller = Thread.currentThread().name
        val first = Sync("a")
        AppConfigProvider().runSyncTasks(first, Sync("b", fail = true), Sync("c"))

        assertEquals(listOf("a@$caller", "b@$caller", "c@$caller"), ran)
        assertEquals(Int.MAX_VALUE, first.e().taskPriority)
    }

    @Test
    fun aTaskGroupRunsItsTasksOffTheCallerAndLinksWaitForTheirTask() {
        val network = Sync("network")
        AppConfigProvider().runSyncTasks(network)
        val done = CountDownLatch(2)
        val config = Async("config", done)
        val group = AppConfigProvider().toTaskGroup(config, Async("login", done))
        group.runWithCallback { config.addSubTask(network) }

        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(2, group.tasks.size)
        assertTrue(ran.containsAll(listOf("config", "login")))
        assertTrue(config.e().dependencies().contains(network.e()))
    }
}
