/*
 * Queues wait conditions and registers a task executor for each one. configureUserIdProvider must
 * run first, because it sets the initialized flag that startNetworkCondition checks before waiting
 * on the network condition. reset restarts the dispatcher's database observation.
 */
package conditiontask

import app.task.executor.ConditionExecutorRegistry
import app.task.executor.TaskDispatcher
import app.task.executor.TaskExecutor2
import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

object ConditionTasks {
    private var initialized = false
    private val conditionQueue = ConcurrentLinkedQueue<Condition>()
    val userId = UUID.randomUUID().toString()

    var userIdProvider: () -> String = { "" }


    fun startNetworkCondition() {
        // Calling this before a provider is configured throws instead of registering anything.
        if (!initialized) throw RuntimeException("Must call userIdProvider() first")
        waitFor(Condition.NETWORK)
    }

    fun waitFor(vararg waitConditions: Condition) {
        for (it in waitConditions) {
            conditionQueue.add(it)
            // Each condition gets an executor built from its value; listing a condition twice
            // queues and registers it twice.
            ConditionExecutorRegistry.register(it, TaskExecutor2(it.value))
        }
    }

    fun configureUserIdProvider(provider: () -> String): ConditionTasks {
        this.userIdProvider = provider
        this.initialized = true
        return this
    }

    fun reset() {
        TaskDispatcher.restartDbObserve()
    }
}
