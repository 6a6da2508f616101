/*
 * Queues each chat log entry with the reporter and, when the batch is full or the entry asks for a
 * flush, takes the queued logs and posts them as one JSON array through the chat service API. All
 * of this runs inside createCall, which returns null on every path, so the base request task is
 * handed no call object.
 */
package chat.task

import android.util.Log
import api.ChatServiceApi
import app.livechat3.LogReporter
import com.dalveren.livechat.chatcore.entity.NullEntity
import com.dalveren.livechat.chatcore.network.executor.NetworkData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import request.BaseRequestTask
import request.TaskCallback
import retrofit2.Call

class LogReportTask(
    private val chatServiceApi: ChatServiceApi?,
    private val logReportingUtils: LogReporter
) : BaseRequestTask<LogReportTask.Companion.LogEntry, NullEntity>() {

    companion object {
        /**
         * A callback object that overrides nothing, so it falls back on whatever defaults
         * TaskCallback provides.
         */
        val EMPTY_CALLBACK = object : TaskCallback<NullEntity> {}

        class LogEntry(val sessionKey: String, val level: String, val message: String, val shouldFlush: Boolean)
    }

    override fun createCall(
        data: LogEntry,
        callback: TaskCallback<NullEntity>
    ): Call<NetworkData<NullEntity>>? {

        // A full batch or a flush request sends the queued logs; in that case this entry is
        // queued first and sent with them. The batch is checked before the entry is queued.
        val send = logReportingUtils.isBatchFull || data.shouldFlush
        logReportingUtils.enqueueLog(data.sessionKey, data.level, data.message)
        if (send) {
            // The logs taken here include the entry queued just above, so a flush request is sent
            // along with its own message.
            val logs = logReportingUtils.drainLogs()
            val jsonObjectList: List<JsonObject> = logs.map { it.toJsonObject() }
            if (jsonObjectList.isNotEmpty()) {

                val jsonArrayBuilder = JsonArray().apply {
                    jsonObjectList.forEach {
                        add(it)
                    }
                }

                val requestBody = RequestBody.create(
                    "application/json;charset=UTF-8".toMediaTypeOrNull(),
                    jsonArrayBuilder.toString()
                )

                // execute() blocks the calling thread and its response is not read; when the API
                // is null, nothing is posted.
                chatServiceApi?.postLog(requestBody)?.execute()
            }
        }

        Log.d("[LiveChat]", "PostLogMessageTask createCall")

        return null
    }
}
