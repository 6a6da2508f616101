package networkinfo

import com.dalveren.addon.networkinfo.proto.NetworkType
import bridge.BaseResponse2

/**
 * Only the error fields are required; network type and cellular type default to unknown.
 */
data class NetworkInfoResponse(
    @yc.c_2("error")
    val errorCode: Int,
    @yc.c_2("errorMessage")
    val errorMessage: String,
    @yc.c_2("networkType")
    val networkType: Int = NetworkType.UNKNOWN.value,
    @yc.c_2("cellularType")
    val cellularType: String = "NETWORK_TYPE_UNKNOWN",
) : BaseResponse2()
