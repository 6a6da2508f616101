/*
 * Fetches delivery, SPX order, store and group-delivery data over HTTP GET and converts the
 * replies into typed results. Each public fetch builds a URL from GlobalConfig's base URL, sends
 * it through the located network service, and hands the raw OkHttp Response plus a TypeToken to
 * parseResponse. parseResponse unwraps the BaseResponse envelope into a Result2. The first three
 * fetches map that to ApiResult, while getDeliveriesByGroupId flattens it to a nullable value. The
 * object keeps no state besides the network service reference.
 */
package app.chat.order

import androidx.annotation.WorkerThread
import app.common.LazyFactory
import app.common.result.ApiResult
import app.chat.error.NetworkServiceNullException
import app.delivery.model.DeliveriesResp
import app.delivery.model.DeliveryDetailResp
import app.log.LoggerFacade
import app.network2.BizException
import app.network2.HttpException
import app.network2.Result2
import app.network2.getEmptyClassName
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.driver.order.StoreInfoResp
import okhttp3.Response

internal object OrderRepository {

    /**
     * Looked up from ServiceLoader through LazyFactory; getService returns it as nullable, and
     * callers use ?. so a missing service gives a null Response.
     */
    private val networkService by LazyFactory.create {
        ServiceLoader.getService(INetworkService::class.java)
    }

    /**
     * Gson needs these subclasses to keep the full generic type, BaseResponse of the payload,
     * which would otherwise be erased at runtime.
     */
    internal class DeliveryDetailTypeToken : TypeToken<BaseResponse<DeliveryDetailResp>>()
    internal class SpxOrderDetailTypeToken : TypeToken<BaseResponse<GetSPXOrderDetailRsp>>()
    internal class StoreInfoTypeToken : TypeToken<BaseResponse<StoreInfoResp>>()
    internal class DeliveriesByGroupTypeToken : TypeToken<BaseResponse<DeliveriesResp>>()

    @WorkerThread
    fun getDeliveryDetailByOrderId(
        orderId: String, serviceType: Int
    ): ApiResult<DeliveryDetailResp> {
        val url = buildDeliveryDetailUrl(orderId, serviceType)
        /**
         * A null service leaves resp null, which parseResponse reports as an HttpException with
         * "Request failed", not as a NetworkServiceNullException.
         */
        val resp = getService()?.doGet(url)

        val result = parseResponse(resp, DeliveryDetailTypeToken())

        when (result) {
            is Result2.Ok -> {
                LoggerFacade.debug("FoodyChatRepo") {
                    "getDeliveryDetailByOrderId() success: ${result.data}"
                }
                return ApiResult.Success(result.data)
            }

            is Result2.Failed -> {
                LoggerFacade.error("FoodyChatRepo") {
                    "getDeliveryDetailByOrderId() failed. msg: ${result.cause.message}"
                }
                return ApiResult.Error(result.cause)
            }

            else -> return ApiResult.Error(NetworkServiceNullException())
        }
    }

    @WorkerThread
    fun getSpxOrderDetail(
        orderId: String
    ): ApiResult<GetSPXOrderDetailRsp> {
        val resp = getService()?.doGet(buildSpxOrderUrl(orderId))

        val result = parseResponse(resp, SpxOrderDetailTypeToken())

        return when (result) {
            is Result2.Ok -> {
                LoggerFacade.debug("FoodyChatRepo") { "get spx order detail success." }
                ApiResult.Success(result.data)
            }

            is Result2.Failed -> {
                LoggerFacade.error("FoodyChatRepo") {
                    "get spx order detail failed. msg=${result.cause.message}"
                }
                // The BizException or HttpException from parseResponse is passed on unchanged; any
                // envelope data carried by the Failed result is not forwarded.
                ApiResult.Error(result.cause)
            }

            else -> ApiResult.Error(NetworkServiceNullException())
        }
    }

    @WorkerThread
    fun getStoreInfo(storeId: String): ApiResult<StoreInfoResp> {
        val resp = getService()?.doGet(buildStoreInfoUrl(storeId))
        val result = parseResponse(resp, StoreInfoTypeToken())

        when (result) {
            is Result2.Ok -> {
                LoggerFacade.debug("FoodyChatRepo") {
                    "getStoreInfo(). success: ${result.data}"
                }
                return ApiResult.Success(result.data)
            }

            is Result2.Failed -> {
                LoggerFacade.error("FoodyChatRepo") {
                    "getStoreInfo() failed. msg: ${result.cause.message}"
                }
                return ApiResult.Error(result.cause)
            }

            else -> return ApiResult.Error(NetworkServiceNullException())
        }
    }

