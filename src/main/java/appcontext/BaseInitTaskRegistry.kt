package appcontext

import inittask.BaseInitTask
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Start-up tasks registered from outside the fixed lists; the application provider runs them
 * after its own synchronous tasks.
 */
object BaseInitTaskRegistry {

    private val registered = CopyOnWriteArrayList<BaseInitTask>()

    fun register(task: BaseInitTask) {
        if (!registered.contains(task)) registered.add(task)
    }

    /** Null while nothing is registered. */
    fun tasks(): List<BaseInitTask>? = registered.toList().takeIf { it.isNotEmpty() }
}
