package com.dalveren.android.base.initmanager.core

import android.os.Handler
import android.os.Looper
import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * Runs graph tasks on the executor their dispatcher names. The init manager's builder sets the
 * executors and limits; until then MAIN and IDLE use the main looper and IO a new thread.
 */
object TaskExecutor {

    class Config {
        var debugMode = false
        var retryCount = 1
        var timeoutMillis = 1000L
        var mainExecutor: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
        var backgroundExecutor: Executor = Executor { Thread(it, "init-io").start() }

        fun log(msg: () -> String) {
            if (debugMode) android.util.Log.d("InitManager", msg())
        }
    }

    @Volatile
    var config = Config()

    /** Every task that has finished, in the order they finished. */
    val finishedTasks: MutableList<Task> = CopyOnWriteArrayList()

    @JvmStatic
    fun execute(task: Task) {
        if (task.isStarted) return
        when (task.taskDispatcher) {
            Dispatcher.UN_SPECIFIED -> task.run()
            Dispatcher.MAIN -> config.mainExecutor.execute(task)
            Dispatcher.IO -> config.backgroundExecutor.execute(task)
            Dispatcher.IDLE -> Handler(Looper.getMainLooper()).postDelayed({
                Looper.myQueue().addIdleHandler {
                    task.run()
                    false
                }
            }, task.delayMillis)
        }
    }

    internal fun onFinished(task: Task) {
        finishedTasks.add(task)
        android.util.Log.i("InitManager", "task ${task.name} done in ${task.costMillis} ms" +
                (task.error?.let { ", failed: $it" } ?: ""))
    }
}
