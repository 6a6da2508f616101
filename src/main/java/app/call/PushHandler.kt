/*
 * Callbacks for missed and incoming voice-call pushes; incoming ones also carry their push source.
 */
package app.call

import com.dalveren.calneria.PushSource
import missedcall.pn.IncomingVoiceCallPN
import missedcall.pn.MissedVoiceCallPN

interface PushHandler {
    fun onMissedCallPush(pushEntity: MissedVoiceCallPN)
    fun onPushReceived(
        pushEntity: IncomingVoiceCallPN,
        pushSource: PushSource
    )
}
