/*
 * Sends POST requests with empty parameters to two account-deletion endpoints and parses each
 * reply's BaseResponse envelope into a network Ok or Failed. It then maps that result to the cache
 * Result2 carrying UI state. fetchSummary turns the list of unmet conditions into a
 * ConditionsState. fetchPageData turns code 0 into Idle and reads business codes to report either
 * completion or the blocking conditions. Both methods repeat the same request-and-parse sequence,
 * and the endpoint URLs come from the companion object.
 */
package app.account.deletion

import accountdelete.AccountDeleteState
import accountdelete.ConditionsState
import accountdelete.toConditionUiState
import app.log.LoggerFacade
import app.network2.BizException
import app.network2.HttpException
import app.network2.Result2.Failed
import app.network2.Result2.Ok
import app.network2.emptyClassName
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import kv.cache.Result2
import kv.cache.Result2.Failure
import kv.cache.Result2.Success
import app.network2.Result2 as NetworkResult2

private const val TAG = "MITDeletionDataSource"

internal class DeletionDataSource : DataProvider {

    /**
     * Gson target for the envelope's data field; failedConditions stays null when the server omits
     * the array.
     */
    internal data class DeleteAccountFailedConditions(
        @SerializedName("failed_conditions") val failedConditions: List<DeleteAccountFailedCondition>? = null,
    )

    /**
     * One unmet condition as sent by the server. isPass falls back to 0 when absent, and
     * toConditionUiState may map a condition to null, which drops it.
     */
    internal data class DeleteAccountFailedCondition(
        @SerializedName("condition") val conditionType: Int? = null,
        @SerializedName("is_pass") val isPass: Int = 0,
        @SerializedName("driver_wallet_balance") val walletBalance: String? = null,
    )

    override suspend fun fetchSummary(): Result2<ConditionsState> {
        /**
         * A missing network service or a null reply both become the same "Request failed"
         * HttpException.
         */
        val response = ServiceLoader.getService(INetworkService::class.java)?.doPost(checkDeletableUrl, emptyMap<String, String>())
        val result: NetworkResult2<DeleteAccountFailedConditions> = if (response == null) {
            Failed(HttpException(message = "Request failed"))
        } else if (!response.isSuccessful) {
            // A non-2xx reply is closed through use and carries its HTTP status code and message
            // into the HttpException.
            response.use { Failed(HttpException(it.code, it.message)) }
        } else {
            // runCatching traps any exception thrown while reading the body or parsing JSON; it is
            // wrapped as an HttpException cause further down.
            val parsed = runCatching<NetworkResult2<DeleteAccountFailedConditions>> {
                val json = response.body?.string()
                if (json.isNullOrEmpty()) {
                    Failed(HttpException(message = "Response body is empty"))
                } else {
                    // The anonymous TypeToken keeps the generic argument, so Gson builds data as
                    // DeleteAccountFailedConditions rather than a map.
                    val baseResponse = Gsons.gson.fromJson<BaseResponse<DeleteAccountFailedConditions>>(
                        json,
                        object : TypeToken<BaseResponse<DeleteAccountFailedConditions>>() {}.type,
                    )
                    if (baseResponse == null) {
                        Failed(HttpException(message = "Response body is empty"))
                    } else if (baseResponse.code != 0) {
                        // A nonzero envelope code becomes a BizException, and the parsed data is
                        // kept alongside it so callers can still read failed conditions.
                        Failed(BizException(baseResponse.code, baseResponse.msg), baseResponse.data)
                    } else if (DeleteAccountFailedConditions::class.java.name == emptyClassName) {
                        Ok(Empty() as DeleteAccountFailedConditions)
                    } else {
                        val data = baseResponse.data
                        // Code 0 with no data counts as a failure, not as an empty success.
                        if (data == null) {
                            Failed(HttpException(message = "Response data filed required nonNull but null"))
                        } else {
                            Ok(data)
                        }
                    }
                }
            }
            // Uses the parsed result if there is one, otherwise wraps the caught exception, and
            // falls back to a generic error.
            parsed.getOrNull()
                ?: parsed.exceptionOrNull()?.let { Failed(HttpException(cause = it)) }
                ?: Failed(HttpException(message = "Unknown Error"))
        }
        if (result is Ok) {
            val conditions = result.data
            // No listed conditions means the account may be deleted, and the method reports
            // ConditionsState.Loading rather than Loaded.
            if (conditions.failedConditions.isNullOrEmpty()) {
                LoggerFacade.i(TAG) { "checkCanDeleteAccount() >>> SUCCESS" }
                return Success(ConditionsState.Loading)
            }
            // For example, three conditions where one maps to null produce a Loaded list of two.
            val adapted = buildList {
                conditions.failedConditions.forEach { condition ->
                    condition.toConditionUiState()?.let { add(it) }
                }
            }
            LoggerFacade.i(TAG) { "checkCanDeleteAccount() >>> SUCCESS, miss conditions $adapted" }
            return Success(ConditionsState.Loaded(adapted))
        }
        /**
         * Every failure cause, BizException included, is passed on unchanged.
         */
        if (result is Failed) {
            val cause = result.cause
            LoggerFacade.e(TAG) { "checkCanDeleteAccount() >>> failed, $cause" }
            return Failure(cause)
        }
        return Failure(Exception("Unknown error"))
    }

