/*
 * Keeps a process-wide, duplicate-free set of ChangeListener objects in a concurrent queue;
 * getCallbacks hands out a snapshot copy, and initialize only forwards the Application to an
 * AppConfigProvider.
 */
package app.listener3

import android.app.Application
import java.util.concurrent.ConcurrentLinkedQueue

object CallbackRegistry {
    private val callbacks = ConcurrentLinkedQueue<ChangeListener>()
    private val appInitializer = AppConfigProvider()

    fun initialize(application: Application) {
        appInitializer.initialize(application)
    }

    /**
     * 添加一个监听器
     */
    fun addCallback(callback: ChangeListener) {
        // The lock makes contains-then-add atomic among adders, so a listener (by equals) is
        // queued only once.
        synchronized(callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }
    }

    /**
     * 移除一个监听器
     */
    fun removeCallback(callback: ChangeListener) {
        callbacks.remove(callback)
    }

    /**
     * 获取所有 Callback
     */
    fun getCallbacks(): List<ChangeListener> = callbacks.toList()
}
