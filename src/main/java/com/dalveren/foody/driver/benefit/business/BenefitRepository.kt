/*
 * Wraps the driver benefit and order endpoints in blocking calls meant for worker threads. A
 * network service from the service locator is lazily turned into a Retrofit client and then a
 * benefit API. Most methods run one Retrofit call synchronously and wrap its body in a Kotlin
 * Result, failing with ServiceException when the API or body is missing. getBenefitDetail instead
 * fetches raw JSON through the network service, parses it with Gson and maps each outcome to
 * Result2. getOrders builds its own order API from the shared client on every call.
 */
package com.dalveren.foody.driver.benefit.business

import androidx.annotation.WorkerThread
import app.benefit.BenefitCategoryResponse
import app.benefit.BenefitDetail
import app.benefit.BenefitPage
import app.benefit.SavedBenefitPage
import app.benefit.SavedBenefitRequest
import app.benefit.SavedBenefitsCount
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import app.common.LazyFactory
import error.ServiceException
import app.network2.BizException
import app.network2.HttpException
import app.network2.Result2
import app.network2.emptyClassName
import okhttp3.Response
import orders.OrdersResponse as OrderListResponse
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig

object BenefitRepository {

    val instance: BenefitRepository get() = this

    /**
     * Yields null when no INetworkService is registered, and every getter built on it then yields
     * null too.
     */
    private val retrofitClientLazy = LazyFactory.create {
        ServiceLoader.getService(INetworkService::class.java)?.getRetrofitClient(
            GlobalConfig.foodyBaseUrl
        )
    }

    private fun getRetrofitClient() = retrofitClientLazy.value

    private val benefitApiLazy =
        LazyFactory.create { getRetrofitClient()?.create(BenefitApi::class.java) }

    private fun getBenefitApi() = benefitApiLazy.value

    private val networkServiceLazy = LazyFactory.create {
        ServiceLoader.getService(INetworkService::class.java)
    }

    private fun getNetworkService() = networkServiceLazy.value

    @WorkerThread
    fun getBenefitCategories(): Result<BaseResponse<BenefitCategoryResponse>> {
        return runCatching {
            // Any null in the chain (no API, or a non-2xx response, whose body() is null in
            // Retrofit) ends in ServiceException, which runCatching turns into a failed Result.
            // Exceptions thrown by execute() are caught the same way. On success, the inner return
            // exits the function directly.
            val rsp = getBenefitApi()?.getBenefitCategories()?.execute()?.body()
            return if (null != rsp) {
                Result.success(rsp)
            } else {
                throw ServiceException("getBenefitCategory() >>> failed")
            }
        }
    }

    @WorkerThread
    fun getBenefits2(
        categoryId: String?,
        pageNum: Int?,
        pageSize: Int
    ): Result<BaseResponse<BenefitPage>> {
        return runCatching {
            // categoryId and pageNum may be null and are passed to the API as given.
            val rsp = getBenefitApi()?.getBenefits(categoryId, pageNum, pageSize)?.execute()?.body()
            return if (null != rsp) {
                Result.success(rsp)
            } else {
                throw ServiceException("getBenefits() >>> failed")
            }
        }
    }

    @WorkerThread
    fun getBenefitDetail(benefitId: String): Result2<BenefitDetail> {
        // The path is appended with no separator, so foodyBaseUrl must end with a slash for the
        // URL to be well formed.
        val response: Response? =
            getNetworkService()?.doGet("${GlobalConfig.foodyBaseUrl}api/driver/driver-benefit/benefits/$benefitId")
        if (response == null) {
            return Result2.Failed(HttpException(message = "Request failed"))
        }
        if (!response.isSuccessful) {
            // The body is never read on this path, so the response is closed here to release the
            // connection.
            response.close()
            return Result2.Failed(HttpException(response.code, response.message))
        }
        val result: Result<Result2<BenefitDetail>> = runCatching {
            // string() reads the whole body and closes it. An IOException from this read is caught
            // by runCatching.
            val body = response.body?.string()
            if (body.isNullOrEmpty()) {
                Result2.Failed(HttpException(message = "Response body is empty"))
            } else {
                val rsp: BaseResponse<BenefitDetail>? = Gsons.getGson()
                    .fromJson(body, object : TypeToken<BaseResponse<BenefitDetail>>() {}.type)
                when {
                    rsp == null -> Result2.Failed(HttpException(message = "Response body is empty"))
                    // A nonzero business code fails but still passes along any data, e.g. code 5
                    // with msg "x" gives Failed(BizException(5, "x"), data).
                    rsp.code != 0 -> Result2.Failed(BizException(rsp.code, rsp.msg), rsp.data)
                    // An Empty response type carries no data, so none is required
                    BenefitDetail::class.java.name == emptyClassName -> Result2.Ok(Empty() as BenefitDetail)
                    // With code 0 and no data, the call fails because a detail is required.
                    rsp.data == null -> Result2.Failed(
                        HttpException(message = "Response data filed required nonNull but null")
                    )
                    else -> Result2.Ok(rsp.data)
                }
            }
        }
        // A Gson parse error or a read error becomes Failed with the exception as its cause. The
        // last fallback covers a Result that holds neither a value nor an exception.
        return result.getOrNull()
            ?: result.exceptionOrNull()?.let { Result2.Failed(HttpException(cause = it)) }
            ?: Result2.Failed(HttpException(message = "Unknown Error"))
    }

