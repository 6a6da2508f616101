package threadpool

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the threads it makes (prefix-1, prefix-2 ...) and keeps a weak reference to each, so a
 * pool monitor can print what the pool's threads are doing.
 */
class TrackingThreadFactory(private val namePrefix: String) : ThreadFactory {

    private val count = AtomicInteger(0)
    private val threads = CopyOnWriteArrayList<WeakReference<Thread>>()

    override fun newThread(r: Runnable): Thread =
        Thread(r, "$namePrefix-${count.incrementAndGet()}").also { threads.add(WeakReference(it)) }

    /** The threads made here that are still there (ended or collected ones are dropped). */
    fun activeThreadList(): List<WeakReference<Thread>> {
        threads.removeAll { it.get()?.state == null || it.get()?.state == Thread.State.TERMINATED }
        return threads.toList()
    }
}
