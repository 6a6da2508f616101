/*
 * Gets a chat token for the current driver and hands it to a TokenCallback. register starts a
 * GlobalScope coroutine on the IO dispatcher and returns at once. The coroutine first loads the
 * user profile and stops with onError(null) if the profile id is blank. It then sends a GET to the
 * token URL and turns the HTTP response into a Result2. An Ok result is wrapped in
 * GetTokenResponse for onSuccess, and a Failed result is logged and reported as onError(null),
 * both from inside that coroutine.
 */
package app.livechat

import app.common.lazyFast
import app.coroutine.AppDispatchers
import app.log.LoggerFacade
import app.network2.BizException
import app.network2.HttpException
import app.network2.Result2
import app.network2.emptyClassName
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import checkin.UserRepository
import chat.auth.TokenCallback
import garvatia.api.CallbackRegistrar
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import com.dalveren.livechat.garvatia.http.GetTokenResponse
import com.dalveren.livechat.garvatia.http.TokenResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Response

/**
 * 为 LiveChat 获取当前司机的 token.
 */
class LiveChatTokenProvider : CallbackRegistrar {

    companion object {
        
        private const val TAG = "LiveChatGetTokenProvider"
        
    }
    
    /**
     * Resolved on first use. If the loader returns null, doGet is skipped, response stays null and
     * the request fails with "Request failed".
     */
    private val networkService: INetworkService? by lazyFast { ServiceLoader.getService(INetworkService::class.java) }
    
    /**
     * The URL is built from foodyBaseUrl once, when the instance is created, so a later change to
     * the base URL does not reach an existing provider.
     */
    private val tokenUrl = GlobalConfig.foodyBaseUrl + "api/driver/customer-service/chat/token"

    override fun register(callback: TokenCallback) {
        // The work is tied to no lifecycle, so it keeps running even after the caller is gone.
        GlobalScope.launch(AppDispatchers.io()) {
            
            val profileResult = UserRepository.fetchUserProfile()
            // An empty or whitespace-only id means no driver profile exists, so no token request
            // is sent.
            if (profileResult.profile.id.isBlank()) {
                LoggerFacade.warn(TAG) { "getToken() >>>  driver profile not created" }
                callback.onError(null)
                return@launch
            }
            
            val response: Response? = networkService?.doGet(tokenUrl)
            val result: Result2<TokenResponse> = if (response == null) {
                Result2.Failed(HttpException(message = "Request failed"))
            } else if (!response.isSuccessful) {
                // The response is closed here because this branch never reads the body.
                response.close()
                Result2.Failed(HttpException(response.code, response.message))
            } else {
                try {
                    val body = response.body?.string()
                    // A null body and an empty string both count as an empty response.
                    if (body.isNullOrEmpty()) {
                        Result2.Failed(HttpException(message = "Response body is empty"))
                    } else {
                        val baseResponse: BaseResponse<TokenResponse>? = Gsons.gson.fromJson(
                            body,
                            object : TypeToken<BaseResponse<TokenResponse>>() {}.type
                        )
                        if (baseResponse == null) {
                            Result2.Failed(HttpException(message = "Response body is empty"))
                        } else if (baseResponse.code != 0) {
                            // A nonzero code is a business failure: the BizException carries code
                            // and msg, and any returned data is kept on the Failed result.
                            Result2.Failed(BizException(baseResponse.code, baseResponse.msg), baseResponse.data)
                        } else if (TokenResponse::class.java.name == emptyClassName) {
                            Result2.Ok(Empty() as TokenResponse)
                        } else if (baseResponse.data == null) {
                            Result2.Failed(HttpException(message = "Response data filed required nonNull but null"))
                        } else {
                            Result2.Ok(baseResponse.data)
                        }
                    }
                } catch (e: Throwable) {
                    // Any throwable from reading the body or parsing the JSON becomes the cause of
                    // an HttpException, so nothing escapes the coroutine from this block.
                    val cause = Result.failure<Unit>(e).exceptionOrNull()
                    if (cause != null) {
                        Result2.Failed(HttpException(cause = cause))
                    } else {
                        Result2.Failed(HttpException(message = "Unknown Error"))
                    }
                }
            }
            // Every branch above yields Ok or Failed, so exactly one of the two checks matches and
            // exactly one callback fires per register call.
            if (result is Result2.Ok) {
                val data = result.data
                LoggerFacade.info(TAG) { "getToken() >>> success." }
                // The token data is wrapped with code 0 and an empty message.
                callback.onSuccess(GetTokenResponse(0, "", data))
            }
            if (result is Result2.Failed) {
                val exception = result.cause
                LoggerFacade.error(TAG) { "getToken() >>> failed. $exception" }
                // Failure details go only to the log; the callback receives null in every failure
                // case.
                callback.onError(null)
            }
        }
    }

}
