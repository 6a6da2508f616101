/*
 * Fetches an offline token from the driver API, keeps it in preferences and hands it out as a
 * header pair. fetchOfflineToken checks the stored token, network state and network service in
 * turn. It then posts an empty JSON body with the caller's token in a header, parses the
 * BaseResponse and stores the token only after every check passes. An empty stored string means no
 * token for all three public methods, and clearOfflineToken resets to that state.
 */
package com.dalveren.foody.driver.login.business

import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import app.AppContextHolder
import app.common.LazyFactory
import app.json.fromJsonStringType
import app.json.toJsonString
import app.log.LoggerFacade
import app.network4.NetworkUtils2
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import prefs.PrefDelegate

private const val TAG = "OfflineTokenManager"

object OfflineTokenHelper {
    // Callers reach the helper as OfflineTokenHelper.instance too.
    val instance: OfflineTokenHelper
        get() = this

    private val jsonMediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
    /**
     * Resolved on first read through the networkService delegate; the result can be null, and
     * fetchOfflineToken reports that as NO_NETWORK_SERVICE_IMPL.
     */
    private val networkServiceLazy = LazyFactory.create {
        ServiceLoader.getService(INetworkService::class.java)
    }

    /**
     * The base URL is read once on first access, so the global config must be set before the first
     * fetch.
     */
    private val apiUrlLazy = LazyFactory.create {
        GlobalConfig.instance.getFoodyBaseUrl() + "api/driver/get_offline_token"
    }

    /**
     * Defaults to an empty string, which every method treats as having no token.
     */
    private val offlineTokenStore = PrefDelegate("login", "offline_token", "")

    /**
     * Returned as ints from fetchOfflineToken: OK is 0 and every failure is negative.
     */
    enum class ErrCode(val value: Int) {
        OK(0),
        NETWORK_ERROR(-1),
        NO_NETWORK_SERVICE_IMPL(-2),
        EMPTY_RSP(-3),
        API_ERROR(-4)
    }

    /**
     * After this the next fetch goes to the network again and getOfflineTokenPair returns null.
     */
    fun clearOfflineToken() {
        LoggerFacade.info(TAG) { "clearOfflineToken() >>> clearOfflineToken" }
        offlineTokenSpDelegate = ""
    }

    /**
     * Blocks on a network call. A stored non-empty token returns OK without any request, so a new
     * token is fetched only after clearOfflineToken.
     */
    @WorkerThread
    fun fetchOfflineToken(tobToken: String): Int {
        val offlineToken = offlineTokenSpDelegate
        if (offlineToken.isNotEmpty()) {
            LoggerFacade.info(TAG) { "getOfflineToken() >>> already have offline token" }
            return ErrCode.OK.value
        }

        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.appContext)) {
            LoggerFacade.warn(TAG) { "getOfflineToken() >>> network not available" }
            return ErrCode.NETWORK_ERROR.value
        }

        val networkService = networkService
        if (networkService == null) {
            LoggerFacade.warn(TAG) { "getOfflineToken() >>> mNetworkService is null" }
            return ErrCode.NO_NETWORK_SERVICE_IMPL.value
        }

        LoggerFacade.debug(TAG) { "getOfflineToken() >>> url:$url" }
        // The token travels in the request header, not in the body.
        val requestBody = RequestBody.create(jsonMediaType, JsonObject().toJsonString().orEmpty())
        val request: Request = Request.Builder()
            .header("x-shopee-tob-token", tobToken)
            .post(requestBody)
            .url(url)
            .build()
        // A null result from execute is reported as EMPTY_RSP instead of an API error.
        val response = networkService.execute(request) ?: return ErrCode.EMPTY_RSP.value

        return if (response.isSuccessful) {
            LoggerFacade.info(TAG) { "getOfflineToken() >>> get offline token request success, try to check response" }
            val body = response.body?.string()
            if (body.isNullOrEmpty()) {
                LoggerFacade.error(TAG) { "getOfflineToken() >>> get offline token response is empty" }
                return ErrCode.API_ERROR.value
            }
            // Parsing uses the TypeToken subclass so Gson sees the generic type; a null result
            // means the body was not valid JSON.
            val response = Gsons.getDefault().fromJsonStringType<BaseResponse<OfflineToken?>>(
                body, OfflineTokenResponseType().type
            )
            if (response == null) {
                LoggerFacade.info(TAG) { "getOfflineToken() >>> get offline token: not a valid json" }
                return ErrCode.API_ERROR.value
            }
            LoggerFacade.info(TAG) { "getOfflineToken() >>> get offline token code: ${response.code} msg: ${response.msg}" }
            // Only an explicit code of 0 counts as success; a missing code fails too.
            if (response.code == null || response.code != 0) {
                LoggerFacade.error(TAG) { "getOfflineToken() >>> get offline token code: ${response.code}" }
                return ErrCode.API_ERROR.value
            }
            val offlineToken = response.data?.offlineToken
            if (offlineToken.isNullOrEmpty()) {
                LoggerFacade.error(TAG) { "getOfflineToken() >>> get offline token offline_token is empty!" }
                return ErrCode.API_ERROR.value
            }
            LoggerFacade.info(TAG) { "getOfflineToken() >>> check response success" }
            // The token is written only here, so any earlier failure leaves the stored value
            // unchanged.
            offlineTokenSpDelegate = offlineToken
            ErrCode.OK.value
        } else {
            // A non-success HTTP status returns the same API_ERROR as failures inside the body.
            val code = response.code
            LoggerFacade.error(TAG) { "getOfflineToken() >>> response unknown error code[$code] msg[${response.body}]" }
            ErrCode.API_ERROR.value
        }
    }

    /**
     * Subclassing keeps the generic type available at runtime for Gson.
     */
    class OfflineTokenResponseType : TypeToken<BaseResponse<OfflineToken>>()

    /**
     * Gives the header name and stored token, or null when no token is stored.
     */
    fun getOfflineTokenPair(): Pair<String, String>? {
        return offlineTokenSpDelegate.takeIf { it.isNotEmpty() }?.let {
            "SPC-B-OFT" to offlineTokenSpDelegate
        }
    }

    private val networkService by networkServiceLazy

    private val url by apiUrlLazy

    private var offlineTokenSpDelegate by offlineTokenStore

    /**
     * Kept for Gson reflection; a missing field stays empty and is rejected after parsing.
     */
    @Keep
    data class OfflineToken(
        @SerializedName("offline_token")
        val offlineToken: String = ""
    )

}