    @WorkerThread
    fun saveBenefit2(categoryId: String): Result<BaseResponse<Empty>> {
        return runCatching {
            // The id is sent in a SavedBenefitRequest body. unsaveBenefit2 uses the same shape and
            // the same failure mapping.
            val rsp = getBenefitApi()?.saveBenefit(SavedBenefitRequest(categoryId))?.execute()
                ?.body()
            return if (null != rsp) {
                Result.success(rsp)
            } else {
                throw ServiceException("saveBenefit() >>> failed")
            }
        }
    }

    @WorkerThread
    fun unsaveBenefit2(categoryId: String): Result<BaseResponse<Empty>> {
        return runCatching {
            val rsp = getBenefitApi()?.unsaveBenefit(SavedBenefitRequest(categoryId))?.execute()
                ?.body()
            return if (null != rsp) {
                Result.success(rsp)
            } else {
                throw ServiceException("unsaveBenefit() >>> failed")
            }
        }
    }

    @WorkerThread
    fun getSavedBenefits2(
        updateTime: String?,
        pageSize: Int
    ): Result<BaseResponse<SavedBenefitPage>> {
        return runCatching {
            // updateTime may be null and is forwarded unchanged together with pageSize.
            val rsp = getBenefitApi()?.getSavedBenefits(updateTime, pageSize)?.execute()?.body()
            return if (null != rsp) {
                Result.success(rsp)
            } else {
                throw ServiceException("getSavedBenefits() >>> failed")
            }
        }
    }

    @WorkerThread
    fun fetchRecommendBenefits(): Result<BaseResponse<BenefitPage>> {
        return runCatching {
            val rsp = getBenefitApi()?.getRecommendBenefits()?.execute()?.body()
            return if (null != rsp) {
                Result.success(rsp)
            } else {
                throw ServiceException("getRecommendBenefits() >>> failed")
            }
        }
    }

    @WorkerThread
    fun fetchRecommendCategories(): Result<BaseResponse<SavedBenefitsCount>> {
        return runCatching {
            // This calls the saved-benefits count endpoint and returns its SavedBenefitsCount
            // response.
            val rsp = getBenefitApi()?.getSavedBenefitsCount()?.execute()?.body()
            return if (null != rsp) {
                Result.success(rsp)
            } else {
                throw ServiceException("getRecommendBenefits() >>> failed")
            }
        }
    }

    fun getOrders(
        orderShowStatus: String,
        lastId: String,
        pageSize: Int,
        extra: String?,
    ): Result<OrderListResponse> {
        return runCatching {
            // A new OrderApi is created from the shared client on every call rather than being
            // kept lazily.
            val api: OrderApi? =
                getRetrofitClient()?.create(OrderApi::class.java)
            api ?: throw ServiceException("requestOrders() >>> fail to init api service")
            val rsp =
                api.getOrders(orderShowStatus = orderShowStatus, lastId = lastId, pageSize = pageSize, extra = extra)
                    .execute().body()
            // A null body, such as one from a non-2xx response, becomes a failed Result through
            // runCatching.
            rsp ?: throw ServiceException("requestSPPAccount() >>> fail to get rsp body")
            rsp
        }
    }
}
