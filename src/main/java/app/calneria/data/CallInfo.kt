package app.calneria.data

import com.dalveren.calneria.PushSource
import com.dalveren.calneria.model.CallType
import yc.c_2

/**
 * Call information holder
 *
 * Aggregates all call-related information
 */
data class CallInfo(
    /**
     * Push source type
     */
    @Transient
    var pushSource: PushSource = PushSource.Online,
    
    @Transient
    var callType: CallType = CallType.Caller,
    
    /**
     * Channel information
     */
    @field:c_2("channel_info")
    var channelInfo: ChannelInfo = ChannelInfo(),
    
    /**
     * Context information about the call parties and business logic
     */
    @field:c_2("context_info")
    val contextInfo: ContextInfo = ContextInfo()
)
