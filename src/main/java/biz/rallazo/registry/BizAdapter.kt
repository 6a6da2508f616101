package biz.rallazo.registry

import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo

/**
 * Bridge between the biz logic & the task-work framework.
 * Only one adapter may be registered per BizID, see [AdapterRegistry].
 */
interface BizAdapter<REQ, RESP> {

    /**
     * Biz ID
     */
    val bizId: String

    //----- input-line -----

    /**
     * Task information conversion
     */
    fun toTaskInfo(req: REQ): TaskInfo


    /**
     * Watch-hook when task has been successfully created in DB.
     */
    suspend fun onTaskCreated(taskInfo: TaskInfo)


    //----- submit -----

    /**
     * Called when the request is submitted.
     */
    fun onSubmit(req: REQ)


    //----- task-line, behavior vary -----

    /**
     * Parse the request from [TaskInfo]
     */
    fun parseRequest(taskInfo: TaskInfo): REQ


    /**
     * Execute the task with args.
     */
    suspend fun executeTask(taskInfo: TaskInfo): RESP


    /**
     * Watch-hook when task has been finished.
     */
    suspend fun onTaskFinished(taskInfo: TaskInfo)


    //----- retry-flow -----


    /**
     * Watch-hook when task does retry now.
     */
    suspend fun onTaskRetry(taskInfo: TaskInfo)


    /**
     * Return true if the request is accepted to go on;
     * Return false if the request is ignored.
     */
    fun isAccepted(req: REQ): Boolean

    /**
     * Dump the request into string.
     */
    fun serialize(req: REQ): String

}