    /**
     * Sends the actual deletion request, then interprets the envelope: code 0 maps to Idle, while
     * completion and refusal arrive as business error codes.
     */
    override suspend fun fetchPageData(): Result2<AccountDeleteState> {
        val response = ServiceLoader.getService(INetworkService::class.java)?.doPost(deleteUrl, emptyMap<String, String>())
        val result: NetworkResult2<DeleteAccountFailedConditions> = if (response == null) {
            Failed(HttpException(message = "Request failed"))
        } else if (!response.isSuccessful) {
            response.use { Failed(HttpException(it.code, it.message)) }
        } else {
            val parsed = runCatching<NetworkResult2<DeleteAccountFailedConditions>> {
                val json = response.body?.string()
                if (json.isNullOrEmpty()) {
                    Failed(HttpException(message = "Response body is empty"))
                } else {
                    val baseResponse = Gsons.gson.fromJson<BaseResponse<DeleteAccountFailedConditions>>(
                        json,
                        object : TypeToken<BaseResponse<DeleteAccountFailedConditions>>() {}.type,
                    )
                    if (baseResponse == null) {
                        Failed(HttpException(message = "Response body is empty"))
                    } else if (baseResponse.code != 0) {
                        Failed(BizException(baseResponse.code, baseResponse.msg), baseResponse.data)
                    } else if (DeleteAccountFailedConditions::class.java.name == emptyClassName) {
                        Ok(Empty() as DeleteAccountFailedConditions)
                    } else {
                        val data = baseResponse.data
                        if (data == null) {
                            Failed(HttpException(message = "Response data filed required nonNull but null"))
                        } else {
                            Ok(data)
                        }
                    }
                }
            }
            parsed.getOrNull()
                ?: parsed.exceptionOrNull()?.let { Failed(HttpException(cause = it)) }
                ?: Failed(HttpException(message = "Unknown Error"))
        }
        if (result is Ok) {
            LoggerFacade.i(TAG) { "checkCanDeleteAccount() >>> SUCCESS" }
            return Success(AccountDeleteState.Idle)
        }
        if (result is Failed) {
            val cause = result.cause
            val data = result.data
            LoggerFacade.e(TAG) { "deleteAccount() >>> $cause, $data" }
            // Only the two codes below become a Success. Any other BizException code falls through
            // to the generic unknown error at the end.
            if (cause is BizException) {
                val code = cause.code
                // 注销状态码: 成功
                if (code == 1220101) {
                    return Success(AccountDeleteState.Completed)
                }
                // 注销状态码: 不可注销的原因
                if (code == 1220100) {
                    // If the envelope had no data or no condition list, adapted is null and
                    // Conditions receives null.
                    val adapted = data?.failedConditions?.let { conditions ->
                        buildList {
                            conditions.forEach { condition ->
                                condition.toConditionUiState()?.let { add(it) }
                            }
                        }
                    }
                    return Success(AccountDeleteState.Conditions(adapted))
                }
            }
            // HTTP, empty-body and parse failures are returned as they are.
            if (cause is HttpException) {
                return Failure(cause)
            }
        }
        // 其他未知错误
        return Failure(Exception("Unknown error"))
    }

    companion object {
        /**
         * Both URLs are built once, when the companion object initialises, from the base URL at
         * that moment; later changes to the base URL do not reach them.
         */
        val checkDeletableUrl = "${GlobalConfig.instance.getFoodyBaseUrl()}api/driver/profile/-/action/check-deletable"
        val deleteUrl = "${GlobalConfig.instance.getFoodyBaseUrl()}api/driver/profile/-/action/delete"
    }

}
