package app.logupload2

import yc.c_2

@Suppress("MemberVisibilityCanBePrivate")
data class LogTask(
    @c_2("task_id")
    private val taskId: Long? = null,
    @c_2("task_token")
    private val taskToken: String? = null,
    @c_2("user_id")
    private val userId: String? = null,
    @c_2("device_id")
    private val deviceId: String? = null,
    @c_2("source")
    private val serverSource: String? = null,
    @c_2("body")
    private val taskMsg: String? = null,
    @c_2("trace_id")
    private val traceId: String? = null,
) {
    /**
     * Empty companion gives extension functions a LogTask.Companion receiver.
     */
    companion object {}


    override fun toString(): String {
        return "LogTask(taskId=$taskId, taskToken=$taskToken, userId=$userId, deviceId=$deviceId, serverSource=$serverSource, taskMsg=$taskMsg, traceId=$traceId)"
    }
}
