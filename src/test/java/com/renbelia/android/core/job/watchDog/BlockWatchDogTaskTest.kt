package com.renbelia.android.core.job.watchDog

import android.os.Looper
import app.filecache2.CacheFile
import app.service.ServiceLocator
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.Lock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BlockWatchDogTaskTest {
    private val reports = CopyOnWriteArrayList<Pair<BlockType, Array<StackTraceElement>>>()

    @Before
    fun registerBlockModule() {
        val module = object : BlockModuleApi {
            override fun fileLock(): Lock? = null
            override fun reportBlock(type: BlockType, stackTraces: Array<StackTraceElement>, startTime: Long, endTime: Long) {
                reports.add(type to stackTraces)
            }
            override fun reportBlockData(file: File?) {}
            override suspend fun reportExistsData() {}
            override fun cacheDir(): CacheFile? = null
        }
        ServiceLocator.setFactory(BlockModuleApi::class.java, null, Callable { module })
    }

    @Test
    fun blockedMainThreadIsReportedWithItsStack() {
        val task = BlockWatchDogTask(200L)
        task.start()
        // The test runs on the main thread: while it sleeps, the main looper runs nothing.
        val deadline = System.currentTimeMillis() + 60_000
        while (reports.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50L)
        Thread.sleep(400L)
        task.stop()

        assertEquals(1, reports.size)
        assertEquals(BlockType.WATCHDOG, reports[0].first)
        assertTrue(reports[0].second.any { it.methodName == "blockedMainThreadIsReportedWithItsStack" })
    }

    @Test
    fun runningMainThreadIsNotReported() {
        // Work that the application's start posted runs first: a long task there is a real block.
        shadowOf(Looper.getMainLooper()).idle()
        // A threshold well above a loaded machine's pauses between two idles of the test thread.
        val task = BlockWatchDogTask(2_000L)
        task.start()
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20L)
        }
        task.stop()

        assertEquals(0, reports.size)
    }
}
