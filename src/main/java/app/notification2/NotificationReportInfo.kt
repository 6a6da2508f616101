/*
 * Carries the identifiers behind a notification and turns them into a report object that holds the
 * type and at most one id.
 */
package app.notification2

import com.google.gson.JsonObject
import json.putString

data class NotificationReportInfo(
    val sourceType: Int? = null,
    val traceId: String? = null,
    val seqId: String? = null,
    val msgId: String? = null,
    val type: String? = null,
    val taskId: String? = null,
    val slotId: String? = null
) {
    /**
     * The type is always written, even when null, with whatever putString does for null.
     */
    fun toReportJson(): JsonObject {
        val json = JsonObject().apply {
            putString("notification_type", type)
            // only the first id that is present gets reported
            when {
                // With traceId null and seqId set, only seq_id is reported, even if msgId is also
                // set.
                traceId != null -> putString("trace_id", traceId)
                seqId != null -> putString("seq_id", seqId)
                msgId != null -> putString("msg_id", msgId)
                taskId != null -> putString("task_id", taskId)
                slotId != null -> putString("slot_id", slotId)
            }
        }
        return json
    }
}
