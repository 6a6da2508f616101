/*
 * Provides consent operations over a lazily built Retrofit ConsentApi: querying all consent
 * statuses, loading one consent's detail, and agreeing to or rejecting a consent type, plus a
 * data-sharing flag read from ConsentFeatureFlags. The client and API proxy are created on first
 * access and shared by every later call. If no network service is found, the network calls return
 * a NetworkServiceNullException failure. Blocking calls use execute() and must run off the main
 * thread. Their replies pass through parse, which turns HTTP errors and nonzero business codes
 * into exceptions that end up inside a Result.
 */
package app.consent.api

import androidx.annotation.WorkerThread
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.driver.consent.data.ConsentType
import app.support2.GlobalConfig
import com.google.gson.JsonObject
import consent.BaseResponse2
import consent.ConsentDetail
import consent.ConsentReply
import consent.ConsentReplyList
import consent.ConsentWriteRequest
import consent.ConsentsDetailReply
import datasharing.ConsentFeatureFlags
import app.chat.error.NetworkServiceNullException
import kotlin.jvm.Throws
import app.log.LoggerFacade
import app.network2.BizException
import app.network2.HttpException
import app.network2.Result2
import app.network2.emptyClassName
import network4.RequestFailedException
import app.servicelocator.ServiceLoader
import retrofit2.Response

object ConsentRepository {

    /**
     * Resolved only once; lazy also caches a null from ServiceLoader, so later calls keep seeing
     * null instead of retrying.
     */
    private val retrofitClientLazy = lazy {
        ServiceLoader.getService(INetworkService::class.java)?.getRetrofitClient(
            GlobalConfig.instance.apiBaseUrl
        )
    }

    /**
     * Built from retrofit, so a null client leaves this null as well.
     */
    private val serviceLazy = lazy { retrofit?.create(ConsentApi::class.java) }

    @WorkerThread
    private fun loadConsentStatus(): Result<ConsentReplyList> {
        val service = service ?: return Result.failure(NetworkServiceNullException())
        val result = kotlin.runCatching {
            // parse throws on HTTP failure or a nonzero code, and runCatching captures that
            // exception as the failure.
            parse(service.getReplyStatus().execute())
        }
        val reply = result.getOrNull()
        return if (reply != null) {
            // A successful reply whose data is null is still reported as a failure.
            reply.data?.let { Result.success(it) } ?: Result.failure(
                IllegalArgumentException("replyList is null")
            )
        } else {
            Result.failure(result.exceptionOrNull() ?: IllegalStateException("Unknown Error"))
        }
    }

    @WorkerThread
    fun queryAllConsentStatus(): Result<ConsentReplyList> {
        val result = loadConsentStatus()
        LoggerFacade.debug(TAG) { "queryAllConsentStatus() >>> $result" }
        return result
    }

    @WorkerThread
    fun fetchDataSharingConsent(): Result<Boolean> {
        // Read from the feature flags without using the Retrofit service, so it never fails with
        // NetworkServiceNullException.
        val result = ConsentFeatureFlags().isDataSharingEnabled()
        LoggerFacade.debug(TAG) { "fetchDataSharingConsent() >>> $result" }
        return result
    }

    suspend fun fetchConsentDetail(consentId: String): Result<ConsentDetail> {
        kotlin.runCatching {
            // A null service gives a null response, which becomes the "Request failed"
            // HttpException below.
            val response = service?.getConsents(consentId)
            val result: Result2<ConsentsDetailReply> = if (response == null) {
                Result2.Failed(HttpException(message = "Request failed"))
            } else if (!response.isSuccessful) {
                Result2.Failed(HttpException(response.code(), response.message()))
            } else {
                kotlin.runCatching<Result2<ConsentsDetailReply>> {
                    val body = response.body()
                    if (body == null) {
                        Result2.Failed(HttpException(message = "Response body is empty"))
                    } else if (body.code != 0) {
                        // A nonzero business code keeps body.data beside the BizException, though
                        // only the cause is returned later.
                        Result2.Failed(BizException(body.code, body.msg), body.data)
                    } else if (ConsentsDetailReply::class.java.name == emptyClassName) {
                        // Replies without payload are represented by Empty
                        Result2.Ok(Empty() as ConsentsDetailReply)
                    } else {
                        val data = body.data
                        if (data == null) {
                            Result2.Failed(
                                HttpException(message = "Response data filed required nonNull but null")
                            )
                        } else {
                            Result2.Ok(data)
                        }
                    }
                }.getOrElse { Result2.Failed(HttpException(cause = it)) }
            }
            // Ok is unwrapped to its consentDetail, and Failed returns its cause, so both leave
            // the function here.
            if (result is Result2.Ok) return Result.success(result.data.consentDetail)
            if (result is Result2.Failed) return Result.failure(result.cause)
            result
        }.onFailure { return Result.failure(it) }
        // Reached only if result is neither Ok nor Failed.
        return Result.failure(NetworkServiceNullException())
    }

    @WorkerThread
    fun agreeConsent(
        consentType: ConsentType,
        consentVersion: Int? = null,
        consentExtend: JsonObject? = null,
    ): Result<Boolean> {
        val service = service ?: return Result.failure(NetworkServiceNullException())
        // The request body is built inside executeRequest, so exceptions from building it also
        // become failures.
        val rs = executeRequest {
            val requestBody =
                ConsentWriteRequest(consentType.consentId, consentVersion, consentExtend)
            parse(service.agree(requestBody).execute())
        }
        LoggerFacade.debug(TAG) { "agreeConsent() >>> $rs" }
        return rs
    }

    @WorkerThread
    fun rejectConsent(consentType: ConsentType): Result<Boolean> {
        val service = service ?: return Result.failure(NetworkServiceNullException())
        val rs = executeRequest {
            // Reject sends only the consent id, leaving version and extend at the constructor
            // defaults.
            val requestBody = ConsentWriteRequest(consentType.consentId)
            parse(service.reject(requestBody).execute())
        }
        LoggerFacade.debug(TAG) { "rejectConsent() >>> $rs" }
        return rs
    }

    @WorkerThread
    private fun executeRequest(
        block: () -> ConsentReply,
    ): Result<Boolean> {
        // Any throwable from block, including parse's BizException or RequestFailedException, is
        // captured here.
        val outcome = kotlin.runCatching<ConsentReply>(block)
        val result = outcome.getOrNull()
        return if (result == null) {
            Result.failure(outcome.exceptionOrNull() ?: IllegalStateException("Unknown Error"))
        } else {
            // parse already throws on nonzero codes, so this check only matters for blocks that
            // skip parse.
            if (result.code != 0) {
                Result.failure(BizException(result.code, result.message))
            } else {
                Result.success(true)
            }
        }
    }

    /**
     * Each access reads the lazy value, and the first access triggers creation.
     */
    private val retrofit
        get() = retrofitClientLazy.value

    private val service
        get() = serviceLazy.value

    @Throws(BizException::class, RequestFailedException::class)
    private fun <T : BaseResponse2> parse(response: Response<T>): T {
        val r = response.body()
        if (response.isSuccessful && r != null) {
            if (r.code != 0) throw BizException(r.code, r.message)
            return r
        } else {
            throw RequestFailedException(response.code(), response.message())
        }
    }

    private const val TAG = "ConsentManagementRepo"
}
