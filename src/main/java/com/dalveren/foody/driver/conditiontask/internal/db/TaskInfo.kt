package com.dalveren.foody.driver.conditiontask.internal.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.taskdb.TaskDbCache
import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import conditiontask.ConditionTasks
import java.util.UUID

/**
 * One condition task: the request it stands for (queryID, taskBizID), the condition it waits on,
 * its state and retries. A task with no id gets a random one; no status means WAITING; no creation
 * time means now. The mark* calls change the state and write it through the current user's task
 * database.
 */
@Entity(tableName = "tasks")
class TaskInfo(
    taskID: String? = null,
    var taskVersion: String,
    taskStatus: TaskStatus? = null,
    var taskRetryCount: Int = 0,
    var taskMaxRetryCount: Int = 0,
    var queryID: String,
    taskCreateTimeStamp: Long? = null,
    var taskUpdateTimeStamp: Long? = null,
    var taskPayload: String? = null,
    var taskType: TaskType,
    var taskWaitingCondition: Condition,
    var taskBizID: String,
    var taskResult: String? = null,
    var expireTime: Long,
) {
    @PrimaryKey
    var taskID: String = taskID ?: UUID.randomUUID().toString()

    var taskStatus: TaskStatus = taskStatus ?: TaskStatus.WAITING

    var taskCreateTimeStamp: Long = taskCreateTimeStamp ?: System.currentTimeMillis()

    suspend fun markProcessing() = mark(TaskStatus.PROCESSING)

    suspend fun markCanceled() = mark(TaskStatus.CANCELED)

    suspend fun markSuccess() = mark(TaskStatus.SUCCEED)

    suspend fun markFailed() = mark(TaskStatus.FAILED)

    /**
     * A retried task waits again: a persisted one is dispatched anew from the database's waiting
     * tasks (its runner resubmits only runtime ones).
     */
    suspend fun markRetrying() {
        taskRetryCount++
        mark(TaskStatus.WAITING)
    }

    /**
     * A fresh task again, no retries spent and its expiry counted from now, and PROCESSING: its
     * caller dispatches it (a WAITING one would be dispatched once more from the database).
     */
    suspend fun resetStatus() {
        taskRetryCount = 0
        taskCreateTimeStamp = System.currentTimeMillis()
        mark(TaskStatus.PROCESSING)
    }

    suspend fun updateTaskVersion() {
        taskVersion = ConditionTasks.userId
        save()
    }

    private suspend fun mark(status: TaskStatus) {
        taskStatus = status
        save()
    }

    private suspend fun save() {
        taskUpdateTimeStamp = System.currentTimeMillis()
        TaskDbCache.getTaskDb()?.getCurrentDao()?.update(this)
    }

    fun simpleInfoStr(): String =
        "TaskInfo(queryID=$queryID, bizID=$taskBizID, type=$taskType, status=$taskStatus, " +
            "retry=$taskRetryCount/$taskMaxRetryCount, condition=$taskWaitingCondition, version=$taskVersion)"

    override fun toString(): String = simpleInfoStr()
}
