package appcontext

import app.init4.MockGpsInitTask
import inittask.IdleInitTask

/**
 * Start-up tasks that wait until the main thread is idle: the GPS detector (which applies the
 * stored mock location in debug builds).
 */
object DeferredInitTaskRegistry {

    fun tasks(): List<IdleInitTask> = listOf(MockGpsInitTask())
}
