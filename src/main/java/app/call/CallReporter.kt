/*
 * Turns call states and end reasons into readable text and sends make-call and end-call analytics
 * events through a shared tracker. Both the tracker and the call start time are mutable
 * process-wide state held by a singleton. The tracker must be set before events are sent; while it
 * is null, reporting calls send nothing.
 */
package app.call

import app.calneria.data.CallInfo
import app.calneria.data.ContextInfo
import app.json.getStringOrNull
import app.log.info
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.CallType
import com.dalveren.calneria.model.EndReason
import com.google.gson.JsonObject

object CallReporter {

    /**
     * Shared sink for every event this object sends; when it is null, reportMakeCall and
     * reportCallEnd do nothing.
     */
    var tracker: EventTracker? = null

    /**
     * Starts at -1, and nothing in this object changes it.
     */
    var callStartTime: Long = -1L

    /**
     * Maps each VoipState to a short label; DISCONNECTED and RELEASED both become "end".
     */
    fun describeState(state: VoipState, type: CallType?): String {
        return when (state) {
            VoipState.INITIALIZING  -> "waiting"
            VoipState.RINGING       -> "ringing"
            VoipState.DIALING       -> "calling"
            // The label depends on call direction: a caller sees "calling", while any other type,
            // null included, sees "ringing".
            VoipState.CONNECTING    -> {
                if (type == CallType.Caller) "calling" else "ringing"
            }
            VoipState.CONNECTED     -> "on the line"
            VoipState.DISCONNECTED  -> "end"
            VoipState.RELEASED      -> "end"
        }
    }

    /**
     * Returns null for any reason not listed, so callers must handle a missing description.
     */
    fun describeEndReason(reason: EndReason): String? {
        return when (reason) {
            EndReason.INCOMING_CALL_JOIN_FAL -> "incoming join channel fail"
            EndReason.OUTGOING_CALL_JOIN_FAL -> "outgoing join channel fail"
            EndReason.LOCAL_DECLINE          -> "local decline the call"
            EndReason.REMOTE_DECLINE         -> "remote decline the call"
            EndReason.LOCAL_ABORT            -> "local canceled"
            EndReason.REMOTE_BUSY            -> "line busy"
            EndReason.REMOTE_NO_ANSWER       -> "no answer"
            EndReason.REAL_CALL_CONNECTED    -> "interrupt by real call"
            EndReason.FORCE_END              -> "force end"
            EndReason.NETWORK_DISCONNECTED   -> "poor network"
            EndReason.MISS_PERMISSION        -> "missing permission"
            EndReason.YOUME_SDK_ERROR        -> "youme sdk error"
            EndReason.YOUME_CONFIG_INVALID   -> "youme config unavailable"
            else                             -> null
        }
    }

    /**
     * Only writes a log line; it sends no tracker event.
     */
    fun reportSdk(code: Int, duration: Long){
        info(tag = "EventReporter") { "reportSdk() >>> $code, $duration" }
    }

    fun reportMakeCall(contextInfo: ContextInfo?) {
        tracker?.track(
            pageType = "dynamic_page_type",
            operation = "click",
            target = "make_call",
            data = JsonObject().apply {
                // The order id is taken from the food business data and is null when any link in
                // the chain is absent.
                addProperty("order_id", contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
            }
        )
    }

    fun reportCallEnd(reason: EndReason?, callInfo: CallInfo?) {
        tracker?.track(
            pageType = "dynamic_page_type",
            operation = "click",
            target = "end_call",
            data = JsonObject().apply {
                // A null reason, or a null report code, adds a JSON null to the payload.
                addProperty("end_reason", reason?.reportCode)
                addProperty("angel_of_view", callInfo?.callType?.stringValue)
                addProperty("order_id", callInfo?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
                addProperty("channel_id", callInfo?.channelInfo?.channelId)
            }
        )
    }
}
