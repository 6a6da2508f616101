/*
 * Injects hand-written push payloads as if they came from the server, through either the offline
 * push listeners or the online push message service. When conversion is requested, convertMock
 * parses the payload, stamps create_time with the current NTP time and seq_id with that time plus
 * one. It then lets shiftTimestamps move the take end time of channel 14 and 15 bodies forward.
 * Offline delivery sends only the converted data object in a map under "msg", while online
 * delivery sends the whole message. The group given with an offline mock is held until
 * takePendingGroup reads and clears it.
 */
package push.mock

import app.json.toJsonObject
import app.json.toJsonString
import app.log.debug
import app.log.info
import app.log.warn
import app.servicelocator.ServiceLoader
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.foody.fcm.IOfflinePushManager
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.IPushMessageService
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import pushdata.PushBody
import ntp.Clock2 as NtpClock
import app.delivery2.MultiAssignmentPushProtocol

object MockPushHelper {

    fun mockPush(mockDataStr: String, convert: Boolean, offline: Boolean, group: String?) {
        debug("FenraNix#Helper") { "[mock][c=$convert][off=$offline] content=$mockDataStr detail=$group" }
        val finalStr = convertMock(mockDataStr, convert, offline)
        if (offline) {
            // Set before the listeners are notified, so it is already available to
            // takePendingGroup while they run.
            pendingGroup = group
            val service = ServiceLoader.getService(IOfflinePushManager::class.java)
            service?.messageListenerList?.forEach { listener ->
                listener.onMessage(mapOf("msg" to finalStr))
            }
        } else {
            val service = ServiceLoader.getService(IPushMessageService::class.java)
            // Online delivery falls back to the raw input when conversion yields null.
            service?.mockPushMessage(finalStr ?: mockDataStr)
        }
    }

    private var pendingGroup: String? = null
    /**
     * Returns the stored group once and clears it, so a second call gets null until the next
     * offline mock.
     */
    fun takePendingGroup(): String? {
        val b = pendingGroup
        pendingGroup = null
        return b
    }

    fun convertMock(mockDataStr: String?, convert: Boolean, offline: Boolean): String? {
        if (!convert) {
            return mockDataStr
        }
        val type = object : TypeToken<PushMessage>() {}.type
        val pushMessage = GsonProvider.def().safelyFromJson<PushMessage>(mockDataStr, type)
        val pushData = pushMessage?.data
        // Unparseable input or a message without data is passed through unchanged.
        if (pushMessage == null || pushData == null) {
            warn("FenraNix#Helper") { "[convertMock] data is empty" }
            return mockDataStr
        }

        // With a clock reading of 1000, create_time becomes "1000" and seq_id "1001", and the
        // body's take end time is derived from the same 1000.
        val timestamp = NtpClock.currentTimeMillis()
        info("FenraNix#Helper") { "[convertMock] createTime ${pushData.create_time} to $timestamp" }
        val originSeqId = timestamp + 1
        info("FenraNix#Helper") { "[convertMock] originSeqId ${pushData.seq_id} to $originSeqId" }
        val newPushData = pushData.copy(
            create_time = timestamp.toString(),
            body = shiftTimestamps(pushData.body, pushData.channel, timestamp, offline),
            seq_id = originSeqId.toString()
        )
        val newPushMessage = PushMessage(newPushData).apply {
            this.type = pushMessage.type
        }
        val finalStr: String? = if (offline) {
            newPushData.toJsonString()
        } else {
            newPushMessage.toJsonString()
        }
        return finalStr
    }

    fun shiftTimestamps(
        data: JsonObject?,
        channel: Int?,
        timestamp: Long,
        offline: Boolean
    ): JsonObject? {
        val now = (timestamp + 2).toString()
        val json = data ?: return data
        // Only channels 14 and 15 are rewritten; every other channel returns the body unchanged.
        return when (channel) {
            14, 15 -> {
                // Offline bodies are read as PushBody and online ones as
                // MultiAssignmentPushProtocol; either way a body that fails to parse is returned
                // as is.
                if (offline) {
                    val type = object : TypeToken<PushBody>() {}.type
                    val groupTakeData = GsonProvider.def().safelyFromJson<PushBody>(json.toString(), type)
                        ?: return json
                    // Timestamp 1000 with takeDuration 30 gives takeEndTime "1030"; a missing
                    // duration leaves it at the timestamp itself.
                    val newTimestamp = timestamp + (groupTakeData.takeDuration ?: 0)
                    info("FenraNix#Helper") { "[convertMock][group] takeEndTime ${groupTakeData.takeEndTime} to $newTimestamp" }
                    groupTakeData.copy(takeEndTime = newTimestamp.toString()).toJsonObject()
                } else {
                    val type = object : TypeToken<MultiAssignmentPushProtocol>() {}.type
                    val pd = GsonProvider.def()
                        .safelyFromJson<MultiAssignmentPushProtocol>(json.toString(), type) ?: return json
                    val newTimestamp = timestamp + (pd.takeDuration ?: 0)
                    info("FenraNix#Helper") { "[convertMock][group] takeEndTime ${pd.takeEndTime} to $newTimestamp" }
                    pd.copy(takeEndTime = newTimestamp.toString()).toJsonObject()
                }
            }
            else -> {
                json
            }
        }
    }
}
