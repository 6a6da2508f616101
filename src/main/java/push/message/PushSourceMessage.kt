/*
 * Wraps a push message's data together with the source it came from and a trace id. create passes
 * the same data through and takes traceId from the data's seq_id, so null data gives a null
 * traceId.
 */
package push.message

import com.dalveren.foody.push.core.message.PushDataSection
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.PushSourceType

class PushSourceMessage(
    val sourceType: PushSourceType,
    val traceId: String?,
    data: PushDataSection?,
) : PushMessage(data) {
    companion object Factory {

        fun create(message: PushMessage, pushSourceType: PushSourceType): PushSourceMessage {
            return PushSourceMessage(
                sourceType = pushSourceType,
                traceId = message.data?.seq_id,
                data = message.data
            )
        }
    }
}
