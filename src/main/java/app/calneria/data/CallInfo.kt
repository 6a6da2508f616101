package app.calneria.data

import com.dalveren.calneria.PushSource
import com.dalveren.calneria.model.CallType
import com.google.gson.annotations.SerializedName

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
    @field:SerializedName("channel_info")
    var channelInfo: ChannelInfo = ChannelInfo(),
    
    /**
     * Context information about the call parties and business logic
     */
    @field:SerializedName("context_info")
    val contextInfo: ContextInfo = ContextInfo()
)
