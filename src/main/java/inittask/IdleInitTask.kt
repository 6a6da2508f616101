package inittask

import com.dalveren.android.base.initmanager.core.Task
import com.dalveren.android.base.initmanager.core.constant.Dispatcher

/**
 * A deferred start-up task: it runs on the main thread once the thread is idle.
 */
abstract class IdleInitTask(name: String = "", private val delayMillis: Long = 0) : AbstractInitTask(name) {
    override fun createNode(): Task = super.createNode().also {
        it.taskDispatcher = Dispatcher.IDLE
        it.delayMillis = delayMillis
    }
}
