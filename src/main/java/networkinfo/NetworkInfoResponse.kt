/*
 * Gson-mapped response with an error code and message, network type and cellular type; the JSON
 * key "error" fills errorCode, and constructor defaults mark both types unknown.
 */
package networkinfo

import com.dalveren.addon.networkinfo.proto.NetworkType
import bridge.BaseResponse2
import com.google.gson.annotations.SerializedName

data class NetworkInfoResponse(
    @SerializedName("error")
    val errorCode: Int,
    @SerializedName("errorMessage")
    val errorMessage: String,
    @SerializedName("networkType")
    val networkType: Int = NetworkType.UNKNOWN.value,
    @SerializedName("cellularType")
    val cellularType: String = "NETWORK_TYPE_UNKNOWN",
) : BaseResponse2()
