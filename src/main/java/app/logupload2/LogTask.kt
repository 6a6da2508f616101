/*
 * Gson model of a log task: each field maps to a snake_case JSON key, and a field stays null when
 * its key is missing.
 */
package app.logupload2

import com.google.gson.annotations.SerializedName

@Suppress("MemberVisibilityCanBePrivate")
data class LogTask(
    @SerializedName("task_id")
    private val taskId: Long? = null,
    @SerializedName("task_token")
    private val taskToken: String? = null,
    @SerializedName("user_id")
    private val userId: String? = null,
    @SerializedName("device_id")
    private val deviceId: String? = null,
    @SerializedName("source")
    private val serverSource: String? = null,
    @SerializedName("body")
    private val taskMsg: String? = null,
    @SerializedName("trace_id")
    private val traceId: String? = null,
) {
    /**
     * The empty companion lets extension functions be declared on LogTask.Companion.
     */
    companion object {}


    /**
     * Lists every field by its Kotlin name rather than its JSON key, for example taskMsg rather
     * than body.
     */
    override fun toString(): String {
        return "LogTask(taskId=$taskId, taskToken=$taskToken, userId=$userId, deviceId=$deviceId, serverSource=$serverSource, taskMsg=$taskMsg, traceId=$traceId)"
    }
}
