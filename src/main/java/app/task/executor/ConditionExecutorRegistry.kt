/*
 * Process-wide map from a condition to its executor; registering the same condition again replaces
 * the earlier executor, and lookups of unknown conditions return null.
 */
package app.task.executor

import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import java.util.concurrent.ConcurrentHashMap

object ConditionExecutorRegistry {

    private val executors = ConcurrentHashMap<Condition, TaskExecutor2>()

    fun getExecutor(condition: Condition): TaskExecutor2? {
        return executors[condition]
    }

    fun register(condition: Condition, executor: TaskExecutor2) {
        executors[condition] = executor
    }
}
