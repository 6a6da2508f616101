package app.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class AtomicLazyTest {

    @Test
    fun initializerRunsOnceForConcurrentReaders() {
        val calls = AtomicInteger()
        val lazy = LazyFactory.create {
            calls.incrementAndGet()
            Thread.sleep(50)
            "value"
        }
        val pool = Executors.newFixedThreadPool(8)
        val start = CountDownLatch(1)
        val results = (1..8).map { pool.submit<String> { start.await(); lazy.value } }
        start.countDown()
        results.forEach { assertEquals("value", it.get(5, TimeUnit.SECONDS)) }
        pool.shutdown()
        assertEquals(1, calls.get())
    }

    @Test
    fun nullResultCountsAsInitialized() {
        val calls = AtomicInteger()
        val lazy = AtomicLazy<String?> { calls.incrementAndGet(); null }
        assertFalse(lazy.isInitialized())
        assertNull(lazy.value)
        assertNull(lazy.value)
        assertTrue(lazy.isInitialized())
        assertEquals(1, calls.get())
    }

    @Test
    fun aFailedInitializerRunsAgainOnTheNextRead() {
        val calls = AtomicInteger()
        val lazy = AtomicLazy { if (calls.incrementAndGet() == 1) error("not ready") else "value" }
        assertTrue(runCatching { lazy.value }.isFailure)
        assertEquals("value", lazy.value)
        assertEquals(2, calls.get())
    }
}
