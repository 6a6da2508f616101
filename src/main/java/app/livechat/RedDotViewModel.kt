/*
 * Fetches whether the LiveChat customer-service red dot should be shown and publishes it through
 * LiveData. refresh starts a coroutine in viewModelScope on the IO dispatcher and sends a GET to
 * the red-dot URL. It turns the response into a Result2 with the same checks used for the chat
 * token: null response, non-success status, empty or unparsable body, nonzero code or null data
 * all fail. On Ok, showRedDot is written to the LiveData on the main dispatcher. On Failed, only a
 * warning is logged. Being an object, it has one instance and one LiveData shared by every caller
 * in the process.
 */
package app.livechat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.lazyFast
import app.config.UrlConstants
import app.coroutine.AppDispatchers
import app.log.LoggerFacade
import app.network2.BizException
import app.network2.HttpException
import app.network2.Result2
import app.network2.emptyClassName
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Response

/**
 * 用于管理 LiveChat 客服红点.
 *
 * <pre>
 *  1. 通过接口获取 redDot.
 *  2. 通过 LiveData 对外暴露红点的显隐.
 * </pre>
 */
object RedDotViewModel : ViewModel() {

    private const val TAG = "LiveChatRedDotViewModel"

    /**
     * Holds no value until the first successful refresh, so observers get no callback before then.
     */
    private val mutableRedDotLiveData = MutableLiveData<Boolean>()
    
    /**
     * Exposes the same LiveData as a read-only type, so only refresh can change the value.
     */
    val redDotLiveData: LiveData<Boolean>
        get() = mutableRedDotLiveData

    private val networkService: INetworkService? by lazyFast { ServiceLoader.getService(INetworkService::class.java) }
    
    val redDotUrl = GlobalConfig.foodyBaseUrl + "api/driver/customer-service/case_tracking/red_dot"

    val statusPromptUrl = UrlConstants.baseUrl + "/api/v5/helpcenter/case/status_prompt"

    /**
     * refresh reads this copy, which equals redDotUrl as built when the object was first
     * initialized.
     */
    private val cachedRedDotUrl = redDotUrl

    fun refresh() {
        viewModelScope.launch(AppDispatchers.io()) {
            val response: Response? = networkService?.doGet(cachedRedDotUrl)
            val result: Result2<GetRedDotResp> = if (response == null) {
                Result2.Failed(HttpException(message = "Request failed"))
            } else if (!response.isSuccessful) {
                // use closes the response after the Failed result is built from its code and
                // message.
                response.use { Result2.Failed(HttpException(it.code, it.message)) }
            } else {
                try {
                    val body = response.body?.string()
                    // A null body and an empty string are both treated as empty.
                    if (body.isNullOrEmpty()) {
                        Result2.Failed(HttpException(message = "Response body is empty"))
                    } else {
                        val baseResponse: BaseResponse<GetRedDotResp>? = Gsons.gson.fromJson(
                            body,
                            object : TypeToken<BaseResponse<GetRedDotResp>>() {}.type
                        )
                        if (baseResponse == null) {
                            Result2.Failed(HttpException(message = "Response body is empty"))
                        } else if (baseResponse.code != 0) {
                            // A nonzero code becomes a BizException built from code and msg, and
                            // any returned data is kept alongside it.
                            Result2.Failed(BizException(baseResponse.code, baseResponse.msg), baseResponse.data)
                        } else if (GetRedDotResp::class.java.name == emptyClassName) {
                            Result2.Ok(Empty() as GetRedDotResp)
                        } else if (baseResponse.data == null) {
                            Result2.Failed(HttpException(message = "Response data filed required nonNull but null"))
                        } else {
                            Result2.Ok(baseResponse.data)
                        }
                    }
                } catch (e: Throwable) {
                    // Read and parse errors of any kind are wrapped as the cause of an
                    // HttpException, so refresh never throws from this block.
                    val cause = Result.failure<Unit>(e).exceptionOrNull()
                    if (cause != null) {
                        Result2.Failed(HttpException(cause = cause))
                    } else {
                        Result2.Failed(HttpException(message = "Unknown Error"))
                    }
                }
            }
            if (result is Result2.Ok) {
                val redDot = result.data
                LoggerFacade.info(TAG) { "refresh() >>> $redDot" }
                // LiveData.value may only be set on the main thread, so the write moves off the IO
                // dispatcher for this step.
                withContext(AppDispatchers.main()) {
                    mutableRedDotLiveData.value = redDot.showRedDot
                }
            }
            // A failure leaves the last published red-dot value as it was, so observers keep
            // seeing the previous state.
            if (result is Result2.Failed) {
                val exception = result.cause
                LoggerFacade.warn(TAG) { "refresh() >>> $exception" }
            }
        }
    }
    
}