    @WorkerThread
    suspend fun getDeliveriesByGroupId(
        groupId: String, serviceType: Int
    ): DeliveriesResp? {
        val resp = getService()?.doGet(buildDeliveriesByGroupUrl(groupId, serviceType))

        val result = parseResponse(resp, DeliveriesByGroupTypeToken())
        when (result) {
            is Result2.Ok -> {
                LoggerFacade.debug("FoodyChatRepo") {
                    "getDeliveriesByGroupId() success: ${result.data}"
                }
                return result.data
            }

            is Result2.Failed -> {
                LoggerFacade.error("FoodyChatRepo") {
                    "getDeliveriesByGroupId() failed. msg: ${result.cause.message}"
                }
                // Unlike the other fetches, every failure collapses to null, so a caller cannot
                // tell a business error from a transport or parse error.
                return null
            }

            else -> return null
        }
    }

    /**
     * Turns a raw response into a [Result2]: transport errors, empty bodies, business error codes
     * and missing data become [Result2.Failed].
     */
    private inline fun <reified T> parseResponse(
        response: Response?,
        typeToken: TypeToken<BaseResponse<T>>
    ): Result2<T> {
        if (response == null) {
            return Result2.Failed(HttpException(message = "Request failed"))
        }
        // Non-2xx responses are closed here without reading the body, and the HTTP status code and
        // message become the HttpException.
        if (!response.isSuccessful) {
            response.close()
            return Result2.Failed(HttpException(response.code, response.message))
        }
        // Any exception from reading the body or from Gson, such as malformed JSON, is caught and
        // rewrapped below as an HttpException with that cause.
        val result = runCatching<Result2<T>> {
            val body = response.body?.string()
            if (body.isNullOrEmpty()) {
                Result2.Failed(HttpException(message = "Response body is empty"))
            } else {
                val baseResp: BaseResponse<T>? = Gsons.getGson().fromJson(body, typeToken.type)
                when {
                    baseResp == null -> Result2.Failed(HttpException(message = "Response body is empty"))
                    // The code check comes before the Empty check, so a nonzero code fails as a
                    // BizException with code and msg even when T is Empty; the envelope's data is
                    // kept on the Failed result.
                    baseResp.code != 0 -> Result2.Failed(BizException(baseResp.code, baseResp.msg), baseResp.data)
                    // reified T makes this runtime class check possible; for Empty the data field
                    // is ignored and a fresh Empty is returned, so a reply without data still
                    // succeeds.
                    T::class.java.name == getEmptyClassName() -> Result2.Ok(Empty() as T)
                    // Every other type needs non-null data, so {"code":0,"data":null} fails here.
                    baseResp.data == null -> Result2.Failed(
                        HttpException(message = "Response data filed required nonNull but null")
                    )
                    else -> Result2.Ok(baseResp.data)
                }
            }
        }
        // runCatching's success value is never null, so this fallback applies only when an
        // exception was thrown.
        return result.getOrNull() ?: Result2.Failed(
            result.exceptionOrNull()?.let { HttpException(cause = it) }
                ?: HttpException(message = "Unknown Error")
        )
    }

    fun getService(): INetworkService? {
        return networkService
    }

    /**
     * The path is appended straight after foodyBaseUrl, so the base must end with "/". For
     * example, orderId "123" with serviceType 2 gives base +
     * "api/driver/deliveries/-/orders/123/delivery?service_type=2".
     */
    fun buildDeliveryDetailUrl(orderId: String, serviceType: Int): String {
        return buildString {
            append(GlobalConfig.instance.foodyBaseUrl)
            append("api/driver/deliveries/-/orders/$orderId/delivery")
            append("?service_type=$serviceType")
        }
    }

    fun buildSpxOrderUrl(orderId: String): String {
        val host = GlobalConfig.instance.foodyBaseUrl
        // This follows the same base URL convention; for example, orderId "A1" gives base +
        // "api/driver/spx/orders/A1".
        return "${host}api/driver/spx/orders/$orderId"
    }

    fun buildStoreInfoUrl(storeId: String): String {
        return buildString {
            append(GlobalConfig.instance.foodyBaseUrl)
            append("api/driver/stores/$storeId")
        }
    }

    fun buildDeliveriesByGroupUrl(groupId: String, serviceType: Int): String {
        return buildString {
            append(GlobalConfig.instance.foodyBaseUrl)
            append("api/driver/driver-deliveries/$groupId")
            // filter_type is fixed at 1 for every call; only groupId and serviceType vary.
            append("?filter_type=1")
            append("&service_type=$serviceType")
        }
    }
}
