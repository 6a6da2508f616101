package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One node of the start-up task graph. It runs its body once, after every task it depends on has
 * finished (each wait is bounded by the manager's timeout and retry count), and records how that
 * went.
 */
open class Task(val name: String, private val body: () -> Unit) : Runnable {

    var taskDispatcher: Dispatcher = Dispatcher.UN_SPECIFIED
    var taskPriority: Int = 0

    /** Milliseconds to wait before an IDLE task is queued. */
    var delayMillis: Long = 0

    private val dependencies = CopyOnWriteArrayList<Task>()
    private val started = AtomicBoolean(false)
    private val finished = CountDownLatch(1)

    @Volatile
    var error: Throwable? = null
        private set

    @Volatile
    var costMillis: Long = -1
        private set

    val isStarted: Boolean get() = started.get()
    val isFinished: Boolean get() = finished.count == 0L

    /** Makes this task wait for [dependency]. */
    @Throws(GraphLoopException::class)
    fun dependOn(dependency: Task) {
        if (dependency === this || dependency.dependsOnTransitively(this)) {
            throw GraphLoopException("task loop: ${dependency.name} -> ... -> $name -> ${dependency.name}")
        }
        if (!dependencies.contains(dependency)) dependencies.add(dependency)
    }

    fun dependencies(): List<Task> = dependencies

    private fun dependsOnTransitively(target: Task): Boolean =
        dependencies.any { it === target || it.dependsOnTransitively(target) }

    /** Blocks until this task has finished or [timeoutMillis] passed; true when finished. */
    fun await(timeoutMillis: Long): Boolean = finished.await(timeoutMillis, TimeUnit.MILLISECONDS)

    override fun run() {
        if (!started.compareAndSet(false, true)) return
        val config = TaskExecutor.config
        for (dependency in dependencies) {
            var tries = 0
            while (!dependency.await(config.timeoutMillis) && ++tries < config.retryCount) {
                config.log { "$name waits for ${dependency.name} ($tries)" }
            }
        }
        val start = System.currentTimeMillis()
        try {
            body()
        } catch (t: Throwable) {
            error = t
            config.log { "$name failed: $t" }
        } finally {
            costMillis = System.currentTimeMillis() - start
            finished.countDown()
            TaskExecutor.onFinished(this)
        }
    }

    override fun toString(): String = "Task($name)"
}
