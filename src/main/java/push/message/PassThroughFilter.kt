/*
 * Passes every batch of push messages through unchanged, whatever the sync flag or source type;
 * nothing is dropped or reordered.
 */
package push.message

import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushSourceType

class PassThroughFilter : IPushMessageService.PushMessageFilter {
    override fun filter(
        pushMessage: List<PushMessage>,
        isSync: Boolean,
        sourceType: PushSourceType
    ): List<PushMessage> {
        return pushMessage
    }
}
