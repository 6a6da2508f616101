package app.network10

import app.call.data.AcceptCallRequest
import app.call.data.AppConfig
import app.call.data.CallIdRequest
import app.call.data.InAppCallRequest
import app.call.data.GetCallStatusData
import app.call.data.GetCallStatusRequest
import app.call.data.RejectCallRequest
import app.calneria.data.ChannelInfo
import app.calneria.data.ContextInfo
import app.chat.bridge.ChatManager
import check.result.CheckData
import check.result.ConditionCheckFailedReason
import com.dalveren.calneria.core.bff.MallBaseResponse
import com.dalveren.calneria.core.bff.dto.EndCallReason
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The call server's CallRepository: each call goes to the chat server (ChatManager.baseUrl)
 * through CallApiService.
 */
class ChatCallService : CallRepository {

    private val api: CallApiService by lazy {
        Retrofit.Builder()
            .baseUrl(ChatManager.baseUrl.trimEnd('/') + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(OkHttpClient())
            .build()
            .create(CallApiService::class.java)
    }

    /** A failed request gives an empty config, which its callers see as missing credentials. */
    override suspend fun getCallConfig(bizId: Int): AppConfig =
        dataOf(api.getCallConfig(CallIdRequest(bizId))) ?: AppConfig()

    /** A failed start comes back as a failed check naming the api, so the caller reports it. */
    override suspend fun startCall(info: ContextInfo): CheckData {
        val response = api.startCall(InAppCallRequest(info.bizId, info.userId, info.bizData))
        val body = response.body()
        val channel = body?.data
        if (!response.isSuccessful || body == null || !body.isSuccess() || channel == null) {
            return CheckData(
                result = false,
                failReason = ConditionCheckFailedReason(
                    api = "start_call", bizCode = body?.error, httpCode = response.code()
                )
            )
        }
        return CheckData(result = true, channel = channel)
    }

    override suspend fun exitChannel(channelId: String, bizId: Int, reason: EndCallReason): Boolean {
        val response = api.endCall(RejectCallRequest(bizId, channelId, reason.value))
        return response.isSuccessful && response.body()?.isSuccess() == true
    }

    /**
     * The receiver's channel: accepting the call hands back its token and timestamp. A failed
     * accept gives a channel without a token, which the voice engine cannot join.
     */
    override suspend fun getCallInfo(channelId: String, bizId: Int): ChannelInfo {
        val data = dataOf(api.acceptCall(AcceptCallRequest(bizId, channelId)))
        return ChannelInfo(channelId, data?.token.orEmpty(), data?.timestamp?.toLongOrNull() ?: 0L)
    }

    /** A failed request gives no status, so the caller keeps waiting. */
    override suspend fun getCallStatus(channelId: String, bizId: Int): GetCallStatusData =
        dataOf(api.getCallStatus(GetCallStatusRequest(bizId, channelId))) ?: GetCallStatusData()

    private fun <T> dataOf(response: Response<MallBaseResponse<T>>): T? {
        val body = response.body()
        return if (response.isSuccessful && body != null && body.isSuccess()) body.data else null
    }
}
