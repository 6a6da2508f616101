package app.network10

import app.call.data.AcceptCallData
import app.call.data.AcceptCallRequest
import app.call.data.AppConfig
import app.call.data.CallIdRequest
import app.call.data.GetCallAvailabilityData
import app.call.data.GetCallStatusData
import app.call.data.GetCallStatusRequest
import app.call.data.GetInAppCallAvailabilityRequest
import app.call.data.InAppCallRequest
import app.call.data.RejectCallRequest
import app.calneria.data.ChannelInfo
import com.dalveren.foody.common.network.Empty
import com.dalveren.calneria.core.bff.MallBaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**  API interface  */
interface CallApiService {

    /**
     * inAPP call status
     */
    @POST("api/v4/chat/get_call_status")
    suspend fun getCallStatus(@Body request: GetCallStatusRequest): Response<MallBaseResponse<GetCallStatusData>>

    /**
     * Start call
     */
    @POST("api/v4/chat/start_call")
    suspend fun startCall(@Body request: InAppCallRequest): Response<MallBaseResponse<ChannelInfo>>

    /**
     * Get call config
     */
    @POST("api/v4/chat/get_call_config")
   suspend fun getCallConfig(@Body request: CallIdRequest): Response<MallBaseResponse<AppConfig>>
    /**
     * Accept call
     */
    @POST("api/v4/chat/accept_call")
    suspend fun acceptCall(@Body request: AcceptCallRequest): Response<MallBaseResponse<AcceptCallData>>

    /**
     * End call
     */
    @POST("api/v4/chat/end_call")
    suspend fun endCall(@Body request: RejectCallRequest): Response<MallBaseResponse<Empty>>

    /**
     * Get call availability
     */
    @POST("api/v4/chat/get_call_availability")
    suspend fun getCallAvailability(@Body request: GetInAppCallAvailabilityRequest): Response<MallBaseResponse<GetCallAvailabilityData>>
}
