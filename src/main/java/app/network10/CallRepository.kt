package app.network10

import app.call.data.AppConfig
import app.call.data.GetCallStatusData
import app.calneria.data.ChannelInfo
import app.calneria.data.ContextInfo
import check.result.CheckData
import com.dalveren.calneria.core.bff.dto.EndCallReason

/** call repository  */
interface CallRepository {

    /**
     * Get call config
     */
   suspend fun getCallConfig(bizId: Int): AppConfig

    /**
     * Start call
     */
   suspend fun startCall(info: ContextInfo): CheckData

    /**
     * End call
     */
    suspend fun exitChannel(channelId: String, bizId: Int, reason: EndCallReason): Boolean

    /**
     * Get channel info of a call
     */
    suspend fun getCallInfo(channelId: String, bizId: Int): ChannelInfo

    /**
     * Get call status
     */
    suspend fun getCallStatus(channelId: String, bizId: Int): GetCallStatusData

}
