/*
 * Wraps the DriverApi Retrofit service for delivery and location calls, building it on first use
 * from the configured base URL and the INetworkService Retrofit client. The three synchronous
 * methods run their call on the calling thread with execute and turn every outcome into a Result.
 * A successful status gives the body, an empty body gives ResponseBodyNullException, and any other
 * status gives a ServerException with the message and code. A thrown exception becomes a failure.
 * prefetchSummary sends the summary request asynchronously instead.
 */
package app.ids2

import app.chat.error.ResponseBodyNullException
import app.common.LazyFactory
import app.delivery.DriverDeliveryListApi
import app.driver.api.DriverApi
import app.driver2.GetUnresponsivePickupsRsp
import com.dalveren.foody.common.network.BaseResponse
import app.driver2.ContinuePickupReq
import app.driver2.DriverLocation
import app.log.LoggerFacade
import app.login.ApiInitLogMessage
import app.login.ApiInitLogMessageAlt
import app.login.RetrofitUpdateLog
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import network4.ServerException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object OrderRemoteSource {
    private val apiServiceLazy = LazyFactory.create {
        val url = GlobalConfig.instance.foodyBaseUrl
        // require throws IllegalArgumentException when the URL is null or blank; the message block
        // logs first, and its last line becomes the exception message.
        require(!url.isNullOrBlank()) {
            LoggerFacade.error("DeliveriesDiff", ApiInitLogMessage("empty base url"))
            "empty base url"
        }

        val service = ServiceLoader.getService(INetworkService::class.java)
        // After this require, service is smart-cast to non-null for the client call.
        require(service != null) {
            LoggerFacade.error("DeliveriesDiff", ApiInitLogMessageAlt("fail to get NetworkService"))
            "fail to get NetworkService"
        }

        val client = service.getRetrofitClient(url)
        LoggerFacade.info("DeliveriesDiff", RetrofitUpdateLog(url, client))

        return@create client.create(DriverApi::class.java)
    }
    private val api get() = apiServiceLazy.value

    fun updateDriverLocation(id: String, type: Int, driverLocation: DriverLocation): Result<BaseResponse<Any>> = try {
        // Type 5 goes to continuePickup and any other type goes to continueDelivery; both send the
        // type and location in a ContinuePickupReq.
        val resp = when (type) {
            5 -> api.continuePickup(id, ContinuePickupReq(type, driverLocation)).execute()
            else -> api.continueDelivery(id, ContinuePickupReq(type, driverLocation)).execute()
        }
        // isSuccessful covers only 2xx codes, so a 404 becomes a ServerException with code 404.
        if (resp.isSuccessful) {
            resp.body()?.let { Result.success(it) } ?: Result.failure(ResponseBodyNullException())
        } else {
            Result.failure(ServerException(resp.message(), resp.code()))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    fun fetchSummary(): Result<DriverDeliveryListApi.DeliveryListResp> = try {
        val resp = api.getDeliveries(1).execute()
        if (resp.isSuccessful) {
            resp.body()?.let { Result.success(it) } ?: Result.failure(ResponseBodyNullException())
        } else {
            Result.failure(ServerException(resp.message(), resp.code()))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    fun fetchDriverInfo(): Result<BaseResponse<GetUnresponsivePickupsRsp>> = try {
        val resp = api.getUnresponsivePickups().execute()
        if (resp.isSuccessful) {
            resp.body()?.let { Result.success(it) } ?: Result.failure(ResponseBodyNullException())
        } else {
            Result.failure(ServerException(resp.message(), resp.code()))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    fun prefetchSummary() {
        // This call has no try, so a failure while building api reaches the caller; neither
        // callback acts on the outcome.
        api.getDeliveries(1).enqueue(object : Callback<DriverDeliveryListApi.DeliveryListResp> {
            override fun onFailure(
                call: Call<DriverDeliveryListApi.DeliveryListResp>,
                t: Throwable
            ) {}

            override fun onResponse(
                call: Call<DriverDeliveryListApi.DeliveryListResp>,
                response: Response<DriverDeliveryListApi.DeliveryListResp>
            ) {}
        })
    }
}
